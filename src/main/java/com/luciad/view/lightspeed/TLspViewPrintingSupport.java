package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.resources.gl.TLinRenderTargetKeys;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.internal.view.lightspeed.LinViewAdapter;
import com.luciad.internal.view.lightspeed.print.ILinEditablePrintViewXYZWorldTransformation;
import com.luciad.internal.view.lightspeed.print.PrintTiles;
import com.luciad.internal.view.lightspeed.print.PrintViewTransformation2D;
import com.luciad.internal.view.lightspeed.print.PrintViewTransformation3D;
import com.luciad.internal.view.lightspeed.painter.label.style.LabelStyleFading;
import com.luciad.internal.view.lightspeed.resources.asynchronous.SynchronousTaskExecutor;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class provides support for printing a view.  It can be used to add printing support for a view.
 */
class TLspViewPrintingSupport {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspView.class);
  private static final TLspViewPrintSettings DEFAULT_PRINT_SETTINGS = TLspViewPrintSettings.newBuilder().build();

  private TLspViewPrintingSupport() {
  }

  /**
   * Takes the tile count per side from the rasterization hint, or else from the transform's X
   * scale, truncated and never below 1. Example: a hint of 2.7 gives 2.
   */
  private static int rasterizationScale(Graphics2D aGraphics) {
    Double factor = (Double) aGraphics.getRenderingHint(TLinPrintUtil.KEY_RASTERIZATION_SCALE);
    return factor != null ?
           Math.max(1, (int) factor.doubleValue()) :
           Math.max(1, (int) aGraphics.getTransform().getScaleX());
  }

  /**
   * Prints the provided view
   * @param aView the view to print
   * @param aGraphics the graphics resource to paint in
   */
  public static void print(ALspAWTView aView, Graphics2D aGraphics) {
    PrintingContext c = createPrintingContext(aView);

    int scaleFactor = rasterizationScale(aGraphics);
    printTiled(aView, aView.getGLDrawable(), aGraphics, scaleFactor, aView.getGLDrawable().getSize(), DEFAULT_PRINT_SETTINGS, c);

    disposePrintingContext(aView, c);
  }

  /**
   * Prints the provided view
   * @param aView the view to print
   * @param aGraphics the graphics resource to paint in
   */
  public static void print(TLspSwingView aView, Graphics2D aGraphics) {
    PrintingContext c = createPrintingContext(aView);

    int scaleFactor = rasterizationScale(aGraphics);
    printTiled(aView, aView.getGLDrawable(), aGraphics, scaleFactor, aView.getGLDrawable().getSize(), DEFAULT_PRINT_SETTINGS, c);

    disposePrintingContext(aView, c);
  }

  /**
   * Prints the provided view
   * @param aView the view to print
   * @param aGraphics the graphics resource to paint in
   */
  public static void print(TLspOffscreenView aView, Graphics2D aGraphics) {
    PrintingContext c = createPrintingContext(aView);

    int scaleFactor = rasterizationScale(aGraphics);
    printTiled(aView, aView.getGLDrawable(), aGraphics, scaleFactor, aView.getGLDrawable().getSize(), DEFAULT_PRINT_SETTINGS, c);

    disposePrintingContext(aView, c);
  }

  /**
   * Prints the given view.
   * <p/>
   * Printing in a ILspView is achieved through a tiling process, whereby the total bounds of the View is scaled by a tile-factor to match the output device
   * & afterwards split into tiles. For each Tile the camera is adjusted to only render the Tile (see: PrintViewTransformation2D)
   * <p/>
   * A screenshot of the view is taken first and is drawn as a placeholder behind every tile.
   *
   * @param aView         The view to print.
   * @param aGraphics     The graphics resource to paint in
   * @param aPrintConfig  Contains all the necessary configuration for printing
   * @param aPrintContext Contains the printing context, that is: the state of the view before the print action
   * @param aGLDrawable   The GLDrawable to use to paint with.
   */
  public static void print( ILspView aView, ILcdGLDrawable aGLDrawable, Graphics2D aGraphics, TLspViewPrintSettings aPrintConfig, PrintingContext aPrintContext ) {

    Rectangle pageBounds = aPrintConfig.getPrintBounds();
    if ( pageBounds == null ) {
      pageBounds = new Rectangle( 0,0,aView.getWidth(), aView.getHeight() );
    }

    // When the rasterization hint is absent, the horizontal scale of the device transform is used
    // as the pixel multiplier instead.
    Double factor = (Double) aGraphics.getRenderingHint( TLinPrintUtil.KEY_RASTERIZATION_SCALE );
    if ( factor == null ) {
      factor = aGraphics.getTransform().getScaleX();
    }

    pageBounds = new Rectangle( pageBounds );
    pageBounds.setSize( (int) ( pageBounds.width * factor ), (int) ( pageBounds.height * factor ) );

    // Stretch one tile side so that the tiles have the page's aspect ratio. Example: an 800x600
    // view (aspect 1.33) on a 1000x1000 page (aspect 1) gives 800x800 tiles and a scale of
    // ceil(1000/800) = 2, so the grid is 2x2.
    double viewAspect = (double) aView.getWidth() / aView.getHeight();
    double printAspect = pageBounds.getWidth() / pageBounds.getHeight();

    int tileWidth = aView.getWidth();
    int tileHeight = aView.getHeight();

    if ( viewAspect > printAspect ) {
      tileHeight = (int) ( tileWidth / printAspect );
    }
    else if ( viewAspect < printAspect ) {
      tileWidth = (int) ( tileHeight * printAspect );
    }

    // At least one tile per side. The count covers the page width in tile widths, and the same
    // count is used vertically.
    int scale = (int) Math.max( 1, Math.ceil( pageBounds.getWidth() / tileWidth ) );


    printTiled(aView, aGLDrawable, aGraphics, scale, new Dimension( tileWidth, tileHeight ), aPrintConfig, aPrintContext);
  }

  /**
   * Order matters here. Outstanding tasks are flushed on the old executor before the synchronous
   * one is installed, so no queued work is lost or run on two executors.
   */
  static PrintingContext createPrintingContext( ILspView aView ) {
    //Flush outstanding tasks and execute further tasks synchronously on the current thread
    ILspTaskExecutor taskExecutor = aView.getServices().getTaskExecutor( null );
    taskExecutor.flush();
    // From here on, tasks run on the calling thread, so each refresh finishes all of its work
    // before the tile is captured.
    SynchronousTaskExecutor synchronousExec = new ExternalTaskDetector();
    final Thread expectedThread = Thread.currentThread();
    synchronousExec.setThreadAssertFunction( expectedThread, aThread -> aThread == expectedThread );
    aView.getServices().setTaskExecutor( synchronousExec );

    //Prevent Animations from running, otherwise the output can be torn apart at the seams (during printing)
    ALcdAnimationManager animationManager = ALcdAnimationManager.getInstance();
    boolean oldAnimationPaused = animationManager.isPaused();
    animationManager.setPaused( true );

    // remember the label placer and disable label fading, otherwise labels fade in while printing
    ILspLabelPlacer labelPlacer = aView.getLabelPlacer();

    // Stops normal painting of an AWT view so that its own repaints do not interleave with tile
    // rendering.
    if ( aView instanceof ALspAWTView ) {
      ( (ALspAWTView) aView ).setPaintEnabled( false );
    }

    boolean oldLabelFadingEnabled = LabelStyleFading.isLabelFadingEnabled();
    LabelStyleFading.setLabelFadingEnabled( false );

    return new PrintingContext(taskExecutor, oldAnimationPaused, labelPlacer, oldLabelFadingEnabled);
  }

  /**
   * The steps run in reverse of createPrintingContext. The final refresh still uses the synchronous
   * executor, so the view is fully redrawn before the original executor comes back.
   */
  static void disposePrintingContext( ILspView aView, PrintingContext aRestoreContext ) {
    // Render the actual, original view
    refreshView( aView );

    // Restore the original task executor
    ILspTaskExecutor oldTaskExecutor = aView.getServices().getTaskExecutor( null );
    // Tasks queued on the print executor are run before it is swapped out and destroyed.
    oldTaskExecutor.flush(); // Flush the tasks queued during the printing process
    aView.getServices().setTaskExecutor( aRestoreContext.getTaskExecutor() );
    oldTaskExecutor.destroy(); // Clean up resources, not needed anymore

    // Re-enable animations, as we disabled them before printing
    ALcdAnimationManager.getInstance().setPaused( aRestoreContext.isAnimationPaused() );

    // Re-enable label placer
    aView.setLabelPlacer( aRestoreContext.getLabelPlacer() );
    if ( aView instanceof ALspAWTView ) {
      ( (ALspAWTView) aView ).setPaintEnabled( true );
    }

    LabelStyleFading.setLabelFadingEnabled( aRestoreContext.labelFadingEnabled );
  }

  private static void printTiled(ILspView aView, ILcdGLDrawable aGLDrawable, Graphics2D aGraphics, int aScaleFactor, Dimension aTileSize, TLspViewPrintSettings aPrintSettings, PrintingContext aPrintContext) {
    long t0 = 0L;
    if ( sLogger.isDebugEnabled() ) {
      t0 = System.currentTimeMillis();
      sLogger.debug( "Starting to print [" + aView + "], " + aScaleFactor + "x" + aScaleFactor + " tiles" );
      sLogger.debug( "Printing bounds: " + aGraphics.getDeviceConfiguration().getBounds() + " (clip: " + aGraphics.getClipBounds() + ")" );
      sLogger.debug( "Printing transform: " + aGraphics.getTransform() );
    }

    try(TLcdStatusEvent.Progress<ILspView> progress = TLcdStatusEvent.startProgress( aPrintSettings.getStatusListener(), aView, "Printing view" )) {
      printWithCamera(aView, aGLDrawable, aTileSize, aScaleFactor, computeRealDpi(aGraphics, aTileSize), aPrintSettings,
                      aPrintSettings.getPrintBounds()!=null?new PrintBoundsTileHandler(aGraphics,aTileSize,aPrintSettings.getPrintBounds()):new DefaultTileHandler(aGraphics, aTileSize),
                      aPrintContext, progress);
    }

    if ( sLogger.isDebugEnabled() ) {
      double dt = ( System.currentTimeMillis() - t0 ) / 1000.0;
      sLogger.debug( String.format( "Print completed in %.3f seconds", dt ) );
    }
  }

  /**
   * Returns the tile width in pixels divided by the page width in inches, truncated to a whole
   * number. Example: 1600 px over 8 inches gives 200.
   */
  private static double computeRealDpi(Graphics2D aGraphics, Dimension aTileSize) {
    //Attempt to retrieve the width of the page, this will allow us to compute the correct zoom level
    Double pageWidthInInches = (Double) aGraphics.getRenderingHint( TLinPrintUtil.KEY_OUTPUT_WIDTH_INCHES );
    if ( pageWidthInInches == null ) {
      //We didn't get the width, so we have no other option; just assume 144 DPI
      return 144d;
    }
    double pageWidthInPixels = aTileSize.getWidth();
    return (int) ( pageWidthInPixels / pageWidthInInches );
  }

  /**
   * The original camera and its size are saved up front and restored at the end, because the tiled
   * camera replaces it for the whole pass.
   */
  private static void printWithCamera(final ILspView aView, ILcdGLDrawable aGLDrawable, Dimension aTileSize, final int aScaleFactor, double aRealDpi, TLspViewPrintSettings aPrintSettings, TileHandler aTileHandler, PrintingContext aPrintContext, TLcdStatusEvent.Progress aProgress ) {

    //Take a screenshot of the view to use as placeholder behind the tiles, if none was taken yet
    if ( aPrintContext.getPlaceholderImage() == null ) {
      BufferedImage screenshot = captureScreenshot( aView, aGLDrawable );
      aPrintContext.setPlaceholderImage( screenshot );
    }

    //Temporarely switch out the view-to-world camera with a tiled version, so we can print at high resolution
    ALspViewXYZWorldTransformation prevCamera = aView.getViewXYZWorldTransformation();
    int prevWidth = prevCamera.getWidth();
    int prevHeight = prevCamera.getHeight();

    ILinEditablePrintViewXYZWorldTransformation tiledCamera;
    if ( aView.getViewType() == ILspView.ViewType.VIEW_2D ) {
      PrintViewTransformation2D t2d = new PrintViewTransformation2D( aView, aPrintSettings, aRealDpi  );
      // The camera is installed on the view before it is sized, so the size applies to the camera
      // in use.
      aView.setViewXYZWorldTransformation( t2d );
      t2d.setSize( aTileSize.width, aTileSize.height );
      tiledCamera = t2d;
    }
    else {
      PrintViewTransformation3D t3d = new PrintViewTransformation3D( aView, aPrintSettings, aRealDpi );
      aView.setViewXYZWorldTransformation( t3d );
      t3d.setSize( aTileSize.width, aTileSize.height );
      tiledCamera = t3d;
    }

    double featureScale = 1.0D;  // default feature scale, unless the print settings specify one
    if ( aPrintSettings != null ) {
      featureScale = aPrintSettings.getFeatureScale();
    }
    tiledCamera.setFeatureScale( featureScale );
    // The grid is always square: aScaleFactor tiles across and aScaleFactor tiles down.
    tiledCamera.setTileCount( aScaleFactor, aScaleFactor );

    int tw = aTileSize.width;
    int th = aTileSize.height;
    BufferedImage image = new BufferedImage( tw, th, BufferedImage.TYPE_3BYTE_BGR );

    // The placeholder pass runs only when the tile size differs from the drawable size, so the
    // tiled camera starts from the same visible area resized to the tile, with the screenshot
    // drawn over it.
    if ( !aTileSize.equals( aGLDrawable.getSize() ) ) {
      //Render the view once with the tile size, with the placeholder image drawn on top
      renderPlaceholderTile( aView, aGLDrawable, prevCamera, (ALspViewXYZWorldTransformation) tiledCamera, tw, th, aPrintContext.getPlaceholderImage() );
    }

    renderTileGrid( aView, aGLDrawable, aScaleFactor, aTileHandler, aPrintContext.getPlaceholderImage(), tiledCamera, image, aPrintSettings, aProgress );

    //Restore the original camera
    aView.setViewXYZWorldTransformation( prevCamera );
    // Size is restored separately, because the tiled pass changed the width and height of the
    // view.
    aView.getViewXYZWorldTransformation().setSize( prevWidth, prevHeight );
  }

  /**
   * Depends on display() rendering synchronously. The listener stores the frame and removes
   * itself, and if no postRender happens the result is null.
   */
  private static BufferedImage captureScreenshot( ILspView aView, ILcdGLDrawable aGLDrawable ) {
    final BufferedImage[] screenshot = new BufferedImage[1];
    aView.addViewListener( new LinViewAdapter() {
      @Override
      public void postRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
        screenshot[0] = TLinViewUtilitiesInternal.screenshot( aGLDrawable );
        aView.removeViewListener( this );
      }
    } );
    aGLDrawable.display();
    return screenshot[0];
  }

  public static void refreshView( ILspView aView ) {
    if ( aView instanceof ALspAWTView ) {
      ALspAWTView view = (ALspAWTView) aView;
      view.displayUntilPaintingFinished();
    }
    else if(aView instanceof TLspOffscreenView) {
      ((TLspOffscreenView)aView).display(true);
    }
    else {
      aView.invalidate( true, aView, "" );
    }
  }

  public static boolean isPaintingFinished( ILspView aView ) {
    if ( aView instanceof ALspAWTView ) {
      ALspAWTView view = (ALspAWTView)aView;
      return view.isPaintingFinished2();
    }
    if ( aView instanceof TLspOffscreenView ) {
      TLspOffscreenView view = (TLspOffscreenView)aView;
      return view.hasFinishedPainting();
    }
    return true;
  }

  private static void renderPlaceholderTile( ILspView aView, ILcdGLDrawable aGLDrawable, ALspViewXYZWorldTransformation aOldCamera, ALspViewXYZWorldTransformation aTiledCamera, int aTw, int aTh, BufferedImage aPlaceholderImage ) {
    TileCaptor tileCaptor = new TileCaptor( null, aPlaceholderImage );
    aView.addViewListener( tileCaptor );

    try {
      matchViewport( aOldCamera, aTiledCamera, aTw, aTh );

      refreshView( aView );
    }
    finally {
      aView.removeViewListener( tileCaptor );
    }
  }

  public static void matchViewport( ALspViewXYZWorldTransformation aOldV2W, ALspViewXYZWorldTransformation aNewV2W, int aViewPortWidth, int aViewPortHeight ) {
    if ( aOldV2W instanceof TLspViewXYZWorldTransformation2D ) {
      TLspViewXYZWorldTransformation2D oldT2d = (TLspViewXYZWorldTransformation2D) aOldV2W;
      TLspViewXYZWorldTransformation2D t2d = (TLspViewXYZWorldTransformation2D) aNewV2W;
      t2d.setSize( aViewPortWidth, aViewPortHeight );

      // Re-center view
      Point vo = oldT2d.getViewOrigin();
      // Shift the view origin by half the size change so the world origin stays centred. Example:
      // a width going from 800 to 1000 moves the origin 100 pixels right.
      t2d.lookAt(
          oldT2d.getWorldOrigin(),
          new Point(
              vo.x + ( aViewPortWidth - aOldV2W.getWidth() ) / 2,
              vo.y + ( aViewPortHeight - aOldV2W.getHeight() ) / 2
          ),
          oldT2d.getScaleX(),
          oldT2d.getScaleY(),
          oldT2d.getRotation()
      );
    }
    else {
      // Adjust field of view, to see the same area, but a different amount of data
      // Also set the same size
      TLspViewXYZWorldTransformation3D oldT3d = (TLspViewXYZWorldTransformation3D) aOldV2W;
      TLspViewXYZWorldTransformation3D t3d = (TLspViewXYZWorldTransformation3D) aNewV2W;

      // For 3D, keep the near-plane half-height per pixel fixed so the same area is seen at a new
      // height. Example: a 60° field of view going from 600 to 1200 pixels gives a half-height of
      // near*0.577, which doubles to near*1.155 and yields about a 98° field of view.
      double nearHeightBefore = oldT3d.getNear() * Math.tan( Math.toRadians( oldT3d.getFieldOfView() / 2.0 ) );
      double nearHeightAfter = nearHeightBefore * aViewPortHeight / aOldV2W.getHeight();
      double newFOV = Math.toDegrees( Math.atan( nearHeightAfter / oldT3d.getNear() ) ) * 2;

      t3d.setSize( aViewPortWidth, aViewPortHeight );
      t3d.setFieldOfView( newFOV );
    }
  }

  /**
   * Tiles are visited row by row. A skipped tile still advances progress, and afterPrint always
   * runs, including after a cancel.
   */
  private static void renderTileGrid( ILspView aView, ILcdGLDrawable aGLDrawable, int aScaleFactor, TileHandler aTileHandler, BufferedImage aScreenshot, final ILinEditablePrintViewXYZWorldTransformation aTiledCamera, BufferedImage aImage, TLspViewPrintSettings aPrintSettings, TLcdStatusEvent.Progress aProgress ) {
    aTileHandler.beforePrint(aScaleFactor);

    int count = 0;
    try {
      for ( int y = 0; y < aScaleFactor; ++y ) {
        for ( int x = 0; x < aScaleFactor; ++x ) {
          // check if tile is needed
          if (aTileHandler.isTileNeeded( x, y, aScaleFactor )) {
            // start printing
            aTiledCamera.setTile( x, y );
            TileCaptor tileCaptor = new TileCaptor( aImage, aScreenshot );
            aView.addViewListener( tileCaptor );

            if ( sLogger.isTraceEnabled() ) {
              ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
              sLogger.trace( "View-world transformation: clip=" + PrintTiles.formatRectangle( v2w.getClip() ) +
                             " (normalized clip=" + PrintTiles.formatRectangle( PrintTiles.normalizedClip( v2w ) ) + ", scale=" + v2w.getFeatureScale()
                             + ", size=" + aView.getWidth() + "x" + aView.getHeight() );
            }

            // The captor is removed even if rendering throws, so it never captures later frames.
            try {
              refreshView( aView );
            }
            finally {
              aView.removeViewListener( tileCaptor );
            }

            //Handle the completed tile
            if ( !aTileHandler.handleTile( aImage, x, y, aScaleFactor ) ) {
              if ( sLogger.isDebugEnabled() ) {
                sLogger.debug( "Printing cancelled." );
              }
              return;
            }

            ++count;
          }
          // Progress fraction is (y*n + x + 1) / n². Example: with n = 2, tile [1, 0] reports 2/4.
          aProgress.progress( (double) ( y * aScaleFactor + x + 1 ) / ( aScaleFactor * aScaleFactor ), "Printing tile [" + x + ", " + y + "]" );
        }
      }
    }
    finally {
      aTileHandler.afterPrint(aScaleFactor);

      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( count + " tiles processed" );
      }
    }
  }

  private static void drawPlaceholder(ILcdGLDrawable aGLDrawable, ILspGLResourceCache aGlrc, BufferedImage aPlaceholder) {
    ILcdGL gl = aGLDrawable.getGL();
    // Make sure we cover the whole screen
    gl.glViewport( 0, 0, aGLDrawable.getSize().width, aGLDrawable.getSize().height );

    // Saves the GL attribute state so that the alignment and texture changes below are undone by
    // glPopAttrib.
    gl.glPushAttrib( 0xFFFFF ); //Backup the OpenGL state that is changed below
    gl.glPixelStorei( ILcdGL.GL_PACK_ALIGNMENT, 1 );
    gl.glPixelStorei( ILcdGL.GL_UNPACK_ALIGNMENT, 1 );

    gl.glEnable( ILcdGL.GL_TEXTURE_2D );

    //Render the placeholder image in the background
    TLsp2DImageTextureObject tex = (TLsp2DImageTextureObject) aGlrc.get( aPlaceholder );
    if ( tex == null ) {
      tex = new TLsp2DImageTextureObject( aPlaceholder );
      aGlrc.put( aPlaceholder, tex );
    }

    TLinViewUtilitiesInternal.beginOrthoRendering( aGLDrawable );
    gl.glColor3f( 1, 1, 1 );
    tex.bind( aGLDrawable );
    TLinViewUtilitiesInternal.renderScreenSpaceQuad( aGLDrawable, true );
    tex.unbind( aGLDrawable );
    TLinViewUtilitiesInternal.endOrthoRendering( aGLDrawable );

    gl.glPopAttrib();
  }

  /**
   * Renders each frame into a private render target and copies it into the image once painting has
   * finished.
   */
  private static class TileCaptor extends LinViewAdapter {
    private final BufferedImage image;
    private BufferedImage placeholder;

    public TileCaptor( BufferedImage aImage, BufferedImage aPlaceholder ) {
      this.image = aImage;
      placeholder = aPlaceholder;
    }

    @Override
    public void preRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      //Push a render target to render the view to
      Object[] key = new Object[]{
          TLinRenderTargetKeys.getKey( aView ),
          this
      };
      //Retrieve our own private storage
      TLinGLRenderTargetResource target = (TLinGLRenderTargetResource) aView.getServices().getGLResourceCache().get( key );
      ALspViewXYZWorldTransformation v2w = aView.getViewXYZWorldTransformation();
      if ( target == null ) {
        //Never initialised before, allocate it now
        TLinFBObject fbo = new TLinFBObject( v2w.getWidth(), v2w.getHeight(), true );
        fbo.init( aGLDrawable );
        // The cache size estimate is 8 bytes per pixel.
        int size = fbo.getWidth() * fbo.getHeight() * 8;
        target = new TLinGLRenderTargetResource( "Printing", fbo, size );
        aView.getServices().getGLResourceCache().put( key, target );
      }

      //Allocate the render target and prepare it
      aView.getServices().getRenderTargetStack().push( target );

      ILcdGL gl = aGLDrawable.getGL();
      gl.glViewport( 0, 0, v2w.getWidth(), v2w.getHeight() );

      float[] clearColor = new float[4];
      aView.getBackground().getComponents( clearColor );
      gl.glClearColor( clearColor[0], clearColor[1], clearColor[2], clearColor[3] );
      gl.glClear( GLBufferUtilities.getClearMask() );
      // The view background is used only for this clear, and the clear colour is then reset.
      gl.glClearColor( 0, 0, 0, 0 ); //Restore it back to the standard transparent black
    }

    @Override
    public void postRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      ILspGLResourceCache glrc = aView.getServices().getGLResourceCache();

      // Copies only a completed frame, so the image never holds a partially painted view. With a
      // null image, as in the placeholder pass, nothing is copied.
      if ( isPaintingFinished( aView ) && image != null ) {
        TLinViewUtilitiesInternal.screenshot( aGLDrawable, image );
      }

      //Unbind the render target
      aView.getServices().getRenderTargetStack().pop();

      // The placeholder is drawn after the pop, so it goes to whichever target is current once the
      // private one is unbound.
      BufferedImage placeholderImage = placeholder;
      drawPlaceholder(aGLDrawable, glrc, placeholderImage);
    }
  }

  /**
   * Holds the view state captured by createPrintingContext that disposePrintingContext needs to put back, plus the
   * screenshot shared by all tiles.
   */
  static class PrintingContext {

    private ILspTaskExecutor taskExecutor;
    private boolean animationPaused;
    private ILspLabelPlacer labelPlacer;
    private BufferedImage placeholderImage;
    public boolean labelFadingEnabled;

    private PrintingContext( ILspTaskExecutor aTaskExecutor, boolean aAnimationPaused, ILspLabelPlacer aLabelPlacer, boolean aLabelFadingEnabled ) {
      taskExecutor = aTaskExecutor;
      animationPaused = aAnimationPaused;
      labelPlacer = aLabelPlacer;
      labelFadingEnabled = aLabelFadingEnabled;
    }

    private ILspTaskExecutor getTaskExecutor() {
      return taskExecutor;
    }

    private boolean isAnimationPaused() {
      return animationPaused;
    }

    public ILspLabelPlacer getLabelPlacer() {
      return labelPlacer;
    }

    public BufferedImage getPlaceholderImage() {
      return placeholderImage;
    }

    public void setPlaceholderImage( BufferedImage aPlaceHolderImage ) {
      placeholderImage = aPlaceHolderImage;
    }
  }

  /**
   * The call order is beforePrint, then isTileNeeded and handleTile for each tile, then
   * afterPrint. handleTile returns false to cancel.
   */
  public interface TileHandler {
    void beforePrint(int aScaleFactor);
    boolean isTileNeeded(int aTileX, int aTileY, int aScaleFactor);
    boolean handleTile(BufferedImage aTile, int aTileX, int aTileY, int aScaleFactor);
    void afterPrint(int aScaleFactor);
  }

  private static class DefaultTileHandler implements TileHandler {
    private final Graphics2D graphics;
    private final Dimension tileSize;

    public DefaultTileHandler(Graphics2D aGraphics, Dimension aTileSize) {
      graphics = aGraphics;
      tileSize = aTileSize;
    }

    @Override
    public void beforePrint(int aScaleFactor) {
      // Shrinks the graphics by 1/n so that n tiles of full size fit the width of one unscaled
      // view. Example: with n = 2, tiles 800 px wide cover 800 device units.
      double invS = 1d/aScaleFactor;
      graphics.scale(invS, invS);
    }

    @Override
    public boolean isTileNeeded(int aTileX, int aTileY, int aScaleFactor) {
      int tw = tileSize.width;
      int th = tileSize.height;
      int tx = aTileX * tw;
      int ty = aTileY * th;
      // The test runs in the scaled coordinates, so tiles outside the clip are never rendered.
      return graphics.hitClip( tx, ty, tw, th );
    }

    @Override
    public boolean handleTile(BufferedImage aTile, int aTileX, int aTileY, int aScaleFactor) {
      int tw = tileSize.width;
      int th = tileSize.height;
      int tx = aTileX * tw;
      int ty = aTileY * th;
      graphics.drawImage( aTile, tx, ty, null );
      return true;
    }

    @Override
    public void afterPrint(int aScaleFactor) {
      // Undoes the scale from beforePrint, so the graphics transform is unchanged once printing
      // ends.
      graphics.scale(aScaleFactor, aScaleFactor);
    }

    public Graphics2D getGraphics() {
      return graphics;
    }

    public Dimension getTileSize() {
      return tileSize;
    }
  }

  private static class PrintBoundsTileHandler extends DefaultTileHandler {

    private Rectangle printBounds;

    public PrintBoundsTileHandler(Graphics2D aGraphics, Dimension aTileSize, Rectangle aPrintBounds) {
      super(aGraphics, aTileSize);
      this.printBounds = aPrintBounds;
    }

    @Override
    public void beforePrint(int aScaleFactor) {
      Graphics2D g2d = getGraphics();
      g2d.translate(printBounds.x, printBounds.y);
      // s is the bounds width over the total tiled width, and content is only ever shrunk, never
      // enlarged. Example: bounds 500 wide, n = 2 and tiles 400 wide give s = 0.625.
      double s = printBounds.getWidth()/(aScaleFactor*getTileSize().getWidth());
      if (s<1d) {
        g2d.scale(s, s);
      }
    }

    @Override
    public void afterPrint(int aScaleFactor) {
      Graphics2D g2d = getGraphics();
      // Undoes beforePrint in reverse order, first the scale and then the translation.
      double s = printBounds.getWidth()/(aScaleFactor*getTileSize().getWidth());
      if (s<1d) {
        g2d.scale(1d/s, 1d/s);
      }
      g2d.translate(-printBounds.x, -printBounds.y);
    }

    @Override
    public boolean handleTile(BufferedImage aTile, int aTileX, int aTileY, int aScaleFactor) {
      Graphics2D g2d = getGraphics();
      Object lerp = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
      double s = printBounds.getWidth()/(aScaleFactor*getTileSize().getWidth());
      if (s<1d) {
        // Bicubic interpolation is used only while tiles are being shrunk. The earlier hint is put
        // back afterwards, or nearest neighbour if none was set.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      }

      boolean b = super.handleTile(aTile, aTileX, aTileY, aScaleFactor);

      if (s<1d) {
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, lerp != null ? lerp :RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      }
      return b;
    }

  }

  private static class ExternalTaskDetector extends SynchronousTaskExecutor {

    private final AtomicBoolean warned = new AtomicBoolean(false);

    @Override
    protected void reportWrongThread( Thread aExpectedThread, Thread aActualThread, TLspTaskExecutorRunnable aRunnable ) {
      // Warns at most once per print. Tasks on threads whose name contains the given text are not
      // reported.
      if (!isExternalTask( aActualThread, aRunnable ) && warned.compareAndSet(false, true)) {
        sLogger.warn("Detected an external task while printing. Changing the view while printing can give incorrect results. " +
                     "Please consult the documentation of TLspViewComponentPrintable for more details. " +
                     "(expected thread="+aExpectedThread+", actual thread="+aActualThread+", task="+aRunnable+")");
      }
    }

    private boolean isExternalTask(Thread aActualThread, TLspTaskExecutorRunnable aRunnable) {
      return aActualThread.getName().contains("LspViewImageLoad");
    }
  }
}
