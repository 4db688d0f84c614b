/*
 * A dialog that searches tmdb for a movie title and fills a scrolling vertical panel with poster
 * thumbnails of the matches. Pressing Enter in the title field or clicking the search button both
 * reach jMovieTitleTextFieldKeyPressed, which replaces the shared single-thread executor and
 * submits one search to it. That search posts status messages through the first listener on the
 * animation component's task monitor, runs searchForMovies, and reports how many posters were
 * added. searchForMovies and addResultOf run on the executor thread and pass every Swing change to
 * the event thread with invokeAndWait or invokeLater.
 */
package com.torlalin;

import com.torlalin.labels.AnimationIconComponent;
import com.torlalin.labels.NotificationPanel;
import com.torlalin.util.image.ImageGenerator;
import com.torlalin.util.image.ImageResultComponent;
import com.omertron.themoviedbapi.model.MovieDb;
import com.omertron.themoviedbapi.results.TmdbResultsList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;
import org.jdesktop.application.TaskService;
import org.jdesktop.swingx.VerticalLayout;

public class MovieSearchDialog extends JDialog {

    private static final Logger logger = Logger.getLogger(MovieSearchDialog.class);
    /**
     * Starts false and is set on the first poster this dialog adds, so
     * TorlaLinView.setVRAMforScrollPane runs at most once per dialog.
     */
    private boolean wrapLayoutSetup;
    private Thread runningSearchThread = null;
    private TorlaLinView mainFrame;
    private Integer movieID=null;
    /**
     * Only read by the key handler, which runs it through the application's TaskService and makes
     * it the foreground task when it is non-null.
     */
    private Task myTask=null;
    /**
     * Its status message component fills the results panel while a query runs. Its task monitor's
     * first property change listener receives the search progress messages.
     */
    private AnimationIconComponent animationIconComponent=new AnimationIconComponent();
    /**
     * Static, so every open dialog shares it. Each new search replaces it with a fresh
     * single-thread pool.
     */
    private static ExecutorService searchProcessExecutor =
            Executors.newFixedThreadPool(1);

    /**
     * The file path feeds only the file name label and its tooltip. movieID is kept as given and
     * returned by getMovieID.
     */
    public MovieSearchDialog(TorlaLinView parent, boolean modal,Integer movieID,String filePath) {
        super(parent.getFrame(), modal);
        mainFrame = parent;
        this.movieID=movieID;
        // Places the dialog a third of the parent frame's width right of the frame's left edge and
        // 10 px below its top. For example, a frame at x=100 that is 900 wide puts the dialog at
        // x=400.
        this.setLocation(parent.getFrame().getX() + parent.getFrame().getWidth() / 3, parent.getFrame().getY() + 10);
        initComponents();
        this.setTitle("Movie Search");
        File file=new File(filePath);
        String fileName=file.getName();
        // Names longer than 40 characters are cut to their first 40 and get "..." appended, so a
        // 50-character name shows as 43 characters.
        if (fileName.length()>40)
            fileName=fileName.substring(0, 40)+"...";
        jFileNameTextLabel.setText(fileName);
        String canonicalPath;
        try {
            // The full canonical path appears only in the tooltip. If it cannot be resolved, the
            // tooltip stays unset and the label still shows the short name.
            canonicalPath = file.getCanonicalPath();
            jFileNameTextLabel.setToolTipText(canonicalPath);
        } catch (IOException ex) {
            logger.warn("Could not get the canonical path of this file");
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jSearchPanel = new JPanel();
        jSearchByTitleYearPanel = new JPanel();
        jMovieTitleLabel = new JLabel();
        jMovieTitleTextField = new JTextField();
        jSearchButton = new JButton();
        jFileNameLabel=new JLabel();
        jFileNameTextLabel=new JLabel();
        jResultPanel = new JPanel();
        jVerticalScrollPane = new JScrollPane();
        jResultsPanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(600, 400));
        setName("Form"); // NOI18N

        jSearchPanel.setName("jSearchPanel"); // NOI18N

        jSearchByTitleYearPanel.setName("jSearchByTitleYearPanel"); // NOI18N

        // Label texts, the initial field text and colors come from this class's resource map in
        // the application context, so those keys must exist in its resources.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.torlalin.TorlaLinApp.class).getContext().getResourceMap(MovieSearchDialog.class);
        jMovieTitleLabel.setText(resourceMap.getString("jMovieTitleLabel.text")); // NOI18N
        jMovieTitleLabel.setName("jMovieTitleLabel"); // NOI18N

        jMovieTitleTextField.setText(resourceMap.getString("jMovieTitleTextField.text")); // NOI18N
        jMovieTitleTextField.setName("jMovieTitleTextField"); // NOI18N

        // Every key press reaches the handler, which starts a search only for Enter.
        jMovieTitleTextField.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jMovieTitleTextFieldKeyPressed(evt);
            }
        });
        jSearchButton.setText(resourceMap.getString("jSearchButton.text")); // NOI18N
        jSearchButton.setName("jSearchButton"); // NOI18N
        // The button shares the key handler's search path.
        jSearchButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSearchButtonActionPerformed(evt);
            }
        });
        jFileNameLabel.setForeground(resourceMap.getColor("jFileNameLabel.foreground")); // NOI18N
        jFileNameLabel.setText(resourceMap.getString("jFileNameLabel.text")); // NOI18N
        jFileNameLabel.setName("jFileNameLabel"); // NOI18N
        jFileNameTextLabel.setForeground(resourceMap.getColor("jFileNameTextLabel.foreground")); // NOI18N
        jFileNameTextLabel.setLabelFor(jFileNameLabel);
        jFileNameTextLabel.setText(resourceMap.getString("jFileNameTextLabel.text")); // NOI18N
        jFileNameTextLabel.setName("jFileNameTextLabel"); // NOI18N

        org.jdesktop.layout.GroupLayout jSearchByTitleYearPanelLayout = new org.jdesktop.layout.GroupLayout(jSearchByTitleYearPanel);
        jSearchByTitleYearPanel.setLayout(jSearchByTitleYearPanelLayout);
        // The two labels share a trailing-aligned column. The file name and the title field share
        // the next column, where the field starts at 297 px and grows with the dialog. The button
        // sits at the right.
        jSearchByTitleYearPanelLayout.setHorizontalGroup(
            jSearchByTitleYearPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSearchByTitleYearPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jSearchByTitleYearPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jFileNameLabel)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jMovieTitleLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSearchByTitleYearPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jFileNameTextLabel)
                    .add(jMovieTitleTextField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSearchButton)
                .addContainerGap())
        );
        jSearchByTitleYearPanelLayout.setVerticalGroup(
            jSearchByTitleYearPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSearchByTitleYearPanelLayout.createSequentialGroup()
                .add(20,20,20)
                .add(jSearchByTitleYearPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jFileNameLabel)
                    .add(jFileNameTextLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSearchByTitleYearPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                    .add(jMovieTitleLabel)
                    .add(jMovieTitleTextField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jSearchButton))
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout jSearchPanelLayout = new org.jdesktop.layout.GroupLayout(jSearchPanel);
        jSearchPanel.setLayout(jSearchPanelLayout);
        jSearchPanelLayout.setHorizontalGroup(
            jSearchPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSearchByTitleYearPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jSearchPanelLayout.setVerticalGroup(
            jSearchPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSearchPanelLayout.createSequentialGroup()
                .add(jSearchByTitleYearPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jResultPanel.setName("jResultPanel"); // NOI18N

        jVerticalScrollPane.setBorder(null);
        // The horizontal scrollbar is never shown, so results only stack and scroll vertically,
        // and content wider than the viewport is clipped.
        jVerticalScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jVerticalScrollPane.setName("jVerticalScrollPane"); // NOI18N

        jVerticalScrollPane.setViewportView(jResultsPanel);

        jResultsPanel.setAutoscrolls(true);
        jResultsPanel.setName("jResultsPanel"); // NOI18N
        VerticalLayout verticalLayout1=new VerticalLayout();
        // VerticalLayout stacks each added result below the previous one with 5 px between them.
        verticalLayout1.setGap(5);
        jResultsPanel.setLayout(verticalLayout1);

        // The viewport is set again here, after the vertical layout is installed on the results
        // panel.
        jVerticalScrollPane.setViewportView(jResultsPanel);

        org.jdesktop.layout.GroupLayout jResultPanelLayout = new org.jdesktop.layout.GroupLayout(jResultPanel);
        jResultPanel.setLayout(jResultPanelLayout);
        jResultPanelLayout.setHorizontalGroup(
            jResultPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jResultPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jVerticalScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 467, Short.MAX_VALUE))
        );
        jResultPanelLayout.setVerticalGroup(
            jResultPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jResultPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jVerticalScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSearchPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(20,20,20)
                .add(jResultPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        // The search panel is fixed at 73 px high. The results panel takes all the remaining
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jSearchPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jResultPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
            )
        );

        // Sizes the dialog to its components' preferred sizes. It still cannot go below the
        // 600x400 minimum set above.
        pack();
    }//GEN-END:initComponents

    private void jSearchButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jSearchButtonActionPerformed
        // A null event is the handler's signal for an explicit search, so it skips the Enter
        // check.
        jMovieTitleTextFieldKeyPressed(null);
    }//GEN-LAST:event_jSearchButtonActionPerformed

    private void jMovieTitleTextFieldKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jMovieTitleTextFieldKeyPressed
        // Any key other than Enter returns here without starting a search.
        if (evt == null || evt.getKeyCode() == KeyEvent.VK_ENTER) {

            if (this.myTask!=null){
                ApplicationContext appC = Application.getInstance().getContext();
                TaskMonitor taskMonitor = appC.getTaskMonitor();
                //get the TaskService
                TaskService taskService = appC.getTaskService();
                //execute the Task
                taskService.execute(myTask);
                taskMonitor.setForegroundTask(myTask);
                animationIconComponent.getStatusMessage().repaint();
            }
            // The executor is static, so a new search here also interrupts a search started from
            // any other open dialog. shutdownNow interrupts the running search, and the new search
            // repeats it every 50 ms until that search has stopped, on its own thread so that the
            // event thread never waits for it.
            final ExecutorService previousSearchExecutor = searchProcessExecutor;
            previousSearchExecutor.shutdownNow();
            logger.info("New thread pool for searching for movies");

            // The replacement pool serves this search and is the one the next search will shut
            // down.
            searchProcessExecutor =
                    Executors.newFixedThreadPool(1);
            try {
                Callable<Void> searchThread = new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // If this executor thread is itself interrupted while waiting,
                        // awaitTermination throws and call() ends before any search or message.
                        while (! previousSearchExecutor.awaitTermination(50, TimeUnit.MILLISECONDS)){
                            previousSearchExecutor.shutdownNow();
                            logger.info("search thread not finished yet");
                        }
                        // Needs at least one listener registered on the animation component's task
                        // monitor. Only the first one gets the messages.
                        PropertyChangeListener propertyChangeListener = MovieSearchDialog.this.animationIconComponent.getTaskMonitor().getPropertyChangeListeners()[0];
                        PropertyChangeEvent theEvt = new PropertyChangeEvent(MovieSearchDialog.this, "message",
                                "who knows", "Now searching movies...");
                        // The listener is called directly on this executor thread, not on the
                        // event thread.
                        propertyChangeListener.propertyChange(theEvt);
                        try {
                            MovieSearchDialog.this.searchForMovies();
                        } catch (RuntimeException ex) {
                            logger.error("Searching tmdb failed", ex);
                        }
                        // Counts the results in the results panel, not the "No result found" label.
                        // Movies without a poster are never added, so they are not counted.
                        int found = 0;
                        for (Component component : MovieSearchDialog.this.jResultsPanel.getComponents()) {
                            if (component instanceof ImageResultComponent) {
                                found++;
                            }
                        }
                        // For example, three added posters give "Found 3 from tmdb". An
                        // interrupted search reports only the posters it managed to add.
                        String newMessage="Found "+found+" from tmdb";
                        PropertyChangeEvent evtFinished = new PropertyChangeEvent(MovieSearchDialog.this, "message", "who knows",
                                newMessage);
                        propertyChangeListener.propertyChange(evtFinished);
                        return null;
                    }

                };
                // The returned Future is discarded: call() logs a failed search itself, and the
                // catch below only covers building and submitting the task.
                searchProcessExecutor.submit(searchThread);
            } catch (Exception e) {
                logger.warn("Could not connect to tmdb", e);
            }
        } // end if evt.getKeyCode==KeyEvent.VK_ENTER
    }//GEN-LAST:event_jMovieTitleTextFieldKeyPressed

    /**
     * Runs on the executor thread. It shows the status component while querying, then clears the
     * panel and adds one poster per result, or a red label when the list is empty. Each
     * invokeAndWait blocks this thread until the event thread has made the change.
     */
    private void searchForMovies() {
        logger.info("SearchForMovies()" + " called");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    jResultsPanel.removeAll();
                    jResultsPanel.add(animationIconComponent.getStatusMessage());
                    jResultPanel.validate();
                    jResultsPanel.validate();
                    jVerticalScrollPane.validate();
                }
            });
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so the per-movie check further down still sees that a
            // newer search has started.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
        }
        // The title is read from the field at the time the search runs, not when the key was
        // pressed.
        String queryText = this.jMovieTitleTextField.getText();
        logger.info("Going to search for movie details of, with query title " + queryText);
        TmdbResultsList<MovieDb> moviesFound = null;
        try {
            // A null result is treated like a failure. The exception thrown next is caught right
            // below, the notification is shown, and moviesFound stays null.
            moviesFound = OpenSubtitleUtility.getTMDBsFromV3(queryText, 0);
            if (moviesFound == null)
                throw new Exception("ok");
        } catch (Exception ex) {
            NotificationPanel.getNotificationPanel().addInfoMessage("Cannot connect to tmdb", "Maybe wait a few seconds");
        }


        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    // The second clearing removes the status component before the results go in.
                    jResultsPanel.removeAll();
                    jResultPanel.validate();
                    jResultsPanel.validate();
                    jVerticalScrollPane.validate();
                }
            });
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
        }

        // When the query failed, only a warning is logged and the results panel stays empty.
        if (moviesFound != null) {
            if (!moviesFound.getResults().isEmpty()) {
                logger.info("Found " + moviesFound.getResults().size() + " results");
                for (MovieDb movie : moviesFound.getResults()) {
                    // A newer search interrupts this one, which then loads no more posters.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    logger.info(movie.getTitle());
                    logger.info(movie.getId());
                    logger.info(movie.getReleaseDate());
                    addResultOf(movie);

                    // A validate is queued after each poster, so the panel lays out as posters
                    // arrive rather than once at the end.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            jResultPanel.validate();
                        }
                    });
                }


            } else {
                // On the executor thread the else branch applies, and the same red label is added
                // later on the event thread.
                if (SwingUtilities.isEventDispatchThread()) {
                    JLabel noResultLabel = new JLabel("No result found");
                    noResultLabel.setForeground(Color.RED);
                    jResultsPanel.add(noResultLabel);
                    jResultPanel.validate();
                    jResultsPanel.validate();
                    jVerticalScrollPane.validate();
                } else {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            JLabel noResultLabel = new JLabel("No result found");
                            noResultLabel.setForeground(Color.RED);
                            jResultsPanel.add(noResultLabel);
                            jResultPanel.validate();
                            jResultsPanel.validate();
                            jVerticalScrollPane.validate();
                        }
                    });
                }
            }
        } else {
            logger.warn("Oops, movies return by tmdb is null");
        }
    }

    /**
     * Loads a movie's poster, scales it to 93 by 139 px and appends it to the results panel as an
     * ImageResultComponent on the event thread. It blocks until the component has been added.
     * Movies without a poster path return at once, which is why they never appear and are not
     * counted.
     */
    private void addResultOf(final MovieDb movie) {
        if (movie.getPosterPath() == null) {
            return;
        }
        URL posterUrl=null;
        try {
            posterUrl = URI.create("https://d3gtl9l2a4fn1j.cloudfront.net/t/p/w185/" + movie.getPosterPath()).toURL();
        } catch (MalformedURLException ex) {
            logger.error("Could not create URL for "+movie.getPosterPath());
        }
        Image thumb = Toolkit.getDefaultToolkit().createImage(posterUrl);
        // When the toolkit returns no image, the movie is skipped.
        if (thumb==null)
            return;
        logger.info("ging to convert image to bufered image");
        final BufferedImage bufferedOne = ImageGenerator.getScaledInstance(ImageGenerator.getBufferedImageOf(thumb), 93, 139, RenderingHints.VALUE_RENDER_QUALITY, false);
        
        // A null scaled image means nothing could be drawn, and the movie is skipped.
        if (bufferedOne==null){
            logger.warn("This image is of size ZERO??");
            return;
        }
        logger.info("converted image to bufered image, height: "+bufferedOne.getHeight());
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    // The component receives this dialog, the outer result panel and the movie it
                    // shows.
                    ImageResultComponent imgComp = new ImageResultComponent(bufferedOne, MovieSearchDialog.this, jResultPanel, movie);
                    imgComp.setDoubleBuffered(true);
                    // The scroll pane is configured only once, when the first poster arrives, and
                    // is never configured again for this dialog.
                    if (!wrapLayoutSetup) {
                        TorlaLinView.setVRAMforScrollPane(MovieSearchDialog.this.jVerticalScrollPane);
                        wrapLayoutSetup = true;
                    }
                    jResultsPanel.add(imgComp);
                }
            });
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
        }

    }

    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jFileNameTextLabel;
    private JLabel jFileNameLabel;
    private JLabel jMovieTitleLabel;
    private JTextField jMovieTitleTextField;
    private JPanel jResultPanel;
    /**
     * jResultsPanel is the inner panel that holds the result components. jResultPanel is the outer
     * panel that wraps the scroll pane.
     */
    private JPanel jResultsPanel;
    private JButton jSearchButton;
    private JPanel jSearchByTitleYearPanel;
    private JPanel jSearchPanel;
    private JScrollPane jVerticalScrollPane;
    // End of variables declaration//GEN-END:variables

    public Integer getMovieID(){
        // Returns the ID given to the constructor unchanged, which may be null.
        return movieID;
    }
}
