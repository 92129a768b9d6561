package com.luciad.symbology.milstd2525b.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.view.common.MilitarySymbolStyle;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.symbology.common.view.TLcdEngagementBarStyle;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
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
 * Default implementation of the symbol view style interface. The view style sets labels font, color etc, it determines the
 * basic symbol shape, the position of each labels, the vertical line for symbols, and so on.
 * All calls are forwarded to an internal delegate style.
 */
@Deprecated
public class TLcdDefaultMS2525bStyle implements ILcdMS2525bStyle, Serializable {

  /**
   * The singleton instance of the default style.
   */
  static TLcdDefaultMS2525bStyle defaultInstance;

  private final MilitarySymbolStyle delegate;

  static {
    // The shared instance is built once when the class loads. It uses a 10-point label font, while
    // getNewInstance uses 12, so the two are not equal under equals.
    defaultInstance = new TLcdDefaultMS2525bStyle(
        Color.BLUE,         // color
        Color.RED,          // selection color
        1,                  // line width
        0,                  // line style
        true,               // symbol frame enabled
        true,               // symbol fill enabled
        true,               // symbol icon enabled
        null,               // labels
        Color.BLUE,         // label color
        new Font("Dialog", Font.PLAIN, 10),      // label font
        Color.BLUE,          // fill if labels are boxed
        false,               // labels are boxed
        false,              // filled if labels are boxed
        false,              // labels with pin
        false,               // labels with anchor
        8,                   // represents one of the possible label's position relative to the station's location.
        64                   // size of the symbols, the background shape and the filling are resized to the specific size
    );

    //by default sets label halo
    defaultInstance.setLabelHaloEnabled(true);
    // The constructors take no halo arguments, so the label halo has to be switched on after
    // construction.
    defaultInstance.setLabelHaloThickness(1);
  }

  /**
   * Returns the default <code>TLcdDefaultMS2525bStyle</code> instance.
   *
   * @return the default instance of <code>TLcdDefaultMS2525bStyle</code>
   */
  public static TLcdDefaultMS2525bStyle getInstance() {
    // This returns the shared mutable instance, not a copy, so any setter called on it affects
    // every caller using the default. If setInstance was given null, this returns null.
    return defaultInstance;
  }

  /**
   * Returns a new instance of <code>TLcdDefaultMS2525bStyle</code>, initialized with the default
   * style values.
   *
   * @return a new instance of <code>TLcdDefaultMS2525bStyle</code>
   */
  public static TLcdDefaultMS2525bStyle getNewInstance() {
    // The values match the static default except for the 12-point label font. Each call returns a
    // separate instance, so changes to it do not reach the shared default.
    TLcdDefaultMS2525bStyle lNewInstance = new TLcdDefaultMS2525bStyle(
        Color.BLUE,         // color
        Color.RED,          // selection color
        1,                  // line width
        0,                  // line style
        true,               // symbol frame enabled
        true,               // symbol fill enabled
        true,               // symbol icon enabled
        null,               // labels
        Color.BLUE,         // label color
        new Font("Dialog", Font.PLAIN, 12),      // label font
        Color.BLUE,          // fill if labels are boxed
        false,               // labels are boxed
        false,              // filled if labels are boxed
        false,              // labels with pin
        false,               // labels with anchor
        8,                  // represents one of the possible label's position relative to the station's location.
        64                   // size of the symbols, the background shape and the filling are resized to the specific size
    );

    //also set halo
    lNewInstance.setLabelHaloEnabled(true);
    // Halo settings are applied after construction, as for the shared instance.
    lNewInstance.setLabelHaloThickness(1);
    return lNewInstance;
  }

  /**
   * Sets the default <code>TLcdDefaultMS2525bStyle</code> instance.
   *
   * @param aInstance the new default instance
   */
  public static void setInstance(TLcdDefaultMS2525bStyle aInstance) {
    // No check is made here, so a null or a subclass instance is stored as given and returned by
    // getInstance from then on.
    defaultInstance = aInstance;
  }

  /**
   * Constructs a TLcdDefaultMS2525bStyle.
   * With the specified line color, selection color, line style, labels, label color, label boxed filled,  labels with
   * a pin or not, labels with an anchor or not, and labels' position.
   *
   * @param aColor             the line color
   * @param aSelectionColor    the line color when the station is selected.
   * @param aLineWidth         line width
   * @param aLineStyle         line style
   * @param aIsSymbolFrameEnabled a flag which indicates whether the symbol frame should be drawn
   * @param aIsSymbolFillEnabled  a flag which indicates whether the symbol should be filled
   * @param aIsSymbolIconEnabled  a flag which indicates whether the symbol icon should be drawn
   * @param aLabel             array of the label to draw.
   * @param aLabelColor        color of labels in the framed box
   * @param aLabelFont         font of labels in the framed box
   * @param aLabelFilledColor  fill color, if labels are boxed
   * @param aIsLabelFramed     flag indicating whether labels should be framed in a box, which
   *                           can be optionally filled with a background color. The
   *                           background color can be specified in TLcdDefaultMS2525bStyle
   *                           using {@link TLcdDefaultMS2525bStyle#setLabelFilledColor}.
   * @param aIsLabelFilled     flag indicating whether box should be filled or not, if labels are boxed
   * @param aIsLabelPinned     labels with a pin or not
   * @param aIsLabelAnchored   labels with an anchor or not
   * @param aLabelPosition     represents one of the possible label's position relative to
   *                           the station's location.
   * @param aSize              is the size of drawn symbols.
   */
  public TLcdDefaultMS2525bStyle(Color aColor,
                                 Color aSelectionColor,
                                 int aLineWidth,
                                 int aLineStyle,
                                 boolean aIsSymbolFrameEnabled,
                                 boolean aIsSymbolFillEnabled,
                                 boolean aIsSymbolIconEnabled,
                                 String[] aLabel,
                                 Color aLabelColor,
                                 Font aLabelFont,                // Label  properties
                                 Color aLabelFilledColor,
                                 boolean aIsLabelFramed,         // Box label properties
                                 boolean aIsLabelFilled,
                                 boolean aIsLabelPinned,
                                 boolean aIsLabelAnchored,       // Label anchor or balloon
                                 int aLabelPosition,
                                 int aSize                       // Symbol size
  ) {
    // The delegate holds all state, and this wrapper only forwards to it. The wrapper itself is
    // passed in while its constructor is still running; delegate is its only field.
    delegate = new MilitarySymbolStyle(
        this,
        aColor,
        aSelectionColor,
        aLineWidth,
        aLineStyle,
        aIsSymbolFrameEnabled,
        aIsSymbolFillEnabled,
        aIsSymbolIconEnabled,
        aLabel,
        aLabelColor,
        aLabelFont,
        aLabelFilledColor,
        aIsLabelFramed,
        aIsLabelFilled,
        aIsLabelPinned,
        aIsLabelAnchored,
        aLabelPosition,
        aSize
    );
  }

  /**
   * Constructs a TLcdDefaultMS2525bStyle
   * With the specified line color, filled color, line style, labels,
   * label color, label boxed filled,  labels with
   * a pin or not, labels with an anchor or not, and labels' position.
   *
   * @param aColor             the line color
   * @param aSelectionColor    the line color when the station is selected.
   * @param aFilledColor       the background color
   * @param aLineWidth         line width
   * @param aLineStyle         line style
   * @param aIsFilled          filled
   * @param aIsOutlined        outlined
   * @param aLabel             array of the label to draw.
   * @param aLabelColor        color of labels in the framed box
   * @param aLabelFont         font of labels in the framed box
   * @param aLabelFilledColor  fill color, if labels are boxed
   * @param aIsLabelFramed     flag indicating whether labels should be framed in a box, which
   *                           can be optionally filled with a background color. The
   *                           background color can be specified in TLcdDefaultMS2525bStyle
   *                           using {@link TLcdDefaultMS2525bStyle#setLabelFilledColor}.
   * @param aIsLabelFilled     flag indicating whether box should be filled or not, if labels are boxed
   * @param aIsLabelPinned     labels with a pin or not
   * @param aIsLabelAnchored   labels with an anchor or not
   * @param aLabelPosition     represents one of the possible label's position relative to
   *                           the station's location.
   * @param aSize              is the size of drawn symbols.
   */
  @Deprecated
  public TLcdDefaultMS2525bStyle(Color aColor,
                                 Color aSelectionColor,
                                 Color aFilledColor,
                                 int aLineWidth,
                                 int aLineStyle,
                                 boolean aIsFilled,
                                 boolean aIsOutlined,
                                 String[] aLabel,
                                 Color aLabelColor,
                                 Font aLabelFont,                // Label  properties
                                 Color aLabelFilledColor,
                                 boolean aIsLabelFramed,         // Box label properties
                                 boolean aIsLabelFilled,
                                 boolean aIsLabelPinned,
                                 boolean aIsLabelAnchored,       // Label anchor or balloon
                                 int aLabelPosition,
                                 int aSize                       // Symbol size
  ) {
    // The symbol frame and symbol icon are always enabled here, and fill is enabled exactly when
    // aIsOutlined is false. aFilledColor and aIsFilled are not forwarded to the other constructor.
    this(
        aColor,
        aSelectionColor,
        aLineWidth,
        aLineStyle,
        true,
        !aIsOutlined,
        true,
        aLabel,
        aLabelColor,
        aLabelFont,
        aLabelFilledColor,
        aIsLabelFramed,
        aIsLabelFilled,
        aIsLabelPinned,
        aIsLabelAnchored,
        aLabelPosition,
        aSize
    );
  }

  /**
   * This is used only by clone to wrap an existing delegate. A null delegate fails at once with a
   * NullPointerException instead of on the first forwarded call.
   */
  private TLcdDefaultMS2525bStyle(MilitarySymbolStyle aDelegate) {
    delegate = Objects.requireNonNull(aDelegate);
  }

  @Deprecated
  @Override
  public String getTextureFilePath() {
    return delegate.getTextureFilePath();
  }

  @Deprecated
  @Override
  public void setTextureFilePath(String aFilePath) {
    delegate.setTextureFilePath(aFilePath);
  }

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

  public Color getAffiliationColor(ELcdMS2525Standard aStandard, String aAffiliationValue) {
    // The public standard enum is converted to the internal one before the lookup, so both the
    // standard and the affiliation value decide the color.
    return delegate.getAffiliationColorForValue(Symbology.convertStandard(aStandard), aAffiliationValue);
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

  @Deprecated
  @Override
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

  @Deprecated
  @Override
  public boolean isFilled() {
    return delegate.isFilled();

  }

  @Deprecated
  @Override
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

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT, TLcdXYBounds aBounds, ILcdGXYPainter aGXYPainter) throws TLcdNoBoundsException {
    // The result is written into aPointSFCT rather than returned. TLcdNoBoundsException from the
    // delegate passes through unchanged.
    delegate.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT, aBounds, aGXYPainter);
  }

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

  @Deprecated
  public void setWidth(double aWidth) {
    delegate.setWidth(aWidth);
  }

  @Deprecated
  @Override
  public void setFilled(boolean aFilled) {
    delegate.setFilled(aFilled);
  }

  @Deprecated
  @Override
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

  @Override
  public Integer getForcedFrameLineStyle() {
    return delegate.getForcedFrameLineStyle();
  }

  @Override
  public void setForcedFrameLineStyle(Integer aForcedFrameLineStyle) {
    delegate.setForcedFrameLineStyle(aForcedFrameLineStyle);
  }

  @Override
  public String[] retrieveLabels() {
    return delegate.retrieveLabels();
  }

  /**
   * The array is handed to the delegate as given.
   */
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

  @Deprecated
  @Override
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

  @Override
  public Color getLabelFrameColor() {
    return delegate.getLabelFrameColor();
  }

  @Override
  public void setLabelFrameColor(Color aColor) {
    delegate.setLabelFrameColor(aColor);
  }

  @Override
  public int getLabelFramePadding() {
    return delegate.getLabelFramePadding();
  }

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
   * Labels are switched on or off by name, separately from the array passed to setLabels.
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

  @Deprecated
  @Override
  public double getArrowCurvedness() {
    return delegate.getArrowCurvedness();
  }

  @Deprecated
  @Override
  public void setArrowCurvedness(double aBulgeFactor) {
    delegate.setCornerSmoothness(aBulgeFactor);
  }

  @Override
  public boolean isHaloEnabled() {
    return delegate.isHaloEnabled();
  }

  @Override
  public void setHaloEnabled(boolean aEnabled) {
    delegate.setHaloEnabled(aEnabled);
  }

  @Override
  public Color getHaloColor() {
    return delegate.getHaloColor();
  }

  @Override
  public void setHaloColor(Color aColor) {
    delegate.setHaloColor(aColor);
  }

  @Override
  public int getHaloThickness() {
    return delegate.getHaloThickness();
  }

  @Override
  public void setHaloThickness(int aThickness) {
    delegate.setHaloThickness(aThickness);
  }

  @Override
  public boolean isLabelHaloEnabled() {
    return delegate.isLabelHaloEnabled();
  }

  @Override
  public void setLabelHaloEnabled(boolean aEnabled) {
    delegate.setLabelHaloEnabled(aEnabled);
  }

  @Override
  public Color getLabelHaloColor() {
    return delegate.getLabelHaloColor();
  }

  @Override
  public void setLabelHaloColor(Color aColor) {
    delegate.setLabelHaloColor(aColor);
  }

  @Override
  public int getLabelHaloThickness() {
    return delegate.getLabelHaloThickness();
  }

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
   * The leader length is set as a multiple of the symbol size at the given speed. Both values go
   * to the delegate as given.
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
    if (this == aO) {
      return true;
    } else if (aO == null || getClass() != aO.getClass()) {
      return false;
    } else {
      TLcdDefaultMS2525bStyle that = (TLcdDefaultMS2525bStyle) aO;
      // Equality depends entirely on the delegate's equals, so two wrappers with equal settings
      // compare equal even when they are different objects.
      return this.delegate.equals(that.delegate);
    }
  }

  @Override
  public int hashCode() {
    // The hash comes from the same delegate that equals compares, which keeps hashCode consistent
    // with equals.
    return delegate.hashCode();
  }

  @Override
  public Object clone() {
    // The copy gets its own wrapper around delegate.clone(), so which settings and listeners are
    // shared with the original depends on what that clone copies.
    return new TLcdDefaultMS2525bStyle((MilitarySymbolStyle) delegate.clone());
  }
}
