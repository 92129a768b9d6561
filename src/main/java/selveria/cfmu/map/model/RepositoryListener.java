package selveria.cfmu.map.model;

import java.util.Collection;

/**
 * Receives batch notifications from Repository after objects are added or removed, or after it is
 * cleared.
 */
public interface RepositoryListener {

    /**
     * Called after objects have been added to the repository.
     * @param aRepository
     * @param environmentObjects
     * @param objectType
     */
    public void plotted(final Repository aRepository, final Collection<?> environmentObjects, final Enum<?> objectType);
    
    /**
     * Called after objects have been removed from the repository.
     * @param aRepository
     * @param environmentObjects
     * @param objectType
     */
    public void unplotted(final Repository aRepository, final Collection<?> environmentObjects, final Enum<?> objectType);

    /**
     * Called after the repository has been cleared.
     * @param aRepository
     */
    public void cleared(final Repository aRepository);
    
}
