/*
 * Static holder for one ILinPaintQueryAccessor, whose methods read and set a painter-query flag
 * and the supported paint representation states on ALspPaintQuery instances.
 */
package com.luciad.internal.view.lightspeed.query;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.Collection;

public final class ALinPaintQueryAccessor {

  private static ILinPaintQueryAccessor accessor;

  /**
   * Once a non-null accessor is set, any later call throws IllegalStateException; setting null
   * leaves the slot open.
   */
  public static void setAccessor(ILinPaintQueryAccessor aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException( "Accessor already set" );
    }
    accessor = aAccessor;
  }

  public static ILinPaintQueryAccessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    // Trigger class load, that will set the accessor, hence the empty query below
    new ALspPaintQuery<Object>() {
      @Override
      public Object getResult() {
        return null;
      }
    };
    // This is still null if creating the query above did not register an accessor.
    return accessor;
  }

  private ALinPaintQueryAccessor() {}

  public static interface ILinPaintQueryAccessor {

    boolean isPainterQuery(ALspPaintQuery aQuery);

    Collection<TLspPaintRepresentationState> getSupportedPaintRepresentationStates( ALspPaintQuery aQuery );

    void setPainterQuery( ALspPaintQuery aQuery, boolean aPainterQuery, Collection<TLspPaintRepresentationState> aSupportedPaintStates );
  }
}
