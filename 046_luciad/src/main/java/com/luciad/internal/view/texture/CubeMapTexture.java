/*
 * Builds an OpenGL cube map texture from six images and uploads them to the GPU once. The
 * constructor converts the first six images into TextureData and takes the size and memory figures
 * from the first face. init then allocates, binds, sets filtering and clamping, uploads all six
 * faces and unbinds. After the upload the face data is dropped and dirty is cleared, so later
 * binds only bind. Equality and hashing use the mip-map flag, the first face's size and an
 * identity hash taken at construction.
 */
package com.luciad.internal.view.texture;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.internal.view.render.capture.GLSupport;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A simple texture specialisation using all six sides of a cube.
 */
public class CubeMapTexture
    extends ALspTextureObject {

  private static final int GL_TEXTURE_CUBE_MAP = 34067;
  private static final int GL_TEXTURE_CUBE_MAP_POSITIVE_X = 34069;
  private static final int GL_TEXTURE_CUBE_MAP_NEGATIVE_X = 34070;
  private static final int GL_TEXTURE_CUBE_MAP_POSITIVE_Y = 34071;
  private static final int GL_TEXTURE_CUBE_MAP_NEGATIVE_Y = 34072;
  private static final int GL_TEXTURE_CUBE_MAP_POSITIVE_Z = 34073;
  private static final int GL_TEXTURE_CUBE_MAP_NEGATIVE_Z = 34074;
  private static final int GL_GENERATE_MIPMAP = 33169;
  private static final int GL_TRUE = 1;
  private static final int GL_FALSE = 0;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_LINEAR_MIPMAP_LINEAR = 9987;
  private static final int GL_LINEAR = 9729;
  private static final int GL_NEAREST = 9728;
  private static final int GL_TEXTURE_WRAP_S = 10242;
  private static final int GL_TEXTURE_WRAP_T = 10243;
  private static final int GL_TEXTURE_WRAP_R = 32882;
  private static final int GL_CLAMP_TO_EDGE = 33071;

  /**
   * Converted face data, kept in the caller's image order and set to null after upload or destroy.
   */
  private TextureData[] faces;
  private long byteSize;
  private final boolean mipmapped;
  /**
   * True until the faces are uploaded; bind uploads whenever it is set.
   */
  private boolean dirty = true;
  private int width;
  private int height;
  /**
   * Identity hash of the first face's TextureData, which is the only part of the face content that
   * equals and hashCode see.
   */
  private int identityHash;

  /**
   * Creates a new texture with a default mip-mapping setting of <code>true</code>. Mip map will be created
   * upon allocation.
   *
   * @param aImages Array of images for the faces of the cube map texture.
   */
  public CubeMapTexture( BufferedImage[] aImages ) {
    this( aImages, true );
  }

  /**
   * Creates a new texture with requested mip-mapping for OpenGL.
   *
   * @param aImages   Array of images for the faces of the cube map texture.
   * @param aMipmapped Should mip map be created for the texture upon creation(<code>true</code> if yes, <code>false</code> otherwise).
   */
  public CubeMapTexture( BufferedImage[] aImages, boolean aMipmapped ) {
    // Fewer than six images are rejected, and setFaces ignores any image past index 5.
    if ( aImages == null || aImages.length < 6 ) {
      throw new IllegalArgumentException(
        "Given array of images should be an array of (at least) 6 valid images: " + aImages );
    }
    setFaces( aImages );
    mipmapped = aMipmapped;
  }

  private void setFaces( BufferedImage[] aFaces ) {
    faces = new TextureData[6];
    for ( int i = 0; i < 6; i++ ) {
      BufferedImage image = aFaces[i];
      faces[i] = TextureFactory.createFromImage( image, false );
      faces[i].setBound( true );
    }

    // The size and the byte estimate come from face 0 only, and the other faces are taken to match
    // it.
    byteSize = faces[0].getEstimatedSize();
    width = faces[0].getWidth();
    height = faces[0].getHeight();
    identityHash = System.identityHashCode( faces[0] );
  }

  /**
   * Flips an image vertically.
   */
  private BufferedImage flipImage( BufferedImage image ) {
    int width = image.getWidth();
    int height = image.getHeight();
    BufferedImage newImage = new BufferedImage( width, height, image.getColorModel().getTransparency() );
    Graphics2D gc = newImage.createGraphics();
    gc.drawImage( image, 0, 0, width, height, 0, height, width, 0, null );
    gc.dispose();
    return newImage;
  }

  @Override
  protected void init( ILcdGLDrawable aPaintContext ) {
    // The base-class bind is used instead of this class's bind, which would also upload while
    // dirty is still true. The cube map must be bound because the parameter and image calls act on
    // the bound target.
    super.allocate( aPaintContext );
    super.bind( aPaintContext );
    uploadFaces( aPaintContext );
    super.unbind( aPaintContext );
  }

  private void uploadFaces( ILcdGLDrawable aPaintContext ) {
    ILcdGL gl = aPaintContext.getGL();
    boolean uploaded = GLSupport.isUploadSupported( gl );

    for ( int i = 0; i < 6; i++ ) {
      faces[i].setUploaded( uploaded );
    }

    // Tex params
    if ( mipmapped ) {
      // Mip-map generation is turned on before the images are sent, so each face's levels are
      // built as its base image is uploaded.
      gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_GENERATE_MIPMAP, GL_TRUE );
      gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR );
      gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
    }
    else {
      gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_GENERATE_MIPMAP, GL_FALSE );
      gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_NEAREST );
      gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_NEAREST );
    }
    // Clamping in S, T and R keeps lookups near a face edge from wrapping to the opposite side.
    gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
    gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
    gl.glTexParameteri( GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_R, GL_CLAMP_TO_EDGE );

    // Image data
    TextureUpload.texImage2DTarget( gl, GL_TEXTURE_CUBE_MAP_NEGATIVE_X, faces[0] );
    // Faces map to targets as 0 to negative X, 1 to positive X, 2 to negative Z, 3 to positive Z,
    // 4 to negative Y and 5 to positive Y. Callers must therefore put the Z faces before the Y
    // faces.
    TextureUpload.texImage2DTarget( gl, GL_TEXTURE_CUBE_MAP_POSITIVE_X, faces[1] );
    TextureUpload.texImage2DTarget( gl, GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, faces[4] );
    TextureUpload.texImage2DTarget( gl, GL_TEXTURE_CUBE_MAP_POSITIVE_Y, faces[5] );
    TextureUpload.texImage2DTarget( gl, GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, faces[2] );
    TextureUpload.texImage2DTarget( gl, GL_TEXTURE_CUBE_MAP_POSITIVE_Z, faces[3] );

    // Once the faces are dropped they cannot be uploaded again, and clearing dirty stops bind from
    // trying.
    faces = null; // No need to keep it in memory
    dirty = false;
  }

  /**
   * Binds texture data to active context and uploads it if necessary.
   *
   * @param aPaintContext Context of the render pass
   */
  @Override
  public void bind( ILcdGLDrawable aPaintContext ) {
    super.bind( aPaintContext );
    if ( dirty ) {
      uploadFaces( aPaintContext );
    }
  }

  @Override
  public void destroy( ILcdGLDrawable aPaintContext ) {
    super.destroy( aPaintContext );
    // Void the pointers so that these can be garbage collected
    faces = null;
    // Clearing dirty after destroy stops a later bind from uploading the released faces.
    dirty = false;
  }

  @Override
  public long getBytes() {
    // All six faces are counted at face 0's estimate, so a face estimated at 262,144 bytes gives
    // 1,572,864.
    return byteSize * 6;
  }

  @Override
  public int getTarget() {
    return GL_TEXTURE_CUBE_MAP;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    CubeMapTexture that = (CubeMapTexture) o;

    if ( mipmapped != that.mipmapped ) return false;
    if ( identityHash != that.identityHash ) return false;
    if ( height != that.height ) return false;
    if ( width != that.width ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, so equal objects hash alike. For mipmapped
    // true, 256 by 256 and identity hash h, the result is 283,743 + h.
    int result = ( mipmapped ? 1 : 0 );
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + identityHash;
    return result;
  }
}
