/*
 * Wraps a NamedItem so that getName reports the owning TransposedGeoidDatum's datumName, while
 * heightAt and getBounds pass straight to the wrapped item; TransposedGeoidDatum builds one and
 * registers it with GeoidDatumSupport.
 */
package com.luciad.internal.circle;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * Adapts a <code>NamedItem</code> so that it carries the name of a <code>TransposedGeoidDatum</code>.
 *
 */
class VerticalDatumAdapter implements NamedItem {
  final NamedItem delegate;
  final TransposedGeoidDatum owner;

  VerticalDatumAdapter(TransposedGeoidDatum owner, NamedItem undulation) {
    this.owner = owner;
    delegate = undulation;
  }

  @Override
  public String getName() {
    return owner.datumName;
  }

  @Override
  public double heightAt(ILcdPoint point) {
    return delegate.heightAt(point);
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }
}
