/*
 * Multivalued raster tile painter that also serves as a TileContextProvider.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.view.gxy.TLcdEarthGXYMultivaluedRasterPainter;

public class MultivaluedRasterPainter extends TLcdEarthGXYMultivaluedRasterPainter implements TileContextProvider {
}
