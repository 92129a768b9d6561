/*
 * Maps a source sample value to the short written into the destination pixel array.
 */
package com.luciad.internal.view.raster.cache;

interface ShortLookup {

  short mapValue(int value);

}
