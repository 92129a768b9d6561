package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.common.view.TLcdEngagementBarStyle;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * Functionality, configuration and values of symbol Style for MIL-STD-2525B symbols for GXY views.
 *
 * @deprecated Use {@link com.luciad.symbology.view.common.TLcdMilitarySymbolStyle} instead.
 */
@Deprecated
public interface ILcdMS2525bStyle extends ILinMilitarySymbolStyle {

  /**
   * Symbol label position Strings.
   */
  String[] sLabelPositions = {"east", "west", "north", "south", "southeast", //NON-NLS
                              "northeast", "southwest", "northwest", "center" //NON-NLS
  };

  /*
   * Symbol label position constants.
   */
  int EAST = 0;
  /**
   * These values index sLabelPositions, so each constant and its string must stay at the same
   * position. For example, WEST = 1 matches "west" and CENTER = 8 matches "center". Reordering
   * either side breaks the pairing.
   */
  int WEST = 1;
  /**
   * NORTH = 2 pairs with "north". The string array uses the same order as these constants.
   */
  int NORTH = 2;
  /**
   * SOUTH = 3 pairs with "south".
   */
  int SOUTH = 3;
  /**
   * SOUTHEAST = 4 pairs with "southeast", the last entry on the first line of the string array.
   */
  int SOUTHEAST = 4;
  /**
   * NORTHEAST = 5 pairs with "northeast". Notice that the diagonal order here is southeast,
   * northeast, southwest, northwest, not a compass sweep.
   */
  int NORTHEAST = 5;
  /**
   * SOUTHWEST = 6 pairs with "southwest".
   */
  int SOUTHWEST = 6;
  /**
   * NORTHWEST = 7 pairs with "northwest".
   */
  int NORTHWEST = 7;
  /**
   * CENTER = 8 is the last index of the nine-entry string array. It is not listed among the
   * documented arguments of setLabelPosition.
   */
  int CENTER = 8;

  /*
   * Symbol line style modes
   */
  int PLAIN = 0;
  /**
   * Line style values run from 0 to 5 and are passed as plain ints to setLineStyle, so nothing
   * here rejects a value outside that range.
   */
  int SMALL_DASH = 1;
  /**
   * LARGE_DASH = 2 sits between the small and alternate dash styles. Keep the numbering contiguous
   * if styles are added.
   */
  int LARGE_DASH = 2;
  /**
   * ALTERNATE_DASH = 3.
   */
  int ALTERNATE_DASH = 3;
  /**
   * The two black-and-white styles take the values 4 and 5 and come after the single-color styles.
   */
  int BLACK_AND_WHITE_DOTTED = 4;
  /**
   * BLACK_AND_WHITE_DASHES = 5 is the highest line style value defined here.
   */
  int BLACK_AND_WHITE_DASHES = 5;

  /**
   * The symbol affiliation Pending mode constant.
   */
  int AFFILIATION_PENDING = 0;
  /**
   * The symbol affiliation Unknown mode constant.
   */
  int AFFILIATION_UNKNOWN = 1;
  /**
   * The symbol affiliation Assumed Friend mode constant.
   */
  int AFFILIATION_ASSUMED_FRIEND = 2;
  /**
   * The symbol affiliation Friend mode constant.
   */
  int AFFILIATION_FRIEND = 3;
  /**
   * The symbol affiliation Assumed Neutral mode constant.
   */
  int AFFILIATION_ASSUMED_NEUTRAL = 4;
  /**
   * The symbol affiliation Neutral mode constant.
   */
  int AFFILIATION_NEUTRAL = 5;
  /**
   * The symbol affiliation Suspect mode constant.
   */
  int AFFILIATION_SUSPECT = 6;
  /**
   * The symbol affiliation Hostile mode constant.
   */
  int AFFILIATION_HOSTILE = 7;
  /**
   * The symbol affiliation Exercise Pending mode constant.
   */
  int AFFILIATION_EXERCISE_PENDING = 8;
  /**
   * The symbol affiliation Exercise Unknown mode constant.
   */
  int AFFILIATION_EXERCISE_UNKNOWN = 9;
  /**
   * The symbol affiliation Exercise Assumed Friend mode constant.
   */
  int AFFILIATION_EXERCISE_ASSUMED_FRIEND = 10;
  /**
   * The symbol affiliation Exercise Friend mode constant.
   */
  int AFFILIATION_EXERCISE_FRIEND = 11;
  /**
   * The symbol affiliation Exercise Assumed Neutral mode constant.
   */
  int AFFILIATION_EXERCISE_ASSUMED_NEUTRAL = 12;
  /**
   * The symbol affiliation Exercise Neutral mode constant.
   */
  int AFFILIATION_EXERCISE_NEUTRAL = 13;
  /**
   * The symbol affiliation Joker mode constant.
   */
  int AFFILIATION_JOKER = 14;
  /**
   * The symbol affiliation Faker mode constant.
   */
  int AFFILIATION_FAKER = 15;

  /**
   * Returns the color of the sides of the symbol add on symbols, the color of the diagonals or the color of the lines of the symbol.
   * If {@link #isAffiliationColorEnabled()} it will only be the default color of the symbol.
   *
   * @return the color of the sides of the symbol add on symbols, the color of the diagonals or the color of the lines of the symbol
   */
  @Override
  Color getColor();

  /**
   * Sets the color of the sides of the symbol add on symbols, the color of the diagonals or the color of the lines of the symbol.
   *
   * @param aColor the color of the sides of the symbol add on symbols, the color of the diagonals or the color of the lines of the symbol
   */
  @Override
  void setColor(Color aColor);

  /**
   * Sets if the color of the symbol is dependent upon the affiliation.
   *
   * @param aAffiliationColorEnabled <code>true</code> to enable the affiliation coloring, <code>false</code> to disable it
   */
  @Override
  void setAffiliationColorEnabled(boolean aAffiliationColorEnabled);

  /**
   * Returns if the color of the symbol is dependent upon the affiliation.
   *
   * @return <code>true</code> if the affiliation coloring is enabled, <code>false</code> if not
   */
  @Override
  boolean isAffiliationColorEnabled();

  /**
   * Sets one of the color of the symbol will be used depending on the affiliation dimension value constants.
   *
   * @param aAffiliationDimensionValue 0 = Pending, 1= Unknown, 2 = Assumed Friend, 3 = Friend, 4 =  Assumed Neutral, 5 = Neutral, 6 = Suspect, 7= Hostile
   * @param aColor                     one of the color of the symbol
   */
  @Override
  void setAffiliationColor(int aAffiliationDimensionValue, Color aColor);

  /**
   * Returns one of the color of the symbol will be used depending on the affiliation dimension value constants.
   *
   * @param aAffiliationDimensionValue 0 = Pending, 1= Unknown, 2 = Assumed Friend, 3 = Friend, 4 =  Assumed Neutral, 5 = Neutral, 6 = Suspect, 7= Hostile
   *
   * @return one of the color of the symbol based on the affiliation which can be set with {@link ILinMilitarySymbolStyle#setAffiliationColor(int, Color)}.
   */
  @Override
  Color getAffiliationColor(int aAffiliationDimensionValue);

  /**
   * Sets one of the fill/border color of the symbol based on the affiliation.
   * The alternate fill is only drawn if the alternate fill is enabled.
   * This color is overridden if a color is set on the feature in the model.
   *
   * @param aAffiliationDimensionValue 0 = Pending, 1= Unknown, 2 = Assumed Friend, 3 = Friend, 4 =  Assumed Neutral, 5 = Neutral, 6 = Suspect, 7= Hostile,...
   * @param aColor                     one of the fill/border color of the symbol based on the affiliation
   */
  @Override
  void setAlternateAffiliationColor(int aAffiliationDimensionValue, Color aColor);

  /**
   * Returns the fill/border color of the symbol based on the affiliation.
   * The alternate fill is only drawn if the alternate fill is enabled.
   * This color is overridden if a color is set on the feature in the model.
   *
   * @param aAffiliationDimensionValue 0 = Pending, 1= Unknown, 2 = Assumed Friend, 3 = Friend, 4 =  Assumed Neutral, 5 = Neutral, 6 = Suspect, 7= Hostile,...
   *
   * @return the fill/border color of the symbol based on the affiliation
   */
  @Override
  Color getAlternateAffiliationColor(int aAffiliationDimensionValue);

  /**
   * Sets the percentage of the symbol fill which is alternate fill.
   * Should be a number between 0 and 100
   *
   * @param aPercentage the percentage of the symbol fill which is alternate fill
   */
  @Override
  void setFillPercentage(double aPercentage);

  /**
   * Returns the percentage of the symbol fill which is alternate fill.
   *
   * @return the percentage of the symbol fill which is alternate fill
   */
  @Override
  double getFillPercentage();

  /**
   * Sets the alternate fill color.
   *
   * @param aAlternateFillColor the alternate fill color
   */
  @Override
  void setAlternateFillColor(Color aAlternateFillColor);

  /**
   * Returns the alternate fill color.
   *
   * @return the alternate fill color
   */
  @Override
  Color getAlternateFillColor();

  /**
   * Returns the selection color.
   *
   * @return the selection color
   */
  @Override
  Color getSelectionColor();

  /**
   * Sets the selection color.
   *
   * @param aSelectionColor the selection color
   */
  @Override
  void setSelectionColor(Color aSelectionColor);

  /**
   * Returns the width of the symbol graphics, the diagonals and lines.
   *
   * @return the width of the symbol graphics, the diagonals and lines
   */
  @Override
  int getLineWidth();

  /**
   * Sets the width of the symbol graphics, the diagonals and lines.
   *
   * @param aLineWidth the width of the symbol graphics, the diagonals and lines
   */
  @Override
  void setLineWidth(int aLineWidth);

  /**
   * Returns the symbol frame line width.
   *
   * @return the symbol frame line width
   */
  @Override
  int getSymbolFrameLineWidth();

  /**
   * Sets the symbol frame line width.
   *
   * @param aLineWidth The new symbol frame line width.
   */
  @Override
  void setSymbolFrameLineWidth(int aLineWidth);

  /**
   * Returns the line style.
   *
   * @return the line style
   *
   */
  @Override
  int getLineStyle();

  /**
   * Sets the line style.
   *
   * @param aLineStyle the line style
   *
   */
  @Override
  void setLineStyle(int aLineStyle);

  /**
   * This remains only to satisfy the inherited contract. Use the affiliation and alternate fill
   * color settings instead of the filled color.
   */
  @Override
  @Deprecated
  Color getFilledColor();

  /**
   * Deprecated setter kept for compatibility with the inherited interface.
   */
  @Override
  @Deprecated
  void setFilledColor(Color aColor);

  /**
   * Deprecated. Symbol fill is controlled through setSymbolFillEnabled.
   */
  @Override
  @Deprecated
  boolean isFilled();

  /**
   * Deprecated. Use setSymbolFillEnabled to turn the fill on or off.
   */
  @Override
  @Deprecated
  void setFilled(boolean aFilled);

  /**
   * Deprecated. The symbol frame is controlled through isSymbolFrameEnabled.
   */
  @Override
  @Deprecated
  boolean getOutlined();

  /**
   * Deprecated. Use setSymbolFrameEnabled to turn the frame on or off.
   */
  @Override
  @Deprecated
  void setOutlined(boolean aOutlined);

  /**
   * Sets the enabling of the drawing of the symbol frame.
   *
   * @param aSymbolFrameEnabled <code>true</code> to enable the drawing of the symbol frame, <code>false</code> to disable it
   *
   */
  @Override
  void setSymbolFrameEnabled(boolean aSymbolFrameEnabled);

  /**
   * Returns whether the symbol frame is being drawn.
   *
   * @return <code>true</code> if the symbol frame is enabled, <code>false</code> if not
   *
   */
  @Override
  boolean isSymbolFrameEnabled();

  /**
   * Sets the enabling of the symbol frame fill.
   *
   * @param aSymbolFillEnabled <code>true</code> to enabled the symbol fill, <code>false</code> to disable it
   *
   */
  @Override
  void setSymbolFillEnabled(boolean aSymbolFillEnabled);

  /**
   * Returns whether the symbol frame is filled.
   *
   * @return <code>true</code> if the symbol fill is enabled, <code>false</code> if not
   *
   */
  @Override
  boolean isSymbolFillEnabled();

  /**
   * Sets the enabling of the drawing of the symbol icon (aka the SIDC) in the view.
   *
   * @param aSymbolIconEnabled <code>true</code> to enable the drawing of the symbol icon, <code>false</code> to disable it
   *
   */
  @Override
  void setSymbolIconEnabled(boolean aSymbolIconEnabled);

  /**
   * Returns whether the symbol icon (aka the SIDC) is being drawn in the view.
   *
   * @return <code>true</code> if the symbol icon is enabled, <code>false</code> if not
   *
   */
  @Override
  boolean isSymbolIconEnabled();

  /**
   * This style never forces a frame line style, so this default always returns null. Callers must
   * treat null as meaning no forced style.
   */
  @Override
  default Integer getForcedFrameLineStyle() {
    // The forced line style is not supported for ILcdMS2525bStyle
    return null;
  }

  /**
   * This default ignores the argument, so a later getForcedFrameLineStyle still returns null.
   * Implementations that need the feature must override both methods together.
   */
  @Override
  default void setForcedFrameLineStyle(Integer aLineStyle) {
    // The forced line style is not supported for ILcdMS2525bStyle
  }

  /**
   * Returns the names of the symbol labels.
   *
   * @return the names of the symbol labels
   */
  @Override
  String[] retrieveLabels();

  /**
   * Sets the names of the symbol labels.
   *
   * @param aLabels the names of the symbol labels
   */
  @Override
  void setLabels(String[] aLabels);

  /**
   * Returns the colors of the symbol labels.
   *
   * @return the colors of the symbol labels
   */
  @Override
  Color getLabelColor();

  /**
   * Sets the colors of the symbol labels.
   *
   * @param aLabelColor the colors of the symbol labels
   */
  @Override
  void setLabelColor(Color aLabelColor);

  /**
   * Returns the font of the symbol labels.
   *
   * @return the font of the symbol labels
   */
  @Override
  Font getLabelFont();

  /**
   * Sets the font of the symbol labels.
   *
   * @param aFont the font of the symbol labels
   */
  @Override
  void setLabelFont(Font aFont);

  /**
   * {@inheritDoc}
   */
  @Override
  void setLabelFontScalingEnabled(boolean aLabelFontScalingEnabled);

  /**
   * {@inheritDoc}
   */
  @Override
  boolean isLabelFontScalingEnabled();

  /**
   * Returns the label background filled color.
   *
   * @return the label background filled color
   */
  @Override
  Color getLabelFilledColor();

  /**
   * Sets the label background filled color.
   *
   * @param aLabelFilledColor the label background filled color
   */
  @Override
  void setLabelFilledColor(Color aLabelFilledColor);

  /**
   * Returns whether the symbol label is in a call out.
   *
   * @return <code>true</code> if the symbol labels is in a call out, <code>false</code> if not
   */
  @Override
  boolean isLabelWithPin();

  /**
   * Sets whether the symbol labels are in a call out.
   *
   * @param aLabelWithPin <code>true</code> to put a call out around the symbol labels, <code>false</code> to remove it
   */
  @Override
  void setLabelWithPin(boolean aLabelWithPin);

  /**
   * Returns whether the symbol labels have anchors.
   *
   * @return <code>true</code> if the symbol labels have anchors, <code>false</code> if not
   */
  @Override
  boolean isLabelWithAnchor();

  /**
   * Sets whether the symbol labels have anchors.
   *
   * @param aLabelWithAnchor <code>true</code> to display anchors on the symbol labels, <code>false</code> to remove them
   */
  @Override
  void setLabelWithAnchor(boolean aLabelWithAnchor);

  /**
   * Returns whether the symbol labels have a frame.
   *
   * @return <code>true</code> if the symbol labels have a frame
   */
  @Override
  boolean isLabelWithFrame();

  /**
   * Sets whether the symbol labels have a frame.
   *
   * @param aLabelWithFrame <code>true</code> to have a frame around the symbol labels, <code>false</code> if not
   */
  @Override
  void setLabelWithFrame(boolean aLabelWithFrame);

  /**
   * Returns whether the labels have a filled background.
   *
   * @return <code>true</code> if the labels have a filled background
   */
  @Override
  boolean isLabelFilled();

  /**
   * Sets whether the labels have a filled background.
   *
   * @param aLabelFilled <code>true</code> for a filled label background, <code>false</code> if not
   */
  @Override
  void setLabelFilled(boolean aLabelFilled);

  /**
   * Returns the position of the symbol labels.
   *
   * @return the position of the symbol labels
   */
  @Override
  int getLabelPosition();

  /**
   * Sets the position of the symbol labels, the position should be one of the following constants :
   * <ul>
   * <li><code>ILcdMS2525bStyle.EAST</code></li>
   * <li><code>ILcdMS2525bStyle.WEST</code></li>
   * <li><code>ILcdMS2525bStyle.NORTH</code></li>
   * <li><code>ILcdMS2525bStyle.SOUTH</code></li>
   * <li><code>ILcdMS2525bStyle.SOUTHEAST</code></li>
   * <li><code>ILcdMS2525bStyle.NORTHEAST</code></li>
   * <li><code>ILcdMS2525bStyle.SOUTHWEST</code></li>
   * <li><code>ILcdMS2525bStyle.NORTHWEST</code></li>
   * </ul>
   *
   * @param aPosition the position of the symbol labels
   */
  @Override
  void setLabelPosition(int aPosition);

  /**
   * Returns the position in the list of the name of the symbol labels that will be shown.
   *
   * @return the position in the list of the name of the symbol labels that will be shown
   */
  @Override
  int getShiftLabelPosition();

  /**
   * Sets if the symbol label of the given position is enabled.
   * The position should be the position of the symbol label in the list of names retrieved by {@link #retrieveLabels()}
   *
   * @param aLabelPosition the position of the symbol label in the list of names retrieved by {@link #retrieveLabels()}
   * @param aEnabled       <code>true</code> if the symbol label of the given position is enabled, <code>false</code> if not
   */
  @Override
  void setLabelEnabled(String aLabelPosition, boolean aEnabled);

  /**
   * Returns if the symbol label of the given position is enabled.
   * The position should be the position of the symbol label in the list of names retrieved by {@link #retrieveLabels()}
   *
   * @param aLabelPosition the position of the symbol label in the list of names retrieved by {@link #retrieveLabels()}
   *
   * @return <code>true</code> if the symbol label of the given position is enabled, <code>false</code> if not
   */
  @Override
  boolean isLabelEnabled(String aLabelPosition);

  /**
   * Applies the SFCT's associated with the MIL-STD-2525B symbols to the given bounds.
   *
   * @param aGraphics   the graphics to apply the sfct
   * @param aStage      the stage of the sfct
   * @param aGXYContext the Context containing the gxy layer model and view
   * @param aPoint      the point to apply the sfct
   * @param aBounds     the bounds to apply the sfct
   * @param aGXYPainter the painter used to calculate the anchor point
   *
   * @throws com.luciad.util.TLcdNoBoundsException -  when the bounds of the object could not be found
   */
  @Override
  void anchorPointSFCT(Graphics aGraphics, int aStage, ILcdGXYContext aGXYContext, Point aPoint, TLcdXYBounds aBounds, ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException;

  /**
   * Implementations are expected to notify listeners when style properties change, which lets
   * painters react to edits.
   */
  @Override
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes a listener that was added through addPropertyChangeListener.
   */
  @Override
  void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Returns the path to the symbol texture file used to texture all the symbols.
   *
   * @return the path to the symbol texture file used to texture all the symbols
   */
  @Override
  @Deprecated
  String getTextureFilePath();

  /**
   * Sets the path to the symbol texture file used to texture all the symbols.
   *
   * @param aTextureFilePath the path to the symbol texture file used to texture all the symbols
   */
  @Override
  @Deprecated
  void setTextureFilePath(String aTextureFilePath);

  /**
   * Returns the size of the symbol.
   *
   * @return the size of the symbol
   */
  @Override
  int getSizeSymbol();

  /**
   * Sets the size of the symbol.
   *
   * @param aSizeSymbol the size of the symbol
   */
  @Override
  void setSizeSymbol(int aSizeSymbol);

  /**
   * Returns the X offset of the symbol icon.
   *
   * @return the X offset of the symbol icon
   */
  @Override
  int getOffsetX();

  /**
   * Returns the Y offset of the symbol icon.
   *
   * @return the Y offset of the symbol icon
   */
  @Override
  int getOffsetY();

  /**
   * Sets the offset of the symbol icon.
   *
   * @param aOffsetX the X offset of the symbol icon
   * @param aOffsetY the Y offset of the symbol icon
   */
  @Override
  void setOffset(int aOffsetX, int aOffsetY);

  /**
   * Sets the 'anchor point' symbol .
   * This icon will be displayed at each coordinate of the shape of a domain object if its style is selected and edition is enabled.
   * Once a coordinate is selected, its 'anchor point' symbol will be replaced by the 'selected anchor point' symbol
   *
   * @param aAnchorSymbol the 'anchor point' symbol
   */
  @Override
  void setAnchorSymbol(ILcdIcon aAnchorSymbol);

  /**
   * Returns the 'anchor point' symbol.
   *
   * @return the 'anchor point' symbol
   */
  @Override
  ILcdIcon getAnchorSymbol();

  /**
   * Sets the selection rectangle width.
   *
   * @param aWidth the  selection rectangle width.
   */
  @Override
  void setSelectionRectangleWidth(int aWidth);

  /**
   * Returns the selection rectangle width.
   *
   * @return the selection rectangle width.
   */

  @Override
  int getSelectionRectangleWidth();

  /**
   * Sets if the edition of the offset is enabled.
   * If so, simple or smart editors will use a shape that defines the offset peeking out of the symbol.
   *
   * @param aOffsetEditingEnabled true if the edition of the offset is enabled
   */
  @Override
  void setOffsetEditingEnabled(boolean aOffsetEditingEnabled);

  /**
   * Returns true if the edition of the offset of the Symbol is enabled.
   * If so, simple or smart editors will use a shape that defines the offset peeking out of the symbol.
   *
   * @return true if the edition of the offset of the Symbol is enabled.
   */
  @Override
  boolean isOffsetEditingEnabled();

  /**
   * @return Returns the forced color
   */
  @Override
  Color getForcedColor();

  /**
   * Defines a color that overrides all other colors (border, filling, text) when rendering the element.
   *
   * @param aForcedColor the color that replaces all colors when rendering the element
   */
  @Override
  void setForcedColor(Color aForcedColor);

  /**
   * Returns the given smoothness to use when painting edited corners.
   *
   * @return the smoothness to apply
   */
  @Override
  double getCornerSmoothness();

  /**
   * Sets the smoothness to use when painting edited corners.
   *
   * @param aCornerSmoothness the smoothness to apply.
   */
  @Override
  void setCornerSmoothness(double aCornerSmoothness);

  /**
   * Returns the given curvedness to use when painting edited boolean arrows.
   *
   * @return the curvedness to apply
   */
  @Override
  @Deprecated
  double getArrowCurvedness();

  /**
   * Sets the curvedness to use when painting edited boolean arrows.
   *
   * @param aArrowCurvedness the curvedness to apply
   */
  @Override
  @Deprecated
  void setArrowCurvedness(double aArrowCurvedness);

  /**
   * Returns the enabled state of the halo around the shape.
   */
  @Override
  boolean isHaloEnabled();

  /**
   * Sets the enabled state of the halo around the shape.
   */
  @Override
  void setHaloEnabled(boolean aHaloEnabled);

  /**
   * Returns the color of the halo around the shape.
   */
  @Override
  Color getHaloColor();

  /**
   * Sets the color of the halo around the shape.
   */
  @Override
  void setHaloColor(Color aHaloColor);

  /**
   * Returns the thickness of the halo around the shape.
   */
  @Override
  int getHaloThickness();

  /**
   * Sets the thickness of the halo around the shape.
   */
  @Override
  void setHaloThickness(int aHaloThickness);

  /**
   * Returns whether the halo of the label of this symbol is enabled.
   *
   * @return whether the halo of the label of this symbol is enabled
   */
  @Override
  boolean isLabelHaloEnabled();

  /**
   * Sets whether the halo of the label of this symbol is enabled.
   *
   * @param aLabelHaloEnabled whether the halo of the label of this symbol is enabled.
   */
  @Override
  void setLabelHaloEnabled(boolean aLabelHaloEnabled);

  /**
   * Returns the color of the halo of the label.
   *
   * @return the color of the halo of the label
   */
  @Override
  Color getLabelHaloColor();

  /**
   * Sets the color of the halo of the label.
   *
   * @param aColor the color of the halo of the label.
   */
  @Override
  void setLabelHaloColor(Color aColor);

  /**
   * Returns the thickness of the halo of the label.
   *
   * @return the thickness of the halo of the label
   */
  @Override
  int getLabelHaloThickness();

  /**
   * Sets the thickness of the halo of the label.
   *
   * @param aLabelHaloThickness the thickness of the halo of the label
   */
  @Override
  void setLabelHaloThickness(int aLabelHaloThickness);

  /**
   * Returns whether the vertical line between ground and the symbol will be drawn when {@link com.luciad.shape.ILcdPoint} record have altitude information.
   *
   * @return whether the vertical line between ground and the symbol will be drawn when {@link com.luciad.shape.ILcdPoint} record holds altitude information
   */
  @Override
  boolean isVerticalLineEnabled();

  /**
   * Sets whether the vertical line between ground and the symbol will be drawn when {@link com.luciad.shape.ILcdPoint} record have altitude information.
   *
   * @param aVerticalLineEnabled whether the vertical line between ground and the symbol will be drawn
   */
  @Override
  void setVerticalLineEnabled(boolean aVerticalLineEnabled);

  /**
   * Sets the speed leader length ratio.
   *
   * @param aSpeedLeaderLengthRatio the speed leader length ratio.
   */
  @Override
  void setSpeedLeaderLengthRatio(double aSpeedLeaderLengthRatio);

  /**
   * Returns the speed leader length ratio.
   *
   * @return the speed leader length ratio.
   */
  @Override
  double getSpeedLeaderLengthRatio();

  /**
   * Sets the speed leader length.
   *
   * @param aSpeedLeaderLength the speed leader length
   * @param aMeasure           the unit of measure
   */
  @Override
  void setSpeedLeaderLength(double aSpeedLeaderLength, ILcdISO19103Measure aMeasure);

  /**
   * Sets the color of the handle rectangle halo around the shape.
   */
  @Override
  void setSelectionRectangleHaloColor(Color aSelectionRectHaloColor);

  /**
   * Returns the color of the handle rectangle halo around the shape.
   */
  @Override
  Color getSelectionRectangleHaloColor();

  /**
   * Sets the width of the handle rectangle halo around the shape.
   */
  @Override
  void setSelectionRectangleHaloWidth(int aSelectionRectHaloWidth);

  /**
   * Returns the width of the handle rectangle halo around the shape.
   */
  @Override
  int getSelectionRectangleHaloWidth();

  /**
   * Sets the format to be used when formatting altitudes possibly attached to this object.
   * These altitudes appear for instance as an angled vertical line, and in the label.
   *
   * @param aFormat the format to be used when formatting altitudes
   */
  @Override
  void setAltitudeFormat(Format aFormat);

  /**
   * Returns the format used when formatting altitudes possibly attached to this object.
   * These altitudes appear for instance as an angled vertical line, and in the label.
   *
   * @return the format to be used when formatting altitudes
   */
  @Override
  Format getAltitudeFormat();

  /**
   * Sets the format to be used when formatting the linked distances between objects.
   *
   * @param aFormat the format to be used when formatting distances
   */
  @Override
  void setDistanceFormat(Format aFormat);

  /**
   * Returns the format used when formatting the linked distances between objects.
   *
   * @return Format
   */
  @Override
  Format getDistanceFormat();

  /**
   * Sets the format to be used when formatting the linked angles between objects.
   *
   * @param aFormat the format to be used when formatting angles
   */
  @Override
  void setAngleFormat(Format aFormat);

  /**
   * Returns the format used when formatting the linked angles between objects.
   *
   * @return Format
   */
  @Override
  Format getAngleFormat();

  /**
   * Indicates whether engagement bars should be shown for this Style.
   *
   * @return whether or not engagement bars are available
   */
  @Override
  boolean isEngagementBarEnabled();

  /**
   * Sets whether or not engagement bars should be shown for this Style.
   *
   * @param aEngagementBarEnabled whether or not engagement bars are available
   */
  @Override
  void setEngagementBarEnabled(boolean aEngagementBarEnabled);

  /**
   * Returns the {@link com.luciad.symbology.common.view.TLcdEngagementBarStyle} used for engagement bars of this value of this Style.
   *
   * @return the engagement bar style
   */
  @Override
  TLcdEngagementBarStyle getEngagementBarStyle();

  /**
   * Sets the {@link com.luciad.symbology.common.view.TLcdEngagementBarStyle} used for engagement bars of this value of this Style.
   *
   * @param aEngagementBarStyle the new style of engagement bars of this value of this Style
   */
  @Override
  void setEngagementBarStyle(TLcdEngagementBarStyle aEngagementBarStyle);

  /**
   * Returns whether strict segmentation is applied when painting this style.
   */
  @Override
  boolean isStrictSegmentationEnabled();

  /**
   * Enables or disables strict segmentation for this style.
   */
  @Override
  void setStrictSegmentationEnabled(boolean aStrictSegmentationEnabled);

}
