package com.luciad.internal.lucy.addons.print;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * The ResizeToFitAdapters automatically adjusts the scale of the view to keep it fitting inside the page.
 */
class ResizeToFitAdapter extends ComponentAdapter {
  private Dimension referenceSize;
  private double referenceScale;

  public ResizeToFitAdapter(ILcdGXYView view) {
    // Records the size and scale the view had before, as the baseline for later resizes.
    referenceSize = view.getPreferredSize();
    referenceScale = view.getScale();
    ((JComponent) view).setPreferredSize(new Dimension(100, 100));
  }

  public void componentResized(ComponentEvent e) {
    if (e.getComponent() instanceof ILcdGXYView) {
      ILcdGXYView view = (ILcdGXYView) (e.getComponent());
      double scaleX = view.getWidth() / referenceSize.getWidth();
      double scaleY = view.getHeight() / referenceSize.getHeight();
      // Uses the smaller of the two ratios, so the whole reference area fits. For example, 400x300
      // resized to 800x450 gives ratios 2 and 1.5, so the scale is multiplied by 1.5.
      view.setScale(referenceScale * Math.min(scaleX, scaleY), false, true);
      // Recenters on the component's middle after rescaling.
      view.setViewOrigin(new Point(view.getWidth() / 2, view.getHeight() / 2), false, false);
    }
  }
}
