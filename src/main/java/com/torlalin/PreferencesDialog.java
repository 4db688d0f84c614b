/*
 * Builds a modal preferences dialog with General and About tabs. It loads the minimum video length
 * into a spinner, and on OK writes it back through SettingTable and applies the look and feel
 * picked in a combo box. The constructor must call initComponents before anything else touches the
 * fields, because every component is created there. The Language, Appearance and Advanced panels
 * are built and laid over the main panel, then hidden by the constructor, so the user sees only
 * the two tabs and the Cancel and OK buttons. Both buttons end by disposing the dialog.
 */
package com.torlalin;

import com.torlalin.database.SettingTable;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog whose fields are all created in initComponents, so no field may be used before the
 * constructor has called it.
 */
public class PreferencesDialog extends JDialog {

    /**
     * Builds every component first, then loads the stored minimum video length into the spinner,
     * so the dialog opens showing the saved value rather than the spinner's default of 0.
     */
    public PreferencesDialog(Frame parent) {
        super(parent);
        initComponents();

        //load settings
        int value = SettingTable.getMinimumVideoLengthValue();
        // The int is boxed to an Integer, which keeps the spinner's value an Integer so that the
        // cast in saveMinVideoLength succeeds when OK is pressed.
        jShortVideoMinutesSpinner.getModel().setValue(value);

        // Pressing Enter anywhere in the dialog triggers OK, which saves the values; it does not
        // trigger Cancel.
        getRootPane().setDefaultButton(jOKButton);

        // These four panels sit in the main panel's layout on top of the tab area rather than
        // inside the tabs, so they are hidden here, after initComponents has placed them. Without
        // this they would be drawn over the tabbed pane.
        jLabelCustomPanel.setVisible(false);
        jAdvancedPanel.setVisible(false);
        jLanguagePanel.setVisible(false);
        jAppearancePanel.setVisible(false);
    }

    /**
     * Index 1 is the About tab, because initComponents adds General first at index 0 and About
     * second. Adding or reordering tabs there would change which tab this selects.
     */
    public void focusOnAboutTab() {
        jTabbedPane.setSelectedIndex(1);
    }

    /**
     * Applies the look and feel first, then saves the video length, then closes. Both steps run on
     * every OK, even when nothing was changed.
     */
    private void okButtonPressed() {

        //Appearance
        String selectedLookAndFeel = (String) jLookAndFeelComboBox.getSelectedItem();
        // This must match the "Native" entry in the combo model exactly; any other item, including
        // "Dark glass", takes the else branch. While the appearance panel is hidden the combo
        // stays on "Dark glass", so OK always passes TorlaLinView.substance.
        if (selectedLookAndFeel.equals("Native")) {
            // For the "Native" choice the view receives null in place of TorlaLinView.substance.
            TorlaLinView.getViewInstance().setLookAndFeel(null);
        } else {
            TorlaLinView.getViewInstance().setLookAndFeel(TorlaLinView.substance);
        }

        //General
        saveMinVideoLength();
        // Disposing here also ends the blocking setVisible call of whoever opened this modal
        // dialog.
        dispose();
    }

    /**
     * Closes without saving, so any spinner edit is dropped and the stored value stays as it was.
     * Closing the window from its title bar does the same, because of DISPOSE_ON_CLOSE.
     */
    private void cancel() {
        dispose();
    }

    /**
     * Reads the spinner's current Integer value, raises any negative number to 0 and stores the
     * result. The spinner's default model has no minimum, so the user can step below zero: for
     * example -3 is saved as 0, while 5 is saved unchanged.
     */
    private void saveMinVideoLength() {
        // The cast relies on the spinner model holding an Integer, which holds because the default
        // number model and the constructor both supply Integers.
        Integer parsedValue = (Integer) jShortVideoMinutesSpinner.getModel().getValue();
        // Zero is the lowest value ever stored, so SettingTable never receives a negative length
        // from this dialog.
        if (parsedValue < 0) {
            parsedValue = 0;
        }
        //save
        SettingTable.updateMinimumVideoLengthValue(parsedValue);
    }

    /**
     * Creates every component, reads their texts from the application's resource map, arranges
     * them with swing-layout GroupLayouts and packs the dialog. It runs once, from the
     * constructor, and must run before any field is read.
     */
    private void initComponents() {

        jMainPanel = new JPanel();
        jTabbedPane = new JTabbedPane();
        jGeneralPanel = new JPanel();
        jSkippShortVideosLabel = new JLabel();
        jShortVideoMinutesSpinner = new JSpinner();
        jSeparator1 = new JSeparator();
        jMinuteLabel = new JLabel();
        jLabelCustomPanel = new JPanel();
        jIMDBLinkCheckBox4 = new JCheckBox();
        jShowMediaLabel = new JLabel();
        jIMDBLinkCheckBox3 = new JCheckBox();
        jIMDBLinkCheckBox = new JCheckBox();
        jIMDBLinkCheckBox6 = new JCheckBox();
        jOpenSubtitleLinkCheckBox = new JCheckBox();
        jIMDBLinkCheckBox7 = new JCheckBox();
        jIMDBLinkCheckBox5 = new JCheckBox();
        jTmdbLinkCheckBox = new JCheckBox();
        jAboutPanel = new JPanel();
        jAboutTitleLabel = new JLabel();
        jAboutContentScrollPane = new JScrollPane();
        jAboutContentPanel = new JPanel();
        jAboutContentLabel = new JLabel();
        jLanguagePanel = new JPanel();
        jApplicationLanguageLabel = new JLabel();
        jMovieLanguageLabel = new JLabel();
        jApplicationLangComboBox = new JComboBox();
        jApplicationComboBox = new JComboBox();
        jAppearancePanel = new JPanel();
        jLookAndFeelLabel = new JLabel();
        jLookAndFeelComboBox = new JComboBox();
        jAdvancedPanel = new JPanel();
        jFolderLocationLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jCheckBox1 = new JCheckBox();
        jSeparator2 = new JSeparator();
        jFolderLocationLabel1 = new JLabel();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jCloseSavePanel = new JPanel();
        jCancelButton = new JButton();
        jOKButton = new JButton();

        // Closing the window disposes it without going through okButtonPressed, so nothing is
        // saved.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Texts are looked up by key in the resource map that the application framework keeps for
        // this class, so labels change through the resource bundle, not in code.
        ResourceMap resourceMap = Application.getInstance(TorlaLinApp.class).getContext().getResourceMap(PreferencesDialog.class);
        setTitle(resourceMap.getString("title"));
        // Modal, so while the dialog is shown the user cannot interact with the parent frame until
        // OK or Cancel disposes it.
        setModal(true);
        setName("aboutBox");
        setResizable(false);

        jMainPanel.setName("jMainPanel");

        jTabbedPane.setName("jTabbedPane");

        jGeneralPanel.setName("jGeneralPanel");

        jSkippShortVideosLabel.setText(resourceMap.getString("jSkippShortVideosLabel.text"));
        jSkippShortVideosLabel.setName("jSkippShortVideosLabel");


        // Replaces the spinner's default editor with a number editor built on the spinner's own
        // model.
        jShortVideoMinutesSpinner.setEditor(new JSpinner.NumberEditor(jShortVideoMinutesSpinner, ""));
        jShortVideoMinutesSpinner.setName("jShortVideoMinutesSpinner");

        jSeparator1.setName("jSeparator1");

        jMinuteLabel.setText(resourceMap.getString("jMinuteLabel.text"));
        jMinuteLabel.setName("jMinuteLabel");

        jLabelCustomPanel.setName("jLabelCustomPanel");

        // Each media checkbox starts checked every time the dialog is built. Nothing in this class
        // reads their state back, and the panel holding them is hidden by the constructor.
        jIMDBLinkCheckBox4.setSelected(true);
        jIMDBLinkCheckBox4.setText(resourceMap.getString("jIMDBLinkCheckBox4.text"));
        jIMDBLinkCheckBox4.setName("jIMDBLinkCheckBox4"); // NOI18N

        jShowMediaLabel.setText(resourceMap.getString("jShowMediaLabel.text"));
        jShowMediaLabel.setName("jShowMediaLabel"); // NOI18N

        jIMDBLinkCheckBox3.setSelected(true);
        jIMDBLinkCheckBox3.setText(resourceMap.getString("jIMDBLinkCheckBox3.text"));
        jIMDBLinkCheckBox3.setName("jIMDBLinkCheckBox3"); // NOI18N

        jIMDBLinkCheckBox.setSelected(true);
        jIMDBLinkCheckBox.setText(resourceMap.getString("jIMDBLinkCheckBox.text"));
        jIMDBLinkCheckBox.setName("jIMDBLinkCheckBox"); // NOI18N

        jIMDBLinkCheckBox6.setSelected(true);
        jIMDBLinkCheckBox6.setText(resourceMap.getString("jIMDBLinkCheckBox6.text"));
        jIMDBLinkCheckBox6.setName("jIMDBLinkCheckBox6"); // NOI18N

        jOpenSubtitleLinkCheckBox.setSelected(true);
        jOpenSubtitleLinkCheckBox.setText(resourceMap.getString("jOpenSubtitleLinkCheckBox.text"));
        jOpenSubtitleLinkCheckBox.setName("jOpenSubtitleLinkCheckBox"); // NOI18N

        jIMDBLinkCheckBox7.setSelected(true);
        jIMDBLinkCheckBox7.setText(resourceMap.getString("jIMDBLinkCheckBox7.text"));
        jIMDBLinkCheckBox7.setName("jIMDBLinkCheckBox7"); // NOI18N

        jIMDBLinkCheckBox5.setSelected(true);
        jIMDBLinkCheckBox5.setText(resourceMap.getString("jIMDBLinkCheckBox5.text"));
        jIMDBLinkCheckBox5.setName("jIMDBLinkCheckBox5"); // NOI18N

        jTmdbLinkCheckBox.setSelected(true);
        jTmdbLinkCheckBox.setText(resourceMap.getString("jTmdbLinkCheckBox.text"));
        jTmdbLinkCheckBox.setName("jTmdbLinkCheckBox"); // NOI18N

        // Lays out the media label followed by two columns of checkboxes, 25 pixels apart. The
        // vertical group pairs the rows by baseline, so a label and its checkboxes line up on the
        // same text line.
        GroupLayout jLabelCustomPanelLayout = new GroupLayout(jLabelCustomPanel);
        jLabelCustomPanel.setLayout(jLabelCustomPanelLayout);
        jLabelCustomPanelLayout.setHorizontalGroup(
                jLabelCustomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabelCustomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jShowMediaLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabelCustomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jIMDBLinkCheckBox)
                .add(jTmdbLinkCheckBox)
                .add(jOpenSubtitleLinkCheckBox))
                .add(25, 25, 25)
                .add(jLabelCustomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jIMDBLinkCheckBox6)
                .add(jIMDBLinkCheckBox3)
                .add(jIMDBLinkCheckBox4)
                .add(jIMDBLinkCheckBox5)
                .add(jIMDBLinkCheckBox7))
                .addContainerGap()));
        jLabelCustomPanelLayout.setVerticalGroup(
                jLabelCustomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabelCustomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelCustomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jShowMediaLabel)
                .add(jIMDBLinkCheckBox)
                .add(jIMDBLinkCheckBox6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabelCustomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jTmdbLinkCheckBox)
                .add(jIMDBLinkCheckBox3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabelCustomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jOpenSubtitleLinkCheckBox)
                .add(jIMDBLinkCheckBox4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jIMDBLinkCheckBox5)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jIMDBLinkCheckBox7)
                .addContainerGap()));

        // The General tab places the label, the 70-pixel spinner and the minute label in one row.
        // Below them come a separator that stretches with the width and, indented 12 plus 10
        // pixels, the media panel.
        GroupLayout jGeneralPanelLayout = new GroupLayout(jGeneralPanel);
        jGeneralPanel.setLayout(jGeneralPanelLayout);
        jGeneralPanelLayout.setHorizontalGroup(
                jGeneralPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jGeneralPanelLayout.createSequentialGroup()
                .add(jGeneralPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jGeneralPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jSkippShortVideosLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jShortVideoMinutesSpinner, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jMinuteLabel))
                .add(jGeneralPanelLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(jGeneralPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jGeneralPanelLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabelCustomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE))))
                .addContainerGap()));
        // Centring the first row keeps the label texts level with the spinner. The separator is
        // fixed at 10 pixels tall, and a fixed 67-pixel gap ends the column.
        jGeneralPanelLayout.setVerticalGroup(
                jGeneralPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jGeneralPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jGeneralPanelLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jSkippShortVideosLabel)
                .add(jShortVideoMinutesSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jMinuteLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabelCustomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(67, 67, 67)));

        // The first tab added, so it has index 0 and is the tab shown when the dialog opens.
        jTabbedPane.addTab(resourceMap.getString("jGeneralPanel.TabConstraints.tabTitle"), jGeneralPanel);

        jAboutPanel.setName("jAboutPanel");


        jAboutTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        jAboutTitleLabel.setText(resourceMap.getString("jAboutTitleLabel.text"));
        jAboutTitleLabel.setName("jAboutTitleLabel");

        // Horizontal scrolling is turned off, so the About content scrolls only vertically. The
        // content label is held at 580 pixels wide in its panel.
        jAboutContentScrollPane.setBorder(null);
        jAboutContentScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jAboutContentScrollPane.setName("jAboutContentScrollPane");

        jAboutContentPanel.setName("jAboutContentPanel");

        jAboutContentLabel.setText(resourceMap.getString("jAboutContentLabel.text"));
        jAboutContentLabel.setName("jAboutContentLabel");
        jAboutContentLabel.setVerticalTextPosition(SwingConstants.TOP);

        GroupLayout jAboutContentPanelLayout = new GroupLayout(jAboutContentPanel);
        jAboutContentPanel.setLayout(jAboutContentPanelLayout);
        // The content label is fixed at 580 pixels wide, which keeps it inside the scroll pane's
        // 599-pixel default width.
        jAboutContentPanelLayout.setHorizontalGroup(
                jAboutContentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAboutContentPanelLayout.createSequentialGroup()
                .add(jAboutContentLabel, GroupLayout.PREFERRED_SIZE, 580, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        jAboutContentPanelLayout.setVerticalGroup(
                jAboutContentPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAboutContentPanelLayout.createSequentialGroup()
                .add(jAboutContentLabel)
                .addContainerGap()));

        // The content panel becomes the scroll pane's view, so only its vertical scrollbar appears
        // when the label is taller than the tab.
        jAboutContentScrollPane.setViewportView(jAboutContentPanel);

        GroupLayout jAboutPanelLayout = new GroupLayout(jAboutPanel);
        jAboutPanel.setLayout(jAboutPanelLayout);
        // A minimum width of 0 lets the centred title shrink with the tab instead of forcing the
        // tab wider.
        jAboutPanelLayout.setHorizontalGroup(
                jAboutPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jAboutPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jAboutTitleLabel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
                .add(jAboutContentScrollPane, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE));
        // A fixed 20-pixel gap sits above the title, and the scroll pane takes all the remaining
        // height, at least 261 pixels by default.
        jAboutPanelLayout.setVerticalGroup(
                jAboutPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAboutPanelLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jAboutTitleLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jAboutContentScrollPane, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)));

        // The second tab added, so it has index 1, the index that focusOnAboutTab selects.
        jTabbedPane.addTab(resourceMap.getString("jAboutPanel.TabConstraints.tabTitle"), jAboutPanel);

        // The language panel is never added as a tab. It is only laid over the main panel in
        // jMainPanelLayout and then hidden by the constructor.
        jLanguagePanel.setEnabled(false);
        jLanguagePanel.setName("jLanguagePanel");

        jApplicationLanguageLabel.setText(resourceMap.getString("jApplicationLanguageLabel.text"));
        jApplicationLanguageLabel.setName("jApplicationLanguageLabel");

        jMovieLanguageLabel.setText(resourceMap.getString("jMovieLanguageLabel.text"));
        jMovieLanguageLabel.setName("jMovieLanguageLabel");

        // Both language combo boxes get the same four-item list, and their selections are not read
        // anywhere in this class.
        jApplicationLangComboBox.setModel(new DefaultComboBoxModel(new String[]{"English", "Francais", "Deutsh", "Italiano"}));
        jApplicationLangComboBox.setName("jApplicationLangComboBox");

        jApplicationComboBox.setModel(new DefaultComboBoxModel(new String[]{"English", "Francais", "Deutsh", "Italiano"}));
        jApplicationComboBox.setName("jApplicationComboBox");

        GroupLayout jLanguagePanelLayout = new GroupLayout(jLanguagePanel);
        jLanguagePanel.setLayout(jLanguagePanelLayout);
        jLanguagePanelLayout.setHorizontalGroup(
                jLanguagePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLanguagePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLanguagePanelLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jMovieLanguageLabel)
                .add(jApplicationLanguageLabel))
                .add(5, 5, 5)
                .add(jLanguagePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jApplicationLangComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jApplicationComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(294, Short.MAX_VALUE)));
        jLanguagePanelLayout.setVerticalGroup(
                jLanguagePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLanguagePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLanguagePanelLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jApplicationLanguageLabel)
                .add(jApplicationLangComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLanguagePanelLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jMovieLanguageLabel)
                .add(jApplicationComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(175, Short.MAX_VALUE)));

        jAppearancePanel.setName("jAppearancePanel");

        jLookAndFeelLabel.setText(resourceMap.getString("jLookAndFeelLabel.text"));
        jLookAndFeelLabel.setName("jLookAndFeelLabel");

        // The first item is selected by default. okButtonPressed tests only for the exact text
        // "Native", so the order or spelling of these items decides which look and feel OK
        // applies.
        jLookAndFeelComboBox.setModel(new DefaultComboBoxModel(new String[]{"Dark glass", "Native"}));
        jLookAndFeelComboBox.setName("jLookAndFeelComboBox");

        GroupLayout jAppearancePanelLayout = new GroupLayout(jAppearancePanel);
        jAppearancePanel.setLayout(jAppearancePanelLayout);
        jAppearancePanelLayout.setHorizontalGroup(
                jAppearancePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAppearancePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLookAndFeelLabel)
                .add(11, 11, 11)
                .add(jLookAndFeelComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(356, Short.MAX_VALUE)));
        jAppearancePanelLayout.setVerticalGroup(
                jAppearancePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAppearancePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jAppearancePanelLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jLookAndFeelLabel)
                .add(jLookAndFeelComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(206, Short.MAX_VALUE)));

        jAdvancedPanel.setName("jAdvancedPanel");

        jFolderLocationLabel.setText(resourceMap.getString("jFolderLocationLabel.text"));
        jFolderLocationLabel.setName("jFolderLocationLabel");

        jScrollPane1.setName("jScrollPane1");

        // A read-only list model over a fixed array of one entry. With no methods to add or remove
        // items and no change events, the list always shows exactly that entry.
        jList1.setModel(new AbstractListModel() {

            String[] strings = {"/Users/someuser/Downloads/"};

            @Override
            public int getSize() {
                // The size comes from the array, so the list reports one row.
                return strings.length;
            }

            @Override
            public Object getElementAt(int i) {
                // Indexes come from JList and stay within 0 to getSize minus 1, so the array
                // lookup stays in bounds.
                return strings[i];
            }
        });
        jList1.setName("jList1");
        jScrollPane1.setViewportView(jList1);

        jButton1.setText(resourceMap.getString("jButton1.text"));
        jButton1.setName("jButton1");

        jButton2.setText(resourceMap.getString("jButton2.text"));
        jButton2.setName("jButton2");

        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text"));
        jCheckBox1.setName("jCheckBox1");

        jSeparator2.setName("jSeparator2");

        jFolderLocationLabel1.setText(resourceMap.getString("jFolderLocationLabel1.text"));
        jFolderLocationLabel1.setName("jFolderLocationLabel1");

        jButton3.setText(resourceMap.getString("jButton3.text"));
        jButton3.setName("jButton3");

        jButton4.setText(resourceMap.getString("jButton4.text"));
        jButton4.setName("jButton4");

        jButton5.setText(resourceMap.getString("jButton5.text"));
        jButton5.setName("jButton5");

        // Puts the folder label beside a 300-pixel list with two equal-width buttons and a
        // checkbox below them. A separator follows, then a row with a second label and three
        // buttons.
        GroupLayout jAdvancedPanelLayout = new GroupLayout(jAdvancedPanel);
        jAdvancedPanel.setLayout(jAdvancedPanelLayout);
        jAdvancedPanelLayout.setHorizontalGroup(
                jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .add(jFolderLocationLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jCheckBox1)
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                .add(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .add(jFolderLocationLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton4)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton3)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jButton5)))
                .addContainerGap()));
        // The flexible 41-pixel gap pushes the second button down so that the two buttons span the
        // 99-pixel height of the list.
        jAdvancedPanelLayout.setVerticalGroup(
                jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .add(jAdvancedPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jAdvancedPanelLayout.createSequentialGroup()
                .add(jButton1)
                .addPreferredGap(LayoutStyle.RELATED, 41, Short.MAX_VALUE)
                .add(jButton2))
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jCheckBox1))
                .add(jFolderLocationLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(jAdvancedPanelLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jFolderLocationLabel1)
                .add(jButton4)
                .add(jButton3)
                .add(jButton5))
                .addContainerGap(62, Short.MAX_VALUE)));

        jCloseSavePanel.setName("jCloseSavePanel");
        // FlowLayout aligned right keeps the buttons at the right edge, in the order they are
        // added: Cancel, then OK.
        jCloseSavePanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Actions for this dialog instance come from the application context, looked up by name.
        ActionMap actionMap = Application.getInstance(TorlaLinApp.class).getContext().getActionMap(PreferencesDialog.class, this);
        // setAction takes the button's text from the Action, so the setText call below must come
        // after it for the resource text to win. A click fires both the Action and the listener
        // added below, and the listener disposes the dialog through cancel.
        jCancelButton.setAction(actionMap.get("closeAboutBox")); // NOI18N
        jCancelButton.setText(resourceMap.getString("jCancelButton.text"));
        jCancelButton.setName("jCancelButton");
        jCancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });
        jCloseSavePanel.add(jCancelButton);

        jOKButton.setText(resourceMap.getString("jOKButton.text"));
        jOKButton.setName("jOKButton");
        // OK has only a listener and no Action, so its text comes straight from the resource map.
        jOKButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });
        jCloseSavePanel.add(jOKButton);

        // Arranges the tab area and the button row. The three hidden panels share the same space,
        // each placed in its own parallel group with flexible gaps around it.
        GroupLayout jMainPanelLayout = new GroupLayout(jMainPanel);
        jMainPanel.setLayout(jMainPanelLayout);
        // The tabbed pane spans the full width from 620 pixels, while the button row gets
        // container gaps on both sides. The hidden panels float between stretchable 10- and
        // 11-pixel gaps, so they sit centred over the tabs.
        jMainPanelLayout.setHorizontalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jCloseSavePanel, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                .addContainerGap())
                .add(jTabbedPane, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                .add(jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(0, 10, Short.MAX_VALUE)
                .add(jLanguagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 11, Short.MAX_VALUE)))
                .add(jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(0, 10, Short.MAX_VALUE)
                .add(jAppearancePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 11, Short.MAX_VALUE)))
                .add(jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(0, 10, Short.MAX_VALUE)
                .add(jAdvancedPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 11, Short.MAX_VALUE))));
        // The tabbed pane has a fixed height of 345 pixels, with the button row below it. The
        // hidden panels are offset between gaps of 86 and 59 pixels so that they overlap the tab
        // area.
        jMainPanelLayout.setVerticalGroup(
                jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(jTabbedPane, GroupLayout.PREFERRED_SIZE, 345, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jCloseSavePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6))
                .add(jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(0, 86, Short.MAX_VALUE)
                .add(jLanguagePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 59, Short.MAX_VALUE)))
                .add(jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(0, 86, Short.MAX_VALUE)
                .add(jAppearancePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 59, Short.MAX_VALUE)))
                .add(jMainPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanelLayout.createSequentialGroup()
                .add(0, 86, Short.MAX_VALUE)
                .add(jAdvancedPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 59, Short.MAX_VALUE))));

        // The content pane holds only the main panel: it stretches to the width and stays at its
        // preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jMainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(jMainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        // Sizes the dialog to its layouts' preferred sizes; with setResizable(false) that size is
        // fixed.
        pack();
    }

    /**
     * Called by the OK button's listener; it saves the settings and closes through
     * okButtonPressed.
     */
    private void jOKButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jOKButtonActionPerformed
        okButtonPressed();
    }//GEN-LAST:event_jOKButtonActionPerformed

    /**
     * Called by the Cancel button's listener; it closes without saving.
     */
    private void jCancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCancelButtonActionPerformed
        cancel();
    }//GEN-LAST:event_jCancelButtonActionPerformed
    // Variables declaration - do not modify
    private JLabel jAboutContentLabel;
    private JPanel jAboutContentPanel;
    private JScrollPane jAboutContentScrollPane;
    private JPanel jAboutPanel;
    private JLabel jAboutTitleLabel;
    /**
     * Hidden by the constructor and placed outside the tabs.
     */
    private JPanel jAdvancedPanel;
    /**
     * Hidden by the constructor, so the look and feel combo inside it cannot be changed by the
     * user.
     */
    private JPanel jAppearancePanel;
    private JComboBox jApplicationComboBox;
    private JComboBox jApplicationLangComboBox;
    private JLabel jApplicationLanguageLabel;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jCancelButton;
    private JCheckBox jCheckBox1;
    private JPanel jCloseSavePanel;
    private JLabel jFolderLocationLabel;
    private JLabel jFolderLocationLabel1;
    private JPanel jGeneralPanel;
    private JCheckBox jIMDBLinkCheckBox;
    private JCheckBox jIMDBLinkCheckBox3;
    private JCheckBox jIMDBLinkCheckBox4;
    private JCheckBox jIMDBLinkCheckBox5;
    private JCheckBox jIMDBLinkCheckBox6;
    private JCheckBox jIMDBLinkCheckBox7;
    /**
     * Holds the media checkboxes and is hidden by the constructor, although it sits inside the
     * General tab.
     */
    private JPanel jLabelCustomPanel;
    /**
     * Disabled in initComponents and hidden by the constructor.
     */
    private JPanel jLanguagePanel;
    /**
     * Shows the single entry from its fixed model.
     */
    private JList jList1;
    /**
     * Read by okButtonPressed; its selected text picks the look and feel.
     */
    private JComboBox jLookAndFeelComboBox;
    private JLabel jLookAndFeelLabel;
    private JPanel jMainPanel;
    private JLabel jMinuteLabel;
    private JLabel jMovieLanguageLabel;
    /**
     * Set as the root pane's default button, so Enter triggers it.
     */
    private JButton jOKButton;
    private JCheckBox jOpenSubtitleLinkCheckBox;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    /**
     * Loaded from SettingTable in the constructor and saved back, raised to at least 0, when OK is
     * pressed.
     */
    private JSpinner jShortVideoMinutesSpinner;
    private JLabel jShowMediaLabel;
    private JLabel jSkippShortVideosLabel;
    /**
     * Holds the General tab at index 0 and the About tab at index 1.
     */
    private JTabbedPane jTabbedPane;
    private JCheckBox jTmdbLinkCheckBox;
    // End of variables declaration
}
