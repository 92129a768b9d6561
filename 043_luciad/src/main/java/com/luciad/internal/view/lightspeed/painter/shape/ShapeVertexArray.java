/*
 * Tracks which index and vertex ranges of one underlying vertex array belong to each domain
 * object, keyed by style key plus style target provider, and derives new arrays rather than
 * editing buffers in place. Removing or moving objects splits a cloned location map into stay and
 * move entries, gathers ordered vertex and index intervals, copies them into new buffers while
 * rebasing indices, shifts surviving offsets and hands the old array to a dispose collection.
 * Merging appends arrays, offsetting their entries by running totals. Bounds, hit tests and color
 * updates read buffers through these entries; sliced views share the original's lock, dirty flag
 * and map.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.ViewTransformationLocator;
import com.luciad.internal.lightspeed.view.draping.DrapingViewWrapper;
import com.luciad.internal.util.TLin2DMap;
import com.luciad.internal.util.TLinIdentity2DHashMap;
import com.luciad.internal.util.expression.TLinExpressionEvaluator;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.geometry.FrustumFactory;
import com.luciad.internal.view.lightspeed.layer.query.QueryLocation;
import com.luciad.internal.view.lightspeed.painter.shape.attrib.ShapeVertexAttributes;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconShaderHelper;
import com.luciad.internal.view.lightspeed.painter.shape.icon.OrientedBoundingBox;
import com.luciad.internal.view.lightspeed.resources.vertexarray.ILinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinElementArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinpNonInterleavedIndexedVertexArrayMerger;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.internal.view.lightspeed.util.buffer.BufferUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspMutableVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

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
import java.util.Comparator;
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
 * Vertex array that maps domain objects to sections of an underlying vertex array.
 * Removing, moving or extracting objects creates new vertex arrays from the original;
 * the original is then handed over for disposal.
 */
public class ShapeVertexArray implements ILinNonInterleavedIndexedVertexArray, ILspMutableVertexArray {

  /**
   * Style key under which extractInfo registers the single object of the array it builds, together
   * with a null style target provider.
   */
  public static final Object DEFAULT_STYLE_KEY = "default style key";

  /**
   * Key combining a style key and a style target provider.
   */
  public static class LocationKey implements ILcdCloneable, ILcdDeepCloneable {
    private final Object styleKey;
    private final ALspStyleTargetProvider styleTargetProvider;

    public LocationKey(Object aStyleKey, ALspStyleTargetProvider aStyleTargetProvider) {
      styleKey = aStyleKey;
      styleTargetProvider = aStyleTargetProvider;
    }

    public Object getStyleKey() {
      return styleKey;
    }

    public ALspStyleTargetProvider getStyleTargetProvider() {
      return styleTargetProvider;
    }

    @Override
    public String toString() {
      return "LocationKey[" + styleKey + ", " + styleTargetProvider + "]";
    }

    /**
     * Value equality on both fields, null-safe, and restricted to exactly this class through the
     * getClass check, so a subclass instance cannot equal a LocationKey.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      LocationKey locationKey = (LocationKey) o;

      if (styleKey != null ? !styleKey.equals(locationKey.styleKey) : locationKey.styleKey != null) return false;
      if (styleTargetProvider != null ? !styleTargetProvider.equals(locationKey.styleTargetProvider) : locationKey.styleTargetProvider != null)
        return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Combines the two field hashes with the usual factor 31, consistent with equals so equal
      // keys share a hash.
      int result = styleKey != null ? styleKey.hashCode() : 0;
      result = 31 * result + (styleTargetProvider != null ? styleTargetProvider.hashCode() : 0);
      return result;
    }

    /**
     * Returning this instead of a copy lets a deep clone of the location map reuse the same key
     * objects; both fields are final, so sharing cannot change a key.
     */
    @Override
    public Object clone(Map aObjectDictionary) {
      //styleTargetProvider is assumed to be immutable
      return this;
    }

    @Override
    public Object clone() {
      return this;
    }

  }

  /**
   * Information on where the vertices and indices of a domain object are located in this vertex array.
   */
  public static class LocationInfo implements ILcdCloneable {
    /**
     * Mutable because updateOffsets shifts the start of the index range after a split; the index
     * count stays fixed.
     */
    private int firstIndexLocation;
    private final int indexSize;
    /**
     * The object's indices point into the range from this value up to this value plus fVertexSize,
     * which is why extractInfo and the split methods subtract it to rebase them; updateOffsets
     * shifts it like the index start.
     */
    private int firstVertexLocation;
    private final int fVertexSize;
    private final Object customInfo;

    /**
     * Cached world bounds filled by fillBoundsOfInfo; usable only while
     * fAltitudeExaggerationFactor equals the view's current factor, and null until first computed.
     */
    private ILcdBounds fBounds = null;
    private double fAltitudeExaggerationFactor;
    private boolean draped;

    /**
     * Starts with no cached bounds and a factor of 1.0, so the first fillBoundsOfInfo call
     * computes the bounds whatever the view's factor is.
     */
    public LocationInfo(int aFirstIndexLocation, int aIndexSize, int aFirstVertexLocation, int aVertexSize, Object aCustomInfo, boolean aDraped) {
      draped = aDraped;
      fAltitudeExaggerationFactor = 1.0;
      firstIndexLocation = aFirstIndexLocation;
      indexSize = aIndexSize;
      firstVertexLocation = aFirstVertexLocation;
      fVertexSize = aVertexSize;
      customInfo = aCustomInfo;
    }

    /**
     * Shallow field copy through Object.clone: offsets and sizes become independent, while the
     * cached bounds and custom info objects are shared with the source. Split methods copy stay
     * entries this way before updateOffsets mutates them, so the source array's live map keeps its
     * old offsets.
     */
    public LocationInfo copy(){
      try {
        LocationInfo result = (LocationInfo) super.clone();
        return result;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    public ILcdBounds getBounds() {
      return fBounds;
    }

    public double getAltitudeExaggerationFactor() {
      return fAltitudeExaggerationFactor;
    }

    /**
     * Stores the bounds together with the altitude exaggeration they were computed for, so a later
     * factor change makes fillBoundsOfInfo recompute them.
     */
    public void setBounds(ILcdBounds aBounds, double aAltitudeExaggerationFactor) {
      fAltitudeExaggerationFactor = aAltitudeExaggerationFactor;
      fBounds = aBounds;
    }

    public int getFirstIndexLocation() {
      return firstIndexLocation;
    }

    public int getIndexSize() {
      return indexSize;
    }

    public int getFirstVertexLocation() {
      return firstVertexLocation;
    }

    public int getVertexSize() {
      return fVertexSize;
    }

    public boolean isDraped() {
      return draped;
    }

    public Object getCustomInfo() {
      return customInfo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeVertexArray.class);
  /**
   * Map factory taking an expected entry count, used for the move map of removeOrMoveObjects.
   */
  private static TLin2DMap<LocationKey, Object, LocationInfo> createSizedLocationInfos(int aSize) {
    return new LocationInfoMap(aSize);
  }
  private static TLin2DMap<LocationKey, Object, LocationInfo> newLocationInfos() {
    return new LocationInfoMap();
  }
  /**
   * Wrapped array that owns the buffers; the vertex array getters of this class forward to it, and
   * it is set only by the constructor, so splits and merges build new wrappers instead of swapping
   * it.
   */
  private ILinNonInterleavedIndexedVertexArray vertexArray;
  // beware: we should always only access the live version! In other situations, we should always create a clone before using it
  private TLin2DMap<LocationKey, Object, LocationInfo> locationInfos = newLocationInfos();
  /**
   * Not final because SlicedShapeVertexArray swaps in its original's lock, so a slice and the
   * array it came from exclude each other.
   */
  private Lock dataLock = new ReentrantLock();
  /**
   * Token that equals and hashCode compare by; slice2 copies it into the slice, so a slice equals
   * the array it was cut from, while arrays built by splits or merges get a fresh token.
   */
  private Object identity = new Object();

  /**
   * Set by setVertexColor after touching the color attribute; slices read and write their
   * original's flag instead.
   */
  private boolean dirty;

  /**
   * Starts with an empty location map; callers of this constructor install or fill the map
   * themselves, as the split, merge and slice methods do.
   */
  ShapeVertexArray(ILinNonInterleavedIndexedVertexArray aVertexArray) {
    vertexArray = aVertexArray;
  }

  /**
   * Registers one object spanning the whole array: index size is the sum of element array 0's
   * buffer sizes and vertex size is the array size. For buffer sizes 100 and 50 and 80 vertices,
   * the entry covers indices 0 to 150 and vertices 0 to 80.
   */
  ShapeVertexArray(Object aObject,
                   boolean aDraped, Object aCustomInfo,
                   ALspStyleTargetProvider aStyleTargetProvider,
                   Object aStyleKey,
                   ILinNonInterleavedIndexedVertexArray aVertexArray) {
    this(aVertexArray);
    int[] size = aVertexArray.getElementArray(0).getSize();
    int totalSize = 0;
    for (int i : size) {
      totalSize += i;
    }
    locationInfos.put(new LocationKey(aStyleKey, aStyleTargetProvider), aObject, new LocationInfo(0, totalSize, 0, aVertexArray.getSize(), aCustomInfo, aDraped));
  }



  /**
   * Equality goes by the identity token alone, so two distinct wrappers are equal just when one
   * was produced from the other through slice2.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ShapeVertexArray that = (ShapeVertexArray) o;

    if (identity != null ? !identity.equals(that.identity) : that.identity != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return identity != null ? identity.hashCode() : 0;
  }

  @Override
  public boolean isDirty() {
    return dirty;
  }

  @Override
  public void setDirty(boolean aDirty) {
    dirty = aDirty;
  }

  /**
   * Merges the remaining arrays into the first; the list must not be empty, since its first
   * element is read unconditionally. Returns null when merge meets an array it cannot combine.
   */
  public static ShapeVertexArray mergeAll(List<ShapeVertexArray> aVertexArrays, BufferMemoryPool aMemoryPool) {
    ShapeVertexArray firstArray = aVertexArrays.iterator().next();
    ShapeVertexArray result = firstArray.merge(aVertexArrays.subList(1, aVertexArrays.size()), aMemoryPool);
    return result;
  }

  @Override
  public int getElementArrayCount() {
    return vertexArray.getElementArrayCount();
  }

  @Override
  public int getSize() {
    return vertexArray.getSize();
  }

  @Override
  public ILspElementArray getElementArray(int aElementArrayIndex) {
    return vertexArray.getElementArray(aElementArrayIndex);
  }

  /**
   * The lock guards buffer positions and contents in extractInfo, slice2, release,
   * checkBuffersExist and the color write; the split and merge methods do not take it.
   */
  @Override
  public void lock() {
    dataLock.lock();
  }

  @Override
  public void unlock() {
    dataLock.unlock();
  }

  @Override
  public ILcdPoint getCoordinateOrigin() {
    return vertexArray.getCoordinateOrigin();
  }

  @Override
  public int getVertexAttributeCount() {
    return vertexArray.getVertexAttributeCount();
  }

  @Override
  public ILspVertexAttribute getVertexAttribute(int aVertexAttributeIndex) {
    return vertexArray.getVertexAttribute(aVertexAttributeIndex);
  }

  @Override
  public boolean hasVertexAttribute(ILspVertexAttribute aVertexAttribute) {
    return vertexArray.hasVertexAttribute(aVertexAttribute);
  }

  @Override
  public Buffer getData(int aVertexAttributeIndex) {
    assertLocationInfos(locationInfos);
    return vertexArray.getData(aVertexAttributeIndex);
  }

  /**
   * Retrieves the locations of an object for all style keys and style target providers.
   *
   * @param aObject            the object to retrieve the locations for.
   * @return the locations of this object.
   */
  public List<LocationInfo> getLocationInfos(Object aObject) {
    // Gathers the object's entry under each key that has one; the list is empty rather than null
    // when the object is absent.
    List<LocationInfo> result = new ArrayList<LocationInfo>(locationInfos.keySet().size());
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> locationInfo : locationInfos.entrySet()) {
      LocationInfo info = locationInfo.getValue().get(aObject);
      if (info != null) {
        result.add(info);
      }
    }
    return result;
  }

  /**
   * Checks whether this vertex array contains a location for an object, for any style target provider.
   *
   * @param aObject            the object to look for.
   * @return whether a location of this object is present.
   */
  public boolean contains(Object aObject) {
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> locationInfo : locationInfos.entrySet()) {
      LocationInfo info = locationInfo.getValue().get(aObject);
      if (info != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Retrieves the location of an object for a certain style target provider.
   *
   * @param aObject            the object to retrieve the location for.
   * @param aStyleTargetProvider the style target provider to use in retrieving the object information.
   * @return the location of this object.
   */
  public LocationInfo getLocationInfo(Object aObject, ALspStyleTargetProvider aStyleTargetProvider, Object aStyleKey) {
    // Returns null when no entry exists for that style key, provider and object.
    return locationInfos.get(new LocationKey(aStyleKey, aStyleTargetProvider), aObject);
  }

  /**
   * Add a new location entry for a certain style target provider.
   *
   * @param aObject           the object to retrieve the location for.
   * @param aStyleTargetProvider   the style target provider to use in retrieving the object information.
   * @param aLocationInfo     the location of the object.
   */
  public void putLocationInfo(Object aObject, ALspStyleTargetProvider aStyleTargetProvider, Object aStyleKey, LocationInfo aLocationInfo) {
    locationInfos.put(new LocationKey(aStyleKey, aStyleTargetProvider), aObject, aLocationInfo);
  }


  /**
   * Add a set of new location entries for a certain style target provider.
   *
   * @param aStyleTargetProvider            the style target provider to use in retrieving the object information.
   * @param aLocationInfo              the location information of the object.
   */
  public void putLocationInfos(ALspStyleTargetProvider aStyleTargetProvider, Object aStyleKey, Map<Object, LocationInfo> aLocationInfo) {
    // Adds the whole object-to-location map under a single key.
    locationInfos.putAll(new LocationKey(aStyleKey, aStyleTargetProvider), aLocationInfo);
  }

  @Override
  public Buffer getData(ILspVertexAttribute aVertexAttribute) {
    return vertexArray.getData(aVertexAttribute);
  }

  private void printDebug() {
  }

  /**
   * Deep-clones the live map so the split and merge methods can add and remove entries freely
   * while this array's map stays untouched until the new arrays are assembled. A clone failure is
   * rethrown unchecked.
   */
  private TLin2DMap<LocationKey, Object, LocationInfo> cloneLocationInfos() {
    try {
      return locationInfos.deepClone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Adds a copy of every live entry to the target map, so offset shifts applied later to either
   * map do not reach the other.
   */
  private void copyLocationInfosInto(TLin2DMap<LocationKey, Object, LocationInfo> aLocationInfos) {
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> entry : locationInfos.entrySet()) {
      for (Map.Entry<Object, LocationInfo> entry2 : entry.getValue().entrySet()) {
        aLocationInfos.put(entry.getKey(), entry2.getKey(), entry2.getValue().copy());
      }
    }
  }

  /**
   * Removes, or moves into a second array, the listed objects under every key they appear in. The
   * live map is cloned, each key's entries for the listed objects are pulled into the move map,
   * and splitLocationInfos does the buffer work and fixes the shape of the returned array.
   */
  public ShapeVertexArray[] removeOrMoveObjects(
          Collection<Object> aObjects,
          boolean aRemove,
          BufferMemoryPool aBufferMemoryPool,
          BufferMemoryPool aDestinationMemoryPool,
          Collection<ShapeVertexArray> aToDisposeSFCT) {
    if (sLogger.isDebugEnabled()) {
      if (aRemove) {
        sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk remove: " + aObjects.size());
      } else {
        sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk move: " + aObjects.size());
      }
    }

    TLin2DMap<LocationKey, Object, LocationInfo> stayLocationInfos = cloneLocationInfos();
    TLin2DMap<LocationKey, Object, LocationInfo> moveLocationInfos = createSizedLocationInfos(aObjects.size());
    for (Iterator<Map.Entry<LocationKey, Map<Object, LocationInfo>>> entryIt = stayLocationInfos.entrySet().iterator(); entryIt.hasNext();) {
      Map.Entry<LocationKey, Map<Object, LocationInfo>> styleProviderToObjects = entryIt.next();

      // Per-key holder for the moved entries, sized by how many objects the key currently has.
      IdentityHashMap<Object, LocationInfo> subMap = new IdentityHashMap<Object, LocationInfo>(styleProviderToObjects.getValue().size());
      for (Object object : aObjects) {
        LocationInfo toMove = styleProviderToObjects.getValue().remove(object);
        if (toMove != null) {
          subMap.put(object, toMove);
        }
      }
      moveLocationInfos.putAll(styleProviderToObjects.getKey(), subMap);
      // Keys left without objects are dropped so that, when every object leaves, the stay map is
      // empty and splitLocationInfos can hand over this array whole instead of copying.
      if (styleProviderToObjects.getValue().isEmpty()) {
        entryIt.remove();
      }
    }
    return splitLocationInfos(stayLocationInfos, moveLocationInfos, aRemove, aBufferMemoryPool, aDestinationMemoryPool, aToDisposeSFCT);
  }

  /**
   * Same as removeOrMoveObjects but driven by entries the caller already gathered, for example
   * through collectInfos; here the dispose collection comes before the destination pool. The
   * caller's map itself becomes the move map, so when moving, its LocationInfo instances are the
   * ones updateOffsets shifts.
   */
  public ShapeVertexArray[] removeOrMoveInfos(
      TLin2DMap<LocationKey, Object, LocationInfo> aRemoveInfoForVA,
      boolean aRemove,
      BufferMemoryPool aBufferMemoryPool,
      Collection<ShapeVertexArray> aToDisposeSFCT,
      BufferMemoryPool aDestinationPool
  ) {

    if (sLogger.isDebugEnabled()) {
      if (aRemove) {
        sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk remove: " + aRemoveInfoForVA);
      } else {
        sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk move: " + aRemoveInfoForVA);
      }
    }

    TLin2DMap<LocationKey, Object, LocationInfo> stayLocationInfos = cloneLocationInfos();
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> styleTargetProvider : aRemoveInfoForVA.entrySet()) {
      for (Map.Entry<Object, LocationInfo> entry : styleTargetProvider.getValue().entrySet()) {
        stayLocationInfos.remove(styleTargetProvider.getKey(), entry.getKey());
      }
    }
    return splitLocationInfos(stayLocationInfos, aRemoveInfoForVA, aRemove, aBufferMemoryPool, aDestinationPool, aToDisposeSFCT);
  }

  /**
   * Removes and extracts objects taking into account the minSizeToKeep property
   */
  public ShapeVertexArray removeAndExtract(
          Collection aObjects,
          long aMinSizeToKeep,
          BufferMemoryPool aBufferMemoryPool,
          BufferMemoryPool aDestinationMemoryPool,
          Collection<ShapeVertexArray> aSrcToDisposeSFCT,
          Map<Object, List<ShapeVertexArray>> aObjectsToVAs) {

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk removeAndExtract: " + aObjects.size());
    }

    // Listed objects leave this array under every key. A moved entry whose vertex count exceeds
    // aMinSizeToKeep gets its own single-object array appended to aObjectsToVAs under its domain
    // object; smaller ones are dropped. Returns the new array of staying objects, or this array
    // untouched when none of the listed objects is present.
    TLin2DMap<LocationKey, Object, LocationInfo> aStayLocationInfos = cloneLocationInfos();
    TLin2DMap<LocationKey, Object, LocationInfo> aMoveLocationInfos = newLocationInfos();

    // LocationInfo carries no object or key, so this identity map recovers both when per-object
    // arrays are built from the interval lists.
    Map<LocationInfo, TLcdPair<Object/*domain object*/, LocationKey/*style*/>> locInfoToObject = new IdentityHashMap<LocationInfo, TLcdPair<Object, LocationKey>>();

    for (Iterator<Map.Entry<LocationKey, Map<Object, LocationInfo>>> entryIt = aStayLocationInfos.entrySet().iterator(); entryIt.hasNext();) {
      Map.Entry<LocationKey, Map<Object, LocationInfo>> styleProviderToObjects = entryIt.next();
      for (Object object : aObjects) {
        LocationInfo toMove = styleProviderToObjects.getValue().remove(object);
        if (toMove != null) {
          aMoveLocationInfos.put(styleProviderToObjects.getKey(), object, toMove);
          locInfoToObject.put(toMove, new TLcdPair<Object, LocationKey>(object, styleProviderToObjects.getKey()));
        }
      }

      if (styleProviderToObjects.getValue().isEmpty()) {
        entryIt.remove();
      }
    }

    // Nothing to extract: this array is returned as is and is not added to the dispose collection.
    if (aMoveLocationInfos.isEmpty()) {
      return this;
    }

    int[] staySizes = new int[]{0, 0};
    TreeMap<Integer, ShapeVertexArray.Interval> startToEndMap = new TreeMap<Integer, ShapeVertexArray.Interval>();
    TreeMap<Integer, ShapeVertexArray.Interval> startToEndIndexMap = new TreeMap<Integer, ShapeVertexArray.Interval>();
    // Stay entries are replaced by copies while being recorded, so the later offset shift edits
    // the new array's map, not the live one.
    collectIntervals(aStayLocationInfos, false, staySizes, startToEndMap, startToEndIndexMap);
    int stayVertexSize = staySizes[0];
    int stayIndexSize = staySizes[1];

    staySizes = new int[]{0, 0};
    // Move entries are also stored in the index intervals, because the index walk below needs each
    // moved object's LocationInfo to cut out its own indices.
    collectIntervalsAndStore(aMoveLocationInfos, true, staySizes, startToEndMap, startToEndIndexMap, true);
    int moveVertexSize = staySizes[0];
    int moveIndexSize = staySizes[1];

    ILspElementArray stayElementArray = null;
    ILspElementArray moveElementArray = null;

    // With a single index buffer intervals are addressed by absolute positions; several buffers
    // take the whole-buffer path below.
    if (getElementArray(0).getData().length == 1) {
      // fast version using a single buffer.
      IntBuffer indexBuffer = (IntBuffer) getElementArray(0).getData()[0].clear();
      // Clearing then slicing gives a view whose position 0 is the first index, whatever the
      // buffer's previous position was.
      indexBuffer = indexBuffer.slice();

      // Stay and move entries together must cover the index buffer exactly; a mismatch means the
      // location map and the element array are out of sync.
      if (stayIndexSize+moveIndexSize != indexBuffer.capacity()) {
        throw new AssertionError("Wrong index sizes: " + stayIndexSize + " " + moveIndexSize + " " + indexBuffer.capacity());
      }

      IntBuffer stayBuffer = (IntBuffer) BufferUtils.allocateLike(aBufferMemoryPool, indexBuffer, stayIndexSize);

      Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndIndexMap.entrySet();
      Iterator<Map.Entry<Integer, ShapeVertexArray.Interval>> vertexIntervalIterator = startToEndMap.entrySet().iterator();

      indexBuffer.clear();

      int stayVertexOffset = 0;


      // Index and vertex intervals are walked in lockstep, which assumes objects appear in the
      // same order in both, so the nth index interval covers the same objects as the nth vertex
      // interval.
      for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
        // process this segment.
        if (interval.getValue().isMove()) {
          // extract the buffer if too big
          sortByFirstIndex(interval.getValue().getLocationInfos());
          // Cuts each large enough moved object's indices into its own array; a global position of
          // 0 means positions are absolute in the single buffer.
          moveIntervalIndices(interval, indexBuffer, locInfoToObject, aMinSizeToKeep, aObjectsToVAs, aDestinationMemoryPool, 0);
        } else {
          // Staying indices are copied with the running offset that closes the gaps left by moved
          // vertices.
          indexBuffer.position(interval.getKey());
          indexBuffer.limit(interval.getValue().getEnd());
          copyIndices(indexBuffer, stayBuffer, stayVertexOffset);
        }
        Map.Entry<Integer, ShapeVertexArray.Interval> nextVertexInterval = vertexIntervalIterator.next();
        if (interval.getValue().isMove()) {
          // Later staying indices move down by this moved interval's vertex count. With staying
          // vertices 0 to 10, moved 10 to 30 and staying 30 to 40, the offset becomes -20, so
          // index 35 is written as 15.
          stayVertexOffset -= nextVertexInterval.getValue().getEnd() - nextVertexInterval.getKey();
        }
      }

      stayBuffer.rewind();
      stayElementArray = new TLinElementArray(stayBuffer, stayBuffer.capacity(), getElementArray(0).getPrimitiveType());
    } else {
      // Multi-buffer path: buffers are copied whole, so interval boundaries have to coincide with
      // buffer boundaries for the copies to be exact.
      IntBuffer[] indexBuffers = getElementArray(0).getData();


      List<IntBuffer> stayBuffer = new ArrayList<IntBuffer>();

      Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndIndexMap.entrySet();
      Iterator<Map.Entry<Integer, ShapeVertexArray.Interval>> vertexIntervalIterator = startToEndMap.entrySet().iterator();

      int stayVertexOffset = 0;
      int bufferCounter = 0;
      int globalBufferPosition = 0;
      for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
        // process this segment.
        boolean move = interval.getValue().isMove();
        if (move) {
          // The walk below only advances through the buffers, so the moved objects are put in
          // ascending index order first.
          sortByFirstIndex(interval.getValue().getLocationInfos());
          List<LocationInfo> locationInfo = interval.getValue().getLocationInfos();
          for (int i1 = 0; i1 < locationInfo.size(); i1++) {
            LocationInfo lInfo = locationInfo.get(i1);
            List<IntBuffer> moveBuffer = new ArrayList<IntBuffer>();
            IntBuffer data;
            // Consumes the buffers holding this object's indices; for objects at or below
            // aMinSizeToKeep the buffers are still stepped over, just not copied.
            for (; globalBufferPosition < lInfo.getIndexSize() + lInfo.getFirstIndexLocation(); globalBufferPosition += indexBuffers[(int) (bufferCounter++)].capacity()) {

              if (lInfo.getVertexSize() > aMinSizeToKeep) {
                data = indexBuffers[bufferCounter];
                // The negative first-vertex offset rebases the copied indices so the new array's
                // vertices start at 0.
                moveBuffer.add(copyIndicesWithOffset(data,  - lInfo.getFirstVertexLocation(), aDestinationMemoryPool));
              }
            }
            if (lInfo.getVertexSize() > aMinSizeToKeep) {
              // Buffer capacities serve as the element array sizes.
              int[] sizes = new int[moveBuffer.size()];
              for (int i = 0; i < sizes.length; i++) {
                sizes[i] = moveBuffer.get(i).capacity();
              }
              TLinElementArray elementArray = new TLinElementArray(moveBuffer.toArray(new IntBuffer[moveBuffer.size()]),
                                                                   sizes,
                                                                   getElementArray(0).getPrimitiveType());
              addMovedArray(elementArray, lInfo, aObjectsToVAs, locInfoToObject);
            }
          }
        } else {
          IntBuffer data;
          // Staying buffers are copied whole with the running offset, advancing the shared buffer
          // counter.
          for (; globalBufferPosition < interval.getValue().getEnd(); globalBufferPosition += indexBuffers[(int) (bufferCounter++)].capacity()) {
            data = indexBuffers[bufferCounter];
            stayBuffer.add(copyIndicesWithOffset(data, stayVertexOffset, aBufferMemoryPool));
          }
        }

        Map.Entry<Integer, ShapeVertexArray.Interval> nextVertexInterval = vertexIntervalIterator.next();
        if (move) {
          stayVertexOffset -= nextVertexInterval.getValue().getEnd() - nextVertexInterval.getKey();
        }
      }

      stayElementArray =  new TLinElementArray(
          stayBuffer.toArray(new IntBuffer[stayBuffer.size()]),
          sizesOf(stayBuffer),
          getElementArray(0).getPrimitiveType());
    }

    TLinNonInterleavedIndexedVertexArray stayArray = new TLinNonInterleavedIndexedVertexArray(getCoordinateOrigin(), stayElementArray);

    // Stay and move entries must together account for every vertex of this array.
    assert stayVertexSize + moveVertexSize == getSize();

    for (int i = 0; i < getVertexAttributeCount(); i++) {
      ILspVertexAttribute attribute = getVertexAttribute(i);
      Buffer vertexBuffer = getData(attribute);
      int componentCount = attribute.getComponentCount();
      // Receives this attribute's staying vertices, packed without gaps in interval order.
      Buffer stayBuffer = BufferUtils.allocateLike(aBufferMemoryPool, vertexBuffer, stayVertexSize * componentCount);
      Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndMap.entrySet();
      vertexBuffer.clear();
      for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
        Buffer toMoveTo = stayBuffer;
        if (interval.getValue().isMove()) {
          sortByFirstIndex(interval.getValue().getLocationInfos());
          List<LocationInfo> locationInfo = interval.getValue().getLocationInfos();
          for (int i1 = 0; i1 < locationInfo.size(); i1++) {
            LocationInfo lInfo = locationInfo.get(i1);
            // Small moved objects are skipped here just as in the index walk, so no per-object
            // array exists for them.
            if (lInfo.getVertexSize() > aMinSizeToKeep) {
              // The per-object arrays were created while the indices were walked, so the one
              // holding this location is the one to fill.
              List<ShapeVertexArray> vaList = aObjectsToVAs.get(locInfoToObject.get(lInfo).getKey());
              TLinNonInterleavedIndexedVertexArray vaForObject = (TLinNonInterleavedIndexedVertexArray)findMovedArray(vaList, locInfoToObject.get(lInfo)).vertexArray;
              // The attribute is set once per per-object array; when that array already has data
              // for it, the range is not copied again.
              if (vaForObject.getData(attribute) == null) {
                // we can directly set the vertex attribute. No need to copy it specifically..
                vertexBuffer.clear().position(componentCount * lInfo.getFirstVertexLocation()).limit(componentCount * (lInfo.getFirstVertexLocation() + lInfo.getVertexSize()));
                // Copies the object's range from first vertex times component count onward: for
                // first vertex 10 and 3 components that starts at element 30 and spans 3 elements
                // per vertex.
                Buffer extractBuffer = copyBuffer(aDestinationMemoryPool, vertexBuffer);
                vaForObject.setVertexAttribute(attribute, extractBuffer);
              }
            }
          }
          // Skips the moved interval so the next staying interval is read from its start.
          vertexBuffer.clear().position(componentCount * interval.getValue().getEnd());
        } else {
          // This is some stuff we want to keep..
          vertexBuffer.limit(componentCount * interval.getValue().getEnd());
          // The bulk put reads from the current position up to the interval end, leaving the
          // position at that end for the following interval.
          if (toMoveTo instanceof DoubleBuffer) {
            ((DoubleBuffer) toMoveTo).put((DoubleBuffer) vertexBuffer);
          } else if (toMoveTo instanceof FloatBuffer) {
            ((FloatBuffer) toMoveTo).put((FloatBuffer) vertexBuffer);
          } else if (toMoveTo instanceof ByteBuffer) {
            ((ByteBuffer) toMoveTo).put((ByteBuffer) vertexBuffer);
          } else if (toMoveTo != null) {
            assert false;
          }
          else {
            vertexBuffer.position(vertexBuffer.limit());
          }
        }
      }

      stayBuffer.rewind();
      stayArray.setVertexAttribute(attribute, stayBuffer);
    }

    ShapeVertexArray shapePainterStayArray = new ShapeVertexArray(stayArray);
    // The new array takes the stay map whose copied entries updateOffsets shifts next.
    shapePainterStayArray.locationInfos = aStayLocationInfos;
    // Called in remove mode since the extracted arrays carry their own 0-based entries, so only
    // staying entries need new offsets.
    updateOffsets(startToEndMap, startToEndIndexMap, true);
    // The source array is handed over for disposal; its buffers are not released here.
    if (aSrcToDisposeSFCT != null) {
      aSrcToDisposeSFCT.add(this);
    }
    assertLocationInfos(shapePainterStayArray.locationInfos);
    return shapePainterStayArray;
  }

  /**
   * Sorts by first index ascending, comparing by the difference of the two starts; interval lists
   * are filled in map order, and the multi-buffer walks can only move forward.
   */
  private void sortByFirstIndex(List<LocationInfo> aLocationInfos) {
    Collections.sort(aLocationInfos, new Comparator() {
      public int compareLocationInfos(LocationInfo aO1, LocationInfo aO2) {
        return aO1.getFirstIndexLocation() - aO2.getFirstIndexLocation();
      }

      @Override
      public int compare(Object o1, Object o2) {
        return compareLocationInfos((LocationInfo) o1, (LocationInfo) o2);
      }
    });
  }

  /**
   * Extracts each moved object in the interval whose vertex count exceeds aMinSizeToKeep, then
   * leaves the buffer positioned at the interval end.
   */
  private void moveIntervalIndices(Map.Entry<Integer, ShapeVertexArray.Interval> interval, IntBuffer aIndexBuffer,
                                   Map<LocationInfo, TLcdPair<Object, LocationKey>> aLocInfoToObject,
                                   long aMinSizeToKeep,
                                   Map<Object, List<ShapeVertexArray>> aObjectsToVAs,
                                   BufferMemoryPool aDestinationMemoryPool,
                                   int aGlobalBufferPosition) {
    aIndexBuffer.clear();
    List<LocationInfo> locationInfo = interval.getValue().getLocationInfos();
    for (int i = 0; i < locationInfo.size(); i++) {
      LocationInfo lInfo = locationInfo.get(i);
      if (lInfo.getVertexSize() > aMinSizeToKeep) {
        moveIndices(lInfo, aIndexBuffer, aObjectsToVAs, aDestinationMemoryPool, aGlobalBufferPosition, aLocInfoToObject);
      }
    }
    aIndexBuffer.position(interval.getValue().getEnd());
  }

  private void moveIndices(LocationInfo aInfoToMove, IntBuffer aFromBuffer, Map<Object, List<ShapeVertexArray>> aObjectsToVAs, BufferMemoryPool aDestinationMemoryPool, int aGlobalBufferPosition, Map<LocationInfo, TLcdPair<Object, LocationKey>> aLocInfoToObject) {

    // Index buffer for one moved object, taken from the destination pool and sized to its index
    // count.
    IntBuffer moveIndexBuffer = aDestinationMemoryPool.allocateIntBufferPoolSegment(aInfoToMove.getIndexSize());
    // Positions are relative to the buffer, so the global position of the buffer's first index is
    // subtracted.
    aFromBuffer.position(aInfoToMove.getFirstIndexLocation() - aGlobalBufferPosition);
    aFromBuffer.limit(aInfoToMove.getFirstIndexLocation() + aInfoToMove.getIndexSize() - aGlobalBufferPosition);
    // Rebases the object's indices onto its own vertices: with first vertex 120, index 125 is
    // stored as 5.
    copyIndices(aFromBuffer, moveIndexBuffer, - aInfoToMove.getFirstVertexLocation());
    moveIndexBuffer.rewind();
    TLinElementArray elementArray = new TLinElementArray(moveIndexBuffer, moveIndexBuffer.capacity(), getElementArray(0).getPrimitiveType());
    addMovedArray(elementArray, aInfoToMove, aObjectsToVAs, aLocInfoToObject);
    // Restores the full window so the next object can position itself.
    aFromBuffer.clear();

  }

  /**
   * Creates a single-object array for the location and adds it to the object's list, creating the
   * list when the object has none yet.
   */
  private void addMovedArray(TLinElementArray aElementArray, LocationInfo aInfoForArray, Map<Object, List<ShapeVertexArray>> aObjectsToVAs, Map<LocationInfo, TLcdPair<Object, LocationKey>> aLocInfoToObject) {
    TLcdPair<Object, LocationKey> objectForInfo = aLocInfoToObject.get(aInfoForArray);
    List<ShapeVertexArray> vaList = aObjectsToVAs.get(objectForInfo.getKey());

    if (vaList == null) {
      vaList = new ArrayList<ShapeVertexArray>();
      aObjectsToVAs.put(objectForInfo.getKey(), vaList);
    }
    // The new array gets the element array alone here; removeAndExtract sets its vertex attributes
    // afterwards.
    ShapeVertexArray shapePainterVertexArray = new ShapeVertexArray(new TLinNonInterleavedIndexedVertexArray(getCoordinateOrigin(), aElementArray));
    // Recorded at offset 0 with the original sizes, custom info and draped flag; cached bounds are
    // not carried over.
    shapePainterVertexArray.locationInfos.put(objectForInfo.getValue(),
        objectForInfo.getKey(), new LocationInfo(0, aInfoForArray.getIndexSize(), 0, aInfoForArray.getVertexSize(), aInfoForArray.getCustomInfo(), aInfoForArray.isDraped()));
    vaList.add(shapePainterVertexArray);
  }

  /**
   * Searches newest first for the array holding this object under the given key, falling back to
   * the newest array when none matches.
   */
  private static ShapeVertexArray findMovedArray(List<ShapeVertexArray> aVAList, TLcdPair<Object, LocationKey> aObjectForInfo) {
    for (int i = aVAList.size() - 1; i >= 0; i--) {
      ShapeVertexArray va = aVAList.get(i);
      if (va.locationInfos.get(aObjectForInfo.getValue(), aObjectForInfo.getKey()) != null) {
        return va;
      }
    }
    return aVAList.get(aVAList.size() - 1);
  }

  /**
   * A null target skips the range by moving the position to the limit. When reading starts at
   * position 0 the range is copied in bulk without the offset; otherwise the offset is added to
   * every index.
   */
  private void copyIndices(IntBuffer aFromBuffer, IntBuffer aToBuffer, int aOffset) {
    if (aToBuffer != null) {
      if (aFromBuffer.position() == 0) {
        aToBuffer.put(aFromBuffer);
      } else {
        while (aFromBuffer.hasRemaining()) {
          aToBuffer.put(aFromBuffer.get() + aOffset);
        }
      }
    } else {
      aFromBuffer.position(aFromBuffer.limit());
    }
  }

  /**
   * Removes or moves objects under specific keys only: for each listed key its whole entry map is
   * taken out of the clone, the listed objects go to the move map and the rest are put back. Keys
   * this array lacks are ignored.
   */
  public ShapeVertexArray[] removeOrMoveByProvider(
          Map<LocationKey, Collection<Object>> aObjects,
          boolean aRemove,
          BufferMemoryPool aBufferMemoryPool,
          BufferMemoryPool aDestinationPool,
          Collection<ShapeVertexArray> aToDisposeSFCT) {
    if (sLogger.isDebugEnabled()) {
      if (aRemove) {
        sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk remove: " + aObjects.size());
      } else {
        sLogger.debug("   " + System.identityHashCode(vertexArray) + " bulk move: " + aObjects.size());
      }
    }

    TLin2DMap<LocationKey, Object, LocationInfo> stayLocationInfos = cloneLocationInfos();
    TLin2DMap<LocationKey, Object, LocationInfo> moveLocationInfos = newLocationInfos();
    for (Map.Entry<LocationKey, Collection<Object>> providerToObjects : aObjects.entrySet()) {
      Map<Object, LocationInfo> entriesForProvider = stayLocationInfos.remove(providerToObjects.getKey());
      if (entriesForProvider != null) {
        for (Object object : providerToObjects.getValue()) {
          LocationInfo toMove = entriesForProvider.remove(object);
          if (toMove != null) {
            moveLocationInfos.put(providerToObjects.getKey(), object, toMove);
          }
        }
        // Remaining objects under the key are re-registered; a key whose objects all moved stays
        // out of the stay map.
        if (!entriesForProvider.isEmpty()) {
          for (Map.Entry<Object, LocationInfo> objectToInfo : entriesForProvider.entrySet()) {
            stayLocationInfos.put(providerToObjects.getKey(), objectToInfo.getKey(), objectToInfo.getValue());
          }
        }
      }
    }

    return splitLocationInfos(stayLocationInfos, moveLocationInfos, aRemove, aBufferMemoryPool, aDestinationPool, aToDisposeSFCT);
  }

  /**
   * Builds the new arrays: with aRemove the result is {stay}, otherwise {stay, moved}. When
   * nothing stays, no buffers are copied: this array switches to the move map and fills the moved
   * slot, with null in the stay slot. When nothing moves it fills the stay slot unchanged. Neither
   * shortcut adds it to the dispose collection.
   */
  private ShapeVertexArray[] splitLocationInfos(
      TLin2DMap<LocationKey, Object, LocationInfo> aStayLocationInfos,
      TLin2DMap<LocationKey, Object, LocationInfo> aMoveLocationInfos,
      boolean aRemove,
      BufferMemoryPool aBufferMemoryPool,
      BufferMemoryPool aDestinationMemoryPool,
      Collection<ShapeVertexArray> aToDisposeSFCT) throws AssertionError {

    if (aStayLocationInfos.isEmpty()) {
      // After this switch the array describes exactly the moved entries, which occupy its whole
      // buffers.
      this.locationInfos = aMoveLocationInfos;
      return aRemove ? new ShapeVertexArray[] {null} : new ShapeVertexArray[] {null, this};
    } else if (aMoveLocationInfos.isEmpty()) {
      return aRemove ? new ShapeVertexArray[] {this} : new ShapeVertexArray[] {this, null};
    }

    int[] staySizes = new int[]{0, 0};
    TreeMap<Integer, ShapeVertexArray.Interval> startToEndMap = new TreeMap<Integer, ShapeVertexArray.Interval>();
    TreeMap<Integer, ShapeVertexArray.Interval> startToEndIndexMap = new TreeMap<Integer, ShapeVertexArray.Interval>();
    // Stay entries are replaced by copies while collecting, so offsets shifted later belong to the
    // new stay array only; move entries are shifted in place.
    collectIntervals(aStayLocationInfos, false, staySizes, startToEndMap, startToEndIndexMap);
    int stayVertexSize = staySizes[0];
    int stayIndexSize = staySizes[1];

    staySizes = new int[]{0, 0};
    collectIntervals(aMoveLocationInfos, true, staySizes, startToEndMap, startToEndIndexMap);
    int moveVertexSize = staySizes[0];
    int moveIndexSize = staySizes[1];

    ILspElementArray stayElementArray = null;
    ILspElementArray moveElementArray = null;

    // Same single-buffer handling as removeAndExtract, with a second target buffer for moved
    // indices.
    if (getElementArray(0).getData().length == 1) {
      // fast version using a single buffer.
      IntBuffer indexBuffer = (IntBuffer) getElementArray(0).getData()[0].clear();
      indexBuffer = indexBuffer.slice();

      if (stayIndexSize+moveIndexSize != indexBuffer.capacity()) {
        throw new AssertionError("Wrong index sizes: " + stayIndexSize + " " + moveIndexSize + " " + indexBuffer.capacity());
      }

      IntBuffer stayBuffer = (IntBuffer) BufferUtils.allocateLike(aBufferMemoryPool, indexBuffer, stayIndexSize);
      // No destination buffer is allocated when removing; moved ranges are then skipped by
      // copyIndices.
      IntBuffer moveBuffer = aRemove ? null : (IntBuffer) BufferUtils.allocateLike(aDestinationMemoryPool, indexBuffer, moveIndexSize);

      Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndIndexMap.entrySet();
      Iterator<Map.Entry<Integer, ShapeVertexArray.Interval>> vertexIntervalIterator = startToEndMap.entrySet().iterator();

      indexBuffer.clear();

      int stayVertexOffset = 0;
      int moveVertexOffset = 0;

      for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
        // process this segment.
        indexBuffer.limit(interval.getValue().getEnd());
        IntBuffer toMoveTo = stayBuffer;
        int offset = stayVertexOffset;
        if (interval.getValue().isMove()) {
          toMoveTo = aRemove ? null : moveBuffer;
          offset = moveVertexOffset;
        }
        copyIndices(indexBuffer, toMoveTo, offset);

        // Each kind's offset drops by the vertex count of every earlier interval of the other
        // kind. Stay 0-10, move 10-30, stay 30-40, move 40-45: stay index 35 becomes 15, and move
        // index 42 becomes 22 after the two staying spans shift it by 20.
        Map.Entry<Integer, ShapeVertexArray.Interval> nextVertexInterval = vertexIntervalIterator.next();
        if (interval.getValue().isMove()) {
          stayVertexOffset -= nextVertexInterval.getValue().getEnd() - nextVertexInterval.getKey();
        } else {
          moveVertexOffset -= nextVertexInterval.getValue().getEnd() - nextVertexInterval.getKey();
        }
      }

      stayBuffer.rewind();
      if (!aRemove) {
        if (moveBuffer == null) {
          throw new NullPointerException();
        }

        moveBuffer.rewind();
        moveElementArray = new TLinElementArray(moveBuffer, moveBuffer.capacity(), getElementArray(0).getPrimitiveType());
      }
      stayElementArray = new TLinElementArray(stayBuffer, stayBuffer.capacity(), getElementArray(0).getPrimitiveType());
    } else {
      IntBuffer[] indexBuffers = getElementArray(0).getData();


      List<IntBuffer> stayBuffer = new ArrayList<IntBuffer>();
      List<IntBuffer> moveBuffer = aRemove ? null : new ArrayList<IntBuffer>();

      Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndIndexMap.entrySet();
      Iterator<Map.Entry<Integer, ShapeVertexArray.Interval>> vertexIntervalIterator = startToEndMap.entrySet().iterator();

      int stayVertexOffset = 0;
      int moveVertexOffset = 0;
      int bufferCounter = 0;
      int globalBufferPosition = 0;
      for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
        // process this segment.
        boolean move = interval.getValue().isMove();
        IntBuffer data;
        // Whole buffers are copied until the running position reaches the interval end, so this
        // path needs buffer boundaries at interval boundaries.
        for (; globalBufferPosition < interval.getValue().getEnd(); globalBufferPosition += indexBuffers[(int) (bufferCounter++)].capacity()) {
          data = indexBuffers[bufferCounter];
          if (move) {
            if (!aRemove) {
              if (moveBuffer != null) {
                moveBuffer.add(copyIndicesWithOffset(data, moveVertexOffset, aDestinationMemoryPool));
              }
            }
          } else {
            stayBuffer.add(copyIndicesWithOffset(data, stayVertexOffset, aBufferMemoryPool));
          }
        }

        Map.Entry<Integer, ShapeVertexArray.Interval> nextVertexInterval = vertexIntervalIterator.next();
        if (move) {
          stayVertexOffset -= nextVertexInterval.getValue().getEnd() - nextVertexInterval.getKey();
        } else {
          moveVertexOffset -= nextVertexInterval.getValue().getEnd() - nextVertexInterval.getKey();
        }
      }

      if (!aRemove) {
        if (moveBuffer != null) {
          moveElementArray = new TLinElementArray(moveBuffer.toArray(new IntBuffer[moveBuffer.size()]), sizesOf(moveBuffer), getElementArray(0).getPrimitiveType());
        }
      }
      stayElementArray =  new TLinElementArray(
          stayBuffer.toArray(new IntBuffer[stayBuffer.size()]),
          sizesOf(stayBuffer),
          getElementArray(0).getPrimitiveType());
    }

    TLinNonInterleavedIndexedVertexArray stayArray = new TLinNonInterleavedIndexedVertexArray(getCoordinateOrigin(), stayElementArray);
    TLinNonInterleavedIndexedVertexArray moveArray = aRemove ? null : new TLinNonInterleavedIndexedVertexArray(getCoordinateOrigin(), moveElementArray);

    assert stayVertexSize + moveVertexSize == getSize();

    for (int i = 0; i < getVertexAttributeCount(); i++) {
      ILspVertexAttribute attribute = getVertexAttribute(i);
      Buffer vertexBuffer = getData(attribute);
      int componentCount = attribute.getComponentCount();
      Buffer stayBuffer = BufferUtils.allocateLike(aBufferMemoryPool, vertexBuffer, stayVertexSize * componentCount);
      // Moved vertices go to a buffer from the destination pool; when removing there is none and
      // the range is skipped.
      Buffer moveBuffer = aRemove ? null : BufferUtils.allocateLike(aDestinationMemoryPool, vertexBuffer, moveVertexSize * componentCount);
      Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndMap.entrySet();
      vertexBuffer.clear();
      Buffer toMoveTo;
      for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
        // The position continues from the previous interval, so each put copies exactly this
        // interval.
        vertexBuffer.limit(componentCount * interval.getValue().getEnd());
        toMoveTo = stayBuffer;
        if (interval.getValue().isMove()) {
          toMoveTo = aRemove ? null : moveBuffer;
        }
        if (toMoveTo instanceof DoubleBuffer) {
          ((DoubleBuffer) toMoveTo).put((DoubleBuffer) vertexBuffer);
        } else if (toMoveTo instanceof FloatBuffer) {
          ((FloatBuffer) toMoveTo).put((FloatBuffer) vertexBuffer);
        } else if (toMoveTo instanceof IntBuffer) {
          ((IntBuffer) toMoveTo).put((IntBuffer) vertexBuffer);
        } else if (toMoveTo instanceof ByteBuffer) {
          ((ByteBuffer) toMoveTo).put((ByteBuffer) vertexBuffer);
        } else if (toMoveTo != null) {
          assert false;
        } else {
          // removed data is skipped
          vertexBuffer.position(vertexBuffer.limit());
        }
      }
      if (!aRemove && moveArray != null) {
        if (moveBuffer == null) {
          throw new NullPointerException();
        }

        moveBuffer.rewind();
        moveArray.setVertexAttribute(attribute, moveBuffer);
      }
      stayBuffer.rewind();
      stayArray.setVertexAttribute(attribute, stayBuffer);
    }

    // New wrappers get fresh identity tokens, so they are not equal to this array.
    ShapeVertexArray shapePainterStayArray = new ShapeVertexArray(stayArray);
    ShapeVertexArray shapePainterMoveArray = aRemove ? null : new ShapeVertexArray(moveArray);
    shapePainterStayArray.locationInfos = aStayLocationInfos;
    if (!aRemove && shapePainterMoveArray != null) {
      shapePainterMoveArray.locationInfos = aMoveLocationInfos;
    }
    // Shifts the start offsets of the new maps' entries to their positions in the new buffers.
    updateOffsets(startToEndMap, startToEndIndexMap, aRemove);
    if (aToDisposeSFCT != null) {
      // The original buffers are left intact for the caller to dispose.
      aToDisposeSFCT.add(this);
    }
    assertLocationInfos(shapePainterStayArray.locationInfos);
    return aRemove ? new ShapeVertexArray[]{shapePainterStayArray} : new ShapeVertexArray[]{shapePainterStayArray, shapePainterMoveArray};
  }

  /**
   * Replays the interval walk of the copy step, applying the same running offsets to entries'
   * first index and first vertex; entries are read from the vertex intervals, which carry them for
   * both kinds. With stay vertices 0-10 (indices 0-30), move 10-30 (indices 30-90) and stay 30-40
   * (indices 90-120), the last entry moves from vertex 30 and index 90 to 10 and 30.
   */
  private void updateOffsets(TreeMap<Integer, ShapeVertexArray.Interval> startToEndMap, TreeMap<Integer, ShapeVertexArray.Interval> startToEndIndexMap, boolean aRemove) {
    Set<Map.Entry<Integer, ShapeVertexArray.Interval>> intervals = startToEndMap.entrySet();
    int stayVertexOffset = 0;
    int moveVertexOffset = 0;
    int stayIndexOffset = 0;
    int moveIndexOffset = 0;
    Iterator<Map.Entry<Integer, ShapeVertexArray.Interval>> indexIntervalIterator = startToEndIndexMap.entrySet().iterator();
    for (Map.Entry<Integer, ShapeVertexArray.Interval> interval : intervals) {
      List<LocationInfo> locationInfos = interval.getValue().getLocationInfos();
      boolean move = interval.getValue().isMove();
      if (move) {
        // Moved entries are shifted only when a moved array is built; removed entries keep their
        // old offsets.
        if (!aRemove && moveIndexOffset != 0) {
          for (LocationInfo locationInfo : locationInfos) {
            locationInfo.firstIndexLocation += moveIndexOffset;
            locationInfo.firstVertexLocation += moveVertexOffset;
          }
        }
      } else {
        if (stayIndexOffset != 0) {
          for (LocationInfo locationInfo : locationInfos) {
            locationInfo.firstIndexLocation += stayIndexOffset;
            locationInfo.firstVertexLocation += stayVertexOffset;
          }
        }
      }

      Map.Entry<Integer, ShapeVertexArray.Interval> indexInterval = indexIntervalIterator.next();
      if (move) {
        stayVertexOffset -= interval.getValue().getEnd() - interval.getKey();
        stayIndexOffset -= indexInterval.getValue().getEnd() - indexInterval.getKey();
      } else {
        moveVertexOffset -= interval.getValue().getEnd() - interval.getKey();
        moveIndexOffset -= indexInterval.getValue().getEnd() - indexInterval.getKey();
      }
    }
  }

  private void assertLocationInfos(TLin2DMap<LocationKey, Object, LocationInfo> aLocationInfos) throws AssertionError {
  }

  /**
   * Collects without recording entries in the index intervals, which is enough for
   * splitLocationInfos, whose index copy works per interval.
   */
  private void collectIntervals(TLin2DMap<LocationKey, Object, LocationInfo> aLocationInfos, boolean aMove, int[] staySizes, TreeMap<Integer, ShapeVertexArray.Interval> startToEndMap, TreeMap<Integer, ShapeVertexArray.Interval> startToEndIndexMap) {
    collectIntervalsAndStore(aLocationInfos, aMove, staySizes, startToEndMap, startToEndIndexMap, false);
  }

  /**
   * Adds each entry's vertex and index ranges to the two interval maps and sums vertex and index
   * counts into staySizes[0] and staySizes[1]. For stay collection each entry is first replaced in
   * the given map by a copy, which needs the entry set to accept setValue. Vertex intervals hold
   * entries in both modes; index intervals hold them only with aStoreLocationInfo.
   */
  private void collectIntervalsAndStore(
      TLin2DMap<LocationKey, Object, LocationInfo> aLocationInfos,
      boolean aMove,
      int[] staySizes,
      TreeMap<Integer, ShapeVertexArray.Interval> startToEndMap,
      TreeMap<Integer, ShapeVertexArray.Interval> startToEndIndexMap,
      boolean aStoreLocationInfo) {
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> entry : aLocationInfos.entrySet()) {
      Map<Object, LocationInfo> locationInfo = entry.getValue();
      for (Map.Entry<Object, LocationInfo> subLocationInfo : locationInfo.entrySet()) {
        LocationInfo info = subLocationInfo.getValue();
        if (!aMove) {
          info = info.copy();
          subLocationInfo.setValue(info);
        }
        int firstVertexLocation = info.getFirstVertexLocation();
        int vertexSize = info.getVertexSize();
        staySizes[0] += vertexSize;
        staySizes[1] += info.getIndexSize();

        addInterval(startToEndMap, firstVertexLocation, vertexSize, aMove, subLocationInfo.getValue());
        addInterval(startToEndIndexMap, subLocationInfo.getValue().getFirstIndexLocation(), subLocationInfo.getValue().getIndexSize(), aMove, aStoreLocationInfo ? subLocationInfo.getValue() : null);
      }
    }
  }

  /**
   * Copies the whole buffer from position 0, whatever its previous position, adding the offset to
   * every index; an offset of 0 takes the bulk path. The copy comes back rewound.
   */
  private IntBuffer copyIndicesWithOffset(IntBuffer aBuffer, int aOffset, BufferMemoryPool aBufferMemoryPool) {
    IntBuffer bufferClone = (IntBuffer) BufferUtils.allocateLike(aBufferMemoryPool, aBuffer, aBuffer.capacity());
    aBuffer.clear();
    if (aOffset == 0) {
      bufferClone.put(aBuffer);
    } else {
      while (aBuffer.hasRemaining()) {
        bufferClone.put(aBuffer.get() + aOffset);
      }
    }
    bufferClone.rewind();
    return bufferClone;
  }

  /**
   * Adds the range [aFirstLocation, aFirstLocation + aSize) to the interval map, joining it with adjacent
   * intervals of the same kind (move or stay).
   */
  private static void addInterval(TreeMap<Integer, ShapeVertexArray.Interval> aStartToEndMap, int afirstLocation, int aSize, boolean aMove, LocationInfo aLocationInfo) {
    Integer firstLocation = afirstLocation;
    Integer lastLocation = afirstLocation + aSize;
    // A same-kind interval starting where the new range ends, and one ending where it begins, are
    // joined with it. Stay 0-10 and stay 20-30 plus a new stay range 10-20 become one interval
    // 0-30 holding their entries.
    Interval tail = aStartToEndMap.get(lastLocation);
    // lowerEntry gives the nearest interval starting strictly before the new range; it is joined
    // only if it ends exactly at the new start and has the same kind.
    Map.Entry<Integer, Interval> head = aStartToEndMap.lowerEntry(firstLocation);
    boolean appended = false;
    if (tail != null && tail.isMove() == aMove) {
      if (head != null && head.getValue().getEnd() == afirstLocation && head.getValue().isMove() == aMove) {
        // the new range connects the head and the tail interval
        Interval toRemove = aStartToEndMap.remove(lastLocation);
        Interval headEntry = head.getValue();
        if (aLocationInfo != null) {
          headEntry.locationInfos.addAll(toRemove.locationInfos);
          headEntry.locationInfos.add(aLocationInfo);
        }
        headEntry.setEnd(toRemove.getEnd());
        appended = true;
      } else {
        // the new range is prepended to the tail interval
        Interval toAppendTo = aStartToEndMap.remove(lastLocation);
        if (aLocationInfo != null) {
          toAppendTo.getLocationInfos().add(aLocationInfo);
        }
        // The tail interval is re-keyed under the new start, since the map key is the interval
        // start.
        aStartToEndMap.put(firstLocation, toAppendTo);
        appended = true;
      }
    }
    if (!appended && head != null && head.getValue().getEnd() == afirstLocation && head.getValue().isMove() == aMove) {
      if (aLocationInfo != null) {
        head.getValue().getLocationInfos().add(aLocationInfo);
      }
      head.getValue().setEnd(afirstLocation + aSize);
      appended = true;
    }
    if (!appended) {
      aStartToEndMap.put(afirstLocation, new Interval(afirstLocation + aSize, aMove, aLocationInfo));
    }
  }

  /**
   * Looks the object up under a null outer key rather than a LocationKey, and returns null when
   * there is no such entry.
   */
  @Deprecated
  public ShapeVertexArray extract(Object aObject, BufferMemoryPool aBufferMemoryPool) {
    LocationInfo locationInfo = locationInfos.get(null, aObject);
    if (locationInfo == null) {
      return null;
    }
    return extractInfo(aObject, locationInfo, aBufferMemoryPool);
  }

  /**
   * Builds a standalone array for one object under the lock: its indices are copied and rebased to
   * start at vertex 0, and each attribute's vertex range is copied. Returns null when the object
   * has no indices. The result registers the object with DEFAULT_STYLE_KEY and a null provider.
   */
  private ShapeVertexArray extractInfo(
      Object aObject, LocationInfo locationInfo, BufferMemoryPool aBufferMemoryPool) {
    try {
      lock();

      int startIndex = locationInfo.getFirstIndexLocation();
      int count = locationInfo.getIndexSize();
      if (count == 0) {
        return null;
      }

      ILspElementArray elementArray = getElementArray(0);
      int[] sizes = elementArray.getSize();

      int arrayIndex = 0;
      int bufferCounter = 0;
      // Finds the buffer holding startIndex. With buffer sizes 100, 100, 100, 100 and startIndex
      // 150, buffer 0 is skipped and the walk stops at buffer 1 with arrayIndex 100.
      for (; bufferCounter < sizes.length; arrayIndex += sizes[bufferCounter], bufferCounter++) {
        if (arrayIndex + sizes[bufferCounter] <= startIndex) {
          // we haven't reached this buffer yet, so we can skip it
          continue;
        }
        else {
          // we found the buffer we need to start with
          break;
        }
      }

      IntBuffer buffer;
      List<IntBuffer> extractBuffers = new ArrayList<IntBuffer>();

      TLcdIntArrayList extractSizes = new TLcdIntArrayList();
      // The object starts inside this buffer: read from its offset, capped at count when it also
      // ends in this buffer.
      if (arrayIndex < startIndex) {
        IntBuffer firstBuffer = (IntBuffer) elementArray.getData()[bufferCounter].rewind();
        firstBuffer = firstBuffer.slice();
        firstBuffer.position(startIndex - arrayIndex);
        if (firstBuffer.remaining() > count) {
          //we only need a smaller subset of the indices of this buffer
          firstBuffer.limit(firstBuffer.position() + count);
        }

        if (aBufferMemoryPool != null) {
          buffer = aBufferMemoryPool.allocateIntBufferPoolSegment(firstBuffer.remaining());
        }
        else {
          buffer = IntBuffer.allocate(firstBuffer.remaining());
        }

        extractSizes.addInt(firstBuffer.remaining());
        while (firstBuffer.hasRemaining()) {
          // A negative rebased index would point before the object's vertices, so it is rejected.
          int i = firstBuffer.get() - locationInfo.getFirstVertexLocation();
          if (i < 0) {
            throw new IllegalStateException("Negative index: " + i);
          }
          buffer.put(i);
        }
        buffer.rewind();
        firstBuffer.clear();

        extractBuffers.add(buffer);

        // the next run we pass to the next buffer, because we still have to read this buffer.
        arrayIndex += sizes[bufferCounter];
        bufferCounter++;
      }
      // Whole middle buffers are taken until one reaches or passes the end. Continuing with count
      // 200 (end 350): buffer 1 gave 50 from 150, buffer 2 is copied whole, and buffer 3 stops the
      // loop and supplies the last 50 below.
      for (; bufferCounter < sizes.length; arrayIndex += sizes[bufferCounter], bufferCounter++) {
        if (arrayIndex + sizes[bufferCounter] >= startIndex + count) {
          break;
        }
        IntBuffer intermediateBuffer = (IntBuffer) elementArray.getData()[bufferCounter].rewind();
        intermediateBuffer = intermediateBuffer.slice();
        intermediateBuffer.rewind();

        if (aBufferMemoryPool != null) {
          buffer = aBufferMemoryPool.allocateIntBufferPoolSegment(intermediateBuffer.remaining());
        }
        else {
          buffer = IntBuffer.allocate(intermediateBuffer.remaining());
        }

        while (intermediateBuffer.hasRemaining()) {
          int i = intermediateBuffer.get() - locationInfo.getFirstVertexLocation();
          if (i < 0) {
            throw new IllegalStateException("Negative index: " + i);
          }
          buffer.put(i);
        }
        buffer.rewind();

        extractBuffers.add(buffer);
        extractSizes.addInt(sizes[bufferCounter]);
      }
      // Last, partial buffer: reads up to the object's end measured from this buffer's start.
      if (bufferCounter < sizes.length && arrayIndex < startIndex + count) {
        IntBuffer lastBuffer = (IntBuffer) elementArray.getData()[bufferCounter].rewind();
        lastBuffer = lastBuffer.slice();
        lastBuffer.rewind().limit((startIndex + count) - arrayIndex);
        if (aBufferMemoryPool != null) {
          buffer = aBufferMemoryPool.allocateIntBufferPoolSegment(lastBuffer.remaining());
        }
        else {
          buffer = IntBuffer.allocate(lastBuffer.remaining());
        }
        extractSizes.addInt(lastBuffer.remaining());
        // With first vertex 0 no rebasing is needed, so the bulk copy is used.
        if (locationInfo.getFirstVertexLocation() == 0) {
          buffer.put(lastBuffer);
        }
        else {
          while (lastBuffer.hasRemaining()) {
            int i = lastBuffer.get() - locationInfo.getFirstVertexLocation();
            if (i < 0) {
              throw new IllegalStateException("Negative index: " + i);
            }
            buffer.put(i);
          }
        }
        buffer.clear();
        extractBuffers.add(buffer);
        lastBuffer.clear();
      }

      int[] extractSizesInt = extractSizes.toIntArray();
      TLinNonInterleavedIndexedVertexArray newArray = new TLinNonInterleavedIndexedVertexArray(getCoordinateOrigin(), new TLinElementArray(extractBuffers.toArray(new IntBuffer[extractBuffers.size()]), extractSizesInt, getElementArray(0).getPrimitiveType()));
      for (int j = 0; j < getVertexAttributeCount(); j++) {
        ILspVertexAttribute attribute = getVertexAttribute(j);
        Buffer data = getData(j).rewind();
        data = BufferUtils.slice3(data);

        // slice it so that we have a nice subset. continue writing in the new vertex array.
        int vertexStart = locationInfo.getFirstVertexLocation() * attribute.getComponentCount();
        // Limits the slice to the object's vertices: start at first vertex times component count,
        // spanning vertex count times component count elements.
        data.position(vertexStart).limit(vertexStart + locationInfo.getVertexSize() * attribute.getComponentCount());
        // The copy comes from the pool when one is given, else from the heap; copyBuffer handles
        // float, double and byte data.
        Buffer extractData = copyBuffer(aBufferMemoryPool, data);
        data.clear();

        extractData.clear();
        newArray.setVertexAttribute(attribute, extractData);
      }

      ShapeVertexArray extractArray = new ShapeVertexArray(aObject, locationInfo.isDraped(), locationInfo.getCustomInfo(), null, DEFAULT_STYLE_KEY, newArray);

      return extractArray;
    }
    finally {
      unlock();
    }
  }

  /**
   * Visits the object's raw indices, without rebasing, in element array order, walking the buffers
   * the same way as extractInfo; returns early once the visitor returns true. A vertex referenced
   * several times is visited several times.
   */
  void forEachIndex(LocationInfo locationInfo, IndexVisitor aFunctionToApply, int aElementArrayIndex) {
    int startIndex = locationInfo.getFirstIndexLocation();
    int count = locationInfo.getIndexSize();
    if (count == 0) {
      return;
    }

    ILspElementArray elementArray = getElementArray(aElementArrayIndex);
    int[] sizes = elementArray.getSize();

    int arrayIndex = 0;
    int bufferCounter = 0;
    for (; bufferCounter < sizes.length; arrayIndex += sizes[bufferCounter], bufferCounter++) {
      if (arrayIndex + sizes[bufferCounter] <= startIndex) {
        // we haven't reached this buffer yet, so we can skip it
        continue;
      } else {
        // we found the buffer we need to start with
        break;
      }
    }

    // Same partial-first-buffer handling as extractInfo, but indices go to the visitor unchanged.
    if (arrayIndex < startIndex) {
      IntBuffer firstBuffer = (IntBuffer) elementArray.getData()[bufferCounter].rewind();
      firstBuffer = firstBuffer.slice();
      firstBuffer.position(startIndex - arrayIndex);
      if (firstBuffer.remaining() > count) {
        //we only need a smaller subset of the indices of this buffer
        firstBuffer.limit(firstBuffer.position() + count);
      }

      while (firstBuffer.hasRemaining()) {
        int i = firstBuffer.get();
        if (i < 0) {
          throw new IllegalStateException("Negative index: " + i);
        }
        if (aFunctionToApply.accept(i)) {
          return;
        }
      }
      // the next run we pass to the next buffer, because we still have to read this buffer.
      arrayIndex += sizes[bufferCounter];
      bufferCounter++;
    }
    for (; bufferCounter < sizes.length; arrayIndex += sizes[bufferCounter], bufferCounter++) {
      if (arrayIndex + sizes[bufferCounter] >= startIndex + count) {
        break;
      }
      IntBuffer intermediateBuffer = (IntBuffer) elementArray.getData()[bufferCounter].rewind();
      intermediateBuffer = intermediateBuffer.slice();
      intermediateBuffer.rewind();


      while (intermediateBuffer.hasRemaining()) {
        int i = intermediateBuffer.get();
        if (i < 0) {
          throw new IllegalStateException("Negative index: " + i);
        }
        if (aFunctionToApply.accept(i)) {
          return;
        }
      }
    }
    if (bufferCounter < sizes.length && arrayIndex < startIndex + count) {
      IntBuffer lastBuffer = (IntBuffer) elementArray.getData()[bufferCounter].rewind();
      lastBuffer = lastBuffer.slice();
      lastBuffer.rewind().limit((startIndex + count) - arrayIndex);

      while (lastBuffer.hasRemaining()) {
        int i = lastBuffer.get();
        if (i < 0) {
          throw new IllegalStateException("Negative index: " + i);
        }
        if (aFunctionToApply.accept(i)) {
          return;
        }
      }
    }
  }

  /**
   * Visits vertex indices; returning true stops the visit.
   */
  public interface IndexVisitor {
    boolean accept(int aIndex) throws IllegalArgumentException;
  }

  /**
   * Copies the remaining elements of a float, double or byte buffer into a new buffer of that
   * type, from the pool or the heap, rewound; other buffer types yield null. The source position
   * ends at its limit.
   */
  private static Buffer copyBuffer(BufferMemoryPool aBufferMemoryPool, Buffer aData) {
    Buffer extractData = null;
    if (aData instanceof FloatBuffer) {
      if (aBufferMemoryPool != null) {
        extractData = aBufferMemoryPool.allocateFloatBufferPoolSegment(aData.remaining());
      }
      else {
        extractData = FloatBuffer.allocate(aData.remaining());
      }
      ((FloatBuffer) extractData).put((FloatBuffer) aData);
      extractData.rewind();
    }
    else if (aData instanceof DoubleBuffer) {
      if (aBufferMemoryPool != null) {
        extractData = aBufferMemoryPool.allocateDoubleBufferPoolSegment(aData.remaining());
      }
      else {
        extractData = DoubleBuffer.allocate(aData.remaining());
      }

      ((DoubleBuffer) extractData).put((DoubleBuffer) aData);
      extractData.rewind();
    }
    else if (aData instanceof ByteBuffer) {
      if (aBufferMemoryPool != null) {
        extractData = aBufferMemoryPool.allocateByteBufferPoolSegment(aData.remaining());
      }
      else {
        extractData = ByteBuffer.allocate(aData.remaining());
      }
      ((ByteBuffer) extractData).put((ByteBuffer) aData);
      extractData.rewind();
    }
    return extractData;
  }

  /**
   * Span of adjoining stay or move ranges; its start is its key in the interval map and end is
   * exclusive. It lists the entries whose ranges it covers, when they were recorded.
   */
  private static class Interval {
    private int end;
    private final boolean move;

    private final List<LocationInfo> locationInfos = new ArrayList<LocationInfo>();

    public Interval(int aEnd, boolean aMove, LocationInfo aLocationInfo) {
      move = aMove;
      if (aLocationInfo != null) {
        locationInfos.add(aLocationInfo);
      }
      end = aEnd;
    }

    public void setEnd(int aEnd) {
      end = aEnd;
    }

    public List<LocationInfo> getLocationInfos() {
      return locationInfos;
    }

    public int getEnd() {
      return end;
    }

    public boolean isMove() {
      return move;
    }
  }

  /**
   * Uses each buffer's capacity as its element count.
   */
  private int[] sizesOf(List<IntBuffer> aBuffers) {
    int[] sizes = new int[aBuffers.size()];
    int j = 0;
    for (int i = 0; i < aBuffers.size(); i++) {
      IntBuffer buffer = aBuffers.get(i);
      sizes[j++] = buffer.capacity();
    }

    return sizes;
  }

  /**
   * Produces a view of this array under the lock: each index and attribute buffer is rewound and
   * sliced through the pool, and the result is a SlicedShapeVertexArray sharing this array's
   * identity token, location map, lock and dirty flag.
   */
  public ShapeVertexArray slice2(BufferMemoryPool aBufferMemoryPool) {
    try {
      lock();

      ILspElementArray[] arrays = new ILspElementArray[getElementArrayCount()];
      for (int i = 0; i < getElementArrayCount(); i++) {
        ILspElementArray myArray = getElementArray(i);
        IntBuffer[] data = myArray.getData();
        IntBuffer[] dataSlices = new IntBuffer[data.length];
        for (int j = 0; j < data.length; j++) {
          data[j].rewind();
          dataSlices[j] = (IntBuffer) BufferUtils.sliceFromPool(data[j], aBufferMemoryPool);
        }
        arrays[i] = new TLinElementArray(dataSlices, myArray.getSize(), myArray.getPrimitiveType());
      }

      TLinNonInterleavedIndexedVertexArray slicedVA = new TLinNonInterleavedIndexedVertexArray(getCoordinateOrigin(), arrays) {
      };
      for (int i = 0; i < getVertexAttributeCount(); i++) {
        Buffer myData = getData(i);
        myData.rewind();
        Buffer dataSlice = BufferUtils.sliceFromPool(myData, aBufferMemoryPool);
        slicedVA.setVertexAttribute(getVertexAttribute(i), dataSlice);
      }
      ShapeVertexArray slice = new SlicedShapeVertexArray(slicedVA, this);
      // Sharing the map object means entries put through either array are seen by both; split
      // methods replace the field rather than editing the shared map.
      slice.identity = identity;
      slice.locationInfos = locationInfos;
      return slice;
    }
    finally {
      unlock();
    }
  }

  /**
   * Appends the given arrays to this one and returns a new array with a merged map; returns null
   * if any array cannot be merged, and this array when it has no index data. Appended entries are
   * offset by the index and vertex totals before them: with 300 indices and 120 vertices here, an
   * entry at index 10 and vertex 5 becomes 310 and 125.
   */
  public ShapeVertexArray merge(Collection<ShapeVertexArray> aArrays, BufferMemoryPool aBufferMemoryPool) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("   bulk add: " + aArrays.size());
    }

    // check if we can merge all of the buffers
    for (ShapeVertexArray va : aArrays) {
      if (!TLinpNonInterleavedIndexedVertexArrayMerger.canMerge(this, va)) {
        return null;
      }
    }

    IntBuffer[] indices = getElementArray(0).getData();
    if (indices == null) {
      return this;
    }

    int offsetIndex = 0;
    for (int i = 0; i < indices.length; i++) {
      IntBuffer ind = indices[i];
      offsetIndex += ind.capacity();
    }
    int offsetVertex = getSize();

    TLin2DMap<LocationKey, Object, LocationInfo> mergedLocationInfos = cloneLocationInfos();

    ArrayList<ILinNonInterleavedIndexedVertexArray> toMerge = new ArrayList<ILinNonInterleavedIndexedVertexArray>(aArrays.size() + 1);
    toMerge.add(0, this);

    for (ShapeVertexArray va : aArrays) {
      boolean duplicateObjects = false;

      // add the location infos and calculate what we need next..
      for (Map.Entry<LocationKey, Map<Object, LocationInfo>> entry1 : va.locationInfos.entrySet()) {
        for (Map.Entry<Object, LocationInfo> entry2 : entry1.getValue().entrySet()) {
          if (mergedLocationInfos.get(entry1.getKey(), entry2.getKey()) == null) {
            LocationInfo entryInfo = entry2.getValue();
            LocationInfo info = new LocationInfo(offsetIndex + entryInfo.getFirstIndexLocation(),
                                                 entryInfo.getIndexSize(),
                                                 offsetVertex + entryInfo.getFirstVertexLocation(),
                                                 entryInfo.getVertexSize(),
                                                 entryInfo.getCustomInfo(),
                                                 entryInfo.isDraped());

            mergedLocationInfos.put(entry1.getKey(), entry2.getKey(), info);
          } else {
              // A pair already present makes the whole array be left out of the merge, with its
              // offsets not added; besides the warnings, the assertion fails when assertions are
              // enabled.
              sLogger.warn("Trying to add an entry that is already contained in this va: StyleTargetProvider: '" + entry1.getKey() + "' Object: '" + entry2.getKey() + "'\n Not adding entire vertex array: '" + va + "' Will try to continue.", new IllegalArgumentException());
              sLogger.warn("You can enable debug logging for the shape painter class to enable additional checking on the styler that is used.");
              duplicateObjects = true;
              assert false;
              break;
          }
        }

        if (duplicateObjects) {
          break;
        }
      }

      if (duplicateObjects) {
        // some objects in this array were already contained in one of the arrays we merged..
        // remove that set from the location infos again.
        for (Map.Entry<LocationKey, Map<Object, LocationInfo>> entry1 : va.locationInfos.entrySet()) {
          for (Map.Entry<Object, LocationInfo> entry2 : entry1.getValue().entrySet()) {
            mergedLocationInfos.remove(entry1.getKey(), entry2.getKey());
          }
        }
      } else {
        toMerge.add(va);
        int[] sizes = va.getElementArray(0).getSize();
        for (int i = 0; i < sizes.length; i++) {
          int size = sizes[i];
          offsetIndex += size;
        }
        offsetVertex += va.getSize();
      }
    }

    assertLocationInfos(mergedLocationInfos);
    // The merger receives this array first followed by the accepted ones, the order in which the
    // offsets were computed; its first result is taken.
    ILinNonInterleavedIndexedVertexArray merged = (ILinNonInterleavedIndexedVertexArray) TLinpNonInterleavedIndexedVertexArrayMerger.merge(toMerge, false, aBufferMemoryPool).iterator().next();

    // Neither this array nor the merged inputs are disposed here.
    ShapeVertexArray shapePainter2VertexArray = new ShapeVertexArray(merged);
    shapePainter2VertexArray.locationInfos = mergedLocationInfos;

    return shapePainter2VertexArray;
  }

  /**
   * Returns every index buffer of every element array and every attribute buffer to the pool,
   * under the lock.
   */
  public void release(BufferMemoryPool aBufferMemoryPool) {
    try {
      lock();
      int elementArrayCount = getElementArrayCount();
      for (int i = 0; i < elementArrayCount; i++) {
        ILspElementArray elementArray = getElementArray(i);
        IntBuffer[] intBuffers = elementArray.getData();
        for (int k = 0; k < intBuffers.length; k++) {
          IntBuffer intBuffer = intBuffers[k];
          aBufferMemoryPool.release(intBuffer);
        }
      }
      int attributeCount = getVertexAttributeCount();
      for (int i = 0; i < attributeCount; i++) {
        Buffer attribute = getData(i);
        aBufferMemoryPool.release(attribute);
      }
    }
    finally {
      unlock();
    }
  }

  /**
   * Combines the pool's answers with a non-short-circuit and, so every buffer is checked even
   * after a miss.
   */
  public boolean checkBuffersExist(BufferMemoryPool aBufferMemoryPool) {
    try {
      lock();
      boolean result = true;
      boolean result1;
      int elementArrayCount = getElementArrayCount();
      for (int i = 0; i < elementArrayCount; i++) {
        ILspElementArray elementArray = getElementArray(i);
        IntBuffer[] intBuffers = elementArray.getData();
        for (int k = 0; k < intBuffers.length; k++) {
          IntBuffer intBuffer = intBuffers[k];
          result1 = aBufferMemoryPool.checkBufferExists(intBuffer);
          result &= result1;
        }
      }
      int attributeCount = getVertexAttributeCount();
      for (int i = 0; i < attributeCount; i++) {
        Buffer attribute = getData(i);
        result1 = aBufferMemoryPool.checkBufferExists(attribute);
        result &= result1;
      }
      return result;
    }
    finally {
      unlock();
    }
  }

  /**
   * Lists objects key by key, so an object under several keys appears once per key.
   */
  @Override
  public String toString() {
    String objects = "[";
    Set<Map.Entry<LocationKey, Map<Object, LocationInfo>>> allObjects = locationInfos.entrySet();
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> providerToObjects : allObjects) {
      Set<Object> objectsForStyleTargetProvider = providerToObjects.getValue().keySet();
        for (Object object : objectsForStyleTargetProvider) {
          objects+= object + ",";
        }
    }
    objects = objects.substring(0, objects.length()-1);
    objects+="]";
    return System.identityHashCode(this) + " Vertices: " + getSize() + " type: " + getElementArray(0).getPrimitiveType() + " Objects: " + objects;
  }

  /**
   * Fills aBoundsSFCT with the union of the object's bounds over its entries and returns true, or
   * returns false leaving it untouched when the object is absent. The first entry writes directly
   * into aBoundsSFCT; further ones go through a temporary and are unioned in.
   */
  public boolean fillBounds(Object aObject, BufferMemoryPool aBufferMemoryPool, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT) {
    List<LocationInfo> locationInfos = getLocationInfos(aObject);
    if (locationInfos == null || locationInfos.isEmpty()) {
      return false;
    }
    if (locationInfos.size() == 1) {
      fillBoundsOfInfo(aObject, locationInfos.iterator().next(), aBufferMemoryPool, aContext, aBoundsSFCT);
    } else {
      TLcdXYZBounds temp = new TLcdXYZBounds();
      boolean first = true;
      for (int i = 0; i < locationInfos.size(); i++) {
        LocationInfo info = locationInfos.get(i);
        if (first) {
          fillBoundsOfInfo(aObject, info, aBufferMemoryPool, aContext, aBoundsSFCT);
          first = false;
        } else {
          fillBoundsOfInfo(aObject, info, aBufferMemoryPool, aContext, temp);
          aBoundsSFCT.setTo3DUnion(temp);
        }
      }
    }
    return true;
  }

  /**
   * Reuses the cached bounds when they were computed for the view's current altitude exaggeration;
   * otherwise visits the entry's indices, turning each referenced vertex into a world point, and
   * caches the result with the factor.
   */
  private void fillBoundsOfInfo(Object aObject, LocationInfo info, BufferMemoryPool aBufferMemoryPool, TLspContext aContext, ILcd3DEditableBounds aBoundsSFCT) {
    if (info == null) {
      return;
    }
    // The factors are compared exactly, so any change in exaggeration forces a recomputation.
    if (info.getBounds() != null && info.getAltitudeExaggerationFactor() == aContext.getView().getAltitudeExaggerationFactor()) {
      aBoundsSFCT.move3D(info.getBounds().getLocation());
      aBoundsSFCT.setWidth(info.getBounds().getWidth());
      aBoundsSFCT.setHeight(info.getBounds().getHeight());
      aBoundsSFCT.setDepth(info.getBounds().getDepth());
    } else {
      double altitudeExaggerationFactor = aContext.getView().getAltitudeExaggerationFactor();
      ShapeGeometryUtil.WorldPointProvider worldPointProvider = ShapeGeometryUtil.createWorldPointProvider(this, altitudeExaggerationFactor, aContext, info);

      IndexVisitor boundsFunction = new IndexVisitor() {
        // The first visited point resets the bounds to a zero-size box at that point, so earlier
        // contents of aBoundsSFCT do not leak into the result.
        boolean isFirst = true;
        TLinVector3d worldPoint = new TLinVector3d();
        @Override
        public boolean accept(int aObject) throws IllegalArgumentException {
          worldPointProvider.getWorldPoint(aObject, worldPoint);
          if (isFirst == true) {
            aBoundsSFCT.move3D(worldPoint);
            aBoundsSFCT.setWidth(0);
            aBoundsSFCT.setHeight(0);
            aBoundsSFCT.setDepth(0);
            isFirst = false;
          } else {
            aBoundsSFCT.setToIncludePoint3D(worldPoint);
          }
          // Returning false keeps the visit going over the remaining indices.
          return false;
        }
      };
      forEachIndex(info, boundsFunction, 0);
      // Caches a copy of aBoundsSFCT, so a caller that later changes its bounds leaves the cache
      // intact.
      info.setBounds(aBoundsSFCT.cloneAs3DEditableBounds(), altitudeExaggerationFactor);
    }
  }

  /**
   * Returns the first attribute whose semantics matches, or null.
   */
  private static ILspVertexAttribute getAttributeWithSemantics(ILinNonInterleavedIndexedVertexArray aData, ILspVertexAttribute.AttributeSemantics aSemantics) {
    int nbVertexAttributes = aData.getVertexAttributeCount();
    for (int l = 0; l < nbVertexAttributes; l++) {
      ILspVertexAttribute vertexAttribute = aData.getVertexAttribute(l);
      if (vertexAttribute.getSemantics() == aSemantics) {
        return vertexAttribute;
      }
    }
    return null;
  }

  /**
   * True as soon as one of the object's entries is hit; false when the object is absent.
   */
  public boolean hitTest(
          QueryLocation aQuery,
          Object aObject,
          double aLeftLineExtent,
          double aRightLineExtent,
          TLspContext aContext,
          BufferMemoryPool aBufferMemoryPool,
          boolean aPaintInView,
          ILcd3DEditablePoint aWorldPointSFCT,
          TLspParameterizedLineStyle aParameterizedLineStyle,
          TLspParameterizedFillStyle aParameterizedFillStyle) {
    List<LocationInfo> infos = getLocationInfos(aObject);
    if (infos == null || infos.isEmpty()) {
      return false;
    }
    for (int i = 0; i < infos.size(); i++) {
      LocationInfo locationInfo = infos.get(i);
      boolean result = hitTestInfo(aQuery, aObject, locationInfo, aLeftLineExtent, aRightLineExtent, aContext, aBufferMemoryPool, aPaintInView, aWorldPointSFCT, aParameterizedLineStyle, aParameterizedFillStyle);
      if (result) {
        return true;
      }
    }
    return false;
  }

  private boolean hitTestInfo(QueryLocation aQuery, Object aObject, LocationInfo locationInfo, double aLeftLineExtent, double aRightLineExtent, TLspContext aContext, BufferMemoryPool aBufferMemoryPool, boolean aPaintInView, ILcd3DEditablePoint aWorldPointSFCT, TLspParameterizedLineStyle aParameterizedLineStyle, TLspParameterizedFillStyle aParameterizedFillStyle) {
    if (locationInfo == null) {
      return false;
    }
    // Line width comes from the spread of the two extents and the pixel offset from their
    // midpoint: extents -3 and 3 give width 6 and offset 0, extents 0 and 6 give width 6 and
    // offset 3.
    int aLineWidth = (int) Math.abs(aRightLineExtent - aLeftLineExtent);
    double pixelOffset = aRightLineExtent - aLineWidth/2.0;
    if (aLineWidth < 4) { // because of resampling/picking errors we can only have nice/thick enough lines.
      aLineWidth = 4;
    }

    int halfWidth = 1;
    int halfHeight = 1;

    if (aLineWidth != 0) {
      halfWidth = aLineWidth / 2;
      halfHeight = aLineWidth / 2;
    }

    // Retrieve the sensitivity of the query
    halfWidth = (int) (halfWidth + (aQuery.getSensitivityX() >= 0 ? aQuery.getSensitivityX() : Math.max(halfWidth, 1)));
    halfHeight = (int) (halfHeight + (aQuery.getSensitivityY() >= 0 ? aQuery.getSensitivityY() : Math.max(halfHeight, 1)));

    // The hit box half size is half the width plus the query sensitivity, or twice the half width
    // when the sensitivity is negative. Width 6 with sensitivity 2 gives half size 5 and an
    // 11-pixel box; with negative sensitivity it gives 6 and 13.
    int width = 2 * halfWidth + 1;
    int height = 2 * halfHeight + 1;

    Rectangle hitBox = new Rectangle(
            (int) (aQuery.getX() - halfWidth), (int) (aQuery.getY() - halfHeight),
            width, height
    );

    // In-view painting uses the view's own transformation, otherwise the context's world
    // transformation.
    ALspViewXYZWorldTransformation transformation = aPaintInView ? ViewTransformationLocator.getViewTransformation(aContext.getView()) : aContext.getViewXYZWorldTransformation();
    TLspFrustum frustum = FrustumFactory.getFrustum(hitBox, transformation);
    TLcdXYZBounds bounds = new TLcdXYZBounds();
    fillBoundsOfInfo(aObject, locationInfo, aBufferMemoryPool, aContext, bounds);

    // Cheap tests run first: frustum against bounds, then horizon culling, then the precise
    // per-primitive test; a world-space hit also needs the hit point above the horizon.
    if (frustum.isBoundsVisible(bounds)) {
      if (aPaintInView || isBoundsVisible(bounds, aContext)) {
        double scale = aContext.getView().getAltitudeExaggerationFactor();
        if (ShapeGeometryUtil.hitTest(locationInfo, frustum, aContext, this, scale, pixelOffset, aWorldPointSFCT, aObject, aParameterizedLineStyle, aParameterizedFillStyle)) {
          return aPaintInView || isAboveHorizon(aWorldPointSFCT, aContext);
        }
      }
    }
    return false;
  }

  /**
   * Horizon culling applies only to a geocentric world reference combined with a 3D
   * transformation.
   */
  private boolean isAboveHorizon(ILcdPoint aPoint, TLspContext aContext) {
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = aContext.getViewXYZWorldTransformation();
    if (worldReference instanceof ILcdGeocentricReference && viewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      return !TLinGeocentricCullingUtil.isPointBehindHorizon((ILcdGeocentricReference) worldReference, (TLspViewXYZWorldTransformation3D) viewXYZWorldTransformation, aPoint);
    } else {
      // With a 2D view, no culling needs to be done.
      return true;
    }
  }

  private boolean isBoundsVisible(TLcdXYZBounds aBounds, TLspContext aContext) {
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    ALspViewXYZWorldTransformation viewXYZWorldTransformation = aContext.getViewXYZWorldTransformation();
    if (worldReference instanceof ILcdGeocentricReference && viewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      return !TLinGeocentricCullingUtil.isBoundsBehindHorizon((ILcdGeocentricReference) worldReference, (TLspViewXYZWorldTransformation3D) viewXYZWorldTransformation, aBounds);
    } else {
      // With a 2D view, no culling needs to be done.
      return true;
    }
  }

  /**
   * Tests the object's icons entry by entry and stops at the first hit.
   */
  public boolean hitTestIcons(
    QueryLocation aQuery,
    Object aObject,
    com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle aStyle,
    TLspContext aContext,
    boolean aPaintInView,
    TLspViewDisplacementStyle aViewDisplacement,
    ILcd3DEditablePoint aWorldPointSFCT) {
    List<LocationInfo> map = getLocationInfos(aObject);
    if (map == null) {
      return false;
    }
    for (int i = 0; i < map.size(); i++) {
      LocationInfo info = map.get(i);

      boolean touched = hitTestIcon(aQuery, aObject, info, aStyle, aContext, aPaintInView, aViewDisplacement, aWorldPointSFCT);
      if (touched) {
        return true;
      }
    }
    return false;
  }

  private boolean hitTestIcon(
    QueryLocation aQuery,
    Object aObject,
    LocationInfo aLocationInfo,
    com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle aStyle,
    TLspContext aContext,
    boolean aPaintInView,
    TLspViewDisplacementStyle aViewDisplacement,
    ILcd3DEditablePoint aWorldPointSFCT) {
    // Each icon takes four vertices, so icon i starts at first vertex + 4i. The rotation buffer is
    // read at each icon's first vertex, three components at a time.
    if (aLocationInfo != null) {
      // Icon count is the entry's vertex count divided by four, any remainder ignored.
      int numIcons = aLocationInfo.getVertexSize() / 4;
      ILspVertexAttribute rotationAttrib = IconShaderHelper.ROTATION_ATTRIBUTE;
      FloatBuffer rotationBuffer;
      if (hasVertexAttribute(rotationAttrib)) {
        rotationBuffer = (FloatBuffer) getData(rotationAttrib);
        rotationBuffer.rewind();
        rotationBuffer.position(aLocationInfo.getFirstVertexLocation() * rotationAttrib.getComponentCount());
      } else {
        rotationBuffer = null;
      }
      double scale = aContext.getView().getAltitudeExaggerationFactor();
      ShapeGeometryUtil.WorldPointProvider worldPointProvider = ShapeGeometryUtil.createWorldPointProvider(this, scale, aContext, aLocationInfo);
      int viewDisplacementX = 0;
      int viewDisplacementY = 0;
      // Displacement applies in 3D only: the style's value when given, else the first two
      // components of the per-vertex attribute at the entry's first vertex.
      boolean is3D = aContext.getView().getViewType().equals(ILspView.ViewType.VIEW_3D);
      if (is3D && aViewDisplacement != null) {
        viewDisplacementX = aViewDisplacement.getViewDisplacementX();
        viewDisplacementY = aViewDisplacement.getViewDisplacementY();
      } else if (is3D && hasVertexAttribute(IconShaderHelper.VIEW_DISPLACEMENT_ATTRIBUTE)) {
        FloatBuffer viewDisplacementsBuffer = (FloatBuffer) getData(IconShaderHelper.VIEW_DISPLACEMENT_ATTRIBUTE).rewind();
        viewDisplacementsBuffer.position(aLocationInfo.getFirstVertexLocation() * IconShaderHelper.VIEW_DISPLACEMENT_ATTRIBUTE.getComponentCount());
        viewDisplacementX = (int) viewDisplacementsBuffer.get();
        viewDisplacementY = (int) viewDisplacementsBuffer.get();
      }
      ShapeGeometryUtil.WorldPointProvider normalProvider;
      // Normals are needed only to push a displaced icon along the projected surface normal.
      if (viewDisplacementX == 0 && viewDisplacementY == 0) {
        normalProvider = null;
      } else {
        normalProvider = ShapeGeometryUtil.createNormalProvider(worldPointProvider, aContext);
      }
      final TLinVector3d tempPoint = new TLinVector3d();
      TLinVector3d rotationDirection = new TLinVector3d(); // not reused on purpose since the visitor holds temporary references on these
      for (int i = 0; i < numIcons; i++) {
        worldPointProvider.getWorldPoint(aLocationInfo.getFirstVertexLocation() + i * 4, tempPoint);
        aWorldPointSFCT.move3D(tempPoint);
        if (rotationBuffer != null) {
          rotationBuffer.position((aLocationInfo.getFirstVertexLocation() + i * 4) * rotationAttrib.getComponentCount());
          rotationDirection.set(rotationBuffer.get(), rotationBuffer.get(), rotationBuffer.get());
        }

        // Resolves the style expressions for this icon; world and view position are the supported
        // painter attributes, both derived from tempPoint, so the evaluator is built after
        // tempPoint is set.
        TLinExpressionEvaluator evaluator = new TLinExpressionEvaluator(aObject, ALcdShape.fromDomainObject(aObject)) {
          public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
            switch (aAttribute.getAttribute()) {
              case WORLD_POSITION:
                fStack.push(tempPoint);
                break;
              case VIEW_POSITION: {
                TLcdXYZPoint viewPoint = new TLcdXYZPoint();
                //this may produce strange results if the context view is e.g. a 3D view and this ShapeVertexArray is obtained from a 2D lightspeed layer.
                aContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(tempPoint, viewPoint);
                fStack.push(viewPoint);
                break;
              }
              default:
                throw new UnsupportedOperationException("Cannot calculate the value for the attribute \"" + aAttribute.getAttribute().name() + "\"");
            }
          }
        };
        boolean visible = (Boolean) evaluator.evaluate(aStyle.getVisibility());
        if (visible) {
          if (aStyle.getIconStyle() instanceof TLspParameterizedIconStyle) {
            float opacity = (Float) evaluator.evaluate(aStyle.getOpacity());
            Color color = (Color) evaluator.evaluate(aStyle.getModulationColor());
            // Opacity is scaled by the modulation color's alpha, and icons below 0.01 are skipped:
            // opacity 0.5 with alpha 5 gives about 0.0098, so that icon cannot be hit.
            opacity *= color.getAlpha() / 255f;
            if (opacity < 0.01f) {
              continue;
            }
          }

          ILcdIcon icon = (ILcdIcon) evaluator.evaluate(aStyle.getIcon());
          assert icon != null;

          int iconWidth = icon.getIconWidth();
          int iconHeight = icon.getIconHeight();
          double heightWidthRatio = iconHeight / ((double) iconWidth);

          float worldScaleFactor = 1.0f;
          // World scaling turns the world size into pixels with the view scale: scale 0.5 and
          // world size 64 give 32 pixels, so a 64 by 32 icon gets height 16 and worldScaleFactor
          // 2. The clamped mode keeps the icon's own size when the scaled size exceeds it.
          if (aStyle.getScalingMode().equals(TLspIconStyle.ScalingMode.WORLD_SCALING) || aStyle.getScalingMode().equals(TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED)) {
            int scaledWidth = (int) (aContext.getViewXYZWorldTransformation().getScale() * (Float) evaluator.evaluate(aStyle.getWorldSize()));
            int scaledHeight = (int) (scaledWidth * heightWidthRatio);
            if (aStyle.getScalingMode().equals(TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED) && (scaledWidth > iconWidth || scaledHeight > iconHeight)) {
              scaledWidth = iconWidth;
              scaledHeight = iconHeight;
              worldScaleFactor = 1.0f;
            } else {
              worldScaleFactor = (float) iconWidth / scaledWidth;
            }

            iconWidth = scaledWidth;
            iconHeight = scaledHeight;

            // A positive minimum pixel size raises the longer side to that size and rescales the
            // other side by the icon's aspect ratio.
            int minimumPixelSize = (Integer) evaluator.evaluate(aStyle.getMinimumPixelSize());
            if (minimumPixelSize > 0.0) {
              if (iconWidth >= iconHeight && iconWidth < minimumPixelSize) {
                iconWidth = minimumPixelSize;
                iconHeight = (int) (iconWidth * heightWidthRatio);
              } else if (iconHeight > iconWidth && iconHeight < minimumPixelSize) {
                iconHeight = minimumPixelSize;
                iconWidth = (int) (iconHeight / heightWidthRatio);
              }
            }
          }

          if (!aPaintInView) {
            // In world painting the point is displaced by the icon displacement state before
            // projecting.
            IconShaderHelper.IconDisplacementState.displaceWorldPoint(aWorldPointSFCT, aContext);
          }

          // Culling is consulted only for world painting with culling enabled.
          if (aPaintInView || !IconShaderHelper.isCullingEnabled(aContext) || !IconShaderHelper.isCulled(aContext, aWorldPointSFCT.getBounds())) {
            Rectangle hitbox = IconShaderHelper.getHitBox(aQuery);
            TLcdXYZPoint viewPoint = new TLcdXYZPoint();
            ALspViewXYZWorldTransformation transformation = aPaintInView ? ViewTransformationLocator.getViewTransformation(aContext.getView()) : aContext.getViewXYZWorldTransformation();
            // For a draping wrapper the point is flattened onto the terrain of its main view and
            // projected with the wrapper's transformation; ON_TERRAIN styles are flattened and
            // projected with the view's own transformation.
            if (aContext.getView() instanceof DrapingViewWrapper) {
              DrapingViewWrapper dvw = (DrapingViewWrapper)aContext.getView();
              TLcdXYZPoint w1 = new TLcdXYZPoint(aWorldPointSFCT);
              clampToTerrain(dvw.getMainView(), w1);
              TLspViewXYZWorldTransformation3D dst = dvw.getTransformation();
              dst.worldPoint2ViewSFCT(w1, viewPoint);
            } else if (ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(aStyle.getElevationMode())) {
              ILspView view = aContext.getView();
              TLcdXYZPoint w1 = new TLcdXYZPoint(aWorldPointSFCT);
              clampToTerrain(view, w1);
              view.getViewXYZWorldTransformation().worldPoint2ViewSFCT(w1, viewPoint);
            } else {
              transformation.worldPoint2ViewSFCT(aWorldPointSFCT, viewPoint);
            }
            // Projected position before displacement and offsets, used as the origin of the
            // orientation vector.
            Vector2d viewPointPreOffset = new Vector2d(viewPoint.getX(), viewPoint.getY());
            // The normal is transformed as a direction (w = 0) and normalised, then scaled by the
            // displacement; the y sign is flipped between view and OpenGL conventions.
            if (normalProvider != null && transformation instanceof TLspViewXYZWorldTransformation3D) {
              normalProvider.getWorldPoint(aLocationInfo.getFirstVertexLocation() + i * 4, tempPoint);
              Matrix4d modelview = new Matrix4d(((TLspViewXYZWorldTransformation3D) transformation).getModelViewMatrix());
              modelview.transpose();
              Matrix4d projection = new Matrix4d(((TLspViewXYZWorldTransformation3D) transformation).getProjectionMatrix());
              projection.transpose();
              Vector4d normal4d = new Vector4d(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ(), 0);
              modelview.transform(normal4d);
              projection.transform(normal4d);
              Vector3d normalInView = new Vector3d(normal4d.x, normal4d.y, normal4d.z);
              normalInView.normalize();
              double diffX = viewDisplacementX * normalInView.x;
              double diffY = -viewDisplacementY * normalInView.y; //y is inversed in comparison to opengl, this puts it in opengl space
              viewPoint.translate2D(diffX, diffY);
            }

            // Style offsets are truncated to whole pixels.
            viewPoint.translate2D(((Float) evaluator.evaluate(aStyle.getOffsetX())).intValue(), ((Float) evaluator.evaluate(aStyle.getOffsetY())).intValue());
            int anchorDX = 0;
            int anchorDY = 0;
            if (icon instanceof ILcdAnchoredIcon) {
              ILcdAnchoredIcon anchoredIcon = (ILcdAnchoredIcon) icon;
              Point anchorPoint = new Point();
              anchoredIcon.anchorPointSFCT(anchorPoint);
              // Moves the center relative to the anchor point: a 32 by 32 icon anchored at (16,
              // 32) with scale 1 shifts by (0, -16). The style scale applies only without world
              // scaling; with it the anchor is divided by worldScaleFactor.
              double iconScale = worldScaleFactor == 1.0f ? (Float) evaluator.evaluate(aStyle.getScale()) : 1.0;
              anchorDX = (int) (iconScale * (iconWidth / 2.0 - anchorPoint.getX() / worldScaleFactor));
              anchorDY = (int) (iconScale * (iconHeight / 2.0 - anchorPoint.getY() / worldScaleFactor));
              viewPoint.translate2D(anchorDX, anchorDY);
            }

            double orientation = 0;
            // Orientation comes from projecting a point about 100 pixels along the rotation
            // direction (100 divided by the view scale in world units) and measuring its angle
            // from the unshifted view point. A direction projecting straight along +x gives atan2
            // of 0, so orientation π/2.
            if (aStyle.usesOrientation() && rotationBuffer != null && rotationDirection.length() > 0.01) {
              double vs = transformation.getScale();
              Vector4d pointPlusOrientation = new Vector4d(aWorldPointSFCT.getX() + rotationDirection.x * 100 / vs,
                                                                aWorldPointSFCT.getY() + rotationDirection.y * 100 / vs,
                                                                aWorldPointSFCT.getZ() + rotationDirection.z * 100 / vs, 1);
              Matrix4d modelview;
              Matrix4d projection;
              if (transformation instanceof TLspViewXYZWorldTransformation3D) {
                modelview = new Matrix4d(((TLspViewXYZWorldTransformation3D) transformation).getModelViewMatrix());
                projection = new Matrix4d(((TLspViewXYZWorldTransformation3D) transformation).getProjectionMatrix());
              } else {
                modelview = new Matrix4d(((TLspViewXYZWorldTransformation2D) transformation).getModelViewMatrix());
                projection = new Matrix4d(((TLspViewXYZWorldTransformation2D) transformation).getProjectionMatrix());
              }
              modelview.transpose();
              projection.transpose();
              modelview.transform(pointPlusOrientation);
              projection.transform(pointPlusOrientation);
              double w = pointPlusOrientation.w;
              pointPlusOrientation.scale(1.0/w);

              double ppox = (pointPlusOrientation.x + 1) * (transformation.getWidth() / 2.0);
              double ppoy = (pointPlusOrientation.y + 1) * (transformation.getHeight() / 2.0);
              pointPlusOrientation.set(ppox, ppoy, 0, 1);

              Vector2d viewOrientationVector = new Vector2d(ppox - viewPointPreOffset.x,
                                                            ppoy - viewPointPreOffset.y);
              viewOrientationVector.normalize();
              orientation = Math.PI /2.0 - Math.atan2(viewOrientationVector.y, viewOrientationVector.x);
              if (w < 0) {
                orientation += Math.PI; // the point lies behind the camera, so mirror the orientation
              }

              // The anchor shift applied above is undone and replaced by the same shift rotated by
              // the orientation.
              double rotatedAnchorDX = anchorDX * Math.cos(orientation) - anchorDY * Math.sin(orientation);
              double rotatedAnchorDY = anchorDX * Math.sin(orientation) + anchorDY * Math.cos(orientation);
              viewPoint.translate2D(-anchorDX, -anchorDY);
              viewPoint.translate2D(rotatedAnchorDX, rotatedAnchorDY);
            }

            // Query box as an unrotated oriented box; extents are at least 0.001 so a zero-size
            // box still forms a valid shape.
            OrientedBoundingBox hitOBB = new OrientedBoundingBox(new Vector2d(hitbox.x + hitbox.width/2.0, hitbox.y + hitbox.height/2.0), Math.max(0.001, hitbox.width), Math.max(0.001, hitbox.height), 0.0);

            double iconScale = worldScaleFactor == 1.0f ? (Float) evaluator.evaluate(aStyle.getScale()) : 1.0;
            // Icon box centered at the adjusted view point, sized by the scaled icon and rotated
            // by the orientation.
            OrientedBoundingBox iconOBB = new OrientedBoundingBox(new Vector2d(viewPoint.getX(), viewPoint.getY()), Math.max(0.001, iconWidth*iconScale), Math.max(0.001, iconHeight*iconScale), orientation);
            boolean overlaps = hitOBB.intersects(iconOBB);

            if (overlaps) {
              // map back to world if the icon has been ofset
              if (aPaintInView) {
                // In-view painting reports the query's view coordinates directly; otherwise the
                // query point keeps the icon's depth, is undisplaced and mapped back to world.
                aWorldPointSFCT.move3D(aQuery.getX(), aQuery.getY(), 0.0);
              } else {
                viewPoint.move3D(aQuery.getX(), aQuery.getY(), viewPoint.getZ());
                IconShaderHelper.IconDisplacementState.restoreViewPoint(viewPoint, aStyle, aContext);
                aContext.getViewXYZWorldTransformation().viewPoint2WorldSFCT(viewPoint, aWorldPointSFCT);
              }
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Drops the point to height 0: through a lon/lat/height round trip on the ellipsoid for a
   * geocentric reference, by zeroing z otherwise.
   */
  private void clampToTerrain(ILspView aView, TLcdXYZPoint aW1) {
    if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference geoc = (ILcdGeocentricReference) aView.getXYZWorldReference();
      TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
      geoc.getGeodeticDatum().getEllipsoid().geoc2llhSFCT(aW1, llh);
      llh.move3D(llh.getX(), llh.getY(), 0.0);
      geoc.getGeodeticDatum().getEllipsoid().llh2geocSFCT(llh, aW1);
    } else {
      aW1.move3D(aW1.getX(), aW1.getY(), 0.0);
    }
  }

  /**
   * Location map type; the no-argument form passes 32 as its size.
   */
  private static class LocationInfoMap extends TLinIdentity2DHashMap<LocationKey, Object, LocationInfo> {

    private final int initialSize;

    private LocationInfoMap() {
      this(32);
    }

    public LocationInfoMap(int aSize) {
      this.initialSize = aSize;
    }
  }

  /**
   * Puts this array's live entries, not copies, for the listed objects under each key into
   * aInfoMap, and reports whether any was found; the result can feed removeOrMoveInfos.
   */
  public boolean collectInfos(Collection<Object> aObjects, TLin2DMap<LocationKey, Object, LocationInfo> aInfoMap) {
    boolean foundSomething = false;
    for (Map.Entry<LocationKey, Map<Object, LocationInfo>> providerToObjects : locationInfos.entrySet()) {
      for (Object object : aObjects) {
        LocationInfo infoForObject = providerToObjects.getValue().get(object);
        if (infoForObject != null) {
          aInfoMap.put(providerToObjects.getKey(), object, infoForObject);
          foundSomething=true;
        }
      }
    }
    return foundSomething;
  }

  /**
   * Writes one RGBA color into the COLOR attribute for an entry's vertices. Only the first
   * vertex's color is compared, and the whole range is rewritten under the lock when it differs;
   * non-byte color buffers are not written. The dirty flag is set whenever the COLOR attribute is
   * present, changed or not.
   */
  public void setVertexColor(Color aColor, LocationInfo aLocationInfo) {
    byte[] newFillColor = new byte[]{(byte) aColor.getRed(), (byte) aColor.getGreen(), (byte) aColor.getBlue(), (byte) aColor.getAlpha()};

    for (int i = 0; i < getVertexAttributeCount(); i++) {
      if (getVertexAttribute(i) == ShapeVertexAttributes.COLOR) {
        Buffer colorBuffer = getData(i);
        int compCount = getVertexAttribute(i).getComponentCount();
        assert (compCount == 4);
        colorBuffer.clear();
        colorBuffer.position(aLocationInfo.getFirstVertexLocation() * compCount);
        colorBuffer.limit(aLocationInfo.getFirstVertexLocation() * compCount + aLocationInfo.getVertexSize() * compCount);
        if (colorBuffer instanceof ByteBuffer) {
          // check whether the object already uses this color, based on its first vertex
          byte[] currentColor = new byte[4];
          ((ByteBuffer) colorBuffer).get(currentColor);

          if (currentColor[3] != newFillColor[3] ||
                  currentColor[2] != newFillColor[2] ||
                  currentColor[1] != newFillColor[1] ||
                  currentColor[0] != newFillColor[0]) {
            try {
              lock();

              colorBuffer.position(aLocationInfo.getFirstVertexLocation() * compCount);
              while (colorBuffer.hasRemaining()) {
                ((ByteBuffer) colorBuffer).put(newFillColor);
              }
            } finally {
              unlock();
            }
          }
        }
        colorBuffer.clear();
        setDirty(true);
      }
    }
  }

  /**
   * View produced by slice2 that defers its lock, dirty flag, release and further slicing to its
   * original, so slices of slices still refer to the first array.
   */
  public static final class SlicedShapeVertexArray extends ShapeVertexArray {
    private final ShapeVertexArray original;

    private SlicedShapeVertexArray(ILinNonInterleavedIndexedVertexArray aVertexArray, ShapeVertexArray aOriginal) {
      super(aVertexArray);
      original = aOriginal;
      // Replaces the lock created by the super constructor so both arrays synchronise on the same
      // lock.
      super.dataLock = original.dataLock;
    }

    public ShapeVertexArray getOriginal() {
      return original;
    }

    @Override
    public ShapeVertexArray slice2(BufferMemoryPool aBufferMemoryPool) {
      return original.slice2(aBufferMemoryPool);
    }

    @Override
    public void release(BufferMemoryPool aBufferMemoryPool) {
      // Releasing a slice returns the original's buffers to the pool.
      original.release(aBufferMemoryPool);
    }

    @Override
    public boolean isDirty() {
      return original.isDirty();
    }

    @Override
    public void setDirty(boolean aDirty) {
      original.setDirty(aDirty);
    }
  }

  /**
   * Returns the live map itself; changes made through it affect this array and any slice sharing
   * it.
   */
  public TLin2DMap<LocationKey, Object, LocationInfo> getLocationInfoMap() {
    return locationInfos;
  }
}
