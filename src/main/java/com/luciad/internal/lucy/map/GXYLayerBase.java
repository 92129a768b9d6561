package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * A 2D (GXY) layer of Lucy whose style is kept in properties, so that the style customizers, the
 * layer style codecs and the workspace can read and change it.
 */
public interface GXYLayerBase extends ILcdGXYLayer, PropertiesStyledLayer {
}
