/*
 * Opens one connection through DatabaseCore at construction and returns that same one afterwards.
 */
package com.torlalin.database;

import java.sql.Connection;

public class DataSource {

	private Connection connection = null;

	public DataSource() {
		connection =  DatabaseCore.newConnection();
	}
	
	public Connection getConnection () {
		return connection;
	}
	
}
