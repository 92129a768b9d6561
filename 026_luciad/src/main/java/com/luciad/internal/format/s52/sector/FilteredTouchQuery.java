/*
 * Wraps a touch query so that objects the owning ProductLayer does not accept are skipped before
 * the wrapped query sees them. Every getter forwards to the delegate, so the wrapper reports the
 * delegate's object, point, sensitivity and result rather than the values passed to its own
 * constructor. Both touched overloads share touchedFlag with the layer, so once acceptsObject sets
 * it, every later object is rejected for this query instance.
 */
package com.luciad.internal.format.s52.sector;

import com.luciad.view.lightspeed.layer.R;

import java.util.concurrent.atomic.AtomicBoolean;

class FilteredTouchQuery extends com.luciad.view.lightspeed.h.d {

  /**
   * Created once per query instance and handed to acceptsObject, which sets it on the first
   * display-disabled feature; nothing here resets it.
   */
  private AtomicBoolean touchedFlag = new AtomicBoolean(false);
  final com.luciad.view.lightspeed.h.a delegate;
  final ProductLayer owner;

  FilteredTouchQuery(ProductLayer aOwner, Object aObject, R aPaintRepresentationState, com.luciad.shape.ILcdPoint aViewPoint, double aSensitivity, com.luciad.view.lightspeed.h.a aDelegate) {
    super(aObject, aPaintRepresentationState, aViewPoint, aSensitivity);
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public Object getObject() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).getObject();
  }

  @Override
  public com.luciad.view.lightspeed.g.c.b cvv() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).cvv();
  }

  @Override
  public com.luciad.view.lightspeed.f.b.a cvw() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).cvw();
  }

  @Override
  public R cvx() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).cvx();
  }

  @Override
  public com.luciad.shape.ILcdPoint cvy() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).cvy();
  }

  @Override
  public double getSensitivity() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).getSensitivity();
  }

  @Override
  public Boolean cvz() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).cvz();
  }

  @Override
  public boolean dL() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).dL();
  }

  @Override
  public com.luciad.view.lightspeed.layer.i cvA() {
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).cvA();
  }

  public boolean touched(com.luciad.view.lightspeed.layer.k aKey) {
    if (!owner.acceptsObject(aKey, touchedFlag)) {
      // A rejected object is answered with true and never reaches the delegate.
      return true;
    }
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).touched(aKey);
  }

  public boolean touched(com.luciad.view.lightspeed.layer.m aKey) {
    if (!owner.acceptsObject(aKey, touchedFlag)) {
      return true;
    }
    return ((com.luciad.view.lightspeed.h.d) (Object) delegate).touched(aKey);
  }

  /**
   * The result is the delegate's cvz() value, read through the forwarding method above.
   */
  public Object getResult() {
    return cvz();
  }
}
