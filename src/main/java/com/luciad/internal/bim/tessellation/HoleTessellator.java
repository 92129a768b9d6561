package com.luciad.internal.bim.tessellation;

import org.hiranabe.vecmath.Vector3d;

/**
 * A helper class to tessellate an individual hole in the mesh.
 */
public class HoleTessellator extends AbstractTessellator {

  private final AbstractTessellator outer;

  /**
   * Boundary-only mode with nonzero winding merges the fed contours into outlines. Each outline is
   * then replayed as one contour of the outer tessellator.
   */
  public HoleTessellator(Vector3d normal, AbstractTessellator outer) {
    super(normal, 100131 /* GLU_TESS_WINDING_NONZERO */, true);
    this.outer = outer;
  }

  /**
   * The primitive type is ignored; each begin opens one contour on the outer tessellator.
   */
  public void begin(int type) {
    outer.getTessellator().gluTessBeginContour();
  }

  public void vertex(Object data) {
    // Pass only data for this hole tessellator, but send the same data
    // into the outer tessellator, to avoid any duplication of points.
    outer.getTessellator().gluTessVertex((double[]) data, data);
  }

  public void end() {
    outer.getTessellator().gluTessEndContour();
  }
}
