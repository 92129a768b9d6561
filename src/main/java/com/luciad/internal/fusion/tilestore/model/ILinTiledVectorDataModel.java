/*
 * Describes a bounds-indexed vector model that works through session contexts: a context is
 * created first, then each updateContext call takes the previous context and returns a delta.
 * Updates are driven by map bounds plus either a point or a collection of visible tile
 * coordinates, or by an ILinVectorSessionContextUpdate.
 */
package com.luciad.internal.fusion.tilestore.model;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;

import java.util.Collection;

public interface ILinTiledVectorDataModel extends ILcd2DBoundsIndexedModel {

  ILinVectorSessionContext createSessionContext(boolean aPrepareForLoading);

  /**
   * These overloads declare InterruptedException; the overloads that take an UpdateContextHandler
   * do not declare it.
   */
  ILinVectorSessionContextDelta updateContext(ILcdBounds aMapBounds,
                                              double aX, double aY,
                                              ILinVectorSessionContext aPreviousContext) throws InterruptedException, RuntimeException;

  ILinVectorSessionContextDelta updateContext(ILcdBounds aMapBounds,
                                              Collection<TLfnTileCoordinates> aVisibleTiles,
                                              ILinVectorSessionContext aPreviousContext
  ) throws InterruptedException, RuntimeException;

  ILinVectorSessionContextDelta updateContext(ILcdBounds aMapBounds,
                                              double aX, double aY,
                                              ILinVectorSessionContext aPreviousContext,
                                              UpdateContextHandler aUpdateContextHandler);

  ILinVectorSessionContextDelta updateContext(ILcdBounds aMapBounds,
                                              Collection<TLfnTileCoordinates> aVisibleTiles,
                                              ILinVectorSessionContext aPreviousContext,
                                              UpdateContextHandler aUpdateContextHandler);

  /**
   * Here the update object chooses the wanted tiles through its getTiles method, instead of bounds
   * with a point or tile list.
   */
  ILinVectorSessionContextDelta updateContext(ILinVectorSessionContextUpdate aUpdate,
                                              ILinVectorSessionContext aFromContext) throws InterruptedException;

  ILinVectorSessionContextDelta updateContext(ILinVectorSessionContextUpdate aUpdate,
                                              ILinVectorSessionContext aPreviousContext,
                                              UpdateContextHandler aUpdateContextHandler);

  /**
   * Callback for the handler overloads: changed signals an update, and fail carries the
   * RuntimeException of a failed one.
   */
  interface UpdateContextHandler {

    void changed();

    void fail(RuntimeException aUpdateFailure);

  }

}
