package selveria.cfmu.map.model.id;

/**
 * The detail info for a configuration object.
 * 
 */
public interface IConfigurationDetailInfo {
   /**
    * Gets the configuration id from this object.
    * 
    * @return the configuration id
    */
   public String getConfigurationId();
}
