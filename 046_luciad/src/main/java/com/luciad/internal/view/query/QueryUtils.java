/*
 * Translates each supported query type into what a QueryContext and matcher need. That covers
 * representation states, paint states, named objects, labels, options, bounds and sensitivity. It
 * also covers the filters or gate that forward hits back to the query. Most methods dispatch
 * through an instanceof chain over ObjectCollector, SensitivityPaintResult, LabelPaintResult,
 * ShapeTouchCollector and BoundsPaintCollector, and throw UnsupportedOperationException for any
 * other type. getRepresentations and isUnfiltered first consult the accessor from
 * QueryAccessorHolder, which may create a default accessor on first use. filterTouched orders
 * touch hits and feeds them to a context until one is refused.
 */
package com.luciad.internal.view.query;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.labeling.LabelOptions;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.query.BoundsPaintCollector;
import com.luciad.view.lightspeed.query.LabelPaintResult;
import com.luciad.view.lightspeed.query.ObjectCollector;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.query.SensitivityPaintResult;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utility belt for query transformation and enforcing query semantics.
 */
public class QueryUtils {

  /**
   * Used by QueryMatcher.matchesAll to build a fresh context per call.
   */
  public static <T> QueryContext<T> createQuery(QueryBase<T> query, TLspContext ref) {
    return new QueryContext<T>(query, ref);
  }

  /**
   * Returns the representation state for the given query.
   *
   * @param query A query whose state is to be retrieved.
   * @return The parameter state.
   */
  public static <T> TLspPaintRepresentationState getRepresentationState(QueryBase<T> query) {
    // SensitivityPaintResult and LabelPaintResult have no branch here unless they are also
    // RepresentationQuery instances. getRepresentations handles them before reaching this method.
    if (query instanceof ObjectCollector<?>) {
      return ((ObjectCollector<T>) query).getPaintRepresentationState();
    } else if (query instanceof RepresentationQuery<?>) {
      return ((RepresentationQuery<T>) query).getPaintRepresentationState();
    } else if (query instanceof ShapeTouchCollector<?>) {
      return ((ShapeTouchCollector<T>) query).getPaintRepresentationState();
    } else if (query instanceof BoundsPaintCollector<?>) {
      return ((BoundsPaintCollector<T>) query).getPaintRepresentationState();
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  public static <T> Collection<TLspPaintRepresentationState> getRepresentations(QueryBase<T> query) {

    // An accessor that handles the query overrides all type-based handling below. The holder keeps
    // returning the same accessor once one is set, so both calls reach the same instance.
    if (QueryAccessorHolder.getAccessor().handles(query)) {
      return QueryAccessorHolder.getAccessor().getRepresentationStates(query);
    }

    if (query instanceof SensitivityPaintResult<?>) {
      // No fixed paint state, so one representation state is built for every TLspPaintState value.
      return toRepresentations(((SensitivityPaintResult<T>) query).getRepresentation(), null);
    } else if (query instanceof LabelPaintResult<?>) {
      LabelPaintResult<T> labelPaintResult = (LabelPaintResult<T>) query;
      // A single state results when the label query has a paint state; a null paint state expands
      // to every TLspPaintState like the sensitivity case.
      return toRepresentations(labelPaintResult.getRepresentation(), labelPaintResult.getPaintState());
    } else {
      // Every other type goes through getRepresentationState, so an unsupported query throws
      // there.
      return Collections.singletonList(getRepresentationState(query));
    }
  }

  private static Collection<TLspPaintRepresentationState> toRepresentations(TLspPaintRepresentation representation, TLspPaintState paintState) {
    // A null paint state expands to all TLspPaintState values; a non-null one yields exactly one
    // state.
    TLspPaintState[] states = paintState == null ? TLspPaintState.values() : new TLspPaintState[]{paintState};
    // With a null paint state the list holds one entry per TLspPaintState constant, in declaration
    // order.
    List<TLspPaintRepresentationState> representations = new ArrayList<TLspPaintRepresentationState>(states.length);
    for (TLspPaintState state : states) {
      representations.add(TLspPaintRepresentationState.c(representation, state));
    }
    return representations;
  }

  /**
   * Returns the paint states for the given query.
   *
   * @param query A query whose state is to be retrieved.
   * @return The parameter paint states.
   */
  public static <T> Collection<TLspPaintState> getPaintStates(QueryBase<T> query) {
    // Mirrors getRepresentations without the accessor. Sensitivity queries report every paint
    // state, and each other type reports the one state held by its query.
    if (query instanceof ObjectCollector<?>) {
      return Collections.singletonList(((ObjectCollector<T>) query).getPaintRepresentationState().getPaintState());
    } else if (query instanceof SensitivityPaintResult<?>) {
      return Arrays.asList(TLspPaintState.values());
    } else if (query instanceof LabelPaintResult<?>) {
      return Collections.singletonList(((LabelPaintResult<T>) query).getPaintState());
    } else if (query instanceof ShapeTouchCollector<?>) {
      return Collections.singletonList(((ShapeTouchCollector<T>) query).getPaintRepresentationState().getPaintState());
    } else if (query instanceof BoundsPaintCollector<?>) {
      return Collections.singletonList(((BoundsPaintCollector<T>) query).getPaintRepresentationState().getPaintState());
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * A null result means the query names no particular objects. Sensitivity and label queries each
   * name one object, returned as a one-element list, and isUnfiltered treats null as no filtering.
   */
  public static Collection<Object> getObjects(QueryBase<?> query) {
    if (query instanceof ObjectCollector<?>) {
      return null;
    } else if (query instanceof SensitivityPaintResult<?>) {
      return Collections.singletonList(((SensitivityPaintResult<?>) query).getObject());
    } else if (query instanceof LabelPaintResult<?>) {
      return Collections.singletonList(((LabelPaintResult<?>) query).getObject());
    } else if (query instanceof ShapeTouchCollector<?>) {
      return null;
    } else if (query instanceof BoundsPaintCollector<?>) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  static Collection<TLspLabelID> getBoundaries(QueryBase<?> query) {
    if (query instanceof ObjectCollector<?>) {
      return null;
    } else if (query instanceof SensitivityPaintResult<?>) {
      // A null label yields null rather than an empty list.
      TLspLabelID boundary = ((SensitivityPaintResult) query).getLabel();
      return boundary != null ? Collections.singletonList(boundary) : null;
    } else if (query instanceof LabelPaintResult<?>) {
      TLspLabelID boundary = ((LabelPaintResult) query).getLabel();
      return boundary != null ? Collections.singletonList(boundary) : null;
    } else if (query instanceof ShapeTouchCollector<?>) {
      return null;
    } else if (query instanceof BoundsPaintCollector<?>) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * Only sensitivity and label queries carry LabelOptions; the collector types yield null.
   */
  static <T> LabelOptions getIndexQuery(QueryBase<T> query) {
    if (query instanceof ObjectCollector<?>) {
      return null;
    } else if (query instanceof SensitivityPaintResult<?>) {
      return ((SensitivityPaintResult<T>) query).getOptions();
    } else if (query instanceof LabelPaintResult<?>) {
      return ((LabelPaintResult<T>) query).getOptions();
    } else if (query instanceof ShapeTouchCollector<?>) {
      return null;
    } else if (query instanceof BoundsPaintCollector<?>) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * True for the three collector types and false for the two single-object result queries.
   */
  static <T> boolean isCachedQuery(QueryBase<T> query) {
    if (query instanceof ObjectCollector<?>) {
      return true;
    } else if (query instanceof SensitivityPaintResult<?>) {
      return false;
    } else if (query instanceof LabelPaintResult<?>) {
      return false;
    } else if (query instanceof ShapeTouchCollector<?>) {
      return true;
    } else if (query instanceof BoundsPaintCollector<?>) {
      return true;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }


  /**
   * Label queries have no bounds and return null. A sensitivity query uses the bounds of its view
   * point, and the collectors their own view bounds.
   */
  static ILcdBounds getQueryBounds(QueryBase<?> query) {
    if (query instanceof ObjectCollector<?>) {
      return ((ObjectCollector<?>) query).getViewBounds();
    } else if (query instanceof SensitivityPaintResult<?>) {
      return ((SensitivityPaintResult<?>) query).getViewPoint().getBounds();
    } else if (query instanceof LabelPaintResult<?>) {
      return null;
    } else if (query instanceof ShapeTouchCollector<?>) {
      ShapeTouchCollector shapeTouchCollector = (ShapeTouchCollector) query;
      return shapeTouchCollector.getViewBounds();
    } else if (query instanceof BoundsPaintCollector<?>) {
      BoundsPaintCollector boundsPaintCollector = (BoundsPaintCollector) query;
      return boundsPaintCollector.getViewBounds();
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * Types without a sensitivity setting give 0; the others return the query's own value unchanged.
   */
  static <T> double getSensitivity2(QueryBase<T> query) {
    if (query instanceof ObjectCollector<?>) {
      return 0d;
    } else if (query instanceof SensitivityPaintResult<?>) {
      return ((SensitivityPaintResult<T>) query).getSensitivity();
    } else if (query instanceof LabelPaintResult<?>) {
      return 0d;
    } else if (query instanceof ShapeTouchCollector<?>) {
      ShapeTouchCollector collector = (ShapeTouchCollector<T>) query;
      return collector.getSensitivity();
    } else if (query instanceof BoundsPaintCollector<?>) {
      BoundsPaintCollector paintCollector = (BoundsPaintCollector<T>) query;
      return paintCollector.getSensitivity();
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * Only ObjectCollector gets a gate, a FeatureFilter that adds each accepted object to the
   * collector. Every other supported type returns null, so callers must allow for a missing gate.
   */
  static <T> Gate<Object> createGate(QueryBase<T> query) {
    if (query instanceof ObjectCollector<?>) {
      return new FeatureFilter((ObjectCollector<T>) query);
    } else if (query instanceof SensitivityPaintResult<?>) {
      return null;
    } else if (query instanceof LabelPaintResult<?>) {
      return null;
    } else if (query instanceof ShapeTouchCollector<?>) {
      return null;
    } else if (query instanceof BoundsPaintCollector<?>) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * Secondary filters take ExtentLayer then BoundedLayer bodies and exist only for label and
   * bounds queries; the rest return null.
   */
  static <T> HitFilter<ExtentLayer, BoundedLayer> createSecondaryFilter(QueryBase<T> query) {
    if (query instanceof ObjectCollector<?>) {
      return null;
    } else if (query instanceof SensitivityPaintResult<?>) {
      return null;
    } else if (query instanceof LabelPaintResult<?>) {
      return new PaintHitFilter((LabelPaintResult<T>) query);
    } else if (query instanceof ShapeTouchCollector<?>) {
      return null;
    } else if (query instanceof BoundsPaintCollector<?>) {
      return new EdgeHitFilter((BoundsPaintCollector<T>) query);
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * Primary filters take ShapeStyledLayer then ShapedLayer bodies, matching the casts in
   * ShapeHitFilter and TouchHitFilter. They exist only for sensitivity and touch collector
   * queries.
   */
  static <T> HitFilter<ShapeStyledLayer, ShapedLayer> createPrimaryFilter(QueryBase<T> query) {
    if (query instanceof ObjectCollector<?>) {
      return null;
    } else if (query instanceof SensitivityPaintResult<?>) {
      return new ShapeHitFilter((SensitivityPaintResult<T>) query);
    } else if (query instanceof LabelPaintResult<?>) {
      return null;
    } else if (query instanceof ShapeTouchCollector<?>) {
      return new TouchHitFilter((ShapeTouchCollector<T>) query);
    } else if (query instanceof BoundsPaintCollector<?>) {
      return null;
    } else {
      throw new UnsupportedOperationException("Unsupported query: " + query);
    }
  }

  /**
   * Determine whether or not this query may be used to return all layer items, without any
   * filtering applied.
   *
   * @param query The query.
   * @return <code>true</code> if the accessor handles the query or the query names no objects,
   * <code>false</code> otherwise.
   */
  static public <T> boolean isUnfiltered(QueryBase<T> query) {
    // For example, a LabelPaintResult the accessor does not handle names one object, so it counts
    // as filtered and gives false.
    if (QueryAccessorHolder.getAccessor().handles(query)) {
      return true;
    }
    return getObjects(query) == null;
  }

  /**
   * Sorts the given touch hits, reverses their order and passes each of them to the given
   * {@link QueryContext}.
   *
   * @param hits  The hits to filter.
   * @param query The {@link QueryContext} that receives the touch hits.
   * @param <T>   The expected object type of this QueryContext.
   * @return <code>false</code> as soon as the query rejects a hit, <code>true</code> otherwise.
   */
  public static <T> boolean filterTouched(List<TouchHit> hits, QueryContext<T> query) {
    //Sort
    Collections.sort(hits, new TouchHitComparator());
    //Reverse the sorted order.
    Collections.reverse(hits);
    //Stop as soon as one body tests negative.
    for (TouchHit touch : hits) {
      // The caller's list is left sorted and reversed, since both steps work in place. Hits after
      // the first refused one are never passed on. Hits that are not ShapeStyledLayer are cast to
      // ShapedLayer, which throws ClassCastException for any other kind.
      if (touch instanceof ShapeStyledLayer) {
        if (!query.touched((ShapeStyledLayer) touch)) {
          return false;
        }
      } else {
        if (!query.touched((ShapedLayer) touch)) {
          return false;
        }
      }
    }
    // An empty list is accepted.
    return true;
  }
}
