/*
 * Collects shape dimensions, slice and stack counts, an axis orientation and a style through
 * chained setters, then build wraps the chosen mesh together with that style. A shape method
 * stores a mesh made from the current settings, but build remakes arrow, cone, ellipsoid and
 * pyramid meshes from their stored dimensions and the settings at build time. So sliceCount,
 * stackCount and orientation may be called before or after the shape method. Box and cross meshes
 * are wrapped exactly as stored. Calling a shape method again replaces the previous shape.
 */
package com.luciad.format.object3d;

import com.luciad.internal.format.object3d.meshes.ArrowMesh;
import com.luciad.internal.format.object3d.meshes.BoxMesh;
import com.luciad.internal.format.object3d.meshes.Cylinder;
import com.luciad.internal.format.object3d.meshes.Axes;
import com.luciad.internal.format.object3d.meshes.Ellipsoid;
import com.luciad.internal.format.object3d.meshes.PyramidMesh;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class TLcd3DMeshBuilder {

  public static enum AxisOrientation {
    X_ALIGNED,
    Y_ALIGNED,
    Z_ALIGNED
  }

  /**
   * Holds the last shape chosen; it stays null until a shape method runs, and build throws while
   * it is null.
   */
  private ILcd3DMesh mesh = null;
  /**
   * The same style instance goes to every mesh this builder builds, so a later change to a mutable
   * style shows in all of them.
   */
  private ILcd3DMeshStyle style = new TLcd3DMeshStyle();

  /**
   * Used by arrow, cone and ellipsoid; stackCount is used only by ellipsoid, and orientation by
   * arrow, cone and pyramid.
   */
  private int sliceCount = 32;
  private int stackCount = 16;
  private AxisOrientation orientation = AxisOrientation.Z_ALIGNED;

  /**
   * Each call returns a new wrapper. For box and cross it wraps the stored mesh itself, so those
   * results share one underlying mesh, while the other shapes get a fresh mesh on each call.
   */
  public ILcdStyled3DMesh build() {
    if (mesh instanceof ArrowMesh) {
      ArrowMesh am = ((ArrowMesh) mesh);
      return new StyledDelegateMesh(new ArrowMesh(am.getInnerRadius(),
                                                  am.getOuterRadius(),
                                                  am.getTipLength(),
                                                  am.getTotalLength(),
                                                  sliceCount,
                                                  orientation),
                                    style);
    } else if(mesh instanceof BoxMesh) {
      return new StyledDelegateMesh(mesh, style);
    } else if (mesh instanceof Cylinder) {
      Cylinder cm = ((Cylinder) mesh);
      return new StyledDelegateMesh(new Cylinder(cm.getBaseRadius(), cm.getTopRadius(), cm.getHeight(), sliceCount, orientation), style);
    } else if (mesh instanceof Axes) {
      return new StyledDelegateMesh(mesh, style);
    } else if (mesh instanceof Ellipsoid) {
      Ellipsoid em = ((Ellipsoid) mesh);
      return new StyledDelegateMesh(new Ellipsoid(em.getRadiusX(), em.getRadiusY(), em.getRadiusZ(), sliceCount, stackCount), style);
    } else if (mesh instanceof PyramidMesh) {
      PyramidMesh pm = ((PyramidMesh) mesh);
      return new StyledDelegateMesh(new PyramidMesh(pm.getBaseWidth(), pm.getTopWidth(), pm.getHeight(), orientation), style);
    } else {
      // Reached when no shape method was called, because mesh is still null and no instanceof test
      // matches it.
      throw new IllegalStateException("Cannot build mesh; a mesh type must be specified.");
    }
  }

  public TLcd3DMeshBuilder sliceCount(int aSliceCount) {
    sliceCount = aSliceCount;
    return this;
  }

  public TLcd3DMeshBuilder stackCount(int aStackCount) {
    stackCount = aStackCount;
    return this;
  }

  public TLcd3DMeshBuilder orientation(AxisOrientation aOrientation) {
    orientation = aOrientation;
    return this;
  }

  public TLcd3DMeshBuilder style(ILcd3DMeshStyle aStyle) {
    style = aStyle;
    return this;
  }

  public TLcd3DMeshBuilder arrow(double aInnerRadius, double aOuterRadius, double aTipLength, double aTotalLength) {
    mesh = new ArrowMesh(aInnerRadius, aOuterRadius, aTipLength, aTotalLength, sliceCount, orientation);
    return this;
  }

  public TLcd3DMeshBuilder box(double aSizeX, double aSizeY, double aSizeZ) {
    mesh = new BoxMesh(aSizeX, aSizeY, aSizeZ);
    return this;
  }

  /**
   * The cone is a Cylinder with separate base and top radii.
   */
  public TLcd3DMeshBuilder cone(double aBaseRadius, double aTopRadius, double aHeight) {
    mesh = new Cylinder(aBaseRadius, aTopRadius, aHeight, sliceCount, orientation);
    return this;
  }

  /**
   * Unlike the other curved shapes, the ellipsoid takes stackCount and no orientation.
   */
  public TLcd3DMeshBuilder ellipsoid(double aRadiusX, double aRadiusY, double aRadiusZ) {
    mesh = new Ellipsoid(aRadiusX, aRadiusY, aRadiusZ, sliceCount, stackCount);
    return this;
  }

  public TLcd3DMeshBuilder pyramid(double aBaseWidth, double aTopWidth, double aHeight) {
    mesh =  new PyramidMesh(aBaseWidth, aTopWidth, aHeight, orientation);
    return this;
  }

  public TLcd3DMeshBuilder cross(double aSizeX, double aSizeY, double aSizeZ) {
    mesh = new Axes(aSizeX, aSizeY, aSizeZ);
    return this;
  }

  /**
   * Forwards every geometry query to the delegate and answers every primitive index with the
   * single style, without checking the index against the primitive count.
   */
  static class StyledDelegateMesh implements ILcdStyled3DMesh {

    private final ILcd3DMesh delegate;
    private final ILcd3DMeshStyle style;

    public StyledDelegateMesh(ILcd3DMesh aDelegate, ILcd3DMeshStyle aStyle) {
      this.delegate = aDelegate;
      this.style = aStyle;
    }

    public ILcd3DMesh getDelegate() {
      return delegate;
    }

    @Override
    public ILcd3DMeshStyle getStyleForPrimitive(int aPrimitiveIndex) {
      return style;
    }

    @Override
    public int getVertexCount() {
      return delegate.getVertexCount();
    }

    @Override
    public int getNormalCount() {
      return delegate.getNormalCount();
    }

    @Override
    public int getTexCoordCount() {
      return delegate.getTexCoordCount();
    }

    @Override
    public int getColorCount() {
      return delegate.getColorCount();
    }

    @Override
    public void getVertexSFCT(int aIndex, ILcd3DEditablePoint aVertexSFCT) {
      delegate.getVertexSFCT(aIndex, aVertexSFCT);
    }

    @Override
    public void getNormalSFCT(int aIndex, ILcd3DEditablePoint aNormalSFCT) {
      delegate.getNormalSFCT(aIndex, aNormalSFCT);
    }

    @Override
    public void getTexCoordSFCT(int aIndex, ILcd2DEditablePoint aTexCoordSFCT) {
      delegate.getTexCoordSFCT(aIndex, aTexCoordSFCT);
    }

    @Override
    public void getColorSFCT(int aIndex, float[] aColorSFCT) {
      delegate.getColorSFCT(aIndex, aColorSFCT);
    }

    @Override
    public int getPrimitiveCount() {
      return delegate.getPrimitiveCount();
    }

    @Override
    public ILcd3DPrimitive getPrimitive(int aIndex) {
      return delegate.getPrimitive(aIndex);
    }

    @Override
    public ILcdBounds getBounds() {
      return delegate.getBounds();
    }
  }
}
