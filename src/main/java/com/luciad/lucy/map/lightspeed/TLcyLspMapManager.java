package com.luciad.lucy.map.lightspeed;

import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Map manager for Lightspeed views and layers.
 */
public class TLcyLspMapManager extends TLcyGenericMapManager<ILspView, ILspLayer> {
}
