package com.luciad.view.lightspeed;

import com.luciad.view.lightspeed.ILspView.ViewType;

import com.luciad.internal.samples.common.DisplayScale;
import com.luciad.internal.util.PrintRenderingHints;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.transform.Viewport2D;
import com.luciad.internal.view.transform.Viewport3D;
import com.luciad.internal.view.transform.ViewTransforms;
import com.luciad.internal.view.transform.ViewportAdjustable;
import com.luciad.util.ProgressHandle;
import com.luciad.util.ProgressUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Renders a {@link ILspView} in tiles, suitable for printing, on an arbitrary {@link Graphics2D} object.
 */
class ViewPrinter {

  private static final Logger logger = LoggerFactory.getLogger(ILspView.class);

  private ViewPrinter() {
  }

  public static void printView(
      final TLspFXView aView,
      final ILcdGLDrawable aContext,
      final Graphics2D aGraphics,
      final ViewSettings aSettings,
      final RenderTileState state) {

    final AtomicInteger tileCount = new AtomicInteger();
    final AtomicInteger tileWidth = new AtomicInteger();
    final AtomicInteger tileHeight = new AtomicInteger();
    // Runs on the view's thread. The AtomicIntegers carry the results out of the lambda.
    aView.invokeAndWait(() -> {
      //compute effective print bounds
      Rectangle ebounds = aSettings.getBounds();
      if (ebounds == null) {
        ebounds = new Rectangle(0, 0, aView.getWidth(), aView.getHeight());
      }
      // The print scale hint wins. Without it, the x-scale of the graphics transform is used.
      Double scale = (Double) aGraphics.getRenderingHint(PrintRenderingHints.SCALE_KEY);
      if (scale == null) {
        scale = aGraphics.getTransform().getScaleX();
      }
      Rectangle rect = new Rectangle(ebounds);
      // Print size in device units. For example, 800x600 bounds at scale 2 give 1600x1200.
      rect.setSize((int) (rect.width * scale), (int) (rect.height * scale));

      double canvasWidth = aView.getWidth();
      double canvasHeight = aView.getHeight();

      double aspectRatioCanvas = canvasWidth / canvasHeight;
      double aspectRatioPrint = rect.getWidth() / rect.getHeight();

      // match tile size with aspect ratio
      tileWidth.set(aView.getWidth());
      tileHeight.set(aView.getHeight());
      // Stretches one tile side so the tile has the print aspect ratio. Example: a view of 800x600
      // (1.33) with a 1600x800 print (2.0) gives a 1200x600 tile. A print of 1.0 instead gives
      // 800x800.
      if (aspectRatioCanvas > aspectRatioPrint) {
        tileHeight.set((int) (tileWidth.get() / aspectRatioPrint));
      } else if (aspectRatioCanvas < aspectRatioPrint) {
        tileWidth.set((int) (tileHeight.get() * aspectRatioPrint));
      }

      // Tiles across is the print width divided by the tile width, rounded up, with a minimum of
      // 1. The same count is used vertically, so 1600/1200 gives a 2x2 grid.
      tileCount.set((int) Math.max(1, Math.ceil(rect.getWidth() / tileWidth.get())));
    });
    // The tile size, with the aspect ratio of the printed area.
    Dimension imageSize = new Dimension(tileWidth.get(), tileHeight.get());

    printTiles(aView, aContext, aGraphics, tileCount.get(), imageSize, aSettings, state);
  }

  private static void printTiles(final TLspFXView aView,
                                 final ILcdGLDrawable aContext,
                                 Graphics2D aGraphics,
                                 int aTileCount,
                                 Dimension aSettings,
                                 ViewSettings aPrintSettings,
                                 RenderTileState aState) {
    long startTime = 0;
    if (logger.isDebugEnabled()) {
      startTime = System.currentTimeMillis();
      // The grid is always square, so the count is logged in both directions.
      logger.debug("Starting to print [" + aView + "], " + aTileCount + "x" + aTileCount + " tiles");
      logger.debug("Printing bounds: " + aGraphics.getDeviceConfiguration().getBounds() + " (clip: " + aGraphics.getClipBounds() + ")");
      logger.debug("Printing transform: " + aGraphics.getTransform());
    }

    try (ProgressHandle progressHandle = ProgressUtil.start(aPrintSettings.getOrigin(), aView, "Printing view")) {
      double ratio = PrintUtil.computeRatio(aGraphics, aSettings);
      // A clipped target is used only when explicit print bounds are set.
      printTileGrid(aView, aContext, aSettings, aTileCount, ratio, aPrintSettings,
                    aPrintSettings.getBounds() != null ?
                    new ClippedGraphicsTarget(aGraphics, aSettings, aPrintSettings.getBounds()) :
                    new GraphicsTarget(aGraphics, aSettings),
                    aState, progressHandle);
    }

    if (logger.isDebugEnabled()) {
      double endTime = (System.currentTimeMillis() - startTime) / 1000.0;
      logger.debug(String.format("Print completed in %.3f seconds", endTime));
    }
  }

  /**
   * Prints the tile grid onto the output, taking care of all bookkeeping.
   * The original render settings and size of the view are restored afterwards.
   *
   * @param aTarget        The paintable to paint tiles on. (non-null)
   * @param aTileCount     The number of tiles to paint over (horizontally and vertically)
   * @param aPrintSettings Print settings.
   * @param aRatio The rendering ratio.
   */
  private static void printTileGrid(final TLspFXView aView,
                                    ILcdGLDrawable aContext,
                                    Dimension aSettings,
                                    int aTileCount,
                                    double aRatio,
                                    ViewSettings aPrintSettings,
                                    TileRenderer aTarget,
                                    RenderTileState aState,
                                    ProgressHandle<?> progressHandle) {
    // The ratio is divided by the display scale and truncated to an int. For example, ratio 3 with
    // factor 2 applies 1.
    ViewScaleUtils.applyScale(aView, (int) (aRatio / DisplayScale.getScaleFactor()));

    // These references carry the saved and print states out of the view-thread lambda and back in
    // to restore them.
    final AtomicReference<ALspViewXYZWorldTransformation> refRenderSettings = new AtomicReference<>();
    final AtomicReference<ALspViewXYZWorldTransformation> refPrintSettings = new AtomicReference<>();
    final AtomicReference<BufferedImage> refImage = new AtomicReference<>();
    // First save the current render settings and size.
    final AtomicInteger refSavedWidth = new AtomicInteger();
    final AtomicInteger refSavedHeight = new AtomicInteger();

    // Create a 2D print viewport or a 3D print viewport depending on the current view type
    aView.invokeAndWait(() -> {
      refRenderSettings.set(aView.getViewXYZWorldTransformation());

      refSavedWidth.set(refRenderSettings.get().getWidth());
      refSavedHeight.set(refRenderSettings.get().getHeight());

      // The print viewport matches the view type. It becomes the render style before it is sized.
      if (aView.getViewType() == ViewType.VIEW_2D) {
        Viewport2D vp2D = new Viewport2D(aView, aPrintSettings);
        aView.setViewXYZWorldTransformation(vp2D);
        vp2D.setSize(aSettings.width, aSettings.height);
        refPrintSettings.set(vp2D);
      } else {
        Viewport3D vp3D = new Viewport3D(aView, aPrintSettings, aRatio);
        aView.setViewXYZWorldTransformation(vp3D);
        vp3D.setSize(aSettings.width, aSettings.height);
        refPrintSettings.set(vp3D);
      }

      final double zoom = aPrintSettings.getScale();

      ((ViewportAdjustable) refPrintSettings.get()).setZoom(zoom);

      ((ViewportAdjustable) refPrintSettings.get()).setViewSize(aTileCount, aTileCount);

      final int width = aSettings.width;
      final int height = aSettings.height;

      // One image the size of a tile is reused for every tile.
      refImage.set(new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR));
      // only adjust the paint context when its size differs from the tile size
      if (!aSettings.equals(aContext.getSize())) {
        PrintUtil.resizeContext(aView, aContext, refRenderSettings.get(), refPrintSettings.get(), width, height, null);
      }
    });

    renderTiles(aView, aTileCount, aTarget, null, (ViewportAdjustable) refPrintSettings.get(), refImage.get(), progressHandle);
    // put back original states
    aView.invokeAndWait(() -> {
      aView.setViewXYZWorldTransformation(refRenderSettings.get());
      aView.getViewXYZWorldTransformation().setSize(refSavedWidth.get(), refSavedHeight.get());
    });
  }

  public static void enablePrintMode(TLspFXView aView) {
    aView.refreshView(true);
  }

  /**
   * Renders the tiles one by one on the view's thread into an image and hands each rendered image to the target.
   *
   * @param aTarget           The target to print on.
   * @param aPainter          An additional image handed to the printing renderer.
   * @param aTemplateGraphics The image the tiles are rendered into.
   */
  private static void renderTiles(final TLspFXView aView,
                                  int aTileCount,
                                  final TileRenderer aTarget,
                                  BufferedImage aPainter,
                                  final ViewportAdjustable aViewport,
                                  final BufferedImage aTemplateGraphics,
                                  final ProgressHandle<?> progressHandle) {
    // We need to notify the targets of this print iteration.
    aView.invokeAndWait(() -> aTarget.beginPrint(aTileCount));

    final AtomicInteger tileCount = new AtomicInteger();
    final AtomicBoolean cancelled = new AtomicBoolean();

    // endPrint sits in a finally block, so the target is notified even when a tile throws.
    try {
      // iterate through target tiles, from top-left to bottom-right.
      for (int tileY = 0; tileY < aTileCount; tileY++) {
        for (int tileX = 0; tileX < aTileCount; tileX++) {

          final int tx = tileX;
          final int ty = tileY;

          // Each tile is rendered on the view's thread, one at a time.
          aView.invokeAndWait(() -> {
            // only render the tiles the target is interested in
            if (aTarget.acceptsTile(tx, ty, aTileCount)) {
              aViewport.setTile(tx, ty);
              PrintingRenderer prenderer = new PrintingRenderer(aTemplateGraphics, aPainter);

              aView.addRenderer(prenderer);
              if (logger.isTraceEnabled()) {
                ALspViewXYZWorldTransformation tRS = aView.getViewXYZWorldTransformation();
                logger.trace("View-world transformation: " +
                             "clip=" + ViewTransforms.describe(tRS.getClip()) +
                             " (normalized clip=" + ViewTransforms.describe(ViewTransforms.normalizedClip(tRS)) + ", " +
                             "scale=" + tRS.getFeatureScale() + ", size=" + aView.getWidth() + "x" + aView.getHeight());
              }
              // The printing renderer is removed even if the refresh throws, so later repaints
              // skip it.
              try {
                enablePrintMode(aView);
              } finally {
                aView.removeRenderer(prenderer);
              }

              if (!aTarget.paintTile(aTemplateGraphics, tx, ty, aTileCount)) {
                if (logger.isDebugEnabled()) {
                  logger.debug("Printing cancelled.");
                }
                cancelled.set(true);
                return;
              }
              tileCount.getAndIncrement();
            }
            // Fraction of grid cells passed, counting skipped tiles too. For example, with n=2,
            // tile (1,0) gives 2/4 = 0.5.
            double progressFraction = (ty * aTileCount + tx + 1) / (double) (aTileCount * aTileCount);

            progressHandle.update(progressFraction, "Printing tile [" + tx + ", " + ty + "]");
          });
          if (cancelled.get()) {
            return;
          }
        }
      }

    } finally {
      aView.invokeAndWait(() -> aTarget.endPrint(aTileCount));

      if (logger.isDebugEnabled()) {
        logger.debug(tileCount + " tiles processed");
      }
    }
  }

}
