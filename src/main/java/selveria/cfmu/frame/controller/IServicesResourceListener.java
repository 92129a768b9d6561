package selveria.cfmu.frame.controller;

/**
 * Definition of the listener for the service(s) resource(s).
 *
 * @see IServicesResource
 */

public interface IServicesResourceListener
{
    /**
     * Event fired by the a <code>IServicesResource</code>
     *
     * @param aServicesResourceEvent  <code>IServicesResourceEvent</code>
     */
    public void handleServicesResourceEvent(ServicesResourceEvent aServicesResourceEvent);
}
