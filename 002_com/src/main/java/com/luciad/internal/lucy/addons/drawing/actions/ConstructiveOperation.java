package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.GeodeticIdentity;
import com.luciad.internal.geometry.Identity;
import com.luciad.internal.geometry.PlanarIdentity;
import com.luciad.internal.reference.format.ReferenceFormats;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.CompositeRing;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Label;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.Ring;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.Symbol;
import com.luciad.shape.Text;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.shape.shape3D.Point3D;
import com.luciad.shape.shape2D.Ellipse;
import com.luciad.shape.shape2D.MutableRectangle;
import com.luciad.shape.shape2D.Polygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Base for operations that combine shapes. It picks a geodetic or planar engine from the model
 * reference, combines the shapes, then converts the result into a domain object for that model.
 */
abstract class ConstructiveOperation {
  /**
   * Returns a specific operation from the operation type constants.
   * @param aType The class of operation
   * @param aFormat The drawing format that is used for this operation.
   * @return An operation.
   * @throws IllegalArgumentException if aType does not match any operation type in this class.
   */
  static ConstructiveOperation create(OperationType aType, DrawingFormat aFormat) {
    // Each OperationType maps to exactly one subclass. A constant without a case here makes
    // creation throw IllegalArgumentException.
    switch(aType){
      case INTERSECTION: return new IntersectionOperation(aFormat);
      case UNION: return new UnionOperation(aFormat);
      case DIFFERENCE: return new DifferenceAction(aFormat);
      case INVERTED_DIFFERENCE: return new InvertedDifferenceOperation(aFormat);
      case SYMMETRIC_DIFFERENCE: return new SymmetricDifferenceAction(aFormat);
      case CONVEX_HULL: return new ConvexHullOperation(aFormat);
      default: throw new IllegalArgumentException("Can not create a constructive geometry operation for "+aType);
    }
  }

  /**
   * Log output from all operations appears under the ConvertToDrawingAction logger name.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConvertToDrawingAction.class);

  private final String displayName;
  private final int requiredCount;
  private final DrawingFormat format;

  /**
   * Constructor.
   * @param aDisplayName The display name for this operation, will be presented to the user in a menu item.
   * @param aRequiredCount The number of shapes required to apply this operation on
   * @param aFormat The drawing format that is used for this operation.
   */
  protected ConstructiveOperation(String aDisplayName, int aRequiredCount, DrawingFormat aFormat) {
    displayName = aDisplayName;
    requiredCount = aRequiredCount;
    format = aFormat;
  }

  /**
   * Returns a display name for this operation.
   * @return a display name for this operation.
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the required number of shapes on which this operation can be applied.
   * @return The expected count of geometries that need to be passed into {@link #combine(java.util.List,com.luciad.model.ModelContext)}
   */
  public int getRequiredCount() {
    return requiredCount;
  }

  /**
   * A composite is supported only if all its children are supported, checked recursively. A
   * composite with no children counts as supported, because the loop never runs.
   */
  public boolean isSupported(ILcdShape aShape){
    if (aShape instanceof CompositeShape) {
      CompositeShape shape = (CompositeShape) aShape;
      for (int i = 0; i < shape.getShapeCount(); i++) {
        ILcdShape childShape = shape.getShape(i);
        if (!isSupported(childShape)) {
          return false;
        }
      }
      return true;
    }
    return aShape instanceof ILcdPolyline || aShape instanceof ILcdPoint || aShape instanceof Polygon ||
        aShape instanceof Ellipse || aShape instanceof Point3D;
  }

  /**
   * Executes this operation and converts the resulting shape into a domain object for the given model.
   * @param aShapes The shapes to apply the operation on.
   * @param aModelContext The context in which the result of this operation can be added
   * @return The result of this operation.
   */
  public Object execute(List<ILcdShape> aShapes, ILcdModel aModelContext) {
    // preprocess is a hook and returns the list unchanged by default. A null result means there is
    // nothing to add.
    ILcdShape shape = combine(preprocess(aShapes),aModelContext);
    return convertShape(shape, aModelContext);
  }

  /**
   * Executes this operation on the given list of shapes.
   * @param aShapes The list of shapes to operate on.
   * @param aModelContext A model referenc context providing a reference into which the result of this operation will be added.
   * @return A shape that contains the result of applying this operation on the list of input shapes.
   */
  protected ILcdShape combine(List<ILcdShape> aShapes, ILcdModel aModelContext) {
    Identity engine = createEngine(aModelContext);
    return combineShapes(engine, aShapes);
  }

  protected abstract ILcdShape combineShapes(Identity aEngine, List<ILcdShape> aShapes);

  private Identity createEngine(ILcdModel aModelContext) {
    Identity engine;
    // A geodetic reference gets an engine on its datum's ellipsoid, and every other reference gets
    // a planar engine. Both use precision .0001.
    if (ReferenceFormats.isGeodeticReference(aModelContext.getModelReference())) {
      // The cast assumes every geodetic reference here is a ModelReference.
      Ellipsoid ellipsoid = ((ILcdGeoReference)aModelContext.getModelReference()).getGeodeticDatum().getEllipsoid();
      double precision = .0001;
      engine = new GeodeticIdentity(ellipsoid,precision);
    } else {
      engine = new PlanarIdentity(.0001);
    }
    return engine;
  }

  protected List<ILcdShape> preprocess(List<ILcdShape> aShapes) {
    return aShapes;
  }

  private Object convertShape(ILcdShape aShape,ILcdModel aModelContext) {
    // An empty composite result yields null rather than an empty group object.
    if (isEmptyGroup(aShape)){
      return null;
    }
    // Nested single-child composites are unwrapped first. Example: composite(composite(point))
    // becomes the point and takes the Point branch.
    return convertToDomainObject(unwrapSingleton(aShape),aModelContext);
  }

  private Object convertToDomainObject(ILcdShape aShape,ILcdModel aModelContext) {
    // The branch order matters, because a shape matching several types takes the first match. For
    // example, a CompositeShape that is also a Ring goes through the converter, not
    // convertToCompositeRing.
    if (aShape instanceof Text) {
      return convertWithConverter(aModelContext,aShape);
    }
    else if (aShape instanceof Symbol){
      return convertWithConverter(aModelContext,aShape);
    }
    else if (aShape instanceof Label) {
      return convertWithConverter(aModelContext, aShape);
    }
    else if (aShape instanceof ILcdPoint) {
      return convertToPoint((ILcdPoint)aShape, aModelContext);
    }
    else if (aShape instanceof ILcdBounds){
      return convertToBounds((ILcdBounds)aShape, aModelContext);
    }
    else if (aShape instanceof CompositeShape) {
      return convertWithConverter(aModelContext, aShape);
    }
    else if (aShape instanceof Ring && aShape instanceof CompositeRing) {
      return convertToCompositeRing(aModelContext, aShape);
    }
    else if (aShape instanceof Ring) {
      return convertWithConverter(aModelContext, aShape);
    }
    // Any other shape type is rejected, even one that isSupported accepted.
    throw new UnsupportedOperationException("Can not handle ["+aShape+"]");
  }

  private Object convertWithConverter(ILcdModel aModelContext,ILcdShape aShape) {
    ModelAdapter converter = getDomainObjectConverter();
    ObjectTable table = new ObjectTable(aModelContext.getModelReference());
    // Returns null when the converter cannot convert the shape or throws NotVisibleException.
    try {
      if (converter.canConvert(aShape, table, aModelContext)){
        return converter.convert(aShape, table, aModelContext);
      }
    } catch (TLcdOutOfBoundsException e) {
      // ignore
    }
    return null;
  }

  private Object convertToCompositeRing(final ILcdModel aModelContext,final ILcdShape aSourceShape) {
    ILcdFunction action = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aShape) {
        // The curves are cloned into the newly created ring, so the source ring's curve list is
        // not modified.
        copyCurves(aSourceShape, (Ring) aShape);
        return true;
      }
    };
    return createFromSupplier(aModelContext, "compositering",Ring.class,action);
  }

  private void copyCurves(ILcdShape aSourceShape, Ring aCompositeRing) {
    List curves = ((Ring)aSourceShape).getCurves();
    for (Iterator iterator = curves.iterator(); iterator.hasNext();) {
      ILcdCurve curve = (ILcdCurve)iterator.next();
      // Each curve must be a Curve, or this cast fails.
      aCompositeRing.getCurves().add((ILcdCurve)curve.clone());
    }
  }

  /**
   * Creates a new drawing domain object from a supplier and applies a component editor action on it.
   * The newly created shape must be adaptable to some shape class
   * @param aModelContext The model reference that may be used to create the object.
   * @param aSupplierId The supplier id used to create the object.
   * @param aComponentEditorClass The type of component editor which can be applied to the newly created object after adaptation to a shape.
   * @param aApplyableAction The action that is applied to the adapted object.
   * @return The new shape
   */
  private <T> Object createFromSupplier(ILcdModel aModelContext, String aSupplierId, Class<T> aComponentEditorClass, ILcdFunction aApplyableAction) {
    // Returns null, with a debug log where noted, when the supplier is missing, when the new
    // object cannot be adapted, or when the action reports failure.
    DomainObjectFormat supplier = findSupplier(aSupplierId);
    if (supplier == null) {
      return null;
    }
    ILcdShape domainObject = supplier.createDomainObject(aModelContext);
    if (!getDomainObjectConverter().canAdapt(domainObject, aModelContext, aComponentEditorClass)){
      logger.debug("Can not adapt the shape ["+domainObject+"] created by ["+supplier+"] to an editable shape");
      return null;
    }

    T componentEditor = getDomainObjectConverter().adapt(domainObject,aModelContext,aComponentEditorClass);
    if (!aApplyableAction.applyOn(componentEditor)){
      return null;
    }
    return domainObject;
  }

  private Object convertToPoint(final ILcdPoint aSourcePoint,ILcdModel aTargetModel) {
    ILcdFunction action = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aShapeEditor) {
        MutablePoint3D point3D = (MutablePoint3D) aShapeEditor;
        return movePoint(aSourcePoint,point3D);
      }
    };
    return createFromSupplier(aTargetModel, "point", MutablePoint3D.class,action);
  }

  private boolean movePoint(ILcdPoint aSourcePoint,MutablePoint3D aTargetPoint) {
    // Copies the source coordinates, including height, onto the new point.
    aTargetPoint.move3D(aSourcePoint);
    return true;
  }

  private Object convertToBounds(final ILcdBounds aSourceShape,ILcdModel aTargetModel) {
    ILcdFunction action = new ILcdFunction() {
      @Override
      public boolean applyOn(Object aShapeEditor) {
        MutableRectangle targetShape = (MutableRectangle) aShapeEditor;
        return applyBounds(aSourceShape, targetShape);
      }
    };
    return createFromSupplier(aTargetModel,"bounds",MutableRectangle.class,action);
  }

  private boolean applyBounds(ILcdBounds aSourceShape,MutableRectangle aTargetRectangle) {
    // The location is moved first, then width and height are set from the source bounds.
    aTargetRectangle.move2D(aSourceShape.getLocation());
    aTargetRectangle.setWidth(aSourceShape.getWidth());
    aTargetRectangle.setHeight(aSourceShape.getHeight());
    return true;
  }

  private boolean isEmptyGroup(ILcdShape aShape) {
    // Only a CompositeShape with zero children counts as empty.
    return (aShape instanceof CompositeShape) && (((CompositeShape)aShape).getShapeCount() ==0);
  }

  /**
   * Detects if this instance is a composite shape containing only a single shape and returns this shape recursively.
   * If this conditions do not hold then aShape is returned itself.
   * @param aShape The shape to analyse.
   * @return The derived shape or aShape.
   */
  private ILcdShape unwrapSingleton(ILcdShape aShape) {
    // Unwraps repeatedly until the shape is not a single-child composite. A composite with two or
    // more children is returned unchanged.
    if ((aShape instanceof CompositeShape) && ((CompositeShape)aShape).getShapeCount() ==1){
      return unwrapSingleton(((CompositeShape)aShape).getShape(0));
    }
    return aShape;
  }

  private DomainObjectFormat findSupplier(String aSupplierKey) {
    DomainObjectFormat supplier = format.getDomainObjectSupplierWithID(aSupplierKey);
    if (supplier == null) {
      logger.debug("Could not find domain object supplier with ID "+aSupplierKey);
    }
    return supplier;
  }

  private ModelAdapter getDomainObjectConverter() {
    return format.getDomainObjectConverter();
  }


}
