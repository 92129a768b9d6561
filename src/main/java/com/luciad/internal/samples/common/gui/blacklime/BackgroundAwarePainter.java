package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * Fills like FillPainter, but uses the component's own background color when that color was set
 * directly rather than installed as a UIResource default.
 */
public class BackgroundAwarePainter extends FillPainter {
  public BackgroundAwarePainter(Color color) {
    super(color);
  }

  public BackgroundAwarePainter(Color color, int inset) {
    super(color, inset);
  }

  @Override
  Paint getFillPaint(JComponent component) {
    Color componentColor = component.getBackground();
    // Colors that are UIResource instances fall through to the fixed fill color.
    if (!(componentColor instanceof UIResource))
      return componentColor;
    return super.getFillPaint(component);
  }
}
