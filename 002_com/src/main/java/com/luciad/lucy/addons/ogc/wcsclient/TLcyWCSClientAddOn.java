/*
 * Plugs WCS client support into the Lucy environment. It builds the shared model codec and runs
 * the superclass plug-in step around the WCS format. It then adds a WCS connect action to each new
 * map with a suitable main view, and imports saved and predefined server URLs as connections.
 * createBaseFormat creates the connection action factory and keeps it in dataSourceHandler, and
 * addWcsAction reuses that same factory.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.favorites.ConnectionImporter;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.io.IoTaskRegistry;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connections.layers.CustomizerPanelFactory;
import com.luciad.internal.lucy.util.connections.layers.LayerSelectorBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.WcsClient;
import com.luciad.ogc.wcs.client.WcsClientSupport;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;

public class TLcyWCSClientAddOn extends ALcyFormatAddOn {
  private static final String wcsLabel = "WCS";
  private static final String urlCacheKey = "urlCache";
  
  /**
   * Shared with the format built in createBaseFormat; plugInto creates it before the superclass
   * plug-in step.
   */
  com.luciad.internal.lucy.addons.wcs.codec.WcsModelCodec modelCodec;
  
  /**
   * Null until createBaseFormat runs; addWcsAction dereferences it to build each map's action.
   */
  private ConnectionActionFactory<ILcdDataSource, WcsClient> dataSourceHandler;
  
  public TLcyWCSClientAddOn() {
    super(AbstractLucyTool.getLongPrefix(com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.class), 
        AbstractLucyTool.getShortPrefix(com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.class));
  }
  
  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    // Checks the WCS client product id before any other setup.
    ValidationUtil.validate(new ProductId[] { ProductId.WCS_CLIENT });
    
    ensureClassesLoaded();
    
    IoTaskRegistry.registerTask(lucyEnv);
    
    // The codec id becomes addOnPrefix plus "modelCodec2", e.g.
    // "com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.modelCodec2". This keeps it apart
    // from the legacy codec's "...modelCodec." prefix in TLcyWCSFormat.
    this.modelCodec = new com.luciad.internal.lucy.addons.wcs.codec.WcsModelCodec(TLcyWCSFormat.addOnPrefix + "modelCodec" + 2, 
      TLcyWCSFormat.simpleAddOnPrefix + "model.", lucyEnv);
    
    super.plugInto(lucyEnv);
    
    // Registered only after the superclass step; addWcsAction needs dataSourceHandler, which
    // createBaseFormat sets.
    lucyEnv.getCombinedMapManager().addMapManagerListener(MapManagerListener.onMapCreated(this::addWcsAction), true);
    
    initUrlCache();
    loadPredefinedUrls();
  }
  
  private void initUrlCache() {
    ALcyProperties lucyProperties = getPreferencesTool().getUserPreferences();
    // Saved connections are read from the user preferences under the short prefix followed by
    // "urlCache".
    String urlCachePrefix = getShortPrefix() + "urlCache";
    ConnectionImporter.importFromPreferences(getLucyEnv(), lucyProperties, urlCachePrefix, wcsLabel);
  }
  
  private void loadPredefinedUrls() {
    ALcyProperties properties = getPreferences();
    String propertyPrefix = getShortPrefix();
    // The file path comes from the add-on preferences key made of the short prefix followed by
    // predefinedurls.path, and falls back to lucy/wcsclient/predefined.wcs.
    String urlFilePath = properties.getString(propertyPrefix + "predefinedurls.path", "lucy/wcsclient/predefined.wcs");
    ConnectionImporter.importFromFile(urlFilePath, wcsLabel, getLucyEnv());
  }
  
  @Override
  protected ALcyFormat createBaseFormat() {
    // Kept in a field as well as passed to the format, so map actions and the format's data source
    // handler come from the same factory.
    this.dataSourceHandler = createDataSourceHandler();
    return new TLcyWCSFormat(getLongPrefix(), getShortPrefix(), 
      getLucyEnv(), getPreferences(), this.modelCodec, this.dataSourceHandler);
  }
  
  private ConnectionActionFactory<ILcdDataSource, WcsClient> createDataSourceHandler() {
    // Combines the coverage chooser panel, the WCS connectivity checker and a SinglePointWrapper
    // under the "WCS" label.
    return new ConnectionActionFactory<>(
      new CustomizerPanelFactory<>(createCoverageProvider(), getLucyEnv()), 
      new WcsConnectionChecker(getLucyEnv()), 
      new SinglePointWrapper(), 
      wcsLabel, 
      getLucyEnv());
  }
  
  private LayerSelectorBase<WcsClient, ILcdDataSource, WcsCoverageSelection> createCoverageProvider() {
    return new WcsCoverageHandler();
  }
  
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat delegate) {
    return SharedModelsFormatWrapper.wrapFormat(delegate, false, false, null);
  }
  
  // Forces the WCS client classes to be loaded up front.
  private void ensureClassesLoaded()
  {
    Object loader = WcsClient.class.getName();
    loader = WcsClientSupport.class.getName();
  }
  
  private void addWcsAction(ILcyGenericMapComponent<?, ?> mapComponent) {
    ILcdView view = mapComponent.getMainView();
    // Maps with any other kind of main view get no WCS action.
    if ((view instanceof GxyView) || ((view instanceof LspView))) {
      ILcdAction wcsAction = this.dataSourceHandler.createAction(
        Language.getString("WCS Client..."), 
        Language.getString("WCS Client..."), 
        Language.getString("Web Coverage Service URL"), 
        "WCSActionConnectionThread", mapComponent, 
        null, true);
      
      // The action id is the short prefix followed by WCSClientAction; the action bar
      // configuration reads the add-on preferences.
      wcsAction.putValue("LuciadMapActionID", getShortPrefix() + "WCSClientAction");
      ActionBarUtil.configureAction(wcsAction, mapComponent, 
        getLucyEnv().getUserInterfaceManager().getActionBarManager(), getPreferences());
    }
  }
}
