/*
 * Keeps one format bar settable per map main view. The map listener installs a settable, its
 * toolbar entry and create-layer actions when a map is added, and drops the entry when the map is
 * removed. Installation is skipped for map components the helper does not support, and it happens
 * at most once per view. Two workspace codec delegates store and restore each map's active state.
 * The redlining-prefixed delegate only restores, since it never encodes, while the other uses this
 * add-on's prefixes. On restore, states go through setFormatBarActive on the event thread without
 * user interaction, installing the settable first if needed.
 */
package com.luciad.lucy.addons.formatbar;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <code>TLcyFormatBarAddOn</code> adds format bars to newly created maps.
 * </p>
 */
public class TLcyFormatBarAddOn
    extends ALcyPreferencesAddOn {

  /**
   * Used as a base: "codecDelegate" is appended at registration to form the delegate's UID.
   */
  private static final String REDLINING_CODEC_DELEGATE_UID = "com.luciad.lucy.addons.redlining.TLcyRedliningAddOn.";
  private static final String REDLINING_PREFIX = "TLcyRedliningAddOn.";

  private static final String FORMAT_BAR_ACTIVE_SETTABLE_ID = "TLcyFormatBarAddOn.formatBarActiveSettable";
  private static final String NEW_LAYER_ACTION_ID = "TLcyFormatBarAddOn.newLayerAction";
  private static final String NEW_LAYER_POPUP_ACTION_ID = "TLcyFormatBarAddOn.newLayerPopupAction";

  /**
   * Keyed by the map's main view rather than the component, so every lookup and removal goes
   * through getMainView().
   */
  private final Map<ILcdView, FormatBarSettable> formatBarsByView = new HashMap<ILcdView, FormatBarSettable>();

  /**
   * A single helper decides support and creates settables and layer actions for all maps.
   */
  private final FormatBarSettableFactory formatBarHelper = new FormatBarSettableFactory(this);

  public TLcyFormatBarAddOn() {
    super(ALcyTool.getLongPrefix(TLcyFormatBarAddOn.class), ALcyTool.getShortPrefix(TLcyFormatBarAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    // Map listener - needed to track maps as they are created and destroyed
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new FormatBarMapListener(), true);

    /*
     * Workspace storage
     */
    // - Redlining only
    getLucyEnv().getWorkspaceManager().addWorkspaceCodecDelegate(new CodecDelegate(REDLINING_CODEC_DELEGATE_UID + "codecDelegate", REDLINING_PREFIX) {
      // Returning false makes this delegate read-only: it restores entries stored under the
      // redlining prefix but never writes them.
      @Override
      public boolean canEncode(ALcyWorkspaceCodec aWSCodec) {
        return false;
      }
    });
    // - Format bar
    getLucyEnv().getWorkspaceManager().addWorkspaceCodecDelegate(new CodecDelegate(getLongPrefix() + "codecDelegate", getShortPrefix()));
  }

  /**
   * Tri-state: null means no settable is installed for this map, which lets encode skip the map
   * entirely instead of storing false.
   */
  private Boolean isFormatBarActive(ILcyGenericMapComponent<?, ?> aMapComponent) {
    FormatBarSettable active_settable = formatBarsByView.get(aMapComponent.getMainView());
    if (active_settable != null) {
      return active_settable.isActive();
    }
    return null;
  }

  /**
   * Installing first lets a map restored from a workspace get its settable on demand. For an
   * unsupported map, the lookup stays null and nothing is applied.
   */
  private void setFormatBarActive(ILcyGenericMapComponent<?, ?> aMapComponent, boolean aActive, boolean aAllowUserInteraction) {
    // Install if necessary
    installFormatBar(getLucyEnv(), aMapComponent);
    // Apply setting
    FormatBarSettable active_settable = formatBarsByView.get(aMapComponent.getMainView());
    if (active_settable != null) {
      active_settable.setActiveInteractive(aActive, aAllowUserInteraction);
    }
  }

  /**
   * Returns the format bar settable for the given map component.
   * @param aMapComponent a map component.
   * @return the format bar settable; can be <code>null</code>.
   */
  public final ILcyActiveSettable getFormatBarActiveSettableForMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // Null when the helper does not support the map or the map has already been removed.
    return formatBarsByView.get(aMapComponent.getMainView());
  }

  private void installFormatBar(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent) {
    if (!formatBarHelper.supportsMapComponent(aMapComponent)) {
      return;
    }

    // Guards against installing twice. Without it, the repeated calls coming through
    // setFormatBarActive would add duplicate actions to the action bars.
    if (!formatBarsByView.containsKey(aMapComponent.getMainView())) {

      // Format bar
      FormatBarSettable formatBarActiveSettable = formatBarHelper.createActiveSettable(aMapComponent);
      // Registered before the GUI is inserted, so lookups for this view succeed from here on.
      formatBarsByView.put(aMapComponent.getMainView(), formatBarActiveSettable);

      //
      // Install GUI components
      //
      formatBarActiveSettable.putValue("LuciadMapActionID", FORMAT_BAR_ACTIVE_SETTABLE_ID);
      TLcyActionBarUtil.insertInConfiguredActionBars(
          formatBarActiveSettable,
          aMapComponent,
          aLucyEnv.getUserInterfaceManager().getActionBarManager(),
          getPreferences()
      );

      // New layer action
      addNewLayerActions(aLucyEnv, aMapComponent, formatBarActiveSettable);
    }
  }

  private void addNewLayerActions(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent, FormatBarSettable<?, ?> aFormatBarActiveSettable) {
    // The toolbar action and its popup variant share the same settable, so a created layer and the
    // format bar stay tied to this map.
    ALcyCreateLayersAction<?, ?> action = formatBarHelper.createLayersAction(aMapComponent, aFormatBarActiveSettable, aLucyEnv);
    // Registers the layer creation with Lucy's undo manager.
    action.addUndoableListener(aLucyEnv.getUndoManager());
    action.putValue("LuciadMapActionID", NEW_LAYER_ACTION_ID);
    TLcyActionBarUtil.insertInConfiguredActionBars(
        action,
        aMapComponent,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferences());

    // Popup variant of the above action
    ILcdAction popup = new CreateLayersMenuAction(aLucyEnv, aMapComponent, aFormatBarActiveSettable, formatBarHelper);
    popup.putValue("LuciadMapActionID", NEW_LAYER_POPUP_ACTION_ID);
    TLcyActionBarUtil.insertInConfiguredActionBars(
        popup,
        aMapComponent,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferences());
  }

  private class FormatBarMapListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent aMapManagerEvent) {
      // Show the format bar, when a map component is added to the Lucy environment (id 0)
      // and remove it, when the map component is removed from the Lucy environment (id 1).
      if (aMapManagerEvent.getId() == 0) {
        installFormatBar(getLucyEnv(), aMapManagerEvent.getMapComponent());
      } else if (aMapManagerEvent.getId() == 1) {
        // Forgetting the view makes isFormatBarActive return null for it, so later workspace
        // encodes skip the map.
        formatBarsByView.remove(aMapManagerEvent.getMapComponent().getMainView());
      }
    }
  }

  /**
   * This class encodes and decodes format-bar-related options to and from a workspace.
   */
  class CodecDelegate extends ALcyWorkspaceCodecDelegate {
    private final String uid;
    private final String prefix;

    public CodecDelegate(String aUID, String aPrefix) {
      uid = aUID;
      prefix = aPrefix;
    }

    @Override
    public String getUID() {
      return uid;
    }

    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
      // First collect the maps that have a format bar, together with its state
      ArrayList<String> maps = new ArrayList<String>();
      // This list runs parallel to maps: index i pairs a map reference with its active state.
      ArrayList<Boolean> states = new ArrayList<Boolean>();

      TLcyCombinedMapManager combinedMapManager = getLucyEnv().getCombinedMapManager();
      List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents =
          combinedMapManager.getMapComponents();
      for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent : mapComponents) {
        // Only persist settings of maps we know about
        Boolean active = isFormatBarActive(mapComponent);
        if (active != null) {
          // And for which a reference can be encoded
          if (aWSCodec.canEncodeReference(mapComponent)) {
            // For example, with prefix P, map A active as reference r1 and map B inactive as r2,
            // the output holds P+"mapComponents"=[r1,r2], P+"r1.active"=true and
            // P+"r2.active"=false.
            String map_ref = aWSCodec.encodeReference(mapComponent);
            maps.add(map_ref);
            states.add(active);
          }
        }
      }

      // Now persist the options found
      TLcyStringProperties props = new TLcyStringProperties();
      String[] value = maps.toArray(new String[maps.size()]);
      props.putStringArray(prefix + "mapComponents", value);
      for (int i = 0; i < maps.size(); i++) {
        String map_ref = maps.get(i);
        // Unboxing cannot fail here, because only non-null states were added.
        boolean active = states.get(i);
        String map_prefix = prefix + map_ref;
        props.putBoolean(map_prefix + ".active", active);
      }

      new TLcyStringPropertiesCodec().encode(props, aOut);
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
      ALcyProperties config = new TLcyStringPropertiesCodec().decode(aIn);
      String[] mapReferences = config.getStringArray(prefix + "mapComponents", null);

      if (mapReferences != null) {
        // First loop through all the mapComponents.
        for (String map_ref : mapReferences) {
          // Decode the reference for the current mapComponent.
          final ILcyGenericMapComponent mapComponent = (ILcyGenericMapComponent) aWSCodec.decodeReference(map_ref);
          if (mapComponent != null) {
            // Then retrieve the properties for this mapComponent.
            String map_prefix = prefix + map_ref;
            String active_key = map_prefix + ".active";
            // The key's presence is tested first, so a missing entry is skipped rather than read
            // as the default false, which would hide the bar.
            if (config.getString(active_key, null) != null) {
              final boolean active = config.getBoolean(active_key, false);

              // Apply the decoded state on the event thread and wait for it.
              Runnable runnable = new Runnable() {
                @Override
                public void run() {
                  // User interaction is disabled, so loading a workspace never prompts the user to
                  // create a layer.
                  setFormatBarActive(mapComponent, active, false);
                }
              };

              // Blocks until the state is applied on the event thread, so the maps are updated one
              // after another in the stored order.
              TLcdAWTUtil.invokeAndWait(runnable);
            }
          }
        }
      }
    }
  }
}
