package selveria.cfmu.frame.model;

/**
 * Marker interface for the data held by a model.
 *
 * @see ADataModel
 */
public interface IDataSet {

}
