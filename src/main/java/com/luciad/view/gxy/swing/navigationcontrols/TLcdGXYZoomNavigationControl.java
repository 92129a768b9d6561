package com.luciad.view.gxy.swing.navigationcontrols;

import com.luciad.gui.swing.navigationcontrols.ALcdZoomNavigationControl;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Timer;

/**
 * <p>{@link ALcdZoomNavigationControl} implementation for two-dimensional views.</p>
 */
public class TLcdGXYZoomNavigationControl
    extends ALcdZoomNavigationControl {

  private static final double ZOOM_FACTOR = 0.08;

  private final ILcdGXYView view;
  private final ZoomTimerAction zoomAction = new ZoomTimerAction();
  /**
   * The timer fires every 50 ms and applies one zoom step per tick until endInteraction stops it.
   */
  private final Timer timer = new Timer( 50, zoomAction );

  /**
   * Creates a new zoom widget for a two-dimensional view.
   *
   * @param aImagePath the path to the images that are to be used to draw the zoom component.
   * @param aGXYView   the view that this component is to be attached to.
   * @throws java.io.IOException if an I/O error occurs while reading the images.
   */
  public TLcdGXYZoomNavigationControl( String aImagePath, ILcdGXYView aGXYView ) throws IOException {
    super( aImagePath );
    view = aGXYView;
  }

  /**
   * Starts zooming.
   */
  @Override
  protected void startInteraction() {
    // One step runs immediately, so a click shorter than 50 ms still zooms.
    zoomAction.actionPerformed( null );
    timer.start();
  }

  /**
   * Stops zooming.
   */
  @Override
  protected void endInteraction() {
    timer.stop();
  }

  private class ZoomTimerAction implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
      // The origin is re-centered before every step, so each scale change is taken relative to the
      // view's middle.
      centerViewOrigin();
      double scaleX = TLinGXYViewUtil.getScaleX(view);
      double scaleY = TLinGXYViewUtil.getScaleY(view);

      // Each tick multiplies the scale by (1 - zoom × 0.08). Example: a zoom of 1 gives 0.92 per
      // tick and a zoom of -1 gives 1.08.
      scaleX -= getZoom() * ZOOM_FACTOR * scaleX;
      scaleY -= getZoom() * ZOOM_FACTOR * scaleY;

      TLinGXYViewUtil.setScale(view, scaleX, scaleY, view.isAutoUpdate(), false);
    }

    private void centerViewOrigin() {
      // Set view origin to view's center.
      int x = view.getWidth() / 2;
      int y = view.getHeight() / 2;
      if (view.getViewOrigin().x != x || view.getViewOrigin().y != y) {
        Point viewPoint = new Point( x, y );
        ILcd2DEditablePoint worldPoint = new TLcdXYPoint();
        // Update world origin to compensate
        view.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT( viewPoint, worldPoint );
        view.setViewOrigin( viewPoint, false );
        view.setWorldOrigin( worldPoint, false );
      }
    }


  }
}
