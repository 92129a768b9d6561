/*
 * Translates between items and labels held in two parallel arrays, where equal indices form a
 * pair. Formatting scans items with equals and parsing scans labels, so with duplicates the first
 * match wins.
 */
package com.luciad.internal.lucy.format2;

import java.text.ParsePosition;

/**
 * <code>ItemLabelFormat</code> maps a list of items to a list of labels (Strings) and back.
 */
public class ItemLabelFormat extends StringValueFormat {
  private Object[] ITEMS;
  private String[] LABELS;

  public ItemLabelFormat( Object[] aITEMS, String[] aLABELS ) {
    if ( aITEMS.length != aLABELS.length )
      throw new IllegalArgumentException( "The number of 'items' and the number of 'labels' should not be different." );
    this.ITEMS = aITEMS;
    this.LABELS = aLABELS;
  }

  @Override
  public Object parseObject( String s, ParsePosition parsePosition ) {
    Object item = itemForLabel( s );
    // The position advances only on a match; a null result with the index unchanged marks a failed
    // parse.
    if ( item != null ) {
      parsePosition.setIndex( s.length() );
    }
    return item;
  }

  @Override
  public String formatValue( Object aValue ) {
    for ( int i = 0; i < ITEMS.length; i++ ) {
      if ( ITEMS[ i ].equals( aValue ) )
        return LABELS[ i ];
    }
    // Values not in the list are shown by their own toString.
    return aValue.toString();
  }

  public Object itemForLabel( String label ) {
    for ( int i = 0; i < LABELS.length; i++ ) {
      if ( LABELS[ i ].equals( label ) )
        return ITEMS[ i ];
    }
    return null;
  }
}
