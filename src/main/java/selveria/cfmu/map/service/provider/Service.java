package selveria.cfmu.map.service.provider;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.util.ConfigReader;
import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.service.ServiceException;

import java.io.IOException;
import java.util.Properties;

/**
 * Class used to create new service providers. This is used as part of the
 * service provider framework.
 *
 */
public class Service {

  /**
   * private service constructor for utility class.
   */
  private Service() {
  }

  /**
   * Create a new {@link selveria.cfmu.map.service.provider.ServiceProvider}
   * based on the properties.
   *
   * @return the created ServiceProvider
   * @throws selveria.cfmu.map.service.ServiceException
   */
  public static ServiceProvider createServiceProvider() throws
          ServiceException {
    try {
      Properties chmiProperties;
      try {
        chmiProperties = ConfigReader.readConfig();
      } catch (IOException e) {
        throw new ServiceException(e);
      }

      // if "selveria.cfmu.map.service.class" not defined => default (CUA)
      if (chmiProperties.getProperty("selveria.cfmu.map.service.class") == null) {
        chmiProperties.setProperty("selveria.cfmu.map.service.class",
                "selveria.cfmu.map.service.cua.CuaServiceProvider");
      }
      // Builds the group under the "selveria.cfmu.map.service" prefix; ServiceFactoryConfig
      // reads "class" and "config" from it.
      GroupProperties mapServiceProperties = GroupProperties.buildGroup(chmiProperties,
              "selveria.cfmu.map.service");

      ServiceFactoryConfig configuration = new ServiceFactoryConfig(mapServiceProperties);
      // The cast throws ClassCastException, not ServiceException, if the configured class does not
      // implement ServiceProvider.
      return (ServiceProvider) configuration.createService();
    } catch (ServiceException ex) {
      throw ex;
    }
  }

  /**
   * Create a new {@link selveria.cfmu.map.service.provider.DossierServiceProvider}
   * based on the properties.
   *
   * @return the created dossier service
   * @throws selveria.cfmu.map.service.ServiceException
   */
  public static DossierServiceProvider createDossierServiceProvider() throws
          ServiceException {
    try {
      Properties chmiProperties;
      try {
        chmiProperties = ConfigReader.readConfig();
      } catch (IOException e) {
        throw new ServiceException(e);
      }
      // read dossier server properties if any
      GroupProperties dossierServiceProperties = GroupProperties.buildGroup(chmiProperties,
              "selveria.cfmu.map.dossierService");

      // check for ENV
      if (!ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getAccessManager(new UsageContext(MapContext.Map))
              .hasAccessToDossierUpdate()) {
        throw new ServiceException("Not ENV");
      }

      ServiceFactoryConfig configuration = new ServiceFactoryConfig(dossierServiceProperties);
      return (DossierServiceProvider) configuration.createService();
    } catch (ServiceException ex) {
      throw ex;
    }
  }

}
