/*
 * Image raster tile painter that also serves as a TileContextProvider.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;

public class RasterTilePainter extends TLcdEarthGXYRasterPainter implements TileContextProvider {
}
