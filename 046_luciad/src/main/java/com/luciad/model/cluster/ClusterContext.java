package com.luciad.model.cluster;

import com.luciad.internal.view.Z;
import com.luciad.reference.b;
import com.luciad.shape.b.aj;
import com.luciad.view.lightspeed.transform.i;

/**
 * Context required for the clustering algorithms. This is essentially a wrapper for {@link ClusterSettings}.
 */
class ClusterContext {

  /**
   * The level count is fixed at this value for every context; getLevelCount never reads the
   * settings.
   */
  private static final int MAX_LEVELS = 5;

  private final double distance;
  private final int minPointCount;

  private final boolean threeD;
  private final int viewSize;
  private i layer;
  private b reference;
  private aj viewShape;

  public ClusterContext(ClusterSettings parameters, Z view) {
    distance = parameters.getDistance();
    minPointCount = parameters.getMinPointCount();

    // Only a view whose transformation is of type i counts as 3D; layer and viewShape stay null
    // otherwise.
    threeD = view.dJa() instanceof i;
    // The smaller of the two view dimensions, so a 800 by 600 view gives 600.
    viewSize = Math.min(view.dJb(), view.dJc());

    if (threeD && view.cqB() != null) {
      layer = (i) view.dJa();
      viewShape = new aj();
      layer.o(view.cqB(), viewShape);
    }

    // reference stays null when the view reference is not of type b, and the assembler then
    // clusters all elements as one set.
    if (view.dHO() instanceof b) {
      reference = (b) view.dHO();
    }
  }

  /**
   * Creates a new context with modified distance and minpoints, copies all relevant parts from the given source context.
   *
   * @param distance the new distance to cluster at.
   * @param minPointCount the new minPointCount to cluster at.
   * @param source the clustercontext to copy the parameters from.
   */
  public ClusterContext(double distance, int minPointCount, ClusterContext source) {
    this.distance = distance;
    this.minPointCount = minPointCount;

    // Everything except distance and minPointCount is shared with the source, so both contexts
    // refer to the same layer, reference and view shape objects.
    this.threeD = source.is3D();
    this.viewSize = source.getViewSize();
    this.layer = source.getLayer();
    this.reference = source.getReference();
    this.viewShape = source.getViewShape();
  }

  public double getDistance() {
    return distance;
  }

  public int getMinPointCount() {
    return minPointCount;
  }

  public boolean is3D() {
    return threeD;
  }

  public int getLevelCount() {
    return MAX_LEVELS;
  }

  public int getViewSize() {
    return viewSize;
  }

  public i getLayer() {
    return layer;
  }

  public b getReference() {
    return reference;
  }

  public aj getViewShape() {
    return viewShape;
  }
}
