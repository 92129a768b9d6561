/*
 * Holds six images as a cube map texture. The constructor converts the first six images into
 * texture data and records the size and identity of the first face. The upload happens once,
 * either in init between bind and unbind, or on the first bind if init has not uploaded yet. After
 * the upload the face data is dropped and needsUpload is cleared, so later binds only bind.
 * Filtering selects mipmapped linear or nearest sampling, and all three directions clamp to edge.
 * Equality and hashing use filtering, the first face's size and the identity hash of its texture
 * data.
 */
package com.luciad.internal.view.lightspeed.painter.resources.texture;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.lightspeed.util.jogl.TextureDataFactory;
import com.luciad.internal.view.lightspeed.util.TLinABGRExtensionSupport;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Texture object implementation for CubeMap texture image data.
 *
 */
public class CubeMapTextureObject extends ALspTextureObject {

  /**
   * Index order follows the caller's array. The array is released after upload or destroy, so it
   * is null whenever needsUpload is false.
   */
  private TLinTextureData[] faceData;
  /**
   * Estimated memory of face 0 only; getBytes multiplies it by six, which treats every face as the
   * size of the first.
   */
  private long bytes;
  private final boolean filtering;
  private boolean needsUpload = true;
  private int fWidth;
  private int fHeight;
  private int identityHash;

  public CubeMapTextureObject(BufferedImage[] aFaces) {
    this(aFaces, true);
  }

  public CubeMapTextureObject(BufferedImage[] aFaces, boolean filtering) {
    // Arrays longer than six are accepted, but only indices 0 to 5 are read.
    if ((aFaces == null || aFaces.length < 6)) {
      throw new IllegalArgumentException("Given array of images should be an array of (at least) 6 valid images: " + aFaces);
    }

    loadFaces(aFaces);
    this.filtering = filtering;
  }

  private void loadFaces(BufferedImage[] aFaces) {
    faceData = new TLinTextureData[6];
    for (int i = 0; i < 6; i++) {
      BufferedImage bufferedImage = aFaces[i];
      faceData[i] = TextureDataFactory.createTextureData(bufferedImage, false);
      faceData[i].setHaveGL12(true);
    }
    bytes = faceData[0].getEstimatedMemorySize();
    fWidth = faceData[0].getWidth();
    fHeight = faceData[0].getHeight();
    // This is the identity of the texture data object created here, not of the caller's image, so
    // each construction takes its value from a new object.
    identityHash = System.identityHashCode(faceData[0]);
  }

  private BufferedImage flipImage(BufferedImage img) {
    int w = img.getWidth();
    int h = img.getHeight();
    BufferedImage dimg = new BufferedImage(w, h, img.getColorModel().getTransparency());
    Graphics2D g = dimg.createGraphics();
    g.drawImage(img, 0, 0, w, h, 0, h, w, 0, null);
    g.dispose();
    return dimg;
  }

  protected void init(ILcdGLDrawable aDrawable) {
    super.init(aDrawable);
    super.bind(aDrawable);
    uploadTexture(aDrawable);
    super.unbind(aDrawable);
  }

  private void uploadTexture(ILcdGLDrawable aDrawable) {
    ILcdGL gl = aDrawable.getGL();

    boolean haveABGR = TLinABGRExtensionSupport.isAvailable(gl);
    for (int i = 0; i < 6; i++) {
      faceData[i].setHaveEXTABGR(haveABGR);
    }

    // parameters are set on GL_TEXTURE_CUBE_MAP: mipmap generation, minification and magnification filters
    if (filtering) {
      gl.glTexParameteri(34067, 33169, 1);
      gl.glTexParameteri(34067, 10241, 9987);
      gl.glTexParameteri(34067, 10240, 9729);
    } else {
      gl.glTexParameteri(34067, 33169, 0);
      gl.glTexParameteri(34067, 10241, 9728);
      gl.glTexParameteri(34067, 10240, 9728);
    }

    // clamp to edge in the S, T and R directions
    gl.glTexParameteri(34067, 10242, 33071);
    gl.glTexParameteri(34067, 10243, 33071);
    gl.glTexParameteri(34067, 32882, 33071);

    // cube map faces: negative X, positive X, negative Y, positive Y, negative Z, positive Z
    TLinGLTextureUploader.cubeMapTexImage2D(gl, 34070, faceData[0]);
    // Array indices map 0 and 1 to the X faces, 2 and 3 to the Z faces, and 4 and 5 to the Y
    // faces, so callers order images as negative X, positive X, negative Z, positive Z, negative
    // Y, positive Y.
    TLinGLTextureUploader.cubeMapTexImage2D(gl, 34069, faceData[1]);
    TLinGLTextureUploader.cubeMapTexImage2D(gl, 34072, faceData[4]);
    TLinGLTextureUploader.cubeMapTexImage2D(gl, 34071, faceData[5]);
    TLinGLTextureUploader.cubeMapTexImage2D(gl, 34074, faceData[2]);
    TLinGLTextureUploader.cubeMapTexImage2D(gl, 34073, faceData[3]);

    // Releasing the data here makes a second upload impossible; clearing needsUpload keeps bind
    // from calling this method again with a null array.
    faceData = null;
    needsUpload = false;
  }

  public void bind(ILcdGLDrawable aDrawable) {
    super.bind(aDrawable);
    if (needsUpload) {
      uploadTexture(aDrawable);
    }
  }

  public void destroy(ILcdGLDrawable aDrawable) {
    super.destroy(aDrawable);
    // Clearing needsUpload stops a bind after destroy from uploading the already released face
    // data.
    faceData = null;
    needsUpload = false;
  }

  public long getBytes() {
    return bytes * 6;
  }

  public int getTarget() {
    return 34067;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CubeMapTextureObject that = (CubeMapTextureObject) o;

    if (filtering != that.filtering) return false;
    if (identityHash != that.identityHash) return false;
    if (fHeight != that.fHeight) return false;
    if (fWidth != that.fWidth) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = (filtering ? 1 : 0);
    result = 31 * result + fWidth;
    result = 31 * result + fHeight;
    result = 31 * result + identityHash;
    return result;
  }
}
