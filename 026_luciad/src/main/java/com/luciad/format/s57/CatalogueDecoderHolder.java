package com.luciad.format.s57;

import com.luciad.internal.format.s57.CellValidator;

/**
 * Holds a reference to a {@link TLcdS57CatalogueModelDecoder}.
 */
class CatalogueDecoderHolder implements CellValidator {

  /**
   * Fixed at construction. The holder only carries the decoder through the CellValidator type.
   */
  final TLcdS57CatalogueModelDecoder decoder;

  CatalogueDecoderHolder(TLcdS57CatalogueModelDecoder decoder) {
    this.decoder = decoder;
  }

}
