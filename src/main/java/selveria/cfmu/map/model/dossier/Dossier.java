package selveria.cfmu.map.model.dossier;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

import java.util.Enumeration;

/**
 * Holds unique identifiers grouped by object type and notifies DossierListeners when its contents
 * change.
 */
public interface Dossier{

  /**
   * This method returns the name of the dossier.
   *
   * @return a String, the name of the dossier.
   */
  public String getName();

  /**
   * This method returns an <code>Enumeration</code> of the types used in the Dossier
   *
   * @return an <code>Enumeration</code> of the types.
   */
  public Enumeration getTypes();


  /**
   * Returns the identifiers held for the given type, or null if there are none of that type.
   */
  public IUniqueIdentifier[] getIds(Enum objectType);

  /**
   * This method adds an array of IUniqueIdentifiers to the dossier.
   *
   * @param aEnvironmentObjects the IUniqueIdentifiers that must be added.
   * @param aType the type of the added objects.
   */
  public void addObjects(IUniqueIdentifier[] aEnvironmentObjects, Enum aType);

  /**
   * This method removes a IUniqueIdentifier from the dossier.
   *
   * @param unique the IUniqueIdentifier that must be removed.
   * @param aType the type of the removed object.
   */
  public void removeObject(IUniqueIdentifier unique, Enum aType);
  /**
   * Removes each of the given identifiers from the dossier under the given type.
   */
  public void removeObjects(IUniqueIdentifier[] unique, Enum aType);

  /**
   * This method returns whether the dossier is empty (<code>true</code>) or not.
   *
   * @return <code>true</code> if the dossier is empty
   */
  public boolean isEmpty();

  /**
   * This method adds a <code>DossierListener</code> to the dossier.
   *
   * @param aDossierListener the listener to be added.
   */
  public void addDossierListener(DossierListener aDossierListener);

  /**
   * This method removes a <code>DossierListener</code> from the dossier.
   *
   * @param aDossierListener the listener to remove.
   */
  public void removeDossierListener(DossierListener aDossierListener);
}
