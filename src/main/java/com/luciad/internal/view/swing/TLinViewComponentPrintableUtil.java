package com.luciad.internal.view.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JRootPane;

/**
 * Internal utility methods for finding view components.
 */
public class TLinViewComponentPrintableUtil {

  /**
   * Looks for the given component or a child component of the given class.
   */
  public static <T> T findComponent( Component aComponent, Class<T> aClass ) {
    if ( aClass.isInstance( aComponent ) ) {
      // The unchecked cast is guarded by the isInstance check above.
      return (T) aComponent;
    }
    // For a root pane only the content pane is searched, so its other panes and menu bar are
    // skipped.
    if ( aComponent instanceof JRootPane ) {
      JRootPane nestedJRootPane = (JRootPane) aComponent;
      return findComponent( nestedJRootPane.getContentPane(), aClass );
    }
    if ( aComponent instanceof Container ) {
      Container container = (Container) aComponent;
      // Depth-first search: the first match in child order wins, and null is returned if nothing
      // matches.
      for ( Component component : container.getComponents() ) {
        T result = findComponent( component, aClass );
        if ( result != null ) {
          return result;
        }
      }
    }
    return null;
  }
}
