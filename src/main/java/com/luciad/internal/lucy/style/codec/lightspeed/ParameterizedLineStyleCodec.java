/*
 * Converts a parameterized line style to and from string properties under a per-codec key prefix.
 * encodeStyle stores the exact width as a double and the color as an expression string.
 * encodePrivateStyle stores a truncated integer width and the color map settings used by the UI.
 * The decode hooks route to readProperties and readInternalProperties, which take defaults for
 * absent keys from a build of the builder's current state.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;

import java.awt.Color;

/**
 * Codec that stores and restores a {@link TLspParameterizedLineStyle} in string properties.
 */
public final class ParameterizedLineStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Uses the prefix "parameterizedLineStyle.", giving keys such as the full prefix followed by
   * "parameterizedLineStyle.lineWidth".
   */
  public ParameterizedLineStyleCodec() {
    this("parameterizedLineStyle.");
  }

  protected ParameterizedLineStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Matches the exact class, so subclasses of TLspParameterizedLineStyle are not handled here.
    return super.supports(aStyleContext) && TLspParameterizedLineStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aFullPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aContext) {
    super.encodeStyle(aStyle, aFullPrefix, aProperties, aContext);

    TLspParameterizedLineStyle lineStyle = (TLspParameterizedLineStyle) aStyle;
    aProperties.putDouble(aFullPrefix + getPrefix() + "lineWidth", lineStyle.getWidth());

    // The color key is skipped when the encoder returns null, and readProperties then keeps the
    // builder's color.
    String colorExpression = DataPropertyStyleCodec.encodeColorExpression(lineStyle.getColor());
    if (colorExpression != null) {
      aProperties.putString(aFullPrefix + getPrefix() + "lineColor", colorExpression);
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aFullPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aContext) {
    super.encodePrivateStyle(aStyle, aFullPrefix, aProperties, aContext);

    TLspParameterizedLineStyle lineStyle = (TLspParameterizedLineStyle) aStyle;
    // The cast truncates toward zero, so a width of 2.9 is stored as 2 and 0.5 as 0.
    aProperties.putInt(aFullPrefix + getPrefix() + "lineWidthAsInt.internal", (int) lineStyle.getWidth());

    // The internal color map keys written here are the ones loadColorStyle reads back in
    // readInternalProperties.
    DataPropertyStyleCodec.saveColorStyle(aContext, lineStyle.getColor(), aProperties, aFullPrefix + getPrefix(),
                                          "ui.enabled.internal",
                                          "colormap.internal.",
                                          "colorMapDataProperty.internal",
                                          "colorMapValidProperties.internal",
                                          "colorMapValidProperties.displayNames.internal");
  }

  protected void readProperties(String aFullPrefix, TLcyStringProperties aProperties, TLspParameterizedLineStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aContext) {
    super.decodeStyle(aFullPrefix, aProperties, aStyleBuilder, aContext);

    TLspParameterizedLineStyle lineStyle = aStyleBuilder.build();
    // An absent lineWidth key keeps the width the builder already holds.
    aStyleBuilder.width(aProperties.getDouble(aFullPrefix + getPrefix() + "lineWidth", lineStyle.getWidth()));

    // An absent lineColor key reaches the decoder as null; a null result leaves the builder's
    // color unchanged.
    String colorExpression = aProperties.getString(aFullPrefix + getPrefix() + "lineColor", null);
    ILcdExpression<Color> color = DataPropertyStyleCodec.decodeColorExpression(colorExpression, aContext);
    if (color != null) {
      aStyleBuilder.color(color);
    }
  }

  protected void readInternalProperties(String aFullPrefix, TLcyStringProperties aProperties, TLspParameterizedLineStyle.Builder aStyleBuilder,
                                        TLcyLspCustomizableStyleContext aContext) {
    super.decodePrivateStyle(aFullPrefix, aProperties, aStyleBuilder, aContext);

    // Runs after readProperties on the same builder, so the integer width only replaces the exact one
    // when it differs from the truncated exact width: a stored 2.9 with internal 2 decodes as 2.9.
    TLspParameterizedLineStyle lineStyle = aStyleBuilder.build();
    int widthAsInt = aProperties.getInt(aFullPrefix + getPrefix() + "lineWidthAsInt.internal", (int) lineStyle.getWidth());
    if (widthAsInt != (int) lineStyle.getWidth()) {
      aStyleBuilder.width(widthAsInt);
    }

    // A null result from loadColorStyle leaves the builder's current color untouched.
    ILcdExpression<Color> colorExpression = DataPropertyStyleCodec.loadColorStyle(aContext, aProperties, aFullPrefix + getPrefix(),
                                                                                  "colormap.internal.",
                                                                                  "colorMapDataProperty.internal");
    if (colorExpression != null) {
      aStyleBuilder.color(colorExpression);
    }

  }

  /**
   * createStyleBuilder returns this builder, and both decode hooks cast their builder argument to
   * this type.
   */
  protected TLspParameterizedLineStyle.Builder createLineStyleBuilder() {
    return TLspParameterizedLineStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable parameterized line style codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createLineStyleBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aFullPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder,
                                    TLcyLspCustomizableStyleContext aContext) {
    // The cast requires a TLspParameterizedLineStyle.Builder, as produced by createStyleBuilder.
    readInternalProperties(aFullPrefix, aProperties, (TLspParameterizedLineStyle.Builder) aStyleBuilder, aContext);
  }

  @Override
  protected void decodeStyle(String aFullPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aContext) {
    readProperties(aFullPrefix, aProperties, (TLspParameterizedLineStyle.Builder) aStyleBuilder, aContext);
  }
}
