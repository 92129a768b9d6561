package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.InterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.image.RenderedImage;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Image style holding an image or an image provider, a component, an interpolation type,
 * an elevation mode and a transformation matrix.
 */
class DefaultRasterStyle implements ILspTexturedStyle {

  private RenderedImage image = null;
  private ILcdIcon component = null;
  private boolean visible = true;
  private InterpolationType interpolationType = InterpolationType.LINEAR;
  private ModelReference elevationMode = ModelReference.MODEL_ABSOLUTE;
  private Matrix4d transform = new Matrix4d();
  private ALsp2DTextureObject imageProvider;

  /**
   * Shared mutable instance: setters called on it change the style seen by every caller of
   * getInstance.
   */
  private static final DefaultRasterStyle instance = new DefaultRasterStyle();

  public static DefaultRasterStyle getInstance() {
    return instance;
  }

  DefaultRasterStyle() {
    // A new Matrix4d starts as all zeros. The identity is needed so that translate, scale and
    // rotate compose onto a neutral transform.
    transform.setIdentity();
  }

  /**
   * Returns a new raster style with the same settings, which later calls on this one do not reach.
   */
  DefaultRasterStyle copy() {
    DefaultRasterStyle copy = new DefaultRasterStyle();
    copy.image = image;
    copy.imageProvider = imageProvider;
    copy.component = component;
    copy.visible = visible;
    copy.interpolationType = interpolationType;
    copy.elevationMode = elevationMode;
    copy.transform.set(transform);
    return copy;
  }

  /**
   * Returns the image (which is used as an appearance) null when undefined.
   */
  @Override
  public RenderedImage getTexture() {
    return image;
  }

  @Override
  public ALsp2DTextureObject getTextureObject() {
    return imageProvider;
  }

  ILcdIcon getComponent() {
    return component;
  }

  /**
   * Sets the image (which is used as appearance) and clears the image provider.
   */
  public void setImage(RenderedImage newImage) {
    // Image and image provider are mutually exclusive. Setting one clears the other, so at most
    // one of them is non-null.
    imageProvider = null;
    image = newImage;
  }

  public void setImageProvider(ALsp2DTextureObject provider) {
    image = null;
    imageProvider = provider;
  }

  public void setComponent(ILcdIcon component) {
    this.component = component;
  }

  @Override
  public boolean isRepeatTexture() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Returns the interpolation type for this image style.
   */
  @Override
  public InterpolationType getTextureInterpolationType() {
    return interpolationType;
  }

  /**
   * Sets the interpolation type
   */
  public void setInterpolationType(InterpolationType interpolationType) {
    // CUBIC is rejected before assignment, so the previous type stays in effect. The value must
    // not be null, since hashCode dereferences it.
    if (interpolationType == InterpolationType.CUBIC) {
      throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
    }
    this.interpolationType = interpolationType;
  }

  @Override
  public ModelReference getTextureCoordinatesMode() {
    return elevationMode;
  }

  /**
   * Sets the elevation mode.
   *
   * @param elevationMode elevation mode.
   */
  public void setElevationMode(ModelReference elevationMode) {
    this.elevationMode = elevationMode;
  }


  /**
   * Applies a translation to the transformation matrix.
   */
  public void translate(double x, double y, double z) {
    Matrix4d translationMatrix = new Matrix4d();
    translationMatrix.setIdentity();
    translationMatrix.setTranslation(new Vector3d(x, y, z));

    // Pre-multiplies, so the new step applies after those already in the matrix. Example: scale(2,
    // 2, 2) then translate(1, 0, 0) maps (1, 0, 0) first to (2, 0, 0) and then to (3, 0, 0).
    transform.mul(translationMatrix, transform);
  }

  /**
   * Applies a scale to the transformation matrix.
   */
  public void scale(double scaleX, double scaleY, double scaleZ) {
    Matrix4d scaleMatrix = new Matrix4d();
    scaleMatrix.setIdentity();
    scaleMatrix.m00 = scaleX;
    scaleMatrix.m11 = scaleY;
    scaleMatrix.m22 = scaleZ;

    // Pre-multiplies like translate, so the scale also scales any translation already in the
    // matrix.
    transform.mul(scaleMatrix, transform);
  }

  /**
   * Applies a rotation around the z axis to the transformation matrix.
   */
  public void rotate(double angle) {
    Matrix4d rotationMatrix = new Matrix4d();
    rotationMatrix.setIdentity();
    rotationMatrix.setRotation(new AxisAngle4d(0, 0, 1, angle));

    // Pre-multiplied as well, so any earlier translation is rotated about the z axis too.
    transform.mul(rotationMatrix, transform);
  }

  /**
   * Sets the transformation matrix.
   */
  public void setTransform2(double[] transform) {
    this.transform.set(transform);
  }

  /**
   * Copies the transformation matrix, row by row, into {@code dst}.
   */
  @Override
  public void getTextureMatrixSFCT(double[] dst) {
    // Copies row-major with index = row * 4 + col. A shorter dst receives only its first
    // dst.length entries; for example, length 12 gets rows 0 to 2. Entries past 16 are left
    // untouched.
    for (int row = 0; row < 4; row++) {
      for (int col = 0; col < 4; col++) {
        int index = row * 4 + col;
        if (index < dst.length) {
          dst[index] = transform.getElement(row, col);
        }
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DefaultRasterStyle that = (DefaultRasterStyle) o;

    if (elevationMode != that.elevationMode) return false;
    if (visible != that.visible) return false;
    if (interpolationType != that.interpolationType) return false;
    if (image != null ? !image.equals(that.image) : that.image != null) return false;
    if (component != null ? !component.equals(that.component) : that.component != null) return false;
    if (!transform.equals(that.transform)) return false;
    if (imageProvider != null ? !imageProvider.equals(that.imageProvider) : that.imageProvider != null)
      return false;

    return true;
  }

  /**
   * transform is not hashed. Equal styles still hash equally, because equals requires the other
   * fields hashed here to match as well.
   */
  @Override
  public int hashCode() {
    int result = image != null ? image.hashCode() : 0;
    result = 31 * result + (component != null ? component.hashCode() : 0);
    result = 31 * result + (visible ? 1 : 0);
    result = 31 * result + interpolationType.hashCode();
    result = 31 * result + elevationMode.hashCode();
    result = imageProvider != null ? 31 * result + imageProvider.hashCode() : 0;
    return result;
  }

}
