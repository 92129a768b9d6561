/*
 * Collects only models that expose bounds and reports their combined extent. canAddModel rejects
 * models without bounds, and getBounds relies on that to cast each child, growing a 3D copy of the
 * first child's bounds by every later child's bounds.
 */
package com.luciad.internal.lucy.model;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;

/**
 * A model list that only accepts bounded models and whose bounds are the union of their bounds.
 */
public class BoundedModelList extends TLcdModelList implements ILcdBounded {
  @Override
  public boolean canAddModel(ILcdModel aModel) {
    return super.canAddModel(aModel) && aModel instanceof ILcdBounded;
  }

  public ILcdBounds getBounds() {
    if (getModelCount() > 0) {
      ILcdBounded model = (ILcdBounded) getModel(0);
      ILcd3DEditableBounds bounds = model.getBounds().cloneAs3DEditableBounds();
      for (int i = 1; i < getModelCount(); i++) {
        bounds.setTo3DUnion(((ILcdBounded) getModel(i)).getBounds());
      }
      return bounds;
    } else {
      // An empty list reports zero-sized bounds at the origin rather than null.
      return new TLcdXYBounds(0, 0, 0, 0);
    }
  }
}
