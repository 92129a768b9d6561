package selveria.cfmu.map.service.dossier;

import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.dossier.DossierInfo;
import selveria.cfmu.map.model.dossier.MapDossier;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.service.dossier.task.AddTask;
import selveria.cfmu.map.service.dossier.task.CleanTask;
import selveria.cfmu.map.service.dossier.task.InfoTask;
import selveria.cfmu.map.service.dossier.task.RemoveTask;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TypeUtil;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ContainerDossierSource implements DossierSource
{
	private static final Logger LOG = new Logger(ContainerDossierSource.class);
	
	private static final DossierInfo[] NO_DOSSIER_INFO = new DossierInfo[0];

	private DossierCoder dossierCoder;

	//Configuration object to retrieve objects from corba servers (create if necessary)
	private TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider;

	//Containts the name of the table storing the dossiers retrieved from the CORBA server
	private String dossiersTableName = "DOSSIER";
	
	//Key = CORBA column name
	//Value= international key name 
	private Properties columnName2Key;
	
	//Key = international column name
	//Value= CORBA key name 
	private Properties key2ColumnName;
	
	//Containts the column names involved in a search of all the dossier ID
	private String[] columNamesForAllDossierSearch;
	
	//Containts the column names involved in a search of a dossier attributes
	private String[] columNamesForDossierRetrieve;
	
	//Containts the column names involved in a check for uniquess of the dossier name 
	private String[] columNamesForDossierUniqueNameCheck;
	
	//Containts the column names involved in an update of the dossier based on its id
	private String[] columNamesForDossierUniqueNameCheckId;
	
	//Containts the column names involved in a deletion for a dossier key (ID) 
	private String columNameForDossierKey;
	
	//Containts the column names involved in a search of all dossiers for a given user 
	private String columNameForDossierUser;

	/**
	 * Builds both direction maps before any lookup; the lazy column getters below read them, so
	 * they rely on the maps being complete at this point.
	 */
	ContainerDossierSource(
			String userId,
			TCuaConnectionProviderServiceManager.ConfigurationProvider configurationProvider,
			String dossierTableName,
			Properties dossierTableColumnNamesProperties)
	{
		this.configurationProvider = configurationProvider;
		
		dossierCoder = new ContainerDossierCoder(userId);
		
		dossiersTableName = dossierTableName;
		
		columnName2Key = new Properties();
		key2ColumnName = new Properties();
		
		//here create dossier translation between CORBA column names (object server) and Java Map dossier attributes
		
		//Key = international column name
		//Value= CORBA key name
		
		String[] keys = 
			new String[] 
			{
				"Id",
				"Name",
				"Description",
				"CreationUser",
				"LastModifiedUser",
				"LastModifiedDate",
				"ExpirationDate",
				"CreationDate",
				//business attributes
				"AzimuthStart",
				"AzimuthRange",
				"AirspaceDepthLevel",
				"AOI.lon",
				"AOI.lat",
				"AOI.width",
				"AOI.height",
				"InitialFlightLevelMinValue",
				"InitialFlightLevelMaxValue",
				"Projection",
				"VerticalView",
				"DisplayGrid",
				"DisplayCoordinates",
			};
		
		for(int i = 0; i < keys.length; i++ )
		{
			String colName = dossierTableColumnNamesProperties.getProperty(keys[i]);

			// Null is kept so the next lines see the missing setting unchanged instead of failing
			// on trim.
			colName =
				colName == null
				? colName :
					colName.trim();
			
			// Properties rejects null keys and values, so a base key missing from the settings
			// makes the constructor throw.
			columnName2Key.setProperty(
				colName,
				keys[i]);
			
			key2ColumnName.setProperty(
				keys[i],
				colName);
		}

		// Each main type gets one column per suffix, named as the upper-cased type prefix followed
		// by the configured suffix, while the key keeps the prefix case.
		Enum[] all =
			TypeUtil.getAllMainEnvTypes();
		
		String[] keys1 =
			new String[]
			{
				"Data",
				"MinScale",
				"WhenZoom",
				"WhenZoomExcludeSubtype",
			};

		// Unlike the base keys, these suffix settings are not trimmed.
		String[] colnames =
			new String[keys1.length];
		
		for(int i = 0; i < keys1.length; i++ )
		{
			colnames[i] = 
				dossierTableColumnNamesProperties.getProperty(keys1[i]);
		}
		
		for(int i = 0; i < all.length; i++ )
		{
			String mainType =
				PropertiesParser.type2KeyPrefix(all[i]);
			
			for(int j = 0; j < keys1.length; j++ )
			{
  			String key =
  				mainType + keys1[j];
  			
	  		String colName =
	  			mainType.toUpperCase() +
	  			colnames[j];
	  		
				columnName2Key.setProperty(
					colName, 
					key);
				
				key2ColumnName.setProperty(
					key, 
					colName);
			}
		}

		// Flight is mapped in the same way, in addition to the main environment types.
		String mainType =
			PropertiesParser.type2KeyPrefix(EnvObjectType.FLIGHT);
		
		for(int j = 0; j < keys1.length; j++ )
		{
			String key =
				mainType + keys1[j];
			
  		String colName =
  			mainType.toUpperCase() +
  			colnames[j];
  		
			columnName2Key.setProperty(
				colName, 
				key);
			
			key2ColumnName.setProperty(
				key, 
				colName);
		}
	}
	
	public MapDossier getMapDossier(Object aId, IStatusListener aFeedBack)
	{
		MapDossier dossier = null;

		// The lookup is by dossier id only; the id must be a String or the cast below fails.
		String[] key = new String[1];

		key[0] = getColumNameForADossierKey();

		String[] value = new String[1];

		value[0] = (String) aId;

		Map out = new HashMap();

		//get the list of CORBA colum names involved in the dossier data retrieve
		String[] fields = getColumNamesForDossierRetrieve();

		//create an InfoTask for retrieving dossier information from the CORBA database
		InfoTask findTask = new InfoTask(configurationProvider, dossiersTableName);

		//perform the actual find execution
		//the returned data is organized as follows:
		//each row represents a matching dossier returned from the server
		//each line is ordered as per "fields".
		String[][] result = findTask.find(aFeedBack, fields, key, value);

		// Only the first matching row is decoded; any further rows are ignored.
		if (result != null && result.length > 0)
		{
			// Relies on each row being ordered as "fields", which is also the sorted order used
			// when saving.
			for (int i = 0; i < result[0].length; i++)
			{
				//fill the map with the data returned from the server, eventually the attribute is equal to null.
				//"fields" contains the name of the columns used in the retrieve and same order as to be filled up
				out.put(fields[i], result[0][i]);
			}
			
			dossier = dossierCoder.decodeMapDossier(out);
		}
		
		return dossier;
	}
	
	public DossierInfo[] getMapDossierInfo(IStatusListener aFeedBack)
	{
		DossierInfo[] out;

		out = NO_DOSSIER_INFO;

		InfoTask findTask = new InfoTask(configurationProvider, dossiersTableName);

		String[] key = new String[1];

		key[0] = getColumNameForADossierUser();

		String[] value = new String[1];

		value[0] = dossierCoder.getCurrentUser();

		String[][] result = findTask.find(aFeedBack, getColumNamesForAllDossierSearch(), key, value);
		
		// Each row is read as id, name, description, the order of the all-dossier search columns;
		// a null result yields an empty array, never null.
		if (result != null)
		{
			out = new DossierInfo[result.length];

			for (int i = 0; i < result.length; i++)
			{
				out[i] = new DossierInfo(result[i][0], result[i][1], result[i][2]);
			}
		}
		
		return out;
	}
	
	public void cleanMapDossier(IStatusListener aFeedBack)
	{
		// The key map is handed to the task, so edits to it afterwards are seen by the task.
		CleanTask cleanTask = new CleanTask(configurationProvider, dossiersTableName, key2ColumnName);
		cleanTask.clean(aFeedBack);
	}
	
	public void deleteMapDossier(Object aId, IStatusListener aFeedBack)
	{
		String[] key = new String[1];

		key[0] = getColumNameForADossierKey();

		String[] value = new String[1];

		value[0] = (String) aId;

		RemoveTask removeTask = new RemoveTask(configurationProvider, dossiersTableName);

		removeTask.remove(aFeedBack, key, value);
	}
	
	/**
	 * Columns and values are sent in the same sorted order, so value[i] always belongs to key[i].
	 */
	public int addMapDossier(MapDossier aDossier, IStatusListener aFeedBack)
	{
		if( LOG.isEnabledFor(LoggerLevel.DEBUG) )
		{
			LOG.debug("addMapDossier");
		}
		
		Map in = new HashMap();

		dossierCoder.encodeMapDossier(aDossier, in);

		String[] key = getColumNamesForDossierRetrieve();

		String[] value = new String[key.length];

		// values missing from the encoded map are sent as ""
		for (int i = 0; i < key.length; i++)
		{
			value[i] = (in.get(key[i]) != null ? (String) in.get(key[i]) : "");
		}

		AddTask addTask = new AddTask(configurationProvider, dossiersTableName, key2ColumnName);

		// The name is read under its column name, so the encoder is expected to fill the map with
		// column names.
		String name = (String) in.get(getColumNamesForDossierUniqueNameCheck()[0]);

		// New dossiers carry no id; the task is told to insert rather than update.
		addTask.setName(name);
		addTask.setNewDossier(true);
		return addTask.add(aFeedBack, key, value);
	}
	
	public int saveMapDossier(MapDossier aDossier, IStatusListener aFeedBack)
	{
		if( LOG.isEnabledFor(LoggerLevel.DEBUG) )
		{
			LOG.debug("saveMapDossier");
		}
		
		Map in = new HashMap();

		dossierCoder.encodeMapDossier(aDossier, in);

		String[] key = getColumNamesForDossierRetrieve();

		String[] value = new String[key.length];

		// values missing from the encoded map are sent as ""
		for (int i = 0; i < key.length; i++)
		{
			value[i] = (in.get(key[i]) != null ? (String) in.get(key[i]) : "");
		}

		AddTask addTask = new AddTask(configurationProvider, dossiersTableName, key2ColumnName);

		// An existing dossier is matched on its id column; only the first entry of the id/name
		// pair is used here.
		addTask.setId((String) in.get(getColumNamesForDossierUniqueNameCheckId()[0]));

		String name = (String) in.get(getColumNamesForDossierUniqueNameCheck()[0]);

		addTask.setName(name);
		addTask.setNewDossier(false);

		return addTask.add(aFeedBack, key, value);
	}
	
	/**
	 * These lazy getters cache their first result; changing the maps afterwards has no effect on
	 * them.
	 */
	private String[] getColumNamesForAllDossierSearch()
	{
		if( columNamesForAllDossierSearch == null )
		{
			columNamesForAllDossierSearch =
				new String[]
				{
					key2ColumnName.getProperty("Id"),
					key2ColumnName.getProperty("Name"),
					key2ColumnName.getProperty("Description"),
				};
		}

		return columNamesForAllDossierSearch;
	}
	
	private String[] getColumNamesForDossierUniqueNameCheck()
	{
		if( columNamesForDossierUniqueNameCheck == null )
		{
			columNamesForDossierUniqueNameCheck = new String[] { key2ColumnName.getProperty("Name")	};
		}
		
		return columNamesForDossierUniqueNameCheck;
	}
	private String[] getColumNamesForDossierUniqueNameCheckId()
	{
		if( columNamesForDossierUniqueNameCheckId == null )
		{
			columNamesForDossierUniqueNameCheckId = 
				new String[] 
				{ 
  				key2ColumnName.getProperty("Id"),
  				key2ColumnName.getProperty("Name")
				};
		}
		
		return columNamesForDossierUniqueNameCheckId;
	}
  
	private String getColumNameForADossierKey()
	{
		if( columNameForDossierKey == null )
		{
			columNameForDossierKey = key2ColumnName.getProperty("Id");
		}
		
		return columNameForDossierKey;
	}
	
	private String getColumNameForADossierUser()
	{
		if( columNameForDossierUser == null )
		{
			columNameForDossierUser = key2ColumnName.getProperty("CreationUser");
		}
		
		return columNameForDossierUser;
	}

	//retrieve the column names for a dossier retrieve: all mapped
	//column names, sorted
	private String[] getColumNamesForDossierRetrieve()
	{
		if( columNamesForDossierRetrieve == null )
		{
			columNamesForDossierRetrieve =
				new String[columnName2Key.size()];
			
			Enumeration col_names = columnName2Key.keys();
			
			int i=0;
			
			while( col_names.hasMoreElements() )
			{
				columNamesForDossierRetrieve[i++] = (String)col_names.nextElement();
			}
			
			Arrays.sort(columNamesForDossierRetrieve);
		}
		
		return columNamesForDossierRetrieve;
	}
	
	/**
	 * Inner twin of the standalone coder that reads the enclosing source's two maps, so it sees
	 * the mappings built in the constructor.
	 */
	private class ContainerDossierCoder extends DossierCoder
	{
		public ContainerDossierCoder (String userId)
		{
			super (userId);
		}
		
		protected String getProperty(String aKey)
		{
			String colName = key2ColumnName.getProperty(aKey);
			
			// Unmapped keys containing "MaxScale" read as null; other unmapped keys reach the
			// parent with a null column name.
			if( colName == null && aKey.indexOf("MaxScale") >= 0 )
			{
				return null;
			}
			
			return super.getProperty(colName);
		}
		
		protected void setProperty(String aKey, String aValue)
		{
			String colName = key2ColumnName.getProperty(aKey);
			
			// Writes are skipped only for unmapped keys containing "MaxScale".
			if( colName != null || aKey.indexOf("MaxScale") < 0 )
			{
				super.setProperty(colName, aValue);
			}
		}
		
		protected void removeProperty(String aColumnName)
		{
			super.removeProperty(columnName2Key.getProperty(aColumnName));
		}
	}
}
