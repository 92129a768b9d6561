/*
 * A visitor that adds the terrain tiles of each active queryable tile set in a query tree to a
 * list owned by the caller.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.EarthResult;
import com.luciad.internal.view.atmosphere.tiled.query.QueryContext;
import com.luciad.internal.view.atmosphere.tiled.terrain.QueryableTileSet;
import com.luciad.util.Acceptor;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;

class TerrainQueryCollector implements Acceptor<QueryContext> {
  final ArrayList<EarthResult> results;
  /**
   * The view context passed to collectTiles; collectFrom's parameter of the same name shadows it.
   */
  final TLspContext context;
  final boolean includeHidden;
  final Object[] queryArgs;
  final TerrainQueryRoot owner;

  TerrainQueryCollector(TerrainQueryRoot owner, ArrayList<EarthResult> results, TLspContext container, boolean includeHidden, Object[] queryArgs) {
    this.owner = owner;
    this.results = results;
    this.context = container;
    this.includeHidden = includeHidden;
    this.queryArgs = queryArgs;
  }

  @Override
  public boolean accept(Object row) {
    return collectFrom(((QueryContext) row));
  }

  public boolean collectFrom(QueryContext context) {
    // Inactive contexts and other context types are skipped. A visited tile set is released in
    // finally, even if collectTiles throws, and true is returned for every context.
    if (context instanceof QueryableTileSet && context.isActive()) {
      try {
        QueryableTileSet node = (QueryableTileSet) context;
        results.addAll(node.collectTiles(this.context, includeHidden, queryArgs));
      } finally {
        context.release();
      }
    }
    return true;
  }
}
