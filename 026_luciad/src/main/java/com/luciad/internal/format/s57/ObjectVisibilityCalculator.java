package com.luciad.internal.format.s57;

import com.luciad.internal.constructive.GeometryCombiner;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.relation.InteractionTester;
import com.luciad.internal.util.BoundsUtil;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.EditableShape;
import com.luciad.shape.shape2D.LonLatPolygon;
import com.luciad.shape.shape2D.XYPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.view.gxy.ILcdGXYView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Helper class that can be used for performing visibility calculations for s52 gxy and bin objects
 * and the cache used for determining visibility at lower levels. The cache is reset when it grows too large.</p>
 * @param <T> the type of the objects
 */
public class ObjectVisibilityCalculator<T extends ILcdBounded> {

  // internal cache used to keep track of which objects (by key) are present in each level
  private Set<Object>[] levelKeySets = new Set[10];
  // internal cache used to keep track of which geometries are present in each level
  private List<ILcdShape>[] levelCells = new List[10];
  // internal cache for per object geometries, one entry per level
  private Map<Object, ILcdShape[]> cache = new HashMap<>();

  private final ILcdModelReference reference;

  private int[] scaleThresholds;
  private List<List<T>> fObjects;
  private ObjectAccessor<T> objectAccessor;

  private final GeometryCombiner geometryCombiner = new GeometryOperationRouter();
  private final InteractionTester interactionTester = new ShapeIntersectionRouter();

  /**
   * Read once per instance from a system property and defaults to true. setMultiLevelEnabled
   * overrides it, and cacheObject switches it off when an object has no geometry.
   */
  private boolean multiLevelEnabled = Boolean.parseBoolean(System.getProperty(
          "com.luciad.format.s52.gxy.TLcdS52GXYCatalogueLayer.multileveledObjectVisibilityCalculations",
          "true")
  );

  /**
   * When the number of cached keys exceeds this, trimCache drops the whole cache instead of
   * evicting single entries.
   */
  private static final int maxCacheSize = 30;

  /**
   * @param aObjects             the objects for which visibility calculations will be performed, grouped per level
   * @param aScaleDenominators   the scale threshold of each level
   * @param aGeometryFactory     accessor for the key and the geometry of a given object
   * @param aReference           model reference of {@code aObjects}.
   */
  public ObjectVisibilityCalculator(List<List<T>> aObjects, int[] aScaleDenominators, ObjectAccessor<T> aGeometryFactory, ILcdModelReference aReference) {
    fObjects = aObjects;
    scaleThresholds = aScaleDenominators;
    objectAccessor = aGeometryFactory;
    reference = aReference;

    // The per-level arrays hold 10 slots, so level indices from aObjects and aScaleDenominators
    // must stay below 10.
    resetCache();
  }

  public void setMultiLevelEnabled(boolean aEnabled) {
    multiLevelEnabled = aEnabled;
  }

  /**
   * Applies the interact bounds for each model, also for the models kept in model containers and
   * for lazily loaded models.
   *
   * @param aTes3D     whether to test the interaction in 3D
   * @param aModel     the model
   * @param aBounds    the bounds to interact with
   * @param aReference the function to apply
   */
  public static void applyInteractBounds(boolean aTes3D, ILcdModel aModel, ILcdBounds aBounds, ILcdFunction aReference) {
    // Containers are walked recursively, so nested containers and lazy models inside them are
    // handled too.
    if (aModel instanceof ModelContainer) {
      Enumeration aModels = ((ModelContainer) aModel).models();
      while (aModels.hasMoreElements()) {
        ILcdModel nextModel = (ILcdModel) aModels.nextElement();
        applyInteractBounds(aTes3D, nextModel, aBounds, aReference);
      }
    } else if (aModel instanceof LazyS57Model) {
      BoundsIndexedModel decodedModel = null;
      try {
        // IO failures are rethrown unchecked. If the load returns null, nothing is applied for
        // this model.
        decodedModel = ((LazyS57Model) aModel).getOrLoadModel(false);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      boolean interacts = decodedModel != null && (aTes3D ? aBounds.interacts3D(decodedModel.getBounds()): aBounds.interacts2D(decodedModel.getBounds()));
      if (interacts) {
        // The interaction test may be 3D, but the function is always applied through the 2D bounds
        // query.
        decodedModel.applyOnInteract2DBounds(aBounds, true, aReference, 1.0D, 1.0D);
      }
    } else if (aModel instanceof BoundsIndexedModel) {
      boolean interacts = aModel != null && (aTes3D ? aBounds.interacts3D(((BoundsIndexedModel) aModel).getBounds()) : aBounds.interacts2D(((BoundsIndexedModel) aModel).getBounds()));
      if (interacts) {
        ((BoundsIndexedModel) aModel).applyOnInteract2DBounds(aBounds, true, aReference, 1.0D, 1.0D);
      }
    } else {
      // Any other model type, including null, is rejected.
      throw new IllegalArgumentException("Unrecognized model type: " + aModel);
    }
  }

  /**
   * Resets the internal cache when it has grown too large
   */
  private void trimCache() {
    // The whole cache is dropped, so the next call rebuilds the geometries of all interacting
    // objects.
    if (cache.size() > maxCacheSize) {
      resetCache();
    }
  }

  private void resetCache() {
    cache.clear();
    // The per-level key sets and geometry lists are reset together with cache, because cacheObject
    // assumes they describe the same objects.
    for (int i = 0; i < levelCells.length; i++) {
      levelCells[i] = new ArrayList<>();
      levelKeySets[i] = new HashSet<>();
    }
  }

  /**
   * Returns the objects grouped by level, with a visibility flag, for the given view and interaction bounds
   *
   * @param aBounds the interaction bounds
   * @param aView the view
   * @return the entries per level
   */
  public List<List<VisibilityEntry<T>>> getVisibleObjects(ILcdBounds aBounds, ILcdGXYView aView) {
    // remove cache entries when getting too big
    trimCache();
    // find actual level matching the view
    int currentLevel = findLevel(aView);
    // pre-populate cache with all objects interacting with the bounds
    for (int i = currentLevel; i >= 0; i--) {
      // Levels are cached from currentLevel down to 0. When a lower-level object is cached, the
      // higher-level geometries it must be merged with are therefore already in levelCells.
      for (T object : fObjects.get(i)) {
        if (object.getBounds().interacts2D(aBounds)) {
          cacheObject(i, object);
        }
      }
    }

    ILcdPolygon boundsShape = createBoundsShape(aBounds, reference);
    List<List<VisibilityEntry<T>>> entries = new ArrayList<>();
    // put objects in levels
    for (int i = 0; i < fObjects.size(); i++) {
      List<VisibilityEntry<T>> levelEntries = new ArrayList<>();
      entries.add(levelEntries);
      List<T> objLevel = (List<T>) fObjects.get(i);
      if (i <= currentLevel) {
        for (T object : objLevel) {
          if (object.getBounds().interacts2D(aBounds)) {
            ILcdBounds zoneBounds = null;
            boolean visible;
            if (multiLevelEnabled) {
              Object key = objectAccessor.getKey(object);
              if (cache.get(key) == null) {
                // not cached yet
                cacheObject(i, object);
              }
              // Only the slot for currentLevel is used. For an object at level l, slot L holds its
              // geometry united with the cached geometries of levels l+1 to L.
              ILcdShape zoneGeometry = cache.get(key)[currentLevel];
              if (zoneGeometry != null && interactionTester.interacts(zoneGeometry, aBounds, 1)) {
                ILcdBounds objectBounds = zoneGeometry.getBounds();
                // The zone is first reduced to its bounding box and then intersected with the
                // request bounds, so the result is at most a rectangle.
                ILcdPolygon clippingShape = createBoundsShape(objectBounds, reference);
                // clip the zone to the requested bounds
                zoneGeometry = geometryCombiner.intersection(new ILcdShape[]{clippingShape, boundsShape});
                zoneBounds = zoneGeometry.getBounds();
                // Intersections with zero width or height count as not visible.
                visible = zoneBounds != null && zoneBounds.getWidth() != 0d && zoneBounds.getHeight() != 0d;
              } else {
                visible = false;
              }
            } else {
              // Without multi-level calculation, every interacting object at or below the current
              // level is visible with its own bounds.
              zoneBounds = object.getBounds();
              visible = true;
            }
            levelEntries.add(new VisibilityEntry<>(zoneBounds, i, object, visible, true));
          }
        }
      } else {
        // add non-visible, non-interactive entries for all interacting objects on higher levels
        for (T object : objLevel) {
          if (object.getBounds().interacts2D(aBounds)) {
            // Levels above currentLevel produce entries with null bounds that are neither visible
            // nor interactive.
            levelEntries.add(new VisibilityEntry<T>(null, i, object, false, false));
          }
        }
      }
    }
    return entries;
  }

  private void cacheObject(int aLevel, T aObject) {
    if (multiLevelEnabled) {
      Object key = objectAccessor.getKey(aObject);
      if (!levelKeySets[aLevel].contains(key)) {
        int nrOfLevels = levelCells.length;
        ILcdShape geometry = objectAccessor.getGeometry(aObject);
        // A bounded object without geometry turns multi-level calculation off for this calculator
        // until setMultiLevelEnabled(true), and the object stays uncached.
        if (geometry == null && aObject.getBounds() != null) {
          // no geometry available: disable the multi-level calculations
          multiLevelEnabled = false;
          return;
        }
        // the geometry for each level
        ILcdShape[] levelGeometries = new ILcdShape[nrOfLevels];

        // Slots below aLevel stay null. Slot j above it accumulates the geometries already cached
        // at levels aLevel+1 to j.
        levelGeometries[aLevel] = geometry;
        // combine with the geometries already present at the higher levels
        for (int j = (aLevel + 1); j < nrOfLevels; j++) {
          levelGeometries[j] = levelGeometries[j - 1];
          List<ILcdShape> prevLevelGeometries = levelCells[j];
          for (ILcdShape prevLevelGeometry : prevLevelGeometries) {
            if (levelGeometries[j] != null) {
              levelGeometries[j] = geometryCombiner.union(new ILcdShape[]{levelGeometries[j], prevLevelGeometry});
            }
          }
        }
        // add this geometry to the objects of the lower levels, from this level on
        for (int j = 0; j < aLevel; j++) {

          Set<Object> visitedObjects = levelKeySets[j];
          for (Object prevVisitedObject : visitedObjects) {
            ILcdShape[] prevGeoms = cache.get(prevVisitedObject);
            // Starting at aLevel, the new geometry is added only to the slots of levels where this
            // object is present.
            for (int k = aLevel; k < prevGeoms.length; k++) {
              if (prevGeoms[k] != null) {
                prevGeoms[k] = geometryCombiner.union(new ILcdShape[]{prevGeoms[k], geometry});
              }
            }
          }
        }
        // Registering the key makes repeated calls for the same object and level no-ops until the
        // cache is reset.
        levelKeySets[aLevel].add(key);
        levelCells[aLevel].add(geometry);
        cache.put(key, levelGeometries);
      }
    }
  }

  /**
   * Returns the level just before the first threshold at or below the view scale. With thresholds
   * {100, 50, 10}: scale 60 gives 0, scale 200 gives -1 (no level shown), and scale 5 gives 2.
   */
  private int findLevel(ILcdGXYView aView) {
    for (int i = 0; i < scaleThresholds.length; i++) {
      if (scaleThresholds[i] <= aView.getScale()) {
        return i - 1;
      }
    }
    return scaleThresholds.length - 1;
  }

  static ILcdPolygon createBoundsShape(ILcdBounds aBounds, ILcdModelReference aReference) {
    // Geodetic references get a lon/lat polygon and others an XY polygon, so geometry operations
    // run in the model's own space.
    ILcdPolygon result = (ILcdPolygon) (ReferenceUtil.isGeodeticReference(aReference)? new LonLatPolygon() : new XYPolygon());
    BoundsUtil.copyToShape(aBounds, (EditableShape) result);
    return result;
  }
}
