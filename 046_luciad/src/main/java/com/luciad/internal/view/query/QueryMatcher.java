/*
 * Decides whether objects satisfy a query under a candidate paint representation state. matchesAll
 * wraps the query in a QueryContext. It then checks either the context's expected objects or every
 * object of every paint group, stopping at the first failure. matchesObject runs only the touch,
 * paint-target, paint and object tests the context asks for. Subclasses supply how an object's
 * touch hit and paint target are found.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.BoundedLayer;
import com.luciad.view.lightspeed.layer.ExtentLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.PaintedObject;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.query.QueryBase;

import java.util.Collection;
import java.util.List;

public abstract class QueryMatcher {

  public <T> boolean matchesAll(List<PaintGroup> paintGroups, QueryBase<T> query, TLspPaintRepresentationState candidateState, TLspContext ref) {
    QueryContext<T> ctx = QueryUtils.createQuery(query, ref);

    //Optimize implicit id query
    Collection<Object> expectedIds = ctx.getExpectedObjects();
    // When the context names its objects, only those are tested and the paint groups are ignored,
    // so an empty collection gives true.
    if (expectedIds != null) {
      for (Object id : expectedIds) {
        if (!matchesObject(ctx, id, candidateState, ref)) {
          return false;
        }
      }
    } else {
      for (PaintGroup paintGroup : paintGroups) {
        for (Object object : paintGroup.getObjects()) {
          if (!matchesObject(ctx, object, candidateState, ref)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public <T> boolean matchesObject(QueryContext<T> ctx, Object id, TLspPaintRepresentationState candidateState, TLspContext ref) {
    //Test for touch
    if (ctx.testsTouch()) {
      TouchHit touch = findLayerItem(ctx, id, candidateState, ref);
      // A null touch hit skips the touch test rather than failing it.
      if (touch != null) {
        // Hits that are not ShapeStyledLayer are cast to ShapedLayer, so any other kind throws
        // ClassCastException.
        if (touch instanceof ShapeStyledLayer) {
          if (!ctx.touched((ShapeStyledLayer) touch)) {
            return false;
          }
        } else {
          if (!ctx.touched((ShapedLayer) touch)) {
            return false;
          }
        }
      }
    }

    if (ctx.testsPaint() || ctx.testsObject()) {
      PaintedObject paintTarget = null;

      if (ctx.testsPaint() || ctx.filtersPaintTarget()) {
        //Find paint target
        paintTarget = findPaintTarget(ctx, id, candidateState, ref);
      }

      if (ctx.filtersPaintTarget()) {
        // When paint targets are filtered, a missing or rejected target makes the object count as
        // matching, skipping the paint and object tests.
        if (paintTarget == null || !ctx.acceptsPaintTarget(paintTarget)) {
          return true;
        }
      }


      if (ctx.testsPaint()) {
        if (paintTarget != null) {
          // Targets that are not BoundedLayer are cast to ExtentLayer, and a null target skips the
          // paint test.
          if (paintTarget instanceof BoundedLayer) {
            if (!ctx.painted((BoundedLayer) paintTarget)) {
              return false;
            }
          } else {
            if (!ctx.painted((ExtentLayer) paintTarget)) {
              return false;
            }
          }
        }
      }

      if (ctx.testsObject()) {
        // The object test runs last and receives the raw object, not its hit or target.
        if (!ctx.acceptsObject(id)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * A null return makes matchesObject skip the touch test for that object.
   */
  protected abstract TouchHit findLayerItem(QueryContext ctx, Object id, TLspPaintRepresentationState candidateState, TLspContext ref);
  /**
   * A null return skips the paint test, but when paint targets are filtered it makes the object
   * match outright.
   */
  protected abstract PaintedObject findPaintTarget(QueryContext ctx, Object id, TLspPaintRepresentationState candidateState, TLspContext ref);
}
