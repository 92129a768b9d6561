package selveria.cfmu.map.model.dossier;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.map.util.TypeUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds unique identifiers grouped by the group type that TypeUtil.getGroupType derives from each
 * given type, and notifies DossierListeners after changes. Objects added under different types
 * that share a group type land in the same bucket.
 */
public class DefaultDossier implements Dossier{

  private String name = "Dossier";
  /**
   * Each inner Hashtable is used as a set: the identifier is the key and the value is just the
   * group type again, so adding the same identifier twice keeps one entry.
   */
  private Hashtable types = new Hashtable(); //group type -> ids of that type
  /**
   * Created on the first addDossierListener call, so it stays null until someone listens.
   */
  private Vector listeners;

  public DefaultDossier(){
  }

  /**
   * This method returns the name of the dossier.
   *
   * @return a String, the name of the dossier.
   */
  public String getName(){
    return name;
  }

  /**
   * This method sets the name of the dossier.
   *
   * @param aName the name of the dossier.
   */
  public void setName(String aName){
    name = aName;
  }

  /**
   * This method returns an <code>Enumeration</code> of the types used in the Dossier
   *
   * @return an <code>Enumeration</code> of the types.
   */
  public Enumeration getTypes(){
    // Keys are group types, not the types passed to addObjects. A group type whose bucket has been
    // emptied by removals still appears here.
    return types.keys();
  }

  /**
   * This method returns the objects (IUniqueIdentifier) of the group type of the specified type
   * used in the Dossier.
   *
   * @param objectType the type of the objects to be retrieved.
   * @return an array of the unique identifiers, or <code>null</code> if there are none of that type.
   */
  public IUniqueIdentifier[] getIds(Enum objectType){
    //Get the Layer Type
    Enum layerGroupType = TypeUtil.getGroupType(objectType);
    // The lookup is by group type, so asking for any type in a group returns the identifiers of
    // the whole group.
    Hashtable idsOfType = (Hashtable) types.get(layerGroupType);
    if (idsOfType != null){
      IUniqueIdentifier[] out = new IUniqueIdentifier[idsOfType.size()];
      // The order follows the Hashtable's keys and is not the order in which identifiers were
      // added.
      idsOfType.keySet().toArray(out);
      return out;
    }
    // Returns null, not an empty array, when no bucket exists for the group. Emptying a bucket by
    // removal leaves it in place, so that case returns an empty array instead.
    return null;
  }

  /**
   * This method adds an array of IUniqueIdentifiers to the dossier; <code>null</code> entries are skipped.
   *
   * @param environmentObjects the IUniqueIdentifiers that must be added.
   * @param type the type of the added objects.
   */
  public void addObjects(IUniqueIdentifier[] environmentObjects, Enum type) throws IllegalArgumentException{
    addObjects(environmentObjects, type, true);
  }

  /**
   * This method adds a IUniqueIdentifier to the dossier.
   *
   * @param environmentObject the IUniqueIdentifier that must be added
   * @param type the type of the added object.
   * @param fireEvent whether the listeners must be notified.
   */
  public void addObject(IUniqueIdentifier environmentObject, Enum type, boolean fireEvent){
    //Get the Layer Type
    Enum layerGroupType = TypeUtil.getGroupType(type);
    //Get/Create the HashTable
    Hashtable idsOfType = getIdContainer(layerGroupType);
    // Hashtable rejects a null key, so a null identifier throws here, unlike addObjects, which
    // skips nulls.
    idsOfType.put(environmentObject, layerGroupType);
    if(fireEvent) fireDossierEvent();
  }

  /**
   * This method removes a IUniqueIdentifier from the dossier.
   *
   * @param unique the IUniqueIdentifier that must be removed.
   * @param type the type of the removed object.
   */
  public void removeObject(IUniqueIdentifier unique, Enum type){
    removeObject(unique, type, true);
  }

  public void removeObject(IUniqueIdentifier unique, Enum type, boolean fireEvent){
    //Get the Layer Type
    Enum layerGroupType = TypeUtil.getGroupType(type);
    //Get the HashTable
    Hashtable idsOfType = (Hashtable) types.get(layerGroupType);

    // A missing group or an unknown identifier is ignored. Listeners are still notified, even when
    // nothing changed.
    if(idsOfType != null && idsOfType.containsKey(unique)){
      idsOfType.remove(unique);
    }
    if (fireEvent) fireDossierEvent();
  }

  /**
   * Returns the bucket for a group type, creating and registering an empty one on first use.
   */
  private Hashtable getIdContainer(Enum objectType){
    Hashtable idsOfType = (Hashtable) types.get(objectType);
    if (idsOfType == null){
      idsOfType = new Hashtable();
      types.put(objectType, idsOfType);
    }//end if
    return idsOfType;
  }

  public void fireDossierEvent(){
    if (listeners != null){
      // Copies the listeners before calling them, so a listener that adds or removes listeners
      // during dossierChanged does not disturb this loop.
      DossierListener[] listenersArray = new DossierListener[listeners.size()];
      listeners.toArray(listenersArray);
      for (int i = 0; i < listenersArray.length; i++) {
        listenersArray[i].dossierChanged();
      }
    }
  }

  public void removeObjects(IUniqueIdentifier[] unique, Enum type){
    removeObjects(unique, type, true);
  }

  private void removeObjects(IUniqueIdentifier[] unique, Enum type, boolean fireEvent){
    //Get the Layer Type
    Enum layerGroupType = TypeUtil.getGroupType(type);
    //Get the HashTable
    Hashtable idsOfType = (Hashtable) types.get(layerGroupType);
    if (idsOfType != null){
      // A null array throws only when a bucket exists for the group; otherwise the array is never
      // read.
      for (int i = 0; i < unique.length; i++) {
        if(unique[i] != null && idsOfType.containsKey(unique[i])){
          idsOfType.remove(unique[i]);
        }
      }
    }
    if (fireEvent) fireDossierEvent();
  }


  private void addObjects(IUniqueIdentifier[] environmentObjects, Enum type, boolean fireEvent) throws IllegalArgumentException{

    //Get the Layer Type
    Enum layerGroupType = TypeUtil.getGroupType(type);
    //Get/Create the HashTable
    Hashtable idsOfType = getIdContainer(layerGroupType);

    for (int i = 0; i < environmentObjects.length; i++) {
      if(environmentObjects[i] != null){
        idsOfType.put(environmentObjects[i], layerGroupType);
      }
    }//next i

    if(fireEvent) fireDossierEvent();
  }

  /**
   * This method returns whether the dossier is empty (<code>true</code>) or not.
   *
   * @return <code>true</code> if the dossier is empty
   */
  public boolean isEmpty(){
    // Only checks whether any group bucket exists, so a dossier whose buckets are all empty still
    // reports false.
    return types.isEmpty();
  }

  public void clearData(){
    types.clear();
    fireDossierEvent();
  }

  public void clearData(Enum type){
    Enum layerGroupType = TypeUtil.getGroupType(type);
    // Removes the whole group bucket, so every type that maps to the same group is cleared
    // together.
    types.remove(layerGroupType);
    fireDossierEvent();
  }

  /**
   * This method adds a <code>DossierListener</code> to the dossier.
   *
   * @param aDossierListener the listener to be added.
   */
  public void addDossierListener(DossierListener aDossierListener){
    if(listeners == null){
      // Duplicates are not checked, so a listener added twice is notified twice per change.
      listeners = new Vector(3);
    }
    listeners.add(aDossierListener);
  }

  /**
   * This method removes a <code>DossierListener</code> from the dossier.
   *
   * @param aDossierListener the listener to remove.
   */
  public void removeDossierListener(DossierListener aDossierListener){
    if(listeners != null){
      listeners.remove(aDossierListener);
    }
  }
}
