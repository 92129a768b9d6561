/*
 * Tile-set wrapper whose updates ignore the old tile's contents: both updateTile overloads produce
 * a new tile from values read off the existing one through gw, gv, gt, gu, gx and fT.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.b.a_2;

import java.io.IOException;

public class TileUpdater extends com.luciad.earth.b.d.b
{
  public TileUpdater(com.luciad.earth.tileset.ILcdEarthTileSet aDelegate)
  {
    super(aDelegate);
  }

  @Override
  public a_2 updateTile(a_2 aTile, Object aUserObject) throws IOException
  {
    return super.produceTile(aTile.gw(), aTile.gv(), aTile.gt(), aTile.gu(), aTile.gx(), aTile.fT(), aUserObject);
  }

  @Override
  public void updateTile(a_2 aTile,
                         com.luciad.earth.b.o aFetchMode,
                         com.luciad.earth.b.h aListener,
                         Object aUserObject)
  {
    // The asynchronous form keeps the caller's fetch mode, listener and user object, passing them
    // to produceTile unchanged.
    super.produceTile(aTile.gw(), aTile.gv(), aTile.gt(), aTile.gu(), aTile.gx(), aTile.fT(), aFetchMode, aListener, aUserObject);
  }
}
