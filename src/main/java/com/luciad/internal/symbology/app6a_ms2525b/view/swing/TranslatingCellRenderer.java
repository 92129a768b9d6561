package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import com.luciad.util.ILcdStringTranslator;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that translates list elements using a string translator.
 */
public class TranslatingCellRenderer implements ListCellRenderer {

  /**
   * The delegate draws the cell, and this class only replaces the value with its translation.
   */
  private final ListCellRenderer<String> delegate;
  private final ILcdStringTranslator translator;

  /**
   * Creates a new translating cell renderer using the given <code>ListCellRenderer</code> and <code>ILcdStringTranslator</code>
   * @param aDefaultListCellRenderer     the list cell renderer
   * @param aStringTranslator  the string translator
   */
  public TranslatingCellRenderer(ListCellRenderer<String> aDefaultListCellRenderer, ILcdStringTranslator aStringTranslator) {
    delegate = aDefaultListCellRenderer;
    translator = aStringTranslator;
  }

  /**
   * Returns the translated renderer component.
   * @param aList            the list to be rendered
   * @param aValue           the item to be rendered
   * @param aIndex           the cell index, between 0 and (n-1) for n list items
   * @param aIsSelected      <code>true</code> iff this cell is selected
   * @param aCellHasFocus    <code>true</code> iff this cell has focus
   * @return the rendering component with a translated item
   */
  public Component getTranslatedRendererComponent(JList<? extends String> aList, String aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
    // The translator receives the raw list value, which may be null for an empty selection.
    return delegate.getListCellRendererComponent(aList, translator.translate(aValue), aIndex, aIsSelected, aCellHasFocus);
  }

  /**
   * Returns the translated renderer component.
   * @param aList            the list to be rendered
   * @param aValue           the item to be rendered
   * @param aIndex           the cell index, between 0 and (n-1) for n list items
   * @param aIsSelected      <code>true</code> iff this cell is selected
   * @param aCellHasFocus    <code>true</code> iff this cell has focus
   * @return the rendering component with a translated item
   */
  public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
    // Non-string elements throw ClassCastException here.
    return getTranslatedRendererComponent(aList, (String) aValue, aIndex, aIsSelected, aCellHasFocus);
  }

}
