/*
 * Exercises the Earth OpenGL format end to end with a bare Lucy environment and empty properties.
 * It checks which models the format claims and asks it for a terrain layer. The layer properties
 * codec then carries a painter quality from one layer over to a freshly created one.
 */
package com.luciad.internal.lucy.addons.earth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainElevationTileSet;
import com.luciad.earth.util.TLcdEarthTerrainElevationProvider;
import com.luciad.earth.view.opengl.terrain.TLcdEarthGLTerrainPainter;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.opengl.ILcdGLLayer;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The Earth OpenGL add-on's format: an Earth elevation model gets a GL layer painted by the Earth terrain
 * painter, whose terrain quality the layer style keeps; a model without Earth tile sets gets none.
 */
class EarthGLFormatTest {

  @Test
  void earthModelGetsATerrainLayerWhoseQualityIsKeptInItsStyle() {
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdEarthModelDescriptor("hill", null, "hill"));
    // The only element is an elevation tile set covering lon 4 to 5 and lat 50 to 51, fed by a
    // provider with an empty vector of sources.
    model.addElement(new TLcdEarthTerrainElevationTileSet(new TLcdLonLatBounds(4, 50, 1, 1), new TLcdEarthTerrainElevationProvider(new Vector()), 2, 16), 0);
    EarthGLFormat format = new EarthGLFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.earth.TLcyEarthOpenGLAddOn.",
                                             "TLcyEarthOpenGLAddOn.", new TLcyProperties(), null);
    // Builds the format's parts, which the checks and factory calls below use.
    format.createAll();

    assertTrue(format.isModelOfFormat(model));
    TLcdVectorModel other = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdEarthModelDescriptor("none", null, "none"));
    // The descriptor type is the same but the element is a string, so the refusal shows that the
    // descriptor alone does not make a model of the format.
    other.addElement("not a tile set", 0);
    assertFalse(format.isModelOfFormat(other));
    ILcdGLLayer layer = format.getLayerFactory().createLayer(model, null);
    ((TLcdEarthGLTerrainPainter) layer.getPainter()).setQuality(0.8);
    // The style starts empty, so after decoding it holds only what the codec wrote under the
    // style. prefix.
    TLcyProperties style = new TLcyProperties();
    // The codec decodes a layer into style properties and encodes them into a layer.
    format.getLayerPropertiesCodec().decode(layer, "style.", style);

    ILcdGLLayer restored = format.getLayerFactory().createLayer(model, null);
    // A fresh layer starts at quality 0.5, which shows that the 0.8 below comes from the saved
    // properties and not from a painter shared between layers.
    assertEquals(0.5, ((TLcdEarthGLTerrainPainter) restored.getPainter()).getQuality());
    format.getLayerPropertiesCodec().encode(restored, "style.", style);
    assertEquals(0.8, ((TLcdEarthGLTerrainPainter) restored.getPainter()).getQuality());
  }
}
