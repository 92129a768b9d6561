package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
import com.luciad.model.ILcdModel;

/**
 * Model callback that does nothing with the decoded model.
 */
class AixmModelCallback {

  /**
   * Both arguments are ignored, and the method has no side effects at all.
   */
  public void onModelDecoded(TLcdAIXMModelDecoder aAIXMDecoder, ILcdModel aModel) {
  }

}
