/*
 * Preferences-driven add-on that installs camera linking for c map components. plugInto builds the
 * link icon, the workspace codec delegate and the object codec, registers a map listener that adds
 * link and unlink actions to each c map, and registers a LinkerFactory with the linker registry.
 * unplugFrom undoes these registrations and clears the fields.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.gui.swing.O;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.v;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

public class TLcyLspCameraLinkAddOn extends ALcyPreferencesAddOn {

  LinkIcon linkIcon;
  private String[] supportedCameraTypes;

  private CameraLinkMapListener mapListener;
  private LinkerFactory linkerFactory;

  private CameraLinkCodec codec;
  private CameraLinkerWorkspaceCodec workspaceCodec;

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyLspCameraLinkAddOn.class.getName());

  /**
   * Creates a new instance.
   */
  public TLcyLspCameraLinkAddOn() {
    super(d_2.getLongPrefix(TLcyLspCameraLinkAddOn.class), d_2.getShortPrefix(TLcyLspCameraLinkAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    // This runs before super.plugInto, so the LIGHTSPEED check happens before any preferences are
    // loaded.
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.LIGHTSPEED});
    super.plugInto(aLucyEnv);

    // linkIcon and supportedCameraTypes are set before the map listener is registered, because
    // addCameraActions reads both of them.
    linkIcon = new LinkIcon(aLucyEnv,
                            getPreferences().getString(getShortPrefix() + "linkIcon.icon", ""),
                            getPreferences().getString(getShortPrefix() + "linkIcon.iconEmphasized", ""),
                            getIconLocation());

    codec = new CameraLinkCodec(
            getLongPrefix()+ "codecDelegate",
            new CameraLinkPersistence(getShortPrefix(), this),
            linkIcon);

    // With the default empty array, each map gets only the unlink action.
    supportedCameraTypes = getPreferences().getStringArray(getShortPrefix() + "supportedCameraTypes", new String[]{});

    v mapManager = aLucyEnv.getCombinedMapManager();
    mapListener = new CameraLinkMapListener(this);
    mapManager.a(mapListener, true);

    this.workspaceCodec = new CameraLinkerWorkspaceCodec(
            getLongPrefix() + "CameraLinkerDefaultWorkspaceCodec",
            getShortPrefix() + "CameraLinkerDefaultWorkspaceCodec.",
            getLucyEnv());

    aLucyEnv.getWorkspaceManager().a(codec);
    aLucyEnv.getWorkspaceManager().e(workspaceCodec);

    // When the preference is absent, LookAt linkers keep a minimum distance of 300.0.
    linkerFactory = new LinkerFactory(getPreferences().getDouble(getShortPrefix() + "LookAt.minimumDistance", 300.0));
    new com.luciad.lucy.map.b.c(aLucyEnv).add(linkerFactory);
  }

  /**
   * The default is NORTH_WEST; a value that is not an O constant falls back to NORTH_EAST and logs
   * a warning.
   */
  private O getIconLocation() {
    String location = getPreferences().getString(getShortPrefix() + "linkIcon.location", "NORTH_WEST");
    O value;
    try {
      value = O.valueOf(location);
    } catch (IllegalArgumentException ex) {
      value = O.valueOf("NORTH_EAST");
      logger.warn(location + " is not a valid location to place the tracking icon.Adjust the "
                  + "Lightspeed camera linking add-on's config file accordingly.");
    }
    return value;
  }

  /**
   * Each registration made in plugInto is removed here, before the fields are set to null.
   */
  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    new com.luciad.lucy.map.b.c(aLucyEnv).remove(linkerFactory);
    aLucyEnv.getCombinedMapManager().b(mapListener);
    mapListener = null;
    aLucyEnv.getWorkspaceManager().b(codec);
    aLucyEnv.getWorkspaceManager().f(workspaceCodec);
    codec = null;
    linkIcon = null;
    workspaceCodec = null;
    linkerFactory = null;
  }

  LinkIcon getLinkIcon() {
    return linkIcon;
  }

  /**
   * Creates one unlink action plus one link action per supported type. For example, types
   * {"NorthUp","LookAt"} give the keys unlinkCameraActiveSettable,
   * linkCameraActiveSettable.NorthUp and linkCameraActiveSettable.LookAt, each after the short
   * prefix.
   */
  final void addCameraActions(com.luciad.lucy.map.lightspeed.c aMapComponent) {
    addAction(new UnlinkCameraAction(aMapComponent, linkIcon), aMapComponent, getPreferences(), getShortPrefix() + "unlinkCameraActiveSettable");

    for (String type : supportedCameraTypes) {
      addAction(new LinkCameraAction(aMapComponent, type, linkIcon), aMapComponent, getPreferences(), getShortPrefix() + "linkCameraActiveSettable." + type);
    }
  }

  /**
   * The action ID is stored before ac.a registers the action with the action bar manager.
   */
  private void addAction(CameraLinkerBase aAction, com.luciad.lucy.map.lightspeed.c aMapComponent, a_2 aPreferences, String aActiveSettableSettingKey) {
    aAction.putValue("LuciadMapActionID", aActiveSettableSettingKey);
    ac.a(aAction, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), aPreferences, false);
  }

}
