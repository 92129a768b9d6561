/*
 * Stores and restores the color expression of a TLspParameterizedFillStyle under namespace plus a
 * "parameterizedFillStyle." prefix, using DataPropertyStyleCodec helpers for the conversion.
 * Encoding writes a public "fillColor" string when the helper can encode the expression. It also
 * hands the expression to saveColorStyle together with a set of internal key suffixes. Decoding
 * reads "fillColor" in decodeProperties and then asks loadColorStyle for a color-map expression in
 * decodeColorMap. Each step replaces the builder's color only when it gets a non-null expression.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;

import java.awt.Color;

/**
 * Codec for {@code com.luciad.view.lightspeed.style.TLspParameterizedFillStyle} in a
 * {@code TLcyLspCustomizableStyleContext}.
 */
public final class ParameterizedFillStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Default prefix; with namespace "a." the color key becomes
   * "a.parameterizedFillStyle.fillColor".
   */
  public ParameterizedFillStyleCodec() {
    this("parameterizedFillStyle.");
  }

  protected ParameterizedFillStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Requires the exact TLspParameterizedFillStyle class.
    return super.supports(aStyleContext) && TLspParameterizedFillStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodeStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);

    TLspParameterizedFillStyle fillStyle = (TLspParameterizedFillStyle) aStyle;
    String encodedColor = DataPropertyStyleCodec.encodeColorExpression(fillStyle.getColor());
    // When the expression cannot be encoded, no "fillColor" key is written, so decoding that key
    // leaves the builder's color unchanged.
    if (encodedColor != null) {
      aStringProperties.putString(aNameSpace + getPrefix() + "fillColor", encodedColor);
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aNameSpace, TLcyStringProperties aStringProperties, TLcyLspCustomizableStyleContext aStyleContext) {
    super.encodePrivateStyle(aStyle, aNameSpace, aStringProperties, aStyleContext);

    TLspParameterizedFillStyle fillStyle = (TLspParameterizedFillStyle) aStyle;
    // Passes the combined namespace and prefix as the key base, plus the internal suffixes for the
    // UI flag, the color map, its data property, and the valid property names and display names.
    DataPropertyStyleCodec.saveColorStyle(aStyleContext, fillStyle.getColor(), aStringProperties, aNameSpace + getPrefix(),
                                       "ui.enabled.internal",
                                       "colormap.internal.",
                                       "colorMapDataProperty.internal",
                                       "colorMapValidProperties.internal",
                                       "colorMapValidProperties.displayNames.internal");
  }

  protected void decodeProperties(String aNameSpace,
                                  TLcyStringProperties aStringProperties,
                                  TLspParameterizedFillStyle.Builder aStyleBuilder,
                                  TLcyLspCustomizableStyleContext aStyleContext) {
    // Calls the superclass decodeStyle directly to avoid recursing into this class's override.
    super.decodeStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);
    // A missing key yields null, which is passed to decodeColorExpression as is.
    String sColor = aStringProperties.getString(aNameSpace + getPrefix() + "fillColor", null);
    ILcdExpression<Color> expression = DataPropertyStyleCodec.decodeColorExpression(sColor, aStyleContext);
    // When the expression is null, the builder keeps the color it already had.
    if (expression != null) {
      aStyleBuilder.color(expression);
    }
  }

  protected void decodeColorMap(String aNameSpace,
                                TLcyStringProperties aStringProperties,
                                TLspParameterizedFillStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aStyleContext) {
    // Calls the superclass version directly, because the decodePrivateStyle override would loop
    // back here.
    super.decodePrivateStyle(aNameSpace, aStringProperties, aStyleBuilder, aStyleContext);
    // Reads back only the color map and data property suffixes; the UI flag and valid property
    // keys written by encodePrivateStyle are not read here.
    ILcdExpression<Color> lColorExpression = DataPropertyStyleCodec.loadColorStyle(aStyleContext, aStringProperties, aNameSpace + getPrefix(),
                                                                                "colormap.internal.",
                                                                                "colorMapDataProperty.internal");
    // A non-null result replaces whatever color the builder holds, including one decoded from
    // "fillColor".
    if (lColorExpression != null) {
      aStyleBuilder.color(lColorExpression);
    }
  }

  protected TLspParameterizedFillStyle.Builder createParameterizedFillBuilder() {
    return TLspParameterizedFillStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable parameterized fill style codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    // Delegates to the typed factory that returns the builder type the decode casts expect.
    return createParameterizedFillBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aNameSpace,
                                    TLcyStringProperties aStringProperties,
                                    ALspStyle.Builder aStyleBuilder,
                                    TLcyLspCustomizableStyleContext aStyleContext) {
    // The cast assumes the builder came from createStyleBuilder; any other builder throws
    // ClassCastException.
    decodeColorMap(aNameSpace, aStringProperties, (TLspParameterizedFillStyle.Builder) aStyleBuilder, aStyleContext);
  }

  @Override
  protected void decodeStyle(String aNameSpace,
                             TLcyStringProperties aStringProperties,
                             ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aStyleContext) {
    // Same cast rule; the typed work happens in decodeProperties.
    decodeProperties(aNameSpace, aStringProperties, (TLspParameterizedFillStyle.Builder) aStyleBuilder, aStyleContext);
  }

}
