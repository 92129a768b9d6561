/*
 * Paints a vertical profile view through the Graphics2D API: main profile segments, subprofile
 * lines and filled step polygons, point icons and labels, optional vertical lines at points, and a
 * vertical cursor. Each drawing method gets screen coordinates and indices from its caller. It
 * picks its paint, stroke or mode by index: the matching entry of a per-index array when the index
 * falls inside that array, and otherwise a single default value. The line and polygon methods set
 * anti-aliasing from a flag and restore the previous state after drawing. Apart from the icon and
 * label methods, drawing happens only when the Graphics is a Graphics2D. All styling lives in
 * plain fields that setters change and paint calls read.
 */
package com.luciad.view.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Default renderer for the Vertical view model.
 * This renderer paints using the Graphics2D API.
 */
public class TLcdDefaultVVRendererJ2D implements ILcdVVRenderer {

  /**
   * The field is static, so every instance shares it; setClassTraceOn and setTraceOn replace it,
   * and tracing switched on through one renderer changes logging for all of them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDefaultVVRendererJ2D.class.getName());

  /**
   * Off by default, so paintYAxisParallelLine draws nothing until setPaintYAxisParallelLine(true)
   * is called.
   */
  private boolean yAxisParallelLineEnabled = false;
  private Paint yAxisParallelLinePaint = Color.white;
  private Stroke yAxisParallelLineStroke = new BasicStroke();

  private Stroke profileStroke = new BasicStroke();
  private Stroke subProfileStroke = new BasicStroke();

  private Paint profilePaint = Color.blue;
  private Paint subProfilePaint = Color.yellow;

  private Paint verticalCursorPaint = Color.black;

  private int mainProfileRenderingMode = 1;
  private int subProfileRenderingMode = 15;

  private boolean antiAliasing = true;

  private ILcdIcon pointIcon = new TLcdSymbol(1);
  /**
   * The per-index arrays start empty, so every lookup falls back to the matching single value
   * until a setter installs an array. An array shorter than the number of segments or subprofiles
   * covers only the first indices.
   */
  private Paint[] subProfilePaintArray = new Paint[]{};
  private Stroke[] subProfileStrokeArray = new Stroke[]{};
  private int[] subProfileRenderingModeArray = new int[]{};
  private String[] mainProfileLabelArray = new String[]{};
  private Paint[] profilePaintArray = new Paint[]{};

  /**
   * One Dimension that getPointIconDimension fills and returns on each call, so a result a caller
   * kept from an earlier call is overwritten by the next call.
   */
  private Dimension pointIconDimension = new Dimension();

  private boolean enabled = true;

  public TLcdDefaultVVRendererJ2D() {
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setVerticalCursorPaint(Paint aCursorPaint) {
    verticalCursorPaint = aCursorPaint;
  }

  public Paint getVerticalCursorPaint() {
    return verticalCursorPaint;
  }

  public void setSubProfileStroke(Stroke aStroke) {
    subProfileStroke = aStroke;
  }

  public void setSubProfileStrokeArray(Stroke[] aStrokeArray) {
    subProfileStrokeArray = aStrokeArray;
  }

  public Stroke getSubProfileStroke() {
    return subProfileStroke;
  }


  @Override
  public void subprofilesPaintEpilogue(Graphics aGraphics) {
    sLogger.trace("No action in paintEpilogue");
  }

  @Override
  public void subprofilesPaintPrologue(Graphics aGraphics) {
    sLogger.trace("No action in paintPrologue");
  }

  /**
   * Centres the icon horizontally on aXPosition and vertically on the top edge of aBounds. For a
   * 10x8 icon at x 100 with a bounds top of 50, it is painted at (95, 46); integer division puts a
   * 9-pixel-wide icon 4 pixels left of the position.
   */
  @Override
  public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aXPosition, Rectangle aBounds) {
    ILcdIcon icon = getPointIcon(aPointIndex);

    icon.paintIcon(aVV, aGraphics, aXPosition - icon.getIconWidth() / 2, (int) aBounds.getY() - icon.getIconHeight() / 2);
  }

  public void setPaintYAxisParallelLine(boolean aBoolean) {
    yAxisParallelLineEnabled = aBoolean;
  }

  public boolean isPaintYAxisParallelLine() {
    return yAxisParallelLineEnabled;
  }

  public void setProfilePaint(Paint aPaint) {
    this.profilePaint = aPaint;
  }

  public void setProfilePaintArray(Paint[] aPaintArray) {
    this.profilePaintArray = aPaintArray;
  }

  public Paint[] getProfilePaintArray() {
    return profilePaintArray;
  }

  public Paint getProfilePaint() {
    return profilePaint;
  }

  public void setSubProfilePaint(Paint aPaint) {
    this.subProfilePaint = aPaint;
  }

  public void setYAxisParallelLinePaint(Paint aPaint) {
    yAxisParallelLinePaint = aPaint;
  }

  public Paint getYAxisParallelLinePaint() {
    return yAxisParallelLinePaint;
  }

  public void setYAxisParallelLineStroke(Stroke aStroke) {
    yAxisParallelLineStroke = aStroke;
  }

  public Stroke getYAxisParallelLineStoke() {
    return yAxisParallelLineStroke;
  }

  public void setSubProfilePaintArray(Paint[] aPaintArray) {
    this.subProfilePaintArray = aPaintArray;
  }

  public void setMainProfileLabelArray(String[] aLabelArray) {
    this.mainProfileLabelArray = aLabelArray;
  }

  public Paint getSubProfilePaint() {
    return subProfilePaint;
  }

  public Paint[] getSubProfilePaintArray() {
    return subProfilePaintArray;
  }

  public void setProfileStroke(Stroke aStroke) {
    profileStroke = aStroke;
  }

  public Stroke getProfileStroke() {
    return profileStroke;
  }

  /**
   * Set the icon used as point icon.
   * @param aIcon the icon.
   */
  public void setPointIcon(ILcdIcon aIcon) {
    pointIcon = aIcon;
  }

  /**
   * Set the profile rendering mode.
   *
   * @param aMode the rendering mode.
   */
  public void setMainProfileRenderingMode(int aMode) {
    mainProfileRenderingMode = aMode;
  }

  public int getMainProfileRenderingMode() {
    return mainProfileRenderingMode;
  }

  /**
   * Set the subprofile rendering mode (the same for all subprofiles).
   *
   * @param aMode the rendering mode.
   */
  public void setSubProfileRenderingMode(int aMode) {
    subProfileRenderingMode = aMode;
  }

  public int getSubProfileRenderingMode() {
    return subProfileRenderingMode;
  }

  /**
   * Set the subprofile rendering mode individually.
   *
   * @param aModeArray the rendering modes.
   */
  public void setSubProfileRenderingMode(int[] aModeArray) {
    subProfileRenderingModeArray = aModeArray;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Returns the optional point icon to use for point with the specified index.
   *
   * @param aPointIndex the point index.
   * @return The point icon corresponding to the specified point index.
   */
  public ILcdIcon getPointIcon(int aPointIndex) {
    // The same configured icon is returned whatever the index.
    return pointIcon;
  }

  @Override
  public Dimension getPointIconDimension(int aIndex) {
    // A missing icon yields null rather than a zero size.
    if (getPointIcon(aIndex) == null) {
      return null;
    }
    pointIconDimension.setSize(getPointIcon(aIndex).getIconWidth(), getPointIcon(aIndex).getIconHeight());
    return pointIconDimension;
  }

  @Override
  public int getRenderingMode() {
    // Reports the main profile mode, the same value getMainProfileRenderingMode returns.
    return mainProfileRenderingMode;
  }

  @Override
  public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState,
                              int aSegmentIndex, int aX1, int aY1, int aX2, int aY2) {

    // Anti-aliasing is set to the configured flag before drawing. The returned previous state is
    // handed to unSetAntiAliasing after the draw, so the setting does not carry over to later
    // painting on this Graphics.
    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);

    Graphics2D casted_graphics = null;

    if (aGraphics instanceof Graphics2D) {
      casted_graphics = (Graphics2D) aGraphics;

      // The paint is chosen per segment: with profilePaintArray {red, green}, segment 1 draws
      // green and segment 2 falls back to profilePaint. The stroke is always profileStroke,
      // because there is no per-segment stroke array.
      applyProfilePaint(casted_graphics, aSegmentIndex);
      casted_graphics.setStroke(profileStroke);
      casted_graphics.drawLine(aX1, aY1, aX2, aY2);

      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }

  }

  @Override
  public void paintYAxisParallelLine(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aX, Rectangle aBounds) {
    if (yAxisParallelLineEnabled) {
      Graphics2D casted_graphics = null;
      if (!(aGraphics instanceof Graphics2D)) {
        return;
      }
      casted_graphics = (Graphics2D) aGraphics;

      // draw the parallel line
      casted_graphics.setPaint(yAxisParallelLinePaint);
      casted_graphics.setStroke(yAxisParallelLineStroke);
      // The line spans the full height of aBounds at x = aX; bounds with top 20 and height 100
      // give a line from y 20 to y 120.
      double last_y = aBounds.getY() + aBounds.getHeight();
      casted_graphics.drawLine(aX, (int) aBounds.getY(), aX, (int) last_y);
    }
  }

  @Override
  public int getSubProfileRenderingMode(int aSubProfileIndex) {
    // The per-subprofile mode wins when the index lies inside the array. With the array {3}, index
    // 0 gives 3, and index 1 gives the single subProfileRenderingMode.
    int mode = 0;
    if (aSubProfileIndex < subProfileRenderingModeArray.length) {
      mode = subProfileRenderingModeArray[aSubProfileIndex];
    } else {
      mode = subProfileRenderingMode;
    }
    return mode;
  }

  @Override
  public void drawSubProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aRenderingMode,
                                 int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int aX1, int aY1, int aX2, int aY2) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);

    Graphics2D casted_graphics = null;

    if (aGraphics instanceof Graphics2D) {
      casted_graphics = (Graphics2D) aGraphics;

      // Paint and stroke are looked up separately for the same subprofile index, so the two arrays
      // may differ in length and each falls back to its own default.
      applySubProfilePaint(casted_graphics, aSubProfileIndex);
      applySubProfileStroke(casted_graphics, aSubProfileIndex);
      casted_graphics.drawLine(aX1, aY1, aX2, aY2);

      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  private void applySubProfileStroke(Graphics2D aGraphics, int aSubProfileIndex) {
    Stroke stroke_to_use = null;
    // Indices must be non-negative: a negative one passes this length check, and the array access
    // then throws.
    if (aSubProfileIndex < subProfileStrokeArray.length) {
      stroke_to_use = subProfileStrokeArray[aSubProfileIndex];
    } else {
      stroke_to_use = subProfileStroke;
    }

    // A null stroke is reported only while tracing is enabled; the looked-up value is applied
    // either way.
    if (sLogger.isTraceEnabled() && stroke_to_use == null) {
      sLogger.error("No strokeToUse in setupSubProfilePaint");
    }

    aGraphics.setStroke(stroke_to_use);
  }

  private void applySubProfilePaint(Graphics2D aGraphics, int aSubProfileIndex) {
    Paint paint_to_use = null;
    // Same lookup as for strokes: with two paints set, subprofile 1 uses the second paint and
    // subprofile 3 uses subProfilePaint.
    if (aSubProfileIndex < subProfilePaintArray.length) {
      paint_to_use = subProfilePaintArray[aSubProfileIndex];
    } else {
      paint_to_use = subProfilePaint;
    }

    if (sLogger.isTraceEnabled() && paint_to_use == null) {
      sLogger.error("No paintToUse in setupSubProfilePaint");
    }

    aGraphics.setPaint(paint_to_use);
  }

  private void applyProfilePaint(Graphics2D aGraphics, int aProfileSegmentIndex) {
    Paint paint_to_use = null;

    if (aProfileSegmentIndex < profilePaintArray.length) {
      paint_to_use = profilePaintArray[aProfileSegmentIndex];
    } else {
      paint_to_use = profilePaint;
    }

    aGraphics.setPaint(paint_to_use);
  }

  @Override
  public void fillSubProfileStepPolygon(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aRenderingMode,
                                        int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);

    Graphics2D casted_graphics = null;

    if (aGraphics instanceof Graphics2D) {
      casted_graphics = (Graphics2D) aGraphics;

      applySubProfilePaint(casted_graphics, aSubProfileIndex);
      applySubProfileStroke(casted_graphics, aSubProfileIndex);
      // aXArray.length sets the vertex count, so aYArray needs at least that many entries.
      casted_graphics.fillPolygon(aXArray, aYArray, aXArray.length);

      TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
    }
  }

  @Override
  public void paintPointLabel(Graphics g, TLcdVVJPanel aVV, int aPointIndex, int aXPos, int aYPos) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing(g, antiAliasing);

    // Labels come only from the array, indexed by point. A null array, or an index past its end,
    // draws no label for that point.
    if (mainProfileLabelArray != null) {
      if (aPointIndex < mainProfileLabelArray.length) {
        g.drawString(mainProfileLabelArray[aPointIndex], aXPos, aYPos);
      }
    }

    TLinGXYPainterUtil.unSetAntiAliasing(g, previous);

  }

  @Override
  public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVV, int aCurrentXPosition, int aYOffset, int aHeight, int aLeftPointIndex, int aRightPointIndex, int aMouseY, double aPercentage) {
    Graphics2D casted_graphics = null;

    if (aGraphics instanceof Graphics2D) {
      casted_graphics = (Graphics2D) aGraphics;

      // The cursor is a vertical line at aCurrentXPosition from aYOffset to aYOffset + aHeight; an
      // offset of 10 and a height of 200 draw from y 10 to y 210.
      casted_graphics.setPaint(verticalCursorPaint);
      aGraphics.drawLine(aCurrentXPosition, aYOffset, aCurrentXPosition, aYOffset + aHeight);
    }
  }
}
