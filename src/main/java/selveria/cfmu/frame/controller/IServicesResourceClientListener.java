package selveria.cfmu.frame.controller;

/**
 * Definition of the listener of the client of services resource.
 *
 * @see IServicesResourceClient
 */

public interface IServicesResourceClientListener
{
    /**
     * Event fired by the a <code>IServicesResourceClient</code>
     *
     * @param aServicesResourceClientEvent The resource service client event
     */
    public void handleServicesResourceClientEvent(ServicesResourceClientEvent aServicesResourceClientEvent);
}
