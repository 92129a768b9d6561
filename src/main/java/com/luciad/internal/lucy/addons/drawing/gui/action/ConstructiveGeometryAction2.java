/*
 * Computes constructive geometry (intersection, union, differences, convex hull) over drawing
 * shapes and turns the result into a new drawing domain object. The static create picks a subclass
 * for each operation type. createFromShapes runs three steps in order: the subclass may first
 * prepare the input shapes, then computeShape runs on a geometry engine chosen from the model's
 * reference, and finally the result is converted. Conversion either uses the drawing format's
 * domain object converter or creates an object from a supplier looked up by ID ("compositering",
 * "point" or "bounds") and copies the computed geometry into it. Empty results and failed
 * conversions yield null.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.internal.geometry2.TLinCartesianConstructiveGeometry;
import com.luciad.internal.geometry2.TLinEllipsoidalConstructiveGeometry;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

abstract class ConstructiveGeometryAction2 {

  /**
   * Factory method to create constructive geometry actions depending on the operation type.
   *
   * @param aOperation          the operation type
   * @param aDrawingFormat the drawing format providing the domain object suppliers and converter
   * @return a {@link ConstructiveGeometryAction2}
   */
  static ConstructiveGeometryAction2 create(ConstructiveGeometryAction.OperationType aOperation, TLcyDrawingFormat aDrawingFormat) {
    // Maps each operation type to its subclass; for example, UNION yields a UnionAction. Any other
    // value throws an IllegalArgumentException.
    switch (aOperation) {
      case INTERSECTION:
        return new IntersectionOperation(aDrawingFormat);
      case UNION:
        return new UnionAction(aDrawingFormat);
      case DIFFERENCE:
        return new DifferenceOperation(aDrawingFormat);
      case INVERTED_DIFFERENCE:
        return new InvertedDifferenceOperation(aDrawingFormat);
      case SYMMETRIC_DIFFERENCE:
        return new SymmetricDifferenceAction(aDrawingFormat);
      case CONVEX_HULL:
        return new ConvexHullOperation(aDrawingFormat);
      default:
        throw new IllegalArgumentException("Can not create a constructive geometry operation for " + aOperation);
    }
  }

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConstructiveGeometryAction.class);

  private final String displayName;
  /**
   * Only stored and returned by getMinShapeCount; no code here checks the input count against it.
   */
  private final int minShapeCount;

  private final TLcyDrawingFormat drawingFormat;

  protected ConstructiveGeometryAction2(String aDisplayName, int aRequiredMinimumNumberOfShapes, TLcyDrawingFormat aDrawingFormat) {
    displayName = aDisplayName;
    minShapeCount = aRequiredMinimumNumberOfShapes;
    drawingFormat = aDrawingFormat;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * The minimum number of shapes required to perform this operation.
   *
   * @return number of shapes
   */
  public int getMinShapeCount() {
    return minShapeCount;
  }

  /**
   * Determine whether operations can be done on the shape and its sub shapes
   *
   * @param aShape the shape
   * @return {@code true} if the shape is supported
   */
  public boolean isShapeSupported(ILcdShape aShape) {
    // Checks shape lists recursively, so a list is supported only if every element is. A list
    // holding a polyline and a nested empty list is supported, because an empty list passes
    // vacuously.
    if (aShape instanceof ILcdShapeList) {
      ILcdShapeList list = (ILcdShapeList) aShape;
      for (int i = 0; i < list.getShapeCount(); ++i) {
        if (!isShapeSupported(list.getShape(i))) {
          return false;
        }
      }
      return true;
    }

    return aShape instanceof ILcdPointList ||
           aShape instanceof ILcdPoint ||
           aShape instanceof TLcdXYGeoBuffer ||
           aShape instanceof TLcdLonLatGeoBuffer ||
           aShape instanceof TLcdLonLatHeightVariableGeoBuffer;
  }

  /**
   * Converts a set of shapes to a drawing domain object.
   *
   * @param aShapes the shapes
   * @param aModel  the model
   * @return the domain object
   */
  public Object createFromShapes(List<ILcdShape> aShapes, ILcdModel aModel) {
    // Can return null when the result is an empty shape list or when conversion fails. It throws
    // UnsupportedOperationException for a result type that convertBaseShape does not handle.
    aShapes = prepareShapes(aShapes);
    ILcdShape calculatedShape = createShape(aShapes, aModel);
    return convertShape(calculatedShape, aModel);
  }

  /**
   * Transforms a shape to a new shape.
   *
   * @param aShapes     shapes
   * @param aShapeModel the model of the new shape
   * @return a new shape
   */
  protected ILcdShape createShape(List<ILcdShape> aShapes, ILcdModel aShapeModel) {
    ILinConstructiveGeometry geometry = createGeometry(aShapeModel);

    return computeShape(geometry, aShapes);
  }

  protected abstract ILcdShape computeShape(ILinConstructiveGeometry geometry, List<ILcdShape> aShapes);

  private ILinConstructiveGeometry createGeometry(ILcdModel aShapeModel) {
    Object geometry;
    // Geodetic model references get an ellipsoidal engine on the reference's own ellipsoid; all
    // other references get a Cartesian engine. Both use the same tolerance.
    if (TLinReferenceUtil.isGeodeticReference(aShapeModel.getModelReference())) {
      ILcdEllipsoid ellipsoid = ((ILcdGeoReference) aShapeModel.getModelReference()).getGeodeticDatum().getEllipsoid();

      // use a very small tolerance here
      geometry = new TLinEllipsoidalConstructiveGeometry(ellipsoid, 1e-4);
    } else {
      geometry = new TLinCartesianConstructiveGeometry(1e-4);
    }
    return (ILinConstructiveGeometry) geometry;
  }

  /**
   * Optional preparation of the input shapes before processing them. This method does nothing by default, but subclasses can override it to prepare
   * the input.
   *
   * @param aShapes the input shapes
   * @return the shapes to run the operation on
   */
  protected List<ILcdShape> prepareShapes(List<ILcdShape> aShapes) {
    return aShapes;
  }

  /**
   * An empty result list yields null instead of an empty domain object. Single-element lists are
   * unwrapped first, so the branch for a base shape type can match.
   */
  private Object convertShape(ILcdShape aShapeToConvert, ILcdModel aDrawingModel) {
    if (isEmptyShapeList(aShapeToConvert)) {
      return null;
    }

    aShapeToConvert = unwrapSingleShape(aShapeToConvert);

    return convertBaseShape(aShapeToConvert, aDrawingModel);
  }

  private Object convertBaseShape(ILcdShape aBaseShape, ILcdModel aDrawingModel) {
    // The branches are tested in order, so a shape that implements several of these interfaces
    // takes the first matching branch. This is why a composite curve that is also a ring is
    // checked before the plain composite curve case.
    if (aBaseShape instanceof ILcdComplexPolygon) {
      return convertWithConverter(aDrawingModel, aBaseShape);
    } else if (aBaseShape instanceof ILcdPolygon) {
      return convertWithConverter(aDrawingModel, aBaseShape);
    } else if (aBaseShape instanceof ILcdPolyline) {
      return convertWithConverter(aDrawingModel, aBaseShape);
    } else if (aBaseShape instanceof ILcdPoint) {
      return convertPoint((ILcdPoint) aBaseShape, aDrawingModel);
    } else if (aBaseShape instanceof ILcdBounds) {
      return convertBounds((ILcdBounds) aBaseShape, aDrawingModel);
    } else if (aBaseShape instanceof ILcdShapeList) {
      return convertWithConverter(aDrawingModel, aBaseShape);
    } else if (aBaseShape instanceof ILcdCompositeCurve && aBaseShape instanceof ILcdRing) {
      return createCompositeCurveObject(aDrawingModel, aBaseShape);
    } else if (aBaseShape instanceof ILcdCompositeCurve) {
      return convertWithConverter(aDrawingModel, aBaseShape);
    } else {
      throw new UnsupportedOperationException("Can not handle [" + aBaseShape + "]");
    }
  }

  private Object convertWithConverter(ILcdModel aDrawingModel, ILcdShape aShape) {
    ALcyDomainObjectConverter domainObjectConverter = getDomainObjectConverter();
    // The converter is given a new empty vector model that uses the drawing model's reference as
    // the source model.
    TLcdVectorModel sourceModel = new TLcdVectorModel(aDrawingModel.getModelReference());

    try {
      if (!domainObjectConverter.canConvert(aShape, sourceModel, aDrawingModel)) {
        return null;
      }
      // A shape the converter refuses, or one that cannot be placed in the drawing model's
      // reference, yields null instead of an exception.
      return domainObjectConverter.convert(aShape, sourceModel, aDrawingModel);
    } catch (TLcdOutOfBoundsException aE) {
      //the input could not be converted in the new reference
      return null;
    }
  }

  private Object createCompositeCurveObject(ILcdModel aDrawingModel, ILcdShape aShape) {
    // The copy function always reports success, so a null result from this path can only come from
    // a missing supplier or a failed adapt.
    ILcdFunction copySettingsFunction = aObject -> {
      copyCurves(aShape, (ILcdCompositeCurve) aObject);
      return true;
    };
    return createEditableObject(aDrawingModel, "compositering", ILcdCompositeCurve.class, copySettingsFunction);
  }

  private void copyCurves(ILcdShape aShape, ILcdCompositeCurve aObject) {
    ILcdCompositeCurve baseCurve = (ILcdCompositeCurve) aShape;
    List<ILcdCurve> curves = baseCurve.getCurves();
    // Each sub-curve is cloned, so the new domain object does not share curve instances with the
    // computed shape.
    for (ILcdCurve curve : curves) {
      aObject.getCurves().add((ILcdCurve) curve.clone());
    }
  }

  /**
   * Each step can fail: a missing supplier, or a domain object that cannot be adapted to the
   * requested editable type, returns null before any copying. The method returns the supplier's
   * domain object, not the adapted view, and the copy function edits it through that view.
   */
  private <T> Object createEditableObject(ILcdModel aDrawingModel, String aDomainObjectSupplierID, Class<T> aAdaptToClass,
                                          ILcdFunction aCopySettingsFunction) {
    ALcyDomainObjectSupplier domainObjectSupplier = findDomainObjectSupplier(aDomainObjectSupplierID);
    if (domainObjectSupplier == null) {
      return null;
    }
    ILcdShape domainObject = domainObjectSupplier.createDomainObject(aDrawingModel);
    if (!getDomainObjectConverter().canAdapt(domainObject, aDrawingModel, aAdaptToClass)) {
      LOGGER.debug("Can not adapt the shape [" + domainObject + "] created by [" + domainObjectSupplier + "] to an editable shape");
      return null;
    }
    T editableShape = getDomainObjectConverter().adapt(domainObject, aDrawingModel, aAdaptToClass);

    boolean settingsSuccessfullyCopied = aCopySettingsFunction.applyOn(editableShape);
    if (!settingsSuccessfullyCopied) {
      return null;
    }
    return domainObject;
  }

  private Object convertPoint(ILcdPoint aPoint, ILcdModel aDrawingModel) {
    ILcdFunction copySettingsFunction = aObject -> copyPoint(aPoint, (ILcd3DEditablePoint) aObject);
    return createEditableObject(aDrawingModel, "point", ILcd3DEditablePoint.class, copySettingsFunction);
  }

  private boolean copyPoint(ILcdPoint aPoint, ILcd3DEditablePoint aEditablePointSFCT) {
    // Copies all three coordinates of the computed point into the new editable point.
    aEditablePointSFCT.move3D(aPoint);
    return true;
  }

  private Object convertBounds(ILcdBounds aBounds, ILcdModel aDrawingModel) {
    ILcdFunction copySettingsFunction = aObject -> copyBounds(aBounds, (ILcd2DEditableBounds) aObject);
    return createEditableObject(aDrawingModel, "bounds", ILcd2DEditableBounds.class, copySettingsFunction);
  }

  /**
   * Sets the location first and then the width and height, so the resulting box has the same
   * origin and size as the computed bounds.
   */
  private boolean copyBounds(ILcdBounds aBounds, ILcd2DEditableBounds aEditableBoundsSFCT) {
    aEditableBoundsSFCT.move2D(aBounds.getLocation());
    aEditableBoundsSFCT.setWidth(aBounds.getWidth());
    aEditableBoundsSFCT.setHeight(aBounds.getHeight());
    return true;
  }

  private boolean isEmptyShapeList(ILcdShape aShape) {
    return aShape instanceof ILcdShapeList && ((ILcdShapeList) aShape).getShapeCount() == 0;
  }

  /**
   * Unwraps recursively through nested one-element lists, so a list holding a list holding a
   * polygon yields the polygon. A list with two or more elements is returned unchanged.
   */
  private ILcdShape unwrapSingleShape(ILcdShape aShape) {
    if (aShape instanceof ILcdShapeList && ((ILcdShapeList) aShape).getShapeCount() == 1) {
      return unwrapSingleShape(((ILcdShapeList) aShape).getShape(0));
    }

    return aShape;
  }

  /**
   * A missing supplier is only logged at debug level, and null is returned for the caller to
   * handle.
   */
  private ALcyDomainObjectSupplier findDomainObjectSupplier(String aSupplierID) {
    ALcyDomainObjectSupplier domainObjectSupplierWithID = drawingFormat.getDomainObjectSupplierWithID(aSupplierID);
    if (domainObjectSupplierWithID == null) {
      LOGGER.debug("Could not find domain object supplier with ID " + aSupplierID);
    }
    return domainObjectSupplierWithID;
  }

  private ALcyDomainObjectConverter getDomainObjectConverter() {
    return drawingFormat.getDomainObjectConverter();
  }
}
