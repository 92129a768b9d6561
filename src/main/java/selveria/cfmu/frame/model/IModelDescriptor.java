package selveria.cfmu.frame.model;

/**
 * 
 * Interface describing a IDataModel
 * 
 */
public interface IModelDescriptor {
    /**
     * @return  the name of the IDataModel to which this IModelDescriptor describes.
     */
    public String getModelName();
}
