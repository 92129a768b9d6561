/*
 * Swing panel that paints a wrapped AWTView into its own bounds, using the feature scale and
 * status listener set last. The two setters take effect only at the next paint. The constructor
 * rejects any view that is not an AWTView.
 */
package com.luciad.view.lightspeed.print;

import com.luciad.util.ILcdStatusListener;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.PaintOptions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class ViewPanel extends JPanel {

  private final com.luciad.view.lightspeed.AWTView awtView;

  private double featureScale = 1;
  private ILcdStatusListener statusListener;

  public ViewPanel(ILspView aLspView) {
    if (!(aLspView instanceof com.luciad.view.lightspeed.AWTView)) {
      throw new IllegalArgumentException("Only ALspAWTView is supported, not " + aLspView);
    }
    awtView = (com.luciad.view.lightspeed.AWTView) aLspView;
  }

  public ILspView getView() {
    return awtView;
  }

  @Override
  protected void paintComponent(Graphics g) {
    // When the panel is opaque, the super call fills the background first, so the view draws on
    // top of it.
    super.paintComponent(g);

    Graphics2D g2D = (Graphics2D) g;
    // The bounds start at 0,0 and take the panel's current size, so the view fills whatever size
    // layout gave the panel.
    PaintOptions params = PaintOptions.newBuilder()
        .bounds(new Rectangle(getWidth(), getHeight()))
        .featureScale(featureScale)
        .statusListener(statusListener)
        .build();
    awtView.paint(g2D, params);
  }

  /**
   * This value is read only in paintComponent, so set it before printing or repainting.
   */
  void setFeatureScale(double aFeatureScale) {
    featureScale = aFeatureScale;
  }

  void setStatusListener(ILcdStatusListener aStatusListener) {
    statusListener = aStatusListener;
  }

}
