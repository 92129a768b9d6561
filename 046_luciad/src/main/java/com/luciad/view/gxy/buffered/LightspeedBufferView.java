/*
 * Renders layers with an offscreen Lightspeed view and keeps the results as images, one per paint
 * mode, for later drawing into a GXY view. paintLayers applies a view state to the Lightspeed
 * camera, clears the working buffer and syncs the view's layers with the given PaintableLayers. It
 * then flushes, copies the GL output into the working image and swaps that image into the mode's
 * buffer. paintBuffer draws a mode's image back, mapping it from the state it was rendered with to
 * the owner's current scale, rotation and origin. Most methods synchronize on this instance.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.internal.view.HiDpiUtil;
import com.luciad.internal.view.gxy.buffer.AbstractBufferView;
import com.luciad.internal.view.gxy.buffer.ImageBuffer;
import com.luciad.internal.view.gxy.buffer.ViewState;
import com.luciad.internal.view.render.LightspeedViewAccessor;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.logging.LogManager;
import com.luciad.util.logging.Logger;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.GXYPaintMode;
import com.luciad.view.gxy.GXYView;
import com.luciad.view.gxy.RotatableGXYView;
import com.luciad.view.gxy.WorldViewTransformation;
import com.luciad.view.gxy.asynchronous.AsynchronousLayer;
import com.luciad.view.lightspeed.LightspeedView3;
import com.luciad.view.lightspeed.LightspeedViewBuilder;
import com.luciad.view.lightspeed.layer.ProfiledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.opengl.context.GLCallback;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Buffer view that paints layers into offscreen images, one per paint mode, using a Lightspeed view.
 */
class LightspeedBufferView extends AbstractBufferView {

  private static final Logger logger = LogManager.getLogger(LightspeedBufferView.class.getName());
  /**
   * Per-mode buffers filled by flipBuffer; an entry is created on first request, and reset and
   * destroy drop all of them.
   */
  private final Hashtable<Integer, ImageBuffer> bufferByMode = new Hashtable<Integer, ImageBuffer>();
  private final GXYView graphicsTarget;
  /**
   * Working buffer that paintLayers renders into; after a paint, its image is swapped with the
   * mode's image, so it then holds the mode's previous image for reuse.
   */
  private final ImageBuffer buffer;
  private LightspeedView3 lightspeedView;


  /**
   * The Lightspeed view is sized in device pixels, that is the GXY view's size times its HiDPI
   * factor; for example, 800x600 at a factor of 1.5 gives 1200x900.
   */
  public LightspeedBufferView(GXYView graphics, Object aBufferOwner) {
    super(aBufferOwner);
    this.graphicsTarget = graphics;
    this.buffer = createBuffer();

    double scale = HiDpiUtil.getScaleFactor(graphics.getGraphics());

    initLightspeedView((int) (graphics.getWidth() * scale), (int) (graphics.getHeight() * scale));
  }

  private ImageBuffer createBuffer() {
    return new ImageBuffer(7);
  }

  @Override
  public void destroy() {
    super.destroy();
    lightspeedView.destroy();
    bufferByMode.clear();
  }

  /**
   * Destroys any previous view before building a new one, and raises a zero width or height to 1
   * so the view never gets a zero dimension.
   */
  private synchronized void initLightspeedView(int width, int height) {
    if (lightspeedView != null) {
      this.lightspeedView.destroy();
    }
    this.lightspeedView = LightspeedViewBuilder.newBuilder()
                      .size(width == 0 ? 1 : width, height == 0 ? 1 : height)
                      .antiAliasing(0)
                      .build();

    ((LightspeedViewImpl) LightspeedViewAccessor.getInstance().access(lightspeedView))
        .setValidator(new BufferThreadChecker(this));
    // Rendering happens only through paintLayers' explicit flush; input controllers are removed,
    // the transparent background keeps unpainted areas see-through in the image, and labels go to
    // NullLightspeedHandler.
    lightspeedView.setAutoRepaint(false);
    lightspeedView.setViewProjections(new ViewProjections(lightspeedView));
    lightspeedView.getControllerModel().setController(null);
    lightspeedView.setBackground(new Color(0, 0, 0, 0));
    lightspeedView.setLabelingLayer(new NullLightspeedHandler());
  }

  /**
   * Returns true while the view has no GL yet. Otherwise it returns false as soon as any
   * PaintableLayer wraps a ProfiledLayer whose required OpenGL profile is incompatible with the
   * paint context.
   */
  public boolean canPaintLayers(List aLayers) {
    ILcdGLDrawable context = lightspeedView.getPaintContext();
    if (context.getGL() == null) {
      return true;
    }
    for (Object layer : aLayers) {
      if (layer instanceof PaintableLayer) {
        PaintableLayer pl = (PaintableLayer) layer;
        if (pl.getLayer() instanceof ProfiledLayer) {
          ProfiledLayer aProfiledSFCRLayer = (ProfiledLayer) pl.getLayer();
          if (!aProfiledSFCRLayer.getRequiredOpenGLProfile().isCompatibleWith(context)) {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Creates a mode's buffer on first request; because the method is synchronized, concurrent
   * callers asking for the same new mode receive the same buffer.
   */
  protected synchronized ImageBuffer getBufferForMode(int aMode) {
    if (!bufferByMode.containsKey(aMode)) {
      ImageBuffer buffer = createBuffer();
      bufferByMode.put(aMode, buffer);
    }

    return bufferByMode.get(aMode);
  }

  public synchronized void reset() {
    bufferByMode.clear();
    lightspeedView.removeAllLayers();
  }

  /**
   * Sizes the mode's buffer to the rendered state, using the largest stored device size, and then
   * swaps the image objects without copying any pixels.
   */
  private synchronized void flipBuffer(int aMode) {
    if (logger.isTraceEnabled()) {
      logger.trace("Flipping buffer for mode " + GXYPaintMode.modeToString(aMode));
    }

    ImageBuffer backBuffer = getBufferForMode(aMode);
    backBuffer.update(buffer.getViewState(), computeMaxBufferSize());
    BufferedImage image = buffer.getImage();
    buffer.setImage(backBuffer.getImage());
    backBuffer.setImage(image);
    buffer.setMode(-1);
  }

  public synchronized GXYView getBufferOwner() {
    return null;
  }

  /**
   * Takes the largest device-pixel width and height over buffers that have a state; for example,
   * 800x600 at pixel scale 2 and 1000x500 at scale 1 give 1600x1200. With no such buffers the
   * result is 0x0.
   */
  private synchronized Dimension computeMaxBufferSize() {
    int maxX = 0;
    int maxY = 0;
    for (ImageBuffer buffer : bufferByMode.values()) {
      if (buffer.getViewState() != null) {
        maxX = (int) Math.max(buffer.getViewState().getWidth() * buffer.getViewState().getPixelScale(), maxX);
        maxY = (int) Math.max(buffer.getViewState().getHeight() * buffer.getViewState().getPixelScale(), maxY);
      }
    }
    return new Dimension(maxX, maxY);
  }

  public synchronized void applyViewState(ViewState aViewState) {
    applyState(aViewState);
  }

  public synchronized int getBufferCount() {
    return bufferByMode.size();
  }

  /**
   * Draws nothing if the mode has no rendered state, or if that state used a different world
   * reference than the owner's.
   */
  public synchronized void paintBuffer(Graphics aGraphics, int aMode, GXYView aBufferOwner) {
    ImageBuffer buffer = getBufferForMode(aMode);
    ViewState viewState = buffer.getViewState();
    if (viewState == null) {
      return;
    }

    if (!viewState.getXYWorldReference().equals(aBufferOwner.getXYWorldReference())) {
      return;
    }

    WorldViewTransformation converter = aBufferOwner.getWorldViewTransformation();
    Graphics2D g2d = (Graphics2D) aGraphics.create();
    ILcdPoint bufferReferenceTargetPoint = viewState.getWorldOrigin();
    Point bufferDeviceTargetPoint = new Point();
    converter.worldToView(bufferReferenceTargetPoint, bufferDeviceTargetPoint);
    g2d.translate(bufferDeviceTargetPoint.x, bufferDeviceTargetPoint.y);
    // Worked example: an image rendered at scale 0.5 and drawn while the owner's scale is 1.0 is
    // magnified 2x.
    g2d.scale(aBufferOwner.getScale() / viewState.getScaleX(), aBufferOwner.getScale() / viewState.getScaleY());

    if (aBufferOwner instanceof RotatableGXYView) {
      RotatableGXYView rotatable = (RotatableGXYView) aBufferOwner;
      g2d.rotate(Math.toRadians(-1.0 * (rotatable.getRotation() - viewState.getRotation())));
    }

    g2d.translate(-1 * viewState.getViewOrigin().x, -1 * viewState.getViewOrigin().y);
    g2d.clipRect(0, 0, viewState.getClipWidth(), viewState.getClipHeight());
    // Shrinking by the pixel scale maps the image's device pixels back onto view pixels, after the
    // clip is applied in view units.
    g2d.scale(1.0 / viewState.getPixelScale(), 1.0 / viewState.getPixelScale());
    BufferedImage image = buffer.getImage();
    g2d.drawImage(image, 0, 0, null);
    g2d.dispose();
  }

  /**
   * Only the state setup and clearing hold the lock together; syncLayers, the flush and the
   * readback run outside it, so paintBuffer can draw stored images meanwhile.
   */
  public void paintLayers(ViewState aViewState, int aMode, List aLayers) {
    synchronized (this) {
      applyState(aViewState);
      buffer.update(aViewState, computeMaxBufferSize());
      buffer.setMode(aMode);
      clearBuffer();
    }

    syncLayers(aLayers);

    // Fires code 1 for each layer before rendering; the code 2 events are fired in finally, so
    // they follow even when rendering fails.
    for (Object aLayer : aLayers) {
      synchronized (this) {
        fireLayerPaintEvent((PaintableLayer) aLayer, 1, graphicsTarget);
      }
    }

    try {
      lightspeedView.flush(true);

      // read the rendered content back into the current buffer image
      lightspeedView.getPaintContext().invokeGLCallback((GLCallback) context -> {
        BufferedImage image = buffer.getImage();
        ViewGlHelper.copyAndDrawImage(lightspeedView.getPaintContext(), image);
        return false;
      });

      // flip the buffer for this mode with the current buffer
      flipBuffer(aMode);
    } catch (RuntimeException e) {
      // The paint exception handler receives the failure; a failure before flipBuffer leaves the
      // mode's previous image in place.
      graphicsTarget.getPaintExceptionHandler().handlePaintException(e, null);
      return;
    } finally {
      for (Object aLayer : aLayers) {
        synchronized (this) {
          fireLayerPaintEvent((AsynchronousLayer) aLayer, 2, graphicsTarget);
        }
      }
    }
  }

  private synchronized void clearBuffer() {
    clearImage(buffer.getImage());
  }

  /**
   * Uses SRC compositing, because the default SRC_OVER would leave the old pixels under
   * transparent paint; the filled area is the Lightspeed view's size.
   */
  protected void clearImage(BufferedImage image) {
    Graphics2D graphics2D = image.createGraphics();
    graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
    graphics2D.setColor(new Color(0, 0, 0, 0));
    graphics2D.fillRect(0, 0, lightspeedView.getWidth(), lightspeedView.getHeight());
    graphics2D.dispose();
  }

  public synchronized void onPaintStart() {

  }

  public synchronized void onPaintEnd() {

  }

  /**
   * Multiplies the origin and scales by the pixel scale to match the device-sized view; for
   * example, view origin (100, 50) at pixel scale 2 becomes (200, 100).
   */
  private void applyState(ViewState aState) {
    ILcdXYZWorldReference ref = (ILcdXYZWorldReference) aState.getXYWorldReference();
    lightspeedView.setXYZWorldReference(ref);
    ViewProjections cam = (ViewProjections) lightspeedView.getViewProjections();
    cam.setSize(lightspeedView.getWidth(), lightspeedView.getHeight());
    
    double scale = aState.getPixelScale();
    cam.lookAt(aState.getWorldOrigin(),
                  new Point(
                      (int) (aState.getViewOrigin().getX() * scale),
                      (int) (aState.getViewOrigin().getY() * scale)),
                  aState.getScaleX() * scale,
                  aState.getScaleY() * scale,
                  aState.getRotation()
    );
  }

  /**
   * Appends missing trailing layers and removes surplus ones from the end; a mismatch at any
   * position triggers a full rebuild. For example, view [A,B,C] with list [A,B] drops C, while
   * list [A,D] rebuilds the view.
   */
  private void syncLayers(List aLayers) {
    int i = 0;
    boolean fullUpdate = false;
    for (Iterator it = aLayers.iterator(); it.hasNext() && !fullUpdate; ) {
      PaintableLayer l = (PaintableLayer) it.next();
      if (lightspeedView.layerCount() == i) {
        lightspeedView.addLayer(l.getLayer());
      } else {
        if (lightspeedView.getLayer(i) != l.getLayer()) {
          fullUpdate = true;
        }
      }

      i++;
    }

    if (fullUpdate) {
      lightspeedView.removeAllLayers();
      for (Object aLayer : aLayers) {
        ILspLayer layer = ((PaintableLayer) aLayer).getLayer();
        lightspeedView.addLayer(layer);

        i++;
      }
    } else {
      while (lightspeedView.layerCount() > aLayers.size()){
        lightspeedView.removeLayer(lightspeedView.getLayer(lightspeedView.layerCount()-1));
      }
    }
  }

  public LightspeedView3 getLightspeedView() {
    return lightspeedView;
  }
}
