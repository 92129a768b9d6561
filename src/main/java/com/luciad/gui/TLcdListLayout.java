package com.luciad.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * <p>LayoutManager for placing components in a single list, in the order they were added to the container,
 * over as much horizontal space as possible. The height for the components is automatically
 * computed from the preferred heights of a label, a text field and a slider.</p>
 * <p/>
 * <p><B>Note:</B> This layout manager will automatically reset its component height when the Swing look and feel changes.</p>
 */
public class TLcdListLayout implements LayoutManager, Serializable {

  /**
   * Starting value; the constructor replaces it with the computed height.
   */
  private int componentHeight = 18;
  private boolean componentHeightFixed = false;
  private int preferredWidth = 80;

  /**
   * Returned directly by minimumLayoutSize, so callers that change that Dimension change this
   * layout's minimum.
   */
  private Dimension minimumSize = new Dimension(30, 30);
  private boolean firstAddedOnTop = true;

  public TLcdListLayout() {
    computeComponentHeight();

    // The listener holds the layout only weakly, so this registration does not keep the layout
    // alive.
    UIManager.addPropertyChangeListener(new LookAndFeelListener(this));
  }

  /**
   * Row height is the tallest preferred height of a sample label, text field and slider under the
   * current look and feel; this is skipped once a height was set explicitly.
   */
  private void computeComponentHeight() {
    if (!componentHeightFixed) {
      Component[] rowComps = new Component[]{
          new JLabel("Text"),
          new JTextField("Text"),
          new JSlider()

      };

      int height = 0;
      for (int i = 0; i < rowComps.length; i++) {
        Component rowComp = rowComps[i];
        height = Math.max(height, rowComp.getPreferredSize().height);
      }

      componentHeight = height;
    }
  }

  /**
   * Adds the specified component to the layout.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  /**
   * Removes the specified component from the layout.
   */
  public void removeLayoutComponent(Component comp) {
  }

  /**
   * Calculates the preferred size dimensions for the specified
   * panel (and its components) given the layout constraints.
   *
   * @param parent the component to be laid out
   * @return the preferred size dimensions for the layout
   */
  public Dimension preferredLayoutSize(Container parent) {
    // One row per child plus the top and bottom insets and one extra pixel, e.g. 3 children at 20
    // with zero insets gives 61.
    return new Dimension(preferredWidth, parent.getComponentCount() * componentHeight + parent.getInsets().top + parent.getInsets().bottom + 1);
  }

  /**
   * Calculates the minimum size dimensions for the specified
   * panel (and its components) given the layout constraints.
   *
   * @param parent the component to be laid out
   * @return the minimum size dimensions for the layout
   */
  public Dimension minimumLayoutSize(Container parent) {
    // The same instance is returned on every call.
    return minimumSize;
  }

  /**
   * Lays out the container (and its components) according
   * to the constraints of the layout manager.
   *
   * @param parent the component to be laid out
   */
  public void layoutContainer(Container parent) {
    // Every row gets the parent's full width; the left and right insets do not reduce it.
    int w = parent.getSize().width;
    int h = componentHeight;

    int count = parent.getComponentCount();
    Component component;
    boolean in_parent = true;

    for (int index = 0; index < count; index++) {
      if (firstAddedOnTop) {
        component = parent.getComponent(index);  //first added first
      }
      else {
        component = parent.getComponent(count - 1 - index); //first added last
      }
      // A row is placed only when its bottom edge fits above the bottom inset, e.g. a height of 50
      // with rows of 20 shows rows 0 and 1 only.
      in_parent = ((index) * h + h + parent.getInsets().top <= parent.getSize().height - parent.getInsets().bottom);
      if (in_parent) {
        component.setBounds(parent.getInsets().left, index * h + parent.getInsets().top, w, h);
      }
      else {
        // Rows that do not fit are shrunk to zero size instead of being placed off-screen.
        component.setBounds(0, 0, 0, 0);
      }
    }
  }

  /**
   * Sets the preferredWidth hint of the layout.
   *
   * @param newPreferredWidth int
   */
  public void setPreferredWidth(int newPreferredWidth) {
    preferredWidth = newPreferredWidth;
  }

  /***
   * Return the preferredWidth hint of the layout.
   */
  public int getPreferredWidth() {
    return preferredWidth;
  }

  /**
   * Sets the minimumWidth of the layout.
   * <p/>
   * Default value is 30;
   *
   * @param newMinimumWidth int
   */
  public void setMinimumWidth(int newMinimumWidth) {
    minimumSize.width = newMinimumWidth;
  }

  /**
   * Returns the minimumWidth of the layout.
   */
  public int getMinimumWidth() {
    return minimumSize.width;
  }

  /**
   * Sets the minimumHeight of the layout.
   *
   * @param newMinimumHeight int
   */
  public void setMinimumHeight(int newMinimumHeight) {
    minimumSize.height = newMinimumHeight;
  }

  /***
   * Return the minimumHeight of the layout.
   */
  public int getMinimumHeight() {
    return minimumSize.height;
  }

  /**
   * Sets the component height of the layout.
   * <p/>
   * The height of the components is adjusted based on the preferred height of all the
   * components when the look and feel of an application changes.
   * You can caluclate automatically the component height when the look and feel changes.
   * Calling this method with any value for argument <code>newComponentHeight</code> will
   * disable this auomatical computation.
   *
   * @param newComponentHeight int
   */
  public void setComponentHeight(int newComponentHeight) {
    componentHeight = newComponentHeight;
    // From now on a look and feel change no longer recomputes the height.
    componentHeightFixed = true;
  }

  /***
   * Return the component height of the layout.
   */
  public int getComponentHeight() {
    return componentHeight;
  }

  /**
   * Determines where the first added component is laid out.
   * If true the first added component will be drawn on the top on the panel.
   * If false the last added component is drawn on top.
   * <p/>
   * The default value is true.
   *
   * @param newFirstAddedOnTop boolean
   */
  public void setFirstAddedOnTop(boolean newFirstAddedOnTop) {
    firstAddedOnTop = newFirstAddedOnTop;
  }

  /**
   * Returns the value of the firstAddedOnTop property.
   */
  public boolean isFirstAddedOnTop() {
    return firstAddedOnTop;
  }

  /**
   * A listener class for when the look and feel of an application is changed.
   * Changing the look and feel will adjust the component height.
   */
  private static class LookAndFeelListener implements PropertyChangeListener {

    /**
     * Weak reference so the static UIManager listener list does not keep the layout alive.
     */
    private WeakReference layoutRef;

    public LookAndFeelListener(TLcdListLayout aListLayout) {
      layoutRef = new WeakReference(aListLayout);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      TLcdListLayout layout = (TLcdListLayout) layoutRef.get();
      if (layout == null) {
        // Once the layout has been collected, the listener removes itself on the next property
        // change.
        UIManager.removePropertyChangeListener(this);
      }
      else if ("lookAndFeel".equals(evt.getPropertyName())) {
        layout.computeComponentHeight();
      }
    }
  }
}
