package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.FitIcon;
import com.luciad.internal.samples.common.view.MeasureAccess;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * An action that fits a selection of objects in a view.
 * The view must be set to be able to perform this action.
 */
public class FitOnSelectionAction extends ALcdAction {

  private static Logger sLogger = LoggerFactory.getLogger(FitOnSelectionAction.class.getName());

  private ILcdGXYView gxyView;
  private double zoomFactor = 1.0;

  public FitOnSelectionAction() {
    this(null);
  }

  /**
   * Creates a new <code>FitOnSelectionAction</code> instance with the input view.
   */
  public FitOnSelectionAction(ILcdGXYView aGXYView) {
    this(aGXYView, 1.0);
  }

  /**
   * Creates a new <code>FitOnSelectionAction</code> instance with the
   * input view and the supplied zoom factor.
   */
  public FitOnSelectionAction(ILcdGXYView aGXYView, double aZoomFactor) {
    gxyView = aGXYView;
    zoomFactor = aZoomFactor;
    setName("Fit on selection");
    setIcon(new FitIcon());
  }

  /**
   * Sets the view that will be centered on the selected objects.
   *
   * @param aGXYView A GXYView instance.
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns the view that will be centered on the selected objects.
   *
   * @return A GXYView instance.
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * Sets the zoom factor to use when fitting the view on the selected objects.
   *
   * @param aZoomFactor The zoom factor as a double value.
   */
  public void setZoomFactor(double aZoomFactor) {
    zoomFactor = aZoomFactor;
  }

  /**
   * Returns the zoom factor used when fitting the view on the selected objects.
   *
   * @return The zoom factor as a double value.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (gxyView != null) {
      // A null union means nothing is selected, and the action then does nothing.
      com.luciad.shape.ILcdBounds selectedBounds = LayerShapes.unionLayerShapes(gxyView);
      if (selectedBounds != null) {
        ILcd2DEditableBounds scaledBounds = selectedBounds.cloneAs2DEditableBounds();

        // Enlarge bounds with a margin of 3% in each direction
        double margin = .03;
        double width = margin * selectedBounds.getWidth();
        double height = margin * selectedBounds.getHeight();

        scaledBounds.move2D(selectedBounds.getLocation().getX() - width, selectedBounds.getLocation().getY() - height);
        scaledBounds.setWidth(selectedBounds.getWidth() + 2 * width);
        scaledBounds.setHeight(selectedBounds.getHeight() + 2 * height);
        // A point selection, with zero width and height, cannot be fitted by scale, so the view is
        // just centered on its location.
        if (selectedBounds.getWidth() <= 0 && selectedBounds.getHeight() <= 0) {
          boolean def = gxyView.isAutoUpdate();
          // Auto-update is off while changing several view properties so they show in one repaint;
          // finally restores the earlier setting even if a call throws.
          try {
            gxyView.setAutoUpdate(false);
            gxyView.centerOnPointAnimated(new Point(gxyView.getWidth() / 2, gxyView.getHeight() / 2), false, true);
            gxyView.setVisibleArea(scaledBounds.getLocation());
          }
          finally {
            gxyView.setAutoUpdate(def);
          }
          gxyView.repaint();
        }
        else {
          boolean def = gxyView.isAutoUpdate();
          try {
            gxyView.setAutoUpdate(false);

            FitGXYViewToBounds.fitView(gxyView, scaledBounds);
            // Dividing both limits by the zoom factor shifts the allowed scale range; with the
            // default 1.0 it stays as measured.
            gxyView.setScaleBetween(MeasureAccess.getMinScale(gxyView) / zoomFactor,
                                    MeasureAccess.getMaxScale(gxyView) / zoomFactor,
                                    false, false);
          }
          finally {
            gxyView.setAutoUpdate(def);
          }
          gxyView.repaint();
        }
      }
    }
    else {
      sLogger.error("actionPerformed: no ILcdGXYView set (null)  ");
    }
  }
}
