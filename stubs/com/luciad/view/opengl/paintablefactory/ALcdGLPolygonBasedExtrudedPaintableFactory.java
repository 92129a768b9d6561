package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;

/**
 * Stand-in for the old OpenGL 3D view module's extruded polygon based paintable factory (not rebuilt: a
 * renderer): the paintable of an accepted object is made of its path at the bottom and at the top of the extrusion
 * (the Z range of an extruded shape, else the factory's default range), both in model Z.
 */
public abstract class ALcdGLPolygonBasedExtrudedPaintableFactory extends ALcdGLPolygonBasedPaintableFactory {

  private double fDefaultMinimumZ;
  private double fDefaultMaximumZ;

  protected ALcdGLPolygonBasedExtrudedPaintableFactory() {
    this(0, 0, false);
  }

  protected ALcdGLPolygonBasedExtrudedPaintableFactory(boolean aUseLocalOrigin) {
    this(0, 0, aUseLocalOrigin);
  }

  protected ALcdGLPolygonBasedExtrudedPaintableFactory(double aDefaultMinimumZ, double aDefaultMaximumZ) {
    this(aDefaultMinimumZ, aDefaultMaximumZ, false);
  }

  protected ALcdGLPolygonBasedExtrudedPaintableFactory(double aDefaultMinimumZ, double aDefaultMaximumZ, boolean aUseLocalOrigin) {
    super(aUseLocalOrigin);
    fDefaultMinimumZ = aDefaultMinimumZ;
    fDefaultMaximumZ = aDefaultMaximumZ;
  }

  protected double getDefaultMinimumZ() {
    return fDefaultMinimumZ;
  }

  protected double getDefaultMaximumZ() {
    return fDefaultMaximumZ;
  }

  /**
   * Sets the bottom height of the extrusion of shapes that are not extruded shapes themselves.
   */
  public void setDefaultMinimumZ(double aDefaultMinimumZ) {
    fDefaultMinimumZ = aDefaultMinimumZ;
  }

  /**
   * Sets the top height of the extrusion of shapes that are not extruded shapes themselves.
   */
  public void setDefaultMaximumZ(double aDefaultMaximumZ) {
    fDefaultMaximumZ = aDefaultMaximumZ;
  }

  /**
   * Sets the Z range of the objects that are not extruded shapes.
   */
  protected void setDefaultZRange(double aDefaultMinimumZ, double aDefaultMaximumZ) {
    fDefaultMinimumZ = aDefaultMinimumZ;
    fDefaultMaximumZ = aDefaultMaximumZ;
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext) {
    if (!isCompatibleObject(aObject, aContext)) {
      return null;
    }
    boolean extruded = aObject instanceof ILcdExtrudedShape;
    double minimumZ = extruded ? ((ILcdExtrudedShape) aObject).getMinimumZ() : fDefaultMinimumZ;
    double maximumZ = extruded ? ((ILcdExtrudedShape) aObject).getMaximumZ() : fDefaultMaximumZ;
    ILcdGLPathFactory pathFactory = aContext.getPathFactory();
    boolean oldUseFixedZ = pathFactory.isUseFixedModelZ();
    double oldFixedZ = pathFactory.getFixedModelZ();
    TLcdGLCompositePaintable paintable = new TLcdGLCompositePaintable();
    try {
      pathFactory.setUseFixedModelZ(true);
      pathFactory.setFixedModelZ(minimumZ);
      paintable.addPaintable(createPathPaintable(retrievePath(aObject, aContext)));
      pathFactory.setFixedModelZ(maximumZ);
      paintable.addPaintable(createPathPaintable(retrievePath(aObject, aContext)));
    } finally {
      pathFactory.setUseFixedModelZ(oldUseFixedZ);
      pathFactory.setFixedModelZ(oldFixedZ);
    }
    return decoratePaintable(aGLDrawable, aObject, paintable, aMode, aContext);
  }
}
