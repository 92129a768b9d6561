package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.asynchronous.hint.PaintHint;
import com.luciad.view.gxy.asynchronous.hint.PaintHintRange;
import com.luciad.view.gxy.asynchronous.hint.PaintHintValues;

import java.util.HashSet;
import java.util.Set;

/**
 * Paint hint describing whether and how a layer takes part in merged asynchronous painting.
 */
public class AsynchronousPaintHint extends PaintHint {
  public static final String MERGE_KEY = "merge";
  public static final String MERGE_GROUP_KEY = "mergeGroup";
  public static final String DEFAULT_GROUP = "Default";

  /**
   * Constructs an asynchronous paint hint without any properties set.
   */
  public AsynchronousPaintHint() {
  }

  /**
   * Constructs an asynchronous paint hint based on {@link #AsynchronousPaintHint(boolean, boolean, String, int, int)}.
   */
  public AsynchronousPaintHint(boolean aIsMergeSupported, boolean aMergeEnabled, String aMergeGroup) {
    this(aIsMergeSupported, aMergeEnabled, aMergeGroup, 0);
  }

  /**
   * Constructs an asynchronous paint hint based on {@link #AsynchronousPaintHint(boolean, boolean, String, int, int)}.
   */
  public AsynchronousPaintHint(boolean aIsMergeSupported, boolean aMergeEnabled, String aMergeGroup, int aExecutionOrder) {
    this(aIsMergeSupported, aMergeEnabled, aMergeGroup, aExecutionOrder, 0);
  }

  /**
   * Constructs an asynchronous paint hint.
   *
   * @param aIsMergeSupported whether merging should be supported.
   * @param aMergeEnabled     whether merging is requested
   * @param aMergeGroup       identifies the merge group of the layer.
   * @param aExecutionOrder   the execution order.
   * @param aMaxGroupSize     the maximum number of elements that can be merged.
   */
  public AsynchronousPaintHint(boolean aIsMergeSupported, boolean aMergeEnabled, String aMergeGroup, int aExecutionOrder, int aMaxGroupSize) {
    // Every property is written, even for false or zero arguments. A maximum group size of 0
    // leaves no count range. An execution order of 0 gives the range (0.0, 0.0).
    setMergeSupportValues(createMergeValues(aIsMergeSupported));
    getProperties().put(MERGE_KEY, createMergeFlagValues(aMergeEnabled));
    setCountRange(createCountRange(aMaxGroupSize));
    getProperties().put(MERGE_GROUP_KEY, createMergeGroupValues(aMergeGroup));
    setDistanceRange(createDistanceRange(aExecutionOrder));
  }

  /**
   * Returns whether merging is enabled
   *
   * @return indicates if merging is enabled or not, defaults to true
   */
  public boolean isMergeEnabled() {
    PaintHintValues value = (PaintHintValues) getProperties().get(MERGE_KEY);
    // A disabled flag is stored as an empty value set, so emptiness means disabled. No stored
    // flag, as after the default constructor, counts as enabled.
    return value == null || !value.getPossibleValues().isEmpty();
  }

  /**
   * Returns the merge group. Elements in the same merge group will be merged for rendering. The default value is 'Default'.
   *
   * @return Returns the merge group, the default value is 'Default'
   */
  public String getMergeGroup() {
    PaintHintValues value = (PaintHintValues) getProperties().get(MERGE_GROUP_KEY);
    // Only the first possible value is read. Without a stored group the result is DEFAULT_GROUP.
    return value != null ? (String) value.getPossibleValues().iterator().next() : DEFAULT_GROUP;
  }

  /**
   * Checks if merging is supported
   *
   * @return Checks if merging is supported
   */
  public boolean isMergeSupported() {
    PaintHintValues mergePossibilitiesValue = getMergeSupportValues();
    if (mergePossibilitiesValue != null) {
      // Looks for the value createMergeValues adds only when merging is supported. The 0 it always
      // adds does not count.
      return mergePossibilitiesValue.getPossibleValues().contains(2);
    }
    // If no value for the merge SUPPORT PROPERTY has been set, we assume that nothing has been set and that merging
    // is supported by default.
    return true;
  }

  /**
   * Returns the minimum number of elements to be combined into a composite.
   *
   * @return Returns the minimum number of elements to be combined into a composite. The default value is `0`
   */
  public int getMinimumMergeSize() {
    PaintHintRange countValue = getMinimumSizeRange();
    // Reads the lower bound of the range. With no range the result is 0.
    return countValue != null ? (int) countValue.getLowerBound() : 0;
  }

  /**
   * Returns the maximum number of elements to be combined into a composite.
   *
   * @return Returns the maximum number of elements to be combined into a composite. The default value is `0`
   */
  public int getMaximumMergeSize() {
    PaintHintRange countValue = getMaximumSizeRange();
    // Also reads the lower bound. With no range the result is 0.
    return countValue != null ? (int) countValue.getLowerBound() : 0;
  }

  // Helper methods to encode the various fields in paint hint properties

  private PaintHintValues createMergeValues(boolean aIsMergeSupported) {
    Set mergeValues = new HashSet();
    if (aIsMergeSupported) {
      mergeValues.add(2);
    }
    mergeValues.add(0);
    return new PaintHintValues(mergeValues);
  }

  private PaintHintRange createCountRange(int aMaxGroupSize) {
    if (aMaxGroupSize == 0) {
      return null;
    }
    // For example, a maximum group size of 4 gives PaintHintRange(4, 10.0).
    return new PaintHintRange(aMaxGroupSize, 10.0);
  }

  private PaintHintValues createMergeFlagValues(boolean aMergeEnabled) {
    // Disabled becomes an empty set rather than {false}, because isMergeEnabled tests for
    // emptiness.
    return aMergeEnabled ? new PaintHintValues(new Object[]{aMergeEnabled}) : new PaintHintValues(new Object[]{});
  }

  private PaintHintValues createMergeGroupValues(String aMergeGroup) {
    return new PaintHintValues(new Object[]{aMergeGroup});
  }

  private PaintHintRange createDistanceRange(int aExecutionOrder) {
    if (aExecutionOrder == 0) {
      return new PaintHintRange(0.0, 0.0);
    }
    // For example, execution order 5 gives PaintHintRange(1.0, 5).
    return new PaintHintRange(1.0, aExecutionOrder);
  }
}
