/*
 * An a_2 over the builder type w, adding no members of its own.
 */
package com.luciad.internal.symbology.stroke;

import com.luciad.internal.symbology.label.style.a_2;
import com.luciad.view.lightspeed.k.w;

public interface StrokeProvider extends a_2<w> {
}
