/*
 * Shows one movie poster on the shelf and turns mouse presses on it into selection changes, file
 * opening and a per-movie context menu. An unselected poster is painted shrunk to 90% and centred,
 * and a selected one is painted at full size. The `flipped` field mirrors the selection, and
 * `flip` keeps it in step with the parent view's list of selected IDs before `showSummary` reads
 * that list. A double click opens the video through the desktop, and if the file is missing it
 * searches every file-system root by file name and hash. A right click selects the poster if
 * needed, then builds a new popup menu, stored in a static field of `TorlaLinView`, and shows it.
 * Presses do nothing while the view reports that loading has not finished.
 */
package com.torlalin.util.image;

import com.torlalin.FileRecovery;
import com.torlalin.TorlaLinView;
import com.torlalin.MovieSearchDialog;
import com.torlalin.database.MovieTable;
import com.torlalin.dto.MovieDetails;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.log4j.Logger;

/**
 * Poster component of the shelf. Handles selection, opening the movie and its right-click menu.
 */
public class ImageComponent extends JComponent {
    private static final Logger logger = Logger.getLogger(ImageComponent.class);

    /**
     * `scaledImage` must not be null, because its width and height set the fixed preferred size
     * here and the painted size in `paintComponent`. `originalImage` is kept at full resolution
     * only to build the summary reflection.
     */
    public ImageComponent( boolean onSummary, BufferedImage originalImage, BufferedImage scaledImage, final TorlaLinView parent, MovieDetails movieDetails ) {
        this.originalImage  = originalImage;
        scaledPicture       = scaledImage;
        this.parent         = parent;
        this.movieDetails   = movieDetails;

        this.onSummary      = onSummary;

        // Captured once, so `getDimension` keeps reporting the construction-time size.
        dimension = new Dimension(scaledImage.getWidth(), scaledImage.getHeight());
        setPreferredSize(dimension);

        //so that when user hovers over, a hand cursor shows...
        addMouseMotionListener( new MouseAdapter() {
            // Sets a new hand cursor on every mouse move over the poster.
            public void mouseMoved(MouseEvent e) {
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
        });

        // All behaviour hangs off `mousePressed`; the other four callbacks are left empty.
        addMouseListener( new MouseListener() {
            public void mouseClicked(MouseEvent ev)     {}
            public void mouseReleased(MouseEvent me)    {}
            public void mouseEntered(MouseEvent me)     {}
            public void mouseExited(MouseEvent me)      {}

            public void mousePressed(MouseEvent me) {
                // Focus moves to the shelf before the loading check, so even an ignored press
                // still takes focus.
                parent.setFocusOnShelf();

                // Until loading finishes, no selection, opening or menu happens.
                if ( !TorlaLinView.isFinishedLoading() ) {
                    logger.info( "Preventing from mouse action as not finished loading yet" );
                    return;
                }

                // This is the left-button path: the press is not a popup trigger and, except on
                // macOS, not a right-button press. Testing the right button as well as
                // `isPopupTrigger()` sends a right press to the menu branch even where the
                // platform reports the trigger only on release. On macOS only the trigger flag
                // decides.
                if (!me.isPopupTrigger() && (TorlaLinView.MAC_OS || !SwingUtilities.isRightMouseButton(me))) {
                    // A double click with the multi-selection key held matches neither this test
                    // nor the `getClickCount() == 1` test, so it does nothing. A triple click or
                    // more is also ignored.
                    if ( me.getClickCount() == 2 && !TorlaLinView.isMultiSelectionKeyHeld(me) ) {
                        try {
                            logger.info( "Going to open  " + movieDetails.getMediaDetails().getFilePath() );
                            File videoFile = new File( movieDetails.getMediaDetails().getFilePath() );

                            //check for existence
                            if( videoFile.exists() ) {
                                //open the movie - operating system magic
                                Desktop.getDesktop().open( videoFile );
                            }
                            else {
                                //try to detect whether it has moved..
                                String thisHash = movieDetails.getFileHash();

                                // The stored path no longer exists, so the file is looked for by
                                // name plus its stored hash, which tells apart different files
                                // that share a name.
                                logger.info( "This file does not exist there, surely it's been moved or ext drive not accessible");
                                String filename = FilenameUtils.getName( movieDetails.getMediaDetails().getFilePath() );
                                // Searches from every root returned by `File.listRoots()`. A null
                                // result means no match was found and nothing is opened.
                                String newPath = FileRecovery.find( filename, thisHash, File.listRoots() );
                                if ( newPath != null ) {
                                    Desktop.getDesktop().open( new File( newPath ) );
                                } else {
                                    logger.info("God knows where has this file moved to");
                                }
                            }
                        } catch (IOException ex) {
                            // Only `IOException` is handled on this path; the Play item below also
                            // catches `IllegalArgumentException`.
                            logger.warn( "Could not open the file using desktop api", ex);
                        }
                    } else if (me.getClickCount() == 1 ) {
                        // A single click toggles this poster's selection, either on its own or
                        // added to the existing selection when the modifier is held. The summary
                        // is then refreshed from the resulting selection.
                        boolean multiSelect = TorlaLinView.isMultiSelectionKeyHeld(me);
                        flip(multiSelect);
                        //Show the summary for this movie
                        showSummary();
                    }
                }
                else {

                    // A right click on an unselected poster selects it first, so the menu acts on
                    // it. An already selected poster is left as is, so the menu applies to the
                    // current selection.
                    if ( !flipped ) {
                        boolean multiSelect = TorlaLinView.isMultiSelectionKeyHeld(me);
                        flip(multiSelect);
                        //Show the summary for this movie
                        showSummary();
                    }

                    //right-clicked !
                    //prepare popup menu
                    TorlaLinView.movieClickPopupMenu = new JPopupMenu( "menu" );
                    //play item
                    JMenuItem playItem = new JMenuItem( "Play" );
                    // Play opens the stored path directly, without the moved-file search used for
                    // double clicks. `Desktop.open` throws `IllegalArgumentException` for a file
                    // that does not exist.
                    playItem.addActionListener( new ActionListener() {
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                logger.info( "Going to open  " + movieDetails.getMediaDetails().getFilePath() );
                                File videoFile = new File( movieDetails.getMediaDetails().getFilePath() );

                                //open the movie - operating system magic
                                Desktop.getDesktop().open(videoFile);
                            } catch (IOException | IllegalArgumentException io) {
                                // IllegalArgumentException: the file is no longer there
                                logger.warn( "Could not open the file using desktop api", io);
                            }
                        }
                    } );

                    //open dir item
                    JMenuItem openFolder = new JMenuItem( "Open containing folder" );
                    // Opens the folder containing the video, after checking that it exists and is
                    // readable. Each failing check is only logged.
                    openFolder.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                Desktop desktop = Desktop.getDesktop();
                                String filePath = movieDetails.getMediaDetails().getFilePath();

                                logger.info( "Going to open directory of file : " + filePath );

                                File file = new File(filePath);
                                // `getParentFile()` returns null when the stored path has no
                                // directory part, for example a bare "movie.avi".
                                File dir = file.getParentFile();
                                if ( dir != null ) {
                                    if (dir.exists()) {
                                        if ( dir.canRead() ) {
                                            desktop.open(dir);
                                        } else {
                                            logger.warn("Directory exists but cannot read it: ");
                                        }
                                    } else {
                                        logger.warn("Directory of this does not exist: " + filePath);
                                    }
                                } else {
                                    logger.warn("Strange, DEBUG THIS if this happen ! Directory of this does not exist: " + filePath);
                                }
                            } catch (IOException io) {
                                logger.warn("Could not open the file using desktop api", io);
                            }
                        }
                    });

                    //search item
                    JMenuItem updateMovieItem = new JMenuItem( "Update movie details..." );
                    // Opens the search dialog as modal (the `true` argument), passing the movie's
                    // ID and path so a chosen result can be applied to this record.
                    updateMovieItem.addActionListener(new ActionListener() {
                        public void actionPerformed( ActionEvent e ) {
                            //1 create and launch the form
                            MovieSearchDialog movieSearchDialog = new MovieSearchDialog(
                                    parent,
                                    true,
                                    movieDetails.getId(),
                                    movieDetails.getMediaDetails().getFilePath() );
                            // For a modal dialog this call blocks until the dialog is closed.
                            movieSearchDialog.setVisible( true );
                        }
                    } );

                    //update poster item
                    JMenuItem updatePosterItem = new JMenuItem( "Update Poster image..." );
                    // Lets the user pick an image file and shows it as this movie's poster, via
                    // the view, at this movie's position.
                    updatePosterItem.addActionListener( new ActionListener() {
                        public void actionPerformed( ActionEvent e ) {
                            //1 Choose file/folder from file dialog
                            FileDialog chooser = new FileDialog( TorlaLinView.getViewInstance().getFrame() );
                            // `FileFileFilter.FILE` accepts plain files only, so directories are
                            // filtered out of the list.
                            chooser.setFilenameFilter( FileFileFilter.FILE );
                            chooser.setVisible( true );
                            String filePath = "";
                            // `getDirectory()` is null when the dialog is cancelled, and then
                            // nothing changes.
                            if ( chooser.getDirectory() != null ) {
                                filePath = chooser.getDirectory()+chooser.getFile();
                                if ( filePath == null || filePath.isEmpty() ) {
                                    return;
                                }

                                // The image is read through `ImageGenerator` and handed to the
                                // view together with this movie and its file hash. The hash lets
                                // the view place it on the matching poster.
                                File chosenFile = new File( filePath );

                                //log the chosen file/dir
                                logger.info( "Selected file/dir: " + filePath );

                                //get the original BufferedImage from the chosen file
                                BufferedImage originalImage = ImageGenerator.getImageFromFile( chosenFile );

                                //update it in this position on view
                                TorlaLinView.getViewInstance().showImageOf( originalImage, movieDetails, movieDetails.getFileHash(), false );
                            }

                        }
                    } );

                    //view on tmdb item
                    JMenuItem viewOnTMDBItem = new JMenuItem( "View on themoviedb" );
                    // A TMDB id of 0 or -1 is treated as having no id. The item is shown disabled
                    // and gets no listener.
                    if ( ( movieDetails.getTmdbId() == 0 ) || ( movieDetails.getTmdbId() == -1 ) ) {
                        viewOnTMDBItem.setEnabled( false );
                    } else {
                        viewOnTMDBItem.addActionListener(new ActionListener() {
                            public void actionPerformed( ActionEvent e ) {
                                try {
                                    //open the web-browser with this movie's themoviedb page
                                    Desktop desktop = Desktop.getDesktop();
                                    // The page address is built from the numeric TMDB id.
                                    URI uri = new URI( "http://www.themoviedb.org/movie/" + movieDetails.getTmdbId() );
                                    desktop.browse( uri );
                                } catch( IOException io ) {
                                    logger.warn( "Could not open the file using desktop api", io );
                                } catch( URISyntaxException urie ) {
                                    logger.warn("ooops", urie);
                                }
                            }
                        } );
                    }

                    //view on imdb item
                    JMenuItem viewOnIMDBItem = new JMenuItem( "View on IMDB" );
                    // An IMDB id counts as missing when it is null, empty or the literal text
                    // "null". In that case the item is disabled.
                    if ( ( movieDetails.getImdbId() == null ) || movieDetails.getImdbId().isEmpty() || movieDetails.getImdbId().equals("null") ) {
                        viewOnIMDBItem.setEnabled( false );
                    } else {
                        viewOnIMDBItem.addActionListener(new ActionListener() {
                            public void actionPerformed( ActionEvent e ) {
                                try {
                                    //open the web-browser with this movie's imdb page
                                    Desktop desktop = Desktop.getDesktop();
                                    URI uri = new URI( "http://www.imdb.com/title/" + movieDetails.getImdbId() );
                                    desktop.browse( uri );
                                } catch( IOException io ) {
                                    logger.warn( "Could not open the file using desktop api", io );
                                } catch( URISyntaxException urie ) {
                                    logger.warn("ooops", urie);
                                }
                            }
                        } );
                    }


                    //get opensubs with hashcode item
                    JMenuItem getOpenSubtitlesItem = new JMenuItem( "Get Opensubtitles" );
                    // Always enabled. It searches OpenSubtitles by the movie's file hash rather
                    // than by any database id.
                    getOpenSubtitlesItem.addActionListener(new ActionListener() {
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                //open the web-browser with this movie's opensubtitles page
                                Desktop desktop = Desktop.getDesktop();
                                URI uri = new URI("http://www.opensubtitles.org/en/search22/sublanguageid-all/moviehash-" + movieDetails.getFileHash() );
                                desktop.browse( uri );
                            } catch( IOException io ) {
                                logger.warn( "Could not open the file using desktop api", io );
                            } catch( URISyntaxException urie ) {
                                logger.warn("ooops", urie);
                            }
                        }
                    } );

                    //delete/remove from library
                    String deleteText = "Delete";
                    // The selection is copied when the menu is built, so Delete acts on this
                    // snapshot even if the selection changes before the item is clicked. For
                    // example, three selected IDs give the label "Delete selection (3)".
                    final List<Integer> movieSelectedIds = TorlaLinView.getCurrentlySelectedMovieIDs();
                    if ( movieSelectedIds.size() > 1 ) {
                        deleteText += " selection (" + movieSelectedIds.size() + ")";
                    }
                    JMenuItem deleteFromLibrary = new JMenuItem( deleteText );
                    deleteFromLibrary.addActionListener(new ActionListener() {
                        public void actionPerformed( ActionEvent e ) {
                            try {
                                // Each ID is deleted from the table first and then removed from
                                // the shelf. ID 0, the value this class uses for "no selection",
                                // is skipped. An `SQLException` ends the loop with a warning
                                // dialog, and IDs processed before it stay deleted.
                                for ( final Integer movieSelectedID : movieSelectedIds ) {
                                    if ( !movieSelectedID.equals( 0 ) ) {
                                        MovieTable.deleteMovie( movieSelectedID );
                                        parent.removeMovieVisually( movieSelectedID );
                                    }
                                }
                            } catch (SQLException ex) {
                                JOptionPane.showMessageDialog( parent.getComponent(), ex.getMessage(), "Cannot delete movie", JOptionPane.WARNING_MESSAGE );
                            }
                        }
                    } );

                    //add them to the popup
                    TorlaLinView.movieClickPopupMenu.add( playItem );
                    TorlaLinView.movieClickPopupMenu.add( openFolder );
                    // Separators split the menu into three groups: file actions, metadata edits,
                    // external lookups and delete.
                    TorlaLinView.movieClickPopupMenu.addSeparator();
                    TorlaLinView.movieClickPopupMenu.add( updateMovieItem );
                    TorlaLinView.movieClickPopupMenu.add( updatePosterItem );
                    TorlaLinView.movieClickPopupMenu.addSeparator();
                    TorlaLinView.movieClickPopupMenu.add( viewOnTMDBItem );
                    TorlaLinView.movieClickPopupMenu.add( viewOnIMDBItem );
                    TorlaLinView.movieClickPopupMenu.add( getOpenSubtitlesItem );
                    TorlaLinView.movieClickPopupMenu.addSeparator();
                    TorlaLinView.movieClickPopupMenu.add( deleteFromLibrary );

                    //show the menu
                    TorlaLinView.movieClickPopupMenu.show(me.getComponent(), me.getX(), me.getY() );
                }
            }
        } );
    }

    /**
     * The component is resized to the scaled image on every paint, whatever size the layout gave
     * it.
     */
    @Override
    protected void paintComponent(Graphics g) {
        setSize(scaledPicture.getWidth(), scaledPicture.getHeight());
        // A selected poster fills the component. An unselected one is drawn smaller with bilinear
        // interpolation, leaving a margin that marks the difference.
        if ( flipped ) {
            // paint the image
            g.drawImage( scaledPicture, 0, 0, null );
        } else {
            // paint the image shrunk by scaleFactor
            ((Graphics2D)g).setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );

            // A 200×300 poster becomes a 180×270 drawing. Both the casts and the integer division
            // below truncate, so the offset is about 10×15 and can be a pixel less.
            int scaledX = (int)(scaledPicture.getWidth() * scaleFactor);
            int scaledY = (int)(scaledPicture.getHeight() * scaleFactor);

            // centre the shrunk picture within the component
            int xlocation = (int)((1.0 - scaleFactor) * scaledPicture.getWidth());
            // Halving the leftover space puts equal margins on both sides.
            xlocation /= 2;
            int ylocation = (int)((1.0 - scaleFactor) * scaledPicture.getHeight());
            ylocation /= 2;
            g.drawImage(scaledPicture , xlocation, ylocation, scaledX, scaledY, null);
        }
    }

    /**
     * Returns the size taken from the scaled image in the constructor.
     */
    public Dimension getDimension() {
        return dimension;
    }

    /**
     * Flip the poster to showing the summary
     * or flip it back
     */
    public void flip(boolean multiSelection) {
        // The parent's selection is updated using the state from before the toggle. Selecting
        // alone calls `flipCurrentlySelectedMovie(0)` and then makes this ID the only selection.
        // With the modifier held, this ID is only added to the selection. Deselecting passes this
        // ID to `flipCurrentlySelectedMovie` and sets the selection to 0. With the modifier held,
        // this ID is only removed from the selection.
        if ( !flipped ) {
            if ( multiSelection ) {
                parent.addSelectedMovieIDToSelection( movieDetails.getId() );
            } else {
                parent.flipCurrentlySelectedMovie(0);
                parent.setSelectedMovieID( movieDetails.getId() );
            }
        } else {
            if ( multiSelection ) {
                parent.removeMovieIDFromSelection( movieDetails.getId() );
            } else {
                parent.flipCurrentlySelectedMovie(movieDetails.getId() );
                parent.setSelectedMovieID( 0 );
            }
        }
        // The toggle happens after the parent calls, and the repaint then switches between full
        // and shrunk drawing.
        flipped = !flipped;

        repaint();
    }

    /**
     * Just flip back the image
     */
    public void flipBack() {
        // Unlike `flip`, this resets only the local painting state and tells the parent nothing
        // about the selection.
        flipped = false;
        repaint();
    }

    /**
     * Show this component summary
     */
    public void showSummary() {
        //a bit 'reflective' huh?
        if ( TorlaLinView.getCurrentlySelectedMovieIDs().size() == 1 ) {
            // The summary is shown only when exactly one movie is selected. Zero or several
            // selected clears the right-side panel instead. The reflection is built from the
            // full-resolution image with a factor of 0.15 and passed through `scaleGuess` with 300
            // before display.
            BufferedImage slightlyReflectedImage = ReflectionPanel.createReflection(originalImage, 0.15);
            slightlyReflectedImage = ReflectionPanel.scaleGuess(slightlyReflectedImage, 300);
            parent.showSummary( originalImage, slightlyReflectedImage, movieDetails );
        } else {
            //hide the summary
            parent.removeAllFromRightSidePanel();
        }
    }

    public MovieDetails getMovieDetails() {
        return movieDetails;
    }

    /**
     * This field is static, so changing it changes the margin of every poster.
     */
    private static double scaleFactor = 0.9;
    /**
     * The image actually painted, at full size when selected and at `scaleFactor` otherwise.
     */
    private BufferedImage scaledPicture;
    private BufferedImage originalImage;
    private Dimension dimension;

    //so that mouse listener knows which one is up, and every component
    //should start as not flipped
    boolean flipped = false;
    /**
     * Receives every selection change, the summary display and the visual removal on delete.
     */
    private TorlaLinView parent = null;
    private MovieDetails movieDetails = null;

    private boolean onSummary = false;
}
