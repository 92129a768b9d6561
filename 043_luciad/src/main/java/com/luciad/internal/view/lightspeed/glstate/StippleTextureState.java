/*
 * Turns a byte stipple pattern into a 32 by 32 image of white and transparent pixels, and wraps it
 * in a texture state for the GL_TEXTURE1 unit. setUp and cleanUp both delegate to that texture
 * state. The texture state is built once, in the constructor or lazily on the first setUp, and it
 * stays null while the pattern is null. Images are shared across instances through a static cache
 * looked up with the pattern array. Equality and hashing look only at the pattern contents, not at
 * the view.
 */
package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.internal.view.lightspeed.painter.shape.FillTextureStates;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;

public class StippleTextureState implements ILspGLState {

  //cache in which every unique stipple pattern has an associated BufferedImage
  private static Map<byte[], BufferedImage> imageCache = new TLcdWeakIdentityHashMap<byte[], BufferedImage>();

  private byte[] stipplePattern;
  private ILspView view;

  /**
   * Set once by ensureTexture and then reused for every setUp and cleanUp.
   */
  private ILspGLState textureState;

  public StippleTextureState( byte[] aStipplePattern, ILspView aView ) {
    stipplePattern = aStipplePattern;
    view = aView;
    ensureTexture();
  }

  private void ensureTexture() {
    if ( stipplePattern != null && textureState == null ) {
      BufferedImage bufferedImage = createStippleImage( stipplePattern );

      //we use the GL_TEXTURE1 texture unit
      textureState = FillTextureStates.createTextureState( "Fill textures", bufferedImage, true, false, view, 33985, false );
    }
  }

  private static BufferedImage createStippleImage( byte[] aStipplePattern ) {
    BufferedImage bufferedImage = imageCache.get( aStipplePattern );
    if ( bufferedImage == null ) {
      bufferedImage = new BufferedImage( 32, 32, BufferedImage.TYPE_INT_ARGB );

      //populate the image data
      int whiteRGB = Color.white.getRGB();
      int transparentRBG = ( new Color( 0, 0, 0, 0 ) ).getRGB();
      // The pattern needs at least 128 bytes, 4 per row for 32 rows; a shorter array throws
      // ArrayIndexOutOfBoundsException. Rows are walked from the last down, and row j is written
      // at y = 31 - j. Pattern row 0 therefore lands on the bottom image row, and row 31 (bytes
      // 124 to 127) lands on the top.
      for ( int j = bufferedImage.getHeight() - 1; j >= 0; j-- ) {
        // Width / 8 gives 4 bytes per row. Byte i covers x from i*8 to i*8+7, most significant bit
        // first, so for i = 1 a value with its top bit set makes pixel x = 8 white.
        for ( int i = 0; i < bufferedImage.getWidth() / 8; i++ ) {
          int bytes = aStipplePattern[i + ( j * 4 )];

          //set 8 bit values
          bufferedImage.setRGB( i * 8 + 0, bufferedImage.getHeight() - j - 1, (bytes >>> 7 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 1, bufferedImage.getHeight() - j - 1, (bytes >>> 6 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 2, bufferedImage.getHeight() - j - 1, (bytes >>> 5 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 3, bufferedImage.getHeight() - j - 1, (bytes >>> 4 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 4, bufferedImage.getHeight() - j - 1, (bytes >>> 3 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 5, bufferedImage.getHeight() - j - 1, (bytes >>> 2 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 6, bufferedImage.getHeight() - j - 1, (bytes >>> 1 & 1) != 0 ? whiteRGB : transparentRBG );
          bufferedImage.setRGB( i * 8 + 7, bufferedImage.getHeight() - j - 1, (bytes >>> 0 & 1) != 0 ? whiteRGB : transparentRBG );
        }
      }

      imageCache.put( aStipplePattern, bufferedImage );
    }
    return bufferedImage;
  }

  public void setUp( ILcdGLDrawable aGLDrawable ) {
    ensureTexture();
    textureState.setUp( aGLDrawable );
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    textureState.cleanUp( aGLDrawable );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    StippleTextureState that = (StippleTextureState) o;

    // Only the pattern contents count, so two states with equal arrays but different views compare
    // equal.
    if ( !Arrays.equals( stipplePattern, that.stipplePattern ) ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return ( stipplePattern != null ? Arrays.hashCode( stipplePattern ) : 0 );
  }
}
