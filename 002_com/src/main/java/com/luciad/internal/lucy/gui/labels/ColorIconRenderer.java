/*
 * Renders Number list values as color swatch icons through the IconListRenderer base.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.gui.icons.ColorSwatch;
import com.luciad.internal.lucy.gui.style.panels.renderers.IconListRenderer;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that renders the color.
 */
public class ColorIconRenderer extends IconListRenderer {

  public ColorIconRenderer(ListCellRenderer defaultRenderer) {
    super(defaultRenderer);
  }

  @Override
  public Icon getIcon(Object value, JList list, boolean selected, int index) {
    if (value instanceof Number) {
      // The swatch frame follows the selection colors, so it contrasts with the row background in
      // both states.
      Color frame = selected ? list.getSelectionForeground() : list.getForeground();
      // The number's int value is passed as the swatch color, at a size of 74 by 16 with an inset
      // of 5.
      ColorSwatch swatch = new ColorSwatch(((Number) value).intValue(), 74, 16, frame);
      swatch.setInset(5);
      return new TLcdSWIcon(swatch);
    } else {
      return null;
    }
  }
}
