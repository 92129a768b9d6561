/*
 * Hands out one composed-object validator per environment object type, creating it on first
 * request and caching it in a table that later calls read first.
 */
package selveria.cfmu.map.model;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.airblock.AirblockObjectValidator;
import selveria.cfmu.map.model.airspace.AirspaceObjectValidator;
import selveria.cfmu.map.model.az.SetOfAerodromeObjectValidator;
import selveria.cfmu.map.model.restriction.RestrictionObjectValidator;
import selveria.cfmu.map.model.route.RouteObjectValidator;

import java.util.Hashtable;

public class ComposedObjectValidatorProvider implements IComposedObjectValidatorProvider {

    /**
     * Keyed by the type enum and filled lazily; entries are never removed.
     */
    private Hashtable validators = new Hashtable();

    public IComposedObjectValidator getComposedObjectValidator(Enum aType) {

        IComposedObjectValidator validator = (IComposedObjectValidator) validators.get(aType);
        // Only airblock, airspace, set of aerodrome, route and restriction types get a validator;
        // any other type is left null.
        if (validator == null) {
            if (aType == EnvObjectType.AIRBLOCK) {
                validator = new AirblockObjectValidator();
            } else if (aType == EnvObjectType.AIRSPACE) {
                validator = new AirspaceObjectValidator();
            } else if (aType == EnvObjectType.SETOFAERODROME) {
                validator = new SetOfAerodromeObjectValidator();
            } else if (aType == EnvObjectType.ROUTE) {
                validator = new RouteObjectValidator();
            } else if (aType == EnvObjectType.RESTRICTION) {
                validator = new RestrictionObjectValidator();
            }

            // Unsupported types are not cached, so each such call repeats the checks and returns
            // null.
            if (validator != null) {
                validators.put(aType, validator);
            }
        }

        return validator;
    }
}
