/*
 * Wraps a Lightspeed AWT view in a Swing panel so that printing the panel renders the view into
 * the panel's own bounds. The feature scale and status listener are stored through package-private
 * setters and read on every paint, so they must be set before the panel is printed.
 */
package com.luciad.view.lightspeed.swing;

import com.luciad.util.ILcdStatusListener;
import com.luciad.view.lightspeed.ALspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewPrintSettings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel that prints a Lightspeed view within its bounds.
 */
class ViewComponentPanel extends JPanel {

  private final ALspAWTView view;
  private double featureScale = 1;

  private ILcdStatusListener statusListener;

  public ViewComponentPanel(ILspView aView) {
    // Any view that is not an ALspAWTView is rejected here, since paintComponent needs its print
    // method.
    if (!(aView instanceof ALspAWTView)) {
      throw new IllegalArgumentException("Only ALspAWTView is supported, not " + aView);
    }
    view = ((ALspAWTView) aView);
  }

  public ILspView getView() {
    return view;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;

    // The print bounds start at 0,0 and use the panel's current size. The listener is handed over
    // as stored, which may be null if none was set.
    TLspViewPrintSettings printSettings = TLspViewPrintSettings.newBuilder()
                                                               .printBounds(new Rectangle(getWidth(), getHeight()))
                                                               .featureScale(featureScale)
                                                               .statusListener(statusListener)
                                                               .build();

    view.print(g2d, printSettings);
  }

  void setFeatureScale(double aFeatureScale) {
    featureScale = aFeatureScale;
  }

  void setStatusListener(ILcdStatusListener aListener) {
    statusListener = aListener;
  }

}
