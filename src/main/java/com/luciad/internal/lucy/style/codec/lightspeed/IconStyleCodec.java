/*
 * Converts an icon style to string properties and back into a style builder. Encoding writes
 * public keys for the offsets, scaling mode, orientation, scale, world size and modulation color,
 * plus icon keys when the icon is a symbol or a named image icon. It also writes one internal key
 * holding the world size as an int. Each decode step first builds the builder's current style and
 * uses its values as defaults, so a missing key leaves that setting unchanged. The clamped world
 * scaling mode is split into a mode name and a flag on write, and joined again on read.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;

/**
 * Every key is the caller's prefix, then getPrefix(), then a fixed name, so encoding and decoding
 * must build keys the same way to find each other's values.
 */
public class IconStyleCodec extends AbstractCustomizableStyleContextCodec {

  public IconStyleCodec() {
    this("iconStyle.");
  }

  /**
   * Subclasses pass their own key prefix in place of the default one.
   */
  protected IconStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Compares exact classes, so a subclass of TLspIconStyle is not supported even when the base
    // check passes.
    return super.supports(aCustomizableStyleContext)
           && TLspIconStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle,
                             String aPrefix,
                             TLcyStringProperties aProperties,
                             TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);

    TLspIconStyle iconStyle = (TLspIconStyle) aStyle;
    TLspIconStyle.ScalingMode scalingMode = iconStyle.getScalingMode();
    boolean clamped = false;
    // WORLD_SCALING_CLAMPED is stored as mode WORLD_SCALING with the clamped flag true, and every
    // other mode is stored by name with the flag false.
    if (TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED == scalingMode) {
      scalingMode = TLspIconStyle.ScalingMode.WORLD_SCALING;
      clamped = true;
    }
    aProperties.putDouble(aPrefix + getPrefix() + "offsetX", iconStyle.getOffsetX());
    aProperties.putDouble(aPrefix + getPrefix() + "offsetY", iconStyle.getOffsetY());
    aProperties.putString(aPrefix + getPrefix() + "scalingMode." + "mode", scalingMode.name());
    aProperties.putBoolean(aPrefix + getPrefix() + "scalingMode." + "clamped", clamped);
    aProperties.putBoolean(aPrefix + getPrefix() + "orientationEnabled", iconStyle.usesOrientation());
    aProperties.putDouble(aPrefix + getPrefix() + "scaleFactor", iconStyle.getScale());
    aProperties.putDouble(aPrefix + getPrefix() + "worldSize", iconStyle.getWorldSize());
    aProperties.putColor(aPrefix + getPrefix() + "modulationColor", iconStyle.getModulationColor());

    // Icon keys are written only for a symbol or an image icon with a source name; any other icon
    // writes none, and decoding then keeps whatever icon the builder already has.
    ILcdIcon icon = iconStyle.getIcon();
    if (icon instanceof TLcdSymbol) {
      TLcdSymbol symbol = (TLcdSymbol) icon;
      aProperties.putInt(aPrefix + getPrefix() + "symbol.shape", symbol.getShape());
      aProperties.putInt(aPrefix + getPrefix() + "symbol.size", symbol.getSize());
      aProperties.putColor(aPrefix + getPrefix() + "symbol.borderColor", symbol.getBorderColor());
      aProperties.putColor(aPrefix + getPrefix() + "symbol.fillColor", symbol.getFillColor());
    } else if (icon instanceof TLcdImageIcon && ((TLcdImageIcon) icon).getSourceName() != null) {
      TLcdImageIcon imageIcon = (TLcdImageIcon) icon;
      aProperties.putString(aPrefix + getPrefix() + "imageIcon.sourceName", imageIcon.getSourceName());
    }
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle,
                                    String aPrefix,
                                    TLcyStringProperties aProperties,
                                    TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodePrivateStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);
    TLspIconStyle iconStyle = (TLspIconStyle) aStyle;
    // Double.intValue truncates toward zero, so a world size of 12.7 is stored as 12 and -3.9 as
    // -3.
    aProperties.putInt(aPrefix + getPrefix() + "worldSizeAsInt.internal", new Double(iconStyle.getWorldSize()).intValue());
  }

  protected void readProperties(String aPrefix,
                                TLcyStringProperties aProperties,
                                TLspIconStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Runs the base decoding first so that the build() below sees what it set.
    super.decodeStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);

    // The built style serves only as a source of defaults; the setters below change the builder,
    // not this instance.
    TLspIconStyle iconStyle = aStyleBuilder.build();

    String scalingModeString = aProperties.getString(aPrefix + getPrefix() + "scalingMode." + "mode", iconStyle.getScalingMode().name());
    // valueOf throws IllegalArgumentException when the stored name is not a ScalingMode constant.
    TLspIconStyle.ScalingMode scalingMode = TLspIconStyle.ScalingMode.valueOf(scalingModeString);
    // Without a stored flag, the default keeps the current clamp: a stored WORLD_SCALING on a
    // builder now in WORLD_SCALING_CLAMPED gives clamped true and decodes as clamped.
    boolean clamped = aProperties.getBoolean(aPrefix + getPrefix() + "scalingMode." + "clamped", TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED == iconStyle.getScalingMode());
    // The flag only matters when the stored mode is WORLD_SCALING; with any other mode it is
    // ignored.
    if (clamped && TLspIconStyle.ScalingMode.WORLD_SCALING == scalingMode) {
      scalingMode = TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED;
    }
    aStyleBuilder.scalingMode(scalingMode);

    aStyleBuilder.scale(aProperties.getDouble(aPrefix + getPrefix() + "scaleFactor", iconStyle.getScale()));
    aStyleBuilder.worldSize(aProperties.getDouble(aPrefix + getPrefix() + "worldSize", iconStyle.getWorldSize()));
    aStyleBuilder.useOrientation(aProperties.getBoolean(aPrefix + getPrefix() + "orientationEnabled", iconStyle.usesOrientation()));
    aStyleBuilder.offset(
        aProperties.getDouble(aPrefix + getPrefix() + "offsetX", iconStyle.getOffsetX()),
        aProperties.getDouble(aPrefix + getPrefix() + "offsetY", iconStyle.getOffsetY())
    );

    aStyleBuilder.modulationColor(aProperties.getColor(aPrefix + getPrefix() + "modulationColor", iconStyle.getModulationColor()));

    // The icon type comes from the builder's current icon, not from the properties, so symbol keys
    // are ignored while the builder holds an image icon, and the reverse.
    ILcdIcon icon = iconStyle.getIcon();
    if (icon instanceof TLcdSymbol) {
      TLcdSymbol symbol = (TLcdSymbol) icon;
      // A new symbol is built from the current one's member index and size, then given the stored
      // values, so the current icon object itself is not changed.
      TLcdSymbol modifiedSymbol = new TLcdSymbol(symbol.getMemberIndex(), symbol.getSize());
      modifiedSymbol.setShape(aProperties.getInt(aPrefix + getPrefix() + "symbol.shape", symbol.getShape()));
      modifiedSymbol.setSize(aProperties.getInt(aPrefix + getPrefix() + "symbol.size", symbol.getSize()));
      modifiedSymbol.setBorderColor(aProperties.getColor(aPrefix + getPrefix() + "symbol.borderColor", symbol.getBorderColor()));
      modifiedSymbol.setFillColor(aProperties.getColor(aPrefix + getPrefix() + "symbol.fillColor", symbol.getFillColor()));
      aStyleBuilder.icon(modifiedSymbol);
    } else if (icon instanceof TLcdImageIcon && ((TLcdImageIcon) icon).getSourceName() != null) {
      TLcdImageIcon imageIcon = (TLcdImageIcon) icon;
      String sourceName = aProperties.getString(aPrefix + getPrefix() + "imageIcon.sourceName", imageIcon.getSourceName());
      // The image icon is recreated from the source name, which is the current one when the key is
      // absent.
      aStyleBuilder.icon(new TLcdImageIcon(sourceName));
    }

  }

  protected void readInternalProperties(String aPrefix,
                                        TLcyStringProperties aProperties,
                                        TLspIconStyle.Builder aStyleBuilder,
                                        TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);

    TLspIconStyle iconStyle = aStyleBuilder.build();
    // The int value only replaces the world size read before when it differs from that size
    // truncated, so 12.7 stays 12.7 when the int is 12.
    int worldSize = new Double(iconStyle.getWorldSize()).intValue();
    // Because the default is the truncated current size, an absent key never changes the world
    // size.
    int worldSizeAsInt = aProperties.getInt(aPrefix + getPrefix() + "worldSizeAsInt.internal", worldSize);
    if (worldSizeAsInt != worldSize) {
      aStyleBuilder.worldSize(worldSizeAsInt);
    }
  }

  /**
   * createStyleBuilder delegates here, so a subclass can return a differently set-up icon style
   * builder.
   */
  protected TLspIconStyle.Builder createIconStyleBuilder() {
    return TLspIconStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable icon style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createIconStyleBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The cast throws ClassCastException for a builder that is not a TLspIconStyle.Builder.
    readInternalProperties(aPrefix, aProperties, (TLspIconStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    readProperties(aPrefix, aProperties, (TLspIconStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

}
