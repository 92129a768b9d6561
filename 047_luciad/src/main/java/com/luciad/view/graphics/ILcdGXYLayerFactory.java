package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.model.ILcdModel;

/**
 * Builds a layer from a model alone, without the name that GXYLayerProvider takes.
 */
public interface ILcdGXYLayerFactory {


    /**
     * Creates a GXYLayer for the given model.
     *
     * @param aModel a model
     */
    ILcdGXYLayer createGXYLayer(ILcdModel aModel);

}
