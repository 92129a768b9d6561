/*
 * Drives the action without its dialog by supplying the file name and reference directly, and
 * fires it once. It then decodes the written .prj through a WKT reference decoder pointed at a
 * shapefile path in the same directory.
 */
package com.luciad.internal.lucy.addons.modelreference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTModelReferenceDecoder;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The model reference add-on's "Create geo reference file" action: the chosen reference is
 * written by the registered encoder (WKT, to a .prj file beside the proposed name), which the
 * add-on's .prj decoder reads back for the data beside it.
 */
class SaveModelReferenceActionTest {

  @TempDir
  Path fDirectory;

  @Test
  void chosenReferenceIsSavedAndDecodedForTheDataBesideIt() throws Exception {
    // EPSG 32631 is WGS 84 / UTM zone 31N: a transverse Mercator with central meridian 3 degrees
    // east and a false easting of 500000 m, the values asserted below.
    ILcdModelReference chosen = new TLcdEPSGReferenceParser().parseModelReference("EPSG:32631");
    SaveModelReferenceAction saveAction = new SaveModelReferenceAction(new LucyEnvImpl(null, null));
    saveAction.setShowDialog(false);
    // The proposed name ends in .ref, yet the file is expected as roads.prj, so the extension is
    // replaced.
    saveAction.setProposedFileName(fDirectory.resolve("roads.ref").toString());
    saveAction.setModelReference(chosen);

    saveAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));

    assertTrue(Files.exists(fDirectory.resolve("roads.prj")));
    // roads.shp itself is never written; the decoder is given its path and reads the roads.prj
    // beside it.
    ILcdModelReference decoded = new TLcdWKTModelReferenceDecoder().decodeModelReference(fDirectory.resolve("roads.shp").toString());
    ILcdGridReference grid = (ILcdGridReference) decoded;
    assertTrue(grid.getProjection() instanceof TLcdTransverseMercator);
    assertEquals(3.0, grid.getProjection().getOrigin().getX(), 1e-9);
    assertEquals(500000.0, grid.getFalseEasting(), 1e-6);
  }
}
