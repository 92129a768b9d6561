package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * <code>TLcdOverlayLayout</code>
 * is a <code>LayoutManager2</code>
 * for LuciadLightspeed specific GUI components (it might also work with general swing components).
 * Its purpose is to position all components it manages at an anchor point, give them some
 * offset or resolve possible clashes when there are several components anchored at the
 * same place, e.g. for 'toolbars' that are overlaid on a map component.
 *
 * <p>The layout is anchored on the 8 borders and the center of its parent size. Components
 * that are anchored or aligned on the same border are then grouped together.</p>
 *
 */
public class TLcdOverlayLayout implements LayoutManager2 {

  private static final Dimension defaultSize = new Dimension( 20, 20 );

  private boolean fullExtentAdded = false;

  private SpringLayout springLayout;

  private final HashMap<Component, OverlayConstraint> constraintsByComponent = new HashMap<Component, OverlayConstraint>(); // <Component,OverlayConstraint>

  /**
   * The potential positions of the components to anchor them to.
   * <br>
   * Position can be: NORTH, NORTH_WEST, WEST, SOUTH_WEST, SOUTH, SOUTH_EAST, EAST, NORTH_EAST, CENTER or NO_LAYOUT.
   * Components anchored to the same position are grouped against each other
   * (depending on choice of alignment ResolveClash.HORIZONTAL, or ResolveClash.VERTICAL).
   */
  public static enum Location {
    /**Align the center of the current row to the middle top-part of the view.*/
    NORTH,
    /**Align the center of the current row to the top left-part of the view.*/
    NORTH_WEST,
    /**Align the center of the current column to the left part of the view.*/
    WEST,
    /**Align the center of the current row to the bottom left-part of the view.*/
    SOUTH_WEST,
    /**Align the center of the current row to the middle bottom-part of the view.*/
    SOUTH,
    /**Align the center of the current row to the bottom right-part of the view.*/
    SOUTH_EAST,
    /**Align the center of the current column to the right part of the view.*/
    EAST,
    /**Align the center of the current row to the top right-part of the view.*/
    NORTH_EAST,
    /**Center the current row in the view.*/
    CENTER,
    /**Very special case, the current component is a 'parent' one, and the location is
     * resized at the size of the parent.*/
    FULL_EXTENT,
    /**Don't lay out the component; it keeps its current bounds.*/
    NO_LAYOUT
  }

  /**
   * Defines how clashes between components of the same anchor site need to be resolved.
   */
  public static enum ResolveClash {
    /**Whenever two component from the same anchor site are clashing (meaning they can't be displayed
     * on the same row/column), layout them on the side of each other (on the same row).*/
    HORIZONTAL,
    /**Whenever two component from the same anchor site are clashing (meaning they can't be displayed
     * on the same row/column), layout them below each other.*/
    VERTICAL;
  }

  /**
   * Unnamed components are anchored at Location.NORTH_EAST by default
   * @param aName       ignored
   * @param aComponent  a Component
   */
  public void addLayoutComponent( String aName, Component aComponent ) {
    addLayoutComponent( aComponent, null );
  }

  /**
   * Sets the anchor site for the given component in the following manner:
   * <li>
   * <ul>
   *   Not specifying any constraints will put the component north-east of the view, stacking
   *   horizontally.</ul>
   * <ul>
   *   Specifying not-null and not-a-TLcdOverlayLayout.Location object as constraints will throw an
   *   IllegalArgumentException</ul>
   * <ul>
   *   Following the documentation of TLcdOverlayLayout.Location for the consequences
   *   of specifying one of the enum values as constraints. </ul>
   * @param aComponent   a Component
   * @param aConstraints a TLcdOverlayLayout.Location value
   * @throws IllegalArgumentException when the constraints argument is neither null, nor a TLcdOverlayLayout.Location object
   */
  public void addLayoutComponent( Component aComponent, Object aConstraints ) {
    if ( isLocationConstraint( aConstraints ) ) {
      Location location = (Location) aConstraints;
      if ( location == Location.FULL_EXTENT ) {
        if ( fullExtentAdded ) {
          // Only one FULL_EXTENT component may be registered at a time. The flag is cleared again
          // when that component is removed.
          throw new IllegalArgumentException( "TLcdOverlayLayout: There already is a full " +
                                              "extend component, there can be only one!" );
        } else {
          fullExtentAdded = true;
        }
      }
      // Every explicit Location gets HORIZONTAL clash resolution and 10 pixel offsets on both
      // axes. Re-adding a component replaces its previous constraint.
      constraintsByComponent.put( aComponent, new OverlayConstraint( location, ResolveClash.HORIZONTAL, 10, 10 ) );
      invalidateCache();
    } else if ( aConstraints == null ) {
      // computeIfAbsent keeps a constraint already registered with an explicit Location. An
      // unnamed add therefore never overrides it. Unlike the branch above, this does not
      // invalidate the cached SpringLayout.
      constraintsByComponent.computeIfAbsent( aComponent, k -> new OverlayConstraint( Location.NORTH_EAST, ResolveClash.HORIZONTAL, 10, 10 ) );
    } else {
      throw new IllegalArgumentException( "TLcdOverlayLayout: invalid constraints, should be an " +
                                          "instance of <code>TLcdOverlayLayout.Location</code>. \\ " +
                                          "By default, <code>Location.NORTH_EAST</code> is chosen. See the documentation for " +
                                          "more information." );
    }
  }

  private boolean isLocationConstraint( Object aConstraint ) {
    return aConstraint instanceof Location;
  }

  /**
   * Remove the component description for the given component.
   * @param aComponent  a Component
   */
  public void removeLayoutComponent( Component aComponent ) {
    // Clears the flag first, so another FULL_EXTENT component may be added after this one is
    // removed.
    if ( Location.FULL_EXTENT == constraintsByComponent.get( aComponent ).location ) {
      fullExtentAdded = false;
    }
    constraintsByComponent.remove( aComponent );
    invalidateCache();
  }

  public Dimension maximumLayoutSize( Container aTarget ) {
    updateSpringLayout( aTarget );
    return springLayout.maximumLayoutSize( aTarget );
  }

  public float getLayoutAlignmentX( Container aTarget ) {
    updateSpringLayout( aTarget );
    return springLayout.getLayoutAlignmentX( aTarget );
  }

  public float getLayoutAlignmentY( Container aTarget ) {
    updateSpringLayout( aTarget );
    return springLayout.getLayoutAlignmentY( aTarget );
  }

  public void invalidateLayout( Container aTarget ) {
    invalidateCache();
  }

  private void invalidateCache() {
    // Dropping the SpringLayout forces the next size or layout query to rebuild all constraints
    // from the current children.
    springLayout = null;
  }

  private void updateSpringLayout( Container aContainer ) {
    // The constraints are built lazily and only once until invalidated. The springs read sizes
    // live, so size changes do not require a rebuild.
    if ( springLayout == null ) {
      springLayout = new SpringLayout();
      Component[] children = aContainer.getComponents();
      // Iterates every Location in declaration order, so FULL_EXTENT is handled after CENTER and
      // before NO_LAYOUT. A new constant added outside this range would never be laid out.
      EnumSet<Location> locations = EnumSet.range( Location.NORTH, Location.NO_LAYOUT );
      for ( Location location : locations ) {
        layoutLocation( aContainer, children, location );
      }
    }
  }

  private void layoutLocation( Container aContainer, Component[] aComponents, Location aLocation ) {
    if ( aLocation == Location.FULL_EXTENT ) {
      Component comp = findFullExtentComponent();
      if ( comp != null ) {
        // Ties all four edges of the container to the same edges of the full-extent component with
        // zero gap.
        springLayout.putConstraint( SpringLayout.NORTH, aContainer, 0, SpringLayout.NORTH, comp );
        springLayout.putConstraint( SpringLayout.SOUTH, aContainer, 0, SpringLayout.SOUTH, comp );
        springLayout.putConstraint( SpringLayout.EAST, aContainer, 0, SpringLayout.EAST, comp );
        springLayout.putConstraint( SpringLayout.WEST, aContainer, 0, SpringLayout.WEST, comp );
      }
    } else {
      ArrayList<Component> listH = new ArrayList<Component>( aComponents.length );
      ArrayList<Component> listV = new ArrayList<Component>( aComponents.length );
      // collect the 2 categories of components
      Component firstComp = collectComponents( aComponents, aLocation, listH, listV );
      // convert them to array
      Component[] hComponents = new Component[listH.size()];
      Component[] vComponents = new Component[listV.size()];
      listH.toArray( hComponents );
      listV.toArray( vComponents );
      // do the layout
      if ( firstComp != null ) {
        int offset;
        switch ( aLocation ) {
        // The horizontal list forms a row centered across the top. The vertical list is stacked
        // below the tallest member of that row.
        case NORTH:
          // first the components that's bound to set the offset
          hComponents = prependComponent( firstComp, hComponents );
          chainHorizontally( hComponents, aContainer );
          // The row sits at the top edge, shifted down by each component's own vertical offset.
          alignToEdge( hComponents, aContainer, SpringLayout.NORTH );
          if ( vComponents.length > 0 ) {
            centerEachHorizontally( vComponents, aContainer );
            // they are all attached to the same northEdge
            offset = maxHeight( hComponents );
            // The first vertical component starts below the row's tallest height plus offset. Each
            // later one is chained below the previous.
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.NORTH, offset );
          }
          break;
        case NORTH_WEST:
          hComponents = prependComponent( firstComp, hComponents );
          // An offset of 0 means only the per-component offsets apply. Later components attach to
          // the previous component's east edge, so the row grows rightwards from the west edge.
          alignToEdgeWithOffset( hComponents, aContainer, SpringLayout.WEST, 0 );
          alignToEdge( hComponents, aContainer, SpringLayout.NORTH );
          if ( vComponents.length > 0 ) {
            alignToEdge( vComponents, aContainer, SpringLayout.WEST );
            // first the components that's bound to set the offset
            offset = maxHeight( hComponents );
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.NORTH, offset );
          }
          break;
        // In WEST and EAST the vertical list is the main column, centered vertically. The
        // horizontal list is placed beside it, outside its widest member.
        case WEST:
          vComponents = prependComponent( firstComp, vComponents );
          chainVertically( vComponents, aContainer );
          alignToEdge( vComponents, aContainer, SpringLayout.WEST );
          if ( hComponents.length > 0 ) {
            centerEachVertically( hComponents, aContainer );
            // they are all attached to the same west edge
            offset = maxWidth( vComponents );
            alignToEdgeWithOffset( hComponents, aContainer, SpringLayout.WEST, offset );
          }
          break;
        case SOUTH_WEST:
          hComponents = prependComponent( firstComp, hComponents );
          alignToEdgeWithOffset( hComponents, aContainer, SpringLayout.WEST, 0 );
          alignToEdge( hComponents, aContainer, SpringLayout.SOUTH );
          if ( vComponents.length > 0 ) {
            alignToEdge( vComponents, aContainer, SpringLayout.WEST );
            // first the components that's bound to set the offset
            offset = -maxHeight( hComponents );
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.SOUTH, offset );
          }
          break;
        case SOUTH:
          hComponents = prependComponent( firstComp, hComponents );
          chainHorizontally( hComponents, aContainer );
          alignToEdge( hComponents, aContainer, SpringLayout.SOUTH );
          if ( vComponents.length > 0 ) {
            centerEachHorizontally( vComponents, aContainer );
            // they are all attached to the same southEdge
            offset = -maxHeight( hComponents );
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.SOUTH, offset );
          }
          break;
        case SOUTH_EAST:
          hComponents = prependComponent( firstComp, hComponents );
          // Starting from the east edge, each later component attaches to the previous component's
          // west edge, so the row grows leftwards.
          alignToEdgeWithOffset( hComponents, aContainer, SpringLayout.EAST, 0 );
          alignToEdge( hComponents, aContainer, SpringLayout.SOUTH );
          if ( vComponents.length > 0 ) {
            alignToEdge( vComponents, aContainer, SpringLayout.EAST );
            // first the components that's bound to set the offset
            offset = -maxHeight( hComponents );
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.SOUTH, offset );
          }
          break;
        case EAST:
          vComponents = prependComponent( firstComp, vComponents );
          chainVertically( vComponents, aContainer );
          alignToEdge( vComponents, aContainer, SpringLayout.EAST );
          if ( hComponents.length > 0 ) {
            centerEachVertically( hComponents, aContainer );
            // they are all attached to the same east edge
            offset = -maxWidth( vComponents );
            alignToEdgeWithOffset( hComponents, aContainer, SpringLayout.EAST, offset );
          }
          break;
        case NORTH_EAST:
          hComponents = prependComponent( firstComp, hComponents );
          alignToEdgeWithOffset( hComponents, aContainer, SpringLayout.EAST, 0 );
          alignToEdge( hComponents, aContainer, SpringLayout.NORTH );
          if ( vComponents.length > 0 ) {
            alignToEdge( vComponents, aContainer, SpringLayout.EAST );
            // first the components that's bound to set the offset
            offset = maxHeight( hComponents );
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.NORTH, offset );
          }
          break;
        case CENTER:
          hComponents = prependComponent( firstComp, hComponents );
          chainHorizontally( hComponents, aContainer );
          // The value is the smallest top position of the vertically centered row. The vertical
          // list starts below it, at that value plus the row's tallest height.
          offset = centerEachVertically( hComponents, aContainer );
          if ( vComponents.length > 0 ) {
            centerEachHorizontally( vComponents, aContainer );
            offset += maxHeight( hComponents );
            alignToEdgeWithOffset( vComponents, aContainer, SpringLayout.NORTH, offset );
          }
          break;

        case NO_LAYOUT:
          // no layout type
          applyConstraints( firstComp, aContainer );
          for ( Component comp : hComponents ) {
            applyConstraints( comp, aContainer );
          }
          for ( Component comp : vComponents ) {
            applyConstraints( comp, aContainer );
          }
          break;
        default:
          break;
        }
      }
    }
  }

  public Dimension preferredLayoutSize( Container aParent ) {
    updateSpringLayout( aParent );
    return springLayout.preferredLayoutSize( aParent );
  }

  public Dimension minimumLayoutSize( Container aParent ) {
    updateSpringLayout( aParent );
    return springLayout.minimumLayoutSize( aParent );
  }

  public void layoutContainer( Container aParent ) {
    updateSpringLayout( aParent );
    springLayout.layoutContainer( aParent );
    Rectangle available = new Rectangle( 0, 0, aParent.getWidth(), aParent.getHeight() );
    for ( Component component : aParent.getComponents() ) {
      // Clips each laid out component to the parent's area. For example, x=90 and width 20 in a
      // 100 wide parent become width 10. NO_LAYOUT components keep their bounds untouched.
      if ( constraintsByComponent.get( component ).location != Location.NO_LAYOUT ) {
        component.setBounds( component.getBounds().intersection( available ) );
      }
    }
  }

  private Component findFullExtentComponent() {
    for ( Component component : constraintsByComponent.keySet() ) {
      if ( Location.FULL_EXTENT == constraintsByComponent.get( component ).location ) {
        return component;
      }
    }
    return null;
  }

  /**
   * Returns the largest preferred height plus vertical offset, and 0 for an empty array. For
   * example, heights 30 and 24 with offset 10 give 40.
   */
  private int maxHeight( Component[] aComponents ) {
    int height = 0;
    for ( Component component : aComponents ) {
      // A null preferred size falls back to 20x20, the same fallback used by the centering
      // springs.
      Dimension dim = component.getPreferredSize() != null ?
                      component.getPreferredSize() : defaultSize;
      if ( dim.height + constraintsByComponent.get( component ).verticalOffset > height ) {
        height = dim.height + constraintsByComponent.get( component ).verticalOffset;
      }
    }
    return height;
  }

  /**
   * The same as maxHeight, on preferred width plus horizontal offset.
   */
  private int maxWidth( Component[] aComponents ) {
    int width = 0;
    for ( Component component : aComponents ) {
      Dimension dim = component.getPreferredSize() != null ?
                      component.getPreferredSize() : defaultSize;
      if ( dim.width + constraintsByComponent.get( component ).horizontalOffset > width ) {
        width = dim.width + constraintsByComponent.get( component ).horizontalOffset;
      }
    }
    return width;
  }

  /**
   * Returns a new array with aFirstComp at index 0. The input array is not changed.
   */
  private Component[] prependComponent( Component aFirstComp, Component[] aArray ) {
    Component[] result = new Component[aArray.length + 1];
    result[0] = aFirstComp;
    int i = 1;
    for ( Component c : aArray ) {
      result[i] = c;
      i++;
    }
    return result;
  }

  // collects the components in 2 sorted (depending on the clash resolution mode) lists.
  // the first component gives its constraint to the others.
  private Component collectComponents( Component[] aComponents,
                                       Location aLocation,
                                       ArrayList<Component> aHListSFCT, // [SFCT]
                                       ArrayList<Component> aVListSFCT // [SFCT]
  ) {
    // Only visible components with the requested location count. The first one in container order
    // becomes the anchor whatever its own ResolveClash. The rest are split by their ResolveClash.
    Component first = null;
    for ( Component component : aComponents ) {
      OverlayConstraint constraint = constraintsByComponent.get( component );
      if ( aLocation == constraint.location && component.isVisible() ) {
        if ( first == null ) {
          first = component;
        } else if ( ResolveClash.VERTICAL == constraint.resolveClash ) {
          aVListSFCT.add( component );
        } else {
          aHListSFCT.add( component );
        }
      }
    }
    return first;
  }

  /**
   * Only the first component is positioned against the container. The others follow at their
   * horizontal offset from the previous east edge, so the whole row is centered as one block.
   */
  private void chainHorizontally( Component[] aComponents, Container aContainer ) {
    Spring hSpring = new HorizontalCenterSpring( aContainer, aComponents );
    springLayout.putConstraint( SpringLayout.WEST, aComponents[0], hSpring, SpringLayout.WEST,
                                aContainer );

    Component previousComponent = aComponents[0];
    for ( int i = 1; i < aComponents.length; i++ ) {
      Component component = aComponents[i];
      springLayout.putConstraint( SpringLayout.WEST,
                                  component,
                                  constraintsByComponent.get( component ).horizontalOffset,
                                  SpringLayout.EAST, previousComponent );
      previousComponent = component;
    }
  }

  /**
   * The vertical counterpart of chainHorizontally. The gap between components is read from
   * horizontalOffset.
   */
  private void chainVertically( Component[] aComponents, Container aContainer ) {
    Spring vSpring = new VerticalCenterSpring( aContainer, aComponents );
    springLayout.putConstraint( SpringLayout.NORTH, aComponents[0], vSpring, SpringLayout.NORTH,
                                aContainer );

    Component previousComponent = aComponents[0];
    for ( int i = 1; i < aComponents.length; i++ ) {
      Component component = aComponents[i];
      springLayout.putConstraint( SpringLayout.NORTH,
                                  component,
                                  constraintsByComponent.get( component ).horizontalOffset,
                                  SpringLayout.SOUTH, previousComponent );
      previousComponent = component;
    }
  }

  /**
   * Each component is centered on its own width rather than as a chained row.
   */
  private void centerEachHorizontally( Component[] aComponents, Container aContainer ) {
    for ( Component component : aComponents ) {
      Spring hSpring = new HorizontalCenterSpring( aContainer, component );
      springLayout.putConstraint( SpringLayout.WEST, component, hSpring, SpringLayout.WEST,
                                  aContainer );
    }
  }

  /**
   * center each align the aComponents vertically.
   * Returns the smallest north offset of the centered components.
   * @param aComponents a Component array
   * @param aContainer  the Component container whose height is used for the centering
   */
  private int centerEachVertically( Component[] aComponents, Container aContainer ) {
    // Returns Integer.MAX_VALUE for an empty array. The only caller passes a non-empty one.
    int minValue = Integer.MAX_VALUE;
    for ( Component component : aComponents ) {
      Spring hSpring = new VerticalCenterSpring( aContainer, component );
      if ( hSpring.getValue() < minValue ) {
        minValue = hSpring.getValue();
      }
      springLayout.putConstraint( SpringLayout.NORTH, component, hSpring, SpringLayout.NORTH,
                                  aContainer );
    }
    return minValue;
  }

  /**
   * The component's own offset is added on NORTH and WEST and subtracted on SOUTH and EAST, so it
   * always moves the component inward.
   */
  private void alignToEdge( Component[] aComponents, Container aContainer, String aEdgeName ) {
    for ( Component component : aComponents ) {
      if ( SpringLayout.NORTH.equals( aEdgeName ) ) {
        springLayout.putConstraint( aEdgeName, component, constraintsByComponent.get( component ).verticalOffset, aEdgeName, aContainer );
      } else if ( SpringLayout.SOUTH.equals( aEdgeName ) ) {
        springLayout.putConstraint( aEdgeName, component, -constraintsByComponent.get( component ).verticalOffset, aEdgeName, aContainer );
      } else if ( SpringLayout.WEST.equals( aEdgeName ) ) {
        springLayout.putConstraint( aEdgeName, component, constraintsByComponent.get( component ).horizontalOffset, aEdgeName, aContainer );
      } else if ( SpringLayout.EAST.equals( aEdgeName ) ) {
        springLayout.putConstraint( aEdgeName, component, -constraintsByComponent.get( component ).horizontalOffset, aEdgeName, aContainer );
      }
    }
  }

  /**
   * aOffset applies only to the first component. Each later one is attached to the opposite edge
   * of the previous one plus its own offset, which stacks them away from the edge.
   */
  private void alignToEdgeWithOffset( Component[] aComponents,
                                      Container aContainer,
                                      String aEdgeName,
                                      int aOffset ) {
    if ( SpringLayout.NORTH.equals( aEdgeName ) ) {
      springLayout.putConstraint( aEdgeName, aComponents[0], aOffset + constraintsByComponent.get( aComponents[0] ).verticalOffset, aEdgeName, aContainer );
    } else if ( SpringLayout.SOUTH.equals( aEdgeName ) ) {
      springLayout.putConstraint( aEdgeName, aComponents[0], aOffset + -constraintsByComponent.get( aComponents[0] ).verticalOffset, aEdgeName, aContainer );
    } else if ( SpringLayout.WEST.equals( aEdgeName ) ) {
      springLayout.putConstraint( aEdgeName, aComponents[0], aOffset + constraintsByComponent.get( aComponents[0] ).horizontalOffset, aEdgeName, aContainer );
    } else if ( SpringLayout.EAST.equals( aEdgeName ) ) {
      springLayout.putConstraint( aEdgeName, aComponents[0], aOffset + -constraintsByComponent.get( aComponents[0] ).horizontalOffset, aEdgeName, aContainer );
    }
    Component previousComponent = aComponents[0];
    for ( int i = 1; i < aComponents.length; i++ ) {
      if ( SpringLayout.NORTH.equals( aEdgeName ) ) {
        Component component = aComponents[i];
        springLayout.putConstraint( aEdgeName, component, constraintsByComponent.get( component ).verticalOffset, oppositeEdge( aEdgeName ), previousComponent );
      } else if ( SpringLayout.SOUTH.equals( aEdgeName ) ) {
        Component component = aComponents[i];
        springLayout.putConstraint( aEdgeName, component, -constraintsByComponent.get( component ).verticalOffset, oppositeEdge( aEdgeName ), previousComponent );
      } else if ( SpringLayout.WEST.equals( aEdgeName ) ) {
        Component component = aComponents[i];
        springLayout.putConstraint( aEdgeName, component, constraintsByComponent.get( component ).horizontalOffset, oppositeEdge( aEdgeName ), previousComponent );
      } else if ( SpringLayout.EAST.equals( aEdgeName ) ) {
        Component component = aComponents[i];
        springLayout.putConstraint( aEdgeName, component, -constraintsByComponent.get( component ).horizontalOffset, oppositeEdge( aEdgeName ), previousComponent );
      }
      previousComponent = aComponents[i];
    }
  }

  /**
   * Maps an edge to the facing edge of the neighbouring component. Any string other than the four
   * SpringLayout edge names is rejected.
   */
  private String oppositeEdge( String aEdgeName ) {
    if ( SpringLayout.NORTH.equals( aEdgeName ) ) {
      return SpringLayout.SOUTH;
    } else if ( SpringLayout.SOUTH.equals( aEdgeName ) ) {
      return SpringLayout.NORTH;
    } else if ( SpringLayout.WEST.equals( aEdgeName ) ) {
      return SpringLayout.EAST;
    } else if ( SpringLayout.EAST.equals( aEdgeName ) ) {
      return SpringLayout.WEST;
    } else {
      throw new IllegalArgumentException( "The parameter " + aEdgeName + " isn't a SpringLayout edgeName." );
    }
  }

  /**
   * Pins x, y, width and height to the component's current values. Laying out then gives back the
   * same bounds.
   */
  private void applyConstraints( Component aComponent, Container aContainer ) {
    SpringLayout.Constraints constraints = springLayout.getConstraints( aComponent );
    constraints.setX( new ComponentXSpring( aContainer, aComponent ) );
    constraints.setY( new ComponentYSpring( aContainer, aComponent ) );
    constraints.setWidth( new ComponentWidthSpring( aComponent ) );
    constraints.setHeight( new ComponentHeightSpring( aComponent ) );
  }

  /**
   * Constraints are immutable. A component's placement only changes by registering a new
   * constraint.
   */
  private static class OverlayConstraint {

    private final Location location;
    private final ResolveClash resolveClash;
    private final int horizontalOffset;
    private final int verticalOffset;


    private OverlayConstraint( final Location aLocation,
                               final ResolveClash aResolveClash,
                               final int aHorizontalOffset,
                               final int aVerticalOffset ) {
      location = aLocation;
      resolveClash = aResolveClash;
      horizontalOffset = aHorizontalOffset;
      verticalOffset = aVerticalOffset;
    }

    public String toString() {
      return "Constraint[" + location + "," + resolveClash + ",offset[" + horizontalOffset + "," + verticalOffset + "]]";
    }
  }

  /**
   * A spring whose value is the left position that centers the given components, including the
   * gaps between them, in the parent's width.
   */
  private class HorizontalCenterSpring extends Spring {

    private final Container parent;
    private final Component[] components;


    private HorizontalCenterSpring( final Container aParent,
                                    final Component[] aComponents ) {
      parent = aParent;
      components = aComponents;
    }


    public HorizontalCenterSpring( final Container aParent,
                                   final Component aComponent ) {
      parent = aParent;
      components = new Component[]{aComponent};
    }


    /**
     * Minimum, preferred and maximum are all the current value, so the spring never stretches.
     */
    public int getMinimumValue() {
      return getValue();
    }

    public int getPreferredValue() {
      return getValue();
    }

    public int getMaximumValue() {
      return getValue();
    }

    public int getValue() {
      int temp = 0;
      for ( int i = 0; i < components.length; i++ ) {
        Component component = components[i];
        Dimension dim = component.getPreferredSize() != null ?
                        component.getPreferredSize() : defaultSize;
        temp += dim.width;
        if ( i != 0 ) {
          temp += constraintsByComponent.get( component ).horizontalOffset;
        }
      }
      // Example: parent width 400, widths 50 and 30 with a 10 gap give (400 - 90) / 2 = 155. The
      // first component's offset is not counted. Integer division truncates, and the value goes
      // negative when the components are wider than the parent.
      return ( parent.getWidth() - temp ) / 2;
    }

    /**
     * Ignored, because the value is always derived from the parent and the component sizes.
     */
    public void setValue( final int value ) {}


  }

  /**
   * The vertical counterpart of HorizontalCenterSpring, centering the components in the parent's
   * height.
   */
  private class VerticalCenterSpring extends Spring {

    private final Container parent;
    private final Component[] components;


    private VerticalCenterSpring( final Container aParent,
                                  final Component[] aComponents ) {
      parent = aParent;
      components = aComponents;
    }


    public VerticalCenterSpring( final Container aParent,
                                 final Component aComponent ) {
      parent = aParent;
      components = new Component[]{aComponent};
    }


    public int getMinimumValue() {
      return getValue();
    }

    public int getPreferredValue() {
      return getValue();
    }

    public int getMaximumValue() {
      return getValue();
    }

    public int getValue() {
      int temp = 0;
      for ( int i = 0; i < components.length; i++ ) {
        Component component = components[i];
        Dimension dim = component.getPreferredSize() != null ?
                        component.getPreferredSize() : defaultSize;
        temp += dim.height;
        if ( i != 0 ) {
          temp += constraintsByComponent.get( component ).verticalOffset;
        }
      }
      // Example: parent height 300 and one component of height 40 give (300 - 40) / 2 = 130.
      return ( parent.getHeight() - temp ) / 2;
    }

    public void setValue( final int value ) {}


  }

  /**
   * Reports the component's current x relative to the parent's left inset. SpringLayout positions
   * children from inside the insets, so this puts the component back at its own x.
   */
  private static class ComponentXSpring extends Spring {

    private final Container parent;
    private final Component component;


    private ComponentXSpring( final Container aParent,
                              final Component aComponent ) {
      parent = aParent;
      component = aComponent;
    }

    public int getMinimumValue() {
      return getValue();
    }

    public int getPreferredValue() {
      return getValue();
    }

    public int getMaximumValue() {
      return getValue();
    }

    public int getValue() {
      return component.getX() - parent.getInsets().left;
    }

    public void setValue( final int value ) {}
  }

  private static class ComponentYSpring extends Spring {

    private final Container parent;
    private final Component component;


    private ComponentYSpring( final Container aParent,
                              final Component aComponent ) {
      parent = aParent;
      component = aComponent;
    }

    public int getMinimumValue() {
      return getValue();
    }

    public int getPreferredValue() {
      return getValue();
    }

    public int getMaximumValue() {
      return getValue();
    }

    public int getValue() {
      // Subtracts the top inset for the same reason as ComponentXSpring.
      return component.getY() - parent.getInsets().top;
    }

    public void setValue( final int value ) {}
  }

  /**
   * Reports the current width, so applying the constraints keeps the component's size.
   */
  private static class ComponentWidthSpring extends Spring {

    private final Component component;


    private ComponentWidthSpring( final Component aComponent ) {
      component = aComponent;
    }


    public int getMinimumValue() {
      return getValue();
    }

    public int getPreferredValue() {
      return getValue();
    }

    public int getMaximumValue() {
      return getValue();
    }

    public int getValue() {
      return component.getWidth();
    }

    public void setValue( final int value ) {}
  }

  private static class ComponentHeightSpring extends Spring {

    private final Component component;


    private ComponentHeightSpring( final Component aComponent ) {
      component = aComponent;
    }


    public int getMinimumValue() {
      return getValue();
    }

    public int getPreferredValue() {
      return getValue();
    }

    public int getMaximumValue() {
      return getValue();
    }

    public int getValue() {
      return component.getHeight();
    }

    public void setValue( final int value ) {}
  }

}
