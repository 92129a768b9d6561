package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.earth.b.a_2;

/**
 * This tile callback detects when the high resolution data is missing and returns an error in that case.
 */
class ResolutionCheckingTileListener implements com.luciad.earth.b.h {

  final WarpTileLayer owner;
  private com.luciad.earth.b.h delegate;

  public ResolutionCheckingTileListener(WarpTileLayer aOwner, com.luciad.earth.b.h aDelegate) {
    owner = aOwner;
    delegate = aDelegate;
  }

  @Override
  public void a(a_2 aTile, Object aUserObject) {
    Integer paintedTileLevel = owner.paintedTileLevel.get();
    Integer maxTileLevel = owner.maxTileLevel.get();
    // An error is reported only when the painted level is two or more above the deepest tile level
    // found. If either value is unset on this thread, the tile passes. For example, painted 5 with
    // max 3 fails, and painted 4 with max 3 passes.
    if (paintedTileLevel != null && maxTileLevel != null && paintedTileLevel > maxTileLevel && paintedTileLevel - maxTileLevel > 1) {
      // Goes through this listener's own failure method, which forwards unchanged to the delegate.
      a(aTile.gv(), aTile.gt(), aTile.gu(), aTile.gw(), aTile.gx(), aTile.fT(), aUserObject, "High resolution data not available", null);
    } else {
      delegate.a(aTile, aUserObject);
    }
  }

  @Override
  public void a(int level, long column, long row, com.luciad.earth.b.i aCoverage, com.luciad.reference.a aReference, com.luciad.earth.b.n aFormat, Object aUserObject, String message, Exception e) {
    delegate.a(level, column, row, aCoverage, aReference, aFormat, aUserObject, message, e);
  }

}
