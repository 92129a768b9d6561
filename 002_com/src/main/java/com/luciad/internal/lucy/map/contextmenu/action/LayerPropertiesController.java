/*
 * Adapts the shared layer-properties handler to Lightspeed views and keeps a reference to the
 * button that created it. Its one override turns a property change on a Lightspeed layer into a
 * change notification on the view. The parent action is passed to notifyChange as the object that
 * changed.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.common.AbstractLayerPropertiesHandler;
import com.luciad.internal.lucy.map.common.LayerHeightProviderFactoryWrapper;
import com.luciad.internal.lucy.map.common.PropertiesCallback;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.ViewObject;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class LayerPropertiesController extends AbstractLayerPropertiesHandler {

  final LayerPropertiesAction parentAction;

  LayerPropertiesController(LayerPropertiesAction aParentAction, ILcyLucyEnv aLucyEnv, PropertiesCallback aCallback, ILcyGenericMapComponent aMapComponent, LayerHeightProviderFactoryWrapper aHeightProvider) {
    super(aLucyEnv, aCallback, aMapComponent, aHeightProvider);
    parentAction = aParentAction;
  }

  @Override
  public void handleChange(ViewObject aViewObject, ILcdView aView, String aPropertyChanged) {
    // Changes on any other kind of view object, or in any other kind of view, are ignored.
    if (aViewObject instanceof LightspeedLayer && aView instanceof LightspeedView) {
      aView.notifyChange(true, parentAction, aPropertyChanged);
    }
  }
}
