/*
 * Value object holding one configuration id; it is equal to any IConfigurationDetailInfo that has
 * the same id.
 */
package selveria.cfmu.map.model.id;

/**
 * IConfigurationDetailInfo implementation.
 *
 */
public class ConfigurationDetailInfo
   implements IConfigurationDetailInfo {

   /**
    * Constructor.
    *
    * @param aConfigurationId the configuration id
    */
   public ConfigurationDetailInfo(final String aConfigurationId) {
      configurationId = aConfigurationId;
   }


   @Override
   public String getConfigurationId() {
      return configurationId;
   }


   @Override
   public boolean equals(final Object o) {
      // Equality and hashCode both rest on the id alone, so the id must be non-null for either to
      // work.
      if (o instanceof IConfigurationDetailInfo) {
         return getConfigurationId().equals(((IConfigurationDetailInfo) o).getConfigurationId());
      }
      return false;
   }


   @Override
   public int hashCode() {
      return getConfigurationId().hashCode();
   }

   private String configurationId;
}
