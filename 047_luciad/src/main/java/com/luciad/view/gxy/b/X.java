package com.luciad.view.gxy.b;

import com.luciad.internal.util.cf;
import com.luciad.util.logging.ILcdLogger;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;

import javax.swing.UIManager;

/**
 * Basic controller for dragging a rectangle on a <code>ILcdGXYView</code>.
 * While the mouse is dragged, the current rectangle is recorded in view coordinates.
 * When the mouse button is released, the rectangle is passed to the <code>trigger</code> method,
 * which subclasses can override to act on the rectangle selection.
 * <p/>
 * The appearance of the rectangle preview can be controlled via the properties: xor mode, color, line width, halo ...
 * The rectangle can be forced to a square, and it can be built either from its upper left corner
 * or expanded around its center.
 */
public class X extends G implements MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(X.class.getName());
  private static int instanceCount = 1;
  @Deprecated
  protected int fXPressed = -1;
  @Deprecated
  protected int fYPressed = -1;
  @Deprecated
  protected int fXReleased = -1;
  @Deprecated
  protected int fYReleased = -1;

  private int ghostLineWidth = 2;
  private Color ghostColor = new Color((float) .60, (float) .60, (float) .85);
  private Rectangle currentRectangle = new Rectangle();
  private boolean forceToSquare = false;
  private boolean xorMode = false;
  private Color xorModeColor = Color.white;
  private boolean haloEnabled = true;
  private boolean repaintOnReleased = true;
  private boolean dragCentered = true;
  private int mouseDraggedSensitivity = 3;
  private int haloThickness = 1;
  private Color haloColor = new Color((float) 1.0, (float) .90, (float) 1.0);

  public X() {
    this(false);
  }

  public X(boolean registerAsDefault) {
    if (!Beans.isDesignTime()) {
      setName("Rectangle");
    } else {
      setName("rectangleController" + instanceCount);
    }
    // The counter is static and shared by all instances. It only affects the name given at design
    // time.
    instanceCount++;
    // This sets the Swing-wide UIManager default, not just this controller. A click that closes a
    // popup menu is then passed on instead of consumed.
    UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
    setShortDescription("Drag a rectangle with the mouse ...");

    if (registerAsDefault) {
      registerInstance();
    }
  }

  @Override
  public void setTraceOn(boolean traceOn) {
    // The logger is static, so switching tracing on or off affects every instance of this
    // controller.
    sLogger = com.luciad.internal.util.logging.a.a(sLogger, this, traceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the width of the line that is used to draw the ghost of the rectangle
   */
  public void setGhostLineWidth(int ghostLineWidth) {
    this.ghostLineWidth = ghostLineWidth;
  }

  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Sets the color used for drawing the ghost of the rectangle
   */
  public void setGhostColor(Color ghostColor) {
    this.ghostColor = ghostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Sets whether the user is forced to drag squares instead of rectangles
   */
  public void setForceToSquare(boolean v) {
    forceToSquare = v;
  }

  public boolean isForceToSquare() {
    return forceToSquare;
  }


  /**
   * Sets whether the user is allowed to drag from the center of the rectangle to the extends or not.
   */
  public void setDragCentered(boolean b) {
    dragCentered = b;
  }

  public boolean isDragCentered() {
    return dragCentered;
  }

  public void setRepaintOnReleased(boolean b) {
    repaintOnReleased = b;
  }

  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  public void setXORMode(boolean xorMode) {
    this.xorMode = xorMode;
  }

  public boolean isXORMode() {
    return xorMode;
  }

  public void setXORModeColor(Color color) {
    xorModeColor = color;
  }

  public Color getXORModelColor() {
    return xorModeColor;
  }

  /**
   * <p>Indicates whether a halo is drawn around the rectangle.</p>
   * <p>The halo is only drawn when XOR mode is disabled.</p>
   *
   * @return the halo mode
   * @see #setHaloEnabled(boolean)
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * <p>Enables or disables halo mode.</p>
   *
   * @param haloEnabled the halo mode to set
   * @see #isHaloEnabled()
   */
  public void setHaloEnabled(boolean haloEnabled) {
    this.haloEnabled = haloEnabled;
  }

  /**
   * <p>Returns the halo color drawn around the rectangle.</p>
   *
   * @return the halo color
   * @see #setHaloColor(java.awt.Color)
   */
  public Color getHaloColor() {
    return haloColor;
  }

  /**
   * <p>Sets the halo color drawn around the rectangle.</p>
   *
   * @param haloColor the new halo color
   * @see #getHaloColor()
   */
  public void setHaloColor(Color haloColor) {
    this.haloColor = haloColor;
  }

  /**
   * <p>Returns the halo thickness drawn around the rectangle.</p>
   *
   * @return the halo thickness
   * @see #setHaloThickness(int)
   */
  public int getHaloThickness() {
    return haloThickness;
  }

  /**
   * <p>Sets the halo thickness drawn around the rectangle.</p>
   *
   * @param haloThickness the new halo thickness
   * @see #getHaloThickness()
   */
  public void setHaloThickness(int haloThickness) {
    this.haloThickness = haloThickness;
  }

  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  public int getMouseDraggedSensitivity() {
    return mouseDraggedSensitivity;
  }

  public void setMouseDraggedSensitivity(int v) {
    mouseDraggedSensitivity = v;
  }

  protected void drawGhost(int x, int y, int width, int height, Graphics g) {
    // Drags smaller than the sensitivity in both directions draw no ghost. With the default of 3,
    // a 2x2 drag is invisible.
    if (width >= mouseDraggedSensitivity || height >= mouseDraggedSensitivity) {
      // XOR mode takes precedence, so the halo settings are ignored while XOR is on.
      if (xorMode) {
        g.setXORMode(xorModeColor);
        cf.a(g, ghostLineWidth, ghostColor, x, y, width, height);
      } else if (haloEnabled) {
        cf.a(g, ghostLineWidth, ghostColor, haloThickness,
                          haloColor, x, y, width, height);
      } else {
        cf.a(g, ghostLineWidth, ghostColor,
                          x, y, width, height);
      }

      // This restores paint mode so later drawing on the same Graphics is not XORed.
      if (xorMode) {
        g.setPaintMode();
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent aEvent) {
    super.mouseMoved(aEvent);
  }


  /**
   * <p>Pans the <code>ILcdGXYView</code> over the given distance in pixels (dX, dY).</p>
   * <p/>
   * Maintaining an active rectangle requires updating the rectangle when panning/zooming occurs.
   *
   * @param aDX pan distance in X direction
   * @param aDY pan distance in Y direction
   */
  @Override
  protected void doPanGXYView(int aDX, int aDY) {
    super.doPanGXYView(aDX, aDY);

    // Adapt the active rectangle to the current panning. Adaptation includes
    // only the pressed corner of the rectangle, not its width and height.
    if (fXPressed == -1 || fYPressed == -1) {
      return;
    }

    // Only the anchor moves with the pan. The current rectangle is recomputed on the next drag.
    fXPressed += aDX;
    fYPressed += aDY;
  }


  /**
   * <p>Zooms in or out to the <code>ILcdGXYView</code>.</p>
   * <p/>
   * Maintaining an active rectangle requires updating the rectangle when panning/zooming occurs.
   *
   * @param aFactor the factor with which to zoom.
   *                A factor less than 1.0 zooms out, and a factor greater than 1.0 zooms in.
   */
  @Override
  protected void doZoomGXYView(double aFactor) {
    // The origin and scale are captured before super changes them. The pressed corner is then
    // mapped from the old view state to the new one.
    int vFormerXOriginInPixel = getGXYView().eJu().x;
    int vFormerYOriginInPixel = getGXYView().eJu().y;

    double vFormerXOriginInPixelWorld2D = getGXYView().eJs().getX();
    double vFormerYOriginInPixelWorld2D = getGXYView().eJs().getY();

    double vFormerPixelSize = getGXYView().getScale();

    super.doZoomGXYView(aFactor);

    // Adapt the active rectangle to the current zooming. Adaptation includes
    // only the pressed corner of the rectangle, not its width and height.
    if (fXPressed == -1 || fYPressed == -1) {
      return;
    }

    Point p = new Point();

    updateViewLocationAfterZoomSFCT(vFormerPixelSize,
                                               vFormerXOriginInPixel, vFormerYOriginInPixel,
                                               vFormerXOriginInPixelWorld2D, vFormerYOriginInPixelWorld2D,
                                               fXPressed, fYPressed, p);

    fXPressed = p.x;
    fYPressed = p.y;
  }


  /**
   * <p>Method invoked when the mouse button is dragged over the view.</p>
   *
   * @param aEvent the mouse event describing the drag action
   */
  @Override
  public void mouseDragged(MouseEvent aEvent) {
    super.mouseDragged(aEvent);
    if (fXPressed != -1 || fYPressed != -1) {
      adaptRectangle(aEvent,
                                  fXPressed, fYPressed);
    }
    // The view repaints on every drag event, even without an active anchor, so the ghost follows
    // the mouse.
    getGXYView().repaint();
  }

  protected void adaptRectangle(MouseEvent aEvent, int xPressed, int yPressed) {
    int vX, vY, vW, vH;
    if (isForceToSquare()) {
      int vClippedSide;
      if (isDragCentered()) {
        // Centered square: the side is twice the smaller of the two offsets, so the square fits
        // inside the dragged box. For example, pressed at (100,100) and mouse at (130,110): side =
        // 2 * min(30, 10) = 20, giving x = y = 90.
        vClippedSide = 2 * Math.min(Math.abs(aEvent.getX() - xPressed), Math.abs(aEvent.getY() - yPressed));
        vW = vClippedSide;
        vH = vClippedSide;
        vX = xPressed - vW / 2;
        vY = yPressed - vH / 2;
      } else {
        vClippedSide = Math.min(Math.abs(aEvent.getX() - xPressed), Math.abs(aEvent.getY() - yPressed));
        vW = vClippedSide;
        vH = vClippedSide;
        // Corner square: the square grows from the pressed point toward the mouse. For example,
        // pressed at (100,100) and mouse at (70,130): side = min(30, 30) = 30, x = 70, y = 100.
        if (aEvent.getX() < xPressed) {
          vX = xPressed - vW;
        } else {
          vX = xPressed;
        }
        if (aEvent.getY() < yPressed) {
          vY = yPressed - vH;
        } else {
          vY = yPressed;
        }
      }
    } else {
      if (isDragCentered()) {
        // In centered mode the pressed point stays the center, so each side spans the offset
        // twice. The width and height are always even.
        vW = 2 * Math.abs(aEvent.getX() - xPressed);
        vH = 2 * Math.abs(aEvent.getY() - yPressed);
        vX = xPressed - vW / 2;
        vY = yPressed - vH / 2;
      } else {
        vW = Math.abs(aEvent.getX() - xPressed);
        vH = Math.abs(aEvent.getY() - yPressed);
        vX = Math.min(xPressed, aEvent.getX());
        vY = Math.min(yPressed, aEvent.getY());
      }
    }
    // These fields are written in place on the same Rectangle object that paint draws and trigger
    // receives, so callers holding getCurrentRectangle() see the change.
    getCurrentRectangle().x = vX;
    getCurrentRectangle().y = vY;
    getCurrentRectangle().width = vW;
    getCurrentRectangle().height = vH;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (isDragging()) {
      if (g != null) {
        drawGhost(currentRectangle.x, currentRectangle.y,
                            currentRectangle.width, currentRectangle.height, g);
      }
    }
  }


  /**
   * Process the mouse pressed action ...
   */
  @Override
  public void mousePressed(MouseEvent aEvent) {
    super.mousePressed(aEvent);
    fXReleased = -1;
    fYReleased = -1;
    // -1 in both fields means no press is active. A second press during a drag keeps the first
    // anchor instead of restarting the rectangle.
    if (fXPressed == -1 && fYPressed == -1) {
      fXPressed = aEvent.getX();
      fYPressed = aEvent.getY();
      currentRectangle.setBounds(fXPressed, fYPressed, 0, 0);
    }
  }

  public int lastXPressed() {
    return fXPressed;
  }

  public int lastYPressed() {
    return fYPressed;
  }

  public int lastXReleased() {
    return fXReleased;
  }

  public int lastYReleased() {
    return fYReleased;
  }


  /**
   * Process the mouse released action ...
   * Re-Paint the view if required by flag ...
   * Call trigger with the current rectangle ...
   */
  @Override
  public void mouseReleased(MouseEvent aEvent) {
    super.mouseReleased(aEvent);
    fXReleased = aEvent.getX();
    fYReleased = aEvent.getY();
    if (isRepaintOnReleased()) {
      getGXYView().repaint();
    }
    // The anchor is cleared before trigger runs, so trigger sees the controller as idle. The
    // rectangle it gets still holds the last dragged bounds, or a zero-size rectangle at the press
    // point if there was no drag.
    fXPressed = -1;
    fYPressed = -1;
    trigger(aEvent, currentRectangle);
  }


  /**
   * Called when the mouse is released, with the mouse event and the dragged rectangle.
   * This implementation only traces the current rectangle.
   */
  public void trigger(MouseEvent aEvent,
                      Rectangle aRectangle) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " +
                           currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height, this);
    }
  }

  public void undo() {
    sLogger.trace("Undo Not Supported By This Controller ...");
  }

  @Override
  void cnw() {
    super.cnw();
    // This clears the anchor so a later press starts a new rectangle.
    fXPressed = -1;
    fYPressed = -1;
  }
}
