package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.internal.lucy.map.g.a;
import com.luciad.internal.lucy.k.b;
import com.luciad.lucy.map.i;
import com.luciad.model.ILcdModel;

/**
 * Layer that wraps the inherited painter provider once, so repeated calls return the same wrapper.
 */
class CachingMapLayer extends d_2 {

  private b painterProvider;

  public CachingMapLayer(ILcdModel aModel, String layerTypeName) {
    super(aModel, layerTypeName);
  }

  // Wraps the inherited instance once and reuses the wrapper.
  @Override
  public b cvI() {

    if (painterProvider == null) {
      painterProvider = new a(super.cvI());
    }
    return painterProvider;
  }

  @Override
  public i cvJ() {
    // Returns the cached wrapper rather than the unwrapped instance from the superclass.
    return cvI();
  }
}
