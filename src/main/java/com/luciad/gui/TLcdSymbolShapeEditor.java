package com.luciad.gui;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for the TLcdSymbol class.<p/>
 *
 * Allows a symbol "shape" to be selected as a readable String value, rather than as an integer value.
 */
public class TLcdSymbolShapeEditor extends PropertyEditorSupport {
  @Override
  public String[] getTags() {
    return TLcdSymbol.getTypeNames();
  }

  @Override
  public String getAsText() {
    Number shape = (Number) getValue();
    // The shape integer is used directly as an index into the type names, so the name order must
    // match the shape codes.
    return getTags()[shape.intValue()];
  }

  @Override
  public void setAsText( String text ) throws IllegalArgumentException {
    try {
      // The comparison ignores case, and the first matching name wins.
      for ( int index = 0; index < getTags().length; index++ ) {
        if ( getTags()[index].equalsIgnoreCase( text ) ) {
          setValue( new Integer( index ) );
          return;
        }
      }
      throw new IllegalArgumentException( "Bad TLcdSymbol shape[" + text + "]" );
    } catch ( Exception ex ) {
      // Any failure, including the one thrown above, reaches the caller as an
      // IllegalArgumentException.
      throw new IllegalArgumentException( ex.getMessage(), ex );
    }

  }


}
