/*
 * Prepares drawing models for the SHP encoder. Save, export and both capability checks first
 * rebuild the drawing model as a separate encodable model of plain shapes and pass that to the
 * superclass. toEncodableModel walks the source elements and passes each domain object's shape
 * through ShapeCopier. encodeShape then unwraps collections and wrappers recursively and adds
 * points, polylines and polygons directly. Rectangles become polygon domain objects that are
 * encoded again, and shapes of any other kind are dropped. The capability checks also require the
 * drawing format to recognise the model.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingDescriptors;
import com.luciad.internal.lucy.model.EncodableModelImpl;
import com.luciad.internal.reference.format.ReferenceFormats;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.WritableModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.Polyline3D;
import com.luciad.shape.Rectangle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape2D.GeodeticPoint2D;
import com.luciad.shape.shape2D.EditablePolygon2D;
import com.luciad.shape.shape2D.PlanarPoint2D;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape3D.ShapeWrapper;
import com.luciad.util.ConversionException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

public class TLcyDrawingToSHPEncoder extends TLcdSHPModelEncoder {

  /**
   * Decides which models the capability checks accept, and supplies the "polygon" supplier used to
   * rebuild rectangles.
   */
  private final DrawingFormat drawingFormat;

  private static Logger sLogger = LoggerFactory.getLogger(TLcyDrawingToSHPEncoder.class.getName());

  public TLcyDrawingToSHPEncoder(DrawingFormat drawingFormat) {
    this.drawingFormat = drawingFormat;
  }

  /**
   * The superclass writes the encodable copy, so only shapes that encodeShape accepts reach the
   * exported file.
   */
  @Override
  public void export(ILcdModel aModel, String aModelName) throws IllegalArgumentException, IOException {
    super.export(
        toEncodableModel(aModel),
        aModelName
    );
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    // As with export, the superclass saves the rebuilt encodable model rather than the drawing
    // model itself.
    super.save(
        toEncodableModel(aModel)
    );
  }

  /**
   * Returns whether the given model can be saved with this model encoder.
   *
   * @param aModel the model to be saved
   *
   * @return whether the given model can be saved with this model encoder.
   */
  @Override
  public boolean canSave(ILcdModel aModel) {
    // Because && short-circuits, toEncodableModel and its descriptor cast run only once the model
    // is known to belong to the drawing format; each call still builds a full copy of the model
    // just to answer the question.
    return drawingFormat.isModelOfFormat(aModel) && super.canSave(
        toEncodableModel(aModel)
    );
  }

  /**
   * Returns whether the given model can be exported with this model encoder.
   *
   * @param aModel     the model to be exported
   * @param aModelName the name to use for the new file(s).
   *
   * @return whether the given model can be exported with this model encoder.
   */
  @Override
  public boolean canExport(ILcdModel aModel, String aModelName) {
    // Same short-circuit order as canSave, so a model of another format is rejected before any
    // conversion is attempted.
    return drawingFormat.isModelOfFormat(aModel) && super.canExport(
        toEncodableModel(aModel),
        aModelName
    );
  }

  /**
   * Builds a fresh model with the source reference and a plain descriptor; the cast means a model
   * whose descriptor is not a DrawingModelDescriptor fails with ClassCastException.
   */
  ILcdModel toEncodableModel(ILcdModel aModel) {
    WritableModel model = new EncodableModelImpl();
    // The copy takes over the source reference; rectangleToPolygon reads it later to choose
    // geodetic or planar corner points.
    model.setModelReference(aModel.getModelReference());
    model.setModelDescriptor(DrawingDescriptors.toPlainDescriptor(
        (DrawingModelDescriptor) aModel.getModelDescriptor()
    ));

    // Elements are visited in enumeration order, and encodeElement ignores any element that is not
    // an SldDomainObject.
    for (Enumeration i = aModel.elements(); i.hasMoreElements(); ) {
      Object element = i.nextElement();
      encodeElement(element, aModel, model);
    }
    return model;
  }

  private void encodeElement(Object aElement, ILcdModel aModel, WritableModel aWritableModel) {
    if (aElement instanceof SldDomainObject) {
      SldDomainObject domainObject = (SldDomainObject) aElement;

      // The result of ShapeCopier.copyShape is encoded, not the domain object's own shape, and the
      // domain object is kept as the source of symbolizer and features.
      ILcdShape shape = ShapeCopier.copyShape(domainObject, domainObject.getShape());
      encodeShape(aModel, aWritableModel, shape, domainObject);
    }
  }

  private void encodeShape(ILcdModel aModel, WritableModel aWritableModel, ILcdShape aShape, SldDomainObject aOriginal) {
    // Export shapes
    boolean isShapeCollection = aShape instanceof ShapeCollection;
    // Only non-empty collections are unpacked; an empty one falls through the checks below and is
    // dropped. Members go through encodeElement, so only members that are SldDomainObject
    // instances get encoded.
    if (isShapeCollection && ((ShapeCollection) aShape).size() > 0) {
      ShapeCollection shapeCollection = (ShapeCollection) aShape;

      // Export each shape within the collection separately
      for (int index = 0; index < shapeCollection.size(); index++) {
        Object shapeFromCollection = shapeCollection.get(index);
        encodeElement(shapeFromCollection, aModel, aWritableModel);
      }
    } else if (aShape instanceof ShapeWrapper) {
      // Use base shape
      ILcdShape baseShape = ((ShapeWrapper) aShape).getBaseShape();
      // The base shape is copied again and encoded with the same original domain object; the
      // recursion continues until a non-wrapper shape is reached.
      encodeShape(aModel, aWritableModel, ShapeCopier.copyShape(aOriginal, baseShape), aOriginal);
    } else if (aShape instanceof ILcdPoint || aShape instanceof Polyline3D || aShape instanceof ILcdPolyline
               || aShape instanceof ILcdPolygon) {
      // These four shape kinds go into the model as they are.
      aWritableModel.addElement(aShape, 2);
    } else if (aShape instanceof Rectangle) {
      // Convert the rectangle shape to a polygon
      SldDomainObject polygon = rectangleToPolygon((Rectangle) aShape, aOriginal, aModel, aWritableModel);
      // A null polygon means the polygon converter declined it; the failure is already logged and
      // nothing is added.
      if (polygon != null) {
        encodeElement(polygon, aModel, aWritableModel);
      }
    }
  }

  /**
   * Builds the four corners counter-clockwise from the location: for location (10, 20), width 4
   * and height 2 they are (10, 20), (14, 20), (14, 22) and (10, 22). It then puts them into a new
   * polygon domain object, converts that object into the encodable model, and copies the
   * original's symbolizer and features onto the result.
   */
  private SldDomainObject rectangleToPolygon(Rectangle aRectangle, SldDomainObject aOriginal, ILcdModel aModel, ILcdModel aEncodableModel) {
    ILcdPoint location = aRectangle.getLocation();
    double width = aRectangle.getWidth();
    double height = aRectangle.getHeight();
    Point2D position0;
    Point2D position1;
    Point2D position2;
    Point2D position3;
    Point2D[] points;
    // The encodable model's reference decides the point class; both branches produce the same
    // coordinates.
    if (ReferenceFormats.isGeodeticReference(aEncodableModel.getModelReference())) {
      position0 = new GeodeticPoint2D(location.getX(), location.getY());
      position1 = new GeodeticPoint2D(location.getX() + width, location.getY());
      position2 = new GeodeticPoint2D(location.getX() + width, location.getY() + height);
      position3 = new GeodeticPoint2D(location.getX(), location.getY() + height);
      points = new Point2D[]{position0, position1, position2, position3};
    } else {
      position0 = new PlanarPoint2D(location.getX(), location.getY());
      position1 = new PlanarPoint2D(location.getX() + width, location.getY());
      position2 = new PlanarPoint2D(location.getX() + width, location.getY() + height);
      position3 = new PlanarPoint2D(location.getX(), location.getY() + height);
      points = new Point2D[]{position0, position1, position2, position3};
    }

    // Create polygon domain object
    SldDomainObject polygonObject = (SldDomainObject) drawingFormat.getDomainObjectSupplierWithID("polygon").createDomainObject(aEncodableModel);

    // Remove all current points, last first
    EditablePolygon2D shapeFactory = (EditablePolygon2D) polygonObject.getShape();
    // Removes points from the highest index down so each index stays valid; with three points it
    // removes 2, then 1, then 0, leaving an empty polygon.
    for (int index = shapeFactory.getPointCount(); index > 0; index--) {
      shapeFactory.removePointAt(index - 1);
    }

    // Inserts the corners at indices 0 to 3 in order, so the polygon ends up with exactly the four
    // rectangle corners.
    for (int index = 0; index < points.length; index++) {
      Point2D point = points[index];
      shapeFactory.insert2DPoint(index, point.getX(), point.getY());
    }

    DomainObjectConverter polygonConverter = drawingFormat.getDomainObjectSupplierWithID("polygon").createDomainObjectConverter();
    // The rebuilt polygon is converted from the drawing model into the encodable model, and a
    // refusal here returns null.
    if (polygonConverter.canConvert(
        shapeFactory,
        aModel,
        aEncodableModel
    )) {
      SldDomainObject convertedPolygon = null;
      try {
        convertedPolygon = (SldDomainObject) polygonConverter.convert(
            shapeFactory,
            aModel,
            aEncodableModel,
            Object.class
        );
      } catch (ConversionException exception) {
        throw new RuntimeException(
            shapeFactory + ": conversion between the same source- and target model reference should be supported",
            exception
        );
      }

      // Transfer symbolizers and features
      convertedPolygon.setSymbolizer(aOriginal.getSymbolizer());
      // Features are copied index by index up to the original's feature count, so the polygon
      // keeps the rectangle's attribute values.
      for (int index = 0; index < aOriginal.getFeatureCount(); index++) {
        convertedPolygon.setFeature(
            index,
            aOriginal.getFeature(index)
        );
      }
      return convertedPolygon;
    } else {
      sLogger.error("TLcyDrawingToSHPEncoder: couldn't convert polygon [" + shapeFactory + "]");
      return null;
    }
  }
}
