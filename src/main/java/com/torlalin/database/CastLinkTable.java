/*
 * Manages CAST_LINK, the join table that ties a MOVIE row to a MOVIE_CAST row and records the
 * character name and job for that appearance. createCastLinkTable must run after the MOVIE and
 * MOVIE_CAST tables exist, because its foreign keys reference both. Every other method opens its
 * own connection through getConnection, runs one prepared statement and closes everything in a
 * finally block, so calls share no state. Reads hand each link row to CastTable.getCastById to
 * build the full cast details.
 */
package com.torlalin.database;

import com.google.common.collect.Lists;
import com.torlalin.dto.CastDetails;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

public class CastLinkTable {

	private static final Logger logger = Logger.getLogger( CastLinkTable.class );
	
	
	  public static void createCastLinkTable() {
		     
		  try {
		      // Loads the embedded Derby driver explicitly; if that fails the method logs and
		      // returns before touching the database.
		      Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		    } catch (ClassNotFoundException e) {
		      logger.error("Could not get db driver",e);
		      return;
		    }
		  
		   
		     Statement stmt = null;
		     ResultSet resultSet = null;
		     Connection conn = null;
		     conn = getConnection();
		     try {
		      stmt = conn.createStatement();
		      boolean found = false;
		      // Passing null for catalog, schema, name pattern and types lists every table, and
		      // column 3 of each row is the table name. The exact comparison works because Derby
		      // reports unquoted identifiers in upper case.
		      resultSet = conn.getMetaData().getTables(null, null, null, null);
		      while(resultSet.next())
		      {
		         String foundTable = resultSet.getString(3) ;
		         if (foundTable.equals("CAST_LINK"))
		         {
		            logger.info("Checked existing cast link db table exist");
		            found = true;
		            break;
		         }
		      }
		      
		      if( !found )
		      {
		         logger.info("Cast link db table does not exist yet ! now creating it");
		         // The tmdb_id column references the MOVIE_CAST primary key, so it holds a
		         // MOVIE_CAST row id rather than a raw external id.
		         stmt.executeUpdate("CREATE TABLE CAST_LINK (id INT generated always AS IDENTITY NOT NULL PRIMARY KEY, movie_id INT NOT NULL CONSTRAINT cast_to_movie_id_fk REFERENCES MOVIE, tmdb_id INT NOT NULL CONSTRAINT cast_id_fk REFERENCES MOVIE_CAST, character_name VARCHAR(250), job VARCHAR(250) )");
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
	   * Synchronized on the class so concurrent inserts run one at a time. A SQL failure is logged
	   * and swallowed, so callers cannot tell whether the link was written.
	   */
	  public static synchronized void insertIntoCastLinkTable( int movieId,  int castId, String characterName, String job ){
		  
			 
		  	PreparedStatement psInsert  = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 // DEFAULT fills the identity column, and the four parameters follow the column
		    	 // order movie_id, tmdb_id, character_name, job.
		    	 psInsert = conn.prepareStatement( "INSERT INTO CAST_LINK VALUES (DEFAULT, ?, ?, ?, ?)" );
		    	 psInsert.setInt(1, movieId);
		    	 psInsert.setInt(2, castId);
		    	 psInsert.setString(3, characterName);
		    	 psInsert.setString(4, job);
		    	 psInsert.executeUpdate();
		    	 logger.info("Added cast link for movieId["+movieId+"], castID["+castId+"], characterName["+characterName+"]");
		     }
		     catch ( SQLException ex )
		     {
		       logger.error("Could not insert into cast table",ex);
		     } finally{
		    	 try {
					if (psInsert != null) psInsert.close();
					if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }
		     
		     
	  }
	  
	  
	  public static void deleteCastLink( int movieID ) throws SQLException{
			 
		  	PreparedStatement psDelete  = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 psDelete = conn.prepareStatement( "DELETE FROM CAST_LINK WHERE  movie_id = ? " );
		    	 psDelete.setInt(1, movieID);
		    	 // execute returns false for a DELETE because it yields an update count, so the
		    	 // logged value stays false even when rows were removed.
		    	 boolean result = psDelete.execute();
		    	 logger.info("Deleted all cast links for movieId["+movieID+"], deleted = ["+result+"]");
		     }
		     catch ( SQLException ex )
		     {
		       logger.error("Could not delete cast links of movie id " + movieID, ex );
		       // Rethrown after logging so the caller sees the failure, unlike the insert, which
		       // swallows it.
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
	   * Returns an empty list when the movie has no links and null on a SQL error. An entry may be
	   * null when getCastById finds no MOVIE_CAST row for the stored id.
	   */
	  public static List<CastDetails> getCastByMovieID( int movieID ) {
			 
		  	List<CastDetails> casts=Lists.newArrayList();
		  	PreparedStatement statement  = null;
		  	ResultSet result = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 statement = conn.prepareStatement( "SELECT tmdb_id, character_name, job FROM CAST_LINK WHERE movie_id = ?" );
		    	 statement.setInt(1, movieID);
		    	 result = statement.executeQuery();
		    	 while ( result.next() ) {
		    		 String characterName = result.getString("character_name");
		    		 String job = result.getString("job");
		    		 int id = result.getInt("tmdb_id");
		    		 // The stored tmdb_id is the MOVIE_CAST id, which is what getCastById queries
		    		 // by. Character name and job come from the link row because they belong to
		    		 // this appearance.
		    		 casts.add(CastTable.getCastById(id, characterName, job));
		    	 }
		    	 logger.info("Getting casts by movie id is returning " + casts.size() + " casts" );
		    	 return casts;
		     }
		     catch ( SQLException ex )
		     {
		       logger.error( "Could not get casts  by movieID" ,ex);
		       return null;
		     } finally{
		    	 try {
					if (statement != null) statement.close();
					if (result != null) result.close();
					if (conn != null) conn.commit();
					if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }   	 
	  }
	  
	  
	  
	  /**
	   * Any exception from DatabaseCore is logged and turned into null, and newConnection can
	   * itself return null.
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
