package com.luciad.internal.symbology.app6a_ms2525b.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.common.view.TLcdEngagementBarStyle;
import com.luciad.util.ILcdCloneable;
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
 * Style settings for painting APP6A and MS2525b symbols, labels, halos and selection.
 * Implementations are cloneable.
 */
public interface ILinMilitarySymbolStyle extends ILinSymbologyStyle, ILcdCloneable {

  /**
   * Returns the default color of the line.
   *
   * @return the color, or {@code null} if there is no specific color assigned.
   */
  Color getColor();

  /**
   * Sets the color of the symbol. Typically only useful when the symbol does
   * not have a specific affiliation.
   *
   * @param aColor the color, or {@code null} if the default color depending on
   *               the body/fill color should be used.
   */
  void setColor(Color aColor);

  /**
   * Whether the default outline color is dependent on the affiliation of the symbol.
   *
   * @param aBAffiliationColorEnabled Whether the outline color should be dependent on the
   *                                  affiliation of the symbol.
   */
  void setAffiliationColorEnabled(boolean aBAffiliationColorEnabled);

  /**
   * Whether the default outline color is dependent on the affiliation of the symbol.
   *
   * @return {@code true} if the outline color is dependent on the affiliation, {@code false}
   * otherwise.
   */
  boolean isAffiliationColorEnabled();

  /**
   * Sets the outline color for a given affiliation. This setting only has an effect if the
   * color of this symbol is not explicitly set with {@link ILinMilitarySymbolStyle#setColor(java.awt.Color)}.
   * <p/>
   * It is recommended that the two-dimensional color dimensions refer to IFF/SIF
   * affiliation and reality.
   *
   * @param aAffiliation One of the following values:
   *                     <ul>
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_FRIEND}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_HOSTILE}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_NEUTRAL}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_UNKNOWN}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_ASSUMED_FRIEND}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_PENDING}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_SUSPECT}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_FRIENDLY_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_HOSTILE_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_NEUTRAL_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_FRIENDLY_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_HOSTILE_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_NEUTRAL_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_SIMULATED}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_FRIENDLY_SIMULATED}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_HOSTILE_SIMULATED}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_NEUTRAL_SIMULATED}
   *                     </ul>
   * @param aColor       the color used to draw the line in dependency of the APP6A/MS2525B
   *                     status of the symbol.
   */
  void setAffiliationColor(int aAffiliation, Color aColor);

  /**
   * Returns the line color settings for a given affiliation. The affiliation should be one of the
   * following values:
   * <ul>
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_FRIEND}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_HOSTILE}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_NEUTRAL}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_UNKNOWN}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_ASSUMED_FRIEND}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_PENDING}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_SUSPECT}
   * <li> {@code  ILcdMS2525bCoded.REALITY_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_FRIENDLY_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_HOSTILE_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_NEUTRAL_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_FRIENDLY_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_HOSTILE_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_NEUTRAL_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_SIMULATED;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_FRIENDLY_SIMULATED;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_HOSTILE_SIMULATED;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_NEUTRAL_SIMULATED;}
   * </ul>
   *
   * @param aAffiliation One of the affiliation constants.
   * @return the color used to draw the line
   */
  Color getAffiliationColor(int aAffiliation);

  /**
   * Sets the outline color for a given affiliation when the line style represents an alternate state
   * (IsolatedAlt, diagonal line is shown, ...). It is recommended that the two-dimensional color
   * dimensions refer to IFF/SIF affiliation and reality.
   * <p/>
   * This setting only has an effect if the color of this symbol is not explicitly set with {@link ILinMilitarySymbolStyle#setColor(java.awt.Color)}.
   *
   * @param aAffiliation One of the following values:
   *                     <ul>
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_FRIEND}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_HOSTILE}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_NEUTRAL}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_UNKNOWN}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_ASSUMED_FRIEND}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_PENDING}
   *                     <li> {@code ILcdMS2525bCoded.IFF_SIF_AFFILIATION_SUSPECT}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_FRIENDLY_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_HOSTILE_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_NEUTRAL_EXERCISE}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_FRIENDLY_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_HOSTILE_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_NEUTRAL_REAL}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_SIMULATED}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_FRIENDLY_SIMULATED}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_HOSTILE_SIMULATED}
   *                     <li> {@code ILcdMS2525bCoded.REALITY_NEUTRAL_SIMULATED}
   *                     </ul>
   * @param aColor       The color that replaces the standard affiliation color for the specified affiliation
   *                     when the style is an alternate one.
   */
  void setAlternateAffiliationColor(int aAffiliation, Color aColor);

  /**
   * Returns the line color for a given affiliation when the line style is an alternate one.
   * (IsolatedAlt, diagonal line is shown, ...). The affiliation should be one of the following
   * values:
   * <ul>
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_FRIEND}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_HOSTILE}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_NEUTRAL}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_UNKNOWN}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_ASSUMED_FRIEND}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_PENDING}
   * <li> {@code  ILcdMS2525bCoded.IFF_SIF_AFFILIATION_SUSPECT}
   * <li> {@code  ILcdMS2525bCoded.REALITY_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_FRIENDLY_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_HOSTILE_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_NEUTRAL_EXERCISE;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_FRIENDLY_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_HOSTILE_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_NEUTRAL_REAL;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_SIMULATED;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_FRIENDLY_SIMULATED;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_HOSTILE_SIMULATED;}
   * <li> {@code  ILcdMS2525bCoded.REALITY_NEUTRAL_SIMULATED;}
   * </ul>
   *
   * @param aAffiliation One of the affiliation constants.
   * @return The standard line color for the specified affiliation.
   */
  Color getAlternateAffiliationColor(int aAffiliation);

  /**
   * Sets the fill percentage. A value of 0 means that no part is filled, a value of 100 means
   * that it is completely filled.
   *
   * @param aFillPercentage The fill percentage value for the circle.
   */
  void setFillPercentage(double aFillPercentage);

  /**
   * Returns the fill percentage (a value between 0 and 100).
   * A value of 0 means that no part is filled, a value of 100 means
   * that the circle is completely filled.
   */
  double getFillPercentage();

  /**
   * Sets the color used to fill a rectangle or a circle when the style is an alternate one.
   * <p/>
   * This setting only has an effect if the color of this symbol is not explicitly set with {@link ILinMilitarySymbolStyle#setColor(java.awt.Color)}.
   *
   * @param aAlternateFillColor The given alternate fill color
   */
  void setAlternateFillColor(Color aAlternateFillColor);

  /**
   * Returns the color used to fill a rectangle or a circle when the style is an alternate one.
   * The method returns {@code null} if the symbol does not fill a rectangle or circle with the
   * alternate fill color.
   *
   * @return the alternate fill color, or {@code null} if no alternate fill color is set.
   */
  Color getAlternateFillColor();

  /**
   * Returns the color used to draw the object when it is selected.
   *
   * @return the color used to draw the selected object.
   */
  Color getSelectionColor();

  /**
   * Sets the color to indicate that the object is selected.
   *
   * @param aSelectionColor the color used to draw the selected objects.
   */
  void setSelectionColor(Color aSelectionColor);

  /**
   * Returns the general line width of a stroke.
   *
   * @return the line width.
   */
  int getLineWidth();

  /**
   * Sets the general line width of a stroke.
   *
   * @param aLineWidth the line width of the stroke.
   */
  void setLineWidth(int aLineWidth);

  /**
   * Returns the line width of the frame around a symbol.
   */
  int getSymbolFrameLineWidth();

  /**
   * Sets the line width of the frame around a symbol.
   */
  void setSymbolFrameLineWidth(int aLineWidth);

  /**
   * Returns the style of a stroke.
   *
   * @return the line style.
   */
  int getLineStyle();

  /**
   * Sets the line style of a stroke.
   *
   * @param aLineStyle the line style
   */
  void setLineStyle(int aLineStyle);

  /**
   * Returns whether the figure is filled.
   */
  @Deprecated
  boolean isFilled();

  /**
   * Enables or disables the filling color.
   * If not set with the {@link #setFilledColor(java.awt.Color)} method,
   * the default filled color is used.
   *
   * @param aFilled the filling flag
   */
  @Deprecated
  void setFilled(boolean aFilled);

  /**
   * Returns the color with which the figure is filled, {@code null} if not filled.
   *
   * @return the filling color
   */
  @Deprecated
  Color getFilledColor();

  /**
   * Sets the color with which to fill the figure. If the filled color is set to
   * {@code null}, the figure is not filled.
   *
   * @param aFilledColor the filling color
   */
  @Deprecated
  void setFilledColor(Color aFilledColor);

  /**
   * Returns whether the outline of the geo-symbol outline should be painted.
   *
   * @return boolean
   */
  @Deprecated
  boolean getOutlined();

  /**
   * Sets the flag whether the geo-symbol outline should be painted.
   */
  @Deprecated
  void setOutlined(boolean aBoolean);

  /**
   * Sets the boolean whether the geo-symbol is drawn with a frame.
   */
  void setSymbolFrameEnabled(boolean aFlag);

  /**
   * Returns whether the symbol frame will be painted or not.
   */
  boolean isSymbolFrameEnabled();

  /**
   * Sets whether the geo-symbol is filled with
   * a transparent color.
   *
   * @param aFillSymbolEnabled {@code true} if this symbol is filled, {@code false} otherwise.
   */
  void setSymbolFillEnabled(boolean aFillSymbolEnabled);

  /**
   * Returns whether the geo-symbol is filled with a transparent color.
   *
   * @return {@code true} if this symbol is filled, {@code false} otherwise.
   */
  boolean isSymbolFillEnabled();

  /**
   * Sets the boolean whether the geo-symbol icon is drawn or not.
   *
   * @param aFlag {@code true} if the geo-symbol icon is drawn, {@code false}
   *              otherwise.
   */
  void setSymbolIconEnabled(boolean aFlag);

  /**
   * Returns whether the geo-symbol icon will be painted or not.
   *
   * @return {@code true} if the geo-symbol icon is drawn, {@code false} otherwise.
   */
  boolean isSymbolIconEnabled();

  /**
   * Returns the forced line style for frames.
   *
   * @return the forced line style, or {@code null} if no line style is forced.
   */
  default Integer getForcedFrameLineStyle() {
    // Default means no frame line style is forced; the matching default setter ignores its
    // argument, so an implementation must override both to support forcing.
    return null;
  }

  /**
   * Sets the forced line style for frames of tactical symbols.
   *
   * @param aLineStyle the forced line style, or {@code null} to force none.
   */
  default void setForcedFrameLineStyle(Integer aLineStyle) {
  }

  /**
   * Returns the text labels.
   *
   * @return the text labels.
   */
  String[] retrieveLabels();

  /**
   * Sets the text labels.
   *
   * @param aAdditionalLabels The text labels to display
   */
  void setLabels(String[] aAdditionalLabels);

  /**
   * Returns the label font color.
   *
   * @return the label font color.
   */
  Color getLabelColor();

  /**
   * Sets the label font color.
   *
   * @param aLabelColor the label font color.
   */
  void setLabelColor(Color aLabelColor);

  /**
   * Returns the font to draw the label with.
   *
   * @return the font for the label.
   */
  Font getLabelFont();

  /**
   * Sets the font to draw the label with.
   *
   * @param aFont the font for the label.
   */
  void setLabelFont(Font aFont);

  /**
   * Sets whether the font to render the labels scales according to the maximum and minimum scales for the labels or the font property.
   */
  void setLabelFontScalingEnabled(boolean aLabelFontScalingEnabled);

  /**
   * Returns whether the font to render the labels scales according to the maximum and minimum scales for the labels.
   */
  boolean isLabelFontScalingEnabled();

  /**
   * Returns the label background color.
   *
   * @return the label background color.
   */
  Color getLabelFilledColor();

  /**
   * Sets the label background color.
   * If the background color is set to {@code null} the default filled color is used.
   *
   * @param aLabelFilledColor the label background color
   */
  void setLabelFilledColor(Color aLabelFilledColor);

  /**
   * Returns whether the label can be drawn at a distance from the symbol.
   *
   * @return {@code true} if a label can be drawn at a distance from the symbol.
   */
  boolean isLabelWithPin();

  /**
   * Sets whether the label can be drawn at a distance from the symbol.
   *
   * @param aLabelWithPin {@code true} if a label can be drawn at a distance from the symbol.
   */
  void setLabelWithPin(boolean aLabelWithPin);

  /**
   * Returns whether a line is painted from the label to the symbol.
   *
   * @return {@code true} if a line can be painted from the label to the symbol.
   */
  boolean isLabelWithAnchor();

  /**
   * Sets whether a line is painted from the label to the symbol.
   *
   * @param aWithAnchor {@code true} if a line can be painted from the label to the symbol.
   */
  void setLabelWithAnchor(boolean aWithAnchor);

  /**
   * Specifies if a frame is drawn around the label.
   *
   * @return {@code true} if the frame is drawn around the label.
   * {@code false} otherwise.
   */
  boolean isLabelWithFrame();

  /**
   * Specifies if a frame is drawn around the label.
   *
   * @param aWithFrame {@code true} if the frame is drawn around the
   *                   label {@code false} otherwise.
   */
  void setLabelWithFrame(boolean aWithFrame);

  /**
   * Returns the color of the frame.
   *
   * @return The color of the frame.
   */

  Color getLabelFrameColor();

  /**
   * Sets the color of the frame.
   *
   * @param aColor The color of the frame.
   */
  void setLabelFrameColor(Color aColor);

  /**
   * Returns the padding between the border of the frame and
   * the text inside the frame.
   *
   * @return The padding between the border of the frame and
   * the text inside the frame.
   */
  int getLabelFramePadding();

  /**
   * Sets the padding between the border of the frame and
   * the text inside the frame.
   *
   * @param aPadding The padding between the border of the frame and
   *                 the text inside the frame.
   */
  void setLabelFramePadding(int aPadding);

  /**
   * Specifies if the rectangle is filled with the label filled color
   * ({@link #getLabelFilledColor() getLabelFilledColor()})
   * or not.
   *
   * @return {@code true} if the frame is filled.
   * {@code false} otherwise.
   */
  boolean isLabelFilled();

  /**
   * Specifies if the frame is filled with the label filled color
   * ({@link #getLabelFilledColor() getLabelFilledColor()}).
   *
   * @param aFill {@code true} if the frame is filled.
   *              {@code false} otherwise.
   */
  void setLabelFilled(boolean aFill);

  /**
   * Returns the label location.
   *
   * @return a combination of the label position values.
   * The possible combinations are:
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_N,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_S,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_W,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_E,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_NW,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_SW,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_NE,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_SE,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_INSIDE,
   * {@link ILcdMS2525bCoded ILcdMS2525bCoded}.POSITION_OUTSIDE
   */
  int getLabelPosition();

  /**
   * Sets the label location.
   *
   * @param aHow If a symbol is set as the anchor point for a symbol, the label
   *             can be set inside, outside, N, S, W, E, NW, SW, NE or SE of this symbol.
   *             If the anchor point is any other object than a symbol, the label can be set N, S, W, E,
   *             NW, SW, NE or SE left upper of it.
   *             If the anchor point is just a latlon, the label can be set N, S, W, E,
   *             NW, SW, NE or SE left upper of it.
   *             Possible values are:
   *             <ul>
   *             <li> {@code cModifierLocationInside},
   *             <li> {@code cModifierLocationOutside},
   *             <li> {@code cModifierLocationN},
   *             <li> {@code cModifierLocationS},
   *             <li> {@code cModifierLocationW},
   *             <li> {@code cModifierLocationE},
   *             <li> {@code cModifierLocationNW},
   *             <li> {@code cModifierLocationSW},
   *             <li> {@code cModifierLocationNE},
   *             <li> {@code cModifierLocationSE},
   *             <li> {@code cModifierLocationCenter}.
   *             </ul>
   */
  void setLabelPosition(int aHow);

  /**
   * Returns the label anchor point (not the point where the pin is situated but the point to wich
   * the label is aligned to). If the label position is added as a combined value, this method will
   * return either west, east or center based on the horizontal position intentionaly.
   *
   * @return {@code ILcdMS2525bCoded.POSITION_W}, {@code ILcdMS2525bCoded.POSITION_E} or {@code ILcdMS2525bCoded.POSITION_CENTER}.
   */
  int getShiftLabelPosition();

  /**
   * Determines the label anchor point, storing the result in the given arguments.
   *
   * @throws com.luciad.util.TLcdNoBoundsException if no bounds are available
   */
  void anchorPointSFCT(Graphics aGraphics, int aFirstIndex, ILcdGXYContext aGXYContext, Point aLabelPoint, TLcdXYBounds aAnchorPoint, ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException;

  /**
   * Enables or disables individual labels.
   *
   * @param aName    the index of the label
   * @param aEnabled whether the label needs to be shown
   */
  void setLabelEnabled(String aName, boolean aEnabled);

  /**
   * Checks if an individual label is enabled or disabled
   *
   * @param aName the index of the label
   * @return whether the label needs to be shown
   */
  boolean isLabelEnabled(String aName);

  /**
   * Listeners registered here are notified of style property changes, assuming implementations
   * fire them from their setters.
   */
  void addPropertyChangeListener(PropertyChangeListener aPCL);

  void removePropertyChangeListener(PropertyChangeListener aPCL);

  /**
   * Returns the texture that is used when the figure is filled.
   * This method is deprecated.
   *
   * @return the path of the texture.
   */
  @Deprecated
  String getTextureFilePath();

  /**
   * Sets the texture that is used when the figure is filled.
   * This method is deprecated.
   *
   * @param aTextureFile the path of the texture.
   */
  @Deprecated
  void setTextureFilePath(String aTextureFile);

  /**
   * Returns the symbol size
   *
   * @return int
   */
  int getSizeSymbol();

  /**
   * Sets the symbol size for a MilStd2525-B tactical symbol to the square-root of area that the symbol is going to occupy in
   * the view. A symbol of size 24 thus means that the symbol will occupy an area of 24*24 = 576 square pixels in
   * the view regardless of any possible zooming.
   */
  void setSizeSymbol(int aSizeSymbol);

  /**
   * Returns the symbol's offset in x panel pixel.
   *
   * @return int
   */
  int getOffsetX();

  /**
   * Returns the symbol's offset in y panel pixel.
   *
   * @return int
   */
  int getOffsetY();

  /**
   * Sets the symbol's offset in x and y panel pixel.
   */
  void setOffset(int aX, int aY);

  /**
   * Sets the ILcdIcon that is used as an anchor point indicator.
   */
  void setAnchorSymbol(ILcdIcon aAnchorIcon);

  /**
   * Returns the ILcdIcon that is used as an anchor point indicator.
   *
   * @return the ILcdIcon that is used as an anchor point indicator.
   */
  ILcdIcon getAnchorSymbol();

  /**
   * Sets the width of the selection rectangle.
   */
  void setSelectionRectangleWidth(int aWidth);

  /**
   * Returns the width of the selection rectangle.
   */
  int getSelectionRectangleWidth();

  /**
   * Sets the color of the halo of the selection rectangle.
   */
  void setSelectionRectangleHaloColor(Color aHaloColor);

  /**
   * Returns the color of the halo of the selection rectangle.
   *
   * @return the color.
   */
  Color getSelectionRectangleHaloColor();

  /**
   * Sets the width of the halo of the selection rectangle.
   */
  void setSelectionRectangleHaloWidth(int aHaloWidth);

  /**
   * Returns the width of the halo of the selection rectangle.
   */
  int getSelectionRectangleHaloWidth();

  /**
   * Enables or disables the possibility of editing the offset by dragging the symbol in the GXYView.
   *
   * @param aOffsetEditing {@code true} to enable the possibility, {@code false} otherwise.
   */
  void setOffsetEditingEnabled(boolean aOffsetEditing);

  /**
   * Returns whether it is possible of editing the offset by dragging the symbol in the GXYView..
   *
   * @return {@code true} if it is possible to edit the offset, {@code false} otherwise.
   */
  boolean isOffsetEditingEnabled();

  /**
   * Gets the forced fill color for this symbol. If not {@code null}, then this color will override any color that is dependent on the symbol's
   * affiliation. Note that an alternate fill color, see {@link #setAlternateFillColor(java.awt.Color)}, will still be taken rather than this filled
   * color.
   *
   * @return The current forced color, which might be {@code null}.
   */
  Color getForcedColor();

  /**
   * Sets the forced color for this symbol. If not {@code null}, then this color will override any color that is dependent on the symbol's
   * affiliation. However the current default symbol color will remain leading. Note that an alternate fill color will still be taken rather than this
   * filled color.
   *
   * @param aForcedColor A new filled color for this symbol, or {@code null} if the color of the symbol should depend on the
   *                     affiliation and status of the symbol.
   */
  void setForcedColor(Color aForcedColor);

  /**
   * Returns the smoothness for corners of the symbol.
   *
   * @return the corner smoothness, where 0.5 will give the same result as an odd number.
   */
  double getCornerSmoothness();

  /**
   * Set the smoothness for corners of the symbol. For instance for areas.
   *
   * @param aCornerCurvedness 0.5 will give the same result as an odd number.
   */
  void setCornerSmoothness(double aCornerCurvedness);

  /**
   * Returns the curvedness for arrows, where 0.5 will give the same result and an odd number.
   *
   * @return the curvedness for arrows, where 0.5 will give the same result and an odd number.
   */
  @Deprecated
  double getArrowCurvedness();

  /**
   * Set the curvedness for arrows, where 0.5 will give the same result and an odd number
   *
   * @param aArrowCurvedness 0.5 will give the same result as an odd number.
   */
  @Deprecated
  void setArrowCurvedness(double aArrowCurvedness);


  /**
   * Returns whether the halo outline is enabled around the shape of the symbol.
   */
  boolean isHaloEnabled();

  /**
   * Sets whether the halo outline is enabled around the shape of the symbol.
   */
  void setHaloEnabled(boolean aHaloEnabled);

  /**
   * Returns the color of the halo outline around the shape of the symbol.
   */
  Color getHaloColor();

  /**
   * Sets the color of the halo outline around the shape of the symbol.
   */
  void setHaloColor(Color aHaloColor);

  /**
   * Returns the thickness of the halo outline around the shape of the symbol.
   */
  int getHaloThickness();

  /**
   * Sets the thickness of the halo outline around the shape of the symbol.
   */
  void setHaloThickness(int aHaloThickness);

  /**
   * Returns whether the halo outline is enabled around the labels of the symbol.
   */
  boolean isLabelHaloEnabled();

  /**
   * Sets whether the halo outline is enabled around the labels of the symbol.
   */
  void setLabelHaloEnabled(boolean aLabelHaloEnabled);

  /**
   * Returns the color of the halo around the labels of the symbol.
   */
  Color getLabelHaloColor();

  /**
   * Sets the color of the halo around the labels of the symbol.
   */
  void setLabelHaloColor(Color aLabelHaloColor);

  /**
   * Returns the thickness of the halo around the labels of the symbol.
   */
  int getLabelHaloThickness();

  /**
   * Sets the thickness of the halo around the labels of the symbol.
   */
  void setLabelHaloThickness(int aLabelHaloThickness);

  /**
   * Returns whether the altitude vertical line is enabled.
   */
  boolean isVerticalLineEnabled();

  /**
   * Sets whether the altitude vertical line is enabled.
   */
  void setVerticalLineEnabled(boolean aVerticalLineEnabled);

  /**
   * Sets the ratio between speed in m/sec and the length of a speed leader, the length of the line drawn for a symbol. For graphic symbols this
   * parameter cannot be changed.
   */
  void setSpeedLeaderLengthRatio(double aRatio);

  /**
   * Get the ratio between speed in m/sec and the length of a speed leader, the length of the line drawn for a symbol. For graphic symbols this
   * parameter cannot be changed.
   */
  double getSpeedLeaderLengthRatio();

  /**
   * Sets the length of a speed leader, the length of the line that is drawn for a symbol.
   */
  void setSpeedLeaderLength(double aLength, ILcdISO19103Measure aLengthMeasureUnit);

  /**
   * Returns the format for showing the altitude.
   */
  Format getAltitudeFormat();

  /**
   * Sets the format for showing the altitude.
   */
  void setAltitudeFormat(Format aAltitudeFormat);

  /**
   * Returns the format for showing distances.
   */
  Format getDistanceFormat();

  /**
   * Sets the format for showing distances.
   */
  void setDistanceFormat(Format aDistanceFormat);

  /**
   * Returns the format for showing angles.
   */
  Format getAngleFormat();

  /**
   * Sets the format for showing angles.
   */
  void setAngleFormat(Format aAngleFormat);

  /**
   * Returns whether the engagement bars are enabled for mobile symbols.
   */
  boolean isEngagementBarEnabled();

  /**
   * Sets whether the engagement bars are enabled for mobile symbols.
   */
  void setEngagementBarEnabled(boolean aEngagementBarEnabled);

  /**
   * Gets the engagement bar style.
   */
  TLcdEngagementBarStyle getEngagementBarStyle();

  /**
   * Sets the engagement bar style.
   */
  void setEngagementBarStyle(TLcdEngagementBarStyle aEngagementBarStyle);

  /**
   * Sets whether to enforce a strict segmentation of the created shapes by splitting shapes such that a straight
   * line connecting each couple of consecutive points is guaranteed to be fully contained within the final shape.
   *
   * @param aStrictSegmentationEnabled true or false, depending on whether to apply a strict segmentation or not.
   */
  void setStrictSegmentationEnabled(boolean aStrictSegmentationEnabled);

  /**
   * Returns whether a strict segmentation of the created shapes is enforced.
   */
  boolean isStrictSegmentationEnabled();
}
