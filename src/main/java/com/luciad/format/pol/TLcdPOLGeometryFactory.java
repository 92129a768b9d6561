package com.luciad.format.pol;

import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Factory for creating {@link com.luciad.format.pol.ILcdEditablePOLGeometry}.
 */
public class TLcdPOLGeometryFactory {

   /**
    * Creates a closed geometry with the given attributes and point list.
    * @param aName          name
    * @param aType          type
    * @param aSetColorFlag  set color flag
    * @param aColorIndex    color index
    * @param aAltitudeUnit  altitude unit
    * @param aMinAltitude   minimum altitude
    * @param aMaxAltitude   maximum altitude
    * @param aPointList the point list
    * @return a new closed geometry.
    */
   public static Object createClosedGeometry(String aName, String aType,
                                             boolean aSetColorFlag, int aColorIndex,
                                             String aAltitudeUnit,
                                             double aMinAltitude,
                                             double aMaxAltitude,
                                             ILcd2DEditablePointList aPointList) {
     // Closed and open geometries differ only in the class built here. Attributes are applied
     // identically.
     ILcdEditablePOLGeometry geometry = new PolGeometry2(aPointList);
     applyAttributes(geometry, aName, aType, aSetColorFlag, aColorIndex, aAltitudeUnit, aMinAltitude, aMaxAltitude);
     // Typed as Object, so callers must cast to ILcdEditablePOLGeometry to edit the result.
     return geometry;
  }

   /**
    * Creates an open geometry with the given attributes and point list.
    * @param aName          name
    * @param aType          type
    * @param aSetColorFlag  set color flag
    * @param aColorIndex    color index
    * @param aAltitudeUnit  altitude unit
    * @param aMinAltitude   minimum altitude
    * @param aMaxAltitude   maximum altitude
    * @param aPointList the point list
    * @return a new open geometry.
    */
   public static Object createOpenGeometry(String aName, String aType,
                                           boolean aSetColorFlag,
                                           int aColorIndex,
                                           String aAltitudeUnit,
                                           double aMinAltitude,
                                           double aMaxAltitude,
                                           ILcd2DEditablePointList aPointList) {
     ILcdEditablePOLGeometry geometry = new PolGeometry(aPointList);
     applyAttributes(geometry, aName, aType, aSetColorFlag, aColorIndex, aAltitudeUnit, aMinAltitude, aMaxAltitude);
     return geometry;
  }

  /**
   * Shared by both factory methods. This method checks nothing, such as min altitude not exceeding
   * max or the colour index being within a colour table; values are passed straight to the
   * setters.
   */
  private static void applyAttributes(ILcdEditablePOLGeometry aGeometry, String aName, String aType, boolean aSetColor, int aColorIndex, String aAltitudeUnit, double aMinAltitude, double aMaxAltitude) {
    aGeometry.setName(aName);
    aGeometry.setType(aType);
    aGeometry.setSetColor(aSetColor);
    aGeometry.setColorIndex(aColorIndex);
    aGeometry.setAltitudeUnit(aAltitudeUnit);
    aGeometry.setMinAltitude(aMinAltitude);
    aGeometry.setMaxAltitude(aMaxAltitude);
  }

}
