/*
 * Wraps a tool bar's layout manager and passes each call to the delegate unchanged, except
 * layoutContainer, which afterwards also runs TLcySkinnedToolBar.layoutComponents on the wrapped
 * tool bar.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JToolBar;

class ToolBarLayoutWrapper
    implements LayoutManager {

  private final JToolBar toolBar;
  private final LayoutManager delegate;

  ToolBarLayoutWrapper(JToolBar toolBar, LayoutManager delegate) {
    this.toolBar = toolBar;
    this.delegate = delegate;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
    delegate.addLayoutComponent(name, comp);
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    delegate.removeLayoutComponent(comp);
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return delegate.preferredLayoutSize(parent);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return delegate.minimumLayoutSize(parent);
  }

  @Override
  public void layoutContainer(Container parent) {
    // The skin pass runs only after the delegate has set the children's bounds, and it always
    // works on the stored tool bar, whatever container is passed in.
    delegate.layoutContainer(parent);
    TLcySkinnedToolBar.layoutComponents(toolBar);
  }
}
