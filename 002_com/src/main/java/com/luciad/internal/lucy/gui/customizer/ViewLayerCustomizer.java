/*
 * Adapter that, on setObject, uses the layer filter to find the layer holding the chosen object in
 * its fixed 2D view. It builds a domain object context from the object, the layer's model, the
 * layer and the view, and forwards it to the wrapped panel.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * A customizer for objects in 2D views.
 */
class ViewLayerCustomizer extends CustomizerPanelAdapter {
  private final ILcdGXYView view;
  private final ILcdFilter layerLocator;

  public ViewLayerCustomizer(ILcyCustomizerPanel editor, ILcdFilter locator, ILcdGXYView view) {
    super(editor);
    this.layerLocator = locator;
    this.view = view;
  }

  @Override
  public void setObject(Object realObject) {
    // Locate the layer of the object chosen by the user.
    ILcdLayer layer = MapComponentUtil.findLayer(view, layerLocator, realObject);
    if (layer != null) {
      TLcyDomainObjectContext newExtended = new TLcyDomainObjectContext(realObject, layer.getModel(), layer, view);
      if (editor.canSetObject(newExtended)) {
        editor.setObject(newExtended);
        return;
      }
    }
    // This is reached when no layer holds the object or when the panel rejects the context; both
    // cases throw the same exception.
    throw new IllegalArgumentException();
  }
}
