/*
 * Accepts only ILcdModel instances that S52SettingsStore reports as S57 model trees; the
 * instanceof test runs before the cast, so null or any non-model gives false.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class S57ModelFilter implements ILcdFilter {
  S57ModelFilter(S57LayerFormat format) {
    this.format = format;
  }

  final S57LayerFormat format;

  @Override
  public boolean accept( Object aModel ) {
    return aModel instanceof ILcdModel && S52SettingsStore.isS57ModelTree((ILcdModel)aModel);
  }
}
