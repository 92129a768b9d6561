package selveria.cfmu.map.service.datamanagement;

/**
 * Simple interface for object holding a {@link DataManager} instance.
 *
 */
public interface IDataManagerHolder {
    
    /**
     * Retrieve the instance of {@link DataManager} associated with this object.
     *
     * @return an instance of {@link DataManager} 
     */
    public DataManager getDataManager();

}
