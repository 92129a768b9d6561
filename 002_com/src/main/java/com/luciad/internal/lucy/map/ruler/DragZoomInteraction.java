package com.luciad.internal.lucy.map.ruler;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.InteractionDelegate;
import com.luciad.internal.lucy.map.MixedZoomTool;
import com.luciad.internal.lucy.util.RasterInfoProvider;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;

import javax.swing.SwingUtilities;

/**
 * This mouse controller allows interactive zooming using a mouse drag. The user must hold down the
 * left mouse button and drag up or down. When dragging down, the view will zoom out; when dragging
 * up, it will zoom in. A zooming icon is displayed to give the user a visual cue that he can zoom
 * in this mode.
 */
public class DragZoomInteraction
    extends MixedZoomTool
    implements MouseListener, MouseMotionListener  {

  /**
   * Repaints the view while the image drawn in preview mode is still arriving.
   */
  private final ImageObserver imageObserver = new ZoomImageObserver(this);

  /**
   * Instantiates a new DragZoomInteraction instance.
   */
  public DragZoomInteraction(ILcyLucyEnv aLucyEnv, ILcyMapComponent aComponent, RasterInfoProvider rasterInfoProvider) {
    super(aLucyEnv, rasterInfoProvider);
    overlayPainter = new InteractionDelegate(aComponent);
    setShortDescription(Language.getString("Drag up or down to zoom in or out"));
  }

  public float getZoomBase() {
    return zoomBase;
  }

  /**
   * Sets the base of the zooming. The default is 1.01. The zooming dynamics can by controlled by
   * modifying the base of the zooming. Bases greater than 1 are allowed. A smaller base results in
   * slower zooming.
   *
   * @param aBase the new zooming base
   */
  public void setZoomBase(float aBase) {
    // Bases of 1 or less are ignored. A base of 1 would never zoom, and a base below 1 would
    // reverse the drag direction.
    if (aBase > 1) {
      zoomBase = aBase;
    }
  }


  /// Control Drag Mode properties
  private float zoomBase = 1.01f;

  private boolean previewMode = false;

  private boolean centerOnZoomIn = false;

  private boolean centerOnZoomOut = false;

  private boolean dragging = false;

  private Point mousePoint;

  private Point currentPoint;

  private Point pressPoint;

  /**
   * View scale at mouse press. Every zoom during one drag is relative to it, so successive drag
   * events do not compound.
   */
  private double startScale;

  boolean zooming;

  private ILcdIcon dragIcon = null;

  private Point iconOffset = new Point();

  private static final int MOUSE_BUTTON_MASK = InputEvent.BUTTON1_MASK;

  private InteractionDelegate overlayPainter;

  public void setDragIcon(ILcdIcon aIcon, Point aOffset) {
    dragIcon = aIcon;
    iconOffset = aOffset;
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    overlayPainter.startInteraction(aGXYView);
    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    dragging = false;
    // Undoes the redraw freeze that a preview-mode press sets, so ending the interaction mid-drag
    // does not leave the view frozen.
    aGXYView.setRedrawEnabled(true);
    super.terminateInteraction(aGXYView);
    overlayPainter.terminateInteraction(aGXYView);
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    super.mousePressed(aMouseEvent);
    int mod = aMouseEvent.getModifiers();
    boolean correctMouseButton = ((mod & MOUSE_BUTTON_MASK) != 0);
    if (correctMouseButton) {
      pressPoint = aMouseEvent.getPoint();
      currentPoint = pressPoint;
      startScale = getGXYView().getScale();
      zooming = true;
      if (previewMode) {
        getGXYView().setRedrawEnabled(false);
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    super.mouseReleased(aMouseEvent);
    int mod = aMouseEvent.getModifiers();
    boolean correctMouseButton = ((mod & MOUSE_BUTTON_MASK) != 0);
    if (correctMouseButton) {
      if (previewMode) {
        ILcdGXYView view = getGXYView();
        double scale = computeZoomFactor();
        // Copied because the zoom runs later, and pressPoint can be replaced by a new press before
        // then.
        Point p = (Point) pressPoint.clone();
        SwingUtilities.invokeLater(new PreviewZoomTask(this, view, p, scale));
      } else {
        double scale = computeZoomFactor();
        zoomAt(pressPoint, scale);
        // Clearing the flag and repainting removes the drag icon painted at the press point.
        zooming = false;
        if (dragIcon != null) {
          getGXYView().repaint();
        }
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
    super.mouseMoved(aMouseEvent);

    if (dragging) {
      // Ctrl mode ends as soon as a move shows Ctrl is no longer held, so a missed key release
      // cannot leave the mode on.
      if ((aMouseEvent.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) == 0) {
        onCtrlReleased();
      }
    }
    mousePoint = aMouseEvent.getPoint();
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    super.mouseDragged(aMouseEvent);

    // In Ctrl mode, a drag without Ctrl only ends that mode, and that event does not zoom.
    if (dragging && (aMouseEvent.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) == 0) {
      onCtrlReleased();
    } else {
      int modifiers = aMouseEvent.getModifiers();
      boolean correctMouseButton = ((modifiers & MOUSE_BUTTON_MASK) != 0);
      if (correctMouseButton) {
        currentPoint = aMouseEvent.getPoint();
        if (previewMode) {
          getGXYView().repaint();
        } else {
          // Zooms live on every drag event about the press point, using the total offset since the
          // press.
          double s = computeZoomFactor();
          zoomAt(pressPoint, s);
        }
      }
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView aGXYView) {
    super.viewRepaint(aGXYView);
    overlayPainter.viewRepaint(aGXYView);
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    overlayPainter.paint(aGraphics);

    if (zooming && previewMode && pressPoint != null) {
      ILcdGXYView view = getGXYView();
      double scale = computeZoomFactor();
      Point p = pressPoint;
      // Zooming out centers on the view and clears the background, because the shrunk image no
      // longer covers the whole view.
      if (scale < 1) {
        p = new Point(view.getWidth() / 2, view.getHeight() / 2);
      }
      // Scales the last view image about p. Example: scale 2 about (100,100) maps (0,0) to
      // (-100,-100).
      AffineTransform at = new AffineTransform();
      at.translate(p.x, p.y);
      at.scale(scale, scale);
      at.translate(-p.x, -p.y);
      Point p1 = new Point();
      Point p2 = new Point();
      at.transform(new Point(0, 0), p1);
      at.transform(new Point(view.getWidth(), view.getHeight()), p2);
      if (scale < 1) {
        aGraphics.setColor(view.getBackground());
        aGraphics.fillRect(0, 0, view.getWidth(), view.getHeight());
      }
      aGraphics.drawImage(getGXYView().getImage(),
                          p1.x, p1.y, p2.x, p2.y,
                          0, 0, view.getWidth(), view.getHeight(), imageObserver);
    }
    if (dragIcon != null && zooming && !previewMode && pressPoint != null) {
      dragIcon.paintIcon(null, aGraphics,
                         pressPoint.x - iconOffset.x, pressPoint
                                      .y
                                      - iconOffset.y);
    }
  }

  /**
   * Starts dragging mode and shows the legend if it isn't shown yet.
   */
  @Override
  protected void onCtrlPressed() {
    dragging = true;
    // Selection happens only when the legend was not yet shown, and only once a move has recorded
    // the mouse position.
    if (!isLegendShown()) {
      showLegend();
      if (mousePoint != null) {
        selectAt(mousePoint);
      }
    }
  }

  /**
   * Terminates dragging mode and hides the legend.
   */
  @Override
  protected void onCtrlReleased() {
    dragging = false;
    hideLegend();
  }

  /**
   * Computes the scale factor required for the final zoom operation.
   *
   * @return the scale factor
   */
  private double computeZoomFactor() {
    // Dragging up gives dy > 0 and zooms in, unless the scroll-up-zoom-out preference flips it.
    // With base 1.01, 100 px up gives 1.01^100 ≈ 2.70, and 50 px down gives about 0.61. Before any
    // press the factor is 1.
    if (currentPoint != null && pressPoint != null) {
      double dy = pressPoint.y - currentPoint.y;
      if (InteractionDelegate.isScrollUpZoomOut(getLucyEnv())) {
        dy = -dy;
      }
      return Math.pow(zoomBase, dy);
    } else {
      return 1;
    }
  }

  /**
   * Zooms to a factor around a given point.
   *
   * @param aPoint       the focus point of the zoom operation
   * @param aZoomFactor  the zoom factor to apply
   */
  private void zoomAt(Point aPoint, double aZoomFactor) {
    Point p = aPoint;
    // Centering overrides the press point: on zoom out when centerOnZoomOut is set, and on a
    // factor of 1 or more when centerOnZoomIn is set.
    if (centerOnZoomOut && aZoomFactor < 1 || centerOnZoomIn && aZoomFactor >= 1) {
      final ILcdGXYView view = getGXYView();
      p = new Point(view.getWidth() / 2, view.getHeight() / 2);
    }
    double scale = startScale * aZoomFactor;
    double aValues[] = getValues();
    // Snaps to the first preset value strictly within 10% of the target. Example: target 1000 with
    // preset 1050 gives 1050, while presets of exactly 900 or 1100 do not match.
    if (aValues != null) {
      double minTol = (double) 0.9 * scale;
      double maxTol = (double) 1.1 * scale;
      for (int i = 0; i < aValues.length; i++) {
        double val = aValues[i];
        if (minTol < val && val < maxTol) {
          scale = val;
          break;
        }
      }
    }
    zoomToPoint(p, scale);
  }

}
