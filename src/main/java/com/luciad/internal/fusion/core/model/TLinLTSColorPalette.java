package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/* *********************************************************************************************************
*  Color palette made of entries, each specifying a color by its red, green, blue and alpha channel.
*/
public class TLinLTSColorPalette extends TLcdDataObject {

  public TLinLTSColorPalette() {
    this( TLinLTSDataTypes.ColorPaletteType );
  }

  public TLinLTSColorPalette( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Only property declared by ColorPaletteType, hence index 0.
   */
  public static final TLcdDataProperty COLOR_PALETTE_ENTRY_PROPERTY = TLinLTSDataTypes.ColorPaletteType.getDeclaredProperties().get( 0 );

  /**
   * No setter: callers change the palette through the returned list. The raw cast means element
   * types are not checked here.
   */
  public List<TLinLTSColorPaletteEntry> getColorPaletteEntry() {
    return (List) getValue( COLOR_PALETTE_ENTRY_PROPERTY );
  }
}
