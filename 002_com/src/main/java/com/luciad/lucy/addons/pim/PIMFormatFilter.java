/*
 * Accepts a model when the PIM format classifies it as a trajectory, waypoint or track model;
 * accept casts its argument, so callers must pass an ILcdModel.
 */
package com.luciad.lucy.addons.pim;

class PIMFormatFilter implements com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel>{
  public boolean isPIMModel( com.luciad.model.ILcdModel aContext ){
    return
      TLcyPIMFormat.isTrajectoryModel( aContext ) ||
      TLcyPIMFormat.isWayPointModel( aContext ) ||
      TLcyPIMFormat.isTrackModel( aContext );
  }

  @Override
  public boolean accept( Object o ){
    return isPIMModel( (com.luciad.model.ILcdModel) o );
  }
}
