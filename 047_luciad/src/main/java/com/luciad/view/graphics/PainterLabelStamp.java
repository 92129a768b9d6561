/*
 * Label stamp bound to one PinLabelPainter. It takes its text from that painter's cached labels
 * and refreshes its alignment from the painter before every paint. Property changes are re-fired
 * through the painter, with the painter as event source.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.internal.view.overlay.BaseLabelPainter;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.io.Serializable;

class PainterLabelStamp extends BaseLabelPainter implements Serializable {

  /**
   * Must be repointed when the painter is cloned, otherwise a clone would read another painter's
   * labels.
   */
  private PinLabelPainter painter;

  public PainterLabelStamp(PinLabelPainter aPainter) {
    painter = aPainter;
  }

  public PinLabelPainter getPainter() {
    return painter;
  }

  public void setPainter(PinLabelPainter aPainter) {
    painter = aPainter;
  }

  @Override
  public String[] getLabelText(Object aObject, int aLabelIndex, ILcdGXYContext aContext) {
    // The passed object is ignored; the painter's current object and cache decide the text.
    return painter.getLabels(aLabelIndex, aContext);
  }

  @Override
  protected void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    painter.firePropertyChangeEvent(new PropertyChangeEvent(painter, aPropertyName, aOldValue, aNewValue));
  }

  @Override
  public void paint(Graphics aGraphics, Object aObject, int aLocationIndex, int aSubLocationIndex, int aLabelIndex, ILcdGXYContext aLabelContext, int pinX, int pinY, double aRotation) {
    // Set on every paint because the default alignment depends on the current location index.
    setTextAlignment(painter.getLabelTextAlignment());

    super.paint(aGraphics, aObject, aLocationIndex, aSubLocationIndex, aLabelIndex, aLabelContext, pinX, pinY, aRotation);
  }
}
