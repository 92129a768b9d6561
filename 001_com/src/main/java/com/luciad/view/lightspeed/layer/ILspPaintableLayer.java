package com.luciad.view.lightspeed.layer;

/**
 * Marker interface for paintable layers.
 *
 * @see ILspLayer
 */
public interface ILspPaintableLayer extends ILspLayer {
}
