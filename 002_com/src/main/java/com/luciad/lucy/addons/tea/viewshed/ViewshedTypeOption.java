/*
 * An option for choosing a ViewshedType. It offers Regular and Sun Position with localized display
 * names. Static helpers convert a type to and from its label string, which ViewshedTypePersister
 * uses for workspace storage.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.x;
import com.luciad.lucy.util.properties.ALcyProperties;

class ViewshedTypeOption extends x {

  public static final ViewshedType[] TYPES = { ViewshedType.REGULAR, ViewshedType.SUN_POSITION };
  /**
   * The static block translates these names in place. Their order must match TYPES so that each
   * name pairs with its type.
   */
  private static final String[] TYPE_NAMES =  new String[] { "Regular", "Sun Position" };

  static {
    for ( int i = 0; i < TYPE_NAMES.length; i++ ) {
      TYPE_NAMES[ i ] = com.luciad.lucy.util.language.TLcyLang.getString( TYPE_NAMES[ i ] );
    }
  }

  public ViewshedTypeOption( ALcyProperties properties, String key, ViewshedType defaultValue ) {
    this( properties, TYPES, key, defaultValue );
  }

  public ViewshedTypeOption( ALcyProperties properties, ViewshedType[] types, String key, ViewshedType defaultValue ) {
    // The name converter is always built from TYPES and TYPE_NAMES, even when a narrower types
    // array is given.
    super( properties, null, types, key, defaultValue, new com.luciad.internal.lucy.m.x( TYPES, TYPE_NAMES ), null, ViewshedType.class );
  }

  public static String typeToString( Object type ) {
    String result = null;
    // Anything other than the two known types, including null, yields null.
    if ( ViewshedType.REGULAR.equals( type ) ) {
      result = ViewshedType.REGULAR.toString();
    }
    else if ( ViewshedType.SUN_POSITION.equals( type ) ) {
      result = ViewshedType.SUN_POSITION.toString();
    }
    return result;
  }

  public static Object typeFromString( String aViewshedType ) {
    Object result = null;
    // Matches on label text: "SUN_POSITION" returns SUN_POSITION, and an unknown or null string
    // returns null.
    if ( ViewshedType.SUN_POSITION.toString().equals( aViewshedType ) ) {
      result = ViewshedType.SUN_POSITION;
    }
    else if ( ViewshedType.REGULAR.toString().equals( aViewshedType ) ) {
      result = ViewshedType.REGULAR;
    }
    return result;
  }
}
