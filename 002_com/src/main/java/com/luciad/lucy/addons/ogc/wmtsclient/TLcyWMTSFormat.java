/*
 * Defines the WMTS format. A custom decoder turns WMTS source strings into models, the connector
 * supplies the data source handler, and WmtsModelCodec stores models in workspaces using the same
 * decoder instance. Layers come from TLcyWMTSGXYLayerFactory. Their painter settings are saved and
 * loaded under the imagePainter. prefix, and ImagePainterMigration renames older
 * earthRasterPainter. keys to that form. Customizer panels for WMTS painters use the same prefix,
 * so stored keys and edited keys line up.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.addons.wmts.WmtsClientConnector;
import com.luciad.internal.lucy.format.lightspeed.LayerStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.label.CustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.label.panels.LayerCustomizerProvider;
import com.luciad.internal.lucy.provider.DefaultPainterProviderSource;
import com.luciad.internal.lucy.style.io.LayerListener;
import com.luciad.internal.lucy.provider.LayerListenerRegistry;
import com.luciad.internal.lucy.style.layer.LayerStyleCodec;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.internal.lucy.io.FallbackInputStreamFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.WMTSModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.net.URI;
import java.net.URISyntaxException;

class TLcyWMTSFormat extends ALcyFileFormatWithStyle {
  private final TLcdWMTSModelDecoder modelDecoder;
  private final WmtsClientConnector preferenceStore;

  TLcyWMTSFormat(ILcyLucyEnv aLucyEnv,
                 String aLongPrefix,
                 String aShortPrefix,
                 ALcyProperties aPreferences,
                 WmtsClientConnector aWmtsConnector,
                 TLcyWMTSClientAddOn aAddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    // Must be assigned before the decoder is built on the next line, because that line reads this
    // field to get the connection action factory.
    preferenceStore = aWmtsConnector;
    modelDecoder = new WMTSModelDecoder(aLucyEnv, preferenceStore.getConnectionActionFactory());
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return new TLcyWMTSGXYLayerFactory(getShortPrefix());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null model is rejected here; otherwise only the descriptor type decides.
    return aModel != null && aModel.getModelDescriptor() instanceof WMTSModelDescriptor;
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    // Returns 1 for every model, so no WMTS model is told apart from another by its content.
    return aModel -> 1;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected LayerItem createGXYLayerTypeProvider() {
    // Likewise returns 1 for every layer.
    return aLayer -> 1;
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new SourceDescriptor[]{new WmtsFileTypeDescriptor(this)};
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    // Data source loading goes through the connector's model connection, the same connector the
    // add-on shares with its map actions.
    return new DataSourceHandler[]{preferenceStore.createModelConnection()};
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{new String[]{}};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec shares this format's decoder instance; its UID is the long prefix plus modelCodec,
    // and its property keys start with the short prefix.
    return new ALcyWorkspaceObjectCodec[]{
            new WmtsModelCodec(modelDecoder, getShortPrefix(), getLongPrefix() + "modelCodec")
    };
  }

  @Override
  protected PropertyConverter createStyleStore() {
    // Renames earthRasterPainter. keys to imagePainter. keys, which is the prefix the
    // WmtsPainterPropertyHandler registered below reads.
    return new ImagePainterMigration(this);
  }

  @Override
  protected LayerListener<ILcdGXYLayer> createStylePainterSet() {
    // Registered in this order: the default painter provider, the general layer style under an
    // empty prefix, then the WMTS painter settings under imagePainter.
    LayerListenerRegistry registry = new LayerListenerRegistry();
    registry.add(new DefaultPainterProviderSource());
    registry.add(new LayerStyleCodec("", getLucyEnv()));
    registry.add(new WmtsPainterPropertyHandler("imagePainter."));
    return registry.asLayerListener();
  }

  @Override
  protected Action2[] createGXYLayerCustomizerPanelFactories() {
    // Uses the same imagePainter. prefix as the style codec, so the panels edit the keys that get
    // saved.
    CustomizerRegistry customizers = new CustomizerRegistry(getLayerPrefix());
    customizers.register(new DefaultPainterProviderSource());
    customizers.register(new LayerCustomizerProvider("", true, true, getLucyEnv()));
    customizers.register(new WmtsCustomizerPanelFactory("imagePainter.", getLucyEnv()));
    return new Action2[]{customizers.createCustomizer()};
  }

  @Override
  protected LayerStyleConverter createLayerStyleConvertor() {
    return new LayerStyleConverter(getLucyEnv());
  }

  /**
   * Decoder that accepts a source string only when it parses as a WMTS data source that names a
   * layer and whose URI, stripped of its query, is accepted by the connector.
   */
  private static class WMTSModelDecoder extends TLcdWMTSModelDecoder {

    private final ConnectionActionFactory<?, ?> uriChecker;

    WMTSModelDecoder(ILcyLucyEnv lucyEnv, ConnectionActionFactory<?, ?> aUriChecker) {
      super(new FallbackInputStreamFactory(lucyEnv));
      uriChecker = aUriChecker;
    }

    /**
     * Any string that parseDataSource rejects reaches canDecodeDataSource as null.
     */
    @Override
    public boolean canDecodeSource(String source) {
      ModelDataSource dataSource = parseDataSource(source);
      return canDecodeDataSource(dataSource);
    }

    private ModelDataSource parseDataSource(String source) {
      if (source == null) {
        return null;
      }

      // Returns null for a null string, for a string the builder rejects, for a data source
      // without a layer, and for one whose URI is missing or refused by the connector.
      try {
        TLcdWMTSDataSource dataSource = TLcdWMTSDataSource.newBuilder().uri(source).build();
        if (dataSource.getLayer() == null) {
          return null;
        }
        URI uri = dataSource.getURI();
        // The query is removed before the check, so the connector judges only the scheme,
        // authority, path and fragment.
        if (uri == null || !uriChecker.getConnector().accepts(stripQuery(uri))) {
          return null;
        }
        return dataSource;
      } catch (IllegalArgumentException illegalArgumentException) {
        // The source is not a valid WMTS data source string.
        return null;
      }
    }

    private String stripQuery(URI uri) {
      try {
        // Rebuilds the URI with a null query, so a URI with path /wmts and query SERVICE=WMTS
        // comes back with path /wmts and no query.
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
      } catch (URISyntaxException e) {
        // Should not occur, since the input uri is valid
        throw new RuntimeException("Could not remove the query parameters from a valid URI. This should never happen.", e);
      }
    }

  }

}
