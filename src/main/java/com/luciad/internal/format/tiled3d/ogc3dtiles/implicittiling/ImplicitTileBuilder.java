/*
 * Builds the tree of Tile objects for implicit tiling by reading subtree files and expanding their
 * availability bits. buildTree starts at the root index and loads the first subtree. expandSubtree
 * then walks that subtree depth first, tracking each tile's global index alongside its index
 * relative to the subtree root. Tiles on the subtree's bottom level whose child subtree is
 * available become leaf tiles that carry the settings, index and options, so that rebuildTile can
 * later load and expand the next subtree from there.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;

import java.io.IOException;
import java.util.List;

public final class ImplicitTileBuilder {
  private ImplicitTileBuilder() {
  }

  public static Tile buildTree(ImplicitTilingSettings settings, ImplicitTileOptions options) throws IOException {
    return buildTileAt(TileIndex.create3D(0, 0, 0, 0), settings, options);
  }

  /**
   * Expects a tile made by createLeafTile, which stored the index, settings and options that these
   * getters read back.
   */
  public static Tile rebuildTile(Tile source) throws IOException {
    TileIndex tile = source.getSubtreeDecoder();
    ImplicitTilingSettings settings = source.getContentDecoder();
    ImplicitTileOptions options = source.getTileContent();

    return buildTileAt(tile, settings, options);
  }

  private static Tile buildTileAt(TileIndex tile, ImplicitTilingSettings settings, ImplicitTileOptions options) throws IOException {
    SubtreeTile subtree = loadSubtree(tile, settings, options);
    // The loaded subtree is always queried with local indices, so expansion starts from local root
    // 0,0,0,0 whatever the global index of tile is.
    return expandSubtree(tile, subtree, TileIndex.create3D(0, 0, 0, 0), settings, options);
  }

  private static Tile expandSubtree(TileIndex tile, SubtreeTile subtree, TileIndex subtreeRoot, ImplicitTilingSettings settings, ImplicitTileOptions options) {
    // The tile only gets a URI when the subtree marks its content as available
    boolean hasChildSubtree = subtree.hasContent(subtreeRoot);
    String subtreeUri = hasChildSubtree ? settings.getChildSubtreeUri(tile) : "";
    Tile result = createTile(subtreeUri, tile, settings);

    // Tiles at maxLevel get no children, even if the subtree marks tiles below them as available.
    if (tile.getLevel() < settings.getMaxLevel()) {
      List<TileIndex> children = childrenOf(tile, settings.getScheme());
      List<TileIndex> subtreeChildren = childrenOf(subtreeRoot, settings.getScheme());

      // Both lists come from childrenOf, so the i-th entries name the same tile, globally and
      // locally.
      for (int i = 0; i < children.size(); i++) {
        TileIndex child = children.get(i);
        TileIndex subtreeChild = subtreeChildren.get(i);
        Tile childTile;

        // Example with subtreeLevels 2: local levels 0 and 1 are checked in tile availability and
        // recursed into, while local level 2 is the root of a further subtree and is checked in
        // child subtree availability.
        if (subtreeChild.getLevel() < settings.getSubtreeLevels() && subtree.isTileAvailable(subtreeChild)) {
          // Not yet at the end of subtree -> recurse deeper
          childTile = expandSubtree(child, subtree, subtreeChild, settings, options);
        } else if (subtreeChild.getLevel() == settings.getSubtreeLevels() &&
                   subtree.isChildSubtreeAvailable(subtreeChild)) {
          // Only include tile if subtree beneath it is available
          childTile = createLeafTile(child, settings, options);
        } else {
          // Children that are neither available tiles nor roots of available child subtrees are
          // left out of the tree.
          continue;
        }

        childTile.setParent(result);
        result.addChild(childTile);
      }
    }

    return result;
  }

  /**
   * Each child doubles the parent's column, row and depth and adds 0 or 1, one level deeper;
   * quadtree children always get depth 0.
   */
  static List<TileIndex> childrenOf(TileIndex tile, SubdivisionScheme scheme) {
    int level = tile.getLevel() + 1;
    int x = (int) tile.getColumn() << 1;
    int y = (int) tile.getRow() << 1;
    int z = (int) tile.getDepth() << 1;

    switch (scheme) {
      case QUADTREE:
        return List.of(
            // Row 1
            TileIndex.create3D(level, y, x, 0),
            TileIndex.create3D(level, y, x + 1, 0),
            // Row 2
            TileIndex.create3D(level, y + 1, x, 0),
            TileIndex.create3D(level, y + 1, x + 1, 0)
        );
      case OCTREE:
        return List.of(
            // Bottom layer
            TileIndex.create3D(level, y, x, z),
            TileIndex.create3D(level, y, x + 1, z),
            TileIndex.create3D(level, y + 1, x, z),
            TileIndex.create3D(level, y + 1, x + 1, z),
            // Top layer
            TileIndex.create3D(level, y, x, z + 1),
            TileIndex.create3D(level, y, x + 1, z + 1),
            TileIndex.create3D(level, y + 1, x, z + 1),
            TileIndex.create3D(level, y + 1, x + 1, z + 1)
        );
      default:
        // Only reached if SubdivisionScheme gains a constant that this switch does not handle.
        throw new IncompatibleClassChangeError();
    }
  }

  private static SubtreeTile loadSubtree(TileIndex tile, ImplicitTilingSettings settings, ImplicitTileOptions options) throws IOException {
    String subtreeUri = settings.getContentUri(tile);
    SubtreeTile subtree = options.readSubtree(subtreeUri, settings.getScheme());
    // Records the subtree's global root index, whereas the availability lookups in expandSubtree
    // use local indices.
    subtree.setRootCoordinates(tile);
    return subtree;
  }

  private static Tile createLeafTile(TileIndex tile, ImplicitTilingSettings settings, ImplicitTileOptions options) {
    // Store what rebuildTile needs to expand the subtree below this tile later on
    Tile result = createTile(settings.getContentUri(tile), tile, settings);
    result.setContentDecoder(settings);
    result.setSubtreeDecoder(tile);
    result.setTileContent(options);
    return result;
  }

  private static Tile createTile(String contentUri, TileIndex tile, ImplicitTilingSettings settings) {
    // The volume is derived from the root volume through BoundingVolume.getSubtree, and the
    // geometric error halves with each level.
    BoundingVolume availability = settings.getAvailability(tile);
    double geometricError = settings.getGeometricError(tile);
    return settings.getTileFactory().create(contentUri, availability, geometricError);
  }
}
