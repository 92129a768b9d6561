package com.luciad.lucy.addons.workspace;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.recent.RecentConnectionsActionList;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyCompositeDataSourceHandler;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyFileWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This add-on can be used to add Open/Save workspace functionality to a Lucy application. It creates Open, Save,
 * Save as and "set startup workspace" actions and plugs them in the configured action bars. It optionally registers
 * a data source handler for workspace files and loads a (user defined or fallback) startup workspace.
 *
 * Configuration properties:
 * <ul>
 *   <li><strong>TLcyWorkspaceAddon.saveWorkspaceOnExit</strong> - Whether to ask the user to save the current workspace
 *       when the application closes. Default value is "true".</li>
 *   <li><strong>TLcyWorkspaceAddon.addDataSourceHandler</strong> - Whether a data source handler for workspaces should be added.
 *       Default value is "true".</li>
 *   <li><strong>TLcyWorkspaceAddon.fileExtension</strong> - File extension for workspace files. Default is "lws".</li>
 *   <li><strong>TLcyWorkspaceAddon.fileDescription</strong> - Display name for workspace files. Default is "Lucy Workspace Files".</li>
 *   <li><strong>TLcyWorkspaceAddon.fallbackWorkspace</strong> - Path of the fallback workspace.
 *       The path may contain an "{0}" placeholder, which will be replaced with the locale suffix of the default locale.</li>
 *   <li><strong>TLcyWorkspaceAddon.loadUserDefinedStartupWorkspace</strong> - Whether or not to load the user defined startup
 *       workspace stored at {@link #getShortPrefix()}.defaultWorkspace. Falls back to the
 *       <strong>loadDefaultWorkspace</strong> property. Default is "true".</li>
 *   <li><strong>TLcyWorkspaceAddon.useFallbackWorkspace</strong> - Whether or not to load the fallback workspace. Default is "true".</li>
 *   <li><strong>TLcyWorkspaceAddon.savePreviewImage</strong> - Whether or not a preview image should be saved during a workspace save.
 *   Only applied when the workspace manager uses a TLcyFileWorkspaceCodec. Default is "true".</li>
 *   <li><strong>TLcyWorkspaceAddon.setDefaultWorkspaceAction.*</strong> and
 *   <strong>TLcyWorkspaceAddon.setStartupWorkspaceAction.*</strong> - Configuration properties for the "Set startup workspace" action.</li>
 *   <li><strong>TLcyWorkspaceAddon.openWorkspaceAction.*</strong> - Configuration properties for the "Open" action.</li>
 *   <li><strong>TLcyWorkspaceAddon.saveWorkspaceAction.*</strong> - Configuration properties for the "Save" action.</li>
 * </ul>
 *
 * @see TLcyWorkspaceManager
 */
public class TLcyWorkspaceAddon extends ALcyPreferencesAddOn {
  private static final String WORKSPACE_FILE_TYPE = "workspaceFile";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWorkspaceAddon.class.getName());

  /**
   * This key is package-visible because the startup action writes and removes it. The key is the
   * short prefix followed by "defaultWorkspace".
   */
  static final String DEFAULT_WORKSPACE_KEY = ALcyTool.getShortPrefix(TLcyWorkspaceAddon.class) + "defaultWorkspace"; //NOI18N

  private ILcyLucyEnvListener lucyEnvListener;
  private OpenWorkspaceAction openWorkspaceAction;
  private SaveWorkspaceAction saveWorkspaceAction;
  private SaveWorkspaceAction saveWorkspaceAsAction;
  private TLcySetStartupWorkspaceAction setStartupWorkspaceAction;
  private ALcyFileTypeDescriptor fileTypeDescriptor;

  /**
   * This selector routes through the protected methods below, so a subclass that overrides them
   * changes the dialogs used by every open, save and recent action.
   */
  private final WorkspaceSelector workspaceSelector = new WorkspaceSelector() {
    @Override
    public String selectWorkspaceSource(Component aParentComponent) {
      return TLcyWorkspaceAddon.this.selectWorkspaceSource(aParentComponent);
    }

    @Override
    public String selectWorkspaceDestination(String aProposedDestination, Component aParentComponent) {
      return TLcyWorkspaceAddon.this.selectWorkspaceDestination(aProposedDestination, aParentComponent);
    }
  };
  private RecentConnectionsActionList recentWorkspaces;

  /**
   * Creates a new Workspace addon with default properties.
   */
  public TLcyWorkspaceAddon() {
    super(ALcyTool.getLongPrefix(TLcyWorkspaceAddon.class), ALcyTool.getShortPrefix(TLcyWorkspaceAddon.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The super call comes first because getPreferences and getLucyEnv are used by every following
    // step.
    super.plugInto(aLucyEnv);

    // Create file type descriptor
    fileTypeDescriptor = createFileTypeDescriptor();

    // The actions must exist before they are inserted and before the data source handler, which
    // wraps openWorkspaceAction.
    createWorkspaceActions(aLucyEnv);
    insertActionsInActionBars(aLucyEnv);

    // Make sure the data format manager knows how to open workspace files
    addDataSourceHandler2(fileTypeDescriptor);

    setupRecentWorkspaces();

    // The startup load runs before the exit listener is added and after the actions and the recent
    // list are set up.
    loadStartupWorkspace();

    // Add a listener that can warn the user about unsaved modifications
    if (getPreferences().getBoolean(getShortPrefix() + "saveWorkspaceOnExit", true)) {
      lucyEnvListener = new SaveVetoListener();
      aLucyEnv.addLucyEnvListener(lucyEnvListener);
    }

    WorkspaceCodecUidGuard.register(aLucyEnv);

    TLcyWorkspaceManager workspaceManager = aLucyEnv.getWorkspaceManager();
    ALcyWorkspaceCodec workspaceCodec = workspaceManager.getWorkspaceCodec();
    // savePreviewImage is only applied to a TLcyFileWorkspaceCodec. Any other codec keeps its own
    // behaviour and only a debug line is logged.
    if (workspaceCodec instanceof TLcyFileWorkspaceCodec) {
      ((TLcyFileWorkspaceCodec) workspaceCodec).setSaveScreenshot(getPreferences().getBoolean(
              getShortPrefix()+"savePreviewImage", true));
    }
    else {
      LOGGER.debug("The workspace codec (TLcyWorkspaceManager#getWorkspaceCodec) is not a TLcyFileWorkspaceCodec." +
                   " Cannot apply the [" + getShortPrefix() + "savePreviewImage] property.");
    }
  }

  /**
   * Load a Lucy workspace from the given source.
   *
   * @param aWorkspaceIdentifier a String identifying the workspace source, for instance a file path.
   */
  public final void loadWorkspace(String aWorkspaceIdentifier) {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    // Each call builds a fresh open action around saveWorkspaceAction. Calling this before
    // plugInto passes a null save action.
    OpenWorkspaceAction openWorkspaceAction = new OpenWorkspaceAction(lucyEnv, this, saveWorkspaceAction, true, workspaceSelector);
    openWorkspaceAction.setWorkspaceSource(aWorkspaceIdentifier);
    Object source;
    // The first top-level component is used as event source so the action has a UI component to
    // start from. With no top-level components the add-on itself is the source.
    if (lucyEnv.getUserInterfaceManager().getTopLevelComponentCount() > 0) {
      source = lucyEnv.getUserInterfaceManager().getTopLevelComponent(0);
    } else {
      source = this;
    }
    openWorkspaceAction.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "Open workspace"));
  }

  private void createWorkspaceActions(ILcyLucyEnv aLucyEnv) {
    // Create save action
    saveWorkspaceAction = new SaveWorkspaceAction(aLucyEnv, this, SaveWorkspaceAction.SaveMode.SAVE, workspaceSelector);
    saveWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "saveWorkspaceAction");

    // Create save as action
    saveWorkspaceAsAction = new SaveWorkspaceAction(aLucyEnv, this, SaveWorkspaceAction.SaveMode.SAVE_AS, workspaceSelector);
    saveWorkspaceAsAction.putValue("LuciadMapActionID", getShortPrefix() + "saveWorkspaceAsAction");

    // Create open action
    openWorkspaceAction = new OpenWorkspaceAction(aLucyEnv, this, saveWorkspaceAction, true, workspaceSelector);
    openWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "openWorkspaceAction");

    // Create "set startup workspace" action
    String fallbackWorkspacePath = resolvePathPlaceholders(getPreferences().getString(getShortPrefix() + "fallbackWorkspace", ""));
    setStartupWorkspaceAction = new TLcySetStartupWorkspaceAction(aLucyEnv, fallbackWorkspacePath);
    setStartupWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "setStartupWorkspaceAction");
  }

  private void insertActionsInActionBars(ILcyLucyEnv aLucyEnv) {
    // Insert the open, save and save as action
    TLcyActionBarUtil.insertInConfiguredActionBars(openWorkspaceAction, null,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(saveWorkspaceAction, null,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    TLcyActionBarUtil.insertInConfiguredActionBars(saveWorkspaceAsAction, null,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    // Insert the set startup workspace action
    TLcyActionBarUtil.insertInConfiguredActionBars(setStartupWorkspaceAction, null,
            aLucyEnv.getUserInterfaceManager().getActionBarManager(), getStartupActionProperties());
  }

  /**
   * Collects the properties of {@code setDefaultWorkspaceAction} and of {@code setStartupWorkspaceAction}
   * under the {@code setStartupWorkspaceAction} prefix; the latter take precedence.
   * @return the merged properties
   */
  private ALcyProperties getStartupActionProperties() {
    // Legacy setDefaultWorkspaceAction keys are copied first and then overwritten by
    // setStartupWorkspaceAction keys with the same suffix. If both define the same suffix, the
    // setStartupWorkspaceAction value wins.
    ALcyProperties subset = getPreferences().subset(getShortPrefix() + "setDefaultWorkspaceAction");
    TLcyProperties result = new TLcyProperties();
    Iterator<String> keys = subset.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      result.put(getShortPrefix() + "setStartupWorkspaceAction" + key, subset.get(key, null));
    }
    subset = getPreferences().subset(getShortPrefix() + "setStartupWorkspaceAction");
    keys = subset.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      result.put(getShortPrefix() + "setStartupWorkspaceAction" + key, subset.get(key, null));
    }
    return result;
  }

  private ALcyFileTypeDescriptor createFileTypeDescriptor() {
    // The legacy extension also builds the filter, e.g. the default "lws" gives "*.lws".
    final String legacyFileTypeDescriptorExtension = getPreferences().getString(getShortPrefix() + "fileExtension", "lws");
    final String legacyFileTypeDescriptorDescription = getPreferences().getString(getShortPrefix() + "fileDescription", "Lucy Workspace Files");
    return ActionBarConfigs.createFileTypeDescriptor(getPreferences(), getShortPrefix(),
                                                     legacyFileTypeDescriptorDescription,
                                                     new String[]{"*." + legacyFileTypeDescriptorExtension},
                                                     legacyFileTypeDescriptorExtension);
  }

  /**
   * Registers a data source handler for workspace files, if enabled in the preferences.
   */
  private void addDataSourceHandler2(ALcyFileTypeDescriptor aDescriptor) {
    // The handler reuses openWorkspaceAction, so this must run after createWorkspaceActions.
    if (getPreferences().getBoolean(getShortPrefix() + "addDataSourceHandler", true)) {
      WorkspaceDataSourceHandler handler = new WorkspaceDataSourceHandler(openWorkspaceAction, fileTypeDescriptor);
      new TLcyCompositeDataSourceHandler(getLucyEnv()).addDataSourceHandler(handler, aDescriptor);
      getLucyEnv().getDataFormatManager().addDataSourceListener(handler);
    }
  }

  private void setupRecentWorkspaces() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    ConnectionManager connectionManager = ConnectionManager.getInstance(lucyEnv);

    // Insert remembered workspaces in connection manager registry
    initRecentWorkspaceConnections();

    // Setup manager that replays selected recent workspaces
    recentWorkspaces = createRecentWorkspacesManager(lucyEnv);

    // Setup manager for the recent workspaces
    ILcdAction manageConnectionsAction = connectionManager.createManageAction(WORKSPACE_FILE_TYPE);
    manageConnectionsAction.putValue("LuciadMapActionID", getShortPrefix() + "manageRecentWorkspacesAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(manageConnectionsAction, null,
            lucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  private RecentConnectionsActionList createRecentWorkspacesManager(final ILcyLucyEnv aLucyEnv) {
    // The length of the recent list comes from the numberOfRecentWorkspaces preference.
    return new RecentConnectionsActionList(aLucyEnv, WORKSPACE_FILE_TYPE, getPreferences(), getShortPrefix() + "numberOfRecentWorkspaces") {
      @Override
      protected ILcdAction createConnectionAction(ConnectionContainer aConnectionContainer) {
        // Create Lucy action that opens a single recent workspace
        String source = aConnectionContainer.getSource();
        // Each recent entry gets its own open action bound to its source. All entries share one
        // action ID.
        OpenWorkspaceAction openRecentAction = new OpenWorkspaceAction(aLucyEnv, TLcyWorkspaceAddon.this, saveWorkspaceAction, true, workspaceSelector);
        openRecentAction.setWorkspaceSource(source);
        String format = TLcyLang.getString("Open workspace ''{0}''");
        String tooltip = MessageFormat.format(format, source);
        openRecentAction.setShortDescription(tooltip);
        openRecentAction.putValue("LuciadMapActionID", TLcyWorkspaceAddon.this.getShortPrefix() + "openRecentWorkspaceAction");
        return openRecentAction;
      }
    };
  }

  private void initRecentWorkspaceConnections() {
    ALcyProperties userPreferences = getPreferencesTool().getUserPreferences();
    String key = getShortPrefix() + "recentWorkspaces";
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), userPreferences, key, WORKSPACE_FILE_TYPE);
  }

  private void loadStartupWorkspace() {
    // Load a workspace in case a (user defined) startup workspace is configured
    // You can provide a workspace location in the preferences.
    // Additionally, a fallback workspace can be configured in the preferences file.
    boolean loadUserDefinedStartupWorkspace = getPreferences().getBoolean(getShortPrefix() + "loadUserDefinedStartupWorkspace", getPreferences().getBoolean(getShortPrefix() + "loadDefaultWorkspace", true));
    boolean useFallbackWorkspace = getPreferences().getBoolean(getShortPrefix() + "useFallbackWorkspace", true);
    String pathToFallbackWorkspace = resolvePathPlaceholders(getPreferences().getString(getShortPrefix() + "fallbackWorkspace", ""));

    ILcyMenuBar menu = getLucyEnv().getMainMenuBar();
    // Without a main menu bar, dialogs get a null parent.
    Window parent = menu == null ? null : TLcdAWTUtil.findParentWindow(menu.getComponent());
    // The fallback is tried when the user-defined workspace is disabled, empty, or fails to load,
    // and only if useFallbackWorkspace is true. A successful user-defined load reports nothing.
    if (loadUserDefinedStartupWorkspace) {
      String def_ws = getPreferences().getString(DEFAULT_WORKSPACE_KEY, null);
      if (def_ws != null && !def_ws.isEmpty()) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("loadStartupWorkspaceIfNeeded: Loading user defined startup workspace: " + def_ws);
        }

        TLcyWorkspaceManager ws_man = getLucyEnv().getWorkspaceManager();
        ALcyWorkspaceCodec ws_codec = ws_man.getWorkspaceCodec();
        // Errors come back as a return value rather than being thrown; null means the load
        // succeeded.
        Exception ex = OpenWorkspaceAction.loadWorkspace(getLucyEnv(), def_ws, parent, false, false, this);
        if (ex != null) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("loadStartupWorkspaceIfNeeded: Could not load user defined startup workspace because:", ex);
          }

          if (useFallbackWorkspace) {
            String pattern = TLcyLang.getString("Couldn''t read startup workspace ''{0}'' because:\n{1}");
            ws_codec.getLogListener().warn(this, MessageFormat.format(pattern, def_ws, ex.getMessage()));
            ws_codec.getLogListener().warn(this, TLcyLang.getString("Original workspace has been read."));
            loadFallbackWorkspace(pathToFallbackWorkspace, parent);
          } else {
            // Without a fallback, the failure is reported to the user through the normal load
            // report.
            OpenWorkspaceAction.reportLoadResult(this, ex, ws_codec, def_ws, parent);
          }
        }
      } else {
        if (useFallbackWorkspace) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("loadStartupWorkspaceIfNeeded: User defined startup workspace preference[" + DEFAULT_WORKSPACE_KEY + "] has empty value.  Loading fallback workspace.", this);
          }

          loadFallbackWorkspace(pathToFallbackWorkspace, parent);
        }
      }
    } else {
      if (useFallbackWorkspace) {
        loadFallbackWorkspace(pathToFallbackWorkspace, parent);
      }
    }
  }

  /**
   * Adds the supplied workspace to the ConnectionManager registry.
   *
   * @param aSourceName String for individual item that must be added to the connection manager registry.
   */
  void addRecentWorkspace(String aSourceName) {
    ConnectionManager.getInstance(getLucyEnv()).addConnections(
            ConnectionContainer.create(aSourceName, WORKSPACE_FILE_TYPE, false, ConnectionContainer.FavoriteState.UNKNOWN));
  }

  private void loadFallbackWorkspace(String aFallBack, Component aParent) {
    // A null or empty fallback path loads nothing; it is only logged.
    if (aFallBack != null && !aFallBack.isEmpty()) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("loadFallBackWorkspace: Loading fallback workspace: " + aFallBack);
      }

      TLcyWorkspaceManager ws_man = getLucyEnv().getWorkspaceManager();
      ALcyWorkspaceCodec ws_codec = ws_man.getWorkspaceCodec();
      Exception exception = OpenWorkspaceAction.loadWorkspace(getLucyEnv(), aFallBack, aParent, false, false, this);
      // The result is reported whether the load succeeded (null) or failed.
      OpenWorkspaceAction.reportLoadResult(this, exception, ws_codec, aFallBack, aParent);

      // Flush the stored workspace name
      ws_codec.flushWorkspaceStorageName();
    } else {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("loadFallBackWorkspace: Fallback workspace has empty value, not loading any workspace");
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // recentWorkspaces is assigned in plugInto, so unplugging an add-on that was never plugged in
    // fails here.
    super.unplugFrom(aLucyEnv);

    // Clean up connections manager resources
    recentWorkspaces.dispose();

    // Remove the exit listener
    if (lucyEnvListener != null) {
      // The listener is only non-null when saveWorkspaceOnExit was true at plug-in time.
      aLucyEnv.removeLucyEnvListener(lucyEnvListener);
    }
  }

  /**
   * Resolves placeholders of the form {0} in paths, replacing them by the locale suffix of the default locale,
   * as used in {@link ResourceBundle Resource bundle} names.
   *
   * @param aPathWithPlaceHolder a path with "{0}" as placeholder
   * @return a path with the placeholders resolved
   */
  static String resolvePathPlaceholders(String aPathWithPlaceHolder) {
    // For a non-root default locale this yields "_" plus the locale suffix. For en_US, "ws{0}.lws"
    // becomes "ws_en_US.lws"; the root locale gives "ws.lws". Single quotes in the path act as
    // MessageFormat quotes.
    String localeSpecificExtension = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_DEFAULT).toBundleName("", Locale.getDefault());
    aPathWithPlaceHolder = MessageFormat.format(aPathWithPlaceHolder, localeSpecificExtension);
    return aPathWithPlaceHolder;
  }

  /**
   * Asks the user which file to use to save the workspace, if any.
   * @return the path where to write the workspace, or {@code null} if the user cancelled the selection.
   */
  protected String selectWorkspaceDestination(String aProposedDestination, Component aParentComponent) {

    // A proposed path is always offered as the name, but is only passed as the starting selection
    // when the file already exists.
    boolean proposedPathExists = aProposedDestination != null && new File(aProposedDestination).exists();
    ALcyFileTypeDescriptorHolder<File> saveDialogReturnInfo = TLinUserDialog.getSharedInstance(getLucyEnv()).showSaveDialog(aParentComponent,
            new ALcyFileTypeDescriptor[]{fileTypeDescriptor},
            proposedPathExists ? aProposedDestination : null,
            aProposedDestination,
            getClass().getName()
    );
    File fileChosenByUser = saveDialogReturnInfo != null ? saveDialogReturnInfo.getAssociatedObject() : null;
    // A null dialog result or a null file both mean the user cancelled, and yield null.
    return fileChosenByUser != null? fileChosenByUser.getAbsolutePath() : null;
  }

  /**
   * Asks the user to choose a source file for loading the workspace.
   * @return the absolute path of the file to open, or {@code null} if the user cancelled the selection
   */
  protected String selectWorkspaceSource(Component aParentComponent) {
    ALcyFileTypeDescriptorHolder<File> openDialogReturnInfo = TLinUserDialog.getSharedInstance(getLucyEnv()).showOpenDialogForSingleFile(aParentComponent,
            new ALcyFileTypeDescriptor[]{fileTypeDescriptor},
            getClass().getName()
    );
    File selectedFile = openDialogReturnInfo != null ? openDialogReturnInfo.getAssociatedObject() : null;
    return selectedFile != null ? selectedFile.getAbsolutePath() : null;
  }

  private class SaveVetoListener implements ILcyLucyEnvListener {
    @Override
    public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
      // Only CLOSING events are handled; every other status change passes without a prompt.
      if (aEvent.getID() == TLcyLucyEnvEvent.CLOSING) {
        ILcyMenuBar menu = getLucyEnv().getMainMenuBar();
        Window parent = menu == null ? null : TLcdAWTUtil.findParentWindow(menu.getComponent());
        String error = saveWorkspaceAction.confirmSaveBeforeClose(parent);
        // A non-null message vetoes the status change by throwing. Null lets it proceed.
        if (error != null) {
          throw new TLcyVetoException(error);
        }
      }
    }
  }
}
