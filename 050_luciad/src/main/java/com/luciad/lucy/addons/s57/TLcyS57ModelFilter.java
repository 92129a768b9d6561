/*
 * Accepts a candidate only if it is an ILcdModel that the static check dd in
 * com.luciad.internal.lucy.addons.i.q also accepts; null and other types fail the instanceof test
 * before dd runs.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class TLcyS57ModelFilter implements ILcdFilter {
  final TLcyS57Format format;

  TLcyS57ModelFilter(TLcyS57Format aFormat) {
    format = aFormat;
  }

  @Override
  public boolean accept(Object candidate) {
    return (candidate instanceof ILcdModel) && com.luciad.internal.lucy.addons.i.q.dd(((ILcdModel) candidate));
  }
}
