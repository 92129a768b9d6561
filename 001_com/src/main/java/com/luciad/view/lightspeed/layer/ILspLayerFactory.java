package com.luciad.view.lightspeed.layer;

/**
 * Interface for factories for ILspLayer.
 */
public interface ILspLayerFactory {

}
