/*
 * Typed view of a color band that adds a band type, a component index, a premultiplied-alpha flag,
 * a color space and a palette to the band model. Each is stored as one property of
 * TLinLTSDataTypes.ColorBandType through the inherited getValue and setValue.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSColorBand extends TLinLTSBand {

  public TLinLTSColorBand() {
    this( TLinLTSDataTypes.ColorBandType );
  }

  /**
   * Passed up to TLinLTSBand, so a derived data type can reuse these accessors as long as it keeps
   * the ColorBandType properties.
   */
  public TLinLTSColorBand( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Indices 0 to 4 count only the properties that ColorBandType declares itself, not those it
   * inherits from the band type.
   */
  public static final TLcdDataProperty TYPE_PROPERTY = TLinLTSDataTypes.ColorBandType.getDeclaredProperties().get( 0 );

  public String getType() {
    return (String) getValue( TYPE_PROPERTY );
  }

  public void setType( String aValue ) {
    setValue( TYPE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty COMPONENT_INDEX_PROPERTY = TLinLTSDataTypes.ColorBandType.getDeclaredProperties().get( 1 );

  public int getComponentIndex() {
    Integer result = (Integer) getValue( COMPONENT_INDEX_PROPERTY );
    // An unset index falls back to 0, which reads the same as the first component.
    if ( result == null ) {
      return 0;
    }
    return result;
  }

  public void setComponentIndex( int aValue ) {
    setValue( COMPONENT_INDEX_PROPERTY, aValue );
  }

  public static final TLcdDataProperty ALPHA_PREMULTIPLIED_PROPERTY = TLinLTSDataTypes.ColorBandType.getDeclaredProperties().get( 2 );

  public boolean getAlphaPremultiplied() {
    Boolean result = (Boolean) getValue( ALPHA_PREMULTIPLIED_PROPERTY );
    // An unset flag reads as false. The setter boxes the primitive, so once the flag has been
    // written through it the stored value is not null.
    if ( result == null ) {
      return false;
    }
    return result;
  }

  public void setAlphaPremultiplied( boolean aValue ) {
    setValue( ALPHA_PREMULTIPLIED_PROPERTY, aValue );
  }

  public static final TLcdDataProperty COLOR_SPACE_PROPERTY = TLinLTSDataTypes.ColorBandType.getDeclaredProperties().get( 3 );

  public ELinLTSColorSpace getColorSpace() {
    return (ELinLTSColorSpace) getValue( COLOR_SPACE_PROPERTY );
  }

  public void setColorSpace( ELinLTSColorSpace aValue ) {
    setValue( COLOR_SPACE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty COLOR_PALETTE_PROPERTY = TLinLTSDataTypes.ColorBandType.getDeclaredProperties().get( 4 );

  public TLinLTSColorPalette getColorPalette() {
    return (TLinLTSColorPalette) getValue( COLOR_PALETTE_PROPERTY );
  }

  public void setColorPalette( TLinLTSColorPalette aValue ) {
    setValue( COLOR_PALETTE_PROPERTY, aValue );
  }
}
