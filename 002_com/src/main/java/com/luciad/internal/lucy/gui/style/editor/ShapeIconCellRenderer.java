/*
 * Renders combo entries as icons. A subclass turns each value into an IntegerSpinnerModel, which
 * is recolored with the list's foreground and wrapped in a TLcdSWIcon.
 */
package com.luciad.internal.lucy.gui.style.editor;

import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.gui.swing.TLcdSWIcon;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Uses icons to represent the shape in a combo box
 */
public abstract class ShapeIconCellRenderer extends IconCellRenderer {

  public ShapeIconCellRenderer(ListCellRenderer aRenderer) {
    super(aRenderer);
  }

  /**
   * Never returns null, so IconCellRenderer always takes its icon path for these renderers.
   */
  public Icon getIcon(Object value, JList list, boolean isSelected, int index) {
    IntegerSpinnerModel model = createShapeIcon(value);
    model.setForegroundColor(list.getForeground());
    return new TLcdSWIcon(model);
  }

  public abstract IntegerSpinnerModel createShapeIcon(Object aValue);
}
