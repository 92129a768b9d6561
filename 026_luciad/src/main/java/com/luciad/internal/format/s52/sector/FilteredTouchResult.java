package com.luciad.internal.format.s52.sector;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.ObjectPartTouch;
import com.luciad.view.lightspeed.layer.ObjectTouch;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Touch result that only passes the objects accepted by the owning layer on to a delegate.
 */
class FilteredTouchResult extends com.luciad.view.lightspeed.touch.AbstractTouchResult {
  final ProductLayer owner;
  final com.luciad.view.lightspeed.touch.TouchResult delegate;

  /**
   * State that is shared with the owner's acceptance check.
   */
  private AtomicBoolean touchedFlag = new AtomicBoolean(false);

  /**
   * The state, bounds and sensitivity given to super are not what callers read: the getters below
   * report the delegate's values.
   */
  FilteredTouchResult(ProductLayer owner, PaintRepresentationState state, ILcdBounds bounds, double sensitivity, com.luciad.view.lightspeed.touch.TouchResult delegate) {
    super(state, bounds, sensitivity);
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public PaintRepresentationState getPaintRepresentationState() {
    return delegate.getPaintRepresentationState();
  }

  @Override
  public ILcdBounds getViewBounds() {
    return delegate.getViewBounds();
  }

  @Override
  public double getSensitivity() {
    return delegate.getSensitivity();
  }

  /**
   * Results come only from the delegate, so objects the owner rejects never reach it through this
   * wrapper.
   */
  @Override
  public Collection<com.luciad.view.lightspeed.layer.TouchInfo> getResult() {
    return delegate.getResult();
  }

  /**
   * A rejected object yields true without calling the delegate. Every call hands the owner the
   * same touchedFlag instance.
   */
  @Override
  public boolean touched(ObjectTouch object) {
    //objects the owner does not accept are skipped, the others are passed on to the delegate.
    return !owner.acceptsObject(object, touchedFlag) || delegate.touched(object);
  }

  @Override
  public boolean touched(ObjectPartTouch object) {
    //objects the owner does not accept are skipped, the others are passed on to the delegate.
    return !owner.acceptsObject(object, touchedFlag) || delegate.touched(object);
  }
}
