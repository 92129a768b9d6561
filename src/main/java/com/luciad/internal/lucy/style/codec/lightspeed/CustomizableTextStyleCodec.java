/*
 * Converts a TLspTextStyle held in a customizable style context to and from string properties, on
 * top of the shared handling in the parent codec. Public values (text color, halo color, halo
 * thickness and font) go under keys built from the caller's prefix plus getPrefix(). Private halo
 * markers record whether the halo is on and its thickness as an int. Decoding first lets the
 * parent fill a builder, then builds it once to get fallback values, then overrides each field
 * whose key is present. The parent's createStyleBuilder, decodeStyle and decodePrivateStyle hooks
 * route to createBuilder, readStyle and readHalo.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Font;

/**
 * Encoder and decoder for a {@link TLspTextStyle}.
 *
 */
public class CustomizableTextStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Passes "textStyle." to the parent as the key segment for this codec's properties.
   */
  public CustomizableTextStyleCodec() {
    super("textStyle.");
  }

  /**
   * Lets a subclass store its properties under a different key segment.
   */
  protected CustomizableTextStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Requires the exact class TLspTextStyle, so a context holding a subclass of it is not
    // supported, and the parent's check must pass as well.
    return super.supports(aCustomizableStyleContext) &&
           TLspTextStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);
    TLspTextStyle textStyle = (TLspTextStyle) aStyle;

    // textstyle specific
    aProperties.putColor(aPrefix + getPrefix() + "color", textStyle.getTextColor());

    // halo
    aProperties.putColor(aPrefix + getPrefix() + "halo." + "color", textStyle.getHaloColor());
    // Keys combine both prefixes: if aPrefix is "a." and getPrefix() returns "textStyle.", this
    // value goes under "a.textStyle.halo.thickness".
    aProperties.putFloat(aPrefix + getPrefix() + "halo." + "thickness", textStyle.getHaloThickness());

    // font
    Font font = textStyle.getFont();
    // The font is written under the "font" key base, in whatever key layout
    // LcyPropertyUtils.writeFont uses.
    LcyPropertyUtils.writeFont(aProperties, aPrefix + getPrefix() + "font", font);
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodePrivateStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);
    TLspTextStyle textStyle = (TLspTextStyle) aStyle;

    // halo
    boolean enabled = Float.compare(0f, textStyle.getHaloThickness()) != 0;
    // The flag is true for any thickness other than positive zero; Float.compare also treats -0f
    // as different from 0f, so -0f counts as enabled.
    aProperties.putBoolean(aPrefix + getPrefix() + "halo." + "marker.internal." + "enabled.internal", enabled);
    if (enabled) {
      // The thickness is truncated, not rounded: 2.7f is stored as 2.
      aProperties.putInt(aPrefix + getPrefix() + "halo." + "marker.internal." + "thicknessAsInt.internal", new Float(textStyle.getHaloThickness()).intValue());
    } else if (!aProperties.containsKey(aPrefix + getPrefix() + "halo." + "marker.internal." + "thicknessAsInt.internal")) {
      // When the halo is off, an existing int thickness is kept and a missing one is set to 1, so
      // the key is present after every call.
      aProperties.putInt(aPrefix + getPrefix() + "halo." + "marker.internal." + "thicknessAsInt.internal", 1);
    }

  }


  /**
   * Builds the partly filled builder to read its current values and uses each one as the fallback
   * when its key is missing, so absent properties keep what the parent decoded. For example, with
   * no "halo.color" key the halo color stays unchanged.
   */
  protected void readStyle(String aPrefix, TLcyStringProperties aProperties, TLspTextStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {

    super.decodeStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);
    TLspTextStyle textStyle = aStyleBuilder.build();

    // halo
    aStyleBuilder.haloColor(
        aProperties.getColor(
            aPrefix + getPrefix() + "halo." + "color",
            textStyle.getHaloColor()
        )
    );

    // readHalo also sets the halo thickness from the private keys, so whichever of the two runs
    // last decides the final value.
    aStyleBuilder.haloThickness(
        aProperties.getFloat(
            aPrefix + getPrefix() + "halo." + "thickness",
            textStyle.getHaloThickness()
        )
    );

    // textstyle specific
    aStyleBuilder.textColor(aProperties.getColor(aPrefix + getPrefix() + "color", textStyle.getTextColor()));

    // font
    Font defaultFont = textStyle.getFont();

    // The default is the builder's font before this step, so a missing font key leaves the font
    // unchanged.
    aStyleBuilder.font(
        LcyPropertyUtils.readFont(aProperties, aPrefix + getPrefix() + "font", defaultFont)
    );
  }

  /**
   * Decodes the private halo markers written by encodePrivateStyle.
   */
  protected void readHalo(String aPrefix, TLcyStringProperties aProperties, TLspTextStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {


    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);
    TLspTextStyle textStyle = aStyleBuilder.build();


    // Without a stored flag, the halo counts as enabled when the thickness decoded so far is
    // nonzero.
    boolean enabled = aProperties.getBoolean(
        aPrefix + getPrefix() + "halo." + "marker.internal." + "enabled.internal",
        Float.compare(0f, textStyle.getHaloThickness()) != 0
    );

    // When enabled, the stored int becomes the thickness (3 gives 3.0f), falling back to the
    // current thickness truncated to an int. When disabled, the thickness is forced to 0 whatever
    // int is stored.
    float haloThickness = enabled ? new Integer(
        aProperties.getInt(
            aPrefix + getPrefix() + "halo." + "marker.internal." + "thicknessAsInt.internal",
            new Float(textStyle.getHaloThickness()).intValue()
        )
    ).floatValue() : 0f;

    aStyleBuilder.haloThickness(
        haloThickness
    );

  }

  /**
   * Subclasses may override this to supply another TLspTextStyle.Builder, since createStyleBuilder
   * returns its result.
   */
  protected TLspTextStyle.Builder createBuilder() {
    return TLspTextStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable text style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createBuilder();
  }

  /**
   * The casts here and in decodeStyle need a TLspTextStyle.Builder, as createStyleBuilder returns;
   * a builder of any other type throws ClassCastException.
   */
  @Override
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    readHalo(aPrefix, aProperties, (TLspTextStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    readStyle(aPrefix, aProperties, (TLspTextStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }
}
