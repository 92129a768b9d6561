/*
 * Builds a new PIM trajectory for a Lightspeed map: the smooth-turns flag is read from the
 * preferences, then the injected trajectory source configures the track before it is returned to
 * the caller.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.LightspeedView;

class PimTrackFactory extends com.luciad.lucy.map.lightspeed.factory.AbstractShapeFactory {

  private final TrajectorySource pathSource;
  private final ALcyProperties preferences;

  public PimTrackFactory( com.luciad.lucy.map.actions.lightspeed.CreateLayerAction aLayerDialog, com.luciad.lucy.map.lightspeed.MapChooser aMapChooseDialog, ALcyProperties aPreferences, TrajectorySource aPathSource) {
    super( aMapChooseDialog, aLayerDialog );
    preferences = aPreferences;
    pathSource = aPathSource;
  }

  public Object create( LightspeedView aMap, com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer aReference ) {
    PimTrajectory track = new PimTrajectory(); //PIM specific track
    // A missing preference entry falls back to true, so smooth turns are on unless the preferences
    // say otherwise.
    track.setUseSmoothTurns( preferences.getBoolean( "TLcyPIMTrackAddOn.useSmoothTurns", true ) );
    pathSource.configure( track );

    return track;
  }
}
