/*
 * Exposes one CuaDataSource, created with the layer, as its data source, identifier source and
 * global data source, so all three share that instance's decoder and stored update values.
 */
package selveria.cfmu.map.service.cua;

import selveria.cfmu.map.service.DataSource;
import selveria.cfmu.map.service.GlobalDataSource;
import selveria.cfmu.map.service.IDSource;
import selveria.cfmu.map.service.provider.ServiceLayer;

public class CuaServiceLayer implements ServiceLayer {

    private CuaDataSource dataSource = new CuaDataSource();

    public DataSource getDataSource() {
        return dataSource;
    }

    public IDSource getIDSource() {
        return dataSource;
    }

    public GlobalDataSource getGlobalDataSource() {
        return dataSource;
    }
}
