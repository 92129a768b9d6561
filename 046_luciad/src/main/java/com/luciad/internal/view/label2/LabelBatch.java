package com.luciad.internal.view.label2;

import com.luciad.internal.view.label.placement.ShaderUniformBinder;
import com.luciad.internal.view.lightspeed.glstate.BlendState;
import com.luciad.internal.view.lightspeed.glstate.ColorState;
import com.luciad.internal.view.lightspeed.glstate.DepthState;
import com.luciad.internal.view.state.ProjectionState;
import com.luciad.internal.view.state.TextureBindState;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of properties for a batch of labels. A label object contains
 * <ul>
 * <li>Location</li>
 * <li>Image bounds</li>
 * <li>Label bounds</li>
 * <li>Angle</li>
 * <li>Color</li>
 * <li>Position</li>
 * </ul>
 */
class LabelBatch {

  private static final String WORLD_IMAGE_LABEL_VERTEX_SHADER = "com/luciad/view/lightspeed/painter/label/worldImageLabel.vp";
  private static final String ALPHA_CULLED_OVERLAY_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/label/alphaCulledOverlay.fp";
  private static final String LABEL_PASS_THROUGH_FRAGMENT_SHADER = "com/luciad/view/lightspeed/painter/label/labelPassThrough.fp";

  private List<ILspGLState> cachedPainters = null;
  private ILspGLState texturePainter = null;

  private final LabelVertexBatch vertexBatch;
  final CombinedImageTexture labelModel;
  private final boolean alphaCulled;
  private final boolean passThrough;
  private final boolean withBackdrop;

  /**
   * Set to {@code true} if this batch has been marked as abandoned.
   */
  private boolean abandoned = false;

  /**
   * Set to {@code true} if this batch has been notified as abandoned.
   */
  private boolean abandonNotified = false;

  /**
   * The number of labels that were ever added to this batch, not counting updates.
   * Used for determining whether a batch is underused or not.
   */
  private int paintCount = 0;

  private final LabelBatchManager registry;
  private final LabelBatchManager2 manager;

  LabelBatch(CombinedImageTexture labelModel, boolean alphaCulled, boolean passThrough, boolean withBackdrop, LabelBatchManager registry, LabelBatchManager2 manager) {
    // Positions use the 3D layout only when there is no backdrop, so withBackdrop also decides how
    // positions are stored.
    this.vertexBatch = new LabelVertexBatch(!withBackdrop);
    this.labelModel = labelModel;
    this.alphaCulled = alphaCulled;
    this.passThrough = passThrough;
    this.withBackdrop = withBackdrop;
    this.registry = registry;
    this.manager = manager;
  }

  /**
   * Built once and cached, so the view passed on later calls is ignored. The list order is the
   * order in which states are applied, and the manager ends the renderer once per entry. In a 3D
   * view, alpha-culled batches get the alpha-culled shader and no depth state even when
   * passThrough is false. In 2D the pass-through shader is kept.
   */
  public List<ILspGLState> getPainters(ILspView view2) {
    if (cachedPainters == null) {
      // May hold up to five entries; the list grows past the initial capacity.
      cachedPainters = new ArrayList<>(3);
      if (withBackdrop) {
        cachedPainters.add(new ProjectionState(view2));
      }
      cachedPainters.add(BlendState.getAlphaBlend());

      String fragmentShader = LABEL_PASS_THROUGH_FRAGMENT_SHADER;
      boolean is3D = view2.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
      if (alphaCulled && is3D) {
        fragmentShader = ALPHA_CULLED_OVERLAY_FRAGMENT_SHADER;
      } else if (!passThrough){
        cachedPainters.add(new DepthState(false, 0, is3D));
      }

      ShaderUniformBinder uniformBinder = ShaderUniformBinder.create(view2, WORLD_IMAGE_LABEL_VERTEX_SHADER, fragmentShader);
      uniformBinder.setBindTexture(true);
      cachedPainters.add(uniformBinder);

      cachedPainters.add(ColorState.of(Color.white));
    }
    return cachedPainters;
  }

  /**
   * A texture passed on a later call has no effect; the first one stays bound.
   */
  public ILspGLState createTexturePainter(ALspTextureObject texture) {
    // Created once and reused for all later calls
    if (texturePainter == null) {
      texturePainter = new TextureBindState(texture);
    }
    return texturePainter;
  }

  /**
   * Rebuilds on every call, so fetch it once per paint.
   */
  public LabelVertexBatch getVertexBatch() {
    vertexBatch.rebuild();
    return vertexBatch;
  }

  /**
   * Adds a shape to this batch.
   *
   * @param key the unique key of this shape
   * @param texElement the rectangle in the image atlas which represents this shape
   * @param location the location of this shape
   * @param elevation the elevation of the location of this shape
   * @param shapeElement the target rectangle for rendering this shape
   * @param absoluteViewLocation if the point location is absolute or relative to the ground
   * @param angle the angle given to this shape
   */
  public void addShape(Object key, ILcdBounds texElement, ILcdPoint location, double elevation, ILcdBounds shapeElement, boolean absoluteViewLocation, double angle, ILcdPoint worldOrientation, Color color, ILcdPoint displacement) {
    vertexBatch.addLabel(
        key, texElement,
        shapeElement, absoluteViewLocation,
        location, elevation,
        angle, worldOrientation,
        color, displacement);
    // Counts adds only. Updates, hides and removals leave it unchanged, so the manager compares
    // visible labels against this running total.
    ++paintCount;
  }

  /**
   * Overwrites the location, angle, bbox and color of the vertex group associated with the given {@code key}.
   *
   * @param key        key of the shape that needs to be updated
   * @param location   new location
   * @param elevation  new elevation
   * @param shapeElement new target rectangle
   * @param absoluteViewLocation if the point location is absolute or relative to the ground
   * @param color      new color of all vertices
   */
  public void updateShape(Object key, ILcdPoint location, double elevation, ILcdBounds shapeElement, boolean absoluteViewLocation, Color color, double angle, ILcdPoint worldOrientation, ILcdPoint displacement) {
    vertexBatch.updateLabel(key, location, elevation, shapeElement, absoluteViewLocation, angle, worldOrientation, color, displacement);
  }

  /**
   * Updates the color of the vertex group associated with the given {@code key}.
   *
   * @param key   key of the shape that needs to be updated
   * @param color new color of all vertices
   */
  public void updateColor(Object key, Color color) {
    vertexBatch.setColor(key, color);
  }

  /**
   * Removes the vertex group associated with the given {@code key}.
   *
   * @param key   key of the shape that needs to be removed
   */
  public void remove(Object key) {
    vertexBatch.releaseKey(key);
  }

  /**
   * Hides the vertex group associated with the given {@code key}.
   *
   * @param key key of the shape that needs to be hidden
   */
  public void hide(Object key) {
    vertexBatch.hide(key);
  }

  /**
   * Mark this batch as abandoned.
   */
  public void markAbandoned() {
    abandoned = true;
  }

  /**
   * Returns whether the current batch has been marked as abandoned.
   *
   * @return true if abandoned
   */
  public boolean isAbandoned() {
    return abandoned;
  }

  /**
   * Only the first call schedules the batch with the registry. The reason given on any later call
   * is dropped.
   */
  public void abandon(String reason) {
    if (!abandonNotified) {
      abandonNotified = true;
      registry.scheduleAbandon(this, reason);
    }
  }

  public LabelBatchManager2 getManager() {
    return manager;
  }

  public int getPaintCount() {
    return paintCount;
  }

  /**
   * Hidden labels keep their slot and are still counted here.
   */
  public int getVisibleCount() {
    return vertexBatch.getUsedSlots();
  }

  /**
   * Writes the contents of this batch to the specified sink.
   *
   * @param sink a consumer of all label attributes
   */
  public void paintTo(BatchListener sink) {
    vertexBatch.forEachLabel(new BatchImageAdapter(this, sink));
  }

  public CombinedImageTexture getLabelModel() {
    return labelModel;
  }

  /**
   * @param suspended whether this batch is suspended
   */
  public void setSuspended(boolean suspended) {
    vertexBatch.switchBuffers(suspended);
  }

  public void clearAll() {
    vertexBatch.clearAll();
  }
}
