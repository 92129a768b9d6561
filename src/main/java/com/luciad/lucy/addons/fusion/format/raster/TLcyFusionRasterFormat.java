/*
 * Builds a GXY file format for rasters stored in tile stores or single coverages. It registers two
 * model decoders and hands each one's construction to a wrapper factory as a supplier. The first
 * decoder reads tile-store data sources. The second reads coverages but turns down any
 * tile-store.xml file. The base class calls the create hooks below. Index 0 of the decoder array,
 * the file type descriptor array and the group array belongs to the tile-store decoder, and index
 * 1 of each belongs to the coverage decoder. The two workspace codecs get the same decoder
 * instances that are registered for loading.
 */
package com.luciad.lucy.addons.fusion.format.raster;

import com.luciad.earth.tileset.terrain.TLcdEarthHeightProviderFactory;
import com.luciad.format.coverage.TLcdCoverageModelDecoder;
import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.fusion.client.TLfnClientFactory;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.internal.lucy.addons.earth.layer.HeightProviderPainterFactory;
import com.luciad.internal.lucy.addons.fusion.FusionIconProvider;
import com.luciad.internal.lucy.addons.fusion.FusionModelUtil;
import com.luciad.internal.lucy.addons.fusion.FusionModelCodec;
import com.luciad.internal.lucy.addons.fusion.format.TLcyFusionDataSourceModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcdDataSource;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.ILcdFilter;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

class TLcyFusionRasterFormat extends ALcyFileFormatWithStyle {
  /**
   * Built once in the constructor and returned by createStyledGXYLayerFactory, so every call to
   * that hook shares this one instance.
   */
  private final ILcdGXYLayerFactory styledLayerFactory4;
  private final ALfnTileStoreProvider tileStoreProvider;
  /**
   * Shared by createModelDecoders and the FusionModelCodec, so decoding and workspace restore go
   * through the same wrapped decoder.
   */
  private final ILcdModelDecoder fusionDataSourceDecoder;
  private final ILcdModelDecoder coverageDecoder;

  TLcyFusionRasterFormat(
      ALfnEnvironment aEnvironment,
      ALfnTileStoreProvider aTileStoreProvider,
      TLfnClientFactory aClientFactory,
      ILcyLucyEnv aLucyEnv,
      String aLongPrefix,
      String aShortPrefix,
      ALcyProperties aConfig
  ) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aConfig);
    tileStoreProvider = aTileStoreProvider;
    FusionIconProvider iconProvider = new FusionIconProvider();
    // getShortPrefix() already works here because the super constructor has stored the prefixes.
    this.styledLayerFactory4 = new TLcyFusionRasterGXYLayerFactory(iconProvider, getShortPrefix());
    fusionDataSourceDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> new TLcyFusionDataSourceModelDecoder(aEnvironment, tileStoreProvider, false), aLucyEnv);
    // The supplier builds the coverage decoder, a filter around it and a status wrapper, in that
    // order, and returns only the outermost one.
    coverageDecoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(
        () -> {
          ILcdModelDecoder coverageModelDecoder = new TLcdCoverageModelDecoder(aEnvironment, aTileStoreProvider, aClientFactory);
          // Every call is passed to the coverage decoder except canDecodeSource. That method
          // vetoes tile-store descriptor files, leaving them to the tile-store decoder that comes
          // first in createModelDecoders.
          ILcdModelDecoder refusesTilestoresDecoder = new ILcdModelDecoder() {
            @Override
            public String getDisplayName() {
              return coverageModelDecoder.getDisplayName();
            }

            @Override
            public boolean canDecodeSource(String aSourceName) {
              if (coverageModelDecoder.canDecodeSource(aSourceName)) {
                // A bare "tile-store.xml" matches, and so does "/data/store/tile-store.xml" with a
                // "/" separator. "my-tile-store.xml" does not match, because the name must follow
                // a separator.
                boolean isTileStore = "tile-store.xml".equals(aSourceName) || aSourceName.endsWith(File.separator + "tile-store.xml");
                return !isTileStore;
              } else {
                return false;
              }
            }

            @Override
            public ILcdModel decode(String aSourceName) throws IOException {
              return coverageModelDecoder.decode(aSourceName);
            }

            @Override
            public TLcdModelMetadata decodeModelMetadata(String aSourceName) throws IOException {
              return coverageModelDecoder.decodeModelMetadata(aSourceName);
            }

            @Override
            public TLcdModelMetadata decodeModelMetadata(ILcdDataSource aDataSource) throws IOException {
              return coverageModelDecoder.decodeModelMetadata(aDataSource);
            }

            @Override
            public boolean canDecodeSource(ILcdDataSource aDataSource) {
              // Plain TLcdDataSource instances go through the name-based check so the tile-store
              // veto applies to them as well. Other data source types are asked of the coverage
              // decoder directly, without the veto.
              if (aDataSource instanceof TLcdDataSource) {
                return canDecodeSource(((TLcdDataSource) aDataSource).getSourceName());
              } else {
                return coverageModelDecoder.canDecodeSource(aDataSource);
              }
            }

            @Override
            public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
              return coverageModelDecoder.decodeSource(aDataSource);
            }

            @Override
            public List<? extends ILcdDataSource> discoverDataSources(String aPath) throws IOException {
              return coverageModelDecoder.discoverDataSources(aPath);
            }
          };

          // The status wrapper sits outside the filtering decoder and registers the Lucy
          // environment as its listener before it is returned.
          TLinStatusSourceModelDecoder statusSourceModelDecoder = new TLinStatusSourceModelDecoder(refusesTilestoresDecoder);
          statusSourceModelDecoder.addStatusListener(aLucyEnv);
          return statusSourceModelDecoder;
        },
        aLucyEnv);
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // Every layer gets the same type value, whatever its content.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelHeightProviderFactory createModelHeightProviderFactory() {
    return new TLcdEarthHeightProviderFactory();
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return styledLayerFactory4;
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    return new HeightProviderPainterFactory();
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The order must match the two-slot arrays from createModelDecoderFileTypeDescriptors and
    // createModelDecoderFileTypeDescriptorGroups.
    return new ILcdModelDecoder[]{fusionDataSourceDecoder, coverageDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Also backs createModelOfFormatFilter, which the single-coverage codec combines with its own
    // check.
    return FusionModelUtil.isFusionModel(aModel);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The first codec handles tile-store models. The second, keyed by the long prefix plus
    // "modelCodec.singleCoverage", accepts only models that pass the format filter and have a
    // TLcdCoverageModelDescriptor. The lambda is cast to an intersection with Serializable so the
    // composite filter holds a serializable object.
    return new ALcyWorkspaceObjectCodec[]{
        new FusionModelCodec(
            fusionDataSourceDecoder,
            tileStoreProvider,
            getLongPrefix(),
            getShortPrefix()
        ),
        new ModelCodec(getLongPrefix() + "modelCodec" + ".singleCoverage",
                       new TLcyCompositeAndFilter<>(new ILcdFilter[]{
                           createModelOfFormatFilter(),
                           (ILcdFilter & Serializable) aObject -> aObject instanceof ILcdModel
                               && ((ILcdModel) aObject).getModelDescriptor() instanceof TLcdCoverageModelDescriptor
                       }),
                       coverageDecoder,
                       getShortPrefix())

    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model reports the same content type.
        return 1;
      }
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // The config may define at most one descriptor, and it goes in slot 1, beside coverageDecoder.
    // Slot 0, for the tile-store decoder, stays null. For example, one configured descriptor D
    // gives {null, D}, while zero or two configured descriptors give {null, null}.
    ALcyFileTypeDescriptor[] configBasedFileTypeDescriptor = super.createModelDecoderFileTypeDescriptors();
    return configBasedFileTypeDescriptor.length == 1 ? new ALcyFileTypeDescriptor[]{null, configBasedFileTypeDescriptor[0]}
                                                     : new ALcyFileTypeDescriptor[]{null, null};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    String[][] configBasedFileTypeDescriptorGroups = super.createModelDecoderFileTypeDescriptorGroups();
    // Mirrors the descriptor logic: one configured group g gives {{null}, g}, and any other count
    // gives {{null}, {null}}.
    return configBasedFileTypeDescriptorGroups.length == 1 ? new String[][]{{null}, configBasedFileTypeDescriptorGroups[0]} : new String[][]{{null}, {null}};
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    // Without data source handlers, the two handler descriptor hooks below return empty arrays to
    // stay the same length.
    return new ALcyDataSourceHandler[0];
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcyFusionRasterModelMeasureProviderFactory();
  }
}
