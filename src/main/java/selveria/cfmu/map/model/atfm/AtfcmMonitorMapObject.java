package selveria.cfmu.map.model.atfm;

import selveria.cfmu.map.model.monitor.MonitorMapObject;

/**
 * Interface of a monitor object
 *
 */
public interface AtfcmMonitorMapObject extends ReferenceLocationObject, MonitorMapObject {
	
}
