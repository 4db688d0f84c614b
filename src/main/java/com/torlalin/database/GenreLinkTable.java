/*
 * Manages GENRE_LINK, the join table tying MOVIE rows to MOVIE_GENRE rows, with create, insert,
 * delete-by-movie and list-by-movie operations. The table must be created after MOVIE and
 * MOVIE_GENRE, which its foreign keys reference. Each method opens its own connection, runs one
 * statement and closes it in finally. Reads resolve each genre id to a name through
 * GenreTable.getGenreByID.
 */
package com.torlalin.database;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

public class GenreLinkTable {

	private static final Logger logger = Logger.getLogger( GenreLinkTable.class );
	
	
	  /**
	   * Unlike the cast create methods, this one does not load the Derby driver class first, so it
	   * relies on the driver already being registered.
	   */
	  public static void createGenreLinkTable() {
		     
	
		   
		     Statement stmt = null;
		     ResultSet resultSet = null;
		     Connection conn = null;
		     conn = getConnection();
		     try {
		      stmt = conn.createStatement();
		      boolean found = false;
		      // Every table is listed, and column 3, the table name, is compared with the
		      // upper-case name Derby reports.
		      resultSet = conn.getMetaData().getTables(null, null, null, null);
		      while(resultSet.next())
		      {
		         String foundTable = resultSet.getString(3) ;
		         if (foundTable.equals("GENRE_LINK"))
		         {
		            logger.info("Checked existing cast link db table exist");
		            found = true;
		            break;
		         }
		      }
		      
		      if( !found )
		      {
		         logger.info("Cast link db table does not exist yet ! now creating it");
		         // Rows carry only the two foreign keys, and no unique constraint covers the movie
		         // and genre pair.
		         stmt.executeUpdate("CREATE TABLE GENRE_LINK (id INT generated always AS IDENTITY NOT NULL PRIMARY KEY, movie_id INT NOT NULL CONSTRAINT genre_to_movie_id_fk REFERENCES MOVIE, genre_id INT NOT NULL CONSTRAINT genre_id_fk REFERENCES MOVIE_GENRE )");
		      }
		     }
		     catch ( SQLException ex )
		     {
		       logger.warn("Could not create cast link table", ex);
		     }
		     finally{
		    	 try {
					if (stmt != null) stmt.close();
					if (resultSet != null) resultSet.close();
					if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }
	  }
	  
	  
	  /**
	   * genreID is unboxed by setInt, so a null value throws NullPointerException before the
	   * insert. SQL errors are logged and swallowed.
	   */
	  public static synchronized void insertIntoGenreLinkTable( int movieId,  Integer genreID ){
		  
			 
		  	PreparedStatement psInsert  = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 psInsert = conn.prepareStatement( "INSERT INTO GENRE_LINK VALUES (DEFAULT, ?, ?)" );
		    	 psInsert.setInt(1, movieId);
		    	 psInsert.setInt(2, genreID);
		    	 psInsert.executeUpdate();
		    	 logger.info("Added genre link for movieId["+movieId+"], genreID["+genreID+"]");
		     }
		     catch ( SQLException ex )
		     {
		       logger.error("Could not insert into genre table",ex);
		     }finally{
		    	 try {
					if (psInsert != null) psInsert.close();
					if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }
		     
		     
	  }
	  
	  
	  public static void deleteGenreLinks( int movieID ) throws SQLException{
			 
		  	PreparedStatement psDelete  = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 psDelete = conn.prepareStatement( "DELETE FROM GENRE_LINK WHERE  movie_id = ? " );
		    	 psDelete.setInt(1, movieID);
		    	 // execute returns false for a DELETE, so the logged flag does not reflect how
		    	 // many rows were removed.
		    	 boolean result = psDelete.execute();
		    	 logger.info("Deleted all genre links for movieId["+movieID+"], deleted = ["+result+"]");
		     }
		     catch ( SQLException ex )
		     {
		       logger.error("Could not delete genre links of movie id " + movieID, ex );
		       // Rethrown after logging so the failure reaches the caller, while close errors
		       // below are only logged.
		       throw ex;
		     } finally{
		    	 try {
					if (psDelete != null) psDelete.close();
					if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }   	 
	  }

	  /**
	   * Returns genre names in the order the query yields rows, an empty list when none match, and
	   * null on a SQL error.
	   */
	  public static List<String> getGenresByMovieID( int movieID ) {
			 
		  	final List<String> genres=Lists.newArrayList();
		  	PreparedStatement statement  = null;
		  	ResultSet result = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 statement = conn.prepareStatement( "SELECT movie_id, genre_id FROM GENRE_LINK WHERE movie_id = ?" );
		    	 statement.setInt(1, movieID);
		    	 result = statement.executeQuery();
		    	 while ( result.next() ) {
		    		 // Column 2 is genre_id; movie_id is selected as column 1 but is not read.
		    		 int genreId = result.getInt(2);
		    		 String genre = GenreTable.getGenreByID( genreId );
		    		 
		    		 genres.add( genre );
		    	 }
		    	 logger.info("Getting genre by movie id is returning " + genres.size() + " genres" );
		    	 return genres;
		     }
		     catch ( SQLException ex )
		     {
		       logger.error( "Could not get genres  by movieID " + movieID ,ex);
		       return null;
		     } finally{
		    	 try {
					if (statement != null) statement.close();
					if (result != null) result.close();
					if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }   	 
	  }
	  
	  
	  
	  /**
	   * Logs any exception from DatabaseCore and returns null in its place.
	   */
	  private static Connection getConnection(){
		  try {
			return DatabaseCore.newConnection();
		} catch (Exception e) {
			logger.error( e );
			return null;
		}
	  }


}
