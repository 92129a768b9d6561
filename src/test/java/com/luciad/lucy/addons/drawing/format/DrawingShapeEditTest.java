/*
 * Builds the buffer supplier and the SLD domain object supplier on one property set, registers a
 * polygon style for a drawing model, and has the supplier create a domain object around a geo
 * buffer. After the buffer gets a two-point base line and a width, an edit is recorded through
 * DrawingUtil with the buffer supplier's shape codec. The shape is then changed and the new state
 * captured, and undo and redo must move both the points and the width between the two states.
 */
package com.luciad.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.view.gxy.TLcdGXYLayer;
import org.junit.jupiter.api.Test;

/**
 * The drawing add-on's buffer tool: the domain object supplier creates a styled buffer for a
 * drawing model, and an edit of that buffer, recorded through the supplier's shape codec, is
 * undone and redone.
 */
class DrawingShapeEditTest {

  @Test
  void createdBufferCarriesTheModelStyleAndItsEditIsUndoneAndRedone() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyProperties properties = new TLcyProperties();
    // The end cap style asserted on the created buffer comes from this setting.
    properties.putString("defaultBufferEndCapStyle", "CAP_ROUND");
    BufferShapeSupplier bufferSupplier = new BufferShapeSupplier(properties, lucyEnv);
    TLcySLDDomainObjectSupplier supplier = new TLcySLDDomainObjectSupplier(bufferSupplier, properties, false, lucyEnv);
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(new TLcdGeodeticReference(), new TLcyDrawingModelDescriptor("areas.drawing", "areas"));
    TLcdSLDFeatureTypeStyle polygonStyle = new TLcdSLDFeatureTypeStyle();
    // The style is registered on the model before the object is created, so the created object
    // carries this same instance.
    ModelSldStyles.getForModel(model).setPolygonStyle(polygonStyle);

    TLcySLDDomainObject created = assertInstanceOf(TLcySLDDomainObject.class, supplier.createDomainObject(model));
    assertSame(polygonStyle, created.getStyle());
    assertTrue(supplier.canHandle(created));
    TLcdLonLatGeoBuffer buffer = assertInstanceOf(TLcdLonLatGeoBuffer.class, created.getDelegateShape());
    // CAP_ROUND from the properties shows up here as end cap style 1.
    assertEquals(1, buffer.getEndCapStyle());
    TLcdLonLatPolyline base = assertInstanceOf(TLcdLonLatPolyline.class, buffer.getBaseShape());
    // The base polyline starts with no points, so the points go in at indexes 0 and 1.
    base.insert2DPoint(0, 4.0, 50.0);
    base.insert2DPoint(1, 5.0, 51.0);
    buffer.setWidth(1000.0);
    // The object is added to the model, and the layer over that model is handed to the edit.
    model.addElement(created, 0);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);

    // The edit records the shape's state when it is created, so it must be made before the changes
    // below and closed with captureNewState after them.
    ModelStateEdit edit = DrawingUtil.createShapeEditUndo("Edit buffer", buffer, created, bufferSupplier.createShapeCodec(), layer, true);
    base.move2DPoint(1, 6.0, 52.0);
    buffer.setWidth(2500.0);
    edit.captureNewState();

    // Undo restores the old point and the old width together, so the codec's state covers both the
    // base shape and the buffer width.
    edit.undo();
    assertPoints(buffer, 4.0, 50.0, 5.0, 51.0);
    assertEquals(1000.0, buffer.getWidth(), 1e-9);
    edit.redo();
    assertPoints(buffer, 4.0, 50.0, 6.0, 52.0);
    assertEquals(2500.0, buffer.getWidth(), 1e-9);
  }

  private static void assertPoints(TLcdLonLatGeoBuffer aBuffer, double... aXY) {
    ILcdPolyline base = (ILcdPolyline) aBuffer.getBaseShape();
    // aXY holds x, y pairs, so the point count must be half its length.
    assertEquals(aXY.length / 2, base.getPointCount());
    for (int i = 0; i < base.getPointCount(); i++) {
      assertEquals(aXY[2 * i], base.getPoint(i).getX(), 1e-9);
      assertEquals(aXY[2 * i + 1], base.getPoint(i).getY(), 1e-9);
    }
  }
}
