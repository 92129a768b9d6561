/*
 * Tracks, per object type, when each area of the map was last queried and drives cache refreshes
 * from the server. Requested bounds are first normalized on the POINT grid into the shared
 * queryBounds, then each type's grid reports the oldest query date inside them. updateCache writes
 * those dates, the bounds and the reference date into the one reused query parameter, fetches IDs
 * through the data manager, loads the objects and stamps each type's grid with the query time.
 */
package selveria.cfmu.map.service.datamanagement;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatFloatBounds;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.service.QueryResultConst;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.util.StatusEvent;

import java.util.Enumeration;
import java.util.Hashtable;

public class CacheManager {
	private static final Logger LOG = new Logger(CacheManager.class);
	/**
	 * Reused scratch bounds: every normalization writes into this object, so its contents only
	 * describe the latest call.
	 */
	private ILcd2DEditableBounds queryBounds;
	private CacheTimeStampedQueryParameter queryParameter;
	/**
	 * Maps a main object type to its QueryBoundsGrid; grids are created lazily by
	 * getQueryBoundsGrid, and reset only delegates to each grid.
	 */
	private Hashtable queryBoundsGrids = new Hashtable(5);
	private boolean ignoreUpdates;
	private DataManager dataManager;

	CacheManager(DataManager dataManager) {
		this.dataManager = dataManager;
		queryBounds = new TLcdLonLatFloatBounds();
		queryParameter = new CacheTimeStampedQueryParameter();
		queryParameter.setBounds(queryBounds);
		queryParameter.setPeriod(null); // TODO: Do we need default period?

		// Read once here, so a later change of the load policy does not affect this manager; the
		// flag is handed to each DataRetrieveFunction created while loading.
		ignoreUpdates = !dataManager.getLoadPolicy().allow(LoadPolicy.RELOAD_ON_CHANGED);

		// Sets every type's last query date in the parameter to -1 before any query is made.
		resetLastQueryDatePerType();
	}

	public boolean isInCache(ILcdBounds aBounds, Enum aType) {
		long lastQueryDateTime = getMinLastQueryDate(aBounds, aType);

		// The area counts as cached only when the oldest recorded query date inside it is
		// positive.
		return lastQueryDateTime > 0;
	}

	public long getMinLastQueryDate(ILcdBounds aBounds, Enum aType) {
		QueryBoundsGrid pointBoundsGrid, boundsGrid;

		// Normalize the bounds, using SFCT grid.
		pointBoundsGrid = getQueryBoundsGrid(EnvObjectType.POINT);
		// Bounds are normalized on the POINT grid whatever aType is, so every type's grid is read
		// with the same normalized bounds.
		pointBoundsGrid.normalizeBoundsSFCT(aBounds, queryBounds);

		boundsGrid = getQueryBoundsGrid(aType);
		return boundsGrid.getMinLastQueryDate(queryBounds);
	}

	protected QueryBoundsGrid getQueryBoundsGrid(Enum aMainType) {
		QueryBoundsGrid qbm;

		// Creates and stores an empty grid on first use of a type, so callers never get null.
		qbm = (QueryBoundsGrid) queryBoundsGrids.get(aMainType);
		if (qbm == null) {
			qbm = new QueryBoundsGrid();
			queryBoundsGrids.put(aMainType, qbm);
		}
		return qbm;
	}

	public void reset() {
		QueryBoundsGrid qbm;

		for (Enumeration qbms = queryBoundsGrids.elements(); qbms.hasMoreElements();) {
			qbm = (QueryBoundsGrid) qbms.nextElement();
			qbm.reset();
		}
	}

	public void setDefaultQueryPeriod(Period aPeriod) {
		queryParameter.setPeriod(aPeriod);
	}

	public boolean updateCache(IObjectType2DList aTypes, ILcdBounds aBounds, DateTime aReferenceDate, IStatusListener aStatusListener, boolean totalUpdate) {
		boolean ok = false;
		QueryBoundsGrid queryBoundsManager;

		// No types means nothing to fetch: the call succeeds without querying or sending status
		// events.
		if (aTypes == null || aTypes.size() == 0) {
			ok = true;
		} else {
			// Normalize requested bounds, using SFCT grid
			queryBoundsManager = getQueryBoundsGrid(EnvObjectType.POINT);
			queryBoundsManager.normalizeBoundsSFCT(aBounds, this.queryBounds);
			
			
			// With totalUpdate, every type's last query date becomes the epoch time instead of the
			// oldest date its grid holds for these bounds.
			DateTime totalUpdateDate=DateHelper.EPOCH;
			long epochUpdate=totalUpdateDate.getTime();

			// Add last query date per type in query parameter.
			for (int i = 0; i < aTypes.size(); i++) {
				// Only the first entry of each type row, the main type, selects the grid and the
				// parameter slot.
				Enum main_type = aTypes.get(i)[0];
				queryBoundsManager = getQueryBoundsGrid(main_type);
				if(totalUpdate){
					queryParameter.setLastQueryDate(aTypes.get(i)[0], epochUpdate);
				}else{
					long lastQueryDate = queryBoundsManager.getMinLastQueryDate(this.queryBounds);
					queryParameter.setLastQueryDate(aTypes.get(i)[0], lastQueryDate);
				}
			}
			// Bounds and reference date overwrite those of the previous call, since queryParameter
			// is shared across calls.
			queryParameter.setBounds(queryBounds);
			queryParameter.setReferenceDate(aReferenceDate);

			// The same START/END status pair brackets the fetch in CacheUpdater as well.
			aStatusListener.statusChanged(this, StatusEvent.START, null, 0);
			LOG.out("Retrieving data from server...");
			ok = updateCache(aTypes, queryParameter, aStatusListener, totalUpdate);
			// END is sent only on success; when the ID query returns null, the listener gets START
			// without END.
			if (ok) {
				LOG.out("Retrieving data from server...done");
				aStatusListener.statusChanged(this, StatusEvent.END, null, 0);
			}
		}
		return ok;
	}

	private void resetLastQueryDatePerType() {
		queryParameter.resetLastQueryDatePerType();
	}

	/**
	 * Returns true once the query has answered and its objects are loaded, so the public overload
	 * logs completion and closes the START/END status pair.
	 */
	private boolean updateCache(IObjectType2DList aTypes, QueryParameter aQueryParameter, IStatusListener aStatusListener, boolean totalUpdate) {
		boolean ok = false;
		IUniqueIdentifier[][] allIds = (IUniqueIdentifier[][]) null;
		int progress;

		// Do actual query
		progress = 0;
		aStatusListener.statusChanged(this, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Doing query on [" + aTypes.size() + "] types...", progress);
		// Sets the release on the field, which is the same object the public overload passes in as
		// aQueryParameter.
		queryParameter.setDataRelease(dataManager.getDataReleaseId().getDr());
		allIds = dataManager.getServiceLayer().getIDSource().getSystemIds(aTypes, aQueryParameter, aStatusListener);
		// The ID query counts as the first 20 percent of progress.
		progress = 20;

		// Process result
		if (allIds != null) {
			// A copy is recorded per grid below, so later normalizations that overwrite
			// queryBounds do not change it.
			ILcdBounds newBounds = aQueryParameter.getBounds(0).cloneAs2DEditableBounds();
			// One timestamp, taken after the IDs arrived, stamps every type's grid and the last
			// total update.
			long now=System.currentTimeMillis();
			
			// Set the last total update when a global query is done
			if (totalUpdate) {
				dataManager.getRepository().setLastTotalUpdate(DateHelper.createDateTime(now));
			}
			LOG.debug("loadEnvObjects Number of types required [" + allIds.length + "].");
			int total = aTypes.size();
			// Get the progress step
			double left = 100 - progress;
			// The remaining 80 percent is split per requested type with integer division, e.g. 3
			// types give 26 each and progress ends at 98.
			int increment = (int) (left / total);
			int max = allIds.length;
			for (int i = 0; i < max; i++) {

				// allIds is read in step with aTypes; types answered with NO_ID_1D are skipped, so
				// their grids keep their old dates and progress does not advance.
				if (allIds[i] != QueryResultConst.NO_ID_1D) {
					// Notify user
					aStatusListener.statusChanged(this, StatusEvent.PROGRESS, "Retrieving " + aTypes.get(i)[0] + "...", progress);
					// Load objects
					Enum mainType = aTypes.get(i)[0];

					dataManager.retrieveObjects(allIds[i], mainType, aQueryParameter, dataManager.createDecodeContext(mainType),
							new DataRetrieveFunction(false, ignoreUpdates), aStatusListener, true,totalUpdate);

					// Notify that bounds have been loaded
					QueryBoundsGrid queryanager = getQueryBoundsGrid(aTypes.get(i)[0]);
					// Marks the copied bounds as queried at now for this type, which is what
					// isInCache and getMinLastQueryDate later read.
					queryanager.setLastQueryDate(newBounds, now);
					// increase the progress
					progress += increment;
				}
			}
			// ok becomes true whenever IDs were returned, even if every entry was NO_ID_1D.
			ok = true;
		}
		return ok;
	}
}
