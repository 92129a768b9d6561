/*
 * Label painter that shows the single string set through setLabel for every model element, in
 * 12-point plain Dialog with no vertical spacing.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.view.overlay.BaseLabelPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Font;

public class TextLabelStyle extends BaseLabelPainter {

  private String label;

  public TextLabelStyle() {
    super();
    setFont(new Font("Dialog", Font.PLAIN, 12));
    setVerticalSpacing(0);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Left empty so that property changes routed through this method notify no listeners.
   */
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
  }

  public String[] getLabelText(Object modelElement, int sfcType, ILcdGXYContext context) {
    return new String[] {
        label
    };
  }

  protected int getExtraHeight() {
    return 0;
  }
}
