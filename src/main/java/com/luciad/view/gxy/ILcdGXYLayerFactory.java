package com.luciad.view.gxy;

import com.luciad.model.ILcdModel;

/**
 * Creates a layer to show a model in a view, or returns null when it cannot show that model.
 */
public interface ILcdGXYLayerFactory {

  ILcdGXYLayer createGXYLayer(ILcdModel aModel);
}
