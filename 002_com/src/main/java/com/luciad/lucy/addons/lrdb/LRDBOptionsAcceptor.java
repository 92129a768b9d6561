/*
 * Accepts only ModelEncoderContext objects that pass both the LRDB options filter and the
 * GeoPackage compatibility filter. Any other object, including null, is rejected.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.internal.lucy.addons.geopackage.AbstractGeoPackageOptionsPanel;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.ILcdFilter;

class LRDBOptionsAcceptor implements ILcdFilter {

  @Override
  public boolean accept(Object modelObject) {
    if (modelObject instanceof ModelEncoderContext) {
      return LRDBCustomizerPanelFactory.optionsFilter.accept((ModelEncoderContext) modelObject)
             && AbstractGeoPackageOptionsPanel.compatibilityFilter.accept((ModelEncoderContext) modelObject);
    } else {
      return false;
    }
  }
}
