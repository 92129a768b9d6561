/*
 * Accepts only ILcdModel instances whose model descriptor is an instance of
 * com.luciad.format.dwg.d; every other object, null included, is rejected.
 */
package com.luciad.lucy.addons.decoders;

class DwgModelFilter implements com.luciad.util.ILcdFilter {

  @Override
  public boolean accept(Object aOject) {
    if (!(aOject instanceof com.luciad.model.ILcdModel)) return false;
    com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel) aOject;
    return model.getModelDescriptor() instanceof com.luciad.format.dwg.d;
  }
}
