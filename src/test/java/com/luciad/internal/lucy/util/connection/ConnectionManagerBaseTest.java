/*
 * A ConnectionManagerBase subclass is tested end to end. One input of a type connects a location,
 * then new inputs of the same type and of another type are created and their remembered
 * connections are checked. All inputs share one LucyEnvImpl. The second input of the same type
 * finds the first's location among its connections and in its suggestions.
 */
package com.luciad.internal.lucy.util.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import org.junit.jupiter.api.Test;

/**
 * The connection add-on's "Connect to" input: the typed location is handed on to be opened and
 * remembered for its connection type, so a later input of that type suggests it while typing, and
 * an input of another type does not.
 */
class ConnectionManagerBaseTest {

  /**
   * Minimal input: it records each connected text and uses the bare text field as its component,
   * with no manage or connect buttons.
   */
  private static class Input extends ConnectionManagerBase {
    final List<String> connected = new ArrayList<>();

    Input(String aType, LucyEnvImpl aLucyEnv) {
      super(aType, aLucyEnv);
    }

    @Override
    protected void onConnected(String aText) {
      connected.add(aText);
    }

    @Override
    protected void onSourceSelected(String aSource) {
    }

    @Override
    protected JComponent createComponent(JTextField aTextField, ILcdAction aManageAction, ILcdAction aConnectAction) {
      return aTextField;
    }
  }

  @Test
  void typedLocationIsOpenedAndSuggestedForItsType() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    List<Input> inputs = new ArrayList<>();
    // Inputs are built and used on the Swing event thread. invokeAndWait returns only after the
    // block has run, so inputs is filled before the assertions.
    EventQueue.invokeAndWait(() -> {
      Input first = new Input("WMS", lucyEnv);
      first.getComponent();
      first.setCurrentText("http://localhost:8080/wms");
      first.connect();
      inputs.add(first);
    });
    // The later inputs are created in a second event thread task, after the first input has
    // connected.
    EventQueue.invokeAndWait(() -> {
      inputs.add(new Input("WMS", lucyEnv));
      inputs.add(new Input("WFS", lucyEnv));
    });

    assertEquals(List.of("http://localhost:8080/wms"), inputs.get(0).connected);
    // Suggestions come from a ChooserBackend over the second input and its connections. Typing
    // part of the host triggers the search.
    ConnectionManagerBase.ChooserBackend suggestions = new ConnectionManagerBase.ChooserBackend(inputs.get(1), inputs.get(1).connections);
    suggestions.userInputChanged("localhost");
    TableModel rows = suggestions.getResultsModel();
    assertEquals(2, rows.getRowCount()); // the typed text, then the remembered location
    assertEquals("http://localhost:8080/wms", ((ConnectionContainer) rows.getValueAt(1, 0)).getSource());
    // The input of the other type has no connections, so a remembered location is kept per
    // connection type.
    assertEquals(0, inputs.get(2).connections.size());
  }
}
