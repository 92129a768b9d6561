package com.luciad.format.pol;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.ILcdAltitudeBounded;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFeatured;

/**
 * Represents a POL geometry.
 */
public interface ILcdPOLGeometry extends ILcdDataObject, ILcdAltitudeBounded, ILcdShape, ILcdFeatured {

  /**
   * Indicates an unknown value.
   */
  public static final short UNKNOWN = 0;

  /**
   * Returns the name.
   * @return the name.
   */
  public String getName();

  /**
   * Returns the type.
   * @return the type.
   */
  public String getType();

  /**
   * Returns the altitude unit.
   * @return the altitude unit.
   */
  public String getAltitudeUnit();

  /**
   * Get the min altitude for the polygon as a String, expressed in the current altitude unit
   * (see <code>getAltitudeUnit</code>).
   * @return the min altitude for the polygon as a String, expressed in the current altitude unit
   *         (see <code>getAltitudeUnit</code>).
   */
  public String getMinAltitudeAsString();

  /**
   * Get the max altitude for the polygon as a String, expressed in the current altitude unit
   * (see <code>getAltitudeUnit</code>).
   * @return the max altitude for the polygon as a String, expressed in the current altitude unit
   *         (see <code>getAltitudeUnit</code>).
   */
  public String getMaxAltitudeAsString();

  /**
   * Returns the colour index.
   * @return the colour index.
   * @see ILcdPOLColorTable
   */
  int getColorIndex();

  /**
   * Indicates if the shape is polygon or a polyline.
   *
   * @return true if the shape is a polygon or false if it is polyline.
   */
  public boolean isClosed();

  /**
   * Indicates if a specific colour or a colour based on the type is to be used
   */
  public boolean isSetColor();

}
