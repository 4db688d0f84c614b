/*
 * Holds one cast or crew member of a movie: name, character, job text, TMDB person id, full image
 * URL and thumbnail path, plus a database id and movie id assigned later. getCastsFromMovie asks
 * the TMDB API client from OpenSubtitleUtility for a movie's credits and turns each returned
 * Person into a CastDetails with id 0. The nested Job enum maps job text to constants
 * case-insensitively, falling back to UNKNOWN_JOB.
 */
package com.torlalin.dto;

import com.google.common.collect.Lists;
import com.torlalin.OpenSubtitleUtility;
import com.torlalin.exception.TMDBException;
import com.omertron.themoviedbapi.MovieDbException;
import com.omertron.themoviedbapi.TheMovieDbApi;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.model.Person;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * DTO for the cast,actors,director info etc....
 */
public class CastDetails {

    private static final Logger logger = Logger.getLogger(CastDetails.class);
    /**
     * Starts at 0 from getCastsFromMovie until setID stores a real id.
     */
    private int id;
    private String name;
    private String characterName;
    private String job;
    private int tmdbId;
    /**
     * Full image URL, as opposed to thumbPath, which starts as the bare profile path from the API.
     */
    private String URL;
    private String thumbPath;
    /**
     * Not set by the constructor, so it is null until setMovieID is called.
     */
    private Integer movieID;

    public CastDetails(int id, String name, String characterName, String job, int tmdbId, String URL, String thumbPath) {
        this.id = id;
        this.characterName = characterName;
        this.name = name;
        this.job = job;
        this.tmdbId = tmdbId;
        this.URL = URL;
        this.thumbPath = thumbPath;

    }

    public String getURL() {
        return URL;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getId() {
        return id;
    }

    public int getTmdbId() {
        return tmdbId;
    }

    public Integer getMovieID() {
        return movieID;
    }

    public void setMovieID(Integer movieID) {
        this.movieID = movieID;
    }

    public void setThumbPath(String path) {
        this.thumbPath = path;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setID(Integer id) {
        this.id = id;

    }

    /**
     * Leaves out id, tmdbId, URL and movieID.
     */
    @Override
    public String toString() {
        return "CastDetails{" + "name=" + name + ", characterName=" + characterName + ", job=" + job + ", thumbPath=" + thumbPath + '}';
    }

    /**
     * Each constant carries the display text used to match job strings coming from the API.
     */
    public enum Job {

        ACTOR("Actor"),
        DIRECTOR("Director"),
        WRITER("Writer"),
        CHARACTERS("Characters"),
        AUTHOR("Author"),
        SCREENPLAY("Screenplay"),
        EDITOR("Editor"),
        PRODUCER("Producer"),
        MUSIC_COMPOSER("Music Composer"),
        ORIGINAL_MUSIC_COMPOSER("Original Music Composer"),
        EXECUTIVE_PRODUCER("Executive Producer"),
        LINE_PRODUCER("Line Producer"),
        NOVEL("Novel"),
        DIRECTOR_OF_PHOTOGRAPHY("Director of Photography"),
        CASTING("Casting"),
        SET_DESIGNER("Set Designer"),
        ART_DIRECTION("Art Direction"),
        COSTUME_DESIGN("Costume Design"),
        PRODUCTION_DESIGN("Production Design"),
        ORIGINAL_STORY("Original Story"),
        SOUND_EDITOR("Sound Editor"),
        CREATURE_DESIGN("Creature Design"),
        SOUND_DESIGNER("Sound Designer"),
        MUSIC("Music"),
        SET_DECORATION("Set Decoration"),
        PRODUZENT("Produzent"),
        SPECIAL_EFFECT("Special Effects"),
        MAKEUP_ARTIST("Makeup Artist"),
        STUNTS("Stunts"), // stuntman,
        PRODUCTION_SUPERVISOR("Production Supervisor"),
        STUNT_COORDINATOR("Stunt Coordinator"),
        POST_PRODUCTION_SUPERVISOR("Post Production Supervisor"),
        CAMERA_OPERATOR("Camera Operator"),
        MAKEUP_DEPARTMENT_HEAD("Makeup Department Head"),
        STORY("Story"),
        SUPERVISING_SOUND_EDITOR("Supervising Sound Editor"),
        VISUAL_EFFECT_SUPERVISOR("Visual Effects Supervisor"),
        UNIT_PRODUCTION_MANAGER("Unit Production Manager"),
        SCENARIO_WRITER("Scenario Writer"),
        MUSIC_EDITOR("Music Editor"),
        THEATRE_PLAY("Theatre Play"),
        SOUND_EFFECTS_EDITOR("Sound Effects Editor"),
        CINEMATOGRAPHY("Cinematography"),
        PRODUCTION_MANAGER("Production Manager"),
        SUPERVISING_FILM_EDITOR("Supervising Film Editor"),
        SCRIPT_SUPERVISOR("Script Supervisor"),
        SECOND_UNIT("Second Unit"),
        BOOM_OPERATOR("Boom Operator"),
        SOUND_UNIT("Sound Recordist"),
        SOUND_MIXER("Sound mixer"),
        UNKNOWN_JOB("Unknown Job"); // unknow job return from api

        private String job = "";

        Job(String job) {
            this.job = job;

        }

        /**
         * Scans the constants in declaration order with a case-insensitive full-string comparison,
         * so "director of photography" gives DIRECTOR_OF_PHOTOGRAPHY, not DIRECTOR. Unmatched or
         * null text is logged and yields UNKNOWN_JOB rather than an exception.
         */
        public static Job getJobFromString(String theJob) throws IllegalArgumentException {
            for (Job job : Job.values()) {
                if (job.getTextRepresentation().equalsIgnoreCase(theJob)) {
                    return job;
                }
            }
            logger.warn("Cant find job: " + theJob);
            return UNKNOWN_JOB;
        }

        public String getTextRepresentation() {
            return this.job;
        }

    }

    /**
     * Method to return the actus/cast for a given movie
     * @param movie
     * @return List<CastDetails>
     */
    public static List<CastDetails> getCastsFromMovie(MovieDb movie) {
        List<CastDetails> castsDetails = Lists.newArrayList();
        // A null movie skips the API call and yields an empty list.
        if (movie != null) {
          
            TmdbResultsList<Person> casts = null;
            try {
                TheMovieDbApi v3api = OpenSubtitleUtility.getTheMovieDbApi();
                casts = v3api.getMovieCasts(movie.getId());
            } catch (MovieDbException | TMDBException ex) {
                logger.error("Could not fetch the cast for movie");
                return castsDetails;
            }
            // The job is kept as the raw API string here; it is not converted to a Job constant.
            for (Person cast : casts.getResults()) {
                String castName = cast.getName();
                String characterName = cast.getCharacter();
                int castTMDBID = cast.getId();
                String job = cast.getJob();
                logger.info("Found cast: " + cast.getName() + " with job: " + cast.getJob() + ", and character: " + cast.getCharacter());
                String castURLPath = cast.getProfilePath(); 
                // Prefixes a fixed image base URL to the profile path, while the bare path itself
                // is passed on as thumbPath.
                String fullCastURLPath = "http://d3gtl9l2a4fn1j.cloudfront.net/t/p/w45" + cast.getProfilePath();
                // Id 0 is a placeholder that callers replace through setID; movieID stays null
                // until setMovieID.
                CastDetails castDetails = new CastDetails(0, castName, characterName, job, castTMDBID, fullCastURLPath, castURLPath);
                castsDetails.add(castDetails);

            }
        }

        return castsDetails;
    }
    
}
