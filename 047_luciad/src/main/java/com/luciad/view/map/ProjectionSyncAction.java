package com.luciad.view.map;

import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.reference.TLcdGridReference;

import java.awt.event.ActionEvent;

/**
 * Action to have one projection changing when another changes.
 * This action needs to be triggered.
 */
public class ProjectionSyncAction extends com.luciad.gui.a_2 {
  // projection we'll change in this map
  private com.luciad.projection.c projection;
  // original map view
  private com.luciad.view.graphics.N mapView;

  /**
   * Constructs a new ProjectionSyncAction.
   *
   * @param aProjection projection that should be synced with view projection
   * @param aActionName action name
   * @param aGXYView map view whose projection is followed
   */
  public ProjectionSyncAction( com.luciad.projection.c aProjection, String aActionName, com.luciad.view.graphics.N aGXYView ) {
    // The projection may be null. actionPerformed then does nothing.
    projection = aProjection;
    mapView = aGXYView;
    putValue( "Name", aActionName);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Updates this action's projection from the view's current projection, then installs a new
    // grid reference that uses it. The view's reference must be a com.luciad.reference.e, or the
    // cast fails.
    if (projection != null) {
      // synchronize the projection
      com.luciad.reference.e referenceSrc = (com.luciad.reference.e) mapView.dmj();

      // The new reference is built from the current one before the projection and geodesy are
      // replaced, so that its other settings carry over.
      TLcdGridReference referenceDst = new TLcdGridReference(referenceSrc);

      adjustMyProjection();
      referenceDst.d(projection);
      // Always resets the geodesy to a new com.luciad.geodesy.A, whatever the view's previous
      // geodesy was.
      referenceDst.s(new com.luciad.geodesy.A());

      mapView.c(referenceDst);
    }
  }

  /**
   * Checks the view's projection and updates this action's projection accordingly.
   * E.g. checks the map origin position for cylindrical and azimuthal projections.
   */
  protected void adjustMyProjection() {
    // Copies only origin-related values. ce and oL receive the view's aLn() or fYO(), and cd
    // receives aLm() only when both projections are azimuthal. If either projection is neither
    // azimuthal nor cylindrical, nothing changes.
    com.luciad.projection.c viewProjection = ((com.luciad.reference.e) mapView.dmj()).getProjection();

    if (projection instanceof ILcdAzimuthal) {
      if (viewProjection instanceof ILcdAzimuthal) {
        ILcdAzimuthal myProj = (ILcdAzimuthal)projection;
        ILcdAzimuthal vProj = (ILcdAzimuthal)viewProjection;

        myProj.ce(vProj.aLn());
        myProj.cd(vProj.aLm());

      } else if (viewProjection instanceof ILcdCylindrical) {
        ILcdAzimuthal myProj = (ILcdAzimuthal)projection;
        ILcdCylindrical vProj = (ILcdCylindrical)viewProjection;
        myProj.ce(vProj.fYO());
      }
    } else if (projection instanceof ILcdCylindrical) {
      if (viewProjection instanceof ILcdAzimuthal) {
        ILcdCylindrical myProj = (ILcdCylindrical)projection;
        ILcdAzimuthal vProj = (ILcdAzimuthal)viewProjection;
        myProj.oL(vProj.aLn());

      } else if (viewProjection instanceof ILcdCylindrical) {
        ILcdCylindrical myProj = (ILcdCylindrical)projection;
        ILcdCylindrical vProj = (ILcdCylindrical)viewProjection;
        myProj.oL(vProj.fYO());
      }
    }
  }

}
