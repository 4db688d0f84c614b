/*
 * Builds and runs the main window of a movie library: a shelf of poster components inside a scroll
 * pane, a tabbed side panel with summary, cast and file details for the chosen movie, and a status
 * bar holding the search field, the sort drop-down and a busy animation. The constructor creates
 * the database tables, loads every stored movie onto the shelf and wires the listeners. Searches
 * run as framework tasks off the event thread, and re-sorts run on a one-thread executor. Both
 * clear the shelf and refill it through showMovies and showImageOf, which keep shownImagesMap and
 * allMovies keyed by movie id. One instance is held statically and handed out by
 * getFluctuentLibraryView and getViewInstance.
 */
package com.torlalin;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.torlalin.database.CastLinkTable;
import com.torlalin.database.CastTable;
import com.torlalin.database.GenreLinkTable;
import com.torlalin.database.GenreTable;
import com.torlalin.database.MovieTable;
import com.torlalin.database.SettingTable;
import com.torlalin.dto.CastDetails;
import com.torlalin.dto.MovieDetails;
import com.torlalin.labels.GenreLabel;
import com.torlalin.labels.MediaPanelComponent;
import com.torlalin.labels.MovieTitlePanelComponent;
import com.torlalin.labels.SearchField;
import com.torlalin.macify.ApplicationListener;
import com.torlalin.util.image.CastPanelComponent;
import com.torlalin.util.image.ImageComponent;
import com.torlalin.util.image.ImageGenerator;
import com.torlalin.util.image.ReflectionPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;
import org.jdesktop.application.TaskService;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.combobox.ListComboBoxModel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel;

/**
 * The application's main frame.
 */
public class TorlaLinView extends FrameView implements ApplicationListener {

    private static final Logger logger = Logger.getLogger(TorlaLinView.class);
    /**
     * Open search-type popup, if any. It is public and static, so it can be reached without the
     * instance. The focus timer in the constructor hides it and sets it back to null when no
     * window of the app has focus.
     */
    public static JPopupMenu searchTypePopupMenu = null;
    /**
     * Open popup for a poster click, if any. The focus timer hides it and clears it the same way
     * as the search-type popup.
     */
    public static JPopupMenu movieClickPopupMenu = null;
    /**
     * Ids of the selected posters. The list starts with the entry 0, which
     * flipCurrentlySelectedMovie skips, and setSelectedMovieID(0) leaves it empty. The same list
     * object is handed to the shelf key listeners, so it is changed in place and never reassigned.
     */
    private static List<Integer> currentlySelectedMovieIDs = Lists.newArrayList(0);
    /**
     * Maps a movie id to its poster component on the shelf. showImageOf adds or replaces entries,
     * and removeMovieVisually, cleanShelf and the search task drop them.
     */
    private Map<Integer, ImageComponent> shownImagesMap = Maps.newHashMap();
    /**
     * Maps a movie id to the details of each movie put on the shelf as new. reOrderBy sorts a copy
     * of its values, and getAllMoviesInView hands out the map itself.
     */
    private Map<Integer, MovieDetails> allMovies = Maps.newHashMap();
    /**
     * False only while the constructor loads the stored movies, and showSummary does nothing while
     * it is false. It is volatile so the static getter sees the latest value from any thread.
     */
    private static volatile boolean finishedLoading = true;
    /**
     * Set to true in the constructor when the os.name property is exactly "Mac OS X". It decides
     * whether the frame icon is set and which modifier key means multi-selection.
     */
    public static boolean MAC_OS = false;
    /**
     * The single view, created lazily by getFluctuentLibraryView.
     */
    private static TorlaLinView theInstance = null;
    JMenuItem preferencesMenu = new JMenuItem();
    PreferencesDialog preferenceDialog = null;
    /**
     * Substance look and feel, created when the class loads and installed by the constructor
     * before any component exists.
     */
    public static SubstanceGraphiteGlassLookAndFeel substance = new SubstanceGraphiteGlassLookAndFeel();
    /**
     * Set once by setupOrderByDropDown. Non-null means the drop-down already lists the sort
     * options.
     */
    private ComboBoxModel orderByModel = null;
    /**
     * Single worker thread for shelf re-sorts. reOrderBy replaces it with a new pool once the old
     * one has terminated. A search shuts it down, so a sort still queued shows nothing.
     */
    private static ExecutorService sortProcessExecutor = Executors.newFixedThreadPool(1);
    /**
     * Task monitor whose first listener drives the status bar. The search action reads that
     * listener back at index 0 to post its own messages.
     */
    final TaskMonitor taskMonitor;

    /**
     * Creates the view on the first call and returns that same instance afterwards, so the app
     * argument matters only on the first call.
     */
    public static TorlaLinView getFluctuentLibraryView(
            final SingleFrameApplication app) {
        if (theInstance == null) {
            theInstance = new TorlaLinView(app);
        }
        return theInstance;
    }

    /**
     * Shows or hides the glass pane that setupCurtain installed, dimming the whole window while it
     * is shown.
     */
    public void setCurtain(boolean on) {
        getRootPane().getGlassPane().setVisible(on);
    }

    /**
     * Returns the instance built by getFluctuentLibraryView, and throws IllegalStateException if
     * called before it.
     */
    public static TorlaLinView getViewInstance() {
        if (theInstance == null) {
            throw new IllegalStateException("Are you dumb ?");
        }
        return theInstance;
    }

    /**
     * A null argument keeps the current look and feel and only logs. Otherwise the given one is
     * installed. Any exception from UIManager is logged as a warning instead of thrown, so the
     * view still builds.
     */
    public final void setLookAndFeel(BasicLookAndFeel lookAndFeel) {
        try {
            if (lookAndFeel == null) {
                logger.info("Setting Native Look and Feel");
            } else {
                logger.info("Setting custom Look and Feel");
                UIManager.setLookAndFeel(lookAndFeel);
            }
        } catch (Exception ex) {
            logger.warn("oops", ex);
        }
    }

    /**
     * The order matters here. The look and feel is set before initComponents so the new components
     * take its UI delegates. The database tables exist before loadAllExistingMovies reads them.
     * finishedLoading is false only around that load.
     */
    private TorlaLinView(final SingleFrameApplication app) {
        super(app);
        setLookAndFeel(substance);

        initComponents();
        excludeFromColorization(jShelfPanel);

        // Every 2000 ms this checks focus. When no window of the app is focused, it hides and
        // forgets the three popup menus and closes the sort drop-down list, so none of them stays
        // on screen over other applications.
        ActionListener popUpCheckActionLister = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // check if currently a window is focused
                Window windowFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                if (windowFocusOwner == null) {
                    // Null means that no window within our app is focused, so no
                    // point keeping around any popup windows
                    if (searchTypePopupMenu != null) {
                        searchTypePopupMenu.setVisible(false);
                        searchTypePopupMenu = null;
                    }
                    if (movieClickPopupMenu != null) {
                        movieClickPopupMenu.setVisible(false);
                        movieClickPopupMenu = null;
                    }
                    if (ActionListerHandler.shelfClickPopupMenu != null) {
                        ActionListerHandler.shelfClickPopupMenu.setVisible(false);
                        ActionListerHandler.shelfClickPopupMenu = null;
                    }
                    if (jOrderByComboBox.isPopupVisible()) {
                        jOrderByComboBox.setPopupVisible(false);
                    }
                }
            }

        };
        Timer timer = new Timer(2000, popUpCheckActionLister);
        timer.start();


        // Keeps the frame at least 800 by 600 pixels.
        getFrame().setMinimumSize(new Dimension(800, 600));

        String osName = System.getProperty("os.name");
        if (osName != null && osName.equals("Mac OS X")) {
            MAC_OS = true;
        }

        // initComponents builds the menu bar but it is hidden here. Preferences stay reachable
        // through the gear button, which opens the same dialog.
        menuBar.setVisible(false);

        // status bar initialization - idle icon and busy animation
        ResourceMap resourceMap = getResourceMap();
        messageTimer = null;

        // Delay in ms between animation frames, read from the resource map like the icons below.
        // busyIcons has 15 slots, so keys busyIcons[0] through busyIcons[14] are loaded.
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }

        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Steps through the frames in a cycle. With 15 icons, index 14 steps to (14 + 1) %
                // 15 = 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });


        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);

        taskMonitor = new TaskMonitor(getApplication().getContext());
        // On "started" the animation begins at frame 0 unless it is already running. On "done" it
        // stops and the idle icon returns. On "message" the new value becomes the status text,
        // with null shown as empty text.
        taskMonitor.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    if (!busyIconTimer.isRunning()) {
                        statusAnimationLabel.setIcon(busyIcons[0]);
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                } else if ("message".equals(propertyName)) {
                    String text = (String) (evt.getNewValue());
                    statusMessageLabel.setText((text == null) ? "" : text);
                }
            }
        });



        // The tables are created before anything reads them, because the movie load below queries
        // them.
        MovieTable.createMovieTable();
        CastTable.createCastTable();
        CastLinkTable.createCastLinkTable();
        GenreTable.createGenreTable();
        GenreLinkTable.createGenreLinkTable();
        SettingTable.createSettingTable();
        setupDragAndDrop();
        addKeyListersToShelf();
        addMouseListerToShelf();
        mainPanel.validate();
        logger.info("setting background");
        jRightPanel.validate();
        // Cleared while the stored movies load, so showSummary ignores clicks until the shelf is
        // complete. It is set again right after.
        finishedLoading = false;
        loadAllExistingMovies();
        // With an empty library the shelf shows the drop-content picture instead. No poster has
        // been added, so wrapLayoutSetup is still false, and the first poster added later swaps in
        // the wrap layout.
        if (allMovies.isEmpty()) {
            addDropContentHelper();
            dropContentHelperShown = true;
        }
        // Replaces the FlowLayout set in initComponents, so children of the details tab wrap onto
        // new rows instead of forming one long row.
        jDetailsPanel.setLayout(new WrapLayout(FlowLayout.LEFT, 0, 0));
        setVRAMforScrollPane(jDetailsScrollPane);
        finishedLoading = true;
        final SearchField searchField = new SearchField("Search", true);
        // Keeps the field's preferred width but forces its height to 27 pixels.
        Dimension d = searchField.getPreferredSize();
        d.setSize(d.getWidth(), 27);
        searchField.setPreferredSize(d);

        // When the field fires an action, its text and search type are captured. The shelf is then
        // cleared and refilled inside a framework Task. Status text goes through the monitor's
        // listener, which is called directly.
        searchField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final String searchString = searchField.getText();
                statusMessageLabel.setText("Searching for movies");
                logger.info("Going to search for movies with title = " + searchString);
                // Index 0 is the listener added in the constructor, the only one this code adds to
                // taskMonitor. Calling it directly sets the status label text.
                final java.beans.PropertyChangeListener propertyChangeListener = taskMonitor.getPropertyChangeListeners()[0];
                // The listener reads only the property name and the new value, so the old value
                // given here has no effect.
                final java.beans.PropertyChangeEvent evt = new PropertyChangeEvent(TorlaLinView.this, "message", "who knows", "Now loading movies...");
                propertyChangeListener.propertyChange(evt);
                // A re-sort still running would fill the shelf the search is about to clear.
                sortProcessExecutor.shutdownNow();
                Task myTask = new Task<Object, Void>(Application.getInstance(TorlaLinApp.class)) {

                    @Override
                    protected Object doInBackground() throws Exception {
                        // Runs on the task's worker thread. The side panel is emptied first so it
                        // does not keep showing a movie the search may leave out.
                        removeAllFromRightSidePanel();
                        logger.info("Clearing maps etc..");
                        shownImagesMap.clear();
                        allMovies.clear();
                        jShelfPanel.removeAll();
                        jShelfPanel.repaint();
                        // Reads the sort order from the drop-down, so the results already arrive
                        // in shelf order.
                        List<MovieDetails> results = searchForMovie(searchString, searchField.getSelectedSearchType());

                        logger.info("Found " + results.size() + " movies");
                        logger.info("Going to show the found movies...");

                        showMovies(results);
                        logger.info("Finished showing the found movies");
                        jShelfPanel.repaint();
                        String messageEnd = "";
                        // For a narrowed search the message gets a suffix. For example, 3 results
                        // with a non-ALL type give " Found 3 movies with this " followed by that
                        // type's getTextRepresentation text. Zero results give "No movie found "
                        // plus the same suffix.
                        if (searchField.getSelectedSearchType() != SearchField.SearchType.ALL) {
                            messageEnd = "with this " + searchField.getSelectedSearchType().getTextRepresentation();
                        }
                        String newMessage = results.isEmpty() ? "No movie found " : " Found " + results.size() + " movies ";
                        newMessage += messageEnd;
                        java.beans.PropertyChangeEvent evt2 = new PropertyChangeEvent(TorlaLinView.this, "message", "who knows", newMessage);
                        propertyChangeListener.propertyChange(evt2);

                        return null;
                    }
                };
                // The task runs on the application's own task service. It becomes the foreground
                // task of the application context's monitor, which is a different object from the
                // taskMonitor field.
                ApplicationContext appC = Application.getInstance().getContext();
                TaskMonitor taskMonitor = appC.getTaskMonitor();
                TaskService taskService = appC.getTaskService();
                taskService.execute(myTask);
                taskMonitor.setForegroundTask(myTask);
            }
        });

        jControlPanel.add(searchField);

        setupOrderByDropDown();
        setupCurtain();
        // The path is relative to the working directory, so the appimg folder is looked up from
        // wherever the app was started.
        jGearButton.setIcon(new ImageIcon("." + File.separator + "appimg" + File.separator + "gear16.png"));
        // Outside macOS the frame icon is read from icon.ico. A failed read is ignored and leaves
        // the image null.
        if (!MAC_OS) {
            BufferedImage image = null;
            try {
                File icon = new File("." + File.separator + "appimg" + File.separator + "icon.ico");
                image = ImageIO.read(icon);
            } catch (IOException e) {
            }
            getFrame().setIconImage(image);
        }
    }

    /**
     * Glass pane painted black at alpha 150 of 255, about 59 percent opaque. It stays hidden until
     * setCurtain(true).
     */
    private void setupCurtain() {
        getRootPane().setGlassPane(new JComponent() {

            @Override
            public void paintComponent(Graphics g) {
                g.setColor(new Color(0, 0, 0, 150));
                g.fillRect(0, 0, getWidth(), getHeight());
                super.paintComponent(g);
            }
        });
    }

    public JLabel getStatusMessageLabel() {
        return statusMessageLabel;
    }

    public TaskMonitor getTaskMonitor() {
        return taskMonitor;
    }

    /**
     * Sets the Substance client property "substancelaf.colorizationFactor" to 1.0 on the given
     * component. The constructor applies it to the shelf.
     */
    public final void excludeFromColorization(JComponent c) {
        c.putClientProperty(
                "substancelaf.colorizationFactor", 1.0);
    }

    /**
     * Fills the drop-down once with every OrderBy constant in declaration order. This replaces the
     * four-string model set in initComponents.
     */
    private void setupOrderByDropDown() {
        if (orderByModel == null) {
            List<MovieDetails.OrderBy> orderByOptions = Lists.newArrayList();
            for (MovieDetails.OrderBy orderBy : MovieDetails.OrderBy.values()) {
                orderByOptions.add(orderBy);
            }
            orderByModel = new ListComboBoxModel(orderByOptions);
            jOrderByComboBox.setModel(orderByModel);
        }
    }

    /**
     * Dispatches on the search type to the matching MovieTable query, passing each the current
     * sort order. A type without a case here leaves the result null.
     */
    private List<MovieDetails> searchForMovie(String searchString, SearchField.SearchType searchType) {
        MovieDetails.OrderBy orderBy = (MovieDetails.OrderBy) jOrderByComboBox.getSelectedItem();
        List<MovieDetails> results = null;
        switch (searchType) {
            case ALL:
                results = MovieTable.findMovieByAll(searchString, orderBy);
                break;
            case CAST:
                results = MovieTable.findMovieByCast(searchString, orderBy);
                break;
            case GENRE:
                results = MovieTable.findMovieByGenre(searchString, orderBy);
                break;
            case FILE_NAME:
                results = MovieTable.findMovieByFileName(searchString, orderBy);
                break;
            case TITLE:
                results = MovieTable.findMovieByTitle(searchString, orderBy);
                break;
            case YEAR:
                results = MovieTable.findMovieByYear(searchString, orderBy);
                break;
        }
        return results;
    }

    /**
     * Builds the preferences dialog on first use, centred on the main frame, and reuses it
     * afterwards. Passing true switches the dialog to its about tab before showing it.
     */
    @Action
    public void showPreferencesDialog(boolean focusOnAboutTab) {
        if (preferenceDialog == null) {
            JFrame mainFrame = TorlaLinApp.getApplication().getMainFrame();
            preferenceDialog = new PreferencesDialog(mainFrame);
            preferenceDialog.setLocationRelativeTo(mainFrame);
        }
        if (focusOnAboutTab) {
            preferenceDialog.focusOnAboutTab();
        }
        TorlaLinApp.getApplication().show(preferenceDialog);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        jMiddlePanel = new javax.swing.JPanel();
        jWrappedScrollPane = new javax.swing.JScrollPane();
        jShelfPanel = new javax.swing.JPanel();
        jRightPanel = new javax.swing.JPanel();
        jMovieDetailsTabbedPane = new javax.swing.JTabbedPane();
        jMovieSummaryScrollPane = new javax.swing.JScrollPane();
        jMovieSummaryPanel = new javax.swing.JPanel();
        jSelectedImagePanel = new javax.swing.JPanel();
        jSummaryTextPane = new javax.swing.JTextPane();
        jDetailsScrollPane = new javax.swing.JScrollPane();
        jDetailsPanel = new javax.swing.JPanel();
        jFilePanel = new javax.swing.JPanel();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        jPreferencesMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        jControlPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        jOrderByPanel = new javax.swing.JPanel();
        jOrderByComboBox = new javax.swing.JComboBox<Object>();
        jToggleRightPanelButton = new javax.swing.JButton();
        jGearButton = new javax.swing.JButton();

        mainPanel.setName("mainPanel"); // NOI18N

        jMiddlePanel.setName("jMiddlePanel"); // NOI18N

        // Colours, texts and fonts come from this class's resource map, keyed by component name.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.torlalin.TorlaLinApp.class).getContext().getResourceMap(TorlaLinView.class);
        jWrappedScrollPane.setBackground(resourceMap.getColor("jWrappedScrollPane.background")); // NOI18N
        jWrappedScrollPane.setBorder(null);
        jWrappedScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jWrappedScrollPane.setName("jWrappedScrollPane"); // NOI18N
        jWrappedScrollPane.setViewportView(jShelfPanel);

        jShelfPanel.setBackground(resourceMap.getColor("jShelfPanel.background")); // NOI18N
        jShelfPanel.setAutoscrolls(true);
        jShelfPanel.setName("jShelfPanel"); // NOI18N

        // The shelf starts with an empty GroupLayout of 1021 by 537. showImageOf or
        // addDropContentHelper later replace this layout.
        org.jdesktop.layout.GroupLayout jShelfPanelLayout = new org.jdesktop.layout.GroupLayout(jShelfPanel);
        jShelfPanel.setLayout(jShelfPanelLayout);
        jShelfPanelLayout.setHorizontalGroup(
            jShelfPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 1021, Short.MAX_VALUE)
        );
        jShelfPanelLayout.setVerticalGroup(
            jShelfPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 537, Short.MAX_VALUE)
        );

        jWrappedScrollPane.setViewportView(jShelfPanel);

        org.jdesktop.layout.GroupLayout jMiddlePanelLayout = new org.jdesktop.layout.GroupLayout(jMiddlePanel);
        jMiddlePanel.setLayout(jMiddlePanelLayout);
        jMiddlePanelLayout.setHorizontalGroup(
            jMiddlePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jWrappedScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1000, Short.MAX_VALUE)
        );
        jMiddlePanelLayout.setVerticalGroup(
            jMiddlePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jWrappedScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
        );

        jRightPanel.setName("jRightPanel"); // NOI18N

        jMovieDetailsTabbedPane.setAlignmentX(0.0F);
        jMovieDetailsTabbedPane.setAlignmentY(0.0F);
        jMovieDetailsTabbedPane.setName("jMovieDetailsTabbedPane"); // NOI18N

        jMovieSummaryScrollPane.setBorder(null);
        jMovieSummaryScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jMovieSummaryScrollPane.setName("jMovieSummaryScrollPane"); // NOI18N

        jMovieSummaryPanel.setMaximumSize(new java.awt.Dimension(60, 32767));
        jMovieSummaryPanel.setName("jMovieSummaryPanel"); // NOI18N
        jMovieSummaryPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        jSelectedImagePanel.setName("jSelectedImagePanel"); // NOI18N
        jMovieSummaryPanel.add(jSelectedImagePanel);

        jSummaryTextPane.setBorder(null);
        jSummaryTextPane.setEditable(false);
        jSummaryTextPane.setMaximumSize(new java.awt.Dimension(50, 800));
        jSummaryTextPane.setMinimumSize(new java.awt.Dimension(50, 16));
        jSummaryTextPane.setName("jSummaryTextPane"); // NOI18N
        jMovieSummaryPanel.add(jSummaryTextPane);

        jMovieSummaryScrollPane.setViewportView(jMovieSummaryPanel);

        // Tab titles come from the resource map. The three tabs are summary, details and file, in
        // that order.
        jMovieDetailsTabbedPane.addTab(resourceMap.getString("jMovieSummaryScrollPane.TabConstraints.tabTitle"), jMovieSummaryScrollPane); // NOI18N

        jDetailsScrollPane.setBorder(null);
        jDetailsScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jDetailsScrollPane.setName("jDetailsScrollPane"); // NOI18N

        jDetailsPanel.setName("jDetailsPanel"); // NOI18N
        jDetailsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 5));
        jDetailsScrollPane.setViewportView(jDetailsPanel);

        jMovieDetailsTabbedPane.addTab(resourceMap.getString("jDetailsScrollPane.TabConstraints.tabTitle"), jDetailsScrollPane); // NOI18N

        jFilePanel.setName("jFilePanel"); // NOI18N
        jFilePanel.setPreferredSize(new java.awt.Dimension(237, 998));
        jFilePanel.setLayout(new org.jdesktop.swingx.VerticalLayout());
        jMovieDetailsTabbedPane.addTab(resourceMap.getString("jFilePanel.TabConstraints.tabTitle"), jFilePanel); // NOI18N

        org.jdesktop.layout.GroupLayout jRightPanelLayout = new org.jdesktop.layout.GroupLayout(jRightPanel);
        jRightPanel.setLayout(jRightPanelLayout);
        // The side panel is held at a fixed 265 pixel width with no gap before it.
        jRightPanelLayout.setHorizontalGroup(
            jRightPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jRightPanelLayout.createSequentialGroup()
                .add(0, 0, 0)
                .add(jMovieDetailsTabbedPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 265, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jRightPanelLayout.setVerticalGroup(
            jRightPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jMovieDetailsTabbedPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
        );

        org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The shelf area takes all the extra width, while the side panel keeps its preferred width
        // at the right.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                .add(jMiddlePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRightPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jRightPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jMiddlePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        jPreferencesMenuItem.setText(resourceMap.getString("jPreferencesMenuItem.text")); // NOI18N
        jPreferencesMenuItem.setName("jPreferencesMenuItem"); // NOI18N
        jPreferencesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPreferencesMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(jPreferencesMenuItem);

        // The exit and about items take the "quit" and "showAboutBox" actions from the framework's
        // action map for this view.
        org.jdesktop.application.ApplicationActionMap actionMap = org.jdesktop.application.Application.getInstance(com.torlalin.TorlaLinApp.class).getContext().getActionMap(TorlaLinView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N
        statusPanel.setPreferredSize(new java.awt.Dimension(1385, 36));

        jControlPanel.setName("jControlPanel"); // NOI18N
        jControlPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        jOrderByPanel.setName("jOrderByPanel"); // NOI18N

        // This four-string model is replaced by setupOrderByDropDown in the constructor.
        jOrderByComboBox.setModel(new javax.swing.DefaultComboBoxModel<Object>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jOrderByComboBox.setName("jOrderByComboBox"); // NOI18N
        // Selection changes go to reOrderBy, which acts only on SELECTED events.
        jOrderByComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jOrderByComboBoxItemStateChanged(evt);
            }
        });
        jOrderByPanel.add(jOrderByComboBox);

        jToggleRightPanelButton.setFont(resourceMap.getFont("jToggleRightPanelButton.font")); // NOI18N
        jToggleRightPanelButton.setText(resourceMap.getString("jToggleRightPanelButton.text")); // NOI18N
        jToggleRightPanelButton.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jToggleRightPanelButton.setName("jToggleRightPanelButton"); // NOI18N
        jToggleRightPanelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleRightPanelButtonActionPerformed(evt);
            }
        });

        jGearButton.setText(resourceMap.getString("jGearButton.text")); // NOI18N
        jGearButton.setMaximumSize(new java.awt.Dimension(16, 16));
        jGearButton.setName("jGearButton"); // NOI18N
        jGearButton.setPreferredSize(new java.awt.Dimension(28, 28));
        jGearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jGearButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout statusPanelLayout = new org.jdesktop.layout.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // Left to right: search controls 300 wide, busy animation 84, status message stretching
        // from 330, the sort panel, a stretching separator, a fixed 227 gap, then the gear button
        // and the 30 wide side-panel toggle.
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(jControlPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusAnimationLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusMessageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jOrderByPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(statusPanelSeparator, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                .add(227, 227, 227)
                .add(jGearButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jToggleRightPanelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, statusPanelLayout.createSequentialGroup()
                .add(statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jControlPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, statusMessageLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, statusPanelSeparator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jOrderByPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jToggleRightPanelButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(statusAnimationLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 30, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jGearButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 16, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Hands the built panels to FrameView as its content, menu bar and status bar.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    private void jPreferencesMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPreferencesMenuItemActionPerformed
        showPreferencesDialog(false);
    }//GEN-LAST:event_jPreferencesMenuItemActionPerformed

    private void jOrderByComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jOrderByComboBoxItemStateChanged
        reOrderBy(evt);
    }//GEN-LAST:event_jOrderByComboBoxItemStateChanged

    private void jToggleRightPanelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jToggleRightPanelButtonActionPerformed
        toggleRightPanel();
    }//GEN-LAST:event_jToggleRightPanelButtonActionPerformed

    private void jGearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jGearButtonActionPerformed
        showPreferencesDialog(false);
    }//GEN-LAST:event_jGearButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jGearButton;
    private javax.swing.JPanel jRightPanel;
    private javax.swing.JPanel jControlPanel;
    private javax.swing.JComboBox jOrderByComboBox;
    private javax.swing.JPanel jFilePanel;
    private javax.swing.JPanel jDetailsPanel;
    private javax.swing.JPanel jOrderByPanel;
    private javax.swing.JMenuItem jPreferencesMenuItem;
    private javax.swing.JScrollPane jDetailsScrollPane;
    private javax.swing.JTabbedPane jMovieDetailsTabbedPane;
    private javax.swing.JPanel jSelectedImagePanel;
    private javax.swing.JPanel jShelfPanel;
    private javax.swing.JScrollPane jWrappedScrollPane;
    private javax.swing.JButton jToggleRightPanelButton;
    private javax.swing.JPanel jMovieSummaryPanel;
    private javax.swing.JScrollPane jMovieSummaryScrollPane;
    private javax.swing.JTextPane jSummaryTextPane;
    private javax.swing.JPanel jMiddlePanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    // End of variables declaration//GEN-END:variables
    private final Timer messageTimer;
    /**
     * Animation timer, started and stopped by the task monitor listener.
     */
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen animation frames, loaded from the resource map in the constructor.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * Index of the frame shown now. It is reset to 0 whenever the animation starts.
     */
    private int busyIconIndex = 0;
    /**
     * True once the shelf uses its WrapLayout. removeDropContentHelper resets it, so the next
     * poster installs the layout again.
     */
    private boolean wrapLayoutSetup;

    /**
     * Shows the poster of the given movie on the shelf, either as a new movie
     * or replacing the one already shown for it. If a hash is given the poster
     * is saved under it. Nothing is shown if the image has no content.
     */
    public void showImageOf(Image image, MovieDetails movieDetails, String hash, boolean newMovie) {
        logger.info("showing image of movie file: " + movieDetails.getMediaDetails().getFilePath());
        ImageComponent imgComp = null;

        // Converts the given Image. When a hash is given, this result is saved as the stored
        // poster. A null result then ends the call with a warning, so nothing reaches the shelf or
        // the maps.
        BufferedImage bufferedOne = ImageGenerator.getBufferedImageOf(image);
        if (hash != null && !hash.isEmpty()) {
            ImageGenerator.saveImageHere(bufferedOne, hash);
        }

        if (bufferedOne == null) {
            logger.warn("This image is of size ZERO??");
            return;
        }

        // Builds the mirrored copy shown under the poster, resized by scaleGuess with 300 as its
        // size argument. It wraps both images with the details in one shelf component.
        BufferedImage mirroredImage = ReflectionPanel.createReflection(bufferedOne);
        mirroredImage = ReflectionPanel.scaleGuess(mirroredImage, 300);
        imgComp = new ImageComponent(false, bufferedOne, mirroredImage, this, movieDetails);
        imgComp.setDoubleBuffered(true);

        // On the first poster after startup, or after the drop helper was removed, the shelf
        // switches to a WrapLayout with 50 pixel horizontal gaps. This replaces the GroupLayout or
        // the helper's VerticalLayout.
        if (!wrapLayoutSetup) {
            WrapLayout wrapLayout = new WrapLayout();
            wrapLayout.setHgap(50);
            jShelfPanel.setLayout(wrapLayout);
            setVRAMforScrollPane(jWrappedScrollPane);
            wrapLayoutSetup = true;
        }
        // For an existing movie, the map entry is replaced and the old component is swapped at the
        // same index, so the poster keeps its place in the shelf order. allMovies is left as is.
        if (!newMovie) {
            // modify it
            shownImagesMap.remove(movieDetails.getId());
            shownImagesMap.put(movieDetails.getId(), imgComp);
            // componentIndex counts every child, not only posters, so it stays the child's real
            // index for remove and add.
            int componentIndex = 0;
            boolean found = false;
            for (Component comp : jShelfPanel.getComponents()) {
                if (comp instanceof ImageComponent) {
                    ImageComponent currentComponent = (ImageComponent) comp;
                    if (currentComponent.getMovieDetails().getId() == movieDetails.getId()) {
                        // found it
                        logger.debug("updating the image component on the shelf");
                        found = true;
                        jShelfPanel.remove(componentIndex);
                        jShelfPanel.add(imgComp, componentIndex);

                        break;
                    }
                }
                componentIndex++;
            }
            if (!found) {
                logger.warn("COULD NOT find it in the shelf ???");
            }
        } else {
            // For a new movie, the id is recorded in both maps and the poster is appended at the
            // end of the shelf. An id already present is overwritten in the maps.
            shownImagesMap.put(movieDetails.getId(), imgComp);
            allMovies.put(movieDetails.getId(), movieDetails);
            jShelfPanel.add(imgComp);
        }
        revalidateShelf();
    }

    private void revalidateShelf() {
        logger.info("Refreshing shelf");
        // invokeAndWait throws if it is called on the event dispatch thread, so on that thread the
        // refresh runs directly. An interrupted wait keeps the thread's interrupt for its caller,
        // and a failed refresh is logged.
        if (SwingUtilities.isEventDispatchThread()) {
            jWrappedScrollPane.validate();
            jShelfPanel.validate();
            jShelfPanel.repaint();
            mainPanel.validate();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        jWrappedScrollPane.validate();
                        jShelfPanel.validate();
                        mainPanel.validate();
                        jShelfPanel.repaint();
                    }
                });
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                logger.warn("Could not refresh the shelf", ex);
            }
        }
    }

    /**
     * Removes the first shelf poster whose movie id matches, using its child index. It then
     * empties the side panel, drops the poster map entry and lays the shelf out again.
     */
    public void removeMovieVisually(Integer movieID) {
        int componentIndex = 0;
        boolean found = false;
        for (Component comp : jShelfPanel.getComponents()) {
            if (comp instanceof ImageComponent) {
                ImageComponent currentComponent = (ImageComponent) comp;
                if (currentComponent.getMovieDetails().getId() == movieID) {
                    // found it
                    logger.debug("updating the image component on the shelf");
                    found = true;
                    jShelfPanel.remove(componentIndex);
                    break;
                }
            }
            componentIndex++;
        }
        if (!found) {
            logger.warn("COULD NOT find it in the shelf ???");
        }

        removeAllFromRightSidePanel();
        // remove from map
        shownImagesMap.remove(movieID);
        revalidateShelf();

        logger.info("Remaining in imageComp map = " + shownImagesMap.size());
    }

    /**
     * Acts only on SELECTED, because a combo box change also fires DESELECTED for the old item,
     * which would otherwise start a second sort.
     */
    private void reOrderBy(ItemEvent ev) {
        if (ev.getStateChange() == ItemEvent.SELECTED) {
            // Stops any running sort and polls every 50 ms until its thread has ended.
            // shutdownNow, which interrupts the worker, is repeated each round. An interrupted
            // sleep is ignored and the loop continues.
            sortProcessExecutor.shutdownNow();
            while (!sortProcessExecutor.isTerminated()) {
                sortProcessExecutor.shutdownNow();
                try {
                    logger.info("Sleeping a bit...");
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
            }
            // A fresh single-thread pool is made for each sort. The final copy lets the queued
            // task check whether its own pool was later shut down, even after the field points to
            // a newer one.
            sortProcessExecutor = Executors.newFixedThreadPool(1);
            final ExecutorService sortExecutor = sortProcessExecutor;
            // The shelf is emptied on the calling thread before sorting. showMovies refills it and
            // writes the same ids back into both maps.
            jShelfPanel.removeAll();
            final MovieDetails.OrderBy orderBy = (MovieDetails.OrderBy) jOrderByComboBox.getSelectedItem();
            // Sorts a copy of the movie values, so allMovies itself stays unordered and is not
            // touched by the background thread. The posters are shown on the event thread, which
            // owns the shelf and its maps; a sort cancelled by a newer sort or a search shows none.
            final List<MovieDetails> sortedMovies = Lists.newArrayList(allMovies.values());

            try {
                Callable sortThread = new Callable<Void>() {

                    public Void call() throws Exception {

                        // The sort runs on the pool's thread using the chosen order's comparator.
                        // invokeAndWait then hands the display to the event thread and waits until
                        // it finishes.
                        Collections.sort(sortedMovies, orderBy.getComparator());
                        SwingUtilities.invokeAndWait(new Runnable() {

                            public void run() {
                                if (!sortExecutor.isShutdown()) {
                                    showMovies(sortedMovies);
                                }
                            }
                        });
                        return null;
                    }
                };
                // The returned Future is not kept, so this catch only covers failures of the
                // submission itself.
                sortProcessExecutor.submit(sortThread);
            } catch (Exception e) {
                logger.warn("Could not sort shelf", e);
            }
        }
    }

    /**
     * Makes the summary text pane non-opaque, so the panel behind it shows through.
     */
    private void setRightPanelsToGreyBackground() {
        jSummaryTextPane.setOpaque(false);
    }

    /**
     * Fills the three side tabs for one movie: poster, title, summary and genres; title and cast;
     * and file information. Nothing happens while the side panel is hidden or the startup load is
     * still running.
     */
    public void showSummary(BufferedImage originalImage, BufferedImage reflectedImage, MovieDetails movieDetails) {
        if (!jRightPanel.isVisible()) {
            return;
        }
        setRightPanelsToGreyBackground();
        if (finishedLoading) {
            jSelectedImagePanel.setVisible(true);
            jSummaryTextPane.setVisible(true);

            logger.info("Going to show summary");

            jSelectedImagePanel.removeAll();
            jSelectedImagePanel.repaint();
            // Removes the labels and title panels left from the previous movie. The image panel
            // and summary pane are kept, emptied and reused.
            for (Component component : jMovieSummaryPanel.getComponents()) {
                if (component instanceof JLabel || component instanceof MovieTitlePanelComponent) {
                    jMovieSummaryPanel.remove(component);
                }
            }
            boolean realTitleRetrieved = false;
            // A null title, or the fixed sentinel title string, means no real title was fetched.
            // In that case neither tab gets a title panel and the details tab gets no cast.
            if (movieDetails.getTitle() == null || movieDetails.getTitle().equals("someCrazyUniqueTitleThatWouldBeCrazy")) {
                realTitleRetrieved = false;
            } else {
                realTitleRetrieved = true;
            }
            ImageComponent selectedImage = new ImageComponent(true, originalImage, reflectedImage, this, movieDetails);
            jSelectedImagePanel.add(selectedImage);

            if (realTitleRetrieved) {
                MovieTitlePanelComponent moviePanel = new MovieTitlePanelComponent(jMovieSummaryPanel, movieDetails);
                moviePanel.setLayout(new WrapLayout(FlowLayout.CENTER, 10, 5));
                // Index 1 places the title right after the image panel at index 0, and before the
                // summary text.
                jMovieSummaryPanel.add(moviePanel, 1);
            }
            jSummaryTextPane.setText(movieDetails.getSummary());
            SimpleAttributeSet sa = new SimpleAttributeSet();
            StyleConstants.setAlignment(sa, StyleConstants.ALIGN_JUSTIFIED);
            // Applies justified alignment to every paragraph of the summary, from offset 0 across
            // its full length.
            jSummaryTextPane.getStyledDocument().setParagraphAttributes(0, movieDetails.getSummary().length(), sa, false);


            WrapLayout wrapLayout = new WrapLayout();
            wrapLayout.setHgap(5);
            jMovieSummaryPanel.setLayout(wrapLayout);
            setVRAMforScrollPane(jMovieSummaryScrollPane);

            // Uses width 232 and the height measured by getContentHeight, so the pane is tall
            // enough for its text and the surrounding scroll pane scrolls the whole panel.
            jSummaryTextPane.setPreferredSize(new Dimension(232, getContentHeight(movieDetails.getSummary())));
            int position = 0;
            // add genre
            // Separators go between genres only. For example, three genres give "A | B | C", with
            // no bar after the last.
            for (String genre : movieDetails.getGenres()) {
                position++;
                GenreLabel label = new GenreLabel(genre, arialBold12);
                jMovieSummaryPanel.add(label);
                if (position < movieDetails.getGenres().size()) {
                    GenreLabel separator = new GenreLabel("|", arialPlain12);
                    jMovieSummaryPanel.add(separator);
                }
            }
            jMovieSummaryPanel.repaint();

            logger.info("Font used to display summary : " + jSummaryTextPane.getStyledDocument().getFont(sa).getFontName());
            logger.info("and its size is: " + jSummaryTextPane.getStyledDocument().getFont(sa).getSize());
            // The details tab is rebuilt from scratch: the title panel, then a Director header
            // with one panel per director, then a Cast header with one panel per actor. Each
            // header appears only when its list is non-empty.
            jDetailsPanel.removeAll();

            if (realTitleRetrieved) {
                MovieTitlePanelComponent moviePanel = new MovieTitlePanelComponent(jDetailsPanel, movieDetails);
                moviePanel.setLayout(new WrapLayout(FlowLayout.CENTER, 10, 5));
                jDetailsPanel.add(moviePanel);

                // Directors and actors
                List<CastDetails> directors = movieDetails.getDirectors();
                if (!directors.isEmpty()) {
                    JLabel directorLabel = new JLabel(" Director");
                    jDetailsPanel.add(directorLabel);
                    for (CastDetails director : directors) {
                        // A cast panel that fails to build is logged and skipped, so one bad entry
                        // does not stop the rest.
                        try {
                            CastPanelComponent directorPanel = new CastPanelComponent(jDetailsPanel, director);
                            jDetailsPanel.repaint();
                            jDetailsPanel.add(directorPanel);
                        } catch (Exception e) {
                            logger.warn("Something unexpected happened with constructing this director panel");
                        }
                    }
                }
                List<CastDetails> actors = movieDetails.getActors();
                if (!actors.isEmpty()) {
                    JLabel castLabel = new JLabel(" Cast");
                    jDetailsPanel.add(castLabel);
                    for (CastDetails cast : movieDetails.getActors()) {
                        try {
                            CastPanelComponent castPanel = new CastPanelComponent(jDetailsPanel, cast);
                            jDetailsPanel.repaint();
                            jDetailsPanel.add(castPanel);
                        } catch (Exception e) {
                            logger.warn("Something unexpected happened with constructing this cast panel");
                        }
                    }
                }
            }

            jDetailsPanel.repaint();
            jFilePanel.removeAll();
            MediaPanelComponent mediaPanel = new MediaPanelComponent(jFilePanel, movieDetails);
            jFilePanel.add(mediaPanel);
            // Deferred until the new children have been laid out. Then both scrolling tabs return
            // to the top, so a newly chosen movie opens at its start.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    jDetailsScrollPane.getVerticalScrollBar().setValue(jDetailsScrollPane.getVerticalScrollBar().getMinimum());
                    jMovieSummaryScrollPane.getVerticalScrollBar().setValue(jMovieSummaryScrollPane.getVerticalScrollBar().getMinimum());
                    jRightPanel.validate();
                }
            });
        }
    }

    /**
     * Hides and empties all three side tabs. The image panel and summary pane are hidden, not
     * removed, so showSummary can reuse them.
     */
    public void removeAllFromRightSidePanel() {
        jSelectedImagePanel.setVisible(false);
        jSummaryTextPane.setVisible(false);
        for (Component component : jMovieSummaryPanel.getComponents()) {
            if (component instanceof JLabel || component instanceof MovieTitlePanelComponent) {
                jMovieSummaryPanel.remove(component);
            }
        }
        jSelectedImagePanel.removeAll();
        jDetailsPanel.removeAll();
        jFilePanel.removeAll();
        jSelectedImagePanel.repaint();
        jMovieSummaryPanel.repaint();
        jDetailsPanel.repaint();
        jFilePanel.repaint();
    }

    public void setFocusOnShelf() {
        jShelfPanel.requestFocus();
    }

    private void addMouseListerToShelf() {
        // Attaches the shelf's popup menu handling from ActionListerHandler.
        ActionListerHandler.addShelfPopupMenu(jShelfPanel);
    }

    private void addKeyListersToShelf() {
        // Passes the live selection list, so key handling there reads and changes the same ids as
        // this view.
        ActionListerHandler.addKeyListersToShelf(jShelfPanel, currentlySelectedMovieIDs);
    }

    /**
     * Bold font for genre names and plain font for the bars between them.
     */
    private static Font arialBold12 = new Font("Arial", Font.BOLD, 12);
    private static Font arialPlain12 = new Font("Arial", Font.PLAIN, 12);
    /**
     * Off-screen editor pane reused only to measure text height. It is created on first use.
     */
    private static JEditorPane dummyEditorPane;

    /**
     * Lays the text out 238 pixels wide in 13-point Monospaced with an almost unbounded height,
     * and returns the resulting preferred height.
     */
    private static int getContentHeight(String content) {
        if (dummyEditorPane == null) {
            dummyEditorPane = new JEditorPane();
            dummyEditorPane.setFont(new Font("Monospaced", Font.PLAIN, 13));
            dummyEditorPane.setSize(238, Short.MAX_VALUE);
        }
        dummyEditorPane.setText(content);
        return dummyEditorPane.getPreferredSize().height;
    }

    private void setupDragAndDrop() {
        // Makes the whole frame a drop target handled by MyDropListener.
        MyDropListener myDropLister = new MyDropListener();
        new DropTarget(getFrame(), myDropLister);
    }

    /**
     * Shows each movie's stored poster, looked up by file hash, as a new shelf entry in list
     * order. This is how a sorted list becomes the shelf order.
     */
    private void showMovies(List<MovieDetails> movies) {
        for (MovieDetails movie : movies) {
            BufferedImage poster = ImageGenerator.getImageFromHash(movie.getFileHash());
            showImageOf(poster, movie, null, true);
        }
    }

    /**
     * Reads all stored ids, fetches one details record per id, and shows them in the order the ids
     * came back.
     */
    private void loadAllExistingMovies() {
        final List<Integer> allIDs = MovieTable.getAllExistingMovieID();
        final List<MovieDetails> AllLocalDBMovies = Lists.newArrayListWithExpectedSize(allIDs.size());
        logger.info("Found " + allIDs.size() + " movies ids in db");
        for (Integer id : allIDs) {
            AllLocalDBMovies.add(MovieTable.getMovieDetailsById(id));
        }
        showMovies(AllLocalDBMovies);
        logger.info("Finished loading all existing movies");
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect this view.
     */
    public Map<Integer, MovieDetails> getAllMoviesInView() {
        return allMovies;
    }

    /**
     * Sets 10 pixels per scroll step and backing-store scrolling, which keeps an off-screen copy
     * of the view to repaint from.
     */
    public static void setVRAMforScrollPane(JScrollPane scrollPane) {
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        scrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    }

    /**
     * Replaces the whole selection with one id. An id of 0 leaves the selection empty.
     */
    public void setSelectedMovieID(int id) {
        logger.debug("Setting currently selected movie id to be = " + id);
        currentlySelectedMovieIDs.clear();
        if (id != 0) {
            currentlySelectedMovieIDs.add(id);
        }
    }

    public void addSelectedMovieIDToSelection(int id) {
        currentlySelectedMovieIDs.add(id);
    }

    public void removeMovieIDFromSelection(int id) {
        // Walks the list to find the position of the first entry equal to id, then removes that
        // position.
        int indexToRemove = 0;
        for (Integer movieID : currentlySelectedMovieIDs) {
            if (movieID.equals(id)) {
                break;
            }
            indexToRemove++;
        }
        currentlySelectedMovieIDs.remove(indexToRemove);
    }

    public Map<Integer, ImageComponent> getShownImagesMap() {
        return shownImagesMap;
    }

    /**
     * Calls flipBack on every selected poster except excludeID and the 0 entry. Ids with no poster
     * in the map are logged and skipped.
     */
    public void flipCurrentlySelectedMovie(Integer excludeID) {
        logger.debug(" currently selected movie  ids= " + currentlySelectedMovieIDs);
        for (Integer selectedMovieID : currentlySelectedMovieIDs) {
            if (selectedMovieID.intValue() != 0 && selectedMovieID.intValue() != excludeID.intValue()) {
                logger.debug("going to flip back currently selected movie  id = " + selectedMovieID);
                ImageComponent imageComp = shownImagesMap.get(selectedMovieID);
                if (imageComp != null) {
                    imageComp.flipBack();
                } else {
                    logger.warn("This currently selected movide id is not on the map, id = " + selectedMovieID);
                }
            }
        }
    }

    public static List<Integer> getCurrentlySelectedMovieIDs() {
        return currentlySelectedMovieIDs;
    }

    public static boolean isFinishedLoading() {
        return finishedLoading;
    }

    /**
     * Choosing an item other than the current one fires the item listener, so this also re-sorts
     * the shelf.
     */
    public void setOrderByDropDown(MovieDetails.OrderBy orderBy) {
        jOrderByComboBox.setSelectedItem(orderBy);
    }

    /**
     * Same clearing as the search task: both maps, every shelf child, and then the side panel.
     */
    public void cleanShelf() {
        logger.info("Clearing maps etc..");
        shownImagesMap.clear();
        allMovies.clear();
        jShelfPanel.removeAll();
        jShelfPanel.repaint();
        logger.info("Clearing right side panel");
        removeAllFromRightSidePanel();
    }
    private static final String DROP_CONTENT_HERE_IMAGE_PATH = "." + File.separator + "appimg" + File.separator + "DropContentHere.png";

    private void toggleRightPanel() {
        // Hiding sets the button to "<" and empties the side panel. Showing sets it to ">" and,
        // when exactly one id is selected, rebuilds that movie's summary.
        if (jRightPanel.isVisible()) {
            jRightPanel.setVisible(false);
            jToggleRightPanelButton.setText("<");
            removeAllFromRightSidePanel();
        } else {
            jRightPanel.setVisible(true);
            if (currentlySelectedMovieIDs.size() == 1) {
                // its the only one so just show it
                Integer movieID = currentlySelectedMovieIDs.get(0);
                ImageComponent imageComponent = shownImagesMap.get(movieID);
                // The placeholder 0, or a movie that a search took off the shelf, has no poster.
                if (imageComponent != null) {
                    imageComponent.showSummary();
                }
            }
            jToggleRightPanelButton.setText(">");
        }
    }

    /**
     * Removes every JLabel child of the shelf, including the two spacer labels and the picture. It
     * resets wrapLayoutSetup, so the next poster restores the WrapLayout.
     */
    public void removeDropContentHelper() {
        for (Component component : jShelfPanel.getComponents()) {
            if (component instanceof JLabel) {
                jShelfPanel.remove(component);
            }
        }
        jShelfPanel.repaint();
        wrapLayoutSetup = false;
    }
    private static boolean dropContentHelperShown = false;

    /**
     * Adds two empty labels first, then the picture, under a VerticalLayout with 100 pixel gaps,
     * so the picture sits lower on the shelf. If the picture cannot be read, the call stops after
     * the two labels.
     */
    private void addDropContentHelper() {
        jShelfPanel.add(new JLabel());
        jShelfPanel.add(new JLabel());
        BufferedImage myPicture = null;
        try {
            myPicture = ImageIO.read(new File(DROP_CONTENT_HERE_IMAGE_PATH));
        } catch (IOException ex) {
            logger.error("Could not find image: " + DROP_CONTENT_HERE_IMAGE_PATH);
            return;
        }
        JLabel picLabel = new JLabel(new ImageIcon(myPicture));
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setGap(100);
        jShelfPanel.setLayout(verticalLayout);
        jShelfPanel.add(picLabel);
        jShelfPanel.validate();
    }

    /**
     * On macOS, holding Command (meta) counts unless the event is a popup trigger; elsewhere,
     * holding Control counts. && binds tighter than ||, so the two cases stay separate: Control on
     * Windows returns true, while Control on macOS returns false.
     */
    public static boolean isMultiSelectionKeyHeld(MouseEvent me) {
        return MAC_OS && me.isMetaDown() && !me.isPopupTrigger()
                || !MAC_OS && me.isControlDown();
    }
}
