/*
 * Builds a Flight data object with a nested Engine, puts it in an editable layer's model, and
 * opens the tree table panel for it through the customizer factory. The filter decides which
 * contexts get a panel; the panel's TreeTableView is found in the component tree and then read,
 * expanded and edited on the event thread. Edits go through the environment's undo manager, and a
 * change made to the object outside the table is picked up from the model's change event.
 */
package com.luciad.internal.samples.lucy.treetableview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.TLcdLayer;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import org.junit.jupiter.api.Test;

/**
 * The tree table view's job: for a selected data object the customizer panel factory makes a tree
 * table with a row per property (nested data objects as sub trees), that follows the model's changes,
 * and whose value cells edit the object with undo.
 */
class TreeTablePanelTest {

  @Test
  void panelShowsAndEditsTheObjectsProperties() throws Exception {
    // Flight has a string callsign and an engine property whose type is Engine with an integer
    // thrust, so the engine is a nested data object.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://example.org/flights");
    TLcdDataTypeBuilder engine = builder.typeBuilder("Engine");
    engine.addProperty("thrust", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataTypeBuilder flight = builder.typeBuilder("Flight");
    flight.addProperty("callsign", TLcdCoreDataTypes.STRING_TYPE);
    flight.addProperty("engine", engine);
    TLcdDataModel dataModel = builder.createDataModel();
    ILcdDataObject object = dataModel.getDeclaredType("Flight").newInstance();
    object.setValue("callsign", "KLM123");
    ILcdDataObject engineObject = dataModel.getDeclaredType("Engine").newInstance();
    engineObject.setValue("thrust", 120);
    object.setValue("engine", engineObject);

    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("", "Flights", "Flights"));
    model.addElement(object, ILcdFireEventMode.NO_EVENT);
    TLcdLayer layer = new TLcdLayer(model, "Flights");
    // Editable, so the value cells of the table can be edited.
    layer.setEditable(true);
    // Context for the single Flight object, with no view.
    TLcyDomainObjectContext context = new TLcyDomainObjectContext(object, model, layer, null);
    LucyEnvImpl env = new LucyEnvImpl(null, null);
    // Gives the undo manager room for the edit undone below.
    env.getUndoManager().setLimit(10);

    BalloonContentFilter filter = new BalloonContentFilter(env);
    // A data object context is accepted; a context whose domain object is a plain string is
    // refused.
    assertTrue(filter.accept(context));
    assertFalse(filter.accept(new TLcyDomainObjectContext("text", model, layer, null)));
    TreeTableCustomizerFactory factory = new TreeTableCustomizerFactory(filter, new TreeTablePanelFactory(env, "TreeTable.", filter),
                                                                        "TreeTable.", new TLcyProperties());
    ILcyCustomizerPanel panel = factory.createCustomizerPanel(context);
    TreeTableView table = find((Container) panel);

    EventQueue.invokeAndWait(() -> {
      // Collapsed, there are two rows: callsign and engine.
      assertEquals(2, table.getRowCount());
      assertEquals("callsign", table.getStringAt(0, 0));
      assertEquals("KLM123", table.getValueAt(0, 1));
      // Expanding the engine row adds its thrust as row 2.
      table.expandRow(1);
      assertEquals(3, table.getRowCount());
      assertEquals(120, table.getValueAt(2, 1));

      assertTrue(table.isCellEditable(2, 1));
      // Setting the value cell writes into the nested engine object, and the undo puts back 120.
      table.setValueAt(150, 2, 1);
      assertEquals(150, engineObject.getValue("thrust"));
      env.getUndoManager().undo();
      assertEquals(120, engineObject.getValue("thrust"));

      object.setValue("callsign", "KLM456");
      // The callsign is changed outside the table and the change event fired; the second
      // invokeAndWait runs after the events this one queued, so the table has updated by then.
      model.elementChanged(object, ILcdModel.FIRE_NOW);
    });
    EventQueue.invokeAndWait(() -> {
      assertEquals("KLM456", table.getValueAt(0, 1));
      // The engine row stays expanded after the update, so there are still three rows.
      assertEquals(3, table.getRowCount());
    });
  }

  /**
   * Depth-first search among the children only, the container itself is not tested; the branch
   * that holds a match is searched twice, once to test and once to return.
   */
  private static TreeTableView find(Container aContainer) {
    for (Component component : aContainer.getComponents()) {
      if (component instanceof TreeTableView) {
        return (TreeTableView) component;
      }
      if (component instanceof Container && find((Container) component) != null) {
        return find((Container) component);
      }
    }
    return null;
  }
}
