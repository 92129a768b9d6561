package com.luciad.shape;

/**
 * <p>Interface for an n-gon, which may consist of several polygons.</p>
 *
 * <p>In the following example aPolygon1 is external polygon and aPolygon2 is a hole in the external polygon:</p>
 *
 * TLcdComplexPolygon lComplexPolygon = new TLcdComplexPolygon();<br>
 * lComplexPolygon.addPolygon(aPolygon1);<br>
 * lComplexPolygon.addPolygon(aPolygon2);<br>
 *
 */
public interface ILcdComplexPolygon extends ILcdPointList, ILcdShape {

  /**
   * Returns the number of polygons this complex polygon consists of.
   *
   * @return the number of the polygons
   */
  public int getPolygonCount();

  /**
   * Returns the <i>aIndex</i>-th polygon.
   *
   * @param aIndex index to find the polygon to return
   * @return the <i>aIndex</i>-th polygon
   * @throws IndexOutOfBoundsException if aIndex is negative or aIndex >=
   *                                   getPolygonCount().
   */
  public ILcdPolygon getPolygon(int aIndex) throws IndexOutOfBoundsException;

}
