/*
 * Builds the list of ATFCM actions offered in the map popup for one monitor map object. getActions
 * first asks the access manager, for the map usage context, which features the user may use, and
 * creates one action for each granted feature; the traffic volume description action is created
 * without any check. It then reads the map's time range and the object's id type and id. Depending
 * on whether the object is a LoadObject or a DelayObject, it adds a subset of those actions to a
 * new list and configures each with setParameters. Server destination, routing context and dataset
 * are passed through unchanged to every action.
 */
package selveria.cfmu.map.controller.popup;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.AtfcmAccessManager;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.popup.actions.atfcm.TAbstractATFCMAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TCasaRegulationsAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TFlightListAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TFlowCountsAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TRegulationDelaysAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TRegulationDescriptionAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TRegulationFlightListAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TReroutingsAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TTrafficCapacityAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TTrafficCountsAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TTrafficVolumeActivationsAction;
import selveria.cfmu.map.controller.popup.actions.atfcm.TTrafficVolumeDescriptionAction;
import selveria.cfmu.map.model.atfm.AtfcmMonitorMapObject;
import selveria.cfmu.map.model.atfm.DelayObject;
import selveria.cfmu.map.model.atfm.LoadObject;
import selveria.cfmu.map.view.MapInformation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class AtfcmActionUtil {
    /**
     * The object must be an AtfcmMonitorMapObject, because it is cast before any type test. A new
     * list is returned on every call, and its order is the order of the add calls, not the order
     * in which the actions are created. An object that is neither a LoadObject nor a DelayObject
     * yields an empty list.
     */
    public static List<Action> getActions(Object object, MapInformation mapInformation, AtfcmServerDestination serverDestination, RoutingContext routingContext, Dataset dataset) {
        final List<Action> atfcmActions;

        // setup Actions
        TAbstractATFCMAction casaRegulationsAction = null;
        // Each action variable stays null when the access check denies it, and the later branches
        // use that null to leave the action out of the list.
        TAbstractATFCMAction trafficCountsAction = null;
        TAbstractATFCMAction reroutingsAction = null;
        TAbstractATFCMAction trafficCapacityAction = null;
        TAbstractATFCMAction trafficVolumeActivationsAction = null;
        TAbstractATFCMAction trafficVolumeDescriptionAction = null;
        TAbstractATFCMAction flowCountsAction = null;
        TAbstractATFCMAction flightListAction = null;
        TAbstractATFCMAction regulationDescriptionAction = null;
        TAbstractATFCMAction regulationDelaysAction = null;
        TAbstractATFCMAction regulationFlightListAction = null;

        // The Access of an atfcm application action by an user in a context should be validated
        // with the access manager.
        final AtfcmAccessManager accessManager = ChmiControllerAccess.getChmiControllerImplInstance().getAtfcmApplication()
                .getAccessManager(getContext());

        // The same ViewMeaEditorRegulation right gates both this CASA regulations action and the
        // regulation description action below.
        if (accessManager.hasAccessTo_atfcm_ViewMeaEditorRegulation()) {
            // Restrict access to CASA regulations
            casaRegulationsAction = new TCasaRegulationsAction(mapInformation, null);
        }
        // Both rights are required. TrfCntEntry is also required for flow counts further down, so
        // without it neither counts action is offered.
        if (accessManager.hasAccessTo_atfcm_TrfCntTv() &&
                accessManager.hasAccessTo_atfcm_TrfCntEntry()) {
            // Restrict access to Traffic Counts
            trafficCountsAction = new TTrafficCountsAction(mapInformation, null);
        }
        if (accessManager.hasAccessTo_atfcm_MeaRrtFmp()) {
            // Restrict access to Reroutings
            reroutingsAction = new TReroutingsAction(mapInformation, null);
        }
        if (accessManager.hasAccessTo_atfcm_EnvCapTv()) {
            // Restrict access to Traffic Capacity
            trafficCapacityAction = new TTrafficCapacityAction(mapInformation, null);
        }
        if (accessManager.hasAccessTo_atfcm_EnvTvAct()) {
            // Restrict access to Traffic Volume Activation
            trafficVolumeActivationsAction = new TTrafficVolumeActivationsAction(mapInformation, null);
        }

        // No access check applies here, so every LoadObject popup contains the description action.
        trafficVolumeDescriptionAction = new TTrafficVolumeDescriptionAction(mapInformation, null);

        if (accessManager.hasAccessTo_atfcm_TrfFwcTv() &&
                accessManager.hasAccessTo_atfcm_TrfCntEntry()) {
            // Restrict access to Flow Counts
            flowCountsAction = new TFlowCountsAction(mapInformation, null);
        }
        // Flight List shown if user has role : FltLstTv
        if (accessManager.hasAccessTo_atfcm_FltLstTv()) {
            flightListAction = new TFlightListAction(mapInformation, null);
        }
        if (accessManager.hasAccessTo_atfcm_ViewMeaEditorRegulation()) {
            // Restrict access to Regulation Description
            regulationDescriptionAction = new TRegulationDescriptionAction(mapInformation, null);
        }
        if (accessManager.hasAccessTo_atfcm_TrfDelRg()) {
            // Restrict access to Regulation Delays
            regulationDelaysAction = new TRegulationDelaysAction(mapInformation, null);
        }
        if (accessManager.hasAccessTo_atfcm_FltLstRg()) {
            regulationFlightListAction = new TRegulationFlightListAction(mapInformation, null);
        }

        // The first element of the range becomes wefDate and the second becomes untDate. Every
        // action added below receives this same pair.
        final DateTime wefDate = mapInformation.getMapContext().getTimeRange(null)[0];
        final DateTime untDate = mapInformation.getMapContext().getTimeRange(null)[1];

        // This cast runs before the instanceof tests below, so an object of any other type fails
        // here with a ClassCastException.
        final int idType = ((AtfcmMonitorMapObject) object).getIdType();
        String id = ((AtfcmMonitorMapObject) object).getId();

        atfcmActions = new ArrayList<Action>();

        //Retrieve TAbstractATFCMAction objects of every atfcm map object in the location

        if (object instanceof LoadObject) {
            // In the load branch no regulation id is known, so every action receives null for it,
            // together with the reference-location qualifier.
            String trafficVolumeId = ((LoadObject) object).getTvId();
            final String qualifier = "ATFCM.DOMAIN.ReferenceLocation.type";

            if (casaRegulationsAction != null) {
                atfcmActions.add(casaRegulationsAction);
                // For id type 1 the id is cleared for the CASA regulations action only; the other
                // actions in the LoadObject branch keep the real id.
                String casaId = id;
                if (idType == 1) {
                    // no id is passed on for this id type
                    casaId = null;
                }
                // Example: for idType 1 the CASA action receives a null id, while reroutings,
                // capacity and the other actions in this branch still receive the real id.
                casaRegulationsAction.setParameters(wefDate, untDate, idType, casaId, trafficVolumeId, null,
                        qualifier, serverDestination, routingContext, dataset);
            }
            if (reroutingsAction != null) {
                atfcmActions.add(reroutingsAction);
                reroutingsAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null, qualifier,
                        serverDestination, routingContext, dataset);
            }
            if (trafficCapacityAction != null) {
                atfcmActions.add(trafficCapacityAction);
                trafficCapacityAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null, qualifier,
                        serverDestination, routingContext, dataset);
            }
            if (trafficCountsAction != null) {
                atfcmActions.add(trafficCountsAction);
                trafficCountsAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null, qualifier,
                        serverDestination, routingContext, dataset);
            }
            if (trafficVolumeActivationsAction != null) {
                atfcmActions.add(trafficVolumeActivationsAction);
                trafficVolumeActivationsAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null,
                        qualifier, serverDestination, routingContext, dataset);
            }
            // This action is added unconditionally.
            atfcmActions.add(trafficVolumeDescriptionAction);
            trafficVolumeDescriptionAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null,
                    qualifier, serverDestination, routingContext, dataset);
            if (flowCountsAction != null) {
                atfcmActions.add(flowCountsAction);
                flowCountsAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null, qualifier,
                        serverDestination, routingContext, dataset);
            }
            if (flightListAction != null) {
                atfcmActions.add(flightListAction);
                flightListAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, null, qualifier,
                        serverDestination, routingContext, dataset);
            }
        } else if (object instanceof DelayObject) {
            // In the delay branch the regulation id is passed to every action, and the qualifier
            // switches to regulation identification. Here the CASA action receives the real id
            // even for id type 1.
            String trafficVolumeId = ((DelayObject) object).getTvId();
            String regulationId = ((DelayObject) object).getRegulationId();
            final String qualifier = "ATFCM.DOMAIN.RegulationIdentification";

            if (casaRegulationsAction != null) {
                atfcmActions.add(casaRegulationsAction);
                casaRegulationsAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, regulationId,
                        qualifier, serverDestination, routingContext, dataset);
            }
            if (regulationDescriptionAction != null) {
                atfcmActions.add(regulationDescriptionAction);
                regulationDescriptionAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId,
                        regulationId, qualifier, serverDestination, routingContext, dataset);
            }
            if (regulationDelaysAction != null) {
                atfcmActions.add(regulationDelaysAction);
                regulationDelaysAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, regulationId,
                        qualifier, serverDestination, routingContext, dataset);
            }
            if (regulationFlightListAction != null) {
                atfcmActions.add(regulationFlightListAction);
                regulationFlightListAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId,
                        regulationId, qualifier, serverDestination, routingContext, dataset);
            }
            // The traffic counts action appears in both branches. Only one branch runs per call,
            // so setParameters runs on it at most once, with regulationId null for a load object
            // and set for a delay object.
            if (trafficCountsAction != null) {
                atfcmActions.add(trafficCountsAction);
                trafficCountsAction.setParameters(wefDate, untDate, idType, id, trafficVolumeId, regulationId,
                        qualifier, serverDestination, routingContext, dataset);
            }
        }

        return atfcmActions;
    }

    /**
     * Builds a fresh map usage context on every call; the access manager for that context decides
     * which actions are created.
     */
    private static UsageContext getContext() {
        final UsageContext context = new UsageContext(MapContext.Map);
        return context;
    }
}
