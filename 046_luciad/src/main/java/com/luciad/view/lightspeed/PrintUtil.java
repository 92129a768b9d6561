package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.ILspView.ViewType;

import com.luciad.internal.samples.common.Units;
import com.luciad.internal.util.RenderHints;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.executor.SyncTaskExecutor;
import com.luciad.internal.view.render.fade.FadeManager;
import com.luciad.internal.view.transform.ViewTransforms;
import com.luciad.internal.view.transform.Viewport2D;
import com.luciad.internal.view.transform.Viewport3D;
import com.luciad.internal.view.transform.ViewportAdjustable;
import com.luciad.util.MonitorFactory;
import com.luciad.util.ProgressMonitor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.compositing.CompositingState;
import com.luciad.view.lightspeed.texture.ImageTexture;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.task.TaskExecutor;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Provides printing services for Lightspeed views: renders views tile by tile onto a <code>Graphics2D</code> target.
 */
class PrintUtil {

  /**
   * Logs under the ILspView class name.
   */
  static final Logger LOGGER = LoggerFactory.getLogger(ILspView.class);

  private PrintUtil() {
  }

  /**
   * Scale 1.0, no bounds and no origin, from an unmodified builder.
   */
  private static final ViewSettings DEFAULT_SETTINGS;

  static {
    ViewSettingsBuilder builder = ViewSettings.builder();
    DEFAULT_SETTINGS = builder.build();
  }

  /**
   * Tiles per side. It uses the RENDER_SCALE hint if present, otherwise the X scale of the
   * transform, truncated and at least 1. A hint of 2.7 gives 2, and a transform scale of 0.5 gives
   * 1.
   */
  private static int renderScale(final Graphics2D aGraphics) {
    Double scaleHint = (Double) aGraphics.getRenderingHint(RenderHints.RENDER_SCALE);
    return scaleHint != null ? Math.max(1, (int)scaleHint.doubleValue()) : Math.max(1, (int)aGraphics.getTransform().getScaleX());
  }

  /**
   * Renders the given <code>AbstractLightspeedView</code> on the given <code>Graphics2D</code> target.
   *
   * @param aView A lightspeed view to print.
   * @param aTarget The graphics target onto which the view contents will be printed.
   */
  public static void printView(AbstractLightspeedView aView, Graphics2D aTarget) {
    // Prints at the drawable's current size with default settings, then returns the engine to its
    // state from before.
    RenderTileState state = prepareView(aView);
    final int scale = renderScale(aTarget);
    printTiles(aView, aView.getDrawable(), aTarget, scale, aView.getDrawable().getSize(), DEFAULT_SETTINGS, state);
    restoreView(aView, state);
  }

  /**
   * Renders the given <code>ILspView</code> on the given <code>Graphics2D</code> target.
   *
   * @param aView A lightspeed view to print.
   * @param aTarget The graphics target onto which the view contents will be printed.
   */
  public static void printView(ILspView aView, Graphics2D aTarget) {
    RenderTileState state = prepareView(aView);
    final int scale = renderScale(aTarget);
    printTiles(aView, aView.getDrawable(), aTarget, scale, aView.getDrawable().getSize(), DEFAULT_SETTINGS, state);
    restoreView(aView, state);
  }

  /**
   * Renders the given <code>LightspeedView3</code> on the given <code>Graphics2D</code> target.
   *
   * @param aView The view to be rendered.
   * @param aTarget The target on which the view will be rendered.
   */
  public static void printView(LightspeedView3 aView, Graphics2D aTarget) {
    RenderTileState state = prepareView(aView);
    int scale = renderScale(aTarget);
    printTiles(aView, aView.getDrawable(), aTarget, scale, aView.getDrawable().getSize(), DEFAULT_SETTINGS, state);
    restoreView(aView, state);
  }

  /**
   * Tile count for a target area. For an 800x600 view, no bounds and a scale hint of 2.0, the
   * output is 1600x1200, the aspects match, and ceil(1600/800) = 2 tiles per side. For 1000x1000
   * bounds, h grows to 800 and ceil(1000/800) = 2.
   */
  public static void paintView(ILspView aView, ILcdGLDrawable aDrawable, Graphics2D aTarget, ViewSettings aProperties,
                               RenderTileState aState) {

    Rectangle bounds = aProperties.getBounds();
    if (bounds == null) {
      bounds = new Rectangle(0, 0, aView.getWidth(), aView.getHeight());
    }

    //Determine the factor by which the rendering of the LSP drawable should be upsampled for the destination area.
    Double f = (Double)aTarget.getRenderingHint(RenderHints.RENDER_SCALE);
    if (f == null) {
      //Just check if there is a transform on the Graphics context and use the scale.
      f = aTarget.getTransform().getScaleX();
    }
    //Determine the output size, increase this with the same factor.
    bounds = new Rectangle(bounds);
    bounds.setSize((int)(f * bounds.width), (int)(f * bounds.height));

    //Since we are printing to a different output size than our view, we need
    // to render tiles with the same aspect ratio as the print bounds.
    double lvAspect = aView.getWidth() / (double)aView.getHeight();
    double ppAspect = bounds.getWidth() / bounds.getHeight();

    // We 'fit' the aspect ratio of our view on to the aspect ratio
    // of the print bounds.
    int w = aView.getWidth();
    int h = aView.getHeight();
    if (lvAspect > ppAspect) {
      //Enlarge the height to match the aspect ratio of the print bounds.
      h = (int)(w / ppAspect);
    } else if (lvAspect < ppAspect) {
      //Enlarge the width to match the aspect ratio of the print bounds.
      w = (int)(h * ppAspect);
    }

    // This is the how many tiles we need in each direction.
    final int scale = (int)Math.max(1, Math.ceil(bounds.getWidth() / w));

    printTiles(aView, aDrawable, aTarget, scale, new Dimension(w, h), aProperties, aState);
  }

  /**
   * Flushes the current loader and installs a synchronous executor limited to this thread or the
   * render thread. It forces compositing on, stops painting and disables fading. The previous
   * values go into the returned state, and restoreView must be called with that state.
   */
  static RenderTileState prepareView(ILspView aView) {
    final TaskExecutor loader = aView.getServices().getTaskExecutor(null);
    loader.flush();

    SyncTaskExecutor tasks = new PrintingTaskMonitor();
    final Thread t = Thread.currentThread();
    final ILcdGLDrawable drawable = aView.getDrawable();
    //Config the sync loader, render target and compositing.
    tasks.setThreadChecker(t, currentThread -> {
      return currentThread == t || (drawable != null && drawable.isOnRenderThread());
    });
    aView.getServices().setTaskExecutor(tasks);

    //Ensure that the rendering that is taking place is actually synchronous.
    CompositingState compositing = CompositingState.getInstance();
    boolean synchronous = compositing.isEnabled();
    compositing.setEnabled(true);

    ILspLabelPlacer inputHandler = aView.getLabelPlacer();

    if (aView instanceof AbstractLightspeedView) {
      ((AbstractLightspeedView)aView).setPainting(false);
    }

    boolean isDirty = FadeManager.isEnabled();
    FadeManager.setEnabled(false);

    // synchronous holds the previous compositing flag and isDirty the previous fade flag.
    // restoreView writes both back.
    RenderTileState state = new RenderTileState(loader, synchronous, inputHandler, isDirty);
    return state;
  }

  static void restoreView(ILspView aView, RenderTileState aState) {
    // Flushes first, so pending work still runs on the synchronous executor.
    PrintUtil.flushView(aView);

    //Restore the engine and compositing state.
    final TaskExecutor loader = aView.getServices().getTaskExecutor(null);
    loader.flush();

    // The original loader is reinstalled before the printing executor is destroyed.
    aView.getServices().setAsyncLoader(aState.getLoader());
    loader.destroy();
    CompositingState.getInstance().setEnabled(aState.isSynchronous());
    aView.setLabelPlacer(aState.getRenderTarget());

    if (aView instanceof AbstractLightspeedView) {
      ((AbstractLightspeedView)aView).setPainting(true);
    }

    FadeManager.setEnabled(aState.dirty);
  }

  private static void printTiles(ILspView aView, ILcdGLDrawable aDrawable, Graphics2D aTarget, int aScale,
                                 Dimension aSize, ViewSettings aProperties, RenderTileState aState) {
    // beginTime is only meaningful when debug logging is on, and is only used then.
    long beginTime = 0L;
    if (LOGGER.isDebugEnabled()) {
      beginTime = System.currentTimeMillis();
      LOGGER.debug("Starting to print [" + aView + "], " + aScale + "x" + aScale + " tiles");
      LOGGER.debug("Printing bounds: " + aTarget.getDeviceConfiguration().getBounds() +
                   " (clip: " + aTarget.getClipBounds() + ")");
      LOGGER.debug("Printing transform: " + aTarget.getTransform());
    }

    // The monitor is closed even if rendering throws. When bounds are set, tiles are clipped to
    // them.
    try (ProgressMonitor monitor = MonitorFactory.createMonitor(aProperties.getOrigin(), aView, "Printing view")) {
      renderTiles(aView, aDrawable, aSize, aScale, resolutionScale(aTarget, aSize), aProperties,
                  aProperties.getBounds() != null ? new ClippedGraphicsTarget(aTarget, aSize, aProperties.getBounds()) : new GraphicsTarget(aTarget, aSize),
                  aState, monitor);
    }

    if (LOGGER.isDebugEnabled()) {
      double seconds = (System.currentTimeMillis() - beginTime) / 1000.0;
      LOGGER.debug(String.format("Print completed in %.3f seconds", seconds));
    }
  }

  /**
   * Calculates the resolution of the given dimensions from the RenderHints#PRINT_WIDTH hint of the graphics
   * context. Returns 144 if that hint is not available.
   *
   * @param aG         graphics context
   * @param aDimension target dimensions
   * @return resolution in dpi
   */
  static double resolutionScale(Graphics2D aG, Dimension aDimension) {
    final Double widthHint = (Double) aG.getRenderingHint(RenderHints.PRINT_WIDTH);
    // Falls back to 144.0. With the hint, the result is width divided by hint, truncated, so 1600
    // pixels with a hint of 8.0 gives 200.
    return widthHint == null ? 144.0 :  (int) (aDimension.getWidth() / widthHint);
  }

  /**
   * The cached scale index is replaced only for this call and restored in finally. The captured
   * image is stored in the state once and reused on later calls with the same state.
   */
  private static void renderTiles(ILspView aView, ILcdGLDrawable aDrawable, Dimension aSize, int aScale,
                                  double aRes, ViewSettings aProperties, TileRenderer aRenderTarget, RenderTileState aState,
                                  ProgressMonitor aMonitor) {
    //The resolution is the target resolution in dpi. Since ViewScaleUtils expects a scale relative to our base dpi,
    //we calculate this here.
    int i = ViewScaleUtils.getCachedIndex(aView);
    try {
      //Set the scale during printing.
      ViewScaleUtils.setCachedIndex(aView, (int)(aRes / Units.getBaseDpi()));
      if (aState.getImage() == null) {
        aState.setImage(captureImage(aView, aDrawable));
      }

      //Configure the viewport.
      ALspViewXYZWorldTransformation prevTransformation = aView.getViewXYZWorldTransformation();
      // Saved because setting the viewport's size changes it. They are written back after the
      // tiles are done.
      int vw = prevTransformation.getWidth();
      int vh = prevTransformation.getHeight();
      ViewportAdjustable viewport;
      if (aView.getViewType() == ViewType.VIEW_2D) {
        Viewport2D viewport2D = new Viewport2D(aView, aProperties);
        aView.setViewXYZWorldTransformation(viewport2D);
        viewport2D.setSize(aSize.width, aSize.height);
        viewport = viewport2D;
      } else {
        Viewport3D viewport3D = new Viewport3D(aView, aProperties, aRes);
        aView.setViewXYZWorldTransformation(viewport3D);
        viewport3D.setSize(aSize.width, aSize.height);
        viewport = viewport3D;
      }
      double userScale = 1.0;
      if (aProperties != null) {
        userScale = aProperties.getScale();
      }
      viewport.setZoom(userScale);
      viewport.setViewSize(aScale, aScale);

      //Create the target image for the tile.
      int w = aSize.width;
      int h = aSize.height;
      // One buffer of tile size is reused for every tile.
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);

      // Skipped when the tile size already equals the drawable size.
      if (!aSize.equals(aDrawable.getSize())) {
        //Capture the image at size different from the current one. This way we scale the original image
        //in the target render image.
        renderAtSize(aView, aDrawable, prevTransformation, (ALspViewXYZWorldTransformation)viewport, w, h, aState.getImage());
      }

      //Render the tiles onto the image.
      renderTileGrid(aView, aDrawable, aScale, aRenderTarget, aState.getImage(), viewport, image, aProperties, aMonitor);

      //Restore the correct viewport.
      aView.setViewXYZWorldTransformation(prevTransformation);
      aView.getViewXYZWorldTransformation().setSize(vw, vh);
    } finally {
      //Restore the current cached scale.
      ViewScaleUtils.setCachedIndex(aView, i);
    }
  }

  /**
   * FrameGrabber fills result[0] after one frame and unregisters itself. If renderFrame does not
   * reach postRender, null is returned.
   */
  static BufferedImage captureImage(ILspView aView, ILcdGLDrawable aDrawable) {
    final BufferedImage[] result = new BufferedImage[1];
    aView.addViewInvalidationListener(new FrameGrabber(result));
    aDrawable.renderFrame();
    return result[0];
  }

  /**
   * Render all scheduled changes to the given view.
   *
   * @param aView The view to update.
   */
  public static void flushView(ILspView aView) {
    if (aView instanceof AbstractLightspeedView) {
      ((AbstractLightspeedView)aView).renderUntilIdle();
    } else if (aView instanceof LightspeedView3) {
      ((LightspeedView3)aView).flush(true);
    } else if (aView instanceof TLspFXView) {
      ((TLspFXView)aView).refreshView(true);
    } else {
      aView.updateView(true, aView, "");
    }
  }

  /**
   * Checks if the view is idle.
   *
   * @param aView view to check
   *
   * @return true when the view is idle
   */
  public static boolean isIdle(ILspView aView) {
    // View types other than these two always count as idle.
    if (aView instanceof AbstractLightspeedView) {
      return ((AbstractLightspeedView)aView).isIdle();
    }
    if (aView instanceof LightspeedView3) {
      return ((LightspeedView3)aView).isIdle();
    }
    return true;
  }

  /**
   * Paints the view at the given size, drawing the given image while doing so.
   *
   * @param aView view to be refreshed
   * @param aDrawable the drawable of the view
   * @param aSrcTransformation source view-to-world transformation
   * @param aDstTransformation modified view-to-world transformation
   * @param aWidth new view width
   * @param aHeight new view height
   * @param aImage the image to draw
   */
  static void renderAtSize(ILspView aView, ILcdGLDrawable aDrawable, ALspViewXYZWorldTransformation aSrcTransformation,
                           ALspViewXYZWorldTransformation aDstTransformation, int aWidth, int aHeight, BufferedImage aImage) {
    // The painter is attached only while the view is flushed at the new size.
    PrintingRenderer target = new PrintingRenderer(null, aImage);
    aView.addViewListener(target);
    try {
      applyViewSize(aSrcTransformation, aDstTransformation, aWidth, aHeight);
      flushView(aView);
    } finally {
      aView.removeViewListener(target);
    }
  }

  /**
   * Updates the destination view parameters to the new size while keeping the view of the source transformation.
   *
   * @param aSrcTransformation original transformation
   * @param aDstTransformation new transformation
   * @param aWidth new view width
   * @param aHeight new view height
   */
  public static void applyViewSize(ALspViewXYZWorldTransformation aSrcTransformation, ALspViewXYZWorldTransformation aDstTransformation, int aWidth,
                                   int aHeight) {
    // The destination must be the same kind of transformation as the source, or the casts throw
    // ClassCastException.
    if (aSrcTransformation instanceof ViewProjections) {
      ViewProjections srcProjections = (ViewProjections)aSrcTransformation;
      ViewProjections dstProjections = (ViewProjections)aDstTransformation;
      dstProjections.setSize(aWidth, aHeight);

      //Keep the view centered by shifting the view origin by half the size difference.
      Point vo = srcProjections.getViewOrigin();
      // Growing from 800x600 to 1000x700 shifts the view origin by (100, 50). Odd differences lose
      // half a pixel to integer division.
      dstProjections.setTransformation(srcProjections.getWorldOrigin(), new Point(vo.x + (aWidth - aSrcTransformation.getWidth()) / 2, vo.y + (aHeight - aSrcTransformation
          .getHeight()) / 2), srcProjections.getScaleX(), srcProjections.getScaleY(), srcProjections.getRotation());
    } else {
      //Change the FOV such that this vertical FOV is matched to the new height. First, determine the
      //extent at the near plane and scale it to the new height. Finally, determine the new FOV.
      TLspViewXYZWorldTransformation3D s = (TLspViewXYZWorldTransformation3D)aSrcTransformation;
      TLspViewXYZWorldTransformation3D d = (TLspViewXYZWorldTransformation3D)aDstTransformation;

      // Only the vertical FOV is matched. For near 1, FOV 60 and a height going from 600 to 900: w
      // = tan 30° ≈ 0.577, b ≈ 0.866, and the new FOV = 2·atan(0.866) ≈ 81.8°.
      double w = s.getNear() * Math.tan(Math.toRadians(s.getFieldOfView() / 2));
      double b = w * aHeight / aSrcTransformation.getHeight();
      double fov = 2 * Math.toDegrees(Math.atan(b / s.getNear()));

      d.setSize(aWidth, aHeight);
      d.setFieldOfView(fov);
    }
  }

  /**
   * scaleDown is called before the grid and scaleUp in finally, also on cancellation. Invisible
   * tiles are skipped but still count toward progress. For 3 tiles per side, tile (1, 2) reports
   * (2·3+1+1)/9 = 8/9.
   */
  private static void renderTileGrid(ILspView aView, ILcdGLDrawable aDrawable, int aScale,
                                     TileRenderer aRenderTarget, BufferedImage aImage, ViewportAdjustable aViewport,
                                     BufferedImage aBuffer, ViewSettings aProperties, ProgressMonitor aMonitor) {
    aRenderTarget.scaleDown(aScale);

    //Render tile by tile.
    int tileCount = 0;
    try {
      for (int y = 0; y < aScale; ++y) {
        for (int x = 0; x < aScale; ++x) {
          if (aRenderTarget.isVisible(x, y, aScale)) {
            //Move the viewport to the tile (x, y).
            aViewport.setOffset(x, y);
            //Capture the screen output.
            PrintingRenderer target = new PrintingRenderer(aBuffer, aImage);
            // Removed in finally, so a failed flush does not leave the capture painter on the
            // view.
            aView.addViewListener(target);
            if (LOGGER.isTraceEnabled()) {
              ALspViewXYZWorldTransformation vwt = aView.getViewXYZWorldTransformation();
              LOGGER.trace("View-world transformation: clip=" + ViewTransforms.describe(
                  vwt.getClip()) + " (normalized clip=" + ViewTransforms.describe(
                  ViewTransforms.normalizedClip(vwt)) + ", scale=" + vwt.getFeatureScale() + ", size=" + aView.getWidth() + "x" + aView.getHeight());
            }
            try {
              flushView(aView);
            } finally {
              aView.removeViewListener(target);
            }

            // A false return cancels the rest of the grid.
            if (!aRenderTarget.drawTile(aBuffer, x, y, aScale)) {
              if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Printing cancelled.");
              }
              return;
            }
            ++tileCount;
          }
          aMonitor.reportProgress((y * aScale + x + 1) / (double)(aScale * aScale), "Printing tile [" + x + ", " + y + "]");
        }
      }
    } finally {
      aRenderTarget.scaleUp(aScale);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(tileCount + " tiles processed");
      }
    }
  }

  /**
   * Draws a {@link BufferedImage} as a texture over the viewport of the given drawable.
   *
   * @param aDrawable the drawable to render to.
   * @param aEngine   resource cache
   * @param aImage    input image for texture
   */
  static void drawImageTexture(ILcdGLDrawable aDrawable, ILspGLResourceCache aEngine, BufferedImage aImage) {
    // Textures are cached in aEngine keyed by the image. All attributes are pushed before and
    // popped after, so GL state changes here do not leak.
    ILcdGL gl = aDrawable.getGlContext();
    gl.glViewport(0, 0, (int)aDrawable.getSize().getWidth(), (int)aDrawable.getSize().getHeight());

    // Save state (GL_ALL_ATTRIB_BITS).
    gl.glPushAttrib(-1);

    // GL_PACK_ALIGNMENT
    gl.glPixelStorei(3333, 1);
    // GL_UNPACK_ALIGNMENT
    gl.glPixelStorei(3317, 1);
    // GL_TEXTURE_2D
    gl.glEnable(3553);

    // Get the texture from the image.
    ImageTexture texture = (ImageTexture)aEngine.get(aImage);
    if (texture == null) {
      texture = new ImageTexture(aImage);
      aEngine.put(aImage, texture);
    }
    ViewGlHelper.fillViewport(aDrawable);

    gl.glColor3f(1, 1, 1);
    texture.bind(aDrawable);

    ViewGlHelper.pushViewport(aDrawable, true);

    texture.unbind(aDrawable);
    ViewGlHelper.popViewport(aDrawable);

    // Restore state.
    gl.glPopAttrib();
  }

}
