/*
 * Converts a parameterized icon style to and from string properties, using a per-codec key prefix
 * and the base class's shared encoding. encodeStyle writes the modulation color, icon and world
 * size as expression strings, and splits the scaling mode into a mode name and a clamped flag.
 * encodePrivateStyle writes UI-only keys: color map settings, plus symbol chooser values when the
 * icon is a constant TLcdSymbol and the world size is a constant. decodeStyle and
 * decodePrivateStyle route to readProperties and readInternalProperties. These fill the builder
 * from createStyleBuilder and take defaults for absent keys from a build of that builder's current
 * state.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;

import java.awt.Color;

/**
 * Codec that stores and restores a {@link TLspParameterizedIconStyle} in string properties.
 */
public final class ParameterizedIconStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * When true, supports also requires a constant TLcdSymbol icon and a constant world size. This
   * is the same condition that makes encodePrivateStyle write the symbol chooser keys.
   */
  private final boolean onlyAcceptSymbolIcons;

  /**
   * Uses the prefix "parameterizedIconStyle.", so the icon key reads as the full prefix followed
   * by "parameterizedIconStyle.icon".
   */
  public ParameterizedIconStyleCodec(boolean onlyAcceptSymbolIcons) {
    this("parameterizedIconStyle.", onlyAcceptSymbolIcons);
  }

  protected ParameterizedIconStyleCodec(String aPrefixCodec, boolean onlyAcceptSymbolIcons) {
    super(aPrefixCodec);
    this.onlyAcceptSymbolIcons = onlyAcceptSymbolIcons;
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aStyleContext) {
    // Compares exact classes, so a subclass of TLspParameterizedIconStyle is not accepted by this
    // codec.
    boolean result = super.supports(aStyleContext) && TLspParameterizedIconStyle.class.equals(aStyleContext.getStyle().getStyle().getClass());
    if (result && onlyAcceptSymbolIcons) {
      TLspParameterizedIconStyle iconStyle = (TLspParameterizedIconStyle) aStyleContext.getStyle().getStyle();
      // When only symbol icons are accepted, the context is rejected unless getConstantValue
      // yields a TLcdSymbol icon and a non-null world size.
      ILcdIcon icon = DataPropertyStyleCodec.getConstantValue(iconStyle.getIcon());
      Float worldSize = DataPropertyStyleCodec.getConstantValue(iconStyle.getWorldSize());
      return icon instanceof TLcdSymbol
             && worldSize != null;
    }
    return result;
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aFullPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aContext) {
    super.encodeStyle(aStyle, aFullPrefix, aProperties, aContext);

    TLspParameterizedIconStyle iconStyle = (TLspParameterizedIconStyle) aStyle;

    TLspIconStyle.ScalingMode scalingMode = iconStyle.getScalingMode();
    boolean clamped = false;
    // A clamped world scaling mode is stored as WORLD_SCALING with clamped set to true, and
    // readProperties folds the pair back. For example, WORLD_SCALING_CLAMPED is written as mode
    // "WORLD_SCALING" and clamped true. Any other mode is written unchanged with clamped false.
    if (TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED == scalingMode) {
      scalingMode = TLspIconStyle.ScalingMode.WORLD_SCALING;
      clamped = true;
    }

    // Each expression key is written only when its encoder returns a string. On decode, an absent
    // key leaves the builder's own value in place.
    String colorExpression = DataPropertyStyleCodec.encodeColorExpression(iconStyle.getModulationColor());
    if (colorExpression != null) {
      aProperties.putString(aFullPrefix + getPrefix() + "modulationColor", colorExpression);
    }

    String iconExpression = DataPropertyStyleCodec.encodeIconExpression(iconStyle.getIcon());
    if (iconExpression != null) {
      aProperties.putString(aFullPrefix + getPrefix() + "icon", iconExpression);
    }

    String worldSizeExpression = DataPropertyStyleCodec.encodeFloatExpression(iconStyle.getWorldSize());
    if (worldSizeExpression != null) {
      aProperties.putString(aFullPrefix + getPrefix() + "worldSize", worldSizeExpression);
    }

    aProperties.putString(aFullPrefix + getPrefix() + "scalingMode." + "mode",
                          scalingMode.name());
    aProperties.putBoolean(aFullPrefix + getPrefix() + "scalingMode." + "clamped",
                           clamped);
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aFullPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aContext) {
    super.encodePrivateStyle(aStyle, aFullPrefix, aProperties, aContext);

    TLspParameterizedIconStyle iconStyle = (TLspParameterizedIconStyle) aStyle;

    // Color map settings go under internal keys, and loadColorStyle reads the map and data
    // property keys back in readInternalProperties.
    DataPropertyStyleCodec.saveColorStyle(aContext, iconStyle.getModulationColor(), aProperties, aFullPrefix + getPrefix(),
                                          "ui.enabled.internal",
                                          "colormap.internal.",
                                          "colorMapDataProperty.internal",
                                          "colorMapValidProperties.internal",
                                          "colorMapValidProperties.displayNames.internal");

    ILcdIcon icon = DataPropertyStyleCodec.getConstantValue(iconStyle.getIcon());
    Float worldSize = DataPropertyStyleCodec.getConstantValue(iconStyle.getWorldSize());

    boolean symbolCustomizerEnabled = icon instanceof TLcdSymbol
                                      && worldSize != null;
    // The chooser flag also needs the style context to be enabled. The world size, size and shape
    // keys below are written whenever the icon and world size qualify, even for a disabled style.
    aProperties.putBoolean(aFullPrefix + getPrefix() + "symbolChooser.enabled.internal", symbolCustomizerEnabled && aContext.getStyle().isEnabled());

    if (symbolCustomizerEnabled) {
      // The world size is truncated for the UI, so 12.7 is stored as 12.
      aProperties.putInt(aFullPrefix + getPrefix() + "worldSizeAsInt.internal", worldSize.intValue());
      aProperties.putInt(aFullPrefix + getPrefix() + "symbol.size.internal", ((TLcdSymbol) icon).getSize());
      aProperties.putInt(aFullPrefix + getPrefix() + "symbol.shape.internal", ((TLcdSymbol) icon).getShape());
    }
  }

  protected void readProperties(String aFullPrefix, TLcyStringProperties aProperties, TLspParameterizedIconStyle.Builder aStyleBuilder,
                                TLcyLspCustomizableStyleContext aContext) {
    super.decodeStyle(aFullPrefix, aProperties, aStyleBuilder, aContext);

    // Snapshot of the builder after the base decoding, used only to supply default values for
    // absent keys.
    TLspParameterizedIconStyle iconStyle = aStyleBuilder.build();

    String scalingModeString = aProperties.getString(aFullPrefix + getPrefix() + "scalingMode." + "mode",
                                                     iconStyle.getScalingMode().name());
    // valueOf throws IllegalArgumentException for a stored name that is not a ScalingMode
    // constant.
    TLspIconStyle.ScalingMode scalingMode = TLspIconStyle.ScalingMode.valueOf(scalingModeString);
    // Without a stored clamped flag, the builder's current mode decides: WORLD_SCALING_CLAMPED
    // gives true, anything else false.
    boolean clamped = aProperties.getBoolean(aFullPrefix + getPrefix() + "scalingMode." + "clamped",
                                             TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED == iconStyle.getScalingMode());
    // Clamping is reapplied only to WORLD_SCALING; a clamped flag stored alongside any other mode
    // is ignored.
    if (clamped && TLspIconStyle.ScalingMode.WORLD_SCALING == scalingMode) {
      scalingMode = TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED;
    }
    aStyleBuilder.scalingMode(scalingMode);

    // An absent key passes null to the decoder. When the decoder returns null, the builder keeps
    // its current modulation color.
    String colorExpression = aProperties.getString(aFullPrefix + getPrefix() + "modulationColor", null);
    ILcdExpression<Color> color = DataPropertyStyleCodec.decodeColorExpression(colorExpression, aContext);
    if (color != null) {
      aStyleBuilder.modulationColor(color);
    }

    String iconExpression = aProperties.getString(aFullPrefix + getPrefix() + "icon", null);
    ILcdExpression<? extends ILcdIcon> icon = DataPropertyStyleCodec.decodeIconExpression(iconExpression, aContext);
    if (icon != null) {
      aStyleBuilder.icon(icon);
    }

    String worldSizeExpression = aProperties.getString(aFullPrefix + getPrefix() + "worldSize", null);
    ILcdExpression<Float> worldSize = DataPropertyStyleCodec.decodeFloatExpression(worldSizeExpression, aContext);
    if (worldSize != null) {
      aStyleBuilder.worldSize(worldSize);
    }
  }

  protected void readInternalProperties(String aFullPrefix, TLcyStringProperties aProperties, TLspParameterizedIconStyle.Builder aStyleBuilder,
                                        TLcyLspCustomizableStyleContext aContext) {
    super.decodePrivateStyle(aFullPrefix, aProperties, aStyleBuilder, aContext);

    // Icon and world size are read from this snapshot. The symbol values below are therefore
    // applied only when the builder already holds a constant TLcdSymbol icon and a constant world
    // size.
    TLspParameterizedIconStyle iconStyle = aStyleBuilder.build();

    ILcdExpression<Color> colorExpression = DataPropertyStyleCodec.loadColorStyle(aContext, aProperties, aFullPrefix + getPrefix(),
                                                                                  "colormap.internal.",
                                                                                  "colorMapDataProperty.internal");
    if (colorExpression != null) {
      aStyleBuilder.modulationColor(colorExpression);
    }

    ILcdIcon icon = DataPropertyStyleCodec.getConstantValue(iconStyle.getIcon());
    Float worldSize = DataPropertyStyleCodec.getConstantValue(iconStyle.getWorldSize());

    boolean symbolCustomizerEnabled = icon instanceof TLcdSymbol
                                      && worldSize != null;

    if (symbolCustomizerEnabled) {
      // The world size is only overridden when the integer key differs from the decoded size
      // truncated, leaving a fractional decoded size intact otherwise.
      int worldSizeAsInt = aProperties.getInt(aFullPrefix + getPrefix() + "worldSizeAsInt.internal", worldSize.intValue());
      if (worldSizeAsInt != worldSize.intValue()) {
        aStyleBuilder.worldSize(TLcdExpressionFactory.constant((float) worldSizeAsInt));
      }
      // The stored shape and size go into a new symbol built from the current one, and the icon is
      // replaced by a constant expression of it. Missing keys keep the current symbol's shape and
      // size.
      TLcdSymbol symbol = new TLcdSymbol(((TLcdSymbol) icon));
      symbol.setShape(aProperties.getInt(aFullPrefix + getPrefix() + "symbol.shape.internal", ((TLcdSymbol) icon).getShape()));
      symbol.setSize(aProperties.getInt(aFullPrefix + getPrefix() + "symbol.size.internal", ((TLcdSymbol) icon).getSize()));
      aStyleBuilder.icon(DataPropertyStyleCodec.constantExpression(symbol));
    }
  }

  /**
   * createStyleBuilder returns this builder, and both decode hooks cast their builder argument to
   * this type.
   */
  protected TLspParameterizedIconStyle.Builder createIconStyleBuilder() {
    return TLspParameterizedIconStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable parameterized icon style codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createIconStyleBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aFullPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder,
                                    TLcyLspCustomizableStyleContext aContext) {
    // The cast requires a TLspParameterizedIconStyle.Builder, which is what createStyleBuilder
    // produces.
    readInternalProperties(aFullPrefix, aProperties, (TLspParameterizedIconStyle.Builder) aStyleBuilder, aContext);
  }

  @Override
  protected void decodeStyle(String aFullPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder,
                             TLcyLspCustomizableStyleContext aContext) {
    readProperties(aFullPrefix, aProperties, (TLspParameterizedIconStyle.Builder) aStyleBuilder, aContext);
  }
}
