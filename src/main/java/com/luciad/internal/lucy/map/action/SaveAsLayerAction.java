/*
 * Saves a GXY layer with one of the encoders registered in the environment's composite GXY layer
 * encoder. findEncoderIndex picks the first encoder that has a file type descriptor and whose
 * canEncodeGXYLayer accepts a test name built from that descriptor's default extension.
 * getFileTypeDescriptors and writeLayerStyle take that index and build a fresh composite to fetch
 * the descriptor or the encoder. An index is therefore only meaningful while the registered
 * encoder list stays the same between these calls.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;

import java.io.IOException;

/**
 * Action that saves an ILcdGXYLayer using the registered GXY layer encoders.
 */
public class SaveAsLayerAction extends SaveLayerStyleAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SaveAsLayerAction.class.getName());

  public SaveAsLayerAction(ILcyGenericMapComponent aGeneralMapComponent, ILcyLucyEnv aLucyEnv, boolean aSaveAs) {
    super(aGeneralMapComponent, aLucyEnv, aSaveAs);
  }

  /**
   * Scans encoders in composite order and returns the first match, or -1 when no encoder
   * qualifies.
   */
  protected int findGXYLayerEncoderIndex(ILcdGXYLayer aGXYLayer) {
    TLcyCompositeGXYLayerEncoder layerEncoder = new TLcyCompositeGXYLayerEncoder(getLucyEnv());
    int count = layerEncoder.getGXYLayerEncoderCount();
    for (int layerEncoderIndex = 0; layerEncoderIndex < count; layerEncoderIndex++) {
      ILcdGXYLayerEncoder encoder = layerEncoder.getGXYLayerEncoder(layerEncoderIndex);
      ALcyFileTypeDescriptor fileTypeDescriptor = layerEncoder.getFileTypeDescriptor(layerEncoderIndex);
      if (canEncodeLayer(aGXYLayer, encoder, fileTypeDescriptor)) {
        return layerEncoderIndex;
      }
    }
    return -1;
  }

  /**
   * An encoder that throws during the check is logged and treated as unable to encode, so one
   * faulty encoder does not stop the scan.
   */
  private boolean canEncodeLayer(ILcdGXYLayer aGXYLayer, ILcdGXYLayerEncoder aEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    // make sure there is a ALcyFileTypeDescriptor available, otherwise skip this encoder.
    if (aFileTypeDescriptor == null) {
      return false;
    }
    // ask encoder if it can encode aGXYLayer. Use for a test destination name the default
    // extension of its FileTypeDescriptor
    boolean isValidEncoder = false;
    String test_destination_name = null;
    try{
      // create a test destination name from the default extension ...
      test_destination_name = createTestDestinationName(aFileTypeDescriptor);

      // For a default extension "shp", the encoder is asked about "testFileName.shp". The name
      // built just above is kept only for the error log.
      isValidEncoder = aEncoder.canEncodeGXYLayer(aGXYLayer, createTestDestinationName(aFileTypeDescriptor));
    }
    catch (Exception exception){
      sLogger.error("Ignoring encoder[" + aEncoder + "] for layer[" + aGXYLayer + "], destinationname[" + test_destination_name + "] because exception occurred:" );
      sLogger.error(exception.getMessage(), exception);
    }
    return isValidEncoder;
  }

  @Override
  protected ALcyFileTypeDescriptor[] getFileTypeDescriptors(int aLayerEncoderIndex) {
    TLcyCompositeGXYLayerEncoder compositeGXYLayerEncoder = new TLcyCompositeGXYLayerEncoder(getLucyEnv());
    // Returns a one-element array. For an index returned by findGXYLayerEncoderIndex, the element
    // is non-null, because that method skips encoders without a descriptor.
    return new ALcyFileTypeDescriptor[]{compositeGXYLayerEncoder.getFileTypeDescriptor(aLayerEncoderIndex)};
  }

  protected void saveGXYLayer(ILcdGXYLayer aGXYLayer, String aDestinationName, int aLayerEncoderIndex) throws IOException {
    TLcyCompositeGXYLayerEncoder compositeGXYLayerEncoder = new TLcyCompositeGXYLayerEncoder(getLucyEnv());
    ILcdGXYLayerEncoder layerEncoder = compositeGXYLayerEncoder.getGXYLayerEncoder(aLayerEncoderIndex);
    layerEncoder.encodeGXYLayer(aGXYLayer, aDestinationName);
    // The guard avoids building the message string when debug logging is off.
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("saveLayer: Finished saving layer[" + aGXYLayer.getLabel() + "] to destination[" + aDestinationName + "]");
    }
  }

  private String createTestDestinationName(ALcyFileTypeDescriptor aFileTypeDescriptor){
    return "testFileName." + aFileTypeDescriptor.getDefaultExtension();
  }

  @Override
  protected void writeLayerStyle(ILcdLayer aLayer, String aDestinationName, int aLayerEncoderIndex) throws IOException {
    // The cast throws ClassCastException if a layer that is not a GXY layer reaches this method.
    saveGXYLayer((ILcdGXYLayer) aLayer, aDestinationName, aLayerEncoderIndex);
  }

  @Override
  protected int findEncoderIndex(ILcdLayer aLayer) {
    // The same cast applies here, so only ILcdGXYLayer instances can be matched to an encoder.
    return findGXYLayerEncoderIndex((ILcdGXYLayer) aLayer);
  }
}
