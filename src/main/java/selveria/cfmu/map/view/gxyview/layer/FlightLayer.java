package selveria.cfmu.map.view.gxyview.layer;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.view.gxyview.painter.FlightPainter;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

/**
 * Class to display Flights
 */
public class FlightLayer extends TrajectoryLayer {

    /**
     * serialization
     */
    private static final long serialVersionUID = -1331890688466671094L;

   /**
     * Creates a new instance of FlightLayer.
     *
     * @param aModel the trajectory model
     * @param aTrajectoryType the concerned trajectory type
     * @param aPointStyle the point style
     * @param aAtfcmSettings the settings of ATFCM layer
     */
    public FlightLayer( IEnvironmentModel aModel,
            TrajectoryType aTrajectoryType,
            PointStyle aPointStyle,
            AtfcmPainterSettings aAtfcmSettings) {
        // The painter is built here from the same point style, so getPainter is always a
        // FlightPainter.
        super(aModel, aTrajectoryType, aPointStyle, new FlightPainter(aPointStyle, aAtfcmSettings));
    }

    /**
     * Forwards to the painter; the cast holds because the constructor installs a FlightPainter.
     */
    public void setDisplayRestrictionEntryExit(boolean displayRestrictionEntryExit) {
        ((FlightPainter) getPainter()).setDisplayRestrictionEntryExit(displayRestrictionEntryExit);
    }
}
