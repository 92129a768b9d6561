/*
 * Defines the MIL-STD-2525b styling contract as an interface over ILinSymbologyStyle, plus integer
 * codes for label positions, line styles and affiliations. It also holds an array of label
 * position names. Every method is redeclared from the parent with @Override, so this interface
 * adds constants but no new operations. Styling covers colours, fills, lines, symbol parts,
 * labels, halos, texture, size, offset and speed leader settings. Property change listeners can be
 * registered through the declared add and remove methods.
 */
package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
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
 * Implementations satisfy both this interface and ILinSymbologyStyle at once, because every method
 * here has the same signature in the parent.
 */
public interface ILcdMS2525bStyle extends ILinSymbologyStyle {

  /**
   * Position codes run from 0 to 8 without gaps. sLabelPositions lists the names in the same
   * order, so a code used as an index yields its name: NORTHWEST, 7, gives "northwest".
   */
  int EAST = 0;
  int WEST = 1;
  int NORTH = 2;
  int SOUTH = 3;
  int SOUTHEAST = 4;
  int NORTHEAST = 5;
  int SOUTHWEST = 6;
  int NORTHWEST = 7;
  int CENTER = 8;

  /**
   * Four line style codes from 0 to 3. Their values overlap the position and affiliation codes, so
   * an int alone does not show which set it belongs to.
   */
  int PLAIN = 0;
  int SMALL_DASH = 1;
  int LARGE_DASH = 2;
  int ALTERNATE_DASH = 3;

  /**
   * Affiliation codes leave 4 and 12 unused. Each exercise variant is its base code plus 8, for
   * example FRIEND 3 becomes EXERCISE_FRIEND 11 and NEUTRAL 5 becomes EXERCISE_NEUTRAL 13. Any
   * table indexed by these codes needs at least 16 slots.
   */
  int AFFILIATION_PENDING = 0;
  int AFFILIATION_UNKNOWN = 1;
  int AFFILIATION_ASSUMED_FRIEND = 2;
  int AFFILIATION_FRIEND = 3;
  int AFFILIATION_NEUTRAL = 5;
  int AFFILIATION_SUSPECT = 6;
  int AFFILIATION_HOSTILE = 7;
  int AFFILIATION_EXERCISE_PENDING = 8;
  int AFFILIATION_EXERCISE_UNKNOWN = 9;
  int AFFILIATION_EXERCISE_ASSUMED_FRIEND = 10;
  int AFFILIATION_EXERCISE_FRIEND = 11;
  int AFFILIATION_EXERCISE_NEUTRAL = 13;
  int AFFILIATION_JOKER = 14;
  int AFFILIATION_FAKER = 15;

  /**
   * The array has nine entries, one per position code. Adding a position means adding a name at
   * the matching index, or lookups shift.
   */
  String[] sLabelPositions = new String[]{"east", "west", "north", "south", "southeast", "northeast", "southwest", "northwest", "center"};

  @Override
  Color getColor();

  @Override
  void setColor(Color aColor);

  @Override
  void setAffiliationColorEnabled(boolean aEnabled);

  @Override
  boolean isAffiliationColorEnabled();

  @Override
  void setAffiliationColor(int aIndex, Color aColor);

  @Override
  Color getAffiliationColor(int aIndex);

  @Override
  void setFillPercentage(double aFillPercentage);

  @Override
  double getFillPercentage();

  @Override
  void setAlternateFillColor(Color aAlternateFillColor);

  @Override
  Color getAlternateFillColor();

  @Override
  Color getSelectionColor();

  @Override
  void setSelectionColor(Color aColor);

  @Override
  int getLineWidth();

  @Override
  void setLineWidth(int aWidth);

  @Override
  int getLineStyle();

  @Override
  void setLineStyle(int aLineStyle);

  @Override
  Color getFilledColor();

  @Override
  void setFilledColor(Color aFilledColor);

  @Override
  boolean isFilled();

  @Override
  void setFilled(boolean aFill);

  @Override
  boolean getOutlined();

  @Override
  void setOutlined(boolean aBool);

  @Override
  void setSymbolFrameEnabled(boolean aBool);

  @Override
  boolean isSymbolFrameEnabled();

  @Override
  void setSymbolFillEnabled(boolean aBool);

  @Override
  boolean isSymbolFillEnabled();

  @Override
  void setSymbolIconEnabled(boolean aBool);

  @Override
  boolean isSymbolIconEnabled();

  @Override
  String[] retrieveLabels();

  @Override
  void setLabels(String[] aLabels);

  @Override
  Color getLabelColor();

  @Override
  void setLabelColor(Color aColor);

  @Override
  Font getLabelFont();

  @Override
  void setLabelFont(Font aFont);

  @Override
  void setLabelFontScalingEnabled(boolean aEnabled);

  @Override
  boolean isLabelFontScalingEnabled();

  @Override
  Color getLabelFilledColor();

  @Override
  void setLabelFilledColor(Color aColor);

  @Override
  boolean isLabelWithPin();

  @Override
  void setLabelWithPin(boolean aLabelWithPin);

  @Override
  boolean isLabelWithAnchor();

  @Override
  void setLabelWithAnchor(boolean aBool);

  @Override
  boolean isLabelWithFrame();

  @Override
  void setLabelWithFrame(boolean aBool);

  @Override
  boolean isLabelFilled();

  @Override
  void setLabelFilled(boolean aBool);

  @Override
  int getLabelPosition();

  @Override
  void setLabelPosition(int aPos);

  /**
   * Only a getter is declared for the shifted label position, so it cannot be set through this
   * interface.
   */
  @Override
  int getShiftLabelPosition();

  @Override
  void setLabelEnabled(String aLabel, boolean aEnabled);

  @Override
  boolean isLabelEnabled(String aLabel);

  /**
   * Returns nothing and declares TLcdNoBoundsException, so callers must catch or declare that
   * checked exception.
   */
  @Override
  void anchorPointSFCT(Graphics aGraphics, int aPosition, ILcdGXYContext aGXYContext, Point aAnchorPoint, TLcdXYBounds aResultBounds, ILcdGXYPainter aBusyRepainter) throws TLcdNoBoundsException;

  /**
   * Listener registration follows the java.beans PropertyChangeListener pattern, with removal
   * declared alongside.
   */
  @Override
  void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener);

  @Override
  void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener);

  @Override
  String getTextureFilePath();

  @Override
  void setTextureFilePath(String aTextureFilePath);

  @Override
  int getSizeSymbol();

  @Override
  void setSizeSymbol(int aSize);

  /**
   * The offsets are read one axis at a time but written together through setOffset.
   */
  @Override
  int getOffsetX();

  @Override
  int getOffsetY();

  @Override
  void setOffset(int aOffsetX, int aOffsetY);

  @Override
  Color getForcedColor();

  @Override
  void setForcedColor(Color aForcedColor);

  @Override
  double getCornerSmoothness();

  @Override
  void setCornerSmoothness(double aCornerSmoothness);

  @Override
  double getArrowCurvedness();

  @Override
  void setArrowCurvedness(double aCurvedness);

  @Override
  boolean isHaloEnabled();

  @Override
  void setHaloEnabled(boolean aEnabled);

  @Override
  Color getHaloColor();

  @Override
  void setHaloColor(Color aColor);

  @Override
  int getHaloThickness();

  @Override
  void setHaloThickness(int aHaloThickness);

  @Override
  boolean isLabelHaloEnabled();

  @Override
  void setLabelHaloEnabled(boolean aEnabled);

  @Override
  Color getLabelHaloColor();

  @Override
  void setLabelHaloColor(Color aColor);

  @Override
  int getLabelHaloThickness();

  @Override
  void setLabelHaloThickness(int aHaloThickness);

  @Override
  boolean isVerticalLineEnabled();

  @Override
  void setVerticalLineEnabled(boolean aEnabled);

  @Override
  void setSpeedLeaderLengthRatio(double aRatio);

  @Override
  double getSpeedLeaderLengthRatio();

  /**
   * The speed leader has two setters. The ratio setter takes a bare double, while this one pairs
   * the length with an ISO 19103 measure.
   */
  @Override
  void setSpeedLeaderLength(double aLength, ILcdISO19103Measure aZ);
}
