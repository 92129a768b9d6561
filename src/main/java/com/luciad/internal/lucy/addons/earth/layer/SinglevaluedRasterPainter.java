/*
 * Single-valued converting raster painter that also serves as a TileContextProvider.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.earth.view.gxy.TLinEarthGXYSinglevaluedConverterRasterPainter;

public class SinglevaluedRasterPainter extends TLinEarthGXYSinglevaluedConverterRasterPainter implements TileContextProvider {
}
