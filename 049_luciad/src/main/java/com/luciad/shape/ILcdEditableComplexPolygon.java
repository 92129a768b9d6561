package com.luciad.shape;

import com.luciad.util.ILcdInvalidateable;

/**
 * <p>Interface for an n-gon, which may consist of several polygons.</p>
 *
 * <p>This is a variant of the {@link ILcdComplexPolygon} interface, which provides support for editable shapes.</p>
 *
 * <p>In the following example aPolygon1 is external polygon and aPolygon2 is a hole in the external polygon:</p>
 *
 * TLcdComplexPolygon lComplexPolygon = new TLcdComplexPolygon();<br>
 * lComplexPolygon.addPolygon(aPolygon1);<br>
 * lComplexPolygon.addPolygon(aPolygon2);<br>
 *
 */
public interface ILcdEditableComplexPolygon extends ILcdComplexPolygon, ILcdInvalidateable {

  //================================================================
  // Functions for setting polygons.
  //================================================================

  /**
   * Adds a polygon to this complex polygon.
   *
   * @param aIndex   The index at which to insert the polygon.
   * @param aPolygon The polygon to add to the list of polygons.
   */
  public void addPolygon( int aIndex, ILcdPolygon aPolygon );

  /**
   * Adds a polygon to the complex polygon.
   *
   * @param aPolygon The polygon.
   */
  public void addPolygon( ILcdPolygon aPolygon );

  /**
   * Adds an array of polygons to this complex polygon.
   *
   * @param aPolygons The polygons to add.
   */
  public void addPolygons( ILcdPolygon[] aPolygons );

  /**
   * Removes all the polygons from this complex polygon.
   */
  public void clearPolygons();

  /**
   * Removes a polygon at a specific index from this complex polygon.
   *
   * @param aIndex The polygon index of the polygon to remove.
   * @return The polygon that was removed.
   *
   * @see #getPolygonCount()
   * @see #polygonChanged(ILcdPolygon)
   * @see #polygonChanged(int)
   */
  public ILcdPolygon removePolygon( int aIndex );

  /**
   * Removes a polygon from this complex polygon.
   *
   * @param aPolygon The polygon to remove.
   * @return Whether the polygon was removed.
   *
   * @see #getPolygonCount()
   * @see #polygonChanged(ILcdPolygon)
   * @see #polygonChanged(int)
   */
  public boolean removePolygon( ILcdPolygon aPolygon );

  /**
   * Removes the given polygons from this complex polygon.
   *
   * @param aPolygons The polygons to remove.
   */
  public void removePolygons( ILcdPolygon[] aPolygons );

  /**
   * Stores a polygon at a specified list position.
   *
   * @param aIndex   The index of the polygon to replace.
   * @param aPolygon The polygon to store.
   * @return The polygon that was previously stored.
   *
   * @see #getPolygonCount()
   * @see #polygonChanged(ILcdPolygon)
   * @see #polygonChanged(int)
   */
  public ILcdPolygon setPolygon( int aIndex, ILcdPolygon aPolygon );

  /**
   * Removes all the current polygons used by this complex polygon, and uses the given polygons instead.
   *
   * @param aPolygons The polygons that will define this complex polygon.
   */
  public void setPolygons( ILcdPolygon[] aPolygons );

  //================================================================
  // Functions for notifying this shape or its internals have changed.
  //================================================================

  /**
   * Informs this complex polygon that one of its polygons has changed.
   *
   * @param aPolygonIndex The index of the polygon that has changed.
   */
  public void polygonChanged( int aPolygonIndex );

  /**
   * Informs the complex polygon that one of its polygons has changed.
   *
   * @param aPolygon The polygon that has changed.
   */
  public void polygonChanged( ILcdPolygon aPolygon );

  /**
   * Informs this complex polygon that more than one of the polygons have changed.
   *
   * @see #polygonChanged(int)
   * @see #polygonChanged(ILcdPolygon)
   */
  public void polygonsChanged();
}
