/*
 * Keeps the labels of one layer in one view, sorting them into groups keyed by z-order and
 * elevation, while the label pixels live in textures shared through a per-view allocator. Adding a
 * label allocates a texture region under the allocator lock, draws the label (or copies a given
 * image) into it, schedules its upload, and records the element in its group. Update, hide and
 * remove first run a compaction that abandons the batches a group marks or finds underused.
 * Abandoning hands the batch's labels to a relocation listener, which can re-add them to their
 * group. The element mutators return early once the manager is disposed.
 */
package com.luciad.internal.view.label2;

import com.luciad.internal.view.label.placement.ZOrderedItem;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.task.TaskExecutor;
import com.luciad.view.lightspeed.task.TaskRunnable;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Manages a set of label batches, grouped by z-order. The label images are allocated in shared textures.
 */
public class LabelBatchManager implements Disposable {

  private static final Logger LOG = LoggerFactory.getLogger(DelegatingLayer.class);
  /**
   * Read once from a system property and false by default; when true, each abandon checks its
   * group for stale entries and logs an error if any remain.
   */
  private static final boolean consistencyChecks = Boolean.parseBoolean(System.getProperty("com.luciad.view.lightspeed.painter.label.consistencyChecks", "false"));

  /**
   * Key under which one TextureAllocator is stored in the view's multi-key cache, so every manager
   * of that view allocates from the same textures.
   */
  static final Object ALLOCATOR_KEY = new AllocatorKey();
  /**
   * Static lock around the get-then-put in allocatorFor, so two managers created at once for the
   * same view cannot each install their own allocator.
   */
  private static final Object ALLOCATOR_LOCK = new Object();

  private final LabelPainter painter;
  final TextureAllocator textureAllocator;
  /**
   * Index from each added element to the group holding it; addElement throws on an element already
   * present, so each element maps to one group.
   */
  final Map<Object, LabelBatchManager2> batchByElement = new HashMap<Object, LabelBatchManager2>();
  /**
   * A TreeMap, so iteration here, and with it compaction and the order of the batch views, follows
   * the ordering of ZOrderKey.
   */
  private final Map<ZOrderKey, LabelBatchManager2> batchByKey = new TreeMap<ZOrderKey, LabelBatchManager2>();

  private final boolean enableCompaction;
  private final boolean enableSalvage;
  private final boolean enableDeferredRemoval;
  private final boolean enableTrace;
  /**
   * Set for the whole of compact, so a nested call returns at once instead of iterating the groups
   * a second time.
   */
  private volatile boolean compacting = false;

  /**
   * Wall-clock milliseconds of the last underused-batch pass; it is 0 until the first pass, so the
   * first forced compact always runs that pass.
   */
  private volatile double lastCompactTime = 0;

  ILspLayer layer;
  ILspView view;

  private boolean disposed = false;

  public LabelBatchManager(LabelPainter painter,
                           boolean enableCompaction, boolean enableSalvage, boolean enableDeferredRemoval, boolean enableTrace,
                           ILspLayer layer, ILspView view) {
    this.textureAllocator = allocatorFor(view);
    this.enableCompaction = enableCompaction;
    this.enableSalvage = enableSalvage;
    this.enableDeferredRemoval = enableDeferredRemoval;
    this.enableTrace = enableTrace;
    this.painter = painter;
    this.layer = layer;
    this.view = view;
  }

  /**
   * Looks up the view's allocator and creates and caches one on first use, so later managers for
   * the same view receive the same instance.
   */
  private static TextureAllocator allocatorFor(ILspView view) {
    synchronized (ALLOCATOR_LOCK) {
      TextureAllocator allocator = (TextureAllocator) view.getServices().getMultiKeyCache().get(ALLOCATOR_KEY);
      if (allocator == null) {
        allocator = new TextureAllocator();
        view.getServices().getMultiKeyCache().put(ALLOCATOR_KEY, allocator);
      }
      return allocator;
    }
  }

  synchronized int batchCount() {
    return this.batchByElement.size();
  }

  synchronized List<LabelBatch> getElements() {
    List<LabelBatch> result = new ArrayList<LabelBatch>();
    for (LabelBatchManager2 labelBatchManager2 : this.batchByKey.values()) {
      result.addAll(labelBatchManager2.getBatches());
    }
    return result;
  }

  /**
   * Finds the group for the (zOrder, elevated) pair; when create is false, a missing group yields
   * null and no entry is added.
   */
  private LabelBatchManager2 getOrCreateBatch(int zOrder, boolean elevated, boolean create) {
    ZOrderKey zOrderKey = new ZOrderKey(zOrder, elevated);
    LabelBatchManager2 group = batchByKey.get(zOrderKey);
    if (group == null && create) {
      group = new LabelBatchManager2(this, view, enableCompaction, enableSalvage, enableDeferredRemoval, enableTrace, zOrderKey);
      batchByKey.put(zOrderKey, group);
    }
    return group;
  }

  /**
   * Throws IllegalStateException for an element already present. The region size is the label
   * bounds scaled by the painter's DPI factor and rounded: bounds of 40.4 x 10 at scale 1.5 give a
   * 61 x 15 region.
   */
  final void addElement(Object userObject, int zOrder, boolean topmost, List<ALspStyle> lspLabelStyle,
                        BufferedImage labelImage, ILcdPoint anchorPoint, double yawInDegrees, ILcdBounds labelBounds,
                        boolean isAtlas, double opacity, ILcdPoint labelOffset, Color iconColor, ILcdPoint iconOffset, TLspContext lv) {
    if (batchByElement.containsKey(userObject))
      throw new IllegalStateException("Already contains object " + userObject);

    double fixedDpiScaleFactor = painter.getDpiScale();
    int fixedTexWidth = (int) Math.round(fixedDpiScaleFactor * (double) labelBounds.getWidth());
    int fixedTexHeight = (int) Math.round(fixedDpiScaleFactor * (double) labelBounds.getHeight());
    TextureSubImage textureSubImage;

    LabelBatchManager2 lbm2c;
    LabelBatch batch;

    // The allocator is shared by all managers of the view, so allocating, drawing into the region
    // and staging its upload all happen under its lock, which the finally block releases even if
    // painting throws.
    textureAllocator.lock();
    try {
      // Get access to the buffered image and draw context, allowing us to fill the image
      textureSubImage = textureAllocator.allocate(fixedTexWidth, fixedTexHeight);

      // Set up a lightspeed batch for this element
      CombinedImageTexture labelModel = textureSubImage.getOwner();
      // The group is created if needed; the batch inside it is chosen by the texture that owns the
      // new region.
      lbm2c = getOrCreateBatch(zOrder, topmost, true);
      batch = lbm2c.getOrCreateBatch(labelModel, textureAllocator);

      Graphics2D graphics2D = textureSubImage.getImage().createGraphics();
      try {
        // A supplied image, as passed when a label is salvaged, is copied unchanged; without one,
        // the painter renders the label from its styles.
        if (labelImage != null) {
          graphics2D.drawImage(labelImage, 0, 0, null);
        } else {
          // Draw the label to the image
          double fixedZoomLevel = painter.getZoom();
          // The target size is the texture size divided by zoom: a width of 60 at DPI scale 2 and
          // zoom 4 gives 30, while the texture region is 120 wide.
          double fixedTextureWidth = labelBounds.getWidth() * fixedDpiScaleFactor / painter.getZoom();
          double fixedTextureHeight = labelBounds.getHeight() * fixedDpiScaleFactor / painter.getZoom();
          painter.paintLabel(graphics2D, (int) fixedTextureWidth, (int) fixedTextureHeight, fixedTexWidth, fixedTexHeight,
                             fixedZoomLevel, userObject, lspLabelStyle, lv);
        }
      } finally {
        graphics2D.dispose();
      }
      // Schedule the upload of the image into the texture
      textureAllocator.release(textureSubImage);
    } finally {
      textureAllocator.unlock();
    }
    // Runs after the allocator is unlocked; the element enters the index only once it sits in a
    // batch.
    lbm2c.addToBatch(userObject, batch, textureSubImage.getBounds(), anchorPoint, yawInDegrees, labelBounds, isAtlas, opacity, labelOffset,
                     iconColor, iconOffset);
    batchByElement.put(userObject, lbm2c);
  }

  /**
   * Makes two passes over every group: first it abandons the batches each group has marked, then
   * the batches a group reports as underused for the allocator. With force false, the second pass
   * always runs. With force true, it runs only when more than 100 ms have passed since the last
   * pass, so a forced call 40 ms after the previous pass skips it.
   */
  void compact(boolean force, TLspContext lv) {
    //do not compact again if this happen is inside the removal of another batch
    if (!compacting) {
      compacting = true;
      try {
        //0. Abandon marked batches
        Set<LabelBatch> markedBatches;
        for (LabelBatchManager2 lbm2 : batchByKey.values()) {
          markedBatches = lbm2.findAbandonedBatches();
          if (markedBatches != null) {
            for (LabelBatch batch : markedBatches) {
              abandonBatch(batch, "compact-marked", lv);
            }
          }
        }
        //1. Throttle the abandoning of underused batches
        double delta = System.currentTimeMillis() - lastCompactTime;
        boolean doShortCompact = !force || delta > 100;
        if (doShortCompact) {
          try {
            //2. Abandon underused batches now
            Set<LabelBatch> underusedBatches;
            for (LabelBatchManager2 lbm2 : batchByKey.values()) {
              underusedBatches = lbm2.findUnderusedBatches(textureAllocator);
              if (underusedBatches != null && !underusedBatches.isEmpty()) {
                for (LabelBatch batch : underusedBatches) {
                  abandonBatch(batch, "compact", lv);
                }
              }
            }
          } finally {
            // Stamped in finally, so a failing pass still restarts the throttle window.
            lastCompactTime = System.currentTimeMillis();
          }
        }
      } finally {
        // Cleared in finally, so an exception cannot leave compaction switched off for good.
        compacting = false;
      }
    }
  }

  /**
   * Passes the dynamic-mode flag to every group as its suspended state, together with the
   * allocator.
   */
  public synchronized void updateBatches(boolean dynamicMode) {
    for (LabelBatchManager2 lbm2 : batchByKey.values()) {
      lbm2.setSuspended(dynamicMode, textureAllocator);
    }
  }

  /**
   * Updates the color of the specified object.
   *
   * @param element the object
   * @param color the new color
   */
  public synchronized void setColor(Object element, Color color) {
    if (disposed) {
      return;
    }
    // An unknown element is ignored, but a known element whose group has no batch for it is
    // treated as an inconsistency and throws.
    LabelBatchManager2 group = batchByElement.get(element);
    if (group == null) {
      return;
    }
    LabelBatch tlspImageLabelBatch = group.getBatch(element);
    if (tlspImageLabelBatch == null) {
      throw new IllegalStateException("Batch should exist");
    }
    tlspImageLabelBatch.updateColor(element, color);
  }

  /**
   * Updates the specified object (or adds it).
   *
   * @param anchorPoint The anchor point of this label shape.
   * @param yawInDegrees The yaw angle of the label.
   * @param labelBounds The view bounds of this label.
   * @param initiallyVisible The initially visible flag of this label.
   * @param opacity The opacity value of this label.
   */
  public synchronized void updateElement(Object element, int zOrder, boolean elevated, List<ALspStyle> lspLabelStyle,
                                         ILcdPoint anchorPoint, double yawInDegrees, ILcdBounds labelBounds,
                                         boolean initiallyVisible, double opacity, ILcdPoint labelOffset, Color iconColor,
                                         ILcdPoint iconOffset, TLspContext lv) {
    if (disposed) {
      return;
    }
    // Runs before the lookup, because abandoning batches can remove elements from the index and
    // re-add them, so the group read below reflects those changes.
    compact(true, lv);

    LabelBatchManager2 containingGroup = batchByElement.get(element);
    if (containingGroup == null) {
      addElement(element, zOrder, elevated, lspLabelStyle, null, anchorPoint, yawInDegrees, labelBounds, initiallyVisible, opacity, labelOffset,
                 iconColor, iconOffset, lv);
      return;
    }

    // With the same z-order and elevation, the label is updated in place; otherwise it is removed
    // and re-added, which repaints it into a new region. If no group exists yet for the new key,
    // requested is null and the element moves.
    ZOrderKey zOrderKey = new ZOrderKey(zOrder, elevated);
    LabelBatchManager2 requested = batchByKey.get(zOrderKey);
    if (containingGroup == requested) {
      containingGroup.updateObject(element, anchorPoint, yawInDegrees, labelBounds, initiallyVisible, iconColor, opacity, labelOffset, iconOffset);
    } else {
      containingGroup.removeObject(element);
      batchByElement.remove(element);
      addElement(element, zOrder, elevated, lspLabelStyle, null, anchorPoint, yawInDegrees, labelBounds, initiallyVisible, opacity, labelOffset,
                 iconColor, iconOffset, lv);
    }
  }

  public synchronized void replaceElement(Object element, int zOrder, boolean elevated, List<ALspStyle> lspLabelStyle,
                                          ILcdPoint anchorPoint, double yawInDegrees, ILcdBounds labelBounds,
                                          boolean initiallyVisible, double opacity, ILcdPoint labelOffset, Color iconColor,
                                          ILcdPoint iconOffset, TLspContext lv) {
    if (disposed) {
      return;
    }
    // Always repaints the label, unlike updateElement; removeElement also runs a forced compact,
    // and an element that was not present is simply added.
    removeElement(element, lv);
    addElement(element, zOrder, elevated, lspLabelStyle, null, anchorPoint, yawInDegrees, labelBounds, initiallyVisible, opacity, labelOffset,
               iconColor, iconOffset, lv);
  }

  public synchronized void hideElement(Object element, TLspContext lv) {
    if (disposed) {
      return;
    }
    compact(true, lv);

    LabelBatchManager2 containingGroup = batchByElement.get(element);
    if (containingGroup == null) {
      return;
    }
    containingGroup.hideObject(element);
  }

  /**
   * Removes the specified object.
   */
  public synchronized void removeElement(Object element, TLspContext lv) {
    if (disposed) {
      return;
    }
    compact(true, lv);

    // The element leaves the index first; an element that is not found is a no-op.
    LabelBatchManager2 containingGroup = batchByElement.remove(element);
    if (containingGroup == null) {
      return; // Not found.
    }
    containingGroup.removeObject(element);
  }

  /**
   * Submits an AbandonTask for the batch to the layer's task executor instead of abandoning it
   * inline; does nothing when the view has no services or the layer has no executor.
   */
  void scheduleAbandon(LabelBatch labelBatch, String reason) {
    //run the abandon on the loader of the layer
    TLspViewServices lspViewHelper = view.getServices();
    if (lspViewHelper == null) {
      return;
    }
    TaskExecutor executor = lspViewHelper.getTaskExecutor(layer);
    if (executor == null) {
      return;
    }
    executor.submit(new TaskRunnable(this, new AbandonTask(this, labelBatch, reason), true));
  }

  /**
   * Releases the batch from its group with a RelocationListener that may re-add its labels using
   * their existing images; the listener counts these in a one-element array. A batch its group no
   * longer contains is skipped.
   */
  private synchronized void abandonBatch(LabelBatch batch, String reason, TLspContext lv) {
    LabelBatchManager2 lbm2 = batch.getManager();
    //test again for batches which were changed before the call of abandonBatch
    if (!lbm2.contains(batch)) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Ignoring abandon of batch due to " + reason + ", not relevant anymore");
      }
      return;
    }

    int salvaged[] = new int[]{0};
    RelocationListener relocationListener;
    relocationListener = new RelocationListener(this, lbm2, lv, salvaged);
    lbm2.releaseBatch(batch, textureAllocator, relocationListener);
    // With assertions enabled, a batch that still has visible labels after release fails here.
    assert batch.getVisibleCount() == 0 : "Batch should be empty after abandoning";

    if (consistencyChecks && lbm2.getStaleEntries().size() > 0) {
      LOG.error("TLspImageLabelBatchManager got into an inconsistent state. This can lead to memory leaks");
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Abandoned batch because of " + reason + ", salvaged " + salvaged[0] + " of " + batch.getPaintCount());
    }
  }

  /**
   * Builds a new BatchView for each group on every call, in key order, and returns an empty list
   * once disposed.
   */
  public synchronized Iterable<ZOrderedItem> getBatchViews() {
    if (disposed) {
      return Collections.emptyList();
    }
    List<ZOrderedItem> views = new ArrayList<ZOrderedItem>();
    for (LabelBatchManager2 lbm2 : batchByKey.values()) {
      views.add(new BatchView(this, lbm2));
    }
    return views;
  }

  /**
   * Marks the manager disposed first so the element mutators stop. It then removes every element
   * from its group and abandons each batch with a null context, so the listener re-adds none of
   * them. Finally it clears both maps and runs an unforced compact, which finds no groups.
   */
  @Override
  public synchronized void dispose() {
    disposed = true;
    //remove all elements
    for (Map.Entry<Object, LabelBatchManager2> entry : batchByElement.entrySet()) {
      Object obj = entry.getKey();
      entry.getValue().removeObject(obj);
    }
    //abandon all batches
    for (LabelBatchManager2 lbm2 : batchByKey.values()) {
      for (LabelBatch batch : lbm2.getBatches()) {
        assert batch.getVisibleCount() == 0 : "Element count should be 0, but was " + batch.getVisibleCount();
        abandonBatch(batch, "dispose", null);
      }
    }
    batchByElement.clear();
    batchByKey.clear();
    compact(false, null);
  }
}
