package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;

/**
 * Interface that describes a snapping strategy. A snapper is able to modify
 * the given {@link TLspEditOperation} based on a nearby neighbor.
 */
public interface ILspSnapper {

  /**
   * Snaps the given {@link TLspEditOperation} to the passed in objects.
   *
   * @param aOperation the currently running {@link TLspEditOperation}
   * @param aContext   the current {@link TLspEditContext}
   * @return the resulting {@link TLspSnapOperation}
   */
  TLspSnapOperation snap(TLspEditOperation aOperation, TLspEditContext aContext);

  /**
   * Checks whether the given {@link TLspEditOperation} can be snapped.
   *
   * @param aOperation the currently running {@link TLspEditOperation}
   * @param aContext   the current {@link TLspEditContext}
   *
   * @return <code>true</code> if it is possible to snap, <code>false</code> otherwise.
   */
  boolean canSnap(TLspEditOperation aOperation, TLspEditContext aContext);
}
