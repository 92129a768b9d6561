/*
 * Gives mediators read-only access to map internals through getters alone. It exposes the map
 * context, map properties and vertical-view preferences, the individual actions (detail, ATFCM
 * queries, selection, master flight, feature display, where-used, contains-point, plotting), the
 * dossier data manager, and the models and GXY layers looked up by a category and an integer type.
 */
package selveria.cfmu.map.view;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.map.controller.action.ContainsPointQueryAction;
import selveria.cfmu.map.controller.action.MultiVerticalViewAction;
import selveria.cfmu.map.controller.action.PlotAction;
import selveria.cfmu.map.controller.action.SelectAction;
import selveria.cfmu.map.controller.action.SetMasterFlightAction;
import selveria.cfmu.map.controller.action.ShowDetailAction;
import selveria.cfmu.map.controller.action.ShowFeaturesAction;
import selveria.cfmu.map.controller.action.WhereUsedQueryAction;
import selveria.cfmu.map.controller.action.atfcm.AbstractATFCMAction;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.dossier.DossierDataManager;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.vertical.VerticalViewPreferences;

import javax.swing.Action;

/**
 * This interface is used to pass Map internal to the
 * some of the mediators. These mediators should use access to the
 * model and other classes through this interface.
 */
public interface MapInformation {

    MapContext getMapContext();

    MapProperties getMapProperties();

    VerticalViewPreferences getVerticalViewPreferences();

    Action geMapConfigurationAction();

    ShowDetailAction getShowDetailAction();

    /**
     * Eleven ATFCM queries share the AbstractATFCMAction type, so callers can treat any of them
     * alike.
     */
    AbstractATFCMAction getCasaRegulationsAction();

    AbstractATFCMAction getTrafficCountsAction();

    AbstractATFCMAction getReroutingsAction();

    AbstractATFCMAction getTrafficCapacityAction();

    AbstractATFCMAction getTrafficVolumeActivationsAction();

    AbstractATFCMAction getTrafficVolumeDescriptionAction();

    AbstractATFCMAction getFlowCountsAction();

    AbstractATFCMAction getFlightListAction();

    AbstractATFCMAction getRegulationDescriptionAction();

    AbstractATFCMAction getRegulationDelaysAction();

    AbstractATFCMAction getRegulationFlightListAction();

    MultiVerticalViewAction getMultiVerticalViewAction();

    SetMasterFlightAction getSetMasterFlightAction();

    SelectAction getSelectAction();

    ShowFeaturesAction getShowFeaturesAction();

    WhereUsedQueryAction getWhereUsedQueryAction();

    ContainsPointQueryAction getContainsPointQueryAction();

    PlotAction getPlotAction();

    DossierDataManager getDossierManager();

    /**
     * The category is a raw Enum, so a constant of any enum type compiles here; which pairs of
     * category and type resolve to a model is left to the implementation.
     */
    IEnvironmentModel getModel(Enum category, int type);

    ILcdGXYLayer getGXYLayer(Enum category, int type);
}
