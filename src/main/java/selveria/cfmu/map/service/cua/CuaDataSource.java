/*
 * Fetches map environment data from the remote CUA map service and turns the returned byte arrays
 * into identifiers and environment objects through one MapDecoder. Each query builds a client
 * context named after the operation and reads the current data release from the CHMI controller.
 * It then connects to the service, unwraps the method result and decodes it. Remote and IO
 * failures are only logged, and the method then returns its preset result. The global query
 * records the server's last update time and count in fields that the two getters expose
 * afterwards.
 */
package selveria.cfmu.map.service.cua;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.EnvObjectType;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.client.chmi.domain.MapService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.IDSource;
import selveria.cfmu.map.service.QueryResultConst;
import selveria.cfmu.map.service.decoder.MapDecoder;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.service.parameter.TimeStampedQueryParameter;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class CuaDataSource implements DataSource, GlobalDataSource, IDSource {
	
	private final static Logger log = Logger.getLogger(CuaDataSource.class);
    /**
     * Shared by every query on this instance to decode the service replies.
     */
    private MapDecoder decoder = new MapDecoder();

    /**
     * Null and zero until a global query decodes successfully; a failed or skipped query leaves
     * the previous values in place.
     */
    private DateTime lastServerUpdateDateTime = null;
    private int lastServerUpdateCount = 0;

	public IUniqueIdentifier[][] getSystemIds(IObjectType2DList types, QueryParameter queryParameter,
                                              IStatusListener feedBack) {
        log.debug("CuaDataSource.getSystemIds in");
		// Eight null rows are what the caller receives when the remote call or decoding fails.
		IUniqueIdentifier[][] result = new IUniqueIdentifier[8][];
		try {
            RemoteClientContext context = createClientContext("Map.GetId");
            DataRelease releaseId = getCurrentRelease();
            Period period = queryParameter.getPeriod();
            // evalLastUpdateDate picks the oldest last-query date among the requested types, or
            // zero when the parameter carries no timestamps.
            DateTime lastUpdateDate = evalLastUpdateDate(types, queryParameter);
            double[][] bounds = evalBounds(queryParameter);
            // handleMethodResult unwraps the service's MethodResult into raw bytes, which
            // decodeQueryResult turns into identifier rows using the same types.
            byte[] getIds = handleMethodResult(getMapService().mapQuery(releaseId,types.toArray(), period, lastUpdateDate, bounds ,context));
            result = decoder.decodeQueryResult(getIds,types);
		} catch (RemoteCUAException e) {
			handle(e, feedBack);
		} catch (IOException e) {
			handle(e, feedBack);
		}
		return result;
	}

	public IEnvironmentObject[] getEnvObjects(Collection ids, Enum type, QueryParameter queryParameter, DecodeContext decodeContext, DataSource dataSource, IStatusListener feedBack) {
        log.debug("CuaDataSource.getEnvObjects in");
        // A null collection is a caller error, while an empty one returns the shared empty
        // constant without contacting the service.
        if(ids == null){
	        	throw new IllegalArgumentException("Unexpected null uid argument");
	    }
	    IEnvironmentObject[] result = QueryResultConst.NO_ENV_OBJECT_1D;
	    if(ids.size()>0){
	        try {
	            RemoteClientContext context = createClientContext("Map.Query");
	            DataRelease releaseId = getCurrentRelease();
	            Period period = queryParameter.getPeriod();
	            String[] uids = new String[ids.size()];
	            int index = 0;
	            for(Iterator i = ids.iterator(); i.hasNext(); )
	            {
	            		IUniqueIdentifier uid = (IUniqueIdentifier)i.next();
	            		// Each identifier's internal id must be a String, or the cast throws a
	            		// ClassCastException that is not caught here; the uids array follows the
	            		// collection's iteration order.
	            		uids[index] = (String)uid.getInternalId();
	            		index++;
	            }
	            byte[] bytes;
	            // Deprecated type values are mapped to current ones first; each case calls the
	            // matching retrieve operation and decoder method, and an unmatched type leaves the
	            // empty result.
	            switch (EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(type)) {
	                case AERODROME:
	                    bytes = handleMethodResult(getMapService().retrieveAD(releaseId, uids, period, context));
	                    result = decoder.decodeRetrieveADResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
	                case AIRBLOCK:
	                    bytes = handleMethodResult(getMapService().retrieveAB(releaseId, uids, period, context));
	                    result = decoder.decodeRetrieveABResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
	                case AIRSPACE:
	                    bytes = handleMethodResult(getMapService().retrieveAS(releaseId, uids, period, context));
	                    result = decoder.decodeRetrieveASResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
	                case POINT:
	                    bytes = handleMethodResult(getMapService().retrievePT(releaseId, uids, period, context));
	                    result = decoder.decodeRetrievePTResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
	                case RESTRICTION:
	                    bytes = handleMethodResult(getMapService().retrieveRS(releaseId, uids, period, context));
	                    result = decoder.decodeRetrieveRSResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
	                case ROUTE:
	                    bytes = handleMethodResult(getMapService().retrieveRT(releaseId, uids, period, context));
	                    result = decoder.decodeRetrieveRTResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
	                case SETOFAERODROME:
	                    bytes = handleMethodResult(getMapService().retrieveAZ(releaseId, uids, period, context));
	                    result = decoder.decodeRetrieveAZResult(
	                            bytes, queryParameter, decodeContext, dataSource, feedBack);
	                    break;
                    default:
                }
	        } catch (IOException e) {
	            handle(e, feedBack);
	        } catch (RemoteCUAException e) {
	            handle(e, feedBack);
	        }
	    }	    
	    return result;
	}

	public void updateRepository(IEnvironmentObject[] aNewObjectsSFCT, IUniqueIdentifier[] aIdToRemove, Enum aType, QueryParameter aQueryParameter) {
		// Not implemented
	}

	public void setUpdatesWillFollow(boolean aUpdatesWillFollow) {
		// Not implemented
	}

	public void getGlobalEnvObjects(IObjectType2DList types, QueryParameter queryParameters,
                                    DataSource dataSource, String currentDataRelease,
                                    String previousDataRelease, boolean serverCreatecachedfile,
                                    IStatusListener feedBack) {
        log.debug("CuaDataSource.getGlobalEnvObjects in");
		try {
            RemoteClientContext context = createClientContext("Map.GlobalQuery");
            DataRelease releaseId = getCurrentRelease();
            // The query runs only if the current release id contains the part of the requested
            // data release before its first hyphen; for example, a requested "R12-b" needs "R12"
            // inside the current id, otherwise the method returns without calling the service or
            // changing the stored update values.
            if(!releaseId.getId().contains(queryParameters.getDataRelease().split("-")[0]))
                return;

            Period period = queryParameters.getPeriod();
            // Only the aerodrome last-query date is used as the timestamp, and the parameter must
            // be a TimeStampedQueryParameter or the cast throws ClassCastException.
            DateTime lastUpdateDate = DateHelper.createDateTime(((TimeStampedQueryParameter)queryParameters).getLastQueryDateAsLong(EnvObjectType.AERODROME));
            // Unlike getSystemIds, no area bounds are computed, and the global query sends null.
            double[][] bounds = (double[][])null;

            byte[] bytes = handleMethodResult(
                    getMapService().mapGlobalQuery(releaseId,
                            previousDataRelease,
                            currentDataRelease,
                            types.toArray(), period, lastUpdateDate, bounds, context));
            // The decoder's array holds the server's last update time at index 0 and a numeric
            // update count at index 1, and both are stored for the getters.
            Object[] result = decoder.decodeGlobalQueryResult(bytes, queryParameters, dataSource, feedBack);

             lastServerUpdateDateTime = (DateTime)result[0];
             lastServerUpdateCount = ((Number)result[1]).intValue();

		} catch (RemoteCUAException e) {
			handle(e, feedBack);
		} catch (IOException e) {
			handle(e, feedBack);
		}
	}

    public boolean exportMapCache(String path, IObjectType2DList objectType2DList, QueryParameter queryParameters, DataSource dataSource,
                                  String currentDataRelease, String previousDataRelease, IStatusListener feedBack) {
        try {
            RemoteClientContext context = createClientContext("Map.ExportCache");
            DataRelease releaseId = getCurrentRelease();
            Period period = queryParameters.getPeriod();
            // The export sends a fixed timestamp of 1, empty strings for both release arguments
            // and null bounds.
            DateTime lastUpdateDate = DateHelper.createDateTime(1L);
            double[][] bounds = (double[][])null;

            getMapService().exportMapCache(path, releaseId, "", "", objectType2DList.toArray(), period, lastUpdateDate, bounds, context);
        } catch (RemoteCUAException e) {
			handle(e, feedBack);
            return false;
		}
        return true;
    }

    public DateTime getLastServerUpdateDateTime()
    {
        return lastServerUpdateDateTime;
    }

    public int getLastServerUpdateCount()
    {
        return lastServerUpdateCount;
    }

    // -- private section

	private static MapService getMapService() throws RemoteCUAException {
		// Connects through CuaClientService on every call and returns its map service.
		return CuaClientService.connect().getMapService();
	}

	private static RemoteClientContext createClientContext(String context) {
        return CuaClientService.createDefaultClientContext(context);
	}

	private static DataRelease getCurrentRelease() {
		// The release is read from the CHMI controller at call time, so each query uses whichever
		// release is current then.
		return ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getCuaDataRelease();
	}

	/**
	 * Logs the exception with its stack trace at error level; the status listener is not called.
	 */
	private static void handle(RemoteCUAException e, IStatusListener feedBack) {
		// TODO Log something useful
		log.error(e.getMessage(), e);
	}

	private static void handle(IOException e, IStatusListener feedBack) {
		// TODO Log something useful
		log.error(e.getMessage(), e);
	}

	/**
	 * Evaluate last update date based on arg types and arg queryParameter.
	 */
	private static DateTime evalLastUpdateDate(IObjectType2DList types, QueryParameter queryParameter) {
		// Starts at Long.MAX_VALUE so the first real date wins the minimum; if every row is empty
		// or starts with null, Long.MAX_VALUE is the value that gets sent.
		long lastUpdate = Long.MAX_VALUE;
		if (!(queryParameter instanceof TimeStampedQueryParameter)) {
			// Parameters without timestamps ask from time zero.
			lastUpdate = 0;
		} else {
			TimeStampedQueryParameter timeQp = (TimeStampedQueryParameter) queryParameter;
			for (int i = 0; i < types.size(); i++) {
                // Only the first type of each row supplies a date; for example, with rows whose
                // dates are 500 and 300, the result is 300.
                if (types.get(i).length > 0 && types.get(i)[0] != null)
				    lastUpdate = Math.min(lastUpdate, timeQp.getLastQueryDateAsLong(types.get(i)[0]));
			}
		}
		return DateHelper.createDateTime(lastUpdate);
	}

	/**
	 * Evaluate bounds based on passed queryParameter.
	 */
	private static double[][] evalBounds(QueryParameter queryParameter) {
		// Handle bounds
		double[][] bounds = new double[queryParameter.getBoundsCount()][];
		for (int i = 0; i < bounds.length; i++) {
			bounds[i] = new double[4];
			// Each bound becomes four values in the order height, width, then the x and y of the
			// rectangle's location; a parameter with no bounds gives an empty array.
			bounds[i][0] = queryParameter.getBounds(i).getHeight();
			bounds[i][1] = queryParameter.getBounds(i).getWidth();
			bounds[i][2] = queryParameter.getBounds(i).getLocation().getX();
			bounds[i][3] = queryParameter.getBounds(i).getLocation().getY();
			
			// Keep the bounds slightly inside the full world extent
			if (bounds[i][0] == 180.0) {
				bounds[i][0] = 179.999;
			}
			if (bounds[i][1] == 360.0) {
				bounds[i][1] = 359.999;
			}
			if (bounds[i][2] == -180.0) {
				bounds[i][2] = -179.999;
			}
			if (bounds[i][3] == -90.0) {
				bounds[i][3] = -89.999;
			}
		}
		return bounds;
	}

    public static <T> T handleMethodResult(MethodResult<T> methodResult) {
        // The fully qualified name is needed because the simple name CuaServiceProvider would
        // resolve to the class in this package.
        return selveria.cfmu.chmi.task.CuaServiceProvider.handleMethodResult(methodResult);
    }


}
