package com.luciad.internal.lucy.addons.customizer;

import java.beans.Customizer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Customizer that consists of a number of other customizers.
 */
public class CompositeCustomizer extends JPanel implements Customizer {

  /**
   * Holds Customizer instances in the order they were added; duplicates are allowed.
   */
  private final List customizers = new ArrayList();

  /**
   * Registers a new Customizer.
   *
   * @param aCustomizer the customizer to add.
   */
  public void addCustomizer(Customizer aCustomizer) {
    customizers.add(aCustomizer);
  }

  /**
   * Removes an embedded Customizer.
   *
   * @param aCustomizer the customizer to remove.
   */
  public void removeCustomizer(Customizer aCustomizer) {
    // Removes only the first equal entry if the same customizer was added twice.
    customizers.remove(aCustomizer);
  }

  /**
   * Returns the number of customizers registered with this Composite.
   *
   * @return the number of customizers
   */
  public int getCustomizerCount() {
    return customizers.size();
  }

  /**
   * Gets the customizer on the specified position.
   *
   * @param i the index of the customizer you want to get.
   * @return the customizer with the specified index.
   */
  public Customizer getCustomizer(int i) {
    return (Customizer) customizers.get(i);
  }

  // overridden method of Customizer
  public void setObject(Object aObject) {
    // Passes the same object to every child, in the order they were registered.
    for (int i = 0; i < getCustomizerCount(); i++) {
      getCustomizer(i).setObject(aObject);
    }
  }
}
