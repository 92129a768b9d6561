/*
 * Builds and starts the desktop application: command-line options and a configuration file are
 * read into one property set, which then drives every later setup step. The constructor runs a
 * fixed sequence in `initialize`, and almost every step is sent to the event dispatch thread with
 * `invokeAndWait`, so steps run one after another and each sees the results of the earlier ones.
 * The main frame is created first and the environment next, by one of several layout modes. After
 * that come splash screen, look-and-feel, frame content, busy cursor, add-ons and exit action, and
 * finally the configured data sources are opened. `setActive` then shows or hides every frame the
 * environment knows.
 */
package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.ApplicationContext;
import com.luciad.internal.lucy.LucyExceptionHandler;
import com.luciad.internal.lucy.gui.ApplicationPaneFactory;
import com.luciad.internal.lucy.gui.InternalFrameApplicationFactory;
import com.luciad.internal.lucy.gui.InternalFrameComponent;
import com.luciad.internal.lucy.gui.InternalFrameMenuSetup;
import com.luciad.internal.lucy.gui.MemoryPanel;
import com.luciad.internal.lucy.gui.TabbedLayoutPanel;
import com.luciad.internal.lucy.gui.TimeLabel;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.properties.FontPropertyReader;
import com.luciad.internal.samples.common.ApplicationIcon;
import com.luciad.internal.samples.lucy.frontend.ExitAction;
import com.luciad.internal.samples.lucy.frontend.ImageResources;
import com.luciad.internal.samples.lucy.frontend.LucyFrontend;
import com.luciad.internal.samples.lucy.statusbar.actions.StatusBarAction;
import com.luciad.lucy.gui.AbstractLucyMain;
import com.luciad.lucy.gui.ExitActions;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.MenuBarConfig;
import com.luciad.lucy.gui.SplashScreen;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.DockingComponent;
import com.luciad.lucy.gui.status.BusyCursorListener;
import com.luciad.lucy.gui.status.StatusMessageListener;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.LucyVetoException;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesFileLoader;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.util.InitializationException;
import com.luciad.util.SharedBufferRegistry;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * <p>
 * The Lucy application's main class.
 * </p>
 */
public class TLcyMain extends AbstractLucyMain {

  /**
   * Static, and replaced by the deprecated trace setters below, so a change made through any
   * instance affects logging for all of them.
   */
  private static Logger sLogger = LoggerFactory.getLogger(TLcyMain.class.getName());


  /**
   * Command-line or configuration key naming the add-on descriptor resource; `loadAddOns` falls
   * back to "addons.xml".
   */
  static final String ADDONS_FILE_KEY = "addons";

  private static final String CONFIG_FILE_KEY = "properties";
  private static final String TRACE_KEY = "trace";
  private static final String HEAVYWEIGHT_POPUPS_KEY = "heavyWeightPopups";
  private static final String UNDO_REDO_LAYOUT_KEY = "docking.undoRedoLayoutChangesSupported";
  private static final String ALLOCATE_FULL_BUFFER_KEY = "allocateFullBuffer";
  private static final String BUFFER_SIZE_KEY = "bufferSize";
  private static final String TIME_LABEL_KEY = "timeLabel";
  private static final String ZULU_TIME_KEY = "zuluTime";
  private static final String FRAME_TITLE_KEY = "frameTitle";
  private static final String LOGO_KEY = "luciadLogo";
  private static final String LOGO_IMAGE_KEY = "luciadLogoImageFileName";
  private static final String MEMORY_PANEL_KEY = "memoryPanel";
  private static final String MODE_KEY = "mode";
  private static final String PREFERRED_MAP_SIDE_KEY = "preferredMapSide";
  private static final String SPLASH_DISPLAYED_KEY = "splashDisplayed";
  private static final String SPLASH_IMAGE_KEY = "splashImageFileName";
  private static final String SPLASH_TEXT_DISPLAYED_KEY = "splashTextDisplayed";
  private static final String SPLASH_TEXT_LOCATION_KEY = "splashRelativeTextLocation";
  private static final String SPLASH_FONT_KEY = "splashFont";
  private static final String SPLASH_FONT_COLOR_KEY = "splashFontColor";
  private static final String SPLASH_PROGRESS_DISPLAYED_KEY = "splashProgressBarDisplayed";
  private static final String SPLASH_PROGRESS_HEIGHT_KEY = "splashProgressBarHeight";
  private static final String SPLASH_PROGRESS_COLOR_KEY = "splashProgressBarColor";
  private static final String ICON_IMAGE_KEY = "iconImageFileName";
  private static final String DATA_DIRECTORY_KEY = "dataDirectory";
  private static final String BUSY_CURSOR_DELAY_KEY = "busyCursorDelay";
  private static final String LOG_FILE_KEY = "logFile";
  private static final String SCROLL_UP_ZOOM_OUT_KEY = "scrollUpZoomOut";
  private static final String SYSTEM_EXIT_ON_CLOSE_KEY = "systemExitOnClose";

  /**
   * Prefix handed both to the frame setup and to the exit action, so both read and write the main
   * frame's settings under the same key namespace.
   */
  private static final String MAIN_FRAME_PREFIX_KEY = "com.luciad.lucy.TLcyMain.mainFrame.";

  /**
   * Layout mode codes produced by `readMode` and tested in `createLucyEnv`, `createMenuBarSetup`
   * and `createCenterComponent`.
   */
  private static final int INTERNAL_FRAME_MODE = 0;
  private static final int FRAME_MODE = 1;
  private static final int TABBED_PANE_MODE = 2;
  private static final int SINGLE_MAP_TABBED_PANE_MODE = 3;
  private static final int DOCKING_MODE = 4;
  /**
   * Holds the same value, 4, as `DOCKING_MODE`, so a mode read as `DOCKING_MODE` matches the
   * comparisons against this constant.
   */
  private static final int DOCKING_MODE_CODE = 4;

  /**
   * Created lazily and shared, so the instance the environment is built on is the same one later
   * placed in the frame's content pane. Only the field matching the active mode is ever filled.
   */
  private InternalFrameComponent internalFrameComponent;
  private DockingComponent dockingComponent;
  private TabbedLayoutPanel tabbedPaneComponent;
  private ApplicationContext lucyEnv;
  /**
   * Assigned once at the start of `initialize`; all later steps, including `loadIconImages`, read
   * it and need it to be set.
   */
  private ALcyProperties properties;

  /**
   * Turns on or off tracing for all demo classes.
   *
   * @param aMode true if tracing is on and false otherwise
   * @deprecated setting logging level should be done through the logging provider
   */
  @Deprecated
  public static void setClassTraceOn(boolean aMode) {
    // Swaps the shared static logger for the one returned by the helper.
    sLogger = com.luciad.internal.util.logging.TraceSupport.setClassTraceOn(sLogger, aMode);
  }

  /**
   * Turns on or off tracing for this demo. When the demo starts, this property is read from a configuration file.
   *
   * @param aMode true if tracing is on and false otherwise
   * @deprecated setting logging level should be done through the logging provider
   */
  @Deprecated
  public void setTraceOn(boolean aMode) {
    // Called during initialization when the "trace" key is present, so a configured value replaces
    // whatever logger was set before.
    sLogger = com.luciad.internal.util.logging.TraceSupport.setTraceOn(sLogger, this, aMode);
  }

  /**
   * Returns true if tracing is on and false otherwise.
   *
   * @return true if tracing is on
   * @deprecated log level checks should be done through the logging provider
   */
  @Deprecated
  public boolean isTraceOn() {
    // Reports the current logger's trace level, which a logging provider may change without going
    // through the setters above.
    return sLogger.isTraceEnabled();
  }


  /**
   * Tracks visibility; it starts false, so the window is only shown once `setActive(true)` is
   * called.
   */
  private boolean active = false;
  JFrame mainFrame;

  /**
   * Set by `loadAddOns` and later passed into the exit action, which is created after add-ons are
   * loaded.
   */
  private AddOnLoader addOnLoader;

  /**
   * <p>
   * Creates a new TLcyMain.
   * </p>
   * <p>
   * Instantiate the application class with the <code>args</code> argument containing strings such as
   * </p>
   * <blockquote>
   * <code>new String[0]</code> or
   * <code>new String[]{"-properties", "myPropertyFile.cfg"}</code><br>
   * that result in the creation of an empty arguments array.
   * </blockquote>
   * <p>
   * Then call setActive(true) to show the Demo on the screen.
   * </p>
   *
   * @param args the command-line arguments.
   */
  public TLcyMain(String[] args) {
    // Only `InitializationException` is caught. The frame created early in `initialize` is
    // disposed to free its native resources, and the exception is then rethrown unchanged. Other
    // runtime exceptions pass through without disposal.
    try {
      initialize(args);
    } catch (InitializationException exception) {
      if (mainFrame != null) {
        mainFrame.dispose();
      }
      throw exception;
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean isActive) {
    // Acts only on a real change, so repeated calls with the same value neither touch the windows
    // nor fire events.
    if (isActive != active) {
      active = isActive;
      setWindowsVisible(active);
      // Since the value just changed, the old value is the negation of the new one, for example
      // false to true when activating.
      firePropertyChange("active", !active, active);
    }
  }

  private void setWindowsVisible(final boolean aVisible) {
    // The environment is read on the calling thread, but the frames are shown or hidden later on
    // the event dispatch thread. `getFrameCount` is read on each loop pass there, so it counts the
    // frames that exist at that moment.
    ILcyLucyEnv lucyEnv = getLucyEnv();
    SwingUtilities.invokeLater(() -> {
      for (int i = 0; i < lucyEnv.getFrameCount(); i++) {
        lucyEnv.getFrame(i).setVisible(aVisible);
      }
    });
  }

  /**
   * Order matters throughout. Properties must exist before icons are read, and the frame before
   * the docking component that is built with it. The mode must be read before the environment is
   * created, and the environment before the splash, preferences and layout steps that use it.
   * `loadAddOns` runs on the calling thread rather than on the event thread. A listener is also
   * registered so that `configureSharedBuffer` runs again when the environment sends it an event.
   */
  private void initialize(String[] args) {
    properties = loadProperties(args);

    List icons = loadIconImages();

    // The last loaded icon becomes the application icon. With an empty icon list, no application
    // icon is set.
    if (!icons.isEmpty()) {
      ApplicationIcon.setIconImage((Image) icons.get(icons.size() - 1));
    }

    // initialize create frame early so that we can always dispose of this frame
    // to release system resources if initialization fails.
    TLcdAWTUtil.invokeAndWait(() -> mainFrame = createMainFrame());

    // Installed before the rest of the setup, so uncaught exceptions from later steps reach the
    // handler if it is the one that gets set.
    TLcdAWTUtil.invokeAndWait(this::installExceptionHandler);

    TLcdAWTUtil.invokeAndWait(() -> com.luciad.util.EnvironmentInitializer.initialize(""));

    TLcdAWTUtil.invokeAndWait(() -> {
      // Tracing is changed only when the key is present at all. An absent key leaves the logger
      // level as it is rather than forcing it off.
      if (getProperties().getString(TRACE_KEY, null) != null) {
        setTraceOn(getProperties().getBoolean(TRACE_KEY, false));
      }


      String logFile = getProperties().getString(LOG_FILE_KEY, null);
      if (logFile != null) {
        sLogger.warn("Log file[" + logFile + "] is configured but its value is ignored. Please refer to the " +
                     "release notes for more information"
            , this);
      }
    });

    TLcdAWTUtil.invokeAndWait(() -> logStartupInfo(args));
    // The mode must be known before `createLucyEnv` and `createMenuBarSetup` run, because both
    // branch on it.
    TLcdAWTUtil.invokeAndWait(() -> mode = readMode());
    TLcdAWTUtil.invokeAndWait(this::applyPopupSettings);
    TLcdAWTUtil.invokeAndWait(this::checkBeansPackage);

    TLcdAWTUtil.invokeAndWait(() -> {
      lucyEnv = createLucyEnv();
      // Sets the menu bar and title on the frame created earlier, once the environment that
      // supplies them exists.
      configureFrame(mainFrame, lucyEnv);
    });

    // show the Splash window when the frame is loaded
    TLcdAWTUtil.invokeAndWait(this::showSplash);

    // install a shared buffer
    lucyEnv.addListener(Identity.listener(aEvent -> configureSharedBuffer()));

    // A data directory is only applied when `resolveDataDirectory` finds one; otherwise the
    // environment keeps its own.
    TLcdAWTUtil.invokeAndWait(() -> applyDataDirectory(lucyEnv));
    TLcdAWTUtil.invokeAndWait(this::applyScrollZoomSetting);
    TLcdAWTUtil.invokeAndWait(() -> {
      try {
        // Moves the environment to state 0 before look-and-feel, layout and add-ons are set up. A
        // veto here is turned into an unchecked exception, because no other transition may be
        // vetoed.
        lucyEnv.setState(0);
      } catch (LucyVetoException e) {
        throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches state is only supported " +
                                   "when switching from STATE_INITIALIZED to STATE_CLOSING. Throwing an " +
                                   "exception on other state transitions will leave Lucy in an undefined state.");
      }
    });


    TLcdAWTUtil.invokeAndWait(this::runAppearanceSetup);
    TLcdAWTUtil.invokeAndWait(this::runSettingsSetup);
    TLcdAWTUtil.invokeAndWait(this::setTooltipDismissDelay);
    TLcdAWTUtil.invokeAndWait(this::configureSharedBuffer);
    // Builds the status bar and the center component. The center uses the same layout component
    // that `createLucyEnv` built the environment on.
    TLcdAWTUtil.invokeAndWait(this::layoutFrameContent);
    TLcdAWTUtil.invokeAndWait(this::installBusyCursor);
    TLcdAWTUtil.invokeAndWait(() -> lucyEnv.setMainFrame(mainFrame));

    // Runs outside the event thread. `addOnLoader` must be set before `installExitAction`, whose
    // deferred task passes it to the exit action.
    loadAddOns();

    TLcdAWTUtil.invokeAndWait(this::installExitAction);

    TLcdAWTUtil.invokeAndWait(() -> {
      // Hands the frame and the settings prefix to the shared frontend setup before the final
      // state change.
      LucyFrontend.setUpFrame(
          mainFrame,
          MAIN_FRAME_PREFIX_KEY,
          lucyEnv
      );

      try {
        // State 1 is entered only after add-ons and the exit action are in place; a veto is turned
        // into an unchecked exception as above.
        lucyEnv.setState(1);
      } catch (LucyVetoException e) {
        throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches state is only supported " +
                                   "when switching from STATE_INITIALIZED to STATE_CLOSING. Throwing an " +
                                   "exception on other state transitions will leave Lucy in an undefined state.");
      }
    });

    // Open the data sources listed in the configuration on the active map
    TLcdAWTUtil.invokeAndWait(() -> {
      // Nothing is opened when the key is missing (the empty default array) or when no map is
      // active.
      String[] sources = getProperties().getStringArray("dataSources", new String[]{});
      ILcyGenericMapComponent map = getLucyEnv().getMapManager().getActiveMapComponent();
      if (map != null && sources.length > 0) {
        // The dialog parent is the map's own window, which differs from the main frame in modes
        // where a map lives in a separate frame. The main frame is the fallback.
        Window sourceSelectionParent = TLcdAWTUtil.findParentWindow(map.getComponent());
        if (sourceSelectionParent == null) {
          sourceSelectionParent = mainFrame;
        }

        final Window finalParent = sourceSelectionParent;
        // Opening runs on a background executor, so a slow source does not block the event thread
        // that is still finishing `initialize`.
        BackgroundExecutors.getExecutor(getLucyEnv()).execute(
            () -> getLucyEnv().getDataSourceHandler().openDataSources(sources, map, null, finalParent)
        );
      }
    });
  }

  private void logStartupInfo(String[] args) {
    // Nothing is collected unless debug logging is on, which keeps system property reads and
    // string building out of normal startup.
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Date: " + new Date());
      sLogger.debug("Java version: " + getSystemProperty("java.version"));
      sLogger.debug(
          "OS arch[" + getSystemProperty("os.arch") +
          "], name[" + getSystemProperty("os.name") +
          "], version[" + getSystemProperty("os.version") + "]"
      );
      sLogger.debug("Locale: " + Locale.getDefault());
      sLogger.debug("Classpath: " + getSystemProperty("java.class.path"));
      // Converts bytes to megabytes by dividing twice by 1024; a 2147483648-byte limit is logged
      // as "2048mb".
      sLogger.debug("Max heap size: " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "mb");
      StringBuilder debugCmd = new StringBuilder();
      for (String arg : args) {
        // Joins the arguments with a trailing space each, so {"-properties", "a.cfg"} is logged as
        // "-properties a.cfg ".
        debugCmd.append(arg).append(' ');
      }
      sLogger.debug("Application command line: " + debugCmd.toString());
    }
  }

  private String getSystemProperty(String aPropertyName) {
    try {
      // A security manager may forbid reading a property. The placeholder text keeps the debug log
      // going instead of failing startup.
      return System.getProperty(aPropertyName);
    } catch (SecurityException e) {
      return "access forbidden";
    }
  }

  private ALcyProperties getProperties() {
    return properties;
  }

  private static ALcyProperties loadProperties(String[] args) {
    ALcyProperties properties = new TLcyStringProperties();
    // Command-line options go in first, so the configuration file name itself can be chosen with
    // "-properties". The file is then loaded into the same property object.
    CommandLineOptions.parse(args, properties);
    loadPropertiesFile(properties.getString(CONFIG_FILE_KEY, "lucy/lucy.cfg"), properties);
    return properties;
  }

  private static void loadPropertiesFile(
      String aConfigFileName, ALcyProperties aProperties) {
    PropertiesFileLoader fileLoader = new PropertiesFileLoader();
    try {
      // A missing file is not fatal: the application continues on the defaults passed to each
      // getter. Any other I/O failure is wrapped in an unchecked exception and aborts
      // initialization.
      fileLoader.load(aConfigFileName, aProperties, false);
    } catch (FileNotFoundException e) {
      // no properties file in class path: use default values
      String msg = "Couldn't find configuration file[" + aConfigFileName + "], using defaults. " +
                   "Please add the required resources to the class path, or specify the file name " +
                   "using the command line option -properties propertiesFileName";
      // The stack trace is attached only at debug level; otherwise just the message is logged.
      if (sLogger.isDebugEnabled()) {
        sLogger.warn(msg, e);
      } else {
        sLogger.warn(msg);
      }
    } catch (IOException exception) {
      throw new RuntimeException(exception);
    }
  }

  private void applyPopupSettings() {
    // Off by default, so Swing's lightweight popups and tooltips stay unless the key is true. When
    // it is true, menus and tooltips use heavyweight windows.
    if (getProperties().getBoolean(HEAVYWEIGHT_POPUPS_KEY, false)) {
      JPopupMenu.setDefaultLightWeightPopupEnabled(false);
      ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    }
  }

  private void checkBeansPackage() {
    //  Ensure the beans library is in place
    try {
      // Loads a class from the required library by name. When the class is absent, the user gets a
      // modal error dialog and the JVM exits with status 1 instead of failing later.
      Class.forName("com.luciad.a.b");
    } catch (ClassNotFoundException exception) {
      sLogger.error("LuciadLightspeed Beans Java package is not available, this package is required to use Lucy");
      JOptionPane.showMessageDialog(null, Language.getString("You have not installed the LuciadLightspeed Beans Java package.\nThis package is required to use Lucy."), Language.getString("Error"), JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }

  private void runAppearanceSetup() {
    LookAndFeelSetup.runAppearanceSetup();
  }

  private void runSettingsSetup() {
    LookAndFeelSetup.runSettingsSetup();
  }

  private void setTooltipDismissDelay() {
    // `ToolTipManager` takes milliseconds, so 30 * 1000 keeps a tooltip visible for 30 seconds.
    ToolTipManager.sharedInstance().setDismissDelay(30 * 1000);
  }

  // install a shared buffer
  private void configureSharedBuffer() {
    String bufferSizeProperty = getProperties().getString(BUFFER_SIZE_KEY, null);
    // A missing key or "auto" (any case) installs nothing and keeps the registry's existing shared
    // buffer. Any other value installs a fixed-size buffer.
    if (bufferSizeProperty == null || "auto".equalsIgnoreCase(bufferSizeProperty)) {
      // use default shared buffer
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using TLcdConcurrentBuffer as shared buffer");
      }
    } else {
      // install custom shared buffer
      int size = getProperties().getInt(BUFFER_SIZE_KEY, 4 * 1024 * 1024);
      boolean full = getProperties().getBoolean(ALLOCATE_FULL_BUFFER_KEY, true);
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using shared buffer size[" + size + "], allocate full buffer[" + full + "]");
      }
      com.luciad.util.FixedSizeBuffer sharedBuffer = new com.luciad.util.FixedSizeBuffer(size);
      sharedBuffer.setAllocateFullBuffer(full);
      // Replaces the process-wide shared buffer. Because this method also runs from the
      // environment listener, each run installs a new buffer with the current settings.
      SharedBufferRegistry.setSharedBuffer(sharedBuffer);
    }
  }

  /**
   * Resolution order is the configured key, then "<user.dir>/Data" if that directory exists, then
   * the working directory itself. For example, with user.dir "/home/u" and no key, "/home/u/Data"
   * is used when present, otherwise "/home/u". The result is null if neither is a directory.
   */
  private String resolveDataDirectory() {
    String dataDirectory;
    dataDirectory = getProperties().getString(DATA_DIRECTORY_KEY, null);
    if (dataDirectory == null) {
      File file = new File(System.getProperty("user.dir") + "/Data");
      if (file.isDirectory()) {
        dataDirectory = file.getAbsolutePath();
      }
    }
    if (dataDirectory == null) {
      File file = new File(System.getProperty("user.dir"));
      if (file.isDirectory()) {
        dataDirectory = file.getAbsolutePath();
      }
    }
    return dataDirectory;
  }

  // use left/right layout or use docking component
  private int getMode() {
    return mode;
  }

  private int mode;

  private int readMode() {
    // Names are matched without regard to case, so "frame_mode" yields `FRAME_MODE` (1). A missing
    // key means docking mode. An unrecognised name leaves the initial `TABBED_PANE_MODE`.
    String modeProperty = getProperties().getString(MODE_KEY, "DOCKING_MODE");
    int result = TABBED_PANE_MODE;
    if ("SINGLE_MAP_TABBED_PANE_MODE".equalsIgnoreCase(modeProperty)) {
      result = SINGLE_MAP_TABBED_PANE_MODE;
    } else if ("TABBED_PANE_MODE".equalsIgnoreCase(modeProperty)) {
      result = TABBED_PANE_MODE;
    } else if ("INTERNAL_FRAME_MODE".equalsIgnoreCase(modeProperty)) {
      result = INTERNAL_FRAME_MODE;
    } else if ("FRAME_MODE".equalsIgnoreCase(modeProperty)) {
      result = FRAME_MODE;
    } else if ("DOCKING_MODE".equalsIgnoreCase(modeProperty)) {
      result = DOCKING_MODE;
    }
    return result;
  }

  private InternalFrameComponent createInternalFrameComponent() {
    return new InternalFrameComponent();
  }

  /**
   * Returns an interface that secifies general Lucy methods
   *
   * @return an interface that secifies general Lucy methods
   */
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Builds the environment on the layout component of the current mode and wires that component
   * back to the environment. Tabbed and docking components are created here if still null. In
   * internal frame mode, `createMenuBarSetup`, called first, has already created the internal
   * frame component.
   */
  ApplicationContext createLucyEnv() {
    ApplicationContext env;
    int mode = getMode();
    MenuBarConfig menuBarSetup = createMenuBarSetup();
    if (mode == SINGLE_MAP_TABBED_PANE_MODE || mode == TABBED_PANE_MODE) {
      if (tabbedPaneComponent == null) {
        // The panel is created with a null environment because none exists yet. `setLucyEnv`
        // supplies it once the builder returns.
        tabbedPaneComponent = new TabbedLayoutPanel(null, isPreferredMapSideRight());
      }
      Container rootContainer = tabbedPaneComponent.getTopPanel();
      Container leftContainer = null;
      Container rightContainer = null;
      Container bottomContainer = null;
      // Only the root container is given; the left, right and bottom slots are null. The tab panes
      // are given in the same main, left, right, bottom order.
      Container containers[] = new Container[]{rootContainer, leftContainer, rightContainer, bottomContainer};
      JTabbedPane mainTabs = tabbedPaneComponent.getMainTabs();
      JTabbedPane leftTabs = tabbedPaneComponent.getLeftTabs();
      JTabbedPane rightTabs = tabbedPaneComponent.getRightTabs();
      JTabbedPane bottomTabs = tabbedPaneComponent.getBottomTabs();
      JTabbedPane tabbedPanes[] = new JTabbedPane[]{mainTabs, leftTabs, rightTabs, bottomTabs};

      LucyEnvBuilder envBuilder = new LucyEnvBuilder();
      env = (ApplicationContext) envBuilder.createEnv(
          containers,
          tabbedPanes,
          menuBarSetup,
          true
      );
      tabbedPaneComponent.setLucyEnv(env);
      // Registers a workspace codec delegate built on the tabbed panel, so tab state goes through
      // the workspace manager.
      env.getWorkspaceManager().addWorkspaceCodecDelegate((ALcyWorkspaceCodecDelegate) new TabChangeHandler(env.getWorkspaceManager(), tabbedPaneComponent));
    } else if (mode == FRAME_MODE) {

      LucyEnvFactory factory = new LucyEnvFactory();
      ApplicationPaneFactory taskSetup = new ApplicationPaneFactory();
      env = (ApplicationContext) factory.create(
          taskSetup,
          menuBarSetup,
          true
      );

      // The pane factory gets its environment only after `create` returns, since it is itself an
      // argument to `create`.
      taskSetup.setApplication(env);

    } else if (mode == INTERNAL_FRAME_MODE) {
      LucyEnvFactory factory = new LucyEnvFactory();
      if (internalFrameComponent == null) {
        internalFrameComponent = createInternalFrameComponent();
      }
      InternalFrameApplicationFactory taskSetup = new InternalFrameApplicationFactory(internalFrameComponent);
      env = (ApplicationContext) factory.create(taskSetup, menuBarSetup, true);

      taskSetup.setApplication(env);
    } else if (mode == DOCKING_MODE_CODE) {
      LucyEnvFactory factory = new LucyEnvFactory();
      if (dockingComponent == null) {
        dockingComponent = createDockingComponent();
      }
      // `createDockingComponent` needs `mainFrame`, which is why the frame is created before the
      // environment.
      env = (ApplicationContext) factory.create(dockingComponent, menuBarSetup, true);

      dockingComponent.setLucyEnv(env);
    } else {
      throw new IllegalArgumentException("Invalid Mode [" + getMode() + "]");
    }
    // The help manager exists only once the environment does, so the menu bar setup receives it
    // afterwards.
    menuBarSetup.setHelpManager(env.getHelpManager());
    LucyFrontend.setUpLucyEnv(env);
    return env;
  }

  private boolean isPreferredMapSideRight() {
    // The comparison is exact and case-sensitive. A missing key means right, but "Right" or "left"
    // both give false, which places the map on the left.
    return "right".equals(getProperties().getString(PREFERRED_MAP_SIDE_KEY, "right"));
  }

  private DockingComponent createDockingComponent() {
    boolean heavyWeightPopups = getProperties().getBoolean(HEAVYWEIGHT_POPUPS_KEY, false);
    boolean undoRedo = getProperties().getBoolean(UNDO_REDO_LAYOUT_KEY, false);
    // Reads the same heavyweight-popup flag as `applyPopupSettings`, plus whether docking layout
    // changes can be undone.
    return new DockingComponent(mainFrame, heavyWeightPopups, isPreferredMapSideRight(), undoRedo);
  }

  private void applyDataDirectory(ApplicationContext aApplicationContext) {
    String dataDirectory = resolveDataDirectory();
    if (dataDirectory != null) {
      // The directory is stored both as a user preference and on the environment itself.
      aApplicationContext.getPreferencesManager().getUserPreferences().putString("com.luciad.lucy.dataDirectory", dataDirectory);
      aApplicationContext.setDataDirectory(dataDirectory);
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Setting ILcyLucyEnv data directory[" + dataDirectory + "]...");
      }
    }
  }

  private void applyScrollZoomSetting() {
    //Which direction should we scroll while doing a zoom?
    boolean upZoomOut = getProperties().getBoolean(SCROLL_UP_ZOOM_OUT_KEY, true);
    // Stored as a user preference rather than applied directly. Scrolling up zooms out by default.
    getLucyEnv().getPreferencesManager().getUserPreferences().putBoolean(
        "com.luciad.lucy.lookandfeel.scrollUpZoomOut",
        upZoomOut
    );
  }

  private MenuBarConfig createMenuBarSetup() {
    // Debug only: logs the configured group priorities joined by ", ", so {"File", "Edit"} is
    // logged as "File, Edit". With none configured the list is empty.
    if (sLogger.isDebugEnabled()) {
      String key = "TLcyMain.menuBar.groupPriorities";
      String[] priorities = getProperties().getStringArray(key, null);
      StringBuilder pb = new StringBuilder();
      if (priorities != null) {
        for (int i = 0; i < priorities.length; i++) {
          pb.append(priorities[i]);
          if (i < priorities.length - 1) {
            pb.append(", ");
          }
        }
      }
      sLogger.debug("Found menubar group priorities: " + pb.toString());
    }
    MenuBarConfig menuBarSetup = new MenuBarConfig();
    // The menu bar sees only the keys under "TLcyMain.menuBar.".
    menuBarSetup.setProperties(getProperties().subset("TLcyMain.menuBar."));
    // In internal frame mode the shared internal frame component is created here, if needed, and
    // handed to a menu setup helper together with the menu bar config.
    if (getMode() == INTERNAL_FRAME_MODE) {
      if (internalFrameComponent == null) {
        internalFrameComponent = createInternalFrameComponent();
      }
      new InternalFrameMenuSetup(internalFrameComponent, menuBarSetup);
    }
    return menuBarSetup;
  }

  private JFrame createMainFrame() {
    // Create the frame object
    JFrame mainFrame = new JFrame();
    // The frame does not close itself; a close request only reaches the window listener added
    // below.
    mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    // The icon list is loaded again here rather than reused from `initialize`; an empty list
    // leaves the platform default.
    List list = loadIconImages();
    if (!list.isEmpty()) {
      mainFrame.setIconImages(list);
    }
    mainFrame.addWindowListener(new CloseWindowAdapter(this));
    return mainFrame;
  }

  private List<Image> loadIconImages() {
    // Reads the `properties` field directly, so it fails if called before `loadProperties` has
    // returned. The default is a single 32-pixel icon resource.
    return ImageResources.convertToImages(
        properties.getStringArray(ICON_IMAGE_KEY, new String[]{"images/luciad_lucy_icon32.png"})
    );
  }

  private void configureFrame(JFrame aMainFrame, ILcyLucyEnv aLucyEnv) {
    Preconditions.checkNotNull(aMainFrame, "The main Lucy frame should already have been created");

    Component menuBarComponent = aLucyEnv.getMainMenuBar().getComponent();
    // Only a `JMenuBar` can be installed on a `JFrame`; any other menu bar component is not
    // attached.
    if (menuBarComponent instanceof JMenuBar) {
      aMainFrame.setJMenuBar((JMenuBar) menuBarComponent);
    }

    // Set the apptitle
    String appTitle = Language.getString(properties.getString(FRAME_TITLE_KEY, "Lucy - Powered by Luciad - [ {0} ]"));
    MessageFormat format = new MessageFormat(appTitle);
    String title = aLucyEnv.getWorkspaceManager().getWorkspaceName();
    if (title == null) {
      title = "";
    }
    aMainFrame.setTitle(format.format(new Object[]{title}));

    // Update the title when the workspace changes
    aLucyEnv.getWorkspaceManager().addPropertyChangeListener(new TitleUpdateListener(this, format));
  }

  /**
   * Builds the exit action from the current environment, add-on loader and frame. It must run
   * after `loadAddOns`, or it receives a null loader.
   */
  final ILcdAction createMainFrameAction() {

    ILcdAction action = new ExitAction(
        lucyEnv, addOnLoader, mainFrame, MAIN_FRAME_PREFIX_KEY);

    return action;
  }

  private void installExitAction() {
    // Deferred with `invokeLater` even though it is already on the event thread, so the action is
    // created after the current setup task returns.
    EventQueue.invokeLater(() -> {
      ILcdAction defaultAction = createMainFrameAction();
      defaultAction.putValue("LuciadMapActionID", "TLcyMain.exitAction");
      // The action ID set above identifies it under the action bar manager; the exit configuration
      // is read from the full property set.
      ExitActions.install(defaultAction, null, lucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
    });
  }

  private Component createCenterComponent() {
    int mode = getMode();
    // Returns the instance that `createLucyEnv` already created for this mode. The constructor
    // calls here run only if the field is still null.
    if (mode == SINGLE_MAP_TABBED_PANE_MODE || mode == TABBED_PANE_MODE) {
      if (tabbedPaneComponent == null) {
        tabbedPaneComponent = new TabbedLayoutPanel(lucyEnv, isPreferredMapSideRight());
      }
      return tabbedPaneComponent;
    } else if (mode == INTERNAL_FRAME_MODE) {
      if (internalFrameComponent == null) {
        internalFrameComponent = createInternalFrameComponent();
      }
      return internalFrameComponent;
    } else if (mode == DOCKING_MODE_CODE) {
      if (dockingComponent == null) {
        dockingComponent = createDockingComponent();
      }

      return dockingComponent.getComponent();
    } else {
      // In frame mode the maps live in separate frames, so the main frame has no center component.
      return null;
    }
  }

  private Component createNorthComponent() {
    // The north, east and west regions are left empty; `layoutFrameContent` skips null components.
    return null;
  }

  private Component createEastComponent() {
    return null;
  }

  private Component createWestComponent() {
    return null;
  }

  private Component createStatusComponent() {
    StatusMessageListener messageComponent = new StatusMessageListener(lucyEnv);
    // The component shows status messages because it is registered as a status listener on the
    // environment.
    lucyEnv.addStatusListener(messageComponent);
    return messageComponent;
  }

  private void installBusyCursor() {
    Preconditions.checkNotNull(mainFrame, "The main Lucy frame should already have been created");
    // Install a busy cursor
    Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    // A delay of 0 is the default when the key is missing.
    int delay = getProperties().getInt(BUSY_CURSOR_DELAY_KEY, 0);
    BusyCursorListener cursorListener = new BusyCursorListener(mainFrame, busyCursor, delay);
    // The cursor listener is also given to the default exception handler, but only when that
    // handler is a `LucyExceptionHandler`. It may not be, if another handler was set before
    // `installExceptionHandler` ran.
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    if (handler instanceof LucyExceptionHandler) {
      ((LucyExceptionHandler) handler).setBusyCursorListener(cursorListener);
    }
    lucyEnv.addStatusListener(cursorListener);
  }

  private Component createStatusBar() {
    // An empty filler with no sizes is placed first in the status group and also passed to the
    // toolbar subclass.
    Box.Filler filler = new Box.Filler(null, null, null);

    JToolBar toolBar = new ChangesToolBar(this, filler);
    toolBar.setFloatable(false);

    ToolBarHost toolBarSetup = new ToolBarHost(toolBar);
    // The status bar reads only the keys under "TLcyMain.mainStatusBar.".
    toolBarSetup.setProperties(getProperties().subset("TLcyMain.mainStatusBar."));
    com.luciad.lucy.gui.ToolBarBuilder.forActionBarManager(lucyEnv.getUserInterfaceManager().getActionBarManager())
                  .withName("mainStatusBar")
                  .withToolBar(toolBarSetup)
                  .build().install();

    // The filler, message component, glue and status action share one group. The time label,
    // memory panel and logo each get their own group, and disabled ones are skipped because their
    // factories return null.
    TLcyGroupDescriptor statusGroup = new TLcyGroupDescriptor("statusGroup");
    addStatusComponent(toolBarSetup, filler, statusGroup);
    addStatusComponent(toolBarSetup, createStatusComponent(), statusGroup);
    // create a glue component that sucks up a lot of horizontal space
    addStatusComponent(toolBarSetup, Box.createHorizontalGlue(), statusGroup);
    toolBarSetup.insertAction(new StatusBarAction(lucyEnv), statusGroup);

    TLcyGroupDescriptor timeLabelGroup = new TLcyGroupDescriptor("timeLabelGroup");
    addStatusComponent(
        toolBarSetup,
        createTimeLabel(),
        timeLabelGroup
    );
    TLcyGroupDescriptor memoryLabelGroup = new TLcyGroupDescriptor("memoryUsageGroup");
    addStatusComponent(
        toolBarSetup,
        createMemoryPanel(),
        memoryLabelGroup
    );
    TLcyGroupDescriptor logoGroup = new TLcyGroupDescriptor("logoGroup");
    addStatusComponent(
        toolBarSetup,
        createLogoLabel(),
        logoGroup
    );
    // Returns null when nothing ended up in the toolbar, so the frame gets no south component.
    if (toolBar.getComponentCount() > 0) {
      return toolBarSetup.getComponent();
    } else {
      return null;
    }
  }

  private void addStatusComponent(ToolBarHost aToolBarSetup, Component aComponent, TLcyGroupDescriptor aGroup) {
    if (aComponent != null) {
      aToolBarSetup.insertComponent(aComponent, aGroup);
    }
  }

  private Component createMemoryPanel() {
    Component memoryPanel = null;
    if (getProperties().getBoolean(MEMORY_PANEL_KEY, true)) {
      // measure memory usage via MemoryPanel
      MemoryPanel panel = new MemoryPanel();
      // Registers a listener on the environment that stops the panel's measuring.
      lucyEnv.addListener(Identity.listener(aEvent -> panel.stop()));
      memoryPanel = panel;
    }
    return memoryPanel;
  }

  private Component createTimeLabel() {
    Component timeLabel = null;
    if (getProperties().getBoolean(TIME_LABEL_KEY, true)) {
      TimeLabel tmpTimeLabel = new TimeLabel();
      // UTC (Zulu) formatting is on by default; turning it off keeps the label's own format.
      if (getProperties().getBoolean(ZULU_TIME_KEY, true)) {
        tmpTimeLabel.setFormat(TimeLabel.ZULU_FORMAT);
      }
      tmpTimeLabel.setHorizontalAlignment(JLabel.CENTER);
      // Fixed styling: bold 16-point Dialog font in RGB (40, 0, 120).
      tmpTimeLabel.setFont(new Font("Dialog", Font.BOLD, 16));
      tmpTimeLabel.setForeground(new Color(40, 0, 120));
      timeLabel = tmpTimeLabel;
    }
    return timeLabel;
  }

  private Component createLogoLabel() {
    Component logoLabel = null;
    if (getProperties().getBoolean(LOGO_KEY, true)) {
      JLabel tmpIconLabel = null;
      String imageName = getProperties().getString(LOGO_IMAGE_KEY,
                                                   "images/logo_extra_small.png");
      // The logo image name can be overridden by configuration.
      Icon icon = new TLcdSWIcon(new TLcdImageIcon(imageName));
      tmpIconLabel = new JLabel(icon);
      // The empty border pads the logo by 1 pixel top and bottom and 5 pixels left and right.
      tmpIconLabel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
      logoLabel = tmpIconLabel;
    }
    return logoLabel;
  }

  private void layoutFrameContent() {
    Preconditions.checkNotNull(mainFrame, "The main Lucy frame should already have been created");
    // layout frame content
    Container frameContentPane = mainFrame.getContentPane();
    Component northComponent = createNorthComponent();
    Component southComponent = createStatusBar();
    Component centerComponent = createCenterComponent();
    Component eastComponent = createEastComponent();
    Component westComponent = createWestComponent();
    // A `BorderLayout` is set on the content pane, and each non-null region component is added to
    // its region.
    frameContentPane.setLayout(new BorderLayout());
    if (northComponent != null) {
      frameContentPane.add(northComponent, BorderLayout.NORTH);
    }
    if (southComponent != null) {
      frameContentPane.add(southComponent, BorderLayout.SOUTH);
    }
    if (centerComponent != null) {
      frameContentPane.add(centerComponent, BorderLayout.CENTER);
    }
    if (eastComponent != null) {
      frameContentPane.add(eastComponent, BorderLayout.EAST);
    }
    if (westComponent != null) {
      frameContentPane.add(westComponent, BorderLayout.WEST);
    }
  }

  private void showSplash() {
    // create splash window
    if (getProperties().getBoolean(SPLASH_DISPLAYED_KEY, true)) {
      // Every splash setting has a default, so an empty configuration still shows the splash with
      // white text and no progress bar.
      String imageName = getProperties().getString(SPLASH_IMAGE_KEY, "lucy/splash_screen.png");
      boolean displayText = getProperties().getBoolean(SPLASH_TEXT_DISPLAYED_KEY, true);
      Font font = FontPropertyReader.readFont(
          getProperties(),
          SPLASH_FONT_KEY,
          new Font("Dialog", Font.PLAIN, 11)
      );
      // The default offset (2, -2) is passed to the splash screen as the text location.
      Point splashTextLocation = readPointProperty(SPLASH_TEXT_LOCATION_KEY, new Point(2, -2));
      Color fontColor = getProperties().getColor(SPLASH_FONT_COLOR_KEY, Color.white);

      boolean displayProgressBar = getProperties().getBoolean(SPLASH_PROGRESS_DISPLAYED_KEY, false);
      int progressBarHeight = getProperties().getInt(SPLASH_PROGRESS_HEIGHT_KEY, 2);
      Color progressBarColor = getProperties().getColor(SPLASH_PROGRESS_COLOR_KEY, Color.white);

      // Passes the environment so the splash screen can work with it.
      SplashScreen.show(
          lucyEnv,
          imageName, displayText, splashTextLocation, font,
          fontColor, displayProgressBar, progressBarHeight, progressBarColor);
    }
  }

  // reads a point property, falling back to the given default point
  private Point readPointProperty(String propertyName, Point defaultPoint) {
    // The property is read as a list of integers and used only when it has exactly two entries.
    // For example, "10 20" gives (10, 20), while a three-value list falls back to the default.
    int[] x_y = getProperties().getIntArray(propertyName, defaultPoint == null ? null : new int[]{defaultPoint.x, defaultPoint.y});
    if ((x_y != null) && (x_y.length == 2)) {
      return new Point(x_y[0], x_y[1]);
    } else {
      return defaultPoint;
    }
  }


  private void loadAddOns() {
    String classpathFileName = getProperties().getString(ADDONS_FILE_KEY, "addons.xml");
    // load the addons
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("loading addons from [" + classpathFileName + "] ...");
    }
    // The loader is kept in a field because the exit action created later needs it.
    addOnLoader = new AddOnLoader(lucyEnv, classpathFileName);
    addOnLoader.loadAddOns();
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("loading addons from [" + classpathFileName + "] DONE");
    }
  }

  /**
   * Installs a Lucy default uncaught exception handler when no default handler is set yet.
   */
  private void installExceptionHandler() {
    // An existing default handler is never replaced. If a security manager denies setting one,
    // startup continues without it.
    try {
      if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        Thread.setDefaultUncaughtExceptionHandler(new LucyExceptionHandler());
      }
    } catch (SecurityException e) {
      // Do nothing.
    }
  }

  /**
   * Entry point of Lucy.
   *
   * @param aArgs the command line arguments
   */
  public static void main(String[] aArgs) {
    // Runs the whole initialization in the constructor and then shows the frames.
    new TLcyMain(aArgs).setActive(true);
  }

  /**
   * Entry point of Lucy.
   *
   * @param aArgs  the command line arguments
   * @param append Extra arguments that will be appended to the command line arguments
   */
  public static void main(String[] aArgs, String... append) {
    // Appends the extra arguments after the given ones. For example, {"-a"} plus {"-b", "c"}
    // becomes {"-a", "-b", "c"}, which is then passed to the single-array entry point.
    String[] args = new String[aArgs.length + append.length];
    System.arraycopy(aArgs, 0, args, 0, aArgs.length);
    System.arraycopy(append, 0, args, aArgs.length, append.length);
    main(args);
  }
}
