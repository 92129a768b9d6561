/*
 * Wraps a render-params holder so that setting params also pushes chosen entries of their property
 * map onto the layer's Lightspeed layer. Reading params just forwards to the delegate.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.gxy.asynchronous.PropertyRenderParams;
import com.luciad.view.gxy.asynchronous.RenderParams;
import com.luciad.view.gxy.asynchronous.RenderParamsHolder;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Map;

class LayerPropertiesApplier implements RenderParamsHolder {
  private final RenderParamsHolder delegate;
  private final ILspLayer layer;

  public LayerPropertiesApplier(PaintableLayer aLayer, RenderParamsHolder aDelegate) {
    delegate = aDelegate;
    layer = aLayer.getLayer();
  }

  @Override
  public RenderParams getRenderParams() {
    return delegate.getRenderParams();
  }

  @Override
  public void setRenderParams(RenderParams aProperties) {
    // A null value is ignored entirely: neither the delegate nor the layer changes.
    if (aProperties != null) {
      delegate.setRenderParams(aProperties);
      // The params must be a PropertyRenderParams, otherwise this cast throws ClassCastException
      // after the delegate has already been updated.
      Map properties = ((PropertyRenderParams) (Object) aProperties).getProperties();
      if (!properties.isEmpty()) {
        // Each key is applied only when present, so a map holding just "visible" changes
        // visibility and leaves the other layer settings as they are.
        if (properties.containsKey("editable")) {
          boolean editable = (Boolean) properties.get("editable");
          layer.setEditable(editable);
        }
        if (properties.containsKey("selectable")) {
          layer.setSelectable((Boolean) properties.get("selectable"));
        }
        if (properties.containsKey("visible")) {
          layer.setVisible((Boolean) properties.get("visible"));
        }
        if (properties.containsKey("label")) {
          layer.setLabel((String) properties.get("label"));
        }
        if (properties.containsKey("icon")) {
          layer.setIcon((ILcdIcon) properties.get("icon"));
        }
      }
    }
  }

}
