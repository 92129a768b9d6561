/*
 * Wraps an existing asynchronous paint hint and forwards every range and choice getter and setter
 * to it. It keeps its own copy of the wrapped hint's properties, with an added "lightspeedMode"
 * choice. Because of that copy, later changes to either property map are not seen by the other.
 */
package com.luciad.view.gxy.asynchronous.lightspeed.manager;

import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintHint;

import java.util.HashMap;
import java.util.Map;

class LightspeedPaintHint extends TLcdGXYAsynchronousPaintHint {
  private final TLcdGXYAsynchronousPaintHint delegate;
  private final Map<String, TLcdGXYAsynchronousPaintHint.Combinable> fProperties;

  public LightspeedPaintHint(TLcdGXYAsynchronousPaintHint aDelegate, boolean aLightspeedEnabled) {
    delegate = aDelegate;
    // The copy is shallow, so the Combinable values are shared with the delegate. Putting
    // "lightspeedMode" after copying overrides any such entry the delegate had with
    // aLightspeedEnabled.
    fProperties = new HashMap<String, Combinable>(aDelegate.getProperties());
    //noinspection AutoBoxing
    fProperties.put("lightspeedMode", new TLcdGXYAsynchronousPaintHint.Choice(aLightspeedEnabled));
  }

  public Range getBorderFactor() {
    return delegate.getBorderFactor();
  }

  /**
   * Exposes the wrapped instance so a caller can check by identity whether a freshly provided hint
   * is still the one wrapped here.
   */
  public TLcdGXYAsynchronousPaintHint getDelegate() {
    return delegate;
  }

  public Range getIntermediateUpdateRange() {
    return delegate.getIntermediateUpdateRange();
  }

  public Choice getInterruptMode() {
    return delegate.getInterruptMode();
  }

  public Choice getInterruptPainting() {
    return delegate.getInterruptPainting();
  }

  public Choice getPaintingMode() {
    return delegate.getPaintingMode();
  }

  /**
   * Returns the live copied map, so puts into it change this hint's properties but not the
   * delegate's.
   */
  public Map<String, Combinable> getProperties() {
    return fProperties;
  }

  public Range getSkipDelay() {
    return delegate.getSkipDelay();
  }

  public Range getSynchronousDelay() {
    return delegate.getSynchronousDelay();
  }

  public Range getThreadPriority() {
    return delegate.getThreadPriority();
  }

  /**
   * Setters write through to the delegate, so the change is also seen by anyone else holding that
   * delegate.
   */
  public void setBorderFactor(Range aBorderFactor) {
    delegate.setBorderFactor(aBorderFactor);
  }

  public void setIntermediateUpdateRange(Range aIntermediateUpdateRange) {
    delegate.setIntermediateUpdateRange(aIntermediateUpdateRange);
  }

  public void setInterruptMode(Choice aInterruptMode) {
    delegate.setInterruptMode(aInterruptMode);
  }

  public void setInterruptPainting(Choice aInterruptPainting) {
    delegate.setInterruptPainting(aInterruptPainting);
  }

  public void setPaintingMode(Choice aPaintingMode) {
    delegate.setPaintingMode(aPaintingMode);
  }

  public void setSkipDelay(Range aSkipDelay) {
    delegate.setSkipDelay(aSkipDelay);
  }

  public void setSynchronousDelay(Range aSynchronousDelay) {
    delegate.setSynchronousDelay(aSynchronousDelay);
  }

  public void setThreadPriority(Range aThreadPriority) {
    delegate.setThreadPriority(aThreadPriority);
  }
}
