/*
 * Declares a collection of object and layer pairs: it is filled with addElement and read as raw
 * Enumerations of the layers or of one layer's objects, or as an ILcdAssoc array.
 */
package com.luciad.view.gxy;

import com.luciad.util.ILcdAssoc;

import java.util.Enumeration;

/**
 * A list of objects, each kept together with the layer it belongs to, that can be read as a whole,
 * per layer, or as associations of a layer with its objects.
 */
public interface ILcdGXYLayerSubsetList {

  void addElement(Object aObject, ILcdGXYLayer aGXYLayer);

  Enumeration layers();

  Enumeration layerSubset(ILcdGXYLayer aGXYLayer);

  ILcdAssoc[] asAssocs();

  int size();
}
