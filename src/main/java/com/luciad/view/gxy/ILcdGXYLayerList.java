/*
 * Declares a layer list whose sub-layers are read by index, and where each sub-layer may carry a
 * filter given when it is added; the overload without a filter adds a sub-layer with none.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdFilter;

import java.util.NoSuchElementException;

/**
 * A layer made of sub-layers, each with an optional filter that says which objects of the
 * sub-layer belong to the list.
 */
public interface ILcdGXYLayerList extends ILcdGXYLayer {

  int getSubGXYLayerCount();

  ILcdGXYLayer getSubGXYLayer(int aIndex);

  void addSubGXYLayer(ILcdGXYLayer aSubGXYLayer, boolean aIsAdjusting) throws IllegalArgumentException;

  void addSubGXYLayer(ILcdGXYLayer aSubGXYLayer, ILcdFilter aObjectInLayerFilter, boolean aIsAdjusting) throws IllegalArgumentException;

  boolean containsSubGXYLayer(ILcdGXYLayer aSubGXYLayer);

  /**
   * Declares NoSuchElementException for a layer not in the list, so call containsSubGXYLayer first
   * when unsure.
   */
  int indexOf(ILcdGXYLayer aSubGXYLayer) throws NoSuchElementException;

  ILcdFilter getObjectInLayerFilter(ILcdGXYLayer aSubGXYLayer);
}
