package selveria.cfmu.map.model.dossier;

import selveria.cfmu.map.model.Repository;

/**
 * Listens to events in the {@link selveria.cfmu.map.model.dossier.DossierDataManager}.
 *
 */
public interface DossierDataManagerListener {

  /**
   * A sub-dossier has been added.
   *
   * @param aSubRepository The added sub-dossier` repository.
   * @param aDossierName The name of the sub-dossier.
   */
  void subDossierAdded(Repository aSubRepository, String aDossierName);

  /**
   * A sub-dossier has been cleared
   *
   * @param aSubDossierName The name of the cleared sub-dossier.
   */
  void subDossierCleared(String aSubDossierName);

  /**
   * A sub-dossier has been deleted.
   *
   * @param aSubDossierName The name of the removed sub-dossier.
   */
  void subDossierRemoved(String aSubDossierName);

  /**
   * All sub-dossiers have been cleared.
   */
  void allSubDossiersCleared();

  /**
   * All sub-dossiers have been removed.
   */
  void allSubDossiersRemoved();
}
