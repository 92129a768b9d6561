package com.luciad.internal.earth.bounds;

import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.earth.util.ElevationSamplerFactory;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ViewException;
import com.luciad.util.exception.MissingParameterException;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Builds elevation samplers only for models whose descriptor is an EarthModelType. For any other
 * model, both public methods return null.
 */
public class TileSamplerFactory implements ElevationSamplerFactory {

  /**
   * The factory implementation builds a single ElevationSampler for the
   * complete Model. If multiple coverages can be used, a CompositeSampler is
   * returned. If no coverage exists that can be used, null is returned.
   */
  @Override
  public ElevationSampler createSampler(ILcdModel model, Map<String, Object> parameters) {
    if (!isTileModel(model)) {
      return null;
    }

    // parameters map provided by user.
    ILcdGeoReference geoRef = (ILcdGeoReference) parameters.get("geoReference");
    if (geoRef == null) {
      throw new MissingParameterException("geoReference");
    }
    @SuppressWarnings("unchecked")
    List<ElevationDescriptor> channels = (List<ElevationDescriptor>) parameters.get("parameters");
    // Without an explicit channel list, every descriptor found in the model is sampled.
    if (channels == null) {
      channels = getDescriptors(model);
    }

    // find the coverage that has the closest match
    Double pixelSize = (Double) parameters.get("pixelDensity");
    // An infinite target density makes findLevel walk to the most detailed level.
    if (pixelSize == null) {
      pixelSize = Double.POSITIVE_INFINITY;
    }
    boolean needReprojection = !ReferenceComparator.isSameReference(model.getModelReference(), geoRef);
    if (needReprojection) {
      // use the most detailed level when the sampler has to be reprojected
      pixelSize = Double.POSITIVE_INFINITY;
    }

    // build the actual sampler
    ElevationSampler sampler = null;
    ILcdLayer layer = (ILcdLayer) parameters.get("layer");
    if (layer != null) {
      sampler = buildSampler(model, channels, pixelSize);
    } else {
      sampler = buildSampler(model, channels, pixelSize);
    }

    // reprojectSampler returns null when the references cannot be transformed, so the caller then
    // receives null.
    if(sampler != null && needReprojection){
      // reproject the sampler to the geoReference provided by the user
      sampler = reprojectSampler(model.getModelReference(), geoRef, sampler);
    }

    return sampler;
  }

  private ElevationSampler buildSampler(ILcdModel model, List<ElevationDescriptor> channels, double pixelSize) {
    // build a list of samplers to use
    List<ElevationSampler> samplerList = new ArrayList<ElevationSampler>();
    // Every raster coverage that shares at least one requested channel gets its own sampler, each
    // at a level chosen from its own densities.
    for (TileSet tileSet : EnumerationIterable.of(model.elements(), TileSet.class)) {
      for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
        TileSetCoverage tileSetCoverage = tileSet.getTileSetCoverage(i);
        if (isRasterCoverage(tileSet, tileSetCoverage)) {
          TileSetInfo tsi = (TileSetInfo) tileSetCoverage;
          List<ElevationDescriptor> descriptors = tsi.getLevelInfos();
          if (containsAny(channels, descriptors)) {
            int findLevel = findLevel(tileSet, tsi, pixelSize);
            samplerList.add(new TileCoverageSampler(tileSet, tsi, channels, findLevel, (ILcdGeoReference) model.getModelReference()));
          }
        }
      }
    }

    if (samplerList.isEmpty()) {
      return null;
    } else if (samplerList.size() == 1) {
      return samplerList.get(0);
    } else {
      return new CompositeSampler(samplerList, channels);
    }
  }

  private static boolean isRasterCoverage(TileSet tileSet, TileSetCoverage tileSetCoverage) {
    return tileSetCoverage instanceof TileSetInfo &&
           tileSetCoverage.getCoverageType() == CoverageType.MULTIVALUED &&
           tileSet.isFormatSupported(tileSetCoverage, CoverageLookup.TILE_TYPE_C);
  }

  /**
   * Climbs from level 0 while the density stays below the target, stopping at the last level of
   * the tile set. With densities 1, 4, 16 and a target of 5, level 2 is chosen; with an infinite
   * target, the last level is chosen.
   */
  private int findLevel(TileSet tileSet, FeatureCoverage tsi, double targetPixelSize) {
    int l = 0;
    while (l < tileSet.getLevelCount() - 1 && tsi.getPixelDensity(l) < targetPixelSize) {
      l++;
    }
    return l;
  }

  private static <T> boolean containsAny(List<T> parent, List<T> children) {
    for (T child : children) {
      if (parent.contains(child)) {
        return true;
      }
    }
    return false;
  }

  private ElevationSampler reprojectSampler(ILcdModelReference from, ILcdGeoReference to, ElevationSampler sampler) {
    try {
      // The user reference is passed as the source and the model reference as the target, because
      // query points arrive in the user reference while the wrapped sampler works in model
      // coordinates.
      return new TransformedSampler(sampler, to, (ILcdGeoReference) from);
    } catch (ViewException e) {
      // no sampler when the references cannot be transformed
    }
    return null;
  }

  /**
   * Returns the set of all distinct descriptors of all {@link
   * com.luciad.earth.tile2.TileSetCoverage TileSetCoverage}s in the given
   * model. Only descriptors which are shown on the {@code TileSetInfo}s of the
   * model are returned; for {@code TileSetCoverages} which don't have {@code
   * TileSetInfos}, no descriptors are returned.
   */
  @Override
  public List<ElevationDescriptor> getDescriptors(ILcdModel model) {
    if (!isTileModel(model)) {
      return null;
    }

    // The set removes descriptors shared by several coverages; the order of the returned list is
    // unspecified.
    HashSet<ElevationDescriptor> result = new HashSet<ElevationDescriptor>();
    for (TileSet tileSet : EnumerationIterable.of(model.elements(), TileSet.class)) {
      for (int i = 0; i < tileSet.getTileSetCoverageCount(); i++) {
        TileSetCoverage coverage = tileSet.getTileSetCoverage(i);
        if (coverage instanceof TileSetInfo) {
          TileSetInfo infos = (TileSetInfo) coverage;
          result.addAll(infos.getLevelInfos());
        }
      }
    }

    return new ArrayList<ElevationDescriptor>(result);
  }

  private boolean isTileModel(ILcdModel model) {
    // A null model counts as not a tile model.
    return model != null && model.getModelDescriptor() instanceof EarthModelType;
  }
}
