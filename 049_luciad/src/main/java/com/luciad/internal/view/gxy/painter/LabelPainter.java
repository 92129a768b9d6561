/*
 * Supplies one fixed label text for every object: retrieveLabels ignores its object, mode and
 * context and returns the stored label, and property-change events are suppressed.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYContext;

/**
 * Draws a fixed label on objects.
 */
public class LabelPainter extends com.luciad.internal.view.gxy.ALinLabelPainter {

  private String label;

  public LabelPainter() {
    setFont(null);
    setVerticalSpacing(0);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String aLabel) {
    label = aLabel;
  }

  @Override
  public String[] retrieveLabels(Object aObject, int aMode, ILcdGXYContext aContext) {
    // A null label yields a one-element array holding null, not an empty array.
    return new String[]{label};
  }

  protected int getLabelOffset() {
    return 0;
  }

  @Override
  protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
    // Property changes are not fired
  }
}
