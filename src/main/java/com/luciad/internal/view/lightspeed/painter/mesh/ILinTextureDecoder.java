/*
 * Common type for the texture decoders; it declares no methods.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

public interface ILinTextureDecoder {

}
