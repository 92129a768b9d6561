/*
 * A flight layer that keeps its Layered owner in step with its own visibility. After the owner or
 * the user visibility is set, it calls the owner's setLayersVisible with the inverse of
 * isLayerVisible() and with itself.
 */
package selveria.cfmu.map.view.gxyview.layer;

import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.view.gxyview.layered.Layered;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

public class LatestFlightLayer extends FlightLayer {

    /**
     * serialization
     */
    private static final long serialVersionUID = 1L;

    public LatestFlightLayer( IEnvironmentModel aModel,
            TrajectoryType aTrajectoryType,
            PointStyle aPointStyle,
            AtfcmPainterSettings aAtfcmSettings) {
        super(aModel, aTrajectoryType, aPointStyle, aAtfcmSettings);
    }

    @Override
    public void setLayered(Layered aLayered) {
        super.setLayered(aLayered);
        setLayersVisible();
    }

    @Override
    public void setLayerVisible(boolean layerVisible) {
        super.setLayerVisible(layerVisible);
        setLayersVisible();
    }

    private void setLayersVisible() {
        // The null check matters because the base constructor calls setLayerVisible, which reaches
        // this override before any owner is set. The helper also runs when the visibility value
        // did not change and no event was fired.
        if (getLayered() != null) {
            getLayered().setLayersVisible(!isLayerVisible(), this);
        }
    }
}
