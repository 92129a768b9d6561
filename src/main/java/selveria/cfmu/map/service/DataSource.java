package selveria.cfmu.map.service;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.service.decoder.decodecontext.DecodeContext;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IStatusListener;

import java.util.Collection;

/**
 * Data source.
 *
 */
public interface DataSource
{
   /**
    * Get environment objects from the underlying data source.
    *
    * @param aObjectIds     Unique identifiers of the environment objects
    * @param aObjectType    Requested environment object type
    * @param aQueryDetail   Requested query details
    * @param aDecodeContext A shared decode context
    * @param aDataSource    Data source to be use to initialise some specific environment objects. This argument is
    *                       used only for specific lazy resolution of some references to some environment objects.
    * @param aStListener    Status listener
    * @return Environment objects from the underlying data source and matching query parameters.
    */
   IEnvironmentObject[] getEnvObjects(Collection<IUniqueIdentifier> aObjectIds, Enum aObjectType, QueryParameter aQueryDetail,
                                      DecodeContext aDecodeContext, DataSource aDataSource, IStatusListener aStListener);

   /**
    * Update the underlying data source.
    * <p>The {@link DecodeContext} may be different from context used when request the objects.
    *
    * @param aEnvObjects  Environment objects to be stored in the underlying data source
    * @param aIds         Unique identifiers of the environment objects to be removed.
    * @param aObjectType  Object type of the environment objects to be stored and/or of the unique identifiers of the
    *                     environment objects to be removed.
    * @param aQueryDetail Requested query details
    */
   void updateRepository(IEnvironmentObject[] aEnvObjects, IUniqueIdentifier[] aIds, Enum aObjectType,
                         QueryParameter aQueryDetail);

   /**
    * Set the field that opens or close the data source. This method is already called in the Data Source
    * and is neither called nor forbidden to be called in the client.
    * @param aUpdatesWillFollow A boolean value that indicates if the {@link #getEnvObjects} may be called lately in
    * the client. If the application do no more need to updates, the value must be set to false so the Data Source
    * can close her connection and release all the memory she may have used.
    */
   void setUpdatesWillFollow(boolean aUpdatesWillFollow);
}
