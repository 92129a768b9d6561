package com.luciad.internal.lucy.model;

import com.luciad.internal.model.TLinModelUtil;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

/**
 * A vector model that caches the bounds of all elements in it. The cache is cleared whenever
 * the model fires a model change event.
 */
public class CachedBoundsVectorModel extends TLcdVectorModel implements ILcdBounded {

  // Cached bounds of all model elements, null when not computed yet.
  private ILcdBounds cachedBounds = null;
  /**
   * Set only by setBoundsInvalid and reset to true on every model change; it is separate from the
   * cached bounds.
   */
  private boolean boundsValid = true;

  /**
   * Creates a {@link CachedBoundsVectorModel}.
   */
  public CachedBoundsVectorModel() {
    init();
  }

  public CachedBoundsVectorModel(ILcdModelReference aModelReference, ILcdModelDescriptor aILcdModelDescriptor) {
    super(aModelReference, aILcdModelDescriptor);
    init();
  }

  /**
   * Every model change sets boundsValid back to true and drops the cached bounds, so the next
   * getBounds recomputes them.
   */
  private void init() {
    addModelListener(new ILcdModelListener() {
      public void modelChanged(TLcdModelChangedEvent aEvent) {
        boundsValid = true;
        invalidateBounds();
      }
    });
  }

  /**
   * Returns the bounds that contain all elements in the model, computed on first request and cached.
   * An empty model returns new empty lon-lat bounds.
   */
  public ILcdBounds getBounds() {
    // Empty models return new bounds on each call and never fill the cache.
    if (size() > 0) {
      if (cachedBounds == null) {
        cachedBounds = TLinModelUtil.collectModelElementsBounds(elements(), null);
      }
      return cachedBounds;
    } else {
      return new TLcdLonLatBounds();
    }
  }

  /**
   * Clears the cached bounds.
   */
  private void invalidateBounds() {
    cachedBounds = null;
  }

  public boolean isBoundsValid() {
    return boundsValid;
  }

  public void setBoundsInvalid() {
    boundsValid = false;
  }
}
