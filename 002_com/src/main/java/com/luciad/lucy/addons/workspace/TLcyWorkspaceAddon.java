/*
 * Plugs workspace handling into the environment: open, save, save-as and set-startup actions, a
 * data source handler for workspace files, a recent-workspaces list, a save-on-exit listener and a
 * startup load. plugInto builds these in a fixed order: saveWorkspaceAction must exist before any
 * OpenWorkspaceAction, which uses it as its save check, and the workspace model must exist before
 * the data source handler and file dialogs use it. At startup the user-defined workspace
 * preference is tried first, then the configured fallback, each decoded on the calling thread
 * without a progress dialog through OpenWorkspaceAction.loadWorkspaceInBackground. The chooser
 * methods are reached through WorkspaceSourceSelector, so subclass overrides apply to every action
 * holding that chooser.
 */
package com.luciad.lucy.addons.workspace;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.io.PathUtils;
import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.addons.favorites.ConnectionImporter;
import com.luciad.internal.lucy.addons.favorites.ConnectionManager;
import com.luciad.internal.lucy.addons.favorites.FavoriteState;
import com.luciad.internal.lucy.recent.RecentConnectionsActionList;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.model.CompositeDataSourceHandler;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.RelativePathWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

public class TLcyWorkspaceAddon extends ALcyPreferencesAddOn {

  /**
   * Connection type under which recent workspaces are imported, stored and listed, shared by
   * ConnectionManager, the recent list and the manage action.
   */
  private static final String WORKSPACE_FILE_KEY = "workspaceFile";

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyWorkspaceAddon.class.getName());

  /**
   * Preference key holding the user-chosen startup workspace; SetDefaultWorkspaceAction sets or
   * removes it and loadStartupWorkspaceIfNeeded reads it.
   */
  static final String DEFAULT_WORKSPACE_PREFERENCE = PrefixUtil.getShortPrefix(TLcyWorkspaceAddon.class) + "defaultWorkspace";

  /**
   * Stays null when saveWorkspaceOnExit is false; unplugFrom checks for that before removing it.
   */
  private ILcyLucyEnvListener saveOnExitListener;

  private OpenWorkspaceAction openWorkspaceAction;
  /**
   * Package-visible because RecentWorkspaceAction and loadWorkspace pass it as the save check and
   * SaveOnExitListener prompts through it; it is null until createActions runs.
   */
  SaveWorkspaceAction saveWorkspaceAction;
  private SaveWorkspaceAction saveAsWorkspaceAction;
  private SetDefaultWorkspaceAction setStartupWorkspaceAction;

  private SourceDescriptor workspaceModel;

  /**
   * Routes file selection back to this addon's protected select methods for every action that
   * receives this chooser.
   */
  final WorkspaceDestinationChooser workspaceDialogs = new WorkspaceSourceSelector(this);

  /**
   * Created in plugInto and disposed in unplugFrom.
   */
  private RecentConnectionsActionList recentWorkspaces;

  /**
   * Creates the workspace addon.
   */
  public TLcyWorkspaceAddon() {
    super(PrefixUtil.getLongPrefix(TLcyWorkspaceAddon.class), PrefixUtil.getShortPrefix(TLcyWorkspaceAddon.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    workspaceModel = createWorkspaceModel();
    createActions(aLucyEnv);
    installActions(aLucyEnv);
    addDataSourceHandler(workspaceModel);
    initRecentWorkspaces();
    loadStartupWorkspaceIfNeeded();

    // Defaults to true, so the exit prompt is active unless the preference turns it off.
    if (getPreferences().getBoolean(getShortPrefix() + "saveWorkspaceOnExit", true)) {
      saveOnExitListener = new SaveOnExitListener(this);
      aLucyEnv.addLucyEnvListener(saveOnExitListener);
    }

    CodecRegistrationChecker.install(aLucyEnv);

    ALcyWorkspaceCodec workspaceCodec = aLucyEnv.getWorkspaceManager().getWorkspaceCodec();
    // Preview images can only be configured on a RelativePathWorkspaceCodec; any other codec just
    // gets a debug message and keeps its own behaviour.
    if (workspaceCodec instanceof RelativePathWorkspaceCodec) {
      ((RelativePathWorkspaceCodec) workspaceCodec).setThumbnailEnabled(getPreferences().getBoolean(getShortPrefix() + "savePreviewImage", true));
    } else {
      LOGGER.debug("The workspace codec (TLcyWorkspaceManager#getWorkspaceCodec) is not a TLcyFileWorkspaceCodec. Cannot apply the [" +
                   getShortPrefix() + "savePreviewImage] property."
          );
    }
  }

  /**
   * Opens aPath exactly as a menu click on an open action would: validity check, save prompt, then
   * the loading worker; a null path shows the file chooser instead.
   */
  public final void loadWorkspace(String aPath) {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    OpenWorkspaceAction openAction = new OpenWorkspaceAction(lucyEnv, this, saveWorkspaceAction, true, workspaceDialogs);
    openAction.setWorkspacePath(aPath);
    // The event source is the first floating component if there is one, otherwise this addon;
    // actionPerformed hands the event to findParentFrame to pick the dialogs' parent.
    Object origin = lucyEnv.getUserInterfaceManager().getFloatingComponentCount() > 0 ?
                    lucyEnv.getUserInterfaceManager().getFloatingComponentAt(0) :
                    TLcyWorkspaceAddon.this;
    openAction.actionPerformed(new ActionEvent(origin, ActionEvent.ACTION_PERFORMED, "Open workspace"));
  }

  private void createActions(ILcyLucyEnv aLucyEnv) {
    // Created first because every OpenWorkspaceAction below and in loadWorkspace takes it as its
    // save check.
    saveWorkspaceAction = new SaveWorkspaceAction(aLucyEnv, this, SaveMode.SAVE, workspaceDialogs);
    saveWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "saveWorkspaceAction");

    saveAsWorkspaceAction = new SaveWorkspaceAction(aLucyEnv, this, SaveMode.SAVE_AS, workspaceDialogs);
    saveAsWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "saveWorkspaceAsAction");

    openWorkspaceAction = new OpenWorkspaceAction(aLucyEnv, this, saveWorkspaceAction, true, workspaceDialogs);
    openWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "openWorkspaceAction");

    // The fallback path is a MessageFormat pattern whose {0} gets the locale bundle suffix; see
    // formatWithBundleName.
    String fallbackWorkspace = formatWithBundleName(getPreferences().getString(getShortPrefix() + "fallbackWorkspace", ""));
    setStartupWorkspaceAction = new SetDefaultWorkspaceAction(aLucyEnv, fallbackWorkspace);
    setStartupWorkspaceAction.putValue("LuciadMapActionID", getShortPrefix() + "setStartupWorkspaceAction");
  }

  private void installActions(ILcyLucyEnv aLucyEnv) {
    ActionBarUtil.configureSettable(openWorkspaceAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    ActionBarUtil.configureSettable(saveWorkspaceAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
    ActionBarUtil.configureSettable(saveAsWorkspaceAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());

    // The startup action reads its action bar settings from keys merged by
    // createDefaultWorkspaceActions rather than from the plain preferences.
    ActionBarUtil.configureSettable(setStartupWorkspaceAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), createDefaultWorkspaceActions());
  }

  /**
   * Copies every property under the setDefaultWorkspaceAction prefix, then every one under the
   * setStartupWorkspaceAction prefix, into one map keyed under the setStartupWorkspaceAction
   * prefix. A suffix S from either subset becomes the same key shortPrefix +
   * "setStartupWorkspaceAction" + S, and the setStartupWorkspaceAction entries are put last.
   */
  private ALcyProperties createDefaultWorkspaceActions() {
    ALcyProperties setDefaultWorkspace = getPreferences().subset(getShortPrefix() + "setDefaultWorkspaceAction");
    PropertyMap defaultWorkspaceActions = new PropertyMap();
    for (Iterator it = setDefaultWorkspace.keys(); it.hasNext(); ) {
      String key = (String) it.next();
      defaultWorkspaceActions.put(getShortPrefix() + "setStartupWorkspaceAction" + key, setDefaultWorkspace.get(key, null));
    }
    ALcyProperties setStartupWorkspace = getPreferences().subset(getShortPrefix() + "setStartupWorkspaceAction");
    for (Iterator it = setStartupWorkspace.keys(); it.hasNext(); ) {
      String key = (String) it.next();
      defaultWorkspaceActions.put(getShortPrefix() + "setStartupWorkspaceAction" + key, setStartupWorkspace.get(key, null));
    }
    return defaultWorkspaceActions;
  }

  private SourceDescriptor createWorkspaceModel() {
    // With the defaults the extension is lws and the filter built below is *.lws, described as
    // Lucy Workspace Files.
    String workspaceExtension = getPreferences().getString(getShortPrefix() + "fileExtension", "lws");
    String workspaceDescription = getPreferences().getString(getShortPrefix() + "fileDescription", "Lucy Workspace Files");
    return ActionUtils.createFileTypeDescriptor(getPreferences(), getShortPrefix(), workspaceDescription, new String[]{"*." + workspaceExtension}, workspaceExtension);
  }

  private void addDataSourceHandler(SourceDescriptor aSource) {
    if (getPreferences().getBoolean(getShortPrefix() + "addDataSourceHandler", true)) {
      // Built around openWorkspaceAction and workspaceModel, so this must run after
      // createWorkspaceModel and createActions.
      WorkspaceDataSourceHandler workspaceOpen = new WorkspaceDataSourceHandler(openWorkspaceAction, workspaceModel);
      CompositeDataSourceHandler compositeHandler = new CompositeDataSourceHandler(getLucyEnv());
      compositeHandler.addHandler(workspaceOpen, aSource);
      getLucyEnv().getDataFormatManager().register(workspaceOpen);
    }
  }

  private void initRecentWorkspaces() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    ConnectionManager manager = ConnectionManager.getInstance(lucyEnv);
    // Stored entries under shortPrefix + "recentWorkspaces" are imported into ConnectionManager
    // with the workspaceFile type before the list reading that type is created.
    loadRecentWorkspaces();
    recentWorkspaces = createRecentWorkspaceManager(lucyEnv);

    // The manage action works on the same workspaceFile connection type as the recent list.
    ILcdAction manageWorkspaces = manager.createManageAction(WORKSPACE_FILE_KEY);
    manageWorkspaces.putValue("LuciadMapActionID", getShortPrefix() + "manageRecentWorkspacesAction");
    ActionBarUtil.configureSettable(manageWorkspaces, null, lucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  private RecentConnectionsActionList createRecentWorkspaceManager(ILcyLucyEnv lucyEnv) {
    // The same environment serves as both the list's environment and the one its open actions use;
    // the list length comes from the numberOfRecentWorkspaces preference.
    return new RecentWorkspaceAction(this, lucyEnv, WORKSPACE_FILE_KEY, getPreferences(), getShortPrefix() + "numberOfRecentWorkspaces", lucyEnv);
  }

  private void loadRecentWorkspaces() {
    ALcyProperties props = getPreferencesTool().getCompositePreferences();
    String key = getShortPrefix() + "recentWorkspaces";
    ConnectionImporter.importFromPreferences(getLucyEnv(), props, key, WORKSPACE_FILE_KEY);
  }

  private void loadStartupWorkspaceIfNeeded() {
    // loadUserDefinedStartupWorkspace decides; the loadDefaultWorkspace key only supplies its
    // default, and that is true when neither key is set.
    boolean loadStartupWorkspaceEnabled = getPreferences().getBoolean(getShortPrefix() + "loadUserDefinedStartupWorkspace", getPreferences().getBoolean(getShortPrefix() + "loadDefaultWorkspace", true));
    boolean useFallbackWorkspaceEnabled = getPreferences().getBoolean(getShortPrefix() + "useFallbackWorkspace", true);
    boolean fallbackWorkspaceReadOnly = getPreferences().getBoolean(getShortPrefix() + "readOnlyFallbackWorkspace", true);
    String fallbackWorkspace = formatWithBundleName(getPreferences().getString(getShortPrefix() + "fallbackWorkspace", ""));

    final ComponentHost host = getLucyEnv().getMainMenuBar();
    // Used as the codec's parent component and as parent for error dialogs; null when there is no
    // main menu bar.
    final Window parentForProgressDialog = host == null ? null : TLcdAWTUtil.findParentWindow(host.getComponent());

    // Cases: startup enabled with a stored path loads it and, on failure, the fallback if allowed;
    // startup enabled without a stored path, or startup disabled, loads the fallback only when
    // useFallbackWorkspace is true.
    if (loadStartupWorkspaceEnabled) {
      String userDefined = getPreferences().getString(DEFAULT_WORKSPACE_PREFERENCE, null);

      if (userDefined == null || userDefined.isEmpty()) {
        if (useFallbackWorkspaceEnabled) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("loadStartupWorkspaceIfNeeded: User defined startup workspace preference[" + DEFAULT_WORKSPACE_PREFERENCE + "] has empty value.  Loading fallback workspace.", this);
          }
          loadFallbackWorkspace(fallbackWorkspace, parentForProgressDialog, fallbackWorkspaceReadOnly);
        }

      } else {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("loadStartupWorkspaceIfNeeded: Loading user defined startup workspace: " + userDefined);
        }
        ALcyWorkspaceCodec workspaceCodec = getLucyEnv().getWorkspaceManager().getWorkspaceCodec();
        // Decodes on this thread without a progress dialog and without adding the path to the
        // recent list; a returned exception signals failure and null success.
        Exception exception = OpenWorkspaceAction.loadWorkspaceInBackground(getLucyEnv(), userDefined, parentForProgressDialog, false, false, this);
        if (exception != null) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("loadStartupWorkspaceIfNeeded: Could not load user defined startup workspace because:", exception);
          }
          //User defined workspace couldn't be loaded.
          //If we're allowed to, try to load the fallback workspace.
          if (useFallbackWorkspaceEnabled) {
            // Doubled apostrophes are MessageFormat's escape for one literal quote, so the path
            // prints in single quotes while {0} and {1} are still filled in.
            String transl = "Couldn''t read startup workspace ''{0}'' because:\n{1}";
            String errorMessage = MessageFormat.format(Language.getString(transl), userDefined, exception.getMessage());
            workspaceCodec.getLogListener().warn(this, errorMessage);
            workspaceCodec.getLogListener().warn(this, Language.getString("Original workspace has been read."));
            //Load fallback workspace
            loadFallbackWorkspace(fallbackWorkspace, parentForProgressDialog, fallbackWorkspaceReadOnly);
          }

          //Not allowed to use the fallback workspace: report the failure.
          else {
            // With no fallback allowed, reportLoadResult shows an error dialog, or only a canceled
            // status for a WorkspaceException.
            OpenWorkspaceAction.reportLoadResult(this, exception, workspaceCodec, userDefined, parentForProgressDialog, getLucyEnv());
          }
        }
      }

      //No startup workspace allowed. Load fallback workspace if allowed
    } else if (useFallbackWorkspaceEnabled) {
      loadFallbackWorkspace(fallbackWorkspace, parentForProgressDialog, fallbackWorkspaceReadOnly);
    }
  }

  /**
   * Adds the path as a non-favorite workspaceFile connection; loadWorkspaceInBackground calls it
   * after a successful decode when addToRecent is true.
   */
  void addToRecentWorkspaces(String workspacePath) {
    ConnectionManager.getInstance(getLucyEnv()).addConnections(
            Connection.create(workspacePath, WORKSPACE_FILE_KEY, false, FavoriteState.UNKNOWN));
  }

  private void loadFallbackWorkspace(final String fallbackWorkspace, final Component parentForProgressDialog, final boolean fallbackWorkspaceReadOnly) {
    // An empty fallback, which is the preference default, means startup loads no workspace at all.
    if (fallbackWorkspace == null || fallbackWorkspace.isEmpty()) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("loadFallBackWorkspace: Fallback workspace has empty value, not loading any workspace");
      }

    } else {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("loadFallBackWorkspace: Loading fallback workspace: " + fallbackWorkspace);
      }
      ALcyWorkspaceCodec workspaceCodec = getLucyEnv().getWorkspaceManager().getWorkspaceCodec();
      Exception exception = OpenWorkspaceAction.loadWorkspaceInBackground(getLucyEnv(), fallbackWorkspace, parentForProgressDialog, false, false, this);
      // Unlike the user-defined path, the fallback outcome is always reported, whether success or
      // failure.
      OpenWorkspaceAction.reportLoadResult(this, exception, workspaceCodec, fallbackWorkspace, parentForProgressDialog, getLucyEnv());
      // Runs after the load and report even when loading failed; readOnlyFallbackWorkspace
      // defaults to true.
      if (fallbackWorkspaceReadOnly) {
        workspaceCodec.flushWorkspaceStorageName();
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // recentWorkspaces is only set in plugInto, so unplugFrom expects an earlier plugInto.
    recentWorkspaces.dispose();
    if (saveOnExitListener != null) {
      aLucyEnv.removeLucyEnvListener(saveOnExitListener);
    }
  }

  /**
   * Fills {0} with the default locale's bundle suffix: toBundleName with an empty base name gives
   * "_fr_BE" for French in Belgium, so "workspace{0}.lws" becomes "workspace_fr_BE.lws".
   * Apostrophes in the pattern are processed by MessageFormat, so a literal quote must be doubled.
   */
  static String formatWithBundleName(String pattern) {
    String bundleName = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_DEFAULT).toBundleName("", Locale.getDefault());
    return MessageFormat.format(pattern, bundleName);
  }

  /**
   * Is called when the workspace is to be saved to a new location.
   *
   * @param aDefaultWorkspacePath the default workspace path
   * @param aParentComponent      the parent component
   */
  protected String selectWorkspaceDestination(String aDefaultWorkspacePath, Component aParentComponent) {
    // Only an existing default path becomes the start directory; a null path or an IOException
    // from PathUtils.toPath leaves it null, and the default path is still passed as the suggested
    // file.
    String startDir = null;
    try {
      Path defaultWorkspacePath = PathUtils.toPath(aDefaultWorkspacePath);
      if (Files.exists(defaultWorkspacePath)) {
        startDir = defaultWorkspacePath.toString();
      }
    } catch (NullPointerException | IOException e) {
      //No usable default path: the dialog starts without a start directory.
    }

    EntryAccessors accessors = FileDialogs.getInstance(getLucyEnv()).showSaveFileDialog(aParentComponent, new SourceDescriptor[]{workspaceModel}, startDir, aDefaultWorkspacePath, this.getClass().getName());
    // Null accessors or a null file yield null; otherwise the chosen file is returned as an
    // absolute path.
    File file = accessors != null ? ((File) accessors.getObject()) : null;
    return file != null ? file.getAbsolutePath() : null;
  }

  /**
   * Is called when a workspace should be loaded.
   *
   * @param aParentComponent the parent component
   */
  protected String selectWorkspaceSource(Component aParentComponent) {
    // Only files matching workspaceModel's filter are offered.
    EntryAccessors accessors = FileDialogs.getInstance(getLucyEnv()).showOpenFileDialog(aParentComponent,
                                                                                        new SourceDescriptor[]{workspaceModel},
                                                                                        getClass().getName());
    // A null result makes openWorkspace's callback skip loading.
    File file = accessors != null ? ((File) accessors.getObject()) : null;
    return file != null ? file.getAbsolutePath() : null;
  }
}
