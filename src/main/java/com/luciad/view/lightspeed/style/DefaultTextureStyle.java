/*
 * Holds mutable texture settings for a textured style: an image or a texture object as the source,
 * an optional icon, a repeat flag, an interpolation type, a coordinate mode and a 4x4 texture
 * matrix. The two source setters keep at most one of image and texture object set, each clearing
 * the other. getInstance returns a single shared object, so its setters change it for every
 * holder.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.image.RenderedImage;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Default implementation of {@link ILspTexturedStyle}.
 */
class DefaultTextureStyle implements ILspTexturedStyle {

  private RenderedImage texture = null;
  private ILcdIcon icon = null;
  private boolean repeatTexture = true;
  private ELcdInterpolationType interpolationType = ELcdInterpolationType.LINEAR;
  private TextureCoordinatesMode textureCoordinatesMode = TextureCoordinatesMode.MODEL_ABSOLUTE;
  private Matrix4d textureMatrix = new Matrix4d();
  private ALsp2DTextureObject textureObject;

  private static final DefaultTextureStyle INSTANCE = new DefaultTextureStyle();

  /**
   * @return a shared default texture style ({@code null} texture, repeat, linear, model absolute, identity texture matrix)
   */
  public static DefaultTextureStyle getInstance() {
    return INSTANCE;
  }

  DefaultTextureStyle() {
    // A new vecmath Matrix4d is all zeros, so the identity is set here to make it the default
    // texture matrix.
    textureMatrix.setIdentity();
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
    return icon;
  }

  public void setTexture(RenderedImage aTexture) {
    // Clearing the other source means the last source set wins; after any setter call, getTexture
    // and getTextureObject are never both non-null.
    this.textureObject = null;
    this.texture = aTexture;
  }

  public void setTextureObject(ALsp2DTextureObject aTextureObject) {
    this.texture = null;
    this.textureObject = aTextureObject;
  }

  public void setTextureIcon(ILcdIcon aIcon) {
    this.icon = aIcon;
  }

  public boolean isRepeatTexture() {
    return repeatTexture;
  }

  public void setRepeatTexture(boolean aRepeatTexture) {
    this.repeatTexture = aRepeatTexture;
  }

  public ELcdInterpolationType getTextureInterpolationType() {
    return interpolationType;
  }

  public void setInterpolationType(ELcdInterpolationType aInterpolationType) {
    this.interpolationType = aInterpolationType;
  }

  @Override
  public TextureCoordinatesMode getTextureCoordinatesMode() {
    return textureCoordinatesMode;
  }

  public void setTextureCoordinatesMode(TextureCoordinatesMode aMode) {
    this.textureCoordinatesMode = aMode;
  }

  public void setTextureMatrix(double[] aTextureMatrix) {
    textureMatrix.set(aTextureMatrix);
  }

  /**
   * Copies the matrix in row-major order, placing element (r, c) at index r*4+c, and skips indices
   * beyond the array length. A 9-element array receives rows 0 and 1 and element (2, 0), and
   * entries of a longer array past index 15 are left untouched.
   */
  public void getTextureMatrixSFCT(double[] aMatrixSFCT) {
    for (int r = 0; r < 4; r++) {
      for (int c = 0; c < 4; c++) {
        int index = r * 4 + c;
        if (index < aMatrixSFCT.length) {
          aMatrixSFCT[index] = textureMatrix.getElement(r, c);
        }
      }
    }
  }

  /**
   * Compares every field, including the texture matrix. The exact-class check means an instance of
   * a subclass is never equal to an instance of this class.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DefaultTextureStyle that = (DefaultTextureStyle) o;

    if (textureCoordinatesMode != that.textureCoordinatesMode) {
      return false;
    }
    if (repeatTexture != that.repeatTexture) {
      return false;
    }
    if (interpolationType != that.interpolationType) {
      return false;
    }
    if (texture != null ? !texture.equals(that.texture) : that.texture != null) {
      return false;
    }
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
      return false;
    }
    if (!textureMatrix.equals(that.textureMatrix)) {
      return false;
    }
    if (textureObject != null ? !textureObject.equals(that.textureObject) : that.textureObject != null) {
      return false;
    }


    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = texture != null ? texture.hashCode() : 0;
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + (repeatTexture ? 1 : 0);
    result = 31 * result + interpolationType.hashCode();
    result = 31 * result + textureCoordinatesMode.hashCode();
    result = textureObject != null ? 31 * result + textureObject.hashCode() : 0;
    return result;
  }
}
