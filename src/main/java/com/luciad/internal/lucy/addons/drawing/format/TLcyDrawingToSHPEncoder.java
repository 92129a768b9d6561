/*
 * Converts a drawing model into a plain vector model of shapes and passes it to the inherited SHP
 * encoder. export, save, canSave and canExport each build that converted model first through
 * toSHPModel. toSHPModel copies the reference, turns the drawing descriptor into a plain one and
 * passes every element to convertDomainObject. Only TLcySLDDomainObject elements are converted:
 * delegates get the object's features, lists are split, and extruded shapes lose their extrusion.
 * Bounds become four-corner polygon domain objects, built with the drawing format's "polygon"
 * supplier and converter, which then go through the same path.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Encoder that exports drawing shapes to the ESRI shape format.
 */
public class TLcyDrawingToSHPEncoder extends TLcdSHPModelEncoder {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyDrawingToSHPEncoder.class.getName());

  /**
   * Used to recognise drawing models and to obtain the "polygon" supplier and converter when
   * bounds are turned into rectangles.
   */
  private final TLcyDrawingFormat drawingFormat;

  public TLcyDrawingToSHPEncoder(TLcyDrawingFormat aDrawingFormat) {
    drawingFormat = aDrawingFormat;
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    // The inherited encoder receives only the converted model, both here and in save.
    super.export(toSHPModel(aModel), aDestination);
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    super.save(toSHPModel(aModel));
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    // Format membership is checked first; when it holds, the whole model is converted just to ask
    // the inherited encoder.
    return drawingFormat.isModelOfFormat(aModel) && super.canSave(toSHPModel(aModel));
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    return drawingFormat.isModelOfFormat(aModel) && super.canExport(toSHPModel(aModel), aDestination);
  }

  /**
   * Converts the given model to the SHP format. The model should have a {@link com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor}
   * object as descriptor. It creates a vector model and populates it with the shapes converted from the source model.
   *
   * @param aModel the model to convert
   * @return the converted model
   */
  ILcdModel toSHPModel(ILcdModel aModel) {
    TLcdVectorModel model;
    // The target shares the source reference, which boundsToPolygon depends on when it converts
    // between source and target.
    model = new CachedBoundsVectorModel();
    model.setModelReference(aModel.getModelReference());
    // The cast assumes a drawing descriptor; any other descriptor throws ClassCastException here.
    model.setModelDescriptor(DrawingModelDescriptorBuilder.toPlainDescriptor(
      (TLcyDrawingModelDescriptor) aModel.getModelDescriptor()));

    //Loop over all elements in the source model and append them in the SHP model
    Enumeration enumeration = aModel.elements();
    while (enumeration.hasMoreElements()) {
      Object shape = enumeration.nextElement();
      convertDomainObject(shape, aModel, model);
    }

    return model;
  }

  private void convertDomainObject(Object aDomainObject, ILcdModel aSourceModel, TLcdVectorModel aTargetModelSFCT) {
    // Objects that are not TLcySLDDomainObject are skipped. The drawing object is passed along
    // with its featured shape so that extruded bases and bounds can reuse its features and style.
    if (aDomainObject instanceof TLcySLDDomainObject) {
      TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) aDomainObject;
      ILcdShape shape = ShapeFeatureCopier.createFeaturedShape(drawingshape, drawingshape.getDelegateShape());
      convertShape(aSourceModel, aTargetModelSFCT, shape, drawingshape);
    }
  }

  private void convertShape(ILcdModel aSourceModel,
                            TLcdVectorModel aTargetModel,
                            ILcdShape aShape, TLcySLDDomainObject aDrawingShape) {
    // A non-empty list sends each member back to convertDomainObject, so only members that are
    // themselves TLcySLDDomainObject get converted; an empty list falls through to the checks
    // below.
    if (aShape instanceof ILcdShapeList && ((ILcdShapeList) aShape).getShapeCount() > 0) {
      ILcdShapeList shape_list = (ILcdShapeList) aShape;
      for (int i = 0; i < shape_list.getShapeCount(); i++) {
        convertDomainObject(shape_list.getShape(i), aSourceModel, aTargetModel);
      }
    } else if (aShape instanceof ILcdExtrudedShape) {
      ILcdShape baseShape = ((ILcdExtrudedShape) aShape).getBaseShape();
      // The extrusion is dropped: the base shape gets the drawing object's features again and is
      // converted on its own, so an extruded polygon is written as its flat polygon.
      baseShape = ShapeFeatureCopier.createFeaturedShape(aDrawingShape, baseShape);
      convertShape(aSourceModel, aTargetModel, baseShape, aDrawingShape);
    } else if (aShape instanceof ILcdPoint || aShape instanceof ILcdPolyline ||
               aShape instanceof ILcdPolygon || aShape instanceof ILcdComplexPolygon) {
      aTargetModel.addElement(aShape, ILcdModel.FIRE_LATER);
    } else if (aShape instanceof ILcdBounds) {
      // Bounds become a polygon domain object that passes through convertDomainObject again, where
      // its delegate polygon is added; a null result from a failed conversion adds nothing.
      TLcySLDDomainObject rectangle = boundsToPolygon((ILcdBounds) aShape, aDrawingShape, aSourceModel, aTargetModel);
      if (rectangle != null) {
        convertDomainObject(rectangle, aSourceModel, aTargetModel);
      }
    }
  }

  private TLcySLDDomainObject boundsToPolygon(ILcdBounds aBounds, TLcySLDDomainObject aDrawingShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    ILcdPoint location = aBounds.getLocation();
    double width = aBounds.getWidth();
    double height = aBounds.getHeight();

    ILcd2DEditablePoint[] points;
    // Corners follow the location in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h). For example,
    // location (10,20) with width 2 and height 1 gives (10,20), (12,20), (12,21), (10,21). Lon/lat
    // points are used for a geodetic target, XY points otherwise.
    if (TLinReferenceUtil.isGeodeticReference(aTargetModel.getModelReference())) {
      points = new ILcd2DEditablePoint[]{new TLcdLonLatPoint(location.getX(), location.getY()),
                                         new TLcdLonLatPoint(location.getX() + width, location.getY()),
                                         new TLcdLonLatPoint(location.getX() + width, location.getY() + height),
                                         new TLcdLonLatPoint(location.getX(), location.getY() + height)};
    } else {
      points = new ILcd2DEditablePoint[]{new TLcdXYPoint(location.getX(), location.getY()),
                                         new TLcdXYPoint(location.getX() + width, location.getY()),
                                         new TLcdXYPoint(location.getX() + width, location.getY() + height),
                                         new TLcdXYPoint(location.getX(), location.getY() + height)};
    }

    //create polygon
    ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("polygon");
    TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(aTargetModel);
    ILcd2DEditablePolygon base = (ILcd2DEditablePolygon) drawingshape.getDelegateShape();
    // The new object's polygon is emptied from the last index down and then filled with the four
    // corners.
    for (int i = base.getPointCount(); i > 0; i--) {
      base.removePointAt(i - 1);
    }
    for (int i = 0; i < points.length; i++) {
      base.insert2DPoint(i, points[i].getX(), points[i].getY());
    }

    ALcyDomainObjectSupplier supplier = drawingFormat.getDomainObjectSupplierWithID("polygon");
    ALcyDomainObjectConverter converter = supplier.createDomainObjectConverter();
    // The converter turns the filled polygon into a domain object for the target model; since the
    // target shares the source reference, an out-of-bounds failure is rethrown unchecked.
    if (converter.canConvert(base, aSourceModel, aTargetModel)) {
      TLcySLDDomainObject polygon;
      try {
        polygon = (TLcySLDDomainObject) converter.convert(base, aSourceModel, aTargetModel, Object.class);
      } catch (TLcdOutOfBoundsException e) {
        throw new RuntimeException(base + ": conversion between the same source- and target model reference should be supported", e);
      }
      // Style and every feature are copied by index from the original drawing object, so the
      // rectangle carries the same attributes as the bounds it replaces.
      polygon.setStyle(aDrawingShape.getStyle());
      for (int i = 0; i < aDrawingShape.getFeatureCount(); i++) {
        polygon.setFeature(i, aDrawingShape.getFeature(i));
      }
      return polygon;
    } else {
      // The failure is logged and null is returned instead of throwing, so the remaining elements
      // are still converted.
      sLogger.error("TLcyDrawingToSHPEncoder: couldn't convert polygon [" + base + "]");
      return null;
    }
  }

}
