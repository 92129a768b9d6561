/*
 * A function that appends every object it receives to the given list and returns true. With a null
 * list it adds nothing and returns false.
 */
package com.luciad.internal.lucy.addons.tea;

import java.util.List;

class ListCollector implements com.luciad.util.ILcdFunction {
  private List list;
  public ListCollector( List aList ) {
    list = aList;
  }

  @Override
  public boolean applyOn( Object aObject ) throws IllegalArgumentException {
    if ( list != null ) {
      list.add( aObject );
      return true;
    }
    return false;
  }
}
