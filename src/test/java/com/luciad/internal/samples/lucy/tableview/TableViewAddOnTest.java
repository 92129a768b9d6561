/*
 * Shows a GXY layer's model in the table view through the customizer panel factory, then edits a
 * cell and narrows the rows with a query configuration. The static helpers are shared with
 * TableViewRulesTest: cityType and cities build the data, view gives a stub view, find digs the
 * table out of the panel, and awaitRows polls while the table loads rows in the background. Swing
 * work runs on the event thread with invokeAndWait, and row counts are checked only after
 * awaitRows has let the loaders' updates through.
 */
package com.luciad.internal.samples.lucy.tableview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYEditorProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The tote add-on's table view of a GXY layer's model, through the customizer panel factory that
 * its delegate (TableViewAddOn) registers, built here as its plugInto builds it (the add-ons
 * themselves initialise the licence check): a row per element with a column per property, edited
 * through the table once the layer is editable, narrowed by the layer's model query configuration.
 */
class TableViewAddOnTest {

  /**
   * One type, City, with a string name and an integer population; the namespace only identifies
   * the data model.
   */
  static TLcdDataType cityType() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.org/cities");
    TLcdDataTypeBuilder cityBuilder = modelBuilder.typeBuilder("City");
    cityBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    cityBuilder.addProperty("population", TLcdCoreDataTypes.INTEGER_TYPE);
    return modelBuilder.createDataModel().getDeclaredType("City");
  }

  /**
   * Arguments come in name and population pairs: six arguments give three cities in that order,
   * and an odd count fails with an ArrayIndexOutOfBoundsException on the missing population.
   */
  static TLcdVectorModel cities(TLcdDataType aCityType, Object... aNamesAndPopulations) {
    TLcdDataModel dataModel = aCityType.getDataModel();
    // The descriptor names City as the model's element type and lists all the data model's types.
    TLcdVectorModel model = new TLcdVectorModel(null, new TLcdDataModelDescriptor(dataModel, Collections.singleton(aCityType), dataModel.getTypes()));
    for (int i = 0; i < aNamesAndPopulations.length; i += 2) {
      ILcdDataObject city = aCityType.newInstance();
      city.setValue("name", aNamesAndPopulations[i]);
      city.setValue("population", aNamesAndPopulations[i + 1]);
      // NO_EVENT, since nothing listens to the model while it is filled.
      model.addElement(city, ILcdFireEventMode.NO_EVENT);
    }
    return model;
  }

  static ILcdGXYView view() {
    // Every call on this view returns null; it only fills the view slot of the model context.
    return (ILcdGXYView) Proxy.newProxyInstance(TableViewAddOnTest.class.getClassLoader(), new Class<?>[]{ILcdGXYView.class}, (aProxy, aMethod, aArgs) -> null);
  }

  /**
   * Depth-first: the component itself is tested first, then each child in order, and the first
   * match wins; null if none matches.
   */
  static <T> T find(Component aComponent, Class<T> aClass) {
    if (aClass.isInstance(aComponent)) {
      return aClass.cast(aComponent);
    }
    if (aComponent instanceof Container) {
      for (Component child : ((Container) aComponent).getComponents()) {
        T found = find(child, aClass);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Waits until the table has loaded the given number of rows in the background.
   */
  static void awaitRows(JTable aTable, int aRowCount) throws Exception {
    // At most 100 rounds of 50 ms, about five seconds; the empty invokeAndWait waits until the
    // events queued before it have run, so row updates posted by the loaders are in the table
    // before the next count.
    for (int i = 0; i < 100 && aTable.getRowCount() != aRowCount; i++) {
      Thread.sleep(50);
      EventQueue.invokeAndWait(() -> { });
    }
    assertEquals(aRowCount, aTable.getRowCount());
  }

  @Test
  void tableShowsEditsAndFollowsTheQueryConfigurationOfTheLayer() throws Exception {
    TLcdDataType cityType = cityType();
    TLcdVectorModel model = cities(cityType, "Ghent", 265000, "Damme", 11000, "Bruges", 119000);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    // With an editor provider but editable still false, cells start read-only.
    layer.setGXYEditorProvider(new TLcdGXYEditorProvider());
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    LayerConfigurationManager logic = new LayerConfigurationManager(lucyEnv);
    // One LayerConfigurationManager is shared by the filter and the GUI factory.
    ModelContextPanelFactory factory = new ModelContextPanelFactory(new TableViewFilter(logic), new TableViewGUIFactory("TLcyToteAddOn.", logic, lucyEnv),
                                                                    "TLcyToteAddOn.", new TLcyProperties());

    Component panel = (Component) factory.createCustomizerPanel(new TLcyModelContext(model, layer, view()));
    JTable table = find(panel, JTable.class);
    // Rows arrive in the background, so the table is read only after all three are there.
    awaitRows(table, 3);
    // Columns follow the property order: name is column 0, population column 1.
    assertEquals("population", table.getColumnName(1));
    assertEquals("Ghent", table.getValueAt(0, 0));
    // Rows keep insertion order: Ghent, Damme, Bruges.
    assertEquals(119000, table.getValueAt(2, 1));

    EventQueue.invokeAndWait(() -> {
      assertFalse(table.isCellEditable(0, 1));
      layer.setEditable(true);
      assertTrue(table.editCellAt(0, 1));
      ((JTextField) table.getEditorComponent()).setText("270000");
      assertTrue(table.getCellEditor().stopCellEditing());
    });
    // Stopping the edit wrote the new value into the data object itself.
    assertEquals(270000, ((ILcdDataObject) model.elementAt(0)).getValue("population"));

    // On the event thread, as in the program: the table model reads and schedules its loaders there.
    EventQueue.invokeAndWait(() -> layer.setModelQueryConfiguration(TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(
        new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.GREATER_THAN,
                                            TLcdOGCFilterFactory.property(cityType, cityType.getProperty("population")),
                                            TLcdOGCFilterFactory.literal(100000))).build()));
    // Population above 100000 keeps Ghent (270000 after the edit) and Bruges (119000) and drops
    // Damme (11000), so two rows with Bruges second.
    awaitRows(table, 2);
    assertEquals("Bruges", table.getValueAt(1, 0));
  }
}
