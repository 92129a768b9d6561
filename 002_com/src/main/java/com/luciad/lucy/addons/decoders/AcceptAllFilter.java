/*
 * Filter whose accept returns true for every object, null included; the stored customizer provider
 * is never consulted.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.util.ILcdFilter;

class AcceptAllFilter implements ILcdFilter {
  final UsrpCustomizerProvider usrpCustomizerProvider;

  AcceptAllFilter(UsrpCustomizerProvider aUsrpCustomizerProvider) {
      usrpCustomizerProvider = aUsrpCustomizerProvider;
    }

  @Override
  public boolean accept(Object o) {
    return true;
  }
}
