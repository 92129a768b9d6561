/*
 * Adapts a plain AWT layout manager to LayoutManager2 by forwarding layout, sizing and component
 * tracking to it, and by giving fixed answers to the extra methods. A layout that already
 * implements LayoutManager2 is returned unwrapped, so wrapping one never adds a layer.
 */
package com.luciad.internal.samples.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

/**
 * Layout helpers for sample and Lucy panels.
 */
public final class LayoutUtil {

  private LayoutUtil() {
  }

  /**
   * Wraps the given layout manager as a {@link LayoutManager2}: the components are laid out and
   * measured by the given layout, and constraints added with a component reach it (as the name of
   * the component when the given layout only takes names). A layout that is a
   * {@code LayoutManager2} already is returned as it is.
   *
   * @param aLayout the layout to wrap
   * @return a layout manager laying out as the given one
   */
  public static LayoutManager2 wrap(LayoutManager aLayout) {
    if (aLayout instanceof LayoutManager2) {
      return (LayoutManager2) aLayout;
    }
    return new LayoutManagerWrapper(aLayout);
  }

  /**
   * Holds only the delegate and adds no state of its own, so one wrapper is tied to exactly one
   * layout.
   */
  private static final class LayoutManagerWrapper implements LayoutManager2 {

    private final LayoutManager delegate;

    private LayoutManagerWrapper(LayoutManager aDelegate) {
      delegate = aDelegate;
    }

    /**
     * Constraints that are not a String, such as an Integer, reach the delegate as a null name.
     */
    @Override
    public void addLayoutComponent(Component aComponent, Object aConstraints) {
      // A plain layout manager only knows named components.
      delegate.addLayoutComponent(aConstraints instanceof String ? (String) aConstraints : null, aComponent);
    }

    @Override
    public void addLayoutComponent(String aName, Component aComponent) {
      delegate.addLayoutComponent(aName, aComponent);
    }

    @Override
    public void removeLayoutComponent(Component aComponent) {
      delegate.removeLayoutComponent(aComponent);
    }

    @Override
    public Dimension preferredLayoutSize(Container aParent) {
      return delegate.preferredLayoutSize(aParent);
    }

    @Override
    public Dimension minimumLayoutSize(Container aParent) {
      return delegate.minimumLayoutSize(aParent);
    }

    @Override
    public Dimension maximumLayoutSize(Container aTarget) {
      // A plain layout manager sets no maximum.
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Both alignments are 0.5, so a parent layout that asks will centre this container along
     * either axis.
     */
    @Override
    public float getLayoutAlignmentX(Container aTarget) {
      return Component.CENTER_ALIGNMENT;
    }

    @Override
    public float getLayoutAlignmentY(Container aTarget) {
      return Component.CENTER_ALIGNMENT;
    }

    @Override
    public void invalidateLayout(Container aTarget) {
      // A plain layout manager keeps no cached sizes.
    }

    @Override
    public void layoutContainer(Container aParent) {
      delegate.layoutContainer(aParent);
    }
  }
}
