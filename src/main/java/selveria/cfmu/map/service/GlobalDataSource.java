/*
 * Declares the contract for server-wide synchronisation of map objects. One method applies the
 * server's additions, deletions and changes for chosen object types to a DataSource, and another
 * writes a cache file of those objects and reports success as a boolean. Both take the same server
 * path prefix and domain strings, plus query details and a status listener. Two getters expose the
 * version time and the element count of the last server update.
 */
package selveria.cfmu.map.service;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.service.parameter.QueryParameter;
import selveria.cfmu.map.util.IObjectType2DList;
import selveria.cfmu.map.util.IStatusListener;

/**
 * Get global information from the server such as the addition, the deletion and the modification of every Map Object.
 */
public interface GlobalDataSource
{

   /**
    * As a static final String initialised from a literal, this is a compile-time constant, so Java
    * copies its value into every class that uses it, and changing it requires recompiling those
    * classes.
    */
   public static final String GLOBAL_DATA_REQUEST = "globalDataRequest";

   /**
    * Apply to the Data Source the specific global update related to the changes made on the server side for EuroMap object.
    * @param aObjectTypes Object types to apply the Global information.
    * @param aQueryDetail QueryParameter
    * @param aSource Data Source.
    * @param aServerPathPrefix The path prefix for the data on the server
    * @param aDomainforServer Domain names used for the data on the server
    * @param aLoadFromJar Whether the data is loaded from a jar file
    * @param aStListener Status Listener
    */

   public void getGlobalEnvObjects(IObjectType2DList aObjectTypes, QueryParameter aQueryDetail, DataSource aSource,
                                   String aServerPathPrefix, String aDomainforServer, boolean aLoadFromJar,
                                   IStatusListener aStListener);



   /**
    * Create the Cache file to optimize the Map loading time.
    * @param aFileName The name of the file to create.
    * @param aTypes The type of the Map Object to include in the file.
    * @param aQueryDetail QueryParameter
    * @param aSource Data Source.
    * @param aServerPathPrefix The path prefix for the data on the server.
    * @param aDomainforServer Domain names used for the data on the server
    * @param aStListener Status Listener
    * @return true if the file is correctly generated, false otherwise.
    */
   public boolean exportMapCache(String aFileName, IObjectType2DList aTypes, QueryParameter aQueryDetail,
                                 DataSource aSource, String aServerPathPrefix, String aDomainforServer,
                                 IStatusListener aStListener);

   /**
    * Return the latest version DateTime of the Map Object send by the server.
    * @return the latest version DateTime of the Map Object send by the server.
    */
   public DateTime getLastServerUpdateDateTime();

   /**
    * @return the count of elements in the last server update.
    */
   public int getLastServerUpdateCount();
}
