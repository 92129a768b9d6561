package com.luciad.internal.view.lightspeed.painter.raster;

/**
 * A listener for raster painter specific events.
 */
public interface ILinRasterPainterListener {
}
