/*
 * Stores cast members in MOVIE_CAST, keyed by an identity id and holding the external tmdb id, a
 * profile URL and a local thumbnail path. insertIntoCastTable drives the main flow.
 * doesCastAlreadyExist decides between reusing a row and inserting a new one, and the insert
 * returns its generated key. A thumbnail is then downloaded, resized through ImageGenerator and
 * saved under a path built from that key. updateThumbPathOf stores the path, and CastLinkTable
 * records the movie link. getCastById is the read path CastLinkTable uses when listing a movie's
 * cast, and each method opens and closes its own connection.
 */
package com.torlalin.database;

import com.torlalin.dto.CastDetails;
import com.torlalin.util.image.ImageGenerator;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class CastTable {

	private static final Logger logger = Logger.getLogger( CastTable.class );
	
	
	 public static void createCastTable() {
		     
	 	  try {
	 	      // Same explicit Derby driver load as the link table's create method; on failure
	 	      // nothing is created.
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
	 	      resultSet = conn.getMetaData().getTables(null, null, null, null);
	 	      while( resultSet.next() )
	 	      {
	 	         String foundTable = resultSet.getString(3) ;
	 	         // Matches MOVIE_CAST in upper case, the form Derby reports for unquoted names.
	 	         // This table must exist before CAST_LINK is created, because CAST_LINK references
	 	         // it.
	 	         if( foundTable.equals("MOVIE_CAST" ) )
	 	         {
	 	            logger.info("Checked existing cast db table exist");
	 	            found = true;
	 	            break;
	 	         }
	 	      }
	 	      
	 	      if( !found )
	 	      {
	 	         logger.info("Cast db table does not exist yet ! now creating it");
	 	         // VARCHAR(32672) is the largest VARCHAR Derby allows, leaving room for long URLs
	 	         // and file paths.
	 	         stmt.executeUpdate("CREATE TABLE MOVIE_CAST (id INT generated always AS IDENTITY NOT NULL PRIMARY KEY, "
	 	         		+ "name VARCHAR(250) NOT NULL, tmdb_id INT, tmdb_url VARCHAR(32672), thumb_file_path VARCHAR(32672) )");
	 	      }
	 	     }
	 	     catch ( SQLException ex )
	 	     {
	 	       logger.warn("Could not create cast table", ex);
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
	  * Returns the MOVIE_CAST id of a row whose tmdb_id equals the argument, or null when none
	  * exists or a SQL error occurs. A count query runs first, and the id lookup runs only when
	  * the count is above zero.
	  */
	 public static Integer doesCastAlreadyExist(int castTmdbId ){
		  	PreparedStatement castCheck = null;
			ResultSet result = null;
			ResultSet lookupResult = null;
			PreparedStatement castLookup = null;
		  	Connection conn = null;
		     conn = getConnection();
		     try{
		    	 castCheck = conn.prepareStatement("SELECT COUNT(id) FROM MOVIE_CAST WHERE tmdb_id = ?");
		    	 castCheck.setInt(1, castTmdbId);
		    	 result = castCheck.executeQuery();
		    	 // COUNT yields exactly one row, so the result of next is not checked here.
		    	 result.next();
		    	 logger.info("count = " + result.getInt(1));
		    	 boolean alreadyExist = result.getInt(1) > 0;
		    	 if(  alreadyExist ){
		    		 logger.info("cast with tmdb id " + castTmdbId + " already exist, skip add");
		    	 }else{
		    		 logger.info("cast with tmdb id " + castTmdbId + " does not exist yet, add it");
		    	 }
		    	 if( alreadyExist ){
		    		 castLookup = conn.prepareStatement("SELECT id FROM MOVIE_CAST WHERE tmdb_id = ?");
		    		 castLookup.setInt(1, castTmdbId);
			    	 lookupResult = castLookup.executeQuery();
			    	 // When several rows share the tmdb id, the first row returned supplies the
			    	 // id.
			    	 if ( lookupResult.next() ) {
			    		 	logger.info("existing cast tmdb id  = " + lookupResult.getInt(1));
			    		 	Integer existingId = lookupResult.getInt(1);
			    		 	conn.commit();
			    	 		return existingId;
			    	 }else{
			    		 conn.commit();
			    		 logger.warn("CRAP CRAP !!");
			    		 return null;
			    	 }
		    		 	
		    	 }else{
		    		 return null;
		    	 }
		    	 
		     }
		     catch ( SQLException ex )
		     {
		       logger.error(  "Could not check if cast alread exist into cast table", ex );
		       return null;
		     } finally{
		    	 try {
		    		 if ( castCheck != null) castCheck.close();
		    		 if ( result != null) result.close();
		    		 if ( lookupResult != null) lookupResult.close();
		    		 if ( castLookup != null) castLookup.close();
		    		 if ( conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }
	 }
	 
	 /**
	  * Looks up by MOVIE_CAST id, not by tmdb id, and merges the row with the character name and
	  * job passed in, since those live on the link row. Returns null when no row matches or on
	  * error.
	  */
	 public static CastDetails getCastById( int castId , String characterName, String job ){
		 
		  	PreparedStatement statement  = null;
		  	ResultSet result = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 statement = conn.prepareStatement( "SELECT id, name, thumb_file_path, tmdb_id, tmdb_url FROM MOVIE_CAST WHERE id = ?" ); 
		    	 statement.setInt(1, castId);
		    	 result = statement.executeQuery();
		    	 CastDetails castDetails = null;
				if ( result.next() ) {
		    		 String name = result.getString("name");
		    		 String thumbFilePath = result.getString("thumb_file_path");
		    		 int tmdbID = result.getInt( "tmdb_id" );
		    		 String tmdbUrl = result.getString("tmdb_url");
		    		 castDetails = new CastDetails( castId, name, characterName, job, tmdbID, tmdbUrl, thumbFilePath );
		    		 return castDetails;
	    	 	}else{
	    	 		return null; 
	    	 	}
		     }
		     catch ( SQLException ex )
		     {
		       logger.error(  "Could not get cast by id ", ex );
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
	  * Synchronized on the class, so the existence check and insert of one call cannot interleave
	  * with another call to this method. For a new cast member the row is always inserted. The
	  * thumbnail, path update and link follow only when tmdbMovieId is neither null nor 0;
	  * otherwise the row keeps its placeholder path and no link is made. For an existing member
	  * the thumbnail is saved again and only a link is added.
	  */
	 public static synchronized void insertIntoCastTable( CastDetails castDetails, Integer tmdbMovieId, Integer movieID, String thumbFromURL ) {
		 
		 
		  	PreparedStatement psInsert  = null;
		  	Integer generatedCastId = null;
			ResultSet generatedKeys = null;
			final Integer existingCastId = doesCastAlreadyExist( castDetails.getTmdbId() );
			String imagePath = "";
			Connection conn = null;
		     if ( existingCastId == null ) {
			     conn = getConnection();
			     try{
			    	 
			    	 conn.commit();
			    	 
			    	 // first do cast table record
			    	 psInsert = conn.prepareStatement( "INSERT INTO MOVIE_CAST VALUES (DEFAULT, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS );
			    	 psInsert.setString(1, castDetails.getName() );
			    	 psInsert.setInt(2, castDetails.getTmdbId() );
			    	 psInsert.setString(3, castDetails.getURL());
			    	 
			    	 // insert a dummy part for now, just to get ID of the newly inserted cast.
			    	 psInsert.setString(4, "unknownForNow" );
			    	 
			    	 psInsert.executeUpdate();
			    	 generatedKeys = psInsert.getGeneratedKeys();
		    		 if (generatedKeys.next()) {
		    			 // If the driver returns no key, generatedCastId stays null and the later
		    			 // steps receive null.
		    			 generatedCastId = generatedKeys.getInt(1);
		    		 }

			    	 conn.commit();
			     }
			     catch ( SQLException ex )
			     {
			       logger.error(  "Could not insert into cast table", ex );
			       // Returning here skips the image, path update and link steps after a failed
			       // insert.
			       return;
			     } finally{
			    	 try {
						if (psInsert != null) psInsert.close();
						if (generatedKeys != null) generatedKeys.close();
				    	if (conn != null) conn.close();
					} catch (SQLException ex) {
						logger.error("Could not close connection", ex);
					}
			     }
			     
			     
			     if( !( tmdbMovieId == null || tmdbMovieId.equals(0) ) ){
			    	// now we get our ID let's dump picture
				     imagePath = ImageGenerator.getImagePathFromMovieIDAndName( generatedCastId, castDetails.getName() );
				     castDetails.setID( generatedCastId );
				     castDetails.setThumbPath( imagePath );
				     saveThumbImageToPath( castDetails, thumbFromURL );
				     
				     // update db with imagePath
				     updateThumbPathOf(generatedCastId, imagePath);
				     
					// and now insert into cast link table
			    	 CastLinkTable.insertIntoCastLinkTable( movieID, generatedCastId, castDetails.getCharacterName(), castDetails.getJob() );
			     }
		     } else {
		    	 // The path comes from the existing row's id, but castDetails keeps whatever id it
		    	 // already had.
		    	 imagePath = ImageGenerator.getImagePathFromMovieIDAndName( existingCastId, castDetails.getName() );
			     castDetails.setThumbPath( imagePath );
			     saveThumbImageToPath( castDetails, thumbFromURL );
	    		 CastLinkTable.insertIntoCastLinkTable( movieID, existingCastId, castDetails.getCharacterName(), castDetails.getJob() );
		     }
	 }
	 
	 /**
	  * Replaces the placeholder thumb path written at insert time; failures are only logged.
	  */
	 private static void updateThumbPathOf( Integer castID, String newPath ){
		 	PreparedStatement psInsert  = null;
			Connection conn = null;
		     conn = getConnection();
		     try{
		    	 psInsert = conn.prepareStatement( "UPDATE MOVIE_CAST SET thumb_file_path =  ? WHERE id =  ?" );
		    	 psInsert.setString(1, newPath );
		    	 psInsert.setInt(2, castID);
		    	 psInsert.executeUpdate();
		     }
		     catch ( SQLException ex )
		     {
		       logger.error(  "Could not update cast thumb path into cast table", ex );
		       return;
		     } finally{
		    	 try {
					if (psInsert != null) psInsert.close();
			    	if (conn != null) conn.close();
				} catch (SQLException ex) {
					logger.error("Could not close connection", ex);
				}
		     }
	 }
	 
	 /**
	  * fromURL is a path fragment appended to a fixed image-service base. It must be non-null, and
	  * an empty value means nothing is downloaded or saved.
	  */
	 private static void saveThumbImageToPath( final CastDetails castDetails, final String fromURL ){
			if( !fromURL.isEmpty() ){
				URL imageThumbURL = null;
				try {
					logger.info("Trying to get URL from url path = http://d3gtl9l2a4fn1j.cloudfront.net/t/p/w45" + fromURL );
					imageThumbURL = new URL( "http://d3gtl9l2a4fn1j.cloudfront.net/t/p/w45" + fromURL );
				} catch (MalformedURLException e) {
					logger.warn("Failed to generate the URL of thumb cast image");
				}

				if( imageThumbURL == null ){
					logger.warn("Something wrong as we don't have the image!");
					return;
				}
				
				// Toolkit images can load lazily, so getBufferedImageOf turns the image into a
				// BufferedImage whose size can be checked.
				Image castThumbImage = Toolkit.getDefaultToolkit().createImage(imageThumbURL);
				if( castThumbImage == null ){
					return;
				}
				
				BufferedImage bufferedOne =ImageGenerator.getBufferedImageOf( castThumbImage );
				
				// tmdb does not give exact 45x63, evert using w45 does not guarantee it, do a resize instead
				if( bufferedOne.getWidth() != 45 ){
					logger.info("Cast thumb returned is not of size w45, resize to 45x63");
					bufferedOne = ImageGenerator.getScaledInstance( bufferedOne, 45, 63, RenderingHints.VALUE_RENDER_QUALITY, false );
				}
				
				// Writes to the path set on castDetails earlier, so setThumbPath must run before
				// this call.
				ImageGenerator.saveCastThumbHere( bufferedOne, castDetails.getThumbPath() );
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
