package selveria.cfmu.map.service.decoder;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Facade that holds one decoder per object kind and sends each retrieve result to the matching
 * one. The decoders are created once in the constructor and reused for every call on this
 * instance.
 */
public class MapDecoder {
    private AerodromeDecoder aerodromeDecoder;
    private AirBlockDecoder airBlockDecoder;
    private AirSpaceDecoder airSpaceDecoder;
    private RestrictionDecoder restrictionDecoder;
    private RouteDecoder routeDecoder;
    private SetOfAerodromeDecoder setOfAerodromeDecoder;
    private PointDecoder pointDecoder;

    /**
     * Constructor.
     */
    public MapDecoder() {
        aerodromeDecoder = new AerodromeDecoder();
        airBlockDecoder = new AirBlockDecoder();
        airSpaceDecoder = new AirSpaceDecoder();
        restrictionDecoder = new RestrictionDecoder();
        routeDecoder = new RouteDecoder();
        setOfAerodromeDecoder = new SetOfAerodromeDecoder();
        pointDecoder = new PointDecoder();
    }

    /**
     * Decodes a query result into identifiers grouped by object type.
     *
     * @param bytes            byte array containing the query result
     * @param objectType2DList list of object types
     * @return IUniqueIdentifier arrays, one per object type, or null if there is no identifier
     * @throws IOException thrown in case of exception during decoding
     */
    public IUniqueIdentifier[][] decodeQueryResult(byte[] bytes, IObjectType2DList objectType2DList) throws IOException {
        // Ids are grouped by checking each id against the previous id's type. This assumes the
        // stream lists all ids of one type together; if a type appears again after a different
        // type, its later group overwrites the earlier one in the same slot.
        IUniqueIdentifier[] allMapUniqueIdentifiers = MapIdDecoder.decode(bytes);
        List<Enum> objectTypes = new ArrayList<>();
        for (int i = 0; i < objectType2DList.size(); i++) {
            // Only the first entry of each row in objectType2DList is used as that row's type, and
            // the row order sets the slot order in the result.
            objectTypes.add(objectType2DList.get(i)[0]);
        }

        IUniqueIdentifier[][] mapUniqueIdentifiers = new IUniqueIdentifier[objectTypes.size()][];
        // The result array is allocated before this check, but null is returned when no ids were
        // decoded, so callers must handle null as well as null slots for types that had no ids.
        if (allMapUniqueIdentifiers == null || allMapUniqueIdentifiers.length == 0) return null;

        List<IUniqueIdentifier> typedMapUniqueIdentifiersList = new ArrayList<>();
        //get current objectType
        Enum previousObjectType = allMapUniqueIdentifiers[0].getObjectType();
        // getTypeIndex returns -1 when a type is not listed in objectType2DList. Storing a group
        // at -1 then throws ArrayIndexOutOfBoundsException, so every decoded type must be listed.
        int typeIndex = getTypeIndex(objectTypes, previousObjectType);

        for (int allCount = 0; allCount < allMapUniqueIdentifiers.length; allCount++) {
            if (allMapUniqueIdentifiers[allCount].getObjectType().equals(previousObjectType)) {
                typedMapUniqueIdentifiersList.add(allMapUniqueIdentifiers[allCount]);
            } else {
                //if current id type is different from previous add to mapUniqueIdentifiers
                mapUniqueIdentifiers[typeIndex] = new IUniqueIdentifier[typedMapUniqueIdentifiersList.size()];
                typedMapUniqueIdentifiersList.toArray(mapUniqueIdentifiers[typeIndex]);
                typedMapUniqueIdentifiersList.clear();
                typedMapUniqueIdentifiersList.add(allMapUniqueIdentifiers[allCount]);
                typeIndex = getTypeIndex(objectTypes, allMapUniqueIdentifiers[allCount].getObjectType());
            }
            previousObjectType = allMapUniqueIdentifiers[allCount].getObjectType();
        }
        //process the last group of ids
        typeIndex = getTypeIndex(objectTypes, previousObjectType);

        // The loop only flushes a group when the type changes, so the last group is stored here.
        // For example, types A,A,B give A=2 ids stored in the loop and B=1 id stored here.
        mapUniqueIdentifiers[typeIndex] = new IUniqueIdentifier[typedMapUniqueIdentifiersList.size()];
        typedMapUniqueIdentifiersList.toArray(mapUniqueIdentifiers[typeIndex]);
        return mapUniqueIdentifiers;
    }

    /**
     * Decodes AB byte array to return a set of airblock objects.
     *
     * @param bytes           byte array containing the AB
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return array of airblock object
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrieveABResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return airBlockDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Decodes AS byte array to return a set of airspace objects.
     *
     * @param bytes           byte array containing the AS
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     * @return array of airspace object
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrieveASResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return airSpaceDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Decodes AD byte array to return a set of aerodrome objects.
     *
     * @param bytes           byte array containing the AD
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return array of aerodrome object
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrieveADResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return aerodromeDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Decodes AZ byte array to return a set of Set Of Aerodrome objects.
     *
     * @param bytes           byte array containing the AZ
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return array of setOfAerodromes objects
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrieveAZResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return setOfAerodromeDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Decodes RT byte array to return a set of route objects.
     *
     * @param bytes           byte array containing the RT
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return array of route object
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrieveRTResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return routeDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Decodes PT byte array to return a set of point objects.
     *
     * @param bytes           byte array containing the PT
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return array of point object
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrievePTResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return pointDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * Decodes RS byte array to return a set of restriction objects.
     *
     * @param bytes           byte array containing the RS
     * @param queryParameters query parameters used to retrieve the data
     * @param decodeContext   used to pass information to the decoder
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return array of restriction object
     * @throws IOException thrown in case of exception during decoding
     */
    public IEnvironmentObject[] decodeRetrieveRSResult(byte[] bytes,
                                                       QueryParameter queryParameters,
                                                       DecodeContext decodeContext,
                                                       DataSource dataSource,
                                                       IStatusListener feedBack)
            throws IOException {
        return restrictionDecoder.decode(bytes, queryParameters, decodeContext, dataSource, feedBack);
    }

    /**
     * @param bytes           byte array containing the result
     * @param queryParameters query parameters used to retrieve the data
     * @param dataSource      data source
     * @param feedBack        used to notify events
     *
     * @return last DB update date and number of updated objects
     * @throws IOException thrown in case of exception during decoding
     */
    public Object[] decodeGlobalQueryResult(byte[] bytes, QueryParameter queryParameters, DataSource dataSource, IStatusListener feedBack)
            throws IOException {
        // A new global decoder is made per call with the given listener. It is asked for the last
        // update time only after processData has run.
        MapEnvGlobalDecoder worker = new MapEnvGlobalDecoder(feedBack);

        int totalUpdated = worker.processData(bytes, dataSource, queryParameters);
        // The result layout is fixed: index 0 holds the last update DateTime and index 1 holds the
        // updated count as an Integer. Callers read it by position.
        return new Object[]{
                DateHelper.createDateTime(worker.getLastUpdateDateTime()),
                totalUpdated
        };
    }

    /**
     * @param objectTypes       list of objectTypes
     * @param objectType        objectType
     * @return index of objectType in the list of objecttypes, or -1 if absent
     */
    private static int getTypeIndex(List objectTypes, Enum objectType) {
        int i = 0;
        for (; i < objectTypes.size(); i++) {
            // Reference comparison with == is enough for enum constants, since each constant has a
            // single instance.
            if (objectTypes.get(i) == objectType) return i;
        }
        return -1;
    }
}
