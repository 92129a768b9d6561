/*
 * Holds the fixed parameters of one implicit tileset and derives per-tile values from them. URIs
 * come from filling the placeholders of a template, bounding volumes from subdividing the root
 * volume, and geometric errors from halving the root error once per level.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.subtree.BoundingVolume;

public class ImplicitTilingSettings {
  private final SubdivisionScheme scheme;
  private final int maxLevel;
  private final int subtreeLevels;

  private final String contentUriTemplate;
  private final String childSubtreeUriTemplate;

  private final BoundingVolume availability;
  private final double rootGeometricError;
  private final TileCreator tileFactory;

  public ImplicitTilingSettings(SubdivisionScheme scheme, int maxLevel, int subtreeLevels, String contentUriTemplate, String childSubtreeUriTemplate, BoundingVolume availability, double rootGeometricError, TileCreator tileFactory) {
    this.scheme = scheme;
    this.childSubtreeUriTemplate = childSubtreeUriTemplate;
    this.subtreeLevels = subtreeLevels;
    this.maxLevel = maxLevel;
    this.contentUriTemplate = contentUriTemplate;

    this.availability = availability;
    this.rootGeometricError = rootGeometricError;
    this.tileFactory = tileFactory;
  }

  public SubdivisionScheme getScheme() {
    return scheme;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public int getSubtreeLevels() {
    return subtreeLevels;
  }

  public String getContentUri(TileIndex tile) {
    return expandTemplate(contentUriTemplate, tile);
  }

  public String getChildSubtreeUri(TileIndex tile) {
    return expandTemplate(childSubtreeUriTemplate, tile);
  }

  public BoundingVolume getAvailability(TileIndex tile) {
    return availability.getSubtree(tile, scheme);
  }

  public double getGeometricError(TileIndex tile) {
    // Example: a root error of 64 at level 3 gives 64 / 8 = 8.
    return rootGeometricError / Math.pow(2, tile.getLevel());
  }

  public TileCreator getTileFactory() {
    return tileFactory;
  }

  private static String expandTemplate(String template, TileIndex tile) {
    // Example: "{level}/{x}/{y}.subtree" for level 2, column 1, row 3 becomes "2/1/3.subtree";
    // placeholders that the template lacks are simply not replaced.
    return template
        .replace("{level}", "" + tile.getLevel())
        .replace("{x}", "" + tile.getColumn())
        .replace("{y}", "" + tile.getRow())
        .replace("{z}", "" + tile.getDepth());
  }
}
