/*
 * Converts one IFC representation item into parametric geometry: each visit method either hands
 * the item to a handler for its type, or rejects it with an UnsupportedEntityException. Results
 * are stored in fParametricObjects, which the caller reads through getParametricObjects after
 * calling accept. Boolean results and geometric sets are resolved by running fresh visitors on
 * their parts and combining what those visitors produce. A visit that yields nothing leaves the
 * field as it was, so on a new visitor the getter returns null.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.csg.ClipBuilder;
import com.luciad.internal.bim.geometry.parametric.csg.operation.ClipOperation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class TLcdIFCRepresentationItemVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCRepresentationItemVisitor.class);

  private final TLcdIFCContext fContext;

  /**
   * Stays null until a visit yields geometry. A handler that returns null or fails does not
   * overwrite it.
   */
  private List<ParametricObject> fParametricObjects;

  public TLcdIFCRepresentationItemVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  public List<ParametricObject> getParametricObjects() {
    return fParametricObjects;
  }

  @Override
  public void visitIfcRepresentationItem(ALinIfcRepresentationItem aALinIfcRepresentationItem) {
    // Any item type without its own override ends up here, so unhandled types fail loudly instead
    // of being skipped.
    throw new UnsupportedEntityException(aALinIfcRepresentationItem);
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid aTLinIfcExtrudedAreaSolid) {
    handle(aTLinIfcExtrudedAreaSolid, new TLcdIFCExtrudedAreaSolidHandler());
  }

  @Override
  public void visitIfcExtrudedAreaSolidTapered(TLinIfcExtrudedAreaSolidTapered aTLinIfcExtrudedAreaSolidTapered) {
    throw new UnsupportedEntityException(aTLinIfcExtrudedAreaSolidTapered);
  }

  @Override
  public void visitIfcRevolvedAreaSolid(TLinIfcRevolvedAreaSolid aTLinIfcRevolvedAreaSolid) {
    handle(aTLinIfcRevolvedAreaSolid, new TLcdIFCRevolvedAreaSolidHandler());
  }

  @Override
  public void visitIfcFaceBasedSurfaceModel(TLinIfcFaceBasedSurfaceModel aTLinIfcFaceBasedSurfaceModel) {
    handle(aTLinIfcFaceBasedSurfaceModel, new TLcdIFCFaceBasedSurfaceModelHandler());
  }

  @Override
  public void visitIfcFacetedBrep(TLinIfcFacetedBrep aTLinIfcFacetedBrep) {
    handle(aTLinIfcFacetedBrep, new TLcdIFCFacetedBrepHandler());
  }

  @Override
  public void visitIfcFacetedBrepWithVoids(TLinIfcFacetedBrepWithVoids aTLinIfcFacetedBrepWithVoids) {
    handle(aTLinIfcFacetedBrepWithVoids, new TLcdIFCFacetedBrepWithVoidsHandler());
  }

  @Override
  public void visitIfcAdvancedBrep(TLinIfcAdvancedBrep aTLinIfcAdvancedBrep) {
    handle(aTLinIfcAdvancedBrep, new TLcdIFCAdvancedBrepHandler());
  }

  @Override
  public void visitIfcAdvancedBrepWithVoids(TLinIfcAdvancedBrepWithVoids aTLinIfcAdvancedBrepWithVoids) {
    handle(aTLinIfcAdvancedBrepWithVoids, new TLcdIFCAdvancedBrepHandler());
  }

  @Override
  public void visitIfcShellBasedSurfaceModel(TLinIfcShellBasedSurfaceModel aTLinIfcShellBasedSurfaceModel) {
    handle(aTLinIfcShellBasedSurfaceModel, new TLcdIFCShellBasedSurfaceModelHandler());
  }

  @Override
  public void visitIfcSphere(TLinIfcSphere aTLinIfcSphere) {
    handle(aTLinIfcSphere, new TLcdIFCSphereHandler());
  }

  /**
   * Shared path for handlers that return a single object. A null result, which the handlers use
   * for a failed conversion, is dropped, and a non-null one is wrapped in an immutable one-element
   * list.
   */
  private <T extends ALinIfcGeometricRepresentationItem> void handle(T aT, ILcdIFCGeometricHandler<T> aILcdIFCGeometricHandler) {
    ParametricObject parametricObject = aILcdIFCGeometricHandler.handle(aT, fContext);
    if (parametricObject != null) {
      fParametricObjects = Collections.singletonList(parametricObject);
    }
  }

  @Override
  public void visitIfcMappedItem(TLinIfcMappedItem aTLinIfcMappedItem) {
    // The mapped-item handler returns a whole list, so it is stored as is, including null.
    fParametricObjects = new TLcdIFCMappedItemHandler().handle(aTLinIfcMappedItem, fContext);
  }

  @Override
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult aTLinIfcBooleanClippingResult) {
    handle(aTLinIfcBooleanClippingResult, new TLcdIFCBooleanClippingResultHandler());
  }

  @Override
  public void visitIfcBooleanResult(TLinIfcBooleanResult aTLinIfcBooleanResult) {
    // Each operand gets its own visitor so its result does not mix with this visitor's field. The
    // list is then merged into a single object; if nothing comes back the whole boolean result is
    // dropped.
    TLcdIFCRepresentationItemVisitor firstOperand = new TLcdIFCRepresentationItemVisitor(fContext);
    aTLinIfcBooleanResult.getFirstOperand().accept(firstOperand);

    ParametricObject firstPO = TLcdIFCParametricObjectUtils.merge(firstOperand.getParametricObjects(), fContext);
    if (firstPO == null) {
      return;
    }

    ILinIfcBooleanOperand secondOperand = aTLinIfcBooleanResult.getSecondOperand();
    // Subtracting a half space is handled as a clipping result
    if (secondOperand instanceof TLinIfcHalfSpaceSolid &&
        ELinIfcBooleanOperator.DIFFERENCE.equals(aTLinIfcBooleanResult.getOperator())) {
      // The already built first operand is clipped directly, so the half space is never visited as
      // a solid.
      fParametricObjects = Collections.singletonList(
          new TLcdIFCBooleanClippingResultHandler().handle(firstPO, (TLinIfcHalfSpaceSolid) secondOperand, fContext));
    } else {
      TLcdIFCRepresentationItemVisitor secondOperandVisitor = new TLcdIFCRepresentationItemVisitor(fContext);
      secondOperand.accept(secondOperandVisitor);

      ParametricObject secondPO = TLcdIFCParametricObjectUtils.merge(secondOperandVisitor.getParametricObjects(), fContext);
      if (secondPO == null) {
        return;
      }

      // Precision is optional: when the context has none, the builder's own setting is used.
      ClipBuilder clipBuilder = fContext.getBIMBuilders().clipBuilders().forFeature(fContext.getFeatureId())
                                        .withFirstOperand(firstPO)
                                        .withSecondOperand(secondPO);
      Double precision = fContext.getPrecision();
      if (precision != null) {
        clipBuilder.withPrecision(precision);
      }
      // A null operator would throw here; any other unlisted value sets no operation.
      switch (aTLinIfcBooleanResult.getOperator()) {
        case DIFFERENCE:
          clipBuilder.withOperation(ClipOperation.DIFFERENCE);
          break;
        case UNION:
          clipBuilder.withOperation(ClipOperation.UNION);
          break;
        case INTERSECTION:
          clipBuilder.withOperation(ClipOperation.INTERSECTION);
          break;
      }
      try {
        fParametricObjects = Collections.singletonList(clipBuilder.build());
      } catch (BIMException e) {
        // A failed clip is only logged at debug level, and the item produces no geometry.
        LOGGER.debug("Couldn''t create a BooleanResult {0}: {1}", aTLinIfcBooleanResult, e.getMessage());
      }
    }
  }

  @Override
  public void visitIfcGeometricSet(TLinIfcGeometricSet aTLinIfcGeometricSet) {
    Set<ILinIfcGeometricSetSelect> elements = aTLinIfcGeometricSet.getElements();
    // Null elements leave the field untouched, while a set with no surfaces yields an empty list
    // rather than null.
    if (elements == null) {
      return;
    }

    fParametricObjects = new ArrayList<>();
    for (ILinIfcGeometricSetSelect element : elements) {
      // Curves, points and other non-surface members are skipped without logging.
      if (!(element instanceof ALinIfcSurface)) {
        continue;
      }
      TLcdIFCSurfaceVisitor testVisitor = new TLcdIFCSurfaceVisitor(fContext);
      // One unsupported surface is logged and skipped, so the set may convert only in part.
      try {
        element.accept(testVisitor);
        ParametricObject parametricObject = testVisitor.getParametricObject();
        if (parametricObject != null) {
          fParametricObjects.add(parametricObject);
        }
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", aTLinIfcGeometricSet, e.getMessage());
      }
    }
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aALinIfcSurface) {
    TLcdIFCSurfaceVisitor surfaceVisitor = new TLcdIFCSurfaceVisitor(fContext);
    // Unlike the geometric-set path, an UnsupportedEntityException thrown here reaches the caller.
    aALinIfcSurface.accept(surfaceVisitor);
    ParametricObject parametricObject = surfaceVisitor.getParametricObject();
    if (parametricObject != null) {
      fParametricObjects = Collections.singletonList(parametricObject);
    }
  }

  @Override
  public void visitIfcPolygonalFaceSet(TLinIfcPolygonalFaceSet aTLinIfcPolygonalFaceSet) {
    handle(aTLinIfcPolygonalFaceSet, new TLcdIFCPolygonalFaceSetHandler());
  }

  @Override
  public void visitIfcTriangulatedFaceSet(TLinIfcTriangulatedFaceSet aTLinIfcTriangulatedFaceSet) {
    handle(aTLinIfcTriangulatedFaceSet, new TLcdIFCTriangulatedFaceSetHandler());
  }
}
