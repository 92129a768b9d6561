package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.GXYLabelPainter;

class MapObjectLabelProvider extends GXYLabelPainter {

  com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public MapObjectLabelProvider(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * The labelled object must be a ILcdView; the single label is the title of the map component
   * found for that view.
   */
  protected String[] retrieveLabels(int aLabelIndex, ILcdGXYContext aDetailLevel) {
    ILcdView view = (ILcdView) getObject();
    ILcyGenericMapComponent mapComponent = fLucyEnv.getCombinedMapManager().findMapComponent(view);
    return new String[]{mapComponent.getMapName()};
  }
}
