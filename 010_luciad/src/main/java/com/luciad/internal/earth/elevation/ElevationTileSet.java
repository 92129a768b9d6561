/*
 * Turns elevation datasets into per-tile elevation providers and keeps one composite provider that
 * answers queries for the whole tile set. Each accepted asset is decoded with the primary decoders
 * into a model. That model is wrapped in a provider built from per-level samplers when a sampler
 * factory is set, or otherwise chosen from the model itself. A coverage lookup from a secondary
 * source can then be layered on top. The composite is registered on the settings at construction,
 * and refreshTiles refills it whenever the tile set changes. Decoder and sampler settings are read
 * when a tile is created.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.metadata.DatasetMetadata;
import com.luciad.earth.metadata.ExtendedMetadata;
import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.model.ModelDecoderFactory;
import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.earth.tileset.elevation.TileSetElevationProvider;
import com.luciad.earth.tileset.elevation.TileSetSettings;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.earth.metadata.MetadataComparator;
import com.luciad.internal.earth.terrain.ModelElevationProvider;
import com.luciad.internal.earth.terrain.MultiLevelElevationProvider;
import com.luciad.internal.earth.tile.asset.AssetTileSet;
import com.luciad.internal.earth.tile.asset.TileLoader;
import com.luciad.internal.format.raster.RasterModelSupport;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.sampling.Sampler;
import com.luciad.util.sampling.SamplerFactory;

import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class ElevationTileSet<E extends DatasetMetadata> extends AssetTileSet<E> {

  private final TileSet delegateTileSet;
  /**
   * Gives the pixel density for each level index when samplers are built.
   */
  private final FeatureCoverage pixelDensitySource;
  /**
   * The same object is handed to the settings; refreshes replace its contents, never the object.
   */
  private final CompositeElevationProvider providerChain;
  private ModelDecoderFactory primaryDecoders;
  private ModelDecoderFactory fallbackDecoders;
  private SamplerFactory sampleFactory;

  public ElevationTileSet(TileSetSettings aInfo, ILcdGeoReference aReference, TileLoader<E, Object> aFactory, Logger aLogger) {
    super(aInfo, aReference, aFactory, aLogger);
    providerChain = new CompositeElevationProvider(aReference);
    delegateTileSet = getDelegateTileSet();
    pixelDensitySource = aInfo.getFeatureCoverage();
    aInfo.setElevationProvider(providerChain);
  }

  public ElevationTileSet(ElevationTileSetSettings aInfo, ILcdGeoReference aReference, TileLoader<E, Object> aFactory, Logger aLogger) {
    super(aInfo, aReference, aFactory, aLogger);
    providerChain = new CompositeElevationProvider(aReference);
    delegateTileSet = getDelegateTileSet();
    pixelDensitySource = aInfo.getFeatureCoverage();
    aInfo.setElevationProvider(providerChain);
  }

  public void setPrimaryDecoders(ModelDecoderFactory primaryDecoders) {
    this.primaryDecoders = primaryDecoders;
  }

  public ModelDecoderFactory getPrimaryDecoders() {
    return primaryDecoders;
  }

  public ModelDecoderFactory getFallbackDecoders() {
    return fallbackDecoders;
  }

  public void setFallbackDecoders(ModelDecoderFactory fallbackDecoders) {
    this.fallbackDecoders = fallbackDecoders;
  }

  public void setSampleFactory(SamplerFactory sampleFactory) {
    this.sampleFactory = sampleFactory;
  }

  public SamplerFactory getSampleFactory() {
    return sampleFactory;
  }

  public TileSet getDelegate() {
    return delegateTileSet;
  }

  @Override
  public boolean accept(E aAsset) {
    // Adds an elevation coverage requirement on top of the base class's own checks.
    return super.accept(aAsset) && aAsset.getCoverageType() == CoverageType.ELEVATION;
  }

  @Override
  protected Comparator<E> createComparator() {
    return new MetadataComparator<E>();
  }

  @Override
  protected void handleLoadError(E aAsset, int aLevel, long aTileX, long aTileY, Exception aE, Set<E> aLoadErrors) throws IOException {
    // Composite failures carry the tile whose provider failed. The error is reported against that
    // tile's asset and its underlying exception, not the asset being loaded.
    if (aE instanceof ElevationTileException) {
      ElevationTileException ete = (ElevationTileException) aE;
      super.handleLoadError(assetOf(ete.getTile()), aLevel, aTileX, aTileY, ete.getException(), aLoadErrors);
    } else {
      super.handleLoadError(aAsset, aLevel, aTileX, aTileY, aE, aLoadErrors);
    }
  }

  @Override
  protected void refreshTiles(SortedSet<E> aNewTiles, TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aTile) throws IOException {
    // Clearing first stops tiles that have left aNewTiles from answering. Because addTile
    // prepends, the last tile iterated is asked first: iterating A, B, C gives the chain C, B, A.
    providerChain.removeAll();
    for (DatasetMetadata tile : aNewTiles) {
      ElevationTile elevationTile = (ElevationTile) getTile((E) tile);
      // Assets without a created tile are left out of the chain.
      if (elevationTile != null) {
        providerChain.addTile(elevationTile);
      }
    }
  }

  @Override
  protected Object createTile(E aAsset) throws IOException {
    // A null model makes createTile return null instead of a tile.
    ILcdModel model = loadModel(aAsset, primaryDecoders);

    if (model == null) {
      return null;
    }

    return new ElevationTile(aAsset, model, createElevationProvider(aAsset, model));
  }

  protected ElevationProvider createElevationProvider(DatasetMetadata aTile, ILcdModel aModel) throws IOException {
    ElevationProvider elevationProvider = null;
    if (sampleFactory != null) {
      Map<String, Object> modelOptions = new HashMap<String, Object>();
      ILcdGeoReference geoReference = getReference();
      modelOptions.put("geoReference", geoReference);
      HashMap<String, Object> elevationProviderOptions = new HashMap<String, Object>();
      elevationProviderOptions.put("interpolateData", true);
      if (aModel.getModelDescriptor() instanceof EarthModelType) {
        modelOptions.put("tileSetReference", aModel.getModelReference());
      }
      // One sampler per level, paired by index with that level's pixel density.
      Sampler[] elevationDelegates = new Sampler[getLevelCount()];
      double[] pixelDensities = new double[getLevelCount()];
      for (int i = 0; i < elevationDelegates.length; i++) {
        double pixelDensity = pixelDensitySource.getPixelDensity(i);
        pixelDensities[i] = pixelDensity;
        elevationProviderOptions.put("pixelDensity", pixelDensity);
        // Each sampler gets fresh copies of both option maps, so overwriting pixelDensity for the
        // next level leaves earlier samplers' maps unchanged.
        elevationDelegates[i] = sampleFactory.createSampler(aModel, new HashMap<String, Object>(modelOptions), new HashMap<String, Object>(elevationProviderOptions));
        // One missing sampler discards every level, which ends in the IllegalArgumentException
        // below.
        if (elevationDelegates[i] == null) {
          elevationDelegates = null;
          break;
        }
      }
      if (elevationDelegates != null) {
        elevationProvider = new MultiLevelElevationProvider(elevationDelegates, pixelDensities, geoReference);
      }
    } else {
      // Without a sampler factory, a model the model provider accepts is used directly. Otherwise
      // a tiled earth model's first element is sampled as a tile set.
      if (ModelElevationProvider.canHandle(aModel)) {
        elevationProvider = new ModelElevationProvider(aModel);
      } else if (aModel.getModelDescriptor() instanceof EarthModelType) {
        Enumeration<?> elements = aModel.elements();
        if (elements.hasMoreElements()) {
          // Only the first element is used; an empty earth model leaves the provider null.
          TileSet tileSet = (TileSet) elements.nextElement();
          elevationProvider = new TileSetElevationProvider(tileSet, (ILcdGeoReference) aModel.getModelReference());
        }
      }
    }

    if (elevationProvider == null) {
      throw new IllegalArgumentException("Cannot create elevation provider for [" + aTile + "]");
    }
    // Extended metadata may name a secondary source that is layered over the provider.
    if (aTile instanceof ExtendedMetadata) {
      ExtendedMetadata extended = (ExtendedMetadata) aTile;
      elevationProvider = applyDecoder(elevationProvider, extended.getSourceLabel(), extended.getSecondaryDecoder());
    }
    return elevationProvider;
  }

  private ElevationProvider applyDecoder(ElevationProvider aElevationProvider, String aSource, ILcdModelDecoder aDefaultDecoder) throws IOException {
    if (aSource == null) {
      return aElevationProvider;
    }
    ILcdModelDecoder decoder;
    // Fallback decoders take precedence even when they have no decoder for this source, in which
    // case the method fails below.
    if (fallbackDecoders != null) {
      decoder = fallbackDecoders.createDecoder(aSource, null);
    } else {
      decoder = aDefaultDecoder;
    }

    if (decoder != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Decoding [" + aSource + "]");
      }
      ILcdModel model;
      // Holding the decoder's monitor lets one decoder instance decode only one source at a time.
      synchronized (decoder) {
        model = decoder.decode(aSource);
      }
      // An empty decoded model adds nothing, so the provider is returned unwrapped.
      if (model.elements().hasMoreElements()) {
        return wrapWithModel(aElevationProvider, model);
      } else {
        return aElevationProvider;
      }
    } else {
      throw new IllegalArgumentException("No model decoder for: " + aSource);
    }
  }

  private ElevationProvider wrapWithModel(ElevationProvider aElevationProvider, ILcdModel aModel) throws IOException {
    // The lookup uses the wrapped provider's reference, so both read query points in the same
    // reference.
    CoverageLookup lookup = new CoverageLookup(aModel, aElevationProvider.getReference());
    return new LookupElevationProvider(aElevationProvider, lookup);
  }

  @Override
  protected void releaseTile(DatasetMetadata aInfo, Object aTile) {
    if (aTile != null) {
      RasterModelSupport.release(((ElevationTile) aTile).getModel());
    }
  }

}
