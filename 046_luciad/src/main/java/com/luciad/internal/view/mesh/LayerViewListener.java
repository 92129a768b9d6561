/*
 * Reacts to a change in a layer's currentViews by dropping that layer's pending set and listener
 * registration from the MeshPainter and removing itself from the layer. The painter sets both up
 * again the next time it builds meshes for that layer.
 */
package com.luciad.internal.view.mesh;

import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to layer views that are removed, and removes pending jobs
 */
class LayerViewListener implements PropertyChangeListener {
  final MeshPainter painter;

  LayerViewListener(MeshPainter painter) {
    this.painter = painter;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    Object source = evt.getSource();
    // Only currentViews changes fired by a layer are acted on; other properties and sources that
    // are not layers are ignored.
    if ("currentViews".equals(evt.getPropertyName()) && (source instanceof ILspLayer)) {
      painter.pendingByLayer.remove(source);
      painter.registeredLayers.remove(source);
      ((ILspLayer) source).removePropertyChangeListener(this);
    }
  }
}
