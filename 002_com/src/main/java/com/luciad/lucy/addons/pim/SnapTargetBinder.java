package com.luciad.lucy.addons.pim;

/**
 * Helper class that ties the visibility of a layer to a snap target.
 */
class SnapTargetBinder {
  final com.luciad.view.lightspeed.layer.ILspLayer layer;
  final com.luciad.view.lightspeed.d.d.b snapTarget;

  SnapTargetBinder( com.luciad.view.lightspeed.layer.ILspLayer aLayer, com.luciad.view.lightspeed.d.d.b aSnapTarget ) {
    layer = aLayer;
    snapTarget = aSnapTarget;
    // Sets the starting state here because the listener only reacts to later changes. A layer is a
    // snap target only while hidden.
    snapTarget.setSnapTarget( !layer.isVisible() );
    layer.addPropertyChangeListener( new LayerVisibilityListener( this ) );
  }
}
