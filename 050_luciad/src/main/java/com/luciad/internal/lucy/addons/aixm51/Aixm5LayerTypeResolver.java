/*
 * Picks a layer type number for a layer: 3 only when the model is a j, its descriptor is a g whose
 * mZ() is true, and that descriptor carries a SnapshotAnnotation; every other layer gets 2.
 */
package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.format.aixm51.model.a.j;
import com.luciad.format.aixm51.model.g;
import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class Aixm5LayerTypeResolver implements d_2 {

  public Aixm5LayerTypeResolver() {
  }

  @Override
  public int getGXYLayerType(A aLayer) {
    if (aLayer.getModel() instanceof j) {
      if (aLayer.getModel().getModelDescriptor() instanceof g) {
        g descriptor = (g) aLayer.getModel().getModelDescriptor();
        if (descriptor.mZ()) {
          if (aLayer.getModel().getModelDescriptor() instanceof ILcdAnnotatedElement) {
            ILcdAnnotatedElement annotatedElement = (ILcdAnnotatedElement) aLayer.getModel().getModelDescriptor();
            if (annotatedElement.isAnnotationPresent(SnapshotAnnotation.class)) {

              return 3;
            }
          }
          // Reached when mZ() holds but the descriptor is not annotated or lacks the snapshot
          // annotation.
          return 2;
        }
      }
    }
    return 2;
  }
}
