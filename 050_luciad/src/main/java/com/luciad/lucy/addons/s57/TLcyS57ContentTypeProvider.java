/*
 * Picks a model's content type: 2 when the static check dd in com.luciad.internal.lucy.addons.i.q
 * accepts the model, otherwise 8.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.lucy.model.f;
import com.luciad.model.ILcdModel;

class TLcyS57ContentTypeProvider implements f {

  final TLcyS57Format format;

  TLcyS57ContentTypeProvider(TLcyS57Format aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    if (com.luciad.internal.lucy.addons.i.q.dd(aModel)) {
      return 2;
    } else {
      return 8;
    }
  }
}
