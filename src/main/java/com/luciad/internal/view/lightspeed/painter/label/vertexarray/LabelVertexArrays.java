/*
 * Keeps placed stamp labels keyed by label id and paints each as one textured quad in view
 * coordinates. The methods that add, update, remove, hide or recolor a label run under the
 * object's lock and only change the map. Textures are made, refreshed and destroyed later, at
 * paint time, because destroying one needs a drawable. getRenderables groups the visible labels by
 * z order into paint items, and each item's paint runs paintLabels. paintLabels first destroys the
 * queued textures, then works out each label's view origin, rotation and faded color. It passes
 * these to paintLabel, which uploads the texture when needed and submits the quad.
 */
package com.luciad.internal.view.lightspeed.painter.label.vertexarray;

import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.lightspeed.glstate.OrthoViewState;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.view.lightspeed.painter.label.LabelShaderState;
import com.luciad.internal.view.lightspeed.painter.label.OrderedPaintItem;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.TLspVertexArrayFactory;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.TLsp2DImageTextureObject;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the placed stamp labels of one label representation and draws them: each label's image
 * (drawn by the callback) is a texture, drawn as a quad at the label's place in the view, turned by
 * the label's rotation and modulated with its modulation color. The labels are grouped by z order;
 * each group is one {@link OrderedPaintItem}. With distance based transparency, labels in a 3D view
 * fade out between the near and far distance of the view.
 */
public class LabelVertexArrays {

  private static final int GL_TEXTURE_2D = 0x0DE1;
  /**
   * Interleaved vertex layout of the quad buffer in paintLabel: two texture coordinates followed
   * by three position floats per vertex.
   */
  private static final int GL_T2F_V3F = 10791;

  /**
   * What the label images need from the label representation that owns the arrays.
   */
  public interface LabelVertexArrayCallback {
    /**
     * @return the factor by which label images are drawn larger than their size on screen
     */
    double getImageScaleFactor();

    /**
     * @return the factor by which label images are rasterized
     */
    double getRasterizationScaleFactor();

    /**
     * Draws the image of a label.
     */
    void paintLabelImage(Graphics2D aGraphics, int aUnscaledWidth, int aUnscaledHeight, int aWidth, int aHeight, double aScaleFactor,
                         Object aObject, List<ALspStyle> aStyles, TLspContext aContext);
  }

  /**
   * One placed label: its image, where and how it is drawn.
   */
  private static final class PlacedLabel {
    /**
     * Picks the paint item the label joins in getRenderables.
     */
    private final int zOrder;
    /**
     * When true, the anchor is converted with paintInView set, and the label neither turns with
     * its world orientation offset nor fades with distance.
     */
    private final boolean paintInView;
    private final TLcdXYZPoint worldAnchorPoint;
    private final TLcdXYZBounds bounds;
    /**
     * When true, the anchor is the view origin, so the bounds alone place the label; it then
     * neither turns with its orientation offset nor fades.
     */
    private final boolean absoluteViewLocation;
    private final double rotation;
    private final TLcdXYZPoint worldOrientationOffset;
    /**
     * Added to the view anchor to give the quad's origin, about which the label turns.
     */
    private final TLcdXYZPoint viewDisplacement;
    private Color modulationColor;
    private BufferedImage image;
    /**
     * Made from the image at the label's first paint, or handed over from the replaced label by
     * updateLabel.
     */
    private TLsp2DImageTextureObject texture;
    /**
     * Starts true so that a texture handed over by updateLabel gets this label's new image at the
     * next paint.
     */
    private boolean imageChanged = true;
    private boolean hidden = false;

    private PlacedLabel(int aZOrder, boolean aPaintInView, ILcdPoint aWorldAnchorPoint, double aPointElevation, TLcdXYZBounds aBounds,
                        boolean aAbsoluteViewLocation, double aRotation, ILcdPoint aWorldOrientationOffset, Color aModulationColor, ILcdPoint aViewDisplacement) {
      zOrder = aZOrder;
      paintInView = aPaintInView;
      // The label keeps its own point and bounds objects, so later changes to the caller's objects
      // do not move it.
      worldAnchorPoint = new TLcdXYZPoint(aWorldAnchorPoint);
      bounds = new TLcdXYZBounds(aBounds);
      absoluteViewLocation = aAbsoluteViewLocation;
      rotation = aRotation;
      // A null offset becomes the origin, which paintLabels reads as no orientation offset; a null
      // displacement likewise shifts nothing.
      worldOrientationOffset = aWorldOrientationOffset == null ? new TLcdXYZPoint() : new TLcdXYZPoint(aWorldOrientationOffset);
      modulationColor = aModulationColor;
      viewDisplacement = aViewDisplacement == null ? new TLcdXYZPoint() : new TLcdXYZPoint(aViewDisplacement);
    }
  }

  private final LabelVertexArrayCallback callback;
  private final boolean overlay;
  private final boolean distanceBasedTransparency;
  private final boolean distanceEffectExaggerated;

  /**
   * Insertion ordered: a label replaced under the same id keeps its place, so labels of one z
   * order paint in the order their ids were first added.
   */
  private final Map<TLspLabelID, PlacedLabel> labels = new LinkedHashMap<TLspLabelID, PlacedLabel>();
  // Textures of removed or replaced labels, destroyed at the next paint (a drawable is needed).
  private final List<TLsp2DImageTextureObject> texturesToDestroy = new ArrayList<TLsp2DImageTextureObject>();
  /**
   * Read only by updateLabel: when true, a changed label gets a new texture instead of reusing one
   * that may still be drawn.
   */
  private boolean doubleBuffered = false;
  /**
   * Once set, getRenderables returns nothing as soon as no textures are queued.
   */
  private boolean disposed = false;

  /**
   * @param aCallback                  draws the label images
   * @param aDrapedLabels              whether the labels are draped on the terrain (not supported: they are drawn in the view)
   * @param aOverlay                   whether the labels are drawn on top of the labels painted after them
   * @param aDistanceBasedTransparency whether labels fade with their distance to the viewer
   * @param aDistanceEffectExaggerated whether the distance effect follows the exaggerated terrain
   * @param aLayer                     the layer of the labels (the arrays hold the labels of one layer)
   * @param aView                      the view the labels are drawn in (the arrays hold the labels of one view)
   */
  public LabelVertexArrays(LabelVertexArrayCallback aCallback, boolean aDrapedLabels, boolean aOverlay, boolean aDistanceBasedTransparency,
                           boolean aDistanceEffectExaggerated, ILspLayer aLayer, ILspView aView) {
    callback = aCallback;
    overlay = aOverlay;
    distanceBasedTransparency = aDistanceBasedTransparency;
    distanceEffectExaggerated = aDistanceEffectExaggerated;
  }

  /**
   * Adds a label: its image is drawn now, with its styles.
   *
   * @param aBounds the view bounds of the label, relative to the view point of its world anchor
   *                point (absolute view bounds for absolute view locations)
   */
  public synchronized void addLabel(TLspLabelID aLabel, int aZOrder, boolean aPaintInView, List<ALspStyle> aStyles, ILcdPoint aWorldObjectAnchorPoint,
                                    double aPointElevation, TLcdXYZBounds aBounds, boolean aAbsoluteViewLocation, double aRotation,
                                    ILcdPoint aWorldOrientationOffset, Color aModulationColor, ILcdPoint aViewDisplacement, TLspContext aContext) {
    // The image is rasterized here, on the caller's thread and under the lock; only its texture
    // waits for the paint.
    PlacedLabel placedLabel = new PlacedLabel(aZOrder, aPaintInView, aWorldObjectAnchorPoint, aPointElevation, aBounds, aAbsoluteViewLocation,
                                              aRotation, aWorldOrientationOffset, aModulationColor, aViewDisplacement);
    placedLabel.image = createImage(aLabel, aStyles, aBounds, aContext);
    // The new label starts without a texture, so the one of a label it replaces is queued for
    // destruction rather than reused.
    PlacedLabel old = labels.put(aLabel, placedLabel);
    if (old != null && old.texture != null) {
      texturesToDestroy.add(old.texture);
    }
  }

  /**
   * Updates a label whose image changed: as {@link #addLabel}, reusing its texture unless the
   * arrays are double buffered.
   */
  public synchronized void updateLabel(TLspLabelID aLabel, int aZOrder, boolean aPaintInView, List<ALspStyle> aStyles, ILcdPoint aWorldObjectAnchorPoint,
                                       double aPointElevation, TLcdXYZBounds aBounds, boolean aAbsoluteViewLocation, double aRotation,
                                       ILcdPoint aWorldOrientationOffset, Color aModulationColor, ILcdPoint aViewDisplacement, TLspContext aContext) {
    // For an unknown id this works as addLabel.
    PlacedLabel old = labels.get(aLabel);
    PlacedLabel placedLabel = new PlacedLabel(aZOrder, aPaintInView, aWorldObjectAnchorPoint, aPointElevation, aBounds, aAbsoluteViewLocation,
                                              aRotation, aWorldOrientationOffset, aModulationColor, aViewDisplacement);
    placedLabel.image = createImage(aLabel, aStyles, aBounds, aContext);
    if (old != null && old.texture != null) {
      if (doubleBuffered) {
        // The old texture may still be drawn: a new one is made, the old one goes at the next paint.
        texturesToDestroy.add(old.texture);
      } else {
        // The reused texture gets the new image at the next paint, because the new label starts
        // with imageChanged set.
        placedLabel.texture = old.texture;
      }
    }
    labels.put(aLabel, placedLabel);
  }

  public synchronized void removeLabel(TLspLabelID aLabel, TLspContext aContext) {
    // The texture is only queued: destroying it needs a drawable, which only the paint has.
    PlacedLabel old = labels.remove(aLabel);
    if (old != null && old.texture != null) {
      texturesToDestroy.add(old.texture);
    }
  }

  /**
   * Hides the label: it stays with its image, but is not drawn until it is added or updated again.
   */
  public synchronized void hideLabel(TLspLabelID aLabel, TLspContext aContext) {
    // An unknown id is ignored; a hidden label keeps its texture, and getRenderables and
    // paintLabels skip it.
    PlacedLabel placedLabel = labels.get(aLabel);
    if (placedLabel != null) {
      placedLabel.hidden = true;
    }
  }

  public synchronized void updateModulationColor(TLspLabelID aLabel, Color aModulationColor) {
    PlacedLabel placedLabel = labels.get(aLabel);
    if (placedLabel != null) {
      // Read at the next paint; null there means white.
      placedLabel.modulationColor = aModulationColor;
    }
  }

  public synchronized void setDoubleBuffered(boolean aDoubleBuffered) {
    // Only later calls to updateLabel read it.
    doubleBuffered = aDoubleBuffered;
  }

  public synchronized void dispose() {
    // Every texture is queued and the map emptied; the queue is drained by the item getRenderables
    // still returns while textures are waiting.
    disposed = true;
    for (PlacedLabel placedLabel : labels.values()) {
      if (placedLabel.texture != null) {
        texturesToDestroy.add(placedLabel.texture);
      }
    }
    labels.clear();
  }

  /**
   * @return one paint item per z order of the labels, in z order
   */
  public synchronized Iterable<OrderedPaintItem> getRenderables() {
    // After dispose, items are returned only until a paint has destroyed the queued textures.
    if (disposed && texturesToDestroy.isEmpty()) {
      return Collections.emptyList();
    }
    // The TreeMap yields the groups in ascending z order; within a group the ids keep the label
    // map's insertion order.
    TreeMap<Integer, List<TLspLabelID>> byZOrder = new TreeMap<Integer, List<TLspLabelID>>();
    for (Map.Entry<TLspLabelID, PlacedLabel> entry : labels.entrySet()) {
      if (!entry.getValue().hidden) {
        byZOrder.computeIfAbsent(entry.getValue().zOrder, aZOrder -> new ArrayList<TLspLabelID>()).add(entry.getKey());
      }
    }
    List<OrderedPaintItem> items = new ArrayList<OrderedPaintItem>();
    // With no visible label but textures waiting, one empty item at z order 0 is still returned,
    // so a paint reaches paintLabels, which destroys them and then draws nothing.
    if (byZOrder.isEmpty() && !texturesToDestroy.isEmpty()) {
      byZOrder.put(0, new ArrayList<TLspLabelID>());
    }
    for (final Map.Entry<Integer, List<TLspLabelID>> entry : byZOrder.entrySet()) {
      // Each item holds the id list of this call; paintLabels looks the ids up again under the
      // lock, so labels removed or hidden since are skipped.
      items.add(new OrderedPaintItem() {
        @Override
        public int getZOrder() {
          return entry.getKey();
        }

        @Override
        public boolean isOverlay() {
          return overlay;
        }

        @Override
        public void paint(ILcdGLDrawable aDrawable, TLspPaintPass aPaintPass, TLspContext aContext) {
          paintLabels(entry.getValue(), aDrawable, aContext);
        }
      });
    }
    return items;
  }

  private BufferedImage createImage(TLspLabelID aLabel, List<ALspStyle> aStyles, TLcdXYZBounds aBounds, TLspContext aContext) {
    // Example: image scale 2 and rasterization scale 1.5 give 3; bounds of 40.3 by 12 round up to
    // 41 by 12, and the image becomes 123 by 36 pixels.
    double scaleFactor = callback.getImageScaleFactor() * callback.getRasterizationScaleFactor();
    // The minimum of one pixel keeps empty bounds from giving a zero size, which BufferedImage
    // rejects.
    int unscaledWidth = Math.max(1, (int) Math.ceil(aBounds.getWidth()));
    int unscaledHeight = Math.max(1, (int) Math.ceil(aBounds.getHeight()));
    int width = Math.max(1, (int) Math.ceil(unscaledWidth * scaleFactor));
    int height = Math.max(1, (int) Math.ceil(unscaledHeight * scaleFactor));
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    try {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      callback.paintLabelImage(graphics, unscaledWidth, unscaledHeight, width, height, scaleFactor, aLabel, aStyles, aContext);
    } finally {
      // Disposed even when the callback throws.
      graphics.dispose();
    }
    return image;
  }

  private void paintLabels(List<TLspLabelID> aLabels, ILcdGLDrawable aDrawable, TLspContext aContext) {
    List<TLsp2DImageTextureObject> destroy;
    List<PlacedLabel> toPaint = new ArrayList<PlacedLabel>(aLabels.size());
    // Under the lock the queue is only taken over and the labels picked; all GL work happens after
    // the lock is released.
    synchronized (this) {
      // Whichever item paints first destroys every queued texture; copying and clearing here keeps
      // a later item from destroying them again.
      destroy = new ArrayList<TLsp2DImageTextureObject>(texturesToDestroy);
      texturesToDestroy.clear();
      for (TLspLabelID label : aLabels) {
        PlacedLabel placedLabel = labels.get(label);
        if (placedLabel != null && !placedLabel.hidden) {
          toPaint.add(placedLabel);
        }
      }
    }
    for (TLsp2DImageTextureObject texture : destroy) {
      texture.destroy(aDrawable);
    }
    // This return comes before any GL state is pushed, so nothing needs popping; the empty item
    // for pending textures always ends here.
    if (toPaint.isEmpty()) {
      return;
    }
    ILspVertexArrayRenderer renderer = aContext.getView().getServices().getVertexArrayRenderer();
    boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    // For overlays a depth state is pushed first and popped last, around the view state.
    if (overlay) {
      renderer.pushGLState(aDrawable, new DepthState(false, 0, is3D));
    }
    renderer.pushGLState(aDrawable, new OrthoViewState(aContext.getView()));
    // Labels fade out between the near and far distance of the view (3D views only).
    float[] distanceRange = new float[2];
    boolean fade = distanceBasedTransparency && is3D;
    if (fade) {
      LabelShaderState.computeDistanceRange(aContext.getView(), distanceEffectExaggerated, distanceRange, aContext);
      // An empty or inverted range turns fading off, which also keeps the opacity formula from
      // dividing by zero or a negative span.
      fade = distanceRange[1] > distanceRange[0];
    }
    // Reused for every label, so the loop allocates no points per label.
    TLcdXYZPoint viewAnchorPoint = new TLcdXYZPoint();
    TLcdXYZPoint viewOrientationPoint = new TLcdXYZPoint();
    TLcdXYZPoint worldOrientationPoint = new TLcdXYZPoint();
    for (PlacedLabel placedLabel : toPaint) {
      double rotation = placedLabel.rotation;
      if (placedLabel.absoluteViewLocation) {
        // With an absolute view location the anchor is the view origin and the bounds alone place
        // the quad.
        viewAnchorPoint.move3D(0, 0, 0);
      } else {
        TLinLabelPainterUtil.worldToViewPointSFCT(placedLabel.worldAnchorPoint, aContext, placedLabel.paintInView, viewAnchorPoint);
        // Labels painted in the view, and labels with a zero offset, keep their own rotation.
        if (!placedLabel.paintInView && (placedLabel.worldOrientationOffset.getX() != 0 || placedLabel.worldOrientationOffset.getY() != 0 || placedLabel.worldOrientationOffset.getZ() != 0)) {
          // The label turns with the view direction of its world orientation offset.
          worldOrientationPoint.move3D(placedLabel.worldAnchorPoint.getX() + placedLabel.worldOrientationOffset.getX(),
                                       placedLabel.worldAnchorPoint.getY() + placedLabel.worldOrientationOffset.getY(),
                                       placedLabel.worldAnchorPoint.getZ() + placedLabel.worldOrientationOffset.getZ());
          TLinLabelPainterUtil.worldToViewPointSFCT(worldOrientationPoint, aContext, false, viewOrientationPoint);
          // Subtracts the screen angle toward the orientation point: a point straight to the right
          // adds 0, while a point straight below (view y grows down) gives atan2 of pi/2 and
          // subtracts pi/2.
          rotation += -Math.atan2(viewOrientationPoint.getY() - viewAnchorPoint.getY(), viewOrientationPoint.getX() - viewAnchorPoint.getX());
        }
      }
      double originX = viewAnchorPoint.getX() + placedLabel.viewDisplacement.getX();
      double originY = viewAnchorPoint.getY() + placedLabel.viewDisplacement.getY();
      Color modulationColor = placedLabel.modulationColor == null ? Color.white : placedLabel.modulationColor;
      if (fade && !placedLabel.paintInView && !placedLabel.absoluteViewLocation) {
        double distance = TLcdCartesian.distance3D(((TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation()).getEyePoint(), placedLabel.worldAnchorPoint);
        // Example: range 100 to 1100 and distance 600 give (600 - 100) / 1000 = 0.5, so alpha 255
        // becomes 128; at 1100 or farther opacity is 0 and the label is skipped, and at 100 or
        // nearer it keeps full alpha.
        double opacity = 1 - Math.min(1, Math.max(0, (distance - distanceRange[0]) / (distanceRange[1] - distanceRange[0])));
        if (opacity <= 0) {
          continue;
        }
        // Only the alpha is scaled; the color channels stay as they are.
        modulationColor = new Color(modulationColor.getRed(), modulationColor.getGreen(), modulationColor.getBlue(), (int) Math.round(modulationColor.getAlpha() * opacity));
      }
      paintLabel(placedLabel, originX, originY, rotation, modulationColor, renderer, aDrawable, aContext);
    }
    // Pops in reverse order of the pushes above.
    renderer.popGLState(aDrawable);
    if (overlay) {
      renderer.popGLState(aDrawable);
    }
  }

  private void paintLabel(final PlacedLabel aLabel, double aOriginX, double aOriginY, double aRotation, Color aModulationColor,
                          ILspVertexArrayRenderer aRenderer, ILcdGLDrawable aDrawable, TLspContext aContext) {
    // A fresh texture is built from the current image, so the flag is cleared in both branches.
    if (aLabel.texture == null) {
      aLabel.texture = new TLsp2DImageTextureObject(aLabel.image, true, false);
      aLabel.imageChanged = false;
    } else if (aLabel.imageChanged) {
      aLabel.texture.setImage(aLabel.image);
      aLabel.imageChanged = false;
    }
    double cos = Math.cos(aRotation);
    double sin = Math.sin(aRotation);
    // The bounds are relative to the origin, so the quad turns about the anchor plus displacement.
    double x0 = aLabel.bounds.getLocation().getX();
    double y0 = aLabel.bounds.getLocation().getY();
    double x1 = x0 + aLabel.bounds.getWidth();
    double y1 = y0 + aLabel.bounds.getHeight();
    // Corners counterclockwise from the lower left, with the texture's rows top down.
    double[][] corners = {{x0, y1, 0, 1}, {x1, y1, 1, 1}, {x1, y0, 1, 0}, {x0, y0, 0, 0}};
    // Four vertices of five floats each, four bytes per float: 80 bytes, in native byte order.
    FloatBuffer buffer = ByteBuffer.allocateDirect(4 * 5 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    for (double[] corner : corners) {
      // Turned counterclockwise on screen (view y points down).
      double x = aOriginX + corner[0] * cos + corner[1] * sin;
      // Example: a quarter turn (cos 0, sin 1) moves corner (10, 0) to (originX, originY - 10),
      // straight above the origin on screen.
      double y = aOriginY - corner[0] * sin + corner[1] * cos;
      buffer.put((float) corner[2]).put((float) corner[3]);
      // z is 0, so every quad lies flat in the view plane.
      buffer.put((float) x).put((float) y).put(0f);
    }
    // Flipped so the array is read from its first vertex.
    buffer.flip();
    final TLsp2DImageTextureObject texture = aLabel.texture;
    // The texture is bound in setUp and unbound in cleanUp, so it is active only while this quad
    // is drawn.
    aRenderer.pushGLState(aDrawable, new ILspGLState() {
      @Override
      public void setUp(ILcdGLDrawable aGLDrawable) {
        aGLDrawable.getGL().glEnable(GL_TEXTURE_2D);
        texture.bind(aGLDrawable);
      }

      @Override
      public void cleanUp(ILcdGLDrawable aGLDrawable) {
        texture.unbind(aGLDrawable);
        aGLDrawable.getGL().glDisable(GL_TEXTURE_2D);
      }
    });
    // The modulation color, carrying any faded alpha, is pushed last so it is popped first.
    aRenderer.pushGLState(aDrawable, ColorState.of(aModulationColor));
    aRenderer.submitVertexArray(aDrawable, aContext.getView(),
                                TLspVertexArrayFactory.createInterleavedNonIndexedArray(buffer, 4, null, GL_T2F_V3F, TLspPrimitiveType.QUADS));
    // The two pops undo the color state and then the texture state.
    aRenderer.popGLState(aDrawable);
    aRenderer.popGLState(aDrawable);
  }
}
