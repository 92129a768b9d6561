/*
 * Reads and writes route records in a binary object-stream format and turns them into route
 * objects linked to their points and aerodromes. encodeRoute writes a stream header of the ROUTE
 * ordinal and a count, then per route a header, business id, type ordinal and either OTS track
 * data or points, route portions, a boundary and optional CDR updates; both decodeInputStream
 * overloads read that layout back in the same order. Each decoder works in two passes: it first
 * parses every record into RouteData, then resolves point identifiers and builds routes. Routes
 * whose points cannot all be resolved are skipped. The byte-array overload fetches points and
 * aerodromes from a DataSource in batch, while the repository overload looks them up in already
 * loaded models, which is why decode(filePath) waits for those loads first.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.CdrCategory;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.FlightLevelSeries;
import selveria.cfmu.cua.domain.env.OtsDirection;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.route.EnRouteRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.OtsRoute;
import selveria.cfmu.map.model.route.OtsRouteTrack;
import selveria.cfmu.map.model.route.Route;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyApplicability;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.cache.LoadCacheStatus;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.decoder.decodecontext.DefaultDecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Decodes and encodes routes; readHeader, encodeHeader, getDateFor, decodeApplicabilities,
 * encodeApplicabilities, Header and getObjectStreamFactory are not declared here and come through
 * AbstractDecoder.
 */
public class RouteDecoder extends AbstractDecoder {

    private static final Logger LOG = new Logger(RouteDecoder.class);

    /**
     * Everything read for one route before its point objects are known. Header fields, bid and
     * routeType are always set for a kept record; for OTS routes only otsRouteData is filled
     * beyond those, and for other types the point and portion arrays are filled instead.
     */
    private class RouteData {
        IUniqueIdentifier uid;
        String bid;
        DateTime start;
        DateTime end;
        RouteType routeType;
        IUniqueIdentifier initialApproachFixUid;
        /**
         * Internal point ids in stream order; the byte-array path resolves points by these strings
         * through its decode context.
         */
        String[] pointIds;
        /**
         * Identifiers parallel to pointIds, filled only by the repository path, where they are
         * used as model lookup keys.
         */
        IUniqueIdentifier[] pointUids;
        CdrCategory[] cdrCategories;
        /**
         * Four ints per route portion, portion j at indices 4*j to 4*j+3; with 3 portions the
         * array holds 12 ints and portion 1 uses indices 4 to 7.
         */
        int[] intData;
        FlightLevelSeries[] flSeries;
        WeeklyApplicability[] weeklyApplicabilities;
        /**
         * Read as a plain int; encodeRoute writes it from route.getRPCount(true).
         */
        int upDownBoundary;
        /**
         * Stays null unless the stream's CDR-updates flag was true.
         */
        CdrUpdates cdrUpdates;

        /**
         * Non-null only for OTS routes; the build pass reads it only when routeType is OTS.
         */
        OtsRouteData otsRouteData = null;
    }

    /**
     * Parallel arrays of equal length: entry i across all seven arrays describes one CDR update,
     * in the order decodeCdrUpdates reads it.
     */
    private class CdrUpdates {
        IUniqueIdentifier[] start;
        IUniqueIdentifier[] end;
        DateTime[] from;
        DateTime[] until;
        int[] lowers;
        int[] uppers;
        boolean[] isOpen;
    }

    /**
     * OTS-specific part of a route: its traffic direction and one entry per track activation.
     */
    private class OtsRouteData {
        OtsDirection direction;
        OtsRouteTrackData[] routeTrackActivations;
    }

    /**
     * One OTS track: its activation and applicability date ranges plus its point ids; pointUids is
     * filled only by the repository path.
     */
    private class OtsRouteTrackData {
        DateTime startActivationDate;
        DateTime endActivationDate;
        DateTime startApplicabilityDate;
        DateTime endApplicabilityDate;
        String[] pointIds;
        IUniqueIdentifier[] pointUids;
    }

    /**
     * Loads routes from a file into the repository. It polls every 100 ms until both points and
     * aerodromes report finished, because the repository decoder resolves route points from those
     * models, then decodes, adds the routes, and marks ROUTE finished.
     */
    public void decode(final String filePath, final Repository repository, final LoadCacheStatus loadStatus) throws IOException {

        // Routes reference points and aerodromes, so wait until both are loaded.
        while(!loadStatus.isFinished(EnvObjectType.POINT) || !loadStatus.isFinished(EnvObjectType.AERODROME)) {
            try {
                Thread.sleep(100);
            }
            catch(InterruptedException e) {
                // An interrupt is only logged; the loop keeps polling until both load states are
                // finished.
                LOG.debug(this, "Our sleep was rudely interrupted.");
            }
        }

        // The stream comes from the inherited factory and is handed back through finishedWith once
        // decoding has returned.
        ObjectInputStream objectInputStream = getObjectStreamFactory().getObjectInputStream(filePath);

        IEnvironmentObject[] routesToAdd = decodeInputStream(objectInputStream, repository);

        getObjectStreamFactory().finishedWith(objectInputStream);

        // Add the routes to the repository.
        repository.addObjects(routesToAdd, EnvObjectType.ROUTE, 1);

        // Set only after addObjects, so anyone waiting on the ROUTE state finds the routes already
        // in the repository.
        loadStatus.setFinished(EnvObjectType.ROUTE, true);
    }

    /**
     * Decodes a server response. A null array returns null rather than an empty array, so callers
     * must handle both null and a zero-length result.
     */
    public IEnvironmentObject[] decode(final byte[] byteArray, final QueryParameter queryParameters, final DecodeContext decodeContext, final DataSource dataSource, final IStatusListener feedBack) throws IOException {

        // Do not try to decode (and eventually crash if there is an error) if the array is null.
        if (byteArray == null) {
            LOG.error("The byte array received from the server is null.");
            return null;
        }

        // The ObjectInputStream constructor reads the serialization stream header at once and
        // throws IOException if the bytes do not start with one.
        ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));

        return decodeInputStream(inputStream, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Writes every route of the model in the layout the decoders read: ROUTE ordinal, route count,
     * then one encodeRoute block per element.
     */
    public void encode(final String filePath, final IEnvironmentModel model) throws IOException {
        ObjectOutputStream objectOutputStream = getObjectStreamFactory().getObjectOutputStream(filePath);

        // StreamHeader
        objectOutputStream.writeInt(EnvObjectType.ROUTE.ordinal());
        // The decoders use this count as their loop limit, so exactly this many route blocks must
        // follow.
        objectOutputStream.writeInt(model.size());

        // Every element is cast to IRoute; any other element type ends the write with a
        // ClassCastException.
        for(Enumeration e = model.elements(); e.hasMoreElements();) {
            encodeRoute((IRoute)e.nextElement(), objectOutputStream);
        }

        getObjectStreamFactory().finishedWith(objectOutputStream);
    }

    /**
     * Decodes routes for a query. After parsing, all referenced point and aerodrome ids are
     * fetched in at most two batched DataSource calls, one per type, and routes are built from
     * those results through a local decode context keyed by internal id.
     */
    public IEnvironmentObject[] decodeInputStream(final ObjectInputStream inputStream, final QueryParameter queryParameters, final DecodeContext decodeContext, final DataSource dataSource, final IStatusListener feedBack) throws IOException {

        // The first int must be the ROUTE ordinal written by encode; any other value means the
        // stream holds another object type.
        int streamId = inputStream.readInt();

        if (streamId != EnvObjectType.ROUTE.ordinal()) {
            throw new IOException("Unexpected stream ID: got " + streamId + " when expecting the route integer " + EnvObjectType.ROUTE.ordinal());
        }

        int limit = inputStream.readInt();

        // An empty stream returns an empty array without calling the data source.
        if (limit == 0) {
            return new IEnvironmentObject[0];
        }

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total RT [" + limit + "]");
        }

        // The sets deduplicate identifiers, so a point shared by many routes is requested only
        // once.
        List<RouteData> routeDataList = new ArrayList<RouteData>();
        Set<IUniqueIdentifier> pointsToRetrieveIds = new HashSet<IUniqueIdentifier>();
        Set<IUniqueIdentifier> aerodromesToRetrieveIds = new HashSet<IUniqueIdentifier>();

        // Filled after the batch fetches with points and aerodromes keyed by internal id, then
        // read in the build pass using the raw id strings taken from the stream.
        DefaultDecodeContext pointsDecodeContext = new DefaultDecodeContext();

        for(int i = 0; i < limit; i++) {
            RouteData routeData = new RouteData();

            try {
                Header header = new Header();
                // readHeader returns the header to use, so its result replaces the freshly created
                // instance.
                header = readHeader(inputStream, EnvObjectType.ROUTE.ordinal(), header);

                routeData.uid = header.getId();
                routeData.start = header.getStart();
                routeData.end = header.getEnd();

                // Records without real data carry only a header; nothing more is read for them and
                // they are never added to routeDataList, so they produce no route.
                if (header.isRealData()) {
                    routeData.bid = inputStream.readUTF();
                    // The type is stored as an enum ordinal; a value outside RouteType's range
                    // throws ArrayIndexOutOfBoundsException, which the IOException handler below
                    // does not catch.
                    routeData.routeType = RouteType.values()[inputStream.readInt()];

                    // OTS body: direction ordinal, track count, then per track four longs, a point
                    // count and that many point ids.
                    if (routeData.routeType.equals(RouteType.OTS)) {
                        routeData.otsRouteData = new OtsRouteData();
                        routeData.otsRouteData.direction = OtsDirection.values()[inputStream.readInt()];

                        int routeTrackActivationCount = inputStream.readInt();

                        routeData.otsRouteData.routeTrackActivations = new OtsRouteTrackData[routeTrackActivationCount];

                        for (int j = 0; j < routeTrackActivationCount; j++) {

                            routeData.otsRouteData.routeTrackActivations[j] = new OtsRouteTrackData();

                            // Read order is activation start, activation end, applicability start,
                            // applicability end, matching the order encodeRoute writes them.
                            routeData.otsRouteData.routeTrackActivations[j].startActivationDate = getDateFor(inputStream.readLong());
                            routeData.otsRouteData.routeTrackActivations[j].endActivationDate = getDateFor(inputStream.readLong());
                            routeData.otsRouteData.routeTrackActivations[j].startApplicabilityDate = getDateFor(inputStream.readLong());
                            routeData.otsRouteData.routeTrackActivations[j].endApplicabilityDate = getDateFor(inputStream.readLong());

                            int pointCount = inputStream.readInt();

                            routeData.otsRouteData.routeTrackActivations[j].pointIds = new String[pointCount];

                            for(int k = 0; k < pointCount; k++) {
                                String id = inputStream.readUTF();

                                // OTS track points are always requested as POINT, never as
                                // aerodromes.
                                IUniqueIdentifier pointUniqueIdentifier = new MapUniqueIdentifier(EnvObjectType.POINT, id);

                                pointsToRetrieveIds.add(pointUniqueIdentifier);

                                routeData.otsRouteData.routeTrackActivations[j].pointIds[k] = id;
                            }

                        }
                    }
                    else {
                        // Decode the points.
                        int pointCount = inputStream.readInt();

                        // Non-OTS body: point count and ids, an initial approach fix string for
                        // STAR, route portions, the boundary int and the CDR-updates flag.
                        routeData.pointIds = new String[pointCount];

                        // A SID starts at its aerodrome, a STAR or IAP ends at it.
                        int aerodromeIndex = -1;

                        if (routeData.routeType == RouteType.SID) {
                            aerodromeIndex = 0;
                        }
                        else if (routeData.routeType == RouteType.STAR || routeData.routeType == RouteType.IAP) {
                            // For a STAR or IAP with 5 points the aerodrome is index 4; with 0
                            // points this gives -1 and no index matches, as for any type other
                            // than SID, STAR or IAP.
                            aerodromeIndex = pointCount - 1;
                        }

                        for(int j = 0; j < pointCount; j++) {

                            // Only the point at aerodromeIndex is typed AERODROME; all others are
                            // POINT, which decides which batch fetch requests it.
                            EnvObjectType type = (j == aerodromeIndex ? EnvObjectType.AERODROME : EnvObjectType.POINT);

                            String id = inputStream.readUTF();

                            IUniqueIdentifier pointUniqueIdentifier = new MapUniqueIdentifier(type, id);

                            if (type == EnvObjectType.AERODROME) {
                                aerodromesToRetrieveIds.add(pointUniqueIdentifier);
                            }
                            else {
                                pointsToRetrieveIds.add(pointUniqueIdentifier);
                            }

                            routeData.pointIds[j] = id;
                        }

                        // Only STAR records carry this string; an empty string means no fix and
                        // leaves initialApproachFixUid null.
                        if (routeData.routeType.equals(RouteType.STAR)) {
                            final String initialApproachFix = inputStream.readUTF();

                            if (!initialApproachFix.equals("")) {
                                final IUniqueIdentifier initialApproachFixUid = new MapUniqueIdentifier(EnvObjectType.POINT, initialApproachFix);

                                // The fix is fetched with the route points, but in this path it is
                                // only passed on as an identifier.
                                pointsToRetrieveIds.add(initialApproachFixUid);

                                routeData.initialApproachFixUid = initialApproachFixUid;
                            }
                        }

                        int routePortionsLen = inputStream.readInt();

                        routeData.cdrCategories = new CdrCategory[routePortionsLen];
                        // Four ints per portion, so 3 portions need 12 slots.
                        routeData.intData = new int[4 * routePortionsLen];
                        routeData.flSeries = new FlightLevelSeries[routePortionsLen];
                        routeData.weeklyApplicabilities = new WeeklyApplicability[routePortionsLen];

                        for(int j = 0; j < routePortionsLen; j++) {
                            // Per portion the stream holds a category int, four data ints, a
                            // flight level series int, then the weekly applicabilities, in the
                            // order encodeRoute writes them.
                            routeData.cdrCategories[j] = DomainObjectFactory.createCdrCategory(inputStream.readInt());

                            for(int k = 0; k < 4; k++) {
                                routeData.intData[(4 * j) + k] = inputStream.readInt();
                            }

                            routeData.flSeries[j] = DomainObjectFactory.createFLSeries(inputStream.readInt());
                            // decodeApplicabilities consumes the rest of this portion from the
                            // stream, so it must stay last in the per-portion sequence.
                            routeData.weeklyApplicabilities[j] = decodeApplicabilities(inputStream);
                        }

                        routeData.upDownBoundary = inputStream.readInt();

                        // A false flag means no CDR update block follows and cdrUpdates stays
                        // null.
                        boolean has_cdr_updates = inputStream.readBoolean();

                        if (has_cdr_updates) {
                            routeData.cdrUpdates = decodeCdrUpdates(inputStream);
                        }
                    }

                    // A record is added only after its whole body has been read.
                    routeDataList.add(routeData);
                }
            }
            catch(IOException e) {
                if (routeData.uid != null) {
                    LOG.error(this, "Could not decode the data of route [" + routeData.uid + "].");
                }
                else {
                    LOG.error(this, "Could not decode the data of the routes.");
                }
                throw e;
            }
        }

        if (pointsToRetrieveIds.size() > 0) {
            // One batch call for all distinct point ids; null results or null entries are
            // tolerated and simply leave those ids unresolved.
            final IEnvironmentObject[] points = dataSource.getEnvObjects(pointsToRetrieveIds, EnvObjectType.POINT, queryParameters, decodeContext, null, feedBack);

            if (points != null) {
                for(int index = 0; index < points.length; index++) {
                    if (points[index] != null) {
                        // Keyed by the system id's internal id, which must equal the id strings
                        // read from the stream for the build pass to find the objects.
                        pointsDecodeContext.addDecoded(points[index].getSystemId().getInternalId(), points[index]);
                    }
                }
            }
        }

        if (aerodromesToRetrieveIds.size() > 0) {
            final IEnvironmentObject[] aerodromes = dataSource.getEnvObjects(aerodromesToRetrieveIds, EnvObjectType.AERODROME, queryParameters, decodeContext, null, feedBack);

            if (aerodromes != null) {
                for(int index = 0; index < aerodromes.length; index++) {
                    if (aerodromes[index] != null) {
                        // Aerodromes go into the same context as points, since the build pass
                        // looks up every route point by id string alone.
                        pointsDecodeContext.addDecoded(aerodromes[index].getSystemId().getInternalId(), aerodromes[index]);
                    }
                }
            }
        }

        // Build pass: turns each parsed record into a route, skipping those that cannot be
        // completed.
        List<IRoute> routeList = new ArrayList<IRoute>();

        for(int index = 0; index < routeDataList.size(); index++) {
            RouteData routeData = routeDataList.get(index);

            try {
                if (!routeData.routeType.equals(RouteType.OTS)) {
                    IPoint[] routePoints = new IPoint[routeData.pointIds.length];

                    boolean invalidData = false;

                    for(int pointIndex = 0; pointIndex < routePoints.length; pointIndex++) {

                        // Lookup by the id string read from the stream; aerodromes and points are
                        // found the same way.
                        IPoint point = (IPoint)pointsDecodeContext.getDecoded(routeData.pointIds[pointIndex]);

                        if (point == null) {
                            // One unresolved point drops the whole route without logging, and the
                            // loop moves to the next record.
                            invalidData = true;
                            break;
                        }

                        routePoints[pointIndex] = point;
                    }

                    if (invalidData) {
                        continue;
                    }


                    // The factory receives the raw parallel arrays; intData is expected to hold
                    // four ints per entry of cdrCategories.
                    IRoute route = DomainObjectFactory.createRoute(routeData.uid,
                                                                   routeData.bid,
                                                                   routeData.routeType,
                                                                   routePoints,
                                                                   routeData.cdrCategories,
                                                                   routeData.intData,
                                                                   routeData.flSeries,
                                                                   routeData.weeklyApplicabilities,
                                                                   routeData.upDownBoundary,
                                                                   routeData.start,
                                                                   routeData.end,
                                                                   routeData.initialApproachFixUid);

                    // CDR updates are applied only when the factory returns an EnRouteRoute; for
                    // other route classes the decoded updates are not used.
                    if (routeData.cdrUpdates != null && route instanceof EnRouteRoute) {
                        ((EnRouteRoute)route).updateCdrUpdates(routeData.cdrUpdates.start,
                                                               routeData.cdrUpdates.end,
                                                               routeData.cdrUpdates.from,
                                                               routeData.cdrUpdates.until,
                                                               routeData.cdrUpdates.lowers,
                                                               routeData.cdrUpdates.uppers,
                                                               routeData.cdrUpdates.isOpen);
                    }

                    // A null result from the factory is skipped rather than added.
                    if (route != null) {
                        routeList.add(route);
                    }

                } // OTS routes
                else {
                    OtsRouteData otsRouteData = routeData.otsRouteData;

                    boolean invalidData = false;

                    // Tracks keep the order in which they were read from the stream.
                    OtsRouteTrack[] tracks = new OtsRouteTrack[otsRouteData.routeTrackActivations.length];

                    for (int i = 0; i < otsRouteData.routeTrackActivations.length; i++) {

                        OtsRouteTrackData otsRouteTrackData = otsRouteData.routeTrackActivations[i];

                        IPoint[] trackPoints = new IPoint[otsRouteTrackData.pointIds.length];

                        for(int pointIndex = 0; pointIndex < trackPoints.length; pointIndex++) {

                            // OTS track points are resolved only through the same context; all
                            // were requested as POINT.
                            IPoint point = (IPoint)pointsDecodeContext.getDecoded(otsRouteTrackData.pointIds[pointIndex]);

                            if (point == null) {
                                invalidData = true;
                                break;
                            }

                            trackPoints[pointIndex] = point;
                        }

                        tracks[i] = DomainObjectFactory.createOtsRouteTrack(trackPoints,
                                                                          otsRouteTrackData.startApplicabilityDate,
                                                                          otsRouteTrackData.endApplicabilityDate,
                                                                          otsRouteTrackData.startActivationDate,
                                                                          otsRouteTrackData.endActivationDate);

                    }

                    // invalidData is declared outside the track loop and never reset, so one
                    // missing point in any track drops the entire OTS route.
                    if (!invalidData) {
                        IRoute route = DomainObjectFactory.createOtsRoute(routeData.uid,
                                                                          routeData.bid,
                                                                          routeData.otsRouteData.direction,
                                                                          routeData.start,
                                                                          routeData.end,
                                                                          tracks);

                        if (route != null) {
                            routeList.add(route);
                        }
                    }
                }
            }
            catch (java.lang.IllegalArgumentException e) {
                LOG.error(this, "Could not create route [" + routeData.uid + "]. " + e.getMessage());
            }
        }

        // Create the array from the list.
        final IEnvironmentObject[] routeArray = new IEnvironmentObject[routeList.size()];

        routeList.toArray(routeArray);

        return routeArray;
    }

    /**
     * Decodes routes from a file against a repository. Parsing matches the other overload but
     * records typed identifiers instead of collecting fetch sets, and points are then resolved
     * from the repository's POINT and AERODROME models.
     */
    public IEnvironmentObject[] decodeInputStream(final ObjectInputStream inputStream, final Repository repository) throws IOException {

        int streamId = inputStream.readInt();

        if (streamId != EnvObjectType.ROUTE.ordinal()) {
            // The stream must start with the ROUTE ordinal written by encode.
            throw new IOException("Unexpected stream ID: got " + streamId + " when expecting the route integer " + EnvObjectType.ROUTE.ordinal());
        }

        int limit = inputStream.readInt();

        if (limit == 0) {
            // An empty stream returns an empty array before the repository models are read.
            return new IEnvironmentObject[0];
        }

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Total RT [" + limit + "]");
        }

        List<RouteData> routeDataList = new ArrayList<RouteData>();

        for(int i = 0; i < limit; i++) {
            RouteData routeData = new RouteData();

            try {
                Header header = new Header();
                // readHeader returns the header to use, so its result replaces the freshly created
                // instance.
                header = readHeader(inputStream, EnvObjectType.ROUTE.ordinal(), header);

                routeData.uid = header.getId();
                routeData.start = header.getStart();
                routeData.end = header.getEnd();

                // Header-only records are not added and produce no route.
                if (header.isRealData()) {
                    routeData.bid = inputStream.readUTF();
                    routeData.routeType = RouteType.values()[inputStream.readInt()];

                    if (routeData.routeType.equals(RouteType.OTS)) {
                        routeData.otsRouteData = new OtsRouteData();
                        routeData.otsRouteData.direction = OtsDirection.values()[inputStream.readInt()];

                        int routeTrackActivationCount = inputStream.readInt();

                        routeData.otsRouteData.routeTrackActivations = new OtsRouteTrackData[routeTrackActivationCount];

                        for (int j = 0; j < routeTrackActivationCount; j++) {

                            routeData.otsRouteData.routeTrackActivations[j] = new OtsRouteTrackData();

                            routeData.otsRouteData.routeTrackActivations[j].startActivationDate = getDateFor(inputStream.readLong());
                            routeData.otsRouteData.routeTrackActivations[j].endActivationDate = getDateFor(inputStream.readLong());
                            routeData.otsRouteData.routeTrackActivations[j].startApplicabilityDate = getDateFor(inputStream.readLong());
                            routeData.otsRouteData.routeTrackActivations[j].endApplicabilityDate = getDateFor(inputStream.readLong());

                            int pointCount = inputStream.readInt();

                            routeData.otsRouteData.routeTrackActivations[j].pointIds = new String[pointCount];
                            // pointUids runs parallel to pointIds and is what the build pass uses
                            // as model keys.
                            routeData.otsRouteData.routeTrackActivations[j].pointUids = new IUniqueIdentifier[pointCount];

                            for(int k = 0; k < pointCount; k++) {
                                String id = inputStream.readUTF();

                                // OTS track points are always typed POINT.
                                IUniqueIdentifier pointUniqueIdentifier = new MapUniqueIdentifier(EnvObjectType.POINT, id);

                                routeData.otsRouteData.routeTrackActivations[j].pointIds[k] = id;
                                routeData.otsRouteData.routeTrackActivations[j].pointUids[k] = pointUniqueIdentifier;
                            }

                        }
                    }
                    else {
                        // Decode the points.

                        int pointCount = inputStream.readInt();

                        routeData.pointIds = new String[pointCount];
                        // Unlike the byte-array path, the typed identifiers are kept per point,
                        // because model lookups need them.
                        routeData.pointUids = new IUniqueIdentifier[pointCount];

                        // A SID starts at its aerodrome, a STAR or IAP ends at it.
                        int aerodromeIndex = -1;

                        if (routeData.routeType == RouteType.SID) {
                            aerodromeIndex = 0;
                        }
                        else if (routeData.routeType == RouteType.STAR || routeData.routeType == RouteType.IAP) {
                            // STAR and IAP end at their aerodrome, so the last index is typed
                            // AERODROME; with 0 points this is -1 and nothing matches.
                            aerodromeIndex = pointCount - 1;
                        }

                        for(int j = 0; j < pointCount; j++) {

                            EnvObjectType type = (j == aerodromeIndex ? EnvObjectType.AERODROME : EnvObjectType.POINT);

                            String id = inputStream.readUTF();

                            IUniqueIdentifier pointUniqueIdentifier = new MapUniqueIdentifier(type, id);

                            routeData.pointIds[j] = id;
                            routeData.pointUids[j] = pointUniqueIdentifier;
                        }

                        if (routeData.routeType.equals(RouteType.STAR)) {
                            final String initialApproachFix = inputStream.readUTF();

                            if (!initialApproachFix.equals("")) {
                                // Only stored as an identifier; no model lookup is made for the
                                // fix here.
                                final IUniqueIdentifier initialApproachFixUid = new MapUniqueIdentifier(EnvObjectType.POINT, initialApproachFix);

                                routeData.initialApproachFixUid = initialApproachFixUid;
                            }
                        }

                        // Same per-portion layout as the byte-array path: category, four ints,
                        // flight level series, applicabilities.
                        int routePortionsLen = inputStream.readInt();

                        routeData.cdrCategories = new CdrCategory[routePortionsLen];
                        routeData.intData = new int[4 * routePortionsLen];
                        routeData.flSeries = new FlightLevelSeries[routePortionsLen];
                        routeData.weeklyApplicabilities = new WeeklyApplicability[routePortionsLen];

                        for(int j = 0; j < routePortionsLen; j++) {
                            int cdrCategoryIndex = inputStream.readInt();

                            routeData.cdrCategories[j] = DomainObjectFactory.createCdrCategory(cdrCategoryIndex);

                            for(int k = 0; k < 4; k++) {
                                int intData = inputStream.readInt();

                                routeData.intData[(4 * j) + k] = intData;
                            }

                            int flSeriesIndex = inputStream.readInt();

                            routeData.flSeries[j] = DomainObjectFactory.createFLSeries(flSeriesIndex);

                            // Must stay last in each portion because it consumes the rest of that
                            // portion's bytes.
                            routeData.weeklyApplicabilities[j] = decodeApplicabilities(inputStream);
                        }

                        routeData.upDownBoundary = inputStream.readInt();

                        boolean has_cdr_updates = inputStream.readBoolean();

                        if (has_cdr_updates) {
                            // Present only when the flag is true; otherwise cdrUpdates stays null.
                            routeData.cdrUpdates = decodeCdrUpdates(inputStream);
                        }

                    }

                    // A record is kept only after its whole body has been read.
                    routeDataList.add(routeData);
                }
            }
            catch(IOException e) {
                if (routeData.uid != null) {
                    LOG.error(this, "Could not decode the data of route [" + routeData.uid + "].");
                }
                else {
                    LOG.error(this, "Could not decode the data of the routes.");
                }
                throw e;
            }
        }

        // Both models are read once after parsing; decode(filePath) waits for their load states so
        // they are populated by now.
        IEnvironmentModel aerodromeModel = repository.getModel(EnvObjectType.AERODROME);
        IEnvironmentModel pointModel = repository.getModel(EnvObjectType.POINT);

        // Create all the Routes.
        List<IRoute> routeList = new ArrayList<IRoute>();

        for(int index = 0; index < routeDataList.size(); index++) {
            RouteData routeData = routeDataList.get(index);

            try {
                if (!routeData.routeType.equals(RouteType.OTS)) {
                    // aerodromeIndex is not stored in RouteData, so it is recomputed with the same
                    // rule as the parse pass: 0 for SID, the last index for STAR and IAP,
                    // otherwise -1.
                    int aerodromeIndex = -1;

                    if (routeData.routeType == RouteType.SID) {
                        aerodromeIndex = 0;
                    }
                    else if (routeData.routeType == RouteType.STAR || routeData.routeType == RouteType.IAP) {
                        aerodromeIndex = routeData.pointIds.length - 1;
                    }

                    IPoint[] routePoints = new IPoint[routeData.pointIds.length];

                    boolean invalidData = false;

                    for(int pointIndex = 0; pointIndex < routePoints.length; pointIndex++) {

                        IPoint point = null;

                        IUniqueIdentifier uid = routeData.pointUids[pointIndex];

                        if (pointIndex == aerodromeIndex) {
                            // The aerodrome position is looked up in the aerodrome model, every
                            // other position in the point model.
                            point = (IPoint)aerodromeModel.getOneOfStates(uid);
                        }
                        else {
                            point = (IPoint)pointModel.getOneOfStates(uid);
                        }

                        if (point == null) {
                            // One unresolved point drops the whole route without logging.
                            invalidData = true;
                            break;
                        }

                        routePoints[pointIndex] = point;
                    }

                    if (invalidData) {
                        continue;
                    }


                    IRoute route = DomainObjectFactory.createRoute(routeData.uid,
                                                                   routeData.bid,
                                                                   routeData.routeType,
                                                                   routePoints,
                                                                   routeData.cdrCategories,
                                                                   routeData.intData,
                                                                   routeData.flSeries,
                                                                   routeData.weeklyApplicabilities,
                                                                   routeData.upDownBoundary,
                                                                   routeData.start,
                                                                   routeData.end,
                                                                   routeData.initialApproachFixUid);

                    // CDR updates are applied only when the created route is an EnRouteRoute.
                    if (routeData.cdrUpdates != null && route instanceof EnRouteRoute) {
                        ((EnRouteRoute)route).updateCdrUpdates(routeData.cdrUpdates.start,
                                                               routeData.cdrUpdates.end,
                                                               routeData.cdrUpdates.from,
                                                               routeData.cdrUpdates.until,
                                                               routeData.cdrUpdates.lowers,
                                                               routeData.cdrUpdates.uppers,
                                                               routeData.cdrUpdates.isOpen);
                    }


                    // A null result from the factory is skipped.
                    if (route != null) {
                        routeList.add(route);
                    }

                } // OTS routes
                else {
                    OtsRouteData otsRouteData = routeData.otsRouteData;

                    boolean invalidData = false;

                    OtsRouteTrack[] tracks = new OtsRouteTrack[otsRouteData.routeTrackActivations.length];

                    for (int i = 0; i < otsRouteData.routeTrackActivations.length; i++) {

                        OtsRouteTrackData otsRouteTrackData = otsRouteData.routeTrackActivations[i];

                        IPoint[] trackPoints = new IPoint[otsRouteTrackData.pointIds.length];

                        for(int pointIndex = 0; pointIndex < trackPoints.length; pointIndex++) {

                            IPoint point = null;

                            IUniqueIdentifier uid = otsRouteTrackData.pointUids[pointIndex];

                            // OTS track points are always resolved from the point model.
                            point = (IPoint)pointModel.getOneOfStates(uid);

                            if (point == null) {
                                invalidData = true;
                                break;
                            }

                            trackPoints[pointIndex] = point;
                        }

                        tracks[i] = DomainObjectFactory.createOtsRouteTrack(trackPoints,
                                                                          otsRouteTrackData.startApplicabilityDate,
                                                                          otsRouteTrackData.endApplicabilityDate,
                                                                          otsRouteTrackData.startActivationDate,
                                                                          otsRouteTrackData.endActivationDate);

                    }

                    // invalidData carries over between tracks, so a missing point in any track
                    // drops the whole OTS route.
                    if (!invalidData) {
                        IRoute route = DomainObjectFactory.createOtsRoute(routeData.uid,
                                                                          routeData.bid,
                                                                          routeData.otsRouteData.direction,
                                                                          routeData.start,
                                                                          routeData.end,
                                                                          tracks);

                        if (route != null) {
                            routeList.add(route);
                        }
                    }
                }
            }
            catch (java.lang.IllegalArgumentException e) {
                LOG.error(this, "Could not create route [" + routeData.uid + "]. " + e.getMessage());
            }
        }

        // Create the array from the list.
        final IEnvironmentObject[] routeArray = new IEnvironmentObject[routeList.size()];

        routeList.toArray(routeArray);

        return routeArray;
    }

    /**
     * Reads a CDR update block: a count, then per entry start and end point ids, from and until
     * dates as longs, lower and upper ints and an open flag, mirroring encodeCdrUpdates.
     */
    private CdrUpdates decodeCdrUpdates(ObjectInputStream inputStream) throws IOException {

        // A count of 0 yields empty arrays, not null ones.
        int length = inputStream.readInt();

        CdrUpdates cdr_updates = new CdrUpdates();
        cdr_updates.start = new IUniqueIdentifier[length];
        cdr_updates.end = new IUniqueIdentifier[length];
        cdr_updates.from = new DateTime[length];
        cdr_updates.until = new DateTime[length];
        cdr_updates.lowers = new int[length];
        cdr_updates.uppers = new int[length];
        cdr_updates.isOpen = new boolean[length];

        for (int i = 0; i < length; i++) {

            String startUid = inputStream.readUTF();
            String endUid = inputStream.readUTF();

            // Both ends are rebuilt as POINT identifiers from the internal ids that
            // encodeCdrUpdates writes.
            cdr_updates.start[i] = new MapUniqueIdentifier(EnvObjectType.POINT, startUid);
            cdr_updates.end[i] = new MapUniqueIdentifier(EnvObjectType.POINT, endUid);
            // Each long is turned into a date by getDateFor, then converted through its getTime
            // value into a DateTime.
            cdr_updates.from[i] = DateHelper.createDateTime(getDateFor(inputStream.readLong()).getTime());
            cdr_updates.until[i] = DateHelper.createDateTime(getDateFor(inputStream.readLong()).getTime());
            cdr_updates.lowers[i] = inputStream.readInt();
            cdr_updates.uppers[i] = inputStream.readInt();
            cdr_updates.isOpen[i] = inputStream.readBoolean();
        }

        return cdr_updates;
    }

    /**
     * Writes the update block read by decodeCdrUpdates. Start and end are stored as point indices
     * in the route and written as those points' internal ids.
     */
    private static void encodeCdrUpdates(EnRouteRoute route, ObjectOutputStream outputStream) throws IOException {

        int count = route.getCdrUpdateCount();

        outputStream.writeInt(route.getCdrUpdateCount());

        for (int index = 0; index < count; index++) {
            int startIndex = route.getCdrUpdateStartPointIndex(index);
            int endIndex = route.getCdrUpdateEndPointIndex(index);

            // The internal ids are cast to String, so they must be strings for writeUTF; a point
            // index outside the route gives whatever getPointId does for it.
            outputStream.writeUTF((String)route.getPointId(startIndex).getInternalId());
            outputStream.writeUTF((String)route.getPointId(endIndex).getInternalId());
            // Dates are written as their getTime longs, which the decoder passes back through
            // getDateFor.
            outputStream.writeLong(route.getFromDate(index).getTime());
            outputStream.writeLong(route.getToDate(index).getTime());
            outputStream.writeInt(route.getLower(index));
            outputStream.writeInt(route.getUpper(index));
            outputStream.writeBoolean(route.isOpen(index));
        }
    }

    /**
     * Writes one route block in exactly the order decodeInputStream reads it; any change to order
     * or field types here must be made in both decoders.
     */
    private void encodeRoute(final IRoute route, final ObjectOutputStream objectOutputStream) throws IOException {
        // There is 1 header per route.
        encodeHeader(route, objectOutputStream);
        // Writing the business id of the route.
        objectOutputStream.writeUTF(route.getBusinessId());
        // Write the route type.
        Enum routeType = route.getType();
        // Stored as an ordinal that the decoders map back through RouteType.values(), so
        // reordering that enum changes how existing data decodes.
        objectOutputStream.writeInt(routeType.ordinal());

        if (routeType.equals(RouteType.OTS)) {

            // OTS routes must be OtsRoute instances; any other class fails this cast.
            OtsRoute otsRoute = (OtsRoute)route;
            // Traffic direction.
            objectOutputStream.writeInt(otsRoute.getDirection().ordinal());

            int routeTrackActivationCount = otsRoute.getRouteTrackCount();

            // The count is written before iterating, so the iterator must yield exactly
            // getRouteTrackCount tracks or the decoder will misread what follows.
            objectOutputStream.writeInt(routeTrackActivationCount);

            Iterator routeTrackIterator = otsRoute.getRouteTracks();

            while (routeTrackIterator.hasNext()) {
                OtsRouteTrack routeTrack =  (OtsRouteTrack)routeTrackIterator.next();

                // Activation min and max, then bounds min and max: the decoder reads these as
                // activation start and end, then applicability start and end.
                objectOutputStream.writeLong(routeTrack.getActivationMinDate().getTime());
                objectOutputStream.writeLong(routeTrack.getActivationMaxDate().getTime());
                objectOutputStream.writeLong(routeTrack.getBoundsMinDate().getTime());
                objectOutputStream.writeLong(routeTrack.getBoundsMaxDate().getTime());

                int pointCount = routeTrack.getPointCount();

                objectOutputStream.writeInt(pointCount);

                for (int k = 0; k < pointCount; k++) {
                    IPoint point = (IPoint)routeTrack.getPoint(k);
                    // Track points are written by internal id only; the decoder rebuilds them as
                    // POINT identifiers.
                    objectOutputStream.writeUTF((String)point.getSystemId().getInternalId());
                }
            }
        }
        else {

            // Every non-OTS route must be a Route instance.
            Route enRouteRoute = (Route)route;
            // Writing the points.
            int pointCount = enRouteRoute.getPointCount();

            objectOutputStream.writeInt(pointCount);

            for(int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                // Point ids are written in route order; the decoders treat the first as the
                // aerodrome for SID and the last for STAR and IAP.
                objectOutputStream.writeUTF((String)enRouteRoute.getPointId(pointIndex).getInternalId());
            }

            if (routeType.equals(RouteType.STAR)) {
                // An empty string stands for no initial approach fix, which the decoders treat as
                // none.
                objectOutputStream.writeUTF(route.getInitialApproachFix() == null ? "" : (String)route.getInitialApproachFix().getInternalId());
            }

            // This count sets how many portions follow, so categories, FL series and weekly
            // applicabilities must each have at least this many entries and intData four times as
            // many.
            int routePortionsLen = enRouteRoute.getTotalRPCount();

            objectOutputStream.writeInt(routePortionsLen);

            for(int j = 0; j < routePortionsLen; j++) {

                // Categories are written as ordinals; the decoders turn them back through
                // DomainObjectFactory.createCdrCategory.
                objectOutputStream.writeInt(enRouteRoute.getCategories()[j].ordinal());

                enRouteRoute.getIntData();

                for (int k = 0; k < 4; k++) {
                    // Portion j's four ints come from intData indices 4*j to 4*j+3; for j = 2
                    // these are 8 to 11.
                    objectOutputStream.writeInt(enRouteRoute.getIntData()[(4 * j) + k]);
                }

                objectOutputStream.writeInt(enRouteRoute.getFLSeries()[j].ordinal());

                // Each weekly applicability must be a CompoundWeeklyApplicability or the cast
                // fails.
                encodeApplicabilities((CompoundWeeklyApplicability)enRouteRoute.getWeeklyApplicabilities()[j], objectOutputStream);
            }

            // Written where the decoders read upDownBoundary.
            objectOutputStream.writeInt(route.getRPCount(true));

            // The flag is true only for an EnRouteRoute with at least one CDR update; any other
            // route writes false, so the decoders leave cdrUpdates null.
            if (route instanceof EnRouteRoute) {
                if (((EnRouteRoute)route).getCdrUpdateCount() == 0) {
                    objectOutputStream.writeBoolean(false);
                }
                else {
                    objectOutputStream.writeBoolean(true);

                    encodeCdrUpdates((EnRouteRoute)route, objectOutputStream);
                }
            }
            else {
                objectOutputStream.writeBoolean(false);
            }
        }
    }
}
