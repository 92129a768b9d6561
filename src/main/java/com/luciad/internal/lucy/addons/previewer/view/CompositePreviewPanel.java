/*
 * Keeps an ordered list of customizers and passes every bean given to setObject on to each of them
 * in the order they were added.
 */
package com.luciad.internal.lucy.addons.previewer.view;

import java.beans.Customizer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class CompositePreviewPanel extends JPanel implements Customizer {
  /**
   * A raw list, so the same customizer can be added twice and will then get each bean twice;
   * remove drops only its first occurrence.
   */
  private final List customizers = new ArrayList();

  public void addCustomizer(Customizer aCustomizer) {
    customizers.add(aCustomizer);
  }

  public void removeCustomizer(Customizer aCustomizer) {
    customizers.remove(aCustomizer);
  }

  public int getCustomizerCount() {
    return customizers.size();
  }

  public Customizer getCustomizer(int aIndex) {
    return (Customizer) customizers.get(aIndex);
  }

  @Override
  public void setObject(Object bean) {
    // The count is read again on every pass, so a customizer added during the loop is also
    // reached.
    for (int i = 0; i < getCustomizerCount(); i++) {
      getCustomizer(i).setObject(bean);
    }
  }
}
