/*
 * Paints the same elements of a vertical profile view as the Graphics2D renderer, but through the
 * plain Graphics API, so styling is by Color only, with no strokes. Colours and rendering modes
 * are chosen per index from optional arrays, with a single default as fallback when the index lies
 * beyond the array. Line and polygon drawing sets anti-aliasing from a flag and restores the
 * previous state afterwards. Point labels come from a label array when one is set, and otherwise
 * from a Format applied to the model's point at that index.
 */
package com.luciad.view.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.Format;

/**
 * Default renderer for the Vertical view model.
 * This renderer paints using Color.
 */
public class TLcdDefaultVVRenderer implements ILcdVVRenderer {

  /**
   * The field is static, so every instance shares it; setClassTraceOn and setTraceOn replace it,
   * and tracing switched on through one renderer changes logging for all of them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDefaultVVRenderer.class.getName());

  private boolean yAxisParallelLineEnabled = false;
  private Color profileColor = Color.blue;
  private Color subProfileColor = Color.yellow;
  private Color verticalCursorColor = Color.black;

  private int mainProfileRenderingMode = 1;
  private int subProfileRenderingMode = 15;

  private boolean antiAliasing = true;

  private ILcdIcon pointIcon = new TLcdSymbol(1);
  private Color[] subProfileColorArray = new Color[]{};
  private int[] subProfileRenderingModeArray = new int[]{};
  /**
   * This array is left null by default, unlike the other arrays, and that is what lets
   * paintPointLabel fall through to pointFormat. Setting any array, even an empty one, turns off
   * format-based labels.
   */
  private String[] mainProfileLabelArray;
  private Color[] profileColorArray = new Color[]{};

  private Dimension pointIconDimension = new Dimension();

  /**
   * Null by default, so no labels are drawn until a label array or a format is set.
   */
  private Format pointFormat = null;

  private boolean enabled = true;

  public TLcdDefaultVVRenderer() {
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

  public void setVerticalCursorColor(Color aCursorColor) {
    verticalCursorColor = aCursorColor;
  }

  public Color getVerticalCursorColor() {
    return verticalCursorColor;
  }

  @Override
  public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aXPosition, Rectangle aBounds) {
    ILcdIcon icon = getPointIcon(aPointIndex);

    // The icon is centred on aXPosition and on the top edge of aBounds; a 10x8 icon at x 100 with
    // a bounds top of 50 lands at (95, 46).
    icon.paintIcon(aVV, aGraphics, aXPosition - icon.getIconWidth() / 2, aBounds.getLocation().y - icon.getIconHeight() / 2);
  }

  public void setProfileColor(Color aColor) {
    this.profileColor = aColor;
  }

  public void setProfileColorArray(Color[] aColorArray) {
    this.profileColorArray = aColorArray;
  }

  public Color[] getProfileColorArray() {
    return profileColorArray;
  }

  public Color getProfileColor() {
    return profileColor;
  }

  public void setSubProfileColor(Color aColor) {
    this.subProfileColor = aColor;
  }

  public void setSubProfileColorArray(Color[] aColorArray) {
    this.subProfileColorArray = aColorArray;
  }

  public void setMainProfileLabelArray(String[] aLabelArray) {
    this.mainProfileLabelArray = aLabelArray;
  }

  public Format getPointFormat() {
    return pointFormat;
  }

  public void setPointFormat(Format aPointFormat) {
    this.pointFormat = aPointFormat;
  }

  public Color getSubProfileColor() {
    return subProfileColor;
  }

  public Color[] getSubProfileColorArray() {
    return subProfileColorArray;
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


  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  @Override
  public Dimension getPointIconDimension(int aIndex) {
    // A missing icon yields null rather than a zero size.
    if (getPointIcon(aIndex) == null) {
      return null;
    }
    // The one shared Dimension is refilled on each call, so an earlier returned value changes as
    // well.
    pointIconDimension.setSize(getPointIcon(aIndex).getIconWidth(), getPointIcon(aIndex).getIconHeight());
    return pointIconDimension;
  }

  @Override
  public void subprofilesPaintEpilogue(Graphics aGraphics) {
    // Nothing to do.
  }

  @Override
  public void subprofilesPaintPrologue(Graphics aGraphics) {
    // Nothing to do.
  }

  @Override
  public int getRenderingMode() {
    return mainProfileRenderingMode;
  }

  @Override
  public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState,
                              int aSegmentIndex, int aX1, int aY1, int aX2, int aY2) {

    // Anti-aliasing follows the flag during the draw, and the previous state is restored
    // afterwards so that later painting on this Graphics is not affected.
    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);

    // The colour is chosen per segment: with profileColorArray {red, green}, segment 1 draws green
    // and segment 2 uses profileColor.
    applyProfileColor(aGraphics, aSegmentIndex);
    aGraphics.drawLine(aX1, aY1, aX2, aY2);

    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);
  }

  @Override
  public void paintYAxisParallelLine(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aX, Rectangle aBounds) {
    if (yAxisParallelLineEnabled) {
      // No colour is set here, so the line takes whatever colour the Graphics currently holds. It
      // spans aBounds from its top to top plus height.
      double last_y = aBounds.getLocation().y + aBounds.getSize().height;
      aGraphics.drawLine(aX, aBounds.getLocation().y, aX, (int) last_y);
    }
  }

  @Override
  public int getSubProfileRenderingMode(int aSubProfileIndex) {
    // With the array {3}, subprofile 0 gets mode 3, and every later subprofile gets
    // subProfileRenderingMode.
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

    applySubProfileColor(aGraphics, aSubProfileIndex);
    aGraphics.drawLine(aX1, aY1, aX2, aY2);

    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);

  }

  private void applySubProfileColor(Graphics aGraphics, int aSubProfileIndex) {
    Color color_to_use = null;
    // Indices must be non-negative: a negative one passes this check, and the array access throws.
    // Past the end of the array, subProfileColor is used.
    if (aSubProfileIndex < subProfileColorArray.length) {
      color_to_use = subProfileColorArray[aSubProfileIndex];
    } else {
      color_to_use = subProfileColor;
    }

    // A null colour is reported only while tracing is enabled; the looked-up value is applied
    // either way.
    if (sLogger.isTraceEnabled() && color_to_use == null) {
      sLogger.error("No colorToUse in setupSubProfileColor");
    }
    aGraphics.setColor(color_to_use);
  }

  private void applyProfileColor(Graphics aGraphics, int aProfileSegmentIndex) {
    Color color_to_use = null;

    if (aProfileSegmentIndex < profileColorArray.length) {
      color_to_use = profileColorArray[aProfileSegmentIndex];
    } else {
      color_to_use = profileColor;
    }

    aGraphics.setColor(color_to_use);
  }

  @Override
  public void fillSubProfileStepPolygon(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aRenderingMode,
                                        int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int[] aXArray, int[] aYArray) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);

    applySubProfileColor(aGraphics, aSubProfileIndex);
    // aXArray.length sets the vertex count, so aYArray needs at least that many entries.
    aGraphics.fillPolygon(aXArray, aYArray, aXArray.length);

    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);

  }

  @Override
  public void paintPointLabel(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aX, int aY) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing(aGraphics, antiAliasing);

    // The label array takes precedence. When it is set but shorter than aPointIndex + 1, nothing
    // is drawn, and the format is not consulted.
    if (mainProfileLabelArray != null) {
      if (aPointIndex < mainProfileLabelArray.length) {
        aGraphics.drawString(mainProfileLabelArray[aPointIndex], aX, aY);
      }
    } else if (getPointFormat() != null) {
      // The point at aPointIndex is fetched from the view's model and passed to the Format;
      // java.text.Format throws IllegalArgumentException for an object it cannot format.
      ILcdPoint point = aVV.getVVModel().getPoint(aPointIndex);
      String label = getPointFormat().format(point);
      aGraphics.drawString(label, aX, aY);
    }

    TLinGXYPainterUtil.unSetAntiAliasing(aGraphics, previous);

  }

  @Override
  public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVV,
                                  int aCurrentXPosition, int aYOffset, int aHeight,
                                  int aLeftPointIndex, int aRightPointIndex,
                                  int aMouseY, double aPercentage) {
    // Unlike the Graphics2D renderer, the cursor is drawn on any Graphics, as a vertical line from
    // aYOffset to aYOffset + aHeight.
    aGraphics.setColor(verticalCursorColor);
    aGraphics.drawLine(aCurrentXPosition, aYOffset, aCurrentXPosition, aYOffset + aHeight);
  }

}
