/*
 * Typed JComboBox whose constructors only forward to the superclass; its one added behaviour is a
 * fixed minimum size.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class TypedComboBox<E> extends JComboBox<E> {

  public TypedComboBox(ComboBoxModel<E> aModel) {
    super(aModel);
  }

  public TypedComboBox(E[] items) {
    super(items);
  }

  public TypedComboBox(Vector<E> items) {
    super(items);
  }

  public TypedComboBox() {
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // Measures a throwaway combo box holding one sample string, so the minimum size follows that
    // item rather than this box's own items.
    setMinimumSize(new JComboBox<>(new String[]{"United Kingdom"}).getMinimumSize());
  }
}
