/*
 * Keeps one buffered GXY view in step with the Lightspeed view's 2D transformation, and caches one
 * texture-backed image per adapter and paint representation state for the GXY layer to paint into.
 * A call to paint first passes the view's world reference and transformation to updateState. It
 * then repaints the cached image only when its valid flag is false, and draws that image as an
 * orthographic quad covering the view. The methods invalidate, update and updateState only clear
 * valid flags under syncLock, and paint sets them again. destroy gathers the textures under
 * syncLock and deletes them later through the drawable that paint last recorded.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.internal.lightspeed.util.jogl.TextureRenderer;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewBufferedImage;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The resource that the GXY layer adapters of one paint block share in a Lightspeed view (see
 * {@link LspPaintBlockManager}): one buffered GXY view that follows the 2D world transformation of
 * the Lightspeed view, and per adapter and paint representation state an image into which the GXY
 * layer paints, drawn on the view as a screen-aligned texture.
 * <p>
 * An image is painted again only after an invalidation or a change of the view's transformation.
 * Lock order: the GXY layer, then {@link #getLock()}, then {@link #getSyncLock()}.
 */
public class Sharable {

  /**
   * Asked to repaint by invalidate and update, and only while this resource is not destroyed.
   */
  private final ILspView view;
  /**
   * An ARGB buffered view, so pixels the layer leaves unpainted stay transparent when the image is
   * drawn over the Lightspeed content.
   */
  private final TLcdGXYViewBufferedImage gxyView;
  /**
   * Held during a draw pass.
   */
  private final Object lock = new Object();
  /**
   * Guards the state of the buffered GXY view.
   */
  private final Object syncLock = new Object();
  /**
   * Keyed by identity at both levels, so adapters or states that are equal but distinct objects
   * each get their own image. getImage creates the inner maps lazily.
   */
  private final Map<TLspGXYLayerAdapter, Map<TLspPaintRepresentationState, PaintedImage>> images =
      new IdentityHashMap<TLspGXYLayerAdapter, Map<TLspPaintRepresentationState, PaintedImage>>();

  /**
   * Null until the first XY world reference reaches updateState; a non-XY reference never replaces
   * it.
   */
  private ILcdXYWorldReference worldReference;
  /**
   * The transformation last applied to gxyView. Null until the first updateState, which then
   * always applies the one it is given.
   */
  private TLspViewXYZWorldTransformation2D viewTransformation;
  /**
   * Recorded by each paint so that destroy knows which drawable's GL thread must delete the
   * textures.
   */
  private ILcdGLDrawable lastDrawable;
  /**
   * Set once by destroy. Afterwards paint draws nothing and invalidations no longer ask the view
   * to repaint.
   */
  private boolean destroyed = false;

  public Sharable(ILspView aView) {
    view = aView;
    gxyView = new DualGraphicsBufferedView(BufferedImage.TYPE_INT_ARGB);
    // The floor of 1 keeps the buffer valid when the view reports a width or height of 0;
    // updateState and paint apply the same floor.
    gxyView.setWidth(Math.max(1, aView.getWidth()));
    gxyView.setHeight(Math.max(1, aView.getHeight()));
  }

  /**
   * @return the buffered GXY view that the GXY layers of this resource paint in
   */
  public TLcdGXYViewBufferedImage getGxyView() {
    return gxyView;
  }

  /**
   * @return the lock to enter to change or read the state of the buffered GXY view
   */
  public Object getSyncLock() {
    return syncLock;
  }

  /**
   * @return the lock that is held while this resource draws, so that holding it keeps a draw pass
   *         from running at the same time
   */
  public Object getLock() {
    return lock;
  }

  /**
   * Marks every painted image as out of date.
   *
   * @param aRepaint whether the view is asked to paint again
   */
  public void invalidate(boolean aRepaint) {
    synchronized (syncLock) {
      // Only flags the images; each one is repainted lazily the next time paint is called for its
      // adapter and state.
      for (Map<TLspPaintRepresentationState, PaintedImage> byState : images.values()) {
        for (PaintedImage image : byState.values()) {
          image.valid = false;
        }
      }
    }
    if (aRepaint && !destroyed) {
      view.invalidate(true, this, "GXY layer changed");
    }
  }

  /**
   * Marks the images of the given paint representation state as out of date, for instance the
   * selected bodies after a selection change.
   *
   * @param aPaintRepresentationState the paint representation state to paint again
   * @param aRepaint                  whether the view is asked to paint again
   */
  public void update(TLspPaintRepresentationState aPaintRepresentationState, boolean aRepaint) {
    synchronized (syncLock) {
      for (Map<TLspPaintRepresentationState, PaintedImage> byState : images.values()) {
        // The identity lookup matches only this exact state instance, under every adapter that has
        // painted it.
        PaintedImage image = byState.get(aPaintRepresentationState);
        if (image != null) {
          image.valid = false;
        }
      }
    }
    if (aRepaint && !destroyed) {
      view.invalidate(true, this, "GXY layer changed");
    }
  }

  /**
   * Makes the buffered GXY view follow the given world reference and 2D view transformation. When
   * either differs from the current one, every image is painted again.
   *
   * @param aWorldReference     the world reference of the Lightspeed view
   * @param aViewTransformation the 2D view-world transformation of the Lightspeed view
   */
  public void updateState(ILcdXYZWorldReference aWorldReference, TLspViewXYZWorldTransformation2D aViewTransformation) {
    synchronized (syncLock) {
      boolean changed = false;
      // The instanceof test also rejects null. Because the first call compares against a null
      // field, equals returns false and the reference is always applied.
      if (aWorldReference instanceof ILcdXYWorldReference && !aWorldReference.equals(worldReference)) {
        worldReference = (ILcdXYWorldReference) aWorldReference;
        gxyView.setXYWorldReference(worldReference, false);
        changed = true;
      }
      // Any difference in size, scale, rotation or either origin reapplies all of them together,
      // so the GXY layer paints on the same pixels as the Lightspeed view.
      if (viewTransformation == null || !sameTransformation(viewTransformation, aViewTransformation)) {
        viewTransformation = aViewTransformation;
        gxyView.setWidth(Math.max(1, aViewTransformation.getWidth()));
        gxyView.setHeight(Math.max(1, aViewTransformation.getHeight()));
        TLinGXYViewUtil.setScale(gxyView, aViewTransformation.getScaleX(), aViewTransformation.getScaleY(), false, false);
        gxyView.setRotation(aViewTransformation.getRotation(), false, false);
        gxyView.setWorldOrigin(aViewTransformation.getWorldOrigin(), false);
        gxyView.setViewOrigin(new Point(aViewTransformation.getViewOrigin()), false);
        changed = true;
      }
      // All adapters paint through the one shared gxyView, so a change of reference or
      // transformation invalidates every image, not just the caller's.
      if (changed) {
        for (Map<TLspPaintRepresentationState, PaintedImage> byState : images.values()) {
          for (PaintedImage image : byState.values()) {
            image.valid = false;
          }
        }
      }
    }
  }

  /**
   * Draws the given paint representation state of the adapter's GXY layer on the view. The layer is
   * painted with the GXY paint mode of that state into an image of the view's size, which is drawn
   * as a screen-aligned texture. Only 2D views are drawn here: in a 3D view the GXY content is draped
   * on the earth by the view's earth raster painter.
   *
   * @return the progress of the paint
   */
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable,
                                 TLspPaintPhase aPhase,
                                 TLspPaintRepresentationState aPaintRepresentationState,
                                 ILspView aView,
                                 TLspGXYLayerAdapter aAdapter) {
    // The GXY image is drawn only in non-opaque phases and only for 2D transformations; in every
    // skipped case the paint still reports COMPLETE.
    if (destroyed || aPhase.getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE
        || !(aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D)) {
      return TLspPaintProgress.COMPLETE;
    }
    ILcdGXYLayer gxyLayer = aAdapter.getGXYLayer();
    TLspViewXYZWorldTransformation2D v2w = (TLspViewXYZWorldTransformation2D) aView.getViewXYZWorldTransformation();
    // Same floor of 1 that updateState applies to gxyView, so the texture and the GXY view always
    // have the same size.
    int width = Math.max(1, v2w.getWidth());
    int height = Math.max(1, v2w.getHeight());
    // Runs before any lock is taken and enters only syncLock, so a transformation change
    // invalidates every image before this image's valid flag is checked.
    updateState(aView.getXYZWorldReference(), v2w.clone());
    // Follows the lock order of the class: the layer, then the draw lock, then syncLock for the
    // image state.
    synchronized (gxyLayer) {
      synchronized (lock) {
        lastDrawable = aGLDrawable;
        PaintedImage image;
        synchronized (syncLock) {
          // getImage also resizes the texture when the view size has changed. For example, going
          // from 800x600 to 1024x768 resizes the texture and clears valid, so the image is
          // repainted in this same pass.
          image = getImage(aAdapter, aPaintRepresentationState, aGLDrawable, width, height);
          if (!image.valid) {
            Graphics2D graphics = image.texture.createGraphics();
            try {
              // Clear wipes the previous frame to full transparency; SrcOver then makes the
              // layer's strokes blend normally. Without the wipe, content painted under an earlier
              // transformation would remain visible.
              graphics.setComposite(AlphaComposite.Clear);
              graphics.fillRect(0, 0, width, height);
              graphics.setComposite(AlphaComposite.SrcOver);
              // An invisible layer still gets a cleared, transparent image, so it shows nothing
              // rather than stale content.
              if (gxyLayer.isVisible()) {
                gxyLayer.paint(graphics, getPaintMode(aPaintRepresentationState), gxyView);
              }
            } finally {
              graphics.dispose();
            }
            // Flags the whole painted area as changed, so the texture reflects the new pixels
            // before the draw below.
            image.texture.markDirty(0, 0, width, height);
            image.valid = true;
          }
        }
        // Runs even when the image was not repainted: a valid image is simply drawn again, placed
        // at view pixel 0,0 and sized to the view.
        image.texture.beginOrthoRendering(aGLDrawable, width, height, true);
        try {
          image.texture.drawOrthoRect(aGLDrawable, 0, 0);
        } finally {
          image.texture.endOrthoRendering(aGLDrawable);
        }
      }
    }
    return TLspPaintProgress.COMPLETE;
  }

  /**
   * Releases the images of this resource. Their textures are deleted on the GL thread of the last
   * drawable this resource drew on.
   */
  public void destroy() {
    // Textures are gathered under syncLock and images is cleared, so no later paint can reuse
    // them. The GL objects are then deleted on the drawable's GL thread, where the context is
    // current.
    final List<TextureRenderer> textures = new ArrayList<TextureRenderer>();
    ILcdGLDrawable drawable;
    synchronized (syncLock) {
      destroyed = true;
      for (Map<TLspPaintRepresentationState, PaintedImage> byState : images.values()) {
        for (PaintedImage image : byState.values()) {
          textures.add(image.texture);
        }
      }
      images.clear();
      drawable = lastDrawable;
      lastDrawable = null;
    }
    // Images are created only by paint, which also sets lastDrawable, so a resource that never
    // drew has nothing to delete.
    if (drawable != null && !textures.isEmpty()) {
      drawable.invokeLater(aGLDrawable -> {
        for (TextureRenderer texture : textures) {
          texture.dispose(aGLDrawable);
        }
        return false;
      });
    }
  }

  /**
   * Callers hold syncLock. Returns the cached image for the adapter and state, creating it, or
   * resizing it and clearing valid, as needed.
   */
  private PaintedImage getImage(TLspGXYLayerAdapter aAdapter, TLspPaintRepresentationState aState,
                                ILcdGLDrawable aGLDrawable, int aWidth, int aHeight) {
    Map<TLspPaintRepresentationState, PaintedImage> byState = images.get(aAdapter);
    if (byState == null) {
      byState = new IdentityHashMap<TLspPaintRepresentationState, PaintedImage>();
      images.put(aAdapter, byState);
    }
    PaintedImage image = byState.get(aState);
    if (image == null) {
      // A new image starts with valid false, so its first paint always renders the layer.
      image = new PaintedImage(new TextureRenderer(aGLDrawable, aWidth, aHeight, true, false));
      byState.put(aState, image);
    } else if (image.texture.getWidth() != aWidth || image.texture.getHeight() != aHeight) {
      image.texture.setSize(aGLDrawable, aWidth, aHeight);
      image.valid = false;
    }
    return image;
  }

  /**
   * The GXY paint mode of a paint representation state: bodies or labels, of all objects or of the
   * selected ones; edited objects also get their handles.
   */
  private static int getPaintMode(TLspPaintRepresentationState aState) {
    // For example, LABEL with SELECTED gives LABELS|SELECTION, and BODY with REGULAR gives
    // BODIES|ALL. Any paint state other than REGULAR or SELECTED adds HANDLES to SELECTION.
    int mode = aState.getPaintRepresentation() == TLspPaintRepresentation.LABEL ? ILcdGXYLayer.LABELS : ILcdGXYLayer.BODIES;
    TLspPaintState paintState = aState.getPaintState();
    if (paintState == TLspPaintState.REGULAR) {
      mode |= ILcdGXYLayer.ALL;
    } else if (paintState == TLspPaintState.SELECTED) {
      mode |= ILcdGXYLayer.SELECTION;
    } else {
      mode |= ILcdGXYLayer.SELECTION | ILcdGXYLayer.HANDLES;
    }
    return mode;
  }

  /**
   * Uses exact double comparison, so even a tiny change of scale or rotation counts as different
   * and repaints every image.
   */
  private static boolean sameTransformation(TLspViewXYZWorldTransformation2D aFirst, TLspViewXYZWorldTransformation2D aSecond) {
    return aFirst.getWidth() == aSecond.getWidth() &&
           aFirst.getHeight() == aSecond.getHeight() &&
           aFirst.getScaleX() == aSecond.getScaleX() &&
           aFirst.getScaleY() == aSecond.getScaleY() &&
           aFirst.getRotation() == aSecond.getRotation() &&
           aFirst.getWorldOrigin().equals(aSecond.getWorldOrigin()) &&
           aFirst.getViewOrigin().equals(aSecond.getViewOrigin());
  }

  /**
   * One cached image: its texture and whether its content matches the current layer, state and
   * transformation.
   */
  private static final class PaintedImage {
    private final TextureRenderer texture;
    private boolean valid = false;

    private PaintedImage(TextureRenderer aTexture) {
      texture = aTexture;
    }
  }
}
