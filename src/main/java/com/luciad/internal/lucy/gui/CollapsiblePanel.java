/*
 * Panel that wraps one inner content container and sends child adds, removals and setLayout calls
 * to it, so callers fill the inner container while this panel keeps it as its only direct child.
 * By default the content pane uses a SwingX vertical or horizontal layout, chosen by orientation.
 * Collapsing hides the content pane, lays the panel out again and fires a "collapsed" property
 * change.
 */
package com.luciad.internal.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;

class CollapsiblePanel extends JPanel {

  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  private boolean collapsed = false;
  private int fOrientation = VERTICAL;
  private Container contentPane;


  public CollapsiblePanel() {
    this(VERTICAL, new BorderLayout(0, 0));
  }

  public CollapsiblePanel(int orientation) {
    this(orientation, new BorderLayout(0, 0));
  }

  public CollapsiblePanel(LayoutManager layout) {
    this(VERTICAL, layout);
  }

  public CollapsiblePanel(int orientation, LayoutManager layout) {
    // super.setLayout is needed because the overridden setLayout forwards to the content pane,
    // which does not exist yet.
    super.setLayout(layout);

    fOrientation = orientation;

    JPanel panel = new JPanel();

    if (orientation == VERTICAL) {
      panel.setLayout(new VerticalLayout(0));
    } else {
      panel.setLayout(new HorizontalLayout(0));
    }

    setContentPane(panel);

  }

  public void setContentPane(Container aContentPanel) {
    if (aContentPanel == null) {
      throw new IllegalArgumentException("Content pane can't be null");
    }
    if (contentPane != null) {
      // The old content pane is removed with super.remove, so the panel itself loses its child;
      // the override would remove from the content pane instead.
      assert super.getComponent(0) == contentPane;
      super.remove(0);
    }
    contentPane = aContentPanel;
    // super.addImpl skips the override that forwards to the content pane. "Center" suits the
    // BorderLayout that the default constructors install.
    super.addImpl(contentPane, "Center", -1);
  }

  public Container getContentPane() {
    return contentPane;
  }

  @Override
  public void setLayout(LayoutManager mgr) {
    // The null check matters because JPanel's constructor calls setLayout before contentPane is
    // assigned.
    if (getContentPane() != null) {
      getContentPane().setLayout(mgr);
    }
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    getContentPane().add(comp, constraints, index);
  }

  @Override
  public void remove(Component comp) {
    getContentPane().remove(comp);
  }

  @Override
  public void remove(int index) {
    getContentPane().remove(index);
  }

  @Override
  public void removeAll() {
    getContentPane().removeAll();
  }

  public void setOrientation(int orientation) {
    if (orientation != fOrientation) {
      fOrientation = orientation;
      if (orientation == VERTICAL) {
        getContentPane().setLayout(new VerticalLayout(2));
      } else {
        getContentPane().setLayout(new HorizontalLayout(2));
      }
    }
  }

  public int getOrientation() {
    return fOrientation;
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setCollapsed(boolean val) {
    if (collapsed != val) {
      collapsed = val;
      contentPane.setVisible(!collapsed);
      invalidate();
      doLayout();
      repaint();
      firePropertyChange("collapsed", !collapsed, collapsed);
    }
  }
}
