package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintHint;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines various settings for painting a layer asynchronously using
 * a separate paint thread. Instances of this class are returned
 * by ILcyAsynchronousPaintHintProvider instances.
 */
public class TLcyAsynchronousPaintHint extends TLcdGXYAsynchronousPaintHint {

  /**
   * Property key for the merge group.
   */
  public static final String MERGE_GROUP_KEY = "mergeGroup";

  /**
   * Property key for the merge setting.
   */
  public static final String MERGE_KEY = "merge";

  /**
   * The default merge group.
   */
  public static final String DEFAULT_MERGE_GROUP = "Default";

  /**
   * Create a paint hint with default settings.
   */
  public TLcyAsynchronousPaintHint() {
  }

  /**
   * Create a paint hint without intermediate updates and without a minimum thread priority.
   * @param aBodiesOnly when true, the bodies only painting mode is allowed.
   * @param aMerge  when true, merge with other layers in the same merge group.
   * @param aMergeGroup the group that this layer should be painted in.
   */
  public TLcyAsynchronousPaintHint(boolean aBodiesOnly, boolean aMerge, String aMergeGroup) {
    // An interval of 0 turns intermediate updates off.
    this(aBodiesOnly, aMerge, aMergeGroup, 0);
  }

  /**
   * Create a paint hint without a minimum thread priority.
   * @param aBodiesOnly when true, the bodies only painting mode is allowed.
   * @param aMerge  when true, merge with other layers in the same merge group.
   * @param aMergeGroup the group that this layer should be painted in.
   * @param aIntermediateUpdateInterval set to 0  in order to deactivate intermediate updates on this layer.
   */
  public TLcyAsynchronousPaintHint(boolean aBodiesOnly, boolean aMerge, String aMergeGroup, int aIntermediateUpdateInterval) {
    // A minimum priority of 0 means no thread priority range is set.
    this(aBodiesOnly, aMerge, aMergeGroup, aIntermediateUpdateInterval, 0);
  }

  /**
   * Create a paint hint with the given settings.
   * @param aBodiesOnly when true, the bodies only painting mode is allowed.
   * @param aMerge  when true, merge with other layers in the same merge group.
   * @param aMergeGroup the group that this layer should be painted in.
   * @param aIntermediateUpdateInterval set to 0 in order to deactivate intermediate updates on this layer.
   * @param aMinimumThreadPriority set to 0 for no thread priority, or the minimum thread priority to use.
   */
  public TLcyAsynchronousPaintHint(boolean aBodiesOnly, boolean aMerge, String aMergeGroup,
                                   int aIntermediateUpdateInterval,
                                   int aMinimumThreadPriority) {
    super();
    // The painting mode choice always holds mode 0; bodies only adds mode 2 as an extra allowed
    // value.
    setPaintingMode(createPaintingModeChoice(aBodiesOnly));
    // Merge is stored as a choice rather than a boolean: an empty choice means no merging, and any
    // value means merging.
    getProperties().put(MERGE_KEY, createMergeChoice(aMerge));
    setThreadPriority(createThreadPriorityRange(aMinimumThreadPriority));
    // The merge group is stored as given, including null, without checking.
    getProperties().put(MERGE_GROUP_KEY, createMergeGroupChoice(aMergeGroup));
    setIntermediateUpdateRange(createIntermediateUpdateRange(aIntermediateUpdateInterval));
  }

  /**
   * Checks whether or not the layer that this paint hint is for,
   * should be merged with other layers in the same merge group.
   * @return true if it should merge, false if it shouldn't.
   */
  public boolean isMerge() {
    TLcdGXYAsynchronousPaintHint.Choice mergeProperty = (TLcdGXYAsynchronousPaintHint.Choice) getProperties().get(MERGE_KEY);
    // A missing merge property counts as merging, so hints built with the default constructor
    // merge.
    return mergeProperty == null || !mergeProperty.getPossibleValues().isEmpty();
  }

  /**
   * Returns the merge group this paint hint is in.
   * @see #TLcyAsynchronousPaintHint(boolean, boolean, String)
   * @see #TLcyAsynchronousPaintHint(boolean, boolean, String, int)
   */
  public String getMergeGroup() {
    TLcdGXYAsynchronousPaintHint.Choice mergeGroupProperty = (TLcdGXYAsynchronousPaintHint.Choice) getProperties().get(MERGE_GROUP_KEY);
    // A missing property falls back to the default group; otherwise the single stored value is
    // returned.
    return mergeGroupProperty != null ? (String) mergeGroupProperty.getPossibleValues().iterator().next() : DEFAULT_MERGE_GROUP;
  }

  /**
   * Checks whether or not the bodies only mode is set.
   * @return true when set or when no painting mode is present, false when not set.
   * @see #TLcyAsynchronousPaintHint(boolean, boolean, String)
   */
  public boolean isBodiesOnly() {
    TLcdGXYAsynchronousPaintHint.Choice paintingMode = getPaintingMode();
    if (paintingMode != null) {
      // Mode 2 in the allowed values marks bodies only, matching how createPaintingModeChoice
      // builds the choice.
      return paintingMode.getPossibleValues().contains(2);
    }

    // With no painting mode set, bodies only is reported as allowed.
    return true;
  }

  /**
   * Returns the minimum value of the intermediate update range.
   *
   * @return 0 when this layer does not want intermediate updates or no range is set.
   * @see #TLcyAsynchronousPaintHint(boolean, boolean, String, int)
   */
  public int getIntermediateUpdateInterval() {
    TLcdGXYAsynchronousPaintHint.Range range = getIntermediateUpdateRange();
    // Returns the range minimum, so a range of 1 to N built from an interval N reads back as 1,
    // not N. Example: interval 500 gives range 1 to 500 and a return value of 1.
    return range != null ? (int) range.getMinimumValue() : 0;
  }

  /**
   * Returns the minimum thread priority.
   *
   * @return 0 if no thread priority is set, the minimum thread priority otherwise.
   * @see  #TLcyAsynchronousPaintHint(boolean, boolean, String, int, int)
   */
  public int getMinimumThreadPriority() {
    TLcdGXYAsynchronousPaintHint.Range range = getThreadPriority();
    return range != null ? (int) range.getMinimumValue() : 0;
  }

  /**
   * Creates the painting mode choice (all and/or bodies only)
   */
  private TLcdGXYAsynchronousPaintHint.Choice createPaintingModeChoice(boolean aIsBodiesOnly) {
    Set<Integer> paintModes = new HashSet<Integer>();
    if (aIsBodiesOnly) {
      paintModes.add(2);
    }
    paintModes.add(0);
    return new TLcdGXYAsynchronousPaintHint.Choice(paintModes);
  }

  /**
   * Creates the thread priority range, or returns null when no minimum thread priority is given.
   */
  private TLcdGXYAsynchronousPaintHint.Range createThreadPriorityRange(int aMinimumThreadPriority) {
    // Zero leaves the priority range null, and getMinimumThreadPriority then returns 0.
    if (aMinimumThreadPriority == 0) return null;
    // The range always runs up to Thread.MAX_PRIORITY. Example: minimum 3 gives a range of 3 to
    // 10.
    return new TLcdGXYAsynchronousPaintHint.Range(aMinimumThreadPriority, Thread.MAX_PRIORITY);
  }

  private TLcdGXYAsynchronousPaintHint.Choice createMergeChoice(boolean aMerge) {
    // No merging is stored as an empty choice, which isMerge reads as false.
    return aMerge ? new TLcdGXYAsynchronousPaintHint.Choice(new Object[]{Boolean.valueOf(aMerge)}) : new TLcdGXYAsynchronousPaintHint.Choice(new Object[0]);
  }

  private TLcdGXYAsynchronousPaintHint.Choice createMergeGroupChoice(String aMergeGroup) {
    return new TLcdGXYAsynchronousPaintHint.Choice(new Object[]{aMergeGroup});
  }

  private TLcdGXYAsynchronousPaintHint.Range createIntermediateUpdateRange(int aIntermediateUpdateInterval) {
    // A 0 to 0 range marks intermediate updates as off while still setting a range.
    if (aIntermediateUpdateInterval == 0) return new TLcdGXYAsynchronousPaintHint.Range(0, 0);
    return new TLcdGXYAsynchronousPaintHint.Range(1, aIntermediateUpdateInterval);
  }

}
