/*
 * Adds x(object) to aa; CompositeTileSetPainter forwards x to the sub-painters that implement
 * this.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.util.aa;

interface CoverageInfoProvider extends aa {

  com.luciad.earth.c.b.a x(Object object);
}
