/*
 * Removes every key of an ALcyProperties object that starts with the given prefix; an empty prefix
 * matches and removes all keys.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.ArrayList;
import java.util.Iterator;

public class PropertyUtil {
  // -------------------------------- static methods ----------------------------------------------
  public static void removePropertiesWithPrefix( ALcyProperties aProperties, String aPrefix ) {
    ArrayList keys_to_be_removed = new ArrayList();
    Iterator object_iterator = aProperties.keys();

    // Keys are gathered first and removed afterwards, so the key iterator is not walked while
    // entries are being removed.
    while ( object_iterator.hasNext() ) {
      String object = (String) object_iterator.next();

      if ( object.startsWith( aPrefix ) ) {
        keys_to_be_removed.add( object );
      }
    }

    for ( int i = 0; i < keys_to_be_removed.size(); i++ ) {
      aProperties.remove( (String) keys_to_be_removed.get( i ) );
    }
  }
}
