package selveria.cfmu.frame.controller;

/**
 * Definition of services resource which services can be exposed to <code>SerivceResourceClient</code>
 */
public interface IServicesResource
{
   /**
    * @return The <code>BusinessAction</code> of a certain task or controller
    *
    * @param $aServiceName  action name
    */
   public BusinessAction getService(String $aServiceName);

   /**
    * Adds a listener on the business services resources
    *
    * @param $aServicesResourceListener  Listener
    */
   public void addServicesResourceListener(IServicesResourceListener $aServicesResourceListener);

   /**
    * Removes a listener on the business services resources
    *
    * @param $aServicesResourceListener  Listener
    */
   public void removeServicesResourceListener(IServicesResourceListener $aServicesResourceListener);
}
