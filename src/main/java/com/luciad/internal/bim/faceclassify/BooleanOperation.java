package com.luciad.internal.bim.faceclassify;

import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Only ADD, SUBTRACT and INTERSECT have fallbacks. Calling either fallback on the ANALYSE or
 * CLASSIFY values throws IllegalStateException.
 */
public enum BooleanOperation {

  ANALYSE_FIRST,
  ANALYSE_SECOND,
  CLASSIFY_FIRST,
  CLASSIFY_SECOND,
  // Boolean operations
  ADD,
  SUBTRACT,
  INTERSECT;

  private static final Logger logger = LoggerFactory.getLogger(BooleanOperation.class);

  /**
   * Always builds a new mesh. ADD keeps both inputs, INTERSECT returns an empty mesh, and SUBTRACT
   * keeps only m1 and ignores m2.
   */
  public ContourResult fallbackOnError(FaceException e, ContourResult m1, ContourResult m2) {
    ContourResult mesh = new ContourResult();
    switch(this) {
      case ADD:
        // Return a multi-shape where both component models are present.
        logger.debug("TLinParametricBooleanResult(ADD)_discretizationError_modellerCreationFailed: " + e.getMessage() +
                ": Discretization returns both original meshes.");
        MeshUtils.appendMesh(mesh, m1);
        MeshUtils.appendMesh(mesh, m2);
        break;
      case INTERSECT:
        // Return nothing.
        logger.debug("TLinParametricBooleanResult(INTERSECT)_discretizationError_modellerCreationFailed: " + e.getMessage() +
                ": Discretization returns an empty mesh.");
        break;
      case SUBTRACT:
        // Return first model, no mention of second model.
        logger.debug("TLinParametricBooleanResult(SUBTRACT)_discretizationError_modellerCreationFailed: " + e.getMessage() +
                ": Discretization returns the first mesh without subtracting the second mesh.");
        MeshUtils.appendMesh(mesh, m1);
        break;
      default:
        throw new IllegalStateException("Unexpected value: " + this);
    }
    return mesh;
  }

  /**
   * An input mesh without triangles is dropped. shape1 and shape2 appear only in the debug
   * message. SUBTRACT ignores m2 and returns an empty mesh when m1 has no triangles.
   */
  public ContourResult fallbackWithPartialResult(ContourResult m1, String shape1, ContourResult m2, String shape2) {
    String message = "";
    ContourResult mesh = new ContourResult();
    switch(this) {
      case ADD:
        // Return a multi-shape where both component models are present.
        // If one fails, it is dropped and the result gets the phrase "ReturningPartialResult"
        if(MeshUtils.hasTriangles(m1)) MeshUtils.appendMesh(mesh, m1);
        else message += "model1Missing_" + shape1 + "_";
        if(MeshUtils.hasTriangles(m2)) MeshUtils.appendMesh(mesh, m2);
        else message += "model2Missing_" + shape2 + "_";
        // Logs even when both meshes are present; the message suffix is then empty.
        logger.debug("TLinParametricBooleanResult(ADD)_discretizationError_ReturningPartialResult" + message);
        break;
      case INTERSECT:
        // Return nothing.
        logger.debug("TLinParametricBooleanResult(INTERSECT)_discretizationError_ReturningEmptyMesh");
        break;
      case SUBTRACT:
        // Return first model, no mention of second model.
        // If this first model is missing, it's actually an error.
        if(MeshUtils.hasTriangles(m1)) MeshUtils.appendMesh(mesh, m1);
        else {
          message += "model1Missing_" + shape1 + "_ReturningEmptyMesh";
          logger.debug("TLinParametricBooleanResult(SUBTRACT)_discretizationError_" + message);
        }
        break;
      default:
        throw new IllegalStateException("Unexpected value: " + this);
    }
    return mesh;
  }
}
