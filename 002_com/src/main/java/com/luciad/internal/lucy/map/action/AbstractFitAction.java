/*
 * Fits or centers a map on the combined bounds of the selected objects. actionPerformed derives
 * those bounds and hands them to the subclass's fitToBounds, which calls one of the shared static
 * helpers. fit either zooms so the bounds fill a padded rectangle of the view, or only recenters.
 * center moves the bounds' midpoint to the middle of the view and keeps the current scale.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.SelectedObject;
import com.luciad.view.SelectionViewAction;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ViewFitUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * An abstract action that can be used to center/fit a map to the bounds of the selected objects.
 */
abstract class AbstractFitAction extends SelectionViewAction {
  /**
   * Pixel margin left free on each side of the view. For an 800x600 view, fitWithPadding targets a
   * 750x550 rectangle at (25,25).
   */
  private static final int PADDING = 25;
  /**
   * Width and height, in the bounds' own units, given to point-like bounds so they can be fitted.
   */
  private static final double DEFAULT_EXTENT = 30000.0;

  AbstractFitAction(ILcdGXYView aGxyView) {
    super(aGxyView, new FitSelectionFilter(), 1, Integer.MAX_VALUE, false);
  }

  protected abstract void fitToBounds(ILcdBounds aBounds);

  protected void actionPerformed(ActionEvent e, List<SelectedObject> aSelectedObjects) {
    // The cast requires the view to be a GxyView. A null result means the selection yields no
    // bounds, and the action then does nothing.
    ILcd2DEditableBounds bounds = SelectionBounds.computeSelectionBounds((GxyView) getView(), aSelectedObjects);
    if (bounds == null) {
      return;
    }
    fitToBounds(bounds);
  }

  /**
   * The passed bounds are changed in place when zero-sized, so they must then be
   * ILcd2DEditableBounds. For example, a point at (100,200) becomes a 30000x30000 box from
   * (-14900,-14800), still centered on (100,200).
   */
  static void fit(ILcdGXYView aView, ILcdBounds aBounds) {
    // A zero-sized bounds is given a standard extent (DEFAULT_EXTENT), centered around its original location.
    boolean centerFull = false;
    // Only bounds that are zero in both directions are expanded. A zero-width or zero-height line
    // goes straight to fitWithPadding.
    if ((aBounds.getWidth() == 0 && aBounds.getHeight() == 0)) {
      centerFull = true;
      ((ILcd2DEditableBounds) aBounds).setHeight(DEFAULT_EXTENT);
      ((ILcd2DEditableBounds) aBounds).setWidth(DEFAULT_EXTENT);
      ((ILcd2DEditableBounds) aBounds).translate2D(-DEFAULT_EXTENT / 2, -DEFAULT_EXTENT / 2);
    }

    // When fitting the standard extent would go below the current scale, only center the map.
    if (centerFull && doesNotFitAtScale(aView, aBounds)) {
      center(aView, aBounds);
    } else {
      fitWithPadding(aView, aBounds);
    }
  }

  /**
   * Sets the bounds' midpoint as the world origin and pins it to the view's pixel center, so the
   * zoom level stays unchanged.
   */
  static void center(ILcdGXYView aView, ILcdBounds aBounds) {
    double centerX = aBounds.getLocation().getX() + aBounds.getWidth() / 2.0;
    double centerY = aBounds.getLocation().getY() + aBounds.getHeight() / 2.0;

    aView.setWorldOrigin(new TLcdXYPoint(centerX, centerY), true);

    // Without this, the world origin would stay at the previous view origin instead of the middle
    // of the view.
    aView.setViewOrigin(new Point(aView.getWidth() / 2, aView.getHeight() / 2));
  }

  private static void fitWithPadding(ILcdGXYView aView, ILcdBounds aBounds) {
    ViewFitUtil.fit(aView, aBounds, new Rectangle(PADDING, PADDING, aView.getWidth() - 2 * PADDING, aView.getHeight() - 2 * PADDING));
  }

  private static boolean doesNotFitAtScale(ILcdGXYView aView, ILcdBounds aBounds) {
    // Scale needed to show the whole bounds, in pixels per world unit, taking the tighter of the
    // two axes. A 600x400 view with a 30000 extent gives min(0.02, 0.0133) = 0.0133. If the view's
    // current scale is larger, the map is only centered.
    double scale = Math.min(aView.getWidth() / aBounds.getWidth(), aView.getHeight() / aBounds.getHeight());
    return scale < aView.getScale();
  }
}
