/*
 * Complex polygon rebuilt from a ContourDataObject's polygons, with the contour's altitude data
 * added as three features laid out the same way as in IntervalContourShape.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.V;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

class ValuedContourShape extends V implements ILcdFeatured {

  private final TLcdFeatureArray features =  new TLcdFeatureArray(new Object[3]);// hasMinMaxAlt, minAlt, maxAlt

  public ValuedContourShape(ContourDataObject contour) {

     // The polygons are copied in index order into a new array and passed to f.
     ILcdComplexPolygon shape = contour;
    ILcdPolygon[] vertices = new ILcdPolygon[shape.getPolygonCount()];
    for (int i = 0; i < vertices.length; i++) {
      vertices[i] = shape.getPolygon(i);
    }
    f(vertices);

    // A range contour stores its minimum and maximum; any other contour stores its single altitude
    // twice, so slots 1 and 2 are always filled.
    if (ContourUtil.isMaxAltitudeContour(contour)) {
      double minAltitude = ContourUtil.getMinAltitude(contour);
      double maxAltitude = ContourUtil.getMaxAltitude(contour);
      setFeature(0, true);
      setFeature(1, minAltitude);
      setFeature(2, maxAltitude);
    } else {
      double altitude = ContourUtil.getMinAltitude(contour);
      setFeature(0, false);
      setFeature(1, altitude);
      setFeature(2, altitude);
    }

  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    return features.getFeature(index);
  }

  @Override
  public void setFeature(int index, Object feature) {
    features.setFeature(index, feature);
  }

  @Override
  public boolean canSetFeature(int index) {
    return features.canSetFeature(index);
  }
}
