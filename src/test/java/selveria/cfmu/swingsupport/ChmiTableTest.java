/*
 * Checks that a ChmiTable built without a model gives an empty filter list text. It also checks
 * that a table built on a GeneralTableModel keeps that same instance and takes its sortable flag.
 */
package selveria.cfmu.swingsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import selveria.cfmu.swingsupport.table.GeneralTableModel;

class ChmiTableTest {

  @Test
  void tableWithoutFilteringHasEmptyFilterList() {
    assertEquals("", new ChmiTable().getFilterListAsString());
  }

  @Test
  void tableBuiltOnGeneralTableModelUsesIt() {
    GeneralTableModel model = new GeneralTableModel(new DefaultTableModel(1, 1));
    // Sortability is set on the model before the table exists, so isSortable can only have it from
    // the model.
    model.setSortable(true);

    ChmiTable table = new ChmiTable(model);
    assertSame(model, table.getChmiTableModel());
    assertTrue(table.isSortable());
  }
}
