package selveria.cfmu.map;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IFlaggedUniqueIdentifier;
import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.MapLocationType;
import selveria.cfmu.map.model.EnvElement;
import selveria.cfmu.map.model.IDateConstrained;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.id.FlaggedUniqueIdentifier;
import selveria.cfmu.map.model.id.MapUniqueIdentifier;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.service.datamanagement.DataManager;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MathUtil;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.Map;

import java.util.HashMap;

public class UniqueIdentifierProvider implements selveria.cfmu.chmi.model.map.UniqueIdentifierProvider
{
        private static final Logger LOG = new Logger(UniqueIdentifierProvider.class);
	private Map						map		= null;	// Reference on the map view
	private boolean						started		= false;

        private DataManager			dataManager;
	// The list of route without IUniqueIdentifier
	private java.util.ArrayList<IIdentified>		arrayListRoute = new  java.util.ArrayList<IIdentified>();
	private java.util.ArrayList<IUniqueIdentifier>		arrayListId = new  java.util.ArrayList<IUniqueIdentifier>();
	private java.util.ArrayList<IUniqueIdentifier>		arrayListPTADId = new  java.util.ArrayList<IUniqueIdentifier>();
        private FlaggedUniqueIdentifier                        flaggedUId = new FlaggedUniqueIdentifier();

        public UniqueIdentifierProvider(DataManager dataManager, Map map)
        {
                this.dataManager = dataManager;
                this.map = map;
        }

        private DataManager getDataManager()
        {
                return dataManager;
        }

	// Simple Get
	private boolean getStarted()
	{
		return started;
	}

	private Map getMapView()
	{
		return map;
	}

	// Simple Set
	public void setStarted(boolean bValue)
	{
		started = bValue;
	}

	public boolean isStarted()
	{
		// The provider counts as started only when its own flag is set and the data manager
		// reports started.
		return getStarted() && dataManager.isStarted();
	}
	/**
	 * Provides a list of IUniqueIdentifier objects for a given type of object.
	 *
	 * @param aID The business Id.
	 * @param aType Object type of the referenced business Id.
	 * @return {@code IUniqueIdentifier} .  An array of {@code IUniqueIdentifier}
	 *         is returned if several object share the same business Id and
	 *         an array of one element if only one object own the given
	 *         business Id.  null is returned if no object is found.
	 */
	public IUniqueIdentifier[] createUniqueIdentifier(java.lang.String aID, EnvObjectType aType)
	{
		// This public lookup uses the current time line date with useOldDBEPointId true, so points
		// are matched through TypeUtil.isPointWithId.
		return createUniqueIdentifier(aID, aType, getMapView().getTimeLine(), true);
	}

	public IUniqueIdentifier createOneUniqueIdentifier(java.lang.String aID, EnvObjectType aType, IUniqueIdentifier uniqueIdentifier)
	{
		// This overload looks candidates up by business id (useOldDBEPointId false), then picks
		// the one geographically closest to uniqueIdentifier.
		IUniqueIdentifier[]	uniqueIdentifiers;
		
		// Find all possible points
		uniqueIdentifiers = createUniqueIdentifier(aID, aType, getMapView().getTimeLine(), false);

		// If no uniqueIdentifiers or ony 1 element returns immediately
		if (uniqueIdentifiers == null || uniqueIdentifiers.length == 0)
			return null;

		if (uniqueIdentifiers.length == 1)
			return uniqueIdentifiers[0];

		// Find the closer
		double	distance = Double.MAX_VALUE;
		IUniqueIdentifier closest = uniqueIdentifiers[0];
		for (int i = 0; i < uniqueIdentifiers.length; i++)
		{
			double dist = getDistance(uniqueIdentifiers[i], uniqueIdentifier);
			if (dist < distance)
			{
				distance = dist;
				closest = uniqueIdentifiers[i];
			}
		}

		return closest;
	}

	public IUniqueIdentifier createOneUniqueIdentifier(java.lang.String aID, EnvObjectType aType)
	{
		return createOneUniqueIdentifier(aID, aType, getMapView().getTimeLine());
	}

	public IUniqueIdentifier[] createRoutePathUniqueIdentifier(java.lang.String aRouteID, java.lang.String aID, EnvObjectType aType)
	{
		return createRoutePathUniqueIdentifier(aRouteID, aID, aType, false);
	}
	
	public IUniqueIdentifier[] createRoutePathUniqueIdentifier(java.lang.String aRouteID, java.lang.String aID, EnvObjectType aType, boolean isIcao)
	{
		// The three working lists are instance fields reused across calls and cleared at the
		// start, so results from an earlier call never leak into this one.
		arrayListRoute.clear();
		arrayListId.clear();
		arrayListPTADId.clear();

		int i, j, z;
		Object		object;

		LOG.debug("Get model container");
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no route so returns null
		if (modelContainer == null || modelContainer.getModel(EnvObjectType.ROUTE) == null || modelContainer.getModel(aType) == null)
		{
			LOG.debug("No model container found or no model for route or point or aerodrome found");
			return null;
		}

		LOG.debug("Search route [" + aRouteID + "]");
		java.util.Enumeration enumOjects = modelContainer.getModel(EnvObjectType.ROUTE).elements();
		while (enumOjects.hasMoreElements())
		{
			object = enumOjects.nextElement();
			if ((object instanceof IIdentified) && ((IIdentified) object).getBusinessId().equals(aRouteID))
				arrayListRoute.add((IIdentified) object);
		}
			
		// If no route found, null
		if (arrayListRoute.size() < 1)
		{
			LOG.debug("No route [" + aRouteID + "] found");
			return null;
		}

		LOG.debug("Search point or aerodrome [" + aID + "]");
		// Search the 1 or more aerodrome or point PTAD
		java.util.Enumeration enumObjects = modelContainer.getModel(aType).elements();
		while(enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified)
			{
				// For points, isIcao chooses the key: the business id when true, otherwise the old
				// DBE point id. Unlike the other lookups, these matches are not filtered by date.
				if (aType.equals(EnvObjectType.POINT))
				{
				    if(isIcao)
                                    {
                                            if (((IIdentified)object).getBusinessId().equals(aID))
                                                arrayListPTADId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
                                    }
                                    else
                                    {
                                        // The cast assumes every IIdentified object in the POINT
                                        // model is an ISignificantPoint. A null old DBE point id
                                        // throws NullPointerException.
                                        if (((ISignificantPoint)object).getOldDBEPointId().equals(aID))
                                            arrayListPTADId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
                                    }
				}
				else
				{
					if (((IIdentified)object).getBusinessId().equals(aID))
						arrayListPTADId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
				}
			}
		}
		
		// If no PTAD found, null;
                if (arrayListPTADId.size() < 1)
                {
                    LOG.debug("No point or aerodrome [" + aID + "] found");
                    return null;
                }
				
		LOG.debug("Found [" + arrayListRoute.size() + "] route [" + aRouteID + "] and found [" + arrayListPTADId.size() + "] point or aerodrome [" + aID + "]");
				
		// If only one route/ptad return both id
		if (arrayListRoute.size() == 1 && arrayListPTADId.size() == 1)
		{
		        IUniqueIdentifier[] ids = new IUniqueIdentifier[2];
		
		        ids[0] = ((IRoute)arrayListRoute.get(0)).getSystemId();
		        ids[1] = arrayListPTADId.get(0);
		
		        LOG.debug("Return 1 route [" + aRouteID + "] and 1 point or aerodrome [" + aID + "]");
		        return ids;
		}
						
		// More than 1 check the route containing the PTAD
		for (i = 0; i < arrayListRoute.size(); i++)
		{
			IRoute rt = (IRoute)arrayListRoute.get(i);
			
			for (j = 0; j < arrayListPTADId.size(); j++)
			{
				IUniqueIdentifier uid = arrayListPTADId.get(j);

				for (z = 0; z < rt.getPointCount(); z++)
				{
					// This comparison uses internal ids, so a point and a route point of different
					// object types with equal internal ids would still match.
					if (rt.getIPoint(z).getSystemId().getInternalId().equals(uid.getInternalId()))
					{
						arrayListId.add(rt.getSystemId());
						arrayListId.add(uid);

						IUniqueIdentifier[]	ids = new IUniqueIdentifier[arrayListId.size()];
						arrayListId.toArray(ids);

						LOG.debug("Return 1 route [" + aRouteID + "] and containing 1 point or aerodrome [" + aID + "]");
						return ids;
					}
				}
			}
		}

		// No PTAD contained by any Route, returns null
		LOG.debug("No point or aerodrome [" + aID + "] contained in route [" + aRouteID + "]");		
		return null;
	}

	public IFlaggedUniqueIdentifier createRoutePathUniqueIdentifier(java.lang.String aRouteID, IUniqueIdentifier aID)
	{
		return createRoutePathUniqueIdentifier(aRouteID, aID, getMapView().getTimeLine());
	}

	public IEnvElement createEnvElement(java.lang.String aID, EnvObjectType aType, java.lang.String aPTADID, java.lang.Enum aPTADType)
	{
		// A null aPTADID means a plain lookup of aID by type. Otherwise aID is taken as a route id
		// and resolved through the point or aerodrome it should contain.
		if (aPTADID == null)
			return createEnvElement(aID, aType);
		else
			return createRouteEnvElement(aID, aPTADID, aPTADType);						
	}

	/**
	 * Provides a list of {@code IUniqueIdentifier} objects for a given point or aerodrome, and a supplied route type.
	 */
	public IUniqueIdentifier[] PtAdWhereUsed(IUniqueIdentifier  aPTADId, selveria.cfmu.airspace.iem.RouteType  aRouteType)
	{
		// Clears the list for the last use
		arrayListId.clear();
               
		// The casts assume aPTADId implements IUnique and that every value in the where-used map
		// is an IRoute.
		java.util.Map elements = getMapView().getWhereUsedQueryAction().findWhereUsedHash((selveria.cfmu.chmi.model.IUnique)aPTADId, EnvObjectType.ROUTE);
		java.util.Iterator iterator = elements.values().iterator();

		while (iterator.hasNext())
		{
			IRoute route = (IRoute)iterator.next();

			// A null route type means no filter, so every route using the point is returned. The
			// result is never null, but it may be empty.
			if (aRouteType == null)
			{
				// A new MapUniqueIdentifier is built from the type and internal id, so callers do
				// not receive the route's own identifier object.
				arrayListId.add(new MapUniqueIdentifier(route.getSystemId().getObjectType(), route.getSystemId().getInternalId()));
				continue;
			}
			
			if (route.getType().equals(aRouteType))
				arrayListId.add(new MapUniqueIdentifier(route.getSystemId().getObjectType(), route.getSystemId().getInternalId()));
		}

		IUniqueIdentifier[] result =  new IUniqueIdentifier[arrayListId.size()]; 
		arrayListId.toArray(result);
		return result;
	}

	public IUniqueIdentifier[] ptAdWhereUsedInDCT(IUniqueIdentifier  aPTADId)
	{
		arrayListId.clear();
               
		java.util.Map elements = getMapView().getWhereUsedQueryAction().findWhereUsedHash((selveria.cfmu.chmi.model.IUnique)aPTADId, EnvObjectType.RESTRICTION);
		java.util.Iterator iterator = elements.values().iterator();

		// Check the type of Restrictions
		while (iterator.hasNext())
		{
			IRestriction rs = (IRestriction)iterator.next();
			
			// Only restrictions of type FlightPlanProcessing.D are kept. The result is never null,
			// but it may be empty.
			if (rs.getType().equals(FlightPlanProcessing.D))
				arrayListId.add(new MapUniqueIdentifier(rs.getSystemId().getObjectType(), rs.getSystemId().getInternalId()));
		}

		IUniqueIdentifier[] result =  new IUniqueIdentifier[arrayListId.size()]; 
		arrayListId.toArray(result);
		return result;
	}

	public IUniqueIdentifier adWhereUsedInDepartingDCT(IUniqueIdentifier aADId)
	{
		java.util.Map elements = getMapView().getWhereUsedQueryAction().findWhereUsedHash((selveria.cfmu.chmi.model.IUnique)aADId, EnvObjectType.RESTRICTION);
		java.util.Iterator iterator = elements.values().iterator();

		while (iterator.hasNext())
		{
			IRestriction rs = (IRestriction)iterator.next();
			// If connected to one DCT in DEPARTING or DEPARTING_ARRIVAL, returns it immediately
			if (rs.getType().equals(FlightPlanProcessing.D))
				if (rs.getFlowCondition(0).getType().equals(MapLocationType.DEPARTING) || rs.getFlowCondition(0).getType().equals(MapLocationType.DEPARTING_ARRIVAL))
					return new MapUniqueIdentifier(rs.getSystemId().getObjectType(), rs.getSystemId().getInternalId());
		}

		return null;
	}

	public IUniqueIdentifier adWhereUsedInArrivingDCT(IUniqueIdentifier aADId)
	{
		java.util.Map elements = getMapView().getWhereUsedQueryAction().findWhereUsedHash((selveria.cfmu.chmi.model.IUnique)aADId, EnvObjectType.RESTRICTION);
		java.util.Iterator iterator = elements.values().iterator();

		while (iterator.hasNext())
		{
			IRestriction rs = (IRestriction)iterator.next();
			// If connected to one DCT in ARRIVAL or DEPARTING_ARRIVAL, returns it immediately
			if (rs.getType().equals(FlightPlanProcessing.D))
				if (rs.getFlowCondition(0).getType().equals(MapLocationType.ARRIVAL) || rs.getFlowCondition(0).getType().equals(MapLocationType.DEPARTING_ARRIVAL))
					return new MapUniqueIdentifier(rs.getSystemId().getObjectType(), rs.getSystemId().getInternalId());
		}

		return null;
	}

	public boolean isPoint(String bId)
	{
                Object object;
                
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no points so returns false
		if (modelContainer == null || modelContainer.getModel(EnvObjectType.POINT) == null)
		{
                        LOG.debug("[" + bId + "] not found!");
			return false;
		}

		java.util.Enumeration enumObjects = modelContainer.getModel(EnvObjectType.POINT).elements();
		while (enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			// The match is on business id only and ignores dates, so a point that is invalid at
			// the time line date still counts.
			if (object instanceof IIdentified && ((IIdentified)object).getBusinessId().equals(bId))
			{
                                LOG.debug("["+bId+"] found is called [" + ((selveria.cfmu.chmi.model.IUnique)object).getSystemId() + "]");
				return true;
			}
		}									

		// If not found return false
		LOG.debug("[" + bId + "] not found!");
		return false;
	}

	private IEnvElement createEnvElement(java.lang.String aID, java.lang.Enum aType)
	{
		Object		object;
                DateTime        usedDate = getMapView().getTimeLine();

		LOG.debug("Search [" + aID + "]");
		
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no points so returns null
		if (modelContainer == null || modelContainer.getModel(aType) == null)
		{
			LOG.debug("[" + aID + "] not found");
			return null;
		}

                // Here we are in case of a restriction or POINT or aerodrome or airspace
                
                // finds if the ID is a special restriction ID case.
		if (aType.equals(EnvObjectType.RESTRICTION))
			aID = SpecialRestrictionIdTraitment(aID);
		
		java.util.Enumeration enumObjects = modelContainer.getModel(aType).elements();
		// Returns the first valid match
		while (enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified)
			{
                                // If in case of type is point, use the specific method
                                if (aType.equals(EnvObjectType.POINT))
                                {
                                        ISignificantPoint pt = (ISignificantPoint)object;
    		
                                        // The first point valid at the time line date is returned,
                                        // so when several share the id, the enumeration order
                                        // decides which one.
                                        if (TypeUtil.isPointWithId(pt,aID) && pt.isValidForDate(usedDate))
                                        {
                                                LOG.debug("[" + aID + "] found is called [" + pt.getSystemId().getInternalId() + "]");
                                                return new EnvElement(pt.getSystemId(), 
                                                                      pt.getBusinessId(), 
                                                                      pt.getType(),
                                                                      null);
                                        }
                                }
                                else
                                    // If in case of Airspace then add the elementary airspace flag
                                if (aType.equals(EnvObjectType.AIRSPACE))
				{
					// If match with an airspace
					if (((IIdentified)object).getBusinessId().equals(aID))
					{
                                            IDateConstrained dc = (IDateConstrained)object;
                                            if (dc.isValidForDate(usedDate))
                                            {
                                                LOG.debug("[" + aID + "] found is called [" + ((selveria.cfmu.chmi.model.IUnique)object).getSystemId() + "]");
                                                IAirSpace as =  (IAirSpace)object;
                                                // Airspace elements carry an "iselementaryairspace"
                                                // attribute map. Other types pass null attributes.
                                                HashMap<String, Boolean> hmap = new HashMap<String, Boolean>();
                                                hmap.put("iselementaryairspace", as.isElementaryAirSpace());
                                                return new EnvElement(as.getSystemId(), 
                                                                      as.getBusinessId(), 
                                                                      as.getType(),
                                                                      hmap);
                                            }
                                        }
                                }
                                else
				{
					if (((IIdentified)object).getBusinessId().equals(aID))
					{
                                                IDateConstrained dc = (IDateConstrained)object;
                                                // The cast assumes every non-point, non-airspace
                                                // object in the model implements IDateConstrained.
                                                if (dc.isValidForDate(usedDate))
                                                {
                                                    LOG.debug("[" + aID + "] found is called [" + ((selveria.cfmu.chmi.model.IUnique)object).getSystemId() + "]");
                                                    IEnvironmentObject envObj =  (IEnvironmentObject)object;
                                                    return new EnvElement(envObj.getSystemId(), envObj.getBusinessId(), envObj.getType(), null);
                                                }
                                        }
                                }
			}
		}									

                // If not found, retry an aerodrome without the first character of its ID
		if (aType.equals(EnvObjectType.AERODROME))
		{
			aID = SpecialAerodromeIdTraitment(aID);
			// Search the special aerodrome
			enumObjects = modelContainer.getModel(aType).elements();
			while (enumObjects.hasMoreElements())
			{
				object = enumObjects.nextElement();
				
                                if (object instanceof IIdentified)
                                {
                                        if (((IIdentified)object).getBusinessId().equals(aID))
                                        {
                                                IDateConstrained dc = (IDateConstrained)object;
                                                if (dc.isValidForDate(usedDate))
                                                {
                                                    LOG.debug("[" + aID + "] found is called [" + ((selveria.cfmu.chmi.model.IUnique)object).getSystemId() + "]");
                                                    IEnvironmentObject envObj = (IEnvironmentObject)object;
                                                    return new EnvElement(envObj.getSystemId(), 
                                                                          envObj.getBusinessId(), 
                                                                          envObj.getType(), 
                                                                          null);
                                                }
                                        }
                                }
			}
		}
			
		// If not found return null
		LOG.debug("[" + aID + "] not found!");
		return null;
	}

	private IPoint getPoint(IUniqueIdentifier uniqueIdentifier)
	{
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no points so returns null
		if (modelContainer == null || modelContainer.getModel(uniqueIdentifier.getObjectType()) == null)
		{
			LOG.debug("[" + uniqueIdentifier + "] not found");
			return null;
		}

		// The identifier's own object type selects the model, and the state is read at the current
		// time line date. The cast assumes that model holds IPoint states.
		return (IPoint)modelContainer.getModel(uniqueIdentifier.getObjectType()).getState(uniqueIdentifier, getMapView().getTimeLine());
	}

	private double getDistance(IUniqueIdentifier id1, IUniqueIdentifier id2)
	{
		IPoint	p1 = getPoint(id1);
		IPoint	p2 = getPoint(id2);
		
		// A missing point gives Double.MAX_VALUE so that it sorts last in the nearest-candidate
		// search instead of throwing.
		if (p1 == null || p2 == null)
			return Double.MAX_VALUE;
		
		return MathUtil.getDistanceDegrees(p1, p2);
	}
	
	private IEnvElement createRouteEnvElement(java.lang.String aID, java.lang.String aPTADID, java.lang.Enum aPTADType)
	{
		arrayListRoute.clear();
		arrayListId.clear();
		arrayListPTADId.clear();

		int i, j, z;
		Object		object;

		LOG.debug("Get model container");
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no route so returns null
		if (modelContainer == null || modelContainer.getModel(EnvObjectType.ROUTE) == null || modelContainer.getModel(aPTADType) == null)
		{
			LOG.debug("No model container found or no model for route or point or aerodrome found");
			return null;
		}

		LOG.debug("Search route [" + aID + "]");
		java.util.Enumeration enumObjects = modelContainer.getModel(EnvObjectType.ROUTE).elements();
		// At the end of the loop, we will have a list of all routes with the business id aID.
		while (enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified && ((IIdentified)object).getBusinessId().equals(aID))
				arrayListRoute.add((IIdentified)object);
		}
		
		// If no route found, null
		if (arrayListRoute.size() < 1)
		{
			LOG.debug("No route [" + aID + "] found");
			return null;
		}

		LOG.debug("Search point or aerodrome [" + aPTADID + "]");
		// Search the 1 or more aerodrome or point PTAD
		enumObjects = modelContainer.getModel(aPTADType).elements();
		while(enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified)
			{
				if (aPTADType.equals(EnvObjectType.POINT))
				{
					if (TypeUtil.isPointWithId((ISignificantPoint)object, aPTADID))
						arrayListPTADId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
				}
				else
				{
					if (((IIdentified)object).getBusinessId().equals(aPTADID))
						arrayListPTADId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
				}
			}
		}

		// The retry without the first character runs only when the full aerodrome id matched
		// nothing. It also replaces aPTADID, so the later log lines show the shortened id.
		if (arrayListPTADId.size() < 1 && aPTADType.equals(EnvObjectType.AERODROME))
		{
			// Special case for aerodrome,
			// If not found let's try by removing the first character and searching for it
			aPTADID = SpecialAerodromeIdTraitment(aPTADID);
			enumObjects = modelContainer.getModel(aPTADType).elements();
			while (enumObjects.hasMoreElements())
			{
				object = enumObjects.nextElement();
				
                                if (object instanceof IIdentified && ((IIdentified)object).getBusinessId().equals(aPTADID))
                                        arrayListPTADId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
			}
		}
			
		// If no PTAD found, null;
		if (arrayListPTADId.size() < 1)
		{
			LOG.debug("No point or aerodrome [" + aPTADID + "] found");
			return null;
		}
				
		LOG.debug("Found [" + arrayListRoute.size() + "] route [" + aID + "] and found [" + arrayListPTADId.size() + "] point or aerodrome [" + aPTADID + "]");
				
		// Check the Routes/PTAD pairs.
		for (i = 0; i < arrayListRoute.size(); i++)
		{
			IRoute rt = (IRoute)arrayListRoute.get(i);
			
			for (j = 0; j < arrayListPTADId.size(); j++)
			{
				IUniqueIdentifier uid = arrayListPTADId.get(j);

				for (z = 0; z < rt.getPointCount(); z++)
				{
					if (rt.getIPoint(z).getSystemId().getInternalId().equals(uid.getInternalId()))
					{
					        LOG.debug("[" + aID + "] found is called [" + rt.getSystemId().getInternalId() + "]");
						LOG.debug("Return 1 route [" + aID + "] and 1 point or aerodrome [" + aPTADID + "]");
						return new EnvElement(rt.getSystemId(), rt.getBusinessId(), rt.getType(), null);
					}
				}
			}
		}

		// If no PTAD is contained by any Route but only one route exists for an aerodrome, return that route
		if (arrayListRoute.size() == 1 && aPTADType.equals(EnvObjectType.AERODROME))
		{
		        IRoute rt = (IRoute)arrayListRoute.get(0);
                        LOG.debug("[" + aID + "] found is called [" + rt.getSystemId().getInternalId() + "]");
                        LOG.debug("Return 1 route [" + aID + "] and 1 point or aerodrome [" + aPTADID + "]");
                        return new EnvElement(rt.getSystemId(), rt.getBusinessId(), rt.getType(), null);
		}			

		// Anyway returns null.
		LOG.debug("No point or aerodrome [" + aPTADID + "] contained in route [" + aID + "]");
		return null;
	}

	private IUniqueIdentifier[] createUniqueIdentifier(java.lang.String aID, java.lang.Enum aType, selveria.cfmu.cua.domain.DateTime aDate, boolean useOldDBEPointId)
	{
		// Clears the list for the last use
		arrayListId.clear();
		Object		object;

		LOG.debug("Search [" + aID + "]");
		
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no points so returns null
		if (modelContainer == null || modelContainer.getModel(aType) == null)
		{
			LOG.debug("[" + aID + "] not found");
			return null;
		}

                //here it could be a restriction so we check for restriction or POINT or aerodrome

		// finds if the ID is a special restriction ID case.
		if (aType.equals(EnvObjectType.RESTRICTION))
			aID = SpecialRestrictionIdTraitment(aID);
		
		java.util.Enumeration enumObjects = modelContainer.getModel(aType).elements();
		// Get a list of UId
		while (enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified)
			{
                                // If in case of type is point, use the specific method
				if (aType.equals(EnvObjectType.POINT) && useOldDBEPointId)
				{
					ISignificantPoint pt = (ISignificantPoint)object;

					if (TypeUtil.isPointWithId(pt, aID) && pt.isValidForDate(aDate))
					{
						LOG.debug("[" + aID + "] found is called [" + pt.getSystemId().getInternalId() + "]");
						arrayListId.add(pt.getSystemId());
                                        }
				}
                                else
                                {
                                        if (((IIdentified)object).getBusinessId().equals(aID))
                                        {
                                                IDateConstrained dc = (IDateConstrained)object;
                                                if (dc.isValidForDate(aDate))
                                                {							
                                                        LOG.debug("[" + aID + "] found is called [" + ((selveria.cfmu.chmi.model.IUnique)object).getSystemId() + "]");
                                                        arrayListId.add(((selveria.cfmu.chmi.model.IUnique)object).getSystemId());
                                                }
                                        }
                                }
			}
		}
									
		//if the point is found and valid at aDate, return it
		if (arrayListId.size() > 0)
		{
			IUniqueIdentifier[]	ids =  new IUniqueIdentifier[arrayListId.size()];
			
			arrayListId.toArray(ids);

			LOG.debug("[" + aID + "] found is called [" + ids[0].getInternalId() + "]");
			return ids;
		}
			
		// If not found return null
		LOG.debug("[" + aID + "] not found!");
		return null;
	}

	private IFlaggedUniqueIdentifier createRoutePathUniqueIdentifier(java.lang.String aRouteID, IUniqueIdentifier aID, selveria.cfmu.cua.domain.DateTime aDate)
        {
		arrayListRoute.clear();

		int i, z;
		Object		object;

		LOG.debug("Get model container");
		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no route so returns null
		if (modelContainer == null || modelContainer.getModel(EnvObjectType.ROUTE) == null)
		{
			LOG.debug("No model container found or no model for route found");
			return null;
		}

		LOG.debug("Search route [" + aRouteID + "]");
		java.util.Enumeration enumObjects = modelContainer.getModel(EnvObjectType.ROUTE).elements();
		// At the end of the loop, we will have a list of all routes with the business id aRouteID.
		while (enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified && ((IIdentified)object).getBusinessId().equals(aRouteID))
				arrayListRoute.add((IIdentified)object);
		}
		
		// If no route found, null
		if (arrayListRoute.size() < 1)
		{
			LOG.debug("No route [" + aRouteID + "] found");
			return null;
		}

                // With a single route of that id, the route is returned flagged unique without
                // checking that it contains aID or is valid at aDate. The contains and date checks
                // apply only when several routes share the id.
                if (arrayListRoute.size() == 1)
                {
                    flaggedUId.setUniqueIdentifier(((IRoute)arrayListRoute.get(0)).getSystemId());
                    flaggedUId.SetUnique(true);
		    LOG.debug("Found only 1 route [" + aRouteID + "]. Returns it without checking if the point or aerodrome [" + aID.getInternalId() + "] is in it");
		    return flaggedUId;
                }

		// More than 1 route check the route containing the PTAD
		for (i = 0; i < arrayListRoute.size(); i++)
		{
			IRoute route = (IRoute)arrayListRoute.get(i);
			
			for (z = 0; z < route.getPointCount(); z++)
			{
				// Points are matched by internal id only, so the object types of the two
				// identifiers are not compared.
				if (route.getIPoint(z).getSystemId().getInternalId().equals(aID.getInternalId()))
				{
                                        // The shared flaggedUId is overwritten before the date
                                        // check. If this route is not valid at aDate, the field
                                        // keeps this route's id with unique=false even though null
                                        // is returned. Every caller gets the same instance, so a
                                        // returned value changes on the next call.
                                        flaggedUId.setUniqueIdentifier(route.getSystemId());
                                        flaggedUId.SetUnique(false);
                                        
                                        // Here we found a route containing the point
                                        // We must check if this route is valid
                                        if (route.isValidForDate(aDate))
                                        {
                                            LOG.debug("Return 1 route [" + aRouteID + "] containing 1 point or aerodrome [" +aID.getInternalId()+"]");
                                            return flaggedUId;
                                        }
				}
			}
		}

		// No valid route contains the PTAD, returns null
		LOG.debug("No point or aerodrome [" + aID.getInternalId() + "] contained in route [" + aRouteID + "]");		
		return null;
	}

	private IUniqueIdentifier createOneUniqueIdentifier(java.lang.String aID, java.lang.Enum aType, selveria.cfmu.cua.domain.DateTime aDate)
	{
		Object		object;

		// Get model container
		IModelContainer modelContainer = getDataManager().getRepository();

		// If no container, no points so returns null
		if (modelContainer == null || modelContainer.getModel(aType) == null)
		{
			LOG.debug("[" + aID + "] not found!");
			return null;
		}


                // Here we are in case of a restriction or POINT or aerodrome or airspace
                
                // finds if the ID is a special restriction ID case.
		if (aType.equals(EnvObjectType.RESTRICTION))
			aID = SpecialRestrictionIdTraitment(aID);
		
		java.util.Enumeration enumObjects = modelContainer.getModel(aType).elements();
		// Returns the first valid match
		while (enumObjects.hasMoreElements())
		{
			object = enumObjects.nextElement();
			
			if (object instanceof IIdentified)
			{
				// If in case of type is point, use the specific method
                                if (aType.equals(EnvObjectType.POINT))
                                {
                                        ISignificantPoint pt = (ISignificantPoint)object;
    		
                                        // The first valid match wins, unlike the array variant,
                                        // which collects every match.
                                        if (TypeUtil.isPointWithId(pt, aID) && pt.isValidForDate(aDate))
                                        {
                                                LOG.debug("[" + aID + "] found is called [" + pt.getSystemId().getInternalId() + "]");
                                                return pt.getSystemId();
                                        }
                                }
                                else
                               	{
                                        if (((IIdentified)object).getBusinessId().equals(aID))
                                        {
                                                IDateConstrained dc = (IDateConstrained)object;
                                                if (dc.isValidForDate(aDate))
                                                {							
                                                        LOG.debug("[" + aID + "] found is called [" + ((selveria.cfmu.chmi.model.IUnique)object).getSystemId() + "]");
                                                        return ((selveria.cfmu.chmi.model.IUnique)object).getSystemId();
                                                }
                                        }
                                }
			}
		}									

		LOG.debug("[" + aID + "] not found!");
		return null;
	}
	
	// Adapts a restriction id before searching it in the model
	private static String SpecialRestrictionIdTraitment(String aID)
	{
		// remove the space before the last character.
		StringBuffer buffer = new StringBuffer(aID);
		// The id must be at least two characters long, or charAt(length-2) throws
		// StringIndexOutOfBoundsException. Only a space in the second-to-last position is removed,
		// so "ABC 1" becomes "ABC1" while "ABC1" and "AB 12" are left unchanged.
		if (buffer.charAt(buffer.length()-2) == ' ')
			buffer.deleteCharAt(buffer.length()-2);
		if (LOG.isEnabledFor(LoggerLevel.DEBUG))
		    LOG.debug("Type is resriction so ID [" + aID + "] is first changed to [" + buffer + "] before searching");
		return buffer.toString();
	}

	/**
	 * Used as a fallback when the full aerodrome id is not found.
	 */
	private static String SpecialAerodromeIdTraitment(String aID)
	{
		// removes the first character
		StringBuffer buffer = new StringBuffer(aID);
                // delete(0, 1) on an empty buffer removes nothing, so "" stays "". Otherwise
                // exactly one leading character is dropped, so "XABCD" becomes "ABCD".
                buffer.delete(0, 1);
                if (LOG.isEnabledFor(LoggerLevel.DEBUG))
                    LOG.debug("Type is Aerodrome ID [" + aID + "] is changed to [" + buffer + "] if not found");
		return buffer.toString();
	}
}
