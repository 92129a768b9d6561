/*
 * Restyles a WMS model when display settings change. It is registered as a property listener on an
 * S-52 or S-101 settings object, and it replaces the styles of the model's matching SLD named
 * layers with fresh ones from WmsStyleFactory. The model is held through the weak-listener base
 * class and handed back as aSourceModel. The layer filter decides which named layers belong to the
 * settings that fired.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.model.ILcdModel;
import com.luciad.util.CacheHolder;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.WMSModel;
import com.luciad.wms.sld.model.SLDNamedLayer;
import com.luciad.wms.sld.model.WMSStyledLayerDescriptor;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

class EcdisStyleRefresher extends ALcdWeakPropertyChangeListener<ILcdModel> {

  private final WmsStyleFactory styleFactory;
  private final ILcdFilter<ALcdWMSNamedLayer> layerFilter;

  EcdisStyleRefresher(ILcdModel model, WmsStyleFactory styleFactory, ILcdFilter<ALcdWMSNamedLayer> layerFilter) {
    super(model);
    this.styleFactory = styleFactory;
    this.layerFilter = layerFilter;
  }

  @Override
  protected void propertyChangeImpl(ILcdModel aSourceModel, PropertyChangeEvent aEvent) {
    // The write lock covers both reading and editing the SLD. With try-with-resources, the lock is
    // closed before the finally block runs, so collected changes are fired after the lock is
    // released. This happens even when nothing changed or an exception escaped.
    try(TLcdLockUtil.Lock changes = TLcdLockUtil.writeLock(aSourceModel)){
      Enumeration oGroupedElements = aSourceModel.elements();
      // Only the first element is examined. An empty model, or a first element that is not a
      // WMSModel, leaves everything as it is.
      if (oGroupedElements.hasMoreElements()) {
        Object root = oGroupedElements.nextElement();
        if (root instanceof WMSModel) {
          var wmsModel = (WMSModel) root;
          // The cache is cleared and the element flagged only when at least one named layer
          // received a new style.
          if (applyStyle(wmsModel, layerFilter)) {
            ((CacheHolder) wmsModel).clearCache();
            aSourceModel.elementChanged(root, 1);
          }
        }
      }
    } finally {
      aSourceModel.fireCollectedModelChanges();
    }
  }

  /**
   * Returns true if any named layer was restyled. A model without an SLD returns false.
   */
  private boolean applyStyle(WMSModel aWmsModel, ILcdFilter<ALcdWMSNamedLayer> aFilter) {
    boolean changed = false;

    WMSStyledLayerDescriptor sld = aWmsModel.getStyledLayerDescriptor();
    if (sld != null) {
      for (int i = 0; i < sld.getLayerCount(); i++) {
        SLDNamedLayer namedLayer = sld.getNamedLayer(i);
        // SLD named layers are matched to WMS layers by name. A name with no WMS layer, or a layer
        // the filter rejects, keeps its styles.
        ALcdWMSNamedLayer wmsNamedLayer = aWmsModel.findWMSNamedLayer(namedLayer.getName());
        if (wmsNamedLayer != null && aFilter.accept(wmsNamedLayer)) {
          // Existing styles are removed one at a time from index 0 until none remain, so the new
          // style ends up as the only one.
          while (namedLayer.getStyleCount() > 0) {
            namedLayer.removeStyle(namedLayer.getStyle(0));
          }
          namedLayer.addStyle(
              styleFactory.createStyle(wmsNamedLayer, aWmsModel)
          );
          changed = true;
        }
      }
    }

    return changed;
  }
}
