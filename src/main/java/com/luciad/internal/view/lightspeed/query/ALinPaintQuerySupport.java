/*
 * Runs a paint query over domain objects by turning it into a general query and passing each
 * object through touch, bounds and object callbacks, with subclasses supplying the touch and
 * bounds tests. The collection-level query chooses which objects to visit and stops at the first
 * per-object false. The per-object query decides which callbacks fire, and it returns false only
 * when a callback asks to stop.
 */
package com.luciad.internal.view.lightspeed.query;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.Collection;
import java.util.List;

public abstract class ALinPaintQuerySupport {

  public <T> boolean query( List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery,
                          TLspPaintRepresentationState aPaintState, TLspContext aContext ) {
    TLinPaintQueryUtil.GeneralQuery<T> generalQuery = TLinPaintQueryUtil.createGeneralQuery( aQuery, aContext );

    // A non-null collection from the query replaces the paint groups entirely, so aPaintGroups is
    // not read in that case.
    Collection domainObjects = generalQuery.getDomainObjects();

    if ( domainObjects != null ) {
      for ( Object domainObject : domainObjects ) {
        if ( !query( generalQuery, domainObject, aPaintState, aContext ) ) {
          return false;
        }
      }
    } else {
      for ( TLspPaintGroup paintGroup : aPaintGroups ) {
        for ( Object domainObject : paintGroup.getObjects() ) {
          if ( !query( generalQuery, domainObject, aPaintState, aContext ) ) {
            return false;
          }
        }
      }
    }

    return true;
  }

  public <T> boolean query( TLinPaintQueryUtil.GeneralQuery<T> aGeneralQuery, Object aObject,
                          TLspPaintRepresentationState aPaintState,
                          TLspContext aContext ) {

    // Touch is tested before any bounds limit, so an object can receive a touched callback and
    // still be skipped by the limit below; a null touch info means the object was not touched.
    if ( aGeneralQuery.isTouchPointNeeded() ) {
      ALspTouchInfo touchInfo = isTouched( aGeneralQuery, aObject, aPaintState, aContext );
      if ( touchInfo != null ) {
        boolean proceed = touchInfo instanceof ALspWorldTouchInfo ?
                          aGeneralQuery.touched( ( ALspWorldTouchInfo ) touchInfo ) :
                          aGeneralQuery.touched( ( ALspViewTouchInfo ) touchInfo );
        if ( !proceed ) {
          return false;
        }
      }
    }

    if ( aGeneralQuery.isBoundsNeeded() || aGeneralQuery.isObjectNeeded() ) {
      ALspBoundsInfo boundsInfo = null;
      // Bounds are computed under a bounds limit even when no bounds callback is wanted, because
      // the limit test needs them; a limit alone, with neither bounds nor object needed, never
      // enters this block.
      if ( aGeneralQuery.isBoundsNeeded() || aGeneralQuery.isBoundsLimited() ) {
        boundsInfo = getBounds( aGeneralQuery, aObject, aPaintState, aContext );
      }
      if ( aGeneralQuery.isBoundsLimited() ) {
        if ( boundsInfo == null || !aGeneralQuery.isBoundsIncluded( boundsInfo ) ) {
          // Returning true skips only this object: its bounds and object callbacks are not made,
          // but the remaining objects are still visited.
          return true;
        }
      }
      if ( aGeneralQuery.isBoundsNeeded() ) {
        if ( boundsInfo != null ) {
          boolean proceed = boundsInfo instanceof ALspViewBoundsInfo ?
                            aGeneralQuery.bounds( ( ALspViewBoundsInfo ) boundsInfo ) :
                            aGeneralQuery.bounds( ( ALspWorldBoundsInfo ) boundsInfo );
          if ( !proceed ) {
            return false;
          }
        }
      }
      if ( aGeneralQuery.isObjectNeeded() ) {
        if ( !aGeneralQuery.object( aObject ) ) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * A null result means no bounds, so the bounds callback is skipped and, under a bounds limit,
   * the object is excluded.
   */
  protected abstract ALspBoundsInfo getBounds( TLinPaintQueryUtil.GeneralQuery aGeneralQuery, Object aObject,
                                               TLspPaintRepresentationState aPaintState,
                                               TLspContext aContext );

  protected abstract ALspTouchInfo isTouched( TLinPaintQueryUtil.GeneralQuery aGeneralQuery, Object aObject,
                                              TLspPaintRepresentationState aPaintState,
                                              TLspContext aContext );
}
