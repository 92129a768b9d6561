package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.image.RenderedImage;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector3d;

class DefaultTexturedStyle implements ILspTexturedStyle {

  private RenderedImage texture = null;
  private ILcdIcon textureIcon = null;
  private boolean repeatTexture = true;
  private ELcdInterpolationType interpolationType = ELcdInterpolationType.LINEAR;
  private TextureCoordinatesMode textureCoordinatesMode = TextureCoordinatesMode.MODEL_ABSOLUTE;
  private Matrix4d textureMatrix = new Matrix4d();
  private ALsp2DTextureObject textureObject;

  /**
   * One shared mutable instance: setters called on the result of getDefault() affect every caller
   * that holds it.
   */
  private static final DefaultTexturedStyle defaultInstance = new DefaultTexturedStyle();

  public static DefaultTexturedStyle getDefault() {
    return defaultInstance;
  }

  /**
   * Creates a new textured style without texture.
   */
  DefaultTexturedStyle() {
    // The matrix starts as identity so the texture is untransformed until translate, scale, rotate
    // or setTextureMatrix is called.
    textureMatrix.setIdentity();
  }

  /**
   * Returns a new textured style with the same settings, which later calls on this one do not reach.
   */
  DefaultTexturedStyle copy() {
    DefaultTexturedStyle copy = new DefaultTexturedStyle();
    copy.texture = texture;
    copy.textureObject = textureObject;
    copy.textureIcon = textureIcon;
    copy.repeatTexture = repeatTexture;
    copy.interpolationType = interpolationType;
    copy.textureCoordinatesMode = textureCoordinatesMode;
    copy.textureMatrix.set(textureMatrix);
    return copy;
  }

  @Override
  public RenderedImage getTexture() {
    return texture;
  }

  @Override
  public ALsp2DTextureObject getTextureObject() {
    return textureObject;
  }

  ILcdIcon getTextureIcon() {
    return textureIcon;
  }

  /**
   * Set a new texture for this texture style. This clears the texture object.
   * @param aTexture the new texture
   */
  public void setTexture(RenderedImage aTexture) {
    // Texture image and texture object are exclusive; setting one clears the other.
    this.textureObject = null;
    this.texture = aTexture;
  }

  public void setTextureObject(ALsp2DTextureObject aTextureObject) {
    // Clears the image so only the texture object remains set.
    this.texture = null;
    this.textureObject = aTextureObject;
  }

  public void setTextureIcon(ILcdIcon aIcon) {
    this.textureIcon = aIcon;
  }

  @Override
  public boolean isRepeatTexture() {
    return repeatTexture;
  }

  /**
   * Set repeat mode for this texture.
   * @param aRepeatTexture should this texture repeat?
   */
  public void setRepeatTexture(boolean aRepeatTexture) {
    repeatTexture = aRepeatTexture;
  }

  @Override
  public ELcdInterpolationType getTextureInterpolationType() {
    return interpolationType;
  }

  /**
   * Sets interpolation type for this texture.
   * @param aInterpolationType the new interpolation type
   */
  public void setInterpolationType(ELcdInterpolationType aInterpolationType) {
    interpolationType = aInterpolationType;
  }

  @Override
  public TextureCoordinatesMode getTextureCoordinatesMode() {
    return textureCoordinatesMode;
  }

  /**
   * Sets the texture coordinates mode.
   * @param aMode the new texture coordinates mode
   */
  public void setTextureCoordinatesMode(TextureCoordinatesMode aMode) {
    textureCoordinatesMode = aMode;
  }

  /**
   * Translate the underlying texture matrix with the given translation vector.
   * @param aDX the x-axis translation.
   * @param aDY the y-axis translation.
   * @param aDZ the z-axis translation.
   */
  public void translate(double aDX, double aDY, double aDZ) {
    Matrix4d m = new Matrix4d();
    m.setIdentity();
    m.setTranslation(new Vector3d(aDX, aDY, aDZ));
    // Premultiplies, so the new transform applies after the existing ones. For example,
    // translate(1,0,0) then scale(2,2,2) leaves a translation of 2.
    textureMatrix.mul(m, textureMatrix);
  }

  /**
   * Scale the underlying texture matrix.
   * @param aSX the x-axis scale factor.
   * @param aSY the y-axis scale factor.
   * @param aSZ the z-axis scale factor.
   */
  public void scale(double aSX, double aSY, double aSZ) {
    Matrix4d m = new Matrix4d();
    m.setIdentity();
    // Only the diagonal is set, giving a pure axis scale with no translation.
    m.m00 = aSX;
    m.m11 = aSY;
    m.m22 = aSZ;
    textureMatrix.mul(m, textureMatrix);
  }

  /**
   * Rotate the underlying texture matrix around (0.0, 0.0, 1.0).
   * @param aAlpha the rotation angle around (0.0, 0.0, 1.0).
   */
  public void rotate(double aAlpha) {
    Matrix4d m = new Matrix4d();
    m.setIdentity();
    // The angle goes to AxisAngle4d, which uses radians.
    m.setRotation(new AxisAngle4d(0.0, 0.0, 1.0, aAlpha));
    textureMatrix.mul(m, textureMatrix);
  }

  public void setTextureMatrix(double[] aTextureMatrix) {
    // The array is read as 16 values in row-major order.
    textureMatrix.set(aTextureMatrix);
  }

  @Override
  public void getTextureMatrixSFCT(double[] aMatrixSFCT) {
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        // Row-major layout: element (r, c) goes to r*4 + c. A shorter array gets only the leading
        // entries, so length 12 receives the first three rows.
        int index = r * 4 + c;
        if (index < aMatrixSFCT.length) {
          aMatrixSFCT[index] = textureMatrix.getElement(r, c);
        }
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DefaultTexturedStyle that = (DefaultTexturedStyle) o;

    if (textureCoordinatesMode != that.textureCoordinatesMode) return false;
    if (repeatTexture != that.repeatTexture) return false;
    if (interpolationType != that.interpolationType) return false;
    if (texture != null ? !texture.equals(that.texture) : that.texture != null) return false;
    if (textureIcon != null ? !textureIcon.equals(that.textureIcon) : that.textureIcon != null) return false;
    if (!textureMatrix.equals(that.textureMatrix)) return false;
    if (textureObject != null ? !textureObject.equals(that.textureObject) : that.textureObject != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = (texture != null ? texture.hashCode() : 0);
    result = 31 * result + (textureIcon != null ? textureIcon.hashCode() : 0);
    result = 31 * result + (repeatTexture ? 1 : 0);
    result = 31 * result + (interpolationType.hashCode());
    result = 31 * result + (textureCoordinatesMode.hashCode());
    result = (textureObject != null ? 31 * result + textureObject.hashCode() : 0);
    return result;
  }
}
