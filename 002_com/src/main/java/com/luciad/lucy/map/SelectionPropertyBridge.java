/*
 * Map component base that forwards each property change to its MapPanel owner, so MapPanel
 * listeners see the base's events.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.map.MapComponentBase;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.List;

class SelectionPropertyBridge extends MapComponentBase<ILcdGXYLayer, ILcdGXYView> {

  final MapPanel owner;
  
  SelectionPropertyBridge(MapPanel owner, ILcyGenericMapComponent mapComponent) {
    this.owner = owner;
    super(mapComponent);
  }

  @Override
  public void firePropertyChange(String s, Object o, Object o1) {
    owner.firePropertyChange(s, o, o1);
    // A selection change is also fired as "selectedLayers" with array copies of both lists, for
    // array-based listeners; both values must be non-null lists here.
    if ("selectedLayersAsList".equals(s)) {
      List oldList = (List) o;
      List newList = (List) o1;
      owner.firePropertyChange("selectedLayers",
                                        oldList.toArray(new ILcdGXYLayer[oldList.size()]),
                                        newList.toArray(new ILcdGXYLayer[newList.size()]));
    }
  }
}
