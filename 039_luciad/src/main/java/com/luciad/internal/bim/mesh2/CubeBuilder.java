package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.internal.bim.instancing.ParametricObject;

/**
 * Builder for creating cube instances.
 */
public class CubeBuilder extends ContourBuilder {

  /**
   * Stays null unless setBounds is called, and prepare fills it from the origin and size fields in
   * that case.
   */
  private TLcdXYZBounds bounds;
  private double originX = 0;
  private double originY = 0;
  private double originZ = 0;
  /**
   * Width, height and depth all default to 1, so a builder with no setters called gives a unit box
   * at the origin.
   */
  private double fWidth = 1;
  private double fHeight = 1;
  private double depth = 1;

  CubeBuilder() {
    //can only create an instance through Cube.builder().
  }

  /**
   * Define the Bounds of the cube.
   * <br><br>If the bounds are set, the origin, width, height and depth parameters of the builder are ignored.
   *
   * @param aBounds The bounds of the cube shape.
   * @return The cube builder.
   */
  public CubeBuilder setBounds(TLcdXYZBounds aBounds) {
    this.bounds = aBounds;
    return this;
  }

  /**
   * origin x of the cube, lower left corner of the shape.
   *
   * @param aOrigin The origin x of the cube.
   * @return The cube builder.
   */
  public CubeBuilder setOriginX(double aOrigin) {
    originX = aOrigin;
    return this;
  }

  /**
   * origin y of the cube, lower left corner of the shape.
   *
   * @param aOrigin The origin y of the cube.
   * @return The cube builder.
   */
  public CubeBuilder setOriginY(double aOrigin) {
    originY = aOrigin;
    return this;
  }

  /**
   * origin z of the cube, lower left corner of the shape.
   *
   * @param aOriginZ The origin z of the cube.
   * @return The cube builder.
   */
  public CubeBuilder setOriginZ(double aOriginZ) {
    originZ = aOriginZ;
    return this;
  }

  /**
   * Width of the cube.
   *
   * @param aWidth The width of the cube.
   * @return The cube builder.
   */
  public CubeBuilder setWidth(double aWidth) {
    fWidth = aWidth;
    return this;
  }

  /**
   * Height of the cube.
   *
   * @param aHeight The height of the cube.
   * @return The cube builder.
   */
  public CubeBuilder setHeight(double aHeight) {
    fHeight = aHeight;
    return this;
  }

  /**
   * Depth of the cube.
   *
   * @param aDepth The depth of the cube.
   * @return The cube builder.
   */
  public CubeBuilder setDepth(double aDepth) {
    depth = aDepth;
    return this;
  }

  /**
   * Explicit bounds always take precedence, and the origin and size setters are ignored once
   * setBounds has been called, whatever the call order.
   */
  @Override
  protected void prepare() throws ContourBuildException {
    if (bounds == null) {
      bounds = new TLcdXYZBounds(originX, originY, originZ, fWidth, fHeight, depth);
    }
  }

  /**
   * Creates the cube from the builder properties.
   *
   * @return A new cube.
   */
  protected Cube buildCube() {
    return new Cube(
        fFeatureId,
        fMaterial,
        fBounds,
        fAnchorPoint,
        bounds);
  }

  @Override
  protected void validate() throws ContourBuildException {
    // Nothing specific to check
  }

  /**
   * Must run after prepare, because it dereferences bounds. It copies them so that later changes
   * to the caller's TLcdXYZBounds do not move fBounds. The anchor is the box centre; for example,
   * origin (0,0,0) with size 2,4,6 gives anchor (1,2,3).
   */
  @Override
  protected void computeBounds() {
    fBounds = new TLcdXYZBounds(bounds);

    com.luciad.shape.ILcdPoint center = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildCube();
  }
}
