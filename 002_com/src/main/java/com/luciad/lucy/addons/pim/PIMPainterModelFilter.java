/*
 * Accepts only objects of type A whose model passes the shared waypoint model filter of
 * TLcyPIMFormat; anything else, null included, is rejected.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class PIMPainterModelFilter implements ILcdFilter {

  final TLcyPIMFormat format;

  PIMPainterModelFilter(TLcyPIMFormat format) {
    this.format = format;
  }

  @Override
  public boolean accept(Object aObject) {
    return (aObject instanceof A) && (TLcyPIMFormat.wayPointModelFilter.accept(((A)aObject).getModel()));
  }

}
