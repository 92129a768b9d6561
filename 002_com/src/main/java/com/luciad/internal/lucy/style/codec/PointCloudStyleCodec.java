/*
 * Saves and restores a style whose class is exactly al: icon type, scaling mode, modulation color,
 * scale, visibility and eye-dome lighting. encodeInternal adds color map state, a scale split into
 * a world-sized slot and a pixel slot, and visibility range state, all under ".internal" keys.
 * Decoding runs on an am builder from al.gDL(), and the f-typed overrides cast to am and forward.
 * decodeInternal picks the scale slot that matches the scaling mode currently on the builder.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.view.lightspeed.k.F;
import com.luciad.view.lightspeed.k.al;
import com.luciad.view.lightspeed.k.am;
import com.luciad.view.lightspeed.k.an;
import com.luciad.view.lightspeed.k.ao;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

public final class PointCloudStyleCodec extends CustomizableStyleCodec {

  /**
   * Default style name; keys become prefix + "pointCloudStyle." + key name.
   */
  public PointCloudStyleCodec() {
    this("pointCloudStyle.");
  }

  protected PointCloudStyleCodec(String aStyleName) {
    super(aStyleName);
  }

  @Override
  public boolean supports(com.luciad.lucy.map.f.a.a aBinding) {
    // Exact class equality, so subclasses of al are rejected.
    return super.supports(aBinding) &&
           al.class.equals(aBinding.fKZ().dhQ().getClass());
  }

  @Override
  protected void encodeStyle(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    super.encodeStyle(aLabelStyle, aPrefix, aProperties, aBinding);

    al pcs = (al) aLabelStyle;
    // Both enums are stored by name() and read back with valueOf.
    an iconType = pcs.gDM();
    final ao scalingMode = pcs.gDN();

    aProperties.putString(aPrefix + getStyleName() + "iconType", iconType.name());
    aProperties.putString(aPrefix + getStyleName() + "scalingMode", scalingMode.name());

    String c = StyleValueCodec.encodeColor(pcs.gDo());
    // Color, scale and visibility are optional: a null encoding skips the key, and decode then
    // keeps the builder's value.
    if (c != null) {
      aProperties.putString(aPrefix + getStyleName() + "modulationColor", c);
    }

    String s = StyleValueCodec.encodeFloat(pcs.fgf());
    if (s != null) {
      aProperties.putString(aPrefix + getStyleName() + "scale", s);
    }

    String vis = StyleValueCodec.encodeVisibility(pcs.fgn());
    if (vis != null) {
      aProperties.putString(aPrefix + getStyleName() + "visibility", vis);
    }

    // The four eye-dome lighting values are written on every encode, so decode finds each key when
    // the properties came from here.
    F edlStyle = pcs.getEyeDomeLighting();
    aProperties.putBoolean(aPrefix + getStyleName() + "eyeDomeLighting.enabled", edlStyle.isEnabled());
    aProperties.putInt(aPrefix + getStyleName() + "eyeDomeLighting.window", edlStyle.gCC());
    aProperties.putColor(aPrefix + getStyleName() + "eyeDomeLighting.strength", edlStyle.gCD());
    aProperties.putColor(aPrefix + getStyleName() + "eyeDomeLighting.color", edlStyle.getColor());
  }

  @Override
  protected void encodeInternal(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    super.encodeInternal(aLabelStyle, aPrefix, aProperties, aBinding);

    al pcs = (al) aLabelStyle;

    // The enabled key name here is "colormap.ui.enabled.internal", not the "ui.enabled.internal"
    // used by the other parameterized codecs.
    StyleValueCodec.encodeColorMap(aBinding,
                               pcs.gDo(),
                               aProperties,
                               aPrefix + getStyleName(),
                               "colormap.ui.enabled.internal",
                               "colormap.internal.",
                               "colorMapDataProperty.internal",
                               "colorMapValidProperties.internal",
                               "colorMapValidProperties.displayNames.internal");

    Float worldSize = StyleValueCodec.getConstantValue(pcs.fgf());
    // The scale is flagged enabled only when it holds a constant value.
    aProperties.putBoolean(aPrefix + getStyleName() + "scale.enabled.internal", worldSize != null);
    if (worldSize != null) {
      // In WVE mode the constant goes to scaleWorldSized, and scalePixels is seeded with 12 if it
      // is absent. Other modes fill scalePixels and seed scaleWorldSized with 1. Example: WVE with
      // 2.5 gives scaleWorldSized 2.5, and scalePixels stays at its earlier value or becomes 12.
      if (pcs.gDN() == ao.WVE) {
        aProperties.putDouble(aPrefix + getStyleName() + "scaleWorldSized.internal", worldSize.doubleValue());
        if (!aProperties.containsKey(aPrefix + getStyleName() + "scalePixels.internal")) {
          aProperties.putDouble(aPrefix + getStyleName() + "scalePixels.internal", 12d);
        }
      } else {
        aProperties.putDouble(aPrefix + getStyleName() + "scalePixels.internal", worldSize.doubleValue());
        if (!aProperties.containsKey(aPrefix + getStyleName() + "scaleWorldSized.internal")) {
          aProperties.putDouble(aPrefix + getStyleName() + "scaleWorldSized.internal", 1d);
        }
      }
    }

    // Visibility range state uses its own ".internal" key names, which decodeInternal reads back
    // in part.
    StyleValueCodec.encodeVisibilityRange(aBinding,
                               pcs.fgn(),
                               aProperties,
                               aPrefix + getStyleName(),
                               "visibility.ui.enabled.internal",
                               "visibility.minRangeValue.internal",
                               "visibility.maxRangeValue.internal",
                               "visibilityDataProperty.internal",
                               "visibilityValidProperties.internal",
                               "visibilityValidProperties.displayNames.internal");
  }

  /**
   * Typed overload reached through the f-typed decodeStyle below.
   */
  protected void decodeStyle(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, am aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    super.decodeStyle(aPrefix, aProperties, aStyle, aBinding);

    al pcs = aStyle.gDP();

    // Missing keys keep the builder's current enum names; an unknown name makes valueOf throw
    // IllegalArgumentException.
    aStyle.a(an.valueOf(aProperties.getString(aPrefix + getStyleName() + "iconType", pcs.gDM().name())));
    aStyle.a(ao.valueOf(aProperties.getString(aPrefix + getStyleName() + "scalingMode", pcs.gDN().name())));
    com.luciad.util.d.a c = StyleValueCodec.decodeColor(aProperties.getString(aPrefix + getStyleName() + "modulationColor", null), aBinding);
    // Each decoder returns null for a missing or undecodable key, which leaves the builder's
    // value.
    if (c != null) {
      aStyle.P(c);
    }

    com.luciad.util.d.a s = StyleValueCodec.decodeFloat(aProperties.getString(aPrefix + getStyleName() + "scale", null), aBinding);
    if (s != null) {
      aStyle.N(s);
    }

    com.luciad.util.d.a visibilityRange = StyleValueCodec.decodeVisibility(
            aProperties.getString(aPrefix + getStyleName() + "visibility", null),
            aBinding);
    if (visibilityRange != null) {
      aStyle.O(visibilityRange);
    }

    // A new eye-dome lighting value is built through F.gCB(), taking each field from the
    // properties or else from the current one, and gCE() completes it.
    F edlStyle = pcs.getEyeDomeLighting();
    aStyle.d(F.gCB()
            .vW(aProperties.getBoolean(aPrefix + getStyleName() + "eyeDomeLighting.enabled", edlStyle.isEnabled()))
            .aeu(aProperties.getInt(aPrefix + getStyleName() + "eyeDomeLighting.window", edlStyle.gCC()))
            .rw(aProperties.getDouble(aPrefix + getStyleName() + "eyeDomeLighting.strength", edlStyle.gCD()))
            .cX(aProperties.getColor(aPrefix + getStyleName() + "eyeDomeLighting.color", edlStyle.getColor()))
            .gCE());
  }

  protected void decodeInternal(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, am aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    super.decodeInternal(aPrefix, aProperties, aStyle, aBinding);

    // Read from the builder, so the scaling mode and scale include changes already applied, such
    // as those from decodeStyle if it ran first.
    al pcs = aStyle.gDP();

    com.luciad.util.d.a c = StyleValueCodec.decodeColorMap(aBinding,
                                        aProperties,
                                        aPrefix + getStyleName(),
                                        "colormap.internal.",
                                        "colorMapDataProperty.internal");
    if (c != null) {
      aStyle.P(c);
    }

    Float worldSize = StyleValueCodec.getConstantValue(pcs.fgf());
    if (worldSize != null) {
      // The slot is chosen by the builder's current mode. Example: WVE with scaleWorldSized 3.0
      // sets the scale to constant 3.0f; a missing key keeps the current constant value. A
      // non-constant scale is never touched.
      if (pcs.gDN() == ao.WVE) {
        double size = aProperties.getDouble(aPrefix + getStyleName() + "scaleWorldSized.internal", worldSize.doubleValue());
        aStyle.N(StyleValueCodec.createConstant((float) size));
      } else {
        double size = aProperties.getDouble(aPrefix + getStyleName() + "scalePixels.internal", worldSize.doubleValue());
        aStyle.N(StyleValueCodec.createConstant((float) size));
      }
    }

    // Reads the min, max and data property keys written by encodeVisibilityRange; a null leaves
    // the visibility unchanged.
    com.luciad.util.d.a visibilityRange = StyleValueCodec.decodeVisibilityRange(
            aBinding,
            aProperties,
            aPrefix + getStyleName(),
            "visibility.minRangeValue.internal",
            "visibility.maxRangeValue.internal",
            "visibilityDataProperty.internal"
    );
    if (visibilityRange != null) {
      aStyle.O(visibilityRange);
    }
  }

  /**
   * Returns a fresh builder from al.gDL(), which createBuilder hands to decoding.
   */
  protected am createDefaultStyle() {
    return al.gDL();
  }

  @Override
  protected f createBuilder() {
    return createDefaultStyle();
  }

  @Override
  protected void decodeInternal(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    // The cast to am assumes the builder came from createBuilder.
    decodeInternal(property, properties, (am) builder, binding);
  }

  @Override
  protected void decodeStyle(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    decodeStyle(property, properties, (am) builder, binding);
  }

}
