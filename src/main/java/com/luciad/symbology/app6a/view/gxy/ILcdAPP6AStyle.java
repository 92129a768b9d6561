package com.luciad.symbology.app6a.view.gxy;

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
 * Abstraction of an APP6A style.
 */
public interface ILcdAPP6AStyle extends ILinSymbologyStyle {

  /**
   * Names of the label positions, indexed by the label position codes below.
   */
  String[] sLabelPositions = {"east", "west", "north", "south", "southeast", "northeast", "southwest", "northwest", "center"};
  /**
   * Index into sLabelPositions; the codes 0 to 8 must stay in the same order as that array.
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
   *Line style, plain
   */
  int PLAIN = 0;
  /**
   *Line style, small dash
   */
  int SMALL_DASH = 1;
  /**
   * Line style, long dash
   */
  int LARGE_DASH = 2;
  /**
   * Line style, alternate dash
   */
  int ALTERNATE_DASH = 3;

  /**
   * Pending affiliation
   */
  int AFFILIATION_PENDING = 0;
  /**
   * Unknown affiliation
   */
  int AFFILIATION_UNKNOWN = 1;
  /**
   * Assumed friend affiliation
   */
  int AFFILIATION_ASSUMED_FRIEND = 2;
  /**
   * Friend affiliation
   */
  int AFFILIATION_FRIEND = 3;
  /**
   * Assumed neutral affiliation
   */
  int AFFILIATION_ASSUMED_NEUTRAL = 4;
  /**
   * Neutral affiliation
   */
  int AFFILIATION_NEUTRAL = 5;
  /**
   * Suspect affiliation
   */
  int AFFILIATION_SUSPECT = 6;
  /**
   * Hostile affiliation
   */
  int AFFILIATION_HOSTILE = 7;
  /**
   * Pending exercise affiliation
   */
  int AFFILIATION_EXERCISE_PENDING = 8;
  /**
   * Unknown exercise affiliation
   */
  int AFFILIATION_EXERCISE_UNKNOWN = 9;
  /**
   * Assumed friend exercise affiliation
   */
  int AFFILIATION_EXERCISE_ASSUMED_FRIEND = 10;
  /**
   * Friend exercise affiliation
   */
  int AFFILIATION_EXERCISE_FRIEND = 11;
  /**
   * Assumed neutral exercise affiliation
   */
  int AFFILIATION_EXERCISE_ASSUMED_NEUTRAL = 12;
  /**
   * Neutral exercise affiliation
   */
  int AFFILIATION_EXERCISE_NEUTRAL = 13;
  /**
   * Joker affiliation
   */
  int AFFILIATION_JOKER = 14;
  /**
   * Faker affiliation
   */
  int AFFILIATION_FAKER = 15;
  /**
   * Suspect exercise affiliation
   */
  int AFFILIATION_EXERCISE_SUSPECT = 16;
  /**
   * Hostile exercise affiliation
   */
  int AFFILIATION_EXERCISE_HOSTILE = 17;

  /**
   * Gets color used to paint symbol line.
   * @return color used to paint symbol line
   */
  Color getColor();

  /**
   * Sets color used to paint symbol line.
   * @param aColor color used to paint symbol line
   */
  void setColor(Color aColor);

  /**
   * Sets whether the color is determined by the affiliation of the symbol.
   * @param aEnabled true if the color is determined by the affiliation
   */
  void setAffiliationColorEnabled(boolean aEnabled);

  /**
   * Returns whether the color is determined by the affiliation of the symbol.
   * @return whether the color is determined by the affiliation
   */
  boolean isAffiliationColorEnabled();

  /**
   * Sets the color for the given affiliation.
   * @param aAffiliation the affiliation
   * @param aColor the color for the affiliation
   * @see #isAffiliationColorEnabled()
   */
  void setAffiliationColor(int aAffiliation, Color aColor);

  /**
   * Returns the color for the given affiliation.
   * @param aAffiliation the affiliation
   * @return the color for the affiliation
   * @see #isAffiliationColorEnabled()
   */
  Color getAffiliationColor(int aAffiliation);

  /**
   * Sets the percentage of the symbol that should be filled with the alternate fill color.
   * @param aFillPercentage the alternate fill percentage
   * @see #setAlternateFillColor(Color)
   */
  void setFillPercentage(double aFillPercentage);

  /**
   * Gets the percentage of the symbol that should be filled with the alternate fill color.
   * @return the alternate fill percentage
   * @see #setFillPercentage(double)
   */
  double getFillPercentage();

  /**
   * Sets the fill color of an alternate fill area.
   * The fill area is specified by the fill percentage.
   *
   * @param aFilledColor the fill color
   * @see #setFillPercentage(double)
   */
  void setAlternateFillColor(Color aFilledColor);

  /**
   * Gets the fill color of an alternate fill area.
   * The fill area is specified by the fill percentage.
   *
   * @return the fill color
   * @see #setFillPercentage(double)
   */
  Color getAlternateFillColor();

  /**
   * Gets color used to paint symbol line when selected.
   * @return color used to paint symbol line when selected
   * @see #setSelectionColor(java.awt.Color)
   */
  Color getSelectionColor();

  /**
   * Sets color used to paint symbol line when selected.
   * @param aSelectionColor color used to paint symbol line when selected
   * @see #getSelectionColor()
   */
  void setSelectionColor(Color aSelectionColor);

  /**
   * Gets line width.
   * @return the line width
   */
  int getLineWidth();

  /**
   * Sets line width.
   * @param aLineWidth the line width
   */
  void setLineWidth(int aLineWidth);

  /**
   * Gets the code of the used line style (PLAIN, SMALL_DASH, LARGE_DASH or ALTERNATE_DASH)
   * @return the line style
   */
  int getLineStyle();

  /**
   * Sets line style.
   * @param aLineStyle The line style, one of the codes PLAIN, SMALL_DASH, LARGE_DASH or ALTERNATE_DASH
   */
  void setLineStyle(int aLineStyle);

  /**
   * Gets color used to fill symbol if enabled.
   * @return color used to fill symbol if enabled
   * @see #isFilled()
   */
  Color getFilledColor();

  /**
   * Sets color used to fill symbol if enabled.
   * @param aFilledColor the new filled color for the symbol.
   * @see #isFilled()
   */
  void setFilledColor(Color aFilledColor);

  /**
   * Returns if the symbol should be filled.
   * @return whether the symbol should be filled
   */
  boolean isFilled();

  /**
   * Sets if the symbol should be filled.
   * @param aIsFilled whether the symbol should be filled
   */
  void setFilled(boolean aIsFilled);

  /**
   * Returns whether the symbol should be drawn as an outline shape rather than as a solid line.
   * @return whether the symbol should be drawn as an outline shape rather than as a solid line
   */
  boolean getOutlined();

  /**
   * Sets whether the symbol should be drawn as an outline shape rather than as a solid line.
   * @param aOutlined whether the symbol should be drawn as an outline shape rather than as a solid line
   */
  void setOutlined(boolean aOutlined);

  /**
   * Sets whether the symbol should be drawn with a frame or not.
   * @param aSymbolFrameEnabled If {@code true} the symbol is drawn with a frame
   */
  void setSymbolFrameEnabled(boolean aSymbolFrameEnabled);

  /**
   * Returns whether the symbol should be drawn with a frame or not.
   * @return {@code true} If the symbol should be drawn with a frame, {@code false} if the frame should be omitted
   */
  boolean isSymbolFrameEnabled();

  /**
   * Indicates whether symbols should be filled on the inside.
   *
   * @param aSymbolFillEnabled
   *    if symbols should be filled inside
   */
  void setSymbolFillEnabled(boolean aSymbolFillEnabled);

  /**
   * Returns whether symbols should be filled on the inside.
   *
   * @return whether symbols should be filled on the inside.
   */
  boolean isSymbolFillEnabled();

  /**
   * Indicates whether the symbol icon should be drawn by this style.
   * @param aSymbolIconEnabled
   *    whether the symbol icon should be drawn
   */
  void setSymbolIconEnabled(boolean aSymbolIconEnabled);

  /**
   * Returns whether the symbol icon should be drawn by this style.
   * @return if the symbol icon should be drawn
   */
  boolean isSymbolIconEnabled();

  /**
   * Gets labels (enabled and disabled) for this style
   * @return  String array with all possible labels
   * @see #setLabelEnabled(String, boolean)
   */
  String[] retrieveLabels();

  /**
   * Set labels to use in painting of the symbol
   * @param aLabels Names of labels to use
   */
  void setLabels(String[] aLabels);

  /**
   * Gets color used to paint symbol's label.
   * @return color used to paint symbol's label
   */
  Color getLabelColor();

  /**
   * Sets color used to paint symbol's label.
   * @param aLabelColor color used to paint symbol's label
   */
  void setLabelColor(Color aLabelColor);

  /**
   * Gets font used to paint symbol's label.
   * @return font used to paint symbol's label
   */
  Font getLabelFont();

  /**
   * Sets font used to paint symbol's label.
   * @param aLabelFont default font used to paint symbol's label
   */
  void setLabelFont(Font aLabelFont);

  /**
   * Indicates whether font scaling should be applied to the font of the label, when the corresponding GXY view is zoomed in or out.
   *
   * @param aLabelFontScalingEnabled If true, enables font scaling for the label.
   */
  void setLabelFontScalingEnabled(boolean aLabelFontScalingEnabled);

  /**
   * Indicates whether font scaling is applied to the label.
   *
   * @return True if the font scaling is applied to the label. False otherwise.
   */
  boolean isLabelFontScalingEnabled();

  /**
   * Returns the color to use for the label background when filled.
   * @return the color to use for the label background when filled
   */
  Color getLabelFilledColor();

  /**
   * Sets the color to use for the label background when filled.
   * @param aLabelFilledColor the color to use for the label background when filled
   */
  void setLabelFilledColor(Color aLabelFilledColor);

  /**
   * Indicates whether the label pin should be drawn. This pin connects the anchor point of the symbol to its label.
   * @return if the label pin should be drawn
   * @see #isLabelWithAnchor()
   */
  boolean isLabelWithPin();

  /**
   * Indicates whether the label pin should be drawn. This pin connects the anchor point of the symbol to its label.
   * @param aLabelWithPin if the label pin should be drawn
   * @see #isLabelWithAnchor()
   */
  void setLabelWithPin(boolean aLabelWithPin);

  /**
   * Indicates whether the label pin should start at the anchor point if {@link #isLabelWithPin()} returns true.
   * @return whether the label pin should start at the anchor point
   * @see #isLabelWithPin()
   */
  boolean isLabelWithAnchor();

  /**
   * Indicates whether the label pin should start at the anchor point if {@link #isLabelWithPin()} returns true.
   * @param aLabelWithAnchor whether the label pin should start at the anchor point
   * @see #isLabelWithPin()
   */
  void setLabelWithAnchor(boolean aLabelWithAnchor);

  /**
   * Returns whether the label should be drawn with a frame.
   * @return if the label should be drawn with a frame
   */
  boolean isLabelWithFrame();

  /**
   * Sets whether the label should be drawn with a frame.
   * @param aLabelWithFrame if the label should be drawn with a frame
   */
  void setLabelWithFrame(boolean aLabelWithFrame);

  /**
   * Returns whether the symbol's label background should be filled.
   * @return if the symbol's label background should be filled
   * @see #getLabelFilledColor()
   */
  boolean isLabelFilled();

  /**
   * Sets whether the symbol's label background should be filled.
   * @param aLabelFilled if the symbol's label background should be filled
   * @see #setLabelFilledColor(Color)
   */
  void setLabelFilled(boolean aLabelFilled);

  /**
   * Gets position code of the label relative to the symbol.
   * @return label position code relative to the symbol
   */
  int getLabelPosition();

  /**
   * Sets position code of the label relative to the symbol.
   * @param aLabelPosition The label position value to set
   */
  void setLabelPosition(int aLabelPosition);

  /**
   * Returns the shifted position code of the label relative to the symbol.
   *
   * @return label position code relative to the symbol
   */
  int getShiftLabelPosition();

  /**
   * Computes the anchor point for the label and the bounds of the symbol in the given context.
   *
   * @param aGraphics graphics to calculate anchor point.
   * @param aZindex z-order of the object
   * @param aContext the context in which the symbol is rendered.
   * @param aAnchorPoint output, point in the view space at which the label will be placed.
   * @param aBounds output, bounds of the symbol that could be used to calculate label location.
   * @param aPainter the painter
   * @throws TLcdNoBoundsException if the label point cannot be calculated.
   */
  void anchorPointSFCT(Graphics aGraphics, int aZindex, ILcdGXYContext aContext, Point aAnchorPoint, TLcdXYBounds aBounds, ILcdGXYPainter aPainter) throws TLcdNoBoundsException;


  /**
   * Enables or disables the label with the given name.
   * @param aName name of the requested label field category
   * @param aEnabled <code>true</code> enables the desired label, otherwise <code>false</code>
   */
  void setLabelEnabled(String aName, boolean aEnabled);

  /**
   * Returns <code>true</code> if a name label of a requested category is enabled, otherwise <code>false</code>.
   * @param aName name of the requested label field category
   * @return <code>true</code> if requested label type is enabled, otherwise <code>false</code>
   */
  boolean isLabelEnabled(String aName);

  /**
   * Adds a given property change listener to this style. You can register listeners to be informed when a
   * certain style property is modified.
   * @param aPropertyChangeListener listener to be added
   */
  void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener);

  /**
   * Removes a listener that was added before.
   * @param aPropertyChangeListener listener to remove
   */
  void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener);

  /**
   * Returns the file path pointing to a texture that will be used to fill symbols.
   * @return texture file
   */
  String getTextureFilePath();

  /**
   * Sets the file path pointing to a texture that will be used to fill symbols.
   * @param aTextureFilePath Path of the file containing the texture
   */
  void setTextureFilePath(String aTextureFilePath);

  /**
   * Accessor to the user-defined value of the size of the displayed symbol. The unit is pixels.
   * @return size
   */
  int getSizeSymbol();

  /**
   * Setter for the size of the displayed symbol. The unit is pixels.
   * @param aSizeSymbol The size that will be used by this style.
   */
  void setSizeSymbol(int aSizeSymbol);

  /**
   * Accessor to the user-defined value of the offset of the displayed symbol on the x axis. The unit is pixels.
   * @return offsetx
   */
  int getOffsetX();

  /**
   * Accessor to the user-defined value of the offset of the displayed symbol on the y axis. The unit is pixels.
   * @return offsety
   */
  int getOffsetY();

  /**
   * Setter for the offset of the displayed symbol. The unit is pixels.
   * @param offsetx
   * @param offsety
   */
  void setOffset(int offsetx, int offsety);

  /**
   * Gets the forced color of the symbol.
   * @return the forced color
   */
  Color getForcedColor();

  /**
   * Sets the forced color of the symbol.
   * @param aForcedColor the forced color
   */
  void setForcedColor(Color aForcedColor);

  /**
   * Gets corner smoothness.
   *
   * @return the corner smoothness
   */
  double getCornerSmoothness();

  /**
   * Sets the corner smoothness.
   *
   * @param aCornerSmoothness
   */
  void setCornerSmoothness(double aCornerSmoothness);

  /**
   * Gets arrow curvedness.
   *
   * @return the arrow curvedness
   */
  double getArrowCurvedness();

  /**
   * Sets the arrow curvedness.
   *
   */
  void setArrowCurvedness(double aArrowCurvedness);

  /**
   * Returns whether the symbol is drawn with a halo.
   * @return <code>true</code>: the symbol is drawn with a halo. <code>false</code>: the symbol is drawn without a halo.
   * @see com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle#setHaloEnabled(boolean)
   */
  boolean isHaloEnabled();

  /**
   * Sets whether the symbol is drawn with a halo.
   * @param aHaloEnabled <code>true</code>: the symbol is drawn with a halo. <code>false</code>: the symbol is drawn without a halo.
   * @see com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle#isHaloEnabled()
   */
  void setHaloEnabled(boolean aHaloEnabled);

  /**
   * Returns the color of the halo around the symbol.
   * @return the color of the halo around the symbol.
   */
  Color getHaloColor();

  /**
   * Sets the color of the halo around the symbol.
   * @param aHaloColor
   */
  void setHaloColor(Color aHaloColor);

  /**
   * Returns the thickness in pixels of the halo around the symbol.
   * @return  the thickness in pixels of the halo.
   */
  int getHaloThickness();

  /**
   * Sets the thickness of the halo around the symbol.
   * @param aHaloThickness the thickness in pixels of the halo around the symbol.
   */
  void setHaloThickness(int aHaloThickness);

  /**
   * Returns whether the label is drawn with a halo.
   * @return <code>true</code>: the label is drawn with a halo. <code>false</code>: the label is drawn without a halo.
   * @see com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle#setLabelHaloEnabled(boolean)
   */
  boolean isLabelHaloEnabled();

  /**
   * Sets whether the label is drawn with a halo.
   * @param aLabelHaloEnabled <code>true</code>: the label is drawn with a halo. <code>false</code>: the label is drawn without a halo.
   * @see com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle#isLabelHaloEnabled()
   */
  void setLabelHaloEnabled(boolean aLabelHaloEnabled);

  /**
   * Returns the color of the halo around the label.
   * @return the color of the halo around the label.
   */
  Color getLabelHaloColor();

  /**
   * Sets the color of the halo around the label.
   * @param aLabelHaloColor
   */
  void setLabelHaloColor(Color aLabelHaloColor);

  /**
   * Returns the thickness in pixels of the halo around the label.
   * @return  the thickness in pixels of the halo.
   */
  int getLabelHaloThickness();

  /**
   * Sets the thickness of the halo around the label.
   * @param aLabelHaloThickness the thickness in pixels of the halo around the label.
   */
  void setLabelHaloThickness(int aLabelHaloThickness);

  /**
   * Set if a vertical line should be drawn to the ground.
   * @param aEnabled true: the vertical line is drawn. false: the vertical line is not drawn.
   */
  void setVerticalLineEnabled(boolean aEnabled);

  /**
   * @return True if a vertical line will be drawn to the ground, false otherwise.
   */
  boolean isVerticalLineEnabled();

  /**
   * Sets the ratio that indicates how large the speed leader should be compared to the symbol's size.
   * @param aRatio
   */
  void setSpeedLeaderLengthRatio(double aRatio);

  /**
   * Returns the ratio that indicates how large the speed leader should be compared to the symbol's size.
   * @return the ratio to be used for speed leader
   */
  double getSpeedLeaderLengthRatio();

  /**
   * Sets the length of the speed leader to the given length.
   * @param aLength the length that the speed leader needs to be
   * @param aUnitOfMeasure the unit of measure in which the given length needs to be evaluated
   */
  void setSpeedLeaderLength(double aLength, ILcdISO19103Measure aUnitOfMeasure);

}
