/*
 * Meets the Framebuffer contract without a GL framebuffer object by rendering into the current
 * draw buffer and then copying the result into a 2D texture. bind pushes all attributes and
 * records the current draw buffer. unbind reads from that buffer, grows the texture when it is
 * missing or smaller than the view, copies the view-sized region, pops the attributes and clears
 * the buffers. This means bind and unbind must be called in pairs. The texture is created lazily
 * and sized to the view, or rounded up to powers of two when the GL version and extensions do not
 * allow other sizes. The view is held weakly and read on each copy, so the texture follows the
 * current view size.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.lightspeed.view.rendering.offscreen.Framebuffer;
import com.luciad.internal.view.render.ClearBits;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

public class FakeFramebuffer implements Framebuffer
{

  /**
   * Weak, so this object does not keep the view alive; unbind and allocateTexture dereference the
   * view and need it still reachable.
   */
  private WeakReference<ILspView> viewRef;
  private int textureWidth;
  private int textureHeight;
  /**
   * -1 means no texture exists; ensureAllocated, unbind, destroy and getBytes all test for it.
   */
  private int textureId = -1;
  /**
   * Filled by bind and read by unbind, which is why unbind must follow a bind.
   */
  private final int[] readBufferState = new int[1];

  public FakeFramebuffer( ILspView view )
  {
    viewRef = new WeakReference<ILspView>( view );
  }

  private ILspView getView()
  {
    return viewRef.get();
  }

  /**
   * Does nothing: the texture size comes from the view when it is allocated, not from these
   * arguments.
   */
  @Override
  public void initialize( ILcdGLDrawable paintContext, int width, int height, int samples )
  {
    // nothing to do
  }

  @Override
  public int getFramebufferId()
  {
    // Id 0 is the default framebuffer, which is where rendering actually goes.
    return 0;
  }

  public void attachDepthTexture( ILcdGLDrawable paintContext )
  {
    // Only a color texture exists, so a depth attachment is refused.
    throw new RuntimeException( "Cannot use depth texture on a fake FBO." );
  }

  public int getDepthTextureId()
  {
    return 0;
  }

  public boolean hasDepthTexture()
  {
    return false;
  }

  public boolean isMultisampled()
  {
    return false;
  }

  @Override
  public void bindTexture( ILcdGLDrawable paintContext )
  {
    //Bind the texture
    ILcdGL gl = paintContext.getGL();
    // Leaves texturing enabled and the texture bound for the caller.
    gl.glEnable( 3553 );
    gl.glBindTexture( 3553, textureId );
  }

  @Override
  public int getColorTextureId()
  {
    return textureId;
  }

  //the target of the texture (3553 = GL_TEXTURE_2D)
  public int getTextureTarget()
  {
    return 3553;
  }

  @Override
  public int getWidth()
  {
    // The texture size, which can be larger than the view when rounded up to powers of two.
    return textureWidth;
  }

  @Override
  public int getHeight()
  {
    return textureHeight;
  }

  public int getTextureHeight()
  {
    return textureHeight;
  }

  public int getTextureWidth()
  {
    return textureWidth;
  }

  @Override
  public void ensureAllocated( ILcdGLDrawable paintContext )
  {
    // Allocates only when no texture exists; a size change is handled later by unbind.
    if ( textureId == -1 )
    {
      allocateTexture( paintContext, paintContext.getGL() );
    }
  }

  @Override
  public void destroy( ILcdGLDrawable paintContext )
  {
    if ( textureId != -1 )
    {
      ILcdGL gl = paintContext.getGL();
      int[] texNames = {textureId};
      gl.glDeleteTextures( 1, texNames );
      // Resetting to -1 lets ensureAllocated or unbind create a new texture later.
      textureId = -1;
    }
  }

  @Override
  public void bind( ILcdGLDrawable paintContext )
  {
    ILcdGL gl = paintContext.getGL();
    // A mask of -1 sets every attribute bit, and unbind pops it after the copy.
    gl.glPushAttrib( -1 );
    // 3073 = GL_DRAW_BUFFER
    gl.glGetIntegerv( 3073, readBufferState );
  }

  @Override
  public void unbind( ILcdGLDrawable paintContext )
  {
    ILcdGL gl = paintContext.getGL();
    //copy into the texture
    gl.glReadBuffer( readBufferState[0] );
    ILspView view = getView();
    // Reallocates only when the texture is missing or too small; a larger texture is kept, and the
    // copy then fills just its lower-left corner.
    if ( this.textureId == -1 || textureWidth < view.getWidth() || textureHeight < view.getHeight() )
    {
      allocateTexture( paintContext, gl );
    }
    gl.glEnable( 3553 );
    gl.glBindTexture( 3553, this.textureId );
    // Copies a region of view width by height from the buffer origin into the texture origin.
    gl.glCopyTexSubImage2D( 3553, 0, 0, 0, 0, 0, view.getWidth(), view.getHeight() );
    // Restores the attributes before the clear below, so the clear runs with the restored state.
    gl.glPopAttrib();
    // clear the current buffers
    gl.glClear( ClearBits.getMask() );
    gl.glBindTexture( 3553, 0 );
  }

  private void allocateTexture( ILcdGLDrawable paintContext, ILcdGL gl )
  {
    // Deletes the previous texture before generating its replacement.
    if (this.textureId != -1)
    {
      int[] texNames = {textureId};
      gl.glDeleteTextures( 1, texNames );
    }
    // allocate the texture
    int[] textureIdResult = {-1};
    gl.glGenTextures( 1, textureIdResult );
    this.textureId = textureIdResult[0];
    final ILspView view = getView();
    // compute the dimensions
    if ( isGlVersionAtLeast( paintContext, 2 ) ||
         TLspOpenGLProfile.isExtensionSupported( paintContext, "GL_ARB_texture_non_power_of_two" ) )
    {
      // With GL 2 or later, or non-power-of-two texture support, the texture matches the view
      // exactly.
      this.textureWidth = view.getWidth();
      this.textureHeight = view.getHeight();
    } else
    {
      // Otherwise each side is rounded up, so an 800 by 600 view gets a 1024 by 1024 texture.
      this.textureWidth = nextPowerOfTwo( view.getWidth() );
      this.textureHeight = nextPowerOfTwo( view.getHeight() );
    }
    // Set the texture properties (33069 = GL_CLAMP_TO_BORDER, 9729 = GL_LINEAR)
    gl.glEnable( 3553 );
    gl.glBindTexture( 3553, this.textureId );
    gl.glTexParameterf( 3553, 10242, 33069.0f );
    gl.glTexParameterf( 3553, 10243, 33069.0f );
    gl.glTexParameterf( 3553, 10240, 9729.0f );
    gl.glTexParameterf( 3553, 10241, 9729.0f );
    // 32856 = GL_RGBA8, 32993 = GL_BGRA, 33639 = GL_UNSIGNED_INT_8_8_8_8_REV
    gl.glTexImage2D( 3553, 0, 32856, this.textureWidth, this.textureHeight, 0, 32993, 33639, (IntBuffer) null );
    // The texture is unbound with undefined contents until unbind copies into it.
    gl.glBindTexture( 3553, 0 );
  }

  long getBytes()
  {
    if ( textureId == -1 )
    {
      return 0L;
    } else
    {
      // Four bytes per texel; a 1024 by 1024 texture reports 4194304 bytes.
      return textureWidth * textureHeight * 4;
    }
  }

  private int nextPowerOfTwo( int value )
  {
    // Doubles from 1 until reaching the value: 600 gives 1024, an exact power such as 512 is
    // returned unchanged, and any value of 1 or less gives 1.
    int i = 1;
    while ( i < value )
    {
      i <<= 1;
    }
    return i;
  }

  public static boolean isGlVersionAtLeast( ILcdGLDrawable aPC, int aMajorVersion )
  {
    return isPropertyAtLeast( aPC, "gl.version.major", aMajorVersion );
  }

  private static boolean isPropertyAtLeast( ILcdGLDrawable aPC, String aPropertyName, int aAtLeast )
  {
    // The property must be present and numeric; otherwise Integer.parseInt throws
    // NumberFormatException.
    return Integer.parseInt( aPC.getProperties().getProperty( aPropertyName ) ) >= aAtLeast;
  }
}
