package com.luciad.internal.view.texture;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.internal.view.render.capture.GLSupport;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * Simple 1D texture specialisation.
 */
public class ImageTexture1D
    extends ALspTextureObject {

  private static final int GL_TEXTURE_1D = 3552;
  private static final int GL_GENERATE_MIPMAP = 33169;
  private static final int GL_TEXTURE_MIN_FILTER = 10241;
  private static final int GL_TEXTURE_MAG_FILTER = 10240;
  private static final int GL_LINEAR_MIPMAP_LINEAR = 9987;
  private static final int GL_LINEAR = 9729;
  private static final int GL_NEAREST = 9728;
  private static final int GL_TEXTURE_WRAP_S = 10242;
  private static final int GL_TEXTURE_WRAP_T = 10243;
  private static final int GL_REPEAT = 10497;
  private static final int GL_CLAMP_TO_EDGE = 33071;

  private TextureData pixelData;
  private long byteSize;
  private final boolean mipmapped;
  private boolean repeating;
  private boolean dirty = true;
  private int width;
  private int height;
  private int identityHash;

  /**
   * Creates a new <code>1</code>x<code>aImage.getWidth()</code> texture with requested mip-mapping for OpenGL.
   *
   * @param aImage   Image for the texture data.
   * @param mipmapped Should mip map be created for the texture upon creation[true if yes, false otherwise].
   */
  public ImageTexture1D( BufferedImage aImage, boolean mipmapped, boolean repeating ) {
    if ( aImage == null ) {
      throw new IllegalArgumentException( "aImage should be a valid image: " + aImage );
    }
    // Only single-row images are accepted, because the row is uploaded with glTexImage1D and only
    // the image width becomes the texture size.
    if ( aImage.getHeight() != 1 ) {
      throw new IllegalArgumentException( "aImage must have height of exactly 1 pixel!" );
    }
    setImage( aImage );
    this.mipmapped = mipmapped;
    this.repeating = repeating;
  }

  /**
   * Creates a new <code>1</code>x<code>aImage.getWidth()</code> texture with requested mip-mapping for OpenGL.
   * Mip map will be created upon allocation.
   *
   * @param aImage Image for the texture data
   */
  public ImageTexture1D( BufferedImage aImage ) {
    this( aImage, true, false );
  }

  /**
   * Creates a new <code>1</code>x<code>aImage.getWidth()</code> texture with requested mip-mapping for OpenGL.
   *
   * @param aImage   Image for the texture data
   * @param mipmapped Should mip map be created for the texture upon creation(<code>true</code> if yes, <code>false</code> otherwise)
   */
  public ImageTexture1D( BufferedImage aImage, boolean mipmapped ) {
    this( aImage, mipmapped, false );
  }

  /**
   * Rebuilds the pixel data from aImage and records its size and identity. The pixel data is kept
   * only until the next upload, which releases it.
   */
  private void setImage( BufferedImage aImage ) {
    pixelData = TextureFactory.createFromImage( aImage, false );
    pixelData.setBound( true );
    byteSize = pixelData.getEstimatedSize();
    width = aImage.getWidth();
    height = aImage.getHeight();
    // identity hash of the source image, used by equals and hashCode
    identityHash = System.identityHashCode( aImage );
  }

  @Override
  protected void init( ILcdGLDrawable aPaintContext ) {
    // super.bind is used instead of this.bind, because this.bind would see dirty and upload as
    // well. This way the data is uploaded exactly once, while the texture is bound.
    super.allocate( aPaintContext );
    super.bind( aPaintContext );
    uploadTexture( aPaintContext );
    super.unbind( aPaintContext );
  }

  /**
   * Sets the sampling state and uploads level 0 of the bound texture, then drops the pixel data.
   * It must only run while pixelData is set, that is after construction or after updateImage.
   */
  private void uploadTexture( ILcdGLDrawable aPaintContext ) {
    ILcdGL gl = aPaintContext.getGL();
    pixelData.setUploaded( GLSupport.isUploadSupported( gl ) );
    // GL_GENERATE_MIPMAP has to be set before glTexImage1D, because the lower levels are generated
    // when level 0 is specified.
    if ( mipmapped ) {
      gl.glTexParameteri( GL_TEXTURE_1D, GL_GENERATE_MIPMAP, 1 );
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR );
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
    }
    else {
      gl.glTexParameteri( GL_TEXTURE_1D, GL_GENERATE_MIPMAP, 0 );
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_MIN_FILTER, GL_NEAREST );
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_MAG_FILTER, GL_NEAREST );
    }
    if ( repeating ) {
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_WRAP_S, GL_REPEAT );
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_WRAP_T, GL_REPEAT );
    }
    else {
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
      gl.glTexParameteri( GL_TEXTURE_1D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
    }
    gl.glTexImage1D(
      GL_TEXTURE_1D,
      0,
      pixelData.getInternalFormat(),
      pixelData.getWidth(),
      pixelData.getBorder(),
      pixelData.getPixelFormat(),
      pixelData.getPixelType(),
      pixelData.getBuffer()
    );
    pixelData = null; // No need to keep it in memory
    // Clearing dirty keeps bind from uploading again until updateImage supplies new data.
    dirty = false;
  }

  /**
   * Update the texture with a new image and queue it for upload.
   *
   * @param aImage New image for the texture content. Uploaded on the next bind.
   */
  public void updateImage( BufferedImage aImage ) {
    // Replaces width, height and source identity, so equals and hashCode change with the image.
    // The upload is deferred to the next bind.
    setImage( aImage );
    dirty = true;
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
      uploadTexture( aPaintContext );
    }
  }

  @Override
  public void destroy( ILcdGLDrawable aPaintContext ) {
    super.destroy( aPaintContext );
    // Void the pointers so that these can be garbage collected
    pixelData = null;
    // Cleared so that a bind after destroy does not try to upload the released pixel data.
    dirty = false;
  }

  @Override
  public long getBytes() {
    return byteSize;
  }

  @Override
  public int getTarget() {
    return GL_TEXTURE_1D;
  }

  /**
   * Getter for the width
   *
   * @return Width of the original data in pixels
   */
  public int getWidth() {
    return width;
  }

  /**
   * Getter for the height
   *
   * @return Height of the original data in pixels
   */
  public int getHeight() {
    return height;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    ImageTexture1D that = (ImageTexture1D) o;

    if ( mipmapped != that.mipmapped ) return false;
    // Textures compare by source-image identity plus size and flags, not by pixel content.
    if ( identityHash != that.identityHash ) return false;
    if ( height != that.height ) return false;
    if ( repeating != that.repeating ) return false;
    if ( width != that.width ) return false;

    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    int result = ( mipmapped ? 1 : 0 );
    result = 31 * result + ( repeating ? 1 : 0 );
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + identityHash;
    return result;
  }

}
