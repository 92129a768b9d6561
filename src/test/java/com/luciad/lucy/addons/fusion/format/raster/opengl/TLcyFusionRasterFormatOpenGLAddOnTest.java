/*
 * Builds the OpenGL Fusion raster format with one prefix string used for both its long and short
 * prefix. It asks the format's layer factory for a layer of an empty vector model that carries a
 * coverage model descriptor. The test checks the concrete layer class, its model, its type and its
 * ID against that prefix.
 */
package com.luciad.lucy.addons.fusion.format.raster.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.coverage.TLcdCoverageModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer2;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdDataSource;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL Fusion raster format, made as its add-on makes it, puts a Fusion raster on the terrain
 * of a 3D map: its layer factory makes a terrain image layer (type 3) that carries the format's id.
 * (Its model check, and every tile store model, run behind the licence check.)
 */
class TLcyFusionRasterFormatOpenGLAddOnTest {

  @Test
  void makesATerrainImageLayer() {
    // The same string becomes both prefixes, so the layer ID asserted at the end can be compared
    // with it directly.
    String prefix = ALcyTool.getShortPrefix(TLcyFusionRasterFormatOpenGLAddOn.class) + "FusionFormat.";
    // LucyEnvImpl gets null for both of its constructor arguments; nothing in this test needs
    // them.
    FusionRasterGLFormat format = new FusionRasterGLFormat(new LucyEnvImpl(null, null), prefix, prefix, new TLcyProperties());
    format.createAll();
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(),
                                                new TLcdCoverageModelDescriptor(new TLcdDataSource("coverage.xml"), "Coverage"));

    // createLayer gets null as its second argument; the cast fails the test with a
    // ClassCastException if the factory returns any other layer class.
    TerrainDummyLayer2 layer = (TerrainDummyLayer2) format.getLayerFactory().createLayer(model, null);
    assertSame(model, layer.getModel());
    assertEquals(3, layer.getType());
    // The ID equals the prefix passed in, so the layer is tied to this format's configuration key.
    assertEquals(prefix, layer.getID());
  }
}
