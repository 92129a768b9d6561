package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.util.memory.ALinReferenceCounted;
import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;

/**
 * This class holds a GL texture and its source {@link ALcdBasicImage}. It implements a reference count to assure
 * that no resources are released when they are still in use.
 * <p/>
 * <p>When the reference count reaches {@code 0}, the GL texture is handed to a {@link ILinDisposer}. If that fails,
 * the texture is destroyed directly when a GL drawable is available.<p/>
 * A {@link Releasable} is disposed on release as well.
 */
public class ManagedTexture extends ALinReferenceCounted {

  /**
   * Every instance logs under the reference-counting base class's category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALinReferenceCounted.class);

  private final ALcdBasicImage image;
  private final Rectangle bounds;
  private final GLTextureKey key;
  private GLTexture glTexture;
  private Releasable releaseHook;
  private final ILinDisposer<GLTexture> disposer;

  /**
   * Constructor for a managed texture.
   *
   * @param aImage           The source {@link ALcdBasicImage}.
   * @param aRectangle           The bounds of this texture.
   * @param aGLTextureResource   The {@link GLTexture}.
   * @param aDisposer        A disposer that disposes of the GL texture.
   */
  public ManagedTexture(ALcdBasicImage aImage, Rectangle aRectangle, GLTexture aGLTextureResource, ILinDisposer<GLTexture> aDisposer) {
    image = aImage;
    bounds = aRectangle;
    // The key is captured up front so it stays available after release clears glTexture.
    key = (aGLTextureResource != null ? aGLTextureResource.getKey() : null);
    glTexture = aGLTextureResource;
    disposer = aDisposer;
  }

  @Override
  protected void doRelease(Object aContext) {
    // The release hook runs first and only once, since it is cleared afterwards.
    if (releaseHook != null) {
      releaseHook.dispose();
      releaseHook = null;
    }
    if (glTexture == null) {
      return;
    }

    try {
      disposer.dispose(glTexture, aContext);
    } catch (RuntimeException e) {
      if (aContext instanceof ILcdGLDrawable) {
        glTexture.destroy((ILcdGLDrawable) aContext);
      }
    } finally {
      // Assure that this resource won't be released again
      glTexture = null;
    }
  }

  @Override
  protected boolean isWarnOnRelease() {
    return false;
  }


  public interface Releasable extends ILcdDisposable {
    @Override
    void dispose();
  }
}
