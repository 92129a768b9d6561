/*
 * Builds a drawing model that holds one domain object from each default supplier of the drawing
 * format, saves it to a temporary file with the format's XML encoder, decodes that file again and
 * compares a text description of every delegate shape before and after. The encoder and decoder
 * are read from private fields and given the drawing libraries by hand before use. The helper
 * place gives each new shape coordinates, and describe turns a shape into a comparable string.
 * Both lists are built in element order, so the decoded model must return its elements in the
 * order they were added.
 */
package com.luciad.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.drawing.format.DrawingModelFactory;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingDecoderLibrary;
import com.luciad.internal.lucy.addons.drawing.format.xml.DrawingEncoderLibrary;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.SldSettings;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The drawing add-on's own file format: a drawing with one shape of each supplier that the drawing
 * format registers by default is saved with the format's XML encoder and read back with its XML
 * decoder, which hold the libraries the suppliers gave them when they were added, plus the drawing
 * libraries that the format adds when it creates its encoders and decoders.
 */
class DrawingXmlRoundTripTest {

  /**
   * JUnit creates this folder before the test and deletes it afterwards; the drawing file is
   * written into it.
   */
  @TempDir
  Path dir;

  @Test
  void drawingWithEveryDefaultShapeReadsBackWithTheSameShapes() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyProperties properties = new TLcyProperties();
    TLcyDrawingFormat drawingFormat = new TLcyDrawingFormat(lucyEnv, null, properties);
    // registerDefaultSuppliers is not public, so it is called through reflection; setAccessible
    // must come before invoke, or invoke throws IllegalAccessException.
    Method registerDefaultSuppliers = TLcyDrawingFormat.class.getDeclaredMethod("registerDefaultSuppliers");
    registerDefaultSuppliers.setAccessible(true);
    registerDefaultSuppliers.invoke(drawingFormat);
    List<ALcyDomainObjectSupplier> suppliers = drawingFormat.getDomainObjectSuppliers();
    // Pins the number of default suppliers, so adding or removing one fails here rather than in
    // the shape comparison at the end.
    assertEquals(29, suppliers.size());
    // Both private fields are read from the object that getFormat returns; renaming either field
    // makes field throw NoSuchFieldException.
    TLcyDrawingXMLEncoder encoder = (TLcyDrawingXMLEncoder) field(drawingFormat.getFormat(), "xmlEncoder");
    TLcyDrawingXMLDecoder decoder = (TLcyDrawingXMLDecoder) field(drawingFormat.getFormat(), "xmlDecoder");
    // The encoder gets the drawing library built on the format itself; the decoder below gets its
    // counterpart built from the same model factory and the same supplier list.
    encoder.addEncoderLibrary(new DrawingEncoderLibrary(drawingFormat));
    TLcdGeodeticReference reference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    DrawingModelFactory modelFactory = new DrawingModelFactory(null, reference);
    decoder.addDecoderLibrary(new DrawingDecoderLibrary(modelFactory, suppliers, ALcyTool.getShortPrefix(TLcyDrawingAddOn.class), properties));

    // The model comes from the same factory and geodetic reference that the decoder library was
    // given, so written and decoded models share one reference.
    ILcdModel model = modelFactory.createModel(new TLcyDrawingModelDescriptor("shapes.drawing", "shapes"), reference);
    // Each SLD style kind (line, point, polygon and text) is set on the model from the default
    // settings before any domain object is created for it.
    SldSettings sldSettings = SldSettings.getInstance(properties);
    ModelSldStyles styles = ModelSldStyles.getForModel(model);
    styles.setLineStyle(sldSettings.createLineStyle());
    styles.setPointStyle(sldSettings.createPointStyle());
    styles.setPolygonStyle(sldSettings.createPolygonStyle());
    styles.setTextStyle(sldSettings.createLabelStyle());
    List<String> written = new ArrayList<>();
    for (ALcyDomainObjectSupplier supplier : suppliers) {
      // Every default supplier must return a TLcySLDDomainObject; any other type fails here with
      // ClassCastException.
      TLcySLDDomainObject object = (TLcySLDDomainObject) supplier.createDomainObject(model);
      place(object.getDelegateShape());
      // NO_EVENT adds the element without notifying model listeners.
      model.addElement(object, ILcdModel.NO_EVENT);
      // The description is taken after place, so it records the placed coordinates that must
      // survive the round trip.
      written.add(describe(object.getDelegateShape()));
    }

    // The file name keeps the .drawing extension of the model descriptor.
    String file = new File(dir.toFile(), "shapes.drawing").getPath();
    encoder.export(model, file);
    List<String> read = new ArrayList<>();
    // Decoded elements are described in the decoded model's enumeration order, which must match
    // the order in which the objects were added for the lists to compare equal.
    for (Object element : Collections.list((Enumeration<?>) decoder.decode(file).elements())) {
      read.add(describe(((TLcySLDDomainObject) element).getDelegateShape()));
    }
    // List equality compares element by element, so a lost, extra or reordered shape fails just as
    // a changed coordinate does.
    assertEquals(written, read);
  }

  /**
   * Gives a new shape points: an empty point list, buffer axis or container gets three points, and
   * the shape is moved to 3E 50N.
   */
  private static void place(ILcdShape aShape) {
    // points is the shape that receives coordinates: a buffer's base shape, a fresh lon-lat
    // polygon for a complex polygon, a fresh lon-lat polyline for a composite curve or shape list,
    // and otherwise the shape itself.
    ILcdShape points = aShape instanceof ILcdGeoBuffer buffer ? buffer.getBaseShape()
                       : aShape instanceof ILcdVariableGeoBuffer buffer ? (ILcdShape) buffer.getBaseShape()
                       : aShape instanceof ILcdComplexPolygon ? new TLcdLonLatPolygon()
                       : aShape instanceof ILcdCompositeCurve || aShape instanceof ILcdShapeList ? new TLcdLonLatPolyline() : aShape;
    // The 3D insert is tried first, so a list that takes 3D points gets a height of 100. For i =
    // 0, 1, 2 the points get x = 1, 2, 3 and, because % binds before +, y = 1 + i % 2 = 1, 2, 1. A
    // list that already has points is left as its supplier made it.
    if (points instanceof ILcd3DEditablePointList list && list.getPointCount() == 0) {
      for (int i = 0; i < 3; i++) {
        list.insert3DPoint(i, 1 + i, 1 + i % 2, 100);
      }
    } else if (points instanceof ILcd2DEditablePointList list && list.getPointCount() == 0) {
      for (int i = 0; i < 3; i++) {
        list.insert2DPoint(i, 1 + i, 1 + i % 2);
      }
    }
    // Only the fresh containers need their points shape added; a buffer's base shape was filled in
    // place.
    if (aShape instanceof ILcdEditableComplexPolygon polygons) {
      polygons.addPolygon((ILcdPolygon) points);
    } else if (aShape instanceof ILcdEditableCompositeCurve curves) {
      curves.getCurves().add((ILcdCurve) points);
    } else if (aShape instanceof ILcdEditableShapeList shapes) {
      shapes.addShape(points);
    }
    // A point is moved to the absolute position 3, 50, while every other shape is translated by 3
    // and 50.
    if (aShape instanceof ILcd2DEditablePoint point) {
      point.move2D(3, 50);
    } else if (aShape instanceof ILcd2DEditableShape shape) {
      // For a plain polyline the points above go from (1,1), (2,2), (3,1) to (4,51), (5,52),
      // (6,51).
      shape.translate2D(3, 50);
    }
  }

  /**
   * The shape's class, focus point and bounds, and the points of its point list or buffer axis.
   */
  private static String describe(ILcdShape aShape) {
    // Two shapes describe alike only when their runtime class, focus point coordinates, bounds
    // string and point strings all agree.
    ILcdPoint focus = aShape.getFocusPoint();
    StringBuilder result = new StringBuilder(aShape.getClass().getName())
        .append(' ').append(focus.getX()).append(' ').append(focus.getY()).append(' ').append(focus.getZ())
        .append(' ').append(aShape.getBounds());
    // Only ILcdGeoBuffer is unwrapped here, unlike in place, so a variable geo buffer is described
    // by its focus point and bounds alone.
    ILcdShape points = aShape instanceof ILcdGeoBuffer buffer ? buffer.getBaseShape() : aShape;
    if (points instanceof ILcdPointList list) {
      for (int i = 0; i < list.getPointCount(); i++) {
        result.append(' ').append(list.getPoint(i));
      }
    }
    return result.toString();
  }

  /**
   * Reads a private field through reflection. Only fields declared by the object's own runtime
   * class are found, not inherited ones, and a missing name throws NoSuchFieldException.
   */
  private static Object field(Object aObject, String aName) throws ReflectiveOperationException {
    Field field = aObject.getClass().getDeclaredField(aName);
    field.setAccessible(true);
    return field.get(aObject);
  }
}
