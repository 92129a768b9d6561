/*
 * Lets users link the camera of OpenGL map components to objects. plugInto checks the license,
 * fails if the camera tracking add-on is present, reads the supported camera types from
 * preferences, and listens to the combined map manager so the active map component's action bars
 * get link and unlink entries for every OpenGL map. It also registers a workspace delegate that
 * saves and restores links through CameraLinkPersistence, three camera codecs, a second delegate
 * and a linker provider, all sharing one AllLayersCameraLinkerFactory. unplugFrom removes these
 * registrations and clears the fields, so the delegates and listeners may only run between the two
 * calls.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.cameralinking.TLcyCompositeCameraLinkerFactory;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Add-on that allows the user to link the camera of an OpenGL map component to objects.
 * <p/>
 * The link and unlink entries are inserted in the configured action bars of the active
 * map component, once for every OpenGL map component. The camera types that are offered
 * are read from the "supportedCameraTypes" preference.
 * <p/>
 * The lookup names for the default cameras are:
 * <dl>
 * <dt>FollowCamera</dt>
 * <dd>com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.defaultFollowCamera</dd>
 * <dt>LookAtCamera</dt>
 * <dd>com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.defaultLookAtCamera</dd>
 * <dt>LookFromCamera</dt>
 * <dd>com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.defaultLookFromCamera</dd>
 * </dl>
 */
public class TLcyCameraLinkAddOn extends ALcyPreferencesAddOn {

  /**
   * Prefix for preference keys and action IDs, e.g. "TLcyCameraLinkAddOn.supportedCameraTypes".
   */
  private static final String PREFIX = "TLcyCameraLinkAddOn.";

  private CameraLinkPersistence persistence;
  
  /**
   * Holds the current links; shared by every action, the workspace delegate and the map removal
   * handling.
   */
  private MapComponentCameraLinks linkManager;
  /**
   * Each type gives one link action per OpenGL destination map.
   */
  private String[] supportedCameraTypes;

  private MapManagerListener mapManagerListener;
  private ActivePropertyListener propertyListener;

  private CameraLinkerProvider cameraLinkerProvider;
  /**
   * Created with the add-on but registered only in plugInto.
   */
  private WorkspaceCodecDelegate codecDelegate = new WorkspaceCodecDelegate();
  private LinkedCameraCodec lookAtCodec;
  private LinkedCameraCodec lookFromCodec;
  private LinkedCameraCodec followCodec;
  private CameraLinkCodecDelegate cameraLinkCodecDelegate;
  
  /**
   * Passed to the provider and all three codecs, so the linkers they create report to one model
   * monitor.
   */
  private AllLayersCameraLinkerFactory modelMonitor;

  /**
   * Per source map component, the entries inserted into its action bars, kept so the next rebuild
   * can remove them first.
   */
  private HashMap<Object, List<ILcyActiveSettable>> activeSettablesByComponent = new HashMap<Object, List<ILcyActiveSettable>>();

  /**
   * Constructs the TLcyCameraLinkAddOn.
   */
  public TLcyCameraLinkAddOn() {
    super(ALcyTool.getLongPrefix(TLcyCameraLinkAddOn.class), ALcyTool.getShortPrefix(TLcyCameraLinkAddOn.class));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {

    // Check for valid license options.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.THREE_D);

    ensureCameraLinkClassesLoaded();

    // The tracking add-on is looked up by class name, and TLinCheck.checkAddOnIsNull rejects a
    // non-null result with the given message.
    ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClassName("com.luciad.lucy.addons.cameratracking.TLcyCameraTrackingAddOn");
    TLinCheck.checkAddOnIsNull(addOn, "TLcyCameraLinkAddOn cannot co-exist with the TLcyCameraTrackingAddOn. Please remove one of the two.");
    ILcdGLView.class.getName(); // force loading of the ILcdGL* classes.

    super.plugInto(aLucyEnv);

    persistence = new CameraLinkPersistence(PREFIX, this);
    linkManager = new MapComponentCameraLinks(aLucyEnv);

    // A missing preference gives an empty array, so only unlink entries are added.
    supportedCameraTypes = getPreferences().getStringArray(PREFIX + "supportedCameraTypes", new String[0]);

    TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
    mapManagerListener = new MapManagerListener();
    mapManager.addMapManagerListener(mapManagerListener);
    propertyListener = new ActivePropertyListener();
    mapManager.addPropertyChangeListener(propertyListener);

    modelMonitor = new AllLayersCameraLinkerFactory(mapManager);

    // create plugin codecs
    lookAtCodec = new LinkedCameraCodec("com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.defaultLookAtCamera", "TLcyCameraLinkAddOn.defaultLookAtCamera.", modelMonitor);
    lookFromCodec = new LinkedCameraCodec("com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.defaultLookFromCamera", "TLcyCameraLinkAddOn.defaultLookFromCamera.", modelMonitor);
    followCodec = new LinkedCameraCodec("com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.defaultFollowCamera", "TLcyCameraLinkAddOn.defaultFollowCamera.", modelMonitor);

    cameraLinkerProvider = new CameraLinkerProvider(modelMonitor);

    cameraLinkCodecDelegate = new CameraLinkCodecDelegate(aLucyEnv, this);

    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codecDelegate);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(lookAtCodec);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(lookFromCodec);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(followCodec);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(cameraLinkCodecDelegate);

    // The provider is added with Integer.MAX_VALUE as its priority argument; unplugFrom removes it
    // through a factory built on the same environment.
    new TLcyCompositeCameraLinkerFactory(aLucyEnv).add(cameraLinkerProvider, Integer.MAX_VALUE);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
        
    // remove the camera linker provider
    new TLcyCompositeCameraLinkerFactory(aLucyEnv).remove(cameraLinkerProvider);

    TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
    mapManager.removeMapManagerListener(mapManagerListener);
    // Listener fields are cleared after removal; a later unplugFrom would pass null to the remove
    // calls.
    mapManagerListener = null;
    mapManager.removePropertyChangeListener(propertyListener);
    propertyListener = null;

    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(codecDelegate);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(lookAtCodec);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(lookFromCodec);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(followCodec);
    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(cameraLinkCodecDelegate);
    cameraLinkCodecDelegate = null;

    persistence = null;
    linkManager = null;
    modelMonitor = null;
    lookAtCodec = null;
    lookFromCodec = null;
    followCodec = null;
    cameraLinkerProvider = null;
  }

  /**
   * Returns the camera link manager of this add-on.
   *
   * @return the camera link manager for this add-on
   */
  MapComponentCameraLinks getLinkManager() {
    return linkManager;
  }

  /**
   * Rebuilds the active component's link and unlink entries: old ones are removed, then one unlink
   * entry plus one link entry per supported type is added per OpenGL map.
   */
  private void updateActionBars() {

    ALcyProperties properties = getPreferences();

    TLcyCombinedMapManager manager = getLucyEnv().getCombinedMapManager();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> list = manager.getMapComponents();

    ILcyGenericMapComponent sourceComponent = getLucyEnv().getCombinedMapManager().getActiveMapComponent();
    // Nothing is added for no active component or a Lightspeed one, and the check comes before any
    // cached entries are touched.
    if (sourceComponent == null || sourceComponent instanceof ILcyLspMapComponent) {
      return;
    }

    ILcyPopupMenu popup = sourceComponent.getPopupMenu();

    if (popup == null) {
      return;
    }

    // Remove old action bar entries
    List<ILcyActiveSettable> activeSettables = activeSettablesByComponent.get(sourceComponent);
    // Earlier entries are taken out of the action bars and the list is reused; on first use a new
    // list is stored for the component.
    if (activeSettables != null) {
      for (ILcyActiveSettable activeSettable : activeSettables) {
        TLcyActionBarUtil.removeFromConfiguredActionBars(activeSettable, sourceComponent,
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager(), properties);
      }
      activeSettables.clear();
    } else {
      activeSettables = new ArrayList<ILcyActiveSettable>();
      activeSettablesByComponent.put(sourceComponent, activeSettables);
    }

    // Add the action bar entries with a proper key and label (MapName replaces, in the label, the '{0}' string)
    for (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> destComponent : list) {
      if (!(destComponent instanceof ILcyGLMapComponent)) {
        continue;
      }

      String mapName = destComponent.getMapName();
      //Replace the map name if the source component is the same as the destination component.
      if (destComponent.equals(sourceComponent)) {
        // The label names the source map "This Map" instead of its map name.
        mapName = "This Map";
      }

      // Each destination gets a copy of all preferences with every value formatted by
      // MessageFormat with the map name as {0}, e.g. "Link to {0}" with map "Map 2" becomes "Link
      // to Map 2".
      TLcyProperties temp = new TLcyProperties();
      temp.putAll(properties);
      for (Iterator<String> it = temp.keys(); it.hasNext();) {
        String key = it.next();
        String value = temp.getString(key, "");
        // Double single quotes so MessageFormat keeps them as literal quotes
        StringBuilder builder = new StringBuilder();
        // Doubling quotes keeps them literal: "Don't link {0}" becomes "Don''t link {0}" and
        // formats to "Don't link Map 2", whereas an undoubled quote would start a quoted section
        // and leave {0} unreplaced.
        for (int i = 0; i < value.length(); i++) {
          char c = value.charAt(i);
          builder.append(c);
          if (c == '\'') {
            builder.append(c);
          }
        }
        value = builder.toString();
        MessageFormat format = new MessageFormat(value);
        String formatted = format.format(new Object[]{mapName});
        temp.putString(key, formatted);
      }

      // UnlinkCameraAction
      addActionBarEntry(new UnlinkCameraAction(destComponent, linkManager),
                        sourceComponent, temp, PREFIX + "unlinkCameraActiveSettable", activeSettables);

      // LinkCameraAction
      for (String type : supportedCameraTypes) {
        // The type becomes part of the action ID, PREFIX + "linkCameraActiveSettable." + type, so
        // each type has its own configured entry.
        addActionBarEntry(new CameraLinkAction(sourceComponent, (ILcyGLMapComponent) destComponent, type, linkManager),
                          sourceComponent, temp, PREFIX + "linkCameraActiveSettable." + type, activeSettables);
      }
    }

 }

  private void ensureCameraLinkClassesLoaded() {
    // Ensure that the OpenGL classes are loaded.
    ILcdGLView.class.getName(); // force loading of the ILcdGL* classes.
  }

  private void addActionBarEntry(ILcyActiveSettable aActiveSettable, ILcyGenericMapComponent aMapComponent,
                                 TLcyProperties aProperties, String aPrefix, List<ILcyActiveSettable> aActiveSettables) {
    // The action is tagged with its ID, inserted, and recorded in the list so the next rebuild can
    // remove it.
    aActiveSettable.putValue("LuciadMapActionID", aPrefix);
    TLcyActionBarUtil.insertInConfiguredActionBars(aActiveSettable, aMapComponent,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager(), aProperties, false);
    aActiveSettables.add(aActiveSettable);
  }

  /**
   * Workspace state: encode writes the link manager's links into string properties and streams
   * them; decode reads them back and restores the links.
   */
  private class WorkspaceCodecDelegate extends ALcyWorkspaceCodecDelegate {
    @Override
    public String getUID() {
      return "com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.codecDelegate";
    }

    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
      ALcyProperties configuration = new TLcyStringProperties();
      persistence.saveLinks(configuration, aWSCodec, linkManager);
      TLcyStringPropertiesCodec codec = new TLcyStringPropertiesCodec();
      codec.encode(configuration, aOut);
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException {
      ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
      persistence.restoreLinks(configuration, aWSCodec, linkManager);
    }
  }

  private class ActivePropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      // Update the action bars only when the active map component has changed.
      // I.e. update the menu items in the destination component, when the user has selected another component.
      if ("activeMapComponent".equals(aPropertyChangeEvent.getPropertyName())) {
        updateActionBars();
      }
    }
  }

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent aEvent) {
      // The action bars are rebuilt for every map manager event, before the id check.
      updateActionBars();
      // If we remove a map, also remove all the links to that map, and delete the active settables of the map.
      if (aEvent.getId() == 1) {
        linkManager.unlink(aEvent.getMapComponent());
        activeSettablesByComponent.remove(aEvent.getMapComponent());
      }
    }
  }

}
