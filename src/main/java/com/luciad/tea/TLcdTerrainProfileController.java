/*
 * Lets the user drag a line on a GXY view and turns it into a terrain profile. Press, drag and
 * release keep the line's two ends in view world coordinates and repaint the view, whose paint
 * draws the line. Release calls updateProfile, which converts the ends to geodetic lon/lat,
 * samples the geodesic between them, asks the elevation provider for each sample's elevation and
 * hands points and elevations to the profile view. The provider needs the view first, which
 * startInteraction gives it, and without both the provider and the profile view no profile is
 * computed.
 */
package com.luciad.tea;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.controller.ALcdGXYController;

import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Format;

/**
 * The terrain-analysis module's terrain profile controller, written from what the Lucy terrain
 * profile add-on calls. The user drags a line on the view; the line is sampled along the geodesic
 * between its ends, the terrain elevations of the samples come from the view-based terrain
 * elevation provider, and the profile is shown in the profile view. The line stays on the view
 * until the profile is reset or a new line is dragged.
 */
public class TLcdTerrainProfileController extends ALcdGXYController implements MouseListener, MouseMotionListener {

  /**
   * Number of equal intervals along the geodesic; the profile gets SAMPLE_COUNT + 1 points with
   * both ends included, so a 10 km line gives 257 points about 39 m apart.
   */
  private static final int SAMPLE_COUNT = 256;

  private final ILcdGeoReference geodeticReference = new TLcdGeodeticReference();
  /**
   * Reused on every release; its source is set to the view's world reference each time, so a view
   * whose reference changed between profiles is still converted correctly.
   */
  private final TLcdGeoReference2GeoReference worldToGeodetic = new TLcdGeoReference2GeoReference();
  /**
   * Maps the geodetic samples into the profile view's reference, or onto the geodetic reference
   * itself when the profile view has none.
   */
  private final TLcdGeoReference2GeoReference geodeticToProfile = new TLcdGeoReference2GeoReference();

  private TLcdGXYViewBasedTerrainElevationProvider terrainElevationProvider;
  private TLcdProfileViewJPanel profileView;
  private Format valueFormat;

  // The ends of the line, in world coordinates of the view; null while there is no line.
  private TLcdXYPoint startPoint;
  private TLcdXYPoint endPoint;
  /**
   * True only between a left-button press and the next release; drag and release events are
   * ignored otherwise, so a drag begun with another button moves nothing.
   */
  private boolean dragging = false;

  public TLcdTerrainProfileController() {
    setName("Terrain profile");
    setShortDescription("Drag a line to see the terrain profile along it");
  }

  public TLcdGXYViewBasedTerrainElevationProvider getGXYViewBasedTerrainElevationProvider() {
    return terrainElevationProvider;
  }

  /**
   * Sets the provider of the terrain elevations; it takes them from the view this controller is
   * active on.
   */
  public void setGXYViewBasedTerrainElevationProvider(TLcdGXYViewBasedTerrainElevationProvider aTerrainElevationProvider) {
    terrainElevationProvider = aTerrainElevationProvider;
  }

  public TLcdProfileViewJPanel getProfileView() {
    return profileView;
  }

  /**
   * Sets the view that shows the profile; <code>null</code> for none.
   */
  public void setProfileView(TLcdProfileViewJPanel aProfileView) {
    profileView = aProfileView;
    // The current format is pushed into a newly set view, so it need not be set again afterwards.
    if (profileView != null) {
      profileView.setValueFormat(valueFormat);
    }
  }

  public Format getValueFormat() {
    return valueFormat;
  }

  /**
   * Sets the format of the elevation values; it is passed on to the profile view.
   */
  public void setValueFormat(Format aValueFormat) {
    valueFormat = aValueFormat;
    if (profileView != null) {
      profileView.setValueFormat(aValueFormat);
      profileView.repaint();
    }
  }

  /**
   * Removes the line and clears the profile view.
   */
  public void resetProfile() {
    // The view is not repainted here, so the old line stays on screen until the next repaint, when
    // paint finds null ends and draws nothing.
    startPoint = null;
    endPoint = null;
    dragging = false;
    if (profileView != null) {
      profileView.clearProfile();
    }
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    super.startInteraction(aGXYView);
    // The provider reads elevations from a view, so it has to follow the view this controller
    // becomes active on; a provider set later gets no view until the next startInteraction.
    if (terrainElevationProvider != null) {
      terrainElevationProvider.setGXYView(aGXYView);
    }
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (getGXYView() == null || startPoint == null || endPoint == null) {
      return;
    }
    // The ends are kept in world coordinates and converted back to pixels on every paint, so the
    // line follows pans and zooms.
    ILcdGXYViewXYWorldTransformation transformation = retrieveGXYViewXYWorldTransformation();
    Point start = new Point();
    Point end = new Point();
    transformation.worldPoint2viewAWTPointSFCT(startPoint, start);
    transformation.worldPoint2viewAWTPointSFCT(endPoint, end);
    aGraphics.setColor(Color.red);
    aGraphics.drawLine(start.x, start.y, end.x, end.y);
    // Circles 6 pixels across, centred on each end, mark the two end points.
    aGraphics.drawOval(start.x - 3, start.y - 3, 6, 6);
    aGraphics.drawOval(end.x - 3, end.y - 3, 6, 6);
  }

  private TLcdXYPoint toWorld(MouseEvent aMouseEvent) {
    TLcdXYPoint world_point = new TLcdXYPoint();
    // A new point on every call, so the start and end never share one instance.
    retrieveGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(aMouseEvent.getPoint(), world_point);
    return world_point;
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    if (getGXYView() == null || !SwingUtilities.isLeftMouseButton(aMouseEvent)) {
      return;
    }
    // Both ends start on the press point, giving a zero-length line until the first drag event
    // moves the end.
    startPoint = toWorld(aMouseEvent);
    endPoint = toWorld(aMouseEvent);
    dragging = true;
    getGXYView().repaint();
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if (getGXYView() == null || !dragging) {
      return;
    }
    endPoint = toWorld(aMouseEvent);
    getGXYView().repaint();
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (getGXYView() == null || !dragging) {
      return;
    }
    dragging = false;
    // The end is taken again from the release event, which can lie past the last drag event.
    endPoint = toWorld(aMouseEvent);
    // The profile is computed only on release, so dragging draws the line without resampling the
    // terrain.
    updateProfile();
    getGXYView().repaint();
  }

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
  }

  /**
   * Samples the line along the geodesic between its ends and shows the elevations in the profile
   * view. A view whose world reference is no geo reference gives no profile.
   */
  private void updateProfile() {
    // A missing collaborator, or a world reference that is no geo reference, leaves the profile
    // view as it was.
    if (profileView == null || terrainElevationProvider == null || startPoint == null || endPoint == null ||
        !(getGXYView().getXYWorldReference() instanceof ILcdGeoReference)) {
      return;
    }
    TLcdLonLatPoint start = new TLcdLonLatPoint();
    TLcdLonLatPoint end = new TLcdLonLatPoint();
    TLcdXYZPoint converted = new TLcdXYZPoint();
    try {
      worldToGeodetic.setSourceReference((ILcdGeoReference) getGXYView().getXYWorldReference());
      worldToGeodetic.setDestinationReference(geodeticReference);
      // The conversion writes into an XYZ point, and only X and Y, longitude and latitude, are
      // kept for the ends.
      worldToGeodetic.sourcePoint2destinationSFCT(startPoint, converted);
      start.move2D(converted.getX(), converted.getY());
      worldToGeodetic.sourcePoint2destinationSFCT(endPoint, converted);
      end.move2D(converted.getX(), converted.getY());
    } catch (TLcdOutOfBoundsException e) {
      profileView.clearProfile();
      return;
    }

    ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
    // Length and azimuth are computed once and each sample is placed at a fraction of the length
    // along that azimuth; on a 10 km line sample 64 of 256 lies 2500 m from the start.
    double length = ellipsoid.geodesicDistance(start, end);
    double azimuth = ellipsoid.forwardAzimuth2D(start, end);
    ILcdGeoReference profile_reference = profileView.getProfileReference() != null ? profileView.getProfileReference() : geodeticReference;
    geodeticToProfile.setSourceReference(geodeticReference);
    geodeticToProfile.setDestinationReference(profile_reference);

    ILcdPoint[] points = new ILcdPoint[SAMPLE_COUNT + 1];
    double[] elevations = new double[SAMPLE_COUNT + 1];
    for (int i = 0; i <= SAMPLE_COUNT; i++) {
      TLcdLonLatPoint sample = new TLcdLonLatPoint();
      // The last sample is set to the exact end rather than computed along the geodesic, so
      // rounding in that computation cannot move the profile's end.
      if (i == SAMPLE_COUNT) {
        sample.move2D(end.getX(), end.getY());
      } else {
        ellipsoid.geodesicPointSFCT(start, length * i / SAMPLE_COUNT, Math.toDegrees(azimuth), sample);
      }
      double elevation = terrainElevationProvider.retrieveElevationAt(sample, geodeticReference);
      // Elevations the provider marks invalid become NaN, so the profile view gets one value per
      // point and gaps are marked the same way whatever the provider's unknown value is.
      elevations[i] = terrainElevationProvider.isValidElevation(elevation) ? elevation : Double.NaN;
      TLcdXYZPoint profile_point = new TLcdXYZPoint();
      try {
        geodeticToProfile.sourcePoint2destinationSFCT(sample, profile_point);
        points[i] = profile_point;
      } catch (TLcdOutOfBoundsException e) {
        // A sample that cannot be expressed in the profile reference is kept as its geodetic
        // point, so the points array never holds nulls.
        points[i] = sample;
      }
    }
    profileView.setProfile(points, elevations);
  }
}
