/*
 * Defines the WCS image format. Models are recognised through WcsModelFilter by their
 * WcsModelDescriptor, and data enters through one connection-based data source handler and one
 * model decoder. Workspaces save the models, their domain object and their GXY layers. The
 * connection action factory and the model codec come from the add-on and are shared with its map
 * actions and with the decoder.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.settings.WebSourceOption;
import com.luciad.internal.lucy.addons.wcs.codec.LegacyWcsModelCodec;
import com.luciad.internal.lucy.format.style.ALcyGXYImageFormat;
import com.luciad.internal.lucy.format.style.StyledLayerCodec;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.ogc.wcs.client.WcsClient;

class TLcyWCSFormat extends ALcyGXYImageFormat {
  private static final String wcsName = Language.getString("WCS");
  
  /**
   * Equals the add-on class name plus a dot; the workspace codec ids here and in
   * WcsModelObjectCodec are built from it.
   */
  static final String addOnPrefix = "com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.";
  
  static final String packagePrefix = "com.luciad.lucy.addons.ogc.wcsclient.";
  
  /**
   * Prefix for the codecs' simple property names, as in "TLcyWCSClientAddOn.model.".
   */
  static final String simpleAddOnPrefix = "TLcyWCSClientAddOn.";
  
  private final com.luciad.internal.lucy.addons.wcs.codec.WcsModelCodec modelCodec;
  
  private final ConnectionActionFactory<ILcdDataSource, WcsClient> dataSourceHandler;
  
  TLcyWCSFormat(String longPrefix, String shortPrefix, ILcyLucyEnv lucyEnv, ALcyProperties properties, com.luciad.internal.lucy.addons.wcs.codec.WcsModelCodec modelCodec, ConnectionActionFactory<ILcdDataSource, WcsClient> dataSourceHandler)
  {
    super(lucyEnv, longPrefix, shortPrefix, properties, new WcsModelFilter());
    this.modelCodec = modelCodec;
    this.dataSourceHandler = dataSourceHandler;
  }
  
  @Override
  protected DataSourceHandler[] createDataSourceHandlers()
  {
    // The handler runs its connection work on a thread named WCSDataSourceHandlerConnectionThread.
    return new DataSourceHandler[] { this.dataSourceHandler.createDataSourceHandler(wcsName, 
      Language.getString("WCS Client..."), 
      "WCSDataSourceHandlerConnectionThread", true) };
  }
  
  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors()
  {
    return new SourceDescriptor[] { new WebSourceOption(wcsName) };
  }
  
  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups()
  {
    return new String[][] { { null } };
  }
  
  @Override
  protected ILcdModelDecoder[] createModelDecoders()
  {
    // The decoder gets the same codec and connection factory, so it checks plain source names with
    // the same WCS connector the connect action uses.
    return new ILcdModelDecoder[] { new TLcyWCSFormat$WCSModelDecoder(getLucyEnv(), this.modelCodec, this.dataSourceHandler) };
  }
  
  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors()
  {
    return new SourceDescriptor[] { null };
  }
  
  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups()
  {
    return new String[][] { { null } };
  }
  
  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs()
  {
    return new ALcyWorkspaceObjectCodec[] { new WcsModelObjectCodec() };
  }
  
  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs()
  {
    // The legacy codec is built with the "...TLcyWCSClientAddOn.modelCodec." prefix and also
    // receives the current codec; it is listed before the current codec.
    LegacyWcsModelCodec legacyWcsModelCodec = new LegacyWcsModelCodec(addOnPrefix + "modelCodec.", 
      simpleAddOnPrefix + "model.", getLucyEnv(), this.modelCodec);
    return new ALcyWorkspaceObjectCodec[] { legacyWcsModelCodec, this.modelCodec };
  }
  
  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs()
  {
    // The layer codec id joins the long prefix, the short prefix and "GXYLayerCodec.", and the
    // codec is limited to layers passing createGXYLayerOfFormatFilter.
    return new ALcyWorkspaceObjectCodec[] { new StyledLayerCodec(this, getLongPrefix() + getShortPrefix() + "GXYLayerCodec.", 
      getShortPrefix() + "GXYLayer.", createGXYLayerOfFormatFilter()) };
  }
}
