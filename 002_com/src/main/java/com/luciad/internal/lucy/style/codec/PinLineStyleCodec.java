/*
 * Saves and restores a style whose class is exactly ag: color, width, blend overlap mode and
 * optional dash pattern. encodeInternal adds an integer width. Decoding runs on an ah builder from
 * ag.gDB(). decodeStyle accepts either a boolean "pinBlendOverlap" key or the enum
 * "pinBlendOverlapMode" key, although encoding writes only the enum key. Dash pattern keys are
 * merged with the builder's current pattern, so one key alone can change half of it. The class is
 * not final, and the protected constructor lets a subclass pick another style name.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.view.lightspeed.k.V;
import com.luciad.view.lightspeed.k.X;
import com.luciad.view.lightspeed.k.ag;
import com.luciad.view.lightspeed.k.ah;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * <p>
 * Implementation of a codec which knows how to encode / decode instances of <code>ag</code>.
 * </p>
 */
public class PinLineStyleCodec extends CustomizableStyleCodec {

  /**
   * Default style name; keys become prefix + "pinLineStyle." + key name.
   */
  public PinLineStyleCodec() {
    this("pinLineStyle.");
  }

  protected PinLineStyleCodec(String aStyleName) {
    super(aStyleName);
  }

  @Override
  public boolean supports(com.luciad.lucy.map.f.a.a aBinding) {
    // Exact class equality, so subclasses of ag are not accepted.
    return super.supports(aBinding) &&
           ag.class.equals(aBinding.fKZ().dhQ().getClass());
  }

  @Override
  protected void encodeStyle(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeStyle(aLabelStyle, aPrefix, aProperties, aBinding);

    ag pinLineStyle = (ag) aLabelStyle;
    // Color, width and blend mode name are written on every encode.
    aProperties.putColor(aPrefix + getStyleName() + "pinLineColor", pinLineStyle.getColor());
    aProperties.putDouble(aPrefix + getStyleName() + "pinLineWidth", pinLineStyle.getWidth());
    aProperties.putString(aPrefix + getStyleName() + "pinBlendOverlapMode", pinLineStyle.gDh().name());

    X spattern = pinLineStyle.gDj();
    // A null pattern writes no dash keys. On decode, the builder's pattern is then rebuilt only if
    // it already has one.
    if (spattern != null) {
      aProperties.putInt(aPrefix + getStyleName() + "dashPattern.stipplePattern", spattern.eQA());
      aProperties.putInt(aPrefix + getStyleName() + "dashPattern.patternScale", spattern.gDl());
    }
  }

  @Override
  protected void encodeInternal(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeInternal(aLabelStyle, aPrefix, aProperties, aBinding);

    ag pinLineStyle = (ag) aLabelStyle;
    // With the binding enabled, the truncated width is stored. When disabled, an existing key is
    // left untouched, and a missing key is seeded with 1. Example: disabled with no key gives 1,
    // and disabled with key 3 stays 3.
    if (aBinding.fKZ().isEnabled()) {
      aProperties.putInt(aPrefix + getStyleName() + "pinLineWidthAsInt.internal", (int) pinLineStyle.getWidth());
    } else if (!aProperties.containsKey(aPrefix + getStyleName() + "pinLineWidthAsInt.internal")) {
      // default width of 1 when disabled
      aProperties.putInt(aPrefix + getStyleName() + "pinLineWidthAsInt.internal", 1);
    }
  }

  /**
   * Typed overload reached through the f-typed decodeStyle below.
   */
  protected void decodeStyle(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, ah aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeStyle(aPrefix, aProperties, aStyle, aBinding);

    // the basic style
    ag pinLineStyle = aStyle.gDF();

    // Color and width default to the builder's current values when their keys are missing.
    aStyle.dg(aProperties.getColor(aPrefix + getStyleName() + "pinLineColor", pinLineStyle.getColor()));
    aStyle.rA(aProperties.getDouble(aPrefix + getStyleName() + "pinLineWidth", pinLineStyle.getWidth()));

    // blend overlap mode
    if (aProperties.containsKey(aPrefix + getStyleName() + "pinBlendOverlap")) {
      // The boolean key takes precedence when present. Otherwise the mode key is parsed, and a
      // missing mode key gives V.WUj, not the builder's current mode. An unknown name makes
      // valueOf throw IllegalArgumentException.
      aStyle.wb(aProperties.getBoolean(aPrefix + getStyleName() + "pinBlendOverlap", pinLineStyle.gDg()));
    } else {
      aStyle.a(V.valueOf(aProperties.getString(aPrefix + getStyleName() + "pinBlendOverlapMode", V.WUj.name())));
    }

    // dash pattern
    if (aProperties.containsKey(aPrefix + getStyleName() + "dashPattern.stipplePattern") || aProperties.containsKey(aPrefix + getStyleName() + "dashPattern.patternScale") ||
        ( pinLineStyle.gDj() != null)) {
      // A pattern is set only when some dash key exists or the builder already has a pattern;
      // otherwise the builder keeps having none.
      X spattern = null;
      // Each present key is read, and a missing one is taken from the current pattern. Example:
      // only stipplePattern 255 with a current scale of 2 gives X(255, 2).
      if (aProperties.containsKey(aPrefix + getStyleName() + "dashPattern.stipplePattern") || aProperties.containsKey(aPrefix + getStyleName() + "dashPattern.patternScale")) {
        // The (short) cast keeps the low 16 bits of the stored int, so 65535 becomes -1.
        spattern = new X(
                (short) (aProperties.containsKey(aPrefix + getStyleName() + "dashPattern.stipplePattern") ? aProperties.getInt(aPrefix + getStyleName() + "dashPattern.stipplePattern", 0) : pinLineStyle.gDj().eQA()),
                aProperties.containsKey(aPrefix + getStyleName() + "dashPattern.patternScale") ? aProperties.getInt(aPrefix + getStyleName() + "dashPattern.patternScale", 0) : pinLineStyle.gDj().gDl());
      } else {
        // No dash keys are present here, so both getInt calls return the current pattern's values
        // and the same pattern is rebuilt.
        spattern = new X(
                (short) aProperties.getInt(aPrefix + getStyleName() + "dashPattern.stipplePattern", pinLineStyle.gDj().eQA()),
                aProperties.getInt(aPrefix + getStyleName() + "dashPattern.patternScale", pinLineStyle.gDj().gDl()));
      }
      aStyle.a(spattern);
    }
  }

  /**
   * Typed overload reached through the f-typed decodeInternal below.
   */
  protected void decodeInternal(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, ah aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeInternal(aPrefix, aProperties, aStyle, aBinding);

    // the basic style
    ag pinLineStyle = aStyle.gDF();

    // the internal values
    int widthAsInt = aProperties.getInt(aPrefix + getStyleName() + "pinLineWidthAsInt.internal", (int) pinLineStyle.getWidth());
    // Example: width 1.5 with stored int 1 is kept as 1.5, while stored 4 sets the width to 4.0.
    if (widthAsInt != (int) pinLineStyle.getWidth()) {
      aStyle.rA(widthAsInt);
    }
  }

  /**
   * Returns a fresh builder from ag.gDB(), which createBuilder hands to decoding.
   */
  protected ah createDefaultStyle() {
    return ag.gDB();
  }

  @Override
  public String toString() {
    return "Customizable pin line style context codec";
  }

  @Override
  protected f createBuilder() {
    return createDefaultStyle();
  }

  @Override
  protected void decodeInternal(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    // The cast to ah assumes the builder came from createBuilder.
    decodeInternal(property, properties, (ah) builder, binding);
  }

  @Override
  protected void decodeStyle(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    decodeStyle(property, properties, (ah) builder, binding);
  }
}
