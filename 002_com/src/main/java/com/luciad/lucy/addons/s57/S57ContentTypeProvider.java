/*
 * Assigns a content type to a model: 2 when S52SettingsStore reports an S57 model tree, otherwise
 * 8.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class S57ContentTypeProvider implements ILcyModelContentTypeProvider {
  S57ContentTypeProvider(S57LayerFormat format) {

    this.format = format;
  }

  final S57LayerFormat format;

  @Override
  public int getModelContentType(ILcdModel context) {
    if(S52SettingsStore.isS57ModelTree(context))
      return 2;
    return 8;

  }
}
