package selveria.cfmu.frame.controller;

/**
 * Definition of the client of services resource. A client uses the services exposed by an
 * <code>IServicesResource</code> and notifies its <code>IServicesResourceClientListener</code> listeners.
 */
public interface IServicesResourceClient
{
    /**
     * Adds a listener on the client
     *
     * @param $aServicesResourceClientListener  Listener
     */
    public void addServicesResourceClientListener(IServicesResourceClientListener $aServicesResourceClientListener);

    /**
     * Removes a listener on the client
     *
     * @param $aServicesResourceClientListener  Listener
     */
    public void removeServicesResourceClientListener(IServicesResourceClientListener $aServicesResourceClientListener);
}
