/*
 * Saves and restores a fill style's colour and stipple pattern as string properties, in addition
 * to the base CustomizableStyleCodec's keys. Patterns are stored by name through the two static
 * mappers, which cover eight StipplePattern constants and map anything else to null. The
 * internal-flag pass handles EMPTY_TONE specially. On write, it records FULL_TONE's name and turns
 * the "customizableStyle.enabled" key off. On read with both key kinds in use, a customizable
 * style whose stored pattern is EMPTY_TONE is given FULL_TONE.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.style.FillStyle;
import com.luciad.view.lightspeed.style.FillStyleContext;
import com.luciad.view.lightspeed.style.StipplePattern;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

public class FillStyleContextCodec extends CustomizableStyleCodec {

  /**
   * Create a new codec.
   */
  public FillStyleContextCodec() {
    // Default prefix for the base constructor; the protected constructor allows a different one.
    this("fillStyle.");
  }

  protected FillStyleContextCodec(String aKeyPrefix) {
    super(aKeyPrefix);
  }

  @Override
  public boolean accepts( StyleLayerBinding aStyleLayerBinding ) {
    // Accepts only bindings whose style class is exactly FillStyle, checked after the base
    // accepts.
    return super.accepts( aStyleLayerBinding ) &&
           FillStyle.class.equals( aStyleLayerBinding.getStyle().getStyleInstance().getClass() );
  }

  @Override
  protected void writeProperties( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeProperties( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    FillStyle fillStyle = (FillStyle) aStyle;
    aMapProperties.setColor( aKeyPrefix + getKeyPrefix() + "fillColor", fillStyle.getColor() );
    // A pattern outside the eight named constants has no name, so no pattern key is written and a
    // reader keeps its own default.
    String stippleName = stipplePatternName( fillStyle.getStipplePattern() );
    if ( stippleName != null ) {
      aMapProperties.setString( aKeyPrefix + getKeyPrefix() + "stipplePattern.stipplePatternName", stippleName );
    }
  }

  @Override
  protected void writeInternalFlags( ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aMapProperties, StyleLayerBinding aStyleLayerBinding ) {
    super.writeInternalFlags( aStyle, aKeyPrefix, aMapProperties, aStyleLayerBinding );
    FillStyle fillStyle = (FillStyle) aStyle;
    StipplePattern stipplePattern = fillStyle.getStipplePattern();
    // An empty-tone fill writes the "FULL_TONE" name under the same key that writeProperties uses,
    // and sets the enabled flag to false. With the flag false, readInternalFlags does not convert
    // the pattern back to FULL_TONE.
    if ( StipplePattern.EMPTY_TONE.equals( stipplePattern ) ) {
      String stippleName = stipplePatternName( StipplePattern.FULL_TONE );
      if ( stippleName != null ) {
        aMapProperties.setString( aKeyPrefix + getKeyPrefix() + "stipplePattern.stipplePatternName", stippleName );
      }
      aMapProperties.setBoolean( aKeyPrefix + getKeyPrefix() + "customizableStyle.enabled", false );
    }
  }

  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, FillStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readProperties( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    FillStyle fillStyle = aBuilder.getFillStyle();
    // The colour falls back to the builder's current fill colour when its key is absent.
    aBuilder.setFillColor( aMapProperties.getColor( aKeyPrefix + getKeyPrefix() + "fillColor", fillStyle.getColor() ) );
    String stippleName = aMapProperties.getString( aKeyPrefix + getKeyPrefix() + "stipplePattern.stipplePatternName", null );
    // With no stored name, the builder's own pattern is reused. An unknown name maps to null, and
    // the null check then leaves the builder's pattern untouched.
    StipplePattern stipplePattern = stippleName != null ? stipplePatternFromName( stippleName ) : fillStyle.getStipplePattern();
    if ( stipplePattern != null ) {
      aBuilder.setStipplePattern( stipplePattern );
    }
  }

  protected void readInternalFlags( String aKeyPrefix, TLcyStringProperties aMapProperties, FillStyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    super.readInternalFlags( aKeyPrefix, aMapProperties, aBuilder, aStyleLayerBinding );
    FillStyle fillStyle = aBuilder.getFillStyle();
    // When the map has no flag, the bound style's enabled state is used as the default.
    boolean customizable = aMapProperties.getBoolean( aKeyPrefix + getKeyPrefix() + "customizableStyle.enabled", aStyleLayerBinding.getStyle().isEnabled() );
    String stippleName = aMapProperties.getString( aKeyPrefix + getKeyPrefix() + "stipplePattern.stipplePatternName", null );
    StipplePattern stipplePattern = stippleName != null ? stipplePatternFromName( stippleName ) : fillStyle.getStipplePattern();
    // All three conditions must hold: the key mode includes private keys, the style is
    // customizable, and the resolved pattern is EMPTY_TONE. Only then is the pattern switched to
    // FULL_TONE.
    if ( getKeyMode() == KeyMode.PUBLIC_AND_PRIVATE_KEYS && customizable && StipplePattern.EMPTY_TONE.equals( stipplePattern ) ) {
      aBuilder.setStipplePattern( StipplePattern.FULL_TONE );
    }
  }

  protected FillStyleContext createFillStyleContext() {
    return FillStyle.createDefaultContext();
  }

  /**
   * Matching is exact and case-sensitive. For a null or unrecognised name, every equals test fails
   * and the method returns null.
   */
  public static StipplePattern stipplePatternFromName( String aStippleName ) {
    if ( "FULL_TONE".equals( aStippleName ) ) {
      return StipplePattern.FULL_TONE;
    } else if ( "EMPTY_TONE".equals( aStippleName ) ) {
      return StipplePattern.EMPTY_TONE;
    } else if ( "HALF_TONE".equals( aStippleName ) ) {
      return StipplePattern.HALF_TONE;
    } else if ( "HALF_TONE_2x2".equals( aStippleName ) ) {
      return StipplePattern.HALF_TONE_2x2;
    } else if ( "HALF_TONE_8x8".equals( aStippleName ) ) {
      return StipplePattern.HALF_TONE_8x8;
    } else if ( "HATCHED".equals( aStippleName ) ) {
      return StipplePattern.HATCHED;
    } else if ( "ONE_DOT".equals( aStippleName ) ) {
      return StipplePattern.ONE_DOT;
    } else if ( "SIXTEEN_DOTS".equals( aStippleName ) ) {
      return StipplePattern.SIXTEEN_DOTS;
    }
    return null;
  }

  /**
   * The exact inverse of stipplePatternFromName, so a name it returns round-trips to the same
   * constant. A null or unlisted pattern gives null, because equals(null) is false.
   */
  public static String stipplePatternName( StipplePattern aStipplePattern ) {
    if ( StipplePattern.FULL_TONE.equals( aStipplePattern ) ) {
      return "FULL_TONE";
    } else if ( StipplePattern.EMPTY_TONE.equals( aStipplePattern ) ) {
      return "EMPTY_TONE";
    } else if ( StipplePattern.HALF_TONE.equals( aStipplePattern ) ) {
      return "HALF_TONE";
    } else if ( StipplePattern.HALF_TONE_2x2.equals( aStipplePattern ) ) {
      return "HALF_TONE_2x2";
    } else if ( StipplePattern.HALF_TONE_8x8.equals( aStipplePattern ) ) {
      return "HALF_TONE_8x8";
    } else if ( StipplePattern.HATCHED.equals( aStipplePattern ) ) {
      return "HATCHED";
    } else if ( StipplePattern.ONE_DOT.equals( aStipplePattern ) ) {
      return "ONE_DOT";
    } else if ( StipplePattern.SIXTEEN_DOTS.equals( aStipplePattern ) ) {
      return "SIXTEEN_DOTS";
    }
    return null;
  }

  @Override
  public String toString() {
    return "Customizable fill style context codec";
  }

  @Override
  protected StyleContext createBuilder() {
    return createFillStyleContext();
  }

  @Override
  protected void readInternalFlags( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    // Narrows the base-typed builder to FillStyleContext; this matches the type that createBuilder
    // produces.
    readInternalFlags( aKeyPrefix, aMapProperties, (FillStyleContext) aBuilder, aStyleLayerBinding );
  }

  @Override
  protected void readProperties( String aKeyPrefix, TLcyStringProperties aMapProperties, StyleContext aBuilder, StyleLayerBinding aStyleLayerBinding ) {
    // Same narrowing for the property pass, delegating to the typed readProperties above.
    readProperties( aKeyPrefix, aMapProperties, (FillStyleContext) aBuilder, aStyleLayerBinding );
  }

}
