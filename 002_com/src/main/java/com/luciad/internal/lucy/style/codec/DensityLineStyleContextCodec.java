/*
 * Saves and restores a line style's hardness, weight, width and world-or-pixel sizing as string
 * properties, on top of what the CustomizableStyleCodec base class stores. Each key joins the
 * caller's prefix, this codec's prefix from getKeyPrefix() and a property name. The write methods
 * read the style and the read methods fill a LineStyleContext builder. A second group of
 * ".internal" keys stores the width as a whole number with a size-mode code, and readInternalFlags
 * restores the width from the key that matches that code.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.LineStyle;
import com.luciad.view.lightspeed.style.LineStyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

public class DensityLineStyleContextCodec extends CustomizableStyleCodec {

  /**
   * This constant can be used to indicate that the line
   * width is determined by the model scale.
   */
  public static final int WORLD_SIZED_MODE = 1;

  /**
   * This constant can be used to indicate that the line
   * width is fixed on the screen
   */
  public static final int PIXEL_SIZED_MODE = 2;

  /**
   * Create a new codec.
   */
  public DensityLineStyleContextCodec() {
    // The protected constructor lets a subclass keep the same property names under a different
    // prefix.
    this("densityLineStyle.");
  }

  protected DensityLineStyleContextCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  @Override
  public boolean accepts( StyleLayerBinding aStyleLayerBinding ) {
    // Exact class equality rejects subclasses of LineStyle; if the base check fails first, the
    // binding's style is never inspected.
    return super.accepts( aStyleLayerBinding ) &&
           LineStyle.class.equals( aStyleLayerBinding.getStyle().getStyleInstance().getClass() );
  }

  @Override
  protected void writeProperties( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeProperties( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    LineStyle lineStyle = (LineStyle) aStyle;
    // One "width" key serves both sizing modes; the "isWorldSized" flag written below tells a
    // reader which unit it holds.
    aMapProperties.setDouble( aKeyPrefix + getKeyPrefix() + "hardness", lineStyle.getHardness() );
    aMapProperties.setDouble( aKeyPrefix + getKeyPrefix() + "width", lineStyle.getWidth() );
    aMapProperties.setFloat( aKeyPrefix + getKeyPrefix() + "weight", lineStyle.getWeight() );
    aMapProperties.setBoolean( aKeyPrefix + getKeyPrefix() + "isWorldSized", lineStyle.isWorldSized() );
  }

  @Override
  protected void writeInternalFlags( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeInternalFlags( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    LineStyle lineStyle = (LineStyle) aStyle;
    if ( lineStyle.isWorldSized() ) {
      // The cast truncates toward zero, so a width of 2.7 is saved as 2 and 0.4 as 0; only the key
      // for the current mode is written.
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "worldLineWidthAsInt.internal", (int) lineStyle.getWidth() );
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "isWorldSized.internal", WORLD_SIZED_MODE );
    } else {
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "pixelLineWidthAsInt.internal", (int) lineStyle.getWidth() );
      aMapProperties.setInt( aKeyPrefix + getKeyPrefix() + "isWorldSized.internal", PIXEL_SIZED_MODE );
    }
  }

  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, LineStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readProperties( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    LineStyle lineStyle = aBuilder.getLineStyle();
    // Each getter falls back to the builder's current value, so keys missing from the map leave
    // that value unchanged.
    aBuilder.setHardness( aMapProperties.getDouble( aKeyPrefix + getKeyPrefix() + "hardness", lineStyle.getHardness() ) );
    aBuilder.setWeight( aMapProperties.getFloat( aKeyPrefix + getKeyPrefix() + "weight", lineStyle.getWeight() ) );
    // True sends the stored width to setWorldWidth and false sends it to setPixelWidth; a missing
    // flag follows the builder's own sizing.
    if ( aMapProperties.getBoolean( aKeyPrefix + getKeyPrefix() + "isWorldSized", lineStyle.isWorldSized() ) ) {
      aBuilder.setWorldWidth( aMapProperties.getDouble( aKeyPrefix + getKeyPrefix() + "width", lineStyle.getWidth() ) );
    } else {
      aBuilder.setPixelWidth( aMapProperties.getDouble( aKeyPrefix + getKeyPrefix() + "width", lineStyle.getWidth() ) );
    }
  }

  protected void readInternalFlags( String aKeyPrefix, TLcyStringProperties aMapProperties, LineStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readInternalFlags( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    LineStyle lineStyle = aBuilder.getLineStyle();
    // A missing mode key defaults to the builder's present sizing; any stored value other than 1,
    // such as 0 or 2, takes the pixel branch.
    int sizeMode = aMapProperties.getInt( aKeyPrefix + getKeyPrefix() + "isWorldSized.internal", lineStyle.isWorldSized() ? WORLD_SIZED_MODE : PIXEL_SIZED_MODE );
    if ( sizeMode == WORLD_SIZED_MODE ) {
      // The width changes only when the key for the chosen mode exists, so getInt's 0 fallback is
      // never used; mode 2 with a pixel value of 3 calls setPixelWidth(3).
      if ( aMapProperties.containsKey( aKeyPrefix + getKeyPrefix() + "worldLineWidthAsInt.internal" ) ) {
        aBuilder.setWorldWidth( aMapProperties.getInt( aKeyPrefix + getKeyPrefix() + "worldLineWidthAsInt.internal", 0 ) );
      }
    } else {
      if ( aMapProperties.containsKey( aKeyPrefix + getKeyPrefix() + "pixelLineWidthAsInt.internal" ) ) {
        aBuilder.setPixelWidth( aMapProperties.getInt( aKeyPrefix + getKeyPrefix() + "pixelLineWidthAsInt.internal", 0 ) );
      }
    }
  }

  protected LineStyleContext createLineStyleContext() {
    return LineStyle.createDefaultContext();
  }

  @Override
  public String toString() {
    return "Customizable density line style context codec";
  }

  @Override
  protected StyleContext createBuilder() {
    return createLineStyleContext();
  }

  @Override
  protected void readInternalFlags( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    // Narrows the builder and delegates to the typed overload; a builder that is not a
    // LineStyleContext throws ClassCastException.
    readInternalFlags( aKeyPrefix, aMapProperties, (LineStyleContext) aBuilder, aStyleLayerBinding );
  }

  @Override
  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    readProperties( aKeyPrefix, aMapProperties, (LineStyleContext) aBuilder, aStyleLayerBinding );
  }

}
