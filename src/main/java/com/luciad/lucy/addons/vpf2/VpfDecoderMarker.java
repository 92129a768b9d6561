package com.luciad.lucy.addons.vpf2;

/**
 * Marker interface.
 */
interface VpfDecoderMarker {
}
