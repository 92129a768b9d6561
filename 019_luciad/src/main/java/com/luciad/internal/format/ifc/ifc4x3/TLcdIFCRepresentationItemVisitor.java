/*
 * Converts one IFC geometric representation item into parametric BIM geometry through double
 * dispatch: the item's accept call lands on the matching visit method, which stores the result in
 * a list that callers read afterwards through getParametricObjects. Most visit methods pass the
 * item to a per-type handler that builds one object. Boolean results, geometric sets and surfaces
 * instead create nested visitors, a surface visitor or a fresh visitor of this class that shares
 * the same context. The context supplies the builders, feature id, materials and precision.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.BuildException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.csg.BooleanResultBuilder;
import com.luciad.internal.bim.geometry.parametric.csg.operation.BooleanOperation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class TLcdIFCRepresentationItemVisitor
  extends TLcdModelVisitorBase
{

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCRepresentationItemVisitor.class);

  private final TLcdIFCContext fContext;
  /**
   * Holds the result of the last visit and stays null until a visit produces something.
   * Handler-based visits store a single-element immutable list, geometric sets store a mutable
   * list, and mapped items store whatever their handler returns, so callers must handle null.
   */
  private List<ParametricObject> fParametricObjects;

  public TLcdIFCRepresentationItemVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * Only meaningful after the element has accepted this visitor. A visit that yields nothing
   * leaves the previous value, usually null, in place.
   */
  public List<ParametricObject> getParametricObjects() {
    return fParametricObjects;
  }

  @Override
  public void visitIfcRepresentationItem(ALinIfcRepresentationItem aIfcRepresentationItem) {
    // Any representation item that reaches this generic method throws, so callers see an
    // UnsupportedEntityException instead of a silent empty result.
    throw new UnsupportedEntityException(aIfcRepresentationItem);
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid aIfcExtrudedAreaSolid) {
    handle( aIfcExtrudedAreaSolid, new TLcdIFCExtrudedAreaSolidHandler());
  }

  @Override
  public void visitIfcExtrudedAreaSolidTapered(TLinIfcExtrudedAreaSolidTapered aIfcExtrudedAreaSolidTapered) {
    throw new UnsupportedEntityException(aIfcExtrudedAreaSolidTapered);
  }

  @Override
  public void visitIfcRevolvedAreaSolid(TLinIfcRevolvedAreaSolid aIfcRevolvedAreaSolid) {
    handle(aIfcRevolvedAreaSolid, new TLcdIFCRevolvedAreaSolidHandler());
  }

  @Override
  public void visitIfcFaceBasedSurfaceModel(TLinIfcFaceBasedSurfaceModel aIfcFaceBasedSurfaceModel) {
    handle(aIfcFaceBasedSurfaceModel, new TLcdIFCFaceBasedSurfaceModelHandler());
  }

  @Override
  public void visitIfcFacetedBrep(TLinIfcFacetedBrep aIfcFacetedBrep) {
    handle(aIfcFacetedBrep, new TLcdIFCFacetedBrepHandler());
  }

  @Override
  public void visitIfcFacetedBrepWithVoids(TLinIfcFacetedBrepWithVoids aIfcFacetedBrepWithVoids) {
    handle(aIfcFacetedBrepWithVoids, new TLcdIFCFacetedBrepWithVoidsHandler());
  }

  @Override
  public void visitIfcAdvancedBrep(TLinIfcAdvancedBrep aIfcAdvancedBrep) {
    handle(aIfcAdvancedBrep, new TLcdIFCAdvancedBrepHandler());
  }

  @Override
  public void visitIfcAdvancedBrepWithVoids(TLinIfcAdvancedBrepWithVoids aIfcAdvancedBrepWithVoids) {
    handle(aIfcAdvancedBrepWithVoids, new TLcdIFCAdvancedBrepHandler()); // TODO: Differences between TLinIfcAdvancedBrepWithVoids & TLinIfcAdvancedBrep?
  }

  @Override
  public void visitIfcShellBasedSurfaceModel(TLinIfcShellBasedSurfaceModel aIfcShellBasedSurfaceModel) {
    handle(aIfcShellBasedSurfaceModel, new TLcdIFCShellBasedSurfaceModelHandler());
  }

  @Override
  public void visitIfcSphere(TLinIfcSphere aIfcSphere) {
    handle(aIfcSphere, new TLcdIFCSphereHandler());
  }

  /**
   * Handlers return null when they cannot build a geometry, and in that case the stored result is
   * left untouched rather than being set to an empty list.
   */
  private <T extends ALinIfcGeometricRepresentationItem> void handle( T aElement, ILcdIFCGeometricHandler<T> aHandler) {
    ParametricObject parametricObject = aHandler.handle(aElement, fContext);
    if (parametricObject != null) {
      fParametricObjects = Collections.singletonList(parametricObject);
    }
  }

  @Override
  public void visitIfcMappedItem(TLinIfcMappedItem aIfcMappedItem) {
    // Unlike the other visits, this assigns the handler's list unconditionally, so a mapped item
    // can expand into several objects.
    fParametricObjects = new TLcdIFCMappedItemHandler().handle(aIfcMappedItem, fContext);
  }

  @Override
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult aIfcBooleanClippingResult) {
    handle(aIfcBooleanClippingResult, new TLcdIFCBooleanClippingResultHandler());
  }

  @Override
  public void visitIfcBooleanResult(TLinIfcBooleanResult aIfcBooleanResult) {
    // Each operand gets its own visitor so its result does not overwrite this visitor's field.
    // Merge reduces a possibly multi-object operand to one object, because the boolean builder
    // takes exactly one first operand and one second operand.
    TLcdIFCRepresentationItemVisitor firstVisitor = new TLcdIFCRepresentationItemVisitor(fContext);
    aIfcBooleanResult.getFirstOperand().accept(firstVisitor);
    ParametricObject first = TLcdIFCParametricObjectUtils.merge(
      firstVisitor.getParametricObjects(),
      fContext);
    // If the first operand produced nothing, there is nothing to clip or combine, and the result
    // stays as it was.
    if (first == null) {
      return;
    }

    ILinIfcBooleanOperand secondOperand = aIfcBooleanResult.getSecondOperand();
    // A half-space second operand used with DIFFERENCE is routed to the clipping handler, which
    // cuts the first object by the half-space. Every other combination, including a half-space
    // with UNION or INTERSECTION, goes through the general CSG builder below.
    if (secondOperand instanceof TLinIfcHalfSpaceSolid &&
        ELinIfcBooleanOperator.DIFFERENCE.equals(aIfcBooleanResult.getOperator())) {
      fParametricObjects = Collections.singletonList(
        new TLcdIFCBooleanClippingResultHandler().handle(first, (TLinIfcHalfSpaceSolid) secondOperand, fContext));
    } else {
      TLcdIFCRepresentationItemVisitor secondVisitor = new TLcdIFCRepresentationItemVisitor(fContext);
      secondOperand.accept(secondVisitor);
      ParametricObject second = TLcdIFCParametricObjectUtils.merge(
        secondVisitor.getParametricObjects(),
        fContext);
      if (second == null) {
        return;
      }

      BooleanResultBuilder clipBuilder = fContext.getBIMBuilders()
                              .booleanResultBuilder()
                              .featureId(fContext.getFeatureId())
                              .firstOperand(first)
                              .secondOperand(second);
      
      // Precision is optional in the context, and the builder only receives it when one is set.
      Double precision = fContext.getPrecision();
      if(precision != null){
        clipBuilder.precision(precision);
      }
      ELinIfcBooleanOperator operator = aIfcBooleanResult.getOperator();
      // Maps the IFC operator one-to-one onto the CSG operation, so an IFC DIFFERENCE becomes a
      // first-minus-second subtraction.
      switch (operator) {
      case DIFFERENCE:
        clipBuilder.operation(BooleanOperation.DIFFERENCE);
        break;
      case INTERSECTION:
        clipBuilder.operation(BooleanOperation.INTERSECTION);
        break;
      case UNION:
        clipBuilder.operation(BooleanOperation.UNION);
        break;
      }
      try {
        fParametricObjects = Collections.singletonList(clipBuilder.build());
      } catch (BuildException e) {
        // A failed CSG build is only logged at debug level, and the result of this visitor remains
        // unset.
        LOGGER.debug("Couldn''t create a BooleanResult {0}: {1}", aIfcBooleanResult, e.getMessage());
      }
    }
  }

  @Override
  public void visitIfcGeometricSet(TLinIfcGeometricSet aIfcGeometricSet) {
    Set<ILinIfcGeometricSetSelect> elements = aIfcGeometricSet.getElements();
    // With no elements the result stays null. This differs from a set whose elements are all
    // skipped, which yields an empty list.
    if (elements == null) {
      return;
    }
    fParametricObjects = new ArrayList<>();
    for (ILinIfcGeometricSetSelect element : elements) {
      // Only surface members are converted. Members that are not ALinIfcSurface are skipped
      // without any log message.
      if (element instanceof ALinIfcSurface) {
        TLcdIFCSurfaceVisitor surfaceVisitor = new TLcdIFCSurfaceVisitor(fContext);
        try {
          element.accept(surfaceVisitor);
          ParametricObject parametricObject = surfaceVisitor.getParametricObject();
          if (parametricObject != null) {
            fParametricObjects.add(parametricObject);
          }
        } catch (UnsupportedEntityException e) {
          // One unsupported surface does not abort the whole set: it is logged, and conversion
          // continues with the next element.
          LOGGER.warn("Unsupported object found inside {0}: {1}", aIfcGeometricSet, e.getMessage());
        }
      }
    }
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aIfcSurface) {
    TLcdIFCSurfaceVisitor surfaceVisitor = new TLcdIFCSurfaceVisitor(fContext);
    // Unlike the geometric-set path, an UnsupportedEntityException thrown here is not caught and
    // propagates to the caller.
    aIfcSurface.accept(surfaceVisitor);
    ParametricObject parametricObject = surfaceVisitor.getParametricObject();
    if (parametricObject != null) {
      fParametricObjects = Collections.singletonList(parametricObject);
    }
  }

  @Override
  public void visitIfcPolygonalFaceSet(TLinIfcPolygonalFaceSet aIfcPolygonalFaceSet) {
    handle(aIfcPolygonalFaceSet, new TLcdIFCPolygonalFaceSetHandler());
  }

  @Override
  public void visitIfcTriangulatedFaceSet(TLinIfcTriangulatedFaceSet aIfcTriangulatedFaceSet) {
    handle(aIfcTriangulatedFaceSet, new TLcdIFCTriangulatedFaceSetHandler());
  }
}
