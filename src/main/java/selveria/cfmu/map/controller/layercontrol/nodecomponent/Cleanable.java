package selveria.cfmu.map.controller.layercontrol.nodecomponent;

/**
 * Components in the layer control may hold listeners that need to be
 * released. This interface is used to tell components to perform their
 * cleanup tasks.
 */
interface Cleanable {
	
	/**
	 * Handle the needed cleanup of the element, for example deregistering
	 * listeners.
	 */
	void cleanup();
}
