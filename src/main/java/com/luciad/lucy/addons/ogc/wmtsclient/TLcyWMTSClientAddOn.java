/*
 * Adds WMTS client support to Lucy. plugInto checks the license option, loads the WMTS descriptor
 * class, registers the OWS transports and hands over to the superclass. It then listens for new
 * maps so each one gets a WMTS connection action, and finally migrates the stored URL history. A
 * single lazily created WmtsConnection, identified by "wmts", is shared by the format built in
 * createBaseFormat and by every map's connection action.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connectionmanager.PredefinedConnectionLoader;
import com.luciad.internal.lucy.addons.wmts.WmtsConnection;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

public class TLcyWMTSClientAddOn extends ALcyFormatAddOn {

  /**
   * The same ID is given to the WmtsConnection and to the URL-history migration, so migrated
   * entries belong to this connection type.
   */
  private static final String WMTS_CONNECTION_ID = "wmts";
  /**
   * Stays null until getConnectionSupport first runs; after that the format and all connection
   * actions use this one instance.
   */
  private WmtsConnection connectionSupport;

  public TLcyWMTSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyWMTSClientAddOn.class), ALcyTool.getShortPrefix(TLcyWMTSClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.WMTS_CLIENT);
    ensureWmtsClassesLoaded();

    // Done before super.plugInto, ahead of the format whose WMTS decoder reads through a
    // TLcyCompositeOWSTransport built on this same environment.
    com.luciad.internal.lucy.io.OWSTransportRegistry.register(aLucyEnv);

    super.plugInto(aLucyEnv);

    // Each map passed to the listener gets its own connection action through addConnectionAction.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(
        ILcyGenericMapManagerListener.onMapAdded(this::addConnectionAction), true);

    registerUrlHistory();
  }

  /**
   * Creates one action per map, tags it with an ID built from the short prefix, and inserts it
   * into whichever action bars the preferences configure for that map.
   */
  private void addConnectionAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent) {
    ILcdAction connectionAction = getConnectionSupport().createConnectionAction(aTargetMapComponent);
    connectionAction.putValue("LuciadMapActionID", getShortPrefix() + "WMTSConnectionAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(
        connectionAction,
        aTargetMapComponent,
        getLucyEnv().getUserInterfaceManager().getActionBarManager(),
        getPreferences());
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyWMTSFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), getConnectionSupport(), this);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null);
  }

  private void ensureWmtsClassesLoaded() {
    // Referencing the class makes sure it is loaded
    TLcdWMTSModelDescriptor.class.getName();
  }

  /**
   * Lazy and unsynchronized; the first call builds the connection from the environment and
   * preferences, and every later call returns that same object.
   */
  private WmtsConnection getConnectionSupport() {
    if (connectionSupport == null) {
      connectionSupport = new WmtsConnection(getLucyEnv(), getShortPrefix(), getPreferences(), WMTS_CONNECTION_ID);
    }
    return connectionSupport;
  }

  /**
   * The history is read from the user preferences under the short prefix plus "urlHistory"; with a
   * short prefix of "wmts." the key would be "wmts.urlHistory".
   */
  private void registerUrlHistory() {
    ALcyProperties userPreferences = getPreferencesTool().getUserPreferences();
    String key = getShortPrefix() + "urlHistory";
    PredefinedConnectionLoader.migrateFromProperties(getLucyEnv(), userPreferences, key, WMTS_CONNECTION_ID);
  }
}
