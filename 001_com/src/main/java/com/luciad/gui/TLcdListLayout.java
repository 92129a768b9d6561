/*
 * Lays out a container's children as one column of equal-height rows, each as wide as the
 * container, in child order or in reverse child order. The row height comes from the largest
 * preferred height among sample Swing components, and it is measured again when the look and feel
 * changes unless it was set explicitly. Children whose row would pass the bottom inset get zero
 * bounds, which hides them.
 */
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

@Deprecated
public class TLcdListLayout implements LayoutManager, Serializable {

  private int componentHeight = 18;
  private boolean componentHeightSet = false;
  private int preferredWidth = 80;
  private Dimension minimumSize = new Dimension(30, 30);
  private boolean topDown = true;

  public TLcdListLayout() {
    measureComponentHeight();

    // The listener holds the layout only through a weak reference, so registering it with the
    // global UIManager does not keep a discarded layout alive.
    UIManager.addPropertyChangeListener(new LookAndFeelListener(this));
  }

  private void measureComponentHeight() {
    // Once setComponentHeight has been called, measuring is skipped, so a look-and-feel change
    // never overrides an explicit height.
    if (!componentHeightSet) {
      // use a default component height which is the maximum height
      // for the look and feel components
      Component[] rowComps = {new JLabel("Text"), new JTextField("Text"), new JSlider()};
      int height = 0;
      for (int i = 0; i < rowComps.length; i++) {
        Component rowComp = rowComps[i];
        height = Math.max(height, rowComp.getPreferredSize().height);
      }
      componentHeight = height;
    }
  }

  public void addLayoutComponent(String name,
                                 Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    // For example, 3 children at height 18 with top and bottom insets of 2 give 3*18+2+2+1 = 59.
    return new Dimension(preferredWidth,
                         (parent.getComponentCount()) * componentHeight +
                              parent.getInsets().top +
                              parent.getInsets().bottom + 1);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return minimumSize;
  }

  public void layoutContainer(Container parent) {
    int w = parent.getSize().width;
    int h = componentHeight;
    int count = parent.getComponentCount();
    boolean in_parent = true;
    Component component;
    for (int index = 0; index < count; index++) {
      if (topDown) {
        component = parent.getComponent(index);
      } else {
        // In reverse order the last child takes the first row.
        component = parent.getComponent((count - 1) - index);
      }
      // With a height of 60, zero insets and h = 18, rows 0 to 2 end at 54 and fit, while row 3
      // would end at 72 and is hidden.
      in_parent = index * h + h + parent.getInsets().top <= parent.getSize().height - parent.getInsets().bottom;
      if (in_parent) {
        component.setBounds(parent.getInsets().left, index * h + parent.getInsets().top, w, h);
      } else {
        component.setBounds(0, 0, 0, 0);
      }
    }
  }

  /**
   * Set the height of a row
   */
  public void setComponentHeight(int newComponentHeight) {
    componentHeight = newComponentHeight;
    componentHeightSet = true;
  }

  private static class LookAndFeelListener implements PropertyChangeListener{

    private WeakReference layoutRef;

    public LookAndFeelListener(TLcdListLayout aListLayout) {
      layoutRef = new WeakReference(aListLayout);
    }

    public void propertyChange(PropertyChangeEvent evt) {
      TLcdListLayout layout = (TLcdListLayout)layoutRef.get();
      if (layout == null){
        // The layout has been garbage-collected, so the listener unregisters itself on the first
        // event after that.
        UIManager.removePropertyChangeListener(this);
      }else{
        if ("lookAndFeel".equals(evt.getPropertyName())){
          layout.measureComponentHeight();
        }
      }
    }
  }
}
