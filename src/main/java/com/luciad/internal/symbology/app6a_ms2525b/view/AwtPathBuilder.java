package com.luciad.internal.symbology.app6a_ms2525b.view;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdAWTPath;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * A Java 2D-based {@link com.luciad.view.gxy.ILcdAWTPath} implementation.
 * <p/>
 * This is simple wrapper for a Java 2D {@link java.awt.geom.GeneralPath}.
 * A number of additional checks are performed during path construction to
 * avoid zero length lines.
 */
public class AwtPathBuilder implements ILcdAWTPath {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AwtPathBuilder.class.getName());

  /**
   * Wrapped path, returned by getPath() itself rather than as a copy, so callers see every later
   * edit and every reset.
   */
  private GeneralPath path = new GeneralPath();
  /**
   * Starts true so the first lineTo after construction, reset or a break opens a new subpath with
   * moveTo instead of drawing from a stale point.
   */
  private boolean pendingMoveTo = true;
  private double lastX;
  private double lastY;

  public GeneralPath getPath() {
    return path;
  }

  /**
   * Records the point so the next lineTo can drop a zero-length segment ending at it;
   * pendingMoveTo is left as it is.
   */
  public void moveTo(double aX, double aY) {
    lastX = aX;
    lastY = aY;
    path.moveTo(aX, aY);
  }

  /**
   * Turns into a moveTo while a break is pending, and skips a point exactly equal to the last one,
   * so no zero-length segment gets into the path.
   */
  public void lineTo(double aX, double aY) {
    if (pendingMoveTo) {
      lastX = aX;
      lastY = aY;
      path.moveTo(aX, aY);
      pendingMoveTo = false;
    } else if (!(aX == lastX && aY == lastY)) {
      lastX = aX;
      lastY = aY;
      path.lineTo(aX, aY);
    }
  }

  public void reset() {
    path.reset();
    pendingMoveTo = true;
  }

  /**
   * Only marks that the next lineTo must start a new subpath; the path itself is left unchanged
   * until then.
   */
  public void breakLine() {
    pendingMoveTo = true;
  }

  public void breakPolygon() {
    pendingMoveTo = true;
  }

  public void closePolygon() {
    if(sLogger.isTraceEnabled()) {
      sLogger.trace("closePolygon() called, calling closePath().");
    }
    path.closePath();
  }

  /**
   * The whole path counts as a single subpath, since breaks are not tracked separately.
   */
  public int subPathCount() {
    return 1;
  }

  public int subPathLength(int aSubPathIndex) {
    sLogger.error("subPathLength() not supported.");
    throw new UnsupportedOperationException("subPathLength() not supported.");
  }

  public boolean subPathBreaksLine(int aSubPathIndex) {
    sLogger.error("subPathBreaksLine() not supported.");
    throw new UnsupportedOperationException("subPathBreaksLine() not supported.");
  }

  public boolean subPathBreaksPolygon(int aSubPathIndex) {
    sLogger.error("subPathBreaksPolygon() not supported.");
    throw new UnsupportedOperationException("subPathBreaksPolygon() not supported.");
  }

  public boolean subPathClosesPolygon(int aSubPathIndex) {
    sLogger.error("subPathClosePolygon() not supported.");
    throw new UnsupportedOperationException("subPathClosesPolygon() not supported.");
  }

  public int getX(int aSubPathIndex, int aPointIndex) {
    sLogger.error("getX() not supported.");
    throw new UnsupportedOperationException("getX() not supported.");
  }

  public int getY(int aSubPathIndex, int aPointIndex) {
    sLogger.error("getY() not supported.");
    throw new UnsupportedOperationException("getY() not supported.");
  }

  public void drawPolyline(Graphics aGraphics) {
    sLogger.error("drawPolyline() not supported.");
    throw new UnsupportedOperationException("drawPolyline() not supported.");
  }

  public void drawPolygon(Graphics aGraphics) {
    sLogger.error("drawPolygon() not supported.");
    throw new UnsupportedOperationException("drawPolygon() not supported.");
  }

  public void fillPolygon(Graphics aGraphics) {
    sLogger.error("fillPolygon() not supported.");
    throw new UnsupportedOperationException("fillPolygon() not supported.");
  }

  public boolean isPolylineTouched(double aX, double aY, int aSensitivity) {
    sLogger.error("isPolylineTouched() not supported.");
    throw new UnsupportedOperationException("isPolylineTouched() not supported.");
  }

  /**
   * Fills the rectangle from the integer bounds of the path; an empty path gives an empty
   * rectangle rather than throwing.
   */
  public void calculateAWTBoundsSFCT(Rectangle aRectangle) throws TLcdNoBoundsException {
    aRectangle.setRect(path.getBounds());
  }

  public boolean polygonContains(double aX, double aY) {
    return path.contains(aX, aY);
  }

  /**
   * Returns whether or not class-level logging is enabled.
   *
   * @return whether or not class-level logging is enabled.
   */
  @Deprecated
  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Enables or disables logging on class-level.
   *
   * @param aClassTraceOn whether or not class-level logging is enabled.
   */
  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

}
