/*
 * Combines several snappers into one by handing each request to the first registered snapper that
 * reports it can snap for the given handle and edit context, so the order in which snappers are
 * added sets their priority.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.HandleContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CompositeSnapper implements Snapper {

  private List<Snapper> snappers;

  CompositeSnapper() {
    snappers = new ArrayList<>();
  }

  public void add( Snapper aSnapper ) {
    snappers.add( aSnapper );
  }

  public void remove( Snapper aSnapper ) {
    snappers.remove( aSnapper );
  }

  /**
   * Only the first capable snapper's candidates are returned and they are not merged with any
   * others; when no snapper can snap, an empty candidate set is returned instead of null.
   */
  public SnapCandidates snap( HandleContext aHandleContext, TLspEditContext aEditContext ) {
    for ( Snapper snapper : snappers ) {
      if ( snapper.canSnap( aHandleContext, aEditContext ) ) {
        return snapper.snap( aHandleContext, aEditContext );
      }
    }
    return new SnapCandidates( Collections.EMPTY_LIST );
  }

  /**
   * True as soon as any registered snapper accepts the contexts; an empty list gives false,
   * consistent with snap returning no candidates.
   */
  public boolean canSnap( HandleContext aHandleContext, TLspEditContext aEditContext ) {
    for ( Snapper snapper : snappers ) {
      boolean canSnap = snapper.canSnap( aHandleContext, aEditContext );
      if ( canSnap ) {
        return canSnap;
      }
    }
    return false;
  }
}
