package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3DModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.PointTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Class which defines the transformations for the mesh painters
 */
public class ShapeTransformer  {

  private PointTransformation transformation;
  private Object3DModel object;

  /**
   * MeshPainter calls this for every object, so subclasses override it to return their own type.
   */
  public ShapeTransformer createTransformer() {
    return new ShapeTransformer();
  }

  void setObject(Object3DModel object) {
    this.object = object;
  }

  protected Object3DModel getObject() {
    return object;
  }

  /**
   * An explicit transformation takes precedence over the context's model-to-world transformation.
   * TransformationException is rethrown unchecked.
   */
  protected void transform2(ILcdPoint src, ILcd3DEditablePoint dest, TLspContext c) {
    try {
      if (transformation != null) {
        transformation.transform(src, dest);
      } else {
        c.getModelXYZWorldTransformation().transform(src, dest);
      }
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * False unless a subclass overrides it, as Move3DTransformer does.
   */
  public boolean isMove3D() {
    return false;
  }

  /**
   * Gets the reference point associated with this transformation.
   * @return {@code null}
   */
  public ILcdPoint getAnchor() {
    return null;
  }

  /**
   * Sets the transformation for the 3D painters to use. If {@code null}, then the model-to-world transformation of the layer view context is used.
   */
  public void setTransformation(PointTransformation transformation) {
    // MeshPainter sets this to the context's model-to-world transformation before each
    // computation.
    this.transformation = transformation;
  }

}
