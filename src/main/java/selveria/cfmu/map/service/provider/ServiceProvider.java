package selveria.cfmu.map.service.provider;

import selveria.cfmu.map.service.ServiceException;

/**
 * Interface to implement in order to be able to create a service layer.
 *
 */
public interface ServiceProvider {

  /**
   * Start the service provider.
   *
   * @throws selveria.cfmu.map.service.ServiceException if an
   *         exception occurs while starting the service provider
   */
  public void start() throws ServiceException;

  /**
   * Create a Service layer based on the properties.
   *
   * @return the created service
   */
  public ServiceLayer createServiceLayer();

  /**
   * Destroys the service and releases all resources associated with the
   * service.
   */
  public void dispose();

}
