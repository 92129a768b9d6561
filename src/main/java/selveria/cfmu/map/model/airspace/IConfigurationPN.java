package selveria.cfmu.map.model.airspace;

/**
* IConfigurationPN: the common publish-subscribe property names for airspace configuration elements.
* <p/>
*/
public interface IConfigurationPN {

   /**
    * Property name published when a configuration id changes.
    */
   String CONFIGURATION_ID_PN = "configurationIdPN";
}
