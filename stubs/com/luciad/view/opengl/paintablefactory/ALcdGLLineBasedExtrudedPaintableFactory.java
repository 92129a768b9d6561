package com.luciad.view.opengl.paintablefactory;

/**
 * Stand-in for the old OpenGL 3D view module's line based extruded paintable factory (not rebuilt: a
 * renderer): as the extruded polygon based one (the path at the bottom and the top of the extrusion), with a
 * default Z range that can be set for objects that are not extruded shapes.
 */
public abstract class ALcdGLLineBasedExtrudedPaintableFactory extends ALcdGLPolygonBasedExtrudedPaintableFactory {

  protected ALcdGLLineBasedExtrudedPaintableFactory() {
  }

  protected ALcdGLLineBasedExtrudedPaintableFactory(boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
  }

  public void setDefaultMinimumZ(double aDefaultMinimumZ) {
    setDefaultZRange(aDefaultMinimumZ, getDefaultMaximumZ());
  }

  public void setDefaultMaximumZ(double aDefaultMaximumZ) {
    setDefaultZRange(getDefaultMinimumZ(), aDefaultMaximumZ);
  }
}
