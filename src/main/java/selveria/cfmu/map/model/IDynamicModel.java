/*
 * An environment model that also hands back a static environment model with the same state type.
 */
package selveria.cfmu.map.model;

public interface IDynamicModel<T> extends IEnvironmentModel<T> {

    IEnvironmentModel<T> getStaticModel();

}
