/*
 * Two tests use GRIB files that GRIBTestFiles writes into the temporary directory. The first
 * decodes a three-message bulletin, checks its tree of four models, converts one raw raster sample
 * to a data value and asks the styled layer factory for a layer per model. The second builds a
 * LayerMap on one environment, decodes a one-message file and the bulletin into layers and encodes
 * a workspace. It then builds a second LayerMap on a new environment and decodes the workspace;
 * each LayerMap must be registered before its call, because the workspace manager reaches the
 * layers only through it.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.grib.GRIBTestFiles;
import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.grib.gxy.TLcdGRIBRasterPainter;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GRIB add-on's format: a hand-written GRIB bulletin of a temperature and the u and v wind
 * components decodes through the format's decoder into one raster model per message and a
 * multi-valued model of the wind, and the format's layer factory paints the temperature in
 * weather colours and the wind with weather icons. A map's layers of a file of one message (whose
 * model the decoder registers root-only) and of a bulletin are saved in a workspace and restored
 * from their files in a new environment.
 */
class TLcyGRIBFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void bulletinDecodesIntoRastersAndAWindModelWithTheirLayers() throws Exception {
    TLcyGRIBFormat format = new TLcyGRIBFormat(new LucyEnvImpl(null, null), new TLcyProperties());
    // The trailing numbers are the message codes that GRIBTestFiles writes, one message each, in
    // this order.
    ILcdModel bulletin = format.createModelDecoders()[0].decode(GRIBTestFiles.write(fDirectory, "forecast.grb", 11, 33, 34).toString());

    assertInstanceOf(TLcdGRIBBulletinModelDescriptor.class, bulletin.getModelDescriptor());
    assertTrue(format.isModelOfFormat(bulletin));
    ILcdModelTreeNode messages = (ILcdModelTreeNode) bulletin;
    // Three message models plus the multi-valued wind model make four.
    assertEquals(4, messages.modelCount());
    ILcdModel temperature = messages.getModel(0);
    TLcdGRIBModelDescriptor descriptor = (TLcdGRIBModelDescriptor) temperature.getModelDescriptor();
    assertEquals("K", descriptor.getUnit());
    // The north-west corner of each cell is its grid point: (5.5, 49.5) lies in the cell of the
    // southern row's second point, whose value is 21.
    ILcdRaster raster = (ILcdRaster) temperature.elements().nextElement();
    // retrieveValue returns the stored raster value, and the descriptor's converter turns it into
    // the data value, compared with 21 within 0.01.
    assertEquals(21.0, descriptor.getRasterValueConverter().rasterToData(raster.retrieveValue(5.5, 49.5)), 0.01);
    // The wind model comes last, after the three message models.
    ILcdModel wind = messages.getModel(3);
    assertInstanceOf(TLcdMultivaluedRasterModelDescriptor.class, wind.getModelDescriptor());
    assertTrue(format.isModelOfFormat(wind));

    ILcdGXYLayerFactory layerFactory = format.createStyledGXYLayerFactory();
    TLcdGXYLayer temperatureLayer = (TLcdGXYLayer) layerFactory.createGXYLayer(temperature);
    // The temperature layer's painter provider is a raster painter whose colour model has been
    // set.
    assertNotNull(((ILcdRasterPainter) temperatureLayer.getGXYPainterProvider()).getColorModel());
    TLcdGXYLayer windLayer = (TLcdGXYLayer) layerFactory.createGXYLayer(wind);
    assertNotNull(assertInstanceOf(TLcdGRIBRasterPainter.class, windLayer.getGXYPainterProvider()).getGRIBIcon());
  }

  @Test
  void layersAreSavedInAWorkspaceAndRestoredInANewEnvironment() throws Exception {
    String message = GRIBTestFiles.write(fDirectory, "temperature.grb", 11).toString();
    String bulletin = GRIBTestFiles.write(fDirectory, "forecast.grb", 11, 33, 34).toString();
    String workspace = fDirectory.resolve("map.lws").toString();
    LayerMap saved = new LayerMap(new LucyEnvImpl(null, null));
    for (String file : new String[]{message, bulletin}) {
      // The wrapped format's decoder and layer factory are used, so the layers belong to the
      // format plugged into this environment.
      saved.fLayers.add(saved.fFormat.getGXYLayerFactory().createGXYLayer(saved.fFormat.getModelDecoders()[0].decode(file)));
    }
    // Encoding calls LayerMap.encode, which writes one reference per layer.
    saved.fLucyEnv.getWorkspaceManager().encodeWorkspace(workspace);

    // A new environment with a new LayerMap of the same UID, so decoding the workspace reaches
    // this map's decode and fills its list.
    LayerMap restored = new LayerMap(new LucyEnvImpl(null, null));
    restored.fLucyEnv.getWorkspaceManager().decodeWorkspace(workspace);

    // Restored layers come back in the order they were encoded: the one-message file first, then
    // the bulletin.
    ILcdModel model = restored.fLayers.get(0).getModel();
    assertEquals(message, model.getModelDescriptor().getSourceName());
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    assertEquals(21.0, ((TLcdGRIBModelDescriptor) model.getModelDescriptor()).getRasterValueConverter().rasterToData(raster.retrieveValue(5.5, 49.5)), 0.01);
    ILcdModelTreeNode messages = (ILcdModelTreeNode) restored.fLayers.get(1).getModel();
    assertEquals(bulletin, messages.getModelDescriptor().getSourceName());
    // The restored bulletin again holds its three message models and the wind model.
    assertEquals(4, messages.modelCount());
  }

  /**
   * A map of the environment, with the format plugged in as its add-on does: it saves its layers
   * in the workspace by reference and restores them from it.
   */
  private static class LayerMap extends ALcyWorkspaceCodecDelegate {
    /**
     * The environment whose workspace manager holds this map as a codec delegate.
     */
    final LucyEnvImpl fLucyEnv;
    /**
     * The GRIB format, wrapped by TLinInternalFormatTool and plugged into the environment.
     */
    final ALcyFormat fFormat;
    /**
     * Layers in the order they were added or decoded; encode writes them in this order and decode
     * appends in it.
     */
    final List<ILcdLayer> fLayers = new ArrayList<>();

    LayerMap(LucyEnvImpl aLucyEnv) {
      fLucyEnv = aLucyEnv;
      fFormat = TLinInternalFormatTool.createFormatWrapper(new TLcyGRIBFormat(aLucyEnv, new TLcyProperties()), false, true, null);
      new TLcyFormatTool(fFormat).plugInto(aLucyEnv);
      // Registering this delegate makes the workspace manager call encode and decode on this map.
      aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(this);
    }

    @Override
    public String getUID() {
      // The workspace matches this UID to find the delegate when decoding, so both maps must use
      // the same constant.
      return "test.LayerMap";
    }

    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
      for (ILcdLayer layer : fLayers) {
        // One reference string per line, so a reference must not contain a newline if decode is to
        // split them back.
        aOut.write((aWSCodec.encodeReference(layer) + "\n").getBytes());
      }
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      for (String reference : new String(aIn.readAllBytes()).split("\n")) {
        // Each line goes back to the codec, which returns the object; the cast expects every
        // reference to name a layer.
        fLayers.add((ILcdLayer) aWSCodec.decodeReference(reference));
      }
    }
  }
}
