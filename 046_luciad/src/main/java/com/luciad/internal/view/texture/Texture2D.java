package com.luciad.internal.view.texture;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.internal.view.render.capture.GLSupport;
import com.luciad.view.lightspeed.resource.cache.Resource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;

/**
 * <p>A texture created from a image with control over the texture settings.</p>
 * <p>This class offers more control over the texture settings than the {@link com.luciad.view.lightspeed.texture.ImageTexture} class.
 * Hence, more parameters should be taken into account when creating the texture. Note that not all of the parameters can be
 * changed after the texture was allocated.</p>
 *
 */
public class Texture2D
    extends Resource {

  private static final int GL_TEXTURE_2D = 3553;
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
  private static final int GL_REPEAT = 10497;
  private static final int GL_CLAMP_TO_EDGE = 33071;

  /**
   * Zero means no GL texture name exists yet. glGenTextures never returns 0, so hasTexture relies
   * on this.
   */
  private int textureId;
  private int width;
  private int height;
  private int internalFormat;
  private long byteSize;
  private TextureData pixelData;
  private boolean dataPending;
  private final boolean mipmapsRequested;
  private boolean mipmapped;
  private boolean repeating;
  private boolean parametersDirty;

  /**
   * Creates the texture from an image.
   *
   * @param aIdentifier      The unique resource name identifying this texture object.
   * @param aImage           The image to initialize the texture data with.
   * @param aMipmapped       Whether or not the texture needs to be mip-mapped.
   * @param aRepeated        Whether or not the texture coordinates are to be repeated.
   * @param aMipmapsRequested Whether or not mipmap data is also required.
   */
  public Texture2D( String aIdentifier, BufferedImage aImage, boolean aMipmapped, boolean aRepeated,
                    boolean aMipmapsRequested ) {
    super( aIdentifier );
    if ( aImage == null ) {
      throw new IllegalArgumentException( "Cannot create a texture object with null image" );
    }
    mipmapped = aMipmapped;
    repeating = aRepeated;
    mipmapsRequested = aMipmapsRequested;
    parametersDirty = true;
    setImage( aImage );
  }

  /**
   * Sets an image as the data of the texture.
   * <p>Note that the resource has to be rebound and unbound (eg: during rendering) for this
   * to take effect.</p>
   *
   * @param aImage The new image to be used. Must have the same size as the previous image.
   */
  public final void setImage( BufferedImage aImage ) {
    // Until the first bind any size is accepted. After that, width and height are fixed.
    if ( !sizeMatches( aImage ) ) {
      throw new IllegalArgumentException( "Texture size cannot change" );
    }
    pixelData = TextureFactory.createFromImageWithFlags( aImage, false, mipmapsRequested );
    pixelData.setBound( true );
    // The byte estimate is fixed by the last image set before a texture exists. Later images must
    // match its size anyway.
    if ( !hasTexture() ) {
      double bytes = TextureFactory.getBytesPerPixel( pixelData.getInternalFormat() );
      // Mip levels add about a third. For example, a 256x256 image at 4 bytes per pixel is 262,144
      // bytes; times 4/3 and rounded up, that gives 349,526.
      byteSize = (long) ( Math.ceil( pixelData.getWidth() * pixelData.getHeight() * bytes *
            ( mipmapped ? 1.3333333333333333 : 1.0 ) ) );
    }
    width = aImage.getWidth();
    height = aImage.getHeight();
    dataPending = true;
  }

  /**
   * Returns whether or the the width and height of the given aImage match the ones for this texture.
   *
   * @param aImage A <code>BufferedImage</code> instance to query.
   * @return whether or the the width and height of the given aImage match the ones for this texture.
   */
  public final boolean sizeMatches( BufferedImage aImage ) {
    // When no texture exists yet the size check is skipped, so the call from the constructor
    // always passes.
    return !hasTexture() || width == aImage.getWidth() && height == aImage.getHeight();
  }

  /**
   * Sets the mip-mapping property.
   * <p>Note that the resource has to be rebound and unbound (eg: during rendering) for this
   * to take effect.</p>
   *
   * @param aMipmapped a <code>boolean</code> specifying whether or not mip-mapping is enabled.
   */
  public final void setMipmapped( boolean aMipmapped ) {
    mipmapped = aMipmapped;
    parametersDirty = true;
  }

  /**
   * Sets the repeat property.
   * <p>Note that the resource has to be rebound and unbound (eg: during rendering) for this
   * to take effect.</p>
   *
   * @param aRepeating a <code>boolean</code> specifying whether the texture coordinates are repeated.
   */
  public final void setRepeating( boolean aRepeating ) {
    repeating = aRepeating;
    parametersDirty = true;
  }

  @Override
  public void bind( ILcdGLDrawable aPaintContext ) {
    super.bind( aPaintContext );
    ILcdGL gl = aPaintContext.getGL();
    // The name is generated lazily on the first bind, so hasTexture is already true by the time
    // applyParameters runs.
    if ( !hasTexture() ) {
      int[] ids = new int[1];
      gl.glGenTextures( 1, ids );
      textureId = ids[0];
    }
    gl.glBindTexture( GL_TEXTURE_2D, textureId );
    if ( dataPending || parametersDirty ) {
      applyParameters( aPaintContext.getGL() );
    }
  }

  private void applyParameters( ILcdGL aGl ) {
    // pixel data is already released when only the parameters changed
    if ( pixelData != null ) {
      pixelData.setUploaded( GLSupport.isUploadSupported( aGl ) );
    }
    // For the first upload this branch is entered through parametersDirty, which the constructor
    // sets.
    if ( !hasTexture() || parametersDirty ) {
      // Tex params
      if ( mipmapped ) {
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_GENERATE_MIPMAP, GL_TRUE );
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR );
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR );
      }
      else {
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_GENERATE_MIPMAP, GL_FALSE );
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST );
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST );
      }
      if ( repeating ) {
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT );
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT );
      }
      else {
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE );
        aGl.glTexParameteri( GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE );
      }
      parametersDirty = false;
    }
    // Data
    if ( dataPending ) {
      // texSubImage2D only overwrites existing storage, so it is used only while the format is
      // unchanged; setImage already guarantees the size. internalFormat starts at 0, so the first
      // upload goes through texImage2D whenever the data reports a nonzero format.
      if ( hasTexture() && pixelData.getInternalFormat() == internalFormat ) {
        TextureUpload.texSubImage2D( aGl, pixelData );
      }
      else {
        TextureUpload.texImage2D( aGl, pixelData );
      }
      internalFormat = pixelData.getInternalFormat();
      pixelData = null; // No need to keep it in memory
      dataPending = false;
    }
  }

  @Override
  public void unbind( ILcdGLDrawable aPaintContext ) {
    ILcdGL gl = aPaintContext.getGL();
    // The texture is unbound before the base class, the reverse of the order in bind.
    gl.glBindTexture( GL_TEXTURE_2D, 0 );
    super.unbind( aPaintContext );
  }

  @Override
  public void destroy( ILcdGLDrawable aPaintContext ) {
    super.destroy( aPaintContext );
    if ( textureId != 0 ) {
      aPaintContext.getGL().glDeleteTextures( 1, new int[]{textureId} );
      // Resetting to 0 makes hasTexture false, so a later bind generates a new name.
      textureId = 0;
    }
    pixelData = null;
    dataPending = false;
    parametersDirty = true;
    internalFormat = 0;
  }

  /**
   * Gets the approximate number of bytes for this resource in texture memory.
   *
   * @return the byte size of the underlying texture data on the GPU.
   */
  @Override
  public final long getBytes() {
    return byteSize;
  }

  /**
   * Returns the width of this texture buffer.
   *
   * @return The width of the original data in pixels.
   */
  public final int getWidth() {
    return width;
  }

  /**
   * Returns the height of this texture buffer.
   *
   * @return The height of the original data in pixels.
   */
  public final int getHeight() {
    return height;
  }

  private boolean hasTexture() {
    return textureId != 0;
  }
}
