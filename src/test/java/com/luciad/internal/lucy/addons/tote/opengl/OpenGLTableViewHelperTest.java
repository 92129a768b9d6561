/*
 * Builds a model of three cities with a single string property and wraps it in a 3D layer whose
 * filter hides one of them. It then checks when the helper offers a table and finds the JTable
 * inside the GUI the table view factory creates. Because rows arrive asynchronously, every check
 * first polls with awaitRows until the row count matches. The filter is then swapped so the table
 * must follow it.
 */
package com.luciad.internal.lucy.addons.tote.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.samples.lucy.tableview.TableViewGUIFactory;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.Collections;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL table view add-on: its logic offers the table for a 3D layer in a 3D map (not for
 * others), and the panel the tote's GUI factory makes with it lists the elements the 3D layer's
 * filter lets through, following changes of that filter.
 */
class OpenGLTableViewHelperTest {

  @Test
  void tableOfA3DLayerFollowsItsFilter() throws Exception {
    // A data model with one type, City, whose only property is the string "name"; column 0 of the
    // table is compared against its values.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.org/cities");
    modelBuilder.typeBuilder("City").addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    TLcdDataType cityType = modelBuilder.createDataModel().getDeclaredType("City");
    // The city type is both the model type and the only instance type of the descriptor; the model
    // has no reference.
    TLcdVectorModel model = new TLcdVectorModel(null, new TLcdDataModelDescriptor(cityType.getDataModel(), Collections.singleton(cityType), Collections.singleton(cityType)));
    // Insertion order Ghent, Damme, Bruges; with Damme filtered out the rows are Ghent and Bruges,
    // so Bruges is row 1.
    for (String name : new String[]{"Ghent", "Damme", "Bruges"}) {
      ILcdDataObject city = cityType.newInstance();
      city.setValue("name", name);
      model.addElement(city, ILcdFireEventMode.NO_EVENT);
    }
    TLcdGLLayer layer = new TLcdGLLayer(model);
    layer.setFilter(aObject -> !"Damme".equals(((ILcdDataObject) aObject).getValue("name")));
    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    OpenGLTableViewHelper logic = new OpenGLTableViewHelper(lucyEnv);
    TLcyModelContext context = new TLcyModelContext(model, layer, view);

    // The same model and view with a GXY layer must not get the table, so availability depends on
    // the layer type.
    assertTrue(logic.isAvailableFor(context));
    assertFalse(logic.isAvailableFor(new TLcyModelContext(model, new TLcdGXYLayer(model), view)));
    TLcyProperties properties = new TLcyProperties();
    // The key is the prefix handed to TableViewGUIFactory plus "modelContext", which is how the
    // factory finds the context.
    properties.put("TLcyToteOpenGLAddOn.modelContext", context);
    // If no JTable is found, findTable returns null and awaitRows fails with a
    // NullPointerException.
    JTable table = findTable((Component) new TableViewGUIFactory("TLcyToteOpenGLAddOn.", logic, lucyEnv).createGUI(properties));
    awaitRows(table, 2);
    assertEquals("Bruges", table.getModel().getValueAt(1, 0));

    // Only names starting with "D" pass now, so the single row left is Damme. The cast assumes
    // every name is a non-null String.
    layer.setFilter(aObject -> ((String) ((ILcdDataObject) aObject).getValue("name")).startsWith("D"));
    awaitRows(table, 1);
    assertEquals("Damme", table.getModel().getValueAt(0, 0));
  }

  /**
   * The table loads its rows in the background.
   */
  private static void awaitRows(JTable aTable, int aRowCount) throws Exception {
    // At most 100 rounds of 50 ms, about five seconds. The empty invokeAndWait lets the event
    // queue handle everything posted before it, so row updates queued by background loading are
    // applied before the count is read again.
    for (int i = 0; i < 100 && aTable.getRowCount() != aRowCount; i++) {
      Thread.sleep(50);
      EventQueue.invokeAndWait(() -> { });
    }
    // Repeats the check after the loop, so a timeout reports the actual row count.
    assertEquals(aRowCount, aTable.getRowCount());
  }

  /**
   * Depth-first search in child order that returns the first JTable found, the component itself
   * included, or null when the tree has none.
   */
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
}
