/*
 * Label location that records the view's world reference when it is created, so a later check can
 * tell whether it still applies. Copying from another location carries that reference over.
 */
package com.luciad.internal.view.density.listener;

import com.luciad.view.F;
import com.luciad.view.lightspeed.TLspContext;

class ReferenceLabelLocation extends com.luciad.view.lightspeed.g.c.a.f {

  private F worldReference;

  public ReferenceLabelLocation(TLspContext layerViewRef) {
    worldReference = layerViewRef.getXYZWorldReference();
  }

  public boolean matchesWorldReference(TLspContext layerViewRef) {
    return layerViewRef.getXYZWorldReference() == worldReference;
  }

  @Override
  public void a(com.luciad.view.lightspeed.f.b.a labelLocation) {
    super.a(labelLocation);
    // The superclass copy has already run before a wrong type is rejected here.
    if (!(labelLocation instanceof ReferenceLabelLocation)) {
      throw new IllegalArgumentException("Given label location should be a MyStampLabelLocation : " + labelLocation);
    }
    this.worldReference = ((ReferenceLabelLocation) labelLocation).worldReference;
  }

}
