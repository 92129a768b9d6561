/*
 * Starts the desktop application. The constructor merges command-line and properties-file
 * settings, then builds the main JFrame, the LucyEnvImpl environment and the window layout in a
 * fixed series of steps, each run through TLcdAWTUtil.invokeAndWait. It then loads add-ons and
 * hands any configured data sources to a background executor. A "mode" property picks how
 * application panes are hosted, and the factory for that mode is cached in a field so that
 * createMenuBar, createLucyEnv and createCenterPanel share one instance. Properties, mainFrame and
 * lucyEnv are filled in early and read by almost every later step, so the step order matters;
 * setActive afterwards shows or hides the registered top-level components.
 */
package com.luciad.lucy;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.gui.DesktopWindowMenuManager;
import com.luciad.internal.lucy.gui.FrameDesktopPane;
import com.luciad.internal.lucy.gui.FramedApplicationPaneFactory;
import com.luciad.internal.lucy.gui.InternalFrameApplicationFactory;
import com.luciad.internal.lucy.gui.MemoryUsageLabel;
import com.luciad.internal.lucy.gui.SplitTabLayoutPanel;
import com.luciad.internal.lucy.gui.TimeLabel;
import com.luciad.internal.lucy.util.BackgroundExecutors;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.PlatformCheck;
import com.luciad.internal.samples.lucy.frontend.CloseAction;
import com.luciad.internal.samples.lucy.frontend.FrontendSetup;
import com.luciad.internal.samples.lucy.frontend.IconLoader;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyDockableApplicationPaneFactory;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyMenuBar;
import com.luciad.lucy.gui.TLcySplashScreenMediator;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.status.TLcyInterruptTaskAction;
import com.luciad.lucy.gui.status.TLcyStatusMessageBar;
import com.luciad.lucy.gui.status.TLcyUserInteractionBlocker;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.util.TLcdBuffer;
import com.luciad.util.TLcdCopyright;
import com.luciad.util.TLcdLicenseError;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class TLcyMain extends ALcyActiveSettable {

  /**
   * Not final because the deprecated trace setters replace it with a filtering wrapper; every log
   * call in this class goes through whichever logger is current.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyMain.class.getName());

  /**
   * Keys into the properties built by createProperties. Most are read with a default, so an absent
   * key never fails; the trace, log file and buffer size keys are read with a null default to tell
   * "unset" apart from a real value.
   */
  static final String ADDONS_KEY = "addons";
  private static final String PROPERTIES_KEY = "properties";
  private static final String TRACE_KEY = "trace";
  private static final String HEAVY_WEIGHT_POPUPS_KEY = "heavyWeightPopups";
  private static final String UNDO_REDO_LAYOUT_CHANGES_KEY = "docking.undoRedoLayoutChangesSupported";
  private static final String ALLOCATE_FULL_BUFFER_KEY = "allocateFullBuffer";
  private static final String BUFFER_SIZE_KEY = "bufferSize";
  private static final String TIME_LABEL_KEY = "timeLabel";
  private static final String ZULU_TIME_KEY = "zuluTime";
  private static final String FRAME_TITLE_KEY = "frameTitle";
  private static final String LUCIAD_LOGO_KEY = "luciadLogo";
  private static final String LUCIAD_LOGO_IMAGE_FILE_NAME_KEY = "luciadLogoImageFileName";
  private static final String MEMORY_PANEL_KEY = "memoryPanel";
  private static final String MODE_KEY = "mode";
  private static final String PREFERRED_MAP_SIDE_KEY = "preferredMapSide";
  private static final String SPLASH_DISPLAYED_KEY = "splashDisplayed";
  private static final String SPLASH_IMAGE_FILE_NAME_KEY = "splashImageFileName";
  private static final String SPLASH_TEXT_DISPLAYED_KEY = "splashTextDisplayed";
  private static final String SPLASH_RELATIVE_TEXT_LOCATION_KEY = "splashRelativeTextLocation";
  private static final String SPLASH_FONT_KEY = "splashFont";
  private static final String SPLASH_FONT_COLOR_KEY = "splashFontColor";
  private static final String SPLASH_PROGRESS_BAR_DISPLAYED_KEY = "splashProgressBarDisplayed";
  private static final String SPLASH_PROGRESS_BAR_HEIGHT_KEY = "splashProgressBarHeight";
  private static final String SPLASH_PROGRESS_BAR_COLOR_KEY = "splashProgressBarColor";
  private static final String ICON_IMAGE_FILE_NAME_KEY = "iconImageFileName";
  private static final String DATA_DIRECTORY_KEY = "dataDirectory";
  private static final String BUSY_CURSOR_DELAY_KEY = "busyCursorDelay";
  private static final String LOG_FILE_KEY = "logFile";
  private static final String SCROLL_UP_ZOOM_OUT_KEY = "scrollUpZoomOut";
  private static final String SYSTEM_EXIT_ON_CLOSE_KEY = "systemExitOnClose";
  /**
   * Prefix shared by FrontendSetup.configureFrame and CloseAction, so both address the same
   * main-frame settings; keep the two in step.
   */
  private static final String MAIN_FRAME_PREFIX_KEY = "com.luciad.lucy.TLcyMain.mainFrame.";

  /**
   * Values produced by readModeFromProperties; SINGLE_MAP_TABBED_PANE and TABBED_PANE take the
   * same branches in createLucyEnv and createCenterPanel.
   */
  private static final int MODE_INTERNAL_FRAME = 0;
  private static final int MODE_FRAME = 1;
  private static final int MODE_TABBED_PANE = 2;
  private static final int MODE_SINGLE_MAP_TABBED_PANE = 3;
  private static final int MODE_DOCKING = 4;
  /**
   * Alias with the same value, so a comparison against either one matches the docking branches.
   */
  private static final int MODE_DOCKING_PANE = MODE_DOCKING;

  /**
   * Written once during initialize, before createLucyEnv, and read through getMode from then on.
   */
  private int mode;
  /**
   * Created lazily and shared by createMenuBar, createLucyEnv and createCenterPanel in
   * internal-frame mode, so the window menu, the environment and the visible desktop all refer to
   * one pane.
   */
  private FrameDesktopPane internalFrameAppFactory;
  /**
   * Created by createLucyEnv in docking mode, which needs mainFrame to exist, and reused by
   * createCenterPanel for the frame's center.
   */
  private TLcyDockableApplicationPaneFactory dockingFactory;
  /**
   * In the tabbed modes, createLucyEnv creates this with no environment and binds it afterwards
   * via setLucyEnv; createCenterPanel then finds it non-null and reuses it.
   */
  private SplitTabLayoutPanel tabbedPaneContainers;
  private LucyEnvImpl lucyEnv;
  private ALcyProperties properties; // Only accessed on EDT

  /**
   * Whether to show trace messages.
   *
   * @param aClassTraceOn true to trace
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the class-wide logger, so the change affects every instance, not only one.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Whether to show trace messages.
   *
   * @param aTraceOn true to trace
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although this is an instance method, it replaces the static logger shared by all instances;
    // initialize calls it only when the "trace" property is present.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether to show trace messages.
   *
   * @return true if traces are shown
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Starts false so that the first setActive(true) from main passes the change check and shows the
   * windows.
   */
  private boolean active = false;
  /**
   * Assigned in the second setup step; the close action, the interaction blocker, the dockable
   * factory and the layout all depend on it being non-null.
   */
  private JFrame mainFrame; // main lucy frame
  /**
   * Set only when loadAddOns runs. The close action reads it when it is created, which happens
   * lazily on the first window close or in the task posted by registerExitAction.
   */
  private TLcyXMLAddOnLoader addOnLoader; // passed to the close action

  /**
   * Checks the platform and graphics configuration before any setup, then runs initialize; only
   * TLcdLicenseError gets the cleanup below, and any other exception propagates as is.
   */
  public TLcyMain(final String[] args) {
    // Platform checks before any setup
    PlatformCheck.checkPlatform();

    PlatformCheck.checkGraphicsConfiguration();

    // All setup code is in initialize(String[] args), which runs its steps on the EDT.
    try {
      initialize(args);
    } catch (TLcdLicenseError license_error) {
      // Dispose a partially initialized main frame.
      if (mainFrame != null) {
        // A license error can arise after createMainFrame has run, so the half-built frame is
        // disposed before the error is rethrown unchanged.
        mainFrame.dispose();
      }
      throw license_error;
    }
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aActive) {
    // Acts only on a real change, so repeated calls with the same value fire no event and touch no
    // windows; the old value in the event is simply the negation of the new one.
    if (aActive != active) {
      active = aActive;

      setTopLevelComponentsVisible(aActive);
      firePropertyChange("active", !aActive, aActive);
    }
  }

  private void setTopLevelComponentsVisible(final boolean aVisible) {
    // Posts the work to the event thread rather than running it inline, so setActive returns
    // before any component changes visibility.
    final ILcyLucyEnv lucy_env = getLucyEnv();

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The count is re-read on each iteration, so components registered before the task runs
        // are included.
        for (int index = 0; index < lucy_env.getTopLevelComponentCount(); index++) {
          Component comp = lucy_env.getTopLevelComponent(index);
          comp.setVisible(aVisible);
        }
      }
    });
  }

  /**
   * Sets up the properties, the main frame, the <code>ILcyLucyEnv</code> and the add-ons.
   *
   * @param args an array of arguments passed into the <code>main</code> function
   */
  private void initialize(final String[] args) {

    // Read all properties
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Must run first, because every later step reads getProperties(); as the field declaration
        // notes, it is only accessed on the event thread.
        properties = createProperties(args);
      }
    });

    // Create Frame
    // This is done before the rest of the GUI setup because we need the component (=> Frame) when creating
    // the blocker.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // The frame is also needed by createDockableFactory inside createLucyEnv and by
        // configureMainFrame, so it must exist before those steps.
        mainFrame = createMainFrame();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Installed before installUserInteractionBlocker so that, when no other default handler
        // existed, the blocker can be attached to this one later.
        installExceptionHandler();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        TLcdCopyright.setCopyright(""); // clear the copyright
      }
    });

    // Read general properties
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Set the trace messages
        if (getProperties().getString(TRACE_KEY, null) != null) {
          // The trace setting changes only when the key is present; an absent key leaves the
          // logger as it was.
          boolean trace = getProperties().getBoolean(TRACE_KEY, false);
          setTraceOn(trace);
        }

        String logFile = getProperties().getString(LOG_FILE_KEY, null);
        if (logFile != null) {
          // The log file setting is not applied; it only produces this warning.
          sLogger.warn("Log file[" + logFile +
                       "] is configured but its value is ignored. Please refer to the release notes for more information", TLcyMain.this);
        }

      }
    });

    // Log startup diagnostics
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        logStartupDiagnostics(args);
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Must come before createLucyEnv, createMenuBar and createCenterPanel, which all branch on
        // the mode.
        mode = readModeFromProperties();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Applied before any pane or menu is built, because Swing uses these defaults for popups
        // and tooltips created afterwards.
        configureHeavyWeightPopups();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // When the required beans classes are missing, the process exits here, before any
        // environment is created.
        checkBeansPresent();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Creates the environment for the chosen mode, then attaches its menu bar and
        // workspace-driven title to the frame created earlier.
        lucyEnv = createLucyEnv();
        configureMainFrame(mainFrame, lucyEnv);
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Needs lucyEnv, so it can only run after createLucyEnv; it is skipped when
        // splashDisplayed is false.
        showSplash();
      }
    });

    // Configure the shared buffer again when Lucy is closed
    lucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenClosed(lucy -> configureSharedBuffer()));
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Needs the preferences manager of the new environment; nothing is stored when no data
        // directory could be determined.
        applyDataDirectory(lucyEnv);
      }
    });

    // Apply User preferences
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Writes into the new environment's current user preferences, so it also has to follow
        // createLucyEnv.
        applyScrollUpZoomOut();
      }
    });

    // Switch the LucyEnv state before the rest of the setup; the main frame is made visible later.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        try {
          // First of two explicit state switches. The message below states that a veto is
          // supported only when switching from STATE_INITIALIZED to STATE_CLOSING, so a veto here
          // becomes an unchecked exception that aborts startup.
          lucyEnv.setLucyEnvState(0);
        } catch (TLcyVetoException veto) {
          throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches state is only supported when switching from STATE_INITIALIZED to STATE_CLOSING. Throwing an exception on other state transitions will leave Lucy in an undefined state.");
        }
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Look and feel and styles are set before layoutMainFrame builds the status bar and center
        // components, so those components pick them up when created.
        initializeLookAndFeel();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        initializeStyles();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        setTooltipDismissDelay();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Applies the buffer settings now; the listener registered just above applies them again
        // when the environment closes.
        configureSharedBuffer();
      }
    });

    // Create and configure Main frame contents
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Needs lucyEnv and the mode-specific factory from createLucyEnv, because
        // createCenterPanel reuses that factory instead of building a second one.
        layoutMainFrame();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Requires both mainFrame and lucyEnv; it also links the blocker to the default uncaught
        // exception handler installed earlier.
        installUserInteractionBlocker();
      }
    });

    // make sure the dialog parent is good before loading the add-ons.

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Registering the frame before add-ons load makes it available to them as a top-level
        // component, and lets setActive show it later.
        lucyEnv.addTopLevelComponent(mainFrame);
      }
    });

    // Runs on the calling thread, not through invokeAndWait like the other steps; it also sets
    // addOnLoader, which the close action needs.
    loadAddOns();

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // The method itself posts with invokeLater, so the exit action is inserted into the action
        // bars after this step returns.
        registerExitAction();
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Done after adding the components, before the LucyEnv becomes active
        FrontendSetup.configureFrame(mainFrame, MAIN_FRAME_PREFIX_KEY, lucyEnv);

        try {
          // Second state switch, made after the frame has been configured; a veto is again turned
          // into an unchecked exception.
          lucyEnv.setLucyEnvState(1);
        } catch (TLcyVetoException veto) {
          throw new RuntimeException("Throwing TLcyVetoException's when Lucy switches state is only supported when switching from STATE_INITIALIZED to STATE_CLOSING. Throwing an exception on other state transitions will leave Lucy in an undefined state.");
        }

      }
    });

    // Load any data sources specified in the configuration file
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        // Defaults to an empty array when the key is absent, so nothing is loaded.
        final String[] dataSourcesToLoad = getProperties().getStringArray("dataSources", new String[0]);

        final ILcyGenericMapComponent activeMap = getLucyEnv().getCombinedMapManager().getActiveMapComponent();

        // Needs both an active map and at least one source; otherwise the configured sources are
        // not handled at all.
        if (activeMap != null && dataSourcesToLoad.length > 0) {
          Window parentOfMap = TLcdAWTUtil.findParentWindow(activeMap.getComponent());
          // Dialogs raised while handling the sources get the map's window as parent, falling back
          // to the main frame when the map is not inside a window.
          final Component parent = parentOfMap == null ? mainFrame : parentOfMap;
          // Handled through the LucyEnv's executor instead of directly on the EDT.
          BackgroundExecutors.getExecutor(getLucyEnv()).execute(new Runnable() {
            @Override
            public void run() {
              // Runs on the environment's background executor, so initialize returns without
              // waiting for the sources to load.
              getLucyEnv().getDataFormatManager().handleDataSources(dataSourcesToLoad, activeMap, null, parent);
            }
          });
        }
      }
    });

  }

  /**
   * Log some basic information about the current system.
   */
  private void logStartupDiagnostics(String[] args) {
    // Everything here is skipped unless debug logging is on, so the property reads and string
    // building cost nothing otherwise.
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Date: " + new Date());
      sLogger.debug("Java version: " + getSystemPropertySafely("java.version"));
      sLogger.debug("OS arch[" + getSystemPropertySafely("os.arch") + "], name[" + getSystemPropertySafely("os.name") + "], version[" + getSystemPropertySafely("os.version") + "]");
      sLogger.debug("Locale: " + Locale.getDefault());
      sLogger.debug("Classpath: " + getSystemPropertySafely("java.class.path"));
      // Converts bytes to whole megabytes by integer division, for example 2147483648 / 1024 /
      // 1024 = 2048.
      sLogger.debug("Max heap size: " + Runtime.getRuntime().maxMemory() / 1024L / 1024L + "mb");

      StringBuilder command_line_args = new StringBuilder();
      // Each argument is followed by a space, so ["-mode", "FRAME_MODE"] is logged as "-mode
      // FRAME_MODE " with a trailing space.
      for (String arg : args) {
        command_line_args.append(arg).append(' ');
      }
      sLogger.debug("Application command line: " + command_line_args.toString());
    }
  }

  /**
   * Keeps the diagnostics from failing when a security manager denies property access; the
   * placeholder text is logged instead.
   */
  private String getSystemPropertySafely(String aKey) {
    try {
      return System.getProperty(aKey);
    } catch (SecurityException ignore) {
      return "access forbidden";
    }
  }

  protected ALcyProperties getProperties() {
    return properties;
  }

  private static ALcyProperties createProperties(final String[] args) {
    // Both sources write into this one object. The command line is parsed first so that a
    // "properties" argument can choose the configuration file, which otherwise defaults to
    // lucy/lucy.cfg.
    ALcyProperties config = new TLcyStringProperties();

    // Parse command line
    CommandLineParser.parse(args, config);

    // Read properties file
    decodeProperties(config.getString(PROPERTIES_KEY, "lucy/lucy.cfg"), config);
    return config;
  }

  private static void decodeProperties(String aPropertiesFileName, ALcyProperties aPropertiesSFCT) {
    TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
    try {
      // A missing file only produces a warning and keeps whatever the command line supplied; any
      // other I/O error becomes an unchecked exception that aborts initialize.
      codec.decodeSFCT(aPropertiesFileName, aPropertiesSFCT, false);
    } catch (FileNotFoundException fnf) {
      String warningMessage = "Couldn't find configuration file[" + aPropertiesFileName +
                              "], using defaults. Please add the required resources to the class path, or specify the file name using the command line option -properties propertiesFileName";
      // The stack trace is included only when debug logging is enabled.
      if (sLogger.isDebugEnabled()) {
        // Create detailed warning when debugging is enabled
        sLogger.warn(warningMessage, fnf);
      } else {
        // Create a short warning without stack trace when debugging is disabled
        sLogger.warn(warningMessage);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private void configureHeavyWeightPopups() {
    // Only a true value changes anything; false leaves the Swing defaults untouched. Both settings
    // are process-wide, and createDockableFactory reads the same key.
    boolean heavy_weight_popups = getProperties().getBoolean(HEAVY_WEIGHT_POPUPS_KEY, false);
    if (heavy_weight_popups) {
      JPopupMenu.setDefaultLightWeightPopupEnabled(false);
      ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    }
  }

  private void checkBeansPresent() {
    try {
      // throws ClassNotFoundException if ILcdBeanGUIFactory is not available
      Class.forName("com.luciad.beans.ILcdBeanGUIFactory");
    } catch (ClassNotFoundException ignore) {
      // Only a missing class leads here. The dialog has no parent owner, and because it is modal
      // the exit below happens once the user dismisses it.
      sLogger.error("LuciadLightspeed Beans Java package is not available, this package is required to use Lucy");

      // Construct error message dialog
      JOptionPane.showMessageDialog(null,
                                    TLcyLang.getString("You have not installed the LuciadLightspeed Beans Java package.\nThis package is required to use Lucy."),
                                    TLcyLang.getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
      // Status 1 ends the whole process, not only this startup.
      System.exit(1);
    }
  }

  private void initializeLookAndFeel() {
    LookAndFeelSetup.initializeLookAndFeel();
  }

  private void initializeStyles() {
    LookAndFeelSetup.initializeStyles();
  }

  private void setTooltipDismissDelay() {
    // 15000 milliseconds, that is 15 seconds, set on the shared manager, so it applies to every
    // tooltip in the process.
    ToolTipManager.sharedInstance().setDismissDelay(15000);
  }

  private void configureSharedBuffer() {
    // Called during startup and again when the environment closes. With no bufferSize, or with
    // "auto" in any case, the current shared buffer is left alone; any other value installs a new
    // TLcdBuffer.
    String buf_size = getProperties().getString(BUFFER_SIZE_KEY, null);
    // Without a configured size, or with "auto", the default shared buffer is kept.
    if (buf_size == null || "auto".equalsIgnoreCase(buf_size)) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using TLcdConcurrentBuffer as shared buffer");
      }
    } else {
      // Example: bufferSize=1000000 yields a buffer of that size, with full allocation unless
      // allocateFullBuffer is set to false.
      int aBufferSize = getProperties().getInt(BUFFER_SIZE_KEY, 4194304);
      boolean aAllocateFullBuffer = getProperties().getBoolean(ALLOCATE_FULL_BUFFER_KEY, true);
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using shared buffer size[" + aBufferSize + "], allocate full buffer[" + aAllocateFullBuffer + "]");
      }
      TLcdBuffer buffer = new TLcdBuffer(aBufferSize);
      buffer.setAllocateFullBufferSize(aAllocateFullBuffer);
      // Replaces the process-wide instance, so every later user of TLcdSharedBuffer gets this
      // buffer.
      TLcdSharedBuffer.setBufferInstance(buffer);
    }
  }

  /**
   * Returns the default data directory or null if none was found. The default data directory is
   * first set using the "dataDirectory" property. If no property value was specified in the
   * properties, the default <code>userDir/Data</code> directory is searched. If this directory
   * does not exist, the <code>userDir</code> is used. The <code>userDir</code> is the
   * <code>user.dir</code> system property.
   * <br>
   * Note: return value may be null.
   */
  private String getDefaultDataDirectory() {
    // Data directory in configuration file
    String data_directory = getProperties().getString(DATA_DIRECTORY_KEY, null);
    // No data directory specified in properties
    if (data_directory == null) {
      // Search Data folder in application folder
      File data_directory_file = new File(System.getProperty("user.dir") + "/Data");
      // Example: with no property and user.dir=/opt/app, this returns /opt/app/Data when that is a
      // directory, and /opt/app otherwise; a configured value is returned as given, without
      // checking that it exists.
      if (data_directory_file.isDirectory()) {
        data_directory = data_directory_file.getAbsolutePath();
      }
    }
    // Data folder not found
    if (data_directory == null) {
      // Use current working directory
      File data_directory_file = new File(System.getProperty("user.dir"));
      // The result stays null only when user.dir itself is not a directory.
      if (data_directory_file.isDirectory()) {
        data_directory = data_directory_file.getAbsolutePath();
      }
    }
    return data_directory;
  }

  private int getMode() {
    return mode;
  }

  private int readModeFromProperties() {
    // An absent key means DOCKING_MODE. Matching ignores case, so "frame_mode" selects MODE_FRAME,
    // while an unrecognised value falls back to MODE_TABBED_PANE.
    String mode_str = getProperties().getString(MODE_KEY, "DOCKING_MODE");
    int mode = MODE_TABBED_PANE;
    if ("SINGLE_MAP_TABBED_PANE_MODE".equalsIgnoreCase(mode_str)) {
      mode = MODE_SINGLE_MAP_TABBED_PANE;
    } else if ("TABBED_PANE_MODE".equalsIgnoreCase(mode_str)) {
      mode = MODE_TABBED_PANE;
    } else if ("INTERNAL_FRAME_MODE".equalsIgnoreCase(mode_str)) {
      mode = MODE_INTERNAL_FRAME;
    } else if ("FRAME_MODE".equalsIgnoreCase(mode_str)) {
      mode = MODE_FRAME;
    } else if ("DOCKING_MODE".equalsIgnoreCase(mode_str)) {
      mode = MODE_DOCKING;
    }
    return mode;
  }

  private FrameDesktopPane createApplicationFactory() {
    // Creates a new pane on each call; every caller shown first checks internalFrameAppFactory for
    // null, so only one pane is made.
    return new FrameDesktopPane();
  }

  public ILcyLucyEnv getLucyEnv() {
    // Null until the createLucyEnv step of initialize has run.
    return lucyEnv;
  }

  private LucyEnvImpl createLucyEnv() {
    int mode = getMode();
    // The menu bar is built first. Each branch below creates the environment from a factory and
    // then hands the environment back to that factory, because the factory can only be finished
    // once the environment exists.
    TLcyMenuBar main_menu = createMenuBar();
    LucyEnvImpl lucy_env;
    if (mode == MODE_SINGLE_MAP_TABBED_PANE || mode == MODE_TABBED_PANE) {
      if (tabbedPaneContainers == null) {
        boolean preferredMapSideRight = isPreferredMapSideRight();
        // The panel is made before the environment exists, hence the null; setLucyEnv binds it
        // once the environment has been created.
        tabbedPaneContainers = new SplitTabLayoutPanel(null, // will be set below
                                                       preferredMapSideRight);
      }

      // Only the first slot gets a single-component container, the map panel; the three null
      // entries leave the other slots without one.
      Container[] single_containers = {
          tabbedPaneContainers.getMapPanel(), null, null, null};
      JTabbedPane[] multi_containers = {
          tabbedPaneContainers.getMapTabs(),
          tabbedPaneContainers.getBottomTabs(),
          tabbedPaneContainers.getUpperRightTabs(),
          tabbedPaneContainers.getLowerRightTabs()};

      TLcyTabbedPaneLucyEnvFactory factory = new TLcyTabbedPaneLucyEnvFactory();
      lucy_env = (LucyEnvImpl) factory.createLucyEnvWithTabs(
          single_containers, // map panel containers
          multi_containers, // tabbed pane containers
          main_menu, // application menu bar
          true // remove empty containers
      );

      tabbedPaneContainers.setLucyEnv(lucy_env);

      // Register a workspace codec delegate that knows the tabbed pane containers.
      lucy_env.getWorkspaceManager().addWorkspaceCodecDelegate(new TabModeCodecDelegate(lucy_env.getWorkspaceManager(), tabbedPaneContainers));
    } else if (mode == MODE_FRAME) {
      TLcyLucyEnvFactory lucy_env_factory = new TLcyLucyEnvFactory();
      FramedApplicationPaneFactory app_factory = new FramedApplicationPaneFactory();

      lucy_env = (LucyEnvImpl) lucy_env_factory.createLucyEnv(
          app_factory, // application factory
          main_menu,   // main menu
          true         // remove empty components
      );

      // The pane factory needs the environment, which only exists once createLucyEnv on the line
      // above returns.
      app_factory.initialize(lucy_env);
    } else if (mode == MODE_INTERNAL_FRAME) {
      TLcyLucyEnvFactory lucy_env_factory = new TLcyLucyEnvFactory();

      if (internalFrameAppFactory == null) {
        internalFrameAppFactory = createApplicationFactory();
      }

      // Wraps the shared desktop pane, the same one createMenuBar gave to DesktopWindowMenuManager
      // and createCenterPanel later places in the frame.
      InternalFrameApplicationFactory app_factory = new InternalFrameApplicationFactory(internalFrameAppFactory);

      lucy_env = (LucyEnvImpl) lucy_env_factory.createLucyEnv(
          app_factory, // application factory
          main_menu,   // main menu
          true         // remove the empty components when needed
      );

      app_factory.attachLucyEnv(lucy_env);
    } else if (mode == MODE_DOCKING) {
      TLcyLucyEnvFactory lucy_env_factory = new TLcyLucyEnvFactory();

      if (dockingFactory == null) {
        // createDockableFactory passes mainFrame to the factory, so this branch depends on the
        // frame step having run.
        dockingFactory = createDockableFactory();
      }

      lucy_env = (LucyEnvImpl) lucy_env_factory.createLucyEnv(
          dockingFactory,
          main_menu,
          true
      );

      dockingFactory.setLucyEnv(lucy_env);
    } else {
      throw new IllegalArgumentException("Invalid Mode [" + getMode() + "]");
    }

    // Inject the help manager in the application menubar
    main_menu.setHelpManager(lucy_env.getHelpManager());

    return lucy_env;
  }

  private boolean isPreferredMapSideRight() {
    // Exact, case-sensitive match: only "right" or an absent key gives true, while "Right" or
    // "left" give false.
    return "right".equals(getProperties().getString(PREFERRED_MAP_SIDE_KEY, "right"));
  }

  private TLcyDockableApplicationPaneFactory createDockableFactory() {
    // Both flags default to false; the heavy-weight flag is the same one that
    // configureHeavyWeightPopups applies globally.
    boolean heavy_weight = getProperties().getBoolean(HEAVY_WEIGHT_POPUPS_KEY, false);
    boolean undoRedoSupport = getProperties().getBoolean(UNDO_REDO_LAYOUT_CHANGES_KEY, false);
    return new TLcyDockableApplicationPaneFactory(mainFrame, heavy_weight, isPreferredMapSideRight(), undoRedoSupport);
  }

  private void applyDataDirectory(LucyEnvImpl aLucyEnv) {
    // Store the default value in the LucyEnv preferences, overriding any previous value
    String defaultDataDirectory = getDefaultDataDirectory();
    if (defaultDataDirectory != null) {
      // Writes to both the user preferences and the environment, overriding any value stored
      // before.
      aLucyEnv.getPreferencesManager().getCurrentUserPreferences()
              .putString("com.luciad.lucy.dataDirectory", defaultDataDirectory);
      aLucyEnv.setDefaultDataDirectory(defaultDataDirectory);
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Setting LucyEnv data directory[" + defaultDataDirectory + "]...");
      }
    }
  }

  private void applyScrollUpZoomOut() {
    boolean scrollUpZoomOut = getProperties().getBoolean(SCROLL_UP_ZOOM_OUT_KEY, true);
    // Store the value in the current user preferences.
    TLcyStringProperties pref = getLucyEnv().getPreferencesManager().getCurrentUserPreferences();
    pref.putBoolean("com.luciad.lucy.lookandfeel.scrollUpZoomOut", scrollUpZoomOut);
  }

  private TLcyMenuBar createMenuBar() {
    if (sLogger.isDebugEnabled()) {
      // This debug block only logs the configured group priorities joined with ", ", for example
      // "file, edit"; the menu bar itself receives the whole "TLcyMain.menuBar." subset.
      String[] groups_as_strings = getProperties().getStringArray("TLcyMain.menuBar.groupPriorities", null);
      StringBuilder concat_groups = new StringBuilder();
      if (groups_as_strings != null) {
        for (int index = 0; index < groups_as_strings.length; index++) {
          concat_groups.append(groups_as_strings[index]);
          if (index < groups_as_strings.length - 1) {
            concat_groups.append(", ");
          }
        }
      }
      sLogger.debug("Found menubar group priorities: " + concat_groups.toString());
    }

    TLcyMenuBar menu_bar = new TLcyMenuBar();
    menu_bar.setProperties(getProperties().subset("TLcyMain.menuBar."));

    int mode = getMode();
    if (mode == MODE_INTERNAL_FRAME) {
      if (internalFrameAppFactory == null) {
        internalFrameAppFactory = createApplicationFactory();
      }
      // The manager is given the shared desktop pane and the menu bar and is not kept in a field.
      new DesktopWindowMenuManager(internalFrameAppFactory, menu_bar);
    }

    return menu_bar;
  }

  private JFrame createMainFrame() {
    JFrame frame = new JFrame();
    // Closing is handled entirely by the listener below, so the window stays open whenever the
    // close action is disabled.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // A list of icon files; the images are applied only when at least one was converted.
    String[] iconFileNames = getProperties().getStringArray(ICON_IMAGE_FILE_NAME_KEY, new String[]{"images/luciad_icon32.png"});
    List<Image> images = IconLoader.convertToImages(iconFileNames);
    if (images != null && !images.isEmpty()) {
      frame.setIconImages(images);
    }
    frame.addWindowListener(new WindowAdapter() {
      private ILcdAction closeAction;

      @Override
      public void windowClosing(WindowEvent aEvent) {
        // Created on the first close rather than when the frame is built, because the close action
        // needs lucyEnv and addOnLoader, which do not exist yet at that point.
        if (closeAction == null) {
          closeAction = createCloseAction();
        }
        if (closeAction.isEnabled()) {
          closeAction.actionPerformed(new ActionEvent(aEvent.getSource(), ActionEvent.ACTION_PERFORMED, "Close"));
        }
      }
    });
    return frame;
  }

  private void configureMainFrame(JFrame aFrame, ILcyLucyEnv aLucyEnv) {

    // Fails fast when called before createMainFrame.
    TLinCheck.checkNotNull(aFrame, "The main Lucy frame should already have been created");

    // Set menu
    Component menu = aLucyEnv.getMainMenuBar().getComponent();
    // The menu bar is installed only when its component really is a JMenuBar.
    if (menu instanceof JMenuBar) {
      aFrame.setJMenuBar((JMenuBar) menu);
    }

    PlatformCheck.applyIcons(aFrame.getIconImages(), aFrame);

    // The title pattern is looked up as a translatable string, then used as a MessageFormat in
    // which {0} is the workspace storage name.
    final String pattern = TLcyLang.getString(properties.getString(FRAME_TITLE_KEY, "Lucy - Powered by Luciad - [ {0} ]"));
    final MessageFormat format = new MessageFormat(pattern);

    String workspace_name = aLucyEnv.getWorkspaceManager().getWorkspaceStorageName();
    // Example: the pattern "Viewer [ {0} ]" with the storage name "a.lws" gives "Viewer [ a.lws
    // ]"; with no name yet, the placeholder becomes an empty string.
    aFrame.setTitle(format.format(new Object[]{workspace_name == null ? "" : workspace_name}));
    aLucyEnv.getWorkspaceManager().addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(final PropertyChangeEvent evt) {
        if ("workspaceStorageName".equals(evt.getPropertyName())) {
          // The change event may arrive on any thread, so the title update is posted to the event
          // thread; the same format object is reused for every update.
          EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
              mainFrame.setTitle(format.format(new Object[]{evt.getNewValue() == null ? "" : (String) evt.getNewValue()}));
            }
          });
        }
      }
    });
  }

  private ILcdAction createCloseAction() {
    // Returns a new action on each call: the window listener caches its own, and
    // registerExitAction creates a separate one.
    return new CloseAction(lucyEnv, addOnLoader, mainFrame, MAIN_FRAME_PREFIX_KEY);
  }

  private void registerExitAction() {
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        final ILcdAction closeAction = createCloseAction();
        // The action ID is how TLcyActionBarUtil finds the configured action-bar positions for the
        // exit entry in the properties.
        closeAction.putValue("LuciadMapActionID", "TLcyMain.exitAction");

        TLcyActionBarUtil.insertInConfiguredActionBars(
            closeAction,
            null,
            lucyEnv.getUserInterfaceManager().getActionBarManager(),
            properties
        );
      }
    };

    EventQueue.invokeLater(runnable);
  }

  private Component createCenterPanel() {
    // map container
    Component center_panel = null;
    int mode = getMode();
    if (mode == MODE_SINGLE_MAP_TABBED_PANE || mode == MODE_TABBED_PANE) {
      if (tabbedPaneContainers == null) {
        // In the tabbed modes createLucyEnv has already built the panel, so that instance is
        // normally reused here.
        tabbedPaneContainers = new SplitTabLayoutPanel(lucyEnv, isPreferredMapSideRight());
      }
      center_panel = tabbedPaneContainers;
    } else if (mode == MODE_INTERNAL_FRAME) {
      if (internalFrameAppFactory == null) {
        internalFrameAppFactory = createApplicationFactory();
      }
      center_panel = internalFrameAppFactory;
    } else if (mode == MODE_DOCKING) {
      if (dockingFactory == null) {
        dockingFactory = createDockableFactory();
      }
      center_panel = dockingFactory.getComponent();
    }
    return center_panel;
  }

  private Component createNorthPanel() {
    // The north, east and west hooks always return null, so layoutMainFrame only ever fills the
    // south and center.
    return null;
  }

  private Component createEastPanel() {
    return null;
  }

  private Component createWestPanel() {
    return null;
  }

  private Component createStatusMessageBar() {
    // Registered as a status listener so it shows the environment's status messages.
    final TLcyStatusMessageBar message_bar = new TLcyStatusMessageBar(lucyEnv);
    lucyEnv.addStatusListener(message_bar);
    return message_bar;
  }

  private void installUserInteractionBlocker() {
    TLinCheck.checkNotNull(mainFrame, "The main Lucy frame should already have been created");

    // Install busy cursor in rootpane and intercept user input
    final Cursor busy_cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    // Delay before the busy cursor appears; 0 when not configured.
    int delay = getProperties().getInt(BUSY_CURSOR_DELAY_KEY, 0);
    final TLcyUserInteractionBlocker blocker = new TLcyUserInteractionBlocker(
        mainFrame,
        busy_cursor,
        delay
    );
    Thread.UncaughtExceptionHandler dueh = Thread.getDefaultUncaughtExceptionHandler();
    // The blocker is attached only when the default handler is the one installed by
    // installExceptionHandler; with any other handler no link is made.
    if (dueh instanceof UncaughtExceptionBlocker) {
      ((UncaughtExceptionBlocker) dueh).setBlocker(blocker);
    }
    // Registered as a status listener, like the message bar and the interrupt action.
    lucyEnv.addStatusListener(blocker);
  }

  private Component createSouthPanel() {
    // Created before the toolbar because updateUI, which the JToolBar constructor already calls,
    // resizes this filler.
    Box.Filler filler = new Box.Filler(null, null, null);
    JToolBar jtb = new JToolBar() {
      @Override
      public void updateUI() {
        super.updateUI();
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        // The filler height is the preferred height of a button with a 12x12 icon, so the bar is
        // at least that tall; this is recomputed on every look-and-feel change.
        int minHeight = (new JButton(new TLcdSWIcon(new TLcdResizeableIcon(TLcdIconFactory.create("cancel_changes"), 12, 12)))).getPreferredSize().height;
        Dimension dim = new Dimension(5, minHeight);
        filler.changeShape(dim, dim, dim);
      }
    };
    jtb.setFloatable(false);
    TLcyToolBar tb = new TLcyToolBar(jtb);
    tb.setProperties(getProperties().subset("TLcyMain.mainStatusBar."));


    // Links the "mainStatusBar" action bar, including active contexts, to this toolbar in both
    // directions.
    TLcyActionBarMediatorBuilder.newInstance(lucyEnv.getUserInterfaceManager().getActionBarManager())
                                .sourceActionBarIncludingActiveContexts("mainStatusBar")
                                .targetActionBar(tb)
                                .bidirectional()
                                .mediate();

    // Status display
    final TLcyGroupDescriptor status_group = new TLcyGroupDescriptor("statusGroup");
    // Order within the status group: filler, message bar, horizontal glue taking up the free
    // space, then the interrupt action.
    addToolBarComponent(tb, filler, status_group);
    addToolBarComponent(tb, createStatusMessageBar(), status_group);
    addToolBarComponent(tb, Box.createHorizontalGlue(), status_group);
    // Listens to status events, like the message bar.
    TLcyInterruptTaskAction interrupt_task_action = new TLcyInterruptTaskAction(lucyEnv);
    lucyEnv.addStatusListener(interrupt_task_action);
    tb.insertAction(interrupt_task_action, status_group);

    // Time label
    addToolBarComponent(tb, createTimeLabel(), new TLcyGroupDescriptor("timeLabelGroup"));

    // Memory display
    addToolBarComponent(tb, createMemoryPanel(), new TLcyGroupDescriptor("memoryUsageGroup"));

    // Logo
    addToolBarComponent(tb, createLogoLabel(), new TLcyGroupDescriptor("logoGroup"));

    // Returns null when nothing ended up in the Swing toolbar, so layoutMainFrame adds no south
    // panel.
    if (jtb.getComponentCount() > 0) {
      return tb.getComponent();
    } else {
      return null;
    }
  }

  private void addToolBarComponent(TLcyToolBar aBar, Component aContent, TLcyGroupDescriptor aGroup) {
    // Null content is skipped, which is how disabled optional parts such as the time, memory and
    // logo labels are left out.
    if (aContent != null) {
      aBar.insertComponent(aContent, aGroup);
    }
  }

  private Component createMemoryPanel() {
    if (getProperties().getBoolean(MEMORY_PANEL_KEY, true)) {
      final MemoryUsageLabel memory_check_panel = new MemoryUsageLabel();
      // Stopped once, when the environment closes.
      lucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenClosed(lucy -> memory_check_panel.stop()));
      return memory_check_panel;
    } else {
      return null;
    }
  }

  private Component createTimeLabel() {
    TimeLabel time_label;
    // Both keys default to true; the label is built only when the first key is true.
    if (getProperties().getBoolean(TIME_LABEL_KEY, true)) {
      time_label = new TimeLabel();
      if (getProperties().getBoolean(ZULU_TIME_KEY, true)) {
        time_label.setFormat(TimeLabel.ZULU_FORMAT);
      }
      time_label.setHorizontalAlignment(SwingConstants.CENTER);
      // The font and color are fixed, not read from properties.
      time_label.setFont(new Font("Dialog", Font.BOLD, 16));
      time_label.setForeground(new Color(40, 0, 120));
    } else {
      time_label = null;
    }
    return time_label;
  }

  private Component createLogoLabel() {
    JLabel logo_label = null;
    if (getProperties().getBoolean(LUCIAD_LOGO_KEY, true)) {
      String logo_file_name = getProperties().getString(LUCIAD_LOGO_IMAGE_FILE_NAME_KEY, "images/logo_extra_small.png");
      // The image file name comes from the properties; the empty border adds 1 pixel above and
      // below and 5 pixels left and right.
      logo_label = new JLabel(new TLcdSWIcon(new TLcdImageIcon(logo_file_name)));
      logo_label.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
    }
    return logo_label;
  }

  private void layoutMainFrame() {

    TLinCheck.checkNotNull(mainFrame, "The main Lucy frame should already have been created");

    // Configure main frame
    Container container_to_add_to = mainFrame.getContentPane();

    // South is built before center; the center depends on the factory for the mode, and any panel
    // that is null is not added.
    Component north_panel = createNorthPanel();
    Component south_panel = createSouthPanel();
    Component center_panel = createCenterPanel();
    Component east_panel = createEastPanel();
    Component west_panel = createWestPanel();

    container_to_add_to.setLayout(new BorderLayout());
    if (north_panel != null) {
      container_to_add_to.add(north_panel, BorderLayout.NORTH);
    }
    if (south_panel != null) {
      container_to_add_to.add(south_panel, BorderLayout.SOUTH);
    }
    if (center_panel != null) {
      container_to_add_to.add(center_panel, BorderLayout.CENTER);
    }
    if (east_panel != null) {
      container_to_add_to.add(east_panel, BorderLayout.EAST);
    }
    if (west_panel != null) {
      container_to_add_to.add(west_panel, BorderLayout.WEST);
    }
  }

  private void showSplash() {
    // Add splash image
    if (getProperties().getBoolean(SPLASH_DISPLAYED_KEY, true)) {
      String splash_image_file_name = getProperties().getString(SPLASH_IMAGE_FILE_NAME_KEY, "lucy/splash_screen.png");
      boolean showText = getProperties().getBoolean(SPLASH_TEXT_DISPLAYED_KEY, true);
      Font font = LcyPropertyUtils.readFont(getProperties(), SPLASH_FONT_KEY, new Font("Dialog", Font.PLAIN, 11));
      // Default text offset is (2, -2).
      Point text_location = getPointProperty(SPLASH_RELATIVE_TEXT_LOCATION_KEY, new Point(2, -2));
      Color font_color = getProperties().getColor(SPLASH_FONT_COLOR_KEY, Color.white);

      boolean showProgressBar = getProperties().getBoolean(SPLASH_PROGRESS_BAR_DISPLAYED_KEY, false);
      int progressBarHeight = getProperties().getInt(SPLASH_PROGRESS_BAR_HEIGHT_KEY, 2);
      Color progressBarColor = getProperties().getColor(SPLASH_PROGRESS_BAR_COLOR_KEY, Color.white);

      TLcySplashScreenMediator.install(
          lucyEnv,
          splash_image_file_name,
          showText,
          text_location,
          font,
          font_color,
          showProgressBar,
          progressBarHeight,
          progressBarColor
      );
    }
  }

  private Point getPointProperty(String aPropName, Point aDefaultValue) {
    Point propRet;
    // Accepts exactly two ints: {10, 20} gives Point(10, 20), while three values, or a missing
    // value with a null default, give the default.
    int[] coords = getProperties().getIntArray(aPropName, aDefaultValue == null ? null : new int[]{aDefaultValue.x, aDefaultValue.y});
    if (coords != null && coords.length == 2) {
      propRet = new Point(coords[0], coords[1]);
    } else {
      propRet = aDefaultValue;
    }
    return propRet;
  }

  private void loadAddOns() {
    String addons_file_name = getProperties().getString(ADDONS_KEY, "addons.xml");

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("loading addons from [" + addons_file_name + "] ...");
    }
    // Keeps the loader in a field for the close action that is created later.
    addOnLoader = new TLcyXMLAddOnLoader(lucyEnv, addons_file_name);
    addOnLoader.loadAddOns();
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("loading addons from [" + addons_file_name + "] DONE");
    }
  }

  private void installExceptionHandler() {
    try {
      // Leaves any existing default handler in place; when setting one is not permitted, no
      // handler is installed.
      if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionBlocker());
      }
    } catch (SecurityException e1) {
      // Don't have a handler.
    }
  }

  /**
   * Default uncaught exception handler that first releases the user-input blocker, then reports
   * the exception through ExceptionFormatter.
   */
  private static class UncaughtExceptionBlocker extends ExceptionFormatter {

    /**
     * Weak, so this process-wide handler does not by itself keep the blocker reachable; once it is
     * gone, get returns null and only the report is made.
     */
    private WeakReference<TLcyUserInteractionBlocker> blockerRef;

    public void setBlocker(TLcyUserInteractionBlocker aBlocker) {
      this.blockerRef = new WeakReference<TLcyUserInteractionBlocker>(aBlocker);
    }

    @Override
    public void uncaughtException(Thread aThread, Throwable aThrowableToHandle) {
      TLcyUserInteractionBlocker blocker = blockerRef == null ? null : blockerRef.get();
      if (blocker != null) {
        blocker.stopBlocking();
      }
      super.uncaughtException(aThread, aThrowableToHandle);
    }
  }

  public static void main(String[] args) {
    // Builds everything in the constructor, then setActive(true) shows the registered windows.
    TLcyMain gui_active_settable = new TLcyMain(args);
    gui_active_settable.setActive(true);
  }

  /**
   * Starts Lucy with the given arguments followed by the additional arguments.
   *
   * @param aArgs arguments used by Lucy
   * @param aAdditionalArgs arguments appended to <code>aArgs</code>
   */
  public static void main(String[] aArgs, String... aAdditionalArgs) {
    // Concatenates the two arrays, for example ["-a"] plus "-b", "c" gives ["-a", "-b", "c"].
    final String[] newArgs = new String[aArgs.length + aAdditionalArgs.length];
    System.arraycopy(aArgs, 0, newArgs, 0, aArgs.length);
    System.arraycopy(aAdditionalArgs, 0, newArgs, aArgs.length, aAdditionalArgs.length);

    // Resolves to the single-parameter main, because Java picks a non-varargs overload before a
    // varargs one.
    main(newArgs);
  }
}
