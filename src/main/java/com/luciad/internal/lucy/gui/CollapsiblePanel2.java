package com.luciad.internal.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;

/**
 * A <code>CollapsiblePanel2</code> will have its <code>ContentPane</code> hidden when the
 * <code>collapsed</code> property is set to <code>true</code>.
 */
class CollapsiblePanel2 extends JPanel {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  /**
   * Property for collapsing or decollapsing the pane.
   */
  private boolean collapsed = false;

  private int fOrientation = VERTICAL;
  /**
   * After construction the content pane is always the only direct child, at index 0. Every add,
   * remove and setLayout on this panel goes to it.
   */
  private Container contentPane;

  /**
   * Creates <code>CollapsiblePanel2</code> with a default <code>BorderLayout</code>.
   */
  public CollapsiblePanel2() {
    this(VERTICAL, new BorderLayout(0, 0));
  }

  /**
   * Creates <code>CollapsiblePanel2</code> with a default <code>BorderLayout</code>.
   *
   * @param pOrientation <code>int</code>, either <code>VERTICAL</code> or <code>HORIZONTAL</code>
   */
  public CollapsiblePanel2(int pOrientation) {
    this(pOrientation, new BorderLayout(0, 0));
  }

  /**
   * Creates <code>CollapsiblePanel2</code> with a default orientation of <code>VERTICAL</code>.
   *
   * @param pLayout a <code>LayoutManager</code>
   */

  public CollapsiblePanel2(LayoutManager pLayout) {
    this(VERTICAL, pLayout);
  }

  /**
   * Creates <code>CollapsiblePanel2</code>.
   *
   * @param pLayout an optional LayoutManager
   * @param pOrientation an orientation value, either VERTICAL or HORIZONTAL
   */

  public CollapsiblePanel2(int pOrientation, LayoutManager pLayout) {
    // super.setLayout sets the outer panel's layout, which holds the content pane. The overridden
    // setLayout would target the content pane, which does not exist yet.
    super.setLayout(pLayout);
    fOrientation = pOrientation;
    JPanel corner = new JPanel();
    if (pOrientation == VERTICAL) {
      // The default content pane uses a 0-pixel gap. setOrientation installs layouts with a
      // 2-pixel gap, so changing orientation also changes the spacing.
      corner.setLayout(new VerticalLayout(0));
    } else {
      corner.setLayout(new HorizontalLayout(0));
    }
    setContentPane(corner);
  }

  /**
   * Sets the <code>CollapsiblePanel2</code> container.
   *
   * @see #getContentPane
   * @param newPane the <code>Component</code> to set as the content pane for this container.
   */
  public void setContentPane(Container newPane) {
    // Null is rejected because every add, remove and layout call is delegated to the content pane.
    if (newPane == null) throw new IllegalArgumentException("Content pane can't be null");

    if (contentPane != null) {
      // super.remove(0) takes the old pane off this panel itself. The overridden remove(int) would
      // remove from the content pane instead.
      assert super.getComponent(0) == contentPane;
      super.remove(0);
    }
    contentPane = newPane;

    // add directly to this panel; the overridden addImpl would add to the content pane itself
    super.addImpl(contentPane, BorderLayout.CENTER, -1);
  }

  /**
   * Returns the contentPane object for this <code>CollapsiblePanel2</code>.
   *
   * @return the <code>Container</code> object for this <code>CollapsiblePanel2</code>
   * @see #setContentPane
   */
  public Container getContentPane() {
    return this.contentPane;
  }

  /**
   * Sets the layout used for the contentPane of this <code>CollapsiblePanel2</code>
   *
   * @param manager the new <code>LayoutManager</code>
   */
  @Override
  public void setLayout(LayoutManager manager) {
    // JPanel's own constructor calls setLayout before contentPane is assigned, and the null check
    // turns that call into a no-op. This method never changes the outer layout.
    if (getContentPane() != null) {
      getContentPane().setLayout(manager);
    }
  }

  /**
   * Adds the specified component to the contentpane of this <code>CollapsiblePanel2</code>
   *
   * @param comp the component to be added
   * @param constraints an object expressing layout constraints
   *        for this component around the edges of the container.
   * @param index the position in the container's list at which to insert
   *        the component; <code>-1</code> means insert at the end
   * @see #remove
   */
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    // Everything added to this panel ends up in the content pane, so collapsing hides all of it.
    getContentPane().add(comp, constraints, index);
  }

  /**
   * Remove the component from this CollapsiblePanel2
   *
   * @param comp the component to be removed
   */
  @Override
  public void remove(Component comp) {
    getContentPane().remove(comp);
  }

  /**
   * Remove the component at index from this CollapsiblePanel2
   *
   * @param index the index of the component to be removed
   */
  @Override
  public void remove(int index) {
    getContentPane().remove(index);
  }

  /**
   * Remove all the components from this CollapsiblePanel2
   *
   * @see #remove
   */
  @Override
  public void removeAll() {
    getContentPane().removeAll();
  }

  /**
   * Sets the orientation of the <code>CollapsiblePanel2</code>. Valid values
   * are <code>VERTICAL</code> or <code>HORIZONTAL</code>.
   *
   * @param pOrientation an orientation value, either VERTICAL or HORIZONTAL
   */
  public void setOrientation(int pOrientation) {
    // The layout is replaced only when the orientation actually changes, so a custom layout
    // survives setting the same value.
    if (pOrientation != fOrientation) {
      fOrientation = pOrientation;
      if (pOrientation == VERTICAL) {
        getContentPane().setLayout(new VerticalLayout(2));
      } else {
        getContentPane().setLayout(new HorizontalLayout(2));
      }
    }
  }

  /**
   * returns the orientation of the <code>CollapsiblePanel2</code>
   *
   * @return <code>VERTICAL</code> or <code>HORIZONTAL</code>
   */
  public int getOrientation() {
    return fOrientation;
  }

  /**
   * Set to <code>true</code> to collapse the contentPane.
   *
   * @see #isCollapsed
   * @param pCollapsed boolean whether the contentPane is collapsed or not
   */
  public void setCollapsed(boolean pCollapsed) {
    if (collapsed != pCollapsed) {
      collapsed = pCollapsed;
      // Only the content pane is hidden; this panel stays visible. doLayout lays out the panel
      // right away instead of waiting for validation.
      contentPane.setVisible(!collapsed);
      invalidate();
      doLayout();
      repaint();
      // Fired after the state change, with the old value being the negation of the new one.
      firePropertyChange("collapsed", !collapsed, collapsed);
    }
  }

  /**
   * Returns a <code>boolean</code> value indicating whether the contentPane is collapsed (true)
   * or not (false).
   *
   * @see #setCollapsed
   * @return boolean whether the contentPane is collapsed or not
   */
  public boolean isCollapsed() {
    return collapsed;
  }

}
