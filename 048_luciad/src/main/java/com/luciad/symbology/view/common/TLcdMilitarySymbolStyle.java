package com.luciad.symbology.view.common;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.internal.view.common.MilitarySymbolStyle;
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
import java.io.Serializable;
import java.text.Format;
import java.util.Objects;

/**
 * <p>{@code TLcdMilitarySymbolStyle} defines the style attributes used to paint military symbols,
 * such as colors, line widths and styles, symbol size, labels, halos and selection rendering.</p>
 *
 * <p>All properties are stored in an internal delegate; this class forwards every call to it.</p>
 */
public final class TLcdMilitarySymbolStyle implements ILcdCloneable, Serializable {

  static {
    // Lets internal code reach the delegate of a public style without a public accessor; the cast
    // assumes only TLcdMilitarySymbolStyle instances are passed in.
    TLinMilitarySymbolStyleAccessor.setMilitarySymbolStyleAccessor(
        aStyle -> ((TLcdMilitarySymbolStyle) aStyle).delegate
    );

    // Lets internal code wrap an existing delegate into a public style that shares its state
    // rather than copying it.
    TLinMilitarySymbolStyleAccessor.setMilitarySymbolStyleWrapperAccessor(
        aDelegate -> new TLcdMilitarySymbolStyle((ILinMilitarySymbolStyle) aDelegate)
    );
  }

  /**
   * Indexed by the position constants below: LABEL_POSITIONS[EAST] is "east" and
   * LABEL_POSITIONS[CENTER] is "center", so the array order must match the constant values 0 to 8.
   */
  public static final String[] LABEL_POSITIONS = new String[]{"east", "west", "north", "south", "southeast", "northeast", "southwest", "northwest", "center"};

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
   * Line style values for the line style argument and setLineStyle.
   */
  public static final int PLAIN = 0;
  public static final int SMALL_DASH = 1;
  public static final int LARGE_DASH = 2;
  public static final int ALTERNATE_DASH = 3;
  public static final int BLACK_AND_WHITE_DOTTED = 4;
  public static final int BLACK_AND_WHITE_DASHES = 5;

  /**
   * Affiliation values accepted by the affiliation color methods, numbered 0 to 15.
   */
  public static final int AFFILIATION_PENDING = 0;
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


  /**
   * Shared and mutable: anything that changes the instance returned by getInstance changes it for
   * every caller that holds it. It is not volatile, so a replacement through setInstance is not
   * guaranteed visible to other threads.
   */
  static TLcdMilitarySymbolStyle defaultInstance;

  static {
    // The shared default uses a 10 point label font, whereas newInstance uses 12 point; all other
    // settings match.
    defaultInstance = new TLcdMilitarySymbolStyle(
      Color.BLUE,
      Color.RED,
      1,
      PLAIN,
      true,
      true,
      true,
      null,
      Color.BLUE,
      new Font("Dialog", Font.PLAIN, 10),
      Color.BLUE,
      false,
      false,
      false,
      false,
      CENTER,
      64);

    // The label halo is not a constructor argument, so it is switched on after construction.
    defaultInstance.setLabelHaloEnabled(true);
    defaultInstance.setLabelHaloThickness(1);
  }

  /**
   * Returns a default instance of TLcdMilitarySymbolStyle.
   *
   * @return The default instance.
   */
  public static TLcdMilitarySymbolStyle getInstance() {
    // Returns the shared instance itself, not a copy; use newInstance or clone for a style that
    // can be changed independently.
    return defaultInstance;
  }

  /**
   * Returns a new instance of TLcdMilitarySymbolStyle with blue main color,
   * red selection color, plain line style, lineWidth 1,
   * symbol frame, fill and icon rendering enabled, blue label color, "Dialog" plain 12 point label font,
   * center label position, symbol size 64 and a label halo of thickness 1.
   *
   * @return new instance.
   */
  public static TLcdMilitarySymbolStyle newInstance() {
    // Each call builds a separate style, so changing the result never affects the shared default.
    TLcdMilitarySymbolStyle result = new TLcdMilitarySymbolStyle(
        Color.BLUE,
        Color.RED,
        1,
        PLAIN,
        true,
        true,
        true,
        null,
        Color.BLUE,
        new Font("Dialog", Font.PLAIN, 12),
        Color.BLUE,
        false,
        false,
        false,
        false,
        CENTER,
        64);

    result.setLabelHaloEnabled(true);
    result.setLabelHaloThickness(1);
    return result;
  }

  /**
   * Accepts null, after which getInstance returns null.
   */
  public static void setInstance(TLcdMilitarySymbolStyle aInstance) {
    defaultInstance = aInstance;
  }

  /**
   * Creates a new <code>TLcdMilitarySymbolStyle</code>.
   *
   * @param aColor       The main color of the object.
   * @param aSelectionColor The color used when painting the selected object.
   * @param aLineWidth     The line width to use when painting.
   * @param aLineStyle      The line style to use when painting.
   * @param aIsSymbolFrameEnabled
   * @param aIsSymbolFillEnabled
   * @param aIsSymbolIconEnabled
   * @param aLabel    The label to display with the symbol.
   * @param aLabelColor The color to use when painting the labels.
   * @param aLabelFont  The font to use when painting the labels
   * @param aLabelFilledColor
   * @param aIsLabelFramed
   * @param aIsLabelFilled
   * @param aIsLabelPinned
   * @param aIsLabelAnchored
   * @param aLabelPosition
   * @param aSize The size of the symbol to draw.
   */
  public TLcdMilitarySymbolStyle(Color aColor,
                                 Color aSelectionColor,
                                 int aLineWidth,
                                 int aLineStyle,
                                 boolean aIsSymbolFrameEnabled,
                                 boolean aIsSymbolFillEnabled,
                                 boolean aIsSymbolIconEnabled,
                                 String[] aLabel,
                                 Color aLabelColor,
                                 Font aLabelFont,
                                 Color aLabelFilledColor,
                                 boolean aIsLabelFramed,
                                 boolean aIsLabelFilled,
                                 boolean aIsLabelPinned,
                                 boolean aIsLabelAnchored,
                                 int aLabelPosition,
                                 int aSize) {
    // The delegate receives this wrapper as its first argument, so wrapper and delegate refer to
    // each other.
    delegate = new MilitarySymbolStyle(this,  aColor, aSelectionColor, aLineWidth, aLineStyle, aIsSymbolFrameEnabled,
                             aIsSymbolFillEnabled, aIsSymbolIconEnabled, aLabel, aLabelColor, aLabelFont, aLabelFilledColor, aIsLabelFramed,
                             aIsLabelFilled, aIsLabelPinned, aIsLabelAnchored, aLabelPosition, aSize);
  }

  /**
   * All state lives here; equals, hashCode and clone depend only on this delegate.
   */
  private final ILinMilitarySymbolStyle delegate;

  /**
   * Used by the wrapper accessor and by clone; a null delegate is rejected at once with a
   * NullPointerException.
   */
  private TLcdMilitarySymbolStyle(ILinMilitarySymbolStyle aDelegate) {
    delegate = Objects.requireNonNull(aDelegate);
  }

  /**
   * Returns the drawing color of the default frame of this style.
   * See {@link #setColor(java.awt.Color)}.
   *
   * @return The drawing color.
   */
  public Color getColor() {
    return delegate.getColor();
  }

  /**
   * Indicates whether the affiliation color is enabled.
   * See {@link #setAffiliationColorEnabled(boolean)}.
   *
   * @return True if the affiliation color is enabled, false otherwise.
   */
  public boolean isAffiliationColorEnabled() {
    return delegate.isAffiliationColorEnabled();
  }

  /**
   * Get the color used for the given affiliation.
   *
   * @param aAffiliation the affiliation, e.g. {@link #AFFILIATION_FRIEND} or {@link #AFFILIATION_HOSTILE}
   *
   * @return The color used when painting this affiliation status.
   */
  public Color getAffiliationColor(int aAffiliation) {
    return delegate.getAffiliationColor(aAffiliation);
  }

  /**
   * Get the color used for the affiliation given as a string value.
   * The value is converted to one of the affiliation constants first.
   *
   * @param aAffiliationValue the affiliation value
   *
   * @return The color used when painting this affiliation status.
   */
  public Color getAffiliationColor(String aAffiliationValue) {
    // The string is turned into an affiliation constant first; this overload then matches
    // getAffiliationColor(int).
    return delegate.getAffiliationColor(MilitarySymbolUtil.parseAffiliationValue(aAffiliationValue));
  }

  /**
   * Get the alternate color used for the given affiliation.
   *
   * @param aAffiliation the affiliation
   *
   * @return The alternate color for this affiliation.
   */
  public Color getAlternateAffiliationColor(int aAffiliation) {
    return delegate.getAlternateAffiliationColor(aAffiliation);
  }

  /**
   * Get the percentage of fill of the symbol's frame.
   *
   * @return The fill percentage.
   */
  public double getFillPercentage() {
    return delegate.getFillPercentage();
  }

  /**
   * Get the alternate fill color of the symbol's frame.
   *
   * @return The alternate fill color.
   */
  public Color getAlternateFillColor() {
    return delegate.getAlternateFillColor();
  }

  /**
   * Gets the color used to overwrite the default color of the style, which is based on the affiliation.
   *
   * @return The forced color.
   */
  public Color getForcedColor() {
    return delegate.getForcedColor();
  }

  /**
   * Returns the color of the line when the object is selected.
   *
   * @return The drawing color.
   */
  public Color getSelectionColor() {
    return delegate.getSelectionColor();
  }

  /**
   * Returns the thickness of the lines used when drawing the icon.
   * See {@link #setLineWidth(int)}.
   *
   * @return The drawing width.
   */
  public int getLineWidth() {
    return delegate.getLineWidth();
  }

  /**
   * Returns the thickness of the lines used when drawing the symbol frame.
   * See {@link #setSymbolFrameLineWidth(int)}.
   *
   * @return The drawing width.
   */
  public int getSymbolFrameLineWidth() {
    return delegate.getSymbolFrameLineWidth();
  }

  /**
   * Returns the line style.
   *
   * @return The line style.
   */
  public int getLineStyle() {
    return delegate.getLineStyle();
  }

  /**
   * Returns the color of the label.
   *
   * @return The color of the label.
   */
  public Color getLabelColor() {
    return delegate.getLabelColor();
  }

  /**
   * Returns the font of the label.
   *
   * @return The font of the label.
   */
  public Font getLabelFont() {
    return delegate.getLabelFont();
  }

  /**
   * Indicates whether the label font scaling is enabled.
   * See {@link #setLabelFontScalingEnabled(boolean)}.
   *
   * @return True if the label font scaling is enabled, false otherwise.
   */
  public boolean isLabelFontScalingEnabled() {
    return delegate.isLabelFontScalingEnabled();
  }

  /**
   * Returns the fill color of the label.
   * See {@link #setLabelFilledColor(Color)}.
   *
   * @return The color of the label when it is filled.
   */
  public Color getLabelFilledColor() {
    return delegate.getLabelFilledColor();
  }

  /**
   * Indicates whether labels are drawn with a pin.
   * The pin is a small line connecting the label with the object.
   *
   * @return True if labels are drawn with a pin, false otherwise.
   */
  public boolean isLabelWithPin() {
    return delegate.isLabelWithPin();
  }

  /**
   * Indicates whether labels are drawn with an anchor.
   *
   * @return True if labels are drawn with an anchor, false otherwise.
   */
  public boolean isLabelWithAnchor() {
    return delegate.isLabelWithAnchor();
  }

  /**
   * Indicates whether labels are drawn with a frame.
   *
   * @return True if labels are drawn with a frame, false otherwise.
   */
  public boolean isLabelWithFrame() {
    return delegate.isLabelWithFrame();
  }

  /**
   * Indicates whether labels are drawn filled with the label filled color.
   * See {@link #setLabelFilledColor(Color)}.
   *
   * @return True if labels are drawn filled, false otherwise.
   */
  public boolean isLabelFilled() {
    return delegate.isLabelFilled();
  }

  /**
   * Indicate the label position of this symbol.
   * See {@link #setLabelPosition(int)}.
   *
   * @return The label position.
   */
  public int getLabelPosition() {
    return delegate.getLabelPosition();
  }

  /**
   * Indicate the shift label position of this symbol.
   *
   * @return The shift label position.
   */
  public int getShiftLabelPosition() {
    return delegate.getShiftLabelPosition();
  }

  /**
   * Get the size of the symbol in pixels.
   *
   * @return The size of the symbol.
   */
  public int getSizeSymbol() {
    return delegate.getSizeSymbol();
  }

  /**
   * Computes the anchor point of the symbol and stores it in the given point.
   *
   * @param aGraphics  the Graphics on which is drawn.
   * @param aMode      the paint mode.
   * @param aGXYContext  the GXYContext contains view-related data.
   * @param aPointSFCT the point in which the result is stored.
   * @param aBounds  the bounds of the symbol.
   * @param aGXYPainter the GXYPainter of the symbol.
   *
   * @throws com.luciad.util.TLcdNoBoundsException if such an exception occurs.
   */
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT, TLcdXYBounds aBounds, ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException {
    // configure the pointSFCT for this style
    delegate.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT, aBounds, aGXYPainter);
  }

  /**
   * Sets the color of the symbol. The color is used for the frame.
   *
   * @param aColor The drawing color of the symbol.
   */
  public void setColor(Color aColor) {
    delegate.setColor(aColor);
  }

  /**
   * Activate the use of another color for the icon depending on the affiliation of the object.
   *
   * @param aAffiliationColorEnabled The affiliation color is enabled when true.
   */
  public void setAffiliationColorEnabled(boolean aAffiliationColorEnabled) {
    delegate.setAffiliationColorEnabled(aAffiliationColorEnabled);
  }

  /**
   * Sets the color used to indicate the given affiliation of the object.
   *
   * @param aAffiliation the affiliation, e.g. {@link #AFFILIATION_FRIEND} or {@link #AFFILIATION_HOSTILE}
   * @param aColor       the color used to indicate the affiliation
   */
  public void setAffiliationColor(int aAffiliation, Color aColor) {
    delegate.setAffiliationColor(aAffiliation, aColor);
  }

  /**
   * Sets the alternate color used for the given affiliation.
   *
   * @param aAffiliation The affiliation for which a color has to be set.
   * @param aColor       The alternate color.
   */
  public void setAlternateAffiliationColor(int aAffiliation, Color aColor) {
    delegate.setAlternateAffiliationColor(aAffiliation, aColor);
  }

  /**
   * Sets the percentage used to indicate the fill of the frame.
   *
   * @param aFillPercentage   The fill percentage of the frame of the symbol.
   */
  public void setFillPercentage(double aFillPercentage) {
    delegate.setFillPercentage(aFillPercentage);
  }

  /**
   * Sets the alternate fill color of the symbol's frame.
   *
   * @param aAlternateFillColor The alternate fill color.
   */
  public void setAlternateFillColor(Color aAlternateFillColor) {
    delegate.setAlternateFillColor(aAlternateFillColor);
  }

  /**
   * Sets the color used to overwrite the default color of the style.
   * This variable can be used to overwrite the default color, which is based on the affiliation.
   *
   * @param aColor The forced color.
   */
  public void setForcedColor(Color aColor) {
    delegate.setForcedColor(aColor);
  }

  /**
   * Sets the color of the line when the object is selected.
   *
   * @param aColor The drawing color of the line when the object is selected.
   */
  public void setSelectionColor(Color aColor) {
    delegate.setSelectionColor(aColor);
  }

  /**
   * Sets the width of the lines used when drawing the icon.
   *
   * @param aWidth The drawing width of the lines when drawing the icon.
   */
  public void setLineWidth(int aWidth) {
    delegate.setLineWidth(aWidth);
  }

  /**
   * Sets the width of the lines used when drawing the symbol frame.
   *
   * @param aWidth The drawing width.
   */
  public void setSymbolFrameLineWidth(int aWidth) {
    delegate.setSymbolFrameLineWidth(aWidth);
  }

  /**
   * Sets the size of the symbol in pixels.
   *
   * @param aSize The size of the symbol.
   */
  public void setSizeSymbol(int aSize) {
    delegate.setSizeSymbol(aSize);
  }

  /**
   * Sets the offset of the anchor point of the symbol.
   *
   * @param aX The X offset
   * @param aY The Y offset
   */
  public void setOffset(int aX, int aY) {
    delegate.setOffset(aX, aY);
  }

  /**
   * Returns the offset X of the anchor point.
   *
   * @return The offset.
   */
  public int getOffsetX() {
    return delegate.getOffsetX();
  }

  /**
   * Returns the offset Y of the anchor point.
   *
   * @return The offset.
   */
  public int getOffsetY() {
    return delegate.getOffsetY();
  }

  /**
   * Get the icon used to indicate the anchor.
   *
   * @return The anchor symbol icon.
   */
  public ILcdIcon getAnchorSymbol() {
    return delegate.getAnchorSymbol();
  }

  /**
   * Sets the icon to be used to indicate the anchor.
   *
   * @param aSymbol The anchor symbol icon.
   */
  public void setAnchorSymbol(ILcdIcon aSymbol) {
    delegate.setAnchorSymbol(aSymbol);
  }

  /**
   * Sets the width of the selection rectangle drawn when the symbol is selected.
   *
   * @param aWidth The width of the line used when drawing the selection rectangle around the object.
   */
  public void setSelectionRectangleWidth(int aWidth) {
    delegate.setSelectionRectangleWidth(aWidth);
  }

  /**
   * Returns the width of the rectangle line drawn around the object when it is selected.
   *
   * @return the width of the selection rectangle
   */
  public int getSelectionRectangleWidth() {
    return delegate.getSelectionRectangleWidth();
  }

  /**
   * Sets the color of the selection rectangle halo.
   *
   * @param aColor The color of the selection rectangle halo.
   */
  public void setSelectionRectangleHaloColor(Color aColor) {
    delegate.setSelectionRectangleHaloColor(aColor);
  }

  /**
   * Returns the color used to draw the selection rectangle halo.
   *
   * @return The color of the selection halo.
   */
  public Color getSelectionRectangleHaloColor() {
    return delegate.getSelectionRectangleHaloColor();
  }

  /**
   * Sets the width of the selection rectangle halo.
   *
   * @param aWidth The width of the selection rectangle halo.
   */
  public void setSelectionRectangleHaloWidth(int aWidth) {
    delegate.setSelectionRectangleHaloWidth(aWidth);
  }

  /**
   * Returns the width of the selection rectangle halo around the object when it is selected.
   *
   * @return the width of the selection halo.
   */
  public int getSelectionRectangleHaloWidth() {
    return delegate.getSelectionRectangleHaloWidth();
  }

  /**
   * Sets the altitude format.
   *
   * @param aFormat The altitude format.
   */
  public void setAltitudeFormat(Format aFormat) {
    delegate.setAltitudeFormat(aFormat);
  }

  /**
   * Returns the altitude format.
   *
   * @return The altitude format.
   */
  public Format getAltitudeFormat() {
    return delegate.getAltitudeFormat();
  }

  /**
   * Sets the distance format.
   *
   * @param aDistanceFormat The distance format.
   */
  public void setDistanceFormat(Format aDistanceFormat) {
    delegate.setDistanceFormat(aDistanceFormat);
  }

  /**
   * Returns the distance format.
   *
   * @return The distance format.
   */
  public Format getDistanceFormat() {
    return delegate.getDistanceFormat();
  }

  /**
   * Sets the angle format.
   *
   * @param aAngleFormat The angle format.
   */
  public void setAngleFormat(Format aAngleFormat) {
    delegate.setAngleFormat(aAngleFormat);
  }

  /**
   * Returns the angle format.
   *
   * @return The angle format.
   */
  public Format getAngleFormat() {
    return delegate.getAngleFormat();
  }

  /**
   * Sets whether the offset of the symbol can be changed by editing.
   *
   * @param aOffsetEditingEnabled true if a symbol offset can be changed, false otherwise.
   */
  public void setOffsetEditingEnabled(boolean aOffsetEditingEnabled) {
    delegate.setOffsetEditingEnabled(aOffsetEditingEnabled);
  }

  /**
   * Indicates whether the offset of the symbol can be changed by editing.
   *
   * @return true if the offset editing is enabled.
   */
  public boolean isOffsetEditingEnabled() {
    return delegate.isOffsetEditingEnabled();
  }

  /**
   * Sets the line style.
   *
   * @param aLineStyle The line style.
   */
  public void setLineStyle(int aLineStyle) {
    delegate.setLineStyle(aLineStyle);
  }

  /**
   * Enable drawing of the symbol frame.
   *
   * @param aSymbolFrameEnabled The symbol frame is drawn when true.
   */
  public void setSymbolFrameEnabled(boolean aSymbolFrameEnabled) {
    delegate.setSymbolFrameEnabled(aSymbolFrameEnabled);
  }

  /**
   * Returns true when the symbol frame is drawn.
   *
   * @return True if the symbol frame drawing is enabled.
   */
  public boolean isSymbolFrameEnabled() {
    return delegate.isSymbolFrameEnabled();
  }

  /**
   * Enable filling of the symbol.
   *
   * @param aSymbolFillEnabled The symbol is filled when true.
   */
  public void setSymbolFillEnabled(boolean aSymbolFillEnabled) {
    delegate.setSymbolFillEnabled(aSymbolFillEnabled);
  }

  /**
   * Returns true when symbol fill is enabled
   *
   * @return true if symbol fill is enabled
   */
  public boolean isSymbolFillEnabled() {
    return delegate.isSymbolFillEnabled();
  }

  /**
   * Enable drawing of an icon for the symbol.
   *
   * @param aSymbolIconEnabled The icon for the symbol is drawn when true.
   */
  public void setSymbolIconEnabled(boolean aSymbolIconEnabled) {
    delegate.setSymbolIconEnabled(aSymbolIconEnabled);
  }

  /**
   * Returns true when the symbol icon enabled.
   *
   * @return True if the symbol icon drawing is enabled.
   */
  public boolean isSymbolIconEnabled() {
    return delegate.isSymbolIconEnabled();
  }

  /**
   * Gets the forced frame line style that indicates an affiliation.
   *
   * @return The forced frame line style, or null if none is forced.
   */
  public Integer getForcedFrameLineStyle() {
    return delegate.getForcedFrameLineStyle();
  }

  /**
   * Sets the forced frame line style that indicates an affiliation.
   *
   * @param aForcedFrameLineStyle the frame type to be forced to, e.g.
   *            {@link #AFFILIATION_FRIEND} or {@link #AFFILIATION_HOSTILE}, or null
   */
  public void setForcedFrameLineStyle(Integer aForcedFrameLineStyle) {
    delegate.setForcedFrameLineStyle(aForcedFrameLineStyle);
  }

  /**
   * Returns the labels to display with the symbol.
   *
   * @return The labels.
   */
  public String[] getLabels() {
    // Reads from the delegate's retrieveLabels, not from a method named like the setter.
    return delegate.retrieveLabels();
  }

  /**
   * Sets the labels to display with the symbol.
   *
   * @param aLabels The labels.
   */
  public void setLabels(String[] aLabels) {
    delegate.setLabels(aLabels);
  }

  /**
   * Sets the color of the label.
   *
   * @param aColor The label color.
   */
  public void setLabelColor(Color aColor) {
    delegate.setLabelColor(aColor);
  }

  /**
   * Sets the font of the label.
   *
   * @param aFont The label font.
   */
  public void setLabelFont(Font aFont) {
    delegate.setLabelFont(aFont);
  }

  /**
   * Sets the label font scaling mode.
   *
   * @param aLabelFontScalingMode true to enable the label font scaling mode, false otherwise.
   */
  public void setLabelFontScalingEnabled(boolean aLabelFontScalingMode) {
    delegate.setLabelFontScalingEnabled(aLabelFontScalingMode);
  }

  /**
   * Sets the fill color of the label.
   *
   * @param aColor The filling color of the label.
   */
  public void setLabelFilledColor(Color aColor) {
    delegate.setLabelFilledColor(aColor);
  }

  /**
   * Sets whether labels are drawn with a pin.
   * The pin is a small line connecting the label with the object.
   *
   * @param aLabelWithPin flag indicating if labels are drawn with a pin.
   */
  public void setLabelWithPin(boolean aLabelWithPin) {
    delegate.setLabelWithPin(aLabelWithPin);
  }

  /**
   * Sets whether labels are drawn with an anchor.
   *
   * @param aLabelWithAnchor flag indicating if labels are drawn with an anchor.
   */
  public void setLabelWithAnchor(boolean aLabelWithAnchor) {
    delegate.setLabelWithAnchor(aLabelWithAnchor);
  }

  /**
   * Sets whether labels are drawn with a frame.
   *
   * @param aLabelWithFrame flag indicating if labels are drawn with a frame.
   */
  public void setLabelWithFrame(boolean aLabelWithFrame) {
    delegate.setLabelWithFrame(aLabelWithFrame);
  }

  /**
   * Returns the color of the label frame.
   *
   * @return The color of the frame of the label.
   */
  public Color getLabelFrameColor() {
    // Every getter and setter in this class forwards straight to the delegate without storing
    // anything itself.
    return delegate.getLabelFrameColor();

  }

  /**
   * Returns the padding around the label inside its frame.
   *
   * @return The padding around the label.
   */
  public int getLabelFramePadding() {
    return delegate.getLabelFramePadding();

  }

  /**
   * Sets the color of the label frame.
   *
   * @param aColor The color of the label frame.
   */
  public void setLabelFrameColor(Color aColor) {
    delegate.setLabelFrameColor(aColor);
  }

  /**
   * Sets the padding around the label inside its frame.
   *
   * @param aPadding The padding around the label.
   */
  public void setLabelFramePadding(int aPadding) {
    delegate.setLabelFramePadding(aPadding);
  }

  /**
   * Sets whether labels are drawn filled with the label filled color.
   *
   * @param aLabelFilled flag indicating if labels are filled, false otherwise.
   */
  public void setLabelFilled(boolean aLabelFilled) {
    delegate.setLabelFilled(aLabelFilled);
  }

  /**
   * Sets the label position of the symbol, e.g. {@link #EAST} or {@link #CENTER}.
   *
   * @param aLabelPosition The position.
   */
  public void setLabelPosition(int aLabelPosition) {
    delegate.setLabelPosition(aLabelPosition);
  }

  /**
   * Enables or disables a specific label.
   *
   * @param aLabel   The label to enable or disable.
   * @param aEnabled {@code true} if the label should be enabled, {@code false} otherwise.
   */
  public void setLabelEnabled(String aLabel, boolean aEnabled) {
   delegate.setLabelEnabled(aLabel, aEnabled);
  }

  /**
   * Indicates whether a specific label is enabled.
   *
   * @param aLabel The label to check.
   *
   * @return {@code true} if the label is enabled, {@code false} otherwise.
   */
  public boolean isLabelEnabled(String aLabel) {
    return delegate.isLabelEnabled(aLabel);
  }

  /**
   * Returns the corner smoothness factor.
   *
   * @return The corner smoothness factor.
   */
  public double getCornerSmoothness() {
    return delegate.getCornerSmoothness();
  }

  /**
   * Sets the smoothing of the lines at the corners of the symbols' frames.
   *
   * @param aSmoothnessFactor The corner smoothness factor.
   */
  public void setCornerSmoothness(double aSmoothnessFactor) {
    delegate.setCornerSmoothness(aSmoothnessFactor);
  }

  /**
   * Indicates whether the halo is enabled or disabled.
   * See {@link #setHaloEnabled(boolean)}.
   *
   * @return True if the halo is enabled, false if the halo is disabled.
   */
  public boolean isHaloEnabled() {
    return delegate.isHaloEnabled();
  }

  /**
   * Enables/disables the halo around a symbol. The color of the halo is
   * defined using {@link #setHaloColor(java.awt.Color)}.
   *
   * @param aEnabled true to enable the halo, false to disable the halo.
   */
  public void setHaloEnabled(boolean aEnabled) {
    delegate.setHaloEnabled(aEnabled);
  }

  /**
   * Returns the color of the halo.
   *
   * @return The halo color.
   */
  public Color getHaloColor() {
    return delegate.getHaloColor();
  }

  /**
   * Sets the color of the halo of the symbol.
   *
   * @param aColor The halo color.
   */
  public void setHaloColor(Color aColor) {
    delegate.setHaloColor(aColor);
  }

  /**
   * Returns the thickness of the halo.
   *
   * @return The halo thickness.
   */
  public int getHaloThickness() {
    return delegate.getHaloThickness();
  }

  /**
   * Sets the thickness of the halo.
   *
   * @param aThickness The halo thickness.
   */
  public void setHaloThickness(int aThickness) {
    delegate.setHaloThickness(aThickness);
  }

  /**
   * Indicates whether the label halo is enabled or disabled.
   * See {@link #setLabelHaloEnabled(boolean)}.
   *
   * @return True if the label halo is enabled, false if the label halo is disabled.
   */
  public boolean isLabelHaloEnabled() {
    return delegate.isLabelHaloEnabled();
  }

  /**
   * Enables/disables the halo around a label.
   *
   * @param aEnabled true to enable the halo, false to disable the halo.
   */
  public void setLabelHaloEnabled(boolean aEnabled) {
    delegate.setLabelHaloEnabled(aEnabled);
  }

  /**
   * Returns the color of the label halo.
   *
   * @return The label halo color.
   */
  public Color getLabelHaloColor() {
    return delegate.getLabelHaloColor();
  }

  /**
   * Sets the color of the halo of the labels.
   *
   * @param aColor The label halo color.
   */
  public void setLabelHaloColor(Color aColor) {
    delegate.setLabelHaloColor(aColor);
  }

  /**
   * Returns the thickness of the label halo.
   *
   * @return The label halo thickness.
   */
  public int getLabelHaloThickness() {
    return delegate.getLabelHaloThickness();
  }

  /**
   * Sets the thickness of the label halo.
   *
   * @param aThickness The label halo thickness.
   */
  public void setLabelHaloThickness(int aThickness) {
    delegate.setLabelHaloThickness(aThickness);
  }

  /**
   * Indicates whether the vertical line of an air tracks is enabled or disabled.
   * See {@link #setVerticalLineEnabled(boolean)}.
   *
   * @return True if the air track vertical line is enabled, false if the vertical line is disabled.
   */
  public boolean isVerticalLineEnabled() {
    return delegate.isVerticalLineEnabled();
  }

  /**
   * Enables/disables air tracks vertical line.
   *
   * @param aEnabled true to enable the vertical line, false to disable it.
   */
  public void setVerticalLineEnabled(boolean aEnabled) {
    delegate.setVerticalLineEnabled(aEnabled);
  }

  /**
   * Set the speed leader length as a number of times the size of the symbol.
   *
   * @param aRatio Number of times the symbol size.
   *               See also {@link #setSpeedLeaderLength(double, ILcdISO19103Measure)}.
   */
  public void setSpeedLeaderLengthRatio(double aRatio) {
    delegate.setSpeedLeaderLengthRatio(aRatio);
  }

  /**
   * Indicates the speed leader length ratio.
   * See {@link #setSpeedLeaderLengthRatio(double)} for more details.
   *
   * @return Number of times the symbol size.
   */
  public double getSpeedLeaderLengthRatio() {
    return delegate.getSpeedLeaderLengthRatio();
  }

  /**
   * Set the speed leader length by describing the speed corresponding to the speed leader end.
   *
   * @param aTimesSymbolSize Number of times the symbol size
   * @param aSpeed          Speed corresponding to the speed leader end.
   */
  public void setSpeedLeaderLength(double aTimesSymbolSize, ILcdISO19103Measure aSpeed) {
    delegate.setSpeedLeaderLength(aTimesSymbolSize, aSpeed);
  }

  /**
   * Returns whether or not the engagement bar is drawn on the target symbol.
   * See {@link #setEngagementBarEnabled(boolean)}.
   *
   * @return true if the engagement bar is drawn on the target symbol, false if the engagement bar is not drawn on the target symbol.
   */
  public boolean isEngagementBarEnabled() {
    return delegate.isEngagementBarEnabled();
  }

  /**
   * Enables/disables engagement bar drawing.
   *
   * @param aEngagementBarEnabled true to enable engagement bar, false to disable.
   */
  public void setEngagementBarEnabled(boolean aEngagementBarEnabled) {
    delegate.setEngagementBarEnabled(aEngagementBarEnabled);
  }

  /**
   * Returns the engagement bar style
   *
   * @return an engagement bar style instance
   */
  public TLcdEngagementBarStyle getEngagementBarStyle() {
    return delegate.getEngagementBarStyle();
  }

  /**
   * Sets an engagement bar style
   *
   * @param aEngagementBarStyle the new engagement bar style
   */
  public void setEngagementBarStyle(TLcdEngagementBarStyle aEngagementBarStyle) {
    delegate.setEngagementBarStyle(aEngagementBarStyle);
  }

  /**
   * Returns <code>true</code> if the frame gets split in different segments when applying
   * a modifier.
   *
   * @return <code>true</code> if the frame gets split in different segments when applying
   * a modifier; <code>false</code> otherwise.
   */
  public boolean isStrictSegmentationEnabled() {
    return delegate.isStrictSegmentationEnabled();
  }


  /**
   * Determines whether or not the frame must be split in different segments when applying
   * a modifier that modifies the frame.
   *
   * @param aStrictSegmentationEnabled <code>true</code> if the frame must be split in different segments when applying
   *                                   a modifier; <code>false</code> otherwise.
   */
  public void setStrictSegmentationEnabled(boolean aStrictSegmentationEnabled) {
    delegate.setStrictSegmentationEnabled(aStrictSegmentationEnabled);
  }

  /**
   * Adds a {@link PropertyChangeListener}.
   *
   * @param aPropertyChangeListener a {@link PropertyChangeListener}.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners are kept by the delegate, so a style wrapping the same delegate shares them.
    delegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Removes a {@link PropertyChangeListener}.
   *
   * @param aPropertyChangeListener a {@link PropertyChangeListener}.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // Exact class comparison; the class is final, so this equals an instanceof check apart from
    // null.
    if (aO == null || getClass() != aO.getClass()) return false;

    TLcdMilitarySymbolStyle that = (TLcdMilitarySymbolStyle) aO;
    // Two wrappers are equal exactly when their delegates are equal.
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    // Kept consistent with equals by hashing only the delegate.
    return delegate.hashCode();
  }

  @Override
  public Object clone() {
    // Clones the delegate and wraps the copy, so the clone does not share state with this style;
    // the cast requires the delegate to clone to a MilitarySymbolStyle.
    return new TLcdMilitarySymbolStyle((MilitarySymbolStyle) delegate.clone());
  }

}
