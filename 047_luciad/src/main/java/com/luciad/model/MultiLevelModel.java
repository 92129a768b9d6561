package com.luciad.model;

import com.luciad.internal.util.concurrent.lock.LockUtil;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.enumeration.ConcatEnumeration;
import com.luciad.util.enumeration.NullEnumeration;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * <p/>
 * <code>MultiLevelModel</code> is a multiple levels of details <code>Model</code>.
 * <p/>
 * Every level of detail is a separate <code>Bounds2DIndexedModel</code>. The level distances
 * determine which level of detail is active for a given distance.
 * <p/>
 * <p><table border="1">
 * <tr bgcolor="#ccccff"><th>Field<th>Description</tr>
 * <tr><td><code>levels</code><td>
 * This is the array of <code>Model</code>s. The array must not be empty.
 * <tr><td><code>levelDistances</code><td>
 * The range of distances for which a level of details is active.
 * <tr><td><code>cumulative</code><td>
 * This defines whether previous levels of detail need to be added when a certain level becomes active.
 * <tr><td><code>defaultLevel</code><td>
 * This defines the level of detail whose elements this model exposes.
 * </table>
 * </p>
 */
public class MultiLevelModel extends AbstractModel
    implements Bounds2DIndexedModel, ModifiableModel, com.luciad.util.lifecycle.HasDependents {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(MultiLevelModel.class.getName());

  /**
   * The collection of Models. This collection should not be empty.
   */
  private Bounds2DIndexedModel[] levels;

  /**
   * The boundaries of the distance ranges of the levels, in decreasing order:
   * level i is active between levelDistances[i] and levelDistances[i+1].
   */
  private double[] levelDistances;

  /**
   * A flag variable indicating that a MultiLevelModel should have all the elements of its
   * detailed levels active. This flag has naturally impact on what elements are returned by
   * the method <code>elements</code>, but also the elements returned by <code>elementAt</code>
   * and the size of the <code>MultiLevelModel</code>.
   */
  private boolean cumulative;

  /**
   * An index in the array of levels. This member determines the elements exposed by
   * <code>elements</code>, <code>elementAt</code>, <code>indexOf</code> and <code>size</code>.
   */
  private int defaultLevel;

  private ModifiableModel activeLevelModel;
  private SoftReference levelCache;
  private CacheInvalidator invalidationListener = new CacheInvalidator(this);


  /**
   * Create a <code>MultiLevelModel</code> with the defaultLevel that is initialized to <code>levels.length - 1</code>.
   */
  public MultiLevelModel(Bounds2DIndexedModel[] levels) {
    // The distances stay null; getLevelIndex dereferences them, so bounds queries need distances
    // set first.
    this(levels, null);
  }

  public MultiLevelModel(Bounds2DIndexedModel[] levels, double[] levelDistances) {
    // An empty levels array gives -1 here, which setDefaultLevel rejects.
    this(levels, levelDistances, levels.length - 1);
  }

  public MultiLevelModel(Bounds2DIndexedModel[] levels, double[] levelDistances, int defaultLevel) {
    this.levels = levels;
    this.levelDistances = levelDistances;

    // The field starts at 0, so asking for level 0 returns early and updateActiveLevel never runs
    // in that case.
    setDefaultLevel(defaultLevel);
  }

  @Override
  public void setTraceOn(boolean aTrace) {
    sLogger = com.luciad.internal.util.logging.TraceLoggerSupport.setTraceOn(sLogger, this, aTrace);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the levels or the different levels of detail.
   *
   * @param levels An array of <code>Bounds2DIndexedModel</code>s.
   */
  public void setLevels(Bounds2DIndexedModel[] levels) {
    // Replacing the levels does not move listeners or clear the cache.
    this.levels = levels;
  }

  /**
   * Gets the levels or the different levels of detail.
   */
  public Bounds2DIndexedModel[] getLevels() {
    return levels;
  }

  public void setLevel(int aIndex, Bounds2DIndexedModel aLevel) {
    levels[aIndex] = aLevel;
  }

  public Bounds2DIndexedModel getLevel(int aIndex) throws IndexOutOfBoundsException {
    return levels[aIndex];
  }

  public int getLevelCount() {
    return levels != null ? levels.length : 0;
  }

  /**
   * Sets the levelDistances or the distances after for which a certain level of detail is active.
   *
   * @param levelDistances A list of distances. This list must be ordered from the largest value to the
   *                       smallest one.
   */
  public void setLevelDistances(double[] levelDistances) {
    this.levelDistances = levelDistances;
  }

  /**
   * Returns the levelDistances or the distances after for which a certain level of detail is active.
   */
  public double[] getLevelDistances() {
    return levelDistances;
  }

  /**
   * Sets whether previous levels of detail need to be added when a certain level becomes active.
   *
   * @param cumulative <code>true</code> if this is an addition of active <code>levels</code>, <code>false</code>
   *                   if only the active level is in action.
   */
  public void setCumulative(boolean cumulative) {
    if (cumulative == this.cumulative) {
      return;
    }
    this.cumulative = cumulative;

    updateActiveLevel();
  }

  /**
   * Returns whether previous levels of detail need to be added when a certain level becomes active.
   * If this property is <code>true</code> this indicates that this is an addition of active <code>levels</code>,
   * <code>false</code> if only the active level is in action.
   */
  public boolean isCumulative() {
    return cumulative;
  }

  /**
   * Sets the default level of detail.
   *
   * @param defaultLevel The index in levels for the default level of detail. This must be a valid index
   *                     in the levels.
   */
  public void setDefaultLevel(int defaultLevel) {
    if (defaultLevel == this.defaultLevel) {
      return;
    }
    // The range check runs after the equality shortcut, so reassigning the current value is never
    // validated.
    if (defaultLevel < 0 || defaultLevel >= getLevelCount()) {
      throw new IllegalArgumentException("Default level " + defaultLevel + " outside range.");
    }
    this.defaultLevel = defaultLevel;
    updateActiveLevel();
  }

  /**
   * Returns the default level of detail.
   */
  public int getDefaultLevel() {
    return defaultLevel;
  }

  @Override
  public List<Object> getDependentObjects() {
    return levels == null ? Collections.<Object>emptyList() : Arrays.asList((Object[]) levels);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    //fall back to the model descriptor of the first level
    ILcdModelDescriptor descriptor = super.getModelDescriptor();
    if (descriptor == null) {
      // The descriptor of level 0 is cached, so later changes to level 0 are not reflected.
      descriptor = levels[0].getModelDescriptor();
      setModelDescriptor(descriptor);
    }
    return descriptor;
  }

  /**
   * Returns the 2D union of the bounds of all levels.
   */
  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    // Takes a read lock through LockUtil before reading the levels.
    LockUtil.lockRead(this);
    ILcd2DEditableBounds result = null;
    for (int i = 0; i < getLevelCount(); i++) {
      if (levels[i] != null) {
        com.luciad.shape.ILcdBounds levelBounds = levels[i].getBounds();
        if (levelBounds != null) {
          if (result == null) {
            result = levelBounds.cloneAs2DEditableBounds();
          } else {
            // Only the 2D extent is kept; null levels and levels without bounds are skipped.
            result.setTo2DUnion(levelBounds);
          }
        }
      }
    }
    return result;
  }

  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds aBounds, boolean isOrdered, com.luciad.util.ILcdFunction aApplicable, double aDistance, double aBoundsExtension) {
    return applyOnInteract2DBounds(aBounds, isOrdered, aApplicable, aDistance, aBoundsExtension, 0, 0, false);
  }

  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.ILcdBounds aBounds, boolean isOrdered, com.luciad.util.ILcdFunction aApplicable, double aDistance, double aBoundsExtension,
                                     double minSizeX, double minSizeY, boolean includePoints) {
    LockUtil.lockRead(this);
    if (getLevelCount() == 0) {
      return 0;
    }
    int resultCount = 0;
    // Without a matching distance range the index is -1 and nothing is applied.
    int levelIndex = getLevelIndex(aDistance);
    if (levelIndex >= 0) {
      // In cumulative mode every coarser level from 0 up to the active one is visited, so element
      // counts add up.
      for (int i = cumulative ? 0 : levelIndex; i <= levelIndex; i++) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("applyOnInteract for " + getModelDescriptor().getDisplayName() + " level " + i + "  minSizeX " + minSizeX + " minSizeY " + minSizeY + " includePoints " + includePoints);
        }
        Bounds2DIndexedModel level = getLevel(i);
        if (level != null && level.getBounds() != null && level.getBounds().interacts2D(aBounds)) {
          int count = level.applyOnInteract2DBounds(aBounds, isOrdered, aApplicable, aDistance, aBoundsExtension, minSizeX, minSizeY, includePoints);
          resultCount += count;
        }
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("applyOnInteract count = " + resultCount);
      }
    }
    return resultCount;
  }

  /**
   * Search for the appropriate level, the level distances must be ordered
   * from the largest distance to the smallest one.
   */
  private int getLevelIndex(double aDistance) {
    for (int i = 0; i < getLevelCount(); i++) {
      // Reads levelDistances[i + 1], so the array needs one more entry than there are levels. For
      // distances {1000, 100, 0}, a distance of 500 selects level 0. A value equal to a shared
      // boundary matches the lower index first.
      if ((aDistance <= levelDistances[i]) && (aDistance >= levelDistances[i + 1])) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public Enumeration elements() {
    LockUtil.lockRead(this);
    if (levels != null) {
      if (cumulative) {
        Vector vElem = new Vector();
        // Cumulative mode joins levels 0 to defaultLevel in that order without copying.
        for (int i = 0; i <= defaultLevel; i++) {
          ILcdModel lLevel = levels[i];
          if (lLevel != null) {
            vElem.addElement(lLevel.elements());
          }
        }
        return new ConcatEnumeration(vElem.elements());
      } else {
        Bounds2DIndexedModel lLevel = levels[defaultLevel];
        if (lLevel != null) {
          return lLevel.elements();
        }
      }
    }
    return NullEnumeration.getInstance();
  }

  @Override
  public void dispose() {
    removeLevelListeners();
  }

  @Override
  public int size() {
    LockUtil.lockRead(this);
    // A modifiable default level in non-cumulative mode answers directly; otherwise the cached
    // element snapshot is used.
    return activeLevelModel != null ? activeLevelModel.size() : getCachedElements().size();
  }

  @Override
  public Object elementAt(int aIndex) {
    LockUtil.lockRead(this);
    return activeLevelModel != null ? activeLevelModel.elementAt(aIndex) : getCachedElements().elementAt(aIndex);
  }

  @Override
  public int indexOf(Object elem) {
    LockUtil.lockRead(this);
    return activeLevelModel != null ? activeLevelModel.indexOf(elem) : getCachedElements().indexOf(elem);
  }

  @Override
  public void finalize() {
    removeLevelListeners();
  }

  private void updateActiveLevel() {
    // Listeners are removed only when the cache path was in use, so they are never removed twice.
    if (activeLevelModel == null) {
      removeLevelListeners();
    }

    Bounds2DIndexedModel level = getLevel(defaultLevel);
    // Cumulative mode, or a level that cannot be modified, falls back to the cache, which needs
    // change listeners to stay current.
    activeLevelModel = (!cumulative && level instanceof ModifiableModel) ? ((ModifiableModel) level) : null;

    if (activeLevelModel == null) {
      addLevelListeners();
    }

    // Changing the level or the mode changes which elements are exposed, so the snapshot is always
    // dropped.
    invalidateCache();
  }

  final void invalidateCache() {
    // Clearing the reference makes the next size, elementAt or indexOf call rebuild the snapshot.
    levelCache = null;
  }

  private synchronized Vector getCachedElements() {
    Vector elements;
    // The SoftReference lets the garbage collector drop the snapshot under memory pressure; it is
    // then rebuilt on demand.
    if (levelCache == null || (elements = (Vector) levelCache.get()) == null) {
      elements = computeElements();
      levelCache = new SoftReference(elements);
    }
    return elements;
  }

  private Vector computeElements() {
    Vector elements = new Vector();
    if (cumulative) {
      for (int i = 0; i <= defaultLevel; i++) {
        ILcdModel lLevel = getLevel(i);
        if (lLevel != null) {
          for (Enumeration e = lLevel.elements(); e.hasMoreElements(); ) {
            elements.addElement(e.nextElement());
          }
        }
      }
    } else {
      // Unlike the cumulative branch, a null default level throws here.
      for (Enumeration e = getLevel(defaultLevel).elements(); e.hasMoreElements(); ) {
        elements.addElement(e.nextElement());
      }
    }
    return elements;
  }

  private void addLevelListeners() {
    //register the cache invalidator on all levels.
    for (int i = 0; i < getLevelCount(); i++) {
      ILcdModel levelModel = getLevel(i);
      if (levelModel != null) {
        // The same invalidator instance is shared by all levels so removeLevelListeners can detach
        // it by identity.
        levelModel.addModelListener(invalidationListener);
      }
    }
  }

  private void removeLevelListeners() {
    //remove the cache invalidator from all levels.
    for (int i = 0; i < getLevelCount(); i++) {
      ILcdModel levelModel = getLevel(i);
      if (levelModel != null) {
        levelModel.removeModelListener(invalidationListener);
      }
    }
  }
}
