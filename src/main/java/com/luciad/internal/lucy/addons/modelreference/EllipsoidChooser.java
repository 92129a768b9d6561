/*
 * Builds a list panel for an ILcdEllipsoid array on top of ListCustomizerPanel, with an
 * EllipsoidCustomizer as its editor. It installs a filter that accepts only editable
 * EditableEllipsoids, a renderer showing each ellipsoid's translated name, and a name-based
 * comparator on the list model, all before any array is set. setObject accepts nothing but an
 * ILcdEllipsoid array.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class EllipsoidChooser extends ListCustomizerPanel {

  public EllipsoidChooser(ILcyLucyEnv aLucyEnv) {
    // Passing null skips the initial setObject, which would otherwise throw on null.
    this(null, aLucyEnv);
  }

  public EllipsoidChooser(ILcdEllipsoid[] aEllipsoids, ILcyLucyEnv aLucyEnv) {
    super(new EllipsoidCustomizer(aLucyEnv));
    setFilter(new EditableEllipsoidFilter());
    setListCellRenderer(new EllipsoidCellRenderer());
    listModel.setComparator(new EllipsoidComparator());

    if (aEllipsoids != null) {
      setObject(aEllipsoids);
    }
  }

  /**
   * Returns its argument unchanged, so no label is wrapped around the component.
   */
  protected Component wrapWithLabel(Component aComboBox) {
    return aComboBox;
  }

  public ILcdEllipsoid[] getEllipsoids() {
    // setObject here refuses anything but ILcdEllipsoid[], so this cast matches what this class
    // stores.
    return (ILcdEllipsoid[]) getObject();
  }

  public void setEllipsoids(ILcdEllipsoid[] aEllipsoids) {
    setObject(aEllipsoids);
  }

  public void setObject(Object aBean) {
    // null also fails instanceof and is rejected here.
    if (!(aBean instanceof ILcdEllipsoid[])) {
      throw new IllegalArgumentException("Only accepts ILcdEllipsoid[]");
    }
    super.setObject(aBean);
  }

  public Dimension getPreferredSize() {
    Dimension preferred_size = super.getPreferredSize();

    // Enforces a minimum height of 25 pixels, e.g. a reported 18 becomes 25; the width is kept as
    // given.
    if (preferred_size.height < 25) {
      preferred_size.height = 25;
    }
    return preferred_size;
  }

  private static class EllipsoidCellRenderer extends JLabel implements ListCellRenderer {
    public EllipsoidCellRenderer() {
      setOpaque(true);
    }

    /**
     * Colours follow the list's selection state, and the same label instance is reused for every
     * cell.
     */
    public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
      if (aIsSelected) {
        setBackground(aList.getSelectionBackground());
        setForeground(aList.getSelectionForeground());
      } else {
        setBackground(aList.getBackground());
        setForeground(aList.getForeground());
      }

      if (aValue != null) {
        // The ellipsoid name is used as a key for TLcyLang.getString; a null cell shows empty
        // text.
        setText(TLcyLang.getString(((ILcdEllipsoid) aValue).getName()));
      } else {
        setText("");
      }
      return this;
    }
  }

  private static class EditableEllipsoidFilter implements ILcdFilter {
    public boolean accept(Object aObject) {
      // Plain TLcdEllipsoid instances and EditableEllipsoids whose flag is false are both
      // rejected.
      return (aObject instanceof EditableEllipsoid) && ((EditableEllipsoid) aObject).isEditable();
    }
  }
}
