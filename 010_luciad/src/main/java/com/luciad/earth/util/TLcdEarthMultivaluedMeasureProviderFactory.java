package com.luciad.earth.util;

import com.luciad.earth.model.EarthModelType;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.model.ILcdModel;
import com.luciad.util.lease.ModelLease;
import com.luciad.util.lease.ModelLeases;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.ModelMeasureProvider;
import com.luciad.util.measure.ReferencedModelMeasureProvider;
import com.luciad.util.service.ServiceProvider;

import java.util.Enumeration;

/**
 * Default implementation of {@link ILcdModelMeasureProviderFactory} for 3-dimensional Earth models.
 * Only elevation models are currently supported.
 * <p/>
 * For an elevation model, this factory creates an {@link ElevationMeasureProvider}
 * that samples the elevation data.
 */
@ServiceProvider(
    service = ILcdModelMeasureProviderFactory.class,
    priority = 50000
)
public class TLcdEarthMultivaluedMeasureProviderFactory implements ILcdModelMeasureProviderFactory {

  /**
   * Returns null for a model whose descriptor is not an EarthModelType, or that has no TileSetInfo
   * coverage, so this factory creates no provider for it.
   */
  @Override
  public ModelMeasureProvider createModelMeasureProvider(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof EarthModelType)) {
      return null;
    }

    // check if the model supports elevation measures
    if (hasTileSetCoverage(aModel)) {
      // The elevation provider samples in the model's own coordinates, so it is wrapped with the
      // model reference to take points from other references.
      ElevationMeasureProvider elevationMeasureProvider = new ElevationMeasureProvider(aModel);
      return new ReferencedModelMeasureProvider(elevationMeasureProvider, aModel.getModelReference());
    }

    return null;
  }

  /**
   * Holds a model lease while enumerating elements and stops at the first TileSetInfo coverage. A
   * model without elements, or with only non-tile-set elements, yields false.
   */
  private boolean hasTileSetCoverage(ILcdModel aModel) {
    try (ModelLease lease = ModelLeases.acquire(aModel)) {
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        Object aObject = e.nextElement();
        if (aObject instanceof TileSet tileSet) {
          for (int i = 0, in = tileSet.getTileSetCoverageCount(); i < in; i++) {
            if (tileSet.getTileSetCoverage(i) instanceof TileSetInfo) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

}
