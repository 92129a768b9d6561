package com.luciad.internal.view.label2;

import com.luciad.internal.lightspeed.view.rendering.program.ProgramTracker;
import com.luciad.internal.view.label.placement.ShaderUniformBinder;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.shader.ShaderProgram;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.rendering.vertex.Renderer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages multiple {@link LabelBatch} instances, which are optimized for painting on a {@link ILspView}.
 */
class LabelBatchManager2 {

  private static final Logger LOGGER = LoggerFactory.getLogger(DelegatingLayer.class);

  private final LabelBatchManager lock;
  private final ILspView view;
  private final boolean outlined;
  private final boolean alphaCulling;
  private final boolean deferUnderused;
  private final boolean releaseTextures;
  private final ZOrderKey options;

  /**
   * The current batch in which new elements for this registry are added.
   * When the texture changes, it is replaced by a new empty Batch.
   */
  private LabelBatch currentBatch = null;

  /**
   * List of all batches maintained by this registry.
   */
  private final List<LabelBatch> batches = new CopyOnWriteArrayList<>();

  /**
   * Identifies in which batch the labels with the specified keys belong.
   */
  private Map<Object, LabelBatch> batchByObject = new HashMap<>();

  private final List<LabelBatch> abandonedBatches = new CopyOnWriteArrayList<>();
  private volatile boolean suspended = false;

  /**
   * Constructor
   * @param view2             in which view this registry should be painted
   * @param outlined          whether the labels managed by this registry are outlined labels
   * @param alphaCulling      whether the labels managed by this registry are alpha-culled labels
   * @param options           the specific {@link ZOrderKey} that this registry should manage
   */
  public LabelBatchManager2(LabelBatchManager lock, ILspView view2, boolean outlined, boolean alphaCulling, boolean deferUnderused, boolean releaseTextures, ZOrderKey options) {
    this.lock = lock;
    this.view = view2;
    this.outlined = outlined;
    this.alphaCulling = alphaCulling;
    this.deferUnderused = deferUnderused;
    this.releaseTextures = releaseTextures;
    this.options = options;
  }

  List<LabelBatch> getBatches() {
    return batches;
  }

  public void paint(ILcdGLDrawable paintContext, TextureAllocator textureAllocator) {
    synchronized (lock) {
      // Snapshots keep both loops stable if the lists change while painting.
      List<LabelBatch> batches = new ArrayList<>(this.batches);
      List<LabelBatch> abandoned = new ArrayList<>(abandonedBatches);

      // Returns before purgeRetired, so nothing is purged while this manager has no batches.
      if (batches.size() == 0 && abandoned.size() == 0) {
        return;
      }

      textureAllocator.purgeRetired(view);

      Renderer renderer = view.getServices().getRenderer();
      ProgramTracker programTracker = renderer instanceof ProgramTracker ? (ProgramTracker)renderer : null;

      // One state set serves every batch. All batches of this manager get the same flags and view
      // from getOrCreateBatch. After the empty check above, this never returns null.
      List<ILspGLState> painters = collectPainters(batches, abandoned);
      applyPainters(paintContext, painters, renderer, programTracker);

      // The allocator stays locked while textures are resolved and drawn, and is unlocked even if
      // drawing throws.
      textureAllocator.lock();
      try {
        int labelCount = 0;
        for (int i = 0; i < batches.size(); ++i) {
          LabelBatch batch = batches.get(i);
          labelCount += paintBatch(paintContext, batch, true);
        }
        int abandonedCount = 0;
        for (int i = 0; i < abandoned.size(); ++i) {
          LabelBatch batch = abandoned.get(i);
          abandonedCount += paintBatch(paintContext, batch, false);
        }

        // Cleared so later rendering does not assume this program is still bound.
        if (programTracker != null) {
          programTracker.track((ShaderProgram) null);
        }

        // One end per painter, matching the apply calls in applyPainters; the texture painter is
        // ended inside paintBatch.
        for (int i = 0; i < painters.size(); ++i) {
          renderer.end(paintContext);
        }

        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace("Painting " + labelCount + " elements in " + batches.size() + " batches, " +
              abandonedCount + " abandoned elements in " + abandoned.size() + " (total " +
              (labelCount + abandonedCount) + ")");
        }

      } finally {
        textureAllocator.unlock();
      }
    }
  }

  private void applyPainters(ILcdGLDrawable paintContext, List<ILspGLState> painters, Renderer renderer, ProgramTracker programTracker) {
    for (ILspGLState painter : painters) {
      if (painter instanceof ShaderUniformBinder) {
        ShaderUniformBinder binder = (ShaderUniformBinder) painter;
        // Distance updates stay on only when deferUnderused is set and the key is not elevated.
        if (!deferUnderused || options.isElevated()) {
          binder.disableDistanceUpdate();
        }
        if (releaseTextures) {
          binder.enablePitchScaling();
        }
        if (programTracker != null) {
          ShaderProgram shaderProgram = binder.getProgram();
          if (shaderProgram != null) {
            programTracker.track(shaderProgram);
          }
        }
      }
      renderer.apply(paintContext, painter);
    }
  }

  private List<ILspGLState> collectPainters(List<LabelBatch> batches, List<LabelBatch> abandoned) {
    if (batches.size() > 0) {
      return batches.get(0).getPainters(view);
    }
    if (abandoned.size() > 0) {
      return abandoned.get(0).getPainters(view);
    }
    return null;
  }

  /**
   * Batches already in the abandoned list are never scheduled for a null texture; they are only
   * skipped. Either way a batch without a texture adds 0 to the count.
   */
  private int paintBatch(ILcdGLDrawable paintContext, LabelBatch batch, boolean mayAbandon) {
    if (batch.isAbandoned()) {
      batch.abandon("Shared texture is underused. Batch was marked to be abandoned.");
    }

    ALspTextureObject glTexture = TextureAllocator.resolveTexture(batch.getLabelModel(), view);
    if (glTexture == null) {
      if (mayAbandon) {
        batch.abandon("texture is null");
      }
      return 0;
    }

    Renderer renderer = view.getServices().getRenderer();
    renderer.apply(paintContext, batch.createTexturePainter(glTexture));

    LabelVertexBatch vertexBatch = batch.getVertexBatch();
    renderer.paint(paintContext, view, vertexBatch);
    renderer.end(paintContext);
    // four vertices per label
    return vertexBatch.getDrawRange(0).getVertexCounts()[0] / 4;
  }

  public ZOrderKey getOptions() {
    return options;
  }

  /**
   * A new batch starts whenever the atlas instance changes; earlier batches stay in the list and
   * keep painting.
   */
  public LabelBatch getOrCreateBatch(CombinedImageTexture labelModel, TextureAllocator textureAllocator) {
    if (currentBatch == null || labelModel != currentBatch.getLabelModel()) {
      // outlined is passed as passThrough and the elevated flag as withBackdrop.
      LabelBatch batch = new LabelBatch(labelModel, alphaCulling, outlined, options.isElevated(), lock, this);
      currentBatch = batch;
      if (suspended) {
        batch.setSuspended(suspended);
      }
      textureAllocator.register(batch);
      batches.add(batch);
      // Held weakly, so the atlas does not keep a dropped batch alive. An atlas change marks the
      // batch abandoned.
      labelModel.addChangeListener(new WeakBatchListener(batch));
    }
    return currentBatch;
  }

  /**
   * Register an object to this ordering key.
   *
   * @param object             the object
   * @param batch to which the object should be added
   */
  public void addToBatch(Object object, LabelBatch batch, ILcdBounds texElement, ILcdPoint pointLocation, double elevation, ILcdBounds labelBoundingBox, boolean isRelativeToGround, double angle, ILcdPoint worldOrientation, Color color, ILcdPoint displacement) {
    batch.addShape(object, texElement, pointLocation, elevation, labelBoundingBox, isRelativeToGround, angle, worldOrientation, color, displacement);
    // One batch per object; a second add replaces the earlier mapping.
    batchByObject.put(object, batch);
  }

  /**
   * Returns the batches which are underused or abandoned.
   *
   * @return a set of underused and abandoned batches, or null if there are none
   */
  public Set<LabelBatch> findUnderusedBatches(TextureAllocator textureAllocator) {
    Set<LabelBatch> result = null;

    // Average labels per batch, at least 2. For example, 30 objects in 4 batches give 7, and a
    // batch then counts as underused below 5.25 visible labels. With zero or one batch it is 2.
    // The object count includes stale entries.
    int batchCount = batches.size() > 1 ? Math.max(batchByObject.size() / batches.size(), 2) : 2;
    for (LabelBatch batch : batches) {
      if (isUnderused(batch, batchCount)) {
        if (result == null) {
          result = new HashSet<>();
        }
        result.add(batch);
      }
    }

    textureAllocator.compactAll();

    Set<LabelBatch> abandoned = findAbandonedBatches();
    if (abandoned != null) {
      if (result == null) {
        result = new HashSet<>();
      }
      result.addAll(abandoned);
    }
    // Null, not an empty set, when nothing qualifies.
    return result;
  }

  public Set<LabelBatch> findAbandonedBatches() {
    Set<LabelBatch> result = null;
    for (LabelBatch batch : batches) {
      if (batch.isAbandoned()) {
        if (result == null) {
          result = new HashSet<>();
        }
        result.add(batch);
      }
    }
    return result;
  }

  /**
   * Whether a batch other than the current one has few visible labels left.
   * @param batch the batch to check
   * @param batchCount average number of items per batch
   * @return true if underused
   */
  private boolean isUnderused(LabelBatch batch, int batchCount) {
    // The current batch is never underused. For example, a batch that received 20 labels is
    // underused once 5 or fewer remain visible.
    return batch != currentBatch &&
        (batch.getVisibleCount() <= batch.getPaintCount() / 4 ||
    batch.getVisibleCount() < (batchCount * 0.75));
  }

  /**
   * Abandoned batches are unregistered and cleared only on resume, never while suspended.
   */
  public void setSuspended(boolean suspended, TextureAllocator textureAllocator) {
    this.suspended = suspended;
    for (LabelBatch batch : batches) {
      batch.setSuspended(suspended);
    }
    if (!suspended) {
      for (LabelBatch batch : abandonedBatches) {
        textureAllocator.unregister(batch);
        batch.clearAll();
      }
      abandonedBatches.clear();
    }
  }

  public boolean contains(LabelBatch batch) {
    return batches.contains(batch);
  }

  /**
   * The sink gets every label before the batch is dropped. batchByObject is left unchanged, so its
   * keys show up in getStaleEntries. While suspended, the batch keeps painting from
   * abandonedBatches.
   */
  public void releaseBatch(LabelBatch batch, TextureAllocator textureAllocator, BatchListener sink) {
    if (batch == currentBatch) {
      currentBatch = null;
    }
    batch.paintTo(sink);

    batches.remove(batch);
    if (suspended) {
      abandonedBatches.add(batch);
    } else {
      textureAllocator.unregister(batch);
    }
  }

  public Map<Object, LabelBatch> getStaleEntries() {
    Map<Object, LabelBatch> result = new HashMap<>();
    for (Map.Entry<Object, LabelBatch> entry : batchByObject.entrySet()) {
      if (!batches.contains(entry.getValue())) {
        result.put(entry.getKey(), entry.getValue());
      }
    }
    return result;
  }

  public LabelBatch getBatch(Object object) {
    return batchByObject.get(object);
  }

  /**
   * Updates an existing vertex group with new properties.
   *
   * @param object             the object that needs to be updated
   * @param pointLocation      the new point
   * @param elevation          the new elevation
   * @param labelBoundingBox   the new bounding box
   * @param isRelativeToGround whether the point elevation is relative to ground or not
   * @param color              the new color
   * @param angle              to assign to the vertices
   */
  public void updateObject(Object object, ILcdPoint pointLocation, double elevation, ILcdBounds labelBoundingBox, boolean isRelativeToGround, Color color, double angle, ILcdPoint worldOrientation, ILcdPoint displacement) {
    LabelBatch batch = batchByObject.get(object);
    if (batch == null) {
      throw new IllegalStateException("A batch should exist for " + object);
    }

    batch.updateShape(object, pointLocation, elevation, labelBoundingBox, isRelativeToGround, color, angle, worldOrientation, displacement);
  }

  public LabelBatch removeObject(Object object) {
    // The mapping is removed before the batch, and an unknown object throws.
    LabelBatch batch = batchByObject.remove(object);
    if (batch == null) {
      throw new IllegalStateException("A batch should exist for " + object);
    }

    batch.remove(object);
    return batch;
  }

  public void hideObject(Object object) {
    LabelBatch batch = batchByObject.get(object);
    if (batch == null) {
      throw new IllegalStateException("A batch should exist for " + object);
    }

    batch.hide(object);
  }

}
