/*
 * Covers moving a row in the drawing feature table while a row sorter is active. Twenty rows are
 * added through the add button, the table is sorted on its first column, the first view row is
 * selected and moved down, and all twenty rows must remain.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.util.TLcyProperties;
import java.lang.reflect.Field;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import org.junit.jupiter.api.Test;

class DrawingFeatureCustomizerTest {

  @Test
  void movingARowDownKeepsTheRowCountOfASortedTable() throws Exception {
    DrawingFeatureCustomizer customizer = new DrawingFeatureCustomizer(null, "drawing.", new TLcyProperties(), null);
    // The table and buttons are private fields reached by reflection, so renaming them breaks this
    // test.
    JTable table = (JTable) field(customizer, "table");
    JButton addButton = (JButton) field(customizer, "addButton");
    for (int i = 0; i < 20; i++) {
      addButton.doClick();
    }
    table.setAutoCreateRowSorter(true);
    table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
    table.setRowSelectionInterval(0, 0);
    ((JButton) field(customizer, "moveDownButton")).doClick();
    assertEquals(20, table.getRowCount());
  }

  private static Object field(Object aObject, String aName) throws Exception {
    Field field = DrawingFeatureCustomizer.class.getDeclaredField(aName);
    field.setAccessible(true);
    return field.get(aObject);
  }
}
