package com.torlalin.util.image;

import com.torlalin.DropHandler;
import com.torlalin.MovieSearchDialog;
import com.omertron.themoviedbapi.model.MovieDb;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXImageView;

/**
 * Search result entry showing a poster next to the title and release date.
 * A double click applies this movie's details to the movie being updated.
 */
public class ImageResultComponent extends JComponent {
    private static final Logger logger = Logger.getLogger(ImageResultComponent.class);
    private Integer movieID = null;

    public ImageResultComponent( BufferedImage originalImage, final JDialog parentDialog, final JPanel parent, final MovieDb movieDetails ) {

        // parentDialog must be a MovieSearchDialog, or this cast throws. The movie id to update is
        // read once, here.
        movieID = ((MovieSearchDialog)parentDialog).getMovieID();

        //componentes will be laid horizontally as images and text description
        setLayout( new FlowLayout( FlowLayout.LEFT ) );

        this.parent         = parent;
        this.movieDetails   = movieDetails;

        final Dimension imageDimension = new Dimension( originalImage.getWidth(), originalImage.getHeight() );
        final JXImageView imageView = new JXImageView();
        imageView.setPreferredSize( imageDimension );
        imageView.setImage( originalImage );
        imageView.setEditable( false );

        add( imageView );

        //build string from movie description
        String name = movieDetails.getTitle();
        String originalTitle = movieDetails.getOriginalTitle();
        // The original title is added only when it is present, is not the text "null", and differs
        // from the title.
        if ( originalTitle != null && !originalTitle.isEmpty() && !originalTitle.equals( "null" ) && !originalTitle.equals( name ) ) {
            name += "\n("+originalTitle+")";
        }
        if ( movieDetails.getReleaseDate() != null ) {
            name += "\n\nReleased on " + movieDetails.getReleaseDate();
        }

        SimpleAttributeSet sa = new SimpleAttributeSet();
        StyleConstants.setAlignment( sa, StyleConstants.ALIGN_JUSTIFIED );

        JTextPane jMovieDescription = new JTextPane();
        jMovieDescription.setEditable( false );
        jMovieDescription.setText( name );
        // Width is whatever space the image leaves. A 500-pixel parent and a 92-pixel image give
        // 500 - 15 - 92 = 393. This relies on the parent already having a width.
        Dimension textDimension = new Dimension( (int)(parent.getWidth() - 15 - imageDimension.getWidth()), (int)imageDimension.getHeight() );
        jMovieDescription.setPreferredSize( textDimension );
        // Justification is applied across the whole text, from 0 to name.length().
        jMovieDescription.getStyledDocument().setParagraphAttributes(0, name.length(), sa, false);
        jMovieDescription.setBackground( parent.getBackground() );

        add( jMovieDescription );

        //resize to ensure a nice vertical scrollbar
        setPreferredSize( new Dimension( parent.getWidth(), (int)imageDimension.getHeight() ) );
        repaint();
        revalidate();

        //mouse listener
        addMouseListener( new MouseListener() {
            public void mouseClicked(MouseEvent ev)     {}
            public void mouseReleased(MouseEvent me)    {}
            public void mouseEntered(MouseEvent me)     {}
            public void mouseExited(MouseEvent me)      {}

            public void mousePressed(MouseEvent me) {
                // Only a double press that is not a popup trigger applies this result.
                if ( me.getClickCount() == 2 && !me.isPopupTrigger() ) {
                    //run this on another thread so that the dialog
                    //does not wait for the update
                    Thread updateThread = new Thread() {
                        public void run() {
                            //hook up with existing drop handler
                            DropHandler.updateMovieDetailsOfSelected( movieDetails, movieID );
                        }
                    };
                    // The update runs on its own thread, and the dialog is disposed straight away
                    // without waiting for it to finish.
                    updateThread.start();

                    //remove the dialog
                    parentDialog.setVisible( false );
                    parentDialog.dispose();
                }
            }
        } );
    }

    /**
     * @return The movie object which this component represents
     */
    public MovieDb getMovieDetails() {
        return movieDetails;
    }

    private JPanel parent       = null;
    private MovieDb movieDetails  = null;
}
