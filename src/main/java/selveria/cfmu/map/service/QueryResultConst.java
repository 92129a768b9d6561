/*
 * Shared zero-length arrays returned as empty or error query results.
 */
package selveria.cfmu.map.service;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;

public class QueryResultConst {
    public static final IEnvironmentObject[] NO_ENV_OBJECT_1D = {};
    public static final IEnvironmentObject[][] NO_ENV_OBJECT_2D = {};
    public static final IUniqueIdentifier[] NO_ID_1D = {};
    /**
     * Each constant is a separate empty instance, so only a reference (==) check tells an error
     * result from an empty one.
     */
    public static final IEnvironmentObject[] ERROR_ENV_OBJECT_1D = {};
    public static final IUniqueIdentifier[][] ERROR_ID_2D = {};
    private QueryResultConst() {}
}
