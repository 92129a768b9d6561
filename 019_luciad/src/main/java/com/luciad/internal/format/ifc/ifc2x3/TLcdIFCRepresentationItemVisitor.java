/*
 * Converts one IFC representation item into a list of parametric objects by double dispatch: the
 * item's accept calls the matching visit method, which hands the item to a per-type handler or a
 * surface visitor and stores the outcome in fParametricObjects, read afterwards through
 * getParametricObjects. Boolean results recurse, each operand getting its own fresh visitor, and
 * the merged operands are combined with a clip builder from the context. Failed conversions are
 * logged and leave the field untouched, so the getter can return null. Each successful visit
 * replaces the field rather than appending, so a reused visitor reports only its latest result.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.geometry.BIMException;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.clip.ClipBuilder;
import com.luciad.internal.bim.geometry.parametric.clip.operation.ClipOperation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Visitor that converts {@link ALinIfcRepresentationItem} elements into parametric objects.
 */
class TLcdIFCRepresentationItemVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCRepresentationItemVisitor.class);

  private final TLcdIFCContext fContext;

  /**
   * Stays null until a visit produces a result; singleton lists from Collections.singletonList
   * cannot be modified by callers.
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
    // Any item reaching this generic method aborts with UnsupportedEntityException, which callers
    // such as visitIfcGeometricSet catch to skip the element.
    throw new UnsupportedEntityException(aALinIfcRepresentationItem);
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid aTLinIfcExtrudedAreaSolid) {
    handle(aTLinIfcExtrudedAreaSolid, new TLcdIFCExtrudedAreaSolidHandler());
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
  public void visitIfcShellBasedSurfaceModel(TLinIfcShellBasedSurfaceModel aTLinIfcShellBasedSurfaceModel) {
    handle(aTLinIfcShellBasedSurfaceModel, new TLcdIFCShellBasedSurfaceModelHandler());
  }

  @Override
  public void visitIfcSphere(TLinIfcSphere aTLinIfcSphere) {
    handle(aTLinIfcSphere, new TLcdIFCSphereHandler());
  }

  /**
   * Shared path for handlers that return a single object; a null result, for example after a
   * handler logged a BIMException, keeps the previous field value instead of storing an empty
   * list.
   */
  private <T extends ALinIfcGeometricRepresentationItem> void handle(T item, ILcdIFCGeometricHandler<T> handler) {
    ParametricObject object = handler.handle(item, fContext);
    if (object != null) {
      fParametricObjects = Collections.singletonList(object);
    }
  }

  @Override
  public void visitIfcMappedItem(TLinIfcMappedItem aTLinIfcMappedItem) {
    // Assigned directly, so a null list from the mapped-item handler becomes this visitor's
    // result.
    fParametricObjects = new TLcdIFCMappedItemHandler().handle(aTLinIfcMappedItem, fContext);
  }

  @Override
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult aTLinIfcBooleanClippingResult) {
    handle(aTLinIfcBooleanClippingResult, new TLcdIFCBooleanClippingResultHandler());
  }

  @Override
  public void visitIfcBooleanResult(TLinIfcBooleanResult aTLinIfcBooleanResult) {
    // A separate visitor per operand keeps the operand's result from overwriting this visitor's
    // own field.
    TLcdIFCRepresentationItemVisitor lVisitor1 = new TLcdIFCRepresentationItemVisitor(fContext);
    aTLinIfcBooleanResult.getFirstOperand().accept(lVisitor1);

    //the actual building blocks
    ParametricObject lFirstOperand = TLcdIFCParametricObjectUtils.merge(lVisitor1.getParametricObjects(), fContext);
    if (lFirstOperand == null) {
      return;
    }

    ILinIfcBooleanOperand lSecondOperand = aTLinIfcBooleanResult.getSecondOperand();
    // check for clipping operator
    if (lSecondOperand instanceof TLinIfcHalfSpaceSolid &&
        ELinIfcBooleanOperator.DIFFERENCE.equals(aTLinIfcBooleanResult.getOperator())) {
      ParametricObject lClippedObject = new TLcdIFCBooleanClippingResultHandler().handle(lFirstOperand, (TLinIfcHalfSpaceSolid) lSecondOperand, fContext);
      fParametricObjects = Collections.singletonList(lClippedObject);
      return;
    }

    TLcdIFCRepresentationItemVisitor lVisitor2 = new TLcdIFCRepresentationItemVisitor(fContext);
    lSecondOperand.accept(lVisitor2);

    //the actual other building blocks
    ParametricObject lSecondOperand1 = TLcdIFCParametricObjectUtils.merge(lVisitor2.getParametricObjects(), fContext);
    if (lSecondOperand1 == null) {
      return;
    }

    //the BooleanResult creation
    ClipBuilder lBooleanResultBuilder = fContext.getBIMBuilders().clipBuilders().withFeatureId(fContext.getFeatureId());
    lBooleanResultBuilder = lBooleanResultBuilder.withFirstOperand(lFirstOperand);
    lBooleanResultBuilder = lBooleanResultBuilder.withSecondOperand(lSecondOperand1);
    Double precision = fContext.getPrecision();
    // Precision is only passed on when the context defines one, otherwise the builder keeps its
    // own setting.
    if (precision != null) {
      lBooleanResultBuilder.withPrecision(precision);
    }

    ELinIfcBooleanOperator lBooleanOperator = aTLinIfcBooleanResult.getOperator();
    switch (lBooleanOperator) {
      case DIFFERENCE:
        lBooleanResultBuilder.setOperation(ClipOperation.DIFFERENCE);
        break;
      case INTERSECTION:
        lBooleanResultBuilder.setOperation(ClipOperation.INTERSECTION);
        break;
      case UNION:
        lBooleanResultBuilder.setOperation(ClipOperation.UNION);
        break;
      // Any other operator leaves the clip operation unset on the builder.
      default:
        break;
    }

    try {
      ParametricObject blah = lBooleanResultBuilder.build();
      fParametricObjects = Collections.singletonList(blah);
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t create a BooleanResult {0}: {1}", new Object[]{aTLinIfcBooleanResult, e.getMessage()});
    }
  }

  @Override
  public void visitIfcGeometricSet(TLinIfcGeometricSet aTLinIfcGeometricSet) {
    Set<ILinIfcGeometricSetSelect> lElements = aTLinIfcGeometricSet.getElements();
    // With no element set the field stays as it was, whereas any non-null set yields a list,
    // possibly empty.
    if (lElements == null) {
      return;
    }

    fParametricObjects = new ArrayList<>();
    for (ILinIfcGeometricSetSelect lElement : lElements) {
      // Only surface members are converted; any other member is skipped silently.
      if (!(lElement instanceof ALinIfcSurface)) {
        continue;
      }

      TLcdIFCSurfaceVisitor lSurfaceVisitor = new TLcdIFCSurfaceVisitor(fContext);

      try {
        lElement.accept(lSurfaceVisitor);

        ParametricObject lResult = lSurfaceVisitor.getParametricObject();
        if (lResult != null) {
          fParametricObjects.add(lResult);
        }
      } catch (UnsupportedEntityException e) {
        LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aTLinIfcGeometricSet, e.getMessage()});
      }
    }
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aALinIfcSurface) {
    TLcdIFCSurfaceVisitor lSurfaceVisitor = new TLcdIFCSurfaceVisitor(fContext);
    // Unlike the geometric set path, an UnsupportedEntityException from the surface visitor
    // propagates to the caller here.
    aALinIfcSurface.accept(lSurfaceVisitor);
    ParametricObject object = lSurfaceVisitor.getParametricObject();
    if (object != null) {
      fParametricObjects = Collections.singletonList(object);
    }
  }
}
