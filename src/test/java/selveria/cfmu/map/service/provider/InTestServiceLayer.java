/*
 * Gives a test one object that acts as its own service layer, id source and data source.
 * Host-pushed repository updates and the updates-will-follow flag are ignored, and there is no
 * global data source. Subclasses only need to answer the id and object queries.
 */
package selveria.cfmu.map.service.provider;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.IDSource;
import selveria.cfmu.map.service.parameter.QueryParameter;

/**
 * Test helper: the host's service layer answered inside a test. It is its own id and data source;
 * what a test's server does not answer (repository updates pushed by the host, global updates) is
 * left out. Subclasses answer the id and object queries.
 */
public abstract class InTestServiceLayer implements ServiceLayer, IDSource, DataSource {

  /**
   * Does nothing: objects pushed this way are discarded.
   */
  @Override
  public void updateRepository(IEnvironmentObject[] aObjects, IUniqueIdentifier[] aIds, Enum aType, QueryParameter aQuery) {
  }

  /**
   * Ignored, so the flag has no effect on a layer in a test.
   */
  @Override
  public void setUpdatesWillFollow(boolean aUpdatesWillFollow) {
  }

  /**
   * Returns this, so data queries reach the same subclass that answers id queries.
   */
  @Override
  public DataSource getDataSource() {
    return this;
  }

  @Override
  public IDSource getIDSource() {
    return this;
  }

  /**
   * Always null; code that uses this layer must not expect a global data source.
   */
  @Override
  public GlobalDataSource getGlobalDataSource() {
    return null;
  }
}
