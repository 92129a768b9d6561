package selveria.cfmu.map.model;

import java.util.Enumeration;

/**
 * An interface which can be used by classes that have a collection of ILcdModel objects. 
 */
public interface IModelContainer {    

    /**
     * Returns the name of this IModelContainer. 
     * @return the name of this IModelContainer.
     */
    String getName();

    /**
     * Retrieve the model for the given type.
     *
     * @param aType the type for which to retrieve the model.
     * @return the model having the given type. 
     */
    IEnvironmentModel getModel( Enum aType );

    /**
     * Retrieve all models contained in this repository.
     *
     * @return all model contained in this repository.
     */
    Enumeration elements();


    /**
     * Adds the given model container listener to this model container.
     *
     * @param aModelContainerListener the listener to add.
     */
    void addModelContainerListener( IModelContainerListener aModelContainerListener );


    /**
     * Removes the given model container listener to this model container.
     *
     * @param aModelContainerListener the listener to remove.
     */
    void removeModelContainerListener( IModelContainerListener aModelContainerListener );


    /**
     * Returns the types for whom a model can be requested.
     *
     * @return the types for whom a model can be requested.
     */
    Enumeration getTypes();
}
