/*
 * Hands out label regions from shared combined textures and tracks which label batches use each
 * texture. A texture is retired once its last batch unregisters, and is later removed from the
 * view's GL resource cache. Allocation fills a current texture until it runs out of room, while a
 * label larger than half of that texture gets a texture of its own. The per-texture maps hold
 * their keys weakly. Callers wrap allocate and release in lock and unlock; unregister and
 * compactAll take the reentrant lock themselves.
 */
package com.luciad.internal.view.label2;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.texture.ALspTextureObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Knows which labels are allocated in which textures and how many elements have been removed.
 */
class TextureAllocator {

  private static final Object PLACEHOLDER_KEY = new PlaceholderKey();
  /**
   * The texture that small regions go into; it is null before the first allocation and after the
   * texture is discarded or retired.
   */
  private CombinedImageTexture currentTexture = null;
  private List<CombinedImageTexture> textures = new CopyOnWriteArrayList<CombinedImageTexture>();
  /**
   * Weakly held retired textures waiting for purgeRetired; an entry whose texture was collected is
   * dropped from the list without touching the cache.
   */
  private List<WeakReference<CombinedImageTexture>> retiredTextures = new CopyOnWriteArrayList<WeakReference<CombinedImageTexture>>();
  private final Map<CombinedImageTexture, Set<LabelBatch>> elementsByTexture = new WeakHashMap<CombinedImageTexture, Set<LabelBatch>>();
  /**
   * For each texture, the summed paint counts of batches already unregistered, so shouldCompact
   * still counts what they drew.
   */
  private final Map<CombinedImageTexture, Integer> releasedCounts = new WeakHashMap<CombinedImageTexture, Integer>();

  private final Lock lock = new ReentrantLock();

  public TextureAllocator() {
  }

  public void lock() {
    lock.lock();
  }

  public void unlock() {
    lock.unlock();
  }

  /**
   * If the current texture is 1024 x 1024 (1,048,576 pixels), a 1000 x 600 label (600,000 pixels,
   * over half) gets its own texture, which drops its image source after its single upload and
   * never becomes current.
   */
  public TextureSubImage allocate(int width, int height) {
    if (currentTexture == null) {
      discardCurrent();
      currentTexture = newTexture(width, height);
    }
    // A texture that was retired or destroyed since the last call is replaced before anything is
    // allocated in it.
    if (currentTexture.isReleased() || currentTexture.isDestroyed()) {
      discardCurrent();
      currentTexture = newTexture(width, height);
    }

    //check if we can use the current model to allocate size or we must
    //create a new container
    if ((width * height) > (.5d * currentTexture.getTextureWidth() * currentTexture.getTextureHeight())) {
      //create a new image which (mainly) contains only the requested element
      CombinedImageTexture targetLabelModel = CombinedImageTexture.create(width, height, true, "Label textures");
      textures.add(targetLabelModel);
      TextureSubImage subImage = targetLabelModel.allocateSubImage(width, height);
      if (subImage == null) {
        throw new IllegalStateException("Cannot allocate sub-image " + width + "x" + height + " in empty texture");
      }
      return subImage;
    } else {
      TextureSubImage subImage = currentTexture.allocateSubImage(width, height);
      if (subImage == null) {
        // no room for a new image: start a new one
        discardCurrent();
        currentTexture = newTexture(width, height);
        subImage = currentTexture.allocateSubImage(width, height);
        if (subImage == null) {
          throw new IllegalStateException("Cannot allocate sub-image " + width + "x" + height + " in empty texture");
        }
      }
      return subImage;
    }
  }

  public void release(TextureSubImage subImage) {
    subImage.getOwner().uploadSubImage(subImage);
  }

  CombinedImageTexture newTexture(int width, int height) {
    CombinedImageTexture newTexture = CombinedImageTexture.create(width, height, false, "Label textures");
    textures.add(newTexture);
    return newTexture;
  }

  private void discardCurrent() {
    if (currentTexture != null) {
      currentTexture.dropImageSource();
      currentTexture = null;
    }
  }

  /**
   * Marked released so allocate never reuses it, and kept only weakly until purgeRetired removes
   * it from the GL cache.
   */
  private void retire(CombinedImageTexture labelModel) {
    labelModel.markReleased();
    textures.remove(labelModel);
    if (currentTexture == labelModel) {
      currentTexture = null;
    }
    retiredTextures.add(new WeakReference<CombinedImageTexture>(labelModel));
  }

  public void register(LabelBatch batch) {
    final CombinedImageTexture tex = batch.getLabelModel();
    Set<LabelBatch> elements = elementsByTexture.get(tex);
    if (elements == null) {
      elements = new HashSet<LabelBatch>();
      elementsByTexture.put(tex, elements);
    }
    elements.add(batch);
  }

  /**
   * Adds the batch's paint count to its texture's released count; when the last batch leaves, the
   * texture is retired and both map entries for it are removed.
   */
  public void unregister(LabelBatch element) {
    CombinedImageTexture tex = element.getLabelModel();
    lock();
    try {
      Set<LabelBatch> elements = elementsByTexture.get(tex);
      elements.remove(element);
      Integer releasedCount = releasedCounts.get(tex);
      releasedCount = releasedCount == null ? element.getPaintCount() : releasedCount + element.getPaintCount();
      releasedCounts.put(tex, releasedCount);
      if (elements.isEmpty()) {
        retire(tex);
        elementsByTexture.remove(tex);
        releasedCounts.remove(tex);
      }
    } finally {
      unlock();
    }
  }

  /**
   * Fires a change notification on each texture worth compacting;
   * CombinedImageTexture.notifyChanged fires once per texture.
   */
  public void compactAll() {
    lock();
    try {
      for (CombinedImageTexture tex : textures) {
        if (shouldCompact(tex)) {
          tex.notifyChanged();
        }
      }
    } finally {
      unlock();
    }
  }

  private boolean shouldCompact(CombinedImageTexture tex) {
    // check how many times we drew this texture
    Integer releasedCount = releasedCounts.get(tex);
    int totalPaintCount = releasedCount == null ? 0 : releasedCount;

    // check how many of the its elements are visible
    int visibleCount = 0;
    Set<LabelBatch> elements = elementsByTexture.get(tex);
    if (elements != null) {
      for (LabelBatch element : elements) {
        totalPaintCount += element.getPaintCount();
        visibleCount += element.getVisibleCount();
      }
    }

    // if 90% of what is drawn is invisible, we should compact
    boolean wasteMajority = visibleCount <= (totalPaintCount / 10);

    // only compact textures of which more than 75% is used
    boolean mostlyUsed = tex.getFreeRatio() < 0.25;

    return wasteMajority && mostlyUsed;
  }

  /**
   * The first call puts the model into the view's GL resource cache under (view, placeholder key,
   * model). Later calls return whatever the cache holds under that key, and null if that is
   * nothing or a destroyed texture.
   */
  public static ALspTextureObject resolveTexture(CombinedImageTexture model, ILspView view) {
    ILspGLResourceCache imageEngine = view.getServices().getGLResourceCache();
    Object[] cacheKey = new Object[]{view, PLACEHOLDER_KEY, model};
    if (!model.getInTextureCache()) {
      imageEngine.put(cacheKey, model);
      model.setInTextureCache(true);
    } else {
      model = (CombinedImageTexture) imageEngine.get(cacheKey);
    }

    if (model == null || model.isDestroyed()) {
      return null;
    }
    return model;
  }

  /**
   * Iterates over a copy so entries can be removed from the list. Retired textures that still have
   * batches are kept for a later call; the others leave the cache and lose their image source.
   */
  public void purgeRetired(ILspView view) {
    for (WeakReference<CombinedImageTexture> texRef : retiredTextures.isEmpty() ? Collections.<WeakReference<CombinedImageTexture>>emptyList() : new ArrayList<WeakReference<CombinedImageTexture>>(retiredTextures)) {
      CombinedImageTexture tex = texRef.get();
      Set<LabelBatch> arrays = elementsByTexture.get(tex);
      if (arrays != null && arrays.size() > 0) {
        // skip textures that still have batches
        continue;
      }
      // we can kill the texture
      retiredTextures.remove(texRef);
      if (tex != null) {
        releaseTexture(view, tex);
        tex.clearImageSource();
      }
    }
  }

  private static void releaseTexture(ILspView view, CombinedImageTexture model) {
    if (model != null && model.getInTextureCache()) {
      Object[] cacheKey = new Object[]{view, PLACEHOLDER_KEY, model};
      ILspGLResourceCache imageEngine = view.getServices().getGLResourceCache();
      imageEngine.remove(cacheKey);
      model.setInTextureCache(false);
    }
  }
}
