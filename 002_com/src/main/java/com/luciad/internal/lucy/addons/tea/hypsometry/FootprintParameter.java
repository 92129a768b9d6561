/*
 * Offers two neighbourhood footprints, of 3x3 and 5x5 cells centred on the origin, as combo box
 * choices with localized labels. It also maps each footprint to and from the short key that
 * FootprintBinding writes into a workspace.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ObjectComboBox;
import com.luciad.lucy.util.language.Language;

import java.awt.Rectangle;

public class FootprintParameter extends ObjectComboBox {

  /**
   * An x and y of -1 with a width and height of 3 covers offsets -1, 0 and 1 around the centre
   * cell; the 5x5 rectangle covers -2 to 2.
   */
  private static final Rectangle FOOTPRINT_3X3 = new Rectangle( -1, -1, 3, 3 );
  private static final Rectangle FOOTPRINT_5X5 = new Rectangle( -2, -2, 5, 5 );
  public static final Rectangle DEFAULT_FOOTPRINT = FOOTPRINT_3X3;
  public static final Rectangle[] FOOTPRINTS = new Rectangle[]{ FOOTPRINT_3X3, FOOTPRINT_5X5 };
  /**
   * Labels sit at the same indices as FOOTPRINTS, since ItemLabelFormat receives both arrays.
   */
  private static final String[] FOOTPRINT_NAMES = {
      Language.getString( "3x3 matrix" ),
      Language.getString( "5x5 matrix" )
  };
  private static final String KEY_3X3 = "3x3";
  private static final String KEY_5X5 = "5x5";

  public FootprintParameter( com.luciad.lucy.util.properties.ALcyProperties aProperties, String aName, Rectangle aInitialFootprint ) {
    super( aProperties, null, FOOTPRINTS, aName, aInitialFootprint, new com.luciad.internal.lucy.format2.ItemLabelFormat( FOOTPRINTS, FOOTPRINT_NAMES ), null, Rectangle.class );
  }

  public static String footprintToKey( Object aFootprint ) {
    // Matches by value with equals, so only rectangles equal to one of the two presets get a key;
    // anything else, or null, gives null.
    if ( FOOTPRINTS[ 0 ].equals( aFootprint ) ) {
      return KEY_3X3;
    } else if ( FOOTPRINTS[ 1 ].equals( aFootprint ) ) {
      return KEY_5X5;
    }
    return null;
  }

  /**
   * Returns the shared constant instances, so a decoded footprint is the same object as in
   * FOOTPRINTS; an unknown or null key gives null.
   */
  public static Object keyToFootprint( String aKey ) {
    if ( KEY_3X3.equals( aKey ) ) {
      return FOOTPRINTS[ 0 ];
    } else if ( KEY_5X5.equals( aKey ) ) {
      return FOOTPRINTS[ 1 ];
    }
    return null;
  }
}
