package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ALcdObjectSelectionAction;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYFitGXYViewFromXYWorldBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

abstract class MapBoundsSelectionAction extends ALcdObjectSelectionAction
{

  /**
   * Pixel margin on each side. For example, an 800x600 view fits into the rectangle (25, 25, 750,
   * 550).
   */
  private static final int VIEW_PADDING = 25;
  /**
   * World-unit width and height given to a zero-sized bounds, centered on the point: 30000 x
   * 30000.
   */
  private static final double DEFAULT_BOUNDS_SIZE = 30000.0;

  MapBoundsSelectionAction(ILcdGXYView aView)
  {
    super(
        aView,
        new ILcdFilter<TLcdDomainObjectContext>()
        {
          public boolean isDefined(TLcdDomainObjectContext aObject)
          {
            // Objects whose bounds are not defined are filtered out of the selection this action
            // works on.
            return ALcdBounds.isDefined(ALcdBounds.fromDomainObject((aObject).getDomainObject()));
          }

          @Override
          public boolean accept(TLcdDomainObjectContext o)
          {
            return isDefined(o);
          }
        },
        1,
        Integer.MAX_VALUE,
        false
    );
  }

  protected abstract void performMapAction(ILcdBounds aBounds);

  protected void actionPerformed(ActionEvent aActionEvent, List<TLcdDomainObjectContext> aSelection)
  {
    ILcd2DEditableBounds bounds = TLinBoundsActionUtil.computeBounds((ILcdGXYView)getView(), aSelection);
    // A null result means no bounds could be computed in world coordinates, and the action then
    // does nothing.
    if (bounds == null) return;

    performMapAction(bounds);
  }

  /**
   * Fits the view to these specific bounds. When a point feature is being fit, the bounds are extended to a somewhat arbitrary size.
   *
   * @param aGXYView The view to fit.
   * @param aBounds  The specific bounds to fit.
   */
  static void fitView(ILcdGXYView aGXYView, ILcdBounds aBounds)
  {
    boolean generated_bounds = false;
    // Only bounds with both width and height exactly zero are treated as a point; a zero-width
    // line is fitted as it is. Translating by -15000 keeps the point at the center, so (x, y)
    // becomes (x-15000, y-15000) to (x+15000, y+15000).
    if (aBounds.getWidth() == 0 && aBounds.getHeight() == 0)
    {
      generated_bounds = true;
      ((ILcd2DEditableBounds)aBounds).setHeight(DEFAULT_BOUNDS_SIZE);
      ((ILcd2DEditableBounds)aBounds).setWidth(DEFAULT_BOUNDS_SIZE);
      ((ILcd2DEditableBounds)aBounds).translate2D(-DEFAULT_BOUNDS_SIZE / 2, -DEFAULT_BOUNDS_SIZE / 2);
    }

    // For a point, the current zoom is kept when fitting the generated box would zoom out.
    // Otherwise the view zooms in to the box.
    if (generated_bounds && needsZoomOut(aGXYView, aBounds))
      centerView(aGXYView, aBounds);
    else
      fitViewWithPadding(aGXYView, aBounds);
  }

  /**
   * Centers the view on the specific bounds, preserving the scale.
   *
   * @param aGXYView     The view to center.
   * @param aWorldBounds The specific bounds to center on.
   */
  static void centerView(ILcdGXYView aGXYView, ILcdBounds aWorldBounds)
  {
    double center_x = aWorldBounds.getLocation().getX() + aWorldBounds.getWidth() / 2.0;
    double center_y = aWorldBounds.getLocation().getY() + aWorldBounds.getHeight() / 2.0;

    // The world center is tied to the pixel center of the view, which puts the bounds' center in
    // the middle of the screen.
    aGXYView.setWorldOrigin(new TLcdXYPoint(center_x, center_y), true);
    aGXYView.setViewOrigin(new Point(aGXYView.getWidth() / 2, aGXYView.getHeight() / 2));
  }

  /**
   * Fits the view to the specified world bounds, keeping a padding around them.
   *
   * @param aGXYView     The view to fit.
   * @param aWorldBounds The world bounds to fit.
   */
  private static void fitViewWithPadding(ILcdGXYView aGXYView, ILcdBounds aWorldBounds)
  {
    Rectangle fit_to = new Rectangle(VIEW_PADDING, VIEW_PADDING, aGXYView.getWidth() - (2 * VIEW_PADDING), aGXYView.getHeight()
                                                                                    - (2 * VIEW_PADDING));
    TLcdGXYFitGXYViewFromXYWorldBounds.fitGXYViewFromXYWorldBounds(aGXYView, aWorldBounds, fit_to);
  }

  /**
   * Check if zooming out is needed to view the specified world bounds.
   *
   * @param aGXYView     The view to check.
   * @param aWorldBounds The world bounds to view.
   */
  private static boolean needsZoomOut(ILcdGXYView aGXYView, ILcdBounds aWorldBounds)
  {
    // The scale at which the bounds fill the view. For example, an 800-pixel-wide view and 30000
    // units give about 0.027; a smaller value than the current scale means zooming out.
    double new_scale = Math.min(aGXYView.getWidth() / aWorldBounds.getWidth(), aGXYView.getHeight() / aWorldBounds.getHeight());
    return new_scale < aGXYView.getScale();
  }
}
