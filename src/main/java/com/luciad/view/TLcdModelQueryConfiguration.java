package com.luciad.view;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Configures how model data should be queried at a certain scale. The configuration
 * can either load (a part of) the model contents for a scale or nothing at all.
 * A {@code null} condition means that all data is queried. To create a configuration
 * you can use the {@link #newBuilder() builder} object.
 * <p>
 * After constructing the configuration, you can retrieve the condition at a certain
 * scale with {@link #getCondition(double)}. Conditions of overlapping scale intervals
 * are combined into an OR condition; the intervals are open at the maximum side.
 */
public final class TLcdModelQueryConfiguration {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdModelQueryConfiguration.class);

  /**
   * Condition that loads nothing. Can be used for {@link Builder#nonDefinedScales(ILcdOGCCondition) undefined scales}.
   */
  public static final ILcdOGCCondition LOAD_NOTHING_CONDITION = ALinOGCFilterAccessor.createAlwaysFalseCondition();

  /**
   * scale -> (condition below the scale, condition from the scale on)
   */
  private final TreeMap<Double, TLcdPair<ILcdOGCCondition, ILcdOGCCondition>> scaleConditions = new TreeMap<>();
  /**
   * Scales at which the condition changes, in ascending order. The smallest and the largest
   * collected value are never among them.
   */
  private final List<Double> scales;
  private final ILcdOGCCondition nonDefinedScaleCondition;

  private TLcdModelQueryConfiguration(Builder aBuilder) {
    Set<Double> allScales = new HashSet<>();
    aBuilder.scaleContents.forEach(aPair -> {
      allScales.add(aPair.getKey().getMin());
      allScales.add(aPair.getKey().getMax());
    });
    boolean spansWholeRange = false;
    // Set when some interval starts at 0 and some interval, possibly a different one, ends at
    // Double.MAX_VALUE.
    if (allScales.contains(0D) && allScales.contains(Double.MAX_VALUE)) {
      spansWholeRange = true;
    }
    // Adding both bounds makes the loop below also cover the range before the first and after the
    // last configured endpoint.
    allScales.add(0D);
    allScales.add(Double.MAX_VALUE);
    List<Double> scales = allScales.stream().sorted().collect(Collectors.toList());
    // Intervals are half-open, so the condition sampled at scales[i-1] holds on all of
    // [scales[i-1], scales[i]). Example: A on [0, 100), B on [100, 500) and fallback N give 100 ->
    // (A, B) and 500 -> (B, N).
    for (int i = 1; i < scales.size() - 1; i++) {
      ILcdOGCCondition leftSideCondition = conditionForScale(scales.get(i - 1), aBuilder);
      ILcdOGCCondition rightSideCondition = conditionForScale(scales.get(i), aBuilder);
      // Breakpoints where nothing changes are dropped. Objects.equals also copes with null, the
      // load-everything condition.
      if (!Objects.equals(leftSideCondition, rightSideCondition)) {
        scaleConditions.put(scales.get(i), new TLcdPair<>(leftSideCondition, rightSideCondition));
      }
    }
    if (spansWholeRange) {
      // Replaces the builder's fallback with the OR of all configured conditions. getCondition
      // only returns this value when no breakpoint was stored; for example, a single interval [0,
      // Double.MAX_VALUE) with A yields A everywhere.
      nonDefinedScaleCondition = combineConditions(
          aBuilder.scaleContents.stream()
                                .map(TLcdPair::getValue)
                                .collect(Collectors.toList()),
          null
      );
    }
    else {
      nonDefinedScaleCondition = aBuilder.nonDefinedScaleCondition;
    }
    this.scales = Collections.unmodifiableList(scaleConditions.keySet().stream().collect(Collectors.toList()));
  }

  private static ILcdOGCCondition conditionForScale(double aScale, Builder aBuilder) {
    Set<ILcdOGCCondition> conditions = aBuilder.scaleContents
        .stream()
        .filter(pair -> isInInterval(pair.getKey(), aScale)).map(TLcdPair::getValue)
        .collect(Collectors.toSet());
    // The conditions are collected into a set, so equal conditions from overlapping intervals
    // appear once.
    return combineConditions(conditions, aBuilder.nonDefinedScaleCondition);
  }

  private static ILcdOGCCondition combineConditions(Collection<ILcdOGCCondition> aConditions, ILcdOGCCondition aNonDefinedScaleCondition) {
    // No interval covers the scale, so the fallback applies.
    if (aConditions.isEmpty()) {
      return aNonDefinedScaleCondition;
    }
    if (aConditions.size() == 1) {
      return aConditions.iterator().next();
    }
    // null loads everything, so an OR that includes it loads everything too.
    if (aConditions.contains(null)) {
      return null;
    }
    // An always-false operand adds nothing to an OR. It is recognised by identity only.
    List<ILcdOGCCondition> conditionsToCombine = aConditions.stream()
                                                           .filter(condition -> condition != LOAD_NOTHING_CONDITION)
                                                           .collect(Collectors.toList());
    // Every operand loads nothing, so the combination loads nothing as well.
    if (conditionsToCombine.isEmpty()) {
      return LOAD_NOTHING_CONDITION;
    }
    return ALinOGCFilterAccessor.or(conditionsToCombine.toArray(new ILcdOGCCondition[conditionsToCombine.size()]));
  }

  /**
   * Retrieves the OGC conditions that should be used when querying the model data for a certain scale.
   *
   * @param aScale the scale to use
   * @return the conditions to query the model data with
   */
  public ILcdOGCCondition getCondition(final double aScale) {
    // Without breakpoints, one condition applies to every scale.
    if (scales.isEmpty()) {
      return nonDefinedScaleCondition;
    }
    // (condition below the scale, condition from the scale on)
    Map.Entry<Double, TLcdPair<ILcdOGCCondition, ILcdOGCCondition>> ceilingEntry = scaleConditions.ceilingEntry(aScale);
    if (ceilingEntry != null) {
      // A scale equal to a breakpoint takes the condition from that breakpoint on; a lower scale
      // takes the one below it. With 100 -> (A, B) and 500 -> (B, N), 50 gives A, 100 gives B and
      // 499 gives B.
      return ceilingEntry.getKey().equals(aScale) ? ceilingEntry.getValue().getValue() : ceilingEntry.getValue().getKey();
    }
    else {
      // Above the last breakpoint there is no ceiling. A floor always exists here because the map
      // is not empty, so 600 gives N.
      return scaleConditions.floorEntry(aScale).getValue().getValue();
    }
  }

  /**
   * Returns the scales at which the query condition changes. Use {@link #getCondition(double)} to get a definitive
   * answer if you want a {@link ILcdOGCCondition condition} that represents your wanted scale.
   *
   * @return the scales at which the query condition changes.
   */
  public List<Double> getScales() {
    return scales;
  }

  private static boolean isInInterval(TLcdInterval aInterval, double aValueToCheck) {
    // Closed at the minimum and open at the maximum: [100, 500) contains 100 but not 500.
    return aInterval.getMin() <= aValueToCheck && aInterval.getMax() > aValueToCheck;
  }

  /**
   * Creates a new non-thread-safe builder instance with which the settings can be configured.
   *
   * @return a new builder instance
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * A builder to create a new instance of the {@link TLcdModelQueryConfiguration} class.
   */
  public static final class Builder {
    /**
     * By default, scales outside every interval load nothing.
     */
    private ILcdOGCCondition nonDefinedScaleCondition = LOAD_NOTHING_CONDITION;
    private final List<TLcdPair<TLcdInterval, ILcdOGCCondition>> scaleContents = new ArrayList<>();
    private boolean built = false;
    private boolean nonDefinedScalesSet = false;

    /**
     * Private constructor, you can obtain an instance through the static
     * {@link TLcdModelQueryConfiguration#newBuilder()} method.
     */
    private Builder() {}

    /**
     * Configures how to handle scales for which no condition is set. The default
     * condition for non-configured scales is an always false condition, this means that
     * no data will be loaded from the model for those scales.
     *
     * @param aCondition a condition that can be used for scales for which no value(s) are defined, {@code null} means that there are no restrictions on the query and all property
     *                   data from all features should be loaded. Use {@link #LOAD_NOTHING_CONDITION}
     *                   if you don't want to load any data
     * @return the same builder for further configuration (builder pattern)
     */
    public Builder nonDefinedScales(ILcdOGCCondition aCondition) {
      checkNotBuilt();
      // build checks this flag, and only nonDefinedScales sets it.
      this.nonDefinedScalesSet = true;
      this.nonDefinedScaleCondition = aCondition;
      return this;
    }

    /**
     * Use this method when you want to load all data when the scale falls outside
     * a configured interval.
     *
     * @return the same builder for further configuration (builder pattern)
     */
    public Builder loadEverythingForUndefinedScales() {
      return nonDefinedScales(null);
    }

    /**
     * Configures the condition to query the model with for the map scales from {@code aMinScale}
     * (inclusive) up to {@code aMaxScale} (exclusive). Where several configured scale ranges
     * overlap, their conditions are combined with an or.
     *
     * @param aMinScale  the smallest map scale of the range, e.g. 0
     * @param aMaxScale  the largest map scale of the range, e.g. {@code Double.MAX_VALUE}
     * @param aCondition the condition for those scales; {@code null} loads all data, {@link #LOAD_NOTHING_CONDITION} none
     * @return the same builder for further configuration (builder pattern)
     */
    public Builder addContent(double aMinScale, double aMaxScale, ILcdOGCCondition aCondition) {
      checkNotBuilt();
      scaleContents.add(new TLcdPair<>(new TLcdInterval(aMinScale, aMaxScale), aCondition));
      return this;
    }

    private void checkNotBuilt() {
      if (built) {
        throw new UnsupportedOperationException(
            "Interaction with the builder instance after the build method has been called is not allowed.");
      }
    }

    private void checkHasScaleSettings() {
      if (!nonDefinedScalesSet && scaleContents.isEmpty()) {
        throw new UnsupportedOperationException(
            "The build method can only be called after you have called at least one of the other methods on this builder one or multiple times."
        );
      }
    }

    /**
     * Builds the configured {@link TLcdModelQueryConfiguration} object. Calls to this builder instance after calling this builder method
     * will throw an exception. You need to call this method to create the actual object.
     *
     * @return a new {@link TLcdModelQueryConfiguration} instance
     * @throws UnsupportedOperationException if this builder already created and returned an instance, if no other method
     *                                       was called on this builder, or if the configuration would never load any data.
     *                                       Make a new instance through the {@link TLcdModelQueryConfiguration#newBuilder()} method.
     */
    public TLcdModelQueryConfiguration build() {
      checkNotBuilt();
      checkHasScaleSettings();
      // Set before the check below, so a build that fails because nothing would load still leaves
      // the builder unusable.
      built = true;
      // Identity test: only the shared LOAD_NOTHING_CONDITION instance counts as loading nothing
      // here.
      if (nonDefinedScaleCondition == LOAD_NOTHING_CONDITION && scaleContents.isEmpty()) {
        throw new UnsupportedOperationException(
            "The TLcdModelQueryConfiguration under creation will never load any data. "
                + "You need to call the nonDefinedScales or the addContent method if you want to load any data."
        );
      }
      return new TLcdModelQueryConfiguration(this);
    }
  }
}
