/*
 * Checks that SettingTable, once launched, takes its minimum video length from the stored setting
 * when the table is created again, and that it refuses a negative length.
 */
package com.torlalin.database;

import static org.junit.Assert.assertEquals;

import com.torlalin.LibraryFixture;

import java.lang.reflect.Field;

import org.junit.Test;

public class SettingTableTest {

    @Test
    public void theStoredMinimumLengthGovernsAfterARestart() throws Exception {
        LibraryFixture.launch();
        SettingTable.updateMinimumVideoLengthValue(7);
        Field inMemory = SettingTable.class.getDeclaredField("minVideoLength");
        inMemory.setAccessible(true);
        // The field is static, so setInt takes null; forcing 3 lets the assert show that
        // createSettingTable brings back the stored 7.
        inMemory.setInt(null, 3);
        SettingTable.createSettingTable();
        assertEquals(7, SettingTable.getMinVideoLength());
        SettingTable.updateMinimumVideoLengthValue(3);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNegativeLengthIsRefused() {
        SettingTable.updateMinimumVideoLengthValue(-1);
    }
}
