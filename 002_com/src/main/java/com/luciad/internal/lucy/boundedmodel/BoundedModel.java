/*
 * Keeps a table of objects and computes the bounds over all its elements on first request, then
 * caches them. Both constructors call init, which registers a model listener. On every model
 * change that listener clears the cache, so the next getBounds call recomputes. A separate
 * boundsValid flag is set false by markBoundsStale and set back to true by that listener.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.internal.model.BoundsUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ObjectTable;
import com.luciad.shape.Bounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

public class BoundedModel extends ObjectTable implements Bounded {

  private ILcdBounds cachedBounds = null;

  boolean boundsValid = true;

  public BoundedModel() {
    init();
  }

  public BoundedModel(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    super(aModelReference, aModelDescriptor);
    init();
  }

  private void init() {
    addModelListener(new BoundsModelListener(this));
  }

  @Override
  public ILcdBounds getBounds() {
    if (size() > 0) {
      if (cachedBounds == null) {
        cachedBounds = BoundsUtil.computeBounds(elements(), null);
      }
      return cachedBounds;
    }
    return new TLcdXYBounds();
  }

  final void invalidateBounds() {
    cachedBounds = null;
  }

  public boolean isBoundsValid() {
    return boundsValid;
  }

  public void markBoundsStale() {
    boundsValid = false;
  }

}
