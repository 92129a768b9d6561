/*
 * Checks two sorting cases. NOT_SORTED leaves the rows in source order. Swapping in a model with
 * an extra column keeps an ascending sort on column 0.
 */
package selveria.cfmu.swingsupport.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class DefaultSortableTableModelTest {

  @Test
  void notSortedColumnKeepsTheRowOrder() {
    DefaultSortableTableModel model = new DefaultSortableTableModel(
        new DefaultTableModel(new Object[][] {{"b"}, {"a"}, {"c"}}, new Object[] {"Name"}));

    model.setSortingOrder(0, SortableTableModel.NOT_SORTED);

    assertEquals("b", model.getValueAt(0, 0));
    assertEquals("a", model.getValueAt(1, 0));
    assertEquals("c", model.getValueAt(2, 0));
  }

  @Test
  void aModelWithMoreColumnsKeepsTheSortingOrder() {
    DefaultSortableTableModel model = new DefaultSortableTableModel(
        new DefaultTableModel(new Object[][] {{"b"}, {"a"}, {"c"}}, new Object[] {"Name"}));
    model.setSortingOrder(0, SortableTableModel.ASCENDING);

    // The new model's rows still come in the order b, a, c. Reading a, b, c afterwards proves that
    // the ascending order on column 0 was applied again to the new model.
    model.setModel(new DefaultTableModel(new Object[][] {{"b", "x"}, {"a", "y"}, {"c", "z"}}, new Object[] {"Name", "Type"}));

    assertEquals("a", model.getValueAt(0, 0));
    assertEquals("b", model.getValueAt(1, 0));
    assertEquals("c", model.getValueAt(2, 0));
  }
}
