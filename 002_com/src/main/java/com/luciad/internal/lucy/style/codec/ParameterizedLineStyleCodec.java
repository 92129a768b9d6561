/*
 * Saves and restores the width and color of a line style whose class is exactly ac. encodeStyle
 * writes the exact double width and an optional color. encodeInternal writes the width truncated
 * to an int, plus color map settings under ".internal" keys. Decoding runs on an ad builder from
 * ac.gDt(), and the f-typed overrides cast to ad and forward. The integer width replaces the exact
 * width only when the two disagree after truncation, so an unchanged integer never erases a
 * fractional width.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.view.lightspeed.k.ac;
import com.luciad.view.lightspeed.k.ad;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * <p>
 * Implementation of a codec which knows how to encode and decode instances of <code>ac</code>
 * </p>
 */
public final class ParameterizedLineStyleCodec extends CustomizableStyleCodec {

  /**
   * The style name's trailing dot separates it from key names such as "lineWidth".
   */
  public ParameterizedLineStyleCodec() {
    this("parameterizedLineStyle.");
  }

  protected ParameterizedLineStyleCodec(String aStyleName) {
    super(aStyleName);
  }

  @Override
  public boolean supports(com.luciad.lucy.map.f.a.a aBinding) {
    // Exact class match, so subclasses of ac are rejected; the parent check runs first.
    return (super.supports(aBinding) &&
            ac.class.equals(aBinding.fKZ().dhQ().getClass()));
  }

  @Override
  protected void encodeStyle(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeStyle(aLabelStyle, aPrefix, aProperties, aBinding);

    ac lineStyle = (ac) aLabelStyle;
    // The width is written on every encode as a double, unlike the optional color.
    aProperties.putDouble(aPrefix + getStyleName() + "lineWidth", lineStyle.getWidth());

    // encode the color
    String strColor = StyleValueCodec.encodeColor(lineStyle.gDo());
    if (strColor != null) {
      aProperties.putString(aPrefix + getStyleName() + "lineColor", strColor);
    }
  }

  @Override
  protected void encodeInternal(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeInternal(aLabelStyle, aPrefix, aProperties, aBinding);

    // The (int) cast truncates toward zero, so a width of 2.6 is stored as 2.
    ac lineStyle = (ac) aLabelStyle;
    // Integer width for the UI state; decodeInternal runs after decodeStyle and only applies this
    // value when it differs from the truncated precise width.
    aProperties.putInt(aPrefix + getStyleName() + "lineWidthAsInt.internal", (int) lineStyle.getWidth());

    // encode the color colormap settings
    StyleValueCodec.encodeColorMap(aBinding,
                               lineStyle.gDo(),
                               aProperties,
                               aPrefix + getStyleName(),
                               "ui.enabled.internal",                // color map
                               "colormap.internal.",
                               "colorMapDataProperty.internal",
                               "colorMapValidProperties.internal",
                               "colorMapValidProperties.displayNames.internal");
  }

  /**
   * Typed overload reached through the f-typed decodeStyle below.
   */
  protected void decodeStyle(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, ad aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeStyle(aPrefix, aProperties, aStyle, aBinding);

    // A missing "lineWidth" key leaves the builder's current width; a missing or undecodable color
    // returns null and also leaves the current color.
    ac lineStyle = aStyle.gDv();

    // the width
    aStyle.rD(aProperties.getDouble(aPrefix + getStyleName() + "lineWidth", lineStyle.getWidth()));

    // the color
    com.luciad.util.d.a lc = StyleValueCodec.decodeColor(aProperties.getString(aPrefix + getStyleName() + "lineColor", null), aBinding);
    if (lc != null) {
      aStyle.F(lc);
    }
  }

  protected void decodeInternal(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, ad aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeInternal(aPrefix, aProperties, aStyle, aBinding);

    // Read from the builder, so the width is whatever the builder holds now, including any width
    // decodeStyle already applied.
    ac lineStyle = aStyle.gDv();

    // the width
    int widthAsInt = aProperties.getInt(aPrefix + getStyleName() + "lineWidthAsInt.internal", (int) lineStyle.getWidth());
    // Example: width 2.6 with stored int 2 is kept as 2.6, while stored 3 sets the width to 3.0.
    if (widthAsInt != (int) lineStyle.getWidth()) {
      aStyle.rD(widthAsInt);
    }

    // A decoded color map replaces the color through aStyle.F; a null leaves the color as it was.
    com.luciad.util.d.a c = StyleValueCodec.decodeColorMap(aBinding,
                                                      aProperties,
                                                      aPrefix + getStyleName(),
                                                      "colormap.internal.",
                                                      "colorMapDataProperty.internal");
    if (c != null) {
      aStyle.F(c);
    }
  }

  /**
   * Returns a fresh builder from ac.gDt(), which createBuilder hands to decoding.
   */
  protected ad createDefaultStyle() {
    return ac.gDt();
  }

  @Override
  public String toString() {
    return "Customizable parameterized line style codec";
  }

  @Override
  protected f createBuilder() {
    return createDefaultStyle();
  }

  @Override
  protected void decodeStyle(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    // The cast to ad assumes the builder came from createBuilder.
    decodeStyle(property, properties, (ad) builder, binding);
  }

  @Override
  protected void decodeInternal(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    decodeInternal(property, properties, (ad) builder, binding);
  }
}
