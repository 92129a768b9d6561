/*
 * Tracks one touch point from touch-down to lift-off and turns its path into a screen rectangle.
 * On the first touch-down touchPointAvailable records the press position and resets
 * currentRectangle to zero size there. Each move calls updateRectangle, which rewrites
 * currentRectangle in place from that press position and the current point, and sets the dragging
 * flag. While dragging, paint draws the rectangle as a haloed outline. On lift-off the flag is
 * cleared and onRectangleDragged receives the final rectangle, which TouchSelectController
 * overrides to run a rectangle selection.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

/**
 * Controller that creates a dragable rectangle on the view.
 */
class TouchDragRectangleController extends ALspTouchController {
  /**
   * Used only by the trace output in onRectangleDragged.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TouchDragRectangleController.class);

  // UI elements
  protected int fXPressed = -1;
  /**
   * The press position starts at -1 and is set on each first touch-down; every later move is
   * measured against it.
   */
  protected int fYPressed = -1;
  protected int fXReleased = -1;
  protected int fYReleased = -1;
  private int ghostLineWidth = 2;
  private Color ghostColor = new Color(0.8f, 0.8f, 1.0f);
  /**
   * The halo is drawn with line width 1 + 2 * haloThickness, so the default 1 gives a width of 3
   * that reaches one pixel past each side of the 1-pixel ghost outline.
   */
  private int haloThickness = 1;
  private Color haloColor = new Color(0.1f, 0.1f, 0.8f);
  /**
   * Mutated in place by touchPointAvailable and updateRectangle; getCurrentRectangle and
   * onRectangleDragged hand out this same instance, so holders of it see later changes.
   */
  private Rectangle currentRectangle = new Rectangle();
  private boolean forceToSquare = false;
  private boolean haloEnabled = true;
  private boolean repaintOnReleased = true;
  /**
   * When true the press position becomes the rectangle's centre instead of one of its corners.
   */
  private boolean dragCentered = false;
  /**
   * Minimum side length in pixels: drawRectangle draws nothing and TouchSelectController does not
   * select while both width and height are below it.
   */
  private int touchDraggedSensitivity = 3;
  /**
   * Set on each move and cleared on lift-off; paint draws only while it is true.
   */
  private boolean dragging = false;

  // performance
  private float[] colorComponents = new float[4];

  public TouchDragRectangleController() {
    setName("Touch Drag Rectangle Controller");
    setShortDescription("Drag a rectangle using touch...");
    setIcon(TLcdIconFactory.create("arrow"));
  }

  public void setGhostLineWidth(int aGhostLineWidth) {
    ghostLineWidth = aGhostLineWidth;
  }

  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  public void setGhostColor(Color aGhostColor) {
    ghostColor = aGhostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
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

  public void setRepaintOnReleased(boolean aRepaintOnReleased) {
    repaintOnReleased = aRepaintOnReleased;
  }

  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
  }

  public Color getHaloColor() {
    return haloColor;
  }

  public void setHaloColor(Color aColor) {
    haloColor = aColor;
  }

  public int getHaloThickness() {
    return haloThickness;
  }

  public void setHaloThickness(int aThickness) {
    haloThickness = aThickness;
  }

  /**
   * Returns the field itself, not a copy.
   */
  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  public int getTouchDraggedSensitivity() {
    return touchDraggedSensitivity;
  }

  public void setTouchDraggedSensitivity(int aTouchDraggedSensitivity) {
    touchDraggedSensitivity = aTouchDraggedSensitivity;
  }

  protected void drawRectangle(int aX, int aY, int aWidth, int aHeight, ILcdGLDrawable aGLDrawable) {
    // At least one side must reach the sensitivity: with the default 3, a 2 by 5 rectangle is
    // drawn but a 2 by 2 one is not.
    if (aWidth >= touchDraggedSensitivity || aHeight >= touchDraggedSensitivity) {
      ILcdGL gl = aGLDrawable.getGL();
      // push all attribute bits
      gl.glPushAttrib(1048575);
      TLinViewUtilitiesInternal.beginOrthoRendering(aGLDrawable, 0, aGLDrawable.getSize().height, aGLDrawable.getSize().width, -aGLDrawable.getSize().height);

      // The wider halo goes first so the thin ghost outline is drawn on top of it.
      if (haloEnabled) {
        haloColor.getRGBComponents(colorComponents);
        gl.glColor4fv(colorComponents, 0);
        drawGhostRectangle(gl, 1 + 2 * haloThickness, aX, aY, aWidth, aHeight);
      }
      // getRGBComponents fills all four slots, so the ghost colour's own alpha is used.
      ghostColor.getRGBComponents(colorComponents);
      gl.glColor4fv(colorComponents, 0);
      drawGhostRectangle(gl, 1, aX, aY, aWidth, aHeight);

      TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);
      // Popped only after the ortho rendering ends, so the attributes pushed before drawing are
      // restored last.
      gl.glPopAttrib();
    }
  }

  private void drawGhostRectangle(ILcdGL gl, int aLineWidth, int aX, int aY, int aWidth, int aHeight) {
    // For wide lines the four corners are also drawn as points of the same size, filling the
    // notches a thick line loop leaves at its corners.
    if (aLineWidth > 1) {
      gl.glPointSize((float) aLineWidth);
      // GL_POINTS
      gl.glBegin(0);
      drawRectangleVertices(gl, aX, aY, aWidth, aHeight);
      gl.glEnd();
    }

    gl.glLineWidth((float) aLineWidth);
    // GL_LINE_LOOP
    gl.glBegin(2);
    drawRectangleVertices(gl, aX, aY, aWidth, aHeight);
    gl.glEnd();
  }

  private void drawRectangleVertices(ILcdGL gl, int aX, int aY, int aWidth, int aHeight) {
    // The half-pixel offset puts each vertex on a pixel centre; the line loop closes from the
    // fourth corner back to the first.
    gl.glVertex2f(.5f + aX, .5f + aY);
    gl.glVertex2f(.5f + aX + aWidth, .5f + aY);
    gl.glVertex2f(.5f + aX + aWidth, .5f + aY + aHeight);
    gl.glVertex2f(.5f + aX, .5f + aY + aHeight);
  }

  /**
   * Example with press at (100,100) and touch at (130,110): a free drag gives 30 by 10 at
   * (100,100); centred gives 60 by 20 at (70,90); a forced square gives 10 by 10 at (100,100); a
   * centred square gives 20 by 20 at (90,90).
   */
  protected void updateRectangle(TLcdTouchPoint tp, int aXPressed, int aYPressed) {
    double tpx = tp.getLocation().getX();
    double tpy = tp.getLocation().getY();

    int width, height;
    int x, y;

    if (isForceToSquare()) {
      if (isDragCentered()) {
        width = (int) (2 * Math.min(Math.abs(tpx - aXPressed), Math.abs(tpy - aYPressed)));
        height = width;
        x = aXPressed - (width / 2);
        y = aYPressed - (height / 2);
      } else {
        // The square takes the shorter of the two drag distances, so it never extends past the
        // touch point on either axis.
        width = (int) (Math.min(Math.abs(tpx - aXPressed), Math.abs(tpy - aYPressed)));
        height = width;
        // Stretch in the direction of drag
        if (tpx < aXPressed) {
          x = aXPressed - width;
        } else {
          x = aXPressed;
        }

        if (tpy < aYPressed) {
          y = aYPressed - height;
        } else {
          y = aYPressed;
        }
      }
    } else {
      if (isDragCentered()) {
        width = (int) (2 * Math.abs(tpx - aXPressed));
        height = (int) (2 * Math.abs(tpy - aYPressed));
        x = aXPressed - (width / 2);
        y = aYPressed - (height / 2);
      } else {
        width = (int) Math.abs(tpx - aXPressed);
        height = (int) Math.abs(tpy - aYPressed);
        // Taking the smaller coordinate on each axis keeps width and height positive when dragging
        // up or to the left.
        x = (int) Math.min(aXPressed, tpx);
        y = (int) Math.min(aYPressed, tpy);
      }
    }

    // update the fields of the current rectangle instance
    getCurrentRectangle().x = x;
    getCurrentRectangle().y = y;
    getCurrentRectangle().width = width;
    getCurrentRectangle().height = height;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase) {
    // Transparent and draping phases are skipped; in the other phases the rectangle is drawn only
    // while dragging, and COMPLETE is returned in every case.
    if (aPaintPhase.getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT) {
      return TLspPaintProgress.COMPLETE;
    }
    if (aPaintPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING) {
      return TLspPaintProgress.COMPLETE;
    }

    if (isDragging()) {
      drawRectangle(currentRectangle.x, currentRectangle.y, currentRectangle.width, currentRectangle.height, aGLDrawable);
    }

    return TLspPaintProgress.COMPLETE;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
    // With no tracked point this touch-down starts a new drag; the returned list holds only that
    // point, and later calls look it up again by the first tracked ID.
    if (getTouchPointIDs().size() == 0) {
      fXPressed = aTouchDown.getLocation().x;
      fYPressed = aTouchDown.getLocation().y;
      currentRectangle.setBounds(fXPressed, fYPressed, 0, 0);
      return Collections.singletonList(aTouchDown);
    } else {
      // we are already tracking a point
      // check if the point is available in the list
      Long tpID = getTouchPointIDs().get(0);
      for (TLcdTouchPoint tp : aTouchPoints) {
        if (tp.getID() == tpID.longValue()) {
          return Collections.singletonList(tp);
        }
      }

      throw new IllegalStateException("Tracked point not found!");
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved) {
    // More than one tracked point is rejected before the rectangle is changed.
    if (aTrackedTouchPoints.size() > 1) {
      throw new IllegalStateException("Cannot track more than 1 point!");
    }
    // Measured against the touch-down position, not the previous move, so the rectangle always
    // spans from the press to the latest point.
    updateRectangle(aTouchMoved, fXPressed, fYPressed);
    dragging = true;
    return aTrackedTouchPoints;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
    if (aTouchPoints.size() > 2) {
      throw new IllegalStateException("Cannot track more that 1 point!");
    }

    // Cleared before the callback, so the next paint no longer draws the outline.
    dragging = false;

    onRectangleDragged(aTouchUp, currentRectangle);

    return Collections.emptyList();
  }

  /**
   * Receives the live currentRectangle; a tap without any move passes the zero-size rectangle set
   * at touch-down. Here it only writes a trace message.
   */
  public void onRectangleDragged(TLcdTouchPoint aTouchPoint, Rectangle aRectangleDragged) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("TLcdGXYDragRectangleController: trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height, this);
    }
  }

  protected void setIsDragging(boolean aIsDragging) {
    this.dragging = aIsDragging;
  }

  protected boolean isDragging() {
    return dragging;
  }

}
