/*
 * Texture decoder with no behaviour of its own; the implicit constructor takes the base
 * compression setting from the system property.
 */
package com.luciad.internal.view.lightspeed.painter.mesh;

public final class TLinTextureDecoderImageIO extends BaseTextureDecoder {

}
