/*
 * Accepts only ILcdModel instances that TLcyPIMFormat.isTrajectoryModel recognises; null and
 * non-model objects are rejected.
 */
package com.luciad.lucy.addons.pim;

class PimAirModelFilter implements com.luciad.util.ILcdFilter {
  @Override
  public boolean accept( Object aObject ) {
    return aObject instanceof com.luciad.model.ILcdModel && TLcyPIMFormat.isTrajectoryModel( (com.luciad.model.ILcdModel) aObject );
  }
}
