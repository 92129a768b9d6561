/*
 * Turns a server destination plus an optional routing context into the local ServerDestination
 * value, returning null when no case matches.
 */
package selveria.cfmu.map.model.atfm;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.RoutingContext;

public class ServerDestinationUtil {
	
	/**
	 * Deduce the ServerDestination from a cfmu server destination and routing context.
	 */
	public static ServerDestination getServerDestination(AtfcmServerDestination serverDestination, RoutingContext routingContext) {
		// With no routing context, the server destination alone decides; destinations other than
		// the three listed fall through to null.
		if (routingContext == null) {
			switch (serverDestination) {
			case TACT: return ServerDestination.TACT;
			case PREDICT: return ServerDestination.PREDICT;
			case ARCHIVE: return ServerDestination.ARCHIVE;
			}

		} else {
			// A non-null routing context overrides serverDestination: both listed context kinds
			// give SIMULATION.
			switch (RoutingContext.discriminator(routingContext)) {
			case common_BackendSetRoutingContext:
				return ServerDestination.SIMULATION;
			case common_DynamicRoutingContext:
				return ServerDestination.SIMULATION;
			}			
		}

		return null;
	}

}
