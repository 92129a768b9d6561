/*
 * Builds the dossier data source for a user. It requests a configuration provider from a new
 * TCuaConnectionProviderServiceManager and reads the table name and grouped column-name properties
 * from the shared CHMIProperties. It then hands all of these to ContainerDossierSource, and each
 * call creates a new source and manager.
 */
package selveria.cfmu.map.service.dossier;

import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.common.service.TCuaConnectionProviderServiceManager;
import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.service.ServiceException;
import selveria.cfmu.map.service.provider.DossierServiceProvider;
import selveria.cfmu.map.settings.CHMIProperties;
import selveria.cfmu.map.util.Logger;

public class ContainerDossierServiceProvider implements DossierServiceProvider
{
	private static final Logger LOG = new Logger(ContainerDossierServiceProvider.class);

	/**
	 * The external group properties are ignored, and configuration comes from CHMIProperties at
	 * creation time.
	 */
	public ContainerDossierServiceProvider(GroupProperties aExternalGroupProperties)
	{
	}
	
	@Override
	public DossierSource createDossierServiceLayer(String userId) throws ServiceException
	{
		LOG.debug("Instantiate DossierSource");
		
		TCuaConnectionProviderServiceManager.ConfigurationProvider cp = findConfigurationProvider();
		
		// The table name is trimmed. The column map is the group of CHMIProperties entries under
		// DossierTableColumnName.
		return 
				new ContainerDossierSource(
					userId, 
					cp, 
					CHMIProperties.getSharedInstance().getProperty("DossierTableName").trim(), 
					GroupProperties.buildGroup(
							CHMIProperties.getSharedInstance(), 
							"DossierTableColumnName"));
	}

	private static TCuaConnectionProviderServiceManager.ConfigurationProvider findConfigurationProvider()
	{
		LOG.debug("Lookup CorbaService in ServiceRegistry");
		
		// The provider is requested under an empty name.
		return new TCuaConnectionProviderServiceManager().getConfigurationProvider("");
	}
}
