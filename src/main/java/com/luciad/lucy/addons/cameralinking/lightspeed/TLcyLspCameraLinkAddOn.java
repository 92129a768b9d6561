package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.cameralinking.TLcyCompositeCameraLinkerFactory;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * This add-on plugs the cameralinking functionality into Lucy. By working
 * together with the {@link com.luciad.lucy.map.cameralinking.TLcyCompositeCameraLinkerFactory} it adds the following features:
 * <ul>
 * <li> Unlinking of cameras
 * <li> Linking of cameras to the objects they track.
 * </ul>
 */
public class TLcyLspCameraLinkAddOn extends ALcyPreferencesAddOn {

  private CameraLinksManager linkIcon;
  private String[] supportedCameraTypes;
  private MapManagerListener mapManagerListener;
  private LspCameraLinkerFactory lookAtFactory;
  private CameraLinksCodecDelegate workspaceCodecDelegate;
  private CameraLinkCodec workspaceCodec;

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspCameraLinkAddOn.class.getName());

  /**
   * Creates this add-on with the corresponding properties file.
   */
  public TLcyLspCameraLinkAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspCameraLinkAddOn.class), ALcyTool.getShortPrefix(TLcyLspCameraLinkAddOn.class));
  }

  /**
   * Plugs this add-on into the Lucy environment.
   *
   * @param aLucyEnv The Lucy environment.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is registered, so a missing Lightspeed option stops
    // the add-on before it changes the environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED});

    // The preferences used below come from the super call, so it must run before any
    // getPreferences() lookup.
    super.plugInto(aLucyEnv);

    // Empty defaults are used when the icon keys are missing from the preferences.
    linkIcon = new CameraLinksManager(aLucyEnv, getPreferences().getString(getShortPrefix() + "linkIcon.icon", ""),
                                      getPreferences().getString(getShortPrefix() + "linkIcon.iconEmphasized", ""), getLinkIconLocation());

    workspaceCodecDelegate = new CameraLinksCodecDelegate(getLongPrefix() + "codecDelegate",
                                                          new LinksWorkspaceCodec(getShortPrefix(), this),
                                                          linkIcon);

    // The camera types that support linking.
    supportedCameraTypes = getPreferences().getStringArray(getShortPrefix() + "supportedCameraTypes", new String[0]);

    // Add a map manager listener that adds the camera actions and updates the links manager.
    TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
    mapManagerListener = new MapManagerListener();
    // Registered only after linkIcon and supportedCameraTypes are set, because the listener's
    // callbacks use both.
    mapManager.addMapManagerListener(mapManagerListener, true);

    workspaceCodec = new CameraLinkCodec(getLongPrefix() + "CameraLinkerDefaultWorkspaceCodec", getShortPrefix() + "CameraLinkerDefaultWorkspaceCodec.",
                                         getLucyEnv());

    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(workspaceCodecDelegate);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(workspaceCodec);

    // Add the 2D/3D camera linker factory to the camera linker framework.
    lookAtFactory = new LspCameraLinkerFactory(getPreferences().getDouble(getShortPrefix() + "LookAt.minimumDistance", 300));

    // Each call creates a new composite wrapper on the environment; adding and removing
    // lookAtFactory go through a fresh wrapper each time.
    new TLcyCompositeCameraLinkerFactory(aLucyEnv).add(lookAtFactory);
  }

  /**
   * Reads the overlay location of the link icon; the value must match a Location constant name
   * exactly, for example "NORTH_WEST".
   */
  private TLcdOverlayLayout.Location getLinkIconLocation() {
    String locationPath = getPreferences().getString(getShortPrefix() + "linkIcon.location", "NORTH_WEST");

    TLcdOverlayLayout.Location location;
    try {
      location = TLcdOverlayLayout.Location.valueOf(locationPath);
    } catch (IllegalArgumentException aException) {
      // An invalid configured name falls back to NORTH_EAST, not to the NORTH_WEST default used
      // when the key is missing, and a warning is logged.
      location = TLcdOverlayLayout.Location.valueOf("NORTH_EAST");
      LOGGER.warn(locationPath + " is not a valid location to place the tracking icon." +
                  "Adjust the Lightspeed camera linking add-on's config file accordingly.");
    }
    return location;
  }

  /**
   * Unplugs this add-on from a Lucy environment.
   *
   * @param aLucyEnv The Lucy environment.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Everything registered in plugInto is removed here and the fields are cleared, so the add-on
    // could be plugged in again.
    super.unplugFrom(aLucyEnv);

    // Remove the 2D/3D camera linker factory from the camera linker framework.
    new TLcyCompositeCameraLinkerFactory(aLucyEnv).remove(lookAtFactory);

    // Remove the map manager listener again.
    TLcyCombinedMapManager mapManager = aLucyEnv.getCombinedMapManager();
    mapManager.removeMapManagerListener(mapManagerListener);
    mapManagerListener = null;

    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(workspaceCodecDelegate);
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec(workspaceCodec);

    workspaceCodecDelegate = null;
    linkIcon = null;
    workspaceCodec = null;
    lookAtFactory = null;
  }

  /**
   * Gives package classes such as the workspace codec access to the shared links manager; returns
   * null after unplugFrom.
   */
  CameraLinksManager getLinkIcon() {
    return linkIcon;
  }

  /**
   * Adds the unlink and link camera actions for the given map component.
   *
   * @param aMapComponent The map component to add the actions for.
   */
  private void addCameraActions(ILcyLspMapComponent aMapComponent) {
    // Unlink action(s).
    addToActionBars(new UnlinkCameraAction(aMapComponent, linkIcon), aMapComponent,
                    getPreferences(), getShortPrefix() + "unlinkCameraActiveSettable");

    // Link action(s).
    for (String type : supportedCameraTypes) {
      // One link action per configured camera type, with an ID suffixed by the type; an empty type
      // list adds only the unlink action.
      addToActionBars(new LinkCameraAction(aMapComponent, type, linkIcon), aMapComponent,
                      getPreferences(), getShortPrefix() + "linkCameraActiveSettable." + type);
    }
  }

  // Utility method that adds the active settable to all configured action bars.
  // Also registers its ID.
  private void addToActionBars(AbstractCameraLinkAction aActiveSettable, ILcyLspMapComponent aMapComponent,
                               ALcyProperties aProperties, String aPrefix) {

    // The ID is stored under "LuciadMapActionID" before insertion, so the action bar configuration
    // can find this action by its prefix key.
    aActiveSettable.putValue("LuciadMapActionID", aPrefix);
    TLcyActionBarUtil.insertInConfiguredActionBars(aActiveSettable,
                                                   aMapComponent,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                   aProperties,
                                                   false);
  }

  /**
   * Adds actions to new Lightspeed map components and tells the links manager about removed ones;
   * other component kinds are ignored.
   */
  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
      // 0: map component added
      if (aEvent.getId() == 0) {

        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aEvent.getMapComponent();
        if (mapComponent instanceof ILcyLspMapComponent) {
          addCameraActions((ILcyLspMapComponent) mapComponent);
        }

      // 1: map component removed
      } else if (aEvent.getId() == 1) {
        // Let the links manager know that this component is gone.
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aEvent.getMapComponent();
        if (mapComponent instanceof ILcyLspMapComponent) {
          // Tells the links manager that the removed component is gone.
          linkIcon.unlink((ILcyLspMapComponent) mapComponent);
        }
      }
    }
  }
}
