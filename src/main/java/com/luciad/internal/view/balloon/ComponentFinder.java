package com.luciad.internal.view.balloon;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JRootPane;

public class ComponentFinder {
  // Returns aRoot or the first of its descendants that is an instance of the specified class
  public static <T> T findComponent( Component aRoot, Class<T> aClass ) {
    // The unchecked cast is sound because isInstance has just been checked.
    if (aClass.isInstance( aRoot ) ) {
      return ( T ) aRoot;
    }

    if ( aRoot instanceof JRootPane ) {
      // For a root pane only the content pane is searched, which skips the glass and layered
      // panes.
      return findComponent( ( (JRootPane) aRoot ).getContentPane(), aClass );
    }

    if ( aRoot instanceof Container ) {
      Container container = (Container) aRoot;
      for ( Component child : container.getComponents() ) {
        T result = findComponent( child, aClass );
        if ( result != null ) {
          return result;
        }
      }
    }
    // Null when no match is found; the search is depth-first.
    return null;
  }

}
