package com.luciad.internal.lightspeed.view.handle;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Maps keys to {@link DelegatingBinding}s.
 * This collection of resources is bounded by a memory maximum and an optional maximum number of entries. It removes
 * the least recently used unbound objects (according to the resource's declared memory usage) when necessary.
 */
class BoundedResourceMap implements Map {
  private static final Logger log = LoggerFactory.getLogger(BoundedResourceMap.class.getName());
  private static final int maxWarnings = 10;
  private final HashMap<Object, CacheNode> nodes;
  private CacheNode head = null;
  private final Map<String, Long> bytesByName = new HashMap<>();
  private long usedBytes;
  private long maxBytes;
  private final int maxEntries;
  private ILcdGLDrawable drawable;
  private final long reserveBytes;
  /**
   * The node whose resource is being released, so a re-entrant removal of the same node during
   * destroy is ignored.
   */
  private CacheNode removing;
  private int warningCount = 0;

  /**
   * Constructs a map with the given maximum size and entry count and a number of reserved bytes.
   * When an object is inserted and the bytes in use plus {@code aReserveBytes} exceed the maximum, up to
   * {@code aReserveBytes} of unbound resources (if there are enough objects) are released.
   * @param aMaxBytes the maximum number of bytes that is allowed for the collection
   * @param aMaxEntries the maximum number of resources allowed for the collection
   * @param aReserveBytes the number of bytes that is reserved for the insertion of an object
   * @param aDrawable the drawable used when destroying resources
   */
  protected BoundedResourceMap(long aMaxBytes, int aMaxEntries, long aReserveBytes, ILcdGLDrawable aDrawable) {
    // There is no auto-size here; the maximum must be positive. A maximum entry count of zero or
    // less means no count limit.
    drawable = aDrawable;
    if (aMaxBytes <= 0) {
      throw new IllegalArgumentException("aMaxBytes should be positive: " + aMaxBytes);
    }

    reserveBytes = aReserveBytes;
    maxEntries = aMaxEntries;
    maxBytes = aMaxBytes;

    nodes = new HashMap<>();
  }

  /**
   * Returns the current drawable.
   */
  private ILcdGLDrawable getDrawable() {
    return drawable;
  }

  void setDrawable(ILcdGLDrawable aDrawable) {
    drawable = aDrawable;
  }

  /**
   * Destroys all resources and clears the internal maps.
   */
  public void destroy(ILcdGLDrawable aDrawable) {
    setDrawable(aDrawable);
    // Remove and destroy all nodes
    Map<Object, CacheNode> nodesFromWhichToRemove = new IdentityHashMap<>();
    // removeEntry changes nodes, so removals iterate over this copy instead.
    nodesFromWhichToRemove.putAll(nodes);

    for (Map.Entry<Object, CacheNode> entry : nodesFromWhichToRemove.entrySet()) {
      removeEntry(entry.getKey());
    }

    nodes.clear();
    bytesByName.clear();
    usedBytes = 0;
  }

  public DelegatingBinding removeEntry(Object aKey) {
    // Remove info from nodes map and head
    CacheNode oldNode = nodes.get(aKey);
    // Returns null for an unknown key or for the node currently being released.
    if ((oldNode == null) || (removing == oldNode)) {
      return null;
    }

    // Release resources, guarding against re-entrant removal of the same node
    removing = oldNode;
    // The resource is destroyed before the node is unlinked or dropped from the map.
    releaseNode(aKey, oldNode);
    removing = null;

    // Remove from nodes
    CacheNode info = nodes.remove(aKey);
    DelegatingBinding result = null;
    if (info != null) {
      result = info.getResource();
    }

    // Remove from list
    final boolean wasHeadNode = (nodes.isEmpty());
    if (wasHeadNode) {
      head = null;
    } else {
      oldNode.getPrevious().setNext(oldNode.getNext());
      oldNode.getNext().setPrevious(oldNode.getPrevious());
      if (oldNode == head) {
        // Removing the head makes its successor, the next most recently used, the new head.
        head = oldNode.getNext();
      }
    }

    notifyChanged();

    return result;
  }

  /**
   * @see java.util.Map#size()
   */
  @Override
  public int size() {
    return nodes.size();
  }

  /**
   * @see java.util.Map#isEmpty()
   */
  @Override
  public boolean isEmpty() {
    return nodes.isEmpty();
  }

  /**
   * @see java.util.Map#containsKey(java.lang.Object)
   */
  @Override
  public boolean containsKey(Object aKey) {
    return nodes.containsKey(aKey);
  }

  /**
   * @see java.util.Map#containsValue(java.lang.Object)
   */
  @Override
  public boolean containsValue(Object aValue) {
    return nodes.containsValue(aValue);
  }

  /**
   * Clears all maps
   */
  @Override
  public void clear() {
    // Releases every resource and updates the byte totals, then empties the key map.
    for (Map.Entry<Object, CacheNode> entry : nodes.entrySet()) {
      releaseNode(entry.getKey(), entry.getValue());
    }
    nodes.clear();
    head = null;
  }

  /**
   * @see java.util.Map#keySet()
   */
  @Override
  public Set<Object> keySet() {
    // Live view of the internal keys; removing through it bypasses release and byte accounting.
    return (Set) nodes.keySet();
  }

  /**
   * @see java.util.Map#values()
   */
  @Override
  public Collection<DelegatingBinding> values() {
    // Returns a copy; changes to it do not reach the map.
    Collection<DelegatingBinding> result = new ArrayList<>();
    for (CacheNode resourceInfo : nodes.values()) {
      result.add(resourceInfo.getResource());
    }
    return result;
  }

  /**
   * @see java.util.Map#entrySet()
   */
  @Override
  public Set<Map.Entry<Object, DelegatingBinding>> entrySet() {
    // Returns a copy; changes to its entries do not reach the map.
    Set<Map.Entry<Object, DelegatingBinding>> result = new HashSet<>();
    for (Map.Entry<Object, CacheNode> entry : nodes.entrySet()) {
      result.add(new AbstractMap.SimpleEntry<Object, DelegatingBinding>(
        entry.getKey(),
        entry.getValue().getResource()));
    }
    return result;
  }

  /**
   * Releases the specified node.
   */
  private void releaseNode(Object aKey, CacheNode aNode) {
    // Size is read before destroyAndRunPending since it may change. A node without a resource is
    // ignored.
    if ((aNode != null) && (aNode.getResource() != null)) {
      long bytes = aNode.getResource().getBytes();
      aNode.getResource().destroyAndRunPending(getDrawable());
      usedBytes -= bytes;

      String name = aNode.getSourceName();
      if (name != null) {
        Long nmBytes = bytesByName.get(name);
        if (nmBytes != null) {
          long newVal = nmBytes - bytes;
          if (newVal == 0) {
            bytesByName.remove(name);
          } else if (newVal < 0) {
            log.error("Possible native memory leak: total bytes for " + name + " became negative (" + newVal + "). This should not happen. It probably means that you added and removed " +
              "an ALspGLResource to the gl resource cache for which the getBytes() method at time of addition returned 0 and " +
              "at time of removal returned a number greater than 0.");
            bytesByName.remove(name);
          } else {
            bytesByName.put(name, newVal);
          }
        }
      }
    }
  }

  /**
   * Returns the {@link DelegatingBinding} associated with the specified key, or null if the collection does not contain the key.
   * The node of the found resource is promoted to the head position (MRU).
   * @param aKey The key of a {@link DelegatingBinding} in the collection
   * @return The {@link DelegatingBinding} associated with the specified key, or null if the collection does not contain the key
   */
  public DelegatingBinding getAndPromote(Object aKey) {
    // A hit moves the node to the head, so a plain get() also refreshes LRU order. A miss returns
    // null.
    CacheNode info = nodes.get(aKey);

    // Change position to head
    if ((info != null) && (info != head)) {
      // Remove from current location
      info.getPrevious().setNext(info.getNext());
      info.getNext().setPrevious(info.getPrevious());

      // Insert before the current head
      info.setPrevious(head.getPrevious());
      head.getPrevious().setNext(info);
      info.setNext(head);
      head.setPrevious(info);

      // Set as new head
      head = info;
    }

    notifyChanged();

    return info == null ? null : info.getResource();
  }

  /**
   * @see java.util.Map#putAll(java.util.Map)
   */
  @Override
  public void putAll(Map t) {
    // Each entry goes through putEntry, so putAll may evict.
    for (Map.Entry<Object, DelegatingBinding> entry : ((Set<Map.Entry<Object, DelegatingBinding>>) t.entrySet())) {
      putEntry(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Puts the given resource for the given key.
   * <p>
   * If the given resource is already mapped to the key, nothing happens. Else, the resource that was mapped to the
   * given key is removed. Then tries to remove least recently used, unbound resources until
   * {@link #getBytes()} + {@code Resource.getBytes()} is smaller or equal to {@link #getMaxBytes()}, and the number
   * of entries stays below {@link #getMaxEntries()} if that is positive. If no resources were removed that way and
   * {@link #getBytes()} + {@link #reserveBytes} &gt; {@link #getMaxBytes()}, additional resources are removed.
   * In case {@link #getMaxBytes()} - {@link #getBytes()} {@literal <} {@code Resource.getBytes()} a warning message is
   * logged and the new resource is still added.
   * </p>
   * @param aKey     the key that the resource is mapped to
   * @param aResource the resource to map to the given key
   * @return the given resource if it was already mapped to the key, or {@code null} otherwise
   */
  public DelegatingBinding putEntry(Object aKey, DelegatingBinding aResource) {
    // Check capacity - an LRU algorithm based on the sum of the sizes of resources and available bytes.
    // If the resource gets larger than the total amount of bytes available, the capacity is exceeded (by adding
    // the new resource), and a warning is logged.
    // Other factors limiting the capacity exist:
    // - reserveBytes: extra bytes that are freed when the map is nearly full
    // - maxEntries: a maximum number of resources is allowed

    // Replace an existing, different resource for this key.
    CacheNode existingNode = nodes.get(aKey);
    // If the stored binding's delegate is the very object passed in, nothing changes and that
    // object is returned. A different resource for the key is removed and released first.
    if ((existingNode != null) && (existingNode.getResource().getDelegate() == aResource)) {
      return aResource;
    } else if (existingNode != null) {
      removeEntry(aKey);
    }

    // See if we need to release resources.
    final long bytes = aResource.getBytes();
    CacheNode toCheck = (head == null) ? null : head.getPrevious();
    List<CacheNode> releaseList = null;
    boolean noMore = false;

    // Check for capacity before trying to process our list of resources.
    // Use the max resources if provided

    // continue freeing resources till enough space is left
    // note that reserveBytes will not be guaranteed to be available when no valid resources exist anymore that can be freed
    // first, release the normal amount of resources
    long freeBytes = (long) getMaxBytes() - getBytes();
    // Walk from the tail, skipping bound and zero-byte resources, and stop at head. The count test
    // subtracts pending releases.
    while ((!noMore) && ((freeBytes < bytes) || ((maxEntries > 0) && (nodes.size() - (releaseList == null ? 0 : releaseList.size()) >= maxEntries)))) {
      // Look for something to release (none bound! and not 0 sized)
      noMore = (toCheck == head);
      while ((!noMore) && (toCheck != null) && ((toCheck.getResource().getBytes() == 0) || (toCheck.getResource().getDelegate().isBound()))) {
        toCheck = toCheck.getPrevious();
        noMore = (toCheck == head);
      }

      // Worth keeping track off?
      if ((toCheck != null) && (toCheck.getResource().getBytes() > 0) && (!toCheck.getResource().getDelegate().isBound())) {
        freeBytes += toCheck.getResource().getBytes();

        // Add to release list
        if (releaseList == null) {
          releaseList = new ArrayList<>();
        }
        releaseList.add(toCheck);

        // Back
        toCheck = toCheck.getPrevious();
      }
    }

    // Release as needed
    if ((releaseList != null) && (!releaseList.isEmpty())) {
      // Removal happens after the scan so the links being walked stay intact.
      for (CacheNode info : releaseList) {
        removeEntry(info.getKey());
      }
    } else if (((releaseList == null) || (releaseList.isEmpty())) && ((getBytes() + reserveBytes) > getMaxBytes())) {
      // Nothing was released, but the reserve is not available: release unbound resources up to reserveBytes.
      long bytesToFree = reserveBytes;
      // Example: with max 100 MB, 95 MB in use (the new resource not yet counted) and a 10 MB
      // reserve, 105 > 100. Unbound resources are then freed from the tail until at least 10 MB is
      // collected or head is reached. Head itself is never taken here.
      List<CacheNode> additionalReleaseList = new ArrayList<>();
      CacheNode toAdditionalCheck = (head == null) ? null : head.getPrevious();

      long remainingFree = 0;
      while ((toAdditionalCheck != null) && (toAdditionalCheck != head) && (remainingFree < bytesToFree)) {
        if ((toAdditionalCheck != null) && (toAdditionalCheck.getResource().getBytes() > 0) && (!toAdditionalCheck.getResource().getDelegate().isBound())) {
          remainingFree += toAdditionalCheck.getResource().getBytes();

          // Add to additional release list.
          additionalReleaseList.add(toAdditionalCheck);
        }
        toAdditionalCheck = toAdditionalCheck.getPrevious();
      }

      for (CacheNode info : additionalReleaseList) {
        removeEntry(info.getKey());
      }
    }

    // The warning is capped at ten, and the resource is added even when over budget.
    if ((freeBytes < bytes) && (warningCount < maxWarnings)) {
      log.warn("Could not release sufficient resources, adding new resource anyway");
      ++warningCount;
    }

    // Add the resource to the front of the ring
    String name = aResource.getSourceString() == null ? "Unknown" : aResource.getSourceString();
    // A null source string is filed under "Unknown".
    CacheNode info = new CacheNode(name, aKey, aResource);
    if (head == null) {
      head = info;
      head.setPrevious(head);
      head.setNext(head);
    } else {
      info.setPrevious(head.getPrevious());
      head.getPrevious().setNext(info);
      info.setNext(head);
      head.setPrevious(info);
      head = info;
    }

    nodes.put(aKey, info);
    usedBytes += bytes;

    // Zero-byte resources are also recorded per name, with a total of 0.
    Long nmBytes = bytesByName.get(name);
    if (nmBytes == null) {
      bytesByName.put(name, bytes);
    } else {
      bytesByName.put(name, nmBytes + bytes);
    }

    notifyChanged();

    // A new mapping returns null, even when an older resource was replaced.
    return null;
  }

  /**
   * Is called whenever this collection changes.
   */
  private void notifyChanged() {
  }

  /**
   * Returns the number of contained entries.
   */
  public int getEntryCount() {
    return nodes.size();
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

  /**
   * Maximum number of entries that can exists at the same time.
   */
  public int getMaxEntries() {
    return maxEntries;
  }

  /**
   * Returns a list of all resource names, ordered by the number of bytes used by the collections of these resources
   */
  public Set<String> getNamesBySize() {
    final ByteSizeComparator comp = new ByteSizeComparator(bytesByName);
    final TreeMap<String, Long> nmSorted = new TreeMap<>(comp);
    nmSorted.putAll(bytesByName);
    return nmSorted.keySet();
  }

  /**
   * Returns the number of bytes used by resources with the given name.
   */
  public long getBytesForName(Object aName) {
    Long bytes = bytesByName.get(aName);
    if (bytes == null) {
      return 0l;
    } else {
      return bytes;
    }
  }

  @Override
  public String toString() {
    String result = "Resources: " + nodes.size() + "\n";
    result += "Total: " + usedBytes / 1024d + " KB\n";
    Set<String> names = getNamesBySize();
    for (Object name : names) {
      long bytes = getBytesForName(name);
      result += "   " + name.toString() + " " + (bytes / 1024d) + " KB\n";
    }

    return result;
  }

  /**
   * Exposes the internal map; changes through it bypass the ring and byte accounting.
   */
  HashMap<Object, CacheNode> getNodeMap() {
    return nodes;
  }

  @Override
  public Object remove(Object key) {
    return removeEntry(key);
  }

  @Override
  public Object put(Object key, Object value) {
    return putEntry(key, (DelegatingBinding) value);
  }

  @Override
  public Object get(Object key) {
    // Reading promotes the entry, so get changes eviction order.
    return getAndPromote(key);
  }
}
