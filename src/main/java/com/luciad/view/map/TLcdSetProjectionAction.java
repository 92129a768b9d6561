/*
 * Replaces a view's world reference with a grid reference built around a stored projection. When
 * the action fires, it copies the view's current grid reference, carries the old projection's
 * centre into the stored projection, sets that projection and a new default geodetic datum on the
 * copy, and installs the copy on the view. The view's world reference must be an
 * ILcdGridReference, or the casts throw ClassCastException.
 */
package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;

/**
 * An Action to switch the projection in a view.
 *
 */
public class TLcdSetProjectionAction extends ALcdAction {

  /**
   * The same projection instance is reused and changed in place on every invocation.
   */
  private ILcdProjection projection;
  private ILcdGXYView gxyView;

  /**
   * Creates a new TLcdSetProjectionAction with the given projection, action name and gxy view.
   *
   * @param aProjection the projection to switch to.
   * @param aActionName the action name to show.
   * @param aGXYView    the view to work on.
   */
  public TLcdSetProjectionAction( ILcdProjection aProjection, String aActionName, ILcdGXYView aGXYView ) {
    projection = aProjection;
    gxyView = aGXYView;
    putValue( NAME, aActionName );
  }

  /**
   * Called when this action is triggered.
   */
  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    // A null projection makes the action do nothing.
    if ( projection != null ) {
      ILcdGridReference old_gridref = (ILcdGridReference) gxyView.getXYWorldReference();
      TLcdGridReference projection_ref = new TLcdGridReference( old_gridref );
      adjustMyProjection();
      projection_ref.setProjection( projection );
      // Any datum copied from the old reference is replaced by a default datum.
      projection_ref.setGeodeticDatum( new TLcdGeodeticDatum() );
      gxyView.setXYWorldReference( projection_ref );
    }
  }

  protected void adjustMyProjection() {
    ILcdGridReference old_view_projection_ref = (ILcdGridReference) gxyView.getXYWorldReference();
    ILcdProjection old_view_projection = old_view_projection_ref.getProjection();
    // Azimuthal to azimuthal copies origin longitude and latitude. Between azimuthal and
    // cylindrical only longitude passes, so an old central meridian of 10 becomes origin longitude
    // 10 and the origin latitude stays unchanged. Other pairs leave the projection untouched.
    if ( projection instanceof ILcdAzimuthal ) {
      if ( old_view_projection instanceof ILcdAzimuthal ) {
        ILcdAzimuthal new_azimuthal = (ILcdAzimuthal) projection;
        ILcdAzimuthal old_azimuthal = (ILcdAzimuthal) old_view_projection;
        new_azimuthal.setOriginLon( old_azimuthal.getOriginLon() );
        new_azimuthal.setOriginLat( old_azimuthal.getOriginLat() );
      } else if ( old_view_projection instanceof ILcdCylindrical ) {
        ILcdAzimuthal new_azimuthal = (ILcdAzimuthal) projection;
        ILcdCylindrical old_cylindrical = (ILcdCylindrical) old_view_projection;
        new_azimuthal.setOriginLon( old_cylindrical.getCentralMeridian() );
      }
    } else if ( projection instanceof ILcdCylindrical ) {
      if ( old_view_projection instanceof ILcdAzimuthal ) {
        ILcdCylindrical new_cylindrical = (ILcdCylindrical) projection;
        ILcdAzimuthal old_azimuthal = (ILcdAzimuthal) old_view_projection;
        new_cylindrical.setCentralMeridian( old_azimuthal.getOriginLon() );
      } else if ( old_view_projection instanceof ILcdCylindrical ) {
        ILcdCylindrical new_cylindrical = (ILcdCylindrical) projection;
        ILcdCylindrical old_cylindrical = (ILcdCylindrical) old_view_projection;
        new_cylindrical.setCentralMeridian( old_cylindrical.getCentralMeridian() );
      }
    }
  }
}
