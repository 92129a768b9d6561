package com.luciad.view.graphics;

import com.luciad.util.ILcdFilter;

import java.util.NoSuchElementException;

/**
 * A layer that holds child layers at integer indices and is itself a GXYLayer, so containers can
 * nest.
 */
public interface GXYLayerContainer extends GXYLayer {
  /**
   * Returns the number of GXYLayers in the container.
   */
  int getLayerCount();

  /**
   * Declares IllegalArgumentException for layers the container will not take or remove.
   */
  void removeLayer(GXYLayer aLayer, boolean aNotify) throws IllegalArgumentException;

  void insertLayer(int aIndex, GXYLayer aLayer, boolean aAsSelectable) throws IllegalArgumentException;

  void addLayer(GXYLayer aLayer, ILcdFilter aModelSpaceAndViewSpace, boolean aAsSelectable) throws IllegalArgumentException;

  void insertLayerAt(int aIndex, GXYLayer aLayer, ILcdFilter aModelSpaceAndViewSpace, boolean aAsSelectable) throws IllegalArgumentException;

  /**
   * Return the GXYLayer at given index.
   */
  GXYLayer getLayer(int aIndex);

  /**
   * A layer that is not a child raises NoSuchElementException instead of returning -1. Check
   * containsLayer first to avoid it.
   */
  int indexOfLayer(GXYLayer aChildLayer) throws NoSuchElementException;

  /**
   * Both an unknown layer and an out-of-range index are declared failures.
   */
  void setLayer(int aIndex, GXYLayer aLayer, boolean aNotify) throws NoSuchElementException, ArrayIndexOutOfBoundsException;

  void removeAndDispose(GXYLayer aChildLayer, boolean aNotify) throws NoSuchElementException;

  void setSelectable2(boolean aNewSelectableMode);

  boolean containsLayer(GXYLayer aChildLayer);

  ILcdFilter getLayerOffset(GXYLayer aChildLayer);

  void setGXYPen(GXYPen aGXYPen);
}
