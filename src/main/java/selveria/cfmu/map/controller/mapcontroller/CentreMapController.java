package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYController;
import com.luciad.view.map.TLcdMapLocation;

import selveria.cfmu.map.util.Logger;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * This class equips the {@link com.luciad.view.gxy.ILcdGXYView} with a {@link ALcdGXYController}
 * that allows the user to recentre the map view by clicking on the map.<br>
 */
public class CentreMapController extends ALcdGXYController implements
        MouseListener {

    private static final long serialVersionUID = -4818696077543035371L;
    private static final Logger LOG = new Logger(CentreMapController.class);

    /**
     * Reused for each click to turn the mouse position into lon/lat.
     */
    private TLcdMapLocation mapLocation = new TLcdMapLocation();

    /**
     * Constructor using a crosshair cursor
     */
    public CentreMapController() {
        this(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Constructor. The user can specify what cursor image should be used when
     * this controller is active.
     * 
     * @param aCursor
     *            the cursor for this {@link CentreMapController}
     */
    public CentreMapController(Cursor aCursor) {
        super();

        // Initialize the properties of this controller.
        this.setName("Center");
        this.setShortDescription("Recentering mouse behaviour");
        this.setIcon(new TLcdGUIIcon((short) 149));
        this.setCursor(aCursor);
    }

    public void mouseClicked(MouseEvent me) {

        // First, find the modifier:
        int modifier = me.getModifiers();

        // Check if the interaction modifier is equal to the wanted one:
        if (modifier != InputEvent.BUTTON3_MASK) {

            // Compute the world location of the mouse event on the cursor
            // position
            this.mapLocation.mouseMoved(me);

            // get the world position
            double lon = this.mapLocation.getLon();
            double lat = this.mapLocation.getLat();

            // Centre the view at the given world position
            CentreMapController.recentre(lon, lat, this.getGXYView());
        }
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Centres the given view at the given point, while maintaining the
     * graphical scale.
     * 
     * @param aLon
     *            the longitude
     * @param aLat
     *            the latitude
     * @param aGXYView
     *            the view that needs to be centred at (lon, lat)
     */
    public static void recentre(double aLon, double aLat,
            ILcdGXYView aGXYView) {

        // Store the world reference:
        ILcdXYWorldReference worldReference = aGXYView.getXYWorldReference();
        
        // Only handle the grid reference:
        if (worldReference instanceof ILcdGridReference) {

            // Cast to a grid reference:
            ILcdGridReference gridReference = (ILcdGridReference) worldReference;

            // Clone the projection and the geodetic datum, so the originals
            // are not modified:
            ILcdProjection projection = (ILcdProjection) gridReference.getProjection()
                    .clone();
            // The copies are changed and then installed as a new reference, so the view's current
            // reference is never changed in place.
            ILcdGeodeticDatum geodeticDatum = (ILcdGeodeticDatum) gridReference
                    .getGeodeticDatum().clone();

            // Set the new origin of the projection:
            if (projection instanceof ILcdAzimuthal) {

                // Cast to an azimuthal projection:
                ILcdAzimuthal azimuthal = (ILcdAzimuthal) projection;

                // Set the new position::
                azimuthal.setOriginLon(aLon);
                // For an azimuthal projection both origin longitude and latitude move to the
                // clicked point.
                azimuthal.setOriginLat(aLat);
            }
            else if (projection instanceof ILcdCylindrical) {

                // Cast to a cylindrical projection:
                ILcdCylindrical cylindrical = (ILcdCylindrical) projection;

                // Set the new position:
                cylindrical.setCentralMeridian(aLon);
            }

            // Store the autoupdate state, and disable it temporarily while
            // fitting:
            boolean isAutoUpdate = aGXYView.isAutoUpdate();

            // Perform the following in a try/catch block to be able to reset
            // the autoupdate state if necessary:
            try {

                // Disable the autoupdate:
                aGXYView.setAutoUpdate(false);

                // The world origin needs to be set.
                // The world origin is the world coordinate of the lon,lat
                // position

                // Create a point that can hold the lon,lat position:
                ILcdPoint lonLatFloatPoint = new TLcdLonLatFloatPoint(aLon,
                        aLat);

                // Create a point that can hold the corresponding world
                // position:
                ILcd2DEditablePoint worldPoint = new TLcdXYFloatPoint();

                // Convert the lon,lat position to world coordinates on the
                // ellipsoid:
                projection.lonlatheight2worldOnEllipsoidSFCT(lonLatFloatPoint,
                        geodeticDatum.getEllipsoid(), worldPoint);

                // Reset the world reference:
                aGXYView.setXYWorldReference(new TLcdGridReference(
                        geodeticDatum, projection));

                // Set the new view origin:
                aGXYView.setViewOrigin(new Point(aGXYView.getWidth() / 2,
                        aGXYView.getHeight() / 2));

                // Set the world origin after the world reference and the
                // view origin:
                aGXYView.setWorldOrigin(worldPoint);

                // Zoom to the same level:
                aGXYView.setScale(aGXYView.getScale());
            }
            catch (TLcdOutOfBoundsException aException) {
                // The conversion throws when the point is outside the projection's valid area; the
                // new reference may already be installed by then, but the world origin is not
                // updated.
                LOG.error("Could not set the new world origin, out of bounds.");
            }
            finally {

                // Restore the old autoupdate state:
                aGXYView.setAutoUpdate(isAutoUpdate);
            }
        }
    }
}
