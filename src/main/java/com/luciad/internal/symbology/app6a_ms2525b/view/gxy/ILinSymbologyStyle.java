package com.luciad.internal.symbology.app6a_ms2525b.view.gxy;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

/**
 *  This interface allows to set the styling of the line symbols.
 */

public interface ILinSymbologyStyle {

  /**
   * Index i holds the name of the label position constant with value i, from EAST = 0 to CENTER =
   * 8. Reordering either the array or the constants breaks the mapping.
   */
  public static final String[] sLabelPositions = new String[]{
      "east",
      "west",
      "north",
      "south",
      "southeast",
      "northeast",
      "southwest",
      "northwest",
      "center"
  };

  /**
   * Label position values accepted by setLabelPosition; each one indexes sLabelPositions.
   */
  public static final int EAST = 0;
  public static final int WEST = 1;
  public static final int NORTH = 2;
  public static final int SOUTH = 3;
  public static final int SOUTHEAST = 4;
  public static final int NORTHEAST = 5;
  public static final int SOUTHWEST = 6;
  public static final int NORTHWEST = 7;
  public static final int CENTER = 8;

  /**
   * Line style values for setLineStyle.
   */
  public static final int PLAIN = 0;
  public static final int SMALL_DASH = 1;
  public static final int LARGE_DASH = 2;
  public static final int ALTERNATE_DASH = 3;

  // Affiliations
  public static final int AFFILIATION_PENDING = 0;
  /**
   * Affiliation keys for get/setAffiliationColor, numbered contiguously. LinStyleUtil loops from 0
   * to AFFILIATION_EXERCISE_HOSTILE, so a new affiliation must take a value at or below that
   * constant to be included in hashing and comparison.
   */
  public static final int AFFILIATION_UNKNOWN = 1;
  public static final int AFFILIATION_ASSUMED_FRIEND = 2;
  public static final int AFFILIATION_FRIEND = 3;
  public static final int AFFILIATION_ASSUMED_NEUTRAL = 4;
  public static final int AFFILIATION_NEUTRAL = 5;
  public static final int AFFILIATION_SUSPECT = 6;
  public static final int AFFILIATION_HOSTILE = 7;
  public static final int AFFILIATION_EXERCISE_PENDING = 8;
  public static final int AFFILIATION_EXERCISE_UNKNOWN = 9;
  public static final int AFFILIATION_EXERCISE_ASSUMED_FRIEND = 10;
  public static final int AFFILIATION_EXERCISE_FRIEND = 11;
  public static final int AFFILIATION_EXERCISE_ASSUMED_NEUTRAL = 12;
  public static final int AFFILIATION_EXERCISE_NEUTRAL = 13;
  public static final int AFFILIATION_JOKER = 14;
  public static final int AFFILIATION_FAKER = 15;
  public static final int AFFILIATION_EXERCISE_SUSPECT = 16;
  /**
   * Must stay the highest affiliation value; LinStyleUtil uses it as the inclusive loop bound.
   */
  public static final int AFFILIATION_EXERCISE_HOSTILE = 17;

  /**
   * Sets the color of the line.
   *
   * @param aColor The color.
   */
  public void setColor(Color aColor);

  /**
   * <p>Returns the color of the line/symbol. <b>Note that when <code>isAffiliationColorEnabled()</code> returns <code>true</code>,
   * this color is not used but the color associated with the affiliation will be used instead!</b></p>
   *
   * @return The color for the line/symbol
   */
  public Color getColor();

  /**
   * Enables/Disables affiliation based coloring.
   *
   * @param aAffiliationColorEnabled <code>true</code> if the affiliation color will be used for coloring the graphic, <code>false</code> otherwise
   */
  public void setAffiliationColorEnabled(boolean aAffiliationColorEnabled);

  /**
   * Returns <code>true</code> when affiliation color use for the graphic is enabled, <code>false</code> otherwise. When color based on affiliation
   * is used, then the ILinSymbologyStyle.getColor will be ignored and the color associated with the affiliation will be used.
   *
   * @return <code>true</code> if the affiliation color will be used for coloring the graphic, <code>false</code> otherwise.
   */
  public boolean isAffiliationColorEnabled();

  /**
   * Sets the color of the line/symbol. Remember this only works if you enabled affiliation based coloring! <b>Note that when <code>isAffiliationColorEnabled()</code> returns <code>true</code>,
   * the color set using <code>setColor</code> is not used but the color associated with the affiliation will be used instead!</b>
   *
   * @param aAffiliation the affiliation for which the color will be updated
   * @param aColor       The color for the affiliation
   */
  public void setAffiliationColor(int aAffiliation, Color aColor);

  /**
   * <p>Returns the color for an affiliation. <b>Only if affiliation based coloring is turned on!</b>. If affiliation based coloring is off,
   * use the setColor of this class.</p>
   *
   * @return The color for the affiliation
   */
  public Color getAffiliationColor(int aAffiliation);

  /**
   * Part of style identity: LinStyleUtil hashes and compares this value.
   */
  public void setFillPercentage(double aPercentageFill);

  public double getFillPercentage();

  /**
   * Part of style identity in LinStyleUtil.
   */
  public void setAlternateFillColor(Color aColor);

  public Color getAlternateFillColor();

  /**
   * Part of style identity in LinStyleUtil.
   */
  public Color getSelectionColor();

  public void setSelectionColor(Color aColor);

  /**
   * Not part of style identity: LinStyleUtil neither hashes nor compares this value.
   */
  public int getLineWidth();

  public void setLineWidth(int aLineWidth);

  /**
   * Takes one of PLAIN, SMALL_DASH, LARGE_DASH or ALTERNATE_DASH. Not part of style identity in
   * LinStyleUtil.
   */
  public int getLineStyle();

  public void setLineStyle(int aStyle);

  /**
   * Neither the fill flags nor the fill color are part of style identity in LinStyleUtil.
   */
  public boolean isFilled();

  public void setFilled(boolean aFilled);

  public Color getFilledColor();

  public void setFilledColor(Color aColor);

  /**
   * Not part of style identity in LinStyleUtil.
   */
  public boolean getOutlined();

  public void setOutlined(boolean aOutlined);

  /**
   * Enabled or disabled drawing the frame of a symbol.
   *
   * @param aDrawFrame A boolean
   */
  public void setSymbolFrameEnabled(boolean aDrawFrame);

  /**
   * Returns true if the frame of a symbol is drawn.
   *
   * @return True if the frame of a symbol is drawn.
   */
  public boolean isSymbolFrameEnabled();

  /**
   * Enabled or disabled drawing the fill of a symbol.
   *
   * @param aFillSymbol A boolean
   */
  public void setSymbolFillEnabled(boolean aFillSymbol);

  /**
   * Returns true if the fill is drawn.
   *
   * @return the fill is drawn
   */
  public boolean isSymbolFillEnabled();

  /**
   * Enabled or disabled drawing the symbol itself.
   *
   * @param aDrawIcon A boolean
   */
  public void setSymbolIconEnabled(boolean aDrawIcon);

  /**
   * Returns true if the icon is drawn.
   *
   * @return the icon is drawn
   */
  public boolean isSymbolIconEnabled();

  /**
   * This method retrieves the labels that can be drawn for a shape type.
   */
  public String[] retrieveLabels();

  /**
   * Sets the labels that will be drawn and their appearance for an shape type.
   */
  public void setLabels(String[] aLabels);

  /**
   * Returns the label color for an shape type.
   */
  public Color getLabelColor();

  /**
   * Sets the label color for an shape type.
   */
  public void setLabelColor(Color aColor);

  /**
   * Returns the label font for an shape type.
   */
  public Font getLabelFont();

  /**
   * Sets the label font for an shape type.
   */
  public void setLabelFont(Font anFont);

  /**
   * Sets whether the label font should be scaled based on the user preference or not
   */
  public void setLabelFontScalingEnabled(boolean aScalingEnabled);

  /**
   * Returns whether the label font should be scaled based on the user preference or not
   */
  public boolean isLabelFontScalingEnabled();
  /**
   * Returns the label filled color for an shape type.
   */
  public Color getLabelFilledColor();

  /**
   * Sets the label filled color for an shape type.
   */
  public void setLabelFilledColor(Color aColor);

  /**
   * Returns whether a label will be drawn with a "pin" when an
   * anchor position is set.
   *
   * @return true if the label will be drawn with a pin, false otherwise.
   */
  public boolean isLabelWithPin();

  /**
   * Sets whether a label will be drawn with an anchor (pin). Only
   * valid when a label position is set.
   *
   * @param aEnable a boolean
   */
  public void setLabelWithPin(boolean aEnable);

  /**
   * Returns whether a label will be drawn with an anchor.
   */
  public boolean isLabelWithAnchor();

  /**
   * Sets whether a label will be drawn with an anchor. Only
   * valid when a label position is set.
   */
  public void setLabelWithAnchor(boolean aEnable);

  /**
   * Returns whether a box will be drawn behind the label.
   */
  public boolean isLabelWithFrame();

  /**
   * Sets whether a box will be drawn behind the label. Only
   * valid when a label position is set.
   */
  public void setLabelWithFrame(boolean aEnable);

  /**
   * Returns the label frame color for an shape type.
   */
  public Color getLabelFrameColor();

  /**
   * Sets the label frame color for an shape type.
   */
  public void setLabelFrameColor(Color aColor);

  /**
   * Returns the padding of the label frame for an shape type.
   */
  public int getLabelFramePadding();


  /**
   * Sets the padding of the label frame for an shape type.
   */
  public void setLabelFramePadding(int aPadding);

  /**
   * Returns whether a label will be fill with a filled color.
   */
  public boolean isLabelFilled();

  /**
   * Sets whether a label will be fill with a color. Only
   * valid when a label position is set.
   */
  public void setLabelFilled(boolean aEnable);

  /**
   * Returns the label position.
   */
  public int getLabelPosition();

  /**
   * Sets the label position.
   */
  public void setLabelPosition(int aPos);

  /**
   * Returns the delta label position.
   */
  public int getShiftLabelPosition();

  /**
   * Calculates the anchor location of the SFCT symbol
   */
  public void anchorPointSFCT(Graphics aGraphics, int aLineWidth, ILcdGXYContext aGXYContext, Point aAnchor, TLcdXYBounds aLocationBounds, ILcdGXYPainter aPainter) throws TLcdNoBoundsException;

  /**
   * Set the visibility state of a label.
   */
  public void setLabelEnabled(String aLabelKey, boolean aEnable);

  /**
   * Returns true if the give label will actively be painted on the symbolSet
   */
  public boolean isLabelEnabled(String aLabelKey);

  /**
   * Listener registration for style property changes.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  public void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Not part of style identity in LinStyleUtil.
   */
  public String getTextureFilePath();

  public void setTextureFilePath(String aTextureFilePath);

  /**
   * Returns the size of the symbolset
   *
   * @return size of the symbol
   */
  public int getSizeSymbol();

  /**
   * Sets the size of the symbological set
   */
  public void setSizeSymbol(int aSize);

  /**
   * The offsets and the symbol size are part of style identity; LinStyleUtil compares them first.
   */
  public int getOffsetX();

  public int getOffsetY();

  /**
   * Sets the substitute offset to the symbolSet
   */
  public void setOffset(int aOffsetX, int aOffsetY);

  /**
   * Returns the color overriding the user preference
   *
   * @return the forced color
   */
  public Color getForcedColor();

  /**
   * Sets the forced color overriding the user preference
   */
  public void setForcedColor(Color aColor);

  /**
   * Get the style parameter of the smoothness of the corners
   *
   * @return the style parameter
   */
  public double getCornerSmoothness();

  /**
   * Set the style parameter of the smoothness of the corners. E.g. rectification angle curves
   */
  public void setCornerSmoothness(double aCornersSmoothness);

  /**
   * Return the level of curvedness of the arrow
   *
   * @return the level of curvedness of the arrow
   */
  public double getArrowCurvedness();

  /**
   * Set the level of curvedness of the arrow
   *
   * @param aArrowCurvedness the level of curvedness of the arrow
   */
  public void setArrowCurvedness(double aArrowCurvedness);

  /**
   * Returns the halo enabled status
   *
   * @return the halo enabled status
   */
  public boolean isHaloEnabled();

  /**
   * Enables Halo.
   *
   * @param aEnableHalo the halo enabled status
   */
  public void setHaloEnabled(boolean aEnableHalo);

  /**
   * Returns the halo color
   *
   * @return the halo color
   */
  public Color getHaloColor();

  /**
   * Sets the halo color used to draw around the object.
   *
   * @param aHaloColor The halo color to use
   */
  public void setHaloColor(Color aHaloColor);

  /**
   * Returns the halo thickness of the object.
   *
   * @return the halo thickness in pixels
   */
  public int getHaloThickness();

  /**
   * Sets the halo thickness of the object.
   *
   * @param aHaloThickness The halo thickness to use
   */
  public void setHaloThickness(int aHaloThickness);

  /**
   * Returns if halo for various labels is enabled.
   *
   * @return A boolean.
   */
  public boolean isLabelHaloEnabled();

  /**
   * Sets whether to draw a colored halo around various labels.
   *
   * @param aEnable Whether to draw a halo.
   */
  public void setLabelHaloEnabled(boolean aEnable);

  /**
   * Returns the halo color to be used when drawing text labels
   *
   * @return the halo to use of type Color.
   */
  public Color getLabelHaloColor();

  /**
   * Sets the color of the halo to draw around various labels.
   *
   * @param aColor A Color.
   */
  public void setLabelHaloColor(Color aColor);

  /**
   * Returns the halo width to use when draw various labels.
   *
   * @return An integer
   */
  public int getLabelHaloThickness();

  /**
   * Sets the width of the halo to draw around various labels.
   *
   * @param aThickness An int > 0
   */
  public void setLabelHaloThickness(int aThickness);

  /**
   * Part of style identity; both LinStyleUtil methods include it last.
   */
  public boolean isVerticalLineEnabled();

  public void setVerticalLineEnabled(boolean aVerticalLineEnabled);

  /**
   * Defines the length of the speed leader of the corresponding graphic as a ratio of the graphic's point length.
   * Must be a number between 0.0 and 1.0. have a value of 0.1 would make the speed leader length 10% the size of
   * the graphic's point length.
   */
  public void setSpeedLeaderLengthRatio(double aSpeedLeaderLengthRatio);

  /**
   * Returns the length of the speed leader of the corresponding graphic as a ratio of the graphic's point length.
   */
  public double getSpeedLeaderLengthRatio();

  /**
   * Sets the speed leader as an absolute length in the given unit, as opposed to the ratio form
   * above.
   */
  public void setSpeedLeaderLength(double aSpeedLeaderLength, ILcdISO19103Measure aSpeedLeaderLengthUnit);
}
