/*
 * Coverage that also answers per-level pixel density and tile size, built by
 * CoverageFormatCodec.read from the raster keys.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tileset.CoverageImpl;
import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.FeatureCoverage;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.reference.ILcdGeoReference;

class RasterCoverage extends CoverageImpl implements FeatureCoverage {

    /**
     * Indexed by level; the three arrays are kept as passed, not copied, so later changes to them
     * show through the getters.
     */
    private double[] pixelDensities;
    private int[] tileWidths;
    private int[] tileHeights;

    RasterCoverage( String aName, String aFormat, ILcdGeoReference aGeoReference, double[] aPixelDensities, int[] aTileWidths, int[] aTileHeights, CoverageType aCoverageType ) {
        super( aName, aCoverageType, new TileDescriptor( aFormat ), aGeoReference );
        pixelDensities = aPixelDensities;
        tileWidths = aTileWidths;
        tileHeights = aTileHeights;
    }

    @Override
    public double getPixelDensity( int aLevel ) {
        // A level outside the array length throws ArrayIndexOutOfBoundsException; the same holds
        // for width and height.
        return pixelDensities[aLevel];
    }

    @Override
    public int getTileWidth( int aLevel ) {
        return tileWidths[aLevel];
    }

    @Override
    public int getTileHeight( int aLevel ) {
        return tileHeights[aLevel];
    }

}
