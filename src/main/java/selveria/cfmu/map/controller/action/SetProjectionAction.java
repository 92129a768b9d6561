package selveria.cfmu.map.controller.action;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;

/**
 * This class defines an action that sets the projection of a view by specifying
 * the according ILcdProjection.
 * Furthermore the central meridian and the origin will be kept from the previous projection.
 *
 * @see Action
 * @see ALcdAction
 */
public class SetProjectionAction extends ALcdAction {

    /**
     * Class serial identifier.
     */
    private static final long serialVersionUID = 5336128662063048402L;

    /**
     * ILcdProjection held by this class.
     */
    private ILcdProjection projection;

    /**
     * The gxy view for which this action is for.
     */
    private ILcdGXYView gxyView;


    /**
     * Create a new SetProjectionAction.
     *
     * @param projection the projection that needs to be used
     *        when this action is executed.
     */
    public SetProjectionAction(ILcdProjection projection, String actionName, ILcdGXYView view) {
        this.projection = projection;
        this.gxyView = view;
        putValue(NAME, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null projection makes the action a no-op.
        if (projection != null) {
            // Construct a new WorldReference from scratch
            TLcdGridReference projectionReference = new TLcdGridReference();

            // Must run before the new reference is set on the view, since it reads the view's
            // current reference to carry its origin over.
            adjustMyProjection();
            projectionReference.setProjection(projection);
            // A default geodetic datum is used, so any datum of the previous reference is not
            // kept.
            projectionReference.setGeodeticDatum(new TLcdGeodeticDatum());

            gxyView.setXYWorldReference(projectionReference);
        }
    }

    /**
     * This sets the projection of my projection to the valid view values (parameters).
     *
     */
    private void adjustMyProjection() {
        // Assumes the view's world reference is a grid reference; any other kind throws
        // ClassCastException.
        ILcdGridReference oldViewProjectionReference = (ILcdGridReference) gxyView.getXYWorldReference();
        ILcdProjection oldViewProjection = oldViewProjectionReference.getProjection();

        if (projection instanceof ILcdAzimuthal) {
            ILcdAzimuthal newAzimuthal = (ILcdAzimuthal) projection;
            if (oldViewProjection instanceof ILcdAzimuthal) {
                ILcdAzimuthal oldAzimuthal = (ILcdAzimuthal) oldViewProjection;
                newAzimuthal.setOriginLon(oldAzimuthal.getOriginLon());
                newAzimuthal.setOriginLat(oldAzimuthal.getOriginLat());
            } else if (oldViewProjection instanceof ILcdCylindrical) {
                ILcdCylindrical oldCylindrical = (ILcdCylindrical) oldViewProjection;
                // Cylindrical projections give only a central meridian, so the azimuthal origin
                // latitude is left as it was.
                newAzimuthal.setOriginLon(oldCylindrical.getCentralMeridian());
            } else if (oldViewProjection instanceof ILcdConic) {
                ILcdConic oldConic = (ILcdConic) oldViewProjection;
                newAzimuthal.setOriginLon(oldConic.getOriginLon());
                newAzimuthal.setOriginLat(oldConic.getOriginLat());
            }
        } else if (projection instanceof ILcdCylindrical) {
            ILcdCylindrical newCylindrical = (ILcdCylindrical) projection;
            if (oldViewProjection instanceof ILcdAzimuthal) {
                ILcdAzimuthal oldAzimuthal = (ILcdAzimuthal) oldViewProjection;
                newCylindrical.setCentralMeridian(oldAzimuthal.getOriginLon());
            } else if (oldViewProjection instanceof ILcdCylindrical) {
                ILcdCylindrical oldCylindrical = (ILcdCylindrical) oldViewProjection;
                newCylindrical.setCentralMeridian(oldCylindrical.getCentralMeridian());
            } else if (oldViewProjection instanceof ILcdConic) {
                ILcdConic oldConic = (ILcdConic) oldViewProjection;
                newCylindrical.setCentralMeridian(oldConic.getOriginLon());
            }
        } else if (projection instanceof ILcdConic) {
            ILcdConic newConic = (ILcdConic) projection;
            if (oldViewProjection instanceof ILcdAzimuthal) {
                ILcdAzimuthal oldAzimuthal = (ILcdAzimuthal) oldViewProjection;
                newConic.setOriginLon(oldAzimuthal.getOriginLon());
                newConic.setOriginLat(oldAzimuthal.getOriginLat());
            } else if (oldViewProjection instanceof ILcdCylindrical) {
                ILcdCylindrical oldCylindrical = (ILcdCylindrical) oldViewProjection;
                // From a cylindrical source the conic takes both coordinates of its origin, unlike
                // the azimuthal branch that takes only the meridian.
                newConic.setOriginLon(oldCylindrical.getOrigin().getX());
                newConic.setOriginLat(oldCylindrical.getOrigin().getY());
            }
        }

    }
}
