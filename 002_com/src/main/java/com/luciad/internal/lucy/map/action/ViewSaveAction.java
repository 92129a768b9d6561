/*
 * Saves layers through a composite layer encoder, choosing for each layer the first encoder whose
 * format accepts it. Encoders are identified by index. That same index is later used to fetch the
 * descriptor and the encoder to save with, each time from a newly built composite encoder over the
 * back end. The inherited findEncoderIndex and saveTo hooks cast layers to GXY layers and route
 * here.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.CompositeLayerEncoder;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerSet;

import java.io.IOException;

public class ViewSaveAction extends SaveLayerStyleAction {

  private static Logger sLogger = LoggerFactory.getLogger(ViewSaveAction.class.getName());

  public ViewSaveAction(ILcyGenericMapComponent aMapComponent, ILcyLucyEnv aDesktop, boolean aSaveAllDisplayables) {
    super(aMapComponent, aDesktop, aSaveAllDisplayables);
  }

  /**
   * Linear scan that returns -1 when no encoder applies, including when the composite holds none.
   */
  protected int findLayerEncoderIndex(ILcdGXYLayer aLayer) {
    CompositeLayerEncoder layerEncoder = new CompositeLayerEncoder(getBackEnd());
    int numEncoders = layerEncoder.getEncoderCount();
    for (int i = 0; i < numEncoders; i++) {
      if (isEncoderApplicable(aLayer, layerEncoder.getEncoder(i), layerEncoder.getEncoderModel(i))) {
        return i;
      }
    }
    return -1;
  }

  private boolean isEncoderApplicable(ILcdGXYLayer aLayer, GXYLayerSet aEncoder, SourceDescriptor aDecoderModel) {
    boolean lCanSave = false;
    // An encoder without a descriptor is never applicable.
    if (aDecoderModel == null) {
      return false;
    }
    String destinationName = null;
    // Applicability is tested against a name built from the descriptor's source type, so a type
    // "shp" gives "testFileName.shp". Any exception from the check is logged with the encoder,
    // layer and name, and counts as not applicable.
    try {
      destinationName = getDestinationName(aDecoderModel);
      lCanSave = aEncoder.canSave(aLayer, getDestinationName(aDecoderModel));
    } catch (Exception e) {
      sLogger.error("Ignoring encoder[" + aEncoder + "] for layer[" + aLayer + "], destinationname[" + destinationName + "] because exception occurred:");
      sLogger.error(e.getMessage(), e);
    }
    return lCanSave;
  }

  @Override
  protected SourceDescriptor[] getModelDescriptors(int aEncoderIndex) {
    CompositeLayerEncoder layerEncoder = new CompositeLayerEncoder(getBackEnd());
    return new SourceDescriptor[] {layerEncoder.getEncoderModel(aEncoderIndex)};
  }

  protected void saveLayer(ILcdGXYLayer aLayer, String aDestinationName, int aEncoderIndex) throws IOException {
    CompositeLayerEncoder compositeEncoder = new CompositeLayerEncoder(getBackEnd());

    GXYLayerSet encoder = compositeEncoder.getEncoder(aEncoderIndex);
    encoder.save(aLayer, aDestinationName);

    // The debug check avoids building the message when debug logging is off.
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("saveLayer: Finished saving layer[" + aLayer.getLabel() + "] to destination[" + aDestinationName + "]");
    }
  }

  private String getDestinationName(SourceDescriptor aDecoderModel) {
    return "testFileName." + aDecoderModel.getSourceType();
  }

  @Override
  protected void saveTo(ILcdLayer aLayer, String aSourcePath, int aEncoderIndex) throws IOException {
    saveLayer(((ILcdGXYLayer) aLayer), aSourcePath, aEncoderIndex);
  }

  @Override
  protected int findEncoderIndex(ILcdLayer aLayer) {
    return findLayerEncoderIndex((ILcdGXYLayer) aLayer);
  }

}
