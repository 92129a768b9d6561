/*
 * Plugs the WMTS client into the Lucy environment. It validates the product id, forces the WMTS
 * descriptor class to load and registers the IO task, then lets the superclass set up the format
 * built by createBaseFormat and wrapped for shared models. After that it adds a connection action
 * to each created map and imports the saved URL history as connections. One lazily built connector
 * serves both the format and those map actions.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.favorites.ConnectionImporter;
import com.luciad.internal.lucy.addons.wmts.WmtsClientConnector;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.io.IoTaskRegistry;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.wmts.client.WMTSModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

public class TLcyWMTSClientAddOn extends ALcyFormatAddOn {
  private static final String wmtsName = "wmts";
  private WmtsClientConnector preferenceStore;

  public TLcyWMTSClientAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyWMTSClientAddOn.class), AbstractLucyTool.getShortPrefix(TLcyWMTSClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.WMTS_CLIENT});
    ensureClassLoaded();
    IoTaskRegistry.registerTask(aLucyEnv);
    super.plugInto(aLucyEnv);

    // Runs addConnectionAction for each map that the combined map manager reports as created.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(MapManagerListener.onMapCreated(this::addConnectionAction), true);

    registerUrlHistory();
  }

  private void addConnectionAction(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdAction actionToAdd = getPreferenceStore().showConnectionDialog(aMapComponent);

    // Gives the connection dialog action an id made of the short prefix plus WMTSConnectionAction
    // before ActionBarUtil configures it with the add-on preferences.
    actionToAdd.putValue("LuciadMapActionID", getShortPrefix() + "WMTSConnectionAction");
    ActionBarUtil.configureAction(actionToAdd, aMapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyWMTSFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), getPreferenceStore(), this);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return SharedModelsFormatWrapper.wrapFormat(aBaseFormat, true, false, null);
  }

  private void ensureClassLoaded() {
    // ensure that the corresponding package gets loaded
    WMTSModelDescriptor.class.getName();
  }

  private WmtsClientConnector getPreferenceStore() {
    // Built on the first call and reused afterwards, so the format and every map's connection
    // action share one connector instance.
    if (preferenceStore == null) {
      preferenceStore = new WmtsClientConnector(getLucyEnv(), getShortPrefix(), getPreferences(), wmtsName);
    }
    return preferenceStore;
  }

  private void registerUrlHistory() {
    ALcyProperties preferences = getPreferencesTool().getProperties();
    // The history key is the short prefix plus urlHistory, so with a short prefix of p. the key
    // read is p.urlHistory.
    String wmtsUrlHistoryKey = getShortPrefix() + "urlHistory";
    ConnectionImporter.importFromPreferences(getLucyEnv(), preferences, wmtsUrlHistoryKey, wmtsName);
  }
}
