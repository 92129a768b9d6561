package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.ParametricObjectBuilder;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.plane.ParametricPlane;
import com.luciad.internal.bim.parametric.object.composite.PolyObjectBuilder;
import com.luciad.internal.bim.parametric.object.composite.PolyPlaneBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes over a collection of entities of type {@link TLinIfcFace} and tries to convert each of them into a {@link ParametricObject}.
 * If all the faces are converted to {@link ParametricPlane}s, {@link #newBuilder()} returns a {@link PolyPlaneBuilder} holding them. If that is not
 * the case, a {@link PolyObjectBuilder} is returned instead.
 */
class TLcdIFCFaceCollectionVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCFaceCollectionVisitor.class);

  private TLcdIFCContext fContext;
  private boolean fPlanesOnly = true;
  private List<ParametricObject> fObjects = new ArrayList<>();

  public TLcdIFCFaceCollectionVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * Throws when no face produced an object, so a shell whose faces all failed or were skipped
   * never yields an empty composite builder.
   */
  public ParametricObjectBuilder<?, ? extends ParametricObject> newBuilder() throws BIMException {
    if (fObjects.isEmpty()) {
      throw new BIMException("No objects added!");
    }
    // The cast to ParametricPlane is sound only because fPlanesOnly stays true just while every
    // added object is a plane.
    if (fPlanesOnly) {
      PolyPlaneBuilder builder = fContext.getBIMBuilders().polyPlaneBuilder();
      fObjects.forEach(object -> builder.add((ParametricPlane) object));
      return builder;
    } else {
      PolyObjectBuilder builder = fContext.getBIMBuilders().polyObjectBuilder();
      fObjects.forEach(builder::add);
      return builder;
    }
  }

  @Override
  public void visitIfcFace(TLinIfcFace aFace) {
    // A fresh visitor per face keeps one face's result from leaking into the next face.
    TLcdIFCFaceVisitor visitor = new TLcdIFCFaceVisitor(fContext);
    try {
      aFace.accept(visitor);
    } catch (UnsupportedEntityException e) {
      LOGGER.warn("Unsupported object found inside {0}: {1}", new Object[]{aFace, e.getMessage()});
      // An unsupported face is skipped with a warning; the remaining faces are still collected.
      return;
    }
    ParametricObject object = visitor.getParametricObject();
    if (object == null) {
      return;
    }
    // One non-plane face switches the whole collection to the generic poly object builder for
    // good.
    fPlanesOnly &= object instanceof ParametricPlane;
    fObjects.add(object);
  }

}
