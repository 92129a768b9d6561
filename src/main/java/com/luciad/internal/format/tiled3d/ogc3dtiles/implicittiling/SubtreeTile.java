/*
 * Wraps the availability read from one subtree file and answers queries for tiles addressed
 * relative to the subtree's root. Each query is delegated to a TileAvailability, together with the
 * subtree's scheme. The root's global index is set afterwards through setRootCoordinates and is
 * null until then.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import com.luciad.fusion.tiling.TileIndex;
/**
 * Availability information read from a single subtree file.
 */
public class SubtreeTile {
  private final String uri;
  private final TileAvailability tileAvailability;
  /**
   * Indexed by contentIndex; readSubtree fills it in the order of the contentAvailability array.
   */
  private final TileAvailability[] contentAvailabilities;
  private final TileAvailability childSubtreeAvailability;

  private final SubdivisionScheme subdivisionScheme;
  private TileIndex rootCoordinates;

  public SubtreeTile(String uri, TileAvailability tileAvailability, TileAvailability contentAvailability,
                     TileAvailability childSubtreeAvailability, SubdivisionScheme subdivisionScheme) {
    // A null single content availability becomes an empty array, meaning no tile has content.
    this(uri, tileAvailability, contentAvailability == null ? new TileAvailability[0] : new TileAvailability[]{contentAvailability},
         childSubtreeAvailability, subdivisionScheme);
  }

  public SubtreeTile(String uri, TileAvailability tileAvailability, TileAvailability[] contentAvailabilities,
                     TileAvailability childSubtreeAvailability, SubdivisionScheme subdivisionScheme) {
    this.uri = uri;
    this.tileAvailability = tileAvailability;
    this.contentAvailabilities = contentAvailabilities;
    this.childSubtreeAvailability = childSubtreeAvailability;
    this.subdivisionScheme = subdivisionScheme;
  }

  public String getUri() {
    return uri;
  }

  void setRootCoordinates(TileIndex rootCoordinates) {
    this.rootCoordinates = rootCoordinates;
  }

  public TileIndex getRootCoordinates() {
    return rootCoordinates;
  }

  public boolean isTileAvailable(TileIndex tile) {
    return tileAvailability.isAvailable(tile, subdivisionScheme);
  }

  public boolean hasContent(TileIndex tile) {
    return isContentAvailable(tile, 0);
  }

  public boolean isContentAvailable(TileIndex tile, int contentIndex) {
    // A null array counts every tile as having content, and an index past the end of the array
    // counts as none, so an empty array makes hasContent false.
    return contentAvailabilities == null ||
           (contentIndex < contentAvailabilities.length && contentAvailabilities[contentIndex].isAvailable(tile, subdivisionScheme));
  }

  public boolean isChildSubtreeAvailable(TileIndex tile) {
    return childSubtreeAvailability.isAvailable(tile, subdivisionScheme);
  }
}
