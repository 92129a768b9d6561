package com.luciad.lucy.addons.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.OnDisplay;
import com.luciad.view.map.TLcdMapJPanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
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
    OnDisplay.run(CsvDataSourceHandlerTest.class, "importPanelPreviewsTheFile");
  }

  static void importPanelPreviewsTheFile() throws Exception {
    Path file = Files.createTempFile("cities", ".csv");
    Files.writeString(file, "id;name;lon;lat\n1;Brussels;4.35;50.85\n2;Paris;2.35;48.85\n");
    String source = file.toString();
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    assertTrue(new CsvDataSourceHandler(lucyEnv).canHandleDataSource(source, null));
    CsvImportPanel[] panel = new CsvImportPanel[1];
    EventQueue.invokeAndWait(() -> {
      try {
        panel[0] = new CsvImportPanel(lucyEnv, CsvDataSourceHandler.decodeDataSource(source, CsvDataSourceHandler.createDefaultInputStreamFactory(lucyEnv),
            CsvDataSourceHandler.decodeModelReference(source, lucyEnv)), CsvDataSourceHandler.defaultModelReference, null, null, null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
    for (int i = 0; i < 100 && !panel[0].getOkButton().isEnabled(); i++) {
      Thread.sleep(100);
      EventQueue.invokeAndWait(() -> { });
    }

    assertEquals(2, panel[0].previewModel.size());
    TLcdMapJPanel preview = preview(panel[0]);
    assertSame(preview.layerOf(panel[0].previewModel), preview.getRootNode().layerOf(panel[0].previewModel));
  }

  private static TLcdMapJPanel preview(Component aComponent) {
    if (aComponent instanceof TLcdMapJPanel view) {
      return view;
    }
    for (Component child : aComponent instanceof Container container ? container.getComponents() : new Component[0]) {
      TLcdMapJPanel view = preview(child);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
