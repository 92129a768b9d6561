package com.luciad.format.s57;

import com.luciad.internal.format.s57.DecoderCallback;

/**
 * Holds a reference to a {@link TLcdS57CatalogueModelDecoder}.
 */
class CatalogueDecoderHolder implements DecoderCallback {

  /**
   * Fixed at construction. The holder only carries the decoder through the DecoderCallback type.
   */
  final TLcdS57CatalogueModelDecoder decoder;

  CatalogueDecoderHolder(TLcdS57CatalogueModelDecoder decoder) {
    this.decoder = decoder;
  }

}
