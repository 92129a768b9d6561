/*
 * Wraps a Dossier and adds map display settings to it. Calls about the objects themselves (adding,
 * removing, listing ids and types, emptiness, dossier listeners) are forwarded to the wrapped
 * dossier. Display settings are kept here: scalar fields for the view, plus per-type tables for
 * scale ranges, coordinate display and hidden types. Only name, description and expiration date
 * changes are reported to PropertyChangeListeners, and only after one has been added, because the
 * change support object is created lazily.
 */
package selveria.cfmu.map.model.dossier;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.vertical.VerticalViewDescription;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class DefaultMapDossier implements MapDossier{

    /**
     * These keys name the property in each fired event, so a listener tells changes apart by
     * comparing against these strings.
     */
    private static final String expiredDatePN = "expiredDatePN";
    private static final String namePN = "namePN";
    private static final String descriptionPN = "descriptionPN";


    /**
     * Stays null until the first addPropertyChangeListener call; both firePropertyEvent and
     * removePropertyChangeListener check for null, so changes made before that are not reported.
     */
    private PropertyChangeSupport propertyChangeSupport;

  private String projection;
  private Object id = null;
  private ILcdBounds areaOfInterest;
  private DateTime lastModifiedDate, expirationDate, creationDate;
  private boolean displayGrid;
  private Object creationUser, lastModifiedUser;
  private int referenceAirspaceDetailLevel, dossierAirspaceDetailLevel,
  minFlightLevel, maxFlightLevel;
  /**
   * A start of 0 with a range of 360 covers the full circle until setAzimuthParameters replaces
   * them.
   */
  private double startAzimuth = 0.0, azimuthRange = 360.0;
  private Dossier dossier;
  private String name = "Dossier", description = "";

  private Vector verticalViews;
  /**
   * Holds an ILcdInterval per type; a type with no entry gets null from getScaleRange.
   */
  private Hashtable type2Range;
  /**
   * Membership in a set is the setting. A type missing from type2Invisible counts as visible, so
   * every type starts visible. This set is created here, the other two in the constructor.
   */
  private HashSet type2Coordinates, type2DossierCoordinates,
  type2Invisible = new HashSet(5);

  //CREATION METHODS
  public DefaultMapDossier(Object aKey, DateTime aCreationDate, Object aCreationUser, Dossier aDossier){
    id = aKey;

    setDossier(aDossier);

    type2Range = new Hashtable(5);
    type2Coordinates = new HashSet(7);
    type2DossierCoordinates = new HashSet(7);
    creationDate = aCreationDate;
    setCreationUser(aCreationUser);
    setLastModifiedUser(aCreationUser);
    // The last-modified user and date start out equal to the creation values.
    setLastModifiedDate(creationDate);

    verticalViews = new Vector(2);
    // This goes through the firing path, but no property listener can exist yet, so nothing is
    // notified.
    setExpirationDate(DateHelper.ETERNITY);
  }

  //PUBLIC METHODS

  public ILcdBounds getAreaOfInterest(){
    return areaOfInterest;
  }

  public double getAzimuthRange(){
    return azimuthRange;
  }

  public DateTime getCreationDate(){
    return creationDate;
  }

  public Object getCreationUser(){
    return creationUser;

  }
  public String getDescription(){
    return description;
  }

  public DateTime getExpirationDate(){
    return expirationDate;
  }

  public Object getId(){
    return id;
  }

  public DateTime getLastModifiedDate(){
    return lastModifiedDate;
  }

  public Object getLastModifiedUser(){
    return lastModifiedUser;
  }

  public int getMaxFlightLevel(){
    return maxFlightLevel;
  }

  public int getMinFlightLevel(){
    return minFlightLevel;
  }

  public String getName(){
    return name;
  }

  public double getStartAzimuth(){
    return startAzimuth;
  }

  public boolean isDisplayGrid(){
    return displayGrid;
  }

  public void addObjects(IUniqueIdentifier[] aEnvironmentObjects, Enum aType){
    // Listeners added through addDossierListener are registered on the wrapped dossier, so changes
    // made here reach them through that dossier.
    dossier.addObjects(aEnvironmentObjects, aType);
  }

  public void removeObjects(IUniqueIdentifier[] unique, Enum aType){
    dossier.removeObjects(unique, aType);
  }

  public void addDossierListener(DossierListener aDossierListener){
    dossier.addDossierListener(aDossierListener);
  }

  public void removeDossierListener(DossierListener aDossierListener){
    dossier.removeDossierListener(aDossierListener);
  }

  public String getProjectionName(){
    return projection;
  }

  public boolean isDisplayCoordinates(Enum aType, boolean aIsReferenceLayer){
    // The flag picks the set: reference layers use type2Coordinates, dossier layers use
    // type2DossierCoordinates. A type that was never set gives false.
    return aIsReferenceLayer ? type2Coordinates.contains(aType) : type2DossierCoordinates.contains(aType);
  }

  public ILcdInterval getScaleRange(Enum aType){
    return (ILcdInterval)type2Range.get(aType);
  }

  public boolean isVisible(Enum aType){
    // Returns true unless the type was hidden with setVisible(type, false).
    return !type2Invisible.contains(aType);
  }

  public int getDossierAirspaceDetailLevel(){
    return dossierAirspaceDetailLevel;
  }

  public int getReferenceAirspaceDetailLevel(){
    return referenceAirspaceDetailLevel;
  }

  public Enumeration getTypes(){
    return dossier.getTypes();
  }

  public IUniqueIdentifier[] getIds(Enum objectType){
    return dossier.getIds(objectType);
  }

  public void removeObject(IUniqueIdentifier unique, Enum aType){
    dossier.removeObject(unique, aType);
  }

  public boolean isEmpty(){
    return dossier.isEmpty();
  }

  public Enumeration getVerticalViewDescriptions(){
    // Lists the descriptions in the order they were added.
    return verticalViews.elements();
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Created on first use with this object as the event source.
    if(propertyChangeSupport == null)
      propertyChangeSupport = new PropertyChangeSupport(this);
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    if(propertyChangeSupport != null)
      propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public Dossier getDossier(){
    return dossier;
  }

  private void setDossier(Dossier aDossier){
    dossier = aDossier;
  }

  public void setReferenceAirspaceDetailLevel(int aAirspaceDetailLevel){
    this.referenceAirspaceDetailLevel = aAirspaceDetailLevel;
  }

  public void setDossierAirspaceDetailLevel(int aAirspaceDetailLevel){
    this.dossierAirspaceDetailLevel = aAirspaceDetailLevel;
  }

  public void setLastModifiedUser(Object aLastModifiedUser){
    lastModifiedUser = aLastModifiedUser;
  }

  public void setLastModifiedDate(DateTime aDate){
    lastModifiedDate = aDate;
  }

  public void setAreaOfInterest(ILcdBounds aAreaOfInterest){
    areaOfInterest = aAreaOfInterest;
  }

  /**
   * Both values are stored as given, with no range check or normalisation.
   */
  public void setAzimuthParameters(double aStartAzimuth, double aAzimuthRange){
    startAzimuth = aStartAzimuth;
    azimuthRange = aAzimuthRange;
  }

  public void setDisplayCoordinates(Enum aType, boolean aValue, boolean aIsReferenceLayer){
    setDisplayCoordinates(aType, aValue, aIsReferenceLayer ? type2Coordinates : type2DossierCoordinates);
  }

  public void setDisplayGrid(boolean aDisplayGrid){
    displayGrid = aDisplayGrid;
  }

  /**
   * Both bounds are stored as given; their order is not checked.
   */
  public void setFlightLevel(int aMinFlightLevel, int aMaxFlightLevel){
    minFlightLevel = aMinFlightLevel;
    maxFlightLevel = aMaxFlightLevel;
  }

  public void setProjectionName(String aProjection){
    projection = aProjection;
  }

  public void setScaleRange(Enum aType, ILcdInterval aValue){
    type2Range.put(aType, aValue);
  }

  public void setVisible(Enum aType, boolean aValue){
    // Passing true removes the type from the hidden set and false adds it; repeating either call
    // leaves the set unchanged.
    if(aValue){
      if(type2Invisible.contains(aType)){
        type2Invisible.remove(aType);
      }
    }
    else if(!type2Invisible.contains(aType)){
      type2Invisible.add(aType);
    }
  }

  //DETAIL METHODS

  public void setExpirationDate(DateTime aDate){
    setExpirationDate(aDate, true);
  }

  /**
   * The old value is captured before it is overwritten so the event carries both values.
   * PropertyChangeSupport sends no event when the old and new values are equal and non-null.
   */
  private void setExpirationDate(DateTime aDate, boolean aFireEvent) {
    DateTime old = expirationDate;
    expirationDate = aDate;
    if (aFireEvent) {
      firePropertyEvent(expiredDatePN, old, aDate);
    }
  }

  /**
   * Adds the type to the given set for true and removes it for false. It is shared by the
   * reference and dossier variants, which differ only in the set they pass.
   */
  private static void setDisplayCoordinates(Enum aType, boolean aValue, HashSet aMapping){
    if(aValue){
      if(!aMapping.contains(aType)){
        aMapping.add(aType);
      }
    }
    else if(aMapping.contains(aType)){
      aMapping.remove(aType);
    }
  }

  public void setName(String aName) {
	  setName(aName, true);
  }
  
  /**
   * For example, with name "A", setName("B") fires namePN with old "A" and new "B", while
   * setName("A") fires nothing.
   */
  private void setName(String aName, boolean aFireEvent){
    String old = name;
    name = aName;
    if (aFireEvent) {
      firePropertyEvent(namePN, old, aName);
    }
  }

  private void setCreationUser(Object aCreationUser){
    creationUser = aCreationUser;
  }

  public void setDescription(String aDescription){
	  setDescription(aDescription, true);
  }
  
  /**
   * The new value sent is the field just assigned, which equals aDescription.
   */
  private void setDescription(String aDescription, boolean aFireEvent){
	    String old = description;
	    description = aDescription;
	    if (aFireEvent) {
	      firePropertyEvent(descriptionPN, old, description);
	    }
	  }



  public void addVerticalViewDescription(VerticalViewDescription aVerticalViewDescription){
    // Vector keeps duplicates, so adding the same description twice lists it twice.
    verticalViews.add(aVerticalViewDescription);
  }

  public void clearVisibilityData() {
	  // Makes every type visible again at once; no property event is fired.
	  type2Invisible.clear();
  }
  
  private void firePropertyEvent(String aPN, Object aOldValue, Object aNewValue) {
	    // Without this check, a set call before any listener was added would dereference null.
	    if(propertyChangeSupport != null)
	      propertyChangeSupport.firePropertyChange(aPN, aOldValue, aNewValue);
	  }
  
}
