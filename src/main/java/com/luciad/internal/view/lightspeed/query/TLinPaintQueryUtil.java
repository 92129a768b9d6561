/*
 * Translates Lightspeed paint queries into one uniform form that layers and painters can evaluate
 * without knowing the concrete query class. A set of static dispatchers maps each of the five
 * supported query types to its paint states, domain objects, labels, view bounds, sensitivity, and
 * one predicate that tests objects, bounds infos or touch infos. GeneralQuery reads all of these
 * once in its constructor, then lazily derives and caches geometry such as the widened view
 * rectangle, the frustum, the pick ray and the touch location. For the terrain draping view, a
 * DrapingQuery copy shares the predicates but maps touched points back into the regular world
 * before testing them. sortAndHandle feeds touch infos to a GeneralQuery in descending order-hint
 * order and stops at the first rejection.
 */
package com.luciad.internal.view.lightspeed.query;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.view.lightspeed.geometry.FrustumFactory;
import com.luciad.internal.view.lightspeed.layer.query.QueryLocation;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.raster.TLspRasterWorldTouchInfo;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspBoundsQuery;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hiranabe.vecmath.Tuple3d;

public class TLinPaintQueryUtil {

  /**
   * Tests a single domain object; only a TLspPaintedObjectsQuery produces one.
   */
  private interface ObjectPredicate<T> {
    boolean matches(T aT);
  }

  /**
   * Pairs a world-space test with a view-space test of the same query, so callers can pass either
   * kind of info without casting the base query.
   */
  private interface InfoPredicate<T1, T2> {
    boolean acceptWorld(T1 aT1);

    boolean acceptView(T2 aT2);
  }

  public static <T> GeneralQuery<T> createGeneralQuery(ALspPaintQuery<T> aQuery, TLspContext aContext) {
    return new GeneralQuery<T>(aQuery, aContext);
  }

  /**
   * Returns the single paint representation state that a query targets. Unlike the other
   * dispatchers, it also accepts ObjectCollectingQuery. It throws for TLspIsTouchedQuery and
   * TLspBoundsQuery, because those carry a representation and an optional paint state rather than
   * one combined state.
   */
  public static <T> TLspPaintRepresentationState getPaintRepresentationState(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return ((TLspPaintedObjectsQuery) aQuery).getPaintRepresentationState();
    } else if (aQuery instanceof ObjectCollectingQuery) {
      return ((ObjectCollectingQuery) aQuery).getPaintRepresentationState();
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return ((TLspPaintedObjectsTouchQuery) aQuery).getPaintRepresentationState();
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return ((TLspPaintedObjectsBoundsQuery) aQuery).getPaintRepresentationState();
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * Painter queries are handled by the accessor first. TLspIsTouchedQuery yields one state per
   * TLspPaintState value, because it has no paint state of its own. TLspBoundsQuery yields one
   * state for its paint state. Every other query falls through to the single-state lookup, which
   * throws for unsupported types.
   */
  public static <T> Collection<TLspPaintRepresentationState> getPaintRepresentationStates(ALspPaintQuery<T> aQuery) {
    if (ALinPaintQueryAccessor.getAccessor().isPainterQuery(aQuery)) {
      return ALinPaintQueryAccessor.getAccessor().getSupportedPaintRepresentationStates(aQuery);
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return createPaintRepresentationStates(((TLspIsTouchedQuery) aQuery).getPaintRepresentation(), null);
    } else if (aQuery instanceof TLspBoundsQuery) {
      TLspBoundsQuery boundsQuery = (TLspBoundsQuery) aQuery;
      return createPaintRepresentationStates(boundsQuery.getPaintRepresentation(), boundsQuery.getPaintState());
    } else {
      return Collections.singletonList(getPaintRepresentationState(aQuery));
    }
  }

  /**
   * A null paint state means every paint state. With two TLspPaintState values, that gives a list
   * of two representation states for the same representation; otherwise the list holds exactly
   * one.
   */
  private static Collection<TLspPaintRepresentationState> createPaintRepresentationStates(TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState) {
    TLspPaintState[] paintStates;
    if (aPaintState == null) {
      paintStates = TLspPaintState.values();
    } else {
      paintStates = new TLspPaintState[]{aPaintState};
    }
    List<TLspPaintRepresentationState> prs = new ArrayList<TLspPaintRepresentationState>(paintStates.length);
    for (TLspPaintState paintState : paintStates) {
      prs.add(TLspPaintRepresentationState.getInstance(aPaintRepresentation, paintState));
    }
    return prs;
  }

  /**
   * TLspIsTouchedQuery again means all paint states. Each other supported type contributes the
   * paint state of its single representation state or its explicit paint state.
   */
  public static <T> Collection<TLspPaintState> getPaintStates(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return Collections.singletonList(((TLspPaintedObjectsQuery) aQuery).getPaintRepresentationState().getPaintState());
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return Arrays.asList(TLspPaintState.values());
    } else if (aQuery instanceof TLspBoundsQuery) {
      return Collections.singletonList(((TLspBoundsQuery) aQuery).getPaintState());
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return Collections.singletonList(((TLspPaintedObjectsTouchQuery) aQuery).getPaintRepresentationState().getPaintState());
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return Collections.singletonList(((TLspPaintedObjectsBoundsQuery) aQuery).getPaintRepresentationState().getPaintState());
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * A null result means no specific objects, so every painted object is a candidate; this holds
   * for the three painted-objects queries. The two single-object queries return a one-element list
   * holding their object. isPaintedObjectsOnlyQuery relies on this null.
   */
  public static Collection<Object> getDomainObjects(ALspPaintQuery<?> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return null;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return Collections.singletonList(((TLspIsTouchedQuery) aQuery).getObject());
    } else if (aQuery instanceof TLspBoundsQuery) {
      return Collections.singletonList(((TLspBoundsQuery) aQuery).getObject());
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * A query without a label returns null rather than an empty list, so callers cannot tell "no
   * label" from "all labels" by emptiness alone.
   */
  private static Collection<TLspLabelID> getLabels2(ALspPaintQuery<?> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return null;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      TLspLabelID label = ((TLspIsTouchedQuery) aQuery).getLabel();
      return label != null ? Collections.singletonList(label) : null;
    } else if (aQuery instanceof TLspBoundsQuery) {
      TLspLabelID label = ((TLspBoundsQuery) aQuery).getLabel();
      return label != null ? Collections.singletonList(label) : null;
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  private static <T> ALspLabelLocation getLabelLocation2(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return null;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return ((TLspIsTouchedQuery) aQuery).getLabelLocation();
    } else if (aQuery instanceof TLspBoundsQuery) {
      return ((TLspBoundsQuery) aQuery).getLabelLocation();
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * True for the three painted-objects queries and false for the two queries that name a single
   * object. This mirrors whether getDomainObjects returns null.
   */
  private static <T> boolean isOnlyPainted2(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return true;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return false;
    } else if (aQuery instanceof TLspBoundsQuery) {
      return false;
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return true;
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return true;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * A touched query uses the bounds of its view point as its query area. TLspBoundsQuery returns
   * null, which GeneralQuery treats as unlimited: every bounds is included, and the touch location
   * spans the whole view.
   */
  private static ILcdBounds getViewBounds2(ALspPaintQuery<?> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return ((TLspPaintedObjectsQuery) aQuery).getViewBounds();
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return ((TLspIsTouchedQuery) aQuery).getViewPoint().getBounds();
    } else if (aQuery instanceof TLspBoundsQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return ((TLspPaintedObjectsTouchQuery) aQuery).getViewBounds();
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return ((TLspPaintedObjectsBoundsQuery) aQuery).getViewBounds();
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * Queries without a sensitivity get 0, so the widened bounds and the frustum built later match
   * the plain view bounds, apart from rounding to whole pixels.
   */
  private static <T> double getSensitivity2(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return 0;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return ((TLspIsTouchedQuery) aQuery).getSensitivity();
    } else if (aQuery instanceof TLspBoundsQuery) {
      return 0;
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return ((TLspPaintedObjectsTouchQuery) aQuery).getSensitivity();
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return ((TLspPaintedObjectsBoundsQuery) aQuery).getSensitivity();
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * Only TLspPaintedObjectsQuery gets an object predicate. Across all five supported types,
   * exactly one of the object, bounds and touch predicates is non-null, and GeneralQuery's
   * isBoundsNeeded, isTouchPointNeeded and isObjectNeeded depend on that.
   */
  private static <T> ObjectPredicate<Object> getObjectPredicate(final ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      final TLspPaintedObjectsQuery query = (TLspPaintedObjectsQuery) aQuery;
      return new ObjectPredicate<Object>() {
        @Override
        public boolean matches(Object o) {
          return query.object(o);
        }
      };
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return null;
    } else if (aQuery instanceof TLspBoundsQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * Returns a bounds predicate for the two bounds-reporting query types only. Each adapter
   * forwards world or view infos to the matching bounds overload of the captured query.
   */
  private static <T> InfoPredicate<ALspWorldBoundsInfo, ALspViewBoundsInfo> getBoundsPredicate(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return null;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      return null;
    } else if (aQuery instanceof TLspBoundsQuery) {
      final TLspBoundsQuery query = (TLspBoundsQuery) aQuery;
      return new InfoPredicate<ALspWorldBoundsInfo, ALspViewBoundsInfo>() {
        public boolean acceptWorld(ALspWorldBoundsInfo aWorldBoundsInfo) {
          return query.bounds(aWorldBoundsInfo);
        }

        public boolean acceptView(ALspViewBoundsInfo aViewBoundsInfo) {
          return query.bounds(aViewBoundsInfo);
        }
      };
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      final TLspPaintedObjectsBoundsQuery queryPainted = (TLspPaintedObjectsBoundsQuery) aQuery;
      return new InfoPredicate<ALspWorldBoundsInfo, ALspViewBoundsInfo>() {
        public boolean acceptWorld(ALspWorldBoundsInfo aWorldBoundsInfo) {
          return queryPainted.bounds(aWorldBoundsInfo);
        }

        public boolean acceptView(ALspViewBoundsInfo aViewBoundsInfo) {
          return queryPainted.bounds(aViewBoundsInfo);
        }
      };
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * Returns a touch predicate for the two touch-reporting query types only. Each adapter forwards
   * world or view touch infos to the matching touched overload of the captured query.
   */
  private static <T> InfoPredicate<ALspWorldTouchInfo, ALspViewTouchInfo> getTouchPredicate(ALspPaintQuery<T> aQuery) {
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      return null;
    } else if (aQuery instanceof TLspIsTouchedQuery) {
      final TLspIsTouchedQuery query = (TLspIsTouchedQuery) aQuery;
      return new InfoPredicate<ALspWorldTouchInfo, ALspViewTouchInfo>() {
        public boolean acceptWorld(ALspWorldTouchInfo aWorldTouchInfo) {
          return query.touched(aWorldTouchInfo);
        }

        public boolean acceptView(ALspViewTouchInfo aViewTouchInfo) {
          return query.touched(aViewTouchInfo);
        }
      };
    } else if (aQuery instanceof TLspBoundsQuery) {
      return null;
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      final TLspPaintedObjectsTouchQuery query = (TLspPaintedObjectsTouchQuery) aQuery;
      return new InfoPredicate<ALspWorldTouchInfo, ALspViewTouchInfo>() {
        public boolean acceptWorld(ALspWorldTouchInfo aWorldTouchInfo) {
          return query.touched(aWorldTouchInfo);
        }

        public boolean acceptView(ALspViewTouchInfo aViewTouchInfo) {
          return query.touched(aViewTouchInfo);
        }
      };
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + aQuery);
    }
  }

  /**
   * The accessor's painter-query check comes first, because getDomainObjects throws for any type
   * outside the five it knows.
   */
  public static <T> boolean isPaintedObjectsOnlyQuery(ALspPaintQuery<T> aQuery) {
    if (ALinPaintQueryAccessor.getAccessor().isPainterQuery(aQuery)) {
      return true;
    }
    return getDomainObjects(aQuery) == null;
  }

  /**
   * Sorts the touch infos by their order hint in descending order, and passes them
   * to the query until one of them is rejected.
   *
   * @param <T> the type of domain objects
   */
  public static <T> boolean sortAndHandle(List<ALspTouchInfo> aTouchInfos, GeneralQuery<T> aQuery) {
    // Collections.sort is stable, and the comparator returns 0 unless both infos are
    // OrderedWorldTouchInfo. Hints 1, 3, 2 therefore sort to 1, 2, 3, and the reverse turns that
    // into 3, 2, 1. The reverse also flips the relative order of unordered infos. The list passed
    // in is reordered in place.
    Collections.sort(aTouchInfos, new TouchInfoComparator());
    Collections.reverse(aTouchInfos);
    for (ALspTouchInfo touchInfo : aTouchInfos) {
      // The overload is chosen from the cast type at compile time, so a raster world touch info
      // goes through the ALspWorldTouchInfo overload here, not the raster-specific one.
      if (touchInfo instanceof ALspWorldTouchInfo ? !aQuery.touched((ALspWorldTouchInfo) touchInfo) : !aQuery.touched((ALspViewTouchInfo) touchInfo)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Wrapper around a query object that provides access to its properties in a more convenient way.
   *
   * @param <T> the type of domain objects
   */
  public static class GeneralQuery<T> {
    /**
     * All fields except the lazily filled caches below are fixed in the constructor and never
     * reassigned. A DrapingQuery copy reuses the same values, except for context, draping and
     * viewBounds.
     */
    private final ALspPaintQuery<T> baseQuery;
    private final TLspContext context;

    private final boolean draping;

    private final Collection<Object> domainObjects;
    private final Collection<TLspLabelID> labels;
    private final boolean onlyPainted;
    private final ALspLabelLocation labelLocation;
    private final ILcdBounds viewBounds;
    private final double sensitivity;

    private final ObjectPredicate<Object> objectPredicate;
    private final InfoPredicate<ALspWorldBoundsInfo, ALspViewBoundsInfo> boundsPredicate;
    private final InfoPredicate<ALspWorldTouchInfo, ALspViewTouchInfo> touchPredicate;

    /**
     * Lazily built caches. Each getter fills its field on first use and returns the same object
     * afterwards, so changing the inputs after creation has no effect once a cache is set.
     */
    private QueryLocation tempTouchQuery;
    private TLcdXYBounds viewBoundsWithSensitivity;
    private TLspFrustum frustumWithSensitivity;
    private TLinVector3d rayOrigin;
    private TLinVector3d rayDirection;
    private DrapingQuery<T> drapingQueryCache;
    private TLcdXYZBounds tempBounds;
    private TLinWorldBoundsInfo tempWorldBoundsInfo;

    /**
     * The query is a draping query when the context's view is the terrain support's draping view.
     * Terrain support must not be null, because it is dereferenced here. The dispatchers throw
     * UnsupportedOperationException for query types outside the five supported ones.
     */
    public GeneralQuery(ALspPaintQuery<T> aQuery, TLspContext aContext) {
      baseQuery = aQuery;
      context = aContext;
      draping = aContext.getView() == aContext.getView().getServices().getTerrainSupport().getDrapingView();

      this.domainObjects = TLinPaintQueryUtil.getDomainObjects(aQuery);
      this.labels = getLabels2(aQuery);
      this.labelLocation = getLabelLocation2(aQuery);
      this.onlyPainted = isOnlyPainted2(aQuery);
      this.viewBounds = getViewBounds2(aQuery);
      this.sensitivity = getSensitivity2(aQuery);

      // Converter for the object
      this.objectPredicate = getObjectPredicate(aQuery);

      // Converter for the bounds
      this.boundsPredicate = getBoundsPredicate(aQuery);

      // Converter for touch
      this.touchPredicate = getTouchPredicate(aQuery);
    }

    /**
     * Copy constructor used for the draping variant. It always marks the copy as draping, replaces
     * only the context and view bounds, and shares the source's predicates. Its caches start
     * empty, so widened bounds, frustum and ray are recomputed from the new view bounds.
     */
    public GeneralQuery(GeneralQuery<T> aQuery, TLspContext aContext, ILcdBounds aViewBounds) {
      this.baseQuery = aQuery.getBaseQuery();
      this.context = aContext;
      this.draping = true;

      this.domainObjects = aQuery.getDomainObjects();
      this.labels = aQuery.getLabels();
      this.labelLocation = aQuery.getLabelLocation();
      this.onlyPainted = aQuery.isOnlyPainted();
      this.viewBounds = aViewBounds;
      this.sensitivity = aQuery.getSensitivity();

      // Converter for the object
      this.objectPredicate = aQuery.objectPredicate;

      // Converter for the bounds
      this.boundsPredicate = aQuery.boundsPredicate;

      // Converter for touch
      this.touchPredicate = aQuery.touchPredicate;
    }

    /**
     * Returns the objects to query for, or <code>null</code> if all objects are needed.
     * @return the objects to query for, or <code>null</code> if all objects are needed
     */
    public final Collection<Object> getDomainObjects() {
      return domainObjects;
    }

    /**
     * Returns the labels to query for, or <code>null</code> if all labels are needed.
     * @return the labels to query for, or <code>null</code> if all labels are needed
     */
    public final Collection<TLspLabelID> getLabels() {
      return labels;
    }

    /**
     * Returns the label location to query for, or <code>null</code> if there is none.
     * @return the label location to query for, or <code>null</code> if there is none
     */
    public ALspLabelLocation getLabelLocation() {
      return labelLocation;
    }

    /**
     * True when the query concerns painted objects in general rather than one named object.
     */
    public boolean isOnlyPainted() {
      return onlyPainted;
    }

    /**
     * Returns the view bounds to query for, or <code>null</code> if all bounds are needed.
     * @return the view bounds to query for, or <code>null</code> if all bounds are needed
     */
    public final ILcdBounds getViewBounds() {
      return viewBounds;
    }

    /**
     * Returns the view bounds sensitivity to query for.
     * @return the view bounds sensitivity to query for
     */
    public final double getSensitivity() {
      return sensitivity;
    }

    /**
     * Indicates if the query wants bounds info objects.
     * @return <code>true</code> in case bounds info objects are needed, <code>false</code> otherwise
     */
    public final boolean isBoundsNeeded() {
      return boundsPredicate != null;
    }

    /**
     * Indicates if the query wants touch info objects.
     * @return <code>true</code> in case touch info objects are needed, <code>false</code> otherwise
     */
    public final boolean isTouchPointNeeded() {
      return touchPredicate != null;
    }

    /**
     * Indicates if the query wants only the objects, without bounds or touch info.
     * @return <code>true</code> in case neither bounds nor touch info objects are needed, <code>false</code> otherwise
     */
    public final boolean isObjectNeeded() {
      return !isBoundsNeeded() && !isTouchPointNeeded();
    }

    public final TLspContext getContext() {
      return context;
    }

    /**
     * Valid only when isObjectNeeded is true. For other queries objectPredicate is null, and this
     * call ends in a NullPointerException.
     */
    public boolean object(Object aObject) {
      return objectPredicate.matches(aObject);
    }

    /**
     * Valid only when isBoundsNeeded is true, because boundsPredicate is otherwise null.
     */
    public boolean bounds(ALspWorldBoundsInfo aWorldBoundsInfo) {
      return boundsPredicate.acceptWorld(aWorldBoundsInfo);
    }

    public boolean bounds(ALspViewBoundsInfo aViewBoundsInfo) {
      return boundsPredicate.acceptView(aViewBoundsInfo);
    }

    /**
     * Valid only when isTouchPointNeeded is true, because touchPredicate is otherwise null.
     * DrapingQuery overrides this to convert the touched point first.
     */
    public boolean touched(ALspWorldTouchInfo aWorldTouchInfo) {
      return touchPredicate.acceptWorld(aWorldTouchInfo);
    }

    /**
     * A separate raster overload, so DrapingQuery can convert the raster info's point in place
     * rather than building a new info. It is reached only when the caller holds the static type
     * TLspRasterWorldTouchInfo.
     */
    public boolean touched(TLspRasterWorldTouchInfo aRasterTouchInfo) {
      return touchPredicate.acceptWorld(aRasterTouchInfo);
    }

    public boolean touched(ALspViewTouchInfo aViewTouchInfo) {
      return touchPredicate.acceptView(aViewTouchInfo);
    }

    public ALspPaintQuery<T> getBaseQuery() {
      return baseQuery;
    }

    /**
     * Builds a location centred on the view bounds, with half-extents that reach the bounds' edges
     * plus the sensitivity. For bounds (10, 20) of size 4 by 6 with sensitivity 1, the centre is
     * (12, 23), sx is 2 and sy is 3, giving QueryLocation(12, 23, 3, 4). Null view bounds are
     * replaced by the full view rectangle.
     */
    public QueryLocation getTouchQuery() {
      if (tempTouchQuery == null) {
        ILcdBounds variableViewBounds = getViewBounds();
        if (variableViewBounds == null) {
          variableViewBounds = new TLcdXYBounds(0, 0, getContext().getView().getWidth(), getContext().getView().getHeight());
        }

        double x = variableViewBounds.getLocation().getX() + variableViewBounds.getWidth() / 2;
        double y = variableViewBounds.getLocation().getY() + variableViewBounds.getHeight() / 2;
        // Both operands equal half the extent, apart from floating-point rounding; max keeps the
        // larger so the location never falls short of an edge.
        double sx = Math.max(x - variableViewBounds.getLocation().getX(), variableViewBounds.getLocation().getX() + variableViewBounds.getWidth() - x);
        double sy = Math.max(y - variableViewBounds.getLocation().getY(), variableViewBounds.getLocation().getY() + variableViewBounds.getHeight() - y);
        tempTouchQuery = new QueryLocation(x, y, getSensitivity() + sx, getSensitivity() + sy);
      }
      return tempTouchQuery;
    }

    public boolean isBoundsLimited() {
      return viewBounds != null;
    }

    /**
     * View infos are tested in 2D against the widened view rectangle. World infos are tested
     * against the frustum built from the same rectangle. Null view bounds include everything
     * without building either one.
     */
    public boolean isBoundsIncluded(ALspBoundsInfo aBoundsInfo) {
      if (viewBounds == null) {
        return true;
      } else if (aBoundsInfo instanceof ALspViewBoundsInfo) {
        return getViewBoundsWithSensitivity().interacts2D(((ALspViewBoundsInfo) aBoundsInfo).getViewBounds());
      } else {
        return getFrustumWithSensitivity().isBoundsVisible(((ALspWorldBoundsInfo) aBoundsInfo).getWorldBounds());
      }
    }

    public boolean isWorldBoundsIncluded(ILcdBounds aBounds) {
      return viewBounds == null || getFrustumWithSensitivity().isBoundsVisible(aBounds);
    }

    public boolean isViewBoundsIncluded(ILcdBounds aBounds) {
      return viewBounds == null || getViewBoundsWithSensitivity().interacts2D(aBounds);
    }

    /**
     * Requires non-null view bounds; the isBounds... methods check this before calling it. The
     * widened rectangle is rounded outward to whole pixels. For x 10.5, width 3 and sensitivity 2,
     * x0 is floor(8.5) = 8 and x1 is ceil(15.5) = 16, so the width is 8.
     */
    public TLspFrustum getFrustumWithSensitivity() {
      if (frustumWithSensitivity == null) {
        int x0 = (int) Math.floor(viewBounds.getLocation().getX() - sensitivity);
        int y0 = (int) Math.floor(viewBounds.getLocation().getY() - sensitivity);
        int x1 = (int) Math.ceil(viewBounds.getLocation().getX() + viewBounds.getWidth() + sensitivity);
        int y1 = (int) Math.ceil(viewBounds.getLocation().getY() + viewBounds.getHeight() + sensitivity);
        Rectangle viewRectangle = new Rectangle(x0, y0, x1 - x0, y1 - y0);
        frustumWithSensitivity = FrustumFactory.getFrustum(viewRectangle, context.getViewXYZWorldTransformation());
      }
      return frustumWithSensitivity;
    }

    /**
     * Widens the view bounds by the sensitivity on every side. For bounds (10, 20) of size 4 by 6
     * with sensitivity 2, the result is (8, 18) of size 8 by 10. Unlike the frustum, it is not
     * rounded to pixels.
     */
    public TLcdXYBounds getViewBoundsWithSensitivity() {
      if (viewBoundsWithSensitivity == null) {
        viewBoundsWithSensitivity = new TLcdXYBounds(viewBounds);
        viewBoundsWithSensitivity.translate2D(-sensitivity, -sensitivity);
        viewBoundsWithSensitivity.setWidth(viewBounds.getWidth() + 2 * sensitivity);
        viewBoundsWithSensitivity.setHeight(viewBounds.getHeight() + 2 * sensitivity);
        return viewBoundsWithSensitivity;
      } else {
        return viewBoundsWithSensitivity;
      }
    }

    /**
     * Origin and direction are computed together by computeRay, so calling either getter fills
     * both. Non-null view bounds are required.
     */
    public TLinVector3d getRayOrigin() {
      computeRay();
      return rayOrigin;
    }

    public TLinVector3d getRayDirection() {
      computeRay();
      return rayDirection;
    }

    private void computeRay() {
      // Both vectors are computed once and reused. The ray runs through the centre of the view
      // bounds.
      if (rayOrigin == null || rayDirection == null) {
        rayOrigin = new TLinVector3d();
        rayDirection = new TLinVector3d();

        // Perspective (3D) or parallel (2D) projection?
        ALspViewXYZWorldTransformation viewToWorld = context.getViewXYZWorldTransformation();
        double viewX = viewBounds.getLocation().getX() + viewBounds.getWidth() * 0.5;
        double viewY = viewBounds.getLocation().getY() + viewBounds.getHeight() * 0.5;
        if (viewToWorld instanceof TLspViewXYZWorldTransformation3D) {
          // Perspective
          // Compute the ray in world coordinates: origin = eye point, direction = vector from eye point to (x, y).
          TLcdXYZPoint viewPoint = new TLcdXYZPoint(viewX, viewY, 0.1);
          rayOrigin.set(((TLspViewXYZWorldTransformation3D) viewToWorld).getEyePoint());
          // Unprojects the centre at view depth 0.1. Subtracting the eye point leaves a direction
          // from the eye through that point, which is not normalised.
          viewToWorld.viewPoint2WorldSFCT(viewPoint, rayDirection);
          rayDirection.sub((Tuple3d) rayOrigin);
        } else {
          // Parallel 2D projection
          // Get the ray in world coordinates: origin = world point of view point (x, y, 0), direction = straight down.
          TLcdXYZPoint viewPoint = new TLcdXYZPoint(viewX, viewY, 0.0);
          // The origin is the centre unprojected at view depth 0, and the direction is fixed along
          // negative world Z.
          viewToWorld.viewPoint2WorldSFCT(viewPoint, rayOrigin); // rayOrigin now contains world point
          rayDirection.set(0, 0, -1.0);
        }
      }
    }

    /**
     * Returns this query for evaluation in the regular view, or null when the query already
     * belongs to the draping view.
     */
    public GeneralQuery<T> getQueryForNotDraping() {
      return draping ? null : this;
    }

    /**
     * Returns a query to run against the draping view. It is this query when already draping, or
     * null when there is no draping view, draping is off, or the bounds cannot be mapped.
     * Otherwise a DrapingQuery is built once and cached; a null return leaves the cache empty, so
     * a later call tries again.
     */
    public GeneralQuery<T> getQueryForDraping() {
      if (draping) {
        return this;
      }
      ILspView view = context.getView();
      ILspTerrainSupport terrainSupport = view.getServices().getTerrainSupport();
      ILspView drapingView = terrainSupport.getDrapingView();
      if (drapingView == null || !terrainSupport.isDrapingOnTerrain()) {
        return null;
      }
      if (drapingQueryCache == null) {
        ILcdBounds drapingViewBounds = viewBounds;
        if (drapingViewBounds != null) {
          drapingViewBounds = terrainSupport.getViewBoundsForDraping(drapingViewBounds, context);
          if (drapingViewBounds == null) {
            return null;
          }
        }
        // When viewBounds is null, drapingViewBounds is null too, so the identity check succeeds
        // before equals is reached. An equal mapped result is replaced by the original instance.
        if (viewBounds == drapingViewBounds || viewBounds.equals(drapingViewBounds)) {
          drapingViewBounds = viewBounds;
        }
        drapingQueryCache = new DrapingQuery<T>(this, terrainSupport.getDrapingContext(context), drapingViewBounds);
      }
      return drapingQueryCache;
    }

    /**
     * A scratch bounds object reused for every caller of this query. Each call returns the same
     * instance, so a caller must finish with it before anything else asks for it.
     */
    public TLcdXYZBounds getTempBounds() {
      if (tempBounds == null) {
        tempBounds = new TLcdXYZBounds();
      }
      return tempBounds;
    }

    /**
     * A scratch world bounds info, created with null arguments and reused the same way as
     * getTempBounds.
     */
    public TLinWorldBoundsInfo getTempWorldBoundsInfo() {
      if(tempWorldBoundsInfo == null){
        tempWorldBoundsInfo = new TLinWorldBoundsInfo(null, null);
      }
      return tempWorldBoundsInfo;
    }

    public boolean isDrapingQuery() {
      return draping;
    }

    /**
     * On a draping query, the terrain support converts the point from draping coordinates into the
     * regular world. Otherwise the point is copied unchanged into the target. The target is always
     * written and may be the source point itself.
     */
    public void convertToNotDraping(ILcdPoint aDrapingWorldPoint, ILcd3DEditablePoint aRegularWorldPoint) {
      if (draping) {
        getContext().getView().getServices().getTerrainSupport().convertFromDrapingContextSFCT(aDrapingWorldPoint, getContext(), aRegularWorldPoint);
      } else {
        aRegularWorldPoint.move3D(aDrapingWorldPoint);
      }
    }
  }

  /**
   * The variant built by getQueryForDraping. Only the world touch tests differ from the base
   * class: their touched points are first converted out of draping coordinates. Bounds and view
   * touch tests are forwarded unchanged.
   */
  private static class DrapingQuery<T> extends GeneralQuery<T> {
    public DrapingQuery(GeneralQuery<T> aQuery, TLspContext aContext, ILcdBounds aViewBoundsForDraping) {
      super(aQuery, aContext, aViewBoundsForDraping);
    }

    @Override
    public boolean bounds(ALspWorldBoundsInfo aWorldBoundsInfo) {
      return super.bounds(aWorldBoundsInfo);
    }

    @Override
    public boolean bounds(ALspViewBoundsInfo aViewBoundsInfo) {
      return super.bounds(aViewBoundsInfo);
    }

    @Override
    public boolean touched(ALspWorldTouchInfo aWorldTouchInfo) {
      return super.touched(convertWorldTouchInfo(aWorldTouchInfo));
    }

    @Override
    public boolean touched(TLspRasterWorldTouchInfo aRasterTouchInfo) {
      return super.touched(convertRasterTouchInfo(aRasterTouchInfo));
    }

    @Override
    public boolean touched(ALspViewTouchInfo aViewTouchInfo) {
      return super.touched(aViewTouchInfo);
    }

    /**
     * Builds a new info from the converted point, keeps the domain object, and sets the elevation
     * mode to ON_TERRAIN whatever the original mode was. The original info is left unchanged.
     */
    private ALspWorldTouchInfo convertWorldTouchInfo(ALspWorldTouchInfo aWorldTouchInfo) {
      TLcdXYZPoint worldPoint = new TLcdXYZPoint();
      convertToNotDraping(aWorldTouchInfo.getTouchedWorldPoint(), worldPoint);
      return new TLspWorldTouchInfo(aWorldTouchInfo.getDomainObject(), worldPoint, ILspWorldElevationStyle.ElevationMode.ON_TERRAIN);
    }

    private ALspWorldTouchInfo convertRasterTouchInfo(TLspRasterWorldTouchInfo aWorldTouchInfo) {
      ILcdPoint touchedWorldPoint = aWorldTouchInfo.getTouchedWorldPoint();
      // The cast assumes the raster info's point is editable. The source and target are the same
      // point, so the conversion overwrites it.
      convertToNotDraping(touchedWorldPoint, (ILcd3DEditablePoint) touchedWorldPoint);

      // the touched point is converted in place and the same info is returned
      return aWorldTouchInfo;
    }

  }

  /**
   * A raw Comparator used by sortAndHandle. Two OrderedWorldTouchInfo objects compare by their
   * order hints, and every other pair compares equal, so a stable sort leaves unordered infos
   * where they were.
   */
  private static class TouchInfoComparator implements Comparator {


    public int compare(Object o, Object o1) {
      return compareInfos((ALspTouchInfo) o, (ALspTouchInfo) o1);
    }

    public int compareInfos(ALspTouchInfo o1, ALspTouchInfo o2) {
      if ((o1 instanceof OrderedWorldTouchInfo) && (o2 instanceof OrderedWorldTouchInfo)) {
        // Both hints must be non-null and comparable with each other; otherwise compareTo throws
        // during sorting.
        return ((OrderedWorldTouchInfo) o1).orderHint.compareTo(((OrderedWorldTouchInfo) o2).orderHint);
      } else {
        return 0;
      }
    }
  }

  /**
   * World touch info with a comparable order hint.
   * Touch infos of this type are sorted with respect to their order hints in {@link #sortAndHandle}.
   */
  public static class OrderedWorldTouchInfo extends TLspWorldTouchInfo {

    /**
     * Any Comparable, used only by TouchInfoComparator. Hints on infos that are sorted together
     * must be of mutually comparable types.
     */
    private final Comparable orderHint;

    public OrderedWorldTouchInfo(Object aDomainObject, ILcdPoint aWorldPoint, ILspWorldElevationStyle.ElevationMode aElevationMode, Comparable aOrderHint) {
      super(aDomainObject, aWorldPoint, aElevationMode);
      this.orderHint = aOrderHint;
    }
  }

}
