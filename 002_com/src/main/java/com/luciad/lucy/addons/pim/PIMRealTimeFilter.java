/*
 * Accepts only objects of type A whose model is accepted by the format's modelListener filter;
 * other objects and null give false.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class PIMRealTimeFilter implements ILcdFilter {

  final TLcyPIMRealTimeFormat format;

  PIMRealTimeFilter(TLcyPIMRealTimeFormat format) {
    this.format = format;
  }

  @Override
  public boolean accept(Object aObject) {
    return (aObject instanceof A) && (format.modelListener.accept(((A)aObject).getModel()));
  }

}
