package selveria.cfmu.map.model;

/**
 * layeredType is passed through from the repository calls.
 */
public interface IModelFactory<T> {

    /**
     * Creates a model for the given type.
     *
     * @param aType the type for which the model should be created.
     * @param layeredType
     * @return the created model.
     */
    IEnvironmentModel<T> createModel(Enum aType, int layeredType);
}
