/*
 * Spring whose value is the left offset that horizontally centres a row of components in a
 * container, computed afresh from the container's current width on every call. Minimum, preferred
 * and maximum all return that value, so the spring never stretches, and setValue does nothing.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;

class HorizontalCenterSpring extends Spring {
  private final Container container;
  private final Component[] components;
  final ConstraintLayout layout;

  private HorizontalCenterSpring( ConstraintLayout layout, Container container, Component[] components ) {
    this.layout = layout;
    this.container = container;
    this.components = components;
  }

  public HorizontalCenterSpring( ConstraintLayout layout, Container container, Component component ) {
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
    // Adds preferred widths, or ConstraintLayout.EMPTY_SIZE when a preferred size is null, plus
    // the horizontal offset of every component after the first: widths 100 and 60 with offset 10
    // in a 300-wide container give (300 - 170) / 2 = 65, and a narrower container yields a
    // negative value.
    int centerWidth = 0;
    for ( int i = 0; i < components.length; i++ ) {
      Component component = components[i];
      centerWidth += component.getPreferredSize() != null ? component.getPreferredSize().width : ConstraintLayout.EMPTY_SIZE.width;
      if ( i != 0 )
        centerWidth += layout.constraints.get( component ).horizontalOffset;
    }

    return ( container.getWidth() - centerWidth - 0 - 0 ) / 2;
  }

  @Override
  public void setValue( int size ) {
    //Do nothing: value is always computed from the container
  }
}
