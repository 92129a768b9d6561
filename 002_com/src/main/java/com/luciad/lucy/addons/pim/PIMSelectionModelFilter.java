/*
 * Accepts only objects of type A whose model passes TLcyPIMFormat's shared trajectory model
 * filter; anything else, null included, yields false.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class PIMSelectionModelFilter implements ILcdFilter {

  final TLcyPIMFormat format;

  PIMSelectionModelFilter(TLcyPIMFormat format) {
    this.format = format;
  }

  @Override
  public boolean accept(Object aObject) {
    return (aObject instanceof A) && (TLcyPIMFormat.trajectoryModelFilter.accept(((A)aObject).getModel()));
  }

}
