/*
 * Writes a geospatial PDF test file into a temporary directory and decodes it with the geospatial
 * PDF format. The first test reads the raster's bounds and pixel values and checks that the styled
 * GXY layer factory can paint it. The second test calls createAll, then round-trips the decoded
 * model through an in-memory workspace using the first model codec that accepts it. It checks that
 * the restored model belongs to the format, keeps the file path and has the same extent.
 */
package com.luciad.lucy.addons.geospatialpdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.geospatialpdf.GeospatialPDFTestFiles;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The geospatial PDF add-ons: a page whose viewport carries a geospatial measure (its corners at 4E to
 * 6E, 50N to 51N) decodes through the format's decoder into an image of the viewport on that extent,
 * which the GXY layer factory paints. A decoded PDF is saved in a workspace by one of the format's
 * model codecs and restored from its file.
 */
class TLcyGeospatialPDFFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void geospatialViewportDecodesIntoAnImageOnItsExtent() throws Exception {
    // A fresh file is written for each test into the per-instance temporary directory.
    Path file = GeospatialPDFTestFiles.write(fDirectory.resolve("map.pdf"));

    TLcyGeospatialPDFFormat format = new TLcyGeospatialPDFFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyGeospatialPDFAddOn.class),
                                                                 ALcyTool.getShortPrefix(TLcyGeospatialPDFAddOn.class), new TLcyProperties());
    // The first test uses createModelDecoders without createAll, which is enough for decoding and
    // layer creation.
    ILcdModel model = format.createModelDecoders()[0].decode(file.toString());

    assertTrue(format.isModelOfFormat(model));
    ILcdRaster image = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = image.getBounds();
    assertEquals(4, bounds.getLocation().getX(), 1e-6);
    assertEquals(50, bounds.getLocation().getY(), 1e-6);
    // The width is 6 E minus 4 E, which is 2.
    assertEquals(2, bounds.getWidth(), 1e-6);
    // The point 4.5 E, 50.5 N lies in the painted western half and reads fully red through the
    // raster's colour model.
    assertEquals(Color.RED.getRGB(), image.getColorModel().getRGB(image.retrieveValue(4.5, 50.5)));
    // What the page leaves unpainted stays transparent.
    assertEquals(0, image.getColorModel().getAlpha(image.retrieveValue(5.5, 50.5)));
    // The styled GXY layer factory must provide a painter for the raster element itself.
    TLcdGXYLayer layer = (TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(model);
    assertNotNull(layer.getGXYPainterProvider().getGXYPainter(image));
  }

  @Test
  void decodedPdfIsSavedInAWorkspaceAndRestored() throws Exception {
    Path file = GeospatialPDFTestFiles.write(fDirectory.resolve("map.pdf"));
    LucyEnvImpl lucyEnv = LspRasterFormats.lucyEnv();
    TLcyGeospatialPDFFormat format = new TLcyGeospatialPDFFormat(lucyEnv, ALcyTool.getLongPrefix(TLcyGeospatialPDFAddOn.class),
                                                                 ALcyTool.getShortPrefix(TLcyGeospatialPDFAddOn.class), new TLcyProperties());
    // createAll comes before getModelDecoders and getModelWorkspaceCodecs, which read what the
    // format has built.
    format.createAll();
    ILcdModel model = format.getModelDecoders()[0].decode(file.toString());
    // The workspace codec refuses every workspace name and has empty streams; it only gives the
    // object codec a workspace, while the data goes through the byte array streams below.
    ALcyWorkspaceCodec workspace = new ALcyWorkspaceCodec(lucyEnv, lucyEnv.getWorkspaceManager()) {
      @Override
      public boolean canDecodeWorkspace(String aSourceName) {
        return false;
      }

      @Override
      public boolean canEncodeWorkspace(String aDestinationName) {
        return false;
      }

      @Override
      protected OutputStream retrieveOutputStream(String aStreamUID) {
        return OutputStream.nullOutputStream();
      }

      @Override
      protected InputStream retrieveInputStream(String aStreamUID) {
        return InputStream.nullInputStream();
      }
    };

    // The first codec that can encode the model with a null parent is used; orElseThrow fails the
    // test if there is none.
    ALcyWorkspaceObjectCodec codec = Arrays.stream(format.getModelWorkspaceCodecs())
                                           .filter(aCodec -> aCodec.canEncodeObject(workspace, model, null)).findFirst().orElseThrow();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    codec.encodeObject(workspace, model, null, out);
    // One input stream serves both createObject and decodeObject, so they must read the data in
    // the order that encodeObject wrote it.
    ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
    ILcdModel restored = (ILcdModel) codec.createObject(workspace, null, in);
    // createObject only makes the model; decodeObject then fills it from the same stream.
    codec.decodeObject(workspace, restored, null, in);
    assertTrue(format.isModelOfFormat(restored));
    // The restored model keeps the original path, so the file must still exist when the workspace
    // is restored.
    assertEquals(file.toString(), restored.getModelDescriptor().getSourceName());
    // Reading the restored raster's left edge as 4 shows it was filled with the same data and not
    // left empty.
    assertEquals(4, ((ILcdRaster) restored.elements().nextElement()).getBounds().getLocation().getX(), 1e-6);
  }

}
