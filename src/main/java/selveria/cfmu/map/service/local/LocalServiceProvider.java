/*
 * A service provider whose lifecycle methods do nothing and whose configuration is ignored; it
 * only creates LocalServiceLayer instances.
 */
package selveria.cfmu.map.service.local;

import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.service.provider.ServiceLayer;
import selveria.cfmu.map.service.provider.ServiceProvider;

public class LocalServiceProvider implements ServiceProvider {

  /**
   * The constructor does not do anything.
   * @param pConfig not used
   */
  public LocalServiceProvider(GroupProperties pConfig) {
  }


  public void start() {
  }


  public void dispose() {
  }


  /**
   * Nothing is cached, so each call returns a separate layer.
   */
  public ServiceLayer createServiceLayer() {
	return new LocalServiceLayer();
  }

}
