package selveria.cfmu.chmi.controller;

import java.util.Date;
import java.util.logging.Logger;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.AtfcmAccessManager;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateTime;

/**
 * Stand-in for the air-traffic host's ATFCM application of the host (not rebuilt: its screens are not opened, requests are logged): only the members the map plug-in calls.
 */
public class AtfcmApplicationControllerStub {
    private static final Logger LOG = Logger.getLogger(AtfcmApplicationControllerStub.class.getName());

    public AtfcmAccessManager getAccessManager(UsageContext aContext) {
        return new AtfcmAccessManager(ChmiAccess.getProfile());
    }

    public void launchCasaRegulations(Date aWef, String[] aTrafficVolumeSets, AtfcmServerDestination aServerDestination,
                                      RoutingContext aRoutingContext, Dataset aDataset) {
        log("CasaRegulations", String.join(",", aTrafficVolumeSets));
    }

    public void launchRegulationDescription(DateTime aWef, String aRegulationId, AtfcmServerDestination aServerDestination,
                                            RoutingContext aRoutingContext, Dataset aDataset) {
        log("RegulationDescription", aRegulationId);
    }

    public void launchFlightList(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("FlightList", aId);
    }

    public void launchFlowCounts(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("FlowCounts", aId);
    }

    public void launchRegulationDelays(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("RegulationDelays", aId);
    }

    public void launchRegulationFlightList(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("RegulationFlightList", aId);
    }

    public void launchReroutings(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("Reroutings", aId);
    }

    public void launchTrafficCapacity(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("TrafficCapacity", aId);
    }

    public void launchTrafficCounts(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("TrafficCounts", aId);
    }

    public void launchTrafficVolumeActivations(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("TrafficVolumeActivations", aId);
    }

    public void launchTrafficVolumeDescription(DateTime aWef, DateTime aUnt, int aIdType, String aId, String aTrafficVolumeId, String aRegulationId,
                         String aQualifier, AtfcmServerDestination aServerDestination, RoutingContext aRoutingContext,
                         Dataset aDataset) {
        log("TrafficVolumeDescription", aId);
    }

    private static void log(String aScreen, String aSubject) {
        LOG.info("ATFCM " + aScreen + " requested for " + aSubject);
    }
}
