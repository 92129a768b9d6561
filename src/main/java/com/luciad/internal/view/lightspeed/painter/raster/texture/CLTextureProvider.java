/*
 * Describes tiles and fills GL textures in a batch. createTexture is called first and returns only
 * a description; it allocates nothing. The engine then obtains a GLTexture matching that
 * description and wraps it in a TileTextureParams together with the image, region and tile
 * context. It then passes a list of those to processTextures together with the drawable whose GL
 * context owns the textures. TileTextureParams only carries these four values from the acquiring
 * step to the filling step.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.opencl.ClImageOperations;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Fills GL textures with image tiles computed with OpenCL. A texture is first described with
 * {@link #createTexture}; the view imaging engine acquires a texture of that description and then
 * has a batch of them filled with {@link #processTextures}.
 */
public interface CLTextureProvider {

  /**
   * Returns the description of the texture that holds the given region of the given image.
   *
   * @param aImage         the image
   * @param aROI           the region of the image, in pixels
   * @param aTextureConfig the texture settings
   * @param aContext       the processing context of the tile
   * @return the texture description
   */
  GLTextureKey createTexture(ALcdBasicImage aImage, Rectangle aROI, TextureConfig aTextureConfig, ClImageOperations.TileListener aContext);

  /**
   * Fills the textures of the given tiles and marks them complete.
   *
   * @param aParameters the tiles and their textures
   * @param aGLDrawable the drawable whose GL context holds the textures
   */
  void processTextures(ArrayList<TileTextureParams> aParameters, ILcdGLDrawable aGLDrawable);

  /**
   * A tile to fill: the region of an image, its processing context and the texture to fill.
   */
  final class TileTextureParams {
    /**
     * All four values are final and set once by the constructor, so a parameter object never
     * changes after it is queued. The Rectangle is stored as given and not copied, so a caller
     * that changes it afterwards changes the region that gets filled.
     */
    private final ALcdBasicImage image;
    private final Rectangle roi;
    private final ClImageOperations.TileListener context;
    private final GLTexture texture;

    public TileTextureParams(ALcdBasicImage aImage, Rectangle aROI, ClImageOperations.TileListener aContext, GLTexture aTexture) {
      image = aImage;
      roi = aROI;
      context = aContext;
      texture = aTexture;
    }

    public ALcdBasicImage getImage() {
      return image;
    }

    public Rectangle getROI() {
      return roi;
    }

    public ClImageOperations.TileListener getContext() {
      return context;
    }

    public GLTexture getTexture() {
      return texture;
    }
  }
}
