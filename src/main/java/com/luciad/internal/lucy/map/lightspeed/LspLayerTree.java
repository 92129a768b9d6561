/*
 * Keeps a layer tree for a Lightspeed map whose right-click menu follows a Lightspeed map layer
 * control. The control's current popup menu goes to the generic base class at construction, and a
 * listener then replaces it each time the control reports a new one.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.internal.lucy.map.GenericMapLayerControl;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapLayerControl;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;

public class LspLayerTree extends GenericMapLayerControl<ILspView, ILspLayer> {

  public LspLayerTree(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<ILspView, ILspLayer> aGenericMapComponent, boolean aSelectNewLayer, JTree aTree, TLcyLspMapLayerControl aMapLayerControl, String aName) {
    super(aLucyEnv, aGenericMapComponent, aSelectNewLayer, aTree, aMapLayerControl.getPopupMenu(), aName);
    // The listener has no removal path here, so it lives as long as the map layer control holds
    // it; only changes to the "popupMenu" property are acted on, and the new value is cast to
    // ILcyPopupMenu.
    aMapLayerControl.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if ("popupMenu".equals(evt.getPropertyName())) {
          LspLayerTree.this.setPopupMenu((ILcyPopupMenu) evt.getNewValue());
        }
      }
    });
  }
}
