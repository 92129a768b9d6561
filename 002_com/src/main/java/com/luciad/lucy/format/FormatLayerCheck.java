package com.luciad.lucy.format;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.support.GXYLayerCallback;

class FormatLayerCheck implements GXYLayerCallback {

  final TLcyAsynchronousFormatWrapper wrapper;

  /**
   * Single-element array used as an out-parameter. Only index 0 is written, so its length must be
   * at least 1.
   */
  final boolean[] result;

  FormatLayerCheck(TLcyAsynchronousFormatWrapper wrapper, boolean[] result) {
    this.wrapper = wrapper;
    this.result = result;
  }

  public void run(ILcdGXYLayer gxyLayer) {
    // Records in the shared array whether the wrapped format accepts the layer.
    result[0] = wrapper.getFormat().isGXYLayerOfFormat(gxyLayer);
  }
}
