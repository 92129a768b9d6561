/*
 * Decodes the shared AIXM 5.1 message from a temporary file and checks that the OpenGL format
 * recognizes the airspace model. The layer the format makes must be transparent and painted by
 * AIXM51StylePainter. The test then loads a transparency through AirspacePainterStyleCodec and
 * watches the painter's alpha change. Last, it binds a GL context to the layer and a geocentric
 * view, asks the painter for an airspace's bounds, and tests two world points against them.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51Feature;
import com.luciad.format.aixm51.xml.TLcdAIXM51ModelDecoder;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51FormatTest;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import com.luciad.view.opengl.painter.TLcdGLPaintMode;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OpenGL AIXM 5.1 add-on's job: its format makes a transparent layer for the airspaces of a
 * decoded AIXM 5.1 message, painted by the AIXM 5.1 style painter, whose default airspace style
 * paints the volume of the airspace (from the ground to its upper limit) with a transparency that
 * the layer's style properties set.
 */
class Aixm51GLFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void airspaceLayerPaintsTheVolumes() throws Exception {
    Path file = fDirectory.resolve("message.xml");
    Files.writeString(file, TLcyAIXM51FormatTest.MESSAGE);
    ILcdModel airspaces = TLinAIXM51Util.createMergedAndSortedMessage(new TLcdAIXM51ModelDecoder().decode(file.toString())).get(0);
    // The model's first element is the airspace used for the bounds check.
    TLcdAIXM51Feature airspace = (TLcdAIXM51Feature) airspaces.elements().nextElement();

    Aixm51GLFormat format = new Aixm51GLFormat(LspRasterFormats.lucyEnv(), "TLcyAIXM51OpenGLAddOn.", "com.luciad.lucy.addons.aixm51.opengl.TLcyAIXM51OpenGLAddOn.gl.",
                                               new TLcyProperties());
    assertTrue(format.isModelOfFormat(airspaces));
    // The layer is created without properties; the painter and transparency checks below apply to
    // this default layer.
    ILcdGLLayer layer = format.createGLLayerFactory().createLayer(airspaces, null);
    AIXM51StylePainter painter = assertInstanceOf(AIXM51StylePainter.class, layer.getPainter());
    assertTrue(((TLcdGLLayer) layer).isTransparencyEnabled());

    // Before any style is loaded, the airspace alpha is 0.5.
    assertEquals(0.5f, painter.getAirspaceAlpha(), 1e-6);
    TLcyProperties style = new TLcyProperties();
    // The key joins the layer prefix "layer." passed to loadFromProperties, the codec prefix
    // "painter." and transparency. The value 0.25 shows up unchanged as the alpha.
    style.putDouble("layer.painter.transparency", 0.25);
    new AirspacePainterStyleCodec("painter.").loadFromProperties(layer, painter, "layer.", style);
    assertEquals(0.25f, painter.getAirspaceAlpha(), 1e-6);

    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    // resetFor binds the context to this layer and its geocentric view before the model-to-world
    // transformation is read below.
    view.setXYZWorldReference(new TLcdGeocentricReference());
    TLcdGLContext context = new TLcdGLContext();
    context.resetFor(layer, view);
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    TLcdGLPaintMode objects = new TLcdGLPaintMode();
    // Bounds are asked for in a mode that paints objects.
    objects.setPaintingObjects(true);
    painter.boundsSFCT(null, airspace, objects, context, bounds);
    // The volume reaches up to its upper limit, FL 95.
    TLcdXYZPoint top = new TLcdXYZPoint();
    // FL 95 is 9500 ft, and 9500 × 0.3048 = 2895.6 m, so this world point is the top of the volume
    // above (4.5, 50.5).
    context.getModelXYZWorldTransformation().modelPoint2worldSFCT(new TLcdLonLatHeightPoint(4.5, 50.5, 9500 * 0.3048), top);
    assertTrue(bounds.contains3D(top.getX(), top.getY(), top.getZ()));
    // A ground point at (6.5, 52.5) lies outside the bounds, so they do not simply cover the whole
    // world.
    context.getModelXYZWorldTransformation().modelPoint2worldSFCT(new TLcdLonLatHeightPoint(6.5, 52.5, 0), top);
    assertFalse(bounds.contains3D(top.getX(), top.getY(), top.getZ()));
  }
}
