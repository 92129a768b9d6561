/*
 * Shape layer builder that creates an S101FeatureLayer both for plain models and for model tree
 * nodes. Each layer gets this factory and the feature index set through withView. withView has to
 * run before build, as S101LayerBuilder does, or layers get a null index.
 */
package com.luciad.format.s101.lightspeed;

import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.view.lightspeed.layer.shape.TLinShapeLayerBuilderImpl;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

final class S101LayerFactory extends TLinShapeLayerBuilderImpl {

  /**
   * Given to each layer that createLayer builds. It stays null until withView is called, and a
   * later call only affects layers built afterwards.
   */
  private S101FeatureIndex view;

  final TLinShapeLayerBuilderImpl withView(S101FeatureIndex aView) {
    view = aView;
    return this;
  }

  @Override
  protected TLspLayer createLayer(ILcdModel aModel,
                                   String aLayerName,
                                   ILspLayer.LayerType aProperties,
                                   Boolean aEditable) {
    // The builder's editable setting is passed through, and a null value leaves S101FeatureLayer
    // to its superclass default.
    return new S101FeatureLayer(this, aModel, aLayerName, aProperties, view, aEditable);
  }

  /**
   * A catalogue (a model tree node) is one S101FeatureLayer too: the index reads its cells.
   */
  @Override
  protected TLspLayer createLayerTreeNode(ILcdModel aModel,
                                          String aLayerName,
                                          ILspLayer.LayerType aProperties,
                                          Boolean aEditable) {
    return createLayer(aModel, aLayerName, aProperties, aEditable);
  }

}
