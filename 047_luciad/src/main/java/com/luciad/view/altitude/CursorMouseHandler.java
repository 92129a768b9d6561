/*
 * Keeps a cursor on the altitude profile as a point index plus a fraction of the way to the next
 * point, and lets the user drag it sideways. setup must run first: it stores the border geometry,
 * places a cursor that has not been set yet at the middle of the border, and sets ready. Until
 * then, paint and mousePressed do nothing. A drag turns the mouse x into an index and fraction
 * through the view. setCursor tells the view and repaints only when the value changed and the
 * profile has points.
 */
package com.luciad.view.altitude;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class CursorMouseHandler extends MouseAdapter implements MouseMotionListener {

  /**
   * The vertical band of the cursor, filled in by setup; -1 until then.
   */
  private int borderY = -1;
  private int fHeight = -1;
  private int borderStart = -1;
  private int borderWidth = -1;
  /**
   * -1 means no cursor has been placed yet; setup checks this to pick a starting position.
   */
  int cursorIndex = -1;
  /**
   * Fraction between cursorIndex and the next point; moveCursorTo raises negative values to 0.
   */
  double cursorFraction = 0;
  private boolean ready = false;

  /**
   * True only between a press on the cursor and the next release.
   */
  private boolean dragging = false;
  /**
   * Last mouse y seen during a drag, handed to the renderer when painting.
   */
  private int dragY = -1;

  final AltitudeModel view;

  CursorMouseHandler(AltitudeModel aProfileModel) {
    view = aProfileModel;
  }

  public void setup(int aBorderStart, int aBorderWidth, int aBorderY, int aFHeight) {
    borderStart = aBorderStart;
    borderWidth = aBorderWidth;
    borderY = aBorderY;
    fHeight = aFHeight;

    if (AltitudeModel.sLogger.isTraceEnabled()) {
      AltitudeModel.sLogger.trace(
          " fXBorder [" + borderStart + "] fXWidth [" + borderWidth + "] fHeight [" + fHeight + "]");
    }

    // Only a cursor that has not been set is moved, so calling setup again keeps the user's
    // position.
    if (cursorIndex == -1) {
      moveCursorTo(aBorderStart + aBorderWidth / 2);
    }
    ready = true;
  }

  public void paint(Graphics aGraphics) {
    if (ready) {

      if (cursorIndex < 0) {
        if (AltitudeModel.sLogger.isTraceEnabled()) {
          AltitudeModel.sLogger.warn("No Points retrieved, not dispatching to VVRenderer");
        }
      } else {
        int i = cursorIndex;
        double percentage = cursorFraction;
        // correct cursor position if it is outside of drawable area
        if (i < view.firstVisibleIndex) {
          i = view.firstVisibleIndex;
          percentage = 0.0;
        }
        if ((view.endIndex != -1) && (i >= view.endIndex)) {
          i = view.endIndex - 1;
          percentage = 1.0;
        }
        if (AltitudeModel.sLogger.isTraceEnabled()) {
          AltitudeModel.sLogger.trace(" Percentage [" + percentage + "]");
        }
        view.beginCursorPaint(aGraphics);
        view.getRenderer().paintRotatedSymbol(aGraphics, view, getCursorPixel(), borderY, fHeight, i, i + 1, dragY,
                                      percentage);
        view.endCursorPaint(aGraphics);
      }
    } else {
      if (AltitudeModel.sLogger.isTraceEnabled()) {
        AltitudeModel.sLogger.warn("Cursor has not been set up");
      }
    }
  }

  /**
   * Moves the cursor to the given position based on the pixel coordinate.
   *
   * @param pixelX - A pixel coordinate.
   */
  private void moveCursorTo(int pixelX) {
    // Clamping first means the index and fraction lookups only ever see a pixel inside the border.
    pixelX = clampToBorder(pixelX);
    int newCursor = view.getIndexAtPixel(pixelX);
    double cursorPercentage = view.getFractionAtPixel(newCursor, pixelX);
    if (cursorPercentage < 0.0d) {
      cursorPercentage = 0.0d;
    }
    setCursor(newCursor, cursorPercentage);
  }

  /**
   * Clamps a pixel coordinate to the border area.
   *
   * @param pixelX - A pixel coordinate.
   * @return The clamped coordinate.
   */
  private int clampToBorder(int pixelX) {
    // With borderStart 40 and borderWidth 200, 10 becomes 40 and 250 becomes 240.
    if (pixelX < borderStart) {
      pixelX = borderStart;
    } else if (pixelX >= borderStart + borderWidth) {
      pixelX = borderStart + borderWidth;
    }
    return pixelX;
  }

  /**
   * Sets the cursor to the given index and percentage.
   *
   * @param aNewIndex The new position.
   * @param aNewPercentage The new percentage.
   */
  final void setCursor(int aNewIndex, double aNewPercentage) {
    // The new values are stored even when no notification follows; the change test uses exact
    // double equality.
    int oldIndex = cursorIndex;
    double oldPercentage = cursorFraction;
    cursorIndex = aNewIndex;
    cursorFraction = aNewPercentage;
    if (((cursorIndex != oldIndex) || (cursorFraction != oldPercentage)) &&
        (view.profileModel != null) && (view.profileModel.getPointCount() > 0)) {
      view.cursorChanged(cursorIndex, cursorFraction);
      view.repaint();
    }
  }

  private int getCursorPixel() {
    int pixelX = 0;
    // Relative to the first visible point. If it is negative, pixelX stays 0 and the clamp moves
    // it to borderStart.
    int localIndex = cursorIndex - view.firstVisibleIndex;
    if (localIndex >= 0) {
      int p = view.getColumnX(localIndex);
      if (localIndex + 1 < view.xPositions.length) {
        int nextP = view.getColumnX(localIndex + 1);
        // Linear interpolation between the two columns. Columns at 100 and 120 with fraction 0.25
        // give 105. The last column has no next one, so its own x is used.
        pixelX = (int) Math.round(p + cursorFraction * (nextP - p));
      } else {
        pixelX = p;
      }
    }
    return clampToBorder(pixelX);
  }

  @Override
  public void mousePressed(MouseEvent aEvent) {
    if (!view.interactionEnabled) return;
    if (!ready) return;
    if (isOnCursor(aEvent)) {
      dragging = true;
    }
  }

  @Override
  public void mouseDragged(MouseEvent aEvent) {
    if (!view.interactionEnabled) return;
    // A drag moves the cursor only while no handle is selected, so a handle drag and a cursor drag
    // never act together.
    if ((view.selectedPoint == -1) && (dragging)) {
      dragY = aEvent.getY();
      moveCursorTo(aEvent.getX());
    }
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    // Cleared even when interaction is disabled, so a drag cannot outlive its release.
    dragging = false;
  }

  final boolean isOnCursor(MouseEvent aEvent) {
    int x = aEvent.getX();
    int y = aEvent.getY();
    int endBorderY = borderY + fHeight;
    if (view.pointCount == -1) {
      return false;
    }
    int cx = getCursorPixel();
    // A hit is within pixelTolerance of the cursor's x on either side, and inside the vertical
    // band with both edges included.
    return ((x >= cx - view.pixelTolerance) && (x <= cx + view.pixelTolerance)
        && (y >= borderY) && (y <= endBorderY));
  }
}
