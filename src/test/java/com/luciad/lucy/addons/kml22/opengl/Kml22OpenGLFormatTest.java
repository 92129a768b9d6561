/*
 * Decodes the shared test KML, checks that the OpenGL format claims it, and has the format's GL
 * layer factory make a layer for it. The layer's model is read back as a renderable model to get
 * its three placemarks. The drapable-object filter is then tried on each, and only the first must
 * be refused.
 */
package com.luciad.lucy.addons.kml22.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLLayer;
import com.luciad.format.kml22.view.opengl.TLcdKML22GLPainter;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.lucy.addons.kml22.Kml22Files;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OpenGL KML 2.2 add-on's format makes a KML layer for a decoded document, in document order,
 * painted by the KML painter, which drapes the placemarks clamped to the ground except points.
 */
class Kml22OpenGLFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void makesADrapingLayerOfThePlacemarksOfADocument() throws Exception {
    ILcdModel model = new TLcdKML22ModelDecoder().decode(Kml22Files.write(fDirectory.resolve("test.kml")).toString());
    TLcyKML22OpenGLFormat format = new TLcyKML22OpenGLFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyKML22OpenGLAddOn.class),
                                                             ALcyTool.getShortPrefix(TLcyKML22OpenGLAddOn.class), new TLcyProperties());
    assertTrue(format.isModelOfFormat(model));

    // createLayer is called with null as its second argument. The cast holds only if the factory
    // makes a KML GL layer.
    TLcdKML22GLLayer layer = (TLcdKML22GLLayer) format.createGLLayerFactory().createLayer(model, null);
    assertInstanceOf(TLcdKML22GLPainter.class, layer.getPainter());
    // Here the placemarks come in document order: Pin (a point), Road (a line), Field (a polygon).
    List<Object> placemarks = Collections.list(((TLcdKML22RenderableModel) layer.getModel()).elements());
    assertEquals(3, placemarks.size());
    // Index 0 is the point, which stays off the drape. The line and the polygon at indexes 1 and 2
    // are draped.
    assertFalse(layer.getDrapableObjectFilter().accept(placemarks.get(0)));
    assertTrue(layer.getDrapableObjectFilter().accept(placemarks.get(1)));
    assertTrue(layer.getDrapableObjectFilter().accept(placemarks.get(2)));
  }
}
