/*
 * Appends one line per visited component to the shared StringBuilder, indented two spaces per
 * depth level; ComponentTreeDumper.describeTree passes it to traverse to build its text.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Dimension;

class ComponentTextVisitor implements ComponentVisitor {

  final StringBuilder b;

  ComponentTextVisitor( StringBuilder aB ) {
    b = aB;
  }

  @Override
  public void visit( Component aComponent, int aDepth ) {
    Dimension pref = aComponent.getPreferredSize();
    // Depth 2 gives four leading spaces, depth 0 none.
    for ( int i = 0; i < aDepth; i++ ) {
      b.append( "  " );
    }
    String component = aComponent.getClass().getName();
    b.append( String.format(
        "%s, pref: %dx%d px, size: %dx%d px, visible: %b%n",
        component,
        pref.width,
        pref.height,
        aComponent.getWidth(),
        aComponent.getHeight(),
        aComponent.isVisible() ) );
  }
}
