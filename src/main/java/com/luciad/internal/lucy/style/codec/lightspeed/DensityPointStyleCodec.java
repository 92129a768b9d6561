/*
 * Converts density point styles to string properties and back, using the same key layout as the
 * density line codec. The public keys are hardness, width, weight and isWorldSized; the private
 * keys ending in ".internal" hold the truncated width and a sizing flag. The private width keys
 * keep the names "worldLineWidthAsInt" and "pixelLineWidthAsInt" even though this codec handles
 * points. decodeStyle restores the public values, defaulting to the builder's current style.
 * decodePrivateStyle replaces the width with the stored integer when the key for the chosen sizing
 * mode is present.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;

/**
 * Codec for {@link ALspStyle} objects for {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext}.
 * The supported styles are the ones produced by the {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext density point style context provider}.
 * <p/>
 * This representation uses the prefix {@code densityPointStyle.}.
 */
public class DensityPointStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * A flag value of 1 marks world sizing; decodePrivateStyle treats every other value as pixel
   * sizing.
   */
  public static final int WORLD_SIZED_FLAG = 1;
  public static final int PIXEL_SIZED_FLAG = 2;

  /**
   * Default constructor, with the {@code densityPointStyle.} prefix
   */
  public DensityPointStyleCodec() {
    this("densityPointStyle.");
  }

  protected DensityPointStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Accepts only styles whose class is exactly TLspDensityPointStyle.
    return super.supports(aCustomizableStyleContext) &&
           TLspDensityPointStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLspDensityPointStyle pointStyle = (TLspDensityPointStyle) aStyle;

    aPropertiesSFCT.putDouble(aPrefix + getPrefix() + "hardness", pointStyle.getHardness());

    aPropertiesSFCT.putDouble(aPrefix + getPrefix() + "width", pointStyle.getWidth());
    aPropertiesSFCT.putFloat(aPrefix + getPrefix() + "weight", pointStyle.getWeight());
    aPropertiesSFCT.putBoolean(aPrefix + getPrefix() + "isWorldSized", pointStyle.isWorldSize());
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodePrivateStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLspDensityPointStyle pointStyle = (TLspDensityPointStyle) aStyle;
    // Internal properties with an .internal suffix: the integer width plus a flag telling whether it is
    // world-sized or pixel-sized. They are read back in decodePrivateStyle().
    if (pointStyle.isWorldSize()) {
      // The cast truncates toward zero, so a world width of 7.9 is stored as 7.
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "worldLineWidthAsInt.internal", (int) pointStyle.getWidth());
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "isWorldSized.internal", WORLD_SIZED_FLAG);
    } else {
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "pixelLineWidthAsInt.internal", (int) pointStyle.getWidth());
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "isWorldSized.internal", PIXEL_SIZED_FLAG);
    }
  }

  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLspDensityPointStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    // Building captures the builder's current values, which serve as defaults for every missing
    // key.
    TLspDensityPointStyle pointStyle = aStyleBuilderSFCT.build();

    aStyleBuilderSFCT.hardness(aProperties.getDouble(aPrefix + getPrefix() + "hardness", pointStyle.getHardness()));

    aStyleBuilderSFCT.weight(aProperties.getFloat(aPrefix + getPrefix() + "weight", pointStyle.getWeight()));
    // The same "width" key feeds either worldSize or pixelSize, depending on the decoded boolean.
    if (aProperties.getBoolean(aPrefix + getPrefix() + "isWorldSized", pointStyle.isWorldSize())) {
      aStyleBuilderSFCT.worldSize(aProperties.getDouble(aPrefix + getPrefix() + "width", pointStyle.getWidth()));
    } else {
      aStyleBuilderSFCT.pixelSize(aProperties.getDouble(aPrefix + getPrefix() + "width", pointStyle.getWidth()));
    }
  }

  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, TLspDensityPointStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    // When the flag key is absent, its default comes from the builder's current sizing mode.
    TLspDensityPointStyle lineStyle = aStyleBuilderSFCT.build();
    //Decode internal properties that are used to override public properties
    int worldSized = aProperties.getInt(
        aPrefix + getPrefix() + "isWorldSized.internal",
        lineStyle.isWorldSize() ? WORLD_SIZED_FLAG : PIXEL_SIZED_FLAG);
    if (worldSized == WORLD_SIZED_FLAG) {
      // The world width is overridden only when its own integer key exists; otherwise the double
      // width from decodeStyle stays.
      if (aProperties.containsKey(aPrefix + getPrefix() + "worldLineWidthAsInt.internal")) {
        aStyleBuilderSFCT.worldSize(aProperties.getInt(aPrefix + getPrefix() + "worldLineWidthAsInt.internal", 0));
      }
    } else {
      if (aProperties.containsKey(aPrefix + getPrefix() + "pixelLineWidthAsInt.internal")) {
        aStyleBuilderSFCT.pixelSize(aProperties.getInt(aPrefix + getPrefix() + "pixelLineWidthAsInt.internal", 0));
      }
    }
  }

  /**
   * Factory hook used by createStyleBuilder(); subclasses can override it.
   */
  protected TLspDensityPointStyle.Builder newDensityPointBuilder() {
    return TLspDensityPointStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable density point style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return newDensityPointBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Both bridge overrides cast to the point-style builder returned by createStyleBuilder(), then
    // forward to the typed methods.
    decodePrivateStyle(aPrefix, aProperties, (TLspDensityPointStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    decodeStyle(aPrefix, aProperties, (TLspDensityPointStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }
}
