package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.ogc.wcsclient.LegacyWcsModelCodec;
import com.luciad.internal.lucy.addons.ogc.wcsclient.WcsModelCodec;
import com.luciad.internal.lucy.addons.ogc.wcsclient.WcsModelSupport;
import com.luciad.internal.lucy.addons.ogcclient.OgcServiceFileType;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.ALcyGXYImageFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * This class implements the OGC Web Coverage Service format in Lucy.
 */
class TLcyWCSFormat extends ALcyGXYImageFormat {

  /**
   * The display name for the WCS format in Lucy.
   */
  private static final String wcsDisplayName = TLcyLang.getString("WCS");

  /**
   * The prefix used for generating unique Ids for objects belonging to this <code>ALcyFormat</code>.
   */
  static final String UID_PREFIX = "com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.";

  /**
   * The full package name of this format's classes.
   */
  static final String packagePrefix = "com.luciad.lucy.addons.ogc.wcsclient.";

  /**
   * The short class name of the <code>TLcyWCSClientAddOn</code> class.
   */
  static final String classPrefix = "TLcyWCSClientAddOn.";

  /**
   * Shared with the model decoder and the workspace codecs, so decoded models and saved workspaces
   * use the same codec.
   */
  private final WcsModelCodec modelWSCodec;
  private final ConnectionActionFactory<ILcdDataSource, TLcdWCSClient> connectionSupport;

  /**
   * Creates a new WCS format.
   *
   * @param aLongPrefix        The prefix used for generating unique ID's for objects.
   * @param aShortPrefix       The prefix used for generating short ID's for objects.
   * @param aLucyEnv           The Lucy application environment.
   * @param aProperties        The format's properties.
   * @param aModelWSCodec      The correct codec for our model
   * @param aConnectionSupport The connection of this format.
   */
  TLcyWCSFormat(String aLongPrefix, String aShortPrefix,
                ILcyLucyEnv aLucyEnv,
                ALcyProperties aProperties,
                WcsModelCodec aModelWSCodec,
                ConnectionActionFactory<ILcdDataSource, TLcdWCSClient> aConnectionSupport
  ) {
    super(
        aLucyEnv,
        aLongPrefix,
        aShortPrefix,
        aProperties,
        new ILcdFilter<ILcdModel>() {
          @Override
          public boolean accept(ILcdModel object) {
            return isWcsProxyModel(object);
          }

          private boolean isWcsProxyModel(ILcdModel aModel) {
            return aModel.getModelDescriptor() instanceof TLcdWCSProxyModelDescriptor;
          }
        }
    );
    modelWSCodec = aModelWSCodec;
    connectionSupport = aConnectionSupport;
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[]{
        connectionSupport
            .createDataSourceHandler(
                wcsDisplayName,
                TLcyLang.getString("WCS Client..."),
                "WCSDataSourceHandlerConnectionThread",
                true
            )
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{
        new OgcServiceFileType(
            wcsDisplayName
        )
    };
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // One group holding null, matching the single handler descriptor at the same index.
    String[][] groups = {{null}};
    return groups;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{new WCSModelDecoder(getLucyEnv(), modelWSCodec, connectionSupport)};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // One null entry, matching the single decoder: the decoder is not bound to a file type.
    return new ALcyFileTypeDescriptor[]{null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String[][] groups = {{null}};
    return groups;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new WcsModelObjectCodec(),
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The legacy codec comes first and is also given the current codec, so workspaces saved in the
    // older form can still be read.
    LegacyWcsModelCodec legacyCodec = new LegacyWcsModelCodec(
        UID_PREFIX + "modelCodec.",
        classPrefix + "model.",
        getLucyEnv(),
        modelWSCodec
    );
    return new ALcyWorkspaceObjectCodec[]{
        legacyCodec,
        modelWSCodec
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new StyledLayerWorkspaceCodec(
            getLongPrefix() + getShortPrefix() + "GXYLayerCodec" + ".",
            getShortPrefix() + "GXYLayer.",
            createGXYLayerOfFormatFilter()
        )
    };
  }

  /**
   * A {@link ILcdModelDecoder} implementation for WCS.
   */
  private static class WCSModelDecoder implements ILcdModelDecoder {
    private final ILcyLucyEnv fLucyEnv;
    private final WcsModelCodec modelWSCodec;
    private final ConnectionActionFactory<?, ?> connectionSupport;

    /**
     * The key indicating the selected data in the source name string of a data source.
     */
    private static final String SOURCE_DATA_KEY = "data=";


    /**
     * Creates a new WCS model decoder.
     *
     * @param aLucyEnv           the Lucy environment
     * @param aWCSModelWSCodec   the model codec to use
     * @param aConnectionSupport the connection support to use
     */
    private WCSModelDecoder(ILcyLucyEnv aLucyEnv, WcsModelCodec aWCSModelWSCodec, ConnectionActionFactory<?, ?> aConnectionSupport) {
      fLucyEnv = aLucyEnv;
      modelWSCodec = aWCSModelWSCodec;
      connectionSupport = aConnectionSupport;
    }

    @Override
    public String getDisplayName() {
      return "WCS";
    }

    @Override
    public boolean canDecodeSource(String aSourceName) {
      return canDecodeSource(toDataSource(aSourceName));
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      return decodeSource(toDataSource(aSourceName));
    }

    private ILcdDataSource toDataSource(String aSourceName) {
      if (aSourceName == null) {
        return null;
      }
      String[] parts = aSourceName.split(SOURCE_DATA_KEY);
      // The connection check contacts the server, so calling canDecodeSource on a string can be
      // slow and depends on the network.
      if (parts.length == 2 && connectionSupport.getConnectionFactory().canHandle(parts[0])) {
        return TLcdWCSDataSource.newBuilder()
                                .uri(parts[0])
                                .coverageName(parts[1])
                                .build();
      } else {
        return null;
      }
    }

    @Override
    public boolean canDecodeSource(ILcdDataSource aDataSource) {
      if (aDataSource instanceof TLcdWCSDataSource) {
        return true;
      } else if (aDataSource instanceof TLcdDataSource) {
        return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
      } else {
        return false;
      }
    }

    @Override
    public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
      // Rejects null and unparsable sources with an IOException instead of a ClassCastException
      // below.
      if (!canDecodeSource(aDataSource)) {
        throw new IOException("Cannot decode source " + aDataSource);
      }
      // Goes back through decode(String), which parses the name into a TLcdWCSDataSource; the cast
      // below only sees that type.
      if (aDataSource instanceof TLcdDataSource) {
        return decode(((TLcdDataSource) aDataSource).getSourceName());
      }
      TLcdWCSDataSource dataSource = (TLcdWCSDataSource) aDataSource;
      return WcsModelSupport.createProxyModelFromDataSource(
          dataSource,
          fLucyEnv,
          modelWSCodec
      );
    }
  }
}
