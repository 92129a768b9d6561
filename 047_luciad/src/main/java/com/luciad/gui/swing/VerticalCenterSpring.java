/*
 * Spring whose value is the top offset that vertically centres one or more components in a
 * container, recomputed from the container's current height on every call. Minimum, preferred and
 * maximum all return that value, so the spring never stretches, and setValue is ignored.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;

class VerticalCenterSpring extends Spring {
  private final Container container;
  private final Component[] components;
  final ConstraintLayout layout;

  private VerticalCenterSpring( ConstraintLayout layout, Container container, Component[] components ) {
    this.layout = layout;
    this.container = container;
    this.components = components;
  }

  public VerticalCenterSpring( ConstraintLayout layout, Container container, Component component ) {
    this.layout = layout;
    this.container = container;
    this.components =new Component[]{component};
  }

  @Override
  public int getMinimumValue() {
    return getValue();
  }

  @Override
  public int getPreferredValue() {
    return getValue();
  }

  @Override
  public int getMaximumValue() {
    return getValue();
  }

  @Override
  public int getValue() {
    // Sums preferred heights, or ConstraintLayout.EMPTY_SIZE when a preferred size is null, plus
    // the vertical offset of every component after the first: height 200 with one 40-pixel
    // component gives (200 - 40) / 2 = 80.
    int centerHeight = 0;
    for ( int i = 0; i < components.length; i++ ) {
      Component component = components[i];
      centerHeight += component.getPreferredSize() != null ? component.getPreferredSize().height : ConstraintLayout.EMPTY_SIZE.height;
      if ( i != 0 ) {
        centerHeight += layout.constraints.get( component ).verticalOffset;
      }
    }

    return ( container.getHeight() - centerHeight ) / 2;
  }

  @Override
  public void setValue( int size ) {
    //Do nothing: value is always computed from the container
  }
}
