package selveria.cfmu.common.service;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.EnvAccessManager;
import selveria.cfmu.chmi.controller.DataReleaseContext;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.CuaServiceProvider;
import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.client.chmi.domain.CfgQuery;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Creates and caches configuration providers per server.
 */
public class TCuaConnectionProviderServiceManager
{
   /**
    * Failures of remote calls are logged here rather than thrown, so callers see null or false
    * instead.
    */
   private static final Logger LOG = Logger.getLogger(TCuaConnectionProviderServiceManager.class);


   private Map<String, ConfigurationProvider> configurationServices;

   public TCuaConnectionProviderServiceManager()
   {
      configurationServices = new HashMap<String, ConfigurationProvider>();
   }

   public ConfigurationProvider getConfigurationProvider(final String aServer)
   {
      // The map is a plain HashMap, so lookup and insertion are done under its lock to create at
      // most one provider per server.
      synchronized (configurationServices)
      {
         ConfigurationProvider confProvider = configurationServices.get(aServer);
         if (confProvider == null)
         {
            // The access manager comes from the shared controller for the DR usage context; the
            // server name is only the cache key and is not passed to the provider.
            final EnvAccessManager accessManager = ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication().getAccessManager(new UsageContext(DataReleaseContext.DR));

            confProvider = new ConfigurationProvider(accessManager);
            // A null server name is a valid key of the HashMap and gets its own cached provider.
            configurationServices.put(aServer, confProvider);
         }
         return confProvider;
      }
   }


   /**
    * Every operation first checks the access manager; without the right it returns null or false
    * without contacting the service.
    */
   public static class ConfigurationProvider
   {
      private final EnvAccessManager accessManager;

      private ConfigurationProvider(final EnvAccessManager accessManager)
      {
         this.accessManager = accessManager;
      }

      /**
       * Returns configuration query service.
       *
       * @return configuration query service
       */
      private static CfgQuery getQuery() throws RemoteCUAException
      {
         // Each call connects anew; no connection is held by the provider.
         return CuaClientService.connect().getCfgQuery();
      }

      private static RemoteClientContext createClientContext()
      {
         return CuaClientService.createDefaultClientContext("DUMMY");
      }


      /**
       * Returns all tables in configuration database.
       *
       * @return all tables in configuration database
       */
      public String[] getTables()
      {
         // Stays null when access is denied or the remote call fails, so null does not distinguish
         // the two cases.
         String[] tables = null;
         if (accessManager.hasAccessTo_env_ConfigurationAccess())
         {
            try
            {
               final MethodResult<String[]> methodResult = getQuery().getDbtUnitNames(createClientContext());
               tables = handleMethodResult(methodResult);
            }
            catch (RemoteCUAException e)
            {
               LOG.error("getDbtUnitNames failed", e);
            }
         }
         return tables;
      }

      /**
       * Returns columns of a table in configuration database.
       *
       * @param table table
       * @return columns of a table in configuration database
       */
      public String[] getColumns(String table)
      {
         String[] columns = null;
         if (accessManager.hasAccessTo_env_ConfigurationAccess())
         {
            try
            {
               final MethodResult<String[]> methodResult = getQuery().getDbtUnitColumns(table, createClientContext());
               columns = handleMethodResult(methodResult);
            }
            catch (RemoteCUAException e)
            {
               LOG.error("getDbtUnitColumns failed", e);
            }
         }
         return columns;
      }

      /**
       * Queries configuration database.
       *
       * @param table  table
       * @param fields columns
       * @return query results
       */
      public String[][] findArrays(String table, String[] fields)
      {
         // Empty key and value arrays mean the query has no restrictions.
         return findArrays(table, fields, new String[0], new String[0]);
      }

      /**
       * Queries configuration database.
       *
       * @param table  table
       * @param fields columns
       * @param where  restrictions on fields
       * @return query results
       */
      public String[][] findArrays(String table, String[] fields, Hashtable<String, String> where)
      {
         // Row 0 holds the keys and row 1 the values, at matching indexes.
         final String[][] array = map2arrays(where);
         return findArrays(table, fields, array[0], array[1]);
      }

      /**
       * Queries configuration database.
       *
       * @param table   table
       * @param fields  columns
       * @param keys    field names of restrictions on fields
       * @param values  field values of restrictions on fields
       * @return query results
       */
      public String[][] findArrays(final String table, final String[] fields, final String[] keys, final String[] values)
      {
         // Null on denied access or remote failure; callers must check before use.
         String[][] result = (String[][])null;
         if (accessManager.hasAccessTo_env_ConfigurationAccess())
         {
            try
            {
               final MethodResult<String[][]> methodResult = getQuery().queryWithSubstitution(table, fields, keys, values, createClientContext());
               result = handleMethodResult(methodResult);
            }
            catch (RemoteCUAException e)
            {
               LOG.error("queryWithSubstitution failed", e);
            }
         }
         return result;
      }

      /**
       * Queries configuration database.
       *
       * @param table  table
       * @return query results
       */
      public Properties[] findProperties(final String table)
      {
         // Uses every column of the table; if getColumns returns null, the null is passed on as
         // the field list.
         return findProperties(table, getColumns(table));
      }

      /**
       * Queries configuration database.
       *
       * @param table  table
       * @param fields columns
       * @return query results
       */
      public Properties[] findProperties(final String table, final String[] fields)
      {
         return findProperties(table, fields, new String[0], new String[0]);
      }

      /**
       * Queries configuration database.
       *
       * @param table  table
       * @param fields columns
       * @param where  restrictions on fields
       * @return query results
       */
      public Properties[] findProperties(final String table, final String[] fields, Hashtable<String, String> where)
      {
         // Each result row must have at least as many entries as fields, in the same order, since
         // columns are matched by index.
         return arraysToProperties(findArrays(table, fields, where), fields);
      }

      /**
       * Queries configuration database.
       *
       * @param table   table
       * @param fields  columns
       * @param keys    field names of restrictions on fields
       * @param values  field values of restrictions on fields
       * @return query results
       */
      public Properties[] findProperties(final String table, final String[] fields, final String[] keys, final String[] values)
      {
         return arraysToProperties(findArrays(table, fields, keys, values), fields);
      }

      /**
       * Adds new record in configuration database.
       *
       * @param table table
       * @param values maps columns to values
       * @return <code>true</code> if successful, <code>false</code> otherwise
       */
      public boolean add(String table, Hashtable<String, String> values)
      {
         final String[][] arrays = map2arrays(values);
         return add(table, arrays[0], arrays[1]);
      }

      /**
       * Adds new record in configuration database.
       *
       * @param table  table
       * @param keys   columns
       * @param values field values
       * @return <code>true</code> if successful, <code>false</code> otherwise
       */
      public boolean add(String table, String[] keys, String[] values)
      {
         boolean result = false;
         // Writes need the update right, which is separate from the read right checked by the
         // query methods.
         if (accessManager.hasAccessTo_env_ConfigurationUpdate())
         {

            try
            {
               getQuery().setConfig(table, keys, values, createClientContext());
               // True only means setConfig returned without RemoteCUAException.
               result = true;
            }
            catch (RemoteCUAException e)
            {
               LOG.error("setConfig failed", e);
            }
         }
         return result;
      }

      /**
       * Removes record from configuration database.
       *
       * @param table table
       * @param where restrictions on fields
       * @return <code>true</code> if successful, <code>false</code> otherwise
       */
      public boolean remove(String table, Hashtable<String, String> where)
      {
         final String[][] arrays = map2arrays(where);
         return remove(table, arrays[0], arrays[1]);
      }

      /**
       * Removes record from configuration database.
       *
       * @param table   table
       * @param keys    field names of restrictions on fields
       * @param values  field values of restrictions on fields
       * @return <code>true</code> if successful, <code>false</code> otherwise
       */
      public boolean remove(String table, String[] keys, String[] values)
      {
         boolean result = false;
         if (accessManager.hasAccessTo_env_ConfigurationUpdate())
         {
            try
            {
               getQuery().deleteConfig(table, keys, values, createClientContext());
               result = true;

            }
            catch (RemoteCUAException e)
            {
               LOG.error("deleteConfig failed", e);
            }
         }
         return result;
      }

      /**
       * Returns version of configuration service.
       *
       * @return version of configuration service
       */
      public String[] getVersion()
      {
         // Guarded by the version right rather than the configuration rights.
         String[] version = null;
         if (accessManager.hasAccessTo_env_Version())
         {
            try
            {
               final MethodResult<String[]> methodResult = getQuery().server_version(createClientContext());
               version = handleMethodResult(methodResult);
            }
            catch (RemoteCUAException e)
            {
               LOG.error("operation server_version failed", e);
            }
         }
         return version;
      }

      /**
       * A null map gives two empty rows, i.e. no restrictions. For {A=1, B=2} the result is
       * [[A,B],[1,2]] in the map's iteration order.
       */
      private static String[][] map2arrays(final Map<String, String> map)
      {
         final Map.Entry[] entries;
         if (map == null)
         {
            entries = new Map.Entry[0];
         }
         else
         {
            entries = new Map.Entry[map.size()];
            map.entrySet().toArray(entries);
         }
         // Both rows have the same length, so keys and values stay paired by index.
         final String[][] array = new String[2][entries.length];
         for (int i = 0; i < entries.length; i++)
         {
            array[0][i] = (String)entries[i].getKey();
            array[1][i] = (String)entries[i].getValue();
         }
         return array;
      }

      private static Properties[] arraysToProperties(String[][] arrays, String[] fields)
      {
         // A null result from the query stays null instead of becoming an empty array.
         if (arrays == null)
         {
            return null;
         }
         else
         {
            final Properties[] properties = new Properties[arrays.length];

            for (int i = 0; i < arrays.length; i++)
            {
               String[] data = arrays[i];

               properties[i] = new Properties();
               for (int j = 0; j < fields.length; j++)
               {
                  // Properties rejects null values, so a null cell in a row makes setProperty
                  // throw.
                  properties[i].setProperty(fields[j], data[j]);
               }
            }

            return properties;
         }
      }
   }

   /**
    * Unwraps a service result through CuaServiceProvider, which decides what an error result
    * becomes.
    */
   public static <T> T handleMethodResult(MethodResult<T> methodResult)
   {
      return CuaServiceProvider.handleMethodResult(methodResult);
   }

}
