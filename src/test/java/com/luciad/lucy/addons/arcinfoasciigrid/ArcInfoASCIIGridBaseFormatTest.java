/*
 * Decodes a small written grid with the Arc/Info ASCII grid format and puts a colour map into its
 * layer's style. It saves the layer through the format's workspace codec and restores it twice.
 * The first restore reads the saved text, and the second reads that text with every colour model
 * line removed. The workspace helper gives the codec a workspace that knows only the one model.
 */
package com.luciad.lucy.addons.arcinfoasciigrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Arc/Info ASCII grid format saves a grid layer in a workspace with the colour map of its
 * painter, and the layer it restores paints with that colour map; a layer saved without one gets the
 * format's default elevation colour map, as a new layer does.
 */
class ArcInfoASCIIGridBaseFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void layerRestoredFromAWorkspacePaintsWithItsColourMap() throws Exception {
    // A 2 × 2 grid whose lower-left corner is at 4, 50, with cells 0.5 wide, so it spans 4 to 5
    // and 50 to 51. Its values of 100 to 400 lie inside the colour map's range of 0 to 1000.
    Path grid = Files.writeString(fDirectory.resolve("hill.asc"), "ncols 2\nnrows 2\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.5\n"
                                                                + "NODATA_value -9999\n100 200\n300 400\n");
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    ArcInfoASCIIGridBaseFormat format = new ArcInfoASCIIGridBaseFormat(new TLcyProperties(), "com.example.GridAddOn.", "GridAddOn.", lucyEnv);
    format.createAll();
    ILcdModel model = format.getModelDecoders()[0].decode(grid.toString());
    ILcdGXYLayer layer = format.getGXYLayerFactory().createGXYLayer(model);
    TLcdColorMap colorMap = new TLcdColorMap(new TLcdInterval(0, 1000), new double[]{0, 1000}, new Color[]{Color.GREEN, Color.RED});
    // The colour map runs from green at 0 to red at 1000. It is written into the layer's style
    // properties under the painter's colour map key prefix, and the saved layer carries it from
    // there.
    ColorMapCodec.encodeColorMap(colorMap, "layer.rasterPainter.colorModel.colorMap.", ((GXYLayerBase) layer).getStyle().getProperties());
    ALcyWorkspaceObjectCodec codec = format.getGXYLayerWorkspaceCodecs()[0];
    ByteArrayOutputStream saved = new ByteArrayOutputStream();
    codec.encodeObject(workspace(lucyEnv, model), layer, null, saved);

    ILcdGXYLayer restored = (ILcdGXYLayer) codec.createObject(workspace(lucyEnv, model), null, new ByteArrayInputStream(saved.toByteArray()));
    assertEquals(colorMap, colorModel(restored).getColorMap());
    // The saved form is line-based text. Dropping every line that mentions colorModel removes the
    // colour map, and the restored layer then matches the colour map of a newly made layer.
    String withoutColourMap = saved.toString().lines().filter(aLine -> !aLine.contains("colorModel")).collect(Collectors.joining("\n"));
    restored = (ILcdGXYLayer) codec.createObject(workspace(lucyEnv, model), null, new ByteArrayInputStream(withoutColourMap.getBytes()));
    assertEquals(colorModel(format.getGXYLayerFactory().createGXYLayer(model)).getColorMap(), colorModel(restored).getColorMap());
  }

  private static TLcdIndexColorModel colorModel(ILcdGXYLayer aLayer) {
    // The painter provider must be a raster painter with an index colour model; otherwise the cast
    // or the assertion fails.
    return assertInstanceOf(TLcdIndexColorModel.class, ((ILcdRasterPainter) ((TLcdGXYLayer) aLayer).getGXYPainterProvider()).getColorModel());
  }

  /**
   * A workspace that refers to the one model by name.
   */
  private static ALcyWorkspaceCodec workspace(LucyEnvImpl aLucyEnv, ILcdModel aModel) {
    // The model is encoded as the reference grid and decoded back from it, and any other reference
    // gives null. Whole workspaces can be neither read nor written, output streams discard what is
    // written to them, and input streams read as empty.
    return new ALcyWorkspaceCodec(aLucyEnv, aLucyEnv.getWorkspaceManager()) {
      @Override
      public boolean canEncodeReference(Object aObject) {
        return aObject == aModel;
      }

      @Override
      public String encodeReference(Object aObject) {
        return "grid";
      }

      @Override
      public Object decodeReference(String aObjectReferenceUID) {
        return "grid".equals(aObjectReferenceUID) ? aModel : null;
      }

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
  }
}
