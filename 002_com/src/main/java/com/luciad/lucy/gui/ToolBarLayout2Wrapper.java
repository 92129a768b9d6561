/*
 * Extends the tool bar layout wrapper to LayoutManager2, passing the constraint, maximum size,
 * alignment and invalidation calls straight to the same delegate, while the basic layout calls
 * still go through the superclass.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

import javax.swing.JToolBar;

class ToolBarLayout2Wrapper
    extends ToolBarLayoutWrapper implements LayoutManager2 {

  /**
   * The same object the superclass holds as its delegate, kept with this type so the
   * LayoutManager2 calls need no cast.
   */
  private final LayoutManager2 delegate2;

  ToolBarLayout2Wrapper(JToolBar toolBar, LayoutManager2 delegate) {
    super(toolBar, delegate);
    this.delegate2 = delegate;
  }

  @Override
  public void invalidateLayout(Container target) {
    delegate2.invalidateLayout(target);
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    delegate2.addLayoutComponent(comp, constraints);
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return delegate2.maximumLayoutSize(target);
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    return delegate2.getLayoutAlignmentX(target);
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return delegate2.getLayoutAlignmentY(target);
  }

}
