/*
 * Tracks a mouse press-drag-release gesture from AWT or JavaFX input and keeps the rectangle it
 * spans, which paint draws with OpenGL as an overlay while the drag lasts. filterAwtEvent and
 * filterFxEvent wrap each event and route it through dispatchMouseEvent or dispatchKeyEvent to
 * protected onXxx handlers. A handler returning true makes the filter return null, which consumes
 * the event. A press records the anchor, each drag rebuilds currentRectangle through
 * updateRectangle and requests a repaint, and a release clears the anchor and the dragging flag.
 * startInteraction must run before drag or release events arrive, since their handlers call the
 * stored view.
 */
package com.luciad.internal.view.interaction;

import com.luciad.internal.lightspeed.view.Magnifier;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.internal.view.lightspeed.interaction.event.AwtKeyEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.AwtMouseEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.EventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.FxKeyEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.FxMouseEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.KeyEventWrapper;
import com.luciad.internal.view.lightspeed.interaction.event.MouseEventWrapper;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javafx.event.Event;

public class DragRectangleController {

  private static Logger sLogger = LoggerFactory.getLogger(DragRectangleController.class.getName());

  /**
   * Anchor of the current gesture. -1 in both means no press has been recorded since the last
   * release or reset. It is filled from AwtEventCoords world coordinates, not from the raw event
   * pixels.
   */
  private int fXPressed = -1, fYPressed = -1;
  /**
   * Position of the last release. A press sets it back to -1 until the next release.
   */
  private int fXReleased = -1, fYReleased = -1;

  /**
   * Drawn in list order, so the thin light line lies on top of the 3-pixel dark line, and both lie
   * over the translucent fill.
   */
  private List<ALspStyle> styles = Arrays.asList(
      TLspFillStyle.create()
               .color(new Color(0.8f, 0.8f, 1f))
               .opacity(0.3f)
               .build(),
      TLspLineStyle.create()
               .color(new Color(0.1f, 0.1f, 0.8f))
               .width(3.0)
               .build(),
      TLspLineStyle.create()
               .color(new Color(0.8f, 0.8f, 1f))
               .width(1.0)
               .build()
  );
  /**
   * Kept in unscaled event coordinates, and paintRectangle multiplies it by the view scale. The
   * same instance is mutated on each drag and never replaced.
   */
  private Rectangle currentRectangle = new Rectangle();

  //Constraint
  private boolean forceToSquare = false;
  /**
   * When false, a release requests no repaint, so the last drawn frame stays on screen until
   * something else repaints the view.
   */
  private boolean repaintOnReleased = true;
  private boolean dragCentered = false;

  //Mouse Sensitivity
  private int mouseDraggedSensitivity = 3;

  /**
   * paint reads this to decide whether to draw. Press and drag set it; release and reset clear it.
   */
  private boolean dragging = false;

  // Set on a press, cleared when the mouse is moved or dragged.
  private boolean dragStarted = false;
  // Set when a release event was consumed, so that the following click is consumed as well.
  private boolean releaseConsumed;
  /**
   * Null before startInteraction and after terminateInteraction. The drag and release handlers
   * call requestRepaint on it without a null check.
   */
  private ILspView interactionContext;

  public void startInteraction(ILspView aInteractionContext) {
    interactionContext = aInteractionContext;
  }

  /**
   * The argument is ignored; any call detaches the current view.
   */
  public void terminateInteraction(ILspView aInteractionContext) {
    interactionContext = null;
  }

  public List<ALspStyle> getStyles() {
    return styles;
  }

  public void setStyles(List<ALspStyle> styles) {
    this.styles = styles;
  }

  public void setForceToSquare(boolean aForceToSquare) {
    forceToSquare = aForceToSquare;
  }

  public boolean isForceToSquare() {
    return forceToSquare;
  }

  public void setDragCentered(boolean aDragCentered) {
    dragCentered = aDragCentered;
  }

  public boolean isDragCentered() {
    return dragCentered;
  }

  public void setRepaintOnReleased(boolean aRepaint) {
    repaintOnReleased = aRepaint;
  }

  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  //get/set the rectangle
  public Rectangle getCurrentRectangle() {
    // Returns the live instance, which the next drag overwrites, so copy it to keep a value.
    return currentRectangle;
  }

  public int getMouseDraggedSensitivity() {
    return mouseDraggedSensitivity;
  }

  public void setMouseDraggedSensitivity(int aMouseDraggedSensitivity) {
    // Also the pixel threshold below which paintRectangle skips drawing.
    mouseDraggedSensitivity = aMouseDraggedSensitivity;
  }

  //Rectangle drawing
  private void paintRectangle(ILcdGLDrawable aRenderContext, double aScale) {

    // Example with scale 2 and sensitivity 3: a 1 by 10 rectangle becomes 2 by 20 and is drawn,
    // because only one side is short. A 1 by 1 rectangle becomes 2 by 2 and is skipped. The casts
    // truncate toward zero.
    int x = (int) (currentRectangle.x * aScale);
    int y = (int) (currentRectangle.y * aScale);
    int width = (int) (currentRectangle.width * aScale);
    int height = (int) (currentRectangle.height * aScale);

    // If the rectangle is too small, don't draw anything
    if (width < mouseDraggedSensitivity && height < mouseDraggedSensitivity) {
      return;
    }

    ILcdGL gl = aRenderContext.getGlContext();
    //push a viewport so we can work in pixel coordinates.

    ViewGlHelper.pushPixelViewport(aRenderContext, 0, aRenderContext.getViewSize().height, aRenderContext.getViewSize().width,
                                   -aRenderContext.getViewSize().height);
    // Only TLspFillStyle and TLspLineStyle are handled; any other Style in the list throws during
    // painting.
    for (ALspStyle style : styles) {
      if (style instanceof TLspLineStyle) {
        TLspLineStyle lineStyle = (TLspLineStyle) style;
        // A wide line loop leaves notched corners. Drawing square points of the same width at the
        // four vertices first fills them.
        if (lineStyle.getWidth() > 1) {
          drawStyledRectangle(gl, lineStyle.getColor(), (int) lineStyle.getWidth(), x, y, width, height, 0 /* points */);
        }
        drawStyledRectangle(gl, lineStyle.getColor(), (int) lineStyle.getWidth(), x, y, width, height, 2 /* line loop */);
      } else if (style instanceof TLspFillStyle) {
        TLspFillStyle fillStyle = (TLspFillStyle) style;
        // The four corners as a triangle fan cover the whole rectangle, so the width argument
        // plays no part here.
        drawStyledRectangle(gl, fillStyle.getColor(), 1, x, y, width, height, 6 /* triangle fan */);
      } else {
        throw new IllegalStateException("Unsupported style " + style);
      }
    }
    ViewGlHelper.popViewport(aRenderContext);

    // Resets color, point size and line width so later drawing on the same GL context does not
    // inherit the last style.
    gl.glColor4f(1, 1, 1, 1);
    gl.glPointSize(1);
    gl.glLineWidth(1);
  }

  private void drawStyledRectangle(ILcdGL gl, Color aColor, int aWidth,
                                   int aX, int aY, int aWidth2, int aHeight2,
                                   int aMode) {
    float[] color = new float[4];
    // Fills red, green, blue and alpha in the 0 to 1 range that glColor4fv takes.
    aColor.getRGBComponents(color);
    gl.glColor4fv(color);
    gl.glPointSize(aWidth);
    gl.glLineWidth(aWidth);

    gl.glBegin(aMode);
    drawQuad(gl, aX, aY, aWidth2, aHeight2);
    gl.glEnd();
  }

  private void drawQuad(ILcdGL gl, int x, int y, int width, int height) {

    // Offset by half a pixel so the vertices lie on pixel centers.
    gl.glVertex2f(x + .5f, y + .5f);
    // The corners go around the rectangle in order, which both the line loop and the triangle fan
    // rely on.
    gl.glVertex2f(x + .5f + width, y + .5f);
    gl.glVertex2f(x + .5f + width, y + .5f + height);
    gl.glVertex2f(x + .5f, y + .5f + height);
  }

  protected void updateRectangle(MouseEventWrapper aStart, int aXPressed, int aYPressed) {
    // AWT events use the scale of their source component, and JavaFX events use the primary
    // screen's scale. The event position is multiplied by it before it is compared with the
    // pressed coordinates.
    double scale = (Double) EventWrapper.evaluate(aStart,
                                                  aAwtEvent -> DeviceScale.getComponentScale((Component) aAwtEvent.getSource()),
                                                  aFxEvent -> DeviceScale.getPrimaryScreenScale());

    int xChecked, yChecked, newWidth, newWidth2;
    double dx = aStart.getX() * scale;
    double dy = aStart.getY() * scale;

    if (isForceToSquare()) {
      if (isDragCentered()) {
        // Centered square
        newWidth = newWidth2 = (int) (2 * Math.min(Math.abs(dx - aXPressed),
                                                   Math.abs(dy - aYPressed)));
        // Example at scale 1, with the press at (10,20) and the current point at (4,30): the
        // smaller offset 6 is doubled to 12, giving a 12-wide square at (4,14).
        xChecked = aXPressed - newWidth / 2;
        yChecked = aYPressed - newWidth2 / 2;
      } else {
        // Standard square
        newWidth = newWidth2 = (int) Math.min(Math.abs(dx - aXPressed),
                                              Math.abs(dy - aYPressed));
        // With the same input this gives a 6-wide square. The point is left of the press, so x is
        // 10-6=4. It is below the press, so y stays 20.
        xChecked = dx < aXPressed ? aXPressed - newWidth : aXPressed;
        yChecked = dy < aYPressed ? aYPressed - newWidth2 : aYPressed;
      }
    } else {
      if (isDragCentered()) {
        // Centered rectangle
        newWidth = (int) (2 * Math.abs(dx - aXPressed));
        // With the same input this gives 12 by 20 at (10-6, 20-10) = (4,10).
        newWidth2 = (int) (2 * Math.abs(dy - aYPressed));
        xChecked = aXPressed - newWidth / 2;
        yChecked = aYPressed - newWidth2 / 2;
      } else {
        // Standard rectangle
        newWidth = (int) Math.abs(dx - aXPressed);
        // With the same input this gives 6 by 10 at (min(10,4), min(20,30)) = (4,20).
        newWidth2 = (int) Math.abs(dy - aYPressed);
        xChecked = (int) Math.min(aXPressed, dx);
        yChecked = (int) Math.min(aYPressed, dy);
      }
    }

    // Dividing by the scale stores the result unscaled. With scale 2, a 12-pixel width becomes 6.
    currentRectangle.x = (int) (xChecked / scale);
    currentRectangle.y = (int) (yChecked / scale);
    currentRectangle.width = (int) (newWidth / scale);
    currentRectangle.height = (int) (newWidth2 / scale);
  }

  public TLspPaintProgress paint(ILcdGLDrawable aRenderContext, ILspView aView2, TLspPaintPhase aRenderConfig) {
    //draw controller graphics
    if (aRenderConfig.getPaintOpacity() == PaintOpacity.OPAQUE) {
      // The rectangle is drawn only in a non-opaque, non-draping phase. COMPLETE is returned in
      // every case because one call draws everything.
      return TLspPaintProgress.COMPLETE;
    }
    //We don't paint during draping.
    if (aRenderConfig.getPaintDraping() == PaintDraping.DRAPING) {
      return TLspPaintProgress.COMPLETE;
    }
    if (isDragging()) {
      paintRectangle(aRenderContext, ViewScaleUtils.getViewScale(aView2));
    }

    return TLspPaintProgress.COMPLETE;
  }

  private boolean dispatchMouseEvent(MouseEventWrapper aMouseEvent) {
    // While a magnifier is active, mouse events pass on untouched and no gesture state changes.
    if (Magnifier.isActive(interactionContext)) {
      return false;
    }

    switch (aMouseEvent.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        return onMouseClicked(aMouseEvent);
      case MouseEvent.MOUSE_PRESSED:
        // Set before the handler runs, so onMouseClicked can tell whether the click follows
        // directly on a press.
        dragStarted = true;
        return onMousePressed(aMouseEvent);
      case MouseEvent.MOUSE_RELEASED:
        boolean result = onMouseReleased(aMouseEvent);
        // OR-ed so the flag, once set, survives until a drag or a consumed click clears it.
        // Because onMouseReleased returns false, it only becomes true when a subclass returns
        // true.
        releaseConsumed = releaseConsumed || result;
        return result;
      case MouseEvent.MOUSE_MOVED:
        dragStarted = false;
        return onMouseMoved(aMouseEvent);
      case MouseEvent.MOUSE_DRAGGED:
        dragStarted = false;
        // A drag starts a new gesture, so a release consumed in an earlier gesture no longer
        // swallows a click.
        releaseConsumed = false;
        return onMouseDragged(aMouseEvent);
      default:
        return false;
    }
  }

  private boolean dispatchKeyEvent(KeyEventWrapper aEvent) {
    switch (aEvent.getID()) {
      case KeyEvent.KEY_TYPED:
        return onKeyTyped(aEvent);
      case KeyEvent.KEY_PRESSED:
        return onKeyPressed(aEvent);
      case KeyEvent.KEY_RELEASED:
        return onKeyReleased(aEvent);
    }
    return false;
  }

  public java.awt.AWTEvent filterAwtEvent(java.awt.AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof MouseEvent) {
      MouseEvent me = (MouseEvent) aAWTEvent;
      // Returning null marks the event as consumed; otherwise the same event is returned and
      // passes on.
      if (dispatchMouseEvent(new AwtMouseEventWrapper(me))) {
        return null;
      }
    } else if (aAWTEvent instanceof KeyEvent) {
      KeyEvent ke = (KeyEvent) aAWTEvent;
      if (dispatchKeyEvent(new AwtKeyEventWrapper(ke))) {
        return null;
      }
    }

    return aAWTEvent;
  }

  public Event filterFxEvent(Event aFxEvent) {
    if (aFxEvent instanceof javafx.scene.input.MouseEvent) {
      javafx.scene.input.MouseEvent mEvent = (javafx.scene.input.MouseEvent) aFxEvent;
      if (dispatchMouseEvent(new FxMouseEventWrapper(mEvent))) {
        return null;
      }
    } else if (aFxEvent instanceof javafx.scene.input.KeyEvent) {
      javafx.scene.input.KeyEvent kEvent = (javafx.scene.input.KeyEvent) aFxEvent;
      if (dispatchKeyEvent(new FxKeyEventWrapper(kEvent))) {
        return null;
      }
    }

    return aFxEvent;
  }

  protected boolean onMouseMoved(MouseEventWrapper aMouseEvent) {
    return false;
  }

  protected boolean onMousePressed(MouseEventWrapper aMouseEvent) {

    dragging = true;

    fXReleased = -1;
    fYReleased = -1;

    // Only the first press of a gesture sets the anchor, and a second press before a release keeps
    // it. The rectangle then collapses to the press pixel.
    if (fXPressed == -1 && fYPressed == -1) {
      fXPressed = (int) AwtEventCoords.getEventWorldX(aMouseEvent);
      fYPressed = (int) AwtEventCoords.getEventWorldY(aMouseEvent);
      currentRectangle.setBounds(aMouseEvent.getX(), aMouseEvent.getY(), 0, 0);
    }

    // The press is always consumed.
    return true;
  }

  protected boolean onMouseDragged(MouseEventWrapper aMouseEvent) {
    dragging = true;

    // A drag with no recorded press, for example after reset, shows an empty rectangle instead of
    // the old one.
    if (fXPressed == -1 && fYPressed == -1) {
      currentRectangle.x = 0;
      currentRectangle.y = 0;
      currentRectangle.width = 0;
      currentRectangle.height = 0;
    } else {
      updateRectangle(aMouseEvent, fXPressed, fYPressed);
    }

    // Repaints so paint draws the updated rectangle.
    interactionContext.requestRepaint(true, this, "Mouse dragged");
    return true;
  }

  protected boolean onMouseReleased(MouseEventWrapper aMouseEvent) {

    dragging = false;

    fXReleased = (int) AwtEventCoords.getEventWorldX(aMouseEvent);
    fYReleased = (int) AwtEventCoords.getEventWorldY(aMouseEvent);

    if (isRepaintOnReleased()) {
      // The repaint runs paint with dragging false, which removes the overlay.
      interactionContext.requestRepaint(interactionContext.isPaintEnabled(), this, "Mouse released");
    }

    // Cleared after the release position is taken, so the next press sets a fresh anchor.
    fXPressed = -1;
    fYPressed = -1;

    traceRectangle(aMouseEvent, currentRectangle);

    // Returning false lets the release reach other handlers and leaves releaseConsumed as it was.
    return false;
  }

  protected boolean onMouseClicked(MouseEventWrapper aMouseEvent) {

    // A click without a preceding press is handled as a press followed by a release.
    if (!dragStarted) {
      // dragStarted is false when a move or drag came between the press and the click, or when no
      // press arrived. The synthesized press records an anchor, and the release clears it at once.
      onMousePressed(aMouseEvent);
      return onMouseReleased(aMouseEvent);
    }
    // A click after a consumed release is consumed too. Resetting the flag means only one click is
    // swallowed.
    if (releaseConsumed) {
      releaseConsumed = false;
      return true;
    } else {
      return false;
    }
  }

  protected boolean onKeyPressed(KeyEventWrapper aKeyEvent) {
    return false;
  }

  protected boolean onKeyReleased(KeyEventWrapper aKeyEvent) {
    return false;
  }

  protected boolean onKeyTyped(KeyEventWrapper aKeyEvent) {
    return false;
  }

  /**
   * Logs the bounds of currentRectangle at trace level. Being protected, it can be overridden to
   * act on the finished rectangle.
   */
  protected void traceRectangle(MouseEventWrapper aMouseEvent, Rectangle aRectangle) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height, this);
    }
  }

  public int lastXPressed() {
    return fXPressed;
  }

  public int lastYPressed() {
    return fYPressed;
  }

  public int lastXReleased() {
    // -1 from a press until the next release.
    return fXReleased;
  }

  public int lastYReleased() {
    return fYReleased;
  }

  void reset() {
    // Keeps the released position and the rectangle. After this, paint stops drawing and the next
    // press sets a new anchor.
    setIsDragging(false);
    fXPressed = -1;
    fYPressed = -1;
  }

  protected void setIsDragging(boolean aDragging) {
    dragging = aDragging;
  }

  protected boolean isDragging() {
    return dragging;
  }
}
