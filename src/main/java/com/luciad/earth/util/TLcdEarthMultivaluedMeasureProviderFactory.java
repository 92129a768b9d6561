/*
 * Provides a measure provider for Earth models that contain at least one multivalued raster tile
 * set coverage, and is registered as an ILcdModelMeasureProviderFactory service.
 * createMeasureProvider first checks the model descriptor, then calls hasMultivaluedCoverage to
 * scan the model's elements, and only then wraps a MultivaluedMeasureProvider in a
 * TLcdTransformedMeasureProvider with the model reference.
 */
package com.luciad.earth.util;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.measure.ALcdMeasureProvider;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.TLcdTransformedMeasureProvider;
import com.luciad.util.service.LcdService;

import java.util.Enumeration;

/**
 * This service is able to create an {@link com.luciad.util.measure.ALcdMeasureProvider} that
 * calculates values from {@link com.luciad.earth.tileset.ILcdEarthMultivaluedRasterTileSetCoverage}s.
 *
 */
@LcdService(service = ILcdModelMeasureProviderFactory.class, priority = 50000)
public class TLcdEarthMultivaluedMeasureProviderFactory implements ILcdModelMeasureProviderFactory {
  @Override
  public ALcdMeasureProvider createMeasureProvider( ILcdModel aModel ) {
    // only applicable for Earth models
    if ( !( aModel.getModelDescriptor() instanceof ILcdEarthModelDescriptor ) ) {
      // Returning null tells callers this factory does not handle the model, and checking the
      // descriptor first avoids scanning the elements of non-Earth models.
      return null;
    }

    // only applicable if the model contains a coverage that implements ILcdEarthMultivaluedRasterTileSetCoverage
    if ( hasMultivaluedCoverage( aModel ) ) {
      MultivaluedMeasureProvider measureProvider = new MultivaluedMeasureProvider( aModel );
      return new TLcdTransformedMeasureProvider( measureProvider, aModel.getModelReference() );
    } else {
      return null;
    }
  }

  private boolean hasMultivaluedCoverage( final ILcdModel aModel ) {
    // The read lock stays held for the whole scan, and try-with-resources releases it on every
    // exit, including the early return true.
    try ( TLcdLockUtil.Lock readLock = TLcdLockUtil.readLock( aModel ) ) {
      for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        Object next = elements.nextElement();
        if ( next instanceof ILcdEarthTileSet ) {
          ILcdEarthTileSet tileSet = (ILcdEarthTileSet) next;
          // Elements that are not tile sets are skipped, and the scan stops at the first matching
          // coverage, so it only tests whether one exists.
          for ( int i = 0, tileSetCoverageCount =
              tileSet.getTileSetCoverageCount(); i < tileSetCoverageCount; i++ ) {
            ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverage( i );
            if ( coverage instanceof ILcdEarthMultivaluedRasterTileSetCoverage ) {
              return true;
            }
          }
        }
      }
      return false;
    }
  }

}
