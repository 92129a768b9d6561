/*
 * Saves and restores an icon style whose class is exactly aa: modulation color, icon, world size
 * and scaling mode. When the icon is a TLcdSymbol and the world size is constant, it also saves
 * and restores integer symbol chooser state. encodeStyle writes the plain keys and encodeInternal
 * writes the ".internal" keys. Decoding runs on an ab builder from aa.gDq(), and the f-typed
 * overrides cast to ab and forward. The WTC scaling mode is stored as WTA plus a "clamped" flag,
 * and decodeStyle turns that pair back into WTC.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.gui.TLcdSymbol;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.k.N;
import com.luciad.view.lightspeed.k.aa;
import com.luciad.view.lightspeed.k.ab;
import com.luciad.view.lightspeed.k.e;
import com.luciad.view.lightspeed.k.f;

/**
 * <p>
 * Implementation of a codec which knows how to encode/decode instances of <code>aa</code>.
 * </p>
 */
public final class ParameterizedIconStyleCodec extends CustomizableStyleCodec {

  /**
   * When true, supports also demands a constant TLcdSymbol icon and a non-null constant world
   * size, which are the inputs the symbol chooser keys are built from.
   */
  private final boolean useSymbolChooser;

  public ParameterizedIconStyleCodec(boolean useSymbolChooser) {
    this("parameterizedIconStyle.", useSymbolChooser);
  }

  protected ParameterizedIconStyleCodec(String aStyleName, boolean useSymbolChooser) {
    super(aStyleName);
    this.useSymbolChooser = useSymbolChooser;
  }

  @Override
  public boolean supports(com.luciad.lucy.map.f.a.a aBinding) {
    boolean supported = super.supports(aBinding) &&
                        aa.class.equals(aBinding.fKZ().dhQ().getClass());
    // A null world size or a non-symbol icon from getConstantValue makes the binding unsupported,
    // even though its class matched.
    if (supported && useSymbolChooser) {
      aa iconStyle = (aa) aBinding.fKZ().dhQ();
      ILcdIcon icon = StyleValueCodec.getConstantValue(iconStyle.fgd());
      Float worldSize = StyleValueCodec.getConstantValue(iconStyle.fgj());
      return icon instanceof TLcdSymbol && worldSize != null;
    }
    return supported;
  }

  @Override
  protected void encodeStyle(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeStyle(aLabelStyle, aPrefix, aProperties, aBinding);

    aa iconStyle = (aa) aLabelStyle;

    // WTC is written as mode "WTA" with clamped true. WTA is written as "WTA" with clamped false,
    // and any other mode keeps its own name with clamped false.
    N scalingMode = iconStyle.fgi();
    boolean clampLevelToInt = false;
    if (N.WTC == scalingMode) {
      scalingMode = N.WTA;
      clampLevelToInt = true;
    }

    // encode the color / color map settings
    String c = StyleValueCodec.encodeColor(iconStyle.fgc());
    // Modulation color, icon and world size are each optional: a null encoding means the key is
    // skipped, and decode then keeps the builder's value.
    if (c != null) {
      aProperties.putString(aPrefix + getStyleName() + "modulationColor", c);
    }

    String i = StyleValueCodec.encodeIcon(iconStyle.fgd());
    if (i != null) {
      aProperties.putString(aPrefix + getStyleName() + "icon", i);
    }

    String ws = StyleValueCodec.encodeFloat(iconStyle.fgj());
    if (ws != null) {
      aProperties.putString(aPrefix + getStyleName() + "worldSize", ws);
    }

    // The mode and clamped keys are written on every encode, so decodeStyle only falls back to
    // defaults for properties that were written elsewhere.
    aProperties.putString(aPrefix + getStyleName() + "scalingMode.mode", scalingMode.name());
    aProperties.putBoolean(aPrefix + getStyleName() + "scalingMode.clamped", clampLevelToInt);
  }

  @Override
  protected void encodeInternal(e aLabelStyle, String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.encodeInternal(aLabelStyle, aPrefix, aProperties, aBinding);

    // The color map shares the modulation color from fgc() and uses the same ".internal" key names
    // as the other parameterized codecs.
    aa iconStyle = (aa) aLabelStyle;

    // encode the color colormap settings
    StyleValueCodec.encodeColorMap(aBinding,
                               iconStyle.fgc(),
                               aProperties,
                               aPrefix + getStyleName(),
                               "ui.enabled.internal",                // color map
                               "colormap.internal.",
                               "colorMapDataProperty.internal",
                               "colorMapValidProperties.internal",
                               "colorMapValidProperties.displayNames.internal");

    ILcdIcon icon = StyleValueCodec.getConstantValue(iconStyle.fgd());
    Float worldSize = StyleValueCodec.getConstantValue(iconStyle.fgj());

    // The enabled key is false when the binding's fKZ() is disabled, even if a symbol is present.
    // Example: symbol icon, world size 24.7f and binding enabled give enabled true, worldSizeAsInt
    // 24, plus the symbol's size and aFN() shape.
    boolean markerSymbolEnabled = icon instanceof TLcdSymbol && worldSize != null;
    aProperties.putBoolean(aPrefix + getStyleName() + "symbolChooser.enabled.internal", markerSymbolEnabled && aBinding.fKZ().isEnabled());
    if (markerSymbolEnabled) {
      aProperties.putInt(aPrefix + getStyleName() + "worldSizeAsInt.internal", worldSize.intValue());
      aProperties.putInt(aPrefix + getStyleName() + "symbol.size.internal", ((TLcdSymbol) icon).getSize());
      aProperties.putInt(aPrefix + getStyleName() + "symbol.shape.internal", ((TLcdSymbol) icon).aFN());
    }
  }

  /**
   * Typed overload reached through the f-typed decodeStyle below.
   */
  protected void decodeStyle(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, ab aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeStyle(aPrefix, aProperties, aStyle, aBinding);

    // The builder's current style supplies the default for each key that is missing.
    aa iconStyle = aStyle.gDs();

    // the scaling mode
    N scalingMode = N.valueOf(aProperties.getString(aPrefix + getStyleName() + "scalingMode.mode", iconStyle.fgi().name()));
    // The clamped default is true only when the current mode is WTC. Only WTA is raised to WTC, so
    // "WTA" with true gives WTC, while any other mode with true stays unchanged.
    if (aProperties.getBoolean(aPrefix + getStyleName() + "scalingMode.clamped", N.WTC == iconStyle.fgi())) {
      if (N.WTA == scalingMode) {
        scalingMode = N.WTC;
      }
    }
    aStyle.b(scalingMode);

    // the colormodulation
    com.luciad.util.d.a c = StyleValueCodec.decodeColor(aProperties.getString(aPrefix + getStyleName() + "modulationColor", null), aBinding);
    // Each decoder returns null for a missing or undecodable key, and then the builder's value
    // stays.
    if (c != null) {
      aStyle.D(c);
    }

    // the icon
    com.luciad.util.d.a i = StyleValueCodec.decodeIcon(aProperties.getString(aPrefix + getStyleName() + "icon", null), aBinding);
    if (i != null) {
      aStyle.y(i);
    }

    // the world size
    com.luciad.util.d.a ws = StyleValueCodec.decodeFloat(aProperties.getString(aPrefix + getStyleName() + "worldSize", null), aBinding);
    if (ws != null) {
      aStyle.C(ws);
    }
  }

  protected void decodeInternal(String aPrefix, com.luciad.lucy.util.properties.TLcyStringProperties aProperties, ab aStyle, com.luciad.lucy.map.f.a.a aBinding) {
    // parent style
    super.decodeInternal(aPrefix, aProperties, aStyle, aBinding);

    // Read from the builder, so the icon and world size reflect changes already made to it,
    // including by decodeStyle if that ran earlier.
    aa iconStyle = aStyle.gDs();

    // the color map
    com.luciad.util.d.a c = StyleValueCodec.decodeColorMap(aBinding,
                                           aProperties,
                                           aPrefix + getStyleName(),
                                           "colormap.internal.",
                                           "colorMapDataProperty.internal");
    if (c != null) {
      aStyle.D(c);
    }

    ILcdIcon icon = StyleValueCodec.getConstantValue(iconStyle.fgd());
    Float worldSize = StyleValueCodec.getConstantValue(iconStyle.fgj());

    // Symbol keys are applied only when the builder already holds a constant TLcdSymbol icon and a
    // constant world size; otherwise they are ignored.
    boolean markerSymbolEnabled = icon instanceof TLcdSymbol && worldSize != null;
    if (markerSymbolEnabled) {
      // The world size is replaced only when the integer key differs from the decoded size
      // truncated, so a fractional decoded float value is kept.
      int worldSizeAsInt = aProperties.getInt(aPrefix + getStyleName() + "worldSizeAsInt.internal", worldSize.intValue());
      // Example: decoded size 24.7f with key 24 is kept as 24.7f, while key 30 sets the size to
      // 30.0f.
      if (worldSizeAsInt != worldSize.intValue()) {
        aStyle.C(com.luciad.util.d.c.sP((float) worldSizeAsInt));
      }

      // The new symbol starts from the current one and takes the stored shape and size, each
      // defaulting to the current symbol's value.
      TLcdSymbol newSymbol = new TLcdSymbol((TLcdSymbol) icon);
      newSymbol.se(aProperties.getInt(aPrefix + getStyleName() + "symbol.shape.internal", ((TLcdSymbol) icon).aFN()));
      newSymbol.nw(aProperties.getInt(aPrefix + getStyleName() + "symbol.size.internal", ((TLcdSymbol) icon).getSize()));
      // Wrapped as a constant; this replaces any icon set by decodeStyle.
      aStyle.y(StyleValueCodec.createConstant(newSymbol));
    }
  }

  /**
   * Returns a fresh builder from aa.gDq(), which createBuilder hands to decoding.
   */
  protected ab createDefaultStyle() {
    return aa.gDq();
  }

  @Override
  public String toString() {
    return "Customizable parameterized icon style codec";
  }

  @Override
  protected f createBuilder() {
    return createDefaultStyle();
  }

  @Override
  protected void decodeInternal(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    // The cast to ab assumes the builder came from createBuilder.
    decodeInternal(property, properties, (ab) builder,  binding);
  }

  @Override
  protected void decodeStyle(String property, com.luciad.lucy.util.properties.TLcyStringProperties properties, f builder, com.luciad.lucy.map.f.a.a binding) {
    decodeStyle(property, properties, (ab) builder, binding);
  }
}
