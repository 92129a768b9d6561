package selveria.cfmu.map.model.dossier;

/**
 * Listens to changes in <tt>Dossier</tt>.
 *
  */
public interface DossierListener {

  /**
   * The current dossier has changed.
   */
  void dossierChanged();
}
