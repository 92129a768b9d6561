package com.luciad.internal.lightspeed.view.draping;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTarget;
import com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTargetUtilities;
import com.luciad.internal.lightspeed.view.resources.rendertarget.TLinFBObject;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.camera.GeocentricContourUtil;
import com.luciad.internal.view.lightspeed.camera.ViewContourUtil;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.context.ViewStateUpdater;
import com.luciad.internal.view.lightspeed.layer.style.PaintQueryClipper;
import com.luciad.internal.view.lightspeed.print.PrintTiles;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.internal.view.lightspeed.util.TLinZeroElevationIntersectionUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainChangeListener;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.services.terrain.TLspTerrainChangeEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hiranabe.vecmath.AxisAngle4d;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Tuple3d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

/**
 * <p>Takes a main view and renders it into a draping view (possibly clipped).
 * The clipped version of the draping view is then rendered into a texture.
 * </p>
 * <p>The logic for this class is mostly contained in method {@link #prepareDrapingView(ILcdGLDrawable, boolean)}.
 */
final class DrapingViewUpdater {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ILspTerrainSupport.class);

  private static final Object FBO_CACHE_KEY = new TLinIdentityString("Draping view FBO cache key");

  private static final double EPSILON = 1.e-10;

  /**
   * Constant used to tweak performance/quality within the class.
   */
  private static final double UNIT_SCALE = 1.0;

  private static final double MIN_PITCH_LOW = 120.0;
  private static final double MIN_PITCH_HIGH = 150.0;
  private static final double MAX_ELEVATION_DIFFERENCE = 5000.0;
  private static final double MAX_PITCH_LIMIT = 95.0;
  private static final double CLIP_MARGIN_FACTOR = 1.1;

  private ILspView mainView;
  private DrapingViewWrapper drapingView;

  private RenderTarget renderTarget;
  private Dimension viewSize = new Dimension();
  private Dimension viewPortSize = new Dimension();
  private Dimension clipSize = new Dimension();

  private TLspViewXYZWorldTransformation3D mainCamera;
  private ALspViewXYZWorldTransformation depthCamera;

  private final DrapingViewTransformation drapingCamera;
  private final ViewStateUpdater drapingContext;

  private Object cachedCameraId;
  private double cachedAltitudeExaggeration = 1.0;
  private Object cachedViewId;

  private ILcdEllipsoid fEllipsoid;

  private static final double MIN_ALTITUDE = 50.0;
  private static final double MAX_ALTITUDE = 1.e6;

  private final DepthResolver depthResolver;

  private boolean depthValid = false;
  private boolean needsDepthUpdate = false;


  private ArrayList<ILcdPoint> horizonPoints = new ArrayList<ILcdPoint>(100);
  private ArrayList<ILcdPoint> bottomRowPoints = new ArrayList<ILcdPoint>(36);
  private ArrayList<ILcdPoint> topRowPoints = new ArrayList<ILcdPoint>(36);
  private ArrayList<ILcdPoint> viewEdgePoints = new ArrayList<ILcdPoint>(72);
  private ArrayList<ILcdPoint> topRowViewPoints = new ArrayList<ILcdPoint>(36);

  private boolean mouseListenerAdded;
  private int mouseX;
  private int mouseY;

  /**
   * Creates a new instance.
   * @param aMainView the view that must be rendered into the draping view.
   * @param aGLDrawable a GL drawable
   */
  public DrapingViewUpdater(ILspView aMainView, ILcdGLDrawable aGLDrawable) {
    mainView = aMainView;
    drapingView = new DrapingViewWrapper(aMainView, aGLDrawable);
    drapingView.setBackground(new Color(0f, 0f, 0f, 0f));

    fEllipsoid = ((ILcdGeoReference) aMainView.getXYZWorldReference()).getGeodeticDatum().getEllipsoid();

    mainCamera = (TLspViewXYZWorldTransformation3D) aMainView.getViewXYZWorldTransformation();
    drapingCamera = drapingView.getTransformation();
    drapingContext = new ViewStateUpdater(drapingView);
    depthResolver = new DepthResolver(aGLDrawable);

    TerrainChangeHandler listener = new TerrainChangeHandler(aMainView, this);
    aMainView.getServices().getTerrainSupport().addPropertyChangeListener(listener);
    aMainView.getServices().getTerrainSupport().addTerrainChangeListener(listener);

  }

  private static class TerrainChangeHandler implements ILspTerrainChangeListener, PropertyChangeListener {
    private WeakReference<ILspView> view;
    private WeakReference<ILspTerrainSupport> terrainSupport;
    private WeakReference<DrapingViewUpdater> updater;

    private TerrainChangeHandler(ILspView aView, DrapingViewUpdater aUpdater) {
      view = new WeakReference<ILspView>(aView);
      terrainSupport = new WeakReference<ILspTerrainSupport>(aView.getServices().getTerrainSupport());
      updater = new WeakReference<DrapingViewUpdater>(aUpdater);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      invalidateView();
    }

    @Override
    public void terrainChanged(TLspTerrainChangeEvent aEvent) {
      invalidateView();
    }

    private void invalidateView() {
      ILspView view = this.view.get();
      ILspTerrainSupport support = terrainSupport.get();
      DrapingViewUpdater updater = this.updater.get();

      // The handler holds only weak references so that registering it with the terrain support
      // does not keep the view or this updater alive. Once either is collected, the handler
      // removes itself on the next event.
      if (view == null || updater == null) {
        if (support != null) {
          support.removePropertyChangeListener(this);
          support.removeTerrainChangeListener(this);
        }
      } else if (support != null && updater.isUnclipped()) {
        updater.needsDepthUpdate = true;
        // Reset the cached state so that the depth is read again,
        // also when the altitude exaggeration did not change.
        updater.cachedViewId = null;
        updater.cachedCameraId = null;
        // An exaggeration of -2.0 can never equal the view's current factor, so the next
        // doDepthReadsForDraping cannot take its early return even if the camera and exaggeration
        // are unchanged.
        updater.cachedAltitudeExaggeration = -2.0;
        view.invalidate(view.isAutoUpdate(), this, "terrain layer changed");
      }
    }
  }

  public ViewState getDrapingContext() {
    return drapingContext.getValidState();
  }

  /**
   * Prepares the draping view, based on the current view, for rendering.
   * @param aGLDrawable the GL drawable
   * @param aFrameBuffer flag indicating whether the draping view is rendered into the frame buffer; this also
   *                     enables the camera adjustment, in order to use the available space as efficiently as
   *                     reasonably possible.
   * @return <code>true</code> if the draping view has been prepared, <code>false</code>
   * if the draping view cannot be used because the main view has no 3D camera.
   */
  public boolean prepareDrapingView(ILcdGLDrawable aGLDrawable, boolean aFrameBuffer) {
    RenderTarget frameBuffer = getRenderTarget();

    ALspViewXYZWorldTransformation srcV2W = mainView.getViewXYZWorldTransformation();
    if (srcV2W != mainCamera) {
      if (!(srcV2W instanceof TLspViewXYZWorldTransformation3D)) {
        return false;
      }
      mainCamera = (TLspViewXYZWorldTransformation3D) srcV2W;
    }

    // The draping view is resized and retargeted only when the render target or the current view
    // size differs, because both are set together here.
    if (frameBuffer != drapingView.getRenderTarget() ||
        drapingView.getWidth() != viewSize.width ||
        drapingView.getHeight() != viewSize.height) {
      drapingView.resize(viewSize.width, viewSize.height);
      drapingView.setRenderTarget(frameBuffer);
    }

    // Update the position of the draping camera
    if (isUnclipped()) {
      // depthValid is true right after a fresh depth read, so the camera is refitted once more on
      // the frame that follows it, even if the main camera did not move.
      if (!mainCamera.getIdentifier().equals(cachedCameraId) || depthValid || needsDepthUpdate) {
        updateCamera(aGLDrawable, aFrameBuffer);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Updated draping camera: " + drapingCamera + " (main camera: " + mainCamera + ")");
        }
        cachedCameraId = mainCamera.getIdentifier();
      }
    }

    Rectangle2D clip = computeClipRect(aFrameBuffer);
    double clipW = clip != null ? clip.getWidth() : drapingCamera.getWidth();
    double clipH = clip != null ? clip.getHeight() : drapingCamera.getHeight();

    double printScale = clip != null ? TLinContextUtilities.getRasterizationScaleFactor(mainView) : 1.0;

    // The clip is in view units. For printing, the rasterization scale enlarges it to the pixel
    // count that is actually rendered, e.g. a 200x100 clip at scale 2 gives 400x200.
    int totW = (int) Math.round(clipW * printScale);
    int totH = (int) Math.round(clipH * printScale);
    // clipSize keeps the size before the viewport limit, so isClipSizeExceedingViewPort can report
    // that the clip was shrunk.
    clipSize.setSize(totW, totH);

    int maxViewPortW = aFrameBuffer ? frameBuffer.getWidth() : mainCamera.getWidth();
    int maxViewPortH = aFrameBuffer ? frameBuffer.getHeight() : mainCamera.getHeight();

    // When the scaled clip does not fit the available viewport, it shrinks around its own center.
    // For example, a clip 400 pixels wide with a 300 pixel viewport at scale 1 moves its x by 50
    // and becomes 300 wide.
    if (clip != null && (totW > maxViewPortW || totH > maxViewPortH)) {
      int newTotW = Math.min(totW, maxViewPortW);
      int newTotH = Math.min(totH, maxViewPortH);

      double newClipW = newTotW / TLinContextUtilities.getRasterizationScaleFactor(mainView);
      double newClipH = newTotH / TLinContextUtilities.getRasterizationScaleFactor(mainView);
      double newClipX = clip.getX() + (clipW - newClipW) / 2.0;
      double newClipY = clip.getY() + (clipH - newClipH) / 2.0;

      clip = new Rectangle2D.Double(newClipX, newClipY, newClipW, newClipH);

      totW = newTotW;
      totH = newTotH;
    }

    viewPortSize.setSize(totW, totH);
    drapingView.setRenderSize(viewPortSize.width, viewPortSize.height);

    drapingCamera.setClip(clip);
    drapingCamera.setFeatureScale(mainCamera.getFeatureScale());
    drapingCamera.setOutputDevice(mainCamera.getOutputDevice());

    drapingView.beginDrapingPass(isGeocentric(), aFrameBuffer);

    if (sLogger.isTraceEnabled() && isClipped(srcV2W)) {
      sLogger.trace("Draping view-world transformation: clip=" + PrintTiles.formatRectangle(drapingCamera.getClip())
                    + " (normalized clip=" + PrintTiles.formatRectangle(PrintTiles.normalizedClip(drapingCamera))
                    + ", scale=" + drapingCamera.getFeatureScale()
                    + ", size=" + drapingCamera.getWidth() + "x" + drapingCamera.getHeight()
                    + ", view port=" + viewPortSize.width + "x" + viewPortSize.height + ")");
    }

    return true;
  }

  /**
   * Returns the clip window to display from the draping view.
   */
  private Rectangle2D computeClipRect(boolean aOnTerrain) {
    boolean viewClipped = isClipped(mainCamera);
    // Outside the terrain pass, the main view's tile clip is used directly and rounded outward to
    // whole pixels.
    if (viewClipped && !aOnTerrain) {
      // Rasterize the requested tile not the draping view clip.
      Rectangle2D srcClip = mainCamera.getClip();
      int x0 = (int) Math.floor(srcClip.getX());
      int y0 = (int) Math.floor(srcClip.getY());
      int x1 = (int) Math.ceil(srcClip.getX() + srcClip.getWidth());
      int y1 = (int) Math.ceil(srcClip.getY() + srcClip.getHeight());
      return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    } else if (viewClipped) {
      Rectangle2D srcClip = mainCamera.getClip();

      // Bounds of the source clip region in draping view coordinates.
      TLcdXYBounds dstClipBounds = new TLcdXYBounds();

      // 5x5 grid over the source clip.
      int n = 5;
      int edgeN = 31;
      // A one-pixel margin around the source clip keeps samples slightly outside the tile, so the
      // mapped bounds do not cut off edge pixels.
      double srcClipMargin = 1;

      double srcX0 = srcClip.getX() - srcClipMargin;
      double srcY0 = srcClip.getY() - srcClipMargin;
      double srcW = srcClip.getWidth() + 2 * srcClipMargin;
      double srcH = srcClip.getHeight() + 2 * srcClipMargin;
      double srcX1 = srcX0 + srcW;
      double srcY1 = srcY0 + srcH;

      computeVisibleFraction(new Rectangle2D.Double(srcX0, srcY0, srcW, srcH), dstClipBounds, n, n);
      double y0Fraction = computeVisibleFraction(new Rectangle2D.Double(srcX0, srcY0, srcW,   0), dstClipBounds, edgeN, 1);
      double y1Fraction = computeVisibleFraction(new Rectangle2D.Double(srcX0, srcY1, srcW,   0), dstClipBounds, edgeN, 1);
      double x0Fraction = computeVisibleFraction(new Rectangle2D.Double(srcX0, srcY0,   0, srcH), dstClipBounds, 1, edgeN);
      double x1Fraction = computeVisibleFraction(new Rectangle2D.Double(srcX1, srcY0,   0, srcH), dstClipBounds, 1, edgeN);


      // If fewer than 90% of the samples on any edge map into the draping view, part of that edge
      // is likely sky. Horizon points that fall inside both the source clip and the draping view
      // then extend the bounds.
      if (dstClipBounds.isDefined()
          && ((y0Fraction < 0.9) || (y1Fraction < 0.9) || (x0Fraction < 0.9) || (x1Fraction < 0.9))) {
        // Some points on the clip edges were not mapped into the draping view.
        // Try whether the horizon gives better results.
        ArrayList<ILcdPoint> horizonPts = new ArrayList<ILcdPoint>(100);

        if (isGeocentric()) {
          addGeocentricWorldPoints(horizonPts);
        } else {
          addFlatWorldPoints(horizonPts);
        }

        TLcdXYZPoint srcVp = new TLcdXYZPoint();
        TLcdXYZPoint dstVp = new TLcdXYZPoint();

        TLcdXYZBounds srcViewBounds = new TLcdXYZBounds(srcX0, srcY0, 0, srcW, srcH, 1);
        TLcdXYZBounds dstViewBounds = new TLcdXYZBounds(0, 0, 0, viewSize.width, viewSize.height, 1);

        for (ILcdPoint wp : horizonPts) {
          mainCamera.worldPoint2ViewSFCT(wp, srcVp);
          drapingCamera.worldPoint2ViewSFCT(wp, dstVp);
          // A view point counts as inside only when its depth is in [0, 1] as well, because the
          // bounds have a z range of 0 to 1.
          if (srcViewBounds.contains3D((ILcdPoint) srcVp) && dstViewBounds.contains3D((ILcdPoint) dstVp)) {
            dstClipBounds.setToIncludePoint2D(dstVp);
          }
        }
      }

      // The fallback maps the clip center proportionally from main view size to draping camera
      // size and takes a 4x4 pixel box around it.
      if (!dstClipBounds.isDefined()) {
        // Didn't manage to find any bounds...
        // Accept a small area around the clip center as bounds.
        double srcCx = srcX0 + srcW / 2;
        double srcCy = srcY0 + srcH / 2;
        double cx = srcCx * drapingCamera.getWidth() / mainCamera.getWidth();
        double cy = srcCy * drapingCamera.getHeight() / mainCamera.getHeight();
        dstClipBounds.setTo2DUnion(cx - 2, cy - 2, 4, 4);
      }

      int x0 = (int) Math.floor(dstClipBounds.getLocation().getX());
      int y0 = (int) Math.floor(dstClipBounds.getLocation().getY());
      int x1 = (int) Math.ceil(dstClipBounds.getLocation().getX() + dstClipBounds.getWidth());
      int y1 = (int) Math.ceil(dstClipBounds.getLocation().getY() + dstClipBounds.getHeight());

      // One extra pixel on each side, limited to the view size.
      int dstClipMargin = 1;
      // The clip is clamped to the view size, so the returned rectangle never reaches outside the
      // draping view.
      x0 = Math.max(0, x0 - dstClipMargin);
      y0 = Math.max(0, y0 - dstClipMargin);
      x1 = Math.min(viewSize.width, x1 + dstClipMargin);
      y1 = Math.min(viewSize.height, y1 + dstClipMargin);

      return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    } else {
      // No clipping
      return null;
    }
  }

  /**
   * Maps an aNx by aNy grid of main view points onto the draping view, grows aDstClipBounds with
   * every point that lands inside it, and returns the fraction that landed inside.
   */
  private double computeVisibleFraction(Rectangle2D aSrcClip, TLcdXYBounds aDstClipBounds, int aNx, int aNy) {
    TLcdXYPoint vp = new TLcdXYPoint();

    TLspContext context = new TLspContext(null /*gl*/, mainView);
    ILspTerrainSupport ts = mainView.getServices().getTerrainSupport();

    double x0 = aSrcClip.getX();
    double y0 = aSrcClip.getY();
    double width = aSrcClip.getWidth();
    double height = aSrcClip.getHeight();
    int count = 0;
    // A 2D grid needs at least 2 samples per axis because of the (aNx - 1) and (aNy - 1)
    // divisions. A count of 1 on one axis means a single line along the other axis.
    if (aNx != 1 && aNy != 1) {
      for (int y = 0; y < aNy; y++) {
        for (int x = 0; x < aNx; x++) {
          vp.move2D(x0 + (double) x / (aNx - 1) * width, y0 + (double) y / (aNy - 1) * height);
          ILcdPoint dstVp = ts.getViewPointForDraping(vp, context);
          if (dstVp != null && dstVp.getX() >= 0 && dstVp.getX() <= viewSize.width
              && dstVp.getY() >= 0 && dstVp.getY() <= viewSize.height) {
            aDstClipBounds.setToIncludePoint2D(dstVp);
            count++;
          }
        }
      }
    } else {
      // The step on the axis with 1 sample is zero, so all samples lie on one edge. For example,
      // aNx = 31 over a 300-pixel width gives a step of 10.
      double dx = (aNx == 1) ? 0 : width / (aNx - 1);
      double dy = (aNy == 1) ? 0 : height / (aNy - 1);
      int n = Math.max(aNx, aNy);
      for (int i = 0; i < n; i++) {
        vp.move2D(x0 + i * dx, y0 + i * dy);
        ILcdPoint dstVp = ts.getViewPointForDraping(vp, context);
        if (dstVp != null && dstVp.getX() >= 0 && dstVp.getX() <= viewSize.width
            && dstVp.getY() >= 0 && dstVp.getY() <= viewSize.height) {
          aDstClipBounds.setToIncludePoint2D(dstVp);
          count++;
        }
      }
    }
    // The divisor is the total sample count, so the result lies in [0, 1]. For a line the divisor
    // equals n, because the other axis count is 1.
    return (double) count / (aNx * aNy);
  }

  /**
   * Returns whether the main view is unclipped.
   * Only in this case the depth buffer is used to adjust the draping camera.
   * @return <code>true</code> if the main view is unclipped
   */
  private boolean isUnclipped() {
    return !isClipped(mainView.getViewXYZWorldTransformation());
  }

  private static boolean isClipped(ALspViewXYZWorldTransformation aV2W) {
    Rectangle2D srcClip = aV2W.getClip();
    // A clip that covers the whole view counts as unclipped.
    return srcClip != null && !srcClip.contains(0, 0, aV2W.getWidth(), aV2W.getHeight());
  }

  public boolean needsDepthUpdate() {
    return needsDepthUpdate;
  }

  public void updateDepthBuffer(boolean aFrameBuffer) {
    drapingView.endDrapingPass(isGeocentric(), aFrameBuffer);
  }

  private void updateCamera(ILcdGLDrawable aGLDrawable, boolean aAdaptive) {
    syncDrapingCamera();

    if (aAdaptive) {
      // Change altitude if needed to allow accurate depth reads.
      double altitude = adjustCameraAltitude();

      // Above MAX_ALTITUDE the depth is not rendered or fitted, and the synchronized camera is
      // used as is.
      if (altitude < MAX_ALTITUDE) {
        enforceMinimumPitch();

        // Render the depth and use it to fit the draping view to the visible terrain.
        depthResolver.renderDepth(aGLDrawable, mainView);
        fitViewToTerrain();

      } else {
        // Since the depth cannot be read, we should not rely on it.
        needsDepthUpdate = false;
      }
    } else {
      // Since we do not rely on depth, there's no use fixing it.
      needsDepthUpdate = false;
    }
  }

  /**
   * Adjusts the altitude of the draping view eye and reference, so that they are not too close to the ground.
   * Calculations are skipped when the eye is above MAX_ALTITUDE.
   * @return the altitude of the eye before the adjustment
   */
  private double adjustCameraAltitude() {
    ILcdPoint refPoint = drapingCamera.getReferencePoint();
    ILcdPoint eyePoint = drapingCamera.getEyePoint();
    // The returned altitude is measured before the camera is shifted, so the caller's MAX_ALTITUDE
    // test sees the main camera's real height.
    double originalEyeAltitude = getAltitude(eyePoint);

    if (originalEyeAltitude < MAX_ALTITUDE) {
      // Calculate minimum terrain elevation to create our own minimum altitude.
      TLspContext context = new TLspContext(null /*aGL*/, mainView);
      double minTerrainElevation = getMinElevation(context);

      // getMinElevation may return NaN. The shift down by the minimum terrain elevation is then
      // skipped.
      if (!Double.isNaN(minTerrainElevation)) {
        // lower the eye and reference by the minimum terrain elevation.
        refPoint = offsetPoint(refPoint, -minTerrainElevation);
        eyePoint = offsetPoint(eyePoint, -minTerrainElevation);
        drapingCamera.setEyeAndReference(eyePoint, refPoint);
      }

      // Make sure both the eye and reference are not below MIN_ALTITUDE.
      double refPointAltitude = getAltitude(refPoint);
      double eyePointAltitude = getAltitude(eyePoint);

      // Eye and reference move by the same offset, taken as the larger of the two deficits, so the
      // view direction is kept while both end up at or above MIN_ALTITUDE.
      if (refPointAltitude < MIN_ALTITUDE || eyePointAltitude < MIN_ALTITUDE) {
        double offset1 = MIN_ALTITUDE - refPointAltitude;
        double offset2 = MIN_ALTITUDE - eyePointAltitude;
        double offset = Math.max(offset1, offset2);

        refPoint = offsetPoint(refPoint, offset);
        eyePoint = offsetPoint(eyePoint, offset);
        drapingCamera.setEyeAndReference(eyePoint, refPoint);
      }
    }
    return originalEyeAltitude;
  }

  private double getAltitude(ILcdPoint aPoint) {
    // In a flat reference the altitude is the z coordinate. In a geocentric reference it is the
    // ellipsoidal height.
    if (!isGeocentric()) {
      return aPoint.getZ();
    } else {
      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      fEllipsoid.geoc2llhSFCT(aPoint, llh);
      return llh.getZ();
    }
  }

  private ILcdPoint offsetPoint(ILcdPoint aPoint, double aElevation) {
    if (!isGeocentric()) {
      // A flat point is cloned before translating, so the caller's point, which may be the
      // camera's own, is never changed.
      ILcd3DEditablePoint result = aPoint.cloneAs3DEditablePoint();
      result.translate3D(0, 0, aElevation);
      return result;
    } else {
      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      fEllipsoid.geoc2llhSFCT(aPoint, llh);
      llh.translate3D(0, 0, aElevation);

      TLcdXYZPoint result = new TLcdXYZPoint();
      fEllipsoid.llh2geocSFCT(llh, result);
      return result;
    }
  }

  private void syncDrapingCamera() {
    int width = mainCamera.getWidth();
    int height = mainCamera.getHeight();

    // The main view size is scaled down to fit the render target while keeping its aspect ratio.
    // For example, 2000x1000 with a 1024-wide target becomes 1024x512.
    if (getRenderTarget() != null) {
      if (width > getRenderTarget().getWidth()) {
        height = (int) (height * ((double) getRenderTarget().getWidth() / (double) width));
        width = getRenderTarget().getWidth();
      }
      if (height > getRenderTarget().getHeight()) {
        width = (int) (width * ((double) getRenderTarget().getHeight() / (double) height));
        height = getRenderTarget().getHeight();
      }
    }

    // The draping camera looks at the point where the main view ray meets the terrain. If nothing
    // is hit, it falls back to the main reference point.
    ILcdPoint intersectedRef = mainView.getServices().getTerrainSupport()
                                       .intersectTerrain(mainCamera.getEyePoint(), mainCamera.getReferencePoint(),
                                                         new TLspContext(null /*aGL*/, mainView));

    // Sync the view size:
    setViewSize(width, height);
    // Sync transformation properties:
    drapingCamera.setNear(mainCamera.getNear());
    drapingCamera.setFar(mainCamera.getFar());
    drapingCamera.setFieldOfView(mainCamera.getFieldOfView());
    drapingCamera.setLookAt(mainCamera.getEyePoint(), (intersectedRef == null ? mainCamera.getReferencePoint() : intersectedRef), mainCamera.getUpVector());

    // Match the camera size to the view size:
    drapingCamera.setSize(width, height);

    drapingView.resize(width, height);
  }

  /**
   * Compute the minimum draping camera pitch (angle between the up vector and the view direction)
   * based on the altitude exaggeration and elevation range.
   */
  private static double computeMinPitch(double aAltitudeScale, double aElevationDifference) {
    // The exaggeration is clamped to [1, 5] and mapped to [0, 1], blending between MIN_PITCH_LOW
    // and MIN_PITCH_HIGH. For example, an exaggeration of 3 gives 0.5 and a pitch of 135.
    aAltitudeScale = Math.max(1, aAltitudeScale);
    aAltitudeScale = Math.min(5, aAltitudeScale);

    aAltitudeScale = (aAltitudeScale - 1) / 4;
    double minPitch = (1 - aAltitudeScale) * MIN_PITCH_LOW + aAltitudeScale * MIN_PITCH_HIGH;

    // With elevation differences up to MAX_ELEVATION_DIFFERENCE, the result blends towards
    // MAX_PITCH_LIMIT. Flat terrain (difference 0) always gives 95, and a difference of 5000 or
    // more gives the exaggeration-based pitch.
    double t = Math.min(Math.abs(aElevationDifference) / MAX_ELEVATION_DIFFERENCE, 1);
    minPitch = MAX_PITCH_LIMIT * (1 - t) + t * minPitch;
    return minPitch;
  }

  /**
   * Rotates the eye around the reference point when the view pitch is below the minimum pitch.
   */
  private void enforceMinimumPitch() {
    ILcdPoint eye = drapingCamera.getEyePoint();

    if (isGeocentric()) {
      double dist = TLcdCartesian.distance3D(eye.getX(), eye.getY(), eye.getZ(), 0, 0, 0);
      if (dist > (fEllipsoid.getAuxRadius() + MAX_ALTITUDE)) {
        return;
      }
    } else {
      double dist = eye.getZ();
      if (dist > MAX_ALTITUDE) {
        return;
      }
    }

    ILcdPoint ref = drapingCamera.getReferencePoint();
    TLinVector3d viewDir = new TLinVector3d(ref);
    viewDir.sub(eye);
    viewDir.normalize();
    // The reference is moved to 1000 units along the view ray, so the local up vector is taken
    // near the eye rather than at a far-away reference.
    viewDir.scale(1000);
    TLinVector3d newRef = new TLinVector3d(eye);
    newRef.add((Tuple3d) viewDir);
    ref = newRef;

    // Get the up vector at the position of the reference point
    TLinVector3d up = new TLinVector3d(offsetPoint(ref, 100));
    up.sub(ref);

    // Get the view direction
    viewDir.set(ref);
    viewDir.sub(eye);

    // Compute the view pitch
    up.normalize();
    viewDir.normalize();
    // The pitch is the angle between local up and the view direction. 180 looks straight down, and
    // 90 is horizontal.
    double pitch = Math.toDegrees(Math.acos(up.dot(viewDir)));

    // Update the view pitch
    TLspContext context = new TLspContext(null /*gl*/, mainView);
    double minPitch = computeMinPitch(mainView.getAltitudeExaggerationFactor(), getElevationRange(context));

    if (pitch < minPitch) {

      double rotationAngle = minPitch - pitch;

      TLinVector3d axis = new TLinVector3d();
      // The rotation axis is up x viewDir, so rotating the eye offset around the reference by a
      // positive angle raises the pitch.
      axis.cross(up, viewDir);
      axis.normalize();

      Matrix4d rotation = new Matrix4d();
      rotation.setIdentity();
      rotation.setRotation(new AxisAngle4d(axis, Math.toRadians(rotationAngle)));

      TLinVector3d newEye = new TLinVector3d(eye);
      newEye.sub(ref);
      Vector4d eye4D = new Vector4d(newEye.x, newEye.y, newEye.z, 1);
      rotation.transform(eye4D);
      newEye.set(eye4D.x, eye4D.y, eye4D.z);
      newEye.add(ref);
      drapingCamera.setEyeAndReference(newEye, ref);
    }
  }

  /**
   * Transforms all given world points to view points of the draping view and adds them to the output view points.
   * Only view points with a depth between 0 and 1 and a y position below the given maximum are added.
   * @param aWorldPoints The input world points source array.
   * @param aMaxY a given maximal y position of the view points.
   * @param aViewPointsSFCT the resulting view points.
   * @return the maximum y position of the view points with a depth between 0 and 1,
   * or <code>-{@link Double#MAX_VALUE}</code> when there are none
   */
  private double collectViewPoints(ArrayList<ILcdPoint> aWorldPoints, double aMaxY,
                                   ArrayList<ILcdPoint> aViewPointsSFCT) {
    double result = -Double.MAX_VALUE;

    int count = aWorldPoints.size();
    TLcdXYZPoint vp = new TLcdXYZPoint();
    for (int i = 0; i < count; i++) {
      ILcdPoint wp = aWorldPoints.get(i);
      drapingCamera.worldPoint2ViewSFCT(wp, vp);
      // Points outside the [0, 1] depth range lie outside the near/far range or behind the eye, so
      // they are ignored both for the result and the output.
      if (vp.getZ() < 0.0 || vp.getZ() > 1.0) {
        continue;
      }
      // Points at or below aMaxY are still counted in the returned maximum even though they are
      // not added.
      if (vp.getY() < aMaxY) {
        aViewPointsSFCT.add(vp.cloneAs3DEditablePoint());
      }
      result = Math.max(result, vp.getY());
    }
    return result;
  }

  /**
   * Modifies the draping camera so that the draping view fits the terrain visible behind the main view as
   * tightly as possible.
   */
  private void fitViewToTerrain() {
    boolean geocentric = isGeocentric();
    boolean[] completelyTerrain = new boolean[] { false, false };
    // Horizon points are added only when some edge sample hit sky or failed, because then the
    // visible terrain ends at the horizon and not at a view edge.
    boolean topAndBottomRowIsCompletelyTerrain = collectEdgePoints(bottomRowPoints, topRowPoints, completelyTerrain);
    if (!topAndBottomRowIsCompletelyTerrain) {
      if (geocentric) {
        addGeocentricWorldPoints(horizonPoints);
      } else {
        addFlatWorldPoints(horizonPoints);
      }
    }

    double aMinY = Double.MAX_VALUE;

    if (!bottomRowPoints.isEmpty()) {
      // The maximum y of the bottom row limits the horizon points, so horizon points below the
      // bottom row are not added.
      aMinY = collectViewPoints(bottomRowPoints, Double.MAX_VALUE, viewEdgePoints);
    }

    if (!topRowPoints.isEmpty()) {
      collectViewPoints(topRowPoints, Double.MAX_VALUE, viewEdgePoints);
    }

    if (!horizonPoints.isEmpty()) {
      collectViewPoints(horizonPoints, aMinY, viewEdgePoints);
    }

    // The first pass re-aims the camera and widens the field of view. The points are then
    // projected again with the new camera, which is why the lists are collected a second time.
    adjustFieldOfView(viewEdgePoints);

    viewEdgePoints.clear();
    aMinY = Double.MAX_VALUE;

    double scaledBottomRowWidth = Double.MAX_VALUE;
    double scaledTopRowWWidth = Double.MAX_VALUE;
    // Measure the width of the bottom and top rows if they are completely on the terrain
    if (!bottomRowPoints.isEmpty()) {
      aMinY = collectViewPoints(bottomRowPoints, aMinY, viewEdgePoints);
      if (completelyTerrain[0]) {
        // A row's projected width is used only when every sample of that row hit terrain. A partly
        // valid row would give a too-narrow width.
        scaledBottomRowWidth = computeWidth(viewEdgePoints);
      }
    }

    if (!topRowPoints.isEmpty()) {
      // collect the top row separately to measure its width
      collectViewPoints(topRowPoints, Double.MAX_VALUE, topRowViewPoints);
      if (completelyTerrain[1]) {
        scaledTopRowWWidth = computeWidth(topRowViewPoints);
      }
      viewEdgePoints.addAll(topRowViewPoints);
    }

    if (!horizonPoints.isEmpty()) {
      collectViewPoints(horizonPoints, aMinY, viewEdgePoints);
    }

    // Compute how much needs to be scaled to fit all edge points.
    double width = drapingView.getWidth();
    double height = drapingView.getHeight();

    double fov = drapingCamera.getFieldOfView(); // Full opening angle.
    double tanFov = Math.tan(Math.toRadians(fov / 2)); // Tan from center to left (or right) of viewport.

    double newTanFovY = tanFov;
    double maxRatioY = 1;

    double newTanFovX = tanFov;
    double maxRatioX = 1;

    // Check if edge points extend beyond the view.
    int count = viewEdgePoints.size();
    for (int i = 0; i < count; i++) {
      ILcdPoint vp = viewEdgePoints.get(i);
      double x = vp.getX();
      double y = vp.getY();

      // A point outside the view needs a larger half-extent. For example, y = -100 with height 600
      // gives a ratio of 400/300 = 1.33, and the tangent of the half field of view scales by that
      // ratio.
      if (y < 0 || y > height) {
        double newHalfHeight = Math.abs((height / 2) - y);
        double ratio = newHalfHeight / (height / 2);
        if (ratio > maxRatioY) {
          maxRatioY = ratio;
          newTanFovY = ratio * tanFov;
        }
      }

      if (x < 0 || x > width) {
        double newHalfWidth = Math.abs((width / 2) - x);
        double ratio = newHalfWidth / (width / 2);
        if (ratio > maxRatioX) {
          maxRatioX = ratio;
          newTanFovX = ratio * tanFov;
        }
      }
    }

    double oldRatioX = maxRatioX;
    // The row widths make the view wider, so that a terrain row that projects narrower than the
    // view fills it. The y ratio is scaled by the same factor to keep the aspect ratio.
    if (completelyTerrain[0]) {
      maxRatioX = Math.max(maxRatioX, width / scaledBottomRowWidth);
    }
    if (completelyTerrain[1]) {
      maxRatioX = Math.max(maxRatioX, width / scaledTopRowWWidth);
    }
    double scaleRatio = maxRatioX / oldRatioX;
    maxRatioY = scaleRatio * maxRatioY;

    // Scale the view size with a slight margin, but never beyond the render target size.
    double maxRatio = CLIP_MARGIN_FACTOR * Math.max(maxRatioX, maxRatioY);
    double newWidth = Math.min(renderTarget.getWidth(), viewSize.getWidth() * Math.max(1.0, UNIT_SCALE * maxRatio));
    double newHeight = Math.min(renderTarget.getHeight(), viewSize.getHeight() * Math.max(1.0, UNIT_SCALE * maxRatio));
    drapingView.resize((int) newWidth, (int) newHeight);
    setViewSize((int) newWidth, (int) newHeight);
    drapingCamera.setSize((int) newWidth, (int) newHeight);

    // adjust FOV for draping camera so that it covers all edge points, with a slight margin.
    double newFovY = Math.toDegrees(2 * Math.atan(newTanFovY));
    double newFovX = Math.toDegrees(2 * Math.atan(newTanFovX));
    double newFov = Math.max(newFovX, newFovY);

    // The CLIP_MARGIN_FACTOR margin on the field of view matches the margin on the size above.
    drapingCamera.setFieldOfView(CLIP_MARGIN_FACTOR * newFov);

    // Re-use arrays:
    viewEdgePoints.clear();
    topRowViewPoints.clear();
    bottomRowPoints.clear();
    topRowPoints.clear();
    horizonPoints.clear();
  }

  /**
   * Returns the x extent of the points. An empty list gives -Double.MAX_VALUE - Double.MAX_VALUE,
   * which is negative infinity.
   */
  private static double computeWidth(List<ILcdPoint> aPoints) {
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;

    for (int i = 0; i < aPoints.size(); i++) {
      double x = aPoints.get(i).getX();

      if (x < minX) {
        minX = x;
      }
      if (x > maxX) {
        maxX = x;
      }
    }

    return (maxX - minX);
  }

  /**
   * Aims the draping camera at the average direction of the lowest and highest visible view points and sets its
   * field of view to the angle between both. The view size grows when the field of view becomes larger.
   * @param viewPoints the array of view points, in the draping view's coordinates.
   */
  private void adjustFieldOfView(ArrayList<ILcdPoint> viewPoints) {
    double width = mainCamera.getWidth();

    double minY = Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    ILcdPoint minVp = null, maxVp = null;

    int count = viewPoints.size();
    for (int i = 0; i < count; i++) {
      ILcdPoint vp = viewPoints.get(i);
      double y = vp.getY();
      double z = vp.getZ();
      if (z < 0.0 || z > 1.0) {
        continue;
      }
      if (y > maxY) {
        maxY = y;
        maxVp = vp;
      }

      if (y < minY) {
        minY = y;
        minVp = vp;
      }
    }

    if (minVp != null && maxVp != null) {
      // Both extreme points are moved to the horizontal center of the view, so the new aim and
      // field of view depend only on their vertical spread.
      TLinVector3d minVp2 = new TLinVector3d(width / 2, minVp.getY(), minVp.getZ());
      TLinVector3d maxVp2 = new TLinVector3d(width / 2, maxVp.getY(), maxVp.getZ());
      TLinVector3d minWp = new TLinVector3d();
      TLinVector3d maxWp = new TLinVector3d();

      drapingCamera.viewPoint2WorldSFCT(minVp2, minWp);
      drapingCamera.viewPoint2WorldSFCT(maxVp2, maxWp);

      TLinVector3d eye = new TLinVector3d(drapingCamera.getEyePoint());
      Vector3d dir1 = new Vector3d();
      Vector3d dir2 = new Vector3d();
      dir1.sub(maxWp, eye);
      dir2.sub(minWp, eye);
      dir1.normalize();
      dir2.normalize();

      // Take the average direction:
      Vector3d avDir = new Vector3d(dir1.x + dir2.x, dir1.y + dir2.y, dir1.z + dir2.z);
      avDir.normalize();
      avDir.scale(1000);
      TLinVector3d avWp = new TLinVector3d(drapingCamera.getEyePoint());
      avWp.add(avDir);

      double angle = Math.acos(dir1.dot(dir2));
      double newFov = Math.toDegrees(angle);

      // The new reference is placed on zero elevation along the average direction when the ray
      // hits it. Otherwise it is the point 1000 units along that direction.
      ILcdPoint intersection = TLinZeroElevationIntersectionUtil.rayIntersectWithOffset(
              drapingCamera.getEyePoint(), avWp, drapingView.getXYZWorldReference(), 0);
      if (intersection != null) {
        drapingCamera.setEyeAndReference(drapingCamera.getEyePoint(), intersection);
      } else {
        drapingCamera.setEyeAndReference(drapingCamera.getEyePoint(), avWp);
      }

      // The render target size must be large enough to rasterize the new view frustum:
      double ratio = newFov / drapingCamera.getFieldOfView();
      drapingCamera.setFieldOfView(newFov);

      if (ratio > 1) {
        double newWidth = Math.min(renderTarget.getWidth(), viewSize.getWidth() * ratio * UNIT_SCALE);
        double newHeight = Math.min(renderTarget.getHeight(), viewSize.getHeight() * ratio * UNIT_SCALE);
        drapingView.resize((int) newWidth, (int) newHeight);
        setViewSize((int) newWidth, (int) newHeight);
        drapingCamera.setSize((int) newWidth, (int) newHeight);
      }
    }
  }


  /**
   * Updates the clip controllers for the draping view and returns whether the camera state has changed.
   * @param aGLDrawable the GL drawable
   * @return <code>true</code> if the main view is unclipped and its camera or altitude exaggeration changed
   * since the last depth read
   */
  public boolean processAfterTerrainPaint(ILcdGLDrawable aGLDrawable) {
    ALspViewXYZWorldTransformation v2w = mainView.getViewXYZWorldTransformation();
    if (!isUnclipped()) {
      // Clips do not support draping with the use of the depth buffer
      return false;
    }

    PaintQueryClipper clipControllerSupport = ((ILinInternalViewServices) mainView.getServices()).getLayerStyleSupport();
    clipControllerSupport.updateClipControllers(aGLDrawable, mainView, drapingView);

    // Returns true only when the main camera or altitude exaggeration differs from what the last
    // depth read used.
    if (v2w.getIdentifier().equals(cachedViewId) &&
        cachedAltitudeExaggeration == mainView.getAltitudeExaggerationFactor()) {
      return false;
    }

    return true;
  }

  /**
   * If the view is unclipped, reads the depth of the main view.
   */
  public void doDepthReadsForDraping(ILcdGLDrawable aGLDrawable) {
    ALspViewXYZWorldTransformation v2w = mainView.getViewXYZWorldTransformation();

    if (!isUnclipped()) {
      // Clips do not support draping with the use of the depth buffer
      return;
    }

    // With an unchanged camera, depthValid is cleared so prepareDrapingView does not refit again.
    // needsDepthUpdate may still force it.
    if (v2w.getIdentifier().equals(cachedViewId) &&
        cachedAltitudeExaggeration == mainView.getAltitudeExaggerationFactor()) {
      depthValid = false;
      return;
    }

    // The cache is updated before the altitude check, so a camera that is too high is not checked
    // again until it changes.
    cachedViewId = v2w.getIdentifier();
    cachedAltitudeExaggeration = mainView.getAltitudeExaggerationFactor();

    // Skip the depth read when the draping camera is too high.
    double altitude = getAltitude(drapingCamera.getEyePoint());

    if (altitude > MAX_ALTITUDE) {
      depthValid = false;
      needsDepthUpdate = false;
      return;
    }

    depthValid = true;

    // sync with view size and resize FBO if it changed
    int width = Math.max(mainCamera.getWidth(), 0);
    int height = Math.max(mainCamera.getHeight(), 0);

    // The depth FBO is aWidth wide and 2 rows high, which is enough to hold the top and bottom
    // view rows. Its validity check compares only the width.
    TLinFBObject depthFBO = getDepthFrameBuffer(aGLDrawable, mainView, width);
    RenderTargetUtilities.setupFrameBuffer(aGLDrawable, depthFBO.getFrameBufferName(), width, height);

    depthFBO.bind(aGLDrawable);
    try {
      // Read the depth values of the main view.
      depthResolver.readDepthValues(aGLDrawable, mainView, width);
      ALspViewXYZWorldTransformation originalDepthCamera = mainView.getViewXYZWorldTransformation();
      // An immutable copy of the camera is kept, so the depth values can later be turned back into
      // world points with the camera they were read with.
      depthCamera = originalDepthCamera.getImmutableClone();
    } finally {
      depthFBO.unbind(aGLDrawable);
    }
    needsDepthUpdate = false;
  }

  /**
   * Returns the frame buffer object (FBO) used for reading the depth of the main view.
   */
  private TLinFBObject getDepthFrameBuffer(ILcdGLDrawable aGLDrawable, ILspView aView, int aWidth) {
    // get the FBO for this view, create if needed
    ILspGLResourceCache glrc = aView.getServices().getGLResourceCache();
    // The key includes this updater, so each updater gets its own FBO even within the same view.
    Object[] key = new Object[]{aView, FBO_CACHE_KEY, this};
    TLinGLRenderTargetResource depthFBOResource = (TLinGLRenderTargetResource) glrc.get(key);
    TLinFBObject depthFBO = depthFBOResource == null ? null : (TLinFBObject)depthFBOResource.getRenderTarget();
    assert (depthFBO == null && depthFBOResource == null || (depthFBO != null));

    // validate it if it exists
    if (depthFBOResource != null && !isFrameBufferValid(aGLDrawable, depthFBO, aWidth)) {
      glrc.remove(key);
      depthFBOResource = null;
      depthFBO = null;
    }

    // create it if not found or invalid
    if (depthFBOResource == null) {
      depthFBO = new TLinFBObject(aWidth, 2, true);
      depthFBOResource = new TLinGLRenderTargetResource("Draping view depth FBO resource", depthFBO, depthFBO.getBytes());
      depthFBOResource.init(aGLDrawable);
      glrc.put(key, depthFBOResource);
    }

    assert (isFrameBufferValid(aGLDrawable, depthFBO, aWidth));
    return depthFBO;
  }

  /**
   * Checks that the FBO has the given width and is still a frame buffer of the GL context.
   */
  private static boolean isFrameBufferValid(ILcdGLDrawable aGLDrawable, TLinFBObject aFBO, int aWidth) {
    ILcdGL gl = aGLDrawable.getGL();
    return (aFBO.getWidth() == aWidth && gl.glIsFramebuffer(aFBO.getFrameBufferName()));
  }

  /**
   * Collects the world points at the bottom and top edges of the view.
   *
   * @param aBottomPoints the bottom list of points
   * @param aTopPoints    the top list of points
   * @param aCompletelyValid receives whether the bottom and top rows are completely on the terrain
   * @return {@code true} if the edge points represent terrain, {@code false} in case of sky
   */
  public boolean collectEdgePoints(ArrayList<ILcdPoint> aBottomPoints, ArrayList<ILcdPoint> aTopPoints, boolean[] aCompletelyValid) {
    // needsDepthUpdate is set again only when the depth buffer width no longer matches the view.
    needsDepthUpdate = false;

    int width = mainCamera.getWidth();
    int height = mainCamera.getHeight();

    if (depthResolver.isResizeNeeded(width)) {
      needsDepthUpdate = true;
      return false;
    }

    DepthBuffer depthValues = depthResolver.getDepthValues();

    boolean bottomAllValid = collectDepthEdge(depthValues, 0, height - 1, aBottomPoints);
    // The top row is read at offset width in the depth buffer, after the bottom row's width
    // values.
    boolean topAllValid = collectDepthEdge(depthValues, width, 0, aTopPoints);
    boolean result = bottomAllValid && topAllValid;

    // Rows with sky or invalid samples get terrain samples at the left, right and (for the bottom
    // row) middle instead. These points are added to the samples already taken.
    if (!bottomAllValid) {
      collectTerrainEdge(aBottomPoints, true);
    }
    if (!topAllValid) {
      collectTerrainEdge(aTopPoints, false);
    }
    if (aCompletelyValid != null && aCompletelyValid.length >= 2) {
      aCompletelyValid[0] = bottomAllValid;
      aCompletelyValid[1] = topAllValid;
    }

    return result;
  }

  private boolean collectDepthEdge(DepthBuffer aDepthValues, int aOffset, int aRow, ArrayList<ILcdPoint> aPoints) {
    int step = 20;
    int width = mainCamera.getWidth();
    TLcdXYZPoint sourceViewPoint = new TLcdXYZPoint();

    TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
    boolean geocentric = isGeocentric();
    boolean result = true;

    // Samples are taken every 20 pixels, and the last one is clamped to width - 1 so the right
    // edge is always included. For example, a width of 50 gives x = 0, 20, 40, 49.
    for (int i = 0; i < width + step; i += step) {
      int x = i >= width ? width - 1 : i;
      float z = aDepthValues.getDepth(x + aOffset);
      // Depths at the near or far plane, within EPSILON, mean no terrain was hit there.
      if (z > (1 - EPSILON) || z < EPSILON) {
        result = false;
        continue;
      }

      // A new point is allocated per sample because it is stored in aPoints.
      TLcdXYZPoint sourceWorldPoint = new TLcdXYZPoint();
      sourceViewPoint.move3D(x, aRow, z);
      depthCamera.viewPoint2WorldSFCT(sourceViewPoint, sourceWorldPoint);

      // The world point is checked against the current main frustum because the depth was read
      // with an older camera.
      if (mainCamera.getFrustum().isPointVisible(sourceWorldPoint)) {
        // Project the corresponding world point to zero elevation
        if (geocentric) {
          fEllipsoid.geoc2llhSFCT(sourceWorldPoint, llh);
          llh.move3D(llh.getX(), llh.getY(), 0);
          fEllipsoid.llh2geocSFCT(llh, sourceWorldPoint);
        } else {
          sourceWorldPoint.move3D(sourceWorldPoint.getX(), sourceWorldPoint.getY(), 0);
        }
        aPoints.add(sourceWorldPoint);
      } else {
        result = false;
      }
    }
    return result;
  }

  private void collectTerrainEdge(ArrayList<ILcdPoint> aPoints, boolean aBottom) {
    ILspTerrainSupport support = mainView.getServices().getTerrainSupport();
    int width = mainCamera.getWidth() - 1;
    TLcdXYPoint sourceViewPoint = new TLcdXYPoint();
    TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
    boolean geocentric = isGeocentric();

    // The bottom row takes 3 samples (left, middle, right). The top row takes 2 (left, right),
    // because i == 1 is then equal to count and maps to the right edge.
    int count = aBottom ? 2 : 1;
    int y = aBottom ? mainCamera.getHeight() - 1 : 0;

    for (int i = 0; i <= count; i++) {
      int x = 0;
      if (i == count) {
        x = width;
      } else if (i == 1) {
        x = width / 2;
      }
      sourceViewPoint.move2D(x, y);
      ILcdPoint sourceWorldPoint = support.getPointOnTerrain(sourceViewPoint, new TLspContext(null /*aGL*/, mainView));

      if (sourceWorldPoint != null) {
        TLcdXYZPoint xyz = new TLcdXYZPoint();
        if (geocentric) {
          fEllipsoid.geoc2llhSFCT(sourceWorldPoint, llh);
          llh.move3D(llh.getX(), llh.getY(), 0);
          fEllipsoid.llh2geocSFCT(llh, xyz);
        } else {
          xyz.move3D(sourceWorldPoint.getX(), sourceWorldPoint.getY(), 0);
        }
        aPoints.add(xyz);
      }
    }
  }

  public RenderTarget getRenderTarget() {
    return renderTarget;
  }

  public void setRenderTarget(RenderTarget aFBObject) {
    renderTarget = aFBObject;
  }

  public DrapingViewWrapper getDrapingView() {
    return drapingView;
  }

  public void setViewSize(int aWidth, int aHeight) {
    viewSize.setSize(aWidth, aHeight);
  }

  //area to render in the render target a.k.a. frame buffer for the main view
  public Dimension getViewPortSize() {
    return viewPortSize;
  }

  public Dimension getClipSize() {
    return clipSize;
  }

  public boolean isClipSizeExceedingViewPort() {
    return clipSize.width > viewPortSize.width || clipSize.height > viewPortSize.height;
  }

  //ratio of the view port width to the current render target (frame buffer) width
  public double getScaleX() {
    // Both scale getters divide by the render target size, so a render target must be set before
    // they are called.
    return viewPortSize.getWidth() / renderTarget.getWidth();
  }

  //ratio of the view port height to the current render target (frame buffer) height
  public double getScaleY() {
    return viewPortSize.getHeight() / renderTarget.getHeight();
  }

  private void addFlatWorldPoints(ArrayList<ILcdPoint> aWorldPointsSFCT) {
    List<ILcdPoint> worldPoints = ViewContourUtil.getViewContour(mainView);
    aWorldPointsSFCT.addAll(worldPoints);
  }

  private void addGeocentricWorldPoints(ArrayList<ILcdPoint> aWorldPointsSFCT) {
    TLspContext context = new TLspContext(null /*aGL*/, mainView);
    // The contour is placed at the minimum terrain elevation times the exaggeration, then
    // projected to zero elevation.
    double averageElevation = getMinElevation(context);
    averageElevation = averageElevation * mainView.getAltitudeExaggerationFactor();

    Collection<TLcdXYZPoint> result = GeocentricContourUtil.getGeocentricContour(context, null, averageElevation);
    aWorldPointsSFCT.ensureCapacity(aWorldPointsSFCT.size() + result.size());
    for (TLcdXYZPoint wp : result) {
      aWorldPointsSFCT.add(TLinAltitudeExaggerationUtil.projectToZeroElevation(context, wp));
    }
  }

  private double getElevationRange(TLspContext aContext) {
    double maxElevation = TLinContextUtilities.getTerrainSupport(mainView).getMaximumElevation(aContext);
    double minElevation = TLinContextUtilities.getTerrainSupport(mainView).getMinimumElevation(aContext);
    return maxElevation - minElevation;
  }

  private double getMinElevation(TLspContext aContext) {
    return TLinContextUtilities.getTerrainSupport(mainView).getMinimumElevation(aContext);
  }

  /**
   * Returns null when any step of the conversion throws.
   */
  public TLcdXYZPoint toDrapingViewPoint(ILcdPoint aP) {
    try {
      TLcdXYZPoint w1 = new TLcdXYZPoint();
      mainCamera.viewPoint2WorldSFCT(aP, w1);
      // Project the corresponding world point to zero elevation
      if (mainView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
        fEllipsoid.geoc2llhSFCT(w1, llh);
        llh.move3D(llh.getX(), llh.getY(), 0);
        fEllipsoid.llh2geocSFCT(llh, w1);
      } else {
        w1.move3D(w1.getX(), w1.getY(), 0);
      }
      drapingCamera.worldPoint2ViewSFCT(w1, w1);
      return w1;
    } catch (Exception e) {
      return null;
    }

  }

  public Matrix4d getTextureMatrix(ILcdPoint aOrigin) {
    Matrix4d mvp = new Matrix4d(drapingCamera.getViewProjectionMatrix(aOrigin));

    double scaleX = 0.5 * getScaleX();
    double scaleY = 0.5 * getScaleY();
    // This matrix maps clip coordinates from [-1, 1] to [0, scale], so only the viewport part of
    // the render target texture is sampled.
    Matrix4d result = new Matrix4d(scaleX, 0, 0, scaleX,
                                   0, scaleY, 0, scaleY,
                                   0, 0, 1, 0,
                                   0, 0, 0, 1);
    result.mul(mvp);
    return result;
  }

  boolean isGeocentric() {
    return (mainView.getXYZWorldReference() instanceof ILcdGeocentricReference);
  }

  private class MouseTracker implements MouseMotionListener {

    @Override
    public void mouseDragged(MouseEvent e) {
      mouseX = e.getX();
      mouseY = e.getY();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      mouseX = e.getX();
      mouseY = e.getY();
    }
  }

  /**
   * Draws a wireframe rectangle mapped with the draping view.  This is used only for debug purpose.
   * @param aGLDrawable the GL drawable
   */
  public void renderOverlay(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight) {

    ILcdGL gl2 = aGLDrawable.getGL();

    gl2.glEnable(3042); // GL_BLEND
    gl2.glBlendFunc(1, 770); // GL_ONE, GL_SRC_ALPHA

    gl2.glDepthMask(false);

    // Render at viewport coordinates:
    TLinViewUtilitiesInternal.beginFlippedYOrthoRendering(aGLDrawable);

    // Render dark background quad (GL_QUADS):
    gl2.glColor4f(0f, 0f, 0f, 0.2f);
    gl2.glBegin(7);
    {
      gl2.glVertex2i(aX, aY + aHeight);
      gl2.glVertex2i(aX, aY);
      gl2.glVertex2i(aX + aWidth, aY);
      gl2.glVertex2i(aX + aWidth, aY + aHeight);
    }
    gl2.glEnd();

    gl2.glColor4f(1f, 1f, 1f, 1f);
    gl2.glActiveTexture(33984); // GL_TEXTURE0
    gl2.glEnable(3553); // GL_TEXTURE_2D
    drapingView.setupColorTexture(gl2);

    // Render textured quad:
    gl2.glBegin(7);
    {
      gl2.glTexCoord2f(0f, 0f);
      gl2.glVertex2i(aX, aY + aHeight);
      gl2.glTexCoord2f(0f, 1f);
      gl2.glVertex2i(aX, aY);
      gl2.glTexCoord2f(1f, 1f);
      gl2.glVertex2i(aX + aWidth, aY);
      gl2.glTexCoord2f(1f, 0f);
      gl2.glVertex2i(aX + aWidth, aY + aHeight);
    }
    gl2.glEnd();

    gl2.glBindTexture(3553, 0);
    gl2.glDisable(3553);

    gl2.glColor3f(0f, 0f, 0f);
    gl2.glLineWidth(1f);
    gl2.glPolygonMode(1032, 6913); // GL_FRONT_AND_BACK, GL_LINE

    gl2.glBegin(7);
    {
      gl2.glVertex2i(aX, aY + aHeight);
      gl2.glVertex2i(aX, aY);
      gl2.glVertex2i(aX + aWidth, aY);
      gl2.glVertex2i(aX + aWidth, aY + aHeight);
    }
    gl2.glEnd();

    gl2.glColor3f(1f, 1f, 1f);

    gl2.glPolygonMode(1032, 6914); // GL_FRONT_AND_BACK, GL_FILL

    ArrayList<ILcdPoint> worldPoints = new ArrayList<ILcdPoint>();
    ArrayList<ILcdPoint> viewPoints = new ArrayList<ILcdPoint>();

    int height = mainCamera.getHeight();

    DepthBuffer depthValues = depthResolver.getDepthValues();

    // Draw green bottom row
    if (depthValues != null) {
      collectDepthEdge(depthValues, 0, height - 1, worldPoints);
    }
    collectViewPoints(worldPoints, Double.MAX_VALUE, viewPoints);

    gl2.glLineWidth(1f);
    gl2.glColor4f(0f, 1f, 0f, 1f);
    gl2.glBegin(3); // GL_LINE_STRIP

    drawPoints(aGLDrawable, aWidth, aHeight, viewPoints);
    gl2.glEnd();
    worldPoints.clear();
    viewPoints.clear();

    // Draw red top row
    if (depthValues != null) {
      // This reads the top row at half the buffer size, which equals the view width only when the
      // buffer holds exactly the two rows.
      collectDepthEdge(depthValues, depthValues.getSize() / 2, 0, worldPoints);
    }
    collectViewPoints(worldPoints, Double.MAX_VALUE, viewPoints);

    gl2.glLineWidth(1f);
    gl2.glColor4f(1f, 0f, 0f, 1f);
    gl2.glBegin(3);

    drawPoints(aGLDrawable, aWidth, aHeight, viewPoints);
    gl2.glEnd();
    worldPoints.clear();
    viewPoints.clear();

    // Draw blue horizon

    gl2.glColor4f(1f, 1f, 1f, 1f);
    if (isGeocentric()) {
      addGeocentricWorldPoints(worldPoints);
    } else {
      addFlatWorldPoints(worldPoints);
    }

    collectViewPoints(worldPoints, Double.MAX_VALUE, viewPoints);

    gl2.glLineWidth(1f);
    gl2.glColor4f(0f, 0f, 1f, 1f);
    gl2.glBegin(3);
    drawPoints(aGLDrawable, aWidth, aHeight, viewPoints);
    gl2.glEnd();
    worldPoints.clear();
    viewPoints.clear();

    // Track mouse:
    if (!mouseListenerAdded) {
      mouseListenerAdded = true;
      ((ILspAWTView) mainView).getHostComponent().addMouseMotionListener(new MouseTracker());
    }

    double z = DepthDrapingRenderer.readDepthAt(aGLDrawable, mouseX, mouseY, aGLDrawable.getSize().height);
    if (z > EPSILON && z < (1 - EPSILON)) {
      TLcdXYZPoint viewPoint = new TLcdXYZPoint(mouseX, mouseY, z);
      viewPoint = toDrapingViewPoint(viewPoint);
      viewPoints.clear();
      viewPoints.add(viewPoint);
      gl2.glPointSize(4.0f);
      gl2.glColor4f(1f, 0f, 0f, 1f);
      gl2.glBegin(0); // GL_POINTS
      drawPoints(aGLDrawable, aWidth, aHeight, viewPoints);
      gl2.glEnd();
    }

    gl2.glDisable(3042);

    // Restore previous model-view and projection matrices:
    TLinViewUtilitiesInternal.endOrthoRendering(aGLDrawable);

    gl2.glColor4f(1f, 1f, 1f, 1f);

    gl2.glDepthMask(true);
  }

  private void drawPoints(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight, ArrayList<ILcdPoint> aViewPoints) {
    ILcdGL gl2 = aGLDrawable.getGL();
    double scaleX = getScaleX();
    double scaleY = getScaleY();

    int count = aViewPoints.size();
    for (int i = 0; i < count; i++) {
      ILcdPoint vp2 = aViewPoints.get(i);

      double x = (aWidth * scaleX) * (vp2.getX() / drapingView.getWidth());
      // The y axis is flipped and scaled to the viewport part of the texture, matching the
      // flipped-Y ortho rendering.
      double y = aHeight - (aHeight * scaleY) * ((drapingView.getHeight() - vp2.getY()) / drapingView.getHeight());

      gl2.glVertex2d(x, y);
    }
  }


}
