package selveria.cfmu.map.model.airspace;

/**
 * An IConfiguration is an IAirSpace which wraps another IAirSpace
 * based on a weekly applicability. It is used to override the parameters
 * of the wrapped AirSpace based on the weekly applicability constraint.
 * <p/>
 */
public interface IConfiguration extends IAirSpace {

    /**
     * Retrieve the airspace which has a configuration of this airspace overridden by this configuration.
     * @return the airspace which is configured by this configuration.
     */
    IAirSpace getMasterAS();

    /**
     * Retrieve the name by which this configuration should be displayed in the UI.
     * @return the name of the configuration.
     */
    String getConfigurationId();

}
