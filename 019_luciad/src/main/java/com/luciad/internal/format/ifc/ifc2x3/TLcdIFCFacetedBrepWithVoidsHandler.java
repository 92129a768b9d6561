package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.composite.ClipBuilder;
import com.luciad.internal.bim.parametric.object.composite.clip.ClipOperation;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Set;

/**
 * Handles objects of type {@link TLinIfcFacetedBrepWithVoids}. The outer shell is handled first, and then the void shells are used to clip the outer
 * shell through a {@link ClipOperation}. We build one {@link ParametricObject} for each of the shells, by using a {@link TLcdIFCFaceCollectionVisitor}.
 * The builders used for the different shells could be either
 * {@link com.luciad.internal.bim.parametric.object.composite.PolyObjectBuilder} or
 * {@link com.luciad.internal.bim.parametric.object.composite.PolyPlaneBuilder} instances.
 */
class TLcdIFCFacetedBrepWithVoidsHandler implements ILcdIFCGeometricHandler<TLinIfcFacetedBrepWithVoids> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFacetedBrepHandler.class);

  @Override
  public ParametricObject handle(TLinIfcFacetedBrepWithVoids aBrep, TLcdIFCContext aContext) {
    BIMMaterial material = aContext.getBIMMaterial(aBrep);
    TLcdIFCContext context = aContext.newContext(material);
    ParametricObject outerObject;
    try {
      TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor(context);
      aBrep.getOuter().accept(visitor);
      outerObject = visitor.newBuilder().withId(context.getFeatureId()).withMaterial(material).build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{aBrep, e.getMessage()});
      return null;
    }
    Set<TLinIfcClosedShell> voids = aBrep.getVoids();
    if (voids == null || voids.isEmpty()) {
      return outerObject;
    }

    ParametricObject result = outerObject;
    // Each void is subtracted from the running result, so with voids A and B the result is (outer
    // minus A) minus B.
    for (TLinIfcClosedShell voidShell : voids) {
      try {
        TLcdIFCFaceCollectionVisitor visitor = new TLcdIFCFaceCollectionVisitor(context);
        voidShell.accept(visitor);
        ParametricObject voidObject = visitor.newBuilder().withId(context.getFeatureId()).withMaterial(material).build();
        ClipBuilder clipBuilder = context.getBIMBuilders().clipBuilder()
                                         .withId(context.getFeatureId())
                                         .setFirst(result)
                                         .setSecond(voidObject)
                                         .setOperation(ClipOperation.DIFFERENCE);
        // Precision is set only when the context has one; otherwise the clip builder keeps its own
        // default.
        if (context.getPrecision() != null) {
          clipBuilder.setPrecision(context.getPrecision());
        }
        result = clipBuilder.build();
      } catch (BIMException e) {
        LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{voidShell, e.getMessage()});
      }
    }
    return result;
  }
}
