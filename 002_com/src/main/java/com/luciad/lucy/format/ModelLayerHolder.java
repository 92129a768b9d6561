package com.luciad.lucy.format;

import com.luciad.model.ModelContext;
import com.luciad.view.graphics.GXYLayer;

/**
 * Groups a user object, a model and its layer. The references never change after construction.
 */
class ModelLayerHolder {

  final GXYLayer layer;
  final ModelContext model;
  final Object userObject;

  ModelLayerHolder( Object aUserObject, ModelContext aModel, GXYLayer aLayer ) {
    userObject = aUserObject;
    model = aModel;
    layer = aLayer;
  }
}
