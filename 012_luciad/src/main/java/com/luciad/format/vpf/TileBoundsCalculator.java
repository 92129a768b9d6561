/*
 * A callback that fills a shared array of tile bounds while TileReferenceLoader traverses the FAC
 * table of the tile reference. Only the variant that receives both an edge and a face table does
 * any work. It decodes the row's face geometry, takes the extent of its points and stores it in
 * the slot for the row's tile id. The other variants return null and do nothing. The array belongs
 * to the loader, which keeps it after the traversal.
 */
package com.luciad.format.vpf;

class TileBoundsCalculator implements com.luciad.internal.format.vpf.e {
  private com.luciad.shape.i[] tileBounds;
  private com.luciad.internal.format.vpf.table.h table;

  final TileReferenceLoader owner;

  public TileBoundsCalculator(TileReferenceLoader owner, com.luciad.shape.i[] theTileBounds, com.luciad.internal.format.vpf.table.h theClc) {
    this.owner = owner;
    tileBounds = theTileBounds;
    table = theClc;
  }

  @Override
  public Object a(int aRowTileId, VpfTile aTile, com.luciad.internal.format.vpf.table.d aTable, int rowId) {
    return null;
  }

  @Override
  public Object a(int aRowTileId, VpfTile aTile, com.luciad.internal.format.vpf.table.p aTable, int rowId) { return null; }

  @Override
  public Object a(int aRowTileId, VpfTile aTile, com.luciad.internal.format.vpf.table.d anEdgTable, com.luciad.internal.format.vpf.table.h aFacTable, int rowId) {
    // Decodes the row's geometry under the tile's id, or 0 when no tile is given, and keeps the
    // first element of the result. It also passes whether the owner's model reference is a
    // com.luciad.reference.c.
    com.luciad.internal.format.vpf.b.b.g f = (com.luciad.internal.format.vpf.b.b.g) table.a((aTile != null ? aTile.getTileId() : 0), rowId, table.Ea(rowId)[0], null, owner.modelReference instanceof com.luciad.reference.c, table.cGm()).get(0);
    // The extent starts inverted so the first point sets all four values. For example, points
    // (2,3) and (5,1) give a minimum of (2,1), a width of 3 and a height of 2. Coordinates are
    // narrowed to float.
    float xmin = Float.POSITIVE_INFINITY;
    float ymin = Float.POSITIVE_INFINITY;
    float xmax = Float.NEGATIVE_INFINITY;
    float ymax = Float.NEGATIVE_INFINITY;
    for (int i = 0; i < f.getPointCount(); i++) {
      com.luciad.shape.ILcdPoint p = f.getPoint(i);
      xmin = (float) Math.min(xmin, p.getX());
      ymin = (float) Math.min(ymin, p.getY());
      xmax = (float) Math.max(xmax, p.getX());
      ymax = (float) Math.max(ymax, p.getY());
    }

    // The bounds class follows the same two tests used for decoding: TLcdLonLatBounds for a
    // com.luciad.reference.c reference and TLcdXYBounds otherwise, whenever cGm is false.
    if (owner.modelReference instanceof com.luciad.reference.c) {
      if (table.cGm()) {
        // Row tile ids start at 1, so tile id 1 fills slot 0.
        tileBounds[aRowTileId - 1] = new com.luciad.shape.shape2D.T(xmin, ymin, xmax - xmin, ymax - ymin);
        return null;
      } else {
        tileBounds[aRowTileId - 1] = new com.luciad.shape.shape2D.TLcdLonLatBounds(xmin, ymin, xmax - xmin, ymax - ymin);
        return null;
      }
    } else {
      if (table.cGm()) {
        tileBounds[aRowTileId - 1] = new com.luciad.shape.shape2D.az(xmin, ymin, xmax - xmin, ymax - ymin);
        return null;
      } else {
        tileBounds[aRowTileId - 1] = new com.luciad.shape.shape2D.TLcdXYBounds(xmin, ymin, xmax - xmin, ymax - ymin);
        return null;
      }
    }
  }

  @Override
  public Object a(int aRowTileId, VpfTile aTile, com.luciad.internal.format.vpf.table.E anEntityTable, int rowId) {
    return null;
  }
}
