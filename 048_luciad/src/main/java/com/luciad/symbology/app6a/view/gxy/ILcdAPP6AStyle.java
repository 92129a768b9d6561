package com.luciad.symbology.app6a.view.gxy;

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
 * {@code ILcdAPP6AStyle} specifies the graphical representation of an APP6A symbol.
 *
 * @deprecated Use {@link com.luciad.symbology.view.common.TLcdMilitarySymbolStyle} instead
 */
@Deprecated
public interface ILcdAPP6AStyle extends ILinMilitarySymbolStyle {

  /**
   * All labels in a string array
   */
  String[] sLabelPositions = {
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
   * Label position codes. Each value is the index of its name in sLabelPositions, for example
   * sLabelPositions[SOUTHEAST] is "southeast". Reordering either the array or the constants breaks
   * that mapping.
   */
  int EAST      = 0;
  int WEST      = 1;
  int NORTH     = 2;
  int SOUTH     = 3;
  int SOUTHEAST = 4;
  int NORTHEAST = 5;
  int SOUTHWEST = 6;
  int NORTHWEST = 7;
  int CENTER    = 8;

  /**
   * Line style codes 0 to 5, as taken by setLineStyle and setForcedFrameLineStyle.
   */
  int PLAIN                       = 0;
  int SMALL_DASH                  = 1;
  int LARGE_DASH                  = 2;
  int ALTERNATE_DASH              = 3;
  int BLACK_AND_WHITE_DOTTED      = 4;
  int BLACK_AND_WHITE_DASHES      = 5;

  /**
   * Affiliation codes 0 to 15, used as the aAffiliation argument of the affiliation color methods.
   */
  int AFFILIATION_PENDING          = 0;
  int AFFILIATION_UNKNOWN          = 1;
  int AFFILIATION_ASSUMED_FRIEND   = 2;
  int AFFILIATION_FRIEND           = 3;
  int AFFILIATION_ASSUMED_NEUTRAL  = 4;
  int AFFILIATION_NEUTRAL          = 5;
  int AFFILIATION_SUSPECT          = 6;
  int AFFILIATION_HOSTILE          = 7;
  int AFFILIATION_EXERCISE_PENDING = 8;
  int AFFILIATION_EXERCISE_UNKNOWN = 9;

  /**
   * Each exercise code is its base affiliation plus 8, for example AFFILIATION_FRIEND 3 + 8 =
   * AFFILIATION_EXERCISE_FRIEND 11. Suspect 6 and hostile 7 map to joker 14 and faker 15.
   */
  int AFFILIATION_EXERCISE_ASSUMED_FRIEND = 10;
  int AFFILIATION_EXERCISE_FRIEND         = 11;
  int AFFILIATION_EXERCISE_ASSUMED_NEUTRAL= 12;
  int AFFILIATION_EXERCISE_NEUTRAL        = 13;
  int AFFILIATION_JOKER                   = 14;
  int AFFILIATION_FAKER                   = 15;
  /**
   * An alias with the same value as AFFILIATION_JOKER, 14, so both names address one color slot.
   */
  @Deprecated
  int AFFILIATION_EXERCISE_SUSPECT = AFFILIATION_JOKER;
  /**
   * An alias with the same value as AFFILIATION_FAKER, 15, so both names address one color slot.
   */
  @Deprecated
  int AFFILIATION_EXERCISE_HOSTILE = AFFILIATION_FAKER;

  /**
   * Returns the color that is used to paint this APP6A object.
   *
   * @return the color that is used to paint this APP6A object.
   */
  @Override
  Color getColor();

  /**
   * Sets the color that is used to paint this APP6A object.
   *
   * @param aColor a color object.
   */
  @Override
  void setColor( Color aColor );

  /**
   * Passes on whether the color should follow the affiliation.
   * If so, the coded affiliation of an object influences its color.
   * If not, the object's color is as set by {@link #setColor(java.awt.Color)}.
   *
   * @param aEnabled <code>true</code> if the object's color should correspond
   *                 with its affiliation, and <code>false</code> if it should not
   *                 correspond.
   */
  @Override
  void setAffiliationColorEnabled( boolean aEnabled );

  /**
   * Indicates whether the color should follow the affiliation.
   * If so, the coded affiliation of an object influences its color.
   * If not, the object's color is as set by {@link #setColor(java.awt.Color)}.
   *
   * @return <code>true</code> if the object's color should correspond
   *         with its affiliation, and <code>false</code> if it should not
   *         correspond.
   */
  @Override
  boolean isAffiliationColorEnabled();

  /**
   * Sets the color that is used to paint this APP6A object for the given affiliation.
   *
   * @param aAffiliation the affiliation for which the color is set.
   * @param aColor       a color object.
   */
  @Override
  void setAffiliationColor( int aAffiliation, Color aColor );

  /**
   * Returns the color set by {@link #setAffiliationColor(int, java.awt.Color)} for the given affiliation.
   *
   * @param aAffiliation the affiliation for which the color has been set.
   * @return The color set for the given affiliation.
   */
  @Override
  Color getAffiliationColor( int aAffiliation );

  /**
   * Allows to set a dedicated alternate color for an affiliation.
   * In such case, only colored border indicates the affiliation.
   *
   * @param aAffiliation        the affiliation for which the color has been set.
   * @param aAlternateAffiliation an alternate color to use.
   */
  @Override
  void setAlternateAffiliationColor( int aAffiliation, Color aAlternateAffiliation );

  /**
   * Returns the colors set by {@link #setAlternateAffiliationColor(int, java.awt.Color)} for each affiliation.
   *
   * @param aAffiliation the affiliation for which the alternate color has been set.
   * @return The color set for the given affiliation.
   */
  @Override
  Color getAlternateAffiliationColor( int aAffiliation );

  /**
   * Sets the fill percentage of the APP6A object when bounds are used.
   * This value is bound to the range from 0.0 < percentage < 1.0 inclusive.
   * If the value is 0.0, nothing is painted, and if it is 1.0 the object is completely filled.
   *
   * @param aFillPercentage the fill percentage of the APP6A object if filled.
   */
  @Override
  void setFillPercentage( double aFillPercentage );

  /**
   * Returns the fill percentage of the APP6A object when bounds are used.
   * This value is bound to the range from 0.0 < percentage < 1.0 inclusive.
   * If the value is 0.0, nothing is painted, and if it is 1.0 the object is completely filled.
   *
   * @return the fill percentage of the APP6A object if filled.
   */
  @Override
  double getFillPercentage();

  /**
   * Sets the alternative fill color that is used to paint (a part of) the border of this APP6A object when the small rectangle is painted in a color.
   *
   * @param aAlternateFillColor a color object.
   */
  @Override
  void setAlternateFillColor( Color aAlternateFillColor );

  /**
   * Returns the alternative fill color that is used to paint (a part of) the border of this APP6A object when the small rectangle is painted in a color.
   *
   * @return a color object.
   */
  @Override
  Color getAlternateFillColor();

  /**
   * Returns the color that is used to paint the selected APP6A object.
   *
   * @return a color object.
   */
  @Override
  Color getSelectionColor();

  /**
   * Sets the color that is used to paint the selected APP6A object.
   *
   * @param aSelectionColor a color object.
   */
  @Override
  void setSelectionColor( Color aSelectionColor );

  /**
   * Gets the basic line width for this APP6A object. Some parts of the APP6A object can be
   * painted with a different line width, one heavier than the basic line width.
   *
   * @return the basic line width for this APP6A object.
   */
  @Override
  int getLineWidth();

  /**
   * Sets the basic line width for this APP6A object. Some parts of the APP6A object can be
   * painted with a different line width, one heavier than the basic line width.
   *
   * @param aLineWidth the basic line width for this APP6A object.
   */
  @Override
  void setLineWidth( int aLineWidth );

  /**
   * Gets the frame line width for the symbol of this APP6A object.
   *
   * @return the frame line width for the symbol of this APP6A object.
   */
  @Override
  int getSymbolFrameLineWidth();

  /**
   * Sets the frame line width for the symbol of this APP6A object.
   *
   * @param aSymbolFrameLineWidth the frame line width for the symbol of this APP6A object.
   */
  @Override
  void setSymbolFrameLineWidth( int aSymbolFrameLineWidth );

  /**
   * Returns the line style of the different lines framing this APP6A object.
   *
   * @return the line style of the different lines framing this APP6A object.
   */
  @Override
  int getLineStyle();

  /**
   * Sets the line style of the different lines framing this APP6A object.
   *
   * @param aLineStyle the line style of the different lines framing this APP6A object.
   */
  @Override
  void setLineStyle( int aLineStyle );

  /**
   * Returns the color used to fill the object.
   *
   * @return the color used to fill the object.
   * @deprecated Use {@link #isSymbolFillEnabled()} instead
   */
  @Deprecated
  @Override
  Color getFilledColor();

  /**
   * Passes on the color used to fill the object.
   *
   * @param aFillColor the color used to fill the object.
   * @deprecated Use {@link #setSymbolFillEnabled(boolean)} instead
   */
  @Deprecated
  @Override
  void setFilledColor( Color aFillColor );

  /**
   * Indicates whether the object should be filled or not.
   *
   * @return true if the object should be filled.
   * @deprecated Use {@link #isSymbolFillEnabled()} instead
   */
  @Deprecated
  @Override
  boolean isFilled();

  /**
   * Passes on whether the object should be filled or not.
   *
   * @param aFilled indicates whether the object should be filled.
   * @deprecated Use {@link #setSymbolFillEnabled(boolean)} instead
   */
  @Deprecated
  @Override
  void setFilled( boolean aFilled );

  /**
   * Returns the outlined property of the style.
   *
   * @return the outlined property of the style
   * @deprecated Use {@link #isSymbolFillEnabled()} instead
   */
  @Deprecated
  @Override
  boolean getOutlined();

  /**
   * Sets the outlined property of the style.
   *
   * @param aOutlined the outlined property of the style
   * @deprecated Use {@link #setSymbolFillEnabled(boolean)} instead
   */
  @Deprecated
  @Override
  void setOutlined( boolean aOutlined );

  /**
   * Sets the symbol shape frame enabled property of the style.
   *
   * @param aSymbolFrameEnabled the symbol shape frame enabled property of the style
   */
  @Override
  void setSymbolFrameEnabled( boolean aSymbolFrameEnabled );

  /**
   * Returns the symbol shape frame enabled property of the style.
   *
   * @return the symbol shape frame enabled property of the style
   */
  @Override
  boolean isSymbolFrameEnabled();

  /**
   * Sets the symbol shape fill enabled property of the style.
   *
   * @param aSymbolFillEnabled the symbol shape fill enabled property of the style
   */
  @Override
  void setSymbolFillEnabled( boolean aSymbolFillEnabled );

  /**
   * Returns the symbol shape fill enabled property of the style.
   *
   * @return the symbol shape fill enabled property of the style
   */
  @Override
  boolean isSymbolFillEnabled();

  /**
   * Sets the symbol shape icon enabled property of the style.
   *
   * @param aSymbolIconEnabled the symbol shape icon enabled property of the style
   */
  @Override
  void setSymbolIconEnabled( boolean aSymbolIconEnabled );

  /**
   * Returns the symbol shape icon enabled property of the style.
   *
   * @return the symbol shape icon enabled property of the style
   */
  @Override
  boolean isSymbolIconEnabled();

  /**
   * Returns the forced frame line style, or {@code null} if there is no forced line style.
   * The forced frame line style is the line style of the SIDC's frame that is drawn.
   * Some frames may have a line style value encoded that will be used in case this method returns <code>null</code>.
   *
   * @return the forced frame line style or {@code null}
   */
  @Override
  default Integer getForcedFrameLineStyle() {
    // Null means no forced style, so the frame's encoded line style is used. The default setter
    // ignores its argument, so an implementation must override both methods for a forced style to
    // take effect.
    return null;
  }

  /**
   * Sets the forced frame line style.
   * The forced frame line style is the line style of the SIDC's frame that is drawn.
   * Some frames may have a line style value encoded that will be used in case this method returns <code>null</code>.
   *
   * @param aLineStyle the forced frame line style or {@code null}
   */
  @Override
  default void setForcedFrameLineStyle( Integer aLineStyle ) {
  }

  /**
   * Returns the textual information associated with this APP6A object.
   *
   * @return the textual information of this APP6A object.
   */
  @Override
  String[] retrieveLabels();

  /**
   * Sets the textual information associated with this APP6A object.
   *
   * @param aLabels the text labels of this APP6A object
   */
  @Override
  void setLabels( String[] aLabels );

  /**
   * Returns the font color of the labels of this object.
   *
   * @return the font color of the labels of this object.
   */
  @Override
  Color getLabelColor();

  /**
   * Sets the font color of the labels of this object.
   *
   * @param aLabelColor the font color of the labels of this object.
   */
  @Override
  void setLabelColor( Color aLabelColor );

  /**
   * Returns the font of the labels of this object
   *
   * @return the font of the labels of this object
   */
  @Override
  Font getLabelFont();

  /**
   * Sets the font of the labels of this object
   *
   * @param aLabelFont the font of the labels of this object
   */
  @Override
  void setLabelFont( Font aLabelFont );

  /**
   * Changes the option of letting the character size of labels automatically scale with the zoom factor.
   *
   * @param aLabelFontScalingEnabled indicates whether automatic scaling of the label' character size will be conducted or not
   */
  @Override
  void setLabelFontScalingEnabled( boolean aLabelFontScalingEnabled );

  /**
   * Indicates whether the character size of labels automatically scales with the zoom factor or not.
   *
   * @return <code>true</code> if scaling the character size of labels is enabled (and so will be conducted), <code>false</code> otherwise
   */
  @Override
  boolean isLabelFontScalingEnabled();

  /**
   * Returns the fill color of the labels of this object if they are filled.
   *
   * @return the fill color of the labels of this object.
   */
  @Override
  Color getLabelFilledColor();

  /**
   * Sets the fill color of the labels of this object if they are filled.
   *
   * @param aLabelFillColor the fill color of the labels of this object.
   */
  @Override
  void setLabelFilledColor( Color aLabelFillColor );

  /**
   * Returns whether the labels of this object present with a pin.
   *
   * @return whether the labels of this object present with a pin.
   */
  @Override
  boolean isLabelWithPin();

  /**
   * Sets whether the labels of this object present with a pin.
   *
   * @param aLabelWithPin whether the labels of this object present with a pin.
   */
  @Override
  void setLabelWithPin( boolean aLabelWithPin );

  /**
   * Returns whether the labels of this object present with an anchored point.
   *
   * @return whether the labels of this object present with an anchored point.
   */
  @Override
  boolean isLabelWithAnchor();

  /**
   * Sets whether the labels of this object present with an anchored point.
   *
   * @param aLabelWithAnchor whether the labels of this object present with an anchored point.
   */
  @Override
  void setLabelWithAnchor( boolean aLabelWithAnchor );

  /**
   * Returns whether the labels of this object present in a frame.
   *
   * @return whether the labels of this object present in a frame.
   */
  @Override
  boolean isLabelWithFrame();

  /**
   * Sets whether the labels of this object present in a frame.
   *
   * @param aLabelWithFrame whether the labels of this object present in a frame.
   */
  @Override
  void setLabelWithFrame( boolean aLabelWithFrame );

  /**
   * Returns whether the labels of this object are filled.
   *
   * @return whether the labels of this object are filled.
   */
  @Override
  boolean isLabelFilled();

  /**
   * Sets whether the labels of this object are filled.
   *
   * @param aLabelFilled whether the labels of this object are filled.
   */
  @Override
  void setLabelFilled( boolean aLabelFilled );

  /**
   * Gets the label position of the object's label. This value may affect the margins
   * of the label. For example adding a tail to position the label in its desired location.
   *
   * @return the constant indicating where the label is positioned relative to the object
   * @see #setLabelPosition
   */
  @Override
  int getLabelPosition();

  /**
   * Sets the label position of this object's label. This value may alter the margins
   * of the label. For example adding the desired tail to position the label in its desired location.
   *
   * @param aLabelPosition the constant indicating where the label is positioned relative to the object
   */
  @Override
  void setLabelPosition( int aLabelPosition );

  /**
   * Returns the required position for label shifting.
   *
   * @return the required position for label shifting.
   */
  @Override
  int getShiftLabelPosition();

  /**
   * Returns the anchor point for SFCT operations.
   * It is used to check what part of the bounds of the object is at a coordinate of the screen.
   */
  @Override
  void anchorPointSFCT( Graphics aGraphics,
                        int aLabelPosition,
                        ILcdGXYContext aGXYContext,
                        Point aAnchorPoint,
                        TLcdXYBounds aCrispBoundsSFCT,
                        ILcdGXYPainter aPainter ) throws TLcdNoBoundsException;

  /**
   * Sets of particular labels in the style. If only this one is enabled writing (enabled, the style permits) is allowed only in this one (true),
   * if aEnabled is false than all will be visible (if they are turned on, the style writes information about this particular one).
   *
   * @param aLabelNumber is the number of label (TextInfo) in labelPositions[]
   * @param aEnabled     enabled property
   */
  @Override
  void setLabelEnabled( String aLabelNumber, boolean aEnabled );

  /**
   * @param aLabelNumber is the number of label (TextInfo) in labelPositions[]
   */
  @Override
  boolean isLabelEnabled( String aLabelNumber );

  /**
   * Adds a <code>PropertyChangeListener</code> to the style.
   * Used mostly for internal lists of <code>PropertyChangeListener</code>s.
   *
   * @param aPropertyChangeListener the <code>PropertyChangeListener</code> to be added
   */
  @Override
  void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener );

  /**
   * Removes a <code>PropertyChangeListener</code> from the style.
   *
   * @param aPropertyChangeListener the <code>PropertyChangeListener</code> to be removed
   */
  @Override
  void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener );

  /**
   * Returns the file path of the texture that should be used to paint the APP6A object.
   *
   * @return the file path of the file of the texture.
   * @deprecated use {@link #setAnchorSymbol} instead
   */
  @Override
  @Deprecated
  String getTextureFilePath();

  /**
   * Sets the file path of the texture that should be used to paint the APP6A object.
   * <br>If the texture file is modified, the new texture is not automatically reloaded and displayed.
   * For this to happen, you should reassign the file path of the texture to the started APP6A object.
   *
   * @param aFilePath the file path of the file of the texture.
   * @deprecated use {@link #setAnchorSymbol} instead
   */
  @Override
  @Deprecated
  void setTextureFilePath( String aFilePath );

  /**
   * Returns the size of the symbol. This size defines the bounds of the symbol before rotation.
   * @return the size of the symbol
   */
  @Override
  int getSizeSymbol();

  /**
   * Sets the size of the symbol. This size defines the bounds of the symbol before rotation.
   * @param aSizeSymbol the size of the symbol
   */
  @Override
  void setSizeSymbol( int aSizeSymbol );

  /**
   * Returns the x offset in pixels between the anchor point and the center point.
   * @return the x offset in pixels between the anchor point and the center point.
   * @see #setOffset(int, int)
   */
  @Override
  int getOffsetX();

  /**
   * Returns the y offset in pixels between the anchor point and the center point.
   * @return the y offset in pixels between the anchor point and the center point.
   * @see #setOffset(int, int)
   */
  @Override
  int getOffsetY();

  /**
   * Sets the x and y offset in pixels between the anchor point and the center point.
   * @param aOffsetX a number of pixels
   * @param aOffsetY a number of pixels
   * @see #setOffsetEditingEnabled
   * @see #isOffsetEditingEnabled()
   */
  @Override
  void setOffset( int aOffsetX, int aOffsetY );

  /**
   * Sets the anchor symbol. The {@code ILcdIcon} can use any view coordinate system for its size. As a result, the symbol size in world coordinates depends on the zoom level.
   * The icon is rotated with this object.
   * @param aSymbolIcon the anchor symbol or {@code null} to use no anchor symbol
   */
  @Override
  void setAnchorSymbol( ILcdIcon aSymbolIcon );

  /**
   * Returns the anchor symbol. Can be {@code null} if there is no anchor symbol.
   * @return the icon to paint at the anchor point.
   */
  @Override
  ILcdIcon getAnchorSymbol();

  /**
   * Sets the width of the selection rectangle, in pixels.
   * @param aSelectionRectangleWidth the width of the selection rectangle, in pixels
   */
  @Override
  void setSelectionRectangleWidth( int aSelectionRectangleWidth );

  /**
   * Returns the width of the selection rectangle, in pixels.
   * @return the width of the selection rectangle, in pixels
   */
  @Override
  int getSelectionRectangleWidth();

  /**
   * Sets the editing mode. When offset editing is enabled, the offset is the vector in the
   * East-North plane from the anchor to the object. The offset can be edited by dragging the
   * object.
   * <p>When offset editing is disabled, the object has a circular or rectangular bounding box
   * if the object is respectively painted as a circle or as a rectangle. The bounding box can be
   * edited by dragging the individual handles.</p>
   * <p>Enabling or disabling offset editing has no influence on the look of the painted
   * object.</p>
   *
   * @param aEditOffset <code>true</code>, if offset editing is enabled, <code>false</code>, otherwise
   * @see #setOffset
   * @see #isOffsetEditingEnabled()
   */
  @Override
  void setOffsetEditingEnabled( boolean aEditOffset );

  /**
   * Returns whether or not offset editing is enabled.
   *
   * @return <code>true</code>, if offset editing is enabled, <code>false</code>, otherwise
   * @see #setOffsetEditingEnabled
   */
  @Override
  boolean isOffsetEditingEnabled();

  /**
   * Returns the color to draw all parts of the APP6A object.
   * This property can be used to force all parts of an APP6A to a given color,
   * regardless of the values set by other methods of this class.
   *
   * @return the color to draw all parts of the APP6A object.
   */
  @Override
  Color getForcedColor();

  /**
   * Sets the color to draw all parts of the APP6A object.
   * This property can be used to force all parts of an APP6A to a given color,
   * regardless of the values set by other methods of this class.
   *
   * @param aColor the color to draw all parts of the APP6A object.
   */
  @Override
  void setForcedColor( Color aColor );

  /**
   * Returns the smoothness when drawing an icon with sharp corners, where 0 means no smoothness at all,
   * while 1 maximum smoothness or 100% rounded corners. This value may only ever be between 0 and 1.
   *
   * @return the smoothness when drawing an icon with sharp corners.
   */
  @Override
  double getCornerSmoothness();

  /**
   * Sets the smoothness when drawing an icon with sharp corners, where 0 means no smoothness at all,
   * while 1 maximum smoothness or 100% rounded corners. This value may only ever be between 0 and 1.
   *
   * @param aCornerSmoothness the smoothness when drawing an icon with sharp corners.
   */
  @Override
  void setCornerSmoothness( double aCornerSmoothness );

  /**
   * Returns the tangent offset for drawing an icon with sharp corners, where 1 means no curvedness at all,
   * while 0 maximum curvedness. This value may only ever be between 0 and 1.
   *
   * @return the arrow curvedness
   * @deprecated use {@link #getCornerSmoothness()} instead
   */
  @Deprecated
  @Override
  double getArrowCurvedness();

  /**
   * Sets the tangent offset for drawing an APP6A icon with sharp corners, where 1 means no curvedness at all,
   * while 0 maximum curvedness. This value may only ever be between 0 and 1.
   *
   * @param arc the arc curvedness
   * @deprecated use {@link #setCornerSmoothness(double)} instead
   */
  @Deprecated
  @Override
  void setArrowCurvedness( double arc );

  /**
   * Returns whether the halo of the APP6A symbol is enabled.
   * This halo consists of a color and a thickness.
   * The thickness is defined in pixels.
   *
   * @return whether halo enabled or not
   */
  @Override
  boolean isHaloEnabled();

  /**
   * Sets whether halo to be enabled for the APP6A symbol.
   *
   * @param enabled whether the halo is enabled
   */
  @Override
  void setHaloEnabled( boolean enabled );

  /**
   * Returns the halo color of the APP6A symbol.
   * This halo consists of a color and a thickness.
   * The thickness is defined in pixels.
   *
   * @return the color of the halo of the APP6A symbol.
   */
  @Override
  Color getHaloColor();

  /**
   * Sets the halo color of the APP6A symbol.
   *
   * @param aHaloColor the halo color of the APP6A symbol.
   */
  @Override
  void setHaloColor( Color aHaloColor );

  /**
   * Returns the halo thickness for the geometry of this APP6A symbol, in pixels.
   *
   * @return the halo thickness for the geometry of this APP6A symbol, in pixels.
   */
  @Override
  int getHaloThickness();

  /**
   * Sets the halo thickness for the geometry of this APP6A symbol, in pixels.
   *
   * @param aHaloThickness the halo thickness for the geometry of this APP6A symbol, in pixels.
   */
  @Override
  void setHaloThickness( int aHaloThickness );

  /**
   * Returns the label halo enabled value.
   * The thickness is defined by the {@link #getLabelHaloThickness}.
   *
   * @return the label halo enabled value.
   */
  @Override
  boolean isLabelHaloEnabled();

  /**
   * Sets the label halo enabled value.
   * The thickness is defined by the {@link #getLabelHaloThickness}.
   *
   * @param aLabelHaloEnabled the label halo enabled value.
   */
  @Override
  void setLabelHaloEnabled( boolean aLabelHaloEnabled );

  /**
   * Returns the halo color of the label of this APP6A symbol.
   *
   * @return the label halo color of the label of this APP6A symbol.
   */
  @Override
  Color getLabelHaloColor();

  /**
   * Sets the halo color of the label of this APP6A symbol.
   *
   * @param aLabelHaloColor the halo color of the label of this APP6A symbol.
   */
  @Override
  void setLabelHaloColor( Color aLabelHaloColor );

  /**
   * Returns the halo thickness for the label of this APP6A symbol.
   *
   * @return the halo thickness for the label of this APP6A symbol.
   */
  @Override
  int getLabelHaloThickness();

  /**
   * Sets the halo thickness for the label of this APP6A symbol.
   *
   * @param aLabelHaloThickness the halo thickness for the label of this APP6A symbol.
   */
  @Override
  void setLabelHaloThickness( int aLabelHaloThickness );

  /**
   * Returns whether the vertical line should be painted.
   *
   * @return <code>true</code>, if the vertical line should be painted, <code>false</code> otherwise.
   */
  @Override
  boolean isVerticalLineEnabled();

  /**
   * Indicates whether the vertical line should be painted.
   *
   * @param aVerticalLineDisplayEnabled <code>true</code>, if the vertical line should be painted, <code>false</code> otherwise.
   */
  @Override
  void setVerticalLineEnabled( boolean aVerticalLineDisplayEnabled );

  /**
   * Sets the length ratio of the speed vector with respect to the length of the track vector.
   * <p/>
   * Used only when the object has a value for symbol code position 2 (speed/altitude information)
   * and when one of the labels used by the object is the constant THE_SPEED_VECTOR.
   *
   * @param aSpeedLeaderLengthRatio length ratio
   */
  @Override
  void setSpeedLeaderLengthRatio( double aSpeedLeaderLengthRatio );

  /**
   * Gets the length ratio of the speed vector with respect to the length of the track vector.
   * <p/>
   * Used only when the object has a value for symbol code position 2 (speed/altitude information)
   * and when one of the labels used by the object is the constant THE_SPEED_VECTOR.
   *
   * @return length ratio of the speed vector with respect to that of the track vector
   */
  @Override
  double getSpeedLeaderLengthRatio();

  /**
   * Set the length of the speed vector in the unit of aMeasure (i.e. length in seconds,
   * meters,...).
   * <p/>
   * Take into account that getDistanceFormat() can be used to format in another distance unit.
   * Used only when the object has a value for symbol code position 2 (speed/altitude information)
   * and when one of the labels used by the object is the constant THE_SPEED_VECTOR.
   *
   * @param aSpeedLeaderLength length of the speed vector
   * @param aMeasure           measure in which <code>aSpeedLeaderLength</code> is in
   */
  @Override
  void setSpeedLeaderLength( double aSpeedLeaderLength,ILcdISO19103Measure aMeasure );

  /**
   * Sets the selection rectangle's halo color.
   *
   * @param aSelectionRectangleHaloColor the halo color of the selection rectangle.
   */
  @Override
  void setSelectionRectangleHaloColor( Color aSelectionRectangleHaloColor );

  /**
   * Returns the selection rectangle's halo color.
   *
   * @return the halo color of the selection rectangle.
   */
  @Override
  Color getSelectionRectangleHaloColor();

  /**
   * Sets the selection rectangle's halo width in pixels.
   *
   * @param aSelectionRectangleHaloWidth the halo width of the selection rectangle.
   */
  @Override
  void setSelectionRectangleHaloWidth( int aSelectionRectangleHaloWidth );

  /**
   * Returns the selection rectangle's halo width in pixels.
   *
   * @return the selection rectangle's halo width in pixels.
   */
  @Override
  int getSelectionRectangleHaloWidth();

  /**
   * Returns the number format used to format the altitude values of the equipment.
   *
   * @return the number format used to format the altitude values of the equipment.
   */
  @Override
  Format getAltitudeFormat();

  /**
   * Sets the number format used to format the altitude values of the equipment.
   *
   * @param aAltitudeFormat the number format used to format the altitude values of the equipment.
   */
  @Override
  void setAltitudeFormat( Format aAltitudeFormat );

  /**
   * Returns the number format used to format the different distance fields of the APP6A.
   *
   * @return the number format used to format the different distance fields of the APP6A.
   */
  @Override
  Format getDistanceFormat();

  /**
   * Sets the number format used to format the different distance fields of the APP6A.
   *
   * @param aDistanceFormat the number format used to format the different distance fields of the APP6A.
   */
  @Override
  void setDistanceFormat( Format aDistanceFormat );

  /**
   * Returns the number format used to format the different angle fields of the APP6A.
   *
   * @return the number format used to format the different angle fields of the APP6A.
   */
  @Override
  Format getAngleFormat();

  /**
   * Sets the number format used to format the different angle fields of the APP6A.
   *
   * @param aAngleFormat the number format used to format the different angle fields of the APP6A.
   */
  @Override
  void setAngleFormat( Format aAngleFormat );

  /**
   * Returns whether the engagement bar should be painted.
   *
   * @return <code>true</code> if the engagement bar should be painted, <code>false</code> otherwise.
   */
  @Override
  boolean isEngagementBarEnabled();

  /**
   * Sets whether the engagement bar should be painted.
   *
   * @param aEngagementBarEnabled <code>true</code> if the engagement bar should be painted, <code>false</code> otherwise.
   */
  @Override
  void setEngagementBarEnabled( boolean aEngagementBarEnabled );

  /**
   * Returns the style used to paint the engagement bar.
   *
   * @return the style used to paint the engagement bar.
   */
  @Override
  TLcdEngagementBarStyle getEngagementBarStyle();

  /**
   * Sets the style used to paint the engagement bar.
   *
   * @param aEngagementBarStyle the style used to paint the engagement bar.
   */
  @Override
  void setEngagementBarStyle( TLcdEngagementBarStyle aEngagementBarStyle );

  /**
   * Re-declared without a default, so every implementation must supply it.
   */
  @Override
  boolean isStrictSegmentationEnabled();

  /**
   * Re-declared without a default, so every implementation must supply it.
   */
  @Override
  void setStrictSegmentationEnabled( boolean aEnable );
}
