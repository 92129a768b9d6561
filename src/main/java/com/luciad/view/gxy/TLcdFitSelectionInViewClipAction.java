package com.luciad.view.gxy;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.event.ActionEvent;

/**
 * An action that fits a view on the selection in the view.
 */
public class TLcdFitSelectionInViewClipAction extends ALcdAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdFitSelectionInViewClipAction.class.getName());

  private ILcdGXYView gxyView;
  /**
   * A ratio of 1 keeps the fitted scale. The scale is divided by the ratio, so 0.5 doubles the
   * zoom, and a ratio of 0 leads to division by zero.
   */
  private double scaleRatio = 1;

  /**
   * Nullary constructor.
   */
  public TLcdFitSelectionInViewClipAction() {
    this(null);
  }

  public TLcdFitSelectionInViewClipAction(ILcdGXYView aGXYView) {
    this(aGXYView, 1);
  }

  public TLcdFitSelectionInViewClipAction(ILcdGXYView aGXYView, double aScaleRatio) {
    gxyView = aGXYView;
    scaleRatio = aScaleRatio;

    setName("Fit on selection");
    setIcon(new TLcdGUIIcon());
  }

  /**
   * Sets the view to fit on the selection.
   *
   * @param aGXYView the view to fit on the selection.
   * @see #getGXYView()
   */
  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  /**
   * Returns current {@link com.luciad.view.gxy.TLcdFitSelectionInViewClipAction#setGXYView(ILcdGXYView)}.
   *
   * @return current {@link com.luciad.view.gxy.TLcdFitSelectionInViewClipAction#setGXYView(ILcdGXYView)}.
   * @see #setGXYView(ILcdGXYView)
   */
  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  /**
   * The ratio that will be applied to the final scale. The default is 1.
   * Setting the ratio to 0.5 will result in the final scale being halved,
   * having the selection appearing twice as big in the view.
   */
  public void setScaleRatio(double aScaleRatio) {
    scaleRatio = aScaleRatio;
  }

  public double getScaleRatio() {
    return scaleRatio;
  }

  /**
   * Fits the world bounds of the selection of ILcdGXYView set with {@link #setGXYView(ILcdGXYView)}.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The field is read once into a local copy for the null check. The later code still uses the
    // field directly.
    ILcdGXYView gxy_view = gxyView;
    if (gxy_view != null) {
      // A null result means there is no selection, and the action then does nothing.
      ILcdBounds world_bounds = GXYBounds.getViewWorldBounds(gxy_view);
      if (world_bounds != null) {
        ILcd2DEditableBounds extended_bounds = world_bounds.cloneAs2DEditableBounds();
        // take three percent extra on each side
        double f = .03;
        // Worked example: for bounds 100 wide and 50 high, dw is 3 and dh is 1.5. The box becomes
        // 106 by 53 and its origin moves by (-3, -1.5).
        double dw = f * world_bounds.getWidth();
        double dh = f * world_bounds.getHeight();
        extended_bounds.move2D(world_bounds.getLocation().getX() - dw, world_bounds.getLocation().getY() - dh);
        extended_bounds.setWidth(world_bounds.getWidth() + 2 * dw);
        extended_bounds.setHeight(world_bounds.getHeight() + 2 * dh);

        // a zero width and a zero height on the bounds indicate a point.
        // since we do not want to zoom in that case, we simply pan to the location.
        if (world_bounds.getWidth() <= 0 && world_bounds.getHeight() <= 0) {
          boolean auto_update_restore = gxyView.isAutoUpdate();
          try {
            // Auto update is turned off so that the origin changes do not each repaint. The
            // finally block restores the previous state even if an exception occurs.
            gxyView.setAutoUpdate(false);

            // pan to center the feature in the view
            gxy_view.setViewOrigin(new Point(gxy_view.getWidth() / 2,
                                             gxy_view.getHeight() / 2),
                                   /*aPerformLowLevelPan*/ false, /*aFireGXYViewChangedEvent*/ true);
            // The view centre is mapped to the lower corner of the padded box, which equals the
            // point itself because padding zero width adds nothing.
            gxy_view.setWorldOrigin(extended_bounds.getLocation());
          } finally {
            gxyView.setAutoUpdate(auto_update_restore);
          }
          gxyView.repaint();
        }
        // the bounds has a width or height greater that 0.  This means the bounds is not a point, but some kind of
        // area so we can and will zoom.
        else {
          boolean auto_update_restore = gxyView.isAutoUpdate();
          try {
            gxyView.setAutoUpdate(false);

            // zoom to the bounding box of the selected object(s)
            TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(gxyView, extended_bounds);
            // apply scaling ratio.
            TLinGXYViewUtil.setScale(gxyView,
                                     TLinGXYViewUtil.getScaleX(gxyView) / scaleRatio,
                                     TLinGXYViewUtil.getScaleY(gxyView) / scaleRatio,
                                     false, false);
          } finally {
            gxyView.setAutoUpdate(auto_update_restore);
          }
          gxyView.repaint();
        }
      }
    } else {
      sLogger.error("actionPerformed: no ILcdGXYView set (null)  ");
    }
  }
}
