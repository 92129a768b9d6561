/*
 * Serves as the inverse of PixelDensityTransformation. A source whose Type is "RASTER" yields
 * null. Otherwise every "RASTER" entry is removed from its SupportedCoverageType collection before
 * the delegate runs. The removal edits the source object itself.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Filters out RasterCoverages
 */
class RasterFilterTransformation implements ILcdObjectTransformation {

  private final ILcdObjectTransformation delegate;
  private final PixelDensityTransformation inverse;

  public RasterFilterTransformation(ILcdObjectTransformation aTransformation, PixelDensityTransformation aPixelDensityTransformation) {
    delegate = aTransformation;
    inverse = aPixelDensityTransformation;
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject source = (ILcdDataObject)aSource;
    // Calling equals on the literal means a null or non-string Type simply fails to match.
    if (source.hasValue("Type") && "RASTER".equals(source.getValue("Type"))) {
      return null; //filtered
    }

    if (source.hasValue("SupportedCoverageType")) {
      Collection<String> coll = (Collection<String>) source.getValue("SupportedCoverageType");
      Iterator<String> iter = coll.iterator();
      while(iter.hasNext()) {
        String val = iter.next();
        if ("RASTER".equals(val)) {
          iter.remove();
        }
      }
    }
    return delegate.transform(aSource,aContext);

  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // Returns the PixelDensityTransformation that created this object, closing the pair.
    return inverse;
  }
}
