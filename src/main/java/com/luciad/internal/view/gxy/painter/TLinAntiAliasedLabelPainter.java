/*
 * Paints another label painter's labels with anti-aliasing on, by running the superclass's
 * paintLabel inside the shared helper in TLinAntiAliasedPainter, and also acts as its own label
 * painter provider.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;

import java.awt.Graphics;

/**
 * Label painter (and provider) that paints the labels of another label painter with
 * anti-aliasing switched on.
 */
public class TLinAntiAliasedLabelPainter extends TLinHandyLabelPainter implements ILcdGXYLabelPainterProvider {

  private final ILcdGXYLabelPainter delegatePainter;

  public TLinAntiAliasedLabelPainter(ILcdGXYLabelPainter aDelegatePainter) {
    super(aDelegatePainter);
    delegatePainter = aDelegatePainter;
  }

  /**
   * @return the wrapped label painter
   */
  public ILcdGXYLabelPainter getDelegatePainter() {
    return delegatePainter;
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The superclass call runs inside the helper, so the previous anti-aliasing hint is restored
    // even when painting throws.
    TLinAntiAliasedPainter.paintAntiAliased(aGraphics, () -> super.paintLabel(aGraphics, aMode, aGXYContext));
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // Every call returns this same instance with its object replaced, so a painter obtained by an
    // earlier call now refers to the new object.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    // The clone wraps its own copy of the delegate rather than sharing this one, and then takes
    // over the current object.
    TLinAntiAliasedLabelPainter clone = new TLinAntiAliasedLabelPainter((ILcdGXYLabelPainter) delegatePainter.clone());
    clone.setObject(getObject());
    return clone;
  }
}
