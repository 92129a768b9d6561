/*
 * Checks the table view's rules directly on its GUI factory and table model: held-back edits and
 * locked layers, rows and the filter panel under different query configurations, and copying the
 * selection. Each test gets a fresh instance, so the fields give every test its own three cities,
 * a layer without an editor provider, and a new LayerConfigurationManager. openTable builds the
 * table from a model context put into the properties and waits for the three rows before any test
 * acts.
 */
package com.luciad.internal.samples.lucy.tableview;

import static com.luciad.internal.samples.lucy.tableview.TableViewAddOnTest.awaitRows;
import static com.luciad.internal.samples.lucy.tableview.TableViewAddOnTest.cities;
import static com.luciad.internal.samples.lucy.tableview.TableViewAddOnTest.cityType;
import static com.luciad.internal.samples.lucy.tableview.TableViewAddOnTest.find;
import static com.luciad.internal.samples.lucy.tableview.TableViewAddOnTest.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.TLcdGXYEditorProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

/**
 * The rules the table view rests on: edits held back until committed and refused while the
 * layer is not editable, the rows and the filter panel that follow the layer's model query
 * configuration, and copying the selected rows as text.
 */
class TableViewRulesTest {

  private final TLcdDataType cityType = cityType();
  private final TLcdVectorModel model = cities(cityType, "Ghent", 265000, "Damme", 11000, "Bruges", 119000);
  private final TLcdGXYLayer layer = new TLcdGXYLayer(model);
  private final LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
  private final LayerConfigurationManager logic = new LayerConfigurationManager(lucyEnv);

  /**
   * The context goes in under the short prefix plus modelContext, the key the GUI factory reads
   * from the properties.
   */
  private JTable openTable() throws Exception {
    TLcyProperties properties = new TLcyProperties();
    properties.put("TLcyToteAddOn.modelContext", new TLcyModelContext(model, layer, view()));
    JTable table = find((Component) new TableViewGUIFactory("TLcyToteAddOn.", logic, lucyEnv).createGUI(properties), JTable.class);
    awaitRows(table, 3);
    return table;
  }

  /**
   * Condition population > aPopulation on the City type's population property.
   */
  private ILcdOGCCondition populationAbove(int aPopulation) {
    return new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.GREATER_THAN,
                                               TLcdOGCFilterFactory.property(cityType, cityType.getProperty("population")),
                                               TLcdOGCFilterFactory.literal(aPopulation));
  }

  @Test
  void uncommittedEditsAreShownButNotWrittenAndALockedLayerRefusesEdits() throws Exception {
    // The table model is an ObjectTableModel, which offers the held-back edit calls used below.
    ObjectTableModel tableModel = (ObjectTableModel) openTable().getModel();
    ILcdDataObject damme = (ILcdDataObject) model.elementAt(1);
    EventQueue.invokeAndWait(() -> {
      // Neither an editor provider nor editable: not editable.
      assertFalse(tableModel.isCellEditable(1, 1));
      layer.setGXYEditorProvider(new TLcdGXYEditorProvider());
      // An editor provider alone is not enough while the layer is not editable.
      assertFalse(tableModel.isCellEditable(1, 1));
      layer.setEditable(true);
      assertTrue(tableModel.isCellEditable(1, 1));

      // The last argument false holds the edit back: the table shows 12000, the object keeps
      // 11000, and the change is pending.
      tableModel.setCellValue(12000, 1, 1, false);
      assertEquals(12000, tableModel.getValueAt(1, 1));
      assertEquals(11000, damme.getValue("population"));
      assertTrue(tableModel.isChangesPending());
      assertTrue(tableModel.hasUncommittedChanges());
      // Setting the same value with true commits it, writing 12000 into the object and clearing
      // the pending state.
      tableModel.setCellValue(12000, 1, 1, true);
      assertEquals(12000, damme.getValue("population"));
      assertFalse(tableModel.isChangesPending());
    });
  }

  @Test
  void rowsAndFilterPanelFollowTheQueryConfiguration() throws Exception {
    JTable table = openTable();
    // Conditions that change with the scale cannot be shown in the filter panel; the rows are the
    // elements the layer loads at any scale.
    // On the event thread, as in the program: the table model reads and schedules its loaders there.
    EventQueue.invokeAndWait(() -> layer.setModelQueryConfiguration(TLcdModelQueryConfiguration.newBuilder().addContent(0, 1000, populationAbove(200000))
                                                                .addContent(1000, 5000, populationAbove(100000))
                                                                .nonDefinedScales(TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION).build()));
    // Ghent above 200000 in the 0 to 1000 range, Ghent and Bruges above 100000 in the 1000 to 5000
    // range, nothing elsewhere: together Ghent and Bruges, two rows.
    awaitRows(table, 2);
    // With conditions that differ per scale the filter action is disabled.
    EventQueue.invokeAndWait(() -> assertFalse(new FilterAction(layer, view(), logic, lucyEnv).isEnabled()));

    // One condition for every scale, above 100000: again Ghent and Bruges, two rows.
    EventQueue.invokeAndWait(() -> layer.setModelQueryConfiguration(TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(populationAbove(100000)).build()));
    awaitRows(table, 2);
    EventQueue.invokeAndWait(() -> {
      FilterAction filterAction = new FilterAction(layer, view(), logic, lucyEnv);
      // A single condition for all scales can be shown, so the action is enabled and its panel has
      // a filter installed.
      assertTrue(filterAction.isEnabled());
      assertFalse(filterAction.getCustomizerPanel().isNoFiltersInstalled());
      // Editing the shown condition applies it to the layer.
      find(filterAction.getCustomizerPanel(), FormattedValueField.class).setValue(200000);
    });
    // Above 200000 only Ghent (265000) is left.
    awaitRows(table, 1);
    assertEquals("Ghent", table.getValueAt(0, 0));
  }

  @Test
  void copyPutsTheSelectedRowsInViewOrderAsTabSeparatedText() throws Exception {
    JTable table = openTable();
    // A private clipboard, so the system clipboard is never touched.
    Clipboard clipboard = new Clipboard("test");
    EventQueue.invokeAndWait(() -> {
      // Sorting on population ascending gives Damme 11000, Bruges 119000, Ghent 265000, so view
      // rows 0 and 1 are Damme and Bruges.
      table.getRowSorter().setSortKeys(Collections.singletonList(new RowSorter.SortKey(1, SortOrder.ASCENDING)));
      table.setRowSelectionInterval(0, 1);
      table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);
    });
    // Cells of a row are joined by tabs, and every row, the last included, ends with a newline.
    assertEquals("Damme\t11000\nBruges\t119000\n", clipboard.getData(DataFlavor.stringFlavor));
  }
}
