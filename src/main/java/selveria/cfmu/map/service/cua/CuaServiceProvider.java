/*
 * Creates CUA service layers: the properties passed in are ignored, start and dispose do nothing,
 * and every createServiceLayer call returns a new layer with its own data source.
 */
package selveria.cfmu.map.service.cua;

import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.service.provider.ServiceLayer;
import selveria.cfmu.map.service.provider.ServiceProvider;

/**
 * Convenience class for handling CUA-specific aspects of the ServiceProvider.
 */
public class CuaServiceProvider implements ServiceProvider {

    public CuaServiceProvider(GroupProperties properties) {
    }

    public void start() {
    }

    public ServiceLayer createServiceLayer() {
        return new CuaServiceLayer();
    }

    public void dispose() {
    }

}
