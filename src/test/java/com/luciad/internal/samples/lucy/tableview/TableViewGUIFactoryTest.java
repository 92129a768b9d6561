package com.luciad.internal.samples.lucy.tableview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The tote add-on's table view: the panel its GUI factory makes for a GXY layer's model context
 * has a row for each element that the layer's filter lets through and a column for each data
 * property, and follows changes of the model and of the filter.
 */
class TableViewGUIFactoryTest {

  private static ILcdDataObject city(TLcdDataType aType, String aName, int aPopulation) {
    ILcdDataObject city = aType.newInstance();
    city.setValue("name", aName);
    city.setValue("population", aPopulation);
    return city;
  }

  private static JTable findTable(Component aComponent) {
    if (aComponent instanceof JTable) {
      return (JTable) aComponent;
    }
    if (aComponent instanceof Container) {
      for (Component child : ((Container) aComponent).getComponents()) {
        JTable table = findTable(child);
        if (table != null) {
          return table;
        }
      }
    }
    return null;
  }

  @Test
  void tableShowsTheLayersFilteredElementsAndFollowsChanges() throws Exception {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.org/cities");
    TLcdDataTypeBuilder cityBuilder = modelBuilder.typeBuilder("City");
    cityBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    cityBuilder.addProperty("population", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataType cityType = modelBuilder.createDataModel().getDeclaredType("City");
    TLcdVectorModel model = new TLcdVectorModel();
    model.addElement(city(cityType, "Ghent", 265000), ILcdFireEventMode.NO_EVENT);
    model.addElement(city(cityType, "Damme", 11000), ILcdFireEventMode.NO_EVENT);
    model.addElement(city(cityType, "Bruges", 119000), ILcdFireEventMode.NO_EVENT);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    layer.setFilter(aObject -> (Integer) ((ILcdDataObject) aObject).getValue("population") > 100000);
    ILcdGXYView view = (ILcdGXYView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdGXYView.class},
                                                            (aProxy, aMethod, aArgs) -> null);
    TLcyMapManager mapManager = new TLcyMapManager();
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class},
                                                               (aProxy, aMethod, aArgs) -> "getMapManager".equals(aMethod.getName()) ? mapManager : null);

    // As the tote's TableViewAddOn makes them: its logic for GXY layers, its GUI factory under its short prefix.
    TableViewGUIFactory factory = new TableViewGUIFactory("TLcyToteAddOn.", new LayerConfigurationManager(lucyEnv), lucyEnv);
    TLcyProperties properties = new TLcyProperties();
    properties.put("TLcyToteAddOn.modelContext", new TLcyModelContext(model, layer, view));
    JTable table = findTable((Component) factory.createGUI(properties));

    assertEquals(2, table.getModel().getRowCount());
    assertEquals(2, table.getModel().getColumnCount());
    assertEquals("population", table.getModel().getColumnName(1));
    assertEquals("Ghent", table.getModel().getValueAt(0, 0));
    assertEquals(119000, table.getModel().getValueAt(1, 1));

    model.addElement(city(cityType, "Antwerp", 530000), ILcdFireEventMode.FIRE_NOW);
    EventQueue.invokeAndWait(() -> { });
    assertEquals(3, table.getModel().getRowCount());

    layer.setFilter(aObject -> ((String) ((ILcdDataObject) aObject).getValue("name")).startsWith("D"));
    EventQueue.invokeAndWait(() -> { });
    assertEquals(1, table.getModel().getRowCount());
    assertEquals("Damme", table.getModel().getValueAt(0, 0));
  }
}
