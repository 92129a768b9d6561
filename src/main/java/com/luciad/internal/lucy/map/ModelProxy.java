package com.luciad.internal.lucy.map;

import com.luciad.model.TLcdVectorModel;

/**
 * The model a dynamic lon/lat grid layer shows: it holds no objects, and the layer keeps its model
 * descriptor and model reference equal to those of the layer's underlying model. Its type tells
 * the layer and model content type providers that a model is a grid model.
 */
public class ModelProxy extends TLcdVectorModel {
}
