/*
 * Decides which geometry a style is applied to. A PimTrajectory with smooth turns maps to its
 * interpolated path, and any other PimTrajectory maps to itself. Non-trajectory objects get no
 * targets unless includeSelf is set.
 */
package com.luciad.lucy.addons.pim;

import java.util.List;

class PimStyleTargets extends com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider {
  private final boolean includeSelf;

  PimStyleTargets() {
    // The default constructor leaves includeSelf false.
    this( false );
  }

  PimStyleTargets( boolean aIncludeSelf ) {
    includeSelf = aIncludeSelf;
  }

  @Override
  public void getStyleTargetsSFCT( Object aObject, com.luciad.view.lightspeed.TLspContext aContext, List<Object> aTargets ) {
    // With includeSelf true, a trajectory without smooth turns is added twice: once here and once
    // in the else branch below.
    if ( includeSelf ) {
      aTargets.add( aObject );
    }

    if ( aObject instanceof PimTrajectory ) {
      PimTrajectory track = (PimTrajectory) aObject;
      if ( track.isUseSmoothTurns() ) {
        com.luciad.shape.ILcdPolypoint interpol = track.getInterpolatedPath();
        // A smooth-turn trajectory with no interpolated path gets no target from this branch.
        if ( interpol != null ) {
          aTargets.add( interpol );
        }
      }
      else {
        // by default, map the PimTrajectory to the full path
        aTargets.add( aObject );
      }
    }
  }

  /**
   * The edit target is always the object itself, whatever its smooth-turn setting.
   */
  public void getEditTargetsSFCT( Object aObject, com.luciad.view.lightspeed.TLspContext aContext, List<Object> aTargets ) {
    aTargets.add( aObject );
  }
}
