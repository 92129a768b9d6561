package selveria.cfmu.map.service.provider;

import selveria.cfmu.map.service.DossierSource;
import selveria.cfmu.map.service.ServiceException;

/**
 * Interface to implement in order to be able to create a dossier service
 * layer.
 *
 */
public interface DossierServiceProvider {

    /**
     * Create a dossier Service layer corresponding to the provided source name.
     *
     * @param aSourceName
     * @return the corresponding dossier source
     * @throws selveria.cfmu.map.service.ServiceException
     */
    public DossierSource createDossierServiceLayer(String aSourceName) throws ServiceException;

}
