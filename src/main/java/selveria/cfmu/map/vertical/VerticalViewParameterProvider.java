package selveria.cfmu.map.vertical;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.controller.action.PlotAction;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.settings.MapContext;

/**
 * Merges repositories and views for all required vertical view parameter
 */
public interface VerticalViewParameterProvider {

    /**
     * @return the dossier repository
     */
    Repository getDossierRepository();

    /**
     * @return the ATFCM load repository.
     */
    Repository getAtfcmLoadRepository();

    /**
     * @return the ATFCM delay repository.
     */
    Repository getAtfcmDelayRepository();

    /**
     * @return the ATFCM CIAM repository.
     */
    Repository getAtfcmCiamRepository();

    /**
     * @return the model for air routes.
     */
    IEnvironmentModel getReferenceAirRouteModel();

    /**
     * @return the model for air spaces.
     */
    IEnvironmentModel getReferenceAirSpaceModel();

    /**
     * @return the layer for reference air space
     */
    ILcdGXYLayer getReferenceAirSpaceLayer();

    /**
     * @return the layer for reference restrictions
     */
    ILcdGXYLayer getReferenceRestrictionLayer();

    /**
     * @return the layer for dossier air space
     */
    ILcdGXYLayer getDossierAirSpaceLayer();

    /**
     * @return the horizontal view coupled to this vertical view
     */
    ILcdGXYView getHorizontalView();

    /**
     * @return the plot action.
     */
    PlotAction getPlotAction();

    /**
     * @return the map context
     */
    MapContext getMapContext();

}
