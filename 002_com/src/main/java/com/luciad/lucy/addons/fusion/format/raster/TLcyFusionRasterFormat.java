/*
 * Defines a styled raster format with two model decoders, one for tile stores and one for single
 * coverages, each built inside a supplier handed to the lazy decoder factory. The coverage decoder
 * wraps a coverage model decoder that refuses sources which look like tile stores, leaving those
 * to the tile store decoder, and reports decoding status to the Lucy environment. The order of
 * createModelDecoders (tile store first, coverage second) is matched by the file type descriptor
 * and group arrays, which give the tile store decoder no entry. The workspace codecs reuse the
 * same two decoder instances to restore models, and the format has no data source handlers.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.earth.coverage.height.CoverageModelHeightProviderFactory;
import com.luciad.format.coverage.CoverageModelDescriptor;
import com.luciad.format.coverage.TLcdCoverageModelDecoder;
import com.luciad.fusion.client.ClientService;
import com.luciad.fusion.coverage.CoverageService;
import com.luciad.fusion.tilestore.TileStoreProvider;
import com.luciad.internal.lucy.addons.earth.layer.LayerPainterLookup;
import com.luciad.internal.lucy.addons.fusion.CoverageModelCodec;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.addons.fusion.format.TLcyFusionDataSourceModelDecoder;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.DataSourceHandler;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.CompositeFilter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelMetadata;
import com.luciad.model.TLcdDataSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.LayerHeightProviderFactory;
import com.luciad.util.height.ModelHeightProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Raster format for Fusion tile stores and coverages.
 */
class TLcyFusionRasterFormat extends ALcyFileFormatWithStyle {

  private final ILcdGXYLayerFactory layerFactory;
  private final TileStoreProvider tileStoreProvider;
  private final ILcdModelDecoder tileStoreModelDecoder;
  private final ILcdModelDecoder coverageModelDecoder;

  TLcyFusionRasterFormat(final CoverageService aCoverageService, final TileStoreProvider aTileStoreProvider, final ClientService aClientService, ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);

    tileStoreProvider = aTileStoreProvider;
    // Built once here, so every call to createStyledLayerFactory returns this same factory.
    layerFactory = new TLcyFusionRasterGXYLayerFactory(getShortPrefix());

    // The tile store decoder gets the same tile store provider that the workspace coverage codec
    // is given below.
    tileStoreModelDecoder = TLcyLazyModelDecoderWrapperFactory.createLazyDecoder(() -> new TLcyFusionDataSourceModelDecoder(aCoverageService, tileStoreProvider, false), aLucyEnv);
    coverageModelDecoder = TLcyLazyModelDecoderWrapperFactory.createLazyDecoder(() -> {
      final TLcdCoverageModelDecoder delegate = new TLcdCoverageModelDecoder(aCoverageService, aTileStoreProvider, aClientService);
      // Every call is passed to the delegate except the two canDecode checks, which also refuse
      // tile stores.
      ILcdModelDecoder tileStoreExcludingDecoder = new ILcdModelDecoder() {
        @Override
        public String getDisplayName() {
          return delegate.getDisplayName();
        }

        @Override
        public boolean canDecodeSource(String aSourceName) {
          // The delegate's answer is checked first, so this wrapper can only narrow what the
          // delegate accepts, never widen it.
          if (!delegate.canDecodeSource(aSourceName)) {
            return false;
          }
          // we can't decode tile stores
          boolean isPathToTileStore = "tile-store.xml".equals(aSourceName) || aSourceName.endsWith(File.separator + "tile-store.xml");
          // Examples: "tile-store.xml" and "data" + File.separator + "tile-store.xml" are refused
          // as paths, and any name starting with "http" (so also "https") that contains "/lts" is
          // refused as a URL. The path check uses File.separator, so on a system whose separator
          // is not "/" a name ending in "/tile-store.xml" is not matched by it.
          boolean isUrlToTileStore = aSourceName.startsWith("http") && aSourceName.contains("/lts");
          return !isPathToTileStore && !isUrlToTileStore;
        }

        @Override
        public ILcdModel decode(String aSourceName) throws IOException {
          return delegate.decode(aSourceName);
        }

        @Override
        public ModelMetadata decodeModelMetadata(String aSourceName) throws IOException {
          return delegate.decodeModelMetadata(aSourceName);
        }

        @Override
        public ModelMetadata decodeDataSourceMetadata(ILcdDataSource aDataSource) throws IOException {
          return delegate.decodeDataSourceMetadata(aDataSource);
        }

        @Override
        public boolean canDecodeDataSource(ILcdDataSource aDataSource) {
          // A plain TLcdDataSource is judged by its source name, so the tile store exclusion
          // applies; other data source types go straight to the delegate without it.
          if (aDataSource instanceof TLcdDataSource) {
            return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
          }
          return delegate.canDecodeDataSource(aDataSource);
        }

        @Override
        public ILcdModel decodeDataSource(ILcdDataSource aDataSource) throws IOException {
          return delegate.decodeDataSource(aDataSource);
        }

        @Override
        public List<? extends ILcdDataSource> discoverDataSources(String aSourceName) throws IOException {
          return delegate.discoverDataSources(aSourceName);
        }
      };

      // Wraps the excluding decoder and registers the Lucy environment as its status listener
      // before it is handed back to the lazy wrapper.
      final TLinStatusSourceModelDecoder delegate1 = new TLinStatusSourceModelDecoder(tileStoreExcludingDecoder);
      delegate1.addStatusListener(aLucyEnv);
      return delegate1;
    }, aLucyEnv);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new FusionRasterLayerTypeProvider(this);
  }

  @Override
  protected ModelHeightProviderFactory createModelHeightProviderFactory() {
    return new CoverageModelHeightProviderFactory();
  }

  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return layerFactory;
  }

  @Override
  protected LayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new LayerPainterLookup();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Index 0 is the tile store decoder and index 1 the coverage decoder; the descriptor and group
    // methods below rely on this order.
    return new ILcdModelDecoder[]{tileStoreModelDecoder, coverageModelDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    return FusionModelUtil.isRasterCoverageModel(aModelContext);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The first codec restores models through the tile store decoder. The second only takes models
    // that pass both this format's filter and have a CoverageModelDescriptor, and decodes them
    // again through the coverage decoder. The intersection cast with Serializable makes the lambda
    // filter serializable.
    return new ALcyWorkspaceObjectCodec[]{
            new CoverageModelCodec(tileStoreModelDecoder, tileStoreProvider, getLongPrefix(), getShortPrefix()),
            new SourceModelCodec(getLongPrefix() + "modelCodec.singleCoverage", new CompositeFilter<>(new ILcdFilter[]{
                    createModelOfFormatFilter(), (ILcdFilter & Serializable) o -> o instanceof ILcdModel && (((ILcdModel) o).getModelDescriptor() instanceof CoverageModelDescriptor)}), coverageModelDecoder, getShortPrefix())
    };
  }

  @Override
  protected ModelContentTypeResolver createModelContentTypeProvider() {
    return new FusionRasterContentTypeProvider(this);
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    // With exactly one inherited descriptor the result is {null, that descriptor}, so it lines up
    // with the coverage decoder at index 1; with any other count, such as 0 or 2, both entries are
    // null.
    SourceDescriptor[] superDescriptors = super.createModelDecoderFileTypeDescriptors();
    // The tile store decoder gets no file type descriptor.
    return superDescriptors.length == 1 ? new SourceDescriptor[]{null, superDescriptors[0]} : new SourceDescriptor[]{null, null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // Same rule as for the descriptors: exactly one inherited group becomes {{null}, that group},
    // and any other count gives {{null}, {null}}.
    String[][] superGroups = super.createModelDecoderFileTypeDescriptorGroups();
    // The tile store decoder gets no file type descriptor group.
    return superGroups.length == 1 ? new String[][]{{null}, superGroups[0]} : new String[][]{{null}, {null}};
  }

  @Override
  protected DataSourceHandler[] createDataSourceHandlers() {
    // no handlers
    return new DataSourceHandler[0];
  }

  @Override
  protected SourceDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // no handlers
    return new SourceDescriptor[0];
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    // no handlers
    return new String[0][0];
  }

  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcyFusionRasterModelMeasureProviderFactory();
  }

}
