/*
 * Adds to model decoding the settings a DWG decoder applies on its next decode: where a drawing's
 * reference comes from, which invisible or frozen content is kept, and the entity type selection.
 */
package com.luciad.format.dwg;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;

/**
 * Decodes DWG drawings, with the settings of what is decoded and in which reference.
 */
public interface ILcdDWGModelDecoder extends ILcdModelDecoder {

  /**
   * Sets the reference of drawings for which the model reference decoder finds none.
   */
  void setDefaultModelReference(ILcdModelReference aModelReference);

  /**
   * Sets the decoder of the reference of a drawing (from the files beside it), or null.
   */
  void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder);

  /**
   * Whether entities flagged invisible are decoded as well.
   */
  void setDecodeInvisibleObjects(boolean aDecodeInvisibleObjects);

  /**
   * Whether entities on layers that are switched off are decoded as well.
   */
  void setDecodeInvisibleLayers(boolean aDecodeInvisibleLayers);

  /**
   * Whether entities on frozen layers are decoded as well.
   */
  void setDecodeFrozenLayers(boolean aDecodeFrozenLayers);

  /**
   * Decodes all the entity types again, none excluded.
   */
  void resetExtendedEntityTypeSelection();
}
