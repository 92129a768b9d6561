/*
 * A service layer whose three source getters all return null, so it supplies no data, id or global
 * source.
 */
package selveria.cfmu.map.service.local;

import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.IDSource;
import selveria.cfmu.map.service.provider.ServiceLayer;

public class LocalServiceLayer implements ServiceLayer {

  /**
   * Not implemented.
   * @return null.
   */
  @Override
  public DataSource getDataSource() {
	return null;
  }


  /**
   * Not implemented.
   * @return null.
   */
  @Override
  public IDSource getIDSource() {
	return null;
  }


  /**
   * Not implemented.
   * @return null.
   */
  @Override
  public GlobalDataSource getGlobalDataSource() {
	return null;
  }

}
