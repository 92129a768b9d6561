/*
 * Returns content type 2 for every multilevel tiled model, without inspecting the model itself.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.f;
import com.luciad.model.ILcdModel;

class MultilevelTiledContentTypeProvider implements f {

  private final MultilevelTiledFormat owner;

  MultilevelTiledContentTypeProvider(MultilevelTiledFormat owner) {
    this.owner = owner;
  }

  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
