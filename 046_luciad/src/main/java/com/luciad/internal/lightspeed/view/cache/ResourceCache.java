package com.luciad.internal.lightspeed.view.cache;

import com.luciad.earth.resource.ResourceWrapper;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.internal.view.render.capture.MemoryUtils;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * LRU cache of CachedResource values keyed by arbitrary objects, bounded by a byte budget. Nodes
 * form a circular doubly linked list where mostRecent is the head and mostRecent.getPrevious() is
 * the least recently used node.
 */
public class ResourceCache implements Map {

  private static final Logger logger = LoggerFactory.getLogger(ResourceCache.class);

  private final HashMap<Object, CacheNode> entries;
  /**
   * Null exactly when the list is empty; a single node links to itself in both directions.
   */
  private CacheNode mostRecent = null;

  // Per type statistics.
  private final Map<String, Long> bytesPerType = new HashMap<String, Long>();
  private long totalBytes;

  /**
   * Always positive; both the constructor and setMaxBytes reject zero and negative values.
   */
  private long maxBytes;

  protected ResourceCache(long pMaxBytes) {
    if (pMaxBytes <= 0) {
      throw new IllegalArgumentException("MaxBytes should be positive: " + pMaxBytes);
    }
    maxBytes = pMaxBytes;
    entries = new HashMap<Object, CacheNode>();
  }

  /**
   * Returns <code>true</code> when moving <code>pNumberOfBytes</code> additional bytes to the cache would make it exceed its
   * limit. When the cache is empty, it is assumed an object can always be inserted in the cache. This
   * also holds when the object is bigger than the cache's limit. It will be the only element in the
   * cache in such a case.
   *
   * @param pNumberOfBytes The number of bytes that one wants to insert.
   * @return true iff this cache exceeds it's limit with <code>pNumberOfBytes</code> additional bytes.
   */
  boolean exceedsLimit(long pNumberOfBytes) {
    // The size check lets the first resource in, even one larger than maxBytes, so a put into an
    // empty cache never evicts.
    return getBytes() + pNumberOfBytes > maxBytes && entries.size() > 0;
  }

  /**
   * Clears the cache and releases all its contents.
   */
  public void destroy() {
    // Iterates over a copy because releaseEntry notifies owners, and an owner may call back into
    // this cache.
    Map<Object, CacheNode> mapCopy = new HashMap<Object, CacheNode>();
    mapCopy.putAll(entries);
    for (Map.Entry<Object, CacheNode> entry : mapCopy.entrySet()) {
      releaseEntry(entry.getKey(), entry.getValue());
    }
    // The linked list is reset as well, so no released node stays reachable.
    entries.clear();
    mostRecent = null;
  }

  /**
   * Removes the resource stored for <code>pKey</code> and releases it.
   *
   * @return the resource for <code>pKey</code>, null if not contained in the cache
   */
  public CachedResource removeResource(Object pKey) {
    CacheNode node = entries.get(pKey);
    if (node == null) {
      return null;
    }
    releaseEntry(pKey, node);
    // The map removal must happen before the isEmpty check below, which tells the last node apart
    // from the others.
    CachedResource toReturn = entries.remove(pKey).getResource();

    if (entries.isEmpty()) {
      mostRecent = null;
    } else {
      // The neighbours are always non-null because the list is circular. With one node left, these
      // calls link that node to itself.
      node.getPrevious().setNext(node.getNext());
      node.getNext().setPrevious(node.getPrevious());
      if (node == mostRecent) {
        mostRecent = node.getNext();
      }
    }
    node.setNext(null);
    node.setPrevious(null);
    notifyChanged();
    return toReturn;
  }

  @Override
  public int size() {
    return entries.size();
  }

  @Override
  public boolean isEmpty() {
    return entries.isEmpty();
  }

  @Override
  public boolean containsKey(Object key) {
    return entries.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    for (CacheNode node : entries.values()) {
      if (value == null ? node.getResource() == null : value.equals(node.getResource())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void clear() {
    // Unlike destroy, this walks the live map, so an owner that modifies this cache during release
    // would break the iteration.
    for (Map.Entry<Object, CacheNode> lEntry : entries.entrySet()) {
      releaseEntry(lEntry.getKey(), lEntry.getValue());
    }
    entries.clear();
    mostRecent = null;
  }

  @Override
  public Set<Object> keySet() {
    return entries.keySet();
  }

  @Override
  public Collection<CachedResource> values() {
    // Values and entries are returned as unmodifiable snapshots, so changes to the cache
    // afterwards are not reflected in them.
    ArrayList<CachedResource> resources = new ArrayList<CachedResource>(entries.size());
    for (CacheNode node : entries.values()) {
      resources.add(node.getResource());
    }
    return Collections.unmodifiableCollection(resources);
  }

  @Override
  public Set<Entry<Object, CachedResource>> entrySet() {

    Set<Entry<Object, CachedResource>> entrySet = new HashSet<Entry<Object, CachedResource>>();
    for (Map.Entry<Object, CacheNode> lEntry : entries.entrySet()) {
      entrySet.add(new AbstractMap.SimpleEntry<Object, CachedResource>(lEntry.getKey(), lEntry.getValue().getResource()));
    }
    return Collections.unmodifiableSet(entrySet);
  }

  private void releaseEntry(Object pKey, CacheNode pNode) {
    // Byte totals are only subtracted when the node has a resource, mirroring the addition made in
    // putResource.
    if (pNode != null && pNode.getResource() != null) {
      long bytes = pNode.getBytes();
      unlinkOwner(pNode.getResource());
      totalBytes -= bytes;
      // Also update the per type statistics
      String type = pNode.getResourceType();
      if (type != null) {
        Long storedBytes = bytesPerType.get(type);
        if (storedBytes != null) {
          long newBytes = storedBytes - bytes;
          // A type is dropped once its count reaches zero, so getKeysSortedByBytes lists only
          // types that still hold bytes.
          if (newBytes == 0) {
            bytesPerType.remove(type);
          } else {
            bytesPerType.put(type, newBytes);
          }
        }
      }
    }
  }

  /**
   * Returns the resource stored for <code>pKey</code>.
   *
   * @return the resource for <code>pKey</code>, null if not contained in the cache
   */
  public CachedResource getResource(Object pKey) {
    CacheNode node = entries.get(pKey);
    // A hit moves the node to the head of the list. Inserting it just before mostRecent and then
    // pointing mostRecent at it makes it the new head.
    if (node != null && node != mostRecent) {
      // Remove node from list, and put it at the front.
      node.getPrevious().setNext(node.getNext());
      node.getNext().setPrevious(node.getPrevious());
      // hook it back to the list after mostRecent
      node.setPrevious(mostRecent.getPrevious());
      mostRecent.getPrevious().setNext(node);
      node.setNext(mostRecent);
      mostRecent.setPrevious(node);
      // mark as to be at the front of the list
      mostRecent = node;
    }
    notifyChanged();
    return node == null ? null : node.getResource();
  }

  /**
   * Copies all of the mappings from the specified map to this cache. The effect of this call is equivalent to
   * that of calling {@link #putResource(Object, CachedResource)} on this cache once for each mapping from key
   * {@code k} to value {@code v} in the specified map. The behavior of this operation is undefined if the specified
   * map is modified while the operation is in progress.
   *
   * @param pMap mappings to be stored in this cache
   * @throws NullPointerException if the specified map is null
   */
  @Override
  public void putAll(Map pMap) {
    for (Object o : pMap.entrySet()) {
      Entry pEntry = (Entry) o;
      putResource(pEntry.getKey(), (CachedResource) pEntry.getValue());
    }
  }

  /**
   * Stores <code>pKey</code> to <code>pResource</code> mapping in the cache.
   * If necessary, it ensures the cache does not get too big by removing some of it's resources.
   *
   * @return always <code>null</code>.
   * @throws IllegalStateException when a resource was already mapped to <code>pKey</code>.
   */
  public CachedResource putResource(Object pKey, CachedResource pResource) {
    // Room is made before linking the new node, so the new resource can never be chosen for
    // eviction.
    makeRoom(pResource.getBytes());
    CacheNode node = new CacheNode(pKey, pResource);
    if (mostRecent == null) {
      mostRecent = node;
      mostRecent.setPrevious(mostRecent);
      mostRecent.setNext(mostRecent);
    } else {
      node.setPrevious(mostRecent.getPrevious());
      mostRecent.getPrevious().setNext(node);
      node.setNext(mostRecent);
      mostRecent.setPrevious(node);
      mostRecent = node;
    }

    CacheNode version = entries.put(pKey, node);
    if (version != null) {
      // The node is already linked into the list when this exception is thrown, and the old node
      // stays linked too.
      throw new IllegalStateException("Invalid put");
    }
    totalBytes += pResource.getBytes();
    // Also update the per type statistics
    String type = pResource.getResourceType();
    // A null type is stored as a key of its own here, but releaseEntry never subtracts bytes for
    // null types.
    Long storedBytes = bytesPerType.get(type);
    if (storedBytes == null) {
      bytesPerType.put(type, pResource.getBytes());
    } else {
      bytesPerType.put(type, storedBytes + pResource.getBytes());  
    }
    notifyChanged();
    return null;
  }

  /**
   * Releases entries until this cache is within it's limit to accommodate the adding of <code>pExtraBytes</code> bytes.
   *
   * @param pExtraBytes the number of bytes you want to add
   */
  private void makeRoom(long pExtraBytes) {
    // Eviction starts at the least recently used node and walks towards the head via getPrevious.
    CacheNode lastToTry = mostRecent == null ? null : mostRecent.getPrevious();
    CacheNode candidate = lastToTry;
    while (candidate != null && exceedsLimit(pExtraBytes)) {
      // Zero-byte and locked nodes are skipped. A full lap back to lastToTry means nothing more
      // can be freed.
      while (candidate != null && !isEvictable(candidate)) {
        candidate = candidate.getPrevious();
        if (candidate == lastToTry) {
          if (logger.isTraceEnabled()) {
            logger.trace("Could not release sufficient resources, using " + formatMegabytes(getBytes() + pExtraBytes));
          }
          candidate = null;
        }
      }
      // if no more candidates were found, abort
      if (candidate != null) {
        // The previous node is saved before removeResource clears this node's links.
        CacheNode nextCandidate = candidate.getPrevious();
        // release resource
        removeResource(candidate.getKey());

        // find next candidate
        candidate = nextCandidate;
        if (candidate == lastToTry && exceedsLimit(pExtraBytes)) {
          if (logger.isTraceEnabled()) {
            logger.trace("Could not release sufficient resources, using " + formatMegabytes(getBytes() + pExtraBytes));
          }
          candidate = null;
        }
        // Recomputed because removing the tail changes which node is least recently used.
        lastToTry = mostRecent == null ? null : mostRecent.getPrevious();
      }
    }
  }

  /**
   * @param pNode node to be considered
   * @return true when this candidate node is evictable
   */
  private boolean isEvictable(CacheNode pNode) {
    // Zero-byte nodes free nothing, so evicting them would only drop entries without gaining room.
    return pNode.getBytes() != 0 && !pNode.isLocked();
  }

  private void unlinkOwner(CachedResource pResource) {
    ResourceOwner owner = pResource.getOwner();
    if (owner != null) {
      owner.removeFrom(pResource);
    }
  }

  private void notifyChanged() {

  }

  /**
   * @return The number of stored resources in this cache
   */
  public int resourceCount() {
    return entries.size();
  }

  /**
   * @return The number of bytes currently stored in the cache, as reported by the stored resources.
   */
  public long getBytes() {
    return totalBytes;
  }

  public long getMaxBytes() {
    return maxBytes;
  }

  public void setMaxBytes(long pMaxBytes) {
    if (pMaxBytes <= 0) {
      throw new IllegalArgumentException("MaxBytes should be positive: " + pMaxBytes);
    }
    maxBytes = pMaxBytes;
    // Shrinking the limit evicts straight away. makeRoom(0) stops once getBytes() <= maxBytes.
    makeRoom(0);
  }

  /**
   * @return the keys sorted by used bytes
   */
  public Set<String> getKeysSortedByBytes() {
    ByteCountComparator comparator = new ByteCountComparator(bytesPerType);
    Map<String, Long> sortedMap = new TreeMap<String, Long>(comparator);
    sortedMap.putAll(bytesPerType);
    // Keys compared as equal by the comparator collapse into one key in the TreeMap. Types with
    // equal byte counts still survive, because the comparator never returns 0 for keys that are
    // present.
    return sortedMap.keySet();
  }

  /**
   * @param key the resource type key
   * @return The number of bytes in this cache for the specified type.
   */
  public long getBytesForType(String key) {
    Long value = bytesPerType.get(key);
    if (value == null) {
      return 0;
    }
    return value;
  }

  /**
   * @param key the resource type key
   * @return The number of locked bytes in this cache for the specified type.
   */
  public long getLockedBytesForType(String key) {
    long cnt = 0;
    for (CacheNode node : entries.values()) {
      if (node.isLocked() && (key == null ? node.getResourceType() == null : key.equals(node.getResourceType()))) {
        cnt += node.getBytes();
      }
    }
    return cnt;
  }

  /**
   * @param key the resource type key
   * @return The number of resources in this cache for the specified type.
   */
  public int getCountForType(String key) {
    int cnt = 0;
    for (CacheNode node : entries.values()) {
      if (key == null ? node.getResourceType() == null : key.equals(node.getResourceType())) {
        cnt++;
      }
    }
    return cnt;
  }

  /**
   * Creates a useful string that makes it easier to see what is in this cache.
   *
   * @return the useful string.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(entries.size()).append(" resources");
    builder.append(", ").append(formatMegabytes(getBytes()));
    Set<String> storedKeys = getKeysSortedByBytes();
    if (!storedKeys.isEmpty()) {
      builder.append(", [");
      for (String key : storedKeys) {
        long keyBytes = getBytesForType(key);
        builder.append(key).append("=").append(formatMegabytes(keyBytes)).append(", ");
      }
      // Strips the trailing ", " left after the last entry.
      builder.setLength(builder.length() - 2);
      builder.append("]");
    }
    return builder.toString();
  }

  /**
   * Creates a more detailed string that makes it easier to see what is happening in this cache.
   *
   * @return the detailed string.
   */
  public String toDetailedString() {
    StringBuilder builder = new StringBuilder();
    builder.append(entries.size()).append(" resources");
    builder.append(", ").append(formatMegabytes(getBytes()));
    Set<String> storedKeys = getKeysSortedByBytes();
    if (!storedKeys.isEmpty()) {
      builder.append(", [");
      for (String key : storedKeys) {
        long keyBytes = getBytesForType(key);
        long lockedBytes = getLockedBytesForType(key);
        long resourceCount = getCountForType(key);
        builder.append(key).append("=").append(formatMegabytes(keyBytes)).append("/").append(formatMegabytes(lockedBytes))
               .append('/').append(resourceCount).append(" res, ");
      }
      builder.setLength(builder.length() - 2);
      builder.append("]");
    }
    return builder.toString();
  }

  /**
   * Sums the bytes of all resources, counting terrain vertex data shared between tiles only once.
   */
  public long computeUniqueBytes() {
    long bytes = 0;
    TLcdIdentityHashSet<Object> clearedPayloads = new TLcdIdentityHashSet<Object>();
    for (CacheNode node : entries.values()) {
      bytes += computeSize(node.getResource(), clearedPayloads);
    }
    return bytes;
  }

  private long computeSize(CachedResource pResource, TLcdIdentityHashSet<Object> pObjSet) {
    Object payload = pResource.getPayload();
    if (payload instanceof ResourceWrapper) {
      payload = ((ResourceWrapper) payload).getPayload();
      if (payload instanceof TerrainTile) {
        long retval = 0;
        TerrainTile terrainTile = (TerrainTile) payload;
        TerrainVertexData vertexData = terrainTile.getVertexData();
        if (vertexData != null) {
          // The vertex buffer is counted only the first time its data object is seen. A terrain
          // tile without vertex data adds 0 rather than its reported bytes.
          retval += pObjSet.add(vertexData) ? MemoryUtils.sizeOf(((TerrainVertexData) vertexData).getBuffer()) : 0;
        }
        return retval;
      }
    }
    return pResource.getBytes();
  }

  private String formatMegabytes(long pBytes) {
    // For example, 1572864 bytes is formatted as "1.5MB".
    return String.format("%.1fMB", (pBytes / (1024.0 * 1024)));
  }

  @Override
  public Object remove(Object pKey) {
    return this.removeResource(pKey);
  }

  @Override
  public Object put(Object pKey, Object pValue) {
    return putResource(pKey, (CachedResource) pValue);
  }

  @Override
  public Object get(Object pKey) {
    return this.getResource(pKey);
  }

}
