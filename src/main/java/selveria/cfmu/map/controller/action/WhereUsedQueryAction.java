package selveria.cfmu.map.controller.action;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.IComposedObject;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.service.datamanagement.IDataManagerHolder;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Provides an action to for getting the "where used" query 
 *  that is, getting all the objects that are referring to the reference object 
 *
 */
public class WhereUsedQueryAction implements IBusinessAction {
	private QueryAction queryAction;
	
	public WhereUsedQueryAction(IServiceParameterProvider aServiceParameterProvider, IDataManagerHolder aDataManagerHolder) {
		queryAction = new QueryAction(aServiceParameterProvider, aDataManagerHolder);
	}
	
	@Override
	public Object perform(Object[] arguments) {
		return queryAction.perform(arguments);
	}
	
	/**
	 * Performs the where used query and returns a map from ID to object for 
	 * all the objects from the type indicated by the last argument. For 
	 * aerodrome the query might return objects that are referring to colocated 
	 * aerodromes also. 
	 * 
	 * @param aReferenceObject the Object we want to find were used
	 * @param aReferingObjectsType the type of the objects that might refer to the reference object. 
	 * @return map from ID to object for all the objects from the type indicateed by the last argument
	 */
	public Map findWhereUsedHash(IUnique aReferenceObject, Enum aReferingObjectsType) {
		// The result is a Hashtable, which rejects null keys and values, so every collected object
		// needs a system id.
		Map<IUniqueIdentifier, IComposedObject> result = new Hashtable<>();


        ILcdBounds bounds;
        // Objects without their own bounds are searched across the whole world.
        if (aReferenceObject instanceof ILcdBounded) {
            bounds = ((ILcdBounded) aReferenceObject).getBounds();
        } else {
            bounds = TBoundsCalculator.WORLD_BOUNDS;
        }

		// Only route queries get the colocated-aerodrome expansion; every other type queries just
		// the reference object.
		if (EnvObjectType.ROUTE.equals(aReferingObjectsType)) {
			IAerodrome referenceAerodrome = null;
			if (aReferenceObject instanceof IAerodrome) {
				referenceAerodrome = (IAerodrome) aReferenceObject;
			}
			else if (aReferenceObject instanceof IUniqueIdentifier) {
				IUniqueIdentifier referenceObject = (IUniqueIdentifier) aReferenceObject;
                if (EnvObjectType.AERODROME.equals(referenceObject.getObjectType())) {
					// An identifier for an aerodrome is resolved by querying for it; only the
					// first match is kept.
					AerodromeFunction queryFunction = new AerodromeFunction();
                    queryAction.performQuery(bounds, referenceObject, queryFunction);
					referenceAerodrome = queryFunction.getResult();
				}
			}
			
			if (referenceAerodrome != null) {
                // The search area narrows to the aerodrome's bounds, and the direct query further
                // down also uses this narrowed area.
                bounds = referenceAerodrome.getBounds();
				ColocatedAerodromeFunction queryFunction = new ColocatedAerodromeFunction(referenceAerodrome);
                queryAction.performQuery(bounds, EnvObjectType.AERODROME, queryFunction);
				Set<IUnique> colocatedAerodromes = queryFunction.getResult();
				for (IUnique object : colocatedAerodromes) {
					// Colocated results are merged first, so the direct results put afterwards win
					// when ids collide.
					result.putAll(findWhereUsedHash(object, aReferingObjectsType, bounds));
				}
			}
		}
		result.putAll(findWhereUsedHash(aReferenceObject, aReferingObjectsType, bounds));
		
		return result;
	}

    private Map<IUniqueIdentifier, IComposedObject> findWhereUsedHash(IUnique aReferenceObject, Enum aReferingObjectsType, ILcdBounds aBounds) {
		ReferToFunction queryFunction = new ReferToFunction(aReferenceObject);
        queryAction.performQuery(aBounds, aReferingObjectsType, queryFunction);
		return queryFunction.getResult();
	}
	
	
	private static class ReferToFunction implements ILcdFunction {
		private Map<IUniqueIdentifier, IComposedObject> result = new Hashtable<>(20);
		private IUnique referenceObject;
		
		public ReferToFunction(IUnique aReferenceObject) {
			this.referenceObject = aReferenceObject;
		}
		
		public Map<IUniqueIdentifier, IComposedObject> getResult() {
			return result;
		}
		
		@Override
		public boolean applyOn(Object aObject) throws IllegalArgumentException {
			IComposedObject composed = (IComposedObject) aObject;
			// Null entries are skipped; any object that is not an IComposedObject fails the cast
			// with a ClassCastException.
			if ((composed != null) && (composed.refersTo(referenceObject.getSystemId()))) {
				result.put(((IUnique)aObject).getSystemId(), composed);
			}
			// Always returns true, so the query keeps visiting every candidate.
			return true;
		}
	}
	
	private static class AerodromeFunction implements ILcdFunction {
		private IAerodrome result;
		
		public AerodromeFunction() {
		}
		
		public IAerodrome getResult() {
			return result;
		}
		
		@Override
		public boolean applyOn(Object aObject) throws IllegalArgumentException {
			// Keeps the first aerodrome found and ignores the rest; the result stays null if
			// nothing matched.
			if (result == null) this.result = (IAerodrome) aObject;
			return true;
		}
	}
	
	private static class ColocatedAerodromeFunction implements ILcdFunction {
		private Set<IUnique> result = new HashSet<>(20);
		private IAerodrome referenceAerodrome;
		
		public ColocatedAerodromeFunction(IAerodrome aReferenceAerodrome) {
			referenceAerodrome = aReferenceAerodrome;
		}

		public Set<IUnique> getResult() {
			return result;
		}
		
		@Override
		public boolean applyOn(Object aObject) throws IllegalArgumentException {
			IAerodrome object = (IAerodrome) aObject;
			// The reference aerodrome itself is excluded because its direct query is run
			// separately.
			if ((object != null) && (!object.equals(referenceAerodrome)) &&
				(object.isColocatedWith(referenceAerodrome))) {
				result.add(object);
			}
			return true;
		}
	}
}
