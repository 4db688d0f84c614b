package com.torlalin.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DatabaseCore {
	
	static Connection conn;
	private static final Logger logger = Logger.getLogger(DatabaseCore.class);
	
	/**
	 * Each call opens a new embedded connection to myDatabase and creates the database on first
	 * use. On failure one retry is made and cached in conn. Later failures return that cached
	 * connection while it is open, and retry once more when a caller has closed it; the result is
	 * null if the retry also failed.
	 */
	public static Connection newConnection(){
		try {
			logger.info("Giving some connection");
			return DriverManager.getConnection("jdbc:derby:myDatabase;create=true");
		} catch (SQLException ex) {
			logger.error("Failed to get connection",ex);
			try {
				if( conn == null || conn.isClosed() ){
					logger.info("Giving some connection");
					conn = null;
					conn = DriverManager.getConnection("jdbc:derby:myDatabase;create=true");
				}
			} catch (SQLException ex1) {
				logger.error("Failed to get connection",ex1);
			}
			return conn;
		}
	}
	
}
