/*
 * Abstract base for Lightspeed touch controllers. Every AWT event, and every touch event converted
 * from JavaFX, goes to a TouchDelegate, which tracks the touch points. The delegate supplies their
 * IDs and their original, previous and current locations. Subclasses supply the three callbacks
 * for points becoming available, moving and being withdrawn. Painting lets the delegate draw touch
 * points only in non-draping, non-opaque phases. Ring marker textures are cached in static state
 * shared by all instances.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.input.touch.TransformableAwtEvent;
import com.luciad.internal.lightspeed.texture.BufferedTexture;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.controller.ALspController;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.Event;
import javafx.scene.input.TouchEvent;

/**
 * Base class for touch controllers. Touch events are handled by a delegate that tracks the touch points; subclasses
 * react through touchPointAvailable, touchPointMoved and touchPointWithdrawn.
 */
public abstract class TouchController2 extends ALspController {

  /**
   * Thirteen colours. After thirteen distinct marker keys, new markers start again at yellow.
   */
  private static final Color[] PALETTE = new Color[]{
          Color.YELLOW,
          Color.RED,
          Color.BLUE,
          Color.GREEN,
          Color.CYAN,
          Color.DARK_GRAY,
          Color.ORANGE,
          Color.GRAY,
          Color.MAGENTA,
          Color.LIGHT_GRAY,
          Color.PINK,
          Color.BLACK,
          Color.WHITE,
  };

  /**
   * Each marker texture is 61 pixels square (2 * 30 + 1).
   */
  private static final int MARKER_RADIUS = 30;

  /**
   * Static, so the cache is shared across all controllers and paint contexts. Entries are only
   * ever added.
   */
  private static final HashMap<String, BufferedTexture> markerCache = new HashMap<String, BufferedTexture>();
  private static int nextColorIndex = 0;
  private boolean drawTouchPoints = false;
  /**
   * Not final, because setDelegate can replace it after construction.
   */
  private TouchDelegate delegate;

  protected TouchController2() {
    super();
    this.delegate = new TouchDelegate(this);
  }

  void setDelegate(TouchDelegate delegate) {
    this.delegate = delegate;
  }

  public boolean isDrawTouchPoints() {
    return drawTouchPoints;
  }

  public void setDrawTouchPoints(boolean drawTouchPoints) {
    // The property change fires only when the value actually changes.
    boolean b = this.drawTouchPoints;
    this.drawTouchPoints = drawTouchPoints;
    if (b != this.drawTouchPoints) {
      firePropertyChange("drawTouchPoints", b, this.drawTouchPoints);
    }
  }

  private static BufferedTexture getMarker(ILcdGLDrawable paintContext, String key) {
    // A cached texture is returned whatever paintContext is passed. Only a new key builds a
    // texture with the current palette colour and advances the index. For example, the first key
    // gets yellow, the second red, and the fourteenth yellow again.
    if (markerCache.containsKey(key)) {
      return markerCache.get(key);
    } else {
      BufferedTexture bufferedTexture = createMarker(paintContext, PALETTE[nextColorIndex]);
      markerCache.put(key, bufferedTexture);
      nextColorIndex++;
      if (nextColorIndex >= PALETTE.length) {
        nextColorIndex = 0;
      }
      return bufferedTexture;
    }
  }

  private static BufferedTexture createMarker(ILcdGLDrawable paintContext, Color c) {
    BufferedTexture markerTexture = new BufferedTexture(paintContext, MARKER_RADIUS * 2 + 1, MARKER_RADIUS * 2 + 1, true, false);
    Graphics2D graphics2D = markerTexture.createGraphics();

    // Clearing to fully transparent leaves only the ring visible.
    graphics2D.setBackground(new Color(0, 0, 0, 0));
    graphics2D.clearRect(0, 0, markerTexture.getWidth(), markerTexture.getHeight());
    graphics2D.setColor(c);
    // The 3-pixel stroke draws a circle of radius 30 inside the 61-pixel texture.
    graphics2D.setStroke(new java.awt.BasicStroke(3));
    graphics2D.drawOval(0, 0, MARKER_RADIUS * 2, MARKER_RADIUS * 2);

    markerTexture.addDirtyRegion(0, 0, MARKER_RADIUS * 2, MARKER_RADIUS * 2);
    return markerTexture;
  }

  /**
   * Every event goes to the delegate. handleAWTEventImpl is not involved.
   */
  public void handleAWTEvent(AWTEvent awtEvent) {
    delegate.handleAWTEvent(awtEvent);
  }

  public void handleFXEvent(Event fxEvent) {
    // Only unconsumed touch events are converted, and the FX event is consumed only when
    // conversion succeeds.
    if (fxEvent instanceof TouchEvent && !fxEvent.isConsumed()) {
      TransformableAwtEvent awtEvent = TransformableAwtEvent.fromTouchEvent((TouchEvent) fxEvent);
      if (awtEvent != null) {
        handleAWTEvent(awtEvent);
        fxEvent.consume();
      }
    }
  }

  protected abstract List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> touchPoints, TLcdTouchPoint touchPoint);

  public List<ILcdPoint> getOriginalLocations() {
    return delegate.getOriginalLocations();
  }

  public List<ILcdPoint> getPreviousLocations() {
    return delegate.getPreviousLocations();
  }

  public List<ILcdPoint> getCurrentLocations() {
    return delegate.getCurrentLocations();
  }

  public List<Long> getTouchPointIDs() {
    return delegate.getTouchPointIDs();
  }

  protected abstract List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> touchPoints, TLcdTouchPoint touchPoint);

  protected abstract List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> touchPoints, TLcdTouchPoint touchPoint);

  public int getMoveThreshold() {
    return delegate.getMoveThreshold();
  }

  public void setMoveThreshold(int moveThreshold) {
    this.delegate.setMoveThreshold(moveThreshold);
  }

  /**
   * Keeps the input order and drops points whose ID the delegate does not report. If no IDs match,
   * the result is empty.
   */
  List<TLcdTouchPoint> filterByTouchPointIDs(List<TLcdTouchPoint> touchPoints) {
    List<Long> ids = getTouchPointIDs();
    List<TLcdTouchPoint> filteredTouchPoints = new ArrayList<TLcdTouchPoint>();

    for (TLcdTouchPoint touchPoint : touchPoints) {
      if (ids.contains(touchPoint.getId())) {
        filteredTouchPoints.add(touchPoint);
      }
    }

    return filteredTouchPoints;
  }

  com.luciad.internal.view.DelegateView getDelegateView() {
    return delegate;
  }

  @Override
  protected TLspPaintProgress paintImpl(ILcdGLDrawable paintContext, ILspView lightspeedView2, TLspPaintPhase renderConfig) {
    TLspPaintProgress paintProgress = super.paintImpl(paintContext, lightspeedView2, renderConfig);

    // This check and the opacity check mean touch points are painted only in phases that are
    // neither draping nor opaque.
    if (renderConfig.getPaintDraping() == PaintDraping.DRAPING) {
      // Touch points are not painted in draping mode
      return paintProgress;
    }

     if (renderConfig.getPaintOpacity() == PaintOpacity.OPAQUE) {
       return paintProgress;
     }

    delegate.paintTouchPoints(paintContext);
    return paintProgress;
  }

  protected void handleEventImpl(TransformableAwtEvent aEvent) {
    // nop
  }

  /**
   * Always returns null, since handleAWTEvent sends everything to the delegate.
   */
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // all handling is done by the delegate, see handleAWTEvent
    return null;
  }

  private int countActivePoints(TransformableAwtEvent aEvt) {
    int count = 0;
    // Counts only points reporting isActive; for example, three points with one inactive give 2.
    for (TLcdTouchPoint p : (List<TLcdTouchPoint>) (List) aEvt.getTouchPoints()) {
      if (p.isActive()) {
        count++;
      }
    }
    return count;
  }

}
