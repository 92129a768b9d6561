/*
 * Combo box editor for level counts: it shows any integer below 1 as the localized "Best value"
 * and reads that text back, in any letter case, as -1.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.gui.TextComboBoxEditor;
import com.luciad.lucy.util.language.Language;

class LevelCellEditor extends TextComboBoxEditor {

  LevelCellEditor( JPEG2000EncoderPanel aJPEG2000EncoderPanel ) {
    super();
    owner = aJPEG2000EncoderPanel;
  }

  @Override
  public Object getItem() {
    String str = editor.getText();
    if ( Language.getString( "Best value" ).equalsIgnoreCase( str ) ) {
      return -1;
    }
    // Any other text comes back as a raw string for the caller to parse.
    return str;
  }

  @Override
  public void setItem( Object item ) {
    if ( item instanceof Integer && ((Integer) item).intValue() < 1 ) {
      editor.setText( Language.getString( "Best value" ) );
    } else {
      editor.setText( item.toString() );
    }
  }
  final JPEG2000EncoderPanel owner;
}
