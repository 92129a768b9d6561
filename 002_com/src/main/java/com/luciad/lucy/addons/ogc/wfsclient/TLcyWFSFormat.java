/*
 * Builds the WFS format from the model codec and web service connector supplied by the add-on. The
 * format's factories produce a model decoder, a data source handler for the connect dialog, layer
 * and content type providers, and workspace codecs for models, features and GXY layers. Only
 * models with a WFS model descriptor belong to it. WFSModelDecoder accepts either a
 * TLcdWFSDataSource or a source name made of a service URL, "data=" and a feature type name. It
 * validates the URL through the connector's connection checker and builds the model with
 * WfsModelSupport.createModel.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.addons.ogc.wfs.WfsModelCodec;
import com.luciad.internal.lucy.addons.ogc.wfs.WfsModelSupport;
import com.luciad.internal.lucy.addons.settings.WebSourceOption;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.GXYLayerWorkspaceCodec;
import com.luciad.internal.lucy.util.connection.WebServiceConnector;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.client.WFSClient;

import java.io.IOException;

import static com.luciad.lucy.util.language.LanguageUtil.translate;

/**
 * Format that allows viewing WFS services.
 */
final class TLcyWFSFormat extends ALcyGXYVectorFormat {
  /**
   * Translated once, when the class loads, and used both as the handler title and the web source
   * option label.
   */
  private static final String serviceTitle = translate("WFS");

  static final String addOnPrefix = "com.luciad.lucy.addons.ogc.wfsclient.TLcyWFSClientAddOn.";
  /**
   * packagePrefix plus classPrefix gives
   * "com.luciad.lucy.addons.ogc.wfsclient.TLcyWFSClientAddOn.", the start of the model codec UID
   * built in the add-on.
   */
  static final String packagePrefix = "com.luciad.lucy.addons.ogc.wfsclient.";
  static final String classPrefix = "TLcyWFSClientAddOn.";

  private final WfsModelCodec modelCodec;
  /**
   * The same connector the add-on uses for its map actions, so the connect dialog and the actions
   * check URLs the same way.
   */
  private final WebServiceConnector<ILcdDataSource, WFSClient> dataSourceFactory;

  public TLcyWFSFormat(ILcyLucyEnv lucy32,
                       String addonPrefix,
                       String addonShortPrefix,
                       ALcyProperties preferences,
                       WfsModelCodec modelCodec,
                       WebServiceConnector<ILcdDataSource, WFSClient> dataSourceFactory
  ) {
    // The filter limits this format to models whose descriptor is a WFSModelDecoder-produced WFS
    // model descriptor.
    super(lucy32, addonPrefix, addonShortPrefix, preferences, new WfsModelFilter());
    this.modelCodec = modelCodec;
    this.dataSourceFactory = dataSourceFactory;
  }

  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new WfsModelContentTypeProvider(this);
  }

  /**
   * One decoder only; it reuses the add-on's codec, so models it creates can be saved by the model
   * workspace codec.
   */
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
            new WFSModelDecoder(getLucyEnv(), modelCodec, dataSourceFactory),
    };
  }

  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // Lines up one entry with the single decoder; that entry is null.
    return new SourceDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  protected DataSourceHandler[] createDataSourceHandlers() {
    // The thread name labels the connection work started from the data source handler.
    return new DataSourceHandler[]{
            dataSourceFactory.createDataSourceHandler(
                    serviceTitle,
                    translate("WFS Client..."),
                    "WFSDataSourceHandlerConnectionThread",
                    true)
    };
  }

  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new SourceDescriptor[]{
            new WebSourceOption(serviceTitle)
    };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[][]{{null}};
  }

  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new WfsLayerTypeProvider(this);
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
            new WfsModelObjectCodec()
    };
  }

  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The add-on's codec instance is reused here, so saving and restoring use the same UID and
    // property prefix.
    return new ALcyWorkspaceObjectCodec[]{
            modelCodec
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Codec keys follow the format prefixes, for example the long prefix, short prefix and
    // "GXYLayerCodec." joined together.
    return new ALcyWorkspaceObjectCodec[]{
            new GXYLayerWorkspaceCodec(
                    this,
                    getLongPrefix() + getShortPrefix() + "GXYLayerCodec.",
                    getShortPrefix() + "GXYLayer.",
                    createGXYLayerOfFormatFilter()
            )
    };
  }

  /**
   * Decodes either a TLcdWFSDataSource directly or a plain source name that toDataSource turns
   * into one.
   */
  static private class WFSModelDecoder implements ILcdModelDecoder {
    private final ILcyLucyEnv context;
    private final WfsModelCodec modelCodec;
    private final WebServiceConnector<?, ?> dataSourceFactory;

    private WFSModelDecoder(ILcyLucyEnv context, WfsModelCodec modelCodec,
                            WebServiceConnector<?, ?> dataSourceFactory) {
      this.context = context;
      this.modelCodec = modelCodec;
      this.dataSourceFactory = dataSourceFactory;
    }

    public String getDisplayName() {
      return "WFS";
    }

    /**
     * Parsing the name checks the service URL, which creates a client, so this test can involve
     * network traffic.
     */
    public boolean canDecodeSource(String source) {
      return canDecodeDataSource(toDataSource(source));
    }

    /**
     * A name that does not parse becomes a null data source, which decodeDataSource rejects with
     * an IOException.
     */
    public ILcdModel decode(String source) throws IOException {
      return decodeDataSource(toDataSource(source));
    }

    private ILcdDataSource toDataSource(String sourceName) {
      if (sourceName == null) {
        return null;
      }
      // For a source name of the form service URL + "data=roads", parts becomes the service URL
      // and "roads". With no "data=", or with more than one, the length is not 2 and the result is
      // null. A trailing "data=" with nothing after it gives one part, because split drops
      // trailing empty strings.
      String[] parts = sourceName.split(dataParamPrefix);
      // isValidService connects to the server, so only reachable WFS URLs produce a data source.
      if (parts.length == 2 && dataSourceFactory.getConnectionChecker().isValidService(parts[0])) {
        return TLcdWFSDataSource.newBuilder()
                .url(parts[0])
                .featureTypeName(parts[1])
                .build();
      }
      return null;
    }

    public boolean canDecodeDataSource(ILcdDataSource dataSource) {
      // The WFS data source test comes first, so a WFS source is accepted without any name parsing
      // or connection.
      if (dataSource instanceof TLcdWFSDataSource) {
        return true;
      } else if (dataSource instanceof TLcdDataSource) {
        // A generic data source is judged only by its source name, through the same parsing as
        // canDecodeSource.
        return canDecodeSource(((TLcdDataSource) dataSource).getSourceName());
      }
      return false;
    }

    public ILcdModel decodeDataSource(ILcdDataSource dataSource) throws IOException {
      // A null or unsupported source ends here with an IOException that names the source.
      if (!canDecodeDataSource(dataSource)) {
        throw new IOException("Cannot decode source " + dataSource);
      }
      if (dataSource instanceof TLcdDataSource) {
        // A generic source is parsed again through decode, which checks the service URL a second
        // time.
        return decode(((TLcdDataSource) dataSource).getSourceName());
      }
      return WfsModelSupport.createModel((TLcdWFSDataSource) dataSource, context, modelCodec);
    }

    /**
     * Separator between the service URL and the feature type name in a source name.
     */
    private static final String dataParamPrefix = "data=";
  }

}
