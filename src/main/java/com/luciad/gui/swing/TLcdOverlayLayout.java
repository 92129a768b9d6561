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
 * This layout manager allows you to conveniently set up a container's contents
 * in an overlaid fashion. It is built on top of a {@code SpringLayout}, and
 * requires no further work on the part of the developer once the overlay
 * components have been added to the container.
 * You can specify a layout {@code Location} for a given component, which
 * determines where in the container the component is placed.
 *
 * As is customary, this is achieved by passing a constraint object as a
 * second parameter to the {@code Container's add} method. For more details,
 * see the textual descriptions in the individual {@code Location} enumeration
 * constants' Javadoc. You can also use the two <code>putConstraint</code> methods,
 * which also let you choose the {@code ResolveClash} and the offsets.<br>
 *
 *     The following example shows you how this class works:
 *  <pre>
 * TLcdOverlayLayout layout = new TLcdOverlayLayout();
 * JPanel panel = new JPanel(layout);
 * &nbsp;&hellip;code to build your interface goes here&hellip;
 *
 * panel.add(new JButton(&quot;Glorious BIC&quot;), Location.EAST);
 * panel.add(new JButton(&quot;Starboard lemon juice&quot;), Location.WEST);
 * panel.add(new JButton(&quot;Noooo&quot;), Location.SOUTH);
 *
 * JButton button = new JButton(&quot;To fly a kite&quot;);
 * panel.add(button);
 * layout.putConstraint(button, Location.SOUTH, ResolveClash.VERTICAL);
 * </pre>
 * <p/>
 *  Any component derived from {@code java.awt.Component}
 *  is eligible for use with this class.
 */
public class TLcdOverlayLayout implements LayoutManager2 {

  /**
   * Default offset in pixels, used to position components with respect to the container edges.
   */
  private int defaultOffset = 10;
  /**
   * Flag that indicates whether a component is constrained to the FULL_EXTENT location.
   */
  private boolean hasFullExtentComponent = false;
  /**
   * A default component size, used when no preferred size is defined.
   */
  private static Dimension defaultComponentSize = new Dimension(20, 20);
  /**
   * The underlying {@code SpringLayout} object.
   *
   */
  private SpringLayout springLayout;

  /**
   * This enumeration specifies the available layout locations.
   * By default, components are aligned horizontally when set to lie in the same cardinal direction.
   * You can change this by explicitly calling the {@code putConstraint} method.
   */
  public enum Location {
    /**
     * Position the component at the top of the container.
     * Other top-aligned components are placed next to this component, or below it
     * when they resolve clashes vertically.
     */
    NORTH,
    /**
     * Position the component in the top left corner of the container.
     */
    NORTH_WEST,
    /**
     * Position the component at left of the container.
     * Other left-aligned components are positioned next to this component.
     */
    WEST,
    /**
     * Position the component in the bottom left corner of the container.
     */
    SOUTH_WEST,
    /**
     * Position the component at the bottom of the container.
     * Other bottom-aligned components are placed next to this component, or above it
     * when they resolve clashes vertically.
     */
    SOUTH,
    /**
     * Position the component in the bottom right corner of the container.
     */
    SOUTH_EAST,
    /**
     * Position the component at the right of the container.
     * Other right-aligned components are positioned next to this component.
     */
    EAST,
    /**
     * Position the component in the top right corner of the container.
     */
    NORTH_EAST,
    /**
     * Position the component in the center of the container.
     * <b>The center component is not stretched to fill the available area.</b>
     */
    CENTER,

    /**
     * This option will make the component stretch to fit the container's dimensions exactly.
     * Only <b>one</b> component per {@code TLcdOverlayLayout} manager can be set to the {@code FULL_EXTENT} constraint.
     * Applying this constraint to more than one component will result in an {@code IllegalArgumentException}
     * when the constraint is added.
     *
     */
    FULL_EXTENT,
    /**
     * This constraint means no layout will be performed:
     * the component keeps its current position and size.
     *
     */
    NO_LAYOUT
  }

  /**
   * Enumeration that specifies the possible order of component clash resolution.
   */
  public enum ResolveClash {
    /**
     * Places the clashing component horizontally next to the first one.
     */
    HORIZONTAL,
    /**
     * Places the clashing component vertically next to the first one.
     */
    VERTICAL
  }

  /**
   * A map containing the component / {@code LayoutConstraint} mappings.
   */
  private HashMap<Component, LayoutConstraint> constraintsByComponent = new HashMap<Component, LayoutConstraint>();

  /**
   * Sets the constraint of the specified component, using the default offsets.
   * Note that if the component already has a constraint,
   * the current constraint for the component will be replaced by the new constraint.
   *
   * @param aComponent the component to be constrained
   * @param aLocation specifies the component's location within the container
   * @param aResolveClash specifies the clash resolution algorithm
   */
  public void putConstraint(Component aComponent, Location aLocation, ResolveClash aResolveClash) {
    // The default offset of 10 is used for both axes.
    this.putConstraint(aComponent, aLocation, aResolveClash, defaultOffset, defaultOffset);
  }

  /**
   * Sets the constraint of the specified component.
   * Note that if the component already has a constraint,
   * the current constraint for the component will be replaced by the new constraint.
   *
   * @param aComponent the component to be constrained
   * @param aLocation specifies the component's location within the container
   * @param aResolveClash specifies the clash resolution algorithm
   * @param aXOffset number of pixels the component should be shifted horizontally
   * @param aYOffset number of pixels the component should be shifted vertically
   * @exception IllegalArgumentException if a second component is set to {@code FULL_EXTENT}
   */
  public void putConstraint(Component aComponent, Location aLocation, ResolveClash aResolveClash, int aXOffset, int aYOffset) {
    // The FULL_EXTENT check runs before the map is changed, so a second FULL_EXTENT request throws
    // and stores nothing.
    LayoutConstraint previous = constraintsByComponent.get(aComponent);
    if (previous != null && previous.location == Location.FULL_EXTENT && aLocation != Location.FULL_EXTENT) {
      hasFullExtentComponent = false;
    }
    if (aLocation == Location.FULL_EXTENT) {
      if (hasFullExtentComponent) {
        throw new IllegalArgumentException("There already is a full extend component, there can be only one!");
      } else {
        hasFullExtentComponent = true;
      }
    }
    constraintsByComponent.put(aComponent, new LayoutConstraint(aLocation, aResolveClash, aXOffset, aYOffset));
  }

  /**
    * Adds the specified component without constraint object.
    * If the component has no constraint yet, it is placed at {@code Location.NORTH_EAST}.
    *
    * @param aName the name for this component
    * @param aComponent the component to add
    */
  @Override
  public void addLayoutComponent(String aName, Component aComponent) {
    this.addLayoutComponent(aComponent, null);
  }

  /**
   * Adds the specified component; the constraint object must be a
   * {@code TLcdOverlayLayout.Location} that specifies the region of the
   * target container to which the component should be added.
   * <p>
   * If the constraint object is {@code null} and the component has no constraint yet,
   * {@code Location.NORTH_EAST} is used. If the constraint object is not of the correct
   * type, an {@code IllegalArgumentException} is thrown.
   * </p>
   * @param aComponent the component being added
   * @param aConstraints the {@code TLcdOverlayLayout.Location} specifying the position within the container
   * @exception IllegalArgumentException if the object is neither {@code null} nor a {@code TLcdOverlayLayout.Location} object
   */
  @Override
  public void addLayoutComponent(Component aComponent, Object aConstraints) {
    // The FULL_EXTENT check runs before the map is changed, so a rejected add leaves the state
    // untouched.
    if (isLocationConstraint(aConstraints)) {
      Location location = (Location) aConstraints;
      if (location == Location.FULL_EXTENT) {
        if (hasFullExtentComponent) {
          throw new IllegalArgumentException("TLcdOverlayLayout: There already is a full extend component, there can be only one!");
        } else {
          hasFullExtentComponent = true;
        }
      }
      // Adding with a Location always resets the clash mode to HORIZONTAL and the offsets to the
      // default. This replaces any constraint set earlier with putConstraint.
      constraintsByComponent.put(aComponent, new LayoutConstraint(location, ResolveClash.HORIZONTAL, defaultOffset, defaultOffset));
      invalidateCache();
    } else if (aConstraints == null) {
      // A null constraint keeps an existing constraint, so a putConstraint call made before add is
      // not lost.
      if (constraintsByComponent.get(aComponent) == null) {
        constraintsByComponent.put(aComponent, new LayoutConstraint(Location.NORTH_EAST, ResolveClash.HORIZONTAL, defaultOffset, defaultOffset));
      }
    } else {
      throw new IllegalArgumentException("TLcdOverlayLayout: invalid constraints, should be an instance of <code>TLcdOverlayLayout.Location</code>. \\" +
                                         " By default, <code>Location.NORTH_EAST</code> is chosen. See the documentation for more information.");
    }
  }

  /**
   * Returns if this is a valid location constraint.
   *
   * @param aConstraint the <code>Object</code> to be tested
   * @return a <code>boolean</code> indicating if the given <code>aConstraint</code>
   * is a valid location constraint.
   */
  private boolean isLocationConstraint(Object aConstraint) {
    // A null constraint is not a Location, so null falls through to the null branch in the caller.
    return (aConstraint != null) && aConstraint instanceof Location;
  }

  /**
   * Removes the specified component from the <code>TLcdOverlayLayout</code>.
   * @param aComponent the component to be removed.
   */
  @Override
  public void removeLayoutComponent(Component aComponent) {
    // The flag is cleared only when the removed component was the FULL_EXTENT one, so a new
    // FULL_EXTENT component can be added afterwards.
    if (TLcdOverlayLayout.Location.FULL_EXTENT == constraintsByComponent.get(aComponent).location) {
      hasFullExtentComponent = false;
    }
    constraintsByComponent.remove(aComponent);
    // The cached springs still refer to the removed component, so they must be rebuilt.
    invalidateCache();
  }

  /**
   * Returns the maximum dimensions for this layout given the components
   * in the specified target container.
   * @param aTarget the container which needs to be laid out
   *
   * @see Container
   * @see #minimumLayoutSize
   * @see #preferredLayoutSize
   */
  @Override
  public Dimension maximumLayoutSize(Container aTarget) {
    updateSprings(aTarget);
    return springLayout.maximumLayoutSize(aTarget);
  }

  /**
   * Returns the alignment along the x axis.  This specifies how
   * the component would like to be aligned relative to other
   * components.  The value should be a number between 0 and 1
   * where 0 represents alignment along the origin, 1 is aligned
   * the furthest away from the origin, 0.5 is centered, etc.
   * @param aTarget the container which needs to be laid out
   */
  @Override
  public float getLayoutAlignmentX(Container aTarget) {
    updateSprings(aTarget);
    return springLayout.getLayoutAlignmentX(aTarget);
  }

  /**
   * Returns the alignment along the y axis.  This specifies how
   * the component would like to be aligned relative to other
   * components.  The value should be a number between 0 and 1
   * where 0 represents alignment along the origin, 1 is aligned
   * the furthest away from the origin, 0.5 is centered, etc.
   *
   * @param aTarget the container which needs to be laid out
   */
  @Override
  public float getLayoutAlignmentY(Container aTarget) {
    updateSprings(aTarget);
    return springLayout.getLayoutAlignmentY(aTarget);
  }

  /**
   * Invalidates the layout, indicating that if the layout manager
   * has cached information it should be discarded.
   *
   * @param aTarget the container which needs to be laid out
   */
  @Override
  public void invalidateLayout(Container aTarget) {
    invalidateCache();
  }

  /**
   * Clear the cached information
   */
  private void invalidateCache() {
    springLayout = null;
  }

  /**
   * Rebuilds the {@code SpringLayout} for the {@code Container}
   * if the cached one has been discarded.
   *
   * @param aContainer the container which needs to be laid out
   */
  private void updateSprings(Container aContainer) {
    // The springs are built lazily and cached until invalidateCache() drops them. That happens on
    // add with a Location, on remove, and in invalidateLayout. All public sizing and layout calls
    // go through here first.
    if (springLayout == null) {
      springLayout = new SpringLayout();
      Component[] children = aContainer.getComponents();
      // The range runs over every constant in declaration order, from NORTH to NO_LAYOUT. A
      // constant declared outside this range would never be laid out. The order only matters
      // because it fixes when each component's springs are created.
      EnumSet<Location> locations = EnumSet.range(Location.NORTH, Location.NO_LAYOUT);

      for (Location location : locations) {
        this.layoutLocation(aContainer, children, location);
      }
    }
  }

  /**
   * Distributes the components along the container as per their layout {@code Location}
   * @param aContainer the container which needs to be laid out
   * @param aComponents list of components to be laid out
   * @param aLocation Location for which layout is being applied
   */
  private void layoutLocation(Container aContainer, Component[] aComponents, Location aLocation) {
    if (aLocation == Location.FULL_EXTENT) {
      Component comp = findFullExtentComponent();
      if (comp != null) {
        // Each container edge is tied to the same edge of the FULL_EXTENT component with a gap of
        // 0, so that component spans the container exactly. Its stored offsets are never used
        // here.
        springLayout.putConstraint(SpringLayout.NORTH, aContainer, 0, SpringLayout.NORTH, comp);
        springLayout.putConstraint(SpringLayout.SOUTH, aContainer, 0, SpringLayout.SOUTH, comp);
        springLayout.putConstraint(SpringLayout.EAST, aContainer, 0, SpringLayout.EAST, comp);
        springLayout.putConstraint(SpringLayout.WEST, aContainer, 0, SpringLayout.WEST, comp);
      }
    } else {
      ArrayList<Component> listH = new ArrayList<Component>(aComponents.length);
      ArrayList<Component> listV = new ArrayList<Component>(aComponents.length);

      Component firstComp = partitionLocated(aComponents, aLocation, listH, listV);

      Component[] hComponents = new Component[listH.size()];
      Component[] vComponents = new Component[listV.size()];

      listH.toArray(hComponents);
      listV.toArray(vComponents);
      int offset = 0;

      // When there is no visible component at this location, nothing is constrained.
      if (firstComp != null) {
        switch (aLocation) {

          case NORTH:
            // The leading component is put at index 0, so the row is chained and centered starting
            // from it.
            hComponents = prependComponent(firstComp, hComponents);
            chainHorizontally(hComponents, aContainer);
            attachToEdge(hComponents, aContainer, SpringLayout.NORTH);

            if (vComponents.length > 0) {
              alignHorizontallyCentered(vComponents, aContainer);
              offset = stackHeight(hComponents);
              // Vertical clashers are stacked below the row. The gap is the tallest row height
              // plus its offset, as computed by stackHeight.
              chainToEdge(vComponents, aContainer, SpringLayout.NORTH, offset);
            }
            break;

          case NORTH_WEST:
            hComponents = prependComponent(firstComp, hComponents);
            chainToEdge(hComponents, aContainer, SpringLayout.WEST, 0);
            attachToEdge(hComponents, aContainer, SpringLayout.NORTH);

            if (vComponents.length > 0) {
              offset = stackHeight(hComponents);
              attachToEdge(vComponents, aContainer, SpringLayout.WEST);
              chainToEdge(vComponents, aContainer, SpringLayout.NORTH, offset);
            }
            break;

          case WEST:
            vComponents = prependComponent(firstComp, vComponents);
            chainVertically(vComponents, aContainer);
            attachToEdge(vComponents, aContainer, SpringLayout.WEST);

            if (hComponents.length > 0) {
              alignVerticallyCentered(hComponents, aContainer);
              // In WEST, horizontal clashers start to the right of the widest component in the
              // column.
              offset = stackWidth(vComponents);
              chainToEdge(hComponents, aContainer, SpringLayout.WEST, offset);
            }
            break;

          case SOUTH_WEST:
            hComponents = prependComponent(firstComp, hComponents);
            chainToEdge(hComponents, aContainer, SpringLayout.WEST, 0);
            attachToEdge(hComponents, aContainer, SpringLayout.SOUTH);

            if (vComponents.length > 0) {
              offset = stackHeight(hComponents);
              attachToEdge(vComponents, aContainer, SpringLayout.WEST);
              // On the south and east sides the offset is negated, because SpringLayout measures
              // edge distances downward and rightward. The vertical stack then sits above the
              // bottom row.
              chainToEdge(vComponents, aContainer, SpringLayout.SOUTH, -offset);
            }
            break;

          case SOUTH:
            hComponents = prependComponent(firstComp, hComponents);
            chainHorizontally(hComponents, aContainer);
            attachToEdge(hComponents, aContainer, SpringLayout.SOUTH);

            if (vComponents.length > 0) {
              alignHorizontallyCentered(vComponents, aContainer);
              offset = stackHeight(hComponents);
              chainToEdge(vComponents, aContainer, SpringLayout.SOUTH, -offset);
            }
            break;

          case SOUTH_EAST:
            hComponents = prependComponent(firstComp, hComponents);
            chainToEdge(hComponents, aContainer, SpringLayout.EAST, 0);
            attachToEdge(hComponents, aContainer, SpringLayout.SOUTH);

            if (vComponents.length > 0) {
              offset = stackHeight(hComponents);
              attachToEdge(vComponents, aContainer, SpringLayout.EAST);
              chainToEdge(vComponents, aContainer, SpringLayout.SOUTH, -offset);
            }
            break;

          case EAST:
            vComponents = prependComponent(firstComp, vComponents);
            chainVertically(vComponents, aContainer);
            attachToEdge(vComponents, aContainer, SpringLayout.EAST);

            if (hComponents.length > 0) {
              alignVerticallyCentered(hComponents, aContainer);
              offset = stackWidth(vComponents);
              // In EAST, horizontal clashers start to the left of the widest component in the
              // column, so the offset is negated.
              chainToEdge(hComponents, aContainer, SpringLayout.EAST, -offset);
            }
            break;

          case NORTH_EAST:
            hComponents = prependComponent(firstComp, hComponents);
            chainToEdge(hComponents, aContainer, SpringLayout.EAST, 0);
            attachToEdge(hComponents, aContainer, SpringLayout.NORTH);

            if (vComponents.length > 0) {
              offset = stackHeight(hComponents);
              attachToEdge(vComponents, aContainer, SpringLayout.EAST);
              chainToEdge(vComponents, aContainer, SpringLayout.NORTH, offset);
            }
            break;

          case CENTER:
            hComponents = prependComponent(firstComp, hComponents);
            chainHorizontally(hComponents, aContainer);

            // In CENTER, the row is centered vertically. The returned top y of the row is then
            // used as the starting point for the vertical stack below it.
            offset = alignVerticallyCentered(hComponents, aContainer);

            if (vComponents.length > 0) {
              alignHorizontallyCentered(vComponents, aContainer);
              // The vertical stack starts below the tallest item of the centered row, measured
              // from the row's top.
              offset += stackHeight(hComponents);
              chainToEdge(vComponents, aContainer, SpringLayout.NORTH, offset);
            }
            break;
          case NO_LAYOUT:
            // NO_LAYOUT components in both clash lists, and the leading one, all keep their
            // current bounds.
            this.applySpringConstraints(firstComp, aContainer);

            for (Component comp : hComponents) {
              this.applySpringConstraints(comp, aContainer);
            }

            for (Component comp : vComponents) {
              this.applySpringConstraints(comp, aContainer);
            }
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Computes the preferred size dimensions for the specified container given the
   * components in it, as obtained from the underlying {@code SpringLayout}.
   *
   * @param aParent the container being laid out
   *
   * @see SpringLayout#minimumLayoutSize
   * @see SpringLayout#preferredLayoutSize
   * @see TLcdOverlayLayout#maximumLayoutSize
   * @see TLcdOverlayLayout#invalidateLayout
   */
  @Override
  public Dimension preferredLayoutSize(Container aParent) {
    updateSprings(aParent);
    return springLayout.preferredLayoutSize(aParent);
  }

  /**
   * Computes the minimum size dimensions for the specified container given the
   * components in it, as obtained from the underlying {@code SpringLayout}.
   * @param aParent The {@code Container}.
   *
   * @see Container
   * @see SpringLayout#preferredLayoutSize
   * @see TLcdOverlayLayout#maximumLayoutSize
   * @see TLcdOverlayLayout#invalidateLayout
   */
  @Override
  public Dimension minimumLayoutSize(Container aParent) {
    updateSprings(aParent);
    return springLayout.minimumLayoutSize(aParent);
  }

  /**
   * Lays out the container and clips the components, except the {@code NO_LAYOUT} ones,
   * to the container's bounds.
   * @param aParent The {@code Container}.
   *
   * @see Container
   */
  @Override
  public void layoutContainer(Container aParent) {
    updateSprings(aParent);
    // The springs position the components first. The clipping below then trims what SpringLayout
    // produced.
    springLayout.layoutContainer(aParent);
    // Keep the laid-out components within the container's area.
    Rectangle available = new Rectangle(0, 0, aParent.getWidth(), aParent.getHeight());
    for (Component component : aParent.getComponents()) {
      // NO_LAYOUT components keep their own bounds and are not clipped. Every other component is
      // cut to the container's area. The intersection can be empty when a component lies fully
      // outside the container.
      if (constraintsByComponent.get(component).location != Location.NO_LAYOUT) {
        component.setBounds(component.getBounds().intersection(available));
      }
    }
  }

  /**
   * Finds the full extent component among the constrained components
   * @return the first component found that has the {@code FULL_EXTENT} as its {@code Location}
   * or {@code null}, if no component has been set to {@code FULL_EXTENT}
   */
  private Component findFullExtentComponent() {
    // At most one entry can hold FULL_EXTENT while the flag guards additions, so the first match
    // is the one.
    for (Component component : constraintsByComponent.keySet()) {
      if (TLcdOverlayLayout.Location.FULL_EXTENT == constraintsByComponent.get(component).location) {
        return component;
      }
    }
    return null;
  }

  /**
   * Compute a list of components' heights and returns the biggest value (the vertical limit of the stack)
   * @param aComponents list of components whose sizes will be computed
   * @return the largest height, including the vertical offset, of the components
   */
  private int stackHeight(Component[] aComponents) {
    int height = 0;

    for (Component component : aComponents) {
      // When there is no preferred size, a fixed 20x20 fallback is used.
      Dimension dim = component.getPreferredSize() != null ? component.getPreferredSize() : defaultComponentSize;

      // Each candidate is the height plus that component's vertical offset. For example, heights
      // of 30 and 40 with offsets of 10 give 50. An empty array gives 0.
      if (dim.height + constraintsByComponent.get(component).verticalOffset > height) {
        height = dim.height + constraintsByComponent.get(component).verticalOffset;
      }
    }
    return height;
  }

  /**
   * Compute a list of components' widths and returns the biggest value (the horizontal limit of the stack)
   * @param aComponents list of components whose sizes will be computed
   * @return the largest width, including the horizontal offset, of the components
   */
  private int stackWidth(Component[] aComponents) {
    int width = 0;

    for (Component component : aComponents) {
      Dimension dim = component.getPreferredSize() != null ? component.getPreferredSize() : defaultComponentSize;

      // Each candidate is the width plus that component's horizontal offset. For example, widths
      // of 60 and 90 with an offset of 10 give 100.
      if (dim.width+constraintsByComponent.get(component).horizontalOffset > width) {
        width = dim.width+constraintsByComponent.get(component).horizontalOffset;
      }
    }
    return width;
  }

  /**
   * Inserts a component at the head of a component[] array
   * @param aFirstComp component to prepend to the list
   * @param aArray original component[] array
   * @return a new component[] array with the specified value at the start
   */
  private Component[] prependComponent(Component aFirstComp, Component[] aArray) {
    // A new array is returned that is one element longer. The input array is left unchanged.
    Component[] result = new Component[aArray.length + 1];
    result[0] = aFirstComp;
    int i = 1;

    for (Component component : aArray) {
      result[i] = component;
      i++;
    }
    return result;
  }

  /**
   * Decides the layout order for the visible components located at the specified {@code aLocation}
   * @param aComponents list of components to be analyzed
   * @param aLocation location of layout, which may contain one of the enumerated values
   * @param aHListSFCT filled with the other components that resolve clashes horizontally
   * @param aVListSFCT filled with the other components that resolve clashes vertically
   * @return the first visible component at the location, or {@code null} if there is none
   */
  private Component partitionLocated(Component[] aComponents, Location aLocation, ArrayList<Component> aHListSFCT, ArrayList<Component> aVListSFCT) {
    Component first = null;

    for (Component component : aComponents) {
      LayoutConstraint constraint = constraintsByComponent.get(component);

      if (aLocation == constraint.location) {
        // Invisible components are skipped, so they receive no springs for this location.
        if (component.isVisible()) {
          // The first visible component in container order heads the location. Its own
          // ResolveClash is never consulted. Every later component goes to the vertical or
          // horizontal list according to its own constraint.
          if (first == null) {
            first = component;
          } else {
            if (TLcdOverlayLayout.ResolveClash.VERTICAL == constraint.resolveClash) {
              aVListSFCT.add(component);
            } else {
              aHListSFCT.add(component);
            }
          }
        }
      }
    }
    return first;
  }

  /**
   * Applies the SpringLayout constraints to the given {@code component[]} array on the {@code SpringLayout} operand
   * Chains the specified components horizontally, centered as a group inside the specified {@code container}
   * @param aComponents list of components whose sizes will be computed
   * @param aContainer the container which needs to be laid out
   */
  private void chainHorizontally(Component[] aComponents, Container aContainer) {
    Spring hSpring = new HorizontalCenterSpring(aContainer, aComponents);
    // Only the first component gets the centering spring. Each following component is placed its
    // own horizontal offset to the right of the previous component's east edge.
    springLayout.putConstraint(SpringLayout.WEST, aComponents[0], hSpring, SpringLayout.WEST, aContainer);
    Component previousComponent = aComponents[0];
    for (int i = 1; i < aComponents.length; i++) {
      Component component = aComponents[i];
      springLayout.putConstraint(SpringLayout.WEST, component, constraintsByComponent.get(component).horizontalOffset,
                                 SpringLayout.EAST, previousComponent);
      previousComponent = component;
    }
  }

  /**
   * Applies the SpringLayout constraints to the given {@code component[]} array on the {@code SpringLayout}
   * Chains the specified components vertically, centered as a group inside the specified {@code container}
   * @param aComponents list of components whose sizes will be computed
   * @param aContainer the container which needs to be laid out
   */
  private void chainVertically(Component[] aComponents, Container aContainer) {
    Spring vSpring = new VerticalCenterSpring(aContainer, aComponents);

    // The first component is placed by the centering spring. Each following component sits its own
    // vertical offset below the previous one.
    springLayout.putConstraint(SpringLayout.NORTH, aComponents[0], vSpring, SpringLayout.NORTH, aContainer);
    Component previousComponent = aComponents[0];

    for (int i = 1; i < aComponents.length; i++) {
      Component component = aComponents[i];
      springLayout.putConstraint(SpringLayout.NORTH, component, constraintsByComponent.get(component).verticalOffset,
                                 SpringLayout.SOUTH, previousComponent);
      previousComponent = component;
    }
  }

  /**
   * Applies the SpringLayout constraints necessary to guarantee horizontal center alignment, by making use
   * of the {@code HorizontalCenterSpring} private class.
   * @param aComponents list of components whose sizes will be computed
   * @param aContainer the container which needs to be laid out
   */
  private void alignHorizontallyCentered(Component[] aComponents, Container aContainer) {
    for (Component component : aComponents) {
      Spring hSpring = new HorizontalCenterSpring(aContainer, component);
      springLayout.putConstraint(SpringLayout.WEST, component, hSpring, SpringLayout.WEST, aContainer);
    }
  }

  /**
   * Applies the SpringLayout constraints necessary to guarantee vertical center alignment, by making use
   * of the {@code VerticalCenterSpring} private class.
   * @param aComponents list of components whose sizes will be computed
   * @param aContainer the container which needs to be laid out
   * @return returns the y position of the topmost component in the setting
   */
  private int alignVerticallyCentered(Component[] aComponents, Container aContainer) {
    int minValue = Integer.MAX_VALUE;

    for (Component component : aComponents) {
      Spring hSpring = new VerticalCenterSpring(aContainer, component);

      // The value is read once, while the springs are being built, so the returned top is based on
      // the container height at that moment. The smallest value is kept because the tallest
      // component in the row starts highest.
      if (hSpring.getValue() < minValue) {
        minValue = hSpring.getValue();
      }
      springLayout.putConstraint(SpringLayout.NORTH, component, hSpring, SpringLayout.NORTH, aContainer);
    }

    return minValue;
  }

  /**
   * Applies the SpringLayout constraints necessary to guarantee border alignment, in one of the specified {@code EdgeName}
   * @param  aComponents list of components on which to apply the edge alignment
   * @param  aContainer the container which needs to be laid out
   * @param  aEdgeName name of the {@code contraint} to apply, may contain one of {@code SpringLayout.NORTH, SpringLayout.EAST, SpringLayout.SOUTH, SpringLayout.WEST}
   */
  private void attachToEdge(Component[] aComponents, Container aContainer, String aEdgeName) {
    for (Component component : aComponents) {
      if (SpringLayout.NORTH.equals(aEdgeName)) {
        // The offset is taken as a distance from the container edge, measured inward.
        springLayout.putConstraint(aEdgeName, component, constraintsByComponent.get(component).verticalOffset, aEdgeName, aContainer);
      } else if (SpringLayout.SOUTH.equals(aEdgeName)) {
        // The offset is negated on the south and east sides, so a positive offset always moves the
        // component inward.
        springLayout.putConstraint(aEdgeName, component, -constraintsByComponent.get(component).verticalOffset, aEdgeName, aContainer);
      } else if (SpringLayout.WEST.equals(aEdgeName)) {
        springLayout.putConstraint(aEdgeName, component, constraintsByComponent.get(component).horizontalOffset, aEdgeName, aContainer);
      } else if (SpringLayout.EAST.equals(aEdgeName)) {
        springLayout.putConstraint(aEdgeName, component, -constraintsByComponent.get(component).horizontalOffset, aEdgeName, aContainer);
      }
    }
  }

  /**
   * Applies the SpringLayout constraints necessary to guarantee component alignment, in one of the specified {@code EdgeName}
   * @param  aComponents list of components on which to apply the edge alignment
   * @param  aContainer the container which needs to be laid out
   * @param  aEdgeName name of the {@code contraint} to apply, may contain one of {@code SpringLayout.NORTH, SpringLayout.EAST, SpringLayout.SOUTH, SpringLayout.WEST}
   * @param  aOffset that can be used to adjust the distance of the first component to the given edge
   */
  private void chainToEdge(Component[] aComponents, Container aContainer, String aEdgeName, int aOffset) {
    if (SpringLayout.NORTH.equals(aEdgeName)) {
      // The first component is placed from the container edge at aOffset plus its own offset. For
      // example, an aOffset of 40 and an offset of 10 give 50 from the north edge.
      springLayout.putConstraint(aEdgeName, aComponents[0], aOffset + constraintsByComponent.get(aComponents[0]).verticalOffset, aEdgeName, aContainer);
    } else if (SpringLayout.SOUTH.equals(aEdgeName)) {
      // On the south side both values point upward. For example, an aOffset of -40 and an offset
      // of 10 give -50, which puts the bottom edge 50 pixels above the container bottom.
      springLayout.putConstraint(aEdgeName, aComponents[0], aOffset + (-constraintsByComponent.get(aComponents[0]).verticalOffset), aEdgeName, aContainer);
    } else if (SpringLayout.WEST.equals(aEdgeName)) {
      springLayout.putConstraint(aEdgeName, aComponents[0], aOffset + constraintsByComponent.get(aComponents[0]).horizontalOffset, aEdgeName, aContainer);
    } else if (SpringLayout.EAST.equals(aEdgeName)) {
      springLayout.putConstraint(aEdgeName, aComponents[0], aOffset + (-constraintsByComponent.get(aComponents[0]).horizontalOffset), aEdgeName, aContainer);
    }

    Component previousComponent = aComponents[0];

    // Each later component is attached to the facing edge of the previous one, with its own
    // offset. The gap is negated on the south and east sides, so the chain grows inward.
    for (int i = 1; i < aComponents.length; i++) {
      if (SpringLayout.NORTH.equals(aEdgeName)) {
        Component component = aComponents[i];
        springLayout.putConstraint(aEdgeName, component, constraintsByComponent.get(component).verticalOffset, oppositeEdge(aEdgeName),
                                   previousComponent);
      } else if (SpringLayout.SOUTH.equals(aEdgeName)) {
        Component component = aComponents[i];
        springLayout.putConstraint(aEdgeName, component, -constraintsByComponent.get(component).verticalOffset, oppositeEdge(aEdgeName),
                                   previousComponent);
      } else if (SpringLayout.WEST.equals(aEdgeName)) {
        Component component = aComponents[i];
        springLayout.putConstraint(aEdgeName, component, constraintsByComponent.get(component).horizontalOffset, oppositeEdge(aEdgeName),
                                   previousComponent);
      } else if (SpringLayout.EAST.equals(aEdgeName)) {
        Component component = aComponents[i];
        springLayout.putConstraint(aEdgeName, component, -constraintsByComponent.get(component).horizontalOffset, oppositeEdge(aEdgeName),
                                   previousComponent);
      }
      previousComponent = aComponents[i];
    }
  }

  /**
   * Inner class for centering components horizontally
   */
  private class HorizontalCenterSpring extends Spring {
    private Container parent;
    private Component[] components;

    private HorizontalCenterSpring(Container aParent, Component[] aComponents) {
      parent = aParent;
      components = aComponents;
    }

    public HorizontalCenterSpring(Container aParent, Component aComponent) {
      parent = aParent;
      components = new Component[]{aComponent};
    }

    @Override
    public int getMinimumValue() {
      // Minimum, preferred and maximum all return the current value, so the spring is rigid.
      // SpringLayout can never stretch or shrink it, and it follows the container's size each time
      // it is read.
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
      int temp = 0;
      for (int i = 0; i < components.length; i++) {
        Component component = components[i];
        Dimension dim = component.getPreferredSize() != null ? component.getPreferredSize() : defaultComponentSize;
        temp += dim.width;
        if (i != 0) {
          temp += constraintsByComponent.get(component).horizontalOffset;
        }
      }
      // The start position centers the whole group. For example, with a width of 400, widths of
      // 100 and 80, and a second offset of 10, temp is 190 and the result is (400 - 190) / 2 =
      // 105. The first component's offset is not counted, and integer division rounds toward zero,
      // so the result can be negative when the group is wider than the container.
      return (parent.getWidth() - temp) / 2;
    }

    /**
     * The value always comes from the container and components, so values set by SpringLayout are
     * ignored.
     */
    @Override
    public void setValue(int aValue) {
      // Unused
    }
  }

  /**
   * Inner class for centering components vertically
   */
  private class VerticalCenterSpring extends Spring {
    private Container parent;
    private Component[] components;

    private VerticalCenterSpring(Container aParent, Component[] aComponents) {
      parent = aParent;
      components = aComponents;
    }

    public VerticalCenterSpring(Container aParent, Component aComponent) {
      parent = aParent;
      components = new Component[]{aComponent};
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
      int temp = 0;
      for (int i = 0; i < components.length; i++) {
        Component component = components[i];
        Dimension dim = component.getPreferredSize() != null ? component.getPreferredSize() : defaultComponentSize;
        temp += dim.height;
        if (i != 0) {
          temp += constraintsByComponent.get(component).verticalOffset;
        }
      }
      // This is the vertical counterpart of the horizontal centering. For example, with a height
      // of 300, heights of 40 and 20, and a second offset of 10, temp is 70 and the result is 115.
      return (parent.getHeight() - temp) / 2;
    }

    @Override
    public void setValue(int aValue) {
      // Unused
    }
  }

  /**
   * Inner class for managing component's x position
   */
  private class ComponentXSpring extends Spring {
    private Container parent;
    private Component component;

    private ComponentXSpring(Container aParent, Component aComponent) {
      parent = aParent;
      component = aComponent;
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
      // The container's left inset is subtracted so that the component's current x stays the same
      // after layout. For example, getX() of 15 with a left inset of 5 gives 10, and the layout
      // adds the inset back.
      return component.getX() - parent.getInsets().left;
    }

    @Override
    public void setValue(int value) {
      //Unused
    }
  }

  /**
   * Inner class for managing component's y position
   */
  private class ComponentYSpring extends Spring {
    private Container parent;
    private Component component;

    private ComponentYSpring(Container aParent, Component aComponent) {
      parent = aParent;
      component = aComponent;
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
      // The top inset is subtracted for the same reason as the x spring, so the current y is kept.
      return component.getY() - parent.getInsets().top;
    }

    @Override
    public void setValue(int value) {
      //Unused
    }
  }

  /**
   * Inner class for managing component's width
   */
  private class ComponentWidthSpring extends Spring {
    private Component component;

    private ComponentWidthSpring(Component aComponent) {
      component = aComponent;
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
      return component.getWidth();
    }

    @Override
    public void setValue(int value) {
      //Unused
    }
  }

  /**
   * Inner class for managing component's height
   */
  private class ComponentHeightSpring extends Spring {
    private Component component;

    private ComponentHeightSpring(Component aComponent) {
      component = aComponent;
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
      return component.getHeight();
    }

    @Override
    public void setValue(int value) {
      //Unused
    }
  }

  /**
   * Returns the SpringLayout constant that is the edge opposed to the edge located in SpringLayout constants.
   * @param  aEdgeName a String containing one of {@code SpringLayout} constants
   */
  private String oppositeEdge(String aEdgeName) {
    // Chains attach each component to the previous component's facing edge, which is why each edge
    // maps to its opposite.
    if (SpringLayout.NORTH.equals(aEdgeName)) {
      return SpringLayout.SOUTH;
    } else if (SpringLayout.SOUTH.equals(aEdgeName)) {
      return SpringLayout.NORTH;
    } else if (SpringLayout.WEST.equals(aEdgeName)) {
      return SpringLayout.EAST;
    } else if (SpringLayout.EAST.equals(aEdgeName)) {
      return SpringLayout.WEST;
    } else {
      // Anything other than the four edge names is rejected.
      throw new IllegalArgumentException("The parameter " + aEdgeName + " isn't a SpringLayout " +
                                         "edgeName.");
    }
  }

  /**
   * Convenience class that models a location constraint
   */
  private class LayoutConstraint {

    /**
     * location and resolveClash are stored as given. Offsets are in pixels and are applied inward
     * from the edge they attach to.
     */
    private TLcdOverlayLayout.Location location;
    private TLcdOverlayLayout.ResolveClash resolveClash;
    private int horizontalOffset, verticalOffset;

    private LayoutConstraint(TLcdOverlayLayout.Location aLocation,
                             TLcdOverlayLayout.ResolveClash aResolveClash, int aHorizontalOffset, int aVerticalOffset) {

      location = aLocation;
      resolveClash = aResolveClash;
      horizontalOffset = aHorizontalOffset;
      verticalOffset = aVerticalOffset;
    }
  }

  /**
   * Applies springs on the {@code component} that keep its current position and size.
   * @param aComponent component which will receive the springs
   * @param aContainer container the {@code Spring}s are relative to
   *
   * @see javax.swing.SpringLayout
   */
  private void applySpringConstraints(Component aComponent, Container aContainer) {
    // These four springs report the component's present bounds, which makes a NO_LAYOUT component
    // keep its position and size through every layout pass.
    SpringLayout.Constraints constraints= springLayout.getConstraints(aComponent);
    constraints.setX(new ComponentXSpring(aContainer, aComponent));
    constraints.setY(new ComponentYSpring(aContainer, aComponent));
    constraints.setWidth(new ComponentWidthSpring(aComponent));
    constraints.setHeight(new ComponentHeightSpring(aComponent));
  }
}
