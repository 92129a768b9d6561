/*
 * Maps a model to a content-type code: trajectory models give 4, waypoint models give 5, and any
 * other model gives 8.
 */
package com.luciad.lucy.addons.pim;

class PimContentTypeResolver implements com.luciad.lucy.model.ILcyModelContentTypeProvider {
  final TLcyPIMFormat format;

  PimContentTypeResolver( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public int getModelContentType( com.luciad.model.ILcdModel aContext ) {
    // The trajectory check comes first, so a model that passes both checks yields 4.
    if ( TLcyPIMFormat.isTrajectoryModel( aContext ) ) {
      return 4;
    }
    if ( TLcyPIMFormat.isWayPointModel( aContext ) ) {
      return 5;
    }
    else {
      return 8;
    }
  }
}
