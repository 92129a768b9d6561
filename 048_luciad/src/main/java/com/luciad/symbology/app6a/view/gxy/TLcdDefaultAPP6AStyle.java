/*
 * Provides an APP-6A military symbol style whose every property read, write and listener call is
 * forwarded to one internal MilitarySymbolStyle, so this wrapper itself holds no style state
 * beyond that delegate reference. A public static, mutable default instance is built once at class
 * initialisation and shared by every caller of getInstance, while getNewInstance builds an
 * independent object with the same base settings but a larger label font. Constructors and clone
 * all end by creating or copying a delegate, and equals and hashCode are computed from the
 * delegate alone. Because callers share the default instance, any setter called on it changes the
 * style seen by every other user of that instance.
 */
package com.luciad.symbology.app6a.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.view.common.MilitarySymbolStyle;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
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
import java.io.Serializable;
import java.text.Format;
import java.util.Objects;

/**
 * Default singleton implementation of the <code>ILcdAPP6AStyle</code> interface.
 * All style properties are delegated to an internal style object.
 */
@Deprecated
public class TLcdDefaultAPP6AStyle
    implements ILcdAPP6AStyle, Serializable {

  /**
   * Returns the shared static instance rather than a copy, so a setter called on the result
   * changes the style for every other caller; the object returned is whichever was last stored by
   * setInstance or the class initialiser.
   */
  public static TLcdDefaultAPP6AStyle getInstance() {
    return defaultInstance;
  }

  /**
   * Builds a fresh, unshared style each call; apart from the 12-point label font (the shared
   * default uses 10 points) its constructor arguments and halo settings match the static default
   * instance.
   */
  public static TLcdDefaultAPP6AStyle getNewInstance() {
    // Constant 0 for the font style equals Font.PLAIN; label position 8 and symbol size 64 are
    // passed to the delegate as-is, and the null label array means no labels are supplied at
    // construction.
    TLcdDefaultAPP6AStyle style = new TLcdDefaultAPP6AStyle(
        Color.BLUE,           //aColor
        Color.RED,            //aSelectionColor
        1,                    //aLineWidth
        0,                    //aLineStyle
        true,                 //aIsSymbolFrameEnabled
        true,                 //aIsSymbolFillEnabled
        true,                 //aIsSymbolIconEnabled
        null,                 //aLabel
        Color.BLUE,           //aLabelColor
        new Font("Dialog", 0, 12), //aLabelFont
        Color.BLUE,           //aLabelFilledColor
        false,                //aIsLabelFramed
        false,                //aIsLabelFilled
        false,                //aIsLabelPinned
        false,                //aIsLabelAnchored
        8,                    //aLabelPosition
        64                    //aSize
    );
    // Label halo settings are not constructor parameters, so they must be applied after
    // construction; without these two calls the new style would keep whatever halo defaults the
    // delegate starts with.
    style.setLabelHaloEnabled(true);
    style.setLabelHaloThickness(1);
    return style;
  }

  /**
   * Replaces the shared instance with no null check, so passing null makes later getInstance calls
   * return null; references obtained earlier through getInstance keep pointing at the previous
   * object.
   */
  public static void setInstance(TLcdDefaultAPP6AStyle aInstance) {
    defaultInstance = aInstance;
  }

  /**
   * Each wrapper creates exactly one delegate here and hands it every argument unchanged, plus a
   * reference to this wrapper as its first argument, so all later state lives in that delegate.
   */
  public TLcdDefaultAPP6AStyle(Color aColor,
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
    delegate = new MilitarySymbolStyle(
        this,
        aColor,              //aColor
        aSelectionColor,     //aSelectionColor
        aLineWidth,          //aLineWidth
        aLineStyle,          //aLineStyle
        aIsSymbolFrameEnabled,
        aIsSymbolFillEnabled,
        aIsSymbolIconEnabled,
        aLabel,              //aLabel
        aLabelColor,         //aLabelColor
        aLabelFont,          //aLabelFont
        aLabelFilledColor,   //aLabelFilledColor
        aIsLabelFramed,      //aIsLabelFramed
        aIsLabelFilled,      //aIsLabelFilled
        aIsLabelPinned,      //aIsLabelPinned
        aIsLabelAnchored,    //aIsLabelAnchored
        aLabelPosition,      //aLabelPosition
        aSize                //aSize
    );
  }

  /**
   * The filled color and the filled flag are ignored; the symbol fill is enabled
   * when the style is not outlined.
   */
  @Deprecated
  public TLcdDefaultAPP6AStyle(Color aColor,
                               Color aSelectionColor,
                               Color aFilledColor,
                               int aLineWidth,
                               int aLineStyle,
                               boolean aIsFilled,
                               boolean aIsOutlined,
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
    // Maps the legacy flags onto the main constructor: frame and icon are always enabled, fill is
    // the inverse of aIsOutlined (outlined true gives fill false), and aFilledColor and aIsFilled
    // are never used.
    this(aColor, aSelectionColor, aLineWidth, aLineStyle, true, !aIsOutlined, true, aLabel, aLabelColor, aLabelFont, aLabelFilledColor,
         aIsLabelFramed, aIsLabelFilled, aIsLabelPinned, aIsLabelAnchored, aLabelPosition, aSize);
  }

  /**
   * Used only by clone to wrap an already-built delegate; requireNonNull throws
   * NullPointerException if the delegate's clone returns null instead of leaving a wrapper with no
   * delegate.
   */
  private TLcdDefaultAPP6AStyle(MilitarySymbolStyle aDelegate) {
    this.delegate = Objects.requireNonNull(aDelegate);
  }

  /**
   * The deprecated texture path is still stored and read through the delegate, so existing callers
   * keep working.
   */
  @Override
  @Deprecated
  public String getTextureFilePath() {
    return delegate.getTextureFilePath();
  }

  @Override
  @Deprecated
  public void setTextureFilePath(String aFilePath) {
    delegate.setTextureFilePath(aFilePath);
  }

  /**
   * Getters from here on return the delegate's current value on every call; nothing is cached in
   * the wrapper, so a change made through any reference to the same delegate is seen immediately.
   */
  @Override
  public Color getColor() {
    return delegate.getColor();
  }

  @Override
  public boolean isAffiliationColorEnabled() {
    return delegate.isAffiliationColorEnabled();
  }

  @Override
  public Color getAffiliationColor(int aAffiliation) {
    return delegate.getAffiliationColor(aAffiliation);
  }

  /**
   * Unlike the int overload, this converts the standard enum to an index with
   * Symbology.getStandardIndex and then looks the color up by the affiliation string value rather
   * than by a numeric code.
   */
  public Color getAffiliationColor(ELcdAPP6Standard aStandard, String aAffiliationValue) {
    return delegate.getAffiliationColorForValue(Symbology.getStandardIndex(aStandard), aAffiliationValue);
  }

  @Override
  public Color getAlternateAffiliationColor(int aAffiliation) {
    return delegate.getAlternateAffiliationColor(aAffiliation);
  }

  @Override
  public double getFillPercentage() {
    return delegate.getFillPercentage();
  }

  @Override
  public Color getAlternateFillColor() {
    return delegate.getAlternateFillColor();
  }

  @Override
  @Deprecated
  public Color getFilledColor() {
    return delegate.getFilledColor();
  }

  @Override
  public Color getForcedColor() {
    return delegate.getForcedColor();
  }

  @Override
  public Color getSelectionColor() {
    return delegate.getSelectionColor();
  }

  @Deprecated
  public double getWidth() {
    return delegate.getWidth();
  }

  @Override
  public int getLineWidth() {
    return delegate.getLineWidth();
  }

  @Override
  public int getSymbolFrameLineWidth() {
    return delegate.getSymbolFrameLineWidth();
  }

  @Override
  public int getLineStyle() {
    return delegate.getLineStyle();
  }

  @Override
  @Deprecated
  public boolean isFilled() {
    return delegate.isFilled();
  }

  @Override
  @Deprecated
  public boolean getOutlined() {
    return delegate.getOutlined();
  }

  @Override
  public Color getLabelColor() {
    return delegate.getLabelColor();
  }

  @Override
  public Font getLabelFont() {
    return delegate.getLabelFont();
  }

  @Override
  public boolean isLabelFontScalingEnabled() {
    return delegate.isLabelFontScalingEnabled();
  }

  @Override
  public Color getLabelFilledColor() {
    return delegate.getLabelFilledColor();
  }

  @Override
  public boolean isLabelWithPin() {
    return delegate.isLabelWithPin();
  }

  @Override
  public boolean isLabelWithAnchor() {
    return delegate.isLabelWithAnchor();
  }

  @Override
  public boolean isLabelWithFrame() {
    return delegate.isLabelWithFrame();
  }

  @Override
  public boolean isLabelFilled() {
    return delegate.isLabelFilled();
  }

  @Override
  public int getLabelPosition() {
    return delegate.getLabelPosition();
  }

  @Override
  public int getShiftLabelPosition() {
    return delegate.getShiftLabelPosition();
  }

  @Override
  public int getSizeSymbol() {
    return delegate.getSizeSymbol();
  }

  /**
   * Passes the graphics, mode, context, point, bounds and painter to the delegate unchanged; any
   * TLcdNoBoundsException the delegate raises propagates to the caller uncaught.
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics,
                              int aMode,
                              ILcdGXYContext aGXYContext,
                              Point aPointSFCT,
                              TLcdXYBounds aBounds,
                              ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT, aBounds, aGXYPainter);
  }

  /**
   * Setters from here on mutate the delegate directly, so calling them on the shared getInstance
   * object alters the style for all of its users.
   */
  @Override
  public void setLineWidth(int aWidth) {
    delegate.setLineWidth(aWidth);
  }

  @Override
  public void setSymbolFrameLineWidth(int aWidth) {
    delegate.setSymbolFrameLineWidth(aWidth);
  }

  @Override
  public void setSizeSymbol(int aSize) {
    delegate.setSizeSymbol(aSize);
  }

  @Override
  public void setOffset(int aX, int aY) {
    // X and Y are set together in one delegate call and read back separately through getOffsetX
    // and getOffsetY.
    delegate.setOffset(aX, aY);
  }

  @Override
  public int getOffsetX() {
    return delegate.getOffsetX();
  }

  @Override
  public int getOffsetY() {
    return delegate.getOffsetY();
  }

  @Override
  public void setAnchorSymbol(ILcdIcon aSymbol) {
    delegate.setAnchorSymbol(aSymbol);
  }

  @Override
  public ILcdIcon getAnchorSymbol() {
    return delegate.getAnchorSymbol();
  }

  @Override
  public void setSelectionRectangleWidth(int aWidth) {
    delegate.setSelectionRectangleWidth(aWidth);
  }

  @Override
  public int getSelectionRectangleWidth() {
    return delegate.getSelectionRectangleWidth();
  }

  @Override
  public void setSelectionRectangleHaloColor(Color aColor) {
    delegate.setSelectionRectangleHaloColor(aColor);
  }

  @Override
  public Color getSelectionRectangleHaloColor() {
    return delegate.getSelectionRectangleHaloColor();
  }

  @Override
  public void setSelectionRectangleHaloWidth(int aWidth) {
    delegate.setSelectionRectangleHaloWidth(aWidth);
  }

  @Override
  public int getSelectionRectangleHaloWidth() {
    return delegate.getSelectionRectangleHaloWidth();
  }

  @Override
  public void setAltitudeFormat(Format aFormat) {
    delegate.setAltitudeFormat(aFormat);
  }

  @Override
  public Format getAltitudeFormat() {
    return delegate.getAltitudeFormat();
  }

  @Override
  public void setDistanceFormat(Format aDistanceFormat) {
    delegate.setDistanceFormat(aDistanceFormat);
  }

  @Override
  public Format getDistanceFormat() {
    return delegate.getDistanceFormat();
  }

  @Override
  public void setAngleFormat(Format aAngleFormat) {
    delegate.setAngleFormat(aAngleFormat);
  }

  @Override
  public Format getAngleFormat() {
    return delegate.getAngleFormat();
  }

  @Override
  public void setOffsetEditingEnabled(boolean aOffsetEditingEnabled) {
    delegate.setOffsetEditingEnabled(aOffsetEditingEnabled);
  }

  @Override
  public boolean isOffsetEditingEnabled() {
    return delegate.isOffsetEditingEnabled();
  }

  /**
   * Like getWidth, transparency is not part of the interface and is reachable only through this
   * concrete class.
   */
  @Deprecated
  public void setTransparency(double aTransparency) {
    delegate.setTransparency(aTransparency);
  }

  @Deprecated
  public double getTransparency() {
    return delegate.getTransparency();
  }

  @Override
  public void setLineStyle(int aLineStyle) {
    delegate.setLineStyle(aLineStyle);
  }

  @Override
  @Deprecated
  public void setFilled(boolean aFilled) {
    delegate.setFilled(aFilled);
  }

  @Override
  @Deprecated
  public void setOutlined(boolean aOutlined) {
    delegate.setOutlined(aOutlined);
  }

  @Override
  public void setSymbolFrameEnabled(boolean aSymbolFrameEnabled) {
    delegate.setSymbolFrameEnabled(aSymbolFrameEnabled);
  }

  @Override
  public boolean isSymbolFrameEnabled() {
    return delegate.isSymbolFrameEnabled();
  }

  @Override
  public void setSymbolFillEnabled(boolean aSymbolFillEnabled) {
    delegate.setSymbolFillEnabled(aSymbolFillEnabled);
  }

  @Override
  public boolean isSymbolFillEnabled() {
    return delegate.isSymbolFillEnabled();
  }

  @Override
  public void setSymbolIconEnabled(boolean aSymbolIconEnabled) {
    delegate.setSymbolIconEnabled(aSymbolIconEnabled);
  }

  @Override
  public boolean isSymbolIconEnabled() {
    return delegate.isSymbolIconEnabled();
  }

  /**
   * Returns a boxed Integer, so a caller that unboxes the result must handle a null value before
   * converting it to int.
   */
  @Override
  public Integer getForcedFrameLineStyle() {
    return delegate.getForcedFrameLineStyle();
  }

  @Override
  public void setForcedFrameLineStyle(Integer aForcedFrameLineStyle) {
    delegate.setForcedFrameLineStyle(aForcedFrameLineStyle);
  }

  /**
   * Labels are read and written as a String array through the delegate; this wrapper makes no copy
   * in either direction.
   */
  @Override
  public String[] retrieveLabels() {
    return delegate.retrieveLabels();
  }

  @Override
  public void setLabels(String[] label) {
    delegate.setLabels(label);
  }

  @Override
  public void setLabelColor(Color aColor) {
    delegate.setLabelColor(aColor);
  }

  @Override
  public void setLabelFont(Font aFont) {
    delegate.setLabelFont(aFont);
  }

  @Override
  public void setLabelFontScalingEnabled(boolean aLabelFontScalingMode) {
    delegate.setLabelFontScalingEnabled(aLabelFontScalingMode);
  }

  @Override
  public void setColor(Color color) {
    delegate.setColor(color);
  }

  @Override
  public void setAffiliationColorEnabled(boolean aAffiliationColorEnabled) {
    delegate.setAffiliationColorEnabled(aAffiliationColorEnabled);
  }

  @Override
  public void setAffiliationColor(int aAffiliation, Color aColor) {
    delegate.setAffiliationColor(aAffiliation, aColor);
  }

  @Override
  public void setAlternateAffiliationColor(int aAffiliation, Color aColor) {
    delegate.setAlternateAffiliationColor(aAffiliation, aColor);
  }

  @Override
  public void setFillPercentage(double aFillPercentage) {
    delegate.setFillPercentage(aFillPercentage);
  }

  @Override
  public void setAlternateFillColor(Color aAlternateFillColor) {
    delegate.setAlternateFillColor(aAlternateFillColor);
  }

  @Override
  @Deprecated
  public void setFilledColor(Color aColor) {
    delegate.setFilledColor(aColor);
  }

  @Override
  public void setForcedColor(Color aColor) {
    delegate.setForcedColor(aColor);
  }

  @Override
  public void setSelectionColor(Color aColor) {
    delegate.setSelectionColor(aColor);
  }

  @Override
  public void setLabelFilledColor(Color aColor) {
    delegate.setLabelFilledColor(aColor);
  }

  @Override
  public void setLabelWithPin(boolean aLabelWithPin) {
    delegate.setLabelWithPin(aLabelWithPin);
  }

  @Override
  public void setLabelWithAnchor(boolean aLabelWithAnchor) {
    delegate.setLabelWithAnchor(aLabelWithAnchor);
  }

  @Override
  public void setLabelWithFrame(boolean aLabelWithFrame) {
    delegate.setLabelWithFrame(aLabelWithFrame);
  }

  /**
   * Returns the color of the optional frame around
   * the text label.
   */
  @Override
  public Color getLabelFrameColor() {
    return delegate.getLabelFrameColor();
  }

  /**
   * Sets the color of the optional frame around
   * the text label.
   */
  @Override
  public void setLabelFrameColor(Color aColor) {
    delegate.setLabelFrameColor(aColor);
  }

  /**
   * Returns the padding between the text label and the optional boundary frame.
   */
  @Override
  public int getLabelFramePadding() {
    return delegate.getLabelFramePadding();
  }

  /**
   * Sets the padding between the text label and the optional boundary frame.
   */
  @Override
  public void setLabelFramePadding(int aPadding) {
    delegate.setLabelFramePadding(aPadding);
  }

  @Override
  public void setLabelFilled(boolean aLabelFilled) {
    delegate.setLabelFilled(aLabelFilled);
  }

  @Override
  public void setLabelPosition(int aLabelPosition) {
    delegate.setLabelPosition(aLabelPosition);
  }

  /**
   * Enables or disables one label by its string name, independently of the label array set through
   * setLabels.
   */
  @Override
  public void setLabelEnabled(String aLabel, boolean aEnabled) {
    delegate.setLabelEnabled(aLabel, aEnabled);
  }

  @Override
  public boolean isLabelEnabled(String aLabel) {
    return delegate.isLabelEnabled(aLabel);
  }

  @Override
  public double getCornerSmoothness() {
    return delegate.getCornerSmoothness();
  }

  @Override
  public void setCornerSmoothness(double aSmoothnessFactor) {
    delegate.setCornerSmoothness(aSmoothnessFactor);
  }

  /**
   * @deprecated See {@link #getCornerSmoothness()}
   */
  @Override
  @Deprecated
  public double getArrowCurvedness() {
    return delegate.getArrowCurvedness();
  }

  /**
   * @deprecated See {@link #setCornerSmoothness(double)}
   */
  @Override
  @Deprecated
  public void setArrowCurvedness(double aBulgeFactor) {
    // Writes through the delegate's corner smoothness setter, so the legacy curvedness setter and
    // setCornerSmoothness update the same property.
    delegate.setCornerSmoothness(aBulgeFactor);
  }

  /**
   * Returns <code>true</code> if a color halo is to be drawn around the object's rendering.
   */
  @Override
  public boolean isHaloEnabled() {
    // Symbol halo properties here are separate from the label halo properties below; the factory
    // and static block enable only the label halo.
    return delegate.isHaloEnabled();
  }

  /**
   * Sets a flag that denotes whether a color halo is to be drawn around the object's rendering.
   */
  @Override
  public void setHaloEnabled(boolean aEnabled) {
    delegate.setHaloEnabled(aEnabled);
  }

  /**
   * Returns the color of the color halo around the object's rendering.
   */
  @Override
  public Color getHaloColor() {
    return delegate.getHaloColor();
  }

  /**
   * Sets the color of the color halo around the object's rendering.
   */
  @Override
  public void setHaloColor(Color aColor) {
    delegate.setHaloColor(aColor);
  }

  /**
   * Returns the thickness of the color halo around the object's rendering.
   */
  @Override
  public int getHaloThickness() {
    return delegate.getHaloThickness();
  }

  /**
   * Sets the thickness of the color halo around the object's rendering.
   */
  @Override
  public void setHaloThickness(int aThickness) {
    delegate.setHaloThickness(aThickness);
  }

  /**
   * Returns <code>true</code> if a color halo is to be drawn around the label's rendering.
   */
  @Override
  public boolean isLabelHaloEnabled() {
    return delegate.isLabelHaloEnabled();
  }

  /**
   * Sets a flag that denotes whether a color halo is to be drawn around the label's rendering.
   */
  @Override
  public void setLabelHaloEnabled(boolean aEnabled) {
    delegate.setLabelHaloEnabled(aEnabled);
  }

  /**
   * Returns the color of the color halo around the label's rendering.
   */
  @Override
  public Color getLabelHaloColor() {
    return delegate.getLabelHaloColor();
  }

  /**
   * Sets the color of the color halo around the label's rendering.
   */
  @Override
  public void setLabelHaloColor(Color aColor) {
    delegate.setLabelHaloColor(aColor);
  }

  /**
   * Returns the thickness of the color halo around the label's rendering.
   */
  @Override
  public int getLabelHaloThickness() {
    return delegate.getLabelHaloThickness();
  }

  /**
   * Sets the thickness of the color halo around the label's rendering.
   */
  @Override
  public void setLabelHaloThickness(int aThickness) {
    delegate.setLabelHaloThickness(aThickness);
  }

  @Override
  public boolean isVerticalLineEnabled() {
    return delegate.isVerticalLineEnabled();
  }

  @Override
  public void setVerticalLineEnabled(boolean aEnabled) {
    delegate.setVerticalLineEnabled(aEnabled);
  }

  @Override
  public void setSpeedLeaderLengthRatio(double aRatio) {
    delegate.setSpeedLeaderLengthRatio(aRatio);
  }

  @Override
  public double getSpeedLeaderLengthRatio() {
    return delegate.getSpeedLeaderLengthRatio();
  }

  /**
   * Takes a multiple of the symbol size together with a speed measure and hands both to the
   * delegate, unlike setSpeedLeaderLengthRatio which takes a single ratio.
   */
  @Override
  public void setSpeedLeaderLength(double aTimesSymbolSize, ILcdISO19103Measure aSpeed) {
    delegate.setSpeedLeaderLength(aTimesSymbolSize, aSpeed);
  }

  @Override
  public boolean isEngagementBarEnabled() {
    return delegate.isEngagementBarEnabled();
  }

  @Override
  public void setEngagementBarEnabled(boolean aEngagementBarEnabled) {
    delegate.setEngagementBarEnabled(aEngagementBarEnabled);
  }

  @Override
  public TLcdEngagementBarStyle getEngagementBarStyle() {
    return delegate.getEngagementBarStyle();
  }

  @Override
  public void setEngagementBarStyle(TLcdEngagementBarStyle aEngagementBarStyle) {
    delegate.setEngagementBarStyle(aEngagementBarStyle);
  }

  @Override
  public boolean isStrictSegmentationEnabled() {
    return delegate.isStrictSegmentationEnabled();
  }

  @Override
  public void setStrictSegmentationEnabled(boolean aStrictSegmentationEnabled) {
    delegate.setStrictSegmentationEnabled(aStrictSegmentationEnabled);
  }

  /**
   * Listeners are registered on the delegate, so change notifications come from the delegate
   * rather than from this wrapper.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegate.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public boolean equals(Object aO) {
    // Identity check first, so comparing an object with itself skips the delegate comparison.
    if (this == aO) {
      return true;
    }
    // Exact class comparison means an instance of a subclass never equals an instance of this
    // class, even with an equal delegate.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TLcdDefaultAPP6AStyle that = (TLcdDefaultAPP6AStyle) aO;

    // Two wrappers are equal exactly when their delegates are equal, so equality reflects style
    // values held in the delegates, not wrapper identity.
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    // Uses the delegate's hash so that wrappers equal under equals, which compares only delegates,
    // always produce the same hash code.
    return delegate.hashCode();
  }

  @Override
  public Object clone() {
    // Builds a new wrapper around a clone of the delegate instead of calling super.clone, so the
    // copy and the original never share a delegate and setters on one leave the other unchanged.
    return new TLcdDefaultAPP6AStyle((MilitarySymbolStyle) delegate.clone());
  }

  /**
   * Final and set once by each constructor; every property and listener of the style lives in this
   * object.
   */
  private final MilitarySymbolStyle delegate;

  /**
   * Package-visible and not final, so setInstance or code in the same package can replace it; it
   * is created during class initialisation before the static block below runs.
   */
  static TLcdDefaultAPP6AStyle defaultInstance = new TLcdDefaultAPP6AStyle(
      Color.BLUE,           //aColor
      Color.RED,            //aSelectionColor
      1,                    //aLineWidth
      0,                    //aLineStyle
      true,                 //aIsSymbolFrameEnabled
      true,                 //aIsSymbolFillEnabled
      true,                 //aIsSymbolIconEnabled
      null,                 //aLabel
      Color.BLUE,           //aLabelColor
      new Font("Dialog", Font.PLAIN, 10), //aLabelFont
      Color.BLUE,           //aLabelFilledColor
      false,                //aIsLabelFramed
      false,                //aIsLabelFilled
      false,                //aIsLabelPinned
      false,                //aIsLabelAnchored
      8,                    //aLabelPosition
      64                    //aSize
  );

  static {
    // Static initialisers run in textual order, so this block runs after defaultInstance is
    // assigned above; moving it before the field declaration would make these calls throw
    // NullPointerException.
    defaultInstance.setLabelHaloEnabled(true);
    defaultInstance.setLabelHaloThickness(1);
  }

}
