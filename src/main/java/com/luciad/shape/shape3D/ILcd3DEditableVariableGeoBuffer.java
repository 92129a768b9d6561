package com.luciad.shape.shape3D;

import com.luciad.shape.shape2D.ILcd2DEditableVariableGeoBuffer;

/**
 * A 3D editable geo-buffer around a polyline or a point.
 * A geo-buffer is a 3D object with a polypoint as base shape (i.e. polyline or point),
 * together with height above the surface and depth below the surface.
 */
public interface ILcd3DEditableVariableGeoBuffer extends ILcd2DEditableVariableGeoBuffer, ILcd3DEditableShape {

  /**
   * Sets the depth below the surface for the given index.
   * @param aIndex index of the variable depth
   * @param aHeight new depth
   * @throws IndexOutOfBoundsException in case the index is out of the bounds of the heights list.
   */
  void setHeightBelow( int aIndex, double aHeight ) throws IndexOutOfBoundsException;

  /**
   * Sets the height above the surface for the given index.
   * @param aIndex index of the variable height
   * @param aHeight new height
   * @throws IndexOutOfBoundsException in case the index is out of the bounds of the heights list.
   */
  void setHeightAbove( int aIndex, double aHeight ) throws IndexOutOfBoundsException;


  /**
   * Returns the point list that is the base shape of this geo-buffer.
   */
  ILcd3DEditablePointList getBaseShape();
}
