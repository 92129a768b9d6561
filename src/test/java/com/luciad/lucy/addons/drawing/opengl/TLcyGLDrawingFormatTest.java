/*
 * Builds a drawing format with only the polyline supplier and wraps it in the OpenGL drawing
 * format. The test checks that the wrapper produces one GL supplier, recognises a drawing model
 * and creates a draped StyledModelLayer for it. It then computes the layer painter's bounds for a
 * two-point polyline in a geocentric view and requires them to contain the line's end point in
 * world coordinates.
 */
package com.luciad.lucy.addons.drawing.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.TLcdGLContext;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import org.junit.jupiter.api.Test;

/**
 * The drawing OpenGL add-on's format: it gives the drawing format's shapes 3D suppliers, makes a
 * draped styled layer for a drawing model, and that layer's painter bounds a drawn polyline in the
 * 3D world.
 */
class TLcyGLDrawingFormatTest {

  /**
   * A paint mode that paints objects only: no selection look, no labels and no selection pass. The
   * painter's bounds are requested under this mode.
   */
  private static final ILcdGLPaintMode OBJECTS = new ILcdGLPaintMode() {
    @Override
    public boolean isPaintAsSelected() {
      return false;
    }

    @Override
    public boolean isPaintingLabels() {
      return false;
    }

    @Override
    public boolean isPaintingObjects() {
      return true;
    }

    @Override
    public boolean isSelecting() {
      return false;
    }
  };

  @Test
  void drawingModelGetsLayerWhosePainterBoundsItsShapes() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyProperties properties = new TLcyProperties();
    TLcyDrawingFormat drawingFormat = new TLcyDrawingFormat(lucyEnv, null, properties) {
      {
        addDomainObjectSupplier(createDomainObjectSupplier(POLYLINE_DOMAIN_OBJECT_ID));
      }
    };
    // Index 0 is the polyline supplier, the only one that the initializer registered.
    ALcyDomainObjectSupplier lines = drawingFormat.getDomainObjectSupplier(0);
    TLcyGLDrawingFormat format = new TLcyGLDrawingFormat(drawingFormat, properties, "p.", "p.");
    format.createAll();
    // With only the polyline supplier registered, exactly one GL supplier is expected after
    // createAll.
    assertEquals(1, format.getGLDomainObjectSuppliers().size());

    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcyDrawingModelDescriptor("areas.drawing", "areas"));
    TLcySLDDomainObject line = (TLcySLDDomainObject) lines.createDomainObject(model);
    TLcdLonLatPolyline polyline = assertInstanceOf(TLcdLonLatPolyline.class, line.getDelegateShape());
    // Two distinct points, 4E 50N and 5E 51N, give the line an extent, so its bounds can have a
    // width greater than zero.
    polyline.insert2DPoint(0, 4.0, 50.0);
    polyline.insert2DPoint(1, 5.0, 51.0);
    model.addElement(line, 0);

    assertTrue(format.isModelOfFormat(model));
    // null is passed as the second argument of createLayer.
    ILcdGLLayer layer = format.getLayerFactory().createLayer(model, null);
    assertTrue(assertInstanceOf(StyledModelLayer.class, layer).isDrapingEnabled());

    TLcdGLViewJPanel view = new TLcdGLViewJPanel();
    // A geocentric world reference makes the bounds 3D Cartesian. resetFor binds the context to
    // this layer and view, and both the painter and the point transformation below use that
    // context.
    view.setXYZWorldReference(new TLcdGeocentricReference());
    TLcdGLContext context = new TLcdGLContext();
    context.resetFor(layer, view);
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    // boundsSFCT writes its result into bounds as a side effect; null is passed as its first
    // argument.
    layer.getPainter().boundsSFCT(null, line, OBJECTS, context, bounds);
    TLcdXYZPoint end = new TLcdXYZPoint();
    // The polyline's second point is transformed to world coordinates through the same context
    // transformation and must lie inside the painted bounds.
    context.getModelXYZWorldTransformation().modelPoint2worldSFCT(polyline.getPoint(1), end);
    assertTrue(bounds.getWidth() > 0);
    assertTrue(bounds.contains3D(end.getX(), end.getY(), end.getZ()));
  }
}
