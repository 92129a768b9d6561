package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.view.graphics.GXYLayer;

/**
 * Groups a user object, a model and its layer. The references never change after construction.
 */
class ModelLayerHolder {

  final GXYLayer layer;
  final ILcdModel model;
  final Object userObject;

  ModelLayerHolder( Object aUserObject, ILcdModel aModel, GXYLayer aLayer ) {
    userObject = aUserObject;
    model = aModel;
    layer = aLayer;
  }
}
