package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.List;

/**
 * TLcdIFCBooleanClippingResultHandler handles the conversion for IfcBooleanClippingResult and sub-classes.
 */
class TLcdIFCBooleanClippingResultHandler implements ILcdIFCGeometricHandler<TLinIfcBooleanClippingResult> {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCBooleanClippingResultHandler.class);

  public TLcdIFCBooleanClippingResultHandler() {
  }

  @Override
  public ParametricObject handle(TLinIfcBooleanClippingResult object, TLcdIFCContext context) {
    TLcdIFCContext alteredContext = context.newContext(context.getBIMMaterial(object));
    TLcdIFCRepresentationItemVisitor visitor = new TLcdIFCRepresentationItemVisitor(alteredContext);

    try {
      // An unsupported entity anywhere in the first operand drops the whole result, returning
      // null.
      object.getFirstOperand().accept(visitor);
    } catch (UnsupportedEntityException e) {
      LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{object, e.getMessage()});
      return null;
    }
    List<ParametricObject> subObjects = visitor.getParametricObjects();
    // The first operand may yield several objects; they are merged into one subject before
    // clipping.
    ParametricObject clipped = TLcdIFCParametricObjectUtils.merge(subObjects, context);
    if (clipped == null) {
      LOGGER.debug("Couldn''t convert {0}", object.getFirstOperand());
      return null;
    } else {
      // Assumes the second operand is a half-space solid; any other type makes this cast throw.
      return handle(clipped, (TLinIfcHalfSpaceSolid) object.getSecondOperand(), alteredContext);
    }
  }

  /**
   * Handles the given IfcHalfSpaceSolid
   *
   * @param object The object to clip
   * @param clip   The clip plane
   * @return A parametric object clipped by the given half space solid clip plane.
   */
  public ParametricObject handle(ParametricObject object, TLinIfcHalfSpaceSolid clip, TLcdIFCContext context) {
    // The object comes back unchanged if the visitor skips the clip, such as for a non-elementary
    // base surface.
    TLcdClippingVisitor visitor = new TLcdClippingVisitor(object, context);
    clip.accept(visitor);
    return visitor.getClippedObject();
  }

}
