/*
 * Gives every Lucy map a selection editor. plugInto loads and migrates preferences, listens to the
 * combined map manager through SelectionEditorMapListener, and registers workspace codecs for the
 * editor's application pane. For each added map, one SelectionEditorAddOnState is kept in
 * selectionEditorActions under the map component, and a ShowEditorAction is inserted into that
 * map's action bars. Removing a map or unplugging deactivates and drops its state. plugInto must
 * run before the per-map methods, because it sets the preferences and fLucyEnv they read.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.internal.lucy.codec.ApplicationPanesCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.logging.TraceLoggerUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Adds a selection editor to all maps.
 *
 * <p>
 * Groups:
 * <ul>
 * <li><b>SelectionEditorGroup</b> - the selection editor group</li>
 * </ul>
 * </p>
 */
public class TLcySelectionEditorAddOn extends ALcyAddOn {

  private static Logger sLogger = LoggerFactory.getLogger(TLcySelectionEditorAddOn.class.getName());

  private static final String ADDON_PREFIX = "com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddon.";
  private static final String PREFIX = "TLcySelectionEditorAddOn.";
  private static final String ACTIVE_SETTABLE_KEY = PREFIX + "selectionEditorActiveSettable";
  private static final String ACTION_KEY = PREFIX + "selectionEditorAction";
  private static final String POPUP_MENU_INFIX = ".popupMenu.";
  private static final String MENU_BAR_INFIX = ".menuBar.";

  public static final TLcyGroupDescriptor SELECTION_EDITOR_GROUP = new TLcyGroupDescriptor(
      "SelectionEditorGroup"
  );

  /**
   * This field is package-visible because SelectionEditorMapListener reads the workspace manager
   * through it.
   */
  ILcyLucyEnv fLucyEnv;
  // add option to remove menu item
  private boolean showMenuItem = true;
  /**
   * The keys make addSelectionEditor run at most once per map. Every stored value is a
   * SelectionEditorAddOnState, which the cast in getSelectionEditorActiveSettable relies on.
   */
  private final Hashtable<ILcyGenericMapComponent<?, ?>, BaseAction> selectionEditorActions = new Hashtable<>();

  private ALcyProperties preferences;
  /**
   * This flag is captured from preferences in plugInto and decides whether a newly added map
   * starts with its editor active.
   */
  private boolean menuBarActive = false;

  @Deprecated
  public static void setClassTraceOn(boolean aTrace) {
    // This replaces the static logger, so the trace setting applies to every instance.
    sLogger = TraceLoggerUtil.withTrace(sLogger, aTrace);
  }

  @Deprecated
  public void setTraceOn(boolean aTrace) {
    // Although this is an instance method, it also replaces the shared static logger.
    sLogger = TraceLoggerUtil.withTrace(sLogger, this, aTrace);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    preferences = ConfigUtil.loadConfig(getConfigSourceName());
    menuBarActive = preferences.getBoolean(ACTIVE_SETTABLE_KEY + MENU_BAR_INFIX + "active", menuBarActive);
    // Once its value is held in menuBarActive, the stored flag is overwritten with false.
    preferences.putBoolean(ACTIVE_SETTABLE_KEY + MENU_BAR_INFIX + "active", false);

    // Migrate older application pane location preferences to the current key
    migrateApplicationPaneLocation();

    showMenuItem = preferences.getBoolean("showmenuitem", showMenuItem);

    String DOUBLE_CLICK_PREF = PREFIX + "openOnDoubleClick";
    // The legacy double-click key is translated into popup-menu settings for the show-editor
    // action. Its value becomes that entry's default flag, and the item and group are set to
    // Properties.
    if (preferences.containsKey(DOUBLE_CLICK_PREF)) {
      boolean openOnDoubleClick = preferences.getBoolean(DOUBLE_CLICK_PREF, true);
      preferences.putBoolean(ACTION_KEY + POPUP_MENU_INFIX + "default", openOnDoubleClick);
      preferences.putString(ACTION_KEY + POPUP_MENU_INFIX + "item", "Properties");
      preferences.putString(ACTION_KEY + POPUP_MENU_INFIX + "groups", "PropertiesGroup");
    }

    fLucyEnv = aLucyEnv;
    // fLucyEnv must be assigned before this call, because the listener and addSelectionEditor both
    // read it.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new SelectionEditorMapListener(this), true);

    registerApplicationPaneCodecs(aLucyEnv);
  }

  /**
   * Precedence is the current key, then the older prefixed key, then the oldest unprefixed key,
   * then 2. For example, if only "applicationPaneLocation"=5 exists, 5 is written under the
   * current key. registerApplicationPaneCodecs later reads that same key, so this must run first.
   */
  private void migrateApplicationPaneLocation() {
    String APPLICATION_PANE_LOCATION_PREF = PREFIX + "applicationPane.location";
    String OLD_APPLICATION_PANE_LOCATION_PREF0 = "applicationPaneLocation";
    String OLD_APPLICATION_PANE_LOCATION_PREF1 = PREFIX + "applicationPaneLocation";

    int defaultPosition = preferences.getInt(OLD_APPLICATION_PANE_LOCATION_PREF0, 2);
    defaultPosition = preferences.getInt(OLD_APPLICATION_PANE_LOCATION_PREF1, defaultPosition);
    defaultPosition = preferences.getInt(APPLICATION_PANE_LOCATION_PREF, defaultPosition);

    preferences.putInt(APPLICATION_PANE_LOCATION_PREF, defaultPosition);
  }

  private void registerApplicationPaneCodecs(ILcyLucyEnv aLucyEnv) {
    String CODEC_ID = ADDON_PREFIX + "ApplicationPaneCodec";
    String CODEC_DELEGATE_ID = ADDON_PREFIX + "codecDelegate";
    String CODEC_SERIALIZER_PREFIX = PREFIX + "applicationPane.";

    int preferredLocation = preferences.getInt(CODEC_SERIALIZER_PREFIX + "location", 2);
    SelectionEditorPersistence codec = new SelectionEditorPersistence(CODEC_ID, CODEC_SERIALIZER_PREFIX, aLucyEnv, preferredLocation, this);
    // The object codec is registered on its own and also wrapped by the ApplicationPanesCodec
    // delegate.
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(codec);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(new ApplicationPanesCodec(CODEC_DELEGATE_ID, PREFIX, aLucyEnv, codec));
  }

  void addSelectionEditor(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, boolean aActive) {
    // A map that already has an editor is ignored, so repeated add events create no second state
    // or action.
    if (!selectionEditorActions.containsKey(aMapComponent)) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("adding TLcySelectionEditorActiveSettable to map");
      }
      SelectionEditorAddOnState selectionEditorActive = new SelectionEditorAddOnState(
          preferences, PREFIX);
      selectionEditorActive.setAppLayout(fLucyEnv.getApplicationPaneFactory());
      selectionEditorActive.setLucyEnv(fLucyEnv);
      selectionEditorActive.setMapComponent(aMapComponent);
      selectionEditorActive.putValue("LuciadMapActionID", ACTIVE_SETTABLE_KEY);
      if (showMenuItem) {
        ActionBarUtil.insert(selectionEditorActive, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), preferences);
        // The editor is activated only if the menu item is shown, the menu-bar flag was set, and
        // no workspace is being decoded. In SelectionEditorMapListener, aActive is the decoding
        // flag.
        if (!aActive && menuBarActive) {
          selectionEditorActive.setActive(true);
        }
      }
      selectionEditorActions.put(aMapComponent, selectionEditorActive);

      // The show-editor action is inserted even when showMenuItem is false.
      ShowEditorAction selectionEditor = new ShowEditorAction(aMapComponent, this, fLucyEnv);
      selectionEditor.putValue("LuciadMapActionID", ACTION_KEY);
      ActionBarUtil.insert(selectionEditor, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), preferences);
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    Enumeration<ILcyGenericMapComponent<?, ?>> e = selectionEditorActions.keys();
    // avoid concurrent modification exceptions
    List<ILcyGenericMapComponent<?, ?>> all = new ArrayList<ILcyGenericMapComponent<?, ?>>(selectionEditorActions.size());
    while (e.hasMoreElements()) {
      all.add(e.nextElement());
    }
    for (ILcyGenericMapComponent<?, ?> mapComponent : all) {
      removeSelectionEditor(mapComponent);
    }
  }

  final void removeSelectionEditor(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    BaseAction a = selectionEditorActions.get(aMapComponent);
    // A map without an editor is ignored. Otherwise its state is deactivated before its entry is
    // dropped.
    if (a != null) {
      a.setActive(false);
      selectionEditorActions.remove(aMapComponent);
    }
  }

  /**
   * Activates the selection editor for the given map. Uses the map component as key in
   * selectionEditorActions.
   *
   * @param aActive activated?
   * @param aMapComponent the map component.
   */
  public void setSelectionEditorActive(boolean aActive, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    BaseAction a = selectionEditorActions.get(aMapComponent);
    // This does nothing for a map that has no selection editor.
    if (a != null) {
      a.setActive(aActive);
    }
  }

  SelectionEditorAddOnState getSelectionEditorActiveSettable(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    // Returns null for a map that has no editor.
    return (SelectionEditorAddOnState) selectionEditorActions.get(aMapComponent);
  }
}
