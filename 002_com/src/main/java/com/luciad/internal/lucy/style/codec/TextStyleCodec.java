/*
 * Saves and restores a text style's text color, halo color, halo thickness and font as string
 * properties, with ConfigUtil handling the font under a "font" key. The internal properties store
 * the halo as an on/off flag plus an integer thickness. Reading them replaces the halo thickness
 * with that integer, or with 0 when the flag is off.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ModelContentTypeProviderWrapper;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextStyleContext;

import java.awt.Font;

public class TextStyleCodec extends CustomizableStyleCodec<TextStyleContext> {

  public TextStyleCodec() {
    this("textStyle.");
  }

  protected TextStyleCodec(String aBaseKey) {
    super(aBaseKey);
  }

  @Override
  public boolean isApplicable(StyleLayerBinding aBinding) {
    // Compares exact classes, so only ModelContentTypeProviderWrapper itself matches.
    return super.isApplicable(aBinding) && ModelContentTypeProviderWrapper.class.equals(aBinding.getStyle().getImplementation().getClass());
  }

  @Override
  protected void writeProperties(ALspStyle aStyle, String aPrefix, TLcyStringProperties aTarget, StyleLayerBinding aSource) {
    super.writeProperties(aStyle, aPrefix, aTarget, aSource);
    ModelContentTypeProviderWrapper textStyle = (ModelContentTypeProviderWrapper) aStyle;
    aTarget.putColor(aPrefix + getStyleName() + "color", textStyle.getTextColor());
    aTarget.putColor(aPrefix + getStyleName() + "halo.color", textStyle.getHaloColor());
    aTarget.putFloat(aPrefix + getStyleName() + "halo.thickness", textStyle.getHaloThickness());
    Font font = textStyle.getFont();
    ConfigUtil.writeFont(aTarget, aPrefix + getStyleName() + "font", font);
  }

  @Override
  protected void writeInternalProperties(ALspStyle aStyle, String aPrefix, TLcyStringProperties aTarget, StyleLayerBinding aSource) {
    super.writeInternalProperties(aStyle, aPrefix, aTarget, aSource);
    ModelContentTypeProviderWrapper textStyle = (ModelContentTypeProviderWrapper) aStyle;
    // Float.compare treats -0.0f and NaN as different from 0, so both count as enabled; only +0.0f
    // disables the halo.
    boolean haloEnabled = Float.compare(0, textStyle.getHaloThickness()) != 0;
    aTarget.putBoolean(aPrefix + getStyleName() + "halo.marker.internal.enabled.internal", haloEnabled);
    if (haloEnabled) {
      // The cast truncates toward zero, so a thickness of 2.7 is stored as 2.
      aTarget.putInt(aPrefix + getStyleName() + "halo.marker.internal.thicknessAsInt.internal", (int) textStyle.getHaloThickness());
    } else if (!aTarget.containsKey(aPrefix + getStyleName() + "halo.marker.internal.thicknessAsInt.internal")) {
      aTarget.putInt(aPrefix + getStyleName() + "halo.marker.internal.thicknessAsInt.internal", 1);
    }

  }

  @Override
  protected void readProperties(String aPrefix, TLcyStringProperties aSource, TextStyleContext aTarget, StyleLayerBinding aBinding) {
    super.readProperties(aPrefix, aSource, aTarget, aBinding);
    // Defaults come from the target's current style, so absent keys leave those values unchanged.
    ModelContentTypeProviderWrapper defaultStyle = aTarget.getStyle();
    aTarget.setHaloColor(aSource.getColor(aPrefix + getStyleName() + "halo.color", defaultStyle.getHaloColor()));
    aTarget.setHaloThickness(aSource.getFloat(aPrefix + getStyleName() + "halo.thickness", defaultStyle.getHaloThickness()));
    aTarget.setTextColor(aSource.getColor(aPrefix + getStyleName() + "color", defaultStyle.getTextColor()));
    Font defaultFont = defaultStyle.getFont();
    aTarget.setFont(ConfigUtil.readFont(aSource, aPrefix + getStyleName() + "font", defaultFont));
  }

  @Override
  protected void readInternalProperties(String aPrefix, TLcyStringProperties aSource, TextStyleContext aTarget, StyleLayerBinding aBinding) {
    super.readInternalProperties(aPrefix, aSource, aTarget, aBinding);
    ModelContentTypeProviderWrapper defaultStyle = aTarget.getStyle();
    boolean defaultHaloEnabled = Float.compare(0, defaultStyle.getHaloThickness()) != 0;
    boolean isHaloEnabled = aSource.getBoolean(aPrefix + getStyleName() + "halo.marker.internal.enabled.internal", defaultHaloEnabled);
    // A disabled halo sets the thickness to 0f; an enabled one uses the stored integer, defaulting
    // to the truncated current thickness. If readProperties ran first, this overrides the float
    // thickness it set.
    aTarget.setHaloThickness(isHaloEnabled ? aSource.getInt(aPrefix + getStyleName() + "halo.marker.internal.thicknessAsInt.internal", (int) defaultStyle.getHaloThickness()) : 0f);
  }

  @Override
  protected TextStyleContext createDefaultStyle() {
    return ModelContentTypeProviderWrapper.getDefaultContext();
  }

  @Override
  public String toString() {
    return "Customizable text style context codec";
  }
}
