package selveria.cfmu.map.model.route;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.util.WeakSet;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * DynamicModel implementation for the map displays. Changes made to the static model are converted into changes made to the model holding the transparent air route data. A transparent air route cache holds the route segments with their availabilities, computed for
 * the current reference date and the azimuth and altitude filters.
 * 
 * @see selveria.cfmu.map.model.ADynamicModel
 * 
 */
public class TAirRouteDynamicModel extends ADynamicModel {

	private static final long serialVersionUID = -3095111035899692196L;

	/** Delegate for doing the work creating transparent air route caches. */
	private TAirRouteDisplayCacheSupport airRouteDisplayCacheSupport = new TAirRouteDisplayCacheSupport();

	// Route Cache
	/** A lookup table for getting all OTS routes. */
	private WeakSet otsRoutes;

	/**
	 * The static model is handed to the superclass, which then drives the add, change and remove
	 * callbacks below.
	 */
	public TAirRouteDynamicModel(IEnvironmentModel aStaticModel) {
		super(aStaticModel);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initializeFromStaticModel() {
		// The OTS set is created before the superclass initialisation because that call can feed
		// elements back through elementAddedToStaticModel, which adds to this set.
		this.otsRoutes = new WeakSet();
		super.initializeFromStaticModel();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return <code>true</code>
	 */
	@Override
	protected boolean isAzimuthFilteringSupported() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void setReferenceDate(DateTime aReferenceDate, boolean aInvalidate) {

		// Make sure the reference date on all OTS routes is set correct,
		// so that their availability is evaluated for the new date.
		for (Iterator iterator = this.otsRoutes.iterator(); iterator.hasNext();) {
			// Every tracked OTS route gets the new date before the superclass applies it, so each
			// rebuilt cache sees that route's availability for the new date.
			final OtsRoute otsRoute = (OtsRoute) iterator.next();
			otsRoute.setReferenceDate(aReferenceDate);
			// Mode 1 is passed as the fire-event mode for each OTS route change, whatever the
			// caller's invalidate flag is.
			this.elementChangedInStaticModel(otsRoute, 1);
		}

		super.setReferenceDate(aReferenceDate, aInvalidate);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void elementAddedToStaticModel(Object aObject, int aFireEventMode) {
		if (aObject instanceof OtsRoute) {
			final OtsRoute otsRoute = (OtsRoute) aObject;
			// OTS routes are tracked in a weak set so that later reference date changes can be
			// pushed to them without keeping them alive.
			this.otsRoutes.add(otsRoute);

			final DateTime referenceDate = getReferenceDate();
			// A new OTS route picks up the current date; with no date set yet it keeps its own
			// until the next setReferenceDate.
			if (referenceDate != null) {
				otsRoute.setReferenceDate(referenceDate);
			}
		}

		super.elementAddedToStaticModel(aObject, aFireEventMode);
	}

	/**
	 * Removes the element from the dynamic model and adds it again, using the equal instance currently held by the static model, or the given object when the static model has none.
	 * 
	 * @param oldObject {@inheritDoc}
	 * @param aFireEventMode {@inheritDoc}
	 */
	@Override
	protected void elementChangedInStaticModel(Object oldObject, int aFireEventMode) {
		// The element leaves the dynamic model first, so re-adding it builds a fresh cache rather
		// than updating the old one.
		removeElementFromDynamicModel(oldObject, aFireEventMode);

		// Is this still available in the static model ?
		for (Enumeration e = getStaticModel().elements(); e.hasMoreElements();) {
			final Object element = e.nextElement();
			// Matching is by equals, so the instance re-added is the one the static model now
			// holds, which may differ from the old object.
			if (element.equals(oldObject)) {
				addElementToDynamicModel(element, aFireEventMode);
				return;
			}
		}

		// With no equal element left in the static model, the old object is still re-added, so a
		// change never drops an element.
		addElementToDynamicModel(oldObject, aFireEventMode);
	}

	@Override
	protected void elementRemovedFromStaticModel(Object aObject, int aFireEventMode) {
		if (aObject instanceof OtsRoute) {
			// Only OTS routes are in the set; other types pass straight to the superclass.
			this.otsRoutes.remove(aObject);
		}

		super.elementRemovedFromStaticModel(aObject, aFireEventMode);
	}

	/** {@inheritDoc} */
	@Override
	protected void allElementsRemovedFromStaticModel(int aFireEventMode) {
		this.otsRoutes.clear();
		super.allElementsRemovedFromStaticModel(aFireEventMode);
	}

	/**
	 * Creates the display cache of a route for the current reference date and filters.
	 * 
	 * @param aObject route object.
	 * @return a new cache.
	 */
	@Override
	protected Object createCache(Object aObject) {
		// Only IRoute objects are accepted; anything else fails with a ClassCastException.
		final IRoute route = (IRoute) aObject;
		// Date, azimuth and altitude filters are all read at call time, so the cache holds a
		// snapshot of the current settings.
		return this.airRouteDisplayCacheSupport.createCache(route, getReferenceDate(), isAzimuthFiltered(), getReferenceStartAzimuth(), getReferenceAzimuthRange(), isAltitudeFiltered(), getReferenceMinAltitude(), getReferenceMaxAltitude());
	}

	/**
	 * Updates the display cache of a route for the current reference date and filters.
	 * 
	 * @param aObject route object
	 * @param aPreviousCache the cache for which the update is to occur.
	 * @return the updated cache.
	 */
	@Override
	protected Object updateCache(Object aObject, Object aPreviousCache) {
		final IRoute route = (IRoute) aObject;
		// The previous cache must be the TAirRouteDisplayCache built by createCache.
		final TAirRouteDisplayCache stampedAirRoute = (TAirRouteDisplayCache) aPreviousCache;

		return this.airRouteDisplayCacheSupport.updateCache(route, stampedAirRoute, getReferenceDate(), isAzimuthFiltered(), getReferenceStartAzimuth(), getReferenceAzimuthRange(), isAltitudeFiltered(), getReferenceMinAltitude(), getReferenceMaxAltitude());
	}
}
