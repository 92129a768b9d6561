/*
 * Saves and restores a point style's hardness, weight, width and sizing mode as string properties,
 * in addition to the base CustomizableStyleCodec's keys. Keys are formed from the caller's prefix,
 * getKeyPrefix() and a property name. Writing reads a PointStyle. Reading updates a
 * PointStyleContext from createBuilder(), and any absent key keeps the builder's current value. A
 * separate ".internal" group records the width truncated to an int plus a mode code, and
 * readInternalFlags uses that code to choose which int width key to apply.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.PointStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

public class DensityPointStyleContextCodec extends CustomizableStyleCodec {

  /**
   * This constant can be used to indicate that the point
   * width is determined by the model scale.
   */
  public static final int WORLD_SIZED_MODE = 1;

  /**
   * This constant can be used to indicate that the point
   * width is fixed on the screen
   */
  public static final int PIXEL_SIZED_MODE = 2;

  /**
   * Create a new codec.
   */
  public DensityPointStyleContextCodec() {
    // Default prefix handed to the base class; subclasses can supply their own prefix through the
    // protected constructor.
    this("densityPointStyle.");
  }

  protected DensityPointStyleContextCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  @Override
  public boolean accepts( StyleLayerBinding aStyleLayerBinding ) {
    // Only a style whose class is exactly PointStyle passes; the style is looked up only after the
    // base class accepts the binding.
    return super.accepts( aStyleLayerBinding ) &&
           PointStyle.class.equals( aStyleLayerBinding.getStyle().getStyleInstance().getClass() );
  }

  @Override
  protected void writeProperties( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeProperties( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    PointStyle pointStyle = (PointStyle) aStyle;
    aMapProperties.setDouble( aKeyPrefix + getKeyPrefix() + "hardness", pointStyle.getHardness() );
    // The width is written unconverted as a double; whether it means world or pixel units comes
    // only from the "isWorldSized" key.
    aMapProperties.setDouble( aKeyPrefix + getKeyPrefix() + "width", pointStyle.getWidth() );
    aMapProperties.setFloat( aKeyPrefix + getKeyPrefix() + "weight", pointStyle.getWeight() );
    aMapProperties.setBoolean( aKeyPrefix + getKeyPrefix() + "isWorldSized", pointStyle.isWorldSized() );
  }

  @Override
  protected void writeInternalFlags( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeInternalFlags( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    PointStyle pointStyle = (PointStyle) aStyle;
    if ( pointStyle.isWorldSized() ) {
      // The double width is truncated, so 5.9 becomes 5. The key names contain "Line" but hold the
      // point width, and a reader must use these exact strings.
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "worldLineWidthAsInt.internal", (int) pointStyle.getWidth() );
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "isWorldSized.internal", WORLD_SIZED_MODE );
    } else {
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "pixelLineWidthAsInt.internal", (int) pointStyle.getWidth() );
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "isWorldSized.internal", PIXEL_SIZED_MODE );
    }
  }

  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, PointStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readProperties( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    PointStyle pointStyle = aBuilder.getPointStyle();
    // Fallbacks come from the builder's point style, so reading an empty map changes nothing here.
    aBuilder.setHardness( aMapProperties.getDouble( aKeyPrefix + getKeyPrefix() + "hardness", pointStyle.getHardness() ) );
    aBuilder.setWeight( aMapProperties.getFloat( aKeyPrefix + getKeyPrefix() + "weight", pointStyle.getWeight() ) );
    // The stored flag, or the builder's own sizing when the flag is absent, decides whether the
    // width goes to setWorldWidth or setPixelWidth.
    if ( aMapProperties.getBoolean( aKeyPrefix + getKeyPrefix() + "isWorldSized", pointStyle.isWorldSized() ) ) {
      aBuilder.setWorldWidth( aMapProperties.getDouble( aKeyPrefix + getKeyPrefix() + "width", pointStyle.getWidth() ) );
    } else {
      aBuilder.setPixelWidth( aMapProperties.getDouble( aKeyPrefix + getKeyPrefix() + "width", pointStyle.getWidth() ) );
    }
  }

  protected void readInternalFlags( String aKeyPrefix, TLcyStringProperties aMapProperties, PointStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readInternalFlags( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    PointStyle pointStyle = aBuilder.getPointStyle();
    // With no stored mode, the builder's sizing selects 1 or 2; any value that is not exactly 1 is
    // handled as pixel sizing.
    int sizeMode = aMapProperties.getInt( aKeyPrefix + getKeyPrefix() + "isWorldSized.internal", pointStyle.isWorldSized() ? WORLD_SIZED_MODE : PIXEL_SIZED_MODE );
    if ( sizeMode == WORLD_SIZED_MODE ) {
      // The width is skipped when its key is absent, so the 0 default passed to getInt never takes
      // effect; world mode with a stored 12 calls setWorldWidth(12).
      if ( aMapProperties.containsKey( aKeyPrefix + getKeyPrefix() + "worldLineWidthAsInt.internal" ) ) {
        aBuilder.setWorldWidth( aMapProperties.getInt( aKeyPrefix + getKeyPrefix() + "worldLineWidthAsInt.internal", 0 ) );
      }
    } else {
      if ( aMapProperties.containsKey( aKeyPrefix + getKeyPrefix() + "pixelLineWidthAsInt.internal" ) ) {
        aBuilder.setPixelWidth( aMapProperties.getInt( aKeyPrefix + getKeyPrefix() + "pixelLineWidthAsInt.internal", 0 ) );
      }
    }
  }

  protected PointStyleContext createPointStyleContext() {
    return PointStyle.createDefaultContext();
  }

  @Override
  public String toString() {
    return "Customizable density point style context codec";
  }

  @Override
  protected StyleContext createBuilder() {
    return createPointStyleContext();
  }

  @Override
  protected void readInternalFlags( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    // Bridges the base class's StyleContext signature to the PointStyleContext overload; the cast
    // matches what createBuilder returns.
    readInternalFlags( aKeyPrefix, aMapProperties, (PointStyleContext) aBuilder, aStyleLayerBinding );
  }

  @Override
  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    readProperties( aKeyPrefix, aMapProperties, (PointStyleContext) aBuilder, aStyleLayerBinding );
  }

}
