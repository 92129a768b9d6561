/*
 * Subclass of ad that overrides selectObject so a VPF feature flagged as not referenceable is
 * swapped for a referenceable clone before selection reaches the superclass; other objects pass
 * through unchanged.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.ILcdVPFFeature;

/**
 * Layer that selects a referenceable copy of VPF features that cannot be referenced.
 */
class FeatureReferenceLayer extends com.luciad.internal.lucy.map.ad {

  FeatureReferenceLayer(com.luciad.model.ILcdModel model, String label) {
    super(model, label);
  }

  @Override
  public void selectObject(Object feature, boolean select, int method) {
    // When the layer is not selectable, the method returns without cloning or calling the
    // superclass.
    if (!isSelectable()) return;
    Object selectedObject = feature;
    if (feature instanceof ILcdVPFFeature) {
      if (!((ILcdVPFFeature) feature).isCanBeReferenced()) {
        // Only the clone gets the flag, so the original feature is left as it was and the
        // selection holds the copy.
        selectedObject = ((ILcdVPFFeature) feature).clone();
        ((ILcdVPFFeature) selectedObject).setCanBeReferenced(true);
      }
    }
    super.selectObject(selectedObject, select, method);
  }

}
