/*
 * Writes the shared AIXM 5.1 message to a temporary file, decodes it, and takes the merged and
 * sorted airspace model. It builds a TimeSliceTableGUIFactory on a Lucy environment holding the
 * previewer time action service, and passes the model context through properties under the
 * factory's prefix. It then walks the created panel for its JXTable and checks the rows, popup and
 * time range. Last, it checks which contexts the panel accepts.
 */
package com.luciad.internal.lucy.addons.aixm51;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm5.model.TLinAIXM5Facade;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.aixm51.realtime.SetPreviewerTimeActionFactory;
import com.luciad.internal.lucy.addons.tote.opengl.OpenGLTableViewHelper;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51FormatTest;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The time slice table of the AIXM 5 add-ons: for the airspaces of a decoded AIXM message in an
 * OpenGL map, a row an airspace with its designator, its time slices drawn over the time range of
 * the message, and a popup with the previewer time action; models that are no AIXM message get no
 * table.
 */
class TimeSliceTableGUIFactoryTest {

  /**
   * JUnit injects a fresh temporary directory for each test and removes it afterwards.
   */
  @TempDir
  Path fDirectory;

  @Test
  void tableShowsTheAirspacesAndTheirTimeRange() throws Exception {
    Path file = fDirectory.resolve("message.xml");
    Files.writeString(file, TLcyAIXM51FormatTest.MESSAGE);
    // The first entry of the merged and sorted list is the model holding the airspaces.
    ILcdModel airspaces = TLinAIXM51Util.createMergedAndSortedMessage(new TLcdAIXM51ModelDecoder().decode(file.toString())).get(0);
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    lucyEnv.addService(new SetPreviewerTimeActionFactory());
    TimeSliceTableGUIFactory factory = new TimeSliceTableGUIFactory("Table.", new OpenGLTableViewHelper(lucyEnv), lucyEnv, new TLinAIXM5Facade());

    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    TLcyProperties properties = new TLcyProperties();
    // The key repeats the "Table." prefix given to the factory, followed by modelContext.
    properties.put("Table.modelContext", new TLcyModelContext(airspaces, new TLcdGLLayer(airspaces), view));
    ILcyCustomizerPanel panel = factory.createGUI(properties);
    // find returns null when no table exists, which would make the next line fail with a
    // NullPointerException.
    JXTable table = find((Container) panel, JXTable.class);
    assertEquals(1, table.getRowCount());
    assertEquals("EBBR", table.getValueAt(0, 0));
    assertNotNull(table.getComponentPopupMenu());
    // A separate TableCustomizerPanel gets the panel's own model context only so it can derive the
    // time range. The expected bounds are exact to the millisecond.
    TableCustomizerPanel timeRange = new TableCustomizerPanel();
    timeRange.setModelContext((TLcyModelContext) panel.getObject());
    assertEquals(Instant.parse("2020-01-01T00:00:00Z").toEpochMilli(), timeRange.getMinTime(), 0);
    assertEquals(Instant.parse("2020-06-01T00:00:00Z").toEpochMilli(), timeRange.getMaxTime(), 0);

    TLcdVectorModel other = new TLcdVectorModel();
    // A plain vector model in a GL layer is refused, while the context the panel already shows is
    // accepted.
    assertFalse(panel.canSetObject(new TLcyModelContext(other, new TLcdGLLayer(other), view)));
    assertTrue(panel.canSetObject(panel.getObject()));
  }

  /**
   * Searches the component tree depth first, in child order, testing each child before descending
   * into it. Returns the first match, or null when the tree holds none.
   */
  private static <T> T find(Container aContainer, Class<T> aClass) {
    for (Component component : aContainer.getComponents()) {
      if (aClass.isInstance(component)) {
        return aClass.cast(component);
      }
      if (component instanceof Container) {
        T found = find((Container) component, aClass);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
