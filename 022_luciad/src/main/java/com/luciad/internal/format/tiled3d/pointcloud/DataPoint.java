/*
 * Holds a 3D point whose attribute values live in a TLcdDataObject of a given data type, and
 * exposes them by property or by property name. The copying constructor takes the position and
 * every attribute of another AttributedPoint, and the RGB writers read the "Color" attribute into
 * an int buffer.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;
import com.luciad.shape.basic.BasicPoint3D;

import java.awt.Color;

class DataPoint extends BasicPoint3D implements PointData {
  /**
   * Owns every attribute value; the getters and setters below delegate to it, and the clone gets
   * its own copy.
   */
  private TLcdDataObject data;

  DataPoint(TLcdDataType aDataType) {
    data = new TLcdDataObject(aDataType);
  }

  DataPoint(AttributedPoint aPoint, TLcdDataType aDataType) {
    this(aDataType);
    move3D(aPoint);
    // When the source uses the very same data type instance, properties are looked up directly;
    // otherwise each property is matched by name in the source.
    if (aDataType == aPoint.getDataType()) {
      for (TLcdDataProperty property : aDataType.getProperties()) {
        setValue(property, aPoint.getValue(property));
      }
    } else {
      for (TLcdDataProperty property : aDataType.getProperties()) {
        setValue(property, aPoint.getValue(property.getName()));
      }
    }
  }

  /**
   * Writes three ints at pos, pos + 1 and pos + 2, for example red, green and blue of the colour
   * at rgb[6..8] when pos is 6. Returns false and leaves the array untouched when the data type
   * has no "Color" property.
   */
  @Override
  public boolean writeRgb(int[] rgb, int pos) {
    TLcdDataProperty dataProperty = data.getDataType().getProperty("Color");
    if (dataProperty != null) {
      Color color = (Color) getValue(dataProperty);
      rgb[pos] = color.getRed();
      rgb[pos + 1] = color.getGreen();
      rgb[pos + 2] = color.getBlue();
      return true;
    }
    return false;
  }


  /**
   * Same as writeRgb, plus alpha at pos + 3, so the buffer needs four free slots from pos.
   */
  @Override
  public boolean writeRgba(int[] rgb, int pos) {
    if (data.getDataType().getProperty("Color") != null) {
      Color color = (Color) getValue("Color");
      rgb[pos] = color.getRed();
      rgb[pos + 1] = color.getGreen();
      rgb[pos + 2] = color.getBlue();
      rgb[pos + 3] = color.getAlpha();
      return true;
    }
    return false;
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    return data.getValue(aDataProperty);
  }

  @Override
  public TLcdDataType getDataType() {
    return data.getDataType();
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aV) {
    data.setValue(aProperty, aV);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return data.hasValue(aProperty);
  }


  /**
   * super.clone copies the coordinates; the data field is then replaced by data.clone() so the
   * copy does not hold the original's data object.
   */
  @Override
  public Object clone() {
    DataPoint clone = (DataPoint) super.clone();
    clone.data = data.clone();
    return clone;
  }

  @Override
  public Object getValue(String aName) {
    return data.getValue(aName);
  }

  public void setValue(String aName, Object aV) {
    data.setValue(aName, aV);
  }

  public boolean hasValue(String aName) {
    return data.hasValue(aName);
  }
}
