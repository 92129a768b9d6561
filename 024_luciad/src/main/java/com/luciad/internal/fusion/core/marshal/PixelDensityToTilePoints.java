package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.fusion.tilestore.descriptor.Resolution;
import com.luciad.internal.fusion.tilestore.common.ResolutionUtil;

import java.util.Map;

/**
 * Adds a tile point based on the pixel density of the source, or on the
 * pixel density stored in the context when the source has none.
 */
class PixelDensityToTilePoints implements ILcdObjectTransformation{
  private final ILcdObjectTransformation forward;
  private final TilePointsToPixelDensity inverse;

  public PixelDensityToTilePoints(ILcdObjectTransformation aDelegate) {
    forward = aDelegate;
    inverse = new TilePointsToPixelDensity(forward.getInverse(), this);
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject src = (ILcdDataObject) aSource;

    // The source's own value wins over the context. With neither, pd is null and no tile point
    // is added.
    Number pd = (Number) (src.hasValue("PixelDensity")
                  ? src.getValue("PixelDensity")
                  : aContext.get("PixelDensity"));
    // Computed before the delegate runs, from the source.
    Resolution resolution = pd == null ? null : ResolutionUtil.resolutionForScale(pd.doubleValue());

    TLcdDataObject target = (TLcdDataObject) forward.transform(aSource,aContext);

    // Appended to the target's RESOLUTION list after the delegate has copied it.
    if (resolution != null) {
      LtsDataModelSet.appendTilePoint(resolution, target);
    }
    return target;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return inverse;
  }
}
