/*
 * Converts a drawing model into a vector model of POL geometries and passes that model to the
 * inherited POL encoder. export first points the shared attribute provider at the source model's
 * drawing descriptor. toPOLModel then copies the reference and builds a POL descriptor whose
 * bounds come from computeBounds, which walks every exportable element through unionBounds. Each
 * source element then goes through addConvertedElement. That method unwraps TLcySLDDomainObject
 * instances, flattens shape lists, and rebuilds extruded polygons, extruded polylines and points
 * as POL geometries, using fresh domain objects from the drawing format as point containers.
 * canExport runs the same conversion and also requires a geodetic reference and non-null bounds.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.format.pol.ILcdPOLAttributeProvider;
import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.TLcdPOLDefaultAttributeProvider;
import com.luciad.format.pol.TLcdPOLGeometryFactory;
import com.luciad.format.pol.TLcdPOLModelDescriptor;
import com.luciad.format.pol.TLcdPOLModelEncoder;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdExtrudedShape;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Encoder to export a {@link com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor} model to POL.
 */
public class TLcyDrawingToPOLEncoder extends TLcdPOLModelEncoder {

  /**
   * Supplies every name, type and altitude lookup in addConvertedElement; its drawing descriptor
   * is set only by export, once per call.
   */
  private DrawingAttributeProvider attributeProvider = new DrawingAttributeProvider();

  /**
   * Decides in canExport whether a model belongs to the drawing format, and supplies the
   * "polyline3D" and "point" domain objects that addConvertedElement fills as containers.
   */
  private final TLcyDrawingFormat drawingFormat;

  public TLcyDrawingToPOLEncoder(TLcyDrawingFormat aDrawingFormat) {
    drawingFormat = aDrawingFormat;
  }

  @Override
  public void export(ILcdModel aModel, String aString) throws IllegalArgumentException, IOException {
    // A model whose descriptor is not a drawing descriptor still exports; the provider is simply
    // given null instead of a descriptor.
    if (aModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor) {
      attributeProvider.setDrawingModelDescriptor((TLcyDrawingModelDescriptor) aModel.getModelDescriptor());
    } else {
      attributeProvider.setDrawingModelDescriptor(null);
    }
    super.export(toPOLModel(aModel), aString);
  }

  public ILcdPOLAttributeProvider getPOLAttributeProvider() {
    return attributeProvider;
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aString) {
    // Checks run left to right and stop at the first false: format membership, then the inherited
    // check on a fully converted copy, then a geodetic reference, then bounds. computeBounds is
    // null when no exportable element has bounds, so an empty model, or one holding only
    // unexportable objects, is refused.
    return drawingFormat.isModelOfFormat(aModel) && super.canExport(toPOLModel(aModel), aString) && aModel.getModelReference() instanceof ILcdGeodeticReference && computeBounds(aModel) != null;
  }

  /**
   * Converts the given model to a POL model. It creates a vector model and populates it with the POL elements
   * converted from the shapes of the source model.
   *
   * @param aModel the model to convert
   * @return the converted model
   */
  public ILcdModel toPOLModel(ILcdModel aModel) {
    TLcdVectorModel drawing_model;
    // The target shares the source reference, so coordinates are copied without any
    // transformation; the descriptor's bounds may be null when computeBounds finds nothing.
    drawing_model = new CachedBoundsVectorModel();
    drawing_model.setModelReference(aModel.getModelReference());
    drawing_model.setModelDescriptor(new TLcdPOLModelDescriptor(
        aModel.getModelDescriptor().getSourceName(),
        aModel.getModelDescriptor().getTypeName(),
        aModel.getModelDescriptor().getDisplayName(),
        null,
        computeBounds(aModel)
    ));

    //Loop over all elements in the source model and append them in the drawing model
    Enumeration enumeration = aModel.elements();
    // Elements that convert to nothing are dropped silently, so the target can hold fewer elements
    // than the source, or more when shape lists are flattened.
    while (enumeration.hasMoreElements()) {
      Object shape = enumeration.nextElement();
      addConvertedElement( shape, drawing_model, aModel );
    }
    return drawing_model;
  }

  /**
   * Returns the boundary of the given model.
   *
   * @param aModel the model of which to get the bounds
   * @return the bounds of the model
   */
  private ILcdBounds computeBounds(ILcdModel aModel) {
    // Stays null until the first exportable element that is ILcdBounded, which is how canExport
    // tells that nothing can be exported.
    ILcd2DEditableBounds bounds = null;
    Enumeration objects = aModel.elements();
    while (objects.hasMoreElements()) {
      Object element = objects.nextElement();
      if (isPOLExportable(element)) {
        bounds = unionBounds(bounds, element);
      }
    }
    return bounds;
  }

  private ILcd2DEditableBounds unionBounds(ILcd2DEditableBounds aBounds, Object aElement) {
    // Plain shape lists are walked member by member, threading the running bounds through each
    // call; a TLcySLDDomainObject is treated as one shape even if it is also a list, and is
    // unwrapped below.
    if (aElement instanceof ILcdShapeList && !(aElement instanceof TLcySLDDomainObject)) {
      ILcdShapeList list = (ILcdShapeList) aElement;
      ILcd2DEditableBounds result = aBounds;
      for (int i = 0; i < list.getShapeCount(); i++) {
        result = unionBounds(result, list.getShape(i));
      }
      return result;
    } else {
      if (aElement instanceof TLcySLDDomainObject) {
        TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) aElement;
        aElement = drawingShape.getDelegateShape();
        if (!(aElement instanceof ILcdPOLGeometry)) {
          // Same unwrapping as in addConvertedElement, so the bounds are taken from the shape that
          // will actually be converted.
          aElement = ShapeFeatureCopier.createFeaturedShape(drawingShape, (ILcdShape) aElement);
        }
      }
      if (aElement instanceof ILcdBounded) {
        ILcdBounded bounded = (ILcdBounded) aElement;
        // The first bounds are cloned so that later unions never change the element's own bounds.
        // For example, bounds at (0,0) sized 2x2, then bounds at (1,1) sized 3x3, give a union at
        // (0,0) sized 4x4.
        if (aBounds == null) {
          aBounds = bounded.getBounds().cloneAs2DEditableBounds();
        } else {
          aBounds.setTo2DUnion(bounded.getBounds());
        }
      }
      return aBounds;
    }
  }

  /**
   * Adds the given (domain) object to the destination model.
   *
   * @param aElement   the (domain) object to add to the destination model
   * @param aDrawingModelSFCT the destination model to append the converted elements to
   * @param aSourceModel the source model from which elements are taken
   */
  private void addConvertedElement(Object aElement, TLcdVectorModel aDrawingModelSFCT, ILcdModel aSourceModel) {

    //replace a drawing shape by its delegate shape
    if (aElement instanceof TLcySLDDomainObject) {
      // A TLcySLDDomainObject is replaced by its delegate; a delegate that is not already POL
      // geometry is wrapped by ShapeFeatureCopier together with the domain object's features.
      TLcySLDDomainObject drawingShape = (TLcySLDDomainObject) aElement;
      aElement = drawingShape.getDelegateShape();
      if (!(aElement instanceof ILcdPOLGeometry)) {
        aElement = ShapeFeatureCopier.createFeaturedShape(drawingShape, (ILcdShape) aElement);
      }
    }

    // Lists, including a delegate that is itself a list, are flattened by recursion; each member
    // is converted on its own against the same target and source model.
    if (aElement instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aElement;
      for (int i = 0; i < list.getShapeCount(); i++) {
        addConvertedElement(list.getShape(i), aDrawingModelSFCT, aSourceModel);
      }
    } else {
      if (aElement instanceof ILcdExtrudedShape) {
        ILcdExtrudedShape extruded = (ILcdExtrudedShape) aElement;
        ILcdShape baseShape = extruded.getBaseShape();

        String aName = getPOLAttributeProvider().retrieveName(extruded);
        String aType = getPOLAttributeProvider().retrieveTypeAsString(extruded);
        // Both extruded branches write colour index 0 and altitude unit "m", with the extrusion's
        // minimum and maximum Z as the altitude range; an extruded shape with any other base shape
        // adds nothing.
        int colorindex = 0;

        //Polygon & Polyline
        if (baseShape instanceof ILcdPolygon) {
          ILcdPolygon polygon = (ILcdPolygon) baseShape;

          //create POL-polygon and add the polygon
          ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("polyline3D");
          // A new "polyline3D" domain object is created here only to borrow its editable point
          // list as a container; the domain object itself is not added to the target.
          TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(aSourceModel);
          ILcd3DEditablePointList list = (ILcd3DEditablePointList) drawingshape.getDelegateShape();
          // Points are removed from the last index down so the remaining indices stay valid; with
          // 3 points it removes index 2, then 1, then 0, leaving an empty list.
          for (int i = list.getPointCount(); i > 0; i--) {
            list.removePointAt(i - 1);
          }
          for (int i = 0; i < polygon.getPointCount(); i++) {
            // Only X and Y are copied; heights come from the extrusion's Z range, which is passed
            // to the factory instead.
            list.insert2DPoint(i, polygon.getPoint(i).getX(), polygon.getPoint(i).getY());
          }

          aElement = TLcdPOLGeometryFactory.createClosedGeometry(aName,
                                                                 aType,
                                                                 false,
                                                                 colorindex,
                                                                 "m",
                                                                 extruded.getMinimumZ(),
                                                                 extruded.getMaximumZ(),
                                                                 list);
          // FIRE_LATER queues the change event instead of sending it at once, since the target
          // model is still being built.
          aDrawingModelSFCT.addElement(aElement, ILcdModel.FIRE_LATER);

        } else if (baseShape instanceof ILcdPolyline) {
          ILcdPolyline polyline = (ILcdPolyline) baseShape;

          //create POL-polyline and add the polyline
          ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("polyline3D");
          TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(aSourceModel);
          ILcd3DEditablePointList list = (ILcd3DEditablePointList) drawingshape.getDelegateShape();
          for (int i = list.getPointCount(); i > 0; i--) {
            list.removePointAt(i - 1);
          }
          for (int i = 0; i < polyline.getPointCount(); i++) {
            list.insert2DPoint(i, polyline.getPoint(i).getX(), polyline.getPoint(i).getY());
          }

          aElement = TLcdPOLGeometryFactory.createOpenGeometry(aName,
                                                               aType,
                                                               false,
                                                               colorindex,
                                                               "m",
                                                               extruded.getMinimumZ(),
                                                               extruded.getMaximumZ(),
                                                               list);
          aDrawingModelSFCT.addElement(aElement, ILcdModel.FIRE_LATER);
        }
      } else {
        // Each point becomes a single-point open geometry, with its altitude range read from the
        // attribute provider as text.
        if (aElement instanceof ILcdPoint) {
          double min_altitude = 0.0;
          try{
            // Text that does not parse leaves the altitude at 0.0, and conversion continues.
            min_altitude = Double.parseDouble(getPOLAttributeProvider().retrieveMinAltitudeAsString(aElement));
          } catch (NumberFormatException e) {
            //can't convert altitude
          }
          double max_altitude = 0.0;
          try{
            max_altitude = Double.parseDouble(getPOLAttributeProvider().retrieveMaxAltitudeAsString(aElement));
          } catch (NumberFormatException e) {
            //can't convert altitude
          }

          ALcyDomainObjectSupplier domainObjectSupplier = drawingFormat.getDomainObjectSupplierWithID("point");
          TLcySLDDomainObject drawingshape = (TLcySLDDomainObject) domainObjectSupplier.createDomainObject(aSourceModel);
          ILcd3DEditablePoint point = (ILcd3DEditablePoint) drawingshape.getDelegateShape();
          // The fresh "point" domain object's delegate is moved to the source point, including its
          // Z, and then used as the only point of the list.
          point.move3D((ILcdPoint) aElement);

          aElement = TLcdPOLGeometryFactory.createOpenGeometry(getPOLAttributeProvider().retrieveName(aElement),
                                                               getPOLAttributeProvider().retrieveTypeAsString(aElement),
                                                               false,
                                                               0,
                                                               TLcdPOLDefaultAttributeProvider.getDefaultAltitudeUnit(),
                                                               min_altitude,
                                                               max_altitude,
                                                               new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{point}, false));
          aDrawingModelSFCT.addElement(aElement, ILcdModel.FIRE_LATER);
        } else {
          // Anything else is kept unchanged only when isPOLElement accepts it; all other objects
          // are dropped without notice.
          if (isPOLElement(aElement)) {
            aDrawingModelSFCT.addElement(aElement, ILcdModel.FIRE_LATER);
          }
        }
      }
    }
  }

  /**
   * Decides which elements count toward computeBounds: POL elements, points, polygons and
   * polylines are accepted directly, while TLcySLDDomainObject and TLcdExtrudedShape are judged by
   * the shape they wrap.
   */
  private boolean isPOLExportable(Object o) {
    if (isPOLElement(o)) {
      return true;
    } else if (o instanceof TLcySLDDomainObject) {
      return isPOLExportable(((TLcySLDDomainObject) o).getDelegateShape());
    } else if (o instanceof ILcdPoint || o instanceof ILcdPolygon || o instanceof ILcdPolyline) {
      return true;
    } else if (o instanceof TLcdExtrudedShape) {
      return isPOLExportable(((TLcdExtrudedShape) o).getBaseShape());
    } else if (o instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) o;
      // Starts true, so an empty list counts as exportable; one failing member makes the whole
      // list fail, and && then skips checking the members after it.
      boolean temp = true;
      for (int i = 0; i < list.getShapeCount(); i++) {
        //If the list contains only POL-elements return true.
        temp = temp && isPOLExportable(list.getShape(i));
      }
      return temp;
    } else {
      return false;
    }
  }
}
