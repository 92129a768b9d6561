package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Groups a user object, a model and its layer. The references never change after construction.
 */
class ModelLayerHolder {

  final ILcdGXYLayer layer;
  final ILcdModel model;
  final Object userObject;

  ModelLayerHolder( Object aUserObject, ILcdModel aModel, ILcdGXYLayer aLayer ) {
    userObject = aUserObject;
    model = aModel;
    layer = aLayer;
  }
}
