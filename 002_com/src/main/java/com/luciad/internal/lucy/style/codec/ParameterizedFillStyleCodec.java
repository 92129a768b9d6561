/*
 * Saves and restores the fill color of a binding's style to string properties, for styles whose
 * class is exactly Y. Every key is built as the caller's prefix, then the style name, then a key
 * name. encodeStyle writes the plain "fillColor" key, and encodeInternal writes color map settings
 * under ".internal" keys. Decoding starts from the Z returned by createBuilder, and the f-typed
 * overrides cast it back to Z before forwarding. decodeStyle and decodeInternal both set the color
 * through aStyle.v, so whichever of the two runs later decides the final color.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.view.lightspeed.k.Y;
import com.luciad.view.lightspeed.k.Z;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * <p>
 * Implementation of a codec which knows how to encode and decode instances of <code>Y</code>.
 * </p>
 */
public final class ParameterizedFillStyleCodec extends CustomizableStyleCodec {

  /**
   * The style name ends in a dot so keys join cleanly, for example prefix +
   * "parameterizedFillStyle.fillColor".
   */
  public ParameterizedFillStyleCodec() {
    this("parameterizedFillStyle.");
  }

  protected ParameterizedFillStyleCodec(String aStyleName) {
    super(aStyleName);
  }

  @Override
  public boolean supports(com.luciad.lucy.map.f.a.a aBinding) {
    // Uses exact class equality rather than instanceof, so a subclass of Y is rejected. The parent
    // check runs first, so dhQ() is not reached when the parent refuses the binding.
    return (super.supports(aBinding) &&
            Y.class.equals(aBinding.fKZ().dhQ().getClass()));
  }

  @Override
  protected void encodeStyle(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeStyle(aLabelStyle, aPrefix, aProperties, aBinding);

    Y fillStyle = (Y) aLabelStyle;

    // encode the color.
    String c = StyleValueCodec.encodeColor(fillStyle.gDo());
    // encodeColor may return null, and then no key is written; on decode the builder's default
    // color is kept.
    if (c != null) {
      aProperties.putString(aPrefix + getStyleName() + "fillColor", c);
    }
  }

  @Override
  protected void encodeInternal(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeInternal(aLabelStyle, aPrefix, aProperties, aBinding);

    // The same value from gDo() is passed to encodeColorMap, which stores its color map state
    // under the given ".internal" key names.
    Y fillStyle = (Y) aLabelStyle;

    // encode the color colormap settings
    StyleValueCodec.encodeColorMap(aBinding,
                               fillStyle.gDo(),
                               aProperties,
                               aPrefix + getStyleName(),
                               "ui.enabled.internal",                // color map
                               "colormap.internal.",
                               "colorMapDataProperty.internal",
                               "colorMapValidProperties.internal",
                               "colorMapValidProperties.displayNames.internal");
  }

  /**
   * Typed overload reached through the f-typed decodeStyle below, which casts the builder to Z.
   */
  protected void decodeStyle(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, Z aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeStyle(aPrefix, aProperties, aStyle, aBinding);

    // the color
    com.luciad.util.d.a fc = StyleValueCodec.decodeColor(aProperties.getString(aPrefix + getStyleName() + "fillColor", null), aBinding);
    // A null comes back when the key is absent, because the default passed is null, or when the
    // text cannot be decoded; either way the builder's color is left alone.
    if (fc != null) {
      aStyle.v(fc);
    }
  }

  protected void decodeInternal(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, Z aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeInternal(aPrefix, aProperties, aStyle, aBinding);

    // Reads back only the color map and data property keys written by encodeInternal; a null
    // result leaves the current color in place.
    com.luciad.util.d.a fc = StyleValueCodec.decodeColorMap(aBinding,
                                           aProperties,
                                           aPrefix + getStyleName(),
                                           "colormap.internal.",
                                           "colorMapDataProperty.internal");
    if (fc != null) {
      aStyle.v(fc);
    }
  }

  /**
   * Returns a fresh builder from Y.gDm(), which also serves as the decode builder through
   * createBuilder.
   */
  protected Z createDefaultStyle() {
    return Y.gDm();
  }

  @Override
  public String toString() {
    return "Customizable parameterized fill style codec";
  }

  @Override
  protected f createBuilder() {
    // The casts in the two overrides below assume that the builder they receive is this Z.
    return createDefaultStyle();
  }

  @Override
  protected void decodeInternal(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    decodeInternal(property, properties, (Z) builder, binding);
  }

  @Override
  protected void decodeStyle(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    decodeStyle(property, properties, (Z) builder, binding);
  }
}
