package com.luciad.view.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

/**
 * <p>A BorderLayout whose maximum layout size is limited by the maximum sizes of its components:
 * the width is at most the smallest of the maximum widths of the north area, the south area and
 * the combined west, center and east areas, and the height of the west, center and east row is at most
 * the smallest of the maximum heights of the components in it.</p>
 *
 * <p>Depending on the sizing policy, the maximum width, the maximum height, or both are respected.</p>
 *
 */
class BalloonLayout extends BorderLayout {

  private RespectMode sizingPolicy;

  public BalloonLayout() {
    this( RespectMode.RESPECT_ALL );
  }

  public BalloonLayout( RespectMode aPolicy ) {
    sizingPolicy = aPolicy;
  }

  @Override
  public Dimension maximumLayoutSize(Container aContainer) {

    // One component per BorderLayout region string. Later components override earlier ones with
    // the same constraint.
    HashMap<String,Component> comps = new HashMap<String,Component>();

    for (Component component : aContainer.getComponents()) {
      comps.put((String) getConstraints(component), component);
    }

    Component east = comps.get( BorderLayout.EAST );
    Component west = comps.get( BorderLayout.WEST );
    Component north = comps.get( BorderLayout.NORTH );
    Component south = comps.get( BorderLayout.SOUTH );
    Component center = comps.get( BorderLayout.CENTER );


    // Integer.MAX_VALUE stands for "no limit". It stays so when the north, center row and south
    // are all empty.
    int width = Integer.MAX_VALUE;

    if ( north != null )
      width = Math.min( maxWidthOf( north ), width );

    // The middle row's width is the sum of its three maxima. A missing region counts as 0.
    if ( west != null || center != null || east != null )
      width = Math.min( width, sumSizes( maxWidthOf( west ), maxWidthOf( center ), maxWidthOf( east ) ) );

    if ( south != null )
      width = Math.min( maxWidthOf( south ), width );

    // North and south heights add up. A missing region counts as 0.
    int height = sumSizes( maxHeightOf( north ), maxHeightOf( south ) );

    if ( west != null || center != null || east != null ) {
      // The middle row can be no taller than its shortest maximum height.
      int centerHeight = Integer.MAX_VALUE;
      if ( center != null )
        centerHeight = Math.min( centerHeight, maxHeightOf( center ) );
      if ( west != null )
        centerHeight = Math.min( centerHeight, maxHeightOf( west ) );
      if ( east != null )
        centerHeight = Math.min( centerHeight, maxHeightOf( east ) );

      height = sumSizes( height, centerHeight );
    }

    // Insets are added after the limits are computed. An unlimited size stays unlimited.
    Insets insets = aContainer.getInsets();
    height = sumSizes( height, insets.top, insets.bottom );
    width = sumSizes( width, insets.left, insets.right );

    if ( sizingPolicy == RespectMode.RESPECT_ALL ) {
      return new Dimension( width, height );
    }
    else if ( sizingPolicy == RespectMode.RESPECT_HEIGHT ) {
      // Only the height limit is reported; width is left unbounded.
      return new Dimension( Integer.MAX_VALUE, height );
    }
    else {
      return new Dimension( width, Integer.MAX_VALUE );
    }
  }

  private int sumSizes( int... aSizes ) {
    int result = 0;
    for (int aSize : aSizes) {
      // Saturates at Integer.MAX_VALUE, so an unlimited size plus insets stays unlimited.
      // sumSizes(MAX_VALUE, 4) is MAX_VALUE.
      result = ( result == Integer.MAX_VALUE || aSize == Integer.MAX_VALUE ? Integer.MAX_VALUE : result + aSize );
    }
    return result;
  }

  private static int maxWidthOf(Component aComponent) {
    // A missing component contributes 0.
    return aComponent == null ? 0 : aComponent.getMaximumSize().width;
  }

  private static int maxHeightOf(Component aComponent) {
    return aComponent == null ? 0 : aComponent.getMaximumSize().height;
  }
}
