package com.luciad.shape;

import com.luciad.util.ILcdInvalidateable;

/**
 * An editable polygon.
 *
 */
public interface ILcdEditableComplexPolygon extends ILcdComplexPolygon, ILcdInvalidateable {

  /**
   * Adds a new polygon to this complex polygon.
   * @param aPolygon the polygon to add.
   */
  void addPolygon(ILcdPolygon aPolygon);

  /**
   * Removes the polygon at the given index.
   * @param aIndex the index of the polygon to remove.
   * @return the polygon just removed
   */
  ILcdPolygon removePolygon(int aIndex);

  /**
   * Indicates that the contents of this shape list have been changed.
   * This invalidates the cache of the associated shape list.
   */
  void polygonsChanged();

  void addPolygon(int aIndex, ILcdPolygon aPolygon);

  void addPolygons(ILcdPolygon[] aPolygons);

  void clearPolygons();

  boolean removePolygon(ILcdPolygon aPolygon);

  void removePolygons(ILcdPolygon[] aPolygons);

  ILcdPolygon setPolygon(int aIndex, ILcdPolygon aPolygon);

  void setPolygons(ILcdPolygon[] aPolygons);

  void polygonChanged(int aPolygonIndex);

  void polygonChanged(ILcdPolygon aPolygon);
  
}
