package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.internal.view.e.l.g.i;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.x;
import com.luciad.transformation.c;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Extension of {@link i} to translate the points relative to an origin.
 * Before the location is translated, it's computed using {@link i#a(D, x, r)}.
 */
class RelativeToOriginStyle extends i {

  private x modelPoint;
  private x origin;

  /**
   * The copy is a new instance with no origin, so it takes its origin from its own first point.
   */
  @Override
  public i aFE() {
    return new RelativeToOriginStyle();
  }

  @Override
  public void a(c aTransformation) {
    super.a(aTransformation);

    // This must run before the first point is converted, because the origin lookup writes into
    // modelPoint.
    modelPoint = aTransformation.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
  }

  @Override
  protected void a(ILcdPoint sourcePoint,
                   x aResult,
                   TLspContext aPaintContext) {
    super.a(sourcePoint, aResult, aPaintContext);
    // The origin is set only once per instance, from point 0 of the geometry, and every point is
    // then shifted by it. For example, origin (100, 200, 5) and point (101, 203, 5) give (1, 3,
    // 0).
    if (origin == null) {
      // Initialize the origin from the first point of the geometry
      this.ebd().a(0, modelPoint);

      // The clone is only there to get an editable 3D point. Its value is replaced on the next
      // line by the location of point 0.
      origin = aResult.cloneAs3DEditablePoint();

      super.a(modelPoint, origin, aPaintContext);
    }
    // Translates the coordinates relative to the origin.
    aResult.translate3D(-origin.getX(), -origin.getY(), -origin.getZ());
  }

  public ILcdPoint getOrigin() {
    return origin;
  }

  @Override
  public boolean aFF() {
    return true;
  }
}
