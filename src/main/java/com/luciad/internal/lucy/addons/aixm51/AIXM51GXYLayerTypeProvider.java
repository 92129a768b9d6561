package com.luciad.internal.lucy.addons.aixm51;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Special layer type provider for aixm 5.1
 */
class AIXM51GXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  public AIXM51GXYLayerTypeProvider() {
  }

  /**
   * Snapshot models whose descriptor carries the snapshot annotation get layer type 3,
   * all other layers get layer type 2.
   */
  @Override
  public int getGXYLayerType(ILcdGXYLayer aLayer) {
    // Type 3 needs all of these: an AIXM message model, an AIXM 5.1 descriptor flagged as
    // snapshot, and the snapshot annotation on that descriptor. A null model or any other case
    // gives 2.
    if (aLayer.getModel() instanceof TLcdAIXM51AbstractAIXMMessage && aLayer.getModel().getModelDescriptor() instanceof TLcdAIXM51ModelDescriptor && ((TLcdAIXM51ModelDescriptor) aLayer.getModel().getModelDescriptor()).isSnapshotModel()) {
      if (aLayer.getModel().getModelDescriptor() instanceof ILcdAnnotatedElement && ((ILcdAnnotatedElement) aLayer.getModel().getModelDescriptor()).isAnnotationPresent(AIXM51SnapshotAnnotation.class)) {
        return 3;
      } else {
        return 2;
      }
    }
    return 2;
  }
}
