/*
 * Reverses PixelDensityToTilePoints. It reads each tile point under the source's RESOLUTION
 * property as a Resolution and keeps the one ResolutionUtil.maxResolution selects. It turns that
 * point into a density with inverseArea and sets the result as "PixelDensity" on the delegate's
 * output.
 */
package com.luciad.internal.fusion.core.marshal;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.fusion.tilestore.descriptor.Resolution;
import com.luciad.internal.fusion.tilestore.common.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TilePointsToPixelDensity implements ILcdObjectTransformation {

  private final ILcdObjectTransformation forward;
  private final PixelDensityToTilePoints owner;

  public TilePointsToPixelDensity(ILcdObjectTransformation aTransformation, PixelDensityToTilePoints pixelDensityToTilePoints) {
    forward = aTransformation;
    owner = pixelDensityToTilePoints;
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aContext) {
    ILcdDataObject src = (ILcdDataObject) aSource;

    List<ILcdDataObject> pointObjs = (List<ILcdDataObject>) src.getValue(SchemaQNames.RESOLUTION.getLocalPart());
    // The points are read from the source before the delegate runs. A point whose x or y is not a
    // Number fails with a ClassCastException.
    List<Resolution> points = new ArrayList<Resolution>(pointObjs.size());

    for (ILcdDataObject obj : pointObjs) {
      points.add(new Resolution(
              ((Number)obj.getValue(SchemaQNames.UNQUALIFIED_X.getLocalPart())).doubleValue(),
              ((Number)obj.getValue(SchemaQNames.UNQUALIFIED_Y.getLocalPart())).doubleValue()));
    }
    double pd = ResolutionUtil.inverseArea(ResolutionUtil.maxResolution(points));

    TLcdDataObject target = (TLcdDataObject)forward.transform(aSource, aContext);

    // This is the last write to the target, made after the delegate has finished.
    target.setValue("PixelDensity", Double.valueOf(pd));

    return target;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // Returns the PixelDensityToTilePoints that created this object.
    return owner;
  }
}
