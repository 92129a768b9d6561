/*
 * Gives every model the same content type constant, whatever the model is; the stored format is
 * not consulted.
 */
package com.luciad.lucy.addons.vpf2;

import com.luciad.model.ILcdModel;

class VpfModelContentTypeProvider
  implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final VpfFormat format;

  VpfModelContentTypeProvider( VpfFormat aFormat ) {
    this.format = aFormat;
  }

  @Override
  public int getModelContentType( ILcdModel aModel ) {
    return 2;
  }
}
