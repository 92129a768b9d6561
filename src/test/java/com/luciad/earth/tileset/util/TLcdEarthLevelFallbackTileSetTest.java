package com.luciad.earth.tileset.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class TLcdEarthLevelFallbackTileSetTest {

  @Test
  void anUpdateThatTheDelegateFailsThrowsIOException() {
    ALcdEarthTileSet failing = new ALcdEarthTileSet(1) {
      public ILcdBounds getBounds() {
        return new TLcdLonLatBounds(0, 0, 10, 10);
      }

      public int getTileSetCoverageCount() {
        return 0;
      }

      public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
        return null;
      }

      public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference,
                              TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, "disk error", new IOException("disk error"));
      }
    };
    TLcdEarthLevelFallbackTileSet tileSet = new TLcdEarthLevelFallbackTileSet(failing);
    TLcdEarthTile tile = new TLcdEarthTile(new TLcdLonLatBounds(0, 0, 10, 10), null, 0, 0, 0, null, null, null);

    assertThrows(IOException.class, () -> tileSet.updateTile(tile, null));
  }
}
