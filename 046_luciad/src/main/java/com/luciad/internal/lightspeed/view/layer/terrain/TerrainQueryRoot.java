/*
 * A query tree root holding one TileQueryNode over a TerrainRenderDelegate; it exposes that node,
 * the delegate's terrain policy and a tile collection over the tree.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.EarthResult;
import com.luciad.internal.view.atmosphere.tiled.query.QueryRootBase;
import com.luciad.internal.view.atmosphere.tiled.query.TileQueryNode;
import com.luciad.internal.view.atmosphere.tiled.terrain.TerrainProvider;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;

class TerrainQueryRoot extends QueryRootBase {
  public TerrainQueryRoot() {
    super(new TileQueryNode(new TerrainRenderDelegate()));
  }

  final TileQueryNode getRootNode() {
    // Casts the first child, which is the node passed to the constructor.
    return (TileQueryNode) getChildren().get(0);
  }

  public TerrainProvider getTerrainProvider() {
    return ((TerrainRenderDelegate) getRootNode().getProvider()).getTerrain();
  }

  public List<EarthResult> collectTerrainTiles(Object query, TLspContext container, boolean findHidden, Object[] args) {
    TileQueryNode rootNode = getRootNode();
    // A new list for each call, filled by TerrainQueryCollector while the root node visits the
    // tree.
    ArrayList<EarthResult> results = new ArrayList<>();
    rootNode.visit(query, container, new TerrainQueryCollector(this, results, container, findHidden, args));
    return results;
  }
}
