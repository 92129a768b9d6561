/*
 * Keeps a delegated block of vertex data together with a two-level range table that maps a
 * (location, style target) key and a domain object to a StrokeEntry. Each entry records where that
 * object's indices start and how many there are (level and column), and where its vertices start
 * and how many there are (row and depth). The remove, extract and append methods build new models
 * by copying the index and attribute buffers into fresh buffers and rewriting these offsets, so
 * the entries stay consistent with the data. Bounds and picking walk one object's index range
 * through visitIndices or the position buffers. The lock, dirty flag, identity key and range table
 * are the state the methods share.
 */
package com.luciad.internal.view.paintable;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.TransformationRegistry;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.util.NestedMap;
import com.luciad.internal.util.expression.Evaluator;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.vertex.ArrayVertexData;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.vertex.VertexBufferMerger;
import com.luciad.internal.view.lightspeed.data.vertex.VertexData;
import com.luciad.internal.view.immutable.VisibilityTests;
import com.luciad.internal.view.attributes.writers.ColorAttributeWriter;
import com.luciad.internal.view.lightspeed.layer.paintable.placement.IconStyle;
import com.luciad.internal.view.placement.IconStyleRenderer;
import com.luciad.internal.view.placement.IconStyleUtil;
import com.luciad.internal.view.placement.OrientedBox;
import com.luciad.internal.view.geometry.Extent;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.BufferUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ShapeSupport;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.MutablePoint3D;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.SizeList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.graphics.vertex.VertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.DisplacementStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.ScaledIconStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle.ScalingMode;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Vector2d;
import org.hiranabe.vecmath.Vector3d;
import org.hiranabe.vecmath.Vector4d;

/**
 * Vertex data wrapper that keeps track of the index and vertex ranges of the objects stored in it.
 */
public class StrokeModel implements VertexData, VertexArray {

  /**
   * Location used for the single entry of a model built by extractRange, which has no
   * caller-supplied location.
   */
  public static final Object DEFAULT_STYLE_KEY = "default style key";
  private static final Logger LOG = LoggerFactory.getLogger(StrokeModel.class);

  /**
   * Holds the actual vertices, indices and attributes; the counting and buffer accessors below
   * forward to it, and the split and merge methods replace it by building a new model.
   */
  private VertexData delegate;

  /**
   * Outer key is a LocationKey built from (location, style target); inner key is the domain
   * object; the value gives that object's index and vertex range inside the delegate.
   */
  private NestedMap<LocationKey, Object, StrokeEntry> rangeTable = newRangeTable();

  /**
   * Sized variant, used by removeObjects with the number of objects to remove as the capacity
   * hint.
   */
  private static NestedMap<LocationKey, Object, StrokeEntry> createRangeTable(int capacity) {
    return new CacheEntryMap(capacity);
  }

  private static NestedMap<LocationKey, Object, StrokeEntry> newRangeTable() {
    return new CacheEntryMap();
  }


  /**
   * Guards modifications of the underlying buffers.
   */
  Lock lock = new ReentrantLock();


  /**
   * Key on which {@link Object#equals(Object)} and {@link Object#hashCode()} are based.
   * Copies share the key of the model they were made from.
   */
  private Object identityKey = new Object();

  /**
   * Equality ignores buffers and ranges and compares only the identity key, so a copy made by
   * copyWith equals the model it came from while two independently built models never do.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StrokeModel that = (StrokeModel) o;
    return !(identityKey != null ? !identityKey.equals(that.identityKey) : that.identityKey != null);
  }

  /**
   * Hashes the same key as equals, so a model and its copyWith copies land in the same hash
   * bucket.
   */
  @Override
  public int hashCode() {
    return identityKey != null ? identityKey.hashCode() : 0;
  }

  /**
   * Only stored and reported here; fillColor sets it after rewriting colour bytes.
   */
  private boolean dirty;

  /**
   * Returns whether this model is marked dirty.
   */
  @Override
  public boolean isDirty() {
    return dirty;
  }

  /**
   * Marks this model as dirty or clean.
   */
  @Override
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * Appends all other models of the list to the first one.
   */
  public static StrokeModel merge(List<StrokeModel> toMerge, BufferAllocator temporaryBufferAllocator) {
    // The first model of the list is the receiver and the rest are appended to it; an empty list
    // makes iterator().next() throw NoSuchElementException, and the result is null when
    // appendVertexArrays finds a model it cannot merge.
    return toMerge.iterator().next().appendVertexArrays(toMerge.subList(1, toMerge.size()), temporaryBufferAllocator);
  }

  /**
   * Creates a model holding a single range that covers all the given vertex data.
   */
  StrokeModel(Object object, boolean visible, Object key, ALspStyleTargetProvider styleTarget, Object location, VertexData toUse) {
    // The entry covers the whole delegate: index range [0, total indices) and vertex range [0,
    // getSize()).
    this(toUse);

    // Compute the size
    int[] inds = toUse.getData(0).getIndices();
    // The index data may be split into several buffers; summing the per-buffer sizes gives the
    // total index count, for example sizes {6, 6, 4} give 16.
    int size = 0;
    for (int inde : inds) {
      size += inde;
    }

    // Entry arguments are (index start, index count, vertex start, vertex count, key, visible).
    rangeTable.put(new LocationKey(location, styleTarget), object, new StrokeEntry(0, size, 0, toUse.getSize(), key, visible));
  }


  /**
   * Starts with an empty range table; callers that split or merge assign the table afterwards.
   */
  StrokeModel(VertexData data) {
    this.delegate = data;
  }

  @Override
  public int getPartCount() {
    return delegate.getPartCount();
  }

  @Override
  public int getSize() {
    return delegate.getSize();
  }

  @Override
  public ILspElementArray getData(int part) {
    return delegate.getData(part);
  }

  @Override
  public void lock() {
    lock.lock();
  }

  @Override
  public void unlock() {
    lock.unlock();
  }

  @Override
  public ILcdPoint getGeometry() {
    return delegate.getGeometry();
  }

  @Override
  public int getAttributeCount() {
    return delegate.getAttributeCount();
  }

  @Override
  public ILspVertexAttribute getAttribute(int i) {
    return delegate.getAttribute(i);
  }

  @Override
  public boolean containsAttribute(ILspVertexAttribute attribute) {
    return delegate.containsAttribute(attribute);
  }

  @Override
  public Buffer getAttributeBuffer(int i) {
    checkRanges(rangeTable);

    return delegate.getAttributeBuffer(i);
  }

  @Override
  public Buffer getBuffer(ILspVertexAttribute attribute) {
    return delegate.getBuffer(attribute);
  }

  /**
   * Returns the ranges for a particular object
   *
   * @param object the object for which to collect the ranges.
   * @return the List of ranges of the object in the associated stroke model.
   */
  public List<StrokeEntry> getRanges(Object object) {
    // Collects at most one entry per location, in the order the table iterates; the list is empty,
    // never null, when the object is absent.
    List<StrokeEntry> ranges = new ArrayList<StrokeEntry>(rangeTable.keySet().size());
    for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> keyMapEntry : rangeTable.entrySet()) {
      StrokeEntry range = keyMapEntry.getValue().get(object);
      if (range != null) {
        ranges.add(range);
      }
    }

    return ranges;
  }

  /**
   * Returns true if any of the ranges for the object are contained in this model.
   *
   * @param obj the object for which to collect the ranges.
   * @return true if any of the ranges for the object are contained in this model.
   */
  public boolean contains(Object obj) {
    // Stops at the first location that holds the object.
    for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> keyMapEntry : rangeTable.entrySet()) {
      StrokeEntry range = keyMapEntry.getValue().get(obj);
      if (range != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the range of the entry with the given object and row key in this model.
   *
   * @param object the object for which to collect the ranges.
   * @return the range for the object and row key.
   */
  public StrokeEntry getRange(Object object, ALspStyleTargetProvider styleTarget, Object context) {
    // Exact lookup of one (location, style target, object) triple; null when that triple has no
    // entry.
    return rangeTable.get(new LocationKey(context, styleTarget), object);
  }

  /**
   * Adds the range for that object in the table.
   *
   * @param obj      the object without the location setting
   * @param location an object to describe the location where this object lives.
   * @param range    the range to add to the underlying tables.
   */
  public void putRange(Object obj, ALspStyleTargetProvider styleTarget, Object location, StrokeEntry range) {
    // The LocationKey combines location and style target, so the same object can have separate
    // entries per location and per style target.
    rangeTable.put(new LocationKey(location, styleTarget), obj, range);
  }

  /**
   * Adds the ranges for that object in the table.
   *
   * @param styleTarget the stroke type
   * @param location    an object to describe the location where this object lives.
   * @param ranges      the ranges to add to the underlying tables.
   */
  public void putRanges(ALspStyleTargetProvider styleTarget, Object location, Map<Object, StrokeEntry> ranges) {
    // Adds all object entries of the map under one (location, style target) key.
    rangeTable.putAll(new LocationKey(location, styleTarget), ranges);
  }

  private void clearCache() {
  }

  /**
   * Returns a copy of the internally used range table.
   */
  private NestedMap<LocationKey, Object, StrokeEntry> copyRangeTable() {
    try {
      // The checked CloneNotSupportedException is rethrown unchecked so callers need no handling.
      return rangeTable.copy();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private void copyRangesInto(NestedMap<LocationKey, Object, StrokeEntry> target) {
    // Each entry is copied before insertion, so later offset rewrites on the target do not touch
    // this model's entries.
    for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> location : rangeTable.entrySet()) {
      for (Map.Entry<Object, StrokeEntry> object : location.getValue().entrySet()) {
        target.put(location.getKey(), object.getKey(), object.getValue().copy());
      }
    }
  }

  /**
   * Removes one or more objects from this model. The first returned model contains the retained objects;
   * unless {@code destroy} is set, the second one contains the removed objects.
   * If nothing is retained, the first entry is null; if nothing is removed, this model itself is returned.
   *
   * @param toRemove the collection of objects to be removed from the StrokeModel.
   * @param destroy  if true, the removed objects are dropped instead of being moved to a second model
   * @return the resulting models.
   */
  public StrokeModel[] removeObjects(Collection<Object> toRemove, boolean destroy,
                                     BufferAllocator buffers1, BufferAllocator buffers,
                                     Collection<StrokeModel> discarded) {
    if (LOG.isDebugEnabled()) {
      if (destroy) {
        LOG.debug("   " + System.identityHashCode(delegate) + " bulk remove: " + toRemove.size());
      } else {
        LOG.debug("   " + System.identityHashCode(delegate) + " bulk move: " + toRemove.size());
      }
    }
    // The split works on a copy so this model's own table is not altered while the new tables are
    // computed.
    NestedMap<LocationKey, Object, StrokeEntry> copy = copyRangeTable();


    // this might be migrated to a new vertex array, copy that list
    NestedMap<LocationKey, Object, StrokeEntry> toMigrate = createRangeTable(toRemove.size());


    Iterator<Map.Entry<LocationKey, Map<Object, StrokeEntry>>> removeIt = copy.entrySet().iterator();
    while (removeIt.hasNext()) {
      Map.Entry<LocationKey, Map<Object, StrokeEntry>> next = removeIt.next();
      // Removed entries for one location are gathered keyed by object identity before being moved
      // into the table of ranges to migrate.
      Map<Object, StrokeEntry> ranges = new IdentityHashMap<Object, StrokeEntry>(next.getValue().size());
      for (Object key : toRemove) {
        StrokeEntry remove = next.getValue().remove(key);
        if (remove != null) {
          ranges.put(key, remove);
        }
      }
      toMigrate.putAll(next.getKey(), ranges);
      // Locations left without any object are dropped from the kept table, so applyChanges sees an
      // empty table when nothing at all is kept.
      if (next.getValue().isEmpty()) {
        removeIt.remove();
      }
    }

    // Copy now holds the kept entries and toMigrate the removed ones; applyChanges turns the pair
    // into new buffers.
    return applyChanges(copy, toMigrate, destroy, buffers1, buffers, discarded);
  }

  /**
   * Removes one or more ranges from this model. The first returned model contains the retained ranges;
   * unless {@code destroy} is set, the second one contains the removed ranges.
   * If nothing is retained, the first entry is null; if nothing is removed, this model itself is returned.
   *
   * @param toRemove the ranges to be removed from the StrokeModel.
   * @param destroy  if true, the removed ranges are dropped instead of being moved to a second model
   * @return the resulting models.
   */
  public StrokeModel[] removeRanges(NestedMap<LocationKey, Object, StrokeEntry> toRemove, boolean destroy,
                                    BufferAllocator buffers1, Collection<StrokeModel> discarded, BufferAllocator buffers) {
    if (LOG.isDebugEnabled()) {
      if (destroy) {
        LOG.debug("   " + System.identityHashCode(delegate) + " bulk remove: " + toRemove);
      } else {
        LOG.debug("   " + System.identityHashCode(delegate) + " bulk move: " + toRemove);
      }
    }
    NestedMap<LocationKey, Object, StrokeEntry> copy = copyRangeTable();
    // Each (location, object) pair of the given table is removed from the copy; the given table
    // itself becomes the set of ranges to move.
    for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> next : toRemove.entrySet()) {
      for (Map.Entry<Object, StrokeEntry> remove : next.getValue().entrySet()) {
        copy.remove(next.getKey(), remove.getKey());
      }
    }
    return applyChanges(copy, toRemove, destroy, buffers1, buffers, discarded);
  }

  /**
   * Removes the given objects from this model. Ranges deeper than {@code depth} are extracted into new models,
   * which are registered per object in {@code extractedRangesLocations}.
   *
   * @return the reduced model, or this model if none of the objects are contained in it.
   */
  public StrokeModel removeAndExtract(
          Collection objects, long depth, BufferAllocator buffers1,
          BufferAllocator buffers, Collection<StrokeModel> discarded, Map<Object, List<StrokeModel>> extractedRangesLocations) {

    if (LOG.isDebugEnabled()) {
      LOG.debug("   " + System.identityHashCode(delegate) + " bulk removeAndExtract: " + objects.size());
    }

    // Extract the objects ranges from this
    NestedMap<LocationKey, Object, StrokeEntry> copy = copyRangeTable();

    // this might be migrated to a new vertex array, copy that list

    NestedMap<LocationKey, Object, StrokeEntry> rangesToExtract = newRangeTable();
    // Lets the code later find, for an extracted entry, which object and location it came from, so
    // the split model for that entry can be found or created.
    Map<StrokeEntry, TLcdPair<Object, LocationKey>> range2ObjectAndLocation = new IdentityHashMap<StrokeEntry, TLcdPair<Object, LocationKey>>(); // Remember where the new range was located so that indices can be extracted for that model

    // Same removal pass as removeObjects, except that every removed entry is also recorded with
    // its object and location.
    Iterator<Map.Entry<LocationKey, Map<Object, StrokeEntry>>> removeIt = copy.entrySet().iterator();
    while (removeIt.hasNext()) {
      Map.Entry<LocationKey, Map<Object, StrokeEntry>> next = removeIt.next();
      for (Object key : objects) {
        StrokeEntry remove = next.getValue().remove(key);
        if (remove != null) {
          rangesToExtract.put(next.getKey(), key, remove);
          range2ObjectAndLocation.put(remove, new TLcdPair<Object, LocationKey>(key, next.getKey()));
        }
      }
      if (next.getValue().isEmpty()) {
        removeIt.remove();
      }
    }

    // None of the objects are in this model, so it is returned unchanged and no buffers are
    // allocated.
    if (rangesToExtract.isEmpty()) {
      return this;
    }

    int[] sizes = new int[2];
    sizes[0] = 0;
    sizes[1] = 0;
    // rows holds vertex intervals keyed by start vertex and levels holds index intervals keyed by
    // start index; each bucket records its end, whether it is kept or removed, and its entries.
    TreeMap<Integer, EntryBucket> rows = new TreeMap<Integer, EntryBucket>();
    TreeMap<Integer, EntryBucket> levels = new TreeMap<Integer, EntryBucket>();

    // The kept entries are added first with create false, so their buckets are marked not pinned
    // and sizes[0] and sizes[1] receive the kept vertex and index counts.
    collectRanges(copy, false, sizes, rows, levels);


    int vertexCount = sizes[0];
    int indexCount = sizes[1];

    // Extract the other, i.e. 2nd copy the rows/levels per corresponding row & depth.
    sizes[0] = 0;
    sizes[1] = 0;
    // The removed entries are marked pinned, and storeEntry also puts them into the level buckets,
    // because the index copy loop below needs each removed entry to extract its indices.
    collectRangesInto(rangesToExtract, true, sizes, rows, levels, true);
    int vertexCount2 = sizes[0];
    int indexCount2 = sizes[1];


    TLinElementArray indices2 = null;

    // With a single index buffer the kept indices are copied bucket by bucket out of one
    // contiguous source; with several buffers, whole buffers are assigned to buckets instead.
    if (getData(0).getData().length == 1) {
      // We have a single buffer
      IntBuffer oldIndices = (IntBuffer) getData(0).getData()[0].clear().slice();
      // Kept plus removed index counts must add up to the source buffer, otherwise the buckets do
      // not tile the indices.
      if (indexCount + indexCount2 != oldIndices.capacity()) {
        throw new AssertionError("Wrong index sizes: " + indexCount + " " + indexCount2 + " " + oldIndices.capacity());
      }
      IntBuffer indices = (IntBuffer) BufferUtils.allocateLike(buffers1, oldIndices, indexCount);
      Iterator<Map.Entry<Integer, EntryBucket>> it2 = rows.entrySet().iterator();
      oldIndices.clear();
      int oldShift = 0;
      // Levels and rows are iterated in step: the n-th index bucket is paired with the n-th vertex
      // bucket, which holds while both maps alternate kept and removed intervals in the same
      // order.
      for (Map.Entry<Integer, EntryBucket> l1 : levels.entrySet()) {
        if (l1.getValue().isPinned()) {
          sortRanges(l1.getValue().getEntries());
          // Removed entries deeper than depth get their own model; shallower ones are simply
          // dropped.
          moveRangeEntry(l1, oldIndices, range2ObjectAndLocation, depth, extractedRangesLocations, buffers, 0);
        } else {
          // Copy indices
          oldIndices.position(l1.getKey());
          oldIndices.limit(l1.getValue().getIndex());
          copyIndices(oldIndices, indices, oldShift);
        }

        Map.Entry<Integer, EntryBucket> r1 = it2.next();
        if (l1.getValue().isPinned()) {
          // A removed vertex interval lowers the vertex numbers of all kept indices after it by
          // its size, for example removing vertices [10, 15) turns vertex 15 into 10.
          oldShift = oldShift - (r1.getValue().getIndex() - r1.getKey());
        }
      }
      indices.rewind();
      // The limit is reset by rewind only to the position, so the capacity of the freshly
      // allocated buffer is used as the index count.
      indices2 = new TLinElementArray(indices, indices.capacity(), getData(0).getPrimitiveType());

    } else {
      // Multiple buffers we'll do one by one
      IntBuffer[] oldIndexBuffers = getData(0).getData();
      List<IntBuffer> indices = new ArrayList<IntBuffer>();
      Iterator<Map.Entry<Integer, EntryBucket>> it2 = rows.entrySet().iterator();
      int newShift = 0;
      int bufferIndex = 0;
      int offsetX = 0;
      // Multiple-buffer path: newShift accumulates the size of removed vertex intervals,
      // bufferIndex walks the source buffers and offsetX counts the indices consumed so far.
      for (Map.Entry<Integer, EntryBucket> l1 : levels.entrySet()) {
        boolean b = l1.getValue().isPinned();
        if (b) {
          sortRanges(l1.getValue().getEntries());

          List<StrokeEntry> ranges = l1.getValue().getEntries();
          for (int j = 0, rangesSize = ranges.size(); j < rangesSize; j++) {
            StrokeEntry range = ranges.get(j);

            List<IntBuffer> parts = new ArrayList<IntBuffer>();
            // Whole source buffers are consumed until the running index count passes the end of
            // this entry; an entry that starts or ends inside a buffer therefore takes whole
            // buffers with it.
            while (offsetX < range.getColumn() + range.getLevel()) {
              IntBuffer ib = oldIndexBuffers[bufferIndex++];
              // Indices are rebased by subtracting the entry's first vertex so the extracted model
              // starts at vertex 0; buffers of entries not deeper than depth are skipped but still
              // counted.
              if (range.getDepth() > depth) {
                IntBuffer converted = copyIndicesOffset(ib, -range.getRow(), buffers);
                parts.add(converted);
              }
              offsetX += ib.capacity();
            }
            if (range.getDepth() > depth) {
              int[] parts2 = new int[parts.size()];
              for (int i = 0; i < parts2.length; i++) {
                parts2[i] = parts.get(i).capacity();
              }
              TLinElementArray id = new TLinElementArray(parts.toArray(new IntBuffer[parts.size()]), parts2, getData(0).getPrimitiveType());
              addSplitRange(id, range, extractedRangesLocations, range2ObjectAndLocation);
            }
          }

        } else {
          // Kept buffers are copied with the accumulated shift into the allocator meant for the
          // reduced model.
          while (offsetX < l1.getValue().getIndex()) {
            IntBuffer ib = oldIndexBuffers[bufferIndex++];
            IntBuffer si = copyIndicesOffset(ib, newShift, buffers1);
            indices.add(si);
            offsetX += ib.capacity();
          }
        }

        Map.Entry<Integer, EntryBucket> r1 = it2.next();
        if (b) {
          newShift = newShift - (r1.getValue().getIndex() - r1.getKey());
        }
      }

      // The per-buffer capacities become the part sizes of the new element array.
      indices2 = new TLinElementArray(indices.toArray(new IntBuffer[indices.size()]), capacitiesOf(indices), getData(0).getPrimitiveType());
    }


    // Create a new VA from vertices

    ArrayVertexData arrayVertexData = new ArrayVertexData(getGeometry(), indices2);

    // Kept and removed vertex counts gathered from the rows buckets must account for every vertex
    // of this model.
    assert vertexCount + vertexCount2 == this.getSize();

    // Every attribute is rebuilt: kept vertex intervals are packed into one new buffer, and slices
    // for extracted entries go to their split models.
    for (int i = 0; i < getAttributeCount(); i++) {
      ILspVertexAttribute at = getAttribute(i);
      Buffer buffer = getBuffer(at);
      int componentCount = at.getComponentCount();

      // ranges of this
      Buffer newData1 = BufferUtils.allocateLike(buffers1, buffer, vertexCount * componentCount);

      Iterator<Map.Entry<Integer, EntryBucket>> it = rows.entrySet().iterator();
      buffer.clear();
      while (it.hasNext()) {
        Map.Entry<Integer, EntryBucket> ne = it.next();
        Buffer tb = newData1;
        // Removed bucket: each entry deeper than depth copies its vertex slice [row, row + depth)
        // into its split model, which receives each attribute once.
        if (ne.getValue().isPinned()) {
          sortRanges(ne.getValue().getEntries());
          List<StrokeEntry> ranges = ne.getValue().getEntries();
          for (int j = 0, rangesSize = ranges.size(); j < rangesSize; j++) {
            StrokeEntry range = ranges.get(j);
            if (range.getDepth() > depth) {
              // The entry's object selects the list of split models and findSplitModel picks the
              // model whose table holds that (location, object) pair.
              List<StrokeModel> sms = extractedRangesLocations.get(range2ObjectAndLocation.get(range).getKey());
              StrokeModel sm = findSplitModel(sms, range2ObjectAndLocation.get(range));
              ArrayVertexData delegate = (ArrayVertexData) sm.delegate;

              if (delegate.getBufferFor(at) == null) {
                // The slice is measured in components, so with 3 components a row of 10 and depth
                // of 5 covers elements 30 to 45.
                buffer.clear().position(componentCount * range.getRow()).limit(componentCount * (range.getRow() + range.getDepth()));
                Buffer convertedBuffer = convertBuffer(buffers, buffer);
                delegate.put(at, convertedBuffer);
              }
            }

          }
          // Skips the source past the whole removed interval so the next kept bucket starts
          // reading at the right vertex.
          buffer.clear().position(componentCount * ne.getValue().getIndex());
        } else {
          // Limit at the bucket end; the put below copies from the current position up to it,
          // which appends the kept vertices contiguously.
          buffer.limit(componentCount * ne.getValue().getIndex());
          if (tb instanceof DoubleBuffer) {
            ((DoubleBuffer) tb).put((DoubleBuffer) buffer);
          } else if (tb instanceof FloatBuffer) {
            ((FloatBuffer) tb).put((FloatBuffer) buffer);
          } else if (tb instanceof ByteBuffer) {
            ((ByteBuffer) tb).put((ByteBuffer) buffer);
          } else if (tb == null) {
            // Place position so that the next will match
            buffer.position(buffer.limit());
          } else {
            assert false;
          }
        }
      }

      // Rewinds so the attribute buffer is read from its start once it is part of the new vertex
      // data.
      newData1.rewind();
      arrayVertexData.put(at, newData1);

    }

    StrokeModel reducedVertexArray = new StrokeModel(arrayVertexData);


    // The reduced model takes over the kept copy of the table, whose entries still hold their old
    // offsets until applyShift rewrites them.
    reducedVertexArray.rangeTable = copy;
    // destroy is true so only kept entries are shifted; the extracted models already received
    // entries that start at 0.
    applyShift(rows, levels, true);

    if (discarded != null) {
      // This model's buffers are no longer used by the result, so it is handed to the caller for
      // release.
      discarded.add(this);
    }

    checkRanges(reducedVertexArray.rangeTable);

    return reducedVertexArray;
  }

  private void sortRanges(List<StrokeEntry> ranges) {
    // Orders the entries of a bucket with a LevelComparator bound to this model before their
    // indices or vertices are visited.
    Collections.sort(ranges, new LevelComparator(this));
  }

  private void moveRangeEntry(Map.Entry<Integer, EntryBucket> levvy,
                              IntBuffer oldIndices, Map<StrokeEntry, TLcdPair<Object, LocationKey>> newRanges, long depth,
                              Map<Object, List<StrokeModel>> extractedRangesLocations,
                              BufferAllocator buffers, int oldShift) {
    // Each entry in the bucket deeper than depth is moved into its own model; afterwards the
    // source position is left at the bucket end.
    oldIndices.clear();
    List<StrokeEntry> toDestroy = levvy.getValue().getEntries();
    for (int j = 0, toDestroySize = toDestroy.size(); j < toDestroySize; j++) {
      StrokeEntry rangeToDestroy = toDestroy.get(j);
      if (rangeToDestroy.getDepth() > depth) {
        moveRange(rangeToDestroy, oldIndices, extractedRangesLocations, buffers, oldShift, newRanges);
      }
    }
    oldIndices.position(levvy.getValue().getIndex());
  }

  private void moveRange(StrokeEntry range, IntBuffer levi, Map<Object, List<StrokeModel>> extractedRangesLocations,
                         BufferAllocator buffers, int shift, Map<StrokeEntry, TLcdPair<Object, LocationKey>> range2ObjectAndLocation) {


    // The destination holds exactly the entry's index count (its column).
    IntBuffer destinationArray = buffers.allocateIntBuffer(range.getColumn());
    // The window is the entry's index interval [level, level + column) moved by the given shift.
    levi.position(range.getLevel() - shift);
    levi.limit(range.getLevel() + range.getColumn() - shift);
    // Copy indices and shift them to be restarted at 0
    copyIndices(levi, destinationArray, -range.getRow());

    // After the copy the position is at the end, so it is rewound before the buffer backs an
    // element array.
    destinationArray.rewind();
    TLinElementArray indices2 = new TLinElementArray(destinationArray, destinationArray.capacity(), getData(0).getPrimitiveType());
    addSplitRange(indices2, range, extractedRangesLocations, range2ObjectAndLocation);
    // Resets position and limit so the shared source buffer is ready for the next entry.
    levi.clear();
  }


  /**
   * Creates a model for the extracted range and adds it to the object's list, creating the list
   * when the object has none yet.
   */
  private void addSplitRange(TLinElementArray indices2, StrokeEntry range, Map<Object, List<StrokeModel>> location2Models, Map<StrokeEntry, TLcdPair<Object, LocationKey>> range2ObjectAndLocation) {
    // The pair recorded during removal gives the object, used as the map key, and the LocationKey
    // for the new entry.
    TLcdPair<Object, LocationKey> objectAndLocation = range2ObjectAndLocation.get(range);
    List<StrokeModel> models = location2Models.get(objectAndLocation.getKey());
    if (models == null) {
      models = new ArrayList<StrokeModel>();
      location2Models.put(objectAndLocation.getKey(), models);
    }
    StrokeModel sm = new StrokeModel(new ArrayVertexData(getGeometry(), indices2));
    // Indices were rebased to the entry's first vertex, so the new single entry starts at index 0
    // and vertex 0 with the same counts, key and visibility.
    sm.rangeTable.put(objectAndLocation.getValue(), objectAndLocation.getKey(), new StrokeEntry(0, range.getColumn(), 0, range.getDepth(), range.getKey(), range.isVisible()));
    models.add(sm);
  }

  private static StrokeModel findSplitModel(List<StrokeModel> models, TLcdPair<Object, LocationKey> objectAndLocation) {
    // Searches from the newest model backwards because addSplitRange appends, so the most recent
    // model for the pair is found first.
    for (int i = models.size() - 1; i >= 0; i--) {
      StrokeModel sm = models.get(i);
      if (sm.rangeTable.get(objectAndLocation.getValue(), objectAndLocation.getKey()) != null) {
        return sm;
      }
    }
    // No model holds the pair, so the most recently added one is used.
    return models.get(models.size() - 1);
  }

  private void copyIndices(IntBuffer levi, IntBuffer destinationArray, int shift) {
    // A null destination means the source indices are dropped; the source position is still
    // advanced so later buckets read from the right place.
    if (destinationArray != null) {
      // At position 0 the indices are copied as they are; in applyChanges the first bucket starts
      // there and its accumulated shift is still zero.
      if (levi.position() == 0) {
        // No need to shift or limit just take it across
        destinationArray.put(levi);
      } else {
        while (levi.hasRemaining()) {
          destinationArray.put(levi.get() + shift);
        }
      }
    } else {
      // No destination: skip the source indices
      levi.position(levi.limit());
    }
  }


  /**
   * Removes the objects listed per (location, style target) key; with removed true the ranges are
   * dropped, otherwise they are returned in a second model by applyChanges.
   */
  public StrokeModel[] removeByKeys(Map<LocationKey, Collection<Object>> locationToRemove, boolean removed,
                                    BufferAllocator buffers1, BufferAllocator buffers2,
                                    Collection<StrokeModel> discarded) {
    if (LOG.isDebugEnabled()) {
      if (removed) {
        LOG.debug("   " + System.identityHashCode(delegate) + " bulk remove: " + locationToRemove.size());
      } else {
        LOG.debug("   " + System.identityHashCode(delegate) + " bulk move: " + locationToRemove.size());
      }
    }
    NestedMap<LocationKey, Object, StrokeEntry> copy = copyRangeTable();


    // this might be migrated to a new vertex array, copy that list
    NestedMap<LocationKey, Object, StrokeEntry> toMigrate = newRangeTable();

    for (Map.Entry<LocationKey, Collection<Object>> next : locationToRemove.entrySet()) {
      // A key that this model does not hold is skipped.
      Map<Object, StrokeEntry> rows = copy.getMap(next.getKey());
      if (rows != null) {
        for (Object obj : next.getValue()) {
          Object remove = rows.remove(obj);
          if (remove != null) {
            toMigrate.put(next.getKey(), obj, (StrokeEntry) remove);
          }
        }
        if (!rows.isEmpty()) {
          // This row has remaining entries, put them back
          for (Map.Entry<Object, StrokeEntry> entry : rows.entrySet()) {
            copy.put(next.getKey(), entry.getKey(), entry.getValue());
          }
        }
      }
    }

    // The flag passed as removed decides whether the migrated ranges get a model of their own.
    return applyChanges(copy, toMigrate, removed, buffers1, buffers2, discarded);
  }

  /**
   * Copies the ranges of the kept table and, unless {@code removed} is set, those of the moved table
   * into new buffers and returns the vertex arrays built from them.
   *
   * @param modificationTable the ranges to keep
   * @param destroy           the ranges to move out
   * @param removed           if true, the moved ranges are dropped
   * @return the kept model, followed by the moved model unless {@code removed} is set
   * @throws AssertionError if the index sizes do not match
   */
  private StrokeModel[] applyChanges(NestedMap<LocationKey, Object, StrokeEntry> modificationTable, NestedMap<LocationKey, Object, StrokeEntry> destroy, boolean removed,
                                     BufferAllocator buffersToKeep, BufferAllocator buffersToMoves, Collection<StrokeModel> discarded) throws AssertionError {
    // Nothing is kept: this model's table is replaced by the removed ranges and, when moving, this
    // same model serves as the second result.
    if (modificationTable.isEmpty()) {
      // Nothing is kept
      rangeTable = destroy;
      return removed ? new StrokeModel[]{null} : new StrokeModel[]{null, this};
    }
    // Nothing was removed, so this model is returned unchanged as the kept model.
    if (destroy.isEmpty()) {
      return removed ? new StrokeModel[]{this} : new StrokeModel[]{this, null};
    }

    int[] sizes = new int[2];
    sizes[0] = 0;
    sizes[1] = 0;
    TreeMap<Integer, EntryBucket> rows = new TreeMap<Integer, EntryBucket>();
    TreeMap<Integer, EntryBucket> levels = new TreeMap<Integer, EntryBucket>();

    // Kept entries are copied during collection, so the offset rewrite in applyShift changes only
    // the new table and not entries still referenced elsewhere.
    collectRanges(modificationTable, false, sizes, rows, levels);


    int vertexCount = sizes[0];
    int indexCount = sizes[1];

    // Extract the other, i.e. 2nd copy the rows/levels per corresponding row & depth.
    sizes[0] = 0;
    sizes[1] = 0;
    // Removed entries are added as pinned buckets and are not copied, so applyShift updates them
    // in place when they move to the second model.
    collectRanges(destroy, true, sizes, rows, levels);
    int vertexCount2 = sizes[0];
    int indexCount2 = sizes[1];


    TLinElementArray indices1 = null;
    TLinElementArray indices2 = null;

    // Single-buffer path: one pass over the index buckets, each copied to the kept buffer or to
    // the moved buffer.
    if (getData(0).getData().length == 1) {
      // We have a single buffer
      IntBuffer oldIndices = (IntBuffer) getData(0).getData()[0].clear().slice();
      // The buckets must tile the source indices exactly; otherwise the copies below would overrun
      // or leave gaps.
      if (indexCount + indexCount2 != oldIndices.capacity()) {
        throw new AssertionError("Wrong index sizes: " + indexCount + " " + indexCount2 + " " + oldIndices.capacity());
      }
      IntBuffer indices = (IntBuffer) BufferUtils.allocateLike(buffersToKeep, oldIndices, indexCount);
      // No moved index buffer is allocated when the removed ranges are dropped; copyIndices then
      // just skips them.
      IntBuffer indices2b = removed ? null : (IntBuffer) BufferUtils.allocateLike(buffersToMoves, oldIndices, indexCount2);
      IntBuffer destinationArray;
      Iterator<Map.Entry<Integer, EntryBucket>> it2 = rows.entrySet().iterator();
      oldIndices.clear();
      int oldShift = 0;
      int oldShift2 = 0;
      // oldShift counts removed vertices seen so far and shifts kept indices; oldShift2 counts
      // kept vertices seen so far and shifts moved indices.
      for (Map.Entry<Integer, EntryBucket> l1 : levels.entrySet()) {
        // The position is left at the previous bucket end by the preceding copy, so setting only
        // the limit selects this bucket.
        oldIndices.limit(l1.getValue().getIndex());

        destinationArray = indices;
        int s = oldShift;
        // Example: kept A at vertices [0, 10), moved B at [10, 15), kept C at [15, 20); B is
        // copied with shift -10 so vertex 10 becomes 0, and C with -5 so vertex 15 becomes 10.
        if (l1.getValue().isPinned()) {
          // For compaction or move this needs to map to the 2nd vertex array
          destinationArray = removed ? null : indices2b;
          s = oldShift2;
        }
        // Copy indices
        copyIndices(oldIndices, destinationArray, s);

        // The paired vertex bucket supplies the size that shifts the indices of the other kind
        // that follow.
        Map.Entry<Integer, EntryBucket> r1 = it2.next();
        if (l1.getValue().isPinned()) {
          // Moved vertices shift the following kept indices down
          oldShift = oldShift - (r1.getValue().getIndex() - r1.getKey());
        } else {
          // Kept vertices shift the following moved indices down
          oldShift2 = oldShift2 - (r1.getValue().getIndex() - r1.getKey());
        }
      }
      // Rewinding makes the filled buffers readable from the start; the capacity serves as index
      // count because each buffer was allocated at its exact size.
      indices.rewind();
      if (!removed) {
        if (indices2b == null) throw new NullPointerException();
        indices2b.rewind();
        indices2 = new TLinElementArray(indices2b, indices2b.capacity(), getData(0).getPrimitiveType());
      }
      indices1 = new TLinElementArray(indices, indices.capacity(), getData(0).getPrimitiveType());

    } else {
      // Multiple buffers we'll do one by one
      IntBuffer[] oldIndexBuffers = getData(0).getData();
      // Multiple-buffer path: whole source buffers are assigned to the bucket they fall in, and
      // oldShift2 here counts consumed indices, not vertices.
      List<IntBuffer> indices = new ArrayList<IntBuffer>();
      List<IntBuffer> indices2b = removed ? null : new ArrayList<IntBuffer>();
      Iterator<Map.Entry<Integer, EntryBucket>> it2 = rows.entrySet().iterator();
      int newShift = 0;
      int newShift2 = 0;
      int oldShift2 = 0;
      int bufferIndex = 0;

      for (Map.Entry<Integer, EntryBucket> l1 : levels.entrySet()) {
        boolean b = l1.getValue().isPinned();
        // Buffers are taken until the consumed index count reaches the bucket end, so bucket
        // boundaries must fall on buffer boundaries for the split to be exact.
        while (oldShift2 < l1.getValue().getIndex()) {

          IntBuffer oldBuffer = oldIndexBuffers[bufferIndex++];
          if (b) {
            if (!removed) {
              if (indices2b != null) {
                IntBuffer si = copyIndicesOffset(oldBuffer, newShift2, buffersToMoves);
                // shift buffers / copy
                indices2b.add(si);
              }
            }
          } else {
            IntBuffer si = copyIndicesOffset(oldBuffer, newShift, buffersToKeep);
            // shift buffers / copy
            indices.add(si);
          }
          // The buffer's capacity is its index count.
          oldShift2 += oldBuffer.capacity();
        }

        Map.Entry<Integer, EntryBucket> r1 = it2.next();
        if (b) {
          // Moved vertices shift the following kept indices down
          newShift = newShift - (r1.getValue().getIndex() - r1.getKey());
        } else {
          // Kept vertices shift the following moved indices down
          newShift2 = newShift2 - (r1.getValue().getIndex() - r1.getKey());
        }

      }


      if (!removed) {
        if (indices2b != null) {
          indices2 = new TLinElementArray(indices2b.toArray(new IntBuffer[indices2b.size()]), capacitiesOf(indices2b), getData(0).getPrimitiveType());
        }
      }

      indices1 = new TLinElementArray(indices.toArray(new IntBuffer[indices.size()]), capacitiesOf(indices), getData(0).getPrimitiveType());
    }


    // Create a new VA from vertices

    ArrayVertexData arrayVertexData = new ArrayVertexData(getGeometry(), indices1);
    // The moved model's vertex data is only built when the moved ranges are kept.
    ArrayVertexData arrayVertexData2 = removed ? null : new ArrayVertexData(getGeometry(), indices2);

    // Kept and moved vertex counts must together cover every vertex of this model.
    assert vertexCount + vertexCount2 == this.getSize();

    // Each attribute is split into a kept buffer and, when moving, a moved buffer, both sized as
    // vertex count times component count.
    for (int i = 0; i < getAttributeCount(); i++) {
      ILspVertexAttribute at = getAttribute(i);
      Buffer buffer = getBuffer(at);
      int componentCount = at.getComponentCount();

      // ranges of this
      Buffer nbc = BufferUtils.allocateLike(buffersToKeep, buffer, vertexCount * componentCount);
      Buffer nbc2 = removed ? null : BufferUtils.allocateLike(buffersToMoves, buffer, vertexCount2 * componentCount);

      Iterator<Map.Entry<Integer, EntryBucket>> it = rows.entrySet().iterator();
      buffer.clear();
      while (it.hasNext()) {
        Map.Entry<Integer, EntryBucket> ne = it.next();
        // Limits are in components, so a bucket ending at vertex 15 with 3 components ends at
        // element 45.
        buffer.limit(ne.getValue().getIndex() * componentCount);

        // Kept buckets go to the kept buffer, removed ones to the moved buffer or, when dropped,
        // nowhere.
        Buffer tb = nbc;
        if (ne.getValue().isPinned()) {
          tb = removed ? null : nbc2;
        }
        // The relative put copies from the current position to the limit and leaves the source at
        // the bucket end, ready for the next bucket.
        if (tb instanceof DoubleBuffer) {
          ((DoubleBuffer) tb).put((DoubleBuffer) buffer);
        } else if (tb instanceof FloatBuffer) {
          ((FloatBuffer) tb).put((FloatBuffer) buffer);
        } else if (tb instanceof IntBuffer) {
          ((IntBuffer) tb).put((IntBuffer) buffer);
        } else if (tb instanceof ByteBuffer) {
          ((ByteBuffer) tb).put((ByteBuffer) buffer);
        } else if (tb == null) {
          // Place position so that the next will match
          buffer.position(buffer.limit());
        } else {
          assert false;
        }
      }

      // The moved buffer must exist whenever moved ranges are kept.
      if (!removed && arrayVertexData2 != null) {
        if (nbc2 == null) throw new NullPointerException();
        nbc2.rewind();
        arrayVertexData2.put(at, nbc2);
      }

      nbc.rewind();
      arrayVertexData.put(at, nbc);

    }


    // New models are built around the new vertex data; this model's buffers are left untouched.
    StrokeModel reducedVertexArray = new StrokeModel(arrayVertexData);
    StrokeModel extractedVertexArray = removed ? null : new StrokeModel(arrayVertexData2);


    // The result models take the passed tables, whose entries applyShift rewrites next.
    reducedVertexArray.rangeTable = modificationTable;
    if (!removed && extractedVertexArray != null) {
      extractedVertexArray.rangeTable = destroy;
    }


    // Offsets are rewritten after the buffers are built, because the buckets still describe
    // positions in this model's layout.
    applyShift(rows, levels, removed);

    if (discarded != null) {
      // This model's buffers are superseded by the result, so it goes to the caller's discard
      // collection.
      discarded.add(this);
    }

    checkRanges(reducedVertexArray.rangeTable);

    return removed ? new StrokeModel[]{reducedVertexArray} : new StrokeModel[]{reducedVertexArray, extractedVertexArray};
  }

  /**
   * Rewrites entries to their position in the new models: kept entries drop by the vertices and
   * indices of removed intervals before them, and moved entries, unless destroyed, drop by the
   * kept intervals before them; rows and levels are walked in step, pairing the n-th vertex bucket
   * with the n-th index bucket.
   */
  private void applyShift(TreeMap<Integer, EntryBucket> rows, TreeMap<Integer, EntryBucket> levels, boolean destroy) {
    // write back changes ie new rows, column

    Iterator<Map.Entry<Integer, EntryBucket>> it = levels.entrySet().iterator();

    int shift = 0;
    int shift2 = 0;
    int localShift = 0;
    int localShift2 = 0;

    // Entries live in the row buckets because collectRangesInto always passes the entry to the
    // rows map.
    for (Map.Entry<Integer, EntryBucket> row : rows.entrySet()) {
      List<StrokeEntry> entries = row.getValue().getEntries();
      boolean b = row.getValue().isPinned();
      if (b) {
        // Moved entries are only adjusted when they go to a second model; destroyed ones are left
        // as they are.
        if (!destroy && localShift2 != 0) {
          for (StrokeEntry entry : entries) {
            entry.level += localShift2;
            entry.row += shift2;
          }
        }
      } else {
        // Example: after a removed interval of 5 vertices and 12 indices, a kept entry at row 15
        // and level 42 becomes row 10 and level 30.
        if (localShift != 0) {
          for (StrokeEntry entry : entries) {
            entry.level += localShift;
            entry.row += shift;
          }
        }

      }

      // The index bucket paired with this vertex bucket gives the index shift, since index and
      // vertex sizes differ.
      Map.Entry<Integer, EntryBucket> next = it.next();
      if (b) {
        // This vertex array loses objects for future shifts
        shift = shift - (row.getValue().getIndex() - row.getKey());

        localShift = localShift - (next.getValue().getIndex() - next.getKey());
      } else {
        // These objects stay, the moved ones that follow shift down
        shift2 = shift2 - (row.getValue().getIndex() - row.getKey());
        localShift2 = localShift2 - (next.getValue().getIndex() - next.getKey());
      }

    }
  }

  private void checkRanges(NestedMap<LocationKey, Object, StrokeEntry> pRangeTable) throws AssertionError {
  }

  /**
   * Collection without attaching entries to the index buckets, as applyChanges copies indices per
   * bucket and does not need them.
   */
  private void collectRanges(NestedMap<LocationKey, Object, StrokeEntry> recyclingTable, boolean create,
                             int[] sizes, TreeMap<Integer, EntryBucket> rows, TreeMap<Integer, EntryBucket> levels) {
    collectRangesInto(recyclingTable, create, sizes, rows, levels, false);
  }

  /**
   * Adds each entry's vertex interval to rows and index interval to levels, merging neighbours of
   * the same kind, and adds its vertex count to sizes[0] and index count to sizes[1].
   */
  private void collectRangesInto(NestedMap<LocationKey, Object, StrokeEntry> recyclingTable, boolean create,
                                 int[] sizes, TreeMap<Integer, EntryBucket> rows,
                                 TreeMap<Integer, EntryBucket> levels, boolean storeEntry) {
    for (Iterator<Map.Entry<LocationKey, Map<Object, StrokeEntry>>> iterator = recyclingTable.entrySet().iterator(); iterator.hasNext(); ) {
      Map<Object, StrokeEntry> map = iterator.next().getValue();
      for (Map.Entry<Object, StrokeEntry> entry : map.entrySet()) {
        StrokeEntry range = entry.getValue();
        // With create false (kept ranges) each entry is replaced in the table by a copy, so later
        // offset rewrites affect only that table.
        if (!create) {
          // Work on a copy of the range
          range = range.copy();
          entry.setValue(range);
        }

        int row = range.getRow();
        int depth = range.getDepth();
        sizes[0] += depth;
        sizes[1] += range.getColumn();
        addRange(rows, row, depth, create, entry.getValue());
        // levels receives the entry only when storeEntry is set; otherwise its buckets carry only
        // bounds and kind.
        addRange(levels, entry.getValue().getLevel(), entry.getValue().getColumn(), create, storeEntry ? entry.getValue() : null);
      }
    }
  }

  /**
   * Copies a whole index buffer into a new buffer of the same capacity, adding the offset to every
   * vertex number; offset 0 uses a bulk copy.
   */
  private IntBuffer copyIndicesOffset(IntBuffer destination, int offset,
                                      BufferAllocator defaultAllocator) {

    IntBuffer newLevels = (IntBuffer) BufferUtils.allocateLike(defaultAllocator, destination, destination.capacity());
    destination.clear();
    if (offset == 0) {
      newLevels.put(destination);
    } else {
      while (destination.hasRemaining()) {
        newLevels.put(destination.get() + offset);
      }
    }
    newLevels.rewind();
    return newLevels;
  }

  /**
   * Inserts the interval [newLevel, newLevel + column) into the map keyed by start, with each
   * bucket holding its end and kind; it joins the bucket starting at its end and the bucket ending
   * at its start when they have the same kind, so adjacent intervals of one kind become one
   * bucket.
   */
  private static void addRange(TreeMap<Integer, EntryBucket> ranges, int newLevel, int column, boolean create, StrokeEntry target) {
    // Add the range, merging it with adjacent buckets of the same kind
    Integer start = newLevel;
    Integer end = newLevel + column;

    // A bucket that starts exactly where the new interval ends.
    EntryBucket entryBucketE = ranges.get(end);
    // lowerEntry returns the bucket with the largest start below the new start, which is the only
    // candidate that can end exactly at newLevel.
    Map.Entry<Integer, EntryBucket> entryBucketS = ranges.lowerEntry(start);

    boolean done = false;

    // Example: buckets [0, 10) and [15, 20), both kept, plus a kept [10, 15) leave the single
    // bucket [0, 20).
    if (entryBucketE != null && entryBucketE.isPinned() == create) {
      if (entryBucketS != null && entryBucketS.getValue().getIndex() == newLevel && entryBucketS.getValue().isPinned() == create) {
        // Join the preceding bucket, the new range and the following bucket
        EntryBucket oldEntry = ranges.remove(end);
        EntryBucket entryBucketS1 = entryBucketS.getValue();
        if (target != null) {
          entryBucketS1.entries.addAll(oldEntry.entries);
          entryBucketS1.entries.add(target);
        }
        entryBucketS1.setIndex(oldEntry.getIndex());
        done = true;
      } else {
        // Extend the following bucket to start at the new range
        EntryBucket remove = ranges.remove(end);
        if (target != null) {
          remove.getEntries().add(target);
        }
        ranges.put(start, remove);
        done = true;
      }
    }
    if (!done) {
      if (entryBucketS != null && entryBucketS.getValue().getIndex() == newLevel && entryBucketS.getValue().isPinned() == create) {
        // Extend the preceding bucket to the end of the new range
        if (target != null) {
          entryBucketS.getValue().getEntries().add(target);
        }
        entryBucketS.getValue().setIndex(newLevel + column);
        done = true;
      }
    }

    if (!done) {
      // No neighbour of the same kind: a new bucket holds only this interval.
      ranges.put(newLevel, new EntryBucket(newLevel + column, create, target));
    }
  }


  @Deprecated
  public StrokeModel extractObject(Object obj, BufferAllocator buffers) {

    // The object is looked up under a null outer key; null is returned when it has no entry there.
    StrokeEntry range = rangeTable.get(null, obj);
    if (range == null) return null;
    return extractRange(obj, range, buffers);
  }

  /**
   * Copies one entry's indices and vertices into a new standalone model, rebasing indices so its
   * first vertex becomes 0; an entry with no indices gives null.
   */
  private StrokeModel extractRange(Object obj, StrokeEntry range, BufferAllocator buffers) {
    try {
      lock();


      // Despite the names, column is the first index of the entry and candidateDepth its index
      // count.
      int column = range.getLevel();
      int candidateDepth = range.getColumn();

      if (candidateDepth == 0) {
        return null;
      }


      ILspElementArray data = getData(0);
      int[] indices = data.getSize();

      int baseY = 0;
      int c;

      int index = 0;
      // Skips index buffers that end at or before the entry's first index, leaving baseY at the
      // start of the buffer that holds it.
      while (index < indices.length && baseY + indices[index] <= column) {
        baseY += indices[index];
        index++;
      }

      // Check leftmost row
      List<IntBuffer> converted = new ArrayList<IntBuffer>();
      SizeList indexSizes = new SizeList();

      // The entry starts inside this buffer: only its tail, capped at the entry's index count, is
      // copied.
      if (baseY < column) {
        IntBuffer indexBuffer = (IntBuffer) data.getData()[index].rewind().slice();
        indexBuffer.position(column - baseY);

        if (indexBuffer.remaining() > candidateDepth) {
          indexBuffer.limit(indexBuffer.position() + candidateDepth);
        }

        IntBuffer indexBufferR;
        // Without an allocator the buffers come from the OpenGL binding's NIO buffer factory.
        if (buffers != null) {
          indexBufferR = buffers.allocateIntBuffer(indexBuffer.remaining());
        } else {
          indexBufferR = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(indexBuffer.remaining());
        }
        indexSizes.add(indexBuffer.remaining());
        while (indexBuffer.hasRemaining()) {
          // A negative result means an index refers to a vertex before the entry's first vertex,
          // which the rebasing cannot represent.
          c = indexBuffer.get() - range.getRow();
          if (c < 0) {
            throw new IllegalStateException("Negative index: " + c);
          }
          indexBufferR.put(c);
        }
        indexBufferR.rewind();
        indexBuffer.clear();
        converted.add(indexBufferR);
        baseY += indices[index];
        index++;
      }

      // Buffers that end before the entry's end are copied whole.
      while (index < indices.length && baseY + indices[index] < column + candidateDepth) {
        IntBuffer indexBuffer = (IntBuffer) data.getData()[index].rewind().slice();
        indexBuffer.rewind();

        IntBuffer indexBufferR;
        if (buffers != null) {
          indexBufferR = buffers.allocateIntBuffer(indexBuffer.remaining());
        } else {
          indexBufferR = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(indexBuffer.remaining());
        }

        while (indexBuffer.hasRemaining()) {
          c = indexBuffer.get() - range.getRow();
          if (c < 0) {
            throw new IllegalStateException("Negative index: " + c);
          }
          indexBufferR.put(c);
        }
        indexBufferR.rewind();
        converted.add(indexBufferR);
        indexSizes.add(indices[index]);

        baseY += indices[index];
        index++;
      }

      // The entry ends inside this last buffer, so only its head up to the entry end is copied.
      if (index < indices.length && baseY < column + candidateDepth) {
        IntBuffer indexBuffer = (IntBuffer) data.getData()[index].rewind().slice();

        indexBuffer.rewind().limit(column + candidateDepth - baseY);

        IntBuffer indexBufferR;
        if (buffers != null) {
          indexBufferR = buffers.allocateIntBuffer(indexBuffer.remaining());
        } else {
          indexBufferR = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(indexBuffer.remaining());
        }
        indexSizes.add(indexBuffer.remaining());
        // With the entry starting at vertex 0 the indices need no rebasing and are bulk-copied.
        if (range.getRow() == 0) {
          indexBufferR.put(indexBuffer);
        } else {
          while (indexBuffer.hasRemaining()) {
            c = indexBuffer.get() - range.getRow();
            if (c < 0) {
              throw new IllegalStateException("Negative index: " + c);
            }
            indexBufferR.put(c);
          }
        }

        indexBufferR.clear();
        converted.add(indexBufferR);

        indexBuffer.clear();
      }
      // Example: buffer sizes {6, 6, 6} and an entry at index 4 with 10 indices give parts {2, 6,
      // 2}.
      int[] sizes = indexSizes.toArray();
      ArrayVertexData vertexData = new ArrayVertexData(getGeometry(), new TLinElementArray(converted.toArray(new IntBuffer[converted.size()]), sizes, getData(0).getPrimitiveType()));

      for (int i = 0; i < getAttributeCount(); i++) {
        ILspVertexAttribute va = getAttribute(i);
        // Each attribute contributes only the entry's vertices, measured in components: [row, row
        // + depth) times the component count.
        Buffer fb = BufferUtils.clear(getAttributeBuffer(i).rewind());
        fb.position(range.getRow() * va.getComponentCount());
        fb.limit(range.getRow() * va.getComponentCount() + range.getDepth() * va.getComponentCount());
        Buffer converted1 = convertBuffer(buffers, fb);

        fb.clear();
        converted1.clear();

        vertexData.put(va, converted1);
      }

      // The new model holds a single entry covering all its data, under the default location key
      // with no style target.
      StrokeModel vertexArray = new StrokeModel(obj, range.isVisible(), range.getKey(), null, DEFAULT_STYLE_KEY, vertexData);
      return vertexArray;
    } finally {
      unlock();
    }
  }


  /**
   * Walks the entry's indices in the given part in the same three steps as extractRange, a partial
   * first buffer, whole middle buffers and a partial last buffer, but without rebasing and without
   * copying.
   */
  void visitIndices(StrokeEntry range, IndexVisitor indexer, int partIndex) {
    int column = range.getLevel();
    int candidateDepth = range.getColumn();

    if (candidateDepth == 0) {
      return;
    }

    ILspElementArray data = getData(partIndex);
    int[] indices = data.getSize();

    int baseY = 0;
    int c;

    int index = 0;
    while (index < indices.length && baseY + indices[index] <= column) {
      baseY += indices[index];
      index++;
    }

    // Check leftmost row
    if (baseY < column) {
      IntBuffer indexBuffer = (IntBuffer) data.getData()[index].rewind().slice();
      indexBuffer.position(column - baseY);

      if (indexBuffer.remaining() > candidateDepth) {
        indexBuffer.limit(indexBuffer.position() + candidateDepth);
      }

      while (indexBuffer.hasRemaining()) {
        c = indexBuffer.get();
        if (c < 0) {
          throw new IllegalStateException("Negative index: " + c);
        }
        // The visitor returns true to stop the walk early.
        if (indexer.visit(c)) {
          return;
        }
      }

      baseY += indices[index];
      index++;
    }

    while (index < indices.length && baseY + indices[index] < column + candidateDepth) {
      IntBuffer indexBuffer = (IntBuffer) data.getData()[index].rewind().slice();
      indexBuffer.rewind();

      while (indexBuffer.hasRemaining()) {
        c = indexBuffer.get();
        if (c < 0) {
          throw new IllegalStateException("Negative index: " + c);
        }
        if (indexer.visit(c)) {
          return;
        }
      }

      baseY += indices[index];
      index++;
    }

    if (index < indices.length && baseY < column + candidateDepth) {
      IntBuffer indexBuffer = (IntBuffer) data.getData()[index].rewind().slice();

      indexBuffer.rewind().limit(column + candidateDepth - baseY);

      while (indexBuffer.hasRemaining()) {
        c = indexBuffer.get();
        if (c < 0) {
          throw new IllegalStateException("Negative index: " + c);
        }
        if (indexer.visit(c)) {
          return;
        }
      }
    }
  }

  /**
   * Copies the remaining content of the buffer into a newly allocated buffer of the same type.
   *
   * @return the copy, or null for unsupported buffer types
   */
  private static Buffer convertBuffer(BufferAllocator buffers, Buffer fb) {
    // Copies from the current position up to the limit into a new buffer of the same kind; the
    // allocator is used when given, otherwise the OpenGL binding factory; any type other than
    // float, double or byte yields null.
    Buffer indexBufferR = null;
    if (fb instanceof FloatBuffer) {
      if (buffers != null) {
        indexBufferR = buffers.allocateFloatBuffer(fb.remaining());
      } else {
        indexBufferR = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(fb.remaining());
      }
      ((FloatBuffer) indexBufferR).put((FloatBuffer) fb);
      indexBufferR.rewind();
    } else if (fb instanceof DoubleBuffer) {
      if (buffers != null) {
        indexBufferR = buffers.allocateDoubleBuffer(fb.remaining());
      } else {
        indexBufferR = ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(fb.remaining());
      }
      ((DoubleBuffer) indexBufferR).put((DoubleBuffer) fb);
      indexBufferR.rewind();
    } else if (fb instanceof ByteBuffer) {
      if (buffers != null) {
        indexBufferR = buffers.allocateByteBuffer(fb.remaining());
      } else {
        indexBufferR = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(fb.remaining());
      }
      ((ByteBuffer) indexBufferR).put((ByteBuffer) fb);
      indexBufferR.rewind();
    }

    return indexBufferR;
  }

  /**
   * Capacities serve as part sizes because each buffer built by the split methods is allocated at
   * its exact index count.
   */
  private int[] capacitiesOf(List<IntBuffer> intBuffers) {
    int[] sizes = new int[intBuffers.size()];
    int rim = 0;
    for (int i = 0; i < intBuffers.size(); i++) {
      IntBuffer candidate = intBuffers.get(i);
      sizes[rim++] = candidate.capacity();
    }
    return sizes;
  }

  /**
   * Create a copy where the indices and attributes are copied into new buffers.
   *
   * @param buffer the buffer allocator to be supplied to the new vertex array
   * @return the cloned {@code StrokeModel}
   */
  public StrokeModel copyWith(BufferAllocator buffer) {
    // Builds a copy with cloned index and attribute buffers under this model's lock, so another
    // holder of the lock cannot change the buffers during copying.
    try {
      lock();
      ILspElementArray[] data = new ILspElementArray[this.getPartCount()];
      for (int i = 0; i < this.getPartCount(); i++) {
        ILspElementArray data1 = this.getData(i);

        IntBuffer[] newBuffers;

        IntBuffer[] origBuffers = data1.getData();
        newBuffers = new IntBuffer[origBuffers.length];
        for (int j = 0; j < origBuffers.length; j++) {
          // Rewinds so the clone covers the whole buffer.
          origBuffers[j].rewind();
          newBuffers[j] = (IntBuffer) BufferUtils.cloneBuffer(origBuffers[j], buffer);
        }

        data[i] = new TLinElementArray(newBuffers, data1.getSize(), data1.getPrimitiveType());
      }
      // The clones are wrapped in a DrapeBoundedShape that also receives this model and its
      // geometry.
      DrapeBoundedShape vertexArray = new DrapeBoundedShape(this, this.getGeometry(), data);

      for (int i = 0; i < this.getAttributeCount(); i++) {
        Buffer buf = this.getAttributeBuffer(i);
        buf.rewind();
        Buffer dup = BufferUtils.cloneBuffer(buf, buffer);
        vertexArray.put(this.getAttribute(i), dup);
      }

      StrokeModel v = new PathStrokeModel(vertexArray, this);
      // Sharing the identity key makes the copy equal to this model and hash alike.
      v.identityKey = this.identityKey;
      // The table is shared, not copied, so ranges added to either model later show up in both.
      v.rangeTable = rangeTable;

      return v;
    } finally {
      unlock();
    }
  }

  /**
   * Appends the given array to this array.
   *
   * @param vertexArrays vertex arrays to be appended
   * @return an appended vertex array of the same type, or null if one of the arrays cannot be merged
   */
  public StrokeModel appendVertexArrays(Collection<StrokeModel> vertexArrays, BufferAllocator buffers) {

    if (LOG.isDebugEnabled()) {
      LOG.debug("   bulk add: " + vertexArrays.size());
    }


    // A single non-mergeable model aborts the whole append with null.
    for (final StrokeModel b : vertexArrays) {
      if (!VertexBufferMerger.isMergeable(this, b)) {
        return null;
      }
    }

    IntBuffer[] intBuffers = this.getData(0).getData();
    // With no index buffers there is nothing to append to, and this model is returned as it is.
    if (intBuffers == null) {
      return this;
    }
    // v becomes the running index count and baseSize the running vertex count; each appended entry
    // is offset by the totals that precede its model.
    int v = 0;
    for (int i = 0; i < intBuffers.length; i++) {
      v += intBuffers[i].capacity();
    }

    int baseSize = this.getSize();

    NestedMap<LocationKey, Object, StrokeEntry> newRangeTable = copyRangeTable();

    List<StrokeModel> list = new ArrayList<StrokeModel>(vertexArrays.size() + 1);
    list.add(0, this);

    for (final StrokeModel vertexArray : vertexArrays) {
      boolean dup = false;
      for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> next : vertexArray.rangeTable.entrySet()) {
        for (Map.Entry<Object, StrokeEntry> objects : next.getValue().entrySet()) {
          if (newRangeTable.get(next.getKey(), objects.getKey()) == null) {
            // Offset the range by the data that precedes it in the merged array
            StrokeEntry value = objects.getValue();
            // Example: with 30 indices and 10 vertices already merged, an entry at level 0 and row
            // 0 becomes level 30 and row 10.
            StrokeEntry entry = new StrokeEntry(v + value.getLevel(), value.getColumn(), baseSize + value.getRow(), value.getDepth(), value.getKey(), value.isVisible());
            newRangeTable.put(next.getKey(), objects.getKey(), entry);
          } else {
            // Duplicate entry: the whole vertex array is skipped
            LOG.warn("Trying to add an entry that is already contained in this va: ALspStyleTargetProvider: '" + next.getKey() + "' Object: '" + objects.getKey() + "'\n Not adding entire vertex array: '" + vertexArray + "' Will try to continue.", new IllegalArgumentException());
            LOG.warn("You can enable debug logging for the shape painter class to enable additional checking on the styler that is used.");
            assert false;
            dup = true;
            break;
          }
        }
        if (dup) {
          break;
        }
      }
      // A duplicate key makes the whole model skip the merge: every (location, object) key it
      // holds is removed from the merged table and its data is not added to the list.
      if (dup) {
        // Revert changes
        for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> next : vertexArray.rangeTable.entrySet()) {
          for (Map.Entry<Object, StrokeEntry> objects : next.getValue().entrySet()) {
            newRangeTable.remove(next.getKey(), objects.getKey());
          }
        }
      } else {
        list.add(vertexArray);
        // Keep track of the new indices that may be appended
        int[] inds = vertexArray.getData(0).getSize();

        for (int i = 0; i < inds.length; i++) {
          v += inds[i];
        }
        baseSize += vertexArray.getSize();
      }
    }

    checkRanges(newRangeTable);

    // The merger returns the combined vertex data first; the list order (this model, then the
    // accepted ones) matches the offsets computed above.
    Collection<?> mergedVertexArray = VertexBufferMerger.mergeAll(list, false, buffers);
    VertexData newData = (VertexData) mergedVertexArray.iterator().next();

    StrokeModel model = new StrokeModel(newData);
    model.rangeTable = newRangeTable;

    return model;
  }

  /**
   * Releases all index and attribute buffers of this model to the given allocator.
   *
   * @param newBuffers the allocator that receives the buffers
   */
  public void applyToBuffers(BufferAllocator newBuffers) {

    // Hands every index and attribute buffer to the allocator under the lock; the model's buffers
    // must not be used afterwards.
    try {
      lock();
      int partCount = this.getPartCount();
      for (int i = 0; i < partCount; i++) {
        IntBuffer[] indices = this.getData(i).getData();

        for (int j = 0; j < indices.length; j++) {
          newBuffers.release(indices[j]);
        }
      }

      int attributeCount = this.getAttributeCount();

      for (int i = 0; i < attributeCount; i++) {
        newBuffers.release(this.getAttributeBuffer(i));
      }

    } finally {

      unlock();
    }
  }

  /**
   * Returns true if all buffers of this model are pooled by the given buffer allocator.
   */
  public boolean allBuffersMatch(BufferAllocator userBufs) {
    // Every buffer is checked, with no early exit; one unpooled buffer makes the result false.
    try {
      lock();
      boolean result = true;
      int partCount = this.getPartCount();
      for (int i = 0; i < partCount; i++) {
        IntBuffer[] indices = this.getData(i).getData();
        for (int i1 = 0; i1 < indices.length; i1++) {
          result &= userBufs.isPooled(indices[i1]);
        }
      }

      int attributeCount = this.getAttributeCount();
      for (int i = 0; i < attributeCount; i++) {
        result &= userBufs.isPooled(this.getAttributeBuffer(i));
      }
      return result;

    } finally {
      unlock();
    }
  }

  @Override
  public String toString() {

    // Builds a comma-separated list of every object key over all locations.
    String location = "[";
    for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> next : rangeTable.entrySet()) {
      Set<Object> ids = next.getValue().keySet();
      Iterator<Object> iterator = ids.iterator();
      while (iterator.hasNext()) {
        Object next1 = iterator.next();
        location = location + next1 + ",";
      }
    }
    // Strips the trailing comma unless the list is empty, giving "[]" in that case.
    location = (location.length() > 1 ? location.substring(0, location.length() - 1) : location) + "]";

    return System.identityHashCode(this) + " Vertices: " + this.getSize() + " type: " + getData(0).getPrimitiveType() + " Objects: " + location;
  }

  /**
   * Computes into renderBounds the union of the bounds of all the object's entries and returns
   * false when the object has no entry here.
   */
  public boolean renderObject(final Object object, BufferAllocator temporary, TLspContext lvr, ILcd3DEditableBounds renderBounds) {
    final List<StrokeEntry> intervalList = getRanges(object);
    if (intervalList == null || intervalList.isEmpty()) {
      return false;
    }
    // A single entry writes straight into renderBounds, without a temporary bounds object.
    if (intervalList.size() == 1) {
      // For optimization purposes do not create an extra bounding box
      renderRange(object, intervalList.iterator().next(), temporary, lvr, renderBounds);
    } else {

      TLcdXYZBounds b1 = new TLcdXYZBounds();
      boolean first = true;
      // The first entry initialises renderBounds; each later one is computed into b1 and merged
      // with extend.
      for (int i = 0; i < intervalList.size(); i++) {
        StrokeEntry next = intervalList.get(i);
        if (first) {
          renderRange(object, next, temporary, lvr, renderBounds);
          first = false;
        } else {
          renderRange(object, next, temporary, lvr, b1);
          renderBounds.extend(b1);
        }
      }
    }
    return true;
  }

  /**
   * Bounds are cached on the entry together with the altitude exaggeration factor used to compute
   * them and are reused only while the view's factor is unchanged.
   */
  private void renderRange(Object object, StrokeEntry range, BufferAllocator temporary, TLspContext lvr, ILcd3DEditableBounds renderBounds) {
    if (range == null) {
      return;
    }
    if (range.getBounds() != null && range.getScale() == lvr.getView().getAltitudeExaggerationFactor()) {
      renderBounds.move3D(range.getBounds().getLocation());
      renderBounds.setWidth(range.getBounds().getWidth());
      renderBounds.setHeight(range.getBounds().getHeight());
      renderBounds.setDepth(range.getBounds().getDepth());

    } else {
      double zoomLevel = lvr.getView().getAltitudeExaggerationFactor();
      // Builds positions for the entry under the current exaggeration, then lets a PathStepper
      // visit each index of the entry to grow renderBounds.
      PickBuffer buffer = PrimitivePicker.createPositionBuffer(this, zoomLevel, lvr, range);
      visitIndices(range, new PathStepper(this, buffer, renderBounds), 0);
      // Store a copy of the bounds computed here, so later changes to renderBounds leave it intact
      range.setBoundsAndScale(renderBounds.cloneAs3DEditableBounds(), zoomLevel);
    }
  }


  /**
   * Returns the first attribute whose semantics match, or null when none does.
   */
  private static ILspVertexAttribute findAttributeByType(VertexData base, AttributeType componentType) {
    int attributeCount = base.getAttributeCount();
    for (int j = 0; j < attributeCount; j++) {
      ILspVertexAttribute attribute = base.getAttribute(j);
      if (attribute.getSemantics() == componentType) {
        return attribute;
      }
    }
    return null;
  }


  /**
   * Pick the first of the ranges of the given object that is hit by the picking specified by the provided Extent.
   *
   * @param intersectedExtent the picking location and area in the view.
   * @param location          the object to pick.
   * @param originalLocationX the first picking coordinate.
   * @param originalLocationY the second picking coordinate.
   * @param lvr               the view and layer being picked.
   * @param temporary         a buffer allocator used for temporary buffer allocation
   * @param filterScope       if false, hits on parts of the world that are not visible are rejected
   * @param location3D        If the object is hit, this object will be populated with the 3D location of the hit
   * @return true if a range has been picked.
   */
  public boolean pickObject(Extent intersectedExtent, Object location, double originalLocationX,
                            double originalLocationY, TLspContext lvr,
                            BufferAllocator temporary, boolean filterScope, ILcd3DEditablePoint location3D,
                            LineStyle2 paint, ColorStyle parameter) {
    // The ranges are tried in order and the first hit ends the search.
    List<StrokeEntry> range = getRanges(location);

    if (range != null && !range.isEmpty()) {
      for (int i = 0; i < range.size(); i++) {
        StrokeEntry strokeEntry = range.get(i);
        if (pickRange(intersectedExtent, location, strokeEntry, originalLocationX, originalLocationY, lvr, temporary, filterScope, location3D, paint, parameter)) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Builds a pick rectangle around the extent, turns it into a frustum, rejects entries whose
   * bounds are outside it or on the hidden side of the globe, then tests the entry's primitives.
   */
  private boolean pickRange(Extent intersectedExtent, Object location, StrokeEntry range,
                            double originalLocationX, double originalLocationY, TLspContext lvr,
                            BufferAllocator temporary, boolean filterScope, ILcd3DEditablePoint location3D,
                            LineStyle2 paint, ColorStyle parameter) {

    if (range == null) {
      return false;
    }

    // Example: coordinates 3 and 5 give dist 2 and halfWidth 4; dist is then raised to 4, so each
    // offset starts at 2.
    int dist = (int) Math.abs(originalLocationY - originalLocationX);
    double halfWidth = originalLocationY - dist / 2.0;
    // at least 2 pixels around the picking location
    if (dist < 4) {
      dist = 4;
    }

    int rectOffset;
    rectOffset = 1;
    int rectOffsetY = 1;

    if (dist != 0) {
      rectOffset = dist / 2;
      rectOffsetY = dist / 2;
    }
    final int specialCase = 1;


    // Geometry picking:
    rectOffset = (int) (rectOffset + (intersectedExtent.getCoordZ() >= 0 ? intersectedExtent.getCoordZ() : Math.max(rectOffset, specialCase)));
    // Extent coordinates Z and W widen the offsets when non-negative; otherwise the offset is
    // doubled with a minimum of 1, e.g. 2 becomes 4.
    rectOffsetY = (int) (rectOffsetY + (intersectedExtent.getCoordW() >= 0 ? intersectedExtent.getCoordW() : Math.max(rectOffsetY, specialCase)));
    // Example: offsets of 5 around pixel (100, 50) give a rectangle at (95, 45) that is 11 by 11
    // pixels.
    java.awt.Rectangle b = new java.awt.Rectangle((int) (intersectedExtent.getX() - rectOffset), (int) (intersectedExtent.getY() - rectOffsetY), 2 * rectOffset + specialCase, 2 * rectOffsetY + specialCase);

    // With filterScope the view's registered transformation is used, otherwise the context's
    // view-to-world transformation.
    TLspFrustum pickFrustum = FrustumCache.getFrustum(b, filterScope ? TransformationRegistry.getTransformation(lvr.getView()) : lvr.getViewXYZWorldTransformation());

    // Compare with the bounds first
    TLcdXYZBounds renderBounds = new TLcdXYZBounds();
    renderRange(location, range, temporary, lvr, renderBounds);

    // The cheap bounds test comes first, so the primitive test only runs for entries near the pick
    // rectangle.
    if (!pickFrustum.isBoundsVisible(renderBounds)) {
      return false;
    }

    // Without filterScope, entries on the far side of a geocentric 3D globe are rejected.
    if (filterScope == false && !isVisibleInWorld(renderBounds, lvr)) {
      return false;
    }


    // If inside frustum detect the nearest element corresponding to the object
    if (PrimitivePicker.pickPrimitives(range, pickFrustum, lvr, this, lvr.getView().getAltitudeExaggerationFactor(), halfWidth, location3D, location, paint, parameter)) {
      // The hit point itself must also be on the visible side, as a partly visible entry can be
      // hit on its hidden part.
      if (filterScope == false && !isPointVisibleInWorld(location3D, lvr)) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Checks if the given point (in world coordinates) is on the visible side of the world, and return true in that case
   */
  private boolean isPointVisibleInWorld(ILcdPoint location3D, TLspContext lvr) {
    // The horizon test applies only to a geocentric world reference seen through a 3D
    // transformation; any other view counts as visible.
    ILcdXYZWorldReference xyzWorldReference = lvr.getXYZWorldReference();
    ALspViewXYZWorldTransformation viewToWorldTransformation = lvr.getViewXYZWorldTransformation();

    if (xyzWorldReference instanceof ILcdGeocentricReference && viewToWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) xyzWorldReference;
      TLspViewXYZWorldTransformation3D xyzWorldTransformation = (TLspViewXYZWorldTransformation3D) viewToWorldTransformation;

      return !VisibilityTests.isPointHidden(geocentricReference, xyzWorldTransformation, location3D);
    }
    return true;
  }

  /**
   * Checks if the given bounds (in world coordinates) is on the visible side of the world, and return true in that case
   */
  private boolean isVisibleInWorld(MutableBoundsShape renderBounds, TLspContext lvr) {
    // Returns false only when every point of the bounds is hidden behind the globe in a geocentric
    // 3D view.
    ILcdXYZWorldReference xyzWorldReference = lvr.getXYZWorldReference();
    ALspViewXYZWorldTransformation viewToWorldTransformation = lvr.getViewXYZWorldTransformation();

    if (xyzWorldReference instanceof ILcdGeocentricReference && viewToWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) xyzWorldReference;
      TLspViewXYZWorldTransformation3D xyzWorldTransformation = (TLspViewXYZWorldTransformation3D) viewToWorldTransformation;

      return !VisibilityTests.areAllPointsHidden(geocentricReference, xyzWorldTransformation, renderBounds);
    }
    return true;
  }

  public boolean pickLabels(Extent intersectedExtent, Object location,
                            List<ALspStyle> asList, TLspContext viewAndLayer,
                            boolean filterScope, DisplacementStyle displacementStyle,
                            ILcd3DEditablePoint location3D) {

    // Every entry of the object is tested against every IconStyle in the list; other style types
    // are ignored.
    List<StrokeEntry> range = getRanges(location);
    if (range == null) {
      return false;
    }

    // We look through all ranges for the object
    for (int i = 0; i < range.size(); i++) {
      StrokeEntry strokeEntry = range.get(i);
      for (int i1 = 0; i1 < asList.size(); i1++) {
        if (asList.get(i1) instanceof IconStyle
            && pickLabel(intersectedExtent, location, strokeEntry, (IconStyle) asList.get(i1), viewAndLayer, filterScope, displacementStyle, location3D)) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * For each label in the entry, evaluates the icon style at the label position, computes the
   * icon's pixel size, position and rotation, and returns true when its oriented box meets the
   * pick rectangle; location3D then holds the hit location.
   */
  private boolean pickLabel(Extent intersectedExtent, Object location, StrokeEntry range,
                            IconStyle iconStyle, TLspContext viewAndLayer, boolean filterScope,
                            DisplacementStyle displacementStyle, ILcd3DEditablePoint location3D) {

    if (range == null) {
      return false;
    }

    // Each label position occupies 4 vertices
    int direction = range.getDepth() / 4;
    // Each direction holds x, y and z components, read three at a time below.
    ILspVertexAttribute v = IconStyleUtil.ROTATION_DIRECTION_ATTRIBUTE;
    FloatBuffer labelDirection;
    // Directions are read at each label's first vertex, row + 4i. Without the attribute,
    // labels keep angle 0.
    if (containsAttribute(v)) {
      labelDirection = (FloatBuffer) getBuffer(v);
      labelDirection.rewind();
      labelDirection.position(range.getRow() * v.getComponentCount());
    } else {
      labelDirection = null;
    }

    // build position buffer
    PickBuffer pb = PrimitivePicker.createPositionBuffer(this, viewAndLayer.getView().getAltitudeExaggerationFactor(), viewAndLayer, range);

    // View displacement in 3D comes from the displacement style when given, otherwise from the
    // first two components of the displacement attribute at the entry's first vertex.
    int xoffset = 0, yOffset = 0;
    boolean is3D = viewAndLayer.getView().getViewType().equals(ViewType.VIEW_3D);
    if (is3D && displacementStyle != null) {
      xoffset = displacementStyle.getOffsetX();
      yOffset = displacementStyle.getOffsetY();
    } else if (is3D && containsAttribute(IconStyleUtil.MAX_VIEW_DISPLACEMENT_ATTRIBUTE)) {
      // Offsets stored as floats are truncated to whole pixels.
      FloatBuffer displacement = (FloatBuffer) getBuffer(IconStyleUtil.MAX_VIEW_DISPLACEMENT_ATTRIBUTE);
      displacement.rewind();
      displacement.position(range.getRow() * IconStyleUtil.MAX_VIEW_DISPLACEMENT_ATTRIBUTE.getComponentCount());
      xoffset = (int) displacement.get();
      yOffset = (int) displacement.get();
    }
    PickBuffer geocentricPositionBuffer;
    // Displacement needs the geocentric positions to find the direction in which the label is
    // pushed on screen.
    if (xoffset != 0 || yOffset != 0) {
      // Wrap for view displacement and real position identification
      geocentricPositionBuffer = PrimitivePicker.wrapForGeocentric(pb, viewAndLayer);
    } else {
      geocentricPositionBuffer = null;
    }

    Point3D current = new Point3D();

    Point3D direction3D = new Point3D();
    // Each label's position is read at its first vertex, row + 4i.
    for (int i = 0; i < direction; i++) {
      pb.getPosition(range.getRow() + i * 4, current);
      // Local positions
      location3D.move3D(current);

      if (labelDirection != null) {
        labelDirection.position((range.getRow() + i * 4) * v.getComponentCount());
        direction3D.set(labelDirection.get(), labelDirection.get(), labelDirection.get());
      }
      // Style properties may depend on the object, its shape, the current position and the view,
      // so they are evaluated per label.
      Evaluator at = new AttributeEvaluator(
              this,
              location,
              ShapeSupport.fromDomainObject(location),
              current,
              viewAndLayer);

      // Invisible labels are never hit.
      boolean visible = (Boolean) at.evaluate(iconStyle.isVisible());


      // opacity check
      if (visible) {
        ALspStyle source = iconStyle.getSource();
        if (source instanceof PointStyle) {

          float opacity = (Float) at.evaluate(iconStyle.getModulationAlpha());
          Color color = (Color) at.evaluate(iconStyle.getModulationColor());
          // Example: opacity 0.5 and colour alpha 10 give 0.5 * 10/255, about 0.02, which is still
          // picked; alpha 4 gives about 0.008 and is skipped.
          float alpha = opacity * (color.getAlpha() / 255f);
          if (alpha < 0.01f) {
            // Practically transparent
            continue;
          }

        }

        // Icon size and height-to-width ratio start from the icon's own pixel size.
        ILcdIcon icon = (ILcdIcon) at.evaluate(iconStyle.getIcon());
        assert icon != null;
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();

        double ratio = (double) height / width;

        double alpha;
        float iconBorderCompensation = 1;
        // Here alpha is the icon scale, not transparency.
        if (source instanceof ScaledIconStyle) {
          alpha = ((ScaledIconStyle) source).getScale();
        } else {
          alpha = ((Float) at.evaluate(((PointStyle) source).getScale())).floatValue();
        }
        // World-to-pixel scale of the current view, used to size world-scaled icons and to scale
        // offsets.
        double baseScale = viewAndLayer.getViewXYZWorldTransformation().getScale();

        int actualWidth, actualHeight;

        if (iconStyle.getAnchor().equals(ScalingMode.WORLD_SCALING) || iconStyle.getAnchor().equals(ScalingMode.WORLD_SCALING_CLAMPED)) {
          // Example: scale 0.5 and a world size of 100 give width 50; a 32 by 16 icon has ratio
          // 0.5, so height 25.
          actualWidth = (int) (viewAndLayer.getViewXYZWorldTransformation().getScale() * ((Float) at.evaluate(iconStyle.getWorldSize())).floatValue());
          actualHeight = (int) (actualWidth * ratio);

          // Clamped mode keeps the icon size when world scaling would exceed the icon scaled by
          // alpha.
          if (iconStyle.getAnchor().equals(ScalingMode.WORLD_SCALING_CLAMPED) && (actualWidth > width * alpha || actualHeight > height * alpha)) {
            // Don't enlarge
            actualWidth = width;
            actualHeight = height;
            iconBorderCompensation = 1;
          } else {
            // Records how much the icon was resized, e.g. 32/50 = 0.64, so the anchor and box
            // scaling below use the computed size instead of alpha.
            iconBorderCompensation = (float) width / actualWidth;
          }
          width = actualWidth;
          height = actualHeight;

          // A positive minimum size enlarges the longer side to it, keeping the ratio: width 20,
          // height 10 and minimum 60 give 60 by 30.
          int minSize = (Integer) at.evaluate(iconStyle.getMinSize());
          if (minSize > 0) {
            // Enlarge small icons
            if (width >= height && width < minSize) {
              width = minSize;
              height = (int) (width * ratio);
            } else if (height > width && height < minSize) {
              height = minSize;
              width = (int) (height / ratio);
            }
          }
        }

        // Without filterScope the location is moved into eye space before the visibility test.
        if (!filterScope) {
          IconStyleRenderer.translateToEye(location3D, viewAndLayer);
        }

        // Labels behind the globe in a geocentric view are skipped unless filterScope is set.
        if (filterScope || (!(IconStyleUtil.isGeocentricView(viewAndLayer) && !IconStyleUtil.isLocationVisible(viewAndLayer, location3D.getBounds())))) {
          java.awt.Rectangle position = IconStyleUtil.toPixelRectangle(intersectedExtent);
          TLcdXYZPoint viewPosition = new TLcdXYZPoint();
          ALspViewXYZWorldTransformation viewToWorldTransformation = filterScope ? TransformationRegistry.getTransformation(viewAndLayer.getView()) : viewAndLayer.getViewXYZWorldTransformation();

          // A draping view projects the point onto the ground of its parent view and transforms it
          // with the draping renderer.
          if (viewAndLayer.getView() instanceof DrapingView) {
            DrapingView dv = (DrapingView) viewAndLayer.getView();
            TLcdXYZPoint viewLocation = new TLcdXYZPoint(location3D);
            projectToGround(dv.getParentView(), viewLocation);

            TLspViewXYZWorldTransformation3D vv = (TLspViewXYZWorldTransformation3D) dv.getRenderer();
            vv.worldPoint2ViewSFCT(viewLocation, viewPosition);
          } else if (ElevationMode.ON_TERRAIN.equals(iconStyle.getElevationMode())) {
            // Terrain-bound icons are projected to zero height before conversion to view
            // coordinates.
            ILspView mv = viewAndLayer.getView();
            TLcdXYZPoint viewLocation = new TLcdXYZPoint(location3D);
            projectToGround(mv, viewLocation);
            mv.getViewXYZWorldTransformation().worldPoint2ViewSFCT(viewLocation, viewPosition);
          } else {
            // Transform the icon from world coordinates to view coordinates
            viewToWorldTransformation.worldPoint2ViewSFCT(location3D, viewPosition);
          }
          // Unrotated screen position, used below to derive the label's on-screen direction.
          Vector2d location2D = new Vector2d(viewPosition.getX(), viewPosition.getY());

          // The displacement direction is found by passing the geocentric position as a direction
          // vector through the transposed model-view and projection matrices, then normalised and
          // scaled by the pixel offsets.
          if (geocentricPositionBuffer != null) {
            if (viewToWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
              TLspViewXYZWorldTransformation3D xyzViewTransform = (TLspViewXYZWorldTransformation3D) viewToWorldTransformation;
              geocentricPositionBuffer.getPosition(range.getRow() + i * 4, current);
              Matrix4d view = new Matrix4d(xyzViewTransform.getModelViewMatrix());
              view.transpose();

              Matrix4d projection = new Matrix4d(xyzViewTransform.getProjectionMatrix());
              projection.transpose();

              Vector4d viewVector = new Vector4d(current.getX(), current.getY(), current.getZ(), 0); //Use 0 as 4th coordinate as we are interested in the direction vector!
              view.transform(viewVector);
              projection.transform(viewVector);

              Vector3d viewDirection = new Vector3d(viewVector.x, viewVector.y, viewVector.z);

              //normalize and apply offset
              viewDirection.normalize();
              double offsetX = xoffset * viewDirection.x;
              double offsetY = -yOffset * viewDirection.y;

              viewPosition.translate2D(offsetX, offsetY);
            }
          }

          //apply offset
          Float offX = ((Float) at.evaluate(iconStyle.getOffsetX())) * (float) baseScale;
          // Style offsets are world sizes scaled to pixels and truncated to whole pixels.
          Float offY = ((Float) at.evaluate(iconStyle.getOffsetY())) * (float) baseScale;
          viewPosition.translate2D(offX.intValue(), offY.intValue());

          int d1 = 0, d2 = 0;
          // Anchored icons are drawn with the anchor at the position, so the box centre is moved
          // by the anchor's distance from the icon centre.
          if (icon instanceof ILcdAnchoredIcon) {
            Point p = new Point();
            ((ILcdAnchoredIcon) icon).anchorPointSFCT(p);

            // Without resizing (compensation 1) the distance is scaled by icon scale times view
            // scale; a resized icon already has its pixel size.
            double scale = iconBorderCompensation == 1 ? alpha * baseScale : 1;

            // Example: width 32, anchor x 0, compensation 1 and scale 1 give d1 = 16.
            d1 = (int) (scale * (width / 2.0 - p.getX() / iconBorderCompensation));
            d2 = (int) (scale * (height / 2.0 - p.getY() / iconBorderCompensation));
            viewPosition.translate2D(d1, d2);
          }

          double angle = 0;
          // Rotation applies only to pixel-aligned icons with a usable direction.
          if (iconStyle.isPixelAligned() && labelDirection != null && direction3D.length() > 0.01) {
            if (filterScope) {
              // With filterScope the angle comes from the direction's x and y alone; a direction
              // of (1, 0) gives pi/2.
              angle = Math.PI / 2 - Math.atan2(-direction3D.y, direction3D.x);
            } else {

              double s = viewToWorldTransformation.getScale();
              // A point 100 pixels' worth of world distance along the direction is projected, and
              // the screen vector from the label to it gives the angle.
              Vector4d worldCoordinate = new Vector4d(location3D.getX() + direction3D.x * 100 / s, location3D.getY() + direction3D.y * 100 / s, location3D.getZ() + direction3D.z * 100 / s, 1);

              Matrix4d model;
              Matrix4d projection;
              if (viewToWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
                TLspViewXYZWorldTransformation3D xyzViewTransform = (TLspViewXYZWorldTransformation3D) viewToWorldTransformation;
                model = new Matrix4d(xyzViewTransform.getModelViewMatrix());
                projection = new Matrix4d(xyzViewTransform.getProjectionMatrix());
              } else {
                ViewProjections modelViewImpl = (ViewProjections) viewToWorldTransformation;
                model = new Matrix4d(modelViewImpl.getModelViewMatrix());
                projection = new Matrix4d(modelViewImpl.getProjectionMatrix());
              }
              model.transpose();
              projection.transpose();
              model.transform(worldCoordinate);
              projection.transform(worldCoordinate);

              // NDC -> point to pixel in view coordinates
              double w = worldCoordinate.w;
              // Division by w gives normalised device coordinates in [-1, 1].
              worldCoordinate.scale(1 / w);

              // Example: NDC x 0 in an 800-pixel-wide view maps to pixel 400.
              double targetX = (worldCoordinate.x + 1) * (viewToWorldTransformation.getWidth() / 2.0);
              double targetY = (worldCoordinate.y + 1) * (viewToWorldTransformation.getHeight() / 2.0);

              // Reset value
              worldCoordinate.set(targetX, targetY, 0, 1);


              Vector2d direction2D = new Vector2d(targetX - location2D.x, targetY - location2D.y);
              direction2D.normalize();

              angle = Math.PI / 2 - Math.atan2(direction2D.y, direction2D.x);
              // A point behind the eye (w < 0) projects mirrored, so the angle is turned by pi.
              if (w < 0) {
                angle = angle + Math.PI;
              }
            }

            // Rotate the anchor offset
            double dp2X = d1 * Math.cos(angle) - d2 * Math.sin(angle);
            // The anchor offset (d1, d2) is rotated by the angle and replaces the unrotated offset
            // applied above.
            double dp2Y = d1 * Math.sin(angle) + d2 * Math.cos(angle);

            viewPosition.translate2D(-d1, -d2);
            viewPosition.translate2D(dp2X, dp2Y);
          }

          // Create an oriented box around the picking position
          OrientedBox f = new OrientedBox(new Vector2d(position.x + position.width / 2.0, position.y + position.height / 2.0), Math.max(0.001, position.width), Math.max(0.001, position.height), 0);

          double scale = iconBorderCompensation == 1 ? alpha * baseScale : 1;
          // Box sides have a floor of 0.001 pixels so the intersection test never sees a
          // zero-sized box.
          OrientedBox bounds = new OrientedBox(new Vector2d(viewPosition.getX(), viewPosition.getY()), Math.max(0.001, width * scale), Math.max(0.001, height * scale), angle);

          if (f.intersects(bounds)) {
            // On a hit with filterScope the location becomes the pick pixel with zero depth.
            if (filterScope) {
              location3D.move3D(intersectedExtent.getX(), intersectedExtent.getY(), 0);
            } else {
              // Otherwise the pick pixel keeps the label's depth, gets the style's z-order offset
              // and is converted back to a world point.
              viewPosition.move3D(intersectedExtent.getX(), intersectedExtent.getY(), viewPosition.getZ());
              IconStyleRenderer.applyZOrderOffset(viewPosition, iconStyle, viewAndLayer);
              viewAndLayer.getViewXYZWorldTransformation().viewPoint2WorldSFCT(viewPosition, location3D);
            }

            return true;
          }

        }


      }
    }

    return false;

  }

  /**
   * On a geocentric reference the point goes to geodetic coordinates, gets zero height and returns
   * to geocentric; on other references z is simply set to 0.
   */
  private void projectToGround(ILspView mv, MovablePoint viewLocation) {
    if (mv.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference gr = (ILcdGeocentricReference) mv.getXYZWorldReference();

      MutablePoint3D location3D1 = new MutablePoint3D();
      gr.getGeodeticDatum().getEllipsoid().toGeodetic(viewLocation, location3D1);

      location3D1.move3D(location3D1.getX(), location3D1.getY(), 0);
      gr.getGeodeticDatum().getEllipsoid().toGeocentric(location3D1, viewLocation);
    } else {
      viewLocation.move3D(viewLocation.getX(), viewLocation.getY(), 0);
    }
  }

  /**
   * Adds every entry of the selected objects, across all locations, to the given table and reports
   * whether any was found.
   */
  public boolean collectObjects(Collection<Object> selected, NestedMap<LocationKey, Object, StrokeEntry> toCollect) {
    boolean any = false;
    for (Map.Entry<LocationKey, Map<Object, StrokeEntry>> next : rangeTable.entrySet()) {
      for (Object obj : selected) {
        StrokeEntry value = next.getValue().get(obj);
        if (value != null) {
          toCollect.put(next.getKey(), obj, value);
          any = true;
        }
      }
    }
    return any;
  }


  /**
   * Writes one RGBA colour to the colour attribute of every vertex of the entry, skipping the
   * rewrite when the first vertex already has that colour; the model is marked dirty whenever the
   * colour attribute is present.
   */
  public void fillColor(Color color, StrokeEntry entry) {
    byte[] colorArray = new byte[]{
            (byte) color.getRed(),
            (byte) color.getGreen(),
            (byte) color.getBlue(),
            (byte) color.getAlpha()};
    // The colour attribute is matched by identity with the writer's attribute instance.
    for (int i = 0; i < this.getAttributeCount(); i++) {
      if (this.getAttribute(i) == ColorAttributeWriter.COLOR_ATTRIBUTE) {
        Buffer buffer = this.getAttributeBuffer(i);
        int size = this.getAttribute(i).getComponentCount();
        assert size == 4;
        buffer.clear();
        // The window covers the entry's vertices [row, row + depth), four bytes each.
        buffer.position(entry.getRow() * size);
        buffer.limit((entry.getRow()) * size + entry.getDepth() * size);

        if (buffer instanceof ByteBuffer) {
          byte[] dest = new byte[4];

          ((ByteBuffer) buffer).get(dest);

          // Only rewrite the colors if the first one differs
          if (dest[3] != colorArray[3] || dest[2] != colorArray[2] || dest[1] != colorArray[1] || dest[0] != colorArray[0]) {
            // The relative get above moved the position past the first colour, so the position is
            // reset to the entry start before the fill.
            try {
              lock();
              buffer.position(entry.getRow() * size);
              while (buffer.hasRemaining()) {
                ((ByteBuffer) buffer).put(colorArray);
              }
            } finally {
              unlock();
            }
          }
        }
        buffer.clear();
        this.setDirty(true);
      }
    }
  }

  /**
   * Returns the live table, not a copy, so changes made through it alter this model's ranges.
   */
  public NestedMap<LocationKey, Object, StrokeEntry> getRangeTable() {
    return rangeTable;
  }
}
