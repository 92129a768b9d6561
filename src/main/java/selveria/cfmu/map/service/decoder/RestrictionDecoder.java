/*
 * Turns restriction records in an object stream into IRestriction objects and writes them back in
 * the same layout. Reading works in two stages: raw holder classes first, then object building, so
 * every id a record names is known before any lookup. On the server path the raw pass also queues
 * ids missing from the DecodeContext, and these are fetched before building; on the file path,
 * lookups go to repository models stored in fields. Both paths attach associated restrictions only
 * after every record of the stream is built. The per-record date fields and the model fields are
 * mutable state shared by the build loops and the create helpers.
 */
package selveria.cfmu.map.service.decoder;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.ConstrainedWeeklyDayPeriod;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.DayOfWeek;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.TimeOfDay;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.LocationElementType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.cua.domain.env.RestrictionRoutingElementType;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.cua.domain.env.ccams.SsrCodeUsage;
import selveria.cfmu.cua.domain.env.map.AssociatedRestrictionType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.restriction.AFlowElementRouteBasedAtom;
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
import selveria.cfmu.map.model.restriction.ISsrCodeRange;
import selveria.cfmu.map.model.restriction.SsrCodeDefinition;
import selveria.cfmu.map.model.restriction.SsrCodeRange;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.model.weeklyapplicability.CompoundWeeklyVLApplicability;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.cache.LoadCacheStatus;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decodes restriction streams into IRestriction objects and encodes them back to files. Two decode
 * paths exist: a file path that resolves references against a Repository's models, and a server
 * path that resolves them through a DecodeContext after fetching any referenced objects not yet
 * decoded. The encoder and both readers must agree field by field on the stream layout; any change
 * to one write order needs the same change in every read.
 */
public class RestrictionDecoder
    extends AbstractAssociatedDecoder
{
    private static final Logger LOG = new Logger(RestrictionDecoder.class);
    /**
     * Per-restriction state set inside the build loops and read by the createFlowRouting and
     * createHsPtDctFlowConditionElement helpers to pick the route state. Because it lives in
     * fields, one decoder instance cannot build two restriction lists at the same time.
     */
    private DateTime currentRsStartDate;
    /**
     * Kept for the record being built. The route lookups do not read it directly; they use the
     * start date and the end-minus-one value derived from it.
     */
    private DateTime currentRsEndDate;
    /**
     * Validity end less one day, used as the second date when looking up a route state. Example:
     * an end of day 10 at 00:00 gives day 9 at 00:00.
     */
    private DateTime currentRsEndDateminus1;
    /**
     * Filled by the file-path buildRestrictionObjects from the repository; the file-path create
     * helpers read these fields and would throw on null if called before it.
     */
    private IEnvironmentModel<IPoint> aerodromeModel;
    /**
     * Serves both point lookups and significant-point lookups; significant points are cast from
     * the results of this model. DCT ends try it before the aerodrome model.
     */
    private IEnvironmentModel<IPoint> pointModel;
    /**
     * Read only by the SET_OF_AERODROME case of the file-path condition element build.
     */
    private IEnvironmentModel<ISetOfAerodrome> setofaerodromeModel;
    /**
     * Queried by date with getState first and, as the last step, with getOneOfStates, which takes
     * no date.
     */
    private IEnvironmentModel<IRoute> routeModel;
    /**
     * Used by AIRSPACE flow routing elements and by the AIRSPACE and AIRSPACE_BORDER condition
     * elements on the file path.
     */
    private IEnvironmentModel<IAirSpace> airSpaceModel;
    /**
     * Decodes a file containing restrictions and adds them to the system model.
     *
     * @param filePath (<code>String</code>) the file path
     * @param repositorySFCT (<code>Repository</code>) the system model
     * @param loadStatusSFCT (<code>LoadCacheStatus</code>)
     *
     */
    public void decode(
            String filePath, Repository repositorySFCT,
            LoadCacheStatus loadStatusSFCT)
        throws IOException
    {
        // Waits in 100 ms steps until route, airspace and set-of-aerodrome loading is done. The
        // loop ends as soon as any one of the three is finished, not only when all three are. An
        // interrupt is logged and the wait goes on.
        while(!loadStatusSFCT.isFinished(EnvObjectType.ROUTE) &&
                !loadStatusSFCT.isFinished(EnvObjectType.AIRSPACE) &&  !loadStatusSFCT.isFinished(EnvObjectType.SETOFAERODROME))
        {
            try {
            	// Each pass re-checks the three statuses after 100 ms. Loading of those types must
            	// therefore be completed by another thread; nothing in this loop can change the
            	// statuses.
            	Thread.sleep(100);
            } catch (InterruptedException interruptedException) {
            	// Thread.sleep clears the interrupted status when it throws, so the next sleep in
            	// the loop is not cut short by the same interrupt.
            	LOG.debug(this, "Our sleep was rudely interrupted.");
            }
        }
        // The file-path decoding must finish before the stream is handed back, because
        // finishedWith may close it.
        final ObjectInputStream ois = getObjectStreamFactory().getObjectInputStream(filePath);
        // The returned collection is the value view of a map keyed by internal id. If two records
        // share an internal id, only the later one survives.
        final Collection<IRestriction> restrictionsToAdd = decodeInputStream(ois, repositorySFCT);
        getObjectStreamFactory().finishedWith(ois);
        // Only restrictions that were built and keyed by internal id are added; records that
        // failed are already logged and left out.
        repositorySFCT.addObjects(restrictionsToAdd, EnvObjectType.RESTRICTION, 1);
        // Set only after addObjects returns, so the RESTRICTION flag is raised once the add call
        // has completed.
        loadStatusSFCT.setFinished(EnvObjectType.RESTRICTION, true);
    }

    /**
     * Server decode path. A null byte array gives a null result rather than an empty array, so
     * callers must check for both.
     */
    public IRestriction[] decode(
            byte[] byteArray,
            QueryParameter queryParameters,
            DecodeContext decodeContext,
            DataSource dataSource,
            IStatusListener feedBack)
        throws IOException
    {
        if (byteArray == null) {
            LOG.error("The byte array received from the server is null.");
            return null;
        }

        // ObjectInputStream's constructor reads the serialization stream header at once. Bytes
        // that lack a valid header therefore fail here with an IOException, before any restriction
        // field is read.
        final ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
        // The stream wraps an in-memory array, so unlike the file path it is not handed back to
        // the stream factory.
        return decodeInputStream(inputStream, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Encodes a file containing restrictions.
     *
     * @param filePath (<code>String</code>) the file path
     * @param model (<code>IEnvironmentModel</code>) the model holding the
     * <code>IRestriction</code> objects
     *
     */
    public void encode(String filePath, IEnvironmentModel model)
        throws IOException
    {
        // Open output stream
        final ObjectOutputStream oos = getObjectStreamFactory().getObjectOutputStream(filePath);

        // Write stream ID
        oos.writeInt(EnvObjectType.RESTRICTION.ordinal());

        // Write no. of restrictions
        oos.writeInt(model.size());

        // Extract restrictions and write them to the file

        final Enumeration iter = model.elements();
        // The count written above must equal the number of elements this enumeration yields,
        // because both readers loop exactly that many times and would misread the rest of the file
        // otherwise.
        while(iter.hasMoreElements())
        {
            // Each element is cast to IRestriction; a model holding any other kind of object
            // throws ClassCastException part-way through, after the count has already been
            // written.
            encodeRestriction((IRestriction)iter.nextElement(), oos);
        }

        // Close stream
        getObjectStreamFactory().finishedWith(oos);
    }

    /**
     * Server-path decoding runs in four phases whose order matters. First, all raw records are
     * read and the ids of referenced objects missing from the context are collected. Second, the
     * referenced objects are fetched. Third, the restriction objects are built. Fourth, associated
     * restrictions are resolved. Building before the fetch would leave references null.
     */
    private IRestriction[] decodeInputStream(
            ObjectInputStream contentStream,
            QueryParameter queryParameters, DecodeContext decodeContext,
            DataSource dataSource, IStatusListener feedBack)
        throws IOException
    {
        // Establish stream start
        int streamId = contentStream.readInt();
        // The first int names the object type of the stream, so a stream of another type is
        // rejected before any record is read.
        if (streamId != EnvObjectType.RESTRICTION.ordinal())
        {
            throw new IOException("Unexpected stream ID: got " + streamId
                                  + " when expecting the restriction integer " + EnvObjectType.RESTRICTION.ordinal());
        }

        // Read no. of restrictions
        final int limit = contentStream.readInt();
        // An empty stream returns an empty array and reads nothing more.
        if (limit == 0)
        {
            // Returned before the id map is built, so an empty stream triggers no retrieveElements
            // calls at all.
            return new IRestriction[0];
        }
        // The level check avoids building the message string when debug output is off.
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Total RS [" + limit + "]");
        }


        // One id set per object type that a restriction can reference. readFlowRouting and
        // readFlowConditions look up a set by the type ordinal read from the stream. A type with
        // no entry here gives a null set and a NullPointerException on add.
        final Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve = new HashMap<Integer, Set<IUniqueIdentifier>>();
        // Keys are boxed ordinals. The readers look them up with new Integer(type) or with
        // autoboxed ordinals, and both forms match because Integer compares by value in equals and
        // hashCode.
        elementsToRetrieve.put(new Integer(EnvObjectType.AERODROME.ordinal()), new HashSet<IUniqueIdentifier>());
        elementsToRetrieve.put(new Integer(EnvObjectType.POINT.ordinal()), new HashSet<IUniqueIdentifier>());
        elementsToRetrieve.put(new Integer(EnvObjectType.AIRBLOCK.ordinal()), new HashSet<IUniqueIdentifier>());
        elementsToRetrieve.put(new Integer(EnvObjectType.ROUTE.ordinal()), new HashSet<IUniqueIdentifier>());
        elementsToRetrieve.put(new Integer(EnvObjectType.SETOFAERODROME.ordinal()), new HashSet<IUniqueIdentifier>());
        elementsToRetrieve.put(new Integer(EnvObjectType.AIRSPACE.ordinal()), new HashSet<IUniqueIdentifier>());
        // Filled only by readAssociatedRestriction, with targets of associated restrictions not
        // yet in the context.
        elementsToRetrieve.put(new Integer(EnvObjectType.RESTRICTION.ordinal()), new HashSet<IUniqueIdentifier>());

        // Besides returning one slot per record, this call fills elementsToRetrieve as a side
        // effect; the fetches below depend on that.
        RestrictionData[] restrictionDataList = decodeRestrictionData(contentStream, decodeContext, limit, elementsToRetrieve);

        // Referenced airspaces, routes, aerodrome sets, aerodromes and points must be in the
        // decode context before buildRestrictionObjects runs.
        retrieveElements(
            EnvObjectType.AIRSPACE.ordinal(), elementsToRetrieve, queryParameters,
            decodeContext, dataSource, feedBack);
        // The referenced types are fetched in a fixed order: airspaces, routes, sets of
        // aerodromes, aerodromes, then points. Each call is given the same shared map.
        retrieveElements(
            EnvObjectType.ROUTE.ordinal(), elementsToRetrieve, queryParameters, decodeContext,
            dataSource, feedBack);
        retrieveElements(
            EnvObjectType.SETOFAERODROME.ordinal(), elementsToRetrieve, queryParameters, decodeContext, dataSource, feedBack);
        retrieveElements(
                EnvObjectType.AERODROME.ordinal(), elementsToRetrieve, queryParameters, decodeContext, dataSource, feedBack);
        retrieveElements(
            EnvObjectType.POINT.ordinal(), elementsToRetrieve, queryParameters, decodeContext, dataSource, feedBack);

        // The result array matches restrictionDataList by index. A slot stays null where a record
        // was not real data or failed to build.
        IRestriction[] restrictionList = buildRestrictionObjects(decodeContext, restrictionDataList);

        // Fetched after building, so restrictions decoded in this same stream are already in the
        // context and are not requested again.
        retrieveElements(
                EnvObjectType.RESTRICTION.ordinal(), elementsToRetrieve, queryParameters,
                decodeContext, dataSource, feedBack);
        // Finish restriction (associated) restrictions
        resolveAssociatedRestrictions(decodeContext, restrictionDataList, restrictionList);

        // May contain null entries for records without real data or records that failed to build,
        // so callers must skip nulls.
        return restrictionList;
    }

    /**
     * Attaches associated restrictions to each built restriction by looking up the targets in the
     * decode context by internal id. A target may have been built from this stream or fetched just
     * before this call. A restriction whose associated data fails in any entry keeps none; the
     * others receive an array in stream order.
     */
    private static void resolveAssociatedRestrictions(
            final DecodeContext decodeContext,
            final RestrictionData[] restrictionDataList,
            final IRestriction[] restrictionList)
    {
        // Uses the same index in both arrays; this relies on buildRestrictionObjects keeping
        // positions aligned.
        for (int i = 0; i < restrictionList.length; i++) {
            // restrictionData is non-null whenever restriction is, because a null record throws
            // inside buildRestrictionObjects before any restriction is built for it.
            RestrictionData restrictionData = restrictionDataList[i];
            IRestriction restriction = restrictionList[i];
            // The restriction could not be built; the error is already logged
            if (restriction == null) {
                continue;
            }
            boolean invalidData = false;
            // Any single unresolved associated restriction discards all of them for this
            // restriction; it then keeps no associated restrictions at all.
            AssociatedRestriction[] asRestrictions = new AssociatedRestriction[restrictionData.associatedRestrictions.length];
            // The !invalidData test ends the loop right after the first bad entry. The remaining
            // slots stay null, which does not matter because the array is then discarded.
            for (int asRSIndex = 0; !invalidData &&
                    asRSIndex < restrictionData.associatedRestrictions.length; asRSIndex++)
            {
                try {
                    // Looks up the target by its internal id alone, not by its full identifier
                    // with type.
                    AssociatedRestriction asRS = resolveAssociatedRestriction(
                            restrictionData.associatedRestrictions[asRSIndex], decodeContext);
                    // An associated restriction counts as invalid when its target restriction is
                    // missing from the context, not only when the wrapper is null.
                    invalidData |= (asRS == null || asRS.getRestriction() == null);
                    if (invalidData)
                    {
                        LOG.error("Could not create associated restriction [" + restrictionData.associatedRestrictions[asRSIndex].uid +
                        "]. restriction object not decoded");
                    }
                    // The slot is filled even for an invalid entry, but in that case the array is
                    // never attached.
                    asRestrictions[asRSIndex] = asRS;
                } catch (NullPointerException aException) {
                    LOG.error("Could not create an associated restriction for restriction [" + restrictionData.uid +
                        "]. ", aException);
                    // A NullPointerException, for example from an entry whose uid is null, marks
                    // the whole set invalid in the same way as an unresolved target.
                    invalidData = true;
                }
            }
            if (invalidData)
            {
                LOG.error("Could not create restriction [" + restrictionData.uid + "]. Invalid associated restrictions.");
            } else
            {
                // Only reached when every entry resolved. A record with zero associated
                // restrictions gets an empty array here, not null.
                restriction.setAssociatedRestrictions(asRestrictions);
            }
    }
    }

    /**
     * Builds one IRestriction per decoded record using objects already in the decode context.
     * Failures are logged and leave a null slot instead of stopping the batch.
     */
    private IRestriction[] buildRestrictionObjects(
            final DecodeContext decodeContext,
            final RestrictionData[] restrictionDataList)
    {
        // Same length as the input, so index i in both arrays refers to the same record;
        // resolveAssociatedRestrictions depends on this.
        final IRestriction[] restrictionList = new IRestriction[restrictionDataList.length];

        for (int i = 0; i < restrictionDataList.length; i++) {
            // restrictionData is null for a record whose header was not real data. Reading its
            // fields then throws a NullPointerException, which the catch below logs.
            RestrictionData restrictionData = restrictionDataList[i];
            // The try covers the whole record, so one bad record never stops the loop over the
            // others.
            try {
                // Set before any create helper runs, because route lookups read these fields.
                currentRsStartDate = restrictionData.start;
                // The next line subtracts 86,400,000 ms, the 24 * 60 * 60 * 1000 product, which
                // fits in an int. For example, an end of 864,000,000 ms gives 777,600,000 ms. A
                // null end throws NullPointerException, which the catch below handles.
                currentRsEndDate = restrictionData.end;
                // One day before the end date
                currentRsEndDateminus1 = DateHelper.createDateTime(currentRsEndDate.getTime() - 24 * 60 * 60 * 1000);
                boolean invalidData = false;
                // Sized to the stored routing count, so the array positions follow the stream
                // order of the routings.
                IFlowRouting[] flowRoutings = new IFlowRouting[restrictionData.flowRoutingDatas.length];
                // Stops at the first routing that fails, so later routings are not built once one
                // is invalid.
                for (int frIndex = 0; !invalidData &&
                        frIndex < restrictionData.flowRoutingDatas.length; frIndex++)
                {
                    try {
                        // createFlowRouting always returns a new FlowRouting, so a failure here
                        // shows up as an exception rather than as a null result.
                        IFlowRouting flowRouting = createFlowRouting(restrictionData.flowRoutingDatas[frIndex], decodeContext);
                        invalidData |= (flowRouting == null);
                        flowRoutings[frIndex] = flowRouting;
                    } catch (NullPointerException aException) {
                        // Logs the exception object itself, so the stack trace goes to the log
                        // along with the message.
                        LOG.error("Could not create a flow routing for restriction [" + restrictionData.uid + "]. ",
                            aException);
                        invalidData = true;
                    }
                }
                // A restriction with any failed flow routing is not created at all.
                if (invalidData)
                {
                    LOG.error("Could not create restriction [" + restrictionData.uid + "]. Invalid flow routings.");
                } else
                {
                    // Returns null for non-SC records, whose SsrCodeDefinitionDatas was never set
                    // by the reader.
                    SsrCodeDefinition ssrCodeDefinition =
                        createSsrCodeDefinition(restrictionData.SsrCodeDefinitionDatas);
                    // Returns null for a processing type outside AF, D, F, PT, HS, SC and T.
                    IFlowCondition[] flowConditions = createFlowConditions(
                            restrictionData.flightPlanProcessingType,
                            restrictionData.flowConditionDatas, decodeContext);
                    // The factory receives the raw record values together with the built routings
                    // and conditions; a null return is handled below.
                    final IRestriction restriction = DomainObjectFactory.createRestriction(
                            restrictionData.uid, restrictionData.bid,
                            restrictionData.description, restrictionData.overallApplicability, null,
                            restrictionData.enabled,
                            restrictionData.flightPlanProcessingType, restrictionData.restrictionType, flowRoutings,
                            ssrCodeDefinition, flowConditions,
                            restrictionData.start, restrictionData.end);
                    if (restriction != null)
                    {
                        restrictionList[i] = restriction;
                        // Registered under its internal id so associated-restriction resolution
                        // and later fetches can find it.
                        decodeContext.addDecoded(restriction.getSystemId().getInternalId(), restriction);
                    } else
                    {
                        LOG.error("Could not create restriction [" + restrictionData.uid + "]. Invalid data.");
                    }

                }
            } catch (IllegalArgumentException aException) {
                // An IllegalArgumentException is logged with its message only, without the stack
                // trace.
                LOG.error("Could not create restriction [" + restrictionData.uid + "]. " + aException.getMessage());
            } catch (NullPointerException aException) {
                LOG.error(this, "Could not create restriction [" + (restrictionData == null ? null : restrictionData.uid) + "]. " + aException.getMessage());
            }
        }
        // Positions of records that were not real data, or that failed, are still null here.
        return restrictionList;
    }

    /**
     * Reads limit restriction records into an array of the same length. The data must be read in
     * exactly the encoder's field order. A record whose header is not real data leaves a null
     * slot. An IOException is logged with the id when one is known and then rethrown, which aborts
     * the whole stream.
     */
    private RestrictionData[] decodeRestrictionData(
            final ObjectInputStream contentStream, DecodeContext decodeContext, final int limit,
            final Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve) throws IOException
    {
        // Sized from the count in the stream. A negative count throws NegativeArraySizeException,
        // which is not an IOException and so is not caught below.
        final RestrictionData[] restrictionDataList = new RestrictionData[limit];
        // Read relevant fields of each restriction
        for (int index = 0; index < limit; index++)
        {
            // Generic fields
            RestrictionData restrictionData = new RestrictionData();
            // Only IOException is caught here, so that the restriction id can be added to the log
            // before the exception is rethrown.
            try {
                // Read header
                Header header = new Header();
                header = readHeader(contentStream, EnvObjectType.RESTRICTION.ordinal(), header);
                // uid, start and end are copied before the real-data test, so the catch below can
                // name the record even when only its header was read.
                restrictionData.uid = header.getId();
                restrictionData.start = header.getStart();
                restrictionData.end = header.getEnd();
                // A record without real data has only a header in the stream. Nothing else is read
                // for it, and the next loop pass starts at the next header.
                if (header.isRealData())
                {
                    // From here on the read order mirrors encodeRestriction: business id,
                    // processing type, restriction type, enabled flag, description.
                    restrictionData.bid = contentStream.readUTF();
                    // Enum fields are stored as ordinals. A value out of range throws
                    // ArrayIndexOutOfBoundsException, which the IOException handler does not
                    // catch.
                    restrictionData.flightPlanProcessingType =
                        FlightPlanProcessing.values()[contentStream.readInt()];
                    restrictionData.restrictionType =
                        RestrictionType.values()[contentStream.readInt()];
                    restrictionData.enabled = contentStream.readBoolean();
                    restrictionData.description = contentStream.readUTF();
                    // Overall applicability
                    restrictionData.overallApplicability = decodeVLApplicabilities(contentStream);
                    // Comes after the overall applicability block. decodeVLApplicabilities must
                    // consume exactly the count and entries the encoder writes, or every later
                    // read shifts.
                    final int associatedRestrictionsCount = contentStream.readInt();
                    restrictionData.associatedRestrictions = new AssociatedRestrictionData[associatedRestrictionsCount];
                    for (int i = 0; i < associatedRestrictionsCount; i++) {
                        // Each entry also queues its target restriction for fetching when the
                        // context does not have it yet.
                        restrictionData.associatedRestrictions[i] =
                            readAssociatedRestriction(elementsToRetrieve, contentStream, decodeContext);
                    }
                    // Flow routings follow the associated restrictions; each routing then starts
                    // with its own element count.
                    final int flowRoutingCount = contentStream.readInt();
                    restrictionData.flowRoutingDatas = new FlowRoutingData[flowRoutingCount];
                    for (int i = 0; i < flowRoutingCount; i++) {
                        // The map and the context are passed, so ids missing from the context are
                        // queued under their stored type.
                        restrictionData.flowRoutingDatas[i] =
                            readFlowRouting(elementsToRetrieve, contentStream, decodeContext);
                    }
                    // The SSR code block is present only for SC restrictions, as in
                    // encodeRestriction; other types skip straight to the flow conditions.
                    if (restrictionData.flightPlanProcessingType == FlightPlanProcessing.SC) {
                        restrictionData.SsrCodeDefinitionDatas = new SsrCodeDefinitionDatas();
                        // The usage ordinal is read first, then the range count, then lower/upper
                        // pairs, in the order encodeRestriction writes them.
                        restrictionData.SsrCodeDefinitionDatas.SsrCodeUsageDatas = SsrCodeUsage.values()[contentStream.readInt()];
                        int SsrCodeRangeCount = contentStream.readInt();
                        restrictionData.SsrCodeDefinitionDatas.SsrCodeRangeDatas = new SsrCodeRangeDatas[SsrCodeRangeCount];
                        for (int i = 0; i < SsrCodeRangeCount; i++) {
                            SsrCodeRangeDatas SsrCodeRangeDatas1 = new SsrCodeRangeDatas();
                            // Lower is read before upper; swapping the two reads would give ranges
                            // with reversed bounds.
                            SsrCodeRangeDatas1.lower = contentStream.readInt();
                            SsrCodeRangeDatas1.upper = contentStream.readInt();
                            restrictionData.SsrCodeDefinitionDatas.SsrCodeRangeDatas[i] = SsrCodeRangeDatas1;
                        }
                    }
                    // Read last, because the encoder writes flow conditions after the SSR block.
                    restrictionData.flowConditionDatas = readFlowConditions(
                            elementsToRetrieve, restrictionData.flightPlanProcessingType,
                            contentStream, decodeContext);
                    // Store the decoded data
                    restrictionDataList[index] = restrictionData;
                }
            } catch (IOException exception) {
                // uid is still null when the failure happened while the header itself was being
                // read.
                if (restrictionData.uid != null) {
                    LOG.error(this, "Could not decode the data of restriction ["
                            + restrictionData.uid + "].");
                } else {
                    LOG.error(this, "Could not decode the data of the restrictions.");
                }
                // Rethrown because the stream position is unknown after a failed read, so later
                // records cannot be read reliably.
                throw exception;
            }
        }
        return restrictionDataList;
    }

    /**
     * Returns a time of day of 00:00.
     */
    public static TimeOfDay createTimeOfDay()
    {
        // A new object on each call, so callers can change it without affecting any other period.
        final TimeOfDay time = new TimeOfDay();
        time.setHour(0);
        time.setMinute(0);
        return time;
    }

    /**
     * Returns a new Period holding the same start and end references as the one given.
     */
    public static Period createPeriod(Period validityPeriod)
    {
        // A null validityPeriod throws NullPointerException on the getStart call.
        final Period period = new Period();
        period.setStart(validityPeriod.getStart());
        period.setEnd(validityPeriod.getEnd());
        return period;
    }

    /**
     * Returns a period covering every day of the week, with both wef and til at 00:00, and with a
     * validity copied from time.
     */
    public static ConstrainedWeeklyDayPeriod createConstrainedWeeklyDayPeriod(
            Period time)
    {
        // Each call gives a fresh period and fresh time objects for wef and til.
        final ConstrainedWeeklyDayPeriod period = new ConstrainedWeeklyDayPeriod();
        // An enum's values() returns a new array on each call, so the period does not share its
        // array with other periods.
        period.setDaysOfWeek(DayOfWeek.values());
        period.setTil(createTimeOfDay());
        period.setWef(createTimeOfDay());
        // The validity is a new Period object, but its start and end objects are shared with time.
        period.setValidityPeriod(createPeriod(time));
        return period;
    }

    /**
     * Start is the current data release date when a DesktopManager instance is available.
     * Otherwise, when getInstance throws IllegalStateException, the start is EPOCH. The end is
     * always ETERNITY.
     */
    public static Period createPeriod()
    {
        boolean createPeriod;
        try {
            // Called only to see whether it throws; the returned instance is not used.
            DesktopManager.getInstance();
            createPeriod = true;
        } catch (IllegalStateException ise) {
            // IllegalStateException is the only exception treated as having no desktop; any other
            // exception propagates to the caller.
            createPeriod = false;
        }

        final Period period = new Period();
        if (createPeriod) {
            // The release date of the current data release is converted through getTime into a
            // DateHelper DateTime.
            period.setStart(DateHelper.createDateTime(ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getMdr().getReleaseId().getReleaseDate().getTime()));
        } else {
            period.setStart(DateHelper.EPOCH);
        }
        period.setEnd(DateHelper.ETERNITY);
        return period;
    }
    /**
     * Decodes an input stream containing restrictions.
     *
     * @param ois
     * @param repositorySFCT the system model
     * @return
     * @throws IOException If there is a decoding problem with the input stream.
     */
    private Collection<IRestriction> decodeInputStream(
        final ObjectInputStream ois, final Repository repositorySFCT) throws IOException
    {
        // Establish stream start
        final int streamId = ois.readInt();
        // Same stream type check as the server path; a mismatch aborts before the count is read.
        if (streamId != EnvObjectType.RESTRICTION.ordinal())
        {
            throw new IOException("Unexpected stream ID: got " + streamId
                + " when expecting the restriction integer " + EnvObjectType.RESTRICTION.ordinal());
        }
        // Read no. of restrictions
        final int limit = ois.readInt();

        // An empty stream returns an empty, immutable list.
        if (limit == 0)
        {
            return Collections.emptyList();
        }
        if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        {
            LOG.debug("Total RS [" + limit + "]");
        }
        // Decode the restriction data
        final List<RestrictionData> restrictionDataList = decodeRestrictionData(ois, limit);
        // build restriction objects
        final Map<String, IRestriction> unresolved = buildRestrictionObjects(restrictionDataList, repositorySFCT);
        // Finish restriction (associated) restrictions
        resolveAssociatedRestrictions(restrictionDataList, unresolved);
        // Restrictions that failed to build are absent from the returned values.
        return unresolved.values();
    }

    /**
     * Looks each record up by internal id, so records that failed to build are logged and skipped.
     * Associated restrictions resolve only against restrictions in this same stream.
     */
    private static void resolveAssociatedRestrictions(final List<RestrictionData> restrictionDataList,
                                               final Map<String, IRestriction> unresolved)
    {
        // Iterates over records in stream order. Every record is built before this loop runs, so a
        // restriction can refer to one that appears later in the same stream.
        for (final RestrictionData restrictionData : restrictionDataList) {
            // uid comes from the header, so it is set even for records whose other fields were not
            // read; but only real-data records reach this list.
            final IRestriction restriction = unresolved.get(restrictionData.uid.getInternalId());
            // A null here means the record failed to build; buildRestrictionObjects has already
            // logged why, and this logs the missing id again.
            if (restriction == null) {
                LOG.error("did not find restriction [" + restrictionData.uid + "]");
                continue;
            }
            boolean invalidData = false;
            // Sized to the stored count. A count of zero yields an empty array, which is still set
            // below.
            AssociatedRestriction[] asRestrictions = new AssociatedRestriction[restrictionData.associatedRestrictions.length];
            for (int asRSIndex = 0; !invalidData &&
                    asRSIndex < restrictionData.associatedRestrictions.length; asRSIndex++)
            {
                try {
                    // Looks up the target only in this stream's map. A restriction from another
                    // file, or one already in the repository, is not found, which marks the set
                    // invalid.
                    AssociatedRestriction asRS = resolveAssociatedRestriction(
                            restrictionData.associatedRestrictions[asRSIndex], unresolved);
                    // As in the server path, a wrapper whose target restriction is missing counts
                    // as invalid, as does a null wrapper.
                    invalidData |= (asRS == null || asRS.getRestriction() == null);
                    asRestrictions[asRSIndex] = asRS;
                } catch (NullPointerException aException) {
                    // Logs only the exception message, whereas the server-path counterpart passes
                    // the exception object.
                    LOG.error("Could not create an associated restriction for restriction [" + restrictionData.uid +
                        "]. " + aException.getMessage());
                    invalidData = true;
                }
            }
            if (invalidData)
            {
                LOG.error("Could not create restriction [" + restrictionData.uid + "]. Invalid associated restrictions.");
            } else
            {
                // Only reached when every entry resolved to a wrapper with a non-null restriction.
                restriction.setAssociatedRestrictions(asRestrictions);
            }
    }
    }

    /**
     * Loads the models into fields first; the create helpers that take no DecodeContext depend on
     * them.
     */
    private Map<String, IRestriction> buildRestrictionObjects(final List<RestrictionData> restrictionDataList, Repository repositorySFCT)
    {
        // Keyed by internal id; a later record with the same id replaces an earlier one in this
        // map.
        final Map<String, IRestriction> restrictionList = new HashMap<String, IRestriction>();

        // get models
        aerodromeModel = repositorySFCT.getModel(EnvObjectType.AERODROME);
        pointModel = repositorySFCT.getModel(EnvObjectType.POINT);
        setofaerodromeModel = repositorySFCT.getModel(EnvObjectType.SETOFAERODROME);
        routeModel = repositorySFCT.getModel(EnvObjectType.ROUTE);
        airSpaceModel = repositorySFCT.getModel(EnvObjectType.AIRSPACE);

        // Index-based loop over the real-data records only; list positions do not match record
        // positions in the stream.
        for (int index = 0; index < restrictionDataList.size(); index++) {
            RestrictionData restrictionData = restrictionDataList.get(index);
            // One try per record, so a failure drops only that record from the map.
            try {
                currentRsStartDate = restrictionData.start;
                currentRsEndDate = restrictionData.end;
                // One day before the end date
                currentRsEndDateminus1 = DateHelper.createDateTime(currentRsEndDate.getTime() - 24 * 60 * 60 * 1000);
                boolean invalidData = false;
                IFlowRouting[] flowRoutings = new IFlowRouting[restrictionData.flowRoutingDatas.length];
                for (int frIndex = 0; !invalidData &&
                        frIndex < restrictionData.flowRoutingDatas.length; frIndex++)
                {
                    try {
                        // File-path overload, which resolves ids against the model fields loaded
                        // above.
                        IFlowRouting flowRouting = createFlowRouting(restrictionData.flowRoutingDatas[frIndex]);
                        invalidData |= (flowRouting == null);
                        flowRoutings[frIndex] = flowRouting;
                    } catch (NullPointerException aException) {
                        // Logs only the message here, whereas the server path logs the exception
                        // object with its trace.
                        LOG.error(this, "Could not create a flow routing for restriction [" + restrictionData.uid + "]. " +
                            aException.getMessage());
                        invalidData = true;
                    }
                }
                if (invalidData)
                {
                    LOG.error(this, "Could not create restriction [" + restrictionData.uid + "]. Invalid flow routings.");
                } else
                {
                    SsrCodeDefinition ssrCodeDefinition =
                        createSsrCodeDefinition(restrictionData.SsrCodeDefinitionDatas);
                    // Overload without a context, which resolves aerodromes and elements from the
                    // model fields.
                    IFlowCondition[] flowConditions = createFlowConditions(
                            restrictionData.flightPlanProcessingType,
                            restrictionData.flowConditionDatas);
                    final IRestriction restriction = DomainObjectFactory.createRestriction(
                            restrictionData.uid, restrictionData.bid,
                            restrictionData.description, restrictionData.overallApplicability, null,
                            restrictionData.enabled,
                            restrictionData.flightPlanProcessingType, restrictionData.restrictionType, flowRoutings,
                            ssrCodeDefinition, flowConditions,
                            restrictionData.start, restrictionData.end);
                    if (restriction != null)
                    {
                        // Keyed by internal id, cast to String; this matches the lookup in
                        // resolveAssociatedRestrictions.
                        restrictionList.put((String)restrictionData.uid.getInternalId(), restriction);
                    } else
                    {
                        LOG.error("Could not create restriction [" + restrictionData.uid + "]. Invalid data.");
                    }

                }
            } catch (IllegalArgumentException aException) {
                // Both exception kinds are logged the same way, and the record is simply left out
                // of the map.
                LOG.error("Could not create restriction [" + restrictionData.uid + "]. ", aException);
            } catch (NullPointerException aException) {
                LOG.error("Could not create restriction [" + restrictionData.uid + "]. ", aException);
            }
        }
        return restrictionList;
    }


    /**
     * Like the server-path reader, but the result list only grows for real-data records, so its
     * size can be less than limit. Null maps and context are passed so no fetch ids are collected.
     */
    private List<RestrictionData> decodeRestrictionData(final ObjectInputStream ois,
                                                        final int limit)
        throws IOException   {
        // Positions in this list no longer match record positions in the stream once any record
        // lacks real data.
        final List<RestrictionData> restrictionDataList = new ArrayList<RestrictionData>();
        // Read relevant fields of each restriction
        for (int index = 0; index < limit; index++)
        {
            // Generic fields
            RestrictionData restrictionData = new RestrictionData();
            try {
                // Read header
                Header header = new Header();
                header = readHeader(ois, EnvObjectType.RESTRICTION.ordinal(), header);
                restrictionData.uid = header.getId();
                restrictionData.start = header.getStart();
                restrictionData.end = header.getEnd();
                // A header that is not real data contributes nothing to the list, and reading
                // continues at the next header.
                if (header.isRealData())
                {
                    restrictionData.bid = ois.readUTF();
                    restrictionData.flightPlanProcessingType =
                        FlightPlanProcessing.values()[ois.readInt()];
                    restrictionData.restrictionType =
                        RestrictionType.values()[ois.readInt()];
                    restrictionData.enabled = ois.readBoolean();
                    restrictionData.description = ois.readUTF();
                    // Overall applicability
                    restrictionData.overallApplicability = decodeVLApplicabilities(ois);
                    final int associatedRestrictionsCount = ois.readInt();
                    restrictionData.associatedRestrictions = new AssociatedRestrictionData[associatedRestrictionsCount];
                    for (int i = 0; i < associatedRestrictionsCount; i++) {
                        // Uses the reader overload that queues nothing, because the file path has
                        // no fetch step.
                        restrictionData.associatedRestrictions[i] =
                            readAssociatedRestriction(ois);
                    }
                    // The routing count is read after the associated restrictions, as in the
                    // server reader.
                    final int flowRoutingCount = ois.readInt();
                    restrictionData.flowRoutingDatas = new FlowRoutingData[flowRoutingCount];
                    for (int i = 0; i < flowRoutingCount; i++) {
                        restrictionData.flowRoutingDatas[i] =
                            readFlowRouting(null, ois, null);
                    }
                    // The same SC-only SSR block as the server reader, read in the same order.
                    if (restrictionData.flightPlanProcessingType == FlightPlanProcessing.SC) {
                        restrictionData.SsrCodeDefinitionDatas = new SsrCodeDefinitionDatas();
                        restrictionData.SsrCodeDefinitionDatas.SsrCodeUsageDatas = SsrCodeUsage.values()[ois.readInt()];
                        int SsrCodeRangeCount = ois.readInt();
                        restrictionData.SsrCodeDefinitionDatas.SsrCodeRangeDatas = new SsrCodeRangeDatas[SsrCodeRangeCount];
                        for (int i = 0; i < SsrCodeRangeCount; i++) {
                            SsrCodeRangeDatas SsrCodeRangeDatas1 = new SsrCodeRangeDatas();
                            SsrCodeRangeDatas1.lower = ois.readInt();
                            SsrCodeRangeDatas1.upper = ois.readInt();
                            restrictionData.SsrCodeDefinitionDatas.SsrCodeRangeDatas[i] = SsrCodeRangeDatas1;
                        }
                    }
                    // The null map and context turn off queueing; only the raw ids and types are
                    // kept.
                    restrictionData.flowConditionDatas = readFlowConditions(
                            null, restrictionData.flightPlanProcessingType,
                            ois, null);
                    // Store the decoded data
                    restrictionDataList.add(restrictionData);
                }
            } catch (IOException exception) {
                if (restrictionData.uid != null) {
                    LOG.error(this, "Could not decode the data of restriction ["
                            + restrictionData.uid + "].");
                } else {
                    LOG.error(this, "Could not decode the data of the restrictions.");
                }
                // Any IOException aborts the whole file, and decode then never reaches addObjects.
                throw exception;
            }
        }
        return restrictionDataList;
    }

    /**
     * Stream order is the id string, then the type ordinal, matching encodeAssociatedRestrictions.
     */
    public static AssociatedRestrictionData readAssociatedRestriction(
            final ObjectInputStream inputStream) throws IOException
    {
        final AssociatedRestrictionData associatedRestriction = new AssociatedRestrictionData();
        // The id is read before the type ordinal; swapping these two reads would misparse every
        // later field.
        final String uidString = inputStream.readUTF();
        final int typeOrdinal = inputStream.readInt();
        // An ordinal beyond AssociatedRestrictionType.values() throws
        // ArrayIndexOutOfBoundsException, not IOException.
        associatedRestriction.type = AssociatedRestrictionType.values()[typeOrdinal];
        // The identifier is always typed as RESTRICTION, because an associated entry always points
        // to another restriction.
        final IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(
            false, uidString, EnvObjectType.RESTRICTION);
        associatedRestriction.uid = uid;
        return associatedRestriction;
    }


    /**
     * Queues the associated restriction for fetching unless the context already has it by internal
     * id. This check is on the internal id, whereas the other readers check the whole identifier.
     */
    private static AssociatedRestrictionData readAssociatedRestriction(
            final Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve, final ObjectInputStream inputStream,
            final DecodeContext decodeContext) throws IOException
    {
        final AssociatedRestrictionData associatedRestriction = new AssociatedRestrictionData();
        final String uidString = inputStream.readUTF();
        final IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(
            false, uidString, EnvObjectType.RESTRICTION);
        // Unlike readFlowRouting, this overload has no null check on the map or the context, so it
        // needs both.
        final Set<IUniqueIdentifier> elementsOfTypeToRetrieve = elementsToRetrieve.get(EnvObjectType.RESTRICTION.ordinal());
        if (!decodeContext.isDecoded(uid.getInternalId()))
        {
            // A HashSet keeps one entry per equal identifier, so an id referenced several times is
            // queued once, provided IUniqueIdentifier defines equality by value.
            elementsOfTypeToRetrieve.add(uid);
        }
        // The type ordinal is read after the id is queued; the read order still matches the
        // stream, id first, then type.
        final int typeOrdinal = inputStream.readInt();
        associatedRestriction.type = AssociatedRestrictionType.values()[typeOrdinal];
        associatedRestriction.uid = uid;
        return associatedRestriction;
    }


    /**
     * For each element the stream holds: the type ordinal, then min and max altitude, then the id
     * count, then pairs of id and type ordinal. With both the map and the context non-null, ids
     * missing from the context are queued for fetching under their type.
     */
    private FlowRoutingData readFlowRouting(
            final Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve,
            final ObjectInputStream inputStream, final DecodeContext decodeContext) throws IOException
    {
        final FlowRoutingData flowRoutingData =  new FlowRoutingData();

        // Element count of this routing, as written by encodeFlowRouting.
        final int freCount = inputStream.readInt();
        flowRoutingData.flowRoutingElementDatas = new FlowRoutingElementData[freCount];
        for (int index = 0; index < freCount; index++)
        {
            FlowRoutingElementData flowRoutingElementData =  new FlowRoutingElementData();
            // Stored in the array before its fields are read, so a failed read leaves a partly
            // filled entry; the IOException then aborts the stream anyway.
            flowRoutingData.flowRoutingElementDatas[index] = flowRoutingElementData;
            final int frtype = inputStream.readInt();
            // An ordinal outside RestrictionRoutingElementType throws
            // ArrayIndexOutOfBoundsException.
            flowRoutingElementData.routingElementType = RestrictionRoutingElementType.values()[frtype];
            // Minimum altitude is read before maximum, matching the encoder.
            flowRoutingElementData.minAlt = inputStream.readInt();
            flowRoutingElementData.maxAlt = inputStream.readInt();
            int elementCount = inputStream.readInt();
            // elementIds and elementTypes are given the same length, which keeps them parallel.
            flowRoutingElementData.elementIds = new String[elementCount];
            flowRoutingElementData.elementTypes = new int[elementCount];
            for (int k= 0; k < elementCount; k++)
            {
                flowRoutingElementData.elementIds[k] = inputStream.readUTF();
                final int type = inputStream.readInt();
                flowRoutingElementData.elementTypes[k] = type;
                // The identifier is built even when nothing is queued, so an out-of-range type
                // ordinal fails here on either path.
                final IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowRoutingElementData.elementIds[k], EnvObjectType.values()[type]);
                // In the file path both arguments are null, and the condition short-circuits
                // before isDecoded is called.
                if (decodeContext != null && elementsToRetrieve != null && !decodeContext.isDecoded(uid))
                {
                    final Set<IUniqueIdentifier> elementsOfTypeToRetrieve = elementsToRetrieve.get(new Integer(type));
                    elementsOfTypeToRetrieve.add(uid);
                }
            }
        }
        return flowRoutingData;
    }

    /**
     * The restriction may be null when the target is not in the context; the caller checks for
     * that.
     */
    private static AssociatedRestriction resolveAssociatedRestriction(
            final AssociatedRestrictionData associatedRestriction,
            final DecodeContext decodeContext)
    {
        // getDecoded by internal id yields null when the target was neither built from this stream
        // nor fetched; casting null to IRestriction does not throw.
        final IRestriction restriction = (IRestriction)decodeContext.getDecoded(associatedRestriction.uid.getInternalId());
        // A wrapper is created even around a null restriction; the caller inspects getRestriction
        // to tell the cases apart.
        return new AssociatedRestriction(restriction, associatedRestriction.type);
    }

    /**
     * File-path counterpart that looks up the target in the map of restrictions built from this
     * stream. A missing key gives a wrapper with a null restriction, which the caller treats as
     * invalid.
     */
    private static AssociatedRestriction resolveAssociatedRestriction(final AssociatedRestrictionData associatedRestriction,
            final Map<String, IRestriction> unresolved)
    {
        final IRestriction assRestriction = unresolved.get(associatedRestriction.uid.getInternalId());
        return new AssociatedRestriction(assRestriction, associatedRestriction.type);
    }


    /**
     * Route lookups try the state at the restriction start, then at one day before its end, then
     * any state; this picks a route state inside the restriction's validity where one exists.
     * Other references are looked up by id alone and may be null. For route portions, ids 1 and 2
     * become start and end identifiers. A routing element type not listed in the switch leaves a
     * null slot.
     */
    private IFlowRouting createFlowRouting(
            FlowRoutingData flowRoutingData,
            DecodeContext decodeContext)
    {
        // One slot per stored element, in stream order.
        IFlowRoutingElement[] flowRoutingElements = new IFlowRoutingElement[flowRoutingData.flowRoutingElementDatas.length];
        for (int index = 0; index < flowRoutingElements.length; index++)
        {
            FlowRoutingElementData flowRoutingElementData = flowRoutingData.flowRoutingElementDatas[index];
            // Switching on an enum that is null throws NullPointerException, which the caller
            // counts as a failed routing.
            switch (flowRoutingElementData.routingElementType)
            {
                case AIRSPACE:
                    // Looked up by the raw id string, without building a typed identifier as the
                    // file path does.
                    IAirSpace airSpace = (IAirSpace)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[0]);
                    flowRoutingElements[index] = new FlowRoutingElementAirSpaceAtom(
                        RestrictionRoutingElementType.AIRSPACE, airSpace,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case DCT_SEGMENT:
                    // DCT segments use ids 0 and 1 as the two ends. A missing end stays null here,
                    // with no fallback lookup and no log.
                    IPoint point1 = (IPoint)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[0]);
                    IPoint point2 = (IPoint)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[1]);
                    flowRoutingElements[index] = new FlowRoutingElementDCTAtom(
                        RestrictionRoutingElementType.DCT_SEGMENT, point1, point2,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case RTPORTION_IDRELEVANT:
                    IRoute route = (IRoute)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[0], currentRsStartDate);
                    // Example, if a dated lookup returns the state valid at that date: for a
                    // restriction valid from day 1 to day 10 and a route state valid from day 5 to
                    // day 20, the day-1 lookup misses and the day-9 lookup finds it.
                    if (route == null)
                    {
                        route = (IRoute)decodeContext.getDecoded(
                            flowRoutingElementData.elementIds[0], currentRsEndDateminus1);
                    }
                    if (route == null)
                    {
                        route = (IRoute)decodeContext.getDecoded(flowRoutingElementData.elementIds[0]);
                    }
                    // Ids 1 and 2 are rebuilt as identifiers with their stored types; they are not
                    // resolved to objects here.
                    flowRoutingElements[index] = new FlowRoutingElementRouteIdRelevantAtom(
                        RestrictionRoutingElementType.RTPORTION_IDRELEVANT, route,
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[1],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[1]]),
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[2],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[2]]),
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case RTPORTION_POINTLIST:
                    route = (IRoute)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[0], currentRsStartDate);
                    if (route == null)
                    {
                        route = (IRoute)decodeContext.getDecoded(
                            flowRoutingElementData.elementIds[0], currentRsEndDateminus1);
                    }
                    if (route == null)
                    {
                        route = (IRoute)decodeContext.getDecoded(flowRoutingElementData.elementIds[0]);
                    }

                    // Uses the same atom class as the id-relevant case; only the element type
                    // passed to it differs.
                    flowRoutingElements[index] = new FlowRoutingElementRouteIdRelevantAtom(
                        RestrictionRoutingElementType.RTPORTION_POINTLIST, route,
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[1],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[1]]),
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[2],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[2]]),
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case SIGNIFICANT_POINT:
                    // Cast to ISignificantPoint; an object of another type stored under that id
                    // throws ClassCastException.
                    ISignificantPoint point = (ISignificantPoint)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[0]);
                    flowRoutingElements[index] = new FlowRoutingElementSignificantPointAtom(
                        RestrictionRoutingElementType.SIGNIFICANT_POINT, point,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case TERMINAL_PROCEDURE:
                    route = (IRoute)decodeContext.getDecoded(
                        flowRoutingElementData.elementIds[0], currentRsStartDate);
                    if (route == null)
                    {
                        route = (IRoute)decodeContext.getDecoded(
                            flowRoutingElementData.elementIds[0], currentRsEndDateminus1);
                    }
                    if (route == null)
                    {
                        route = (IRoute)decodeContext.getDecoded(flowRoutingElementData.elementIds[0]);
                    }

                    // Terminal procedures keep only the route, so null is passed for both the
                    // start and end identifiers.
                    flowRoutingElements[index] = new FlowRoutingElementRouteIdRelevantAtom(
                        RestrictionRoutingElementType.TERMINAL_PROCEDURE, route,
                        null, null,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
            }
        }
        // The array may hold nulls for unhandled element types; FlowRouting receives it as is.
        return new FlowRouting(flowRoutingElements);
    }

    /**
     * File-path variant: each id is rebuilt with its stored type and looked up in the models
     * loaded by buildRestrictionObjects.
     */
    private IFlowRouting createFlowRouting(
            final FlowRoutingData flowRoutingData)
    {
        final IFlowRoutingElement[] flowRoutingElements = new IFlowRoutingElement[flowRoutingData.flowRoutingElementDatas.length];
        for (int index = 0; index < flowRoutingElements.length; index++)
        {
            final FlowRoutingElementData flowRoutingElementData = flowRoutingData.flowRoutingElementDatas[index];
            switch (flowRoutingElementData.routingElementType)
            {
                case AIRSPACE:
                    // Each id is typed from its stored ordinal, so the model lookup uses the full
                    // identifier rather than the raw string.
                    final IUniqueIdentifier uid0 = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[0],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[0]]);
                    // getOneOfStates receives no date, so airspaces are not chosen by the
                    // restriction's validity here.
                    final IAirSpace airSpace = airSpaceModel.getOneOfStates(uid0);
                    flowRoutingElements[index] = new FlowRoutingElementAirSpaceAtom(
                        RestrictionRoutingElementType.AIRSPACE, airSpace,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case DCT_SEGMENT:
                    final IUniqueIdentifier uid0_dct = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[0],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[0]]);
                    // The second end is typed from its own stored ordinal, so one end may be a
                    // point and the other an aerodrome.
                    final IUniqueIdentifier uid1 = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[1],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[1]]);
                    // A DCT end may be an aerodrome rather than a point, so the aerodrome model is
                    // tried when the point model has no match.
                    IPoint point1 = pointModel.getOneOfStates(uid0_dct);
                    IPoint point2 = pointModel.getOneOfStates(uid1);
                    if (point1 == null) {
                        point1 = aerodromeModel.getOneOfStates(uid0_dct);
                    }
                    if (point2 == null) {
                        point2 = aerodromeModel.getOneOfStates(uid1);
                    }
                    // If neither model has an end, the atom is built with null. Nothing is logged
                    // here, unlike in the file-path condition element build.
                    flowRoutingElements[index] = new FlowRoutingElementDCTAtom(
                        RestrictionRoutingElementType.DCT_SEGMENT, point1, point2,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case RTPORTION_IDRELEVANT:
                    final IUniqueIdentifier uid0_rpt = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[0],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[0]]);
                    // Prefers the route state valid at the restriction start, then one day before
                    // its end, then any state.
                    IRoute route = routeModel.getState(uid0_rpt, currentRsStartDate);
                    // The nested ifs give the same three-step order as the separate ifs of the
                    // server path.
                    if (route == null)
                    {
                        route =routeModel.getState(uid0_rpt,currentRsEndDateminus1);
                        if (route == null)
                        {
                            route = routeModel.getOneOfStates(uid0_rpt);
                        }
                    }
                    // Ids 1 and 2 become typed start and end identifiers, and they are not looked
                    // up in any model.
                    flowRoutingElements[index] = new FlowRoutingElementRouteIdRelevantAtom(
                        RestrictionRoutingElementType.RTPORTION_IDRELEVANT, route,
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[1],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[1]]),
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[2],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[2]]),
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case RTPORTION_POINTLIST:
                    final IUniqueIdentifier uid0_rpt_pl = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[0],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[0]]);
                    // Same dated three-step lookup as the id-relevant case, using this element's
                    // route id.
                    route = routeModel.getState(uid0_rpt_pl,currentRsStartDate);
                    if (route == null)
                    {
                        route =routeModel.getState(uid0_rpt_pl,currentRsEndDateminus1);
                        if (route == null)
                        {
                            route = routeModel.getOneOfStates(uid0_rpt_pl);
                        }
                    }

                    flowRoutingElements[index] = new FlowRoutingElementRouteIdRelevantAtom(
                        RestrictionRoutingElementType.RTPORTION_POINTLIST, route,
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[1],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[1]]),
                        DomainObjectFactory.createUniqueIdentifier(
                            false, flowRoutingElementData.elementIds[2],
                            EnvObjectType.values()[flowRoutingElementData.elementTypes[2]]),
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case SIGNIFICANT_POINT:
                    final IUniqueIdentifier uid0_sp = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[0],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[0]]);
                    // Only the point model is asked; unlike DCT ends, significant points have no
                    // aerodrome fallback.
                    ISignificantPoint point = (ISignificantPoint)pointModel.getOneOfStates(uid0_sp);
                    flowRoutingElements[index] = new FlowRoutingElementSignificantPointAtom(
                        RestrictionRoutingElementType.SIGNIFICANT_POINT, point,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;
                case TERMINAL_PROCEDURE:
                    final IUniqueIdentifier uid0_tp = DomainObjectFactory.createUniqueIdentifier(
                        false, flowRoutingElementData.elementIds[0],
                        EnvObjectType.values()[flowRoutingElementData.elementTypes[0]]);

                    // Terminal procedures use the same dated lookup order; a missing route leaves
                    // a null route in the atom, without the exception that SID/STAR conditions
                    // throw.
                    route = routeModel.getState(uid0_tp, currentRsStartDate);
                    if (route == null)
                    {
                        route = routeModel.getState(uid0_tp, currentRsEndDateminus1);
                        if (route == null)
                        {
                            route = routeModel.getOneOfStates(uid0_tp);
                        }
                    }
                    flowRoutingElements[index] = new FlowRoutingElementRouteIdRelevantAtom(
                        RestrictionRoutingElementType.TERMINAL_PROCEDURE, route,
                        null, null,
                        flowRoutingElementData.minAlt, flowRoutingElementData.maxAlt);
                    break;

            }
        }
        return new FlowRouting(flowRoutingElements);
    }

    /**
     * Returns null when no SSR data was read, which is the case for every type but SC.
     */
    private static SsrCodeDefinition createSsrCodeDefinition(
            SsrCodeDefinitionDatas ssrCodeDefinitionDatas)
    {
        SsrCodeDefinition ssrCodeDefinition = null;
        if (ssrCodeDefinitionDatas != null)
        {
            // A range count of zero gives a definition with an empty range array.
            int SsrCodeRangeDatasCount = ssrCodeDefinitionDatas.SsrCodeRangeDatas.length;
            ISsrCodeRange[] ssrCodeRange = new ISsrCodeRange[SsrCodeRangeDatasCount];
            for (int i = 0; i < SsrCodeRangeDatasCount; i++) {
                // Each stored pair becomes one SsrCodeRange in stream order; lower and upper are
                // passed as read.
                ssrCodeRange[i] = new SsrCodeRange(ssrCodeDefinitionDatas.SsrCodeRangeDatas[i].lower,
                    ssrCodeDefinitionDatas.SsrCodeRangeDatas[i].upper);
            }
            // The usage value read before the ranges is passed unchanged.
            ssrCodeDefinition = new SsrCodeDefinition(ssrCodeDefinitionDatas.SsrCodeUsageDatas, ssrCodeRange);
        }
        return ssrCodeDefinition;
    }

    /**
     * Builds flow conditions by processing type. AF, D/F and T take a single condition from index
     * 0. PT, HS and SC take every condition. Aerodrome atoms for AF and T are fixed at altitudes 0
     * to 999. Any other processing type returns null.
     */
    private IFlowCondition[] createFlowConditions(
        FlightPlanProcessing flightPlanProcessingType,
        FlowConditionData[] flowConditionDatas, DecodeContext decodeContext)
    {
        // Stays null for processing types outside the four branches.
        IFlowCondition[] flowConditions = null;
        if (flightPlanProcessingType == FlightPlanProcessing.AF)
        {
            // Only index 0 is used; readFlowConditions creates exactly one entry for AF.
            AfFlowConditionData afFlowConditionData =
                (AfFlowConditionData)flowConditionDatas[0];
            // Looked up by the raw id; the stored elementType is not used in this path.
            IAerodrome aerodrome = (IAerodrome)decodeContext.getDecoded(
                afFlowConditionData.elementId);
            IFlowConditionElement[] flowConditionElements = new IFlowConditionElement[1];
            flowConditionElements[0] = new FlowConditionElementAerodromeAtom(
                LocationElementType.AERODROME,  aerodrome, 0, 999);
            flowConditions = new IFlowCondition[1];
            // true is passed as the third argument for AF, D/F and T conditions; PT, HS and SC
            // pass the stored isReferenceLocation instead.
            flowConditions[0] = new FlowConditionAF(flowConditionElements,
                afFlowConditionData.flowRoutingConditionType, true);
        } else if (flightPlanProcessingType == FlightPlanProcessing.D ||
                    flightPlanProcessingType == FlightPlanProcessing.F)
        {
            // The cast matches the holder type that readFlowConditions creates for both D and F.
            DFlowConditionData dFlowConditionData = (DFlowConditionData)flowConditionDatas[0];
            IFlowConditionElement[] flowConditionElements = new IFlowConditionElement[1];
            flowConditionElements[0] = createHsPtDctFlowConditionElement(
                dFlowConditionData.flowConditionElementData, decodeContext);
            flowConditions = new IFlowCondition[1];
            // dctLimit is already in metres here, converted when the stream was read.
            flowConditions[0] = new FlowConditionDCTLimitation(
                flowConditionElements, dFlowConditionData.flowRoutingConditionType,
                true, dFlowConditionData.dctLimit);
        } else if (flightPlanProcessingType == FlightPlanProcessing.PT ||
                   flightPlanProcessingType == FlightPlanProcessing.HS ||
                   flightPlanProcessingType == FlightPlanProcessing.SC)
        {
            // One condition per stored entry; a stored count of zero gives an empty array rather
            // than null.
            flowConditions = new IFlowCondition[flowConditionDatas.length];
            for (int i = 0; i < flowConditionDatas.length; i++) {
                HsPtFlowConditionData hsPtFlowConditionData = (HsPtFlowConditionData)flowConditionDatas[i];
                IFlowConditionElement[] flowConditionElements = createHsPtFlowConditionElements(
                    hsPtFlowConditionData.flowConditionElementDatas, decodeContext);
                // The reference-location and included flags are passed exactly as read from the
                // stream.
                flowConditions[i] = new FlowConditionHSPT(flowConditionElements,
                        hsPtFlowConditionData.flowRoutingConditionType,
                        hsPtFlowConditionData.isReferenceLocation,
                        hsPtFlowConditionData.isIncluded);
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.T) {
            TFlowConditionData tFlowConditionData =
                (TFlowConditionData)flowConditionDatas[0];
            IFlowConditionElement[] flowConditionElements = new IFlowConditionElement[1];
            // Looked up by raw id, as in the AF branch; the elementType read for T is not used
            // here.
            IAerodrome aerodrome = (IAerodrome)decodeContext.getDecoded(
                tFlowConditionData.elementId);
            flowConditionElements[0] = new FlowConditionElementAerodromeAtom(
                LocationElementType.AERODROME, aerodrome, 0, 999);
            flowConditions = new IFlowCondition[1];
            // aircraftInfo is the string array read for T, passed on as it is.
            flowConditions[0] = new FlowConditionT(flowConditionElements,
                tFlowConditionData.flowRoutingConditionType, true, tFlowConditionData.aircraftInfo);
        }
        return flowConditions;
    }

    /**
     * File-path variant of the flow condition build; references are resolved from the repository
     * models.
     */
    private IFlowCondition[] createFlowConditions(
            FlightPlanProcessing flightPlanProcessingType,
            FlowConditionData[] flowConditionDatas)
    {
        IFlowCondition[] flowConditions = null;
        if (flightPlanProcessingType == FlightPlanProcessing.AF)
        {
            AfFlowConditionData afFlowConditionData =
                (AfFlowConditionData)flowConditionDatas[0];
            // Unlike the server path, the file path types the id with the stored elementType
            // before looking it up.
            IUniqueIdentifier uid =  DomainObjectFactory.createUniqueIdentifier(
                false, afFlowConditionData.elementId,
                EnvObjectType.values()[afFlowConditionData.elementType]);
            // Only the aerodrome model is asked; a missing aerodrome leaves a null element inside
            // the atom.
            IAerodrome aerodrome = (IAerodrome)aerodromeModel.getOneOfStates(uid);
            IFlowConditionElement[] flowConditionElements = new IFlowConditionElement[1];
            flowConditionElements[0] = new FlowConditionElementAerodromeAtom(
                LocationElementType.AERODROME, aerodrome, 0, 999);
            flowConditions = new IFlowCondition[1];
            flowConditions[0] = new FlowConditionAF(flowConditionElements,
                afFlowConditionData.flowRoutingConditionType, true);
        } else if (flightPlanProcessingType == FlightPlanProcessing.D ||
                    flightPlanProcessingType == FlightPlanProcessing.F)
        {
            DFlowConditionData dFlowConditionData = (DFlowConditionData)flowConditionDatas[0];
            IFlowConditionElement[] flowConditionElements = new IFlowConditionElement[1];
            // Uses the model-based element overload, which for SID/STAR can throw
            // IllegalArgumentException and drop the whole record.
            flowConditionElements[0] = createHsPtDctFlowConditionElement(
                dFlowConditionData.flowConditionElementData);
            flowConditions = new IFlowCondition[1];
            flowConditions[0] = new FlowConditionDCTLimitation(
                flowConditionElements, dFlowConditionData.flowRoutingConditionType,
                true, dFlowConditionData.dctLimit);
        } else if (flightPlanProcessingType == FlightPlanProcessing.PT ||
                   flightPlanProcessingType == FlightPlanProcessing.HS ||
                   flightPlanProcessingType == FlightPlanProcessing.SC)
        {
            flowConditions = new IFlowCondition[flowConditionDatas.length];
            for (int i = 0; i < flowConditionDatas.length; i++) {
                HsPtFlowConditionData hsPtFlowConditionData = (HsPtFlowConditionData)flowConditionDatas[i];
                // Each condition's elements are resolved from the model fields in stream order.
                IFlowConditionElement[] flowConditionElements = createHsPtFlowConditionElements(
                    hsPtFlowConditionData.flowConditionElementDatas);
                flowConditions[i] = new FlowConditionHSPT(flowConditionElements,
                        hsPtFlowConditionData.flowRoutingConditionType,
                        hsPtFlowConditionData.isReferenceLocation,
                        hsPtFlowConditionData.isIncluded);
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.T) {
            TFlowConditionData tFlowConditionData =
                (TFlowConditionData)flowConditionDatas[0];
            IFlowConditionElement[] flowConditionElements = new IFlowConditionElement[1];
            IUniqueIdentifier uid =  DomainObjectFactory.createUniqueIdentifier(
                false, tFlowConditionData.elementId,
                EnvObjectType.values()[tFlowConditionData.elementType]);
            // Same aerodrome lookup as the AF branch, with the id typed by its stored ordinal.
            IAerodrome aerodrome = (IAerodrome)aerodromeModel.getOneOfStates(uid);
            flowConditionElements[0] = new FlowConditionElementAerodromeAtom(
                LocationElementType.AERODROME, aerodrome, 0, 999);
            flowConditions = new IFlowCondition[1];
            flowConditions[0] = new FlowConditionT(flowConditionElements,
                tFlowConditionData.flowRoutingConditionType, true, tFlowConditionData.aircraftInfo);
        }
        return flowConditions;
    }

    /**
     * The stream layout depends on the processing type and must match encodeFlowConditions. AF
     * stores a condition type, a placeholder int, and then an aerodrome id and its type. D/F
     * stores a condition type, a DCT limit in whole nautical miles, and then one element. PT/HS/SC
     * stores a count, followed by that many conditions. T stores a condition type, an aerodrome id
     * and type, and then the aircraft info strings.
     */
    private FlowConditionData[] readFlowConditions(
            Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve,
            FlightPlanProcessing flightPlanProcessingType,
            ObjectInputStream inputStream,
            DecodeContext decodeContext)
        throws IOException
    {
        // Stays null for a processing type outside the four branches, and in that case nothing
        // more is read from the stream for this record.
        FlowConditionData[] flowConditionDatas = null;
        if (flightPlanProcessingType == FlightPlanProcessing.AF)
        {
            flowConditionDatas = new FlowConditionData[1];
            AfFlowConditionData afFlowConditionData = new AfFlowConditionData();
            flowConditionDatas[0] = afFlowConditionData;
            // Every layout starts with the condition type ordinal, read into the shared base
            // field.
            afFlowConditionData.flowRoutingConditionType =
                MapLocationType.values()[inputStream.readInt()];
            // Skip the placeholder value written by the encoder
            inputStream.readInt();
            // Aerodrome id, then its type ordinal; the encoder always writes the AERODROME ordinal
            // in that position.
            afFlowConditionData.elementId = inputStream.readUTF();
            afFlowConditionData.elementType = inputStream.readInt();
            IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(
                false, afFlowConditionData.elementId,
                EnvObjectType.values()[afFlowConditionData.elementType]);
            // Queued under the stored elementType, which for streams written by this encoder is
            // the AERODROME set.
            if (decodeContext != null && elementsToRetrieve != null && !decodeContext.isDecoded(uid))
            {
                final Set<IUniqueIdentifier> elementsOfTypeToRetrieve = elementsToRetrieve.get(new Integer(afFlowConditionData.elementType));
                elementsOfTypeToRetrieve.add(uid);
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.D ||
                   flightPlanProcessingType == FlightPlanProcessing.F  )
        {
            flowConditionDatas = new FlowConditionData[1];
            DFlowConditionData dFlowConditionData = new DFlowConditionData();
            flowConditionDatas[0] = dFlowConditionData;
            dFlowConditionData.flowRoutingConditionType =
                MapLocationType.values()[inputStream.readInt()];
            // Nautical miles to metres
            dFlowConditionData.dctLimit = inputStream.readInt()*1852d;
            // Worked example for the limit above: a stored 50 gives 50 * 1852 = 92,600 metres.
            dFlowConditionData.flowConditionElementData = readHsPtDctFlowConditionElement(
                elementsToRetrieve, inputStream, decodeContext);
        } else if (flightPlanProcessingType == FlightPlanProcessing.PT ||
                flightPlanProcessingType == FlightPlanProcessing.HS ||
                flightPlanProcessingType == FlightPlanProcessing.SC)
        {
            // The condition count comes first and sizes the array directly; a negative count
            // throws NegativeArraySizeException.
            HsPtFlowConditionData[] hsPtFlowConditionDatas =
                new HsPtFlowConditionData[inputStream.readInt()];
            flowConditionDatas = hsPtFlowConditionDatas;
            for (int i = 0; i < hsPtFlowConditionDatas.length; i++) {
                hsPtFlowConditionDatas[i] = new HsPtFlowConditionData();
                // Each condition holds its type ordinal, the reference-location flag, the included
                // flag, and then its element list.
                hsPtFlowConditionDatas[i].flowRoutingConditionType =
                    MapLocationType.values()[inputStream.readInt()];
                hsPtFlowConditionDatas[i].isReferenceLocation = inputStream.readBoolean();
                hsPtFlowConditionDatas[i].isIncluded = inputStream.readBoolean();
                hsPtFlowConditionDatas[i].flowConditionElementDatas =
                    readHsPtFlowConditionElements(
                        elementsToRetrieve, inputStream, decodeContext);
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.T) {
            flowConditionDatas = new FlowConditionData[1];
            TFlowConditionData tFlowConditionData = new TFlowConditionData();
            flowConditionDatas[0] = tFlowConditionData;
            tFlowConditionData.flowRoutingConditionType =
               MapLocationType.values()[inputStream.readInt()];
            // For T, the stream order is condition type, aerodrome id, type ordinal, aircraft info
            // count, then the strings.
            tFlowConditionData.elementId = inputStream.readUTF();
            tFlowConditionData.elementType = inputStream.readInt();
            // A count of zero gives an empty aircraft info array.
            tFlowConditionData.aircraftInfo = new String[inputStream.readInt()];
            for (int i = 0; i < tFlowConditionData.aircraftInfo.length; i++) {
                tFlowConditionData.aircraftInfo[i] = inputStream.readUTF();
            }
            // Queueing happens only after all T fields have been read, so the stream position is
            // already past this condition.
            IUniqueIdentifier uid =  DomainObjectFactory.createUniqueIdentifier(
                false, tFlowConditionData.elementId,
                EnvObjectType.values()[tFlowConditionData.elementType]);
            if (decodeContext != null && elementsToRetrieve != null && !decodeContext.isDecoded(uid))
            {
                final Set<IUniqueIdentifier> elementsOfTypeToRetrieve = elementsToRetrieve.get(new Integer(tFlowConditionData.elementType));
                elementsOfTypeToRetrieve.add(uid);
            }
        }
        return flowConditionDatas;
    }

    /**
     * Reads a count followed by that many elements, each in the layout of
     * readHsPtDctFlowConditionElement. The same map and context are passed on, so missing ids are
     * queued on the server path.
     */
    private FlowConditionElementData[] readHsPtFlowConditionElements(
            Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve,
            ObjectInputStream inputStream,
            DecodeContext decodeContext)
        throws IOException
    {
        FlowConditionElementData[] flowConditionElementDatas =
            new FlowConditionElementData[inputStream.readInt()];

        for (int index = 0; index < flowConditionElementDatas.length; index++)
        {
            flowConditionElementDatas[index] =
                 readHsPtDctFlowConditionElement(elementsToRetrieve, inputStream, decodeContext);
        }
        return flowConditionElementDatas;
    }

    /**
     * Element layout: the type ordinal, then min and max altitude, then the id count, then pairs
     * of id and type ordinal; shared by D/F and PT/HS/SC conditions.
     */
    private FlowConditionElementData readHsPtDctFlowConditionElement(
            Map<Integer, Set<IUniqueIdentifier>> elementsToRetrieve,
            ObjectInputStream inputStream,
            DecodeContext decodeContext)
        throws IOException
    {
        FlowConditionElementData flowConditionElementData = new FlowConditionElementData();
        // This ordinal indexes LocationElementType, the condition-side enum, not
        // RestrictionRoutingElementType as for routings.
        flowConditionElementData.conditionElementType =
            LocationElementType.values()[inputStream.readInt()];
        // Minimum altitude comes before maximum, as the encoder writes them.
        flowConditionElementData.minAlt = inputStream.readInt();
        flowConditionElementData.maxAlt = inputStream.readInt();
        flowConditionElementData.elementIds = new String[inputStream.readInt()];
        // elementTypes is given the same length, which keeps the two arrays parallel.
        flowConditionElementData.elementTypes = new int[flowConditionElementData.elementIds.length];
        for (int i = 0; i < flowConditionElementData.elementIds.length; i++) {
            flowConditionElementData.elementIds[i] = inputStream.readUTF();
            flowConditionElementData.elementTypes[i] = inputStream.readInt();
            IUniqueIdentifier uid =  DomainObjectFactory.createUniqueIdentifier(
                false, flowConditionElementData.elementIds[i],
                EnvObjectType.values()[flowConditionElementData.elementTypes[i]]);
            // Null arguments on the file path skip the queueing entirely.
            if (decodeContext != null && elementsToRetrieve != null && !decodeContext.isDecoded(uid))
            {
                final Set<IUniqueIdentifier> elementsOfTypeToRetrieve = elementsToRetrieve.get(new Integer(flowConditionElementData.elementTypes[i]));
                elementsOfTypeToRetrieve.add(uid);
            }
        }
        return flowConditionElementData;
    }

    /**
     * Builds one element per stored entry through the context-based overload, in stream order.
     */
    private IFlowConditionElement[] createHsPtFlowConditionElements(
            FlowConditionElementData[] flowConditionElementDatas,
            DecodeContext decodeContext)
    {
        IFlowConditionElement[] flowConditionElement = new IFlowConditionElement[flowConditionElementDatas.length];
        for (int index = 0; index < flowConditionElementDatas.length; index++)
        {
            FlowConditionElementData flowConditionElementData = flowConditionElementDatas[index];
            flowConditionElement[index] = createHsPtDctFlowConditionElement(
                flowConditionElementData, decodeContext);
        }
        return flowConditionElement;
    }

    /**
     * Server-path element build: references come from the decode context and may be null. Routes
     * use the same three-step date lookup as flow routings. Ids 1 and 2 of a route portion become
     * its start and end identifiers.
     */
    private IFlowConditionElement createHsPtDctFlowConditionElement(
            FlowConditionElementData flowConditionElementData,
            DecodeContext decodeContext)
    {
        // Stays null for a conditionElementType not handled in the switch.
        IFlowConditionElement flowConditionElement = null;
        switch (flowConditionElementData.conditionElementType)
        {
            case AERODROME:
                // Looked up by the raw id; a missing aerodrome leaves a null reference inside the
                // atom.
                IAerodrome aerodrome = (IAerodrome)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[0]);
                flowConditionElement = new FlowConditionElementAerodromeAtom(
                    LocationElementType.AERODROME, aerodrome,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case AIRSPACE:
                IAirSpace airSpace = (IAirSpace)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[0]);
                flowConditionElement = new FlowConditionElementAirSpaceAtom(
                    LocationElementType.AIRSPACE, airSpace,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case AIRSPACE_BORDER:
            	// A border element holds any number of airspaces, one per stored id, in stream
            	// order.
            	ArrayList<IAirSpace> airspace_list=new ArrayList<IAirSpace>();
            	// Each id is looked up without a type, and a missing airspace adds null to the
            	// list.
            	for (int i = 0; i < flowConditionElementData.elementIds.length; i++) {
            		IAirSpace airSpace1 = (IAirSpace)decodeContext.getDecoded(
            				flowConditionElementData.elementIds[i]);
            		airspace_list.add(airSpace1);
            	}
            	
                flowConditionElement = new FlowConditionElementAirSpaceBorderAtom(
                    LocationElementType.AIRSPACE_BORDER, airspace_list,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case RTPORTION_IDRELEVANT:
                IRoute route = (IRoute)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[0], currentRsStartDate);
                if (route == null)
                {
                    route = (IRoute)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0], currentRsEndDateminus1);
                }
                if (route == null)
                {
                    route = (IRoute)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0]);
                }
                // Ids 1 and 2 become typed identifiers for the start and end of the portion; they
                // are not resolved.
                flowConditionElement = new FlowConditionElementRouteIdRelevantAtom(
                    LocationElementType.RTPORTION_IDRELEVANT, route,
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[1],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[1]]),
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[2],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[2]]),
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case RTPORTION_POINTLIST:
                route = (IRoute)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[0], currentRsStartDate);
                if (route == null)
                {
                    route = (IRoute)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0], currentRsEndDateminus1);
                }
                if (route == null)
                {
                    route = (IRoute)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0]);
                }
                flowConditionElement = new FlowConditionElementRouteIdRelevantAtom(
                    LocationElementType.RTPORTION_POINTLIST, route,
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[1],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[1]]),
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[2],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[2]]),
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case SET_OF_AERODROME:
                // Looked up by the raw id; a missing set leaves a null reference.
                ISetOfAerodrome setOfAerodrome =
                    (ISetOfAerodrome)decodeContext.getDecoded(flowConditionElementData.elementIds[0]);
                flowConditionElement = new FlowConditionElementSetOfAerodromeAtom(
                    LocationElementType.SET_OF_AERODROME, setOfAerodrome,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case SID_STAR:
                // Unlike the file path, a SID/STAR whose route is not found is kept with a null
                // route, and no exception is thrown.
                route = (IRoute)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[0], currentRsStartDate);
                if (route == null)
                {
                    route = (IRoute)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0], currentRsEndDateminus1);
                }
                if (route == null)
                {
                    route = (IRoute)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0]);
                }
                flowConditionElement = new FlowConditionElementRouteIdRelevantAtom(
                    LocationElementType.SID_STAR, route, null, null,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case SIGNIFICANT_POINT:
                ISignificantPoint significantPoint =
                    (ISignificantPoint)decodeContext.getDecoded(
                        flowConditionElementData.elementIds[0]);
                flowConditionElement = new FlowConditionElementSignificantPointAtom(
                    LocationElementType.SIGNIFICANT_POINT, significantPoint,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case DCT_SEGMENT:
                // Both ends are looked up by raw id only; there is no separate aerodrome step as
                // in the file path.
                IPoint point1 = (IPoint)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[0]);
                IPoint point2 = (IPoint)decodeContext.getDecoded(
                    flowConditionElementData.elementIds[1]);
                flowConditionElement = new FlowConditionElementDCTAtom(
                    LocationElementType.DCT_SEGMENT, point1, point2,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
        }
        return flowConditionElement;
    }

    /**
     * File-path counterpart; each element is resolved against the model fields in stream order.
     */
    private IFlowConditionElement[] createHsPtFlowConditionElements(
            final FlowConditionElementData[] flowConditionElementDatas)
    {
        final IFlowConditionElement[] flowConditionElement = new IFlowConditionElement[flowConditionElementDatas.length];
        for (int index = 0; index < flowConditionElementDatas.length; index++)
        {
            final FlowConditionElementData flowConditionElementData = flowConditionElementDatas[index];
            flowConditionElement[index] = createHsPtDctFlowConditionElement(
                flowConditionElementData);
        }
        return flowConditionElement;
    }

    /**
     * File-path element build. A SID/STAR with no route state found throws
     * IllegalArgumentException, which buildRestrictionObjects catches, so the whole restriction is
     * dropped. Other missing references stay null, and DCT ends are only logged.
     */
    private IFlowConditionElement createHsPtDctFlowConditionElement(
            final FlowConditionElementData flowConditionElementData)
    {
        // Stays null for a conditionElementType not handled in the switch.
        IFlowConditionElement flowConditionElement = null;
        switch (flowConditionElementData.conditionElementType)
        {
            case AERODROME:
                IUniqueIdentifier uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);
                // Only the aerodrome model is asked; a missing aerodrome leaves a null reference.
                IAerodrome aerodrome = (IAerodrome)aerodromeModel.getOneOfStates(uid);
                flowConditionElement = new FlowConditionElementAerodromeAtom(
                    LocationElementType.AERODROME, aerodrome,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case AIRSPACE:
                uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);
                IAirSpace airSpace =airSpaceModel.getOneOfStates(uid) ;
                flowConditionElement = new FlowConditionElementAirSpaceAtom(
                    LocationElementType.AIRSPACE, airSpace,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case AIRSPACE_BORDER:
            	// Collects one airspace per stored id, and a missing one adds null to the list.
            	ArrayList<IAirSpace> airspace_list=new ArrayList<IAirSpace>();
            	for (int i = 0; i < flowConditionElementData.elementIds.length; i++) {
            		// Every border id is looked up with the type stored for the first id.
            		IUniqueIdentifier uidb = DomainObjectFactory.createUniqueIdentifier(
            				false, flowConditionElementData.elementIds[i],
                            EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);
            		airspace_list.add(airSpaceModel.getOneOfStates(uidb));
            	}
            	
                flowConditionElement = new FlowConditionElementAirSpaceBorderAtom(
                    LocationElementType.AIRSPACE_BORDER, airspace_list,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case RTPORTION_IDRELEVANT:
                uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);
                // The state at the restriction start is tried first; the server-path example above
                // shows how the two dates choose a state.
                IRoute route = routeModel.getState(uid, currentRsStartDate);
                if (route == null) {
                    route = routeModel.getState(uid, currentRsEndDateminus1);
                }
                if (route == null) {
                    route = routeModel.getOneOfStates(uid);
                }
                flowConditionElement = new FlowConditionElementRouteIdRelevantAtom(
                    LocationElementType.RTPORTION_IDRELEVANT, route,
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[1],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[1]]),
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[2],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[2]]),
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case RTPORTION_POINTLIST:
                uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);

                // Same dated lookup order as the id-relevant case, using this element's route id.
                route = routeModel.getState(uid,currentRsStartDate);

                if (route == null)
                {
                    route = routeModel.getState(uid, currentRsEndDateminus1);
                }
                if (route == null)
                {
                    route = routeModel.getOneOfStates(uid);
                }
                flowConditionElement = new FlowConditionElementRouteIdRelevantAtom(
                    LocationElementType.RTPORTION_POINTLIST, route,
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[1],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[1]]),
                    DomainObjectFactory.createUniqueIdentifier(
                        false, flowConditionElementData.elementIds[2],
                        EnvObjectType.values()[flowConditionElementData.elementTypes[2]]),
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case SET_OF_AERODROME:
                uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);

                // getOneOfStates takes no date, so the set is not chosen by the restriction's
                // validity.
                ISetOfAerodrome setOfAerodrome = setofaerodromeModel.getOneOfStates(uid);

                flowConditionElement = new FlowConditionElementSetOfAerodromeAtom(
                    LocationElementType.SET_OF_AERODROME, setOfAerodrome,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case SID_STAR:
                uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);

                route = routeModel.getState(uid,currentRsStartDate);
                if (route == null)
                {
                    route =routeModel.getState(uid,currentRsEndDateminus1);
                }
                if (route == null)
                {
                    route = routeModel.getOneOfStates(uid);
                }
                // Only SID/STAR throws on a missing route; route portions are built with a null
                // route instead.
                if (route == null)
                {
                    throw new IllegalArgumentException(
                        "Unable to create a flow condition element with an unexisting route: " + uid);
                }
                flowConditionElement = new FlowConditionElementRouteIdRelevantAtom(
                    LocationElementType.SID_STAR, route, null, null,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case SIGNIFICANT_POINT:
                uid = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);

                // Only the point model is asked; there is no aerodrome fallback for significant
                // points.
                ISignificantPoint significantPoint = (ISignificantPoint)pointModel.getOneOfStates(uid);

                flowConditionElement = new FlowConditionElementSignificantPointAtom(
                    LocationElementType.SIGNIFICANT_POINT, significantPoint,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
            case DCT_SEGMENT:
                IUniqueIdentifier uid1 = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[0],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[0]]);

                IPoint point1 = pointModel.getOneOfStates(uid1);

                IUniqueIdentifier uid2 = DomainObjectFactory.createUniqueIdentifier(
                    false, flowConditionElementData.elementIds[1],
                    EnvObjectType.values()[flowConditionElementData.elementTypes[1]]);

                IPoint point2 = pointModel.getOneOfStates(uid2);

                // Falls back to the aerodrome model because a DCT end can be an aerodrome.
                if (point1 == null) {
                    point1 = aerodromeModel.getOneOfStates(uid1);
                }
                if (point2 == null) {
                    point2 = aerodromeModel.getOneOfStates(uid2);
                }

                // Logged after the aerodrome fallback, so only an end missing from both models is
                // reported.
                if(point1 == null)
                {
                    LOG.error("Point " + uid1 + " was not found in the model!");
                }
                if(point2 == null)
                {
                    LOG.error("Point " + uid2 + " was not found in the model!");
                }

                // The atom is still built when an end is missing, with null in that position.
                flowConditionElement = new FlowConditionElementDCTAtom(
                    LocationElementType.DCT_SEGMENT, point1, point2,
                    flowConditionElementData.minAlt, flowConditionElementData.maxAlt);
                break;
        }
        return flowConditionElement;
    }

    /**
     * Encodes a <code>IRestriction</code>.
     *
     * @param restriction (<code>IRestriction</code>)
     * @param objectOutputStream (<code>ObjectOutputStream</code>)
     * @throws IOException if there is an error while encoding.
     *
     */
    private void encodeRestriction(IRestriction restriction, ObjectOutputStream objectOutputStream)
        throws IOException
    {
        // Field order here defines the stream layout that both decodeRestrictionData methods read.
        encodeHeader(restriction, objectOutputStream);
        // writeUTF throws NullPointerException for a null string and UTFDataFormatException for a
        // string whose encoded form exceeds 65535 bytes.
        objectOutputStream.writeUTF(restriction.getBusinessId());
        // The ordinal of the FlightPlanProcessing value; readers turn it back into the processing
        // type that chooses the later layouts.
        objectOutputStream.writeInt(restriction.getType().ordinal());
        objectOutputStream.writeInt(restriction.getRestrictionType().ordinal());
        objectOutputStream.writeBoolean(restriction.isEnabled());
        objectOutputStream.writeUTF(restriction.getDescription());
        // Overall applicability
        final int overallApplCount = restriction.getOverallApplicabilityCount();
        // The count precedes the applicability entries, which decodeVLApplicabilities reads back.
        objectOutputStream.writeInt(overallApplCount);
        for (int applIndex = 0; applIndex < overallApplCount; applIndex++) {
            encodeApplicabilities(restriction.getOverallApplicability(applIndex), objectOutputStream);
        }
        // Written before the routings, which is the order both readers expect.
        encodeAssociatedRestrictions(restriction, objectOutputStream);
        // Number of Flow Routings
        final int flowRoutingCount = restriction.getFlowRoutingCount();
        // The routing count precedes the routings, each of which carries its own element count.
        objectOutputStream.writeInt(flowRoutingCount);
        for (int flowRoutingIndex = 0; flowRoutingIndex < flowRoutingCount; flowRoutingIndex++) {
            encodeFlowRouting(restriction, restriction.getFlowRouting(flowRoutingIndex),
                    objectOutputStream);
        }
        // The SSR block is written only for SC, matching the readers.
        if (restriction.getType().equals(FlightPlanProcessing.SC)) {
            // getSsrCodeDefinition must be non-null for SC restrictions; otherwise this throws
            // NullPointerException and leaves the stream partly written.
            objectOutputStream.writeInt(restriction.getSsrCodeDefinition().getSsrCodeUsage().ordinal());
            int SsrCodeRangeCount = restriction.getSsrCodeDefinition().getSsrCodeRangeCount();
            objectOutputStream.writeInt(SsrCodeRangeCount);
            for (int i = 0; i < SsrCodeRangeCount; i++) {
                // Lower is written before upper, matching the readers.
                objectOutputStream.writeInt(restriction.getSsrCodeDefinition().
                        getSsrCodeRange(i).getLower());
                objectOutputStream.writeInt(restriction.getSsrCodeDefinition().
                        getSsrCodeRange(i).getUpper());

            }
        }
        // Flow conditions always come last in a record.
        encodeFlowConditions(restriction, objectOutputStream);
    }

    /**
     * Writes the count and then, for each entry, the target's internal id and the association type
     * ordinal; readAssociatedRestriction reads them back in this order.
     */
    private static void encodeAssociatedRestrictions(final IRestriction restriction, final ObjectOutputStream s)
            throws IOException
    {
        final int count = restriction.getAssociatedRestrictionsCount();
        s.writeInt(count);
        for (int i = 0; i < count; i++){
            // getRestriction must be non-null here, or writing the id throws NullPointerException.
            final AssociatedRestriction assRestriction = restriction.getAssociatedRestriction(i);
            // Writes the internal id of the target restriction; the readers resolve it against the
            // same stream or against the context.
            s.writeUTF((String)assRestriction.getRestriction().getSystemId().getInternalId());
            // The type ordinal follows the id, as both readers expect.
            s.writeInt(assRestriction.getType().ordinal());
        }
    }

    /**
     * Method encodeFlowRouting.
     *
     * @param restriction
     * @param flowRouting a flowRouting
     * @param objectOutputStream an ObjectOutputStream
     *
     * @throws IOException if an error occurs.
     */
    private static void encodeFlowRouting(IRestriction restriction, IFlowRouting flowRouting,
            ObjectOutputStream objectOutputStream)
        throws IOException
    {
        int freCount = flowRouting.getFlowRoutingElementCount();
        objectOutputStream.writeInt(freCount);
        for (int index = 0; index < freCount; index++) {
            IFlowRoutingElement flowRoutingElement = flowRouting.getFlowRoutingElement(index);
            // The ordinal chooses both the type value written and the id layout used below.
            final int flowRoutingElementType = flowRoutingElement.getFlowElementType().ordinal();
            objectOutputStream.writeInt(flowRoutingElementType);
            // Minimum altitude is written before maximum.
            objectOutputStream.writeInt(flowRoutingElement.getMinAltitude());
            objectOutputStream.writeInt(flowRoutingElement.getMaxAltitude());
            int idCount = flowRoutingElement.getElementCount();
            // For route-based types the count must be 3, because exactly three id pairs follow and
            // the readers read as many pairs as it states.
            objectOutputStream.writeInt(idCount);
            // For route-based elements, the route id is written first, followed by the start and
            // end ids; readers expect the route in slot 0. When a start or end element cannot be
            // resolved (IllegalStateException), the atom's stored point id is written instead, so
            // the record keeps its three ids.
            if (flowRoutingElementType == RestrictionRoutingElementType.RTPORTION_IDRELEVANT.ordinal() ||
                    flowRoutingElementType == RestrictionRoutingElementType.RTPORTION_POINTLIST.ordinal() ||
                    flowRoutingElementType == RestrictionRoutingElementType.TERMINAL_PROCEDURE.ordinal()) {
                // Route
                // p2
                final IUniqueIdentifier systemId2 = flowRoutingElement.getElement(1).getSystemId();
                // getInternalId is cast to String; every id in the stream is written as a UTF
                // string followed by its type ordinal.
                objectOutputStream.writeUTF((String)systemId2.getInternalId());
                objectOutputStream.writeInt(systemId2.getObjectType().ordinal());
                // Only elements 0 and 2 have fallbacks; a failure on element 1 propagates as
                // IllegalStateException.
                try {
                    //p1
                    final IUniqueIdentifier systemId1 = flowRoutingElement.getElement(0).getSystemId();
                    objectOutputStream.writeUTF((String)systemId1.getInternalId());
                    objectOutputStream.writeInt(systemId1.getObjectType().ordinal());
                } catch (IllegalStateException illegalStateException) {
                    // The cast assumes the element extends AFlowElementRouteBasedAtom; any other
                    // class throws ClassCastException.
                    final AFlowElementRouteBasedAtom flowElementRouteBasedAtom =
                        (AFlowElementRouteBasedAtom)flowRoutingElement;
                    final IUniqueIdentifier startPoint = flowElementRouteBasedAtom.getStartPoint();
                    objectOutputStream.writeUTF((String)startPoint.getInternalId());
                    objectOutputStream.writeInt(startPoint.getObjectType().ordinal());
                    LOG.error("Restriction [" + restriction.getBusinessId() +
                        "] has flow routing with illegal route state.");
                    LOG.error("Start point [" + (String)startPoint.getInternalId() +
                        "] is not on route [" + (String)systemId2.getInternalId() + "].");
                }
                // The same fallback applies to element 2, using the stored end point.
                try {
                    //p3
                    final IUniqueIdentifier systemId3 = flowRoutingElement.getElement(2).getSystemId();
                    objectOutputStream.writeUTF((String)systemId3.getInternalId());
                    objectOutputStream.writeInt(systemId3.getObjectType().ordinal());
                } catch (IllegalStateException illegalStateException) {
                    final AFlowElementRouteBasedAtom flowElementRouteBasedAtom =
                        (AFlowElementRouteBasedAtom)flowRoutingElement;
                    IUniqueIdentifier endPoint = flowElementRouteBasedAtom.getEndPoint();
                    objectOutputStream.writeUTF((String)endPoint.getInternalId());
                    objectOutputStream.writeInt(endPoint.getObjectType().ordinal());
                    LOG.error("Restriction [" + restriction.getBusinessId() +
                        "] has flow routing with illegal route state.");
                    LOG.error("End point [" + (String)endPoint.getInternalId() +
                        "] is not on route [" + (String)systemId2.getInternalId() + "].");
                }
            } else {
                // Other element types write every element's id and type ordinal in order.
                for (int k= 0; k < idCount; k++) {
                    final IUniqueIdentifier systemId = flowRoutingElement.getElement(k).
                        getSystemId();
                    objectOutputStream.writeUTF((String)systemId.getInternalId());
                    objectOutputStream.writeInt(systemId.getObjectType().ordinal());
                }
            }
        }
    }

    /**
     * Writes flow conditions in the per-type layout that readFlowConditions reads. The branch is
     * chosen by the restriction's processing type; a type outside these branches writes nothing.
     */
    private static void encodeFlowConditions(IRestriction restriction, ObjectOutputStream objectOutputStream)
        throws IOException
    {
        Enum<FlightPlanProcessing> flightPlanProcessingType = restriction.getType();
        if (flightPlanProcessingType == FlightPlanProcessing.AF) {
            // Only the first condition of an AF restriction is written.
            IFlowCondition flowCondition = restriction.getFlowCondition(0);
            objectOutputStream.writeInt(flowCondition.getType().ordinal());
            // The placeholder int that readFlowConditions skips for AF.
            objectOutputStream.writeInt(0);
            // The condition element is cast to FlowConditionElementAerodromeAtom and its id is
            // written; the type ordinal that follows is always AERODROME, not taken from the
            // element.
            objectOutputStream.writeUTF((String)((FlowConditionElementAerodromeAtom)flowCondition.getFlowConditionElement(0)).
                    getSystemId().getInternalId());
            objectOutputStream.writeInt(EnvObjectType.AERODROME.ordinal());
        } else if (flightPlanProcessingType == FlightPlanProcessing.D ||
                   flightPlanProcessingType == FlightPlanProcessing.F   ) {
            FlowConditionDCTLimitation flowCondition = (FlowConditionDCTLimitation)restriction.
                getFlowCondition(0);
            IFlowConditionElement flowConditionElement = flowCondition.getFlowConditionElement(0);
            // The condition type ordinal comes before the DCT limit.
            objectOutputStream.writeInt(flowCondition.getType().ordinal());
            // Metres to nautical miles
            objectOutputStream.writeInt((int)(flowCondition.getDCTLimit()*0.0005399568034557236));
            // Worked example for the limit above: 93,000 m times 1/1852 is about 50.2, which the
            // int cast truncates to 50, and the reader turns that back into 92,600 m.
            encodeHsPtDctFlowConditionElement(restriction, flowConditionElement, objectOutputStream);
        } else if (flightPlanProcessingType == FlightPlanProcessing.PT ||
                flightPlanProcessingType == FlightPlanProcessing.HS ||
                flightPlanProcessingType == FlightPlanProcessing.SC) {
            int flowConditionCount = restriction.getFlowConditionCount();
            objectOutputStream.writeInt(flowConditionCount);
            for (int i=0; i < flowConditionCount; i++) {
                IFlowCondition flowCondition = restriction.getFlowCondition(i);
                // Type, reference-location flag and included flag precede each condition's
                // elements.
                objectOutputStream.writeInt(flowCondition.getType().ordinal());
                objectOutputStream.writeBoolean(flowCondition.isReferenceLocation());
                objectOutputStream.writeBoolean(flowCondition.isIncluded());
                encodeHsPtFlowConditionElements(restriction, flowCondition, objectOutputStream);
            }
        } else if (flightPlanProcessingType == FlightPlanProcessing.T) {
            // Only the first condition of a T restriction is written.
            FlowConditionT flowCondition = (FlowConditionT)restriction.getFlowCondition(0);
            objectOutputStream.writeInt(flowCondition.getType().ordinal());
            objectOutputStream.writeUTF((String)((FlowConditionElementAerodromeAtom)flowCondition.getFlowConditionElement(0)).
                    getSystemId().getInternalId());
            objectOutputStream.writeInt(EnvObjectType.AERODROME.ordinal());
            // The aircraft info count precedes the strings, matching the reader's loop.
            objectOutputStream.writeInt(flowCondition.getAircraftInfo().length);
            for (int i = 0; i < flowCondition.getAircraftInfo().length; i++) {
                objectOutputStream.writeUTF(flowCondition.getAircraftInfo()[i]);
            }
        }
    }

    /**
     * Writes the element count and then each element of one condition, in order.
     */
    private static void encodeHsPtFlowConditionElements(IRestriction restriction, IFlowCondition flowCondition,
            ObjectOutputStream objectOutputStream)
        throws IOException
    {
        int flowConditionElementCount = flowCondition.getFlowConditionElementCount();
        objectOutputStream.writeInt(flowConditionElementCount);
        for (int index = 0; index < flowConditionElementCount; index++) {
            IFlowConditionElement flowConditionElement = flowCondition.getFlowConditionElement(index);
            encodeHsPtDctFlowConditionElement(restriction, flowConditionElement, objectOutputStream);
        }
    }

    /**
     * Writes one condition element: type ordinal, min and max altitude, id count, then id and type
     * pairs, which is the layout readHsPtDctFlowConditionElement reads.
     */
    private static void encodeHsPtDctFlowConditionElement(
            final IRestriction restriction,
            final IFlowConditionElement flowConditionElement,
            final ObjectOutputStream objectOutputStream)
        throws IOException
    {
        final int flowElementType = flowConditionElement.getFlowElementType().ordinal();
        objectOutputStream.writeInt(flowElementType);
        objectOutputStream.writeInt(flowConditionElement.getMinAltitude());
        objectOutputStream.writeInt(flowConditionElement.getMaxAltitude());
        final int idCount = flowConditionElement.getElementCount();
        objectOutputStream.writeInt(idCount);
        // Same route-first layout and fallback as encodeFlowRouting.
        if (flowElementType == LocationElementType.RTPORTION_IDRELEVANT.ordinal() ||
                flowElementType == LocationElementType.RTPORTION_POINTLIST.ordinal() ||
                flowElementType == LocationElementType.SID_STAR.ordinal()) {
            // Element 1 is written into the first id slot of the stream, and element 0 follows it.
            IUniqueIdentifier systemId2 = flowConditionElement.getElement(1).
                getSystemId();
            objectOutputStream.writeUTF((String)systemId2.getInternalId());
            objectOutputStream.writeInt(systemId2.getObjectType().ordinal());
            // Only elements 0 and 2 fall back to the stored start and end points; a failure on
            // element 1 propagates.
            try {
                IUniqueIdentifier systemId1 = flowConditionElement.getElement(0).
                    getSystemId();
                objectOutputStream.writeUTF((String)systemId1.getInternalId());
                objectOutputStream.writeInt(systemId1.getObjectType().ordinal());

            } catch (IllegalStateException illegalStateException) {
                // The cast assumes the element extends AFlowElementRouteBasedAtom.
                AFlowElementRouteBasedAtom flowElementRouteBasedAtom =
                    (AFlowElementRouteBasedAtom)flowConditionElement;
                IUniqueIdentifier startPoint = flowElementRouteBasedAtom.getStartPoint();
                objectOutputStream.writeUTF((String)startPoint.getInternalId());
                objectOutputStream.writeInt(startPoint.getObjectType().ordinal());
                LOG.error("Restriction [" + restriction.getBusinessId() +
                    "] has flow routing with illegal route state.");
                LOG.error("Start point [" + (String)startPoint.getInternalId() +
                    "] is not on route [" + (String)systemId2.getInternalId() + "].");
            }
            try {
                IUniqueIdentifier systemId3 = flowConditionElement.getElement(2).
                    getSystemId();
                objectOutputStream.writeUTF((String)systemId3.getInternalId());
                objectOutputStream.writeInt(systemId3.getObjectType().ordinal());
            } catch (IllegalStateException illegalStateException) {
                AFlowElementRouteBasedAtom flowElementRouteBasedAtom =
                    (AFlowElementRouteBasedAtom)flowConditionElement;
                IUniqueIdentifier endPoint = flowElementRouteBasedAtom.getEndPoint();
                objectOutputStream.writeUTF((String)endPoint.getInternalId());
                objectOutputStream.writeInt(endPoint.getObjectType().ordinal());
                LOG.error("Restriction [" + restriction.getBusinessId() +
                    "] has flow routing with illegal route state.");
                LOG.error("End point [" + (String)endPoint.getInternalId() +
                    "] is not on route [" + (String)systemId2.getInternalId() + "].");
            }
        } else {
            // Other element types write each element's id and type ordinal in order.
            for (int elementIndex = 0; elementIndex < idCount; elementIndex++) {
                IUniqueIdentifier systemId = flowConditionElement.getElement(elementIndex).
                    getSystemId();
                objectOutputStream.writeUTF((String)systemId.getInternalId());
                objectOutputStream.writeInt(systemId.getObjectType().ordinal());
            }
        }
    }

    /**
     * Raw per-restriction fields read from the stream and held until the referenced objects are
     * available to build the IRestriction.
     */
    private class RestrictionData
    {
        /**
         * Set from the header for every record, whether or not it holds real data.
         */
        IUniqueIdentifier uid;
        String bid;
        /**
         * Validity bounds from the header; they also drive the route state lookups while the
         * record is built.
         */
        DateTime start;
        DateTime end;
        /**
         * Decides whether an SSR block exists and which flow condition layout applies.
         */
        FlightPlanProcessing flightPlanProcessingType;
        RestrictionType restrictionType;
        boolean enabled;
        String description;
        CompoundWeeklyVLApplicability[] overallApplicability;
        /**
         * Empty rather than null for a real-data record with no associated restrictions.
         */
        AssociatedRestrictionData[] associatedRestrictions;
        FlowRoutingData[] flowRoutingDatas;
        /**
         * Null unless the processing type is SC.
         */
        SsrCodeDefinitionDatas SsrCodeDefinitionDatas;
        /**
         * The concrete holder class depends on the processing type: AF, D/F, PT/HS/SC or T.
         */
        FlowConditionData[] flowConditionDatas;
    }

    /**
     * Associated restriction id and type held until the target restriction is built.
     */
    public static class AssociatedRestrictionData
    {
        /**
         * Always typed as RESTRICTION when read.
         */
        IUniqueIdentifier uid;
        AssociatedRestrictionType type;
    }

    /**
     * Holds the raw elements of one flow routing, in stream order.
     */
    private class FlowRoutingData
    {
        FlowRoutingElementData[] flowRoutingElementDatas;
    }

    /**
     * elementIds and elementTypes are parallel arrays of the same length. For route-based types,
     * slot 0 holds the route, and slots 1 and 2 hold the start and end points.
     */
    private class FlowRoutingElementData
    {
        RestrictionRoutingElementType routingElementType;
        /**
         * Altitudes are kept as the ints read and passed unchanged to the routing atoms.
         */
        int minAlt;
        int maxAlt;
        String[] elementIds;
        int[] elementTypes;
    }

    /**
     * Raw SSR usage and ranges, present only for SC records.
     */
    private class SsrCodeDefinitionDatas
    {
        SsrCodeUsage SsrCodeUsageDatas;
        SsrCodeRangeDatas[] SsrCodeRangeDatas;
    }

    /**
     * One range as read, lower first, then upper.
     */
    private class SsrCodeRangeDatas
    {
        int lower;
        int upper;
    }

    /**
     * Base holder; the condition type ordinal, read first in every layout, is stored here.
     */
    private class FlowConditionData
    {
        MapLocationType flowRoutingConditionType;
    }

    /**
     * AF layout: one aerodrome id and its stored type ordinal.
     */
    private class AfFlowConditionData extends FlowConditionData
    {
        String elementId;
        int elementType;
    }

    /**
     * dctLimit is in metres, converted from the stored nautical miles.
     */
    private class DFlowConditionData extends FlowConditionData
    {
        double dctLimit;
        /**
         * The single element of a D or F condition.
         */
        FlowConditionElementData flowConditionElementData;
    }

    /**
     * PT/HS/SC condition: the two flags read after the type, followed by its elements.
     */
    private class HsPtFlowConditionData extends FlowConditionData
    {
        boolean isReferenceLocation;
        boolean isIncluded;
        FlowConditionElementData[] flowConditionElementDatas;
    }

    /**
     * T layout: an aerodrome id, its type ordinal and the aircraft info strings.
     */
    private class TFlowConditionData extends FlowConditionData
    {
        String elementId;
        int elementType;
        String[] aircraftInfo;
    }

    /**
     * Raw condition element, with the same shape as FlowRoutingElementData but typed by
     * LocationElementType.
     */
    private class FlowConditionElementData
    {
        LocationElementType conditionElementType;
        int minAlt;
        int maxAlt;
        /**
         * Route-based types keep the route in slot 0 and the start and end in slots 1 and 2.
         */
        String[] elementIds;
        int[] elementTypes;
    }
}
