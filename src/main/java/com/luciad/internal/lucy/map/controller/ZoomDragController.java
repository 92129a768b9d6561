package com.luciad.internal.lucy.map.controller;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.map.MixedZoomController;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

import javax.swing.SwingUtilities;

/**
 * MapController for interactively zooming on a map based on mouse drag events.
 * Zoom speed can be changed by changing the <i>zoomSpeed</i> property (default value is 1.01f).
 * The mouse event (press-drag-release) for zooming is aborted when the CTRL key is pressed.
 */
public class ZoomDragController extends MixedZoomController implements MouseListener, MouseMotionListener {

  /**
   * Only the left button starts and ends a zoom. The mask is tested against the old-style
   * modifiers.
   */
  private static final int ZOOM_BUTTON_MASK = InputEvent.BUTTON1_MASK;

  private final ImageObserver imageObserver = new InteractionImageObserver();

  private MapComponentInteractionDelegate interactionDelegate;

  /**
   * This is the ratio per pixel of vertical drag: a 100 px drag gives 1.01^100 ≈ 2.70.
   */
  private float zoomSpeed = 1.01f;
  private boolean useOffScreenImage = false;
  private boolean snapZoomOut = false;
  private boolean snapZoomIn = false;
  private boolean interacting = false;
  private Point lastMousePoint;
  private Point currentPoint; // Mouse position at previous event.
  private Point pressPoint; // Mouse position at press event.
  private double startScale;
  private boolean isZooming;
  private ILcdIcon icon = null;
  private Point hotPoint = new Point();

  public ZoomDragController(ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent, ILinLayerModelAccuracy aLayerModelAccuracy) {
    super(aLucyEnv, aLayerModelAccuracy);
    interactionDelegate = new MapComponentInteractionDelegate(aMapComponent);
    setShortDescription(TLcyLang.getString("Drag up or down to zoom in or out"));
  }

  /**
   * Returns the odds by which the mouse steering the zoom speed.
   *
   * @return the odds by which the mouse steering the zoom speed.
   */
  public float getZoomSpeed() {
    return zoomSpeed;
  }


  /**
   * Sets the odds by which the mouse steering the zoom speed.
   * Values not greater than 1 are ignored.
   *
   * @param aZoomSpeed new odds.
   */
  public void setZoomSpeed(float aZoomSpeed) {
    // A value of 1 would freeze the zoom, and values below 1 would invert the drag direction.
    if (aZoomSpeed > 1.0f) {
      zoomSpeed = aZoomSpeed;
    }
  }

  /**
   * Sets an icon to replace the mouse icon, together with a hot-point. Set aIcon to null to resume
   * mouse icon. Note that the icon will only show for non-offscreen zooming (useOffScreenImage property);
   *
   * @param aIcon     Either the replacement icon or null to resume the original mouse cursor.
   * @param aHotPoint Hot-spot.
   */
  public void setIcon2(ILcdIcon aIcon, Point aHotPoint) {
    icon = aIcon;
    hotPoint = aHotPoint;
  }

  public void startInteraction(ILcdGXYView aGXYView) {
    interactionDelegate.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  public void terminateInteraction(ILcdGXYView aGXYView) {
    interacting = false;
    // This restores the off-screen image painting that mousePressed may have switched off.
    aGXYView.setDrawOffScreenImageOnPaint(true);
    super.terminateInteraction(aGXYView);
    interactionDelegate.terminateInteraction(aGXYView);
  }


  // Implementation of MouseListener

  public void mousePressed(MouseEvent me) {
    super.mousePressed(me);
    int mods = me.getModifiers();
    if ((mods & ZOOM_BUTTON_MASK) != 0) {
      pressPoint = me.getPoint();
      currentPoint = pressPoint;
      // Every zoom during the drag is computed from this scale, not from the previous step, so the
      // steps never compound.
      startScale = getGXYView().getScale();
      isZooming = true;
      // In this mode the drag shows a scaled snapshot in paint, and the view is only zoomed on
      // release.
      if (useOffScreenImage) {
        getGXYView().setDrawOffScreenImageOnPaint(false);
      }
    }
  }

  public void mouseReleased(MouseEvent me) {
    super.mouseReleased(me);

    int mods = me.getModifiers();
    if ((mods & ZOOM_BUTTON_MASK) != 0) {
      if (useOffScreenImage) {
        final ILcdGXYView gxy_view = getGXYView();
        final double zoom_ratio = computeZoomRatio();
        // The ratio and the press point are captured now, because a later press or drag can change
        // the fields before the deferred runnable runs.
        final Point last_pressed_point = (Point) pressPoint.clone();

        // isZooming stays true until this runs, so paint keeps drawing the scaled snapshot until
        // the real zoom is applied.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            gxy_view.setDrawOffScreenImageOnPaint(true);
            isZooming = false;
            zoomAt(last_pressed_point, zoom_ratio);
          }
        });
      } else {
        // Without the off-screen image, the final zoom happens at once around the press point.
        zoomAt(pressPoint, computeZoomRatio());
        isZooming = false;
        if (icon != null) {
          getGXYView().repaint();
        }
      }
    }
  }


  // Implementation of MouseMotionListener

  public void mouseMoved(MouseEvent me) {
    super.mouseMoved(me);
    // Releasing CTRL during an interaction hides the scale ruler.
    if (interacting && (me.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) == 0) {
      onCtrlReleased();
    }
    lastMousePoint = me.getPoint();
  }

  public void mouseDragged(MouseEvent me) {
    super.mouseDragged(me);
    // An event with CTRL released during an interaction only ends the interaction; it does not
    // zoom.
    if (interacting && (me.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) == 0) {
      onCtrlReleased();
    } else {
      int mods = me.getModifiers();
      if ((mods & ZOOM_BUTTON_MASK) != 0) {
        currentPoint = me.getPoint();
        if (useOffScreenImage) {
          getGXYView().repaint();
        } else {
          // The view is zoomed live on every drag event, always around the press point.
          zoomAt(pressPoint, computeZoomRatio());
        }
      }
    }
  }

  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    interactionDelegate.viewRepaint(aGXYView);
  }

  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    interactionDelegate.paint(aGraphics);

    // If we are zooming...
    if ((isZooming) && (useOffScreenImage) && (pressPoint != null)) {
      ILcdGXYView gxy_view = getGXYView();
      double zoom_ratio = computeZoomRatio();

      Point point = pressPoint;
      // When zooming out, the preview shrinks around the view centre instead of the press point.
      if (zoom_ratio < 1.0) {
        point = new Point(gxy_view.getWidth() / 2, gxy_view.getHeight() / 2);
      }

      // This scales about point: p' = point + ratio * (p - point). With point (100,100) and ratio
      // 2, the corner (0,0) maps to (-100,-100).
      AffineTransform transform = new AffineTransform();
      transform.translate(point.x, point.y);
      transform.scale(zoom_ratio, zoom_ratio);
      transform.translate(-point.x, -point.y);
      Point left_top = new Point();
      Point right_bottom = new Point();

      transform.transform(new Point(0, 0), left_top);
      transform.transform(new Point(gxy_view.getWidth(), gxy_view.getHeight()), right_bottom);


      // The shrunk image no longer covers the whole view, so the background is painted first.
      if (zoom_ratio < 1.0) {
        // Fill the area not covered by the shrunk image with the background color.
        aGraphics.setColor(gxy_view.getBackground());
        aGraphics.fillRect(0, 0, gxy_view.getWidth(), gxy_view.getHeight());
      }
      // The full snapshot is stretched into the transformed rectangle.
      aGraphics.drawImage(getGXYView().getImage(), left_top.x, left_top.y, right_bottom.x, right_bottom.y, 0, 0, gxy_view.getWidth(), gxy_view.getHeight(), imageObserver);
    }

    // if no offscreen image then paint icon here.
    if ((icon != null) && (isZooming) && (!useOffScreenImage) && (pressPoint != null)) {
      // The icon is placed so that its hot point lies on the press point.
      icon.paintIcon(null, aGraphics, pressPoint.x - hotPoint.x, pressPoint.y - hotPoint.y);
    }
  }

  protected void onCtrlPressed() {
    interacting = true;
    if (!isScaleRulerShown()) {
      showScaleRuler();
      // lastMousePoint stays null until the first mouse move; until then, the scales are not
      // updated.
      if (lastMousePoint != null) {
        updateScalesAt(lastMousePoint);
      }
    }
  }

  protected void onCtrlReleased() {
    interacting = false;
    hideScaleRuler();
  }

  // Private methods

  private double computeZoomRatio() {
    if ((currentPoint != null) && (pressPoint != null)) {
      // The value is positive for an upward drag, because screen y grows downward. The sign is
      // flipped when scroll-up means zoom out.
      double delta_y = pressPoint.y - currentPoint.y;
      if (MapComponentInteractionDelegate.isScrollUpZoomOut(getLucyEnv())) {
        delta_y = -delta_y;
      }
      // With zoomSpeed 1.01, a 50 px upward drag gives ≈1.645 and a 50 px downward drag gives
      // ≈0.608.
      return Math.pow(zoomSpeed, delta_y);
    }
    // Before any press, the ratio is 1, which leaves the scale unchanged.
    return 1.0;
  }

  private void zoomAt(Point aCenterPoint, double aRatio) {
    if ((snapZoomIn && (aRatio < 1.0)) ||
        (snapZoomOut && (aRatio >= 1.0))) {
      ILcdGXYView gxy_view = getGXYView();
      aCenterPoint = new Point(gxy_view.getWidth() / 2, gxy_view.getHeight() / 2);
    }
    double new_scale = startScale * aRatio;

    double[] scales = getScales();
    if (scales != null) {
      // The scale snaps to the first preset scale within ±10%, bounds excluded, in array order
      // rather than the nearest. For example, 1000 snaps to a value in (900,1100).
      double min_snap_scale = new_scale * 0.9;
      double max_snap_scale = new_scale * 1.1;
      for (int i = 0; i < scales.length; i++) {
        double test_scale = scales[i];
        if ((min_snap_scale < test_scale) && (test_scale < max_snap_scale)) {
          new_scale = test_scale;
          break;
        }
      }
    }

    zoomAround(aCenterPoint, new_scale);
  }

  private class InteractionImageObserver implements ImageObserver {
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
      // Each update of the snapshot image repaints the view, so a partly loaded image is redrawn
      // as it completes.
      ILcdGXYView gxy_view = getGXYView();
      if (gxy_view != null) {
        gxy_view.repaint();
      }
      return (infoflags & ImageObserver.ALLBITS) != 0;
    }
  }
}
