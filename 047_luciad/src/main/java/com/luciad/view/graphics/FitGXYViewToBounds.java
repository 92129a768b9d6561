/*
 * Fits a GXY view to world bounds by centering the bounds in a pixel area of the view and choosing
 * a scale at which the whole extent fits. The static fitGXYView does the work, fitView uses the
 * whole view, and execute applies fitView to the view and bounds stored through the setters.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.internal.transform.RotationUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.awt.Point;
import java.awt.Rectangle;

public class FitGXYViewToBounds {

  /**
   * Both fields stay null until their setters run, and execute then does nothing because
   * fitGXYView returns early on null.
   */
  ILcdGXYView gxyView;
  ILcdBounds bounds;

  public void execute() {
    fitView( gxyView, bounds );
  }

  public static void fitView( ILcdGXYView gxyView, ILcdBounds bounds ) {
    fitGXYView( gxyView, bounds, null );
  }

  public static void fitGXYView( ILcdGXYView view, ILcdBounds bounds, Rectangle aViewInsets ) {

    if ( bounds == null || view == null ) {
      return;
    }
    if ( view instanceof RotatableGXYView ) {
      RotatableGXYView rotatableGXYView = (RotatableGXYView) view;
      double rotation = rotatableGXYView.getRotation();
      if ( rotation != 0 ) {
        // In a rotated view the extent is first replaced by RotationUtil's rotated bounds, so the
        // center and scale are derived from that result.
        bounds = RotationUtil.rotateBounds( bounds, rotation );
      }
    }
    double xCenter = bounds.getLocation().getX() + bounds.getWidth() / 2.0;
    double yCenter = bounds.getLocation().getY() + bounds.getHeight() / 2.0;

    int viewWidth;
    int viewHeight;
    int viewX;
    int viewY;

    // aViewInsets is taken as the target pixel rectangle: its size is the area to fill and its
    // corner offsets the center point.
    if ( aViewInsets != null ) {
      viewWidth = aViewInsets.width;
      viewHeight = aViewInsets.height;
      viewX = aViewInsets.x;
      viewY = aViewInsets.y;
    }
    else {
      viewWidth = view.getWidth();
      viewHeight = view.getHeight();
      viewX = 0;
      viewY = 0;
    }

    if ( viewWidth == 0 || viewHeight == 0 ) {
      viewWidth = view.getPreferredSize().width;
      viewHeight = view.getPreferredSize().height;
    }

    // Calculate the scale the GXYView needs to perform to show that WorldBounds in total.
    double newScaleX = Math.abs( viewWidth / bounds.getWidth() );
    double newScaleY = Math.abs( viewHeight / bounds.getHeight() );
    // The smaller ratio keeps both directions inside the area. For example, 800x600 pixels over
    // bounds 4 wide and 2 high gives ratios of 200 and 300, so the scale is 200.
    double newScale = Math.min( newScaleX, newScaleY );

    //In case one of the views dim is zero, the scale can be set to MAX_VALUE
    // or to INFINITY. Fix this
    if ( ( newScale == Double.MAX_VALUE ) || Double.isInfinite( newScale ) ) {
      // Bounds of zero width or height divide to infinity, so the shorter side of the area is used
      // as the scale instead.
      newScale = Math.abs( Math.min( viewWidth, viewHeight ) );
    }

    // Check if and what should be changed
    boolean autoUpdate = view.isAutoUpdate();
    try {
      // Auto-update stays off while the view is recentered, and the finally block restores it even
      // if a call fails.
      view.setAutoUpdate( false );
      view.centerOnPointAnimated( new Point( viewX + viewWidth / 2, viewY + viewHeight / 2 ), false, true );
      // The last argument is true only when a scale change will follow.
      if ( newScale != view.getScale() ) {
        view.setReferenceWithAnimation( new MutablePoint2D( xCenter, yCenter ), false, true );
      }
      else {
        view.setReferenceWithAnimation( new MutablePoint2D( xCenter, yCenter ), false, false );
      }
    }
    finally {
      view.setAutoUpdate( autoUpdate );
    }

    // A changed scale is animated. Otherwise the view is only invalidated, with the saved
    // auto-update flag.
    if ( newScale != view.getScale() ) {
      com.luciad.internal.samples.common.animation.ScaleAnimator.animateToScale( view, newScale );
    }
    else {
      view.invalidate( autoUpdate, null, "fitGXYViewFromXYWorldBounds[" + bounds + "]" );
    }
  }

  public void setBounds( ILcdBounds aBounds ) {
    bounds = aBounds;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public void setGXYView( ILcdGXYView gxyView ) {
    this.gxyView = gxyView;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }
}
