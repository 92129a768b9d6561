/*
 * Converts density line styles to string properties and back. The public keys hold hardness and
 * width as doubles, weight as a float and isWorldSized as a boolean. The private keys end in
 * ".internal" and hold the width truncated to an int plus a sizing flag. decodeStyle restores the
 * public values, using the builder's current style as defaults. decodePrivateStyle can then
 * replace the width with the stored integer, choosing worldSize or pixelSize by the flag.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;

/**
 * Codec for {@link ALspStyle} objects for {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext}.
 * The supported styles are the ones produced by the {@link com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext density line style context provider}.
 * <p/>
 * This representation uses the prefix {@code densityLineStyle.}.
 */
public class DensityLineStyleCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * Stored under "isWorldSized.internal". decodePrivateStyle compares only against
   * WORLD_SIZED_FLAG, so any value other than 1 takes the pixel-sized branch.
   */
  public static final int WORLD_SIZED_FLAG = 1;
  public static final int PIXEL_SIZED_FLAG = 2;

  /**
   * Default constructor, with the {@code densityLineStyle.} prefix
   */
  public DensityLineStyleCodec() {
    this("densityLineStyle.");
  }

  protected DensityLineStyleCodec(String aPrefixCodec) {
    super(aPrefixCodec);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Accepts only styles whose class is exactly TLspDensityLineStyle, so subclasses are not
    // handled here.
    return super.supports(aCustomizableStyleContext) &&
           TLspDensityLineStyle.class.equals(aCustomizableStyleContext.getStyle().getStyle().getClass());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLspDensityLineStyle lineStyle = (TLspDensityLineStyle) aStyle;

    aPropertiesSFCT.putDouble(aPrefix + getPrefix() + "hardness", lineStyle.getHardness());

    aPropertiesSFCT.putDouble(aPrefix + getPrefix() + "width", lineStyle.getWidth());
    aPropertiesSFCT.putFloat(aPrefix + getPrefix() + "weight", lineStyle.getWeight());
    // The boolean decides whether decodeStyle feeds the single "width" value to worldSize or to
    // pixelSize.
    aPropertiesSFCT.putBoolean(aPrefix + getPrefix() + "isWorldSized", lineStyle.isWorldSize());
  }

  @Override
  protected void encodePrivateStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aPropertiesSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // The base private properties are written before this codec's own internal keys.
    super.encodePrivateStyle(aStyle, aPrefix, aPropertiesSFCT, aCustomizableStyleContext);
    TLspDensityLineStyle lineStyle = (TLspDensityLineStyle) aStyle;
    // Internal properties with an .internal suffix: the integer width plus a flag telling whether it is
    // world-sized or pixel-sized. They are read back in decodePrivateStyle().
    if (lineStyle.isWorldSize()) {
      // The cast truncates toward zero, so a width of 2.7 is stored as 2; decodePrivateStyle applies
      // this integer over the double width.
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "worldLineWidthAsInt.internal", (int) lineStyle.getWidth());
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "isWorldSized.internal", WORLD_SIZED_FLAG);
    } else {
      // A pixel width is truncated the same way as a world width; only the key name and the flag
      // differ.
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "pixelLineWidthAsInt.internal", (int) lineStyle.getWidth());
      aPropertiesSFCT.putInt(aPrefix + getPrefix() + "isWorldSized.internal", PIXEL_SIZED_FLAG);
    }
  }

  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, TLspDensityLineStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    // Building captures the builder's current values, which serve as defaults for every key that
    // is missing.
    TLspDensityLineStyle lineStyle = aStyleBuilderSFCT.build();

    aStyleBuilderSFCT.hardness(aProperties.getDouble(aPrefix + getPrefix() + "hardness", lineStyle.getHardness()));

    aStyleBuilderSFCT.weight(aProperties.getFloat(aPrefix + getPrefix() + "weight", lineStyle.getWeight()));
    // Example: isWorldSized=true with width=12.5 calls worldSize(12.5); when the flag is absent,
    // the builder's own sizing mode decides the branch.
    if (aProperties.getBoolean(aPrefix + getPrefix() + "isWorldSized", lineStyle.isWorldSize())) {
      aStyleBuilderSFCT.worldSize(aProperties.getDouble(aPrefix + getPrefix() + "width", lineStyle.getWidth()));
    } else {
      aStyleBuilderSFCT.pixelSize(aProperties.getDouble(aPrefix + getPrefix() + "width", lineStyle.getWidth()));
    }
  }

  /**
   * When the flag key is absent, its default comes from the builder's current sizing mode. A
   * stored integer width replaces the double decoded earlier, so 12.5 becomes 12.
   */
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, TLspDensityLineStyle.Builder aStyleBuilderSFCT, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilderSFCT, aCustomizableStyleContext);
    TLspDensityLineStyle lineStyle = aStyleBuilderSFCT.build();
    //Decode internal properties that are used to override public properties
    int worldSized = aProperties.getInt(
        aPrefix + getPrefix() + "isWorldSized.internal",
        lineStyle.isWorldSize() ? WORLD_SIZED_FLAG : PIXEL_SIZED_FLAG);
    // A flag of 1 takes the world branch; 2, or any other value, takes the pixel branch.
    if (worldSized == WORLD_SIZED_FLAG) {
      if (aProperties.containsKey(aPrefix + getPrefix() + "isWorldSized" + ".internal")) {
        // The width depends on whether the line style is world-sized.
        aStyleBuilderSFCT.worldSize(aProperties.getInt(aPrefix + getPrefix() + "worldLineWidthAsInt.internal", 0));
      }
    } else {
      // The pixel width is applied only when its integer key exists; otherwise the width from
      // decodeStyle remains.
      if (aProperties.containsKey(aPrefix + getPrefix() + "pixelLineWidthAsInt.internal")) {
        aStyleBuilderSFCT.pixelSize(aProperties.getInt(aPrefix + getPrefix() + "pixelLineWidthAsInt.internal", 0));
      }
    }
  }

  /**
   * Factory hook used by createStyleBuilder(); subclasses can override it.
   */
  protected TLspDensityLineStyle.Builder newDensityLineBuilder() {
    return TLspDensityLineStyle.newBuilder();
  }

  @Override
  public String toString() {
    return "Customizable density line style context codec";
  }

  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return newDensityLineBuilder();
  }

  @Override
  protected void decodePrivateStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    // Both bridge overrides cast to the line-style builder returned by createStyleBuilder(), then
    // forward to the typed methods.
    decodePrivateStyle(aPrefix, aProperties, (TLspDensityLineStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }

  @Override
  protected void decodeStyle(String aPrefix, TLcyStringProperties aProperties, ALspStyle.Builder aStyleBuilder, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    decodeStyle(aPrefix, aProperties, (TLspDensityLineStyle.Builder) aStyleBuilder, aCustomizableStyleContext);
  }
}
