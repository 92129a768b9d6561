/*
 * Defines the WMTS format: how models are decoded, recognised, layered, styled, customized and
 * saved in workspaces. A single WMTSModelDecoder, built in the constructor on the shared
 * WmtsConnection, serves both decoding and the workspace codec. Data sources come in through the
 * connection's data-source handler, and a file type descriptor matches WMTS URLs. Layer style
 * properties use the "imagePainter." prefix, and the converter renames keys saved under the
 * earlier "earthRasterPainter." prefix so they reach the same codec and customizer.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import com.luciad.internal.lucy.addons.wmts.WmtsConnection;
import com.luciad.internal.lucy.format.lightspeed.LightspeedStyleConverter;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.painter.ImagePainterCustomizerFactory;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.painter.ImagePainterStyleCodec;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class TLcyWMTSFormat extends ALcyFileFormatWithStyle {

  private final TLcdWMTSModelDecoder modelDecoder;
  private final WmtsConnection connectionSupport;

  TLcyWMTSFormat(ILcyLucyEnv aLucyEnv,
                 String aLongPrefix,
                 String aShortPrefix,
                 ALcyProperties aProperties,
                 WmtsConnection aConnectionSupport,
                 TLcyWMTSClientAddOn aWMTSAddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    connectionSupport = aConnectionSupport;
    // The decoder is created once here and shared by createModelDecoders and
    // createModelWorkspaceCodecs.
    modelDecoder = new WMTSModelDecoder(aLucyEnv, connectionSupport.getConnection());
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyWMTSGXYLayerFactory(getShortPrefix());
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Returns false for null, and true for any model whose descriptor is a
    // TLcdWMTSModelDescriptor.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdWMTSModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same constant, so content type does not tell WMTS models apart.
    return aModel -> 1;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Likewise, every GXY layer gets the same constant layer type.
    return aGXYLayer -> 1;
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // One entry, matching the single decoder, but with no file type attached to it.
    return new ALcyFileTypeDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // The single descriptor for the data-source handler matches any string that
    // WmtsConnection.isWmtsUrl accepts and has no default extension.
    return new ALcyFileTypeDescriptor[]{
        new ALcyFileTypeDescriptor() {
          @Override
          public String getDisplayName() {
            return TLcyLang.getString("WMTS");
          }

          @Override
          public boolean includes(String aURIString) {
            return WmtsConnection.isWmtsUrl(aURIString);
          }

          @Override
          public String getDefaultExtension() {
            return null;
          }
        }
    };
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[]{
        connectionSupport.createDataSourceHandler()
    };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // One group, for the single data-source handler, with no entries in it.
    return new String[][]{
        new String[0]
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The codec is given the same decoder instance the format decodes with.
    return new ALcyWorkspaceObjectCodec[]{
        new WMTSModelWorkspaceCodec(
            modelDecoder,
            getShortPrefix(),
            getLongPrefix() + "modelCodec"
        )
    };
  }

  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    return new ILcyPropertyConverter() {
      @Override
      public void convertBeforeEncode(ALcyProperties aProperties) {
        // Nothing to do.
      }

      @Override
      public void convertAfterDecode(ALcyProperties aProperties) {
        // Renames keys using the old earthRasterPainter. prefix to the imagePainter. prefix
        Map<String, String> oldToNewKeys = new LinkedHashMap<>();
        // Matching keys are collected first and renamed afterwards, so the properties are not
        // changed while their key iterator is open.
        for (Iterator<String> keys = aProperties.keys(); keys.hasNext(); ) {
          String key = keys.next();
          if (key.contains("earthRasterPainter.")) {
            // String.replace changes every occurrence, e.g. "layer.earthRasterPainter.opacity"
            // becomes "layer.imagePainter.opacity".
            oldToNewKeys.put(key, key.replace("earthRasterPainter.", "imagePainter."));
          }
        }
        // The LinkedHashMap keeps the order in which keys were found; if the new key already
        // exists, its value is overwritten by the old key's value.
        oldToNewKeys.forEach((oldKey, newKey) -> {
          Object oldValue = aProperties.get(oldKey, null);
          aProperties.remove(oldKey);
          aProperties.put(newKey, oldValue);
        });
      }
    };
  }

  @Override
  protected com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // The layer codec uses an empty prefix and the painter codec uses "imagePainter.", the same
    // prefix that convertAfterDecode renames old keys to.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterCodec(new ImagePainterStyleCodec("imagePainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The customizer uses the same empty layer prefix and "imagePainter." painter prefix as the
    // properties codec, so both act on the same keys.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new ImagePainterCustomizerFactory("imagePainter.", getLucyEnv()));
    return new ILcyCustomizerPanelFactory[]{
        builder.createCustomizerPanelFactory()
    };
  }

  @Override
  protected LightspeedStyleConverter createLayerStyleConvertor() {
    return new LightspeedStyleConverter(getLucyEnv());
  }


  /**
   * Accepts a source string only when it parses to a WMTS data source with a layer and a URI that
   * the connection's factory can handle.
   */
  private static class WMTSModelDecoder extends TLcdWMTSModelDecoder {

    private final ConnectionActionFactory<?, ?> connection;

    WMTSModelDecoder(ILcyLucyEnv aLucyEnv, ConnectionActionFactory<?, ?> aConnectionSupport) {
      super(new TLcyCompositeOWSTransport(aLucyEnv));
      connection = aConnectionSupport;
    }

    @Override
    public boolean canDecodeSource(String aSource) {
      // Turns the string into a data source and passes it to the data-source overload; a rejected
      // string is passed on as null.
      return canDecodeSource(toDataSource(aSource));
    }

    /**
     * Returns null for a null name, a name the builder rejects with IllegalArgumentException, a
     * source without a layer, or a URI that is missing or refused by the connection factory.
     */
    private ILcdDataSource toDataSource(String aSourceName) {
      if (aSourceName == null) {
        return null;
      }

      try {
        TLcdWMTSDataSource wmtsDataSource = TLcdWMTSDataSource.newBuilder()
                                                              .fromUriString(aSourceName)
                                                              .build();
        if (wmtsDataSource.getLayer() == null) {
          return null;
        }

        URI uri = wmtsDataSource.getURI();
        // The factory is asked about the URI with its query removed.
        if (uri == null || !connection.getConnectionFactory().canHandle(stripQuery(uri))) {
          return null;
        }

        return wmtsDataSource;
      } catch (IllegalArgumentException e1) {
        return null;
      }
    }

    private String stripQuery(URI uri) {
      try {
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
      } catch (URISyntaxException aE) {
        throw new RuntimeException("Could not remove the query parameters from a valid URI. This should never happen.", aE);
      }
    }
  }
}
