/*
 * Converts an advanced boundary-representation solid into one parametric object. It collects the
 * faces of the solid's outer shell and builds a combined object from them, tagged with the
 * context's feature id and the item's resolved material. When the face builder rejects the input,
 * it logs at debug level and returns null.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.material.BIMMaterial;
import com.luciad.internal.bim.model.parametric.ParametricObject;
import com.luciad.internal.bim.model.BIMException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class TLcdIFCAdvancedBrepHandler implements ILcdIFCGeometricHandler<TLinIfcAdvancedBrep> {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCAdvancedBrepHandler.class);


  @Override
  public ParametricObject handle(TLinIfcAdvancedBrep object, TLcdIFCContext context) {
    BIMMaterial material = context.getBIMMaterial(object);
    // newContext hands back the same context when the material is unchanged, so the faces see this
    // material as their default.
    TLcdIFCContext faceContext = context.newContext(material);
    TLcdIFCFaceCollectionVisitor facesVisitor = new TLcdIFCFaceCollectionVisitor(faceContext);

    object.getOuter().accept(facesVisitor);

    try {
      return facesVisitor.newBuilder()
                         .featureId(context.getFeatureId())
                         .material(material)
                         .build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0}: {1}", new Object[]{object, e.getMessage()});
      // An outer shell that yields no usable face also ends here, because newBuilder throws when
      // nothing was collected.
      return null;
    }
  }
}
