/*
 * Holds one palette color as four separately stored channel values (alpha, blue, green, red) on
 * TLinLTSDataTypes.ColorPaletteEntryType.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSColorPaletteEntry extends TLcdDataObject {

  public TLinLTSColorPaletteEntry() {
    this( TLinLTSDataTypes.ColorPaletteEntryType );
  }

  public TLinLTSColorPaletteEntry( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The constants follow the declared order alpha, blue, green, red at indices 0 to 3, which is
   * alphabetical rather than channel order. All four are cast to Integer, so reordering the type's
   * declarations would rebind them to the wrong channel without any cast error.
   */
  public static final TLcdDataProperty ALPHA_PROPERTY = TLinLTSDataTypes.ColorPaletteEntryType.getDeclaredProperties().get( 0 );

  /**
   * Channels are boxed Integer, so a null stored value comes back as null rather than 0, and
   * callers must check it before unboxing. These accessors enforce no range on the value.
   */
  public Integer getAlpha() {
    return (Integer) getValue( ALPHA_PROPERTY );
  }

  public void setAlpha( Integer aValue ) {
    setValue( ALPHA_PROPERTY, aValue );
  }

  public static final TLcdDataProperty BLUE_PROPERTY = TLinLTSDataTypes.ColorPaletteEntryType.getDeclaredProperties().get( 1 );

  public Integer getBlue() {
    return (Integer) getValue( BLUE_PROPERTY );
  }

  public void setBlue( Integer aValue ) {
    setValue( BLUE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty GREEN_PROPERTY = TLinLTSDataTypes.ColorPaletteEntryType.getDeclaredProperties().get( 2 );

  public Integer getGreen() {
    return (Integer) getValue( GREEN_PROPERTY );
  }

  public void setGreen( Integer aValue ) {
    setValue( GREEN_PROPERTY, aValue );
  }

  public static final TLcdDataProperty RED_PROPERTY = TLinLTSDataTypes.ColorPaletteEntryType.getDeclaredProperties().get( 3 );

  public Integer getRed() {
    return (Integer) getValue( RED_PROPERTY );
  }

  public void setRed( Integer aValue ) {
    setValue( RED_PROPERTY, aValue );
  }
}
