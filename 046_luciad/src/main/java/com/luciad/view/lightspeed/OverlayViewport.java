/*
 * Paints Swing overlay components into an OpenGL overlay buffer instead of onto the screen. Swing
 * paint requests and bounds changes only record dirty rectangles and invalidate the map view.
 * Later, each GL display callback calls paintOverlay, which redraws either everything or just the
 * dirty union into the buffer on the event dispatch thread, and then draws the buffer onto the GL
 * output. The dirty list, its union and the full-repaint flag are shared by these paths and are
 * cleared after each pass on the dispatch thread.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.texture.overlay.OverlayBuffer;
import com.luciad.internal.view.ComponentScaling;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.render.context.PaintContextListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Lightweight viewport holding the overlay components of a {@link GLView}.
 * Its content is painted into an {@link OverlayBuffer}, only for the regions that were marked dirty.
 */
class OverlayViewport extends JViewport implements PaintContextListener {

  GLView mapView;
  private final JPanel overlayPanel;

  private OverlayBuffer overlayBuffer;
  private boolean contentChanged;
  private boolean overlayVisible;

  /**
   * Dirty rectangles in component coordinates; a new rectangle that equals or meets a stored one
   * is merged into it instead of being added.
   */
  private ArrayList<Rectangle> dirtyRegions = new ArrayList<Rectangle>();
  /**
   * Union of all dirty rectangles; it becomes the clip and the cleared area of a partial repaint.
   */
  private Rectangle dirtyBounds = new Rectangle();
  /**
   * Once set, further rectangles are ignored until the next repaint, since the whole buffer will
   * be redrawn.
   */
  private boolean fullRepaintPending;

  public OverlayViewport(GLView aMapView) {
    mapView = aMapView;
    overlayVisible = true;

    setBackground(new Color(0, 0, 0, 0));

    // Calls the superclass because this class's own setOpaque ignores every call.
    super.setOpaque(true);
    setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    setBackground(new Color(0, 0, 0, 0));
    clearMixingCutout(this);
    overlayPanel = new OverlayPanel(this);
    overlayPanel.setOpaque(false);
    setView(overlayPanel);
    setDoubleBuffered(false);
    overlayBuffer = new OverlayBuffer();
  }

  private static boolean isOpenJdk6() {
    String version = System.getProperty("java.version");
    String runtime = System.getProperty("java.runtime.name");
    return version != null && version.contains("1.6") && runtime != null &&
           runtime.contains("OpenJDK");
  }

  /**
   * Calls the AWTUtilities method by reflection with an empty shape; if the class or method is
   * absent or the call fails, the component is left as is.
   */
  public static void clearMixingCutout(Component aComponent) {
    try {
      Class<?> awtUtilities = Class.forName("com.sun.awt.AWTUtilities");
      Method setComponentMixingCutoutShape = awtUtilities.getMethod(
          "setComponentMixingCutoutShape", Component.class, Shape.class);
      setComponentMixingCutoutShape.invoke(null, aComponent, new Rectangle());
    } catch (ClassNotFoundException e) {
      // ignore, not a SUN jvm
    } catch (NoSuchMethodException e) {
      // ignore, not a SUN jvm
    } catch (IllegalAccessException e) {
      // ignore
    } catch (InvocationTargetException e) {
      // ignore
    }
  }

  public JPanel getOverlayPanel() {
    return overlayPanel;
  }

  @Override
  public void onInit(ILcdGLDrawable aPaintContext) {
    // OR-ed in so that a change reported here is not lost before the next onDisplay consumes it.
    contentChanged |= overlayBuffer.validate(aPaintContext);
  }

  @Override
  public void onReshape(ILcdGLDrawable aPaintContext, int aX, int aY, int aWidth, int aHeight) {
    contentChanged |= overlayBuffer.validate(aPaintContext);
  }

  @Override
  public void onDisplay(ILcdGLDrawable aPaintContext) {
    if (isVisible() && getOverlayPanel().isVisible()) {
      OverlayBuffer tempOverlayBuffer = overlayBuffer;
      // A buffer revalidated by onInit or onReshape forces a full repaint; the flag is cleared
      // once that pass has run.
      paintOverlay(tempOverlayBuffer, contentChanged);
      contentChanged = false;

      // copy to output
      if (isOverlayVisible() && isShowing()) {
        tempOverlayBuffer.drawTo(aPaintContext);
      }
    }
  }

  @Override
  public void onDispose(ILcdGLDrawable aInvalidationContext) {
    overlayBuffer.dispose(aInvalidationContext);
  }

  @Override
  public void setOpaque(boolean isOpaque) {
    // The viewport stays opaque as set in the constructor.
  }

  @Override
  public void updateUI() {
    setUI(new TLspMapOverlayPanel$2(this));
  }

  @Override
  protected LayoutManager createLayoutManager() {
    return new BorderLayout();
  }

  /**
   * Marks the whole overlay dirty when the bounds change.
   */
  @Override
  public void reshape(int x, int y, int width, int height) {
    if (getX() != x || getY() != y || getWidth() != width || getHeight() != height) {
      addDirtyRegion(null);
    }
    super.reshape(x, y, width, height);
  }

  /**
   * Records the clip as dirty and asks the view to repaint; the actual painting is done by
   * {@link #paintOverlay(OverlayBuffer, boolean)}.
   */
  @Override
  public void paint(Graphics graphics) {
    // Nothing is drawn here; with no clip, the null bounds mark the whole overlay dirty, and the
    // view repaints it later through paintOverlay.
    addDirtyRegion(graphics.getClipBounds());
    mapView.invalidate(mapView.getInvalidationScope(), this, "Overlay component invalidated");
  }

  private void paintUnscrolled(Graphics aGraphics) {
    // In simple scroll mode JViewport paints straight into the given buffer graphics instead of
    // through its backing-store image; the finally block restores the normal mode even if painting
    // throws.
    setScrollMode(SIMPLE_SCROLL_MODE);
    try {
      super.paint(aGraphics);
    } finally {
      setScrollMode(BACKINGSTORE_SCROLL_MODE);
    }
  }

  /**
   * A null region requests a full repaint and drops the partial state. Otherwise the rectangle
   * grows the union and is merged into the first stored rectangle it equals or intersects, or else
   * is stored as a copy. Example: with (0,0,10,10) stored, adding (5,5,10,10) widens it to
   * (0,0,15,15); adding (20,20,5,5) then appends a new entry, and the union becomes (0,0,25,25).
   */
  final void addDirtyRegion(Rectangle aRegion) {
    if (aRegion == null) {
      fullRepaintPending = true;
      dirtyRegions.clear();
      dirtyBounds.setRect(0, 0, 0, 0);
    } else if (!fullRepaintPending) {
      boolean addClip = true;
      if (dirtyBounds.isEmpty()) {
        dirtyBounds.setBounds(aRegion);
      } else {
        dirtyBounds.add(aRegion);
      }

      for (int i = 0; i < dirtyRegions.size(); i++) {
        Rectangle r = dirtyRegions.get(i);
        if (r.equals(aRegion)) {
          addClip = false;
          break;
        }
        if (r.intersects(aRegion)) {
          r.add(aRegion);
          addClip = false;
          break;
        }
      }
      if (addClip) {
        dirtyRegions.add((Rectangle) aRegion.clone());
      }
    }
  }

  private void resetDirtyRegions() {
    fullRepaintPending = false;
    dirtyRegions.clear();
    dirtyBounds.setRect(0, 0, 0, 0);
  }

  public void paintOverlay(OverlayBuffer aOverlayBuffer, boolean aDeepRepaint) {
    if (SwingUtilities.isEventDispatchThread()) {
      // scale up graphics based on view's pixel ratio
      double lDeviceScale = ComponentScaling.getScale(getView());

      // The full path clears the whole buffer, repaints every component and marks the entire
      // buffer dirty.
      if (aDeepRepaint || fullRepaintPending) {
        Graphics2D g2d = aOverlayBuffer.createGraphics();

        g2d.scale(lDeviceScale, lDeviceScale);
        g2d.setBackground(new Color(0, 0, 0, 0));

        g2d.clearRect(0, 0, aOverlayBuffer.getWidth(), aOverlayBuffer.getHeight());

        paintUnscrolled(g2d);
        g2d.dispose();

        aOverlayBuffer.markDirty(0, 0, aOverlayBuffer.getWidth(), aOverlayBuffer.getHeight());

      } else if (!dirtyRegions.isEmpty()) {
        Graphics2D g2d = aOverlayBuffer.createGraphics();
        g2d.scale(lDeviceScale, lDeviceScale);
        g2d.setBackground(new Color(0, 0, 0, 0));
        // Clip and clear use component coordinates, because the scale is already applied to the
        // graphics.
        g2d.setClip(dirtyBounds);
        g2d.clearRect(dirtyBounds.x, dirtyBounds.y, dirtyBounds.width, dirtyBounds.height);
        for (Rectangle region : dirtyRegions) {

          // Buffer dirty marks are in device pixels, so regions are scaled by hand: at scale 2,
          // region (10,5,20,8) marks (20,10,40,16).
          aOverlayBuffer.markDirty((int) (region.x * lDeviceScale), (int) (region.y * lDeviceScale),
                                   (int) (region.width * lDeviceScale), (int) (region.height * lDeviceScale));
        }
        paintUnscrolled(g2d);
        g2d.dispose();
      }
      resetDirtyRegions();
    } else {
      try {
        // Off the dispatch thread the same call is replayed there, and this thread blocks until it
        // finishes. An interrupt skips the update, and a failure in the task is rethrown unchecked
        // with its cause.
        SwingUtilities.invokeAndWait(new OverlayRepaintTask(this, aOverlayBuffer, aDeepRepaint));
      } catch (InterruptedException e) {
        // ignore, continue rendering
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getTargetException());
      }
    }
  }

  public void setOverlayVisible(boolean aOverlayVisible) {
    overlayVisible = aOverlayVisible;
  }

  public boolean isOverlayVisible() {
    return overlayVisible;
  }

  @Override
  public void print(Graphics g) {
    Graphics2D graphics = (Graphics2D) g;
    PrintUtil.preparePrint(mapView, graphics);
    super.print(g);
  }

  @Override
  public Graphics getGraphics() {
    // Drawing through this Graphics goes into the overlay buffer, wrapped together with this
    // viewport.
    Graphics2D overlayBufferGraphics = overlayBuffer.createGraphics();
    return new DirtyTrackingGraphics(this, overlayBufferGraphics);
  }
}
