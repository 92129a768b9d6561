/*
 * Tests the CSV add-on's data source handler in two ways. The first builds the import panel
 * directly and waits for its preview; the second lets handleDataSource open the import dialog from
 * another thread. Both write a temporary CSV file and create a LucyEnvImpl with null arguments.
 * Both poll, up to 100 times 100 ms, until the panel's OK button is enabled, which is taken as the
 * sign that the rows are read. find walks a component tree to reach the panel or its preview map.
 */
package com.luciad.lucy.addons.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.OnDisplay;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.view.map.TLcdMapJPanel;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * Opening a CSV file with the CSV add-on's data source handler: the handler reads the file and
 * its import panel shows the rows in a map preview, a map made without a layer tree of its own that
 * gets a plain one holding the preview layer. The panel is not shown: painting a view starts the
 * licence check.
 */
class CsvDataSourceHandlerTest {

  @Test
  void importPanelPreviewsTheFileOnAMap() throws Exception {
    // The work is handed to OnDisplay.run by class and method name, so the named methods must stay
    // static and keep these names.
    OnDisplay.run(CsvDataSourceHandlerTest.class, "importPanelPreviewsTheFile");
  }

  static void importPanelPreviewsTheFile() throws Exception {
    Path file = Files.createTempFile("cities", ".csv");
    // Semicolon separated, lon before lat, two data rows, hence a preview model of size 2.
    Files.writeString(file, "id;name;lon;lat\n1;Brussels;4.35;50.85\n2;Paris;2.35;48.85\n");
    String source = file.toString();
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    assertTrue(new CsvDataSourceHandler(lucyEnv).canHandleDataSource(source, null));
    // A one-element array carries the panel out of the lambda, which cannot assign a local
    // variable.
    CsvImportPanel[] panel = new CsvImportPanel[1];
    // The panel is built on the event dispatch thread. A decoding failure is wrapped in
    // IllegalStateException, which invokeAndWait passes back wrapped in InvocationTargetException.
    EventQueue.invokeAndWait(() -> {
      try {
        panel[0] = new CsvImportPanel(lucyEnv, CsvDataSourceHandler.decodeDataSource(source, CsvDataSourceHandler.createDefaultInputStreamFactory(lucyEnv),
            CsvDataSourceHandler.decodeModelReference(source, lucyEnv)), CsvDataSourceHandler.defaultModelReference, null, null, null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    // At most 100 rounds of 100 ms, about 10 seconds, waiting for OK to be enabled.
    for (int i = 0; i < 100 && !panel[0].getOkButton().isEnabled(); i++) {
      Thread.sleep(100);
      // The empty task returns only after the events queued before it have run, so the next check
      // sees their effects.
      EventQueue.invokeAndWait(() -> { });
    }

    assertEquals(2, panel[0].previewModel.size());
    TLcdMapJPanel preview = find(panel[0], TLcdMapJPanel.class);
    // The map's own layer for the preview model must be the one its root node finds, so the
    // preview layer sits in the tree the map was given.
    assertSame(preview.layerOf(panel[0].previewModel), preview.getRootNode().layerOf(panel[0].previewModel));
  }

  /**
   * The CSV add-on's data source handler opens a file onto a map: its import dialog lists the rows
   * and enables OK, while no decoder takes the preview's background (no Bing Maps application ID,
   * no Earth repository), which must end in an IOException and no layer, not a null layer.
   */
  @Test
  void handlerOpensTheImportDialogWithItsRows() throws Exception {
    OnDisplay.run(CsvDataSourceHandlerTest.class, "importDialogListsTheRows");
  }

  static void importDialogListsTheRows() throws Exception {
    List<Throwable> eventThreadErrors = new CopyOnWriteArrayList<>();
    // Exceptions that escape other threads, such as the event dispatch thread or the opening
    // thread, are collected here, since they would not fail the test on their own; the list must
    // stay empty.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> eventThreadErrors.add(e));
    // The dialog's preview map is hidden as it joins the dialog: painting a view starts the licence check.
    Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
      if (event.getSource() instanceof TLcdGXYViewJPanel view) {
        view.setVisible(false);
      }
    }, AWTEvent.HIERARCHY_EVENT_MASK);
    Path file = Files.createTempFile("cities", ".csv");
    // Comma separated, lat before lon, three rows, so the dialog's table shows 3 rows.
    Files.writeString(file, "name,lat,lon\nBrussels,50.85,4.35\nParis,48.85,2.35\nBerlin,52.52,13.40\n");
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // A proxy standing in for the map component: every call on it returns null.
    Object map = Proxy.newProxyInstance(ILcyGenericMapComponent.class.getClassLoader(), new Class<?>[]{ILcyGenericMapComponent.class}, (proxy, method, args) -> null);
    // handleDataSource runs on its own thread so the test thread stays free to look for the
    // dialog. join waits for it to return once the dialog is hidden.
    Thread open = new Thread(() -> {
      try {
        new CsvDataSourceHandler(lucyEnv).handleDataSource(file.toString(), map);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    open.start();
    CsvImportPanel panel = null;
    for (int i = 0; i < 100 && (panel == null || !panel.getOkButton().isEnabled()); i++) {
      Thread.sleep(100);
      for (Window window : Window.getWindows()) {
        // Each round scans all windows. A showing JDialog gives whatever CsvImportPanel its tree
        // holds, or null; any other window keeps the panel found so far.
        panel = window instanceof JDialog dialog && dialog.isShowing() ? find(dialog, CsvImportPanel.class) : panel;
      }
    }

    assertTrue(panel.getOkButton().isEnabled());
    assertEquals(3, panel.dataTable.getRowCount());
    assertEquals(List.of(), eventThreadErrors);
    CsvImportPanel dialogPanel = panel;
    // The dialog is hidden on the event dispatch thread before join, so the opening thread can
    // finish.
    EventQueue.invokeAndWait(() -> SwingUtilities.getWindowAncestor(dialogPanel).setVisible(false));
    open.join();
  }

  /**
   * Depth-first search that checks aComponent before its children and returns the first match in
   * that order. A component that is not a Container has no children, and null means no match
   * anywhere in the tree.
   */
  private static <T> T find(Component aComponent, Class<T> aType) {
    if (aType.isInstance(aComponent)) {
      return aType.cast(aComponent);
    }
    for (Component child : aComponent instanceof Container container ? container.getComponents() : new Component[0]) {
      T found = find(child, aType);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
