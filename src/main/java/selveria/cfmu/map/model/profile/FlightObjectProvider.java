/*
 * Looks up environment objects by unique identifier and date in the reference repository of the
 * map view held by the component given at construction. Each lookup fetches the model registered
 * for one EnvObjectType and casts the state returned by getState to the expected interface. It
 * returns null when no model is registered for that type. Route, airspace and restriction lookups
 * first swap a dynamic model for its static model, while aerodrome, point and set-of-aerodrome
 * lookups query the registered model as is. getPtAd picks the aerodrome or point lookup from the
 * identifier's own type.
 */
package selveria.cfmu.map.model.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.DefaultMapComponent;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.Map;

/**
 * Flight Profile Object Provider.
 * 
 */
public class FlightObjectProvider{

    private static final Logger LOG = new Logger(FlightObjectProvider.class);
    
    /**
     * Read again on every lookup through getMapView, so each call queries the map view current at
     * that moment.
     */
    private DefaultMapComponent mapComponent;

    public FlightObjectProvider(DefaultMapComponent component) {
        mapComponent=component;
        
    }

    /**
     * A null identifier raises IllegalArgumentException. AERODROME and POINT identifiers go to
     * getAerodrome and getPoint. Any other type is reported through LOG.fail and then yields null.
     */
    public IPoint getPtAd(IUniqueIdentifier uid, DateTime date) {
        if (uid == null) {
            throw new IllegalArgumentException("UID is null.");
        } else if (uid.getObjectType() == EnvObjectType.AERODROME ) {
            return getAerodrome(uid, date);
        } else if (uid.getObjectType() == EnvObjectType.POINT) {
            return getPoint(uid, date);
        }
        LOG.fail("Be carefull, method getPtAd is not made for " + "[" + uid.getObjectType() + "] type");
        return null;
    }
    
    public IRoute getRoute(IUniqueIdentifier uid, DateTime date) {
    	 
    	Map map = mapComponent.getMapView();
    	// The model is chosen by the ROUTE type, not by the identifier's type, so an identifier of
    	// another type is still looked up in the route model.
    	IEnvironmentModel modelForType = map.getReferenceRepository().getModel(EnvObjectType.ROUTE);
         if (modelForType!=null){
        	 // if the model is dynamic than replace by the static model to get IRoute
        	if(modelForType instanceof IDynamicModel){
        		modelForType=((IDynamicModel)modelForType).getStaticModel();
        	}
        	 
        	 // The cast assumes the state for this identifier is an IRoute or null; any other
        	 // state throws ClassCastException.
        	 return (IRoute)modelForType.getState(uid, date);
         }  
         return null;
    }

    public IPoint getAerodrome(IUniqueIdentifier uid, DateTime date) {
        Map map = mapComponent.getMapView();
        // Unlike routes, airspaces and restrictions, a dynamic aerodrome model is queried
        // directly, without switching to its static model.
        IEnvironmentModel modelForType = map.getReferenceRepository().getModel(EnvObjectType.AERODROME);
        if (modelForType != null) {
            return (IPoint)modelForType.getState(uid, date);
        } 
        return null;
    }

    public ISetOfAerodrome getSetOfAerodrome(IUniqueIdentifier uid, DateTime date) {
        Map map = mapComponent.getMapView();
        IEnvironmentModel modelForType = map.getReferenceRepository().getModel(EnvObjectType.SETOFAERODROME);
        if (modelForType != null) {
            return (ISetOfAerodrome)modelForType.getState(uid, date);
        } 
        return null;
    }

    public IPoint getPoint(IUniqueIdentifier uid, DateTime date) {
        Map map = mapComponent.getMapView();
        IEnvironmentModel modelForType = map.getReferenceRepository().getModel(EnvObjectType.POINT);
        if (modelForType != null) {
            return (IPoint)modelForType.getState(uid, date);
        } 
        return null;
    }
    
    public IAirSpace getAirspace(IUniqueIdentifier uid, DateTime date) {
    	Map map = mapComponent.getMapView();
    	IEnvironmentModel modelForType = map.getReferenceRepository().getModel(EnvObjectType.AIRSPACE);
    	if (modelForType != null) {
    		// if the model is dynamic than replace by the static model to get IAirSpace
        	if(modelForType instanceof IDynamicModel){
        		modelForType=((IDynamicModel)modelForType).getStaticModel();
        	}
    		return (IAirSpace)modelForType.getState(uid, date);
    	} 
    	return null;
    }
    
    
    public IRestriction getRestriction(IUniqueIdentifier uid, DateTime date) {
    	Map map = mapComponent.getMapView();
    	IEnvironmentModel modelForType = map.getReferenceRepository().getModel(EnvObjectType.RESTRICTION);
    	if (modelForType != null) {
    		// if the model is dynamic than replace by the static model to get IRestriction
        	if(modelForType instanceof IDynamicModel){
        		modelForType=((IDynamicModel)modelForType).getStaticModel();
        	}
    		return (IRestriction)modelForType.getState(uid, date);
    	} 
    	return null;
    }
}
