/*
 * Defines the GXY vector format for WFS data. It accepts only models whose descriptor is a WFS
 * proxy model descriptor, and it wires the decoder, the data source handler and the workspace
 * codecs around two objects supplied by the add-on: the model codec and the connection action
 * factory. A source reaches a model either as a TLcdWFSDataSource or as a source name string made
 * of a URL, then data=, then a feature type name. The nested decoder converts such a string into a
 * WFS data source before building a proxy model.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModelCodec;
import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModels;
import com.luciad.internal.lucy.addons.ogcclient.OgcServiceFileType;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.io.IOException;

/**
 * This <code>ALcyGXYVectorFormat</code> extension serves the functionalities related to the creation
 * and consumption of WFS model elements in Lucy.
 * <p/>
 * Specifically, this class provides the GXY support to create <code>TLcdWFSProxyModel</code> instances
 * if the input source is a <code>TLcdWFSDataSource</code>.
 */
final class TLcyWFSFormat extends ALcyGXYVectorFormat {

  // The service name
  private static final String serviceName = TLcyLang.getString("WFS");

  /**
   * The UID and class prefixes are used by the add-on to name its model codec.
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.ogc.wfsclient.TLcyWFSClientAddOn.";
  static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.ogc.wfsclient.";
  static final String CLASS_PREFIX = "TLcyWFSClientAddOn.";

  /**
   * Shared with the add-on, handed to the decoder and used for saving models in workspaces.
   */
  private final WfsModelCodec modelCodec;
  /**
   * Shared with the add-on and used both for the data source handler and for validating URLs
   * inside the decoder.
   */
  private final ConnectionActionFactory<ILcdDataSource, TLcdWFSClient> connectionSupport;

  public TLcyWFSFormat(ILcyLucyEnv aLucyEnv,
                       String aLongPrefix,
                       String aShortPrefix,
                       ALcyProperties aProperties,
                       WfsModelCodec aWFSModelWSCodec,
                       ConnectionActionFactory<ILcdDataSource, TLcdWFSClient> aConnectionSupport) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties,
          new ILcdFilter<ILcdModel>() {
            // The model filter passed to the base format; accept delegates to this check.
            public boolean acceptModel(ILcdModel aModel) {
              return aModel.getModelDescriptor() instanceof TLcdWFSProxyModelDescriptor;
            }

            @Override
            public boolean accept(ILcdModel o) {
              return acceptModel(o);
            }
          });
    modelCodec = aWFSModelWSCodec;
    connectionSupport = aConnectionSupport;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Returns the same fixed content type for every model without inspecting it.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // A single decoder, which needs the connection factory to validate URLs in source names.
    return new ILcdModelDecoder[]{new WFSModelDecoder(getLucyEnv(), modelCodec, connectionSupport)};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // The array length matches the single decoder; its file type descriptor is null, and its group
    // below is null as well.
    return new ALcyFileTypeDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // The data source handler comes from the shared connection factory and is labeled with the
    // translated service name and action text; the thread name and the true flag are passed
    // through.
    return new ALcyDataSourceHandler[]{connectionSupport.createDataSourceHandler(
        serviceName,
        TLcyLang.getString("WFS Client..."),
        "WFSDataSourceHandlerConnectionThread",
        true)};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // Data sources are described by the OGC service file type named after the translated service
    // name.
    return new ALcyFileTypeDescriptor[]{new OgcServiceFileType(serviceName)};
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets the same fixed layer type.
        return 1;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{new WfsModelObjectCodec()};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{modelCodec};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The layer codec's UID is the long prefix plus the short prefix plus GXYLayerCodec., and its
    // class prefix is the short prefix plus GXYLayer. It only handles layers that match this
    // format's layer filter.
    return new ALcyWorkspaceObjectCodec[]{
        new ALcyFileFormatWithStyle.StyledLayerWorkspaceCodec(getLongPrefix() + getShortPrefix() + "GXYLayerCodec" + ".", getShortPrefix() + "GXYLayer.", createGXYLayerOfFormatFilter())};
  }

  /**
   * Decodes WFS models from data source objects or from source name strings. Strings are first
   * turned into TLcdWFSDataSource, so both paths end in the same proxy-model factory.
   */
  private static class WFSModelDecoder implements ILcdModelDecoder {
    private final ILcyLucyEnv fLucyEnv;
    private final WfsModelCodec modelCodec;
    private final ConnectionActionFactory<?, ?> connectionSupport;

    private WFSModelDecoder(ILcyLucyEnv aLucyEnv,
                            WfsModelCodec aWFSModelWSCodec,
                            ConnectionActionFactory<?, ?> aConnectionSupport) {
      super();
      fLucyEnv = aLucyEnv;
      modelCodec = aWFSModelWSCodec;
      connectionSupport = aConnectionSupport;
    }

    @Override
    public String getDisplayName() {
      return "WFS";
    }

    /**
     * The separator between the service URL and the feature type name in a source name string.
     */
    private static final String DATA_PARAM_PREFIX = "data=";

    @Override
    public boolean canDecodeSource(String aSourceName) {
      // A string can be decoded only if it converts to a WFS data source; a null from toDataSource
      // makes the overload return false.
      return canDecodeSource(toDataSource(aSourceName));
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      // A name that cannot be converted becomes null, which decodeSource rejects with an
      // IOException.
      return decodeSource(toDataSource(aSourceName));
    }

    private ILcdDataSource toDataSource(String aSourceName) {
      if (aSourceName == null) {
        return null;
      }

      // split takes a regular expression, but this separator has no special characters. Xdata=Y
      // gives X and Y. A name with no separator, with two separators, or with nothing after the
      // separator (trailing empty strings are dropped) gives a length other than two, and so
      // returns null.
      String[] parts = aSourceName.split(DATA_PARAM_PREFIX);

      // The URL part must also pass the connection factory's URL check.
      if (parts.length == 2 && connectionSupport.getConnectionFactory().isValidUrl(parts[0])) {
        return TLcdWFSDataSource.newBuilder().uri(parts[0]).featureTypeName(parts[1]).build();
      } else {
        return null;
      }
    }

    @Override
    public boolean canDecodeSource(ILcdDataSource aDataSource) {
      if (aDataSource instanceof TLcdWFSDataSource) {
        return true;
      } else if (aDataSource instanceof TLcdDataSource) {
        // Plain sources are judged by their source name string, so that string must use the URL
        // plus data= form.
        return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
      }
      return false;
    }

    @Override
    public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
      if (!canDecodeSource(aDataSource)) {
        throw new IOException("Cannot decode source " + aDataSource);
      }
      // Plain sources go back through decode(String), which converts the name and calls this
      // method again with a TLcdWFSDataSource; that second call ends in the code below.
      if (aDataSource instanceof TLcdDataSource) {
        return decode(((TLcdDataSource) aDataSource).getSourceName());
      }
      // Only a TLcdWFSDataSource can reach this point, since canDecodeSource accepted the source
      // and plain sources were handled above.
      TLcdWFSDataSource dataSource = (TLcdWFSDataSource) aDataSource;
      return WfsModels.createProxyModelFromSource(dataSource, fLucyEnv, modelCodec);
    }
  }

}
