/*
 * Decodes a serialized snapshot of environment data from a byte array and stores it in a
 * DataSource, one object category at a time. processData reads a timestamp, then aerodromes,
 * points, airblocks, airspaces, routes, sets of aerodromes and restrictions in that fixed order.
 * Each section starts with a stream ID that must equal its EnvObjectType ordinal, and each record
 * starts with a header in which a start of -1 marks a removal. Later sections resolve names
 * through the data source models that earlier sections updated, so the section order matters. The
 * instance fields progress, error and the model references carry state between the helper calls of
 * one decoding run.
 */
package selveria.cfmu.map.service.decoder;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.DayOfWeekHelper;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.env.AerodromeType;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.cua.domain.env.PointNvaType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.cua.domain.env.ccams.SsrCodeUsage;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.Aerodrome;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airblock.IAirblock;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.IAirSpaceBlock;
import selveria.cfmu.map.model.airspace.IConfigurableAirSpace;
import selveria.cfmu.map.model.airspace.ISpaceBlock;
import selveria.cfmu.map.model.airspace.TAirSpaceBlock;
import selveria.cfmu.map.model.airspace.TConfigurableAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.geopoint.GeoPointDataObject;
import selveria.cfmu.map.model.restriction.AssociatedRestriction;
import selveria.cfmu.map.model.restriction.FlowConditionAF;
import selveria.cfmu.map.model.restriction.FlowConditionDCTLimitation;
import selveria.cfmu.map.model.restriction.FlowConditionElementAerodromeAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementAirSpaceBorderAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementDCTAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementSetOfAerodromeAtom;
import selveria.cfmu.map.model.restriction.FlowConditionElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.FlowConditionHSPT;
import selveria.cfmu.map.model.restriction.FlowConditionT;
import selveria.cfmu.map.model.restriction.FlowRouting;
import selveria.cfmu.map.model.restriction.FlowRoutingElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementDCTAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.ISsrCodeDefinition;
import selveria.cfmu.map.model.restriction.SsrCodeDefinition;
import selveria.cfmu.map.model.restriction.SsrCodeRange;
import selveria.cfmu.map.model.route.EnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OtsRouteTrack;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.model.weeklyapplicability.DefaultWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyNeverApplicability;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.datamanagement.DataSourceForward;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.util.StatusEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Progress and error are instance state and progress is never reset, so a second processData call
 * on the same instance continues its percentage from the value the first call ended with.
 */
public class MapEnvGlobalDecoder {

    private static final Logger LOG = new Logger(MapEnvGlobalDecoder.class);
    /**
     * Cache of decoded dates shared by every decoder instance, so equal timestamps map to one
     * DateTime object; getDateFor only appends to it and searches it linearly.
     */
    private static List<DateTime> dates = new ArrayList<>();

    /**
     * Holder for the common record prefix. Each section allocates one and readHeader overwrites it
     * for every record, so when realData is false, start and end still hold the previous record's
     * dates.
     */
    private static class Header {
        private IUniqueIdentifier id;
        private DateTime start, end;
        /**
         * True when the header carried a validity period; false means the record only names an
         * object to remove and no further fields follow it.
         */
        private boolean realData;
    }
    private IStatusListener feedBack;
    /**
     * Percentage sent with every status message: it starts at 30, grows by 10 for each non-empty
     * section and by 2 for each airspace flush, and is never reset.
     */
    private int progress = 30;
    /**
     * Set from the first long of the stream by processData and left unchanged by the section
     * readers.
     */
    private long lastUpdateDateTime;
    //Map Additional Models for Restrictions and FlowRoutings
    private ILcdModel aerodromeModel;
    /**
     * These model fields are filled by readFlowConditions and readHsPtFlowConditionElements and
     * then read by readHsPtDctFlowConditionElement, which takes no model parameters;
     * readFlowRoutings uses its own locals with the same names instead.
     */
    private ILcdModel pointModel;
    private ILcdModel airspaceModel;
    private ILcdModel routeModel;
    private ILcdModel setOfAerodromeModel;
    /** any error which has occurred during the processing */
    private String error;

    /**
     * The listener receives every progress message, and each non-empty section calls it, so a null
     * listener fails at the first non-empty section.
     */
    public MapEnvGlobalDecoder(IStatusListener feedback) {
        this.feedBack = feedback;
    }

    public long getLastUpdateDateTime() {
        return this.lastUpdateDateTime;
    }

    /**
     * Returns the sum of the record counts of all seven sections, including removal records and
     * records dropped because a reference could not be resolved; for example 4 aerodromes, 10
     * points and no other data give 14.
     */
    public int processData(byte[] byteArray, DataSource dataSource, QueryParameter params) throws IOException {
        // The ObjectInputStream constructor reads and checks the serialization stream header, so
        // the bytes must come from an ObjectOutputStream or an IOException is thrown before
        // anything is decoded.
        ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
        lastUpdateDateTime = inputStream.readLong();

        // The flag is set to true before the seven section updates and back to false after the
        // last one.
        dataSource.setUpdatesWillFollow(true);

        int totalNumberUpdatedObjects = 0;
        // Sections are read in the exact order the stream writes them; points and aerodromes come
        // first because airblocks, routes, sets and restrictions look them up in the data source
        // models.
        totalNumberUpdatedObjects += readAd(inputStream, dataSource, params);
        totalNumberUpdatedObjects += readPt(inputStream, dataSource, params);
        totalNumberUpdatedObjects += readAb(inputStream, dataSource, params);
        // Airspaces follow airblocks because elementary airspaces are built from airblocks found
        // in the airblock model.
        totalNumberUpdatedObjects += readAs(inputStream, dataSource, params);
        totalNumberUpdatedObjects += readRt(inputStream, dataSource, params);
        totalNumberUpdatedObjects += readAz(inputStream, dataSource, params);
        // Restrictions come last since their flow routings and conditions reference points,
        // aerodromes, airspaces, routes and sets of aerodromes.
        totalNumberUpdatedObjects += readRs(inputStream, dataSource, params);

        dataSource.setUpdatesWillFollow(false);

        return totalNumberUpdatedObjects;
    }

    /**
     * Each section begins with one int that must equal the expected ordinal; any mismatch, such as
     * reading 3 where 1 is expected, throws IOException and ends the whole processData call.
     */
    private static void readStreamId(ObjectInputStream inputStream, int id) throws IOException {
        int x = inputStream.readInt();
        if (x != id) {
            throw new IOException("Unexpected stream ID: got " + x + " when expecting " + id);
        }
    }

    /**
     * Timestamps at or beyond ETERNITY all collapse to the shared ETERNITY instance; any other
     * value is searched in the cache and created and cached only on a miss, so two reads of the
     * same long return the same object.
     */
    private static DateTime getDateFor(long dateValue) {
        if (dateValue >= DateHelper.ETERNITY.getTime()) {
            return DateHelper.ETERNITY;
        } else {
            // Linear scan, so each lookup costs time proportional to the number of distinct dates
            // decoded so far by any instance.
            for (int i = 0; i < dates.size(); i++) {
                DateTime date = dates.get(i);
                if (date.getTime() == dateValue) {
                    return date;
                }
            }
            DateTime date = DateHelper.createDateTime(dateValue);
            dates.add(date);
            return date;
        }
    }

    /**
     * Reads the UTF identifier, then a long start; -1 is the removal marker and no end value
     * follows it, otherwise an end long is read. The same Header passed in is filled and returned,
     * so callers must copy its values before the next call.
     */
    private static Header readHeader(ObjectInputStream inputStream, int type, Header headerSFCT) throws IOException {
        // The int type is turned into the domain object type so the identifier carries the
        // category of the section being read.
        EnvObjectType objectType = DomainObjectFactory.createEnvObjectType(type);
        headerSFCT.id = DomainObjectFactory.createUniqueIdentifier(false, inputStream.readUTF(), objectType);
        long start = inputStream.readLong();
        if (start != -1) {
            headerSFCT.start = getDateFor(start);
            headerSFCT.end = getDateFor(inputStream.readLong());
            headerSFCT.realData = true;
        } else {
            headerSFCT.realData = false;
        }

        return headerSFCT;
    }

    /**
     * Aerodrome records carry bid, name, longitude, latitude and an int type after the header;
     * data records are collected for adding and removal headers for deleting, then both go to the
     * repository in one update.
     */
    private int readAd(ObjectInputStream inputStream, DataSource dataSource, QueryParameter queryParameter) throws IOException {
        List<Aerodrome> envArrayList = new ArrayList<>();
        List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();

        readStreamId(inputStream, EnvObjectType.AERODROME.ordinal());

        int limit = inputStream.readInt();
        // An empty section returns before any status message or repository update and leaves
        // progress unchanged.
        if (limit == 0) {
            return 0;
        }

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total AD [" + limit + "]");
        }
        // PROGRESS | MESSAGE is the status type passed for every decoder message in this class.
        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + limit + "] [" + EnvObjectType.AERODROME + "]...", progress);
        Header header = new Header();
        for (int i = 0; i < limit; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.AERODROME.ordinal(), header);

            if (hdr.realData) {
                String bid = inputStream.readUTF();
                String name = inputStream.readUTF();
                // Longitude is read before latitude, and the same order is passed to the factory.
                double longitude = inputStream.readDouble();
                double latitude = inputStream.readDouble();
                AerodromeType type = DomainObjectFactory.createAerodromeType(inputStream.readInt());

                // The result is cast to Aerodrome because the name is set through setName rather
                // than through the factory parameters.
                Aerodrome hmiAd = (Aerodrome) DomainObjectFactory.createAerodrome(hdr.id, bid, longitude, latitude, type, hdr.start, hdr.end);
                hmiAd.setName(name);
                envArrayList.add(hmiAd);
            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.AERODROME + "] to the repository...", progress);

        // The lists are copied into arrays because updateRepository takes arrays of the interface
        // types.
        IEnvironmentObject[] envArray = new IEnvironmentObject[envArrayList.size()];
        envArrayList.toArray(envArray);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        // One update carries both the new objects and the identifiers to remove for this category.
        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.AERODROME, queryParameter);

        progress += 10;

        // The returned count is the number announced in the stream, not the number of objects
        // stored.
        return limit;
    }

    /**
     * Point records carry bid, an old identifier, name, longitude, latitude, a point type int, a
     * navigation type int and an oceanic entry/exit flag, read in that order.
     */
    private int readPt(ObjectInputStream inputStream, DataSource dataSource, QueryParameter queryParameter) throws IOException {
        List<IPoint> envArrayList = new ArrayList<>();
        List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();

        readStreamId(inputStream, EnvObjectType.POINT.ordinal());

        int limit = inputStream.readInt();
        if (limit == 0) {
            return 0;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total PT [" + limit + "]");
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + limit + "] [" + EnvObjectType.POINT + "]...", progress);
        Header header = new Header();
        for (int i = 0; i < limit; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.POINT.ordinal(), header);

            if (hdr.realData) {
                String bid = inputStream.readUTF();
                String oldDbeId = inputStream.readUTF();
                String name = inputStream.readUTF();
                double longitude = inputStream.readDouble();
                double latitude = inputStream.readDouble();
                // Both type ints are mapped through DomainObjectFactory before the point is built.
                PointType ptType = DomainObjectFactory.createPointType(inputStream.readInt());
                PointNvaType navPtType = DomainObjectFactory.createPointNvaType(inputStream.readInt());
                boolean oceanicEntryExit = inputStream.readBoolean();

                envArrayList.add(DomainObjectFactory.createPoint(hdr.id, bid, oldDbeId, name, longitude, latitude, ptType, navPtType, hdr.start, hdr.end, oceanicEntryExit));
            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.POINT + "] to the repository...", progress);

        IEnvironmentObject[] envArray = new IEnvironmentObject[envArrayList.size()];
        envArrayList.toArray(envArray);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.POINT, queryParameter);

        progress += 10;

        return limit;
    }

    /**
     * One airblock vertex as read from the stream: either an id naming a point, or inline
     * coordinates when id stays null.
     */
    private static class PseudoPoint {
        private String id;
        private double longitude;
        private double latitude;
    }

    /**
     * Airblock vertices are first read completely into PseudoPoints and then resolved, so a
     * missing point drops only that airblock while all its bytes are still consumed and the stream
     * stays aligned for the next record.
     */
    private int readAb(ObjectInputStream inputStream, DataSource dataSource, QueryParameter queryParameter) throws IOException {
        List<IAirblock> envArrayList = new ArrayList<>();
        List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();

        readStreamId(inputStream, EnvObjectType.AIRBLOCK.ordinal());

        int limit = inputStream.readInt();
        if (limit == 0) {
            return 0;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total AB [" + limit + "]");
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + limit + "] [" + EnvObjectType.AIRBLOCK + "]...", progress);
        // The point model is fetched once per section, after readPt has already updated the
        // repository in this call.
        ILcdModel pointModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.POINT);

        Header header = new Header();

        for (int i = 0; i < limit; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.AIRBLOCK.ordinal(), header);

            if (hdr.realData) {
                String bid = inputStream.readUTF();

                // Each vertex starts with a boolean: true means a UTF point id follows, false
                // means two doubles, longitude then latitude.
                int spLen = inputStream.readInt();
                PseudoPoint[] pts = new PseudoPoint[spLen];
                for (int j = 0; j < spLen; j++) {
                    pts[j] = new PseudoPoint();
                    if (inputStream.readBoolean()) {
                        pts[j].id = inputStream.readUTF();
                    } else {
                        pts[j].longitude = inputStream.readDouble();
                        pts[j].latitude = inputStream.readDouble();
                    }
                }

                // Resolution continues after a failure so every missing point of the airblock is
                // logged, not only the first.
                boolean invalidAb = false;
                ILcdPoint[] mapPts = new ILcdPoint[spLen];
                for (int j = 0; j < spLen; j++) {
                    PseudoPoint pt = pts[j];
                    if (pt.id != null) {
                        IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, pt.id, EnvObjectType.POINT);

                        // Named vertices are looked up by identifier in the point model; the
                        // helper returns null when the model is not an IEnvironmentModel.
                        ILcdPoint temppt = this.retrieveAPointForID(uid, pointModel, hdr);
                        if (temppt == null) {
                            invalidAb = true;
                            LOG.error("PT [" + uid.getInternalId() + "] not found for Ab [" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                        } else {
                            mapPts[j] = temppt;
                        }
                    } else {
                        // Inline coordinates become a GeoPointDataObject with longitude first.
                        mapPts[j] = new GeoPointDataObject(pt.longitude, pt.latitude);
                    }
                }

                // An airblock with any unresolved vertex is neither added nor removed, so an
                // existing version in the repository is left as it is.
                if (invalidAb == false) {
                    envArrayList.add(DomainObjectFactory.createAirblock(hdr.id, bid, mapPts, hdr.start, hdr.end));
                }

            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.AIRBLOCK + "] to the repository...", progress);

        IEnvironmentObject[] envArray = new IEnvironmentObject[envArrayList.size()];
        envArrayList.toArray(envArray);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.AIRBLOCK, queryParameter);

        progress += 10;

        return limit;
    }

    /**
     * Set-of-aerodrome records carry bid, a rule string of implicit aerodrome names and a list of
     * explicit aerodrome names. Unlike airblocks, a missing aerodrome is only logged and skipped,
     * so the set is still created with the aerodromes that were found.
     */
    private int readAz(ObjectInputStream inputStream, DataSource dataSource, QueryParameter queryParameter) throws IOException {
        List<ISetOfAerodrome> envArrayList = new ArrayList<>();
        List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();

        readStreamId(inputStream, EnvObjectType.SETOFAERODROME.ordinal());

        int limit = inputStream.readInt();
        if (limit == 0) {
            return 0;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total AZ [" + limit + "]");
        }
        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + limit + "] [" + EnvObjectType.SETOFAERODROME + "]...", progress);

        Header header = new Header();
        // The aerodrome model is cast to IEnvironmentModel directly, so its getOneOfStates can be
        // used below.
        IEnvironmentModel aerodromeModel = (IEnvironmentModel) ((DataSourceForward) dataSource).getModel(EnvObjectType.AERODROME);

        for (int i = 0; i < limit; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.SETOFAERODROME.ordinal(), header);

            if (hdr.realData) {
                String bid = inputStream.readUTF();
                String rule = inputStream.readUTF();

                List<String> mapImplicitAdArrayList = new ArrayList<>();
                // The rule is split on '|' and upper-cased, so "ab|CD" gives AB and CD;
                // StringTokenizer skips empty tokens, so "A||B" gives two names and an empty rule
                // gives none.
                for (StringTokenizer tokenizer = new StringTokenizer(rule, "|"); tokenizer.hasMoreTokens();) {
                    mapImplicitAdArrayList.add(tokenizer.nextToken().toUpperCase());
                }

                int adLen = inputStream.readInt();
                List<IAerodrome> mapAdArrayList = new ArrayList<>();
                // The identifier list is kept parallel to the aerodrome list: an entry is added to
                // both only when the lookup succeeds.
                List<IUniqueIdentifier> mapAdUidList = new ArrayList<>();

                for (int j = 0; j < adLen; j++) {
                    String name = inputStream.readUTF();
                    IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, EnvObjectType.AERODROME);
                    // Any stored state of the aerodrome is accepted, without matching its period
                    // to the set's period.
                    IAerodrome mapAd = (IAerodrome) aerodromeModel.getOneOfStates(uid);

                    if (mapAd != null) {
                        mapAdArrayList.add(mapAd);
                        mapAdUidList.add(uid);
                    } else {
                        LOG.error("Aerodrome [" + name + "] not found in repository for AZ[" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                    }
                }

                IAerodrome[] mapAds = new IAerodrome[mapAdArrayList.size()];
                mapAdArrayList.toArray(mapAds);

                IUniqueIdentifier[] mapAdUids = new IUniqueIdentifier[mapAdUidList.size()];
                mapAdUidList.toArray(mapAdUids);

                String[] mapImplicitAds = new String[mapImplicitAdArrayList.size()];
                mapImplicitAdArrayList.toArray(mapImplicitAds);

                envArrayList.add(DomainObjectFactory.createSetOfAerodrome(hdr.id, hdr.start, hdr.end, mapAds, mapAdUids, mapImplicitAds, bid));

            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.SETOFAERODROME + "] to the repository...", progress);

        IEnvironmentObject[] envArray = new IEnvironmentObject[envArrayList.size()];
        envArrayList.toArray(envArray);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.SETOFAERODROME, queryParameter);

        progress += 10;

        return limit;
    }

    /**
     * Reads a count n, then for each entry a start date, an end date, a day count, that many day
     * indices and four ints, and wraps all entries in one CompoundWeeklyApplicability; n of zero
     * gives a compound with an empty array.
     */
    private static WeeklyApplicability readApplicability(ObjectInputStream inputStream) throws IOException {

        int n = inputStream.readInt();
        DefaultWeeklyApplicability[] w = new DefaultWeeklyApplicability[n];
        for (int i = 0; i < n; i++) {
            DateTime start = getDateFor(inputStream.readLong());
            DateTime end = getDateFor(inputStream.readLong());
            int days = inputStream.readInt();

            DayOfWeek[] dow = new DayOfWeek[days];
            for (int j = 0; j < days; j++) {
                // The stream index is shifted by one before the calendar lookup, so a stored 0 is
                // looked up as 1.
                dow[j] = DayOfWeekHelper.getByCalendarIndex(inputStream.readInt() + 1);
            }

            // Java evaluates arguments left to right, so the four readInt calls fill the last four
            // constructor parameters in stream order.
            w[i] = new DefaultWeeklyApplicability(start, end, dow, inputStream.readInt(), inputStream.readInt(), inputStream.readInt(), inputStream.readInt());
        }

        return new CompoundWeeklyApplicability(w);
    }

    /**
     * Reads length CDR update records into parallel arrays, each with start and end point names,
     * two dates, lower and upper ints and an open flag. The bytes are always consumed, but they
     * are applied only when route is not null.
     */
    private static void readCdrUpdates(ObjectInputStream inputStream, EnRouteRoute route) throws IOException {
        int length = inputStream.readInt();
        IUniqueIdentifier[] start = new IUniqueIdentifier[length];
        IUniqueIdentifier[] end = new IUniqueIdentifier[length];
        DateTime[] from = new DateTime[length];
        DateTime[] until = new DateTime[length];
        int[] lowers = new int[length];
        int[] uppers = new int[length];
        boolean[] isOpen = new boolean[length];
        for (int i = 0; i < length; ++i) {
            start[i] = DomainObjectFactory.createUniqueIdentifier(false, inputStream.readUTF(), EnvObjectType.POINT);
            end[i] = DomainObjectFactory.createUniqueIdentifier(false, inputStream.readUTF(), EnvObjectType.POINT);
            from[i] = getDateFor(inputStream.readLong());
            until[i] = getDateFor(inputStream.readLong());
            lowers[i] = inputStream.readInt();
            uppers[i] = inputStream.readInt();
            isOpen[i] = inputStream.readBoolean();
        }
        if (route != null) {
            route.updateCdrUpdates(start, end, from, until, lowers, uppers, isOpen);
        }

    }

    /**
     * Route records come in two layouts chosen by the route type: OTS routes with activation
     * tracks, and all other types with a point list, route portions, a boundary value and optional
     * CDR updates.
     */
    private int readRt(ObjectInputStream inputStream, DataSource dataSource, QueryParameter queryParameter) throws IOException {
        List<IRoute> envArrayList = new ArrayList<>();
        List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();

        readStreamId(inputStream, EnvObjectType.ROUTE.ordinal());

        int limit = inputStream.readInt();
        if (limit == 0) {
            return 0;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total RT [" + limit + "]");
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + limit + "] [" + EnvObjectType.ROUTE + "]...", progress);
        // Both models are needed because SID, STAR and IAP routes have one aerodrome in their
        // point list.
        IEnvironmentModel pointModel = (IEnvironmentModel) ((DataSourceForward) dataSource).getModel(EnvObjectType.POINT);
        IEnvironmentModel aerodromeModel = (IEnvironmentModel) ((DataSourceForward) dataSource).getModel(EnvObjectType.AERODROME);

        Header header = new Header();
        for (int i = 0; i < limit; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.ROUTE.ordinal(), header);

            if (hdr.realData) {
                String bid = inputStream.readUTF();
                // The type is taken by ordinal; a value outside the enum throws
                // ArrayIndexOutOfBoundsException rather than IOException.
                RouteType rtType = RouteType.values()[inputStream.readInt()];

                if (rtType.equals(RouteType.OTS)) {
                    // The flag spans all tracks: once set it stays set, so later tracks are still
                    // read but not built, and the route is not added.
                    boolean invalidRt = false;
                    // OTS layout: direction ordinal, track count, then per track four dates and a
                    // list of point names.
                    OtsDirection direction = OtsDirection.values()[inputStream.readInt()];
                    int routeTrackActivationCount = inputStream.readInt();
                    OtsRouteTrack[] routeTracks = new OtsRouteTrack[routeTrackActivationCount];
                    for (int j = 0; j < routeTrackActivationCount; j++) {
                        // The stream gives the activation dates first, but the factory takes the
                        // applicability dates first, so the order is swapped when building the
                        // track.
                        DateTime startActivationDate = getDateFor(inputStream.readLong());
                        DateTime endActivationDate = getDateFor(inputStream.readLong());
                        DateTime startApplicabilityDate = getDateFor(inputStream.readLong());
                        DateTime endApplicabilityDate = getDateFor(inputStream.readLong());
                        int ptLen = inputStream.readInt();
                        IPoint[] mapPts = new IPoint[ptLen];
                        for (int k = 0; k < ptLen; k++) {
                            String name = inputStream.readUTF();
                            IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, EnvObjectType.POINT);
                            // Every track point must be a point; OTS routes have no aerodrome
                            // slot.
                            mapPts[k] = (IPoint) pointModel.getOneOfStates(uid);

                            if (mapPts[k] == null) {
                                invalidRt = true;
                                LOG.error("PT [" + uid.getInternalId() + "] not found for OTS RT [" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                            }
                        }

                        if (invalidRt == true) {
                            LOG.error("OTS RT [" + bid + "] not decode with period [" + hdr.start + "][" + hdr.end + "]");
                        } else {
                            routeTracks[j] = DomainObjectFactory.createOtsRouteTrack(mapPts, startApplicabilityDate, endApplicabilityDate, startActivationDate, endActivationDate);
                        }
                    }
                    if (invalidRt == false) {
                        envArrayList.add(DomainObjectFactory.createOtsRoute(hdr.id, bid, direction, hdr.start, hdr.end, routeTracks));
                    }
                } else {
                    // Non-OTS layout starts with the number of points in the route.
                    int ptLen = inputStream.readInt();
                    // Index of the aerodrome in the point list: first for SID, last for STAR and IAP
                    int aeroIdx = -1;
                    if (rtType == RouteType.SID) {
                        aeroIdx = 0;
                    } else if (rtType == RouteType.STAR || rtType == RouteType.IAP) {
                        // For a STAR with ptLen 5 the aerodrome is expected at index 4; other
                        // types keep -1, which matches no index, so every entry is looked up as a
                        // point.
                        aeroIdx = ptLen - 1;
                    }

                    // initialApproachFix is only for rtType STAR or IAP and must refer to a significant point
                    IUniqueIdentifier initialApproachFixUid = null;
                    boolean invalidRt = false;

                    IPoint[] mapPts = new IPoint[ptLen];
                    for (int j = 0; j < ptLen; j++) {
                        // The identifier type and the model used below must agree, so both are
                        // chosen from the same index test.
                        EnvObjectType t = j == aeroIdx ? EnvObjectType.AERODROME : EnvObjectType.POINT;

                        String name = inputStream.readUTF();
                        IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, t);

                        // The name is looked up in the aerodrome model for the aerodrome slot and
                        // in the point model otherwise, accepting any stored state.
                        mapPts[j] = (IPoint) (j == aeroIdx ? aerodromeModel : pointModel).getOneOfStates(uid);
                        if (mapPts[j] == null) {
                            invalidRt = true;
                            LOG.error("PT or AD [" + uid.getInternalId() + "] not found for RT [" + bid + "] " + "with period [" + hdr.start + "][" + hdr.end + "]");
                        }
                    }

                    // The initial approach fix string is present in the stream only for STAR and
                    // IAP routes; an empty string leaves the identifier null.
                    if (rtType.equals(RouteType.STAR) || rtType.equals(RouteType.IAP)) {
                        final String initialApproachFix = inputStream.readUTF();
                        if (!initialApproachFix.equals("")) {
                            initialApproachFixUid = DomainObjectFactory.createUniqueIdentifier(false, initialApproachFix, EnvObjectType.POINT);
                        }
                    }

                    // Each route portion carries a CDR category, four ints, a flight level series
                    // and an applicability block.
                    int routePortionsLen = inputStream.readInt();

                    CdrCategory[] category = new CdrCategory[routePortionsLen];
                    // The four ints of portion j are packed at 4*j to 4*j+3, so portion 2 occupies
                    // entries 8 to 11.
                    int[] intData = new int[4 * routePortionsLen];
                    FlightLevelSeries[] series = new FlightLevelSeries[routePortionsLen];
                    WeeklyApplicability[] appl = new WeeklyApplicability[routePortionsLen];

                    for (int j = 0; j < routePortionsLen; j++) {
                        category[j] = DomainObjectFactory.createCdrCategory(inputStream.readInt());
                        for (int k = 0; k < 4; k++) {
                            intData[4 * j + k] = inputStream.readInt();
                        }
                        series[j] = DomainObjectFactory.createFLSeries(inputStream.readInt());
                        appl[j] = readApplicability(inputStream);
                    }

                    // The boundary value is read even for invalid routes so the next record starts
                    // at the right byte.
                    int upDownBoundary = inputStream.readInt();

                    // Every field of the route has been read by now, so dropping an invalid route
                    // does not shift the stream.
                    if (invalidRt == false) {
                        envArrayList.add(DomainObjectFactory.createRoute(hdr.id, bid, rtType, mapPts, category, intData, series, appl, upDownBoundary, hdr.start, hdr.end, initialApproachFixUid));
                    }

                    // When the route was added, it is the last list element, and that entry is
                    // cast to EnRouteRoute for the CDR updates.
                    boolean has_cdr_updates = inputStream.readBoolean();
                    if (has_cdr_updates) {
                        // An invalid route was not added, so its updates are only consumed from the stream
                        readCdrUpdates(inputStream, invalidRt ? null : (EnRouteRoute) envArrayList.get(envArrayList.size() - 1));
                    }
                }
            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.ROUTE + "] to the repository...", progress);

        IEnvironmentObject[] envArray = new IEnvironmentObject[envArrayList.size()];
        envArrayList.toArray(envArray);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.ROUTE, queryParameter);

        progress += 10;

        return limit;
    }

    /**
     * Airspaces are collected into a batch that is flushed to the repository when the type changes
     * to SECTOR CS or to one of the composed types, because those records look their components up
     * in airspaceModel. Elementary types use airblocks with altitudes, REGION and CRAS use
     * airspaces with altitudes, and the rest use airspaces without altitudes, with AUA and CLUSTER
     * also carrying configurations.
     */
    private int readAs(ObjectInputStream inputStream, DataSource dataSource, QueryParameter queryParameter) throws IOException {
        List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();

        readStreamId(inputStream, EnvObjectType.AIRSPACE.ordinal());

        int airSpaceCount = inputStream.readInt();
        if (airSpaceCount == 0) {
            return 0;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total AS [" + airSpaceCount + "]");
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + airSpaceCount + "] [" + EnvObjectType.AIRSPACE + "]...", progress);
        IEnvironmentModel airblockModel = (IEnvironmentModel) ((DataSourceForward) dataSource).getModel(EnvObjectType.AIRBLOCK);
        IEnvironmentModel airspaceModel = (IEnvironmentModel) ((DataSourceForward) dataSource).getModel(EnvObjectType.AIRSPACE);
        // When no airspace model exists yet, one is added so the lookups below have a model to
        // query.
        if (airspaceModel == null) {
            airspaceModel = (IEnvironmentModel) ((DataSourceForward) dataSource).addModel(EnvObjectType.AIRSPACE);
        }

        List<IAirSpace> asArrayList = new ArrayList<>();

        Header header = new Header();

        // IR and ES act as the type of the record before the first one, so a first IR/ES record
        // counts as no change while a first SECTOR CS record triggers a flush of the empty batch.
        AirspaceType previousasType = null, asType = AirspaceType.IR;
        SectorType previousSectorType = null, sectorType = SectorType.ES;
        for (int i = 0; i < airSpaceCount; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.AIRSPACE.ordinal(), header);

            if (hdr.realData) {
                String bid = inputStream.readUTF();

                // The previous values are only updated on data records, so removal records in
                // between do not count as a type change.
                previousasType = asType;
                previousSectorType = sectorType;
                asType = AirspaceType.values()[inputStream.readInt()];
                sectorType = SectorType.values()[inputStream.readInt()];

                // Applicabilities are read before the batch flush and the element list, matching
                // the stream order.
                boolean testAirspace = inputStream.readBoolean();

                int applicabilityLength = inputStream.readInt();
                WeeklyApplicability[] weeklyApplicabilities = new WeeklyApplicability[applicabilityLength];
                for (int applicabilityIndex = 0; applicabilityIndex < applicabilityLength; applicabilityIndex++) {
                    weeklyApplicabilities[applicabilityIndex] = readApplicability(inputStream);
                }

                // A flush can only happen when the airspace type or the sector type differs from
                // the previous data record.
                if (!asType.equals(previousasType) || !sectorType.equals(previousSectorType)) {
                    // On entering SECTOR CS, everything collected so far is stored and the
                    // airspace model is fetched again, so later lookups use the model as it is
                    // after this update.
                    if (asType.equals(AirspaceType.SECTOR) && sectorType.equals(SectorType.CS)) {
                        IEnvironmentObject[] env_array = new IEnvironmentObject[asArrayList.size()];
                        asArrayList.toArray(env_array);
                        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.AIRSPACE + "] SECTOR ES, FIR, RSA to the repository...", progress);
                        progress += 2;
                        // Intermediate flushes pass null for removals; all removal identifiers go
                        // with the final update after the loop.
                        dataSource.updateRepository(env_array, null, EnvObjectType.AIRSPACE, queryParameter);

                        asArrayList.clear();
                        airspaceModel = (IEnvironmentModel) ((DataSourceForward) dataSource).getModel(EnvObjectType.AIRSPACE);
                    }

                    // Before records of these composed types are decoded, the pending batch is
                    // stored, since their components are looked up in airspaceModel.
                    if (asType.equals(AirspaceType.AUA) || asType.equals(AirspaceType.CLUSTER) || asType.equals(AirspaceType.AUAG) || asType.equals(AirspaceType.REGION) || asType.equals(AirspaceType.CRAS)) {
                        IEnvironmentObject[] env_array = new IEnvironmentObject[asArrayList.size()];
                        asArrayList.toArray(env_array);
                        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.AIRSPACE + "] AUA, AUAG, REGION, CLUSTER, CRAS to the repository...", progress);
                        progress += 2;
                        dataSource.updateRepository(env_array, null, EnvObjectType.AIRSPACE, queryParameter);

                        asArrayList.clear();
                    }
                }

                boolean isInvalid = false;
                // The element count is read before the branch, and every branch consumes that many
                // elements.
                int elementCount = inputStream.readInt();

                // Elementary airspaces: each element is an airblock name with minimum and maximum
                // altitude, resolved in the airblock model.
                if ((asType == AirspaceType.SECTOR && sectorType == SectorType.ES) || asType == AirspaceType.IR || asType == AirspaceType.ERSA || asType == AirspaceType.AOI || asType == AirspaceType.AOP || asType == AirspaceType.ERAS) {
                    // Read elementary airspace
                    ISpaceBlock[] spaceBlocks = new ISpaceBlock[elementCount];
                    for (int j = 0; j < elementCount; j++) {
                        String name = inputStream.readUTF();
                        int minAlt = inputStream.readInt();
                        int maxAlt = inputStream.readInt();

                        IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, EnvObjectType.AIRBLOCK);
                        IAirblock ab = (IAirblock) airblockModel.getOneOfStates(uid);
                        // A missing airblock marks the airspace invalid but the loop keeps
                        // reading, so the remaining elements are still consumed.
                        if (ab == null) {
                            LOG.error("AB [" + uid.getInternalId() + "] not found for AS [" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                            isInvalid = true;
                        } else {
                            spaceBlocks[j] = DomainObjectFactory.createSpaceBlock(ab, minAlt, maxAlt);
                        }
                    }

                    if (!isInvalid) {
                        // A factory IllegalArgumentException is only logged, so the airspace is
                        // dropped and decoding continues with the next record.
                        try {
                            IAirSpace elementaryAirspace = DomainObjectFactory.createElementaryAirspace(hdr.id, bid, hdr.start, hdr.end, asType, spaceBlocks, testAirspace, weeklyApplicabilities);
                            asArrayList.add(elementaryAirspace);
                        } catch (IllegalArgumentException e) {
                            LOG.error(this,"Could not create airspace ["+bid+"]. "+e.getMessage());
                        }
                    }
                } else if (asType == AirspaceType.REGION || asType == AirspaceType.CRAS) {
                    // REGION / CRAS
                    IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[elementCount];
                    // REGION and CRAS elements are airspace names with minimum and maximum
                    // altitude, resolved among airspaces already in the model, which the earlier
                    // flushes have filled.
                    for (int j = 0; j < elementCount; j++) {
                        String name = inputStream.readUTF();
                        int minAlt = inputStream.readInt();
                        int maxAlt = inputStream.readInt();

                        IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, EnvObjectType.AIRSPACE);
                        IAirSpace airSpace = (IAirSpace) airspaceModel.getOneOfStates(uid);
                        if (airSpace == null) {
                            LOG.error("AS [" + uid.getInternalId() + "] not found for AS [" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                            isInvalid = true;
                        } else {
                            airSpaceBlocks[j] = new TAirSpaceBlock(airSpace, minAlt, maxAlt);
                        }
                    }

                    // The factory may reject the blocks with IllegalArgumentException; the
                    // airspace is then logged and dropped like an elementary one.
                    if (!isInvalid) {
                        try {
                            IAirSpace composedAirspace = DomainObjectFactory.createComposedAirspace(hdr.id, bid, hdr.start, hdr.end, asType, airSpaceBlocks, testAirspace, weeklyApplicabilities);
                            asArrayList.add(composedAirspace);
                        } catch (IllegalArgumentException e) {
                            LOG.error(this,"Could not create airspace ["+bid+"]. "+e.getMessage());
                        }
                    }
                } else {
                    // Read AUA / other composed airspace
                    IAirSpaceBlock[] airSpaceBlocks = new IAirSpaceBlock[elementCount];
                    // Remaining types, such as AUA, CLUSTER and AUAG, list component airspace
                    // names only, with no altitudes in the stream.
                    for (int j = 0; j < elementCount; j++) {
                        String name = inputStream.readUTF();

                        IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, EnvObjectType.AIRSPACE);
                        IAirSpace airSpace = (IAirSpace) airspaceModel.getOneOfStates(uid);
                        if (airSpace == null) {
                            LOG.error("AS [" + uid.getInternalId() + "] not found for AS [" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                            isInvalid = true;
                        } else {
                            airSpaceBlocks[j] = new TAirSpaceBlock(airSpace);
                        }
                    }

                    // Do specific reading for AUA, CLUSTER only
                    if (asType == AirspaceType.AUA || asType == AirspaceType.CLUSTER) {
                        // For AUA and CLUSTER the configurable airspace is built and queued before
                        // its configurations are read, and configurations are attached to that
                        // object afterwards.
                        IConfigurableAirSpace configurableAirSpace = null;
                        if (!isInvalid) {
                            configurableAirSpace = DomainObjectFactory.createConfigurableAirspace(hdr.id, bid, hdr.start, hdr.end, asType, airSpaceBlocks, testAirspace, weeklyApplicabilities);
                            asArrayList.add(configurableAirSpace);
                        }

                        // Each configuration carries an id, component airspace names and
                        // applicability blocks; they are read even when the airspace is invalid so
                        // the stream stays aligned.
                        int configurationCount = inputStream.readInt();
                        for (int j = 0; j < configurationCount; j++) {
                            String configurationId = inputStream.readUTF();
                            int configurationAirSpaceBlockCount = inputStream.readInt();
                            IAirSpaceBlock[] configurationAirSpaceBlocks = new IAirSpaceBlock[configurationAirSpaceBlockCount];
                            for (int k = 0; k < configurationAirSpaceBlockCount; k++) {
                                String name = inputStream.readUTF();

                                IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(false, name, EnvObjectType.AIRSPACE);
                                IAirSpace airSpace = (IAirSpace) airspaceModel.getOneOfStates(uid);
                                if (airSpace == null) {
                                    LOG.error("AS [" + uid.getInternalId() + "] not found for AS " + asType + " [" + bid + "] with period [" + hdr.start + "][" + hdr.end + "]");
                                    // The flag is shared with the main block list, so a missing
                                    // component in one configuration stops all later
                                    // configurations from being attached; the airspace itself
                                    // stays in the batch.
                                    isInvalid = true;
                                } else {
                                    configurationAirSpaceBlocks[k] = new TAirSpaceBlock(airSpace);
                                }
                            }

                            // The applicability count variable is reused from the record level for
                            // this configuration.
                            applicabilityLength = inputStream.readInt();
                            for (int applicabilityIndex = 0; applicabilityIndex < applicabilityLength; applicabilityIndex++) {
                                // Each applicability adds the configuration again with the same
                                // blocks, so a configuration with three applicabilities is added
                                // three times.
                                WeeklyApplicability wa = readApplicability(inputStream);
                                if ((configurableAirSpace != null) && !isInvalid) {
                                    ((TConfigurableAirSpace) configurableAirSpace).addConfiguration(configurationId, configurationAirSpaceBlocks, wa);
                                }
                            }
                            if ((!isInvalid) && (configurableAirSpace != null)) {
                                // Definition of a configuration with NEVER as applicability
                                if (applicabilityLength == 0) {
                                    ((TConfigurableAirSpace) configurableAirSpace).addConfiguration(configurationId, configurationAirSpaceBlocks, WeeklyNeverApplicability.getSharedInstance());
                                }
                            }
                        }
                    } else {
                        if (!isInvalid) {
                            try {
                                // Other composed types go through the same factory as REGION and
                                // CRAS, with blocks that carry no altitudes.
                                IAirSpace composedAirspace = DomainObjectFactory.createComposedAirspace(hdr.id, bid, hdr.start, hdr.end, asType, airSpaceBlocks, testAirspace, weeklyApplicabilities);
                                asArrayList.add(composedAirspace);
                            } catch (IllegalArgumentException e) {
                                LOG.error(this,"Could not create airspace ["+bid+"]. "+e.getMessage());
                            }
                        }
                    }
                }
            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        // The final update carries the rest of the batch and every removal identifier of the
        // section.
        IEnvironmentObject[] envArray = new IEnvironmentObject[asArrayList.size()];
        asArrayList.toArray(envArray);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.AIRSPACE + "] REGION to the repository...", progress);
        progress += 2;
        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.AIRSPACE, queryParameter);


        // Unlike the other sections, progress grows only by 2 per flush here, not by 10 at the
        // end.
        return airSpaceCount;
    }

    /**
     * Restriction records carry bid, flight plan processing type, restriction type, an enabled
     * flag, description, VL applicabilities, associated restriction references, flow routings, an
     * SSR code definition and flow conditions. Any failed lookup sets error and drops the record;
     * associated restrictions are resolved only after the whole section is read.
     */
    private int readRs(ObjectInputStream inputStream, DataSource dataSource, QueryParameter params) throws IOException {

        readStreamId(inputStream, EnvObjectType.RESTRICTION.ordinal());

        int limit = inputStream.readInt();
        if (limit == 0) {
            return 0;
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total RS [" + limit + "]");
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Decoding [" + limit + "] [" + EnvObjectType.RESTRICTION + "]...", progress);

        // The restrictions are keyed by their UID, which the associated restrictions use to refer to them.
        final Map<IUniqueIdentifier, IRestriction> newRestrictions = new HashMap<>();
        final List<IUniqueIdentifier> envToRemoveArrayList = new ArrayList<>();
        // References are kept by the restriction's header id until all restrictions of the section
        // exist.
        final Map<IUniqueIdentifier, RestrictionDecoder.AssociatedRestrictionData[]> associatedRestrictionsMap = new HashMap<>();

        Header header = new Header();
        for (int i = 0; i < limit; i++) {
            Header hdr = readHeader(inputStream, EnvObjectType.RESTRICTION.ordinal(), header);

            if (hdr.realData) {
                // The error is cleared per restriction, so a failure in one record does not drop
                // the records after it.
                error = null;
                String bid = inputStream.readUTF();
                // Both type enums are read by ordinal, so the values must lie inside the enum
                // ranges.
                FlightPlanProcessing fpType = FlightPlanProcessing.values()[inputStream.readInt()];
                RestrictionType rsType = RestrictionType.values()[inputStream.readInt()];
                boolean enabled = inputStream.readBoolean();
                String description = inputStream.readUTF();
                CompoundWeeklyVLApplicability[] overallApplicability = AbstractDecoder.decodeVLApplicabilities(inputStream);

                int associatedRestrictionsCount = inputStream.readInt();
                RestrictionDecoder.AssociatedRestrictionData[] associatedRestrictions = new RestrictionDecoder.AssociatedRestrictionData[associatedRestrictionsCount];
                for (int asIndex = 0; asIndex < associatedRestrictionsCount; asIndex++) {
                    associatedRestrictions[asIndex] = RestrictionDecoder.readAssociatedRestriction(inputStream);
                }
                // Entries are stored even for restrictions that fail later; the resolution step
                // only iterates the created ones.
                associatedRestrictionsMap.put(hdr.id, associatedRestrictions);

                // Routings, SSR definition and conditions must be read in this order, matching the
                // stream layout.
                IFlowRouting[] frs = readFlowRoutings(inputStream, dataSource, hdr);

                // Only SC restrictions carry SSR bytes; for other types this call reads nothing
                // and returns null.
                ISsrCodeDefinition ssrCodeDefinition = readSsrCodeDefinition(inputStream, fpType);

                IFlowCondition[] fcs = readFlowConditions(inputStream, dataSource, fpType, hdr);

                // The error may come from a routing or from a condition; either drops the
                // restriction although all its bytes were read.
                if (error == null) {

                    // Associated restrictions are passed as null here and set later by
                    // resolveAssociatedRestrictions.
                    IRestriction restriction = DomainObjectFactory.createRestriction(hdr.id, bid, description, overallApplicability,
                                                                                     null, enabled, fpType, rsType, frs, ssrCodeDefinition, fcs, hdr.start, hdr.end);

                    // The restriction is keyed by getSystemId, and the resolution step also uses
                    // getSystemId to find its entry in associatedRestrictionsMap, which was keyed
                    // by hdr.id.
                    newRestrictions.put(restriction.getSystemId(), restriction);

                } else {
                    LOG.error("Error while decoding restriction [" + bid + "]: " + error);
                    LOG.error("The restriction [" + bid + "]: will not be available in the MAP");
                }
            } else {
                envToRemoveArrayList.add(hdr.id);
            }
        }

        feedBack.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Adding [" + EnvObjectType.RESTRICTION + "] to the repository...", progress);

        // Resolution runs after the whole section, so a restriction can reference one that appears
        // later in the same stream.
        resolveAssociatedRestrictions(dataSource, newRestrictions, associatedRestrictionsMap);

        IUniqueIdentifier[] envToRemoveArray = new IUniqueIdentifier[envToRemoveArrayList.size()];
        envToRemoveArrayList.toArray(envToRemoveArray);

        // Only restrictions that were created successfully reach the repository.
        IEnvironmentObject[] envArray = new IEnvironmentObject[newRestrictions.size()];
        newRestrictions.values().toArray(envArray);

        dataSource.updateRepository(envArray, envToRemoveArray, EnvObjectType.RESTRICTION, params);

        progress += 10;

        return limit;
    }

    /**
     * Resolves the associated restrictions of the given restrictions. A referenced restriction is looked up
     * in the restriction model of the data source first and then among the newly decoded restrictions.
     * A restriction whose associated restrictions cannot all be resolved keeps none.
     */
    private static void resolveAssociatedRestrictions(DataSource dataSource,
            Map<IUniqueIdentifier, IRestriction> newRestrictions,
            Map<IUniqueIdentifier, RestrictionDecoder.AssociatedRestrictionData[]> associatedRestrictionsMap) {
        // The repository model is searched first for each reference; the new batch is searched
        // only when the model has no state for it.
        IEnvironmentModel<IRestriction> restrictionModel = (IEnvironmentModel<IRestriction>) ((DataSourceForward) dataSource).getModel(EnvObjectType.RESTRICTION);
        for (IRestriction restriction : newRestrictions.values()) {
            RestrictionDecoder.AssociatedRestrictionData[] associatedRestrictions = associatedRestrictionsMap.get(restriction.getSystemId());
            boolean invalidData = false;
            AssociatedRestriction[] asRestrictions = new AssociatedRestriction[associatedRestrictions.length];
            // The loop stops at the first failure, so the remaining array entries stay null.
            for (int asRSIndex = 0; (invalidData == false) && (asRSIndex < associatedRestrictions.length); asRSIndex++) {
                try {
                    AssociatedRestriction asRS = resolveAssociatedRestriction(associatedRestrictions[asRSIndex], restrictionModel, newRestrictions);
                    // resolveAssociatedRestriction always returns an object, so an unresolved
                    // reference shows up as a null restriction inside it.
                    invalidData |= ((asRS == null) || (asRS.getRestriction() == null));
                    asRestrictions[asRSIndex] = asRS;
                } catch (NullPointerException exception) {
                    LOG.error("Could not create an associated restriction for restriction ["+restriction.getSystemId()+"]. ",exception);
                    invalidData=true;
                }
            }

            // An invalid restriction keeps no associated restrictions but stays in
            // newRestrictions, so it still goes to the repository.
            if (invalidData) {
                LOG.error("Could not create restriction [" + restriction.getSystemId() + "]. Invalid flow routings.");
                continue;
            }

            restriction.setAssociatedRestrictions(asRestrictions);
        }
    }

    /**
     * Looks in the repository model, then in the newly decoded batch, and wraps the result with
     * the link type; when neither has the id, the returned object holds a null restriction.
     */
    private static AssociatedRestriction resolveAssociatedRestriction(RestrictionDecoder.AssociatedRestrictionData associatedRestriction,
            IEnvironmentModel<IRestriction> restrictionModel, Map<IUniqueIdentifier, IRestriction> newRestrictions) {
        IRestriction referencedRestriction = restrictionModel.getOneOfStates(associatedRestriction.uid);
        if (referencedRestriction == null) {
            referencedRestriction = newRestrictions.get(associatedRestriction.uid);
            if (referencedRestriction == null) {
                LOG.error("the referenced associated restriction " + associatedRestriction.uid + " could not be found in the model");
            }
        }
        return new AssociatedRestriction(referencedRestriction, associatedRestriction.type);
    }

    /**
     * Each routing is a list of elements, each with an element type, minimum and maximum altitude
     * and a list of typed ids. The ids are resolved according to the element type; any failure
     * sets error, and once error is set, each later routing of the same restriction becomes null,
     * since error is only cleared in readRs.
     */
    private IFlowRouting[] readFlowRoutings(ObjectInputStream inputStream, DataSource data, Header decodedHeader) throws IOException {
        //Map Additional Models for Restrictions and FlowRoutings
        ILcdModel pointModel = ((DataSourceForward) data).getModel(EnvObjectType.POINT);
        ILcdModel aerodromeModel = ((DataSourceForward) data).getModel(EnvObjectType.AERODROME);
        ILcdModel airspaceModel = ((DataSourceForward) data).getModel(EnvObjectType.AIRSPACE);
        ILcdModel routeModel = ((DataSourceForward) data).getModel(EnvObjectType.ROUTE);

        // A count of zero yields an empty array.
        int frLen = inputStream.readInt();
        IFlowRouting[] frs = new IFlowRouting[frLen];

        for (int i = 0; i < frLen; i++) {
            int freLen = inputStream.readInt();
            IFlowRoutingElement[] fres = new IFlowRoutingElement[freLen];
            for (int j = 0; j < freLen; j++) {
                RestrictionRoutingElementType freType = RestrictionRoutingElementType.values()[inputStream.readInt()];
                int minAlt = inputStream.readInt();
                int maxAlt = inputStream.readInt();

                int freeLen = inputStream.readInt();
                IUniqueIdentifier[] uIds = new IUniqueIdentifier[freeLen];
                for (int k = 0; k < freeLen; k++) {
                    String id = inputStream.readUTF();
                    int elementType = inputStream.readInt();
                    // Each id carries its own object type ordinal, so DCT endpoints can be either
                    // points or aerodromes.
                    uIds[k] = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.values()[elementType]);
                }

                // Use the uniqueID(ies) to retrieve the element

                switch (freType) {
                    case AIRSPACE:
                        // For AIRSPACE only the first id is used.
                        IAirSpace hmiAs = retrieveAAirspaceForID(uIds[0], airspaceModel, decodedHeader);
                        if (hmiAs == null) {
                            error = "Airspace [" + uIds[0] + "] Not found in repository";
                            fres[j] = null;
                        } else {
                            fres[j] = new FlowRoutingElementAirSpaceAtom(RestrictionRoutingElementType.AIRSPACE, hmiAs, minAlt, maxAlt);
                        }

                        break;
                    case DCT_SEGMENT:
                        // The endpoint model is chosen from the id type: POINT ids use the point
                        // model and any other type uses the aerodrome model.
                        IPoint hmiPt1 = (IPoint) retrieveAPointForID(uIds[0], uIds[0].getObjectType().equals(EnvObjectType.POINT) ? pointModel : aerodromeModel, decodedHeader);

                        if (hmiPt1 == null) {
                            error = "Point [" + uIds[0] + "] Not found in repository";
                            fres[j] = null;
                        } else {
                            // The second endpoint is looked up only when the first was found.
                            IPoint hmiPt2 = (IPoint) retrieveAPointForID(uIds[1], uIds[1].getObjectType().equals(EnvObjectType.POINT) ? pointModel : aerodromeModel, decodedHeader);
                            if (hmiPt2 == null) {
                                error = "Point [" + uIds[1] + "] Not found in repository";
                                fres[j] = null;
                            } else {
                                fres[j] = new FlowRoutingElementDCTAtom(RestrictionRoutingElementType.DCT_SEGMENT, hmiPt1, hmiPt2, minAlt, maxAlt);
                            }
                        }

                        break;
                    case RTPORTION_IDRELEVANT:
                        // Route portions use the first id for the route and the second and third
                        // ids as portion bounds; routes are matched by the restriction's start
                        // date first.
                        IRoute hmiRt = retrieveARouteForID(uIds[0], routeModel, decodedHeader);
                        if (hmiRt == null) {
                            error = "Route [" + uIds[0] + "] Not found in repository";
                            fres[j] = null;
                        } else {
                            try {
                                // The constructor may reject the bounds with
                                // IllegalArgumentException, whose message becomes the
                                // restriction's error.
                                fres[j] = new FlowRoutingElementRouteIdRelevantAtom(RestrictionRoutingElementType.RTPORTION_IDRELEVANT, hmiRt, uIds[1], uIds[2], minAlt, maxAlt);
                            } catch (IllegalArgumentException illegalArgumentException) {
                                error = illegalArgumentException.getMessage();
                                fres[j] = null;
                            }
                        }

                        break;
                    case RTPORTION_POINTLIST:
                        hmiRt = retrieveARouteForID(uIds[0], routeModel, decodedHeader);
                        if (hmiRt == null) {
                            error = "Route [" + uIds[0] + "] Not found in repository";
                            fres[j] = null;
                        } else {
                            try {
                                // The point-list variant builds the same atom class, differing
                                // only in the element type passed.
                                fres[j] = new FlowRoutingElementRouteIdRelevantAtom(RestrictionRoutingElementType.RTPORTION_POINTLIST, hmiRt, uIds[1], uIds[2], minAlt, maxAlt);
                            } catch (IllegalArgumentException illegalArgumentException) {
                                error = illegalArgumentException.getMessage();
                                fres[j] = null;
                            }
                        }

                        break;
                    case SIGNIFICANT_POINT:
                        // Significant points are always looked up in the point model, and the
                        // result is cast to ISignificantPoint.
                        ISignificantPoint hmiPt = (ISignificantPoint) retrieveAPointForID(uIds[0], pointModel, decodedHeader);
                        if (hmiPt == null) {
                            error = "Point [" + uIds[0] + "] Not found in repository";
                            fres[j] = null;
                        } else {
                            fres[j] = new FlowRoutingElementSignificantPointAtom(RestrictionRoutingElementType.SIGNIFICANT_POINT, hmiPt, minAlt, maxAlt);
                        }

                        break;
                    case TERMINAL_PROCEDURE:
                        hmiRt = this.retrieveARouteForID(uIds[0], routeModel, decodedHeader);
                        if (hmiRt == null) {
                            error = "Route [" + uIds[0] + "] Not found in repository";
                            fres[j] = null;
                        } else {
                            try {
                                // Terminal procedures use only the route id and pass null bounds.
                                fres[j] = new FlowRoutingElementRouteIdRelevantAtom(RestrictionRoutingElementType.TERMINAL_PROCEDURE, hmiRt, null, null, minAlt, maxAlt);
                            } catch (IllegalArgumentException illegalArgumentException) {
                                error = illegalArgumentException.getMessage();
                                fres[j] = null;
                            }
                        }

                        break;
                    // An unlisted type leaves the element null without setting error, so the
                    // routing is still built with a null entry.
                    default:
                        break;
                }
            }

            // A routing is built only when no error has been set so far for this restriction.
            if (error == null) {
                frs[i] = new FlowRouting(fres);
            } else {
                frs[i] = null;
            }
        }
        return frs;
    }

    /**
     * Only SC restrictions carry SSR bytes: a usage ordinal, a range count and, per range, lower
     * then upper ints. Every other type consumes nothing and returns null.
     */
    private static ISsrCodeDefinition readSsrCodeDefinition(ObjectInputStream inputStream, FlightPlanProcessing flightPlanProcessingType) throws IOException {
        SsrCodeDefinition ssrCodeDefinition = null;

        if (flightPlanProcessingType == FlightPlanProcessing.SC) {
            SsrCodeUsage ssrCodeUsage = SsrCodeUsage.values()[inputStream.readInt()];
            // A range count of zero gives a definition with an empty range array.
            int SsrCodeRangeCount = inputStream.readInt();

            SsrCodeRange[] ssrCodeRanges = new SsrCodeRange[SsrCodeRangeCount];
            for (int i = 0; i < SsrCodeRangeCount; i++) {
                int lower = inputStream.readInt();
                int upper = inputStream.readInt();
                SsrCodeRange ssrCodeRange = new SsrCodeRange(lower, upper);
                ssrCodeRanges[i] = ssrCodeRange;
            }
            ssrCodeDefinition = new SsrCodeDefinition(ssrCodeUsage, ssrCodeRanges);

        }
        return ssrCodeDefinition;
    }

    /**
     * The condition layout depends on the flight plan processing type: AF and T describe one
     * aerodrome, D and F one DCT-limited element, HS, PT and SC a counted list of conditions. Any
     * other type reads nothing and returns null.
     */
    private IFlowCondition[] readFlowConditions(ObjectInputStream inputStream, DataSource dataSource, FlightPlanProcessing flightPlanProcessingType, Header decodedHeader) throws IOException {
        //Map Additional Models for Restrictions and FlowRoutings
        aerodromeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.AERODROME);
        // These fields are refreshed here because the AF and T branches read aerodromeModel
        // directly and the element readers use the fields.
        airspaceModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.AIRSPACE);

        IFlowCondition[] fcs = null;
        if (flightPlanProcessingType == FlightPlanProcessing.AF) {
            MapLocationType fcType = MapLocationType.values()[inputStream.readInt()];
            // This int is read and discarded so the following id starts at the right byte.
            inputStream.readInt();

            String id = inputStream.readUTF();
            IUniqueIdentifier uId = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.values()[inputStream.readInt()]);
            // The aerodrome identifier type comes from an ordinal in the stream, not from the
            // AERODROME constant.
            IAerodrome hmiAd = retrieveAAerodromeForID(uId, aerodromeModel, decodedHeader);

            IFlowConditionElement[] fces = new IFlowConditionElement[1];
            fcs = new IFlowCondition[1];
            if (hmiAd == null) {
                error = "Aerodrome [" + id + "] Not found in repository";
                fces[0] = null;
                fcs[0] = null;
            } else {
                // The aerodrome element of AF and T conditions always gets the fixed altitude
                // range 0 to 999.
                fces[0] = new FlowConditionElementAerodromeAtom(LocationElementType.AERODROME, hmiAd, 0, 999);
                fcs[0] = new FlowConditionAF(fces, fcType, true);
            }
        } else if ((flightPlanProcessingType == FlightPlanProcessing.D) || (flightPlanProcessingType == FlightPlanProcessing.F)) {
            IFlowConditionElement[] fces = new IFlowConditionElement[1];
            MapLocationType fcType = MapLocationType.values()[inputStream.readInt()];
            // The stream int is scaled by 1852.0, so a stored 10 becomes 18520.0.
            double dctLimit = inputStream.readInt() * 1852.0;
            // D and F
            // Flow condition for DCT LIMITATIONS: a single element

            // Map Additional Models for Restrictions and FlowRoutings
            aerodromeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.AERODROME);
            // All five model fields are refreshed because readHsPtDctFlowConditionElement reads
            // them instead of taking parameters.
            pointModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.POINT);
            airspaceModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.AIRSPACE);
            routeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.ROUTE);
            setOfAerodromeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.SETOFAERODROME);

            fces[0] = this.readHsPtDctFlowConditionElement(inputStream, dataSource, decodedHeader);
            fcs = new IFlowCondition[1];
            // The error checked here can also come from a flow routing read earlier for the same
            // restriction.
            if (error != null) {
                fcs[0] = null;
            } else {
                fcs[0] = new FlowConditionDCTLimitation(fces, fcType, true, dctLimit);
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.HS) {
            // HS, PT and SC share one layout: count, then per condition a location type, a
            // reference-location flag, an included flag and an element list.
            int fcLen = inputStream.readInt();
            fcs = new IFlowCondition[fcLen];

            for (int i = 0; i < fcLen; i++) {
                MapLocationType fcType = MapLocationType.values()[inputStream.readInt()];
                boolean isReferenceLocation = inputStream.readBoolean();
                boolean isIncluded = inputStream.readBoolean();

                // One failed element nulls this condition, and since error stays set, every later
                // condition of the restriction too.
                IFlowConditionElement[] fces = readHsPtFlowConditionElements(inputStream, dataSource, decodedHeader);

                if (error != null) {
                    fcs[i] = null;
                } else {
                    fcs[i] = new FlowConditionHSPT(fces, fcType, isReferenceLocation, isIncluded);
                }
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.PT) {
            int fcLen = inputStream.readInt();
            fcs = new IFlowCondition[fcLen];

            for (int i = 0; i < fcLen; i++) {
                MapLocationType fcType = MapLocationType.values()[inputStream.readInt()];
                boolean isReferenceLocation = inputStream.readBoolean();
                boolean isIncluded = inputStream.readBoolean();

                IFlowConditionElement[] fces = readHsPtFlowConditionElements(inputStream, dataSource, decodedHeader);

                if (error != null) {
                    fcs[i] = null;
                } else {
                    fcs[i] = new FlowConditionHSPT(fces, fcType, isReferenceLocation, isIncluded);
                }
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.SC) {
            int fcLen = inputStream.readInt();
            fcs = new IFlowCondition[fcLen];

            for (int i = 0; i < fcLen; i++) {
                MapLocationType fcType = MapLocationType.values()[inputStream.readInt()];
                boolean isReferenceLocation = inputStream.readBoolean();
                boolean isIncluded = inputStream.readBoolean();

                IFlowConditionElement[] fces = readHsPtFlowConditionElements(inputStream, dataSource, decodedHeader);

                if (error != null) {
                    fcs[i] = null;
                } else {
                    fcs[i] = new FlowConditionHSPT(fces, fcType, isReferenceLocation, isIncluded);
                }
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.T) {
            // T conditions have no discarded int after the location type, unlike AF.
            MapLocationType fcType = MapLocationType.values()[inputStream.readInt()];

            String id = inputStream.readUTF();
            IUniqueIdentifier uId = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.values()[inputStream.readInt()]);
            IAerodrome hmiAd = retrieveAAerodromeForID(uId, aerodromeModel, decodedHeader);

            // Aircraft info strings are read even when the aerodrome is missing, so the stream
            // stays aligned.
            int acInfoLen = inputStream.readInt();
            String[] aircraftInfo = new String[acInfoLen];
            for (int i = 0; i < acInfoLen; i++) {
                aircraftInfo[i] = inputStream.readUTF();
            }

            IFlowConditionElement[] fces = new IFlowConditionElement[1];
            fcs = new IFlowCondition[1];
            if (hmiAd == null) {
                error = "Aerodrome [" + id + "] Not found in repository";
                fces[0] = null;
                fcs[0] = null;
            } else {
                fces[0] = new FlowConditionElementAerodromeAtom(LocationElementType.AERODROME, hmiAd, 0, 999);
                fcs[0] = new FlowConditionT(fces, fcType, true, aircraftInfo);
            }
        }

        return fcs;
    }

    private IFlowConditionElement[] readHsPtFlowConditionElements(ObjectInputStream inputStream, DataSource dataSource, Header decodedHeader) throws IOException {

        // Map Additional Models for Restrictions and FlowRoutings
        aerodromeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.AERODROME);
        // Fields are refreshed before reading the elements, since the element reader uses them.
        pointModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.POINT);
        airspaceModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.AIRSPACE);
        routeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.ROUTE);
        setOfAerodromeModel = ((DataSourceForward) dataSource).getModel(EnvObjectType.SETOFAERODROME);

        // A count of zero gives an empty element array.
        int fceLen = inputStream.readInt();
        IFlowConditionElement[] fces = new IFlowConditionElement[fceLen];
        for (int j = 0; j < fceLen; j++) {
            fces[j] = this.readHsPtDctFlowConditionElement(inputStream, dataSource, decodedHeader);
        }
        return fces;
    }

    /**
     * Element layout: location type ordinal, minimum and maximum altitude, then a list of typed
     * ids. It returns null with error set when a lookup fails, and null with error unchanged for
     * an unlisted type.
     */
    private IFlowConditionElement readHsPtDctFlowConditionElement(ObjectInputStream inputStream, DataSource dataSource, Header decodedHeader) throws IOException {
        IFlowConditionElement fce = null;
        LocationElementType fceType = LocationElementType.values()[inputStream.readInt()];
        int minAlt2 = inputStream.readInt();
        int maxAlt2 = inputStream.readInt();

        int fceeLen = inputStream.readInt();
        IUniqueIdentifier[] uIds = new IUniqueIdentifier[fceeLen];
        for (int k = 0; k < fceeLen; k++) {
            String id = inputStream.readUTF();
            int elementType = inputStream.readInt();
            uIds[k] = DomainObjectFactory.createUniqueIdentifier(false, id, EnvObjectType.values()[elementType]);
        }

        switch (fceType) {
            case DCT_SEGMENT:
                IPoint hmiPt1 = null;
                // A POINT id is looked up in the point model; any other id type is looked up in
                // the aerodrome model.
                if (uIds[0].getObjectType().equals(EnvObjectType.POINT)) {
                    hmiPt1 = (IPoint) retrieveAPointForID(uIds[0], pointModel, decodedHeader);
                } else {
                    hmiPt1 = retrieveAAerodromeForID(uIds[0], aerodromeModel, decodedHeader);
                }

                if (hmiPt1 == null) {
                    error = "Point [" + uIds[0] + "] Not found in repository";
                } else {
                    IPoint hmiPt2 = null;
                    if (uIds[1].getObjectType().equals(EnvObjectType.POINT)) {
                        hmiPt2 = (IPoint) retrieveAPointForID(uIds[1], pointModel, decodedHeader);
                    } else {
                        hmiPt2 = retrieveAAerodromeForID(uIds[1], aerodromeModel, decodedHeader);
                    }

                    if (hmiPt2 == null) {
                        error = "Point [" + uIds[1] + "] Not found in repository";
                    } else {
                        fce = new FlowConditionElementDCTAtom(LocationElementType.DCT_SEGMENT, hmiPt1, hmiPt2, minAlt2, maxAlt2);
                    }
                }

                break;
            case AIRSPACE_BORDER:
                // Every id is resolved; with three ids and the second missing, error is set, the
                // list holds a null and no element is built.
                ArrayList<IAirSpace> airspace_list = new ArrayList<>();
                for (int i = 0; i < uIds.length; i++) {
                    IAirSpace airspace = retrieveAAirspaceForID(uIds[i], airspaceModel, decodedHeader);
                    if (airspace == null) {
                        error = "Airspace [" + uIds[i] + "] Not found in repository";
                    }
                    airspace_list.add(airspace);
                }
                // Fewer than two airspaces set this error even when the lookups succeeded,
                // replacing any earlier message.
                if (airspace_list.size() < 2) {
                    error = "There should be at least 2 airspaces defined for a AIRSPACE BORDER flow condition";
                } else if (!airspace_list.contains(null)) {
                    fce = new FlowConditionElementAirSpaceBorderAtom(LocationElementType.AIRSPACE_BORDER, airspace_list, minAlt2, maxAlt2);
                }
                break;
            case AERODROME:
                IAerodrome hmiAd = retrieveAAerodromeForID(uIds[0], aerodromeModel, decodedHeader);
                if (hmiAd == null) {
                    error = "Aerodrome [" + uIds[0] + "] Not found in repository";
                } else {
                    fce = new FlowConditionElementAerodromeAtom(LocationElementType.AERODROME, hmiAd, minAlt2, maxAlt2);
                }

                break;
            case AIRSPACE:
                IAirSpace hmiAs = retrieveAAirspaceForID(uIds[0], airspaceModel, decodedHeader);
                if (hmiAs == null) {
                    error = "Airspace [" + uIds[0] + "] Not found in repository";
                } else {
                    fce = new FlowConditionElementAirSpaceAtom(LocationElementType.AIRSPACE, hmiAs, minAlt2, maxAlt2);
                }

                break;
            case RTPORTION_IDRELEVANT:
                IRoute hmiRt = retrieveARouteForID(uIds[0], routeModel, decodedHeader);
                if (hmiRt == null) {
                    error = "Route [" + uIds[0] + "] Not found in repository";
                } else {
                    try {
                        fce = new FlowConditionElementRouteIdRelevantAtom(LocationElementType.RTPORTION_IDRELEVANT, hmiRt, uIds[1], uIds[2], minAlt2, maxAlt2);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        error = illegalArgumentException.getMessage();
                        fce = null;
                    }
                }

                break;
            case RTPORTION_POINTLIST:
                hmiRt = retrieveARouteForID(uIds[0], routeModel, decodedHeader);
                if (hmiRt == null) {
                    error = "Route [" + uIds[0] + "] Not found in repository";
                } else {
                    try {
                        fce = new FlowConditionElementRouteIdRelevantAtom(LocationElementType.RTPORTION_POINTLIST, hmiRt, uIds[1], uIds[2], minAlt2, maxAlt2);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        error = illegalArgumentException.getMessage();
                        fce = null;
                    }
                }

                break;
            case SET_OF_AERODROME:
                // Sets of aerodromes come from the setOfAerodromeModel field, which only the two
                // element-list callers fill.
                ISetOfAerodrome hmiAz = retrieveASetOfAerodromeForID(uIds[0], setOfAerodromeModel, decodedHeader);
                if (hmiAz == null) {
                    error = "Set Of Aerodrome [" + uIds[0] + "] Not found in repository";
                } else {
                    fce = new FlowConditionElementSetOfAerodromeAtom(LocationElementType.SET_OF_AERODROME, hmiAz, minAlt2, maxAlt2);
                }

                break;
            case SID_STAR:
                hmiRt = this.retrieveARouteForID(uIds[0], routeModel, decodedHeader);
                if (hmiRt == null) {
                    error = "Route [" + uIds[0] + "] Not found in repository";
                } else {
                    try {
                        // SID and STAR elements use only the route id and pass null bounds.
                        fce = new FlowConditionElementRouteIdRelevantAtom(LocationElementType.SID_STAR, hmiRt, null, null, minAlt2, maxAlt2);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        error = illegalArgumentException.getMessage();
                        fce = null;
                    }
                }

                break;
            case SIGNIFICANT_POINT:
                ISignificantPoint hmiPt = (ISignificantPoint) retrieveAPointForID(uIds[0], pointModel, decodedHeader);
                if (hmiPt == null) {
                    error = "Point [" + uIds[0] + "] Not found in repository";
                } else {
                    fce = new FlowConditionElementSignificantPointAtom(LocationElementType.SIGNIFICANT_POINT, hmiPt, minAlt2, maxAlt2);
                }

                break;
            default:
                break;
        }

        return fce;
    }

    /**
     * Returns any stored state of the object; a model that is not an IEnvironmentModel, including
     * null since instanceof is false for null, is logged and gives null.
     */
    private ILcdPoint retrieveAPointForID(IUniqueIdentifier uniqueIdentifier, ILcdModel model, Header decodedHeader) {
        if (model instanceof IEnvironmentModel) {
            return (ILcdPoint) ((IEnvironmentModel) model).getOneOfStates(uniqueIdentifier);
        } else {
            LOG.out("Not implemented retrieveAPointForID in " + this.getClass());
            return null;
        }
    }

    private IAirSpace retrieveAAirspaceForID(IUniqueIdentifier uniqueIdentifier, ILcdModel model, Header decodedHeader) {
        if (model instanceof IEnvironmentModel) {
            return (IAirSpace) ((IEnvironmentModel) model).getOneOfStates(uniqueIdentifier);
        } else {
            LOG.out("Not implemented retrieveAAirspaceForID in " + this.getClass());
            return null;
        }
    }

    private IRoute retrieveARouteForID(IUniqueIdentifier uniqueIdentifier, ILcdModel model, Header decodedHeader) {
        if (model instanceof IEnvironmentModel) {
            // Routes are first matched to the state valid at the restriction's start date and fall
            // back to any stored state when none is found.
            IRoute route = (IRoute) ((IEnvironmentModel) model).getState(uniqueIdentifier, decodedHeader.start);
            if (route == null) {
                route = (IRoute) ((IEnvironmentModel) model).getOneOfStates(uniqueIdentifier);
            }
            return route;
        } else {
            LOG.out("Not implemented retrieveARouteForID in " + this.getClass());
            return null;
        }
    }

    private IAerodrome retrieveAAerodromeForID(IUniqueIdentifier uniqueIdentifier, ILcdModel model, Header decodedHeader) {
        if (model instanceof IEnvironmentModel) {
            return (IAerodrome) ((IEnvironmentModel) model).getOneOfStates(uniqueIdentifier);
        } else {
            LOG.out("Not implemented retrieveAAerodromeForID in " + this.getClass());
            return null;
        }
    }

    private ISetOfAerodrome retrieveASetOfAerodromeForID(IUniqueIdentifier uniqueIdentifier, ILcdModel model, Header decodedHeader) {
        if (model instanceof IEnvironmentModel) {
            return (ISetOfAerodrome) ((IEnvironmentModel) model).getOneOfStates(uniqueIdentifier);
        } else {
            LOG.out("Not implemented retrieveASetOfAerodromeForID in " + this.getClass());
            return null;
        }
    }
}
