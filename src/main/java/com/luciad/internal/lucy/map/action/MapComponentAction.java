/*
 * Binds a layer-view action to a GXY map component, keeping the action's layer list equal to the
 * component's selected layers.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

public abstract class MapComponentAction extends LayerViewAction<ILcdGXYLayer> {
  public static final String helpIdPrefix = "com.luciad.lucy.map.maplayercontrol.buttonpanel.";

  private ILcyMapComponent mapComponent;

  public MapComponentAction(ILcyMapComponent aMapComponent) {
    super(aMapComponent.getMainGXYView());
    mapComponent = aMapComponent;
    mapComponent.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // A null event refreshes the layers too; property changes other than selectedLayers are
        // ignored.
        if( evt == null || "selectedLayers".equals( evt.getPropertyName() ) ){
          ILcdGXYLayer[] selectedLayers = mapComponent.getSelectedLayers();
          setLayers(Arrays.asList(selectedLayers));
        }
      }
    });
    // The listener only sees later changes, so the current selection is copied here before the
    // enabled state is recomputed.
    setLayers(Arrays.asList(mapComponent.getSelectedLayers()));
    updateEnabledState();
  }

  @Override
  public void setHelpId(String aHelpIDSuffix) {
    // Every help id gets the shared prefix, so the suffix "remove" becomes the prefix followed by
    // "remove".
    super.setHelpId(helpIdPrefix + aHelpIDSuffix);
  }

  @Override
  protected abstract void onViewChanged();

  public ILcdGXYView getGXYView() {
    ILcdView view = getView();
    // Returns null when the action's view is not a GXY view.
    if (view instanceof ILcdGXYView) {
      return (ILcdGXYView) view;
    }
    return null;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }
}
