/*
 * Declares a GXY layer that holds child ILcdGXYLayer objects, addressed by index or by reference.
 * It can add, insert, replace, look up and remove them, with an ILcdFilter attached to each child.
 * Several methods declare unchecked exceptions, such as IllegalArgumentException,
 * NoSuchElementException or ArrayIndexOutOfBoundsException, in their signatures.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.util.ILcdFilter;

import java.util.NoSuchElementException;

public interface GXYLayerContainer extends ILcdGXYLayer {
  /**
   * Returns the number of GXYLayers in the container.
   */
  int getLayerCount();

  void removeLayer(ILcdGXYLayer aLayer, boolean aNotify) throws IllegalArgumentException;

  void insertLayer(int aIndex, ILcdGXYLayer aLayer, boolean aAsSelectable) throws IllegalArgumentException;

  void addLayer(ILcdGXYLayer aLayer, ILcdFilter aModelSpaceAndViewSpace, boolean aAsSelectable) throws IllegalArgumentException;

  /**
   * Takes the same arguments as addLayer, plus the index to insert at.
   */
  void insertLayerAt(int aIndex, ILcdGXYLayer aLayer, ILcdFilter aModelSpaceAndViewSpace, boolean aAsSelectable) throws IllegalArgumentException;

  /**
   * Return the GXYLayer at given index.
   */
  ILcdGXYLayer getLayer(int aIndex);

  int indexOfLayer(ILcdGXYLayer aChildLayer) throws NoSuchElementException;

  /**
   * Declares both NoSuchElementException and ArrayIndexOutOfBoundsException, so callers may see
   * either one.
   */
  void setLayer(int aIndex, ILcdGXYLayer aLayer, boolean aNotify) throws NoSuchElementException, ArrayIndexOutOfBoundsException;

  void removeAndDispose(ILcdGXYLayer aChildLayer, boolean aNotify) throws NoSuchElementException;

  void setSelectable2(boolean aNewSelectableMode);

  boolean containsLayer(ILcdGXYLayer aChildLayer);

  ILcdFilter getLayerOffset(ILcdGXYLayer aChildLayer);

  void setGXYPen(ILcdGXYPen aGXYPen);
}
