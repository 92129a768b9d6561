/*
 * Supplies one fixed text, set through setLabel, as the only label for any object, painted in a
 * plain 12-point Dialog font with no vertical spacing.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.view.gxy.ALinGXYTextLabelStamp;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;

/**
 * A text label stamp that always provides a single, fixed label.
 */
public class LabelStamp extends ALinGXYTextLabelStamp {

  private String label;

  public LabelStamp() {
    setFont(new Font("Dialog", Font.PLAIN, 12));
    this.setVerticalSpacing(0);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String aLabel) {
    label = aLabel;
  }

  @Override
  public String[] retrieveLabels(Object aObject, int aMode, ILcdGXYContext aContext) {
    // Ignores the object, mode and context; a null label still yields a one-element array.
    return new String[]{label};
  }

  @Override
  protected void firePropertyChange(String aProperty, Object aOld, Object aNew) {
  }
}
