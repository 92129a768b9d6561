/*
 * Gathers parametric faces from visited faces and then picks a builder for them. It uses a
 * polygon-plane builder when every collected face is a plane, and a generic multi-object builder
 * otherwise. Faces that are unsupported or yield no object are skipped, and unsupported ones also
 * produce a warning.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.model.parametric.primitive.ParametricPlane;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.parametric.composite.PolyObjectBuilder;
import com.luciad.internal.bim.model.parametric.composite.PolyPlaneBuilder;
import com.luciad.internal.bim.model.ParametricObjectBuilder;
import com.luciad.internal.bim.model.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

class TLcdIFCFaceCollectionVisitor extends TLcdModelVisitorBase {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFaceCollectionVisitor.class);
  private TLcdIFCContext fContext;
  /**
   * Starts true and stays true only while every added face is a plane; one non-plane face makes it
   * false for good.
   */
  private boolean fPlanesOnly = true;
  private List<ParametricObject> fObjects = new ArrayList<>();

  public TLcdIFCFaceCollectionVisitor(TLcdIFCContext context) {
    fContext = context;
  }

  public ParametricObjectBuilder<?, ? extends ParametricObject> newBuilder() throws BIMException {
    if (fObjects.isEmpty()) {
      // An empty collection is reported as a BIMException rather than as an empty builder.
      throw new BIMException("No objects added!");
    } else {
      if (fPlanesOnly) {
        PolyPlaneBuilder polygonBuilder = fContext.getBIMBuilders().newPolyPlaneBuilder();

        // The cast holds because fPlanesOnly is true only when every added object is a
        // ParametricPlane.
        fObjects.forEach(object -> polygonBuilder.addPlane((ParametricPlane) object));

        return polygonBuilder;
      } else {
        PolyObjectBuilder facesBuilder = fContext.getBIMBuilders().newPolyObjectBuilder();
        fObjects.forEach(facesBuilder::addObject);
        return facesBuilder;
      }
    }
  }

  @Override
  public void visitIfcFace(TLinIfcFace object) {
    TLcdIFCFaceVisitor faceVisitor = new TLcdIFCFaceVisitor(fContext);
    try {
      object.accept(faceVisitor);
    } catch (UnsupportedEntityException e) {
      LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{object, e.getMessage()});
      return;
    }
    ParametricObject subObject = faceVisitor.getParametricObject();
    if (subObject == null) {
      return;
    }

    // For a sequence plane, plane, non-plane, the flag goes true, true, false.
    fPlanesOnly = fPlanesOnly && subObject instanceof ParametricPlane;

    fObjects.add(subObject);
  }
}
