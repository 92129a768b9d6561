/*
 * Model list, itself of type h, whose canAddModel admits only children of type h, the type
 * getBounds casts to. getBounds clones the first child's bounds as editable 3D bounds and passes
 * each later child's bounds to its g method. With no children it returns zero-sized XY bounds at
 * the origin.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.model.TLcdModelList;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

public class ShapeModelContainer extends TLcdModelList implements com.luciad.shape.h {

  @Override
  public boolean canAddModel(ILcdModel aModel) {
    return super.canAddModel(aModel) && (aModel instanceof com.luciad.shape.h);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    ILcd3DEditableBounds tBounds;
    if (getModelCount() > 0) {
      tBounds = ((com.luciad.shape.h) getModel(0)).getBounds().cloneAs3DEditableBounds();

      for (int i = 1; i < getModelCount(); i++) {
        tBounds.g(((com.luciad.shape.h) getModel(i)).getBounds());
      }
      return tBounds;
    } else {
      return new TLcdXYBounds(0.0, 0.0, 0.0, 0.0);
    }
  }
}
