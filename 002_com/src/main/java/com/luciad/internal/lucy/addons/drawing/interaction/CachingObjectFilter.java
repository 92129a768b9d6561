package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.internal.lucy.addons.drawing.actions.E;
import com.luciad.view.ILcdLayer;

public abstract class CachingObjectFilter extends ObjectFilter {

  /**
   * The sentinel stands for "nothing evaluated yet", so null can still be kept as a real shared
   * value.
   */
  private static final Object NOT_SET = new Object();

  private Object cachedValue = NOT_SET;
  private boolean hasFailed = false;

  public CachingObjectFilter() {
  }

  /**
   * Tests the <code>aObject</code> to determine if it is accepted by this filter or not.
   * The evaluated value is compared with the values of the previously evaluated objects; when they differ, the cached value becomes <code>null</code>.
   *
   * @param aObject the object to test
   * @param aLayer  the layer the object belongs to or was created for
   * @return <code>true</code> if <code>aObject</code> should be accepted, <code>false</code> otherwise.
   */
  @Override
  public final boolean accepts(Object aObject, ILcdLayer aLayer) {
    E evaluator = createEvaluator(aObject, aLayer);
    if (evaluator == null) {
      // a null value holder can never be accepted
      return false;
    }
    if (evaluator.dpW()) {
      // A failure stays recorded until resetCache, and affects every later call.
      hasFailed = true;
    }
    Object evaluatedMarker = evaluator.get();
    // compare this value with the other values. Check 'hasCachedValue' first to allow null values as first value.
    if (hasCachedValue() && (cachedValue == null && evaluatedMarker != null || cachedValue != null && !cachedValue.equals(evaluatedMarker))) {
      cachedValue = null;
    } else {
      cachedValue = evaluatedMarker;
    }
    // test if the accepted object is valid
    return !hasFailed || evaluatedMarker != null;
  }

  protected abstract E createEvaluator(Object aObject, ILcdLayer aLayer);

  /**
   * Resets the cache. The next value that is evaluated using <code>createEvaluator</code> will be taken as the expected value.
   */
  public final void resetCache() {
    cachedValue = NOT_SET;
    hasFailed = false;
  }

  /**
   * Returns the value shared by the objects evaluated by this filter, or <code>null</code> if there is none.
   *
   * @return the value shared by the objects evaluated by this filter, or <code>null</code> if there is none.
   */
  public final Object getCachedValue() {
    return cachedValue == NOT_SET ? null : cachedValue;
  }

  /**
   * Returns <code>true</code> if an object was evaluated since the construction or the last reset.
   *
   * @return <code>true</code> if an object was evaluated since the construction or the last reset.
   */
  public final boolean hasCachedValue() {
    return cachedValue != NOT_SET;
  }

  /**
   * Returns <code>true</code> if the evaluation of an object failed since the construction or the last reset.
   *
   * @return <code>true</code> if the evaluation of an object failed since the construction or the last reset.
   */
  public boolean isFailed() {
    return hasFailed;
  }
}
