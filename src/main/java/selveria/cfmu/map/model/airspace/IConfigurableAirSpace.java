package selveria.cfmu.map.model.airspace;

/**
 * An IConfigurableAirSpace is an airspace which which allows
 * a configuration.
 * <p/>
 */
public interface IConfigurableAirSpace extends IAirSpace {

    /**
     * Retrieve the number of IConfiguration objects defined at in an airspace.
     * @return an interger indicating the number of IConfiguration objects defined in an airspace.
     */
    int getConfigurationCount();

    /**
     * Retrieve the configuration defined at the specified index.
     * @param index  the index of the configuration which needs to be retireved.
     * @return a configuration object which is defined at the specified index.
     */
    IConfiguration getConfigurationAt(int index);

    /**
     * Retrieve the configuration defined which is defined at the specified index and which is not
     * already at an index smaller than the specified one.
     * @param index  the index of the configuration which needs to be retireved.
     * @return a configuration object which is defined at the specified index.
     */
    IConfiguration getUniqueConfigurationAt(int index);
}
