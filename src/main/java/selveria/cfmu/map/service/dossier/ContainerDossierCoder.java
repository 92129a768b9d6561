/*
 * Adapts DossierCoder so its property keys become column names through a key-to-column map before
 * reaching the superclass.
 */
package selveria.cfmu.map.service.dossier;

import java.util.Properties;

public class ContainerDossierCoder extends DossierCoder
{
	//Key = international key name
	//Value= CORBA key name
	private Properties key2ColumnName;

	//Key = CORBA key name
	//Value= international key name
	private Properties columnName2Key;

	/**
	 * The first Properties is the key-to-column map and the second is the column-to-key map.
	 */
	public ContainerDossierCoder (String userId, Properties c2key, Properties key2c)
	{
		super(userId);
		key2ColumnName = c2key;
		columnName2Key = key2c;
	}
	
	protected String getProperty(String aKey)
	{
		String colName = key2ColumnName.getProperty(aKey);
		
		// An unmapped key containing MaxScale yields null without consulting the superclass. Any
		// other unmapped key passes a null column name to it.
		if( colName == null && aKey.indexOf("MaxScale") >= 0 )
		{
			return null;
		}
		
		return super.getProperty(colName);
	}
	
	protected void setProperty(String aKey, String aValue)
	{
		String colName = key2ColumnName.getProperty(aKey);
		
		// Mirrors the getProperty check, so unmapped MaxScale keys are silently not written.
		if( colName != null || aKey.indexOf("MaxScale") < 0 )
		{
			super.setProperty(colName, aValue);
		}
	}
	
	protected void removeProperty(String aColumnName)
	{
		// Translates the other way, passing the mapped key for the given column name.
		super.removeProperty(columnName2Key.getProperty(aColumnName));
	}
}
