package com.luciad.internal.lightspeed.view.handle;

import com.luciad.util.collections.SimpleMap;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.opengl.cache.CacheResource;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Dimension;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class is a collection of resources kept in a ring in most recently used order. It keeps track of the memory
 * usage through {@link CacheResource#getBytes()}. When a resource is added, least recently used resources that are
 * not bound are released to make room for it. The iterator starts at the head (most recently used).
 */
class ResourceCache extends AbstractCollection {

  /**
   * Bytes budgeted per view pixel: the primary weight for views with a 3D world transformation,
   * the secondary one otherwise. For a 1920x1080 3D view that is 2,073,600 × 200 = 414,720,000
   * bytes.
   */
  private static final int primaryWeight = 200;
  private static final int secondaryWeight = 75;

  CacheEntry head = null;
  private final boolean autoSize;
  private long maxBytes;
  private long usedBytes;
  private int resourceCount;
  private final int maxResources;
  private boolean destroyed;
  private static final int maxWarnings = 10;
  private int warningCount = 0;
  private final Map<CacheResource, CacheEntry> resourcesByKey = new HashMap<>();
  private final Map<String, Long> bytesByName = new HashMap<>();
  private Map<ILcdGLDrawable, WeakReference<ILspView>> drawables;
  private boolean heapWarned;

  /**
   * A negative maximum switches to auto-size, starting at 384 MiB (402,653,184 bytes) until the
   * first add recomputes it. Zero is rejected. A maximum resource count of zero or less means no
   * count limit.
   */
  ResourceCache(long aMaxBytes, int aMaxResources) {
    if (aMaxBytes == 0) {
      throw new IllegalArgumentException("aMaxBytes cannot be 0");
    }
    maxResources = aMaxResources;
    maxBytes = aMaxBytes;
    autoSize = maxBytes < 0;
    if (autoSize) {
      maxBytes = 384 * 1024 * 1024;
    }
  }

  /**
   * The view is held weakly, so registering does not keep it alive. Auto-size skips entries whose
   * view has been collected.
   */
  public void registerDrawable(ILcdGLDrawable aDrawable, ILspView aLightspeedView) {
    if (drawables == null) {
      drawables = Collections.synchronizedMap(new SimpleMap());
    }
    drawables.put(aDrawable, new WeakReference<ILspView>(aLightspeedView));
  }

  public void unregisterDrawable(ILcdGLDrawable aDrawable) {
    if (drawables != null) {
      drawables.remove(aDrawable);
    }
  }

  /**
   * Returns the first registered drawable that is current. Releasing needs one, so removal and
   * clearing only work while painting.
   */
  private ILcdGLDrawable currentDrawable() {
    if (drawables != null) {
      for (Map.Entry<ILcdGLDrawable, WeakReference<ILspView>> entry : drawables.entrySet()) {
        ILcdGLDrawable drawable = entry.getKey();
        if (drawable.isCurrent()) {
          return drawable;
        }
      }
    }
    throw new IllegalStateException("No GL drawable is current: GL resource cache may only be used while painting.");
  }

  @Override
  public int size() {
    return resourceCount;
  }

  @Override
  public boolean isEmpty() {
    return resourceCount == 0;
  }

  /**
   * Move this resource to the head of the list
   */
  public void touch(CacheEntry aResourceInfo) {
    // The entry must be the one registered for its resource. Ring order: head is the most recently
    // used and head.getPrevious() the least. Linking the entry in just before head and making it
    // head moves it to the front.
    assert resourcesByKey.get(aResourceInfo.getResource()) == aResourceInfo;
    if (aResourceInfo != head) {
      // remove from the ring
      aResourceInfo.getPrevious().setNext(aResourceInfo.getNext());
      aResourceInfo.getNext().setPrevious(aResourceInfo.getPrevious());

      // add after head
      aResourceInfo.setPrevious(head.getPrevious());
      head.getPrevious().setNext(aResourceInfo);
      aResourceInfo.setNext(head);
      head.setPrevious(aResourceInfo);

      // set head to this
      head = aResourceInfo;
    }
    notifyChanged();
  }

  /**
   * Add a resource to the cache
   */
  public boolean addResource(CacheEntry aResourceInfo) {
    // Grab off how big our resource is.
    if (autoSize) {
      // In auto-size mode the limit is recomputed from the registered drawables before every add.
      updateMaxBytes();
    }
    long bytes = aResourceInfo.getResource().getBytes();

    // See if we need to release resources.
    CacheEntry toCheck = (head == null) ? null : head.getPrevious();
    List<CacheEntry> releaseList = null;
    boolean noMore = false;

    // Check for capacity before trying to process our list of resources. Use the max resources if provided
    long freeBytes = getMaxBytes() - getBytes();
    // Evict from the tail (least recently used) towards the head while bytes are short or, with a
    // positive count limit, the count minus pending releases is at the limit. Bound and zero-byte
    // resources are skipped. The scan stops once it reaches head, even if space is still short.
    while ((!noMore) && ((freeBytes < bytes) || ((maxResources > 0) && (resourceCount - (releaseList == null ? 0 : releaseList.size()) >= maxResources)))) {
      // Look for something to release (none bound! and not 0 sized)
      noMore = (toCheck == head);
      while ((!noMore) && (toCheck != null) && ((toCheck.getResource().getBytes() == 0) || (toCheck.getResource().isBound()))) {
        toCheck = toCheck.getPrevious();
        noMore = (toCheck == head);
      }

      // Worth keeping track off?
      if ((toCheck != null) && (toCheck.getResource().getBytes() > 0) && (!toCheck.getResource().isBound())) {
        freeBytes += toCheck.getResource().getBytes();

        if (releaseList == null) {
          releaseList = new ArrayList<>();
        }
        releaseList.add(toCheck);

        toCheck = toCheck.getPrevious();
      }
    }

    // Release as needed
    if (releaseList != null) {
      // Candidates are only collected during the scan and removed afterwards, so the ring links
      // being walked stay intact.
      for (CacheEntry info : releaseList) {
        removeResource(info, true);
      }
    }

    // This warns at most ten times per cache. The entry is added even when over budget, and
    // addResource always returns true.
    if ((freeBytes < bytes) && (warningCount < maxWarnings)) {
      NestedMap.LOG.warn("Could not release sufficient resources, adding new resource anyway");
      ++warningCount;
    }

    // Add the resource to the front
    if (head == null) {
      // The first entry forms a ring of one, pointing to itself both ways.
      head = aResourceInfo;
      head.setPrevious(head);
      head.setNext(head);
    } else {
      aResourceInfo.setPrevious(head.getPrevious());
      head.getPrevious().setNext(aResourceInfo);
      aResourceInfo.setNext(head);
      head.setPrevious(aResourceInfo);
      head = aResourceInfo;
    }
    usedBytes += bytes;
    ++resourceCount;

    // Remove previous versions of the resource
    CacheEntry previousSameKey = resourcesByKey.put(aResourceInfo.getResource(), aResourceInfo);
    if (previousSameKey != null) {
      previousSameKey.removeFromCache();
    }

    // Only non-zero sizes are counted per name, matching the bytes > 0 check in removeResource.
    if (bytes > 0) {
      String name = aResourceInfo.getSourceName();
      bytesByName.merge(name, bytes, Long::sum);
    }

    notifyChanged();
    return true;
  }

  /**
   * Worked example: 384 MiB padding plus one 1000x1000 3D view gives 402,653,184 + 200,000,000 =
   * 602,653,184. A 768 MiB heap (805,306,368) then leaves only 202,653,184, so the shortfall of
   * 200,000,000 is cut by two thirds, giving 469,319,851 bytes.
   */
  private void updateMaxBytes() {
    int heapPadding = 384 * 1024 * 1024;
    long estimatedMaximum = heapPadding;

    List<Map.Entry<ILcdGLDrawable, ILspView>> drawableList = new ArrayList<>();
    for (Map.Entry<ILcdGLDrawable, WeakReference<ILspView>> entry : drawables.entrySet()) {
      ILcdGLDrawable drawable = entry.getKey();
      ILspView lightspeedView = entry.getValue().get();
      if (drawable != null && lightspeedView != null) {
        drawableList.add(new AbstractMap.SimpleEntry<>(drawable, lightspeedView));
      }
    }

    // Sort by pixels, big to small
    drawableList.sort((o1, o2) -> Integer.compare(drawableArea(o2.getKey()), drawableArea(o1.getKey())));

    // Compute max bytes. Apply a smaller factor for all the smaller views.
    for (int i = 0; i < drawableList.size(); i++) {
      ILcdGLDrawable drawable = drawableList.get(i).getKey();
      ILspView lightspeedView = drawableList.get(i).getValue();
      Dimension size = drawable.getSize();
      double pixels = size.getHeight() * size.getWidth();

      long weight = (lightspeedView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) ? primaryWeight : secondaryWeight;
      if (i != 0) {
        // Every view after the largest counts at half weight; integer halving gives 100 and 37.
        weight = weight / 2;
      }
      estimatedMaximum += weight * pixels;

      if (NestedMap.LOG.isTraceEnabled()) {
        NestedMap.LOG.trace("Adding " + ((int) (weight * pixels)) / (1024 * 1024) + "MB for drawable with size " + size.getHeight() + "x" + size.getWidth());
      }
    }
    if (NestedMap.LOG.isTraceEnabled()) {
      NestedMap.LOG.info("Project GL resource cache size: " + estimatedMaximum / (1024 * 1024)
                         + "MB, leaving " + (Runtime.getRuntime().maxMemory() - estimatedMaximum) / (1024 * 1024) + "MB heap space");
    }

    // Reduce if the max bytes would take up the entire heap.
    long heapSpaceLeft = Runtime.getRuntime().maxMemory() - estimatedMaximum;
    if (heapSpaceLeft < heapPadding) {
      estimatedMaximum = estimatedMaximum - (heapPadding - heapSpaceLeft) * 2 / 3;

      // Is the rest of the heap smaller than half of the padding?
      if ((Runtime.getRuntime().maxMemory() - estimatedMaximum) < (heapPadding / 2)) {
        if (NestedMap.LOW_HEAP_WARNING.getValue() && !heapWarned) {
          NestedMap.LOG.warn("Projected GL resource size for " + drawableList.size() + " drawable(s) will take up most of the heap. " +
                             "Consider increasing the maximum heap memory to " + (int) (1.2 * (estimatedMaximum + heapPadding) / (1024.0 * 1024.0)) + "MB or higher");
          heapWarned = true;
        }
        // The limit is clamped so that half the padding, 192 MiB, stays free. The heap warning is
        // given at most once per cache.
        estimatedMaximum = Runtime.getRuntime().maxMemory() - heapPadding / 2;
      }

      if (NestedMap.LOG.isTraceEnabled()) {
        NestedMap.LOG.trace("Reducing GL resource cache size to " + estimatedMaximum / (1024 * 1024)
                            + "MB, leaving " + (Runtime.getRuntime().maxMemory() - estimatedMaximum) / (1024 * 1024)  + "MB heap space");
      }
    }

    maxBytes = estimatedMaximum;
  }

  private int drawableArea(ILcdGLDrawable aPaintContext) {
    Dimension size = aPaintContext.getSize();
    // Pixel count, truncated to int.
    return (int) (size.getHeight() * size.getWidth());
  }

  /**
   * Removes a resource from the cache.
   */
  public void removeResource(CacheEntry aResourceInfo, boolean aLogIfInvalidByteCount) {
    // The entry must be the one registered for its resource.
    CacheEntry removed = resourcesByKey.remove(aResourceInfo.getResource());
    assert removed == aResourceInfo;

    // Bytes and name are read before the resource is destroyed, since its reported size may
    // change. Totals are reduced by the size read here.
    long bytes = aResourceInfo.getResource().getBytes();
    String name = aResourceInfo.getSourceName();

    // Disconnect
    CacheEntry prev = aResourceInfo.getPrevious();
    // Neighbours are captured first. The flag is passed on as release's releaseFromMap, so true
    // also removes the entry from its owner's map, which clears its links.
    CacheEntry next = aResourceInfo.getNext();

    // Destroy
    aResourceInfo.release(currentDrawable(), aLogIfInvalidByteCount);

    // Update counts
    if (bytes > 0) {
      // A negative total means getBytes grew between add and removal. The name is then dropped
      // rather than kept negative.
      long newVal = getBytesForName(name) - bytes;
      if (newVal == 0) {
        bytesByName.remove(name);
      } else if (newVal < 0) {
        NestedMap.LOG.error("Possible native memory leak: total bytes for " + name +  " became negative (" + newVal + "). This should not happen. It probably means that you added and removed " +
                            "an ALspGLResource to the gl resource cache for which the getBytes() method at time of addition returned 0 and " +
                            "at time of removal returned a number greater than 0.");
        bytesByName.remove(name);
      } else {
        bytesByName.put(name, newVal);
      }
    }

    // Splice
    --resourceCount;
    usedBytes -= bytes;
    // Removing the last entry empties the ring. Removing the head makes its successor, the next
    // most recently used, the new head.
    if (resourceCount == 0) {
      head = null;
    } else {
      prev.setNext(next);
      next.setPrevious(prev);
      if (aResourceInfo == head) {
        head = next;
      }
    }

    notifyChanged();
  }

  /**
   * Removes all cache entries and marks the collection as destroyed.
   */
  public void destroy() {
    // clear needs a current drawable, so destroy must run while painting.
    clear();
    synchronized (this) {
      destroyed = true;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    synchronized (this) {
      if (!destroyed && size() > 0) {
        if (NestedMap.LOG.isDebugEnabled()) {
          NestedMap.LOG.debug("GL resource cache not destroyed (GL drawables=" + drawables + ")");
        }
      }
    }
    super.finalize();
  }

  /**
   * Release and remove all resources.
   */
  @Override
  public void clear() {
    // This is called even on an empty cache, so clearing without a current drawable throws.
    ILcdGLDrawable drawable = currentDrawable();
    if (head != null) {
      // Walks the ring once from head, reading each successor before releasing. Entries are
      // released without touching their owners' maps.
      CacheEntry cur = head;
      CacheEntry next = cur.getNext();
      cur.release(drawable, false);
      while (next != cur) {
        CacheEntry nn = next.getNext();
        next.release(drawable, false);
        next = nn;
      }
      head = null;
    }
    resourcesByKey.clear();
    bytesByName.clear();
    usedBytes = 0;
    resourceCount = 0;
  }

  @Override
  public Iterator<CacheEntry> iterator() {
    return new ResourceCacheIterator(this);
  }

  private void notifyChanged() {
  }

  /**
   * Returns the amount of bytes currently in use.
   */
  public long getBytes() {
    return usedBytes;
  }

  /**
   * The maximum amount of bytes that can be used at any time.
   */
  public long getMaxBytes() {
    return maxBytes;
  }

  public int getMaxResources() {
    return maxResources;
  }

  /**
   * Returns a list of all resource names, ordered by the number of bytes used by the collections of these resources
   */
  public Set<String> getNamesBySize() {
    // Returns a sorted snapshot; later changes to the byte totals are not reflected.
    LongValueComparator comp = new LongValueComparator(bytesByName);
    TreeMap<String, Long> nmSorted = new TreeMap<>(comp);
    nmSorted.putAll(bytesByName);
    return nmSorted.keySet();
  }

  /**
   * Returns the number of bytes used by resources with the given name.
   */
  public long getBytesForName(String aName) {
    Long bytes = bytesByName.get(aName);
    if (bytes == null) {
      return 0l;
    } else {
      return bytes;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Resources: ").append(size()).append("\n");
    sb.append("Total: ").append(usedBytes / 1024d).append(" KB\n");
    Set<String> names = getNamesBySize();
    for (String name : names) {
      long bytes = getBytesForName(name);
      sb.append("   ").append(name).append(" ").append(bytes / 1024d).append(" KB\n");
    }
    return sb.toString();
  }

  @Override
  public boolean add(Object aObject) {
    // Only CacheEntry objects can be added; anything else throws ClassCastException.
    return addResource((CacheEntry) aObject);
  }
}
