/*
 * Checks that a column filter stays tied to its own model column's renderer after the columns are
 * moved in the view.
 */
package selveria.cfmu.swingsupport.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import selveria.cfmu.util.table.EqualTableFilter;

class DefaultFilterTableModelTest {

  @Test
  void filterUsesRendererOfItsOwnColumnAfterColumnsAreMoved() {
    DefaultFilterTableModel model = new DefaultFilterTableModel(
        new DefaultTableModel(new Object[][] {{"a1", "b1"}, {"a2", "b2"}}, new Object[] {"A", "B"}));
    JTable table = new JTable(model);
    table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      protected void setValue(Object aValue) {
        setText("A:" + aValue);
      }
    });
    model.setParentTableUI(table);
    // After the move, column A shows at view position 1. A filter on model column 1 that took the
    // renderer at view position 1 would read "A:b1", match nothing and leave no row.
    table.moveColumn(0, 1);

    EqualTableFilter filter = new EqualTableFilter();
    filter.setParam("b1");
    model.addFilter(1, filter);
    model.filter();

    assertEquals(1, model.getRowCount());
    assertEquals("b1", model.getValueAt(0, 1));
  }
}
