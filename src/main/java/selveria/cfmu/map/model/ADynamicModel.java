package selveria.cfmu.map.model;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.concurrent.TLcdLockUtil;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.SoftHashMap;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Dynamic version of the ILcdModel. This model
 * applies filtering on the referenced data and keeps track of the UI caches of specific objects.
 * <br/>
 * It has one filter for the date and one for the altitudes. Both can be enabled or disabled at
 * any time.
 */
public abstract class ADynamicModel<T> extends ALcdModel implements IDynamicModel<T>, IUniqueContainer
{
  private static final long serialVersionUID = 5059185483696628010L;
  /**
   * Logger
   */
  private final Logger LOG = new Logger(this.getClass());
  /**
   * Reference to the static model
   */
  private IEnvironmentModel<T> staticModel;
  /**
   * Model containing the filtered displayed elements
   */
  private TLcd2DBoundsIndexedModel dynamicModel = new TLcd2DBoundsIndexedModel();

  /**
   * Cache entries of the elements of this model.
   */
  private final Map<Object, CacheEntry> modelCache = new SoftHashMap<Object, CacheEntry>();

  /**
   * Filter to apply for the date.
   */
  private DateFilter dateFilter = new DateFilter();
  /**
   * Filter to apply on the altitudes.
   */
  private AltitudeFilter altitudeFilter = new AltitudeFilter();

  /**
   * The model listener
   */
  private ModelListener modelListener = new ModelListener();

  /**
   * Index from system id to element, kept only for IUnique elements. A second element with the
   * same id replaces the first in the index.
   */
  private Map<IUniqueIdentifier, IUnique> ids = new HashMap<IUniqueIdentifier, IUnique>();


  /**
   * Constructor from the static model.
   *
   * @param aStaticModel the static model
   */
  public ADynamicModel(IEnvironmentModel<T> aStaticModel)
  {
    staticModel = aStaticModel;
    // The descriptor and reference come from the static model, so both models describe and
    // georeference the same data.
    setModelDescriptor(staticModel.getModelDescriptor());
    setModelReference(staticModel.getModelReference());

    initializeFromStaticModel();
  }

  /**
   * Initializes the dynamic model with elements from the static model.
   */
  protected void initializeFromStaticModel(){
    final Enumeration enumeration = staticModel.elements();
    Object object;
    while (enumeration.hasMoreElements()){
      object = enumeration.nextElement();
      // Mode 2 is used for the initial fill. The listener is only attached after all current
      // elements are copied, so none of them is added twice.
      elementAddedToStaticModel(object, 2);
    }

    staticModel.addModelListener(modelListener);
  }





  /**
   * Notifies changes for this model.
   *
   * @param aInvalidate Boolean indicating caches should be invalidated
   */
  private void filtersChanged(final boolean aInvalidate) {
    // The dynamic model is rebuilt first, so the change event sent next describes the filtered
    // contents. Mode 0 versus 1 is passed straight to allElementsChanged.
    refreshModel();
    allElementsChanged(aInvalidate ? 0 : 1);
  }

  /**
   * @see ALcdModel#allElementsChanged(int)
   */
  public synchronized void allElementsChanged(int aFireEventMode)
  {
    Map.Entry<Object, CacheEntry> entry;
    Iterator<Map.Entry<Object, CacheEntry>> entries = modelCache.entrySet().iterator();
    CacheEntry cacheEntry;
    while (entries.hasNext()){
      entry = entries.next();
      cacheEntry = entry.getValue();
      markCacheEntryAsDirty(cacheEntry);
    }
    super.allElementsChanged(aFireEventMode);
  }

  /**
   * @see ALcdModel#elementChanged(Object, int)
   */
  public synchronized void elementChanged(Object aObject, int aFireEventMode)
  {
    CacheEntry cacheEntry =  modelCache.get(aObject);
    markCacheEntryAsDirty(cacheEntry);
    super.elementChanged(aObject, aFireEventMode);
  }

  /**
   * @see ALcdModel#elementsChanged(java.util.Vector, int)
   */
  public synchronized void elementsChanged(Vector aObjects, int aFireEventMode)
  {
    for (int i = 0; i < aObjects.size(); i++) {
      CacheEntry cacheEntry =  modelCache.get(aObjects.get(i));
      markCacheEntryAsDirty(cacheEntry);
    }
    super.elementsChanged(aObjects, aFireEventMode);
  }


  public boolean canAddElement(final Object aObject) {
    return staticModel.canAddElement(aObject);
  }

  public void addElement(final Object aObject, final int aFireEventMode) throws IllegalArgumentException {
    // Detach the listener during the write so the static model's own event does not reach
    // ModelListener and add the element a second time; the element is then added here directly
    // with the caller's fire mode.
    TLcdLockUtil.writeLock(staticModel);
    try {
      staticModel.removeModelListener(modelListener);
      try {
        staticModel.addElement(aObject, aFireEventMode);
      } finally {
        staticModel.addModelListener(modelListener);
      }
      elementAddedToStaticModel(aObject, aFireEventMode);
    } finally {
      TLcdLockUtil.writeUnlock(staticModel);
    }
  }

  public boolean canRemoveElement(final Object aObject) {
    return staticModel.canRemoveElement(aObject);
  }

  public void removeElement(final Object aObject, final int aFireEventMode) throws IllegalArgumentException {
    TLcdLockUtil.writeLock(staticModel);
    try {
      // Same detach pattern as addElement: without it the removal would be handled twice, once by
      // the listener and once below.
      staticModel.removeModelListener(modelListener);
      try {
        staticModel.removeElement(aObject, aFireEventMode);
      } finally {
        staticModel.addModelListener(modelListener);
      }
      elementRemovedFromStaticModel(aObject, aFireEventMode);
    } finally {
      TLcdLockUtil.writeUnlock(staticModel);
    }
  }

  public void removeAllElements(final int aFireEventMode) {
    TLcdLockUtil.writeLock(staticModel);
    try {
      // Detached so the listener's "all removed" branch does not also clear the caches;
      // allElementsRemovedFromStaticModel below does it once with the caller's fire mode.
      staticModel.removeModelListener(modelListener);
      staticModel.removeAllElements(aFireEventMode);
      staticModel.addModelListener(modelListener);
      allElementsRemovedFromStaticModel(aFireEventMode);
    } finally {
      TLcdLockUtil.writeUnlock(staticModel);
    }
  }

  /**
   * @see com.luciad.model.ALcdModel#size()
   */
  public int size(){
    return dynamicModel.size();
  }

  /**
   * Model of the shape references of this displayable.
   *
   * @return enumeration
   * @see com.luciad.model.ALcdModel#elements()
   */
  public Enumeration<T> elements(){
    return dynamicModel.elements();
  }

  /**
   * @see IEnvironmentModel#getType()
   */
  public Enum getType(){
    return staticModel.getType();
  }

  /**
   * @see IEnvironmentModel#getAllStates(IUniqueIdentifier)
   */
  public List<T> getAllStates(IUniqueIdentifier aID)
  {
    return staticModel.getAllStates(aID);
  }

  /**
   * @see IEnvironmentModel#getOneOfStates(IUniqueIdentifier)
   */
  public T getOneOfStates(IUniqueIdentifier aID)
  {
    return staticModel.getOneOfStates(aID);
  }

  /**
   * @see IEnvironmentModel#getState(IUniqueIdentifier, DateTime)
   */
  public T getState(IUniqueIdentifier aID, DateTime aDate)
  {
    return staticModel.getState(aID, aDate);
  }

  /**
   * @see TLcd2DBoundsIndexedModel#applyOnInteract2DBounds(ILcdBounds, boolean, ILcdFunction, double, double)
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY){
    int count = 0;
    // Spatial queries go to the filtered index under its read lock, so they only see elements that
    // pass the filters.
    TLcdLockUtil.readLock(dynamicModel);
    try {
      count = dynamicModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
    }
    finally {
      TLcdLockUtil.readUnlock(dynamicModel);
    }
    return count;
  }

  /**
   * @see TLcd2DBoundsIndexedModel#applyOnInteract2DBounds(ILcdBounds, boolean, ILcdFunction, double, double, double, double, boolean)
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints){
    int count = 0;
    TLcdLockUtil.readLock(dynamicModel);
    try {
      count = dynamicModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
    }
    finally {
      TLcdLockUtil.readUnlock(dynamicModel);
    }
    return count;
  }

  /**
   * @see TLcd2DBoundsIndexedModel#elementAt(int)
   */
  public Object elementAt(int index){
    TLcdLockUtil.readLock(dynamicModel);
    try {
      return dynamicModel.elementAt(index);
    }
    finally {
      TLcdLockUtil.readUnlock(dynamicModel);
    }
  }

  /**
   * @see TLcd2DBoundsIndexedModel#indexOf(Object)
   */
  public int indexOf(Object object){
    TLcdLockUtil.readLock(dynamicModel);
    try {
      return dynamicModel.indexOf(object);
    }
    finally {
      TLcdLockUtil.readUnlock(dynamicModel);
    }
  }

  /**
   * @see TLcd2DBoundsIndexedModel#getBounds()
   */
  public ILcdBounds getBounds() {
    TLcdLockUtil.readLock(dynamicModel);
    try {
      return dynamicModel.getBounds();
    }
    finally {
      TLcdLockUtil.readUnlock(dynamicModel);
    }
  }

  public final IEnvironmentModel<T> getStaticModel() {
    return staticModel;
  }

  public Object getUnique(final Object aId) {
    return ids.get(aId);
  }

  //
  // Dynamic model management
  //

  /**
   * Returns whether this object is accepted by filters
   *
   * @param aObject the object to test
   * @return true if the object is accepted by the filters
   */
  protected boolean acceptedByFilters(final Object aObject) {
    return getDateFilter().accept(aObject) && getAltitudeFilter().accept(aObject);
  }

  /**
   * Accessor for the date filter.
   *
   * @return the filter
   */
  protected final ILcdFilter getDateFilter() {
    return dateFilter;
  }

  /**
   * Accessor for the altitude filter.
   *
   * @return the filter
   */
  protected final ILcdFilter getAltitudeFilter() {
    return altitudeFilter;
  }

  /**
   * Indicates whether the altitude filter is enabled.
   *
   * @return true if altitudes are filtered
   */
  public final boolean isAltitudeFiltered(){
    return altitudeFilter.isEnabled();
  }

  /**
   * Enables/disables altitude filtering.
   *
   * @param aFilterOnAltitude boolean
   */
  public final void setAltitudeFiltered(final boolean aFilterOnAltitude, final boolean aInvalidate) {
    if (altitudeFilter.isEnabled() != aFilterOnAltitude) {
      altitudeFilter.setEnabled(aFilterOnAltitude);
      filtersChanged(aInvalidate);
    }
  }

  /**
   * @return the minimum altitude reference.
   */
  public final int getReferenceMinAltitude(){
    return altitudeFilter.getMinAlt();
  }

  /**
   * @return the maximum altitude reference.
   */
  public final int getReferenceMaxAltitude(){
    return altitudeFilter.getMaxAlt();
  }

  /**
   * Sets the altitude reference to use when filtering altitudes.
   *
   * @param aRefMinAltitude an <code>int</code> value
   */
  public final void setReferenceAltitude(final int aRefMinAltitude,
                                         final int aRefMaxAltitude,
                                         final boolean aInvalidate)
      throws IllegalArgumentException
  {
    // The two conditions are equivalent. Equal bounds are accepted.
    if ((aRefMinAltitude > aRefMaxAltitude) ||
        (aRefMaxAltitude < aRefMinAltitude))
    {
      throw new IllegalArgumentException("aRefMinAltitude[" + aRefMinAltitude + "]aRefMaxAltitude["  + aRefMaxAltitude + "]");
    }

    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      LOG.debug("The new referenceMinAltitude ["  + aRefMinAltitude + "] invalidate [" + aInvalidate + "]" );
      LOG.debug("The new referenceMaxAltitude ["  + aRefMaxAltitude + "] ");
    }

    // The model is only refreshed when a bound actually changes, so repeated calls with the same
    // range cost nothing.
    if((altitudeFilter.getMinAlt() != aRefMinAltitude) ||
        (altitudeFilter.getMaxAlt() != aRefMaxAltitude))
    {
      altitudeFilter.setMinAlt(aRefMinAltitude);
      altitudeFilter.setMaxAlt(aRefMaxAltitude);
      filtersChanged(aInvalidate);
    }
  }

  /**
   * Enables/disables date filtering.
   *
   * @param aFilterOnDate boolean
   */
  public final void setDateFiltered(final boolean aFilterOnDate, final boolean aInvalidate){
    if (dateFilter.isEnabled() != aFilterOnDate) {
      dateFilter.setEnabled(aFilterOnDate);
      filtersChanged(aInvalidate);
    }
  }

  /**
   * Returns the date reference to use when filtering dates.
   *
   * @return the data reference to use when filtering dates.
   */
  public final DateTime getReferenceDate(){
    return dateFilter.getDate();
  }

  /**
   * Sets the date reference to use when filtering dates.
   *
   * @param aReferenceDate a <code>DateTime</code> value
   * @param aInvalidate if true, all elements are marked as changed
   */
  public void setReferenceDate(final DateTime aReferenceDate, final boolean aInvalidate){
    final DateTime date = dateFilter.getDate();
    // A null current date always counts as a change, even when the new date is null too.
    if(date == null || !date.equals(aReferenceDate)){
      dateFilter.setDate(aReferenceDate);
      filtersChanged(aInvalidate);
    }
  }

  /**
   * FILTERED entries are left alone: they mark an element outside the dynamic model, and turning
   * them DIRTY would make refreshElement treat it as displayed and never re-add it. A null entry
   * (never cached or collected) is ignored.
   */
  private static void markCacheEntryAsDirty(CacheEntry cacheEntry) {
    if (cacheEntry != null && cacheEntry.getState() != CacheState.FILTERED) {
      cacheEntry.setState(CacheState.DIRTY);
    }
  }

  private void addToUIDIndex(IUnique aUnique) {
    ids.put(aUnique.getSystemId(), aUnique);
  }

  private void removeFromUIDIndex(IUnique aUnique) {
    ids.remove(aUnique.getSystemId());
  }

  private void clearUIDIndex() {
    ids.clear();
  }

  private void refreshModel()
  {
    if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Refreshing model");

    // Lock order is static model read lock, then dynamic model write lock, then this monitor.
    // addElementToDynamicModel and removeElementFromDynamicModel take the dynamic lock and then
    // the monitor, so taking them in another order here could deadlock.
    TLcdLockUtil.readLock(staticModel);
    TLcdLockUtil.writeLock(dynamicModel);
    try{
    synchronized (this) {
      final Enumeration elements = staticModel.elements();
        while (elements.hasMoreElements()){
          refreshElement(elements.nextElement());
        }
      }
    }
    finally {
      TLcdLockUtil.writeUnlock(dynamicModel);
      TLcdLockUtil.readUnlock(staticModel);
    }
  }

  protected void refreshElement(final Object aObject) {
    final CacheEntry cacheEntry = modelCache.get(aObject);
    // FILTERED, or no entry (never seen, or dropped by the soft map) for an element absent from
    // the dynamic model, means it is not shown, so it is re-offered to the filters. Otherwise it is
    // shown and only needs removing once it stops passing.
    if(cacheEntry == null ? dynamicModel.indexOf(aObject) < 0 : cacheEntry.getState() == CacheState.FILTERED) {
      // addElementToDynamicModel applies the filters itself
      if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Adding element to dynamic model [object:" + aObject + "]");
      addElementToDynamicModel(aObject, 1);
    }
    else {
      if(!acceptedByFilters(aObject)) {
        if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Removing element from dynamic model [object:" + aObject + "]");
        removeElementFromDynamicModel(aObject, 1);
      }
    }
  }

  /**
   * Callback for when an element has been added to the static model.
   * @param aObject The object that has been added
   * @param aFireEventMode The fire event mode
   */
  protected void elementAddedToStaticModel(Object aObject, int aFireEventMode) {
    if (aObject instanceof IUnique) {
      addToUIDIndex((IUnique) aObject);
    }
    addElementToDynamicModel(aObject, aFireEventMode);
  }

  /**
   * Callback for when an element has been changed in the static model.
   * @param aObject The object that has been changed
   * @param aFireEventMode The fire event mode
   */
  protected void elementChangedInStaticModel(Object aObject, int aFireEventMode) {
    // A change is handled as remove then re-add, so the element is filtered again and its cache
    // entry starts over as DIRTY or FILTERED.
    removeElementFromDynamicModel(aObject, aFireEventMode);
    addElementToDynamicModel(aObject, aFireEventMode);
  }

  /**
   * Callback for when an element has been removed from the static model.
   * @param aObject The object that has been removed
   * @param aFireEventMode The fire event mode
   */
  protected void elementRemovedFromStaticModel(Object aObject, int aFireEventMode) {
    if (aObject instanceof IUnique) {
      removeFromUIDIndex((IUnique) aObject);
    }
    // The cache entry is dropped before removing from the dynamic model, so no FILTERED marker is
    // left behind that refreshModel could use to revive a deleted element.
    removeFromCache(aObject);
    removeElementFromDynamicModel(aObject, aFireEventMode);
  }

  /**
   * Callback for when all element have been removed from the static model.
   * @param aFireEventMode The fire event mode
   */
  protected void allElementsRemovedFromStaticModel(int aFireEventMode) {
    // The cache is cleared inside removeAllElementsFromDynamicModel.
    clearUIDIndex();
    removeAllElementsFromDynamicModel(aFireEventMode);
  }

  protected void addElementToDynamicModel(final Object aObject, final int aFireEventMode){
    TLcdLockUtil.writeLock(dynamicModel);
    try {
      synchronized (this) {
        if (acceptedByFilters(aObject)) {
          // Mode 2 keeps the inner index model from firing; the event is sent by this model
          // through elementAdded with the caller's mode.
          dynamicModel.addElement(aObject, 2);
          // Every add replaces the entry, so a previously built display value is thrown away and
          // rebuilt on next access.
          modelCache.put(aObject, new CacheEntry(CacheState.DIRTY));
          elementAdded(aObject, aFireEventMode);
        }
        else {
          // A rejected element still gets a FILTERED entry, which is what lets refreshModel bring
          // it back when the filters change.
          modelCache.put(aObject, new CacheEntry(CacheState.FILTERED));
        }
      }
    }
    finally {
      TLcdLockUtil.writeUnlock(dynamicModel);
    }
  }

  /**
   * Removes an element from the dynamic model
   * @param aObject the object to remove
   * @param aFireEventMode the fire event mode
   */
  protected void removeElementFromDynamicModel(final Object aObject, final int aFireEventMode){
    TLcdLockUtil.writeLock(dynamicModel);
    try {
      synchronized(this){
        // Removing an element that is not in the index is possible here (it may already be
        // filtered out); the entry is still set to FILTERED so a later refresh can add it again.
        dynamicModel.removeElement(aObject, 2);
        CacheEntry cacheEntry = modelCache.get(aObject);
        if (cacheEntry != null) {
          cacheEntry.setState(CacheState.FILTERED);
        }
        elementRemoved(aObject, aFireEventMode);
      }
    }
    finally {
      TLcdLockUtil.writeUnlock(dynamicModel);
    }
  }

  /**
   * Removes all elements from the dynamic model
   * @param aFireEventMode the fire event mode
   */
  protected void removeAllElementsFromDynamicModel(final int aFireEventMode){
    TLcdLockUtil.writeLock(dynamicModel);
    try {
      synchronized (this) {
        dynamicModel.removeAllElements(2);
        modelCache.clear();
        allElementsRemoved(aFireEventMode);
      }
    }
    finally {
      TLcdLockUtil.writeUnlock(dynamicModel);
    }
  }

  //
  // Cache management
  //

  /**
   * Retrieves the cached UI representation for the given object.
   * This method is thread safe.
   *
   * @param aObject an object never null
   * @return the gui representation of the aObject or null if not found or out of date
   */
  public synchronized Object getDisplayCache(Object aObject){
    if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Retrieving cache [object:" + aObject + "]");

    Object displayCache = null;
    CacheEntry cacheEntry = modelCache.get(aObject);

    if(cacheEntry == null) {
      // An object asked for before it was cached, or whose entry was collected by the soft map,
      // gets a fresh DIRTY entry so it is built below.
      cacheEntry = new CacheEntry(CacheState.DIRTY);
      modelCache.put(aObject, cacheEntry);
    }

    // A DIRTY entry is recomputed here, on the caller's thread, while holding this monitor.
    // NOT_AVAILABLE is not retried until something marks the entry DIRTY again.
    if(cacheEntry.getState() == CacheState.DIRTY) {
      if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Calculating cache [object:" + aObject + "]");
      updateCacheEntrySFCT(aObject, cacheEntry);
    }

    if(cacheEntry.getState() == CacheState.VALID) {
      if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Found valid cache [object:" + aObject + "]");
      displayCache = cacheEntry.getValue();
    }
    else {
      if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("No valid cache available [object:" + aObject + "]");
    }

    return displayCache;
  }


  /**
   * Removes the cached UI representation of the given object.
   * This method is thread safe.
   *
   * @param aObject an object
   * @return the removed cached object or null.
   * @see #createCache(Object)
   */
  protected synchronized Object removeFromCache(Object aObject){
    if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Removing cache for " + aObject);
    return modelCache.remove(aObject);
  }

  /**
   * Creates a new UI representation of the given object.
   *
   * @param aObject an object
   * @return the GUI corresponding to the object or null.
   * @throws InterruptedException if the thread where doing the calculation has been canceled.
   */
  protected abstract Object createCache(Object aObject)
    throws InterruptedException;

  /**
   * Updates the UI representation of the given object using the previous UI representation.
   * The created representation should not use the old one but a new object has to be created to
   * avoid concurrency problems when accessing that UI representation.
   *
   * @param aObject an object.
   * @param aOldCache the old UI representation of the object.
   * @return the updated GUI corresponding to the object or null.
   * @throws InterruptedException if the thread where doing the calculation has been canceled.
   */
  protected abstract Object updateCache(Object aObject, Object aOldCache)
    throws InterruptedException;

  private void updateCacheEntrySFCT(Object aObject, CacheEntry aCacheEntry) {
    try {
      // Update the value.
      final Object oldCache = aCacheEntry.getValue();
      final Object newCache;
      if(oldCache == null) {
        if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Creating new cache [object:" + aObject + "]");
        newCache = createCache(aObject);
      }
      else {
        if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Updating cache [object:" + aObject + "]");
        newCache = updateCache(aObject, oldCache);
      }
      // Update the state of the cache
      final CacheState newState = (newCache == null) ? CacheState.NOT_AVAILABLE : CacheState.VALID;
      if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Storing new cache [state:" + newState + "]");
      aCacheEntry.setValue(newCache);
      aCacheEntry.setState(newState);
    }
    catch (InterruptedException e) {
      if(LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("Interrupted cache calculation [object:" + aObject + "]");
      aCacheEntry.setValue(null);
      aCacheEntry.setState(CacheState.DIRTY);
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Filtering on azimuth
   */

  private boolean isAzimuthFiltered = true;
  private double startAzimuth = 0.0d;
  private double azimuthRange = 360.0d;

  /**
   * Indicates whether this layer is filtered on azimuth range.
   *
   * @return true if an azimuth range is applied.
   */
  public boolean isAzimuthFiltered() {
    // Returns false whenever the subclass does not support azimuth filtering, whatever the stored
    // flag says.
    return isAzimuthFilteringSupported() && isAzimuthFiltered;
  }

  /**
   * Enables/disables azimuth range filtering.
   *
   * @param aIsAzimuthFiltered true to filter the receiver on azimuth range.
   * @param aInvalidate
   *
   * @see #isAzimuthFiltered()
   */
  public void setAzimuthFiltered(boolean aIsAzimuthFiltered, boolean aInvalidate) {
    if(isAzimuthFiltered != aIsAzimuthFiltered) {
      isAzimuthFiltered = aIsAzimuthFiltered;
      // The flag is stored even when azimuth filtering is unsupported, but the model is refreshed
      // only when it is supported. acceptedByFilters does not check azimuth itself.
      if(isAzimuthFilteringSupported()) {
        filtersChanged(aInvalidate);
      }
    }
  }

  /**
   * Returns the reference start azimuth.
   *
   * @return the start azimuth in degrees.
   *
   * @see #setReferenceAzimuth(double, double, boolean)
   */
  public double getReferenceStartAzimuth() {
    return startAzimuth;
  }

  /**
   * Get the azimuth range in degrees.
   *
   * @return the azimuth range in degrees.
   *
   * @see #setReferenceAzimuth(double, double, boolean)
   */
  public double getReferenceAzimuthRange() {
    return azimuthRange;
  }

  /**
   * Set the reference start azimuth and range.
   *
   * @param aStartAzimuth  the start azimuth in degrees.
   * @param aAzimuthRange  the azimuth range in degrees.
   * @param aInvalidate if true, all elements in the layer are marked as changed when the reference is
   *                         changed.
   * @see #getReferenceStartAzimuth()
   */
  public void setReferenceAzimuth(double aStartAzimuth, double aAzimuthRange, boolean aInvalidate) {
    if(startAzimuth != aStartAzimuth || azimuthRange != aAzimuthRange) {
      startAzimuth = aStartAzimuth;
      azimuthRange = aAzimuthRange;
      if(isAzimuthFilteringSupported()) {
        filtersChanged(aInvalidate);
      }
    }
  }

  /**
   * In case the static model supports azimuth filtering, this method can be overridden to
   * override this default implementation
   *
   * @return false by default
   */
  protected boolean isAzimuthFilteringSupported() {
    return false;
  }


  /**
   *  Entry holder for the 2D caches entries.
   *  It holds a state and a value for one of the two caches.
   */
  private static class CacheEntry {

    private CacheState fState ;
    private Object fValue = null;

    /**
     * Constructor
     * @param aState the state to use
     */
    public CacheEntry(CacheState aState) {
      fState = aState;
    }

    /**
     * Accessor for the state.
     * @return the state
     */
    public CacheState getState() {
      return fState;
    }

    /**
     * Update the cache state.
     * @param aState the new state
     */
    public void setState(CacheState aState){
      fState = aState;
    }

    /**
     * Accessor for the cache value.
     * @return the value
     */
    public Object getValue() {
      return fValue;
    }

    /**
     * Set the cache value
     * @param aValue the value
     */
    public void setValue(Object aValue){
      fValue = aValue;
    }
  }

  /**
   *  Type safe cache state.
   */
  private static class CacheState {

    // Possible values for the cache state
    public static final CacheState VALID = new CacheState("Valid");
    public static final CacheState DIRTY = new CacheState("Dirty");
    public static final CacheState NOT_AVAILABLE = new CacheState("Not available");
    public static final CacheState FILTERED = new CacheState("Filtered");

    private String name;
    private CacheState(String aName){
      name = aName;
    }

    public String toString(){
      return name;
    }
  }

  /**
   * Model Listener listening to changes in the static model.
   */
  private class ModelListener implements ILcdModelListener {

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // all elements removed
      if((aEvent.getCode()  & TLcdModelChangedEvent.ALL_OBJECTS_REMOVED) != 0) {
        allElementsRemovedFromStaticModel(FIRE_LATER);
      }

      final Enumeration changedElements = aEvent.elements();
      Object object;
      while (changedElements.hasMoreElements()) {
        object = changedElements.nextElement();

        // OBJECT_CHANGED, OBJECT_ADDED and OBJECT_REMOVED are handled; any other code is ignored.
        // Events are collected with mode FIRE_LATER and sent once by fireCollectedModelChanges
        // after the loop.
        switch (aEvent.retrieveChange(object)) {
          case TLcdModelChangedEvent.OBJECT_CHANGED:
            elementChangedInStaticModel(object, FIRE_LATER);
            break;

          case TLcdModelChangedEvent.OBJECT_ADDED:
            elementAddedToStaticModel(object, FIRE_LATER);
            break;

          case TLcdModelChangedEvent.OBJECT_REMOVED:
            elementRemovedFromStaticModel(object, FIRE_LATER);
            break;
        }
      }
      fireCollectedModelChanges();
    }
  }

  /**
   * Date filter, implemented as a inner class to keep it private.
   */
  private class DateFilter implements ILcdFilter {

    private static final long serialVersionUID = 3553409175927183728L;

    /**
     * Whether this filter is enable
     */
    private boolean enabled = true;

    /**
     * The date reference
     */
    private DateTime date = null;

    /**
     * Default constructor
     */
    public DateFilter() {
    }

    /**
     * Accessor for the date
     *
     * @return the date
     */
    public DateTime getDate() {
      return date;
    }

    /**
     * Sets the date to be used for validity checks.
     *
     * @param date the date
     */
    public void setDate(DateTime date) {
      this.date = date;
    }

    /**
     * Indicates if the filter is enabled.
     *
     * @return <code>true</code> if the filter is enabled.
     */
    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Enables or disables this filter.
     *
     * @param enabled <code>true</code> if the filter should be enabled.
     */
    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    /**
     * Accepts objects for which the date is valid.
     *
     * @param o The object to check.
     * @return True if date is not enabled or if object is valid at the date that is saved in date,
     *         false otherwise.
     */
    public boolean accept(Object o) {
      // With the filter enabled and no reference date, every IDateConstrained object is rejected,
      // while other objects always pass.
      return !enabled || isValidForDate(o, getReferenceDate());
    }

    /**
     * Checks if an object is valid at a given time.
     *
     * @param aObject the object to check.
     * @param aDate the date to check against. This parameter can be null, in which case
     *              <code>IDateConstrained</code> objects are rejected.
     * @return true if aObject is not a instance of <code>IDateConstrained</code> or if aDate is not null
     *         and if the <code>IDateConstrained</code> object is valid at aDate.
     */
    private boolean isValidForDate(Object aObject, DateTime aDate){
      if (aObject instanceof IDateConstrained) {
        return aDate != null && ((IDateConstrained) aObject).isValidForDate(aDate);
      }
      return true;
    }
  }

  /**
   * Altitude filter, implemented as a inner class to keep it private.
   */
  private class AltitudeFilter implements ILcdFilter {

    private static final long serialVersionUID = -5554513099422200144L;

    /**
     * Whether this filter is enable
     */
    private boolean enabled = true;

    /**
     * The minimum altitude reference
     */
    private int minAlt = Integer.MIN_VALUE;

    /**
     * The maximum altitude reference
     */
    private int maxAlt = Integer.MAX_VALUE;

    /**
     * Default constructor
     */
    public AltitudeFilter() {
    }

    /**
     * Returns the minimum altitude.
     *
     * @return the altitude.
     */
    public int getMinAlt() {
      return minAlt;
    }

    /**
     * Accessor for the minimum altitude
     *
     * @param minAlt the min altitude to set
     */
    public void setMinAlt(int minAlt) {
      this.minAlt = minAlt;
    }

    /**
     * Returns the maximum altitude.
     *
     * @return the altitude.
     */
    public int getMaxAlt() {
      return maxAlt;
    }

    /**
     * Accessor for the maximum altitude
     *
     * @param maxAlt the max altitude to set
     */
    public void setMaxAlt(int maxAlt) {
      this.maxAlt = maxAlt;
    }

    /**
     * Indicates if the filter is enabled.
     *
     * @return <code>true</code> if the filter is enabled.
     */
    public boolean isEnabled() {
      return enabled;
    }

    /**
     * Enables or disables this filter.
     *
     * @param enabled <code>true</code> if the filter should be enabled.
     */
    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    /**
     * Accepts objects for which the altitudes match the minimum and maximum altitudes.
     *
     * @param o The object to check.
     * @return True if the filter is disabled or if objects's altitude is defined between the minimum
     *         and maximum altitudes, false otherwise.
     */
    public boolean accept(Object o) {
      return !enabled || isValidForAltitudeRange(o, minAlt, maxAlt);
    }

    /**
     * Checks if an object has an altitude between two given altitudes.
     *
     * @param aObject the object to check.
     * @param aMinAlt the minimum altitude
     * @param aMaxAlt the maximum altitude
     * @return true if aObject is not a instance of <code>IAltitudeConstrained</code> or if the
     *         altitude constraint of aObject overlaps the two given altitudes.
     */
    private boolean isValidForAltitudeRange(Object aObject, int aMinAlt, int aMaxAlt){
      if (aObject instanceof IAltitudeConstrained) {
        return TConstrainedUtil.checkAltitudeConstrainedAgainstFL((IAltitudeConstrained) aObject,
                                                                  aMinAlt, aMaxAlt);
      }
      return true;
    }
  }
}
