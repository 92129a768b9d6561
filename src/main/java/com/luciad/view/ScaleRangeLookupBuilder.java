package com.luciad.view;

import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.ogc.query.CrsReference;
import com.luciad.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder class for a {@link ScaleRangeLookup}.
 */
public final class ScaleRangeLookupBuilder {

  /**
   * Package-private so the ScaleRangeLookup constructor can read it.
   */
  CrsReference defaultValue = ScaleRangeLookup.DEFAULT_VALUE;
  /**
   * Insertion order is kept. Ranges may overlap; the lookup combines overlapping values.
   */
  final List<KeyValuePair<TLcdDimensionInterval<MapScale>, CrsReference>> entries = new ArrayList<>();

  private boolean built = false;
  private boolean configured = false;

  ScaleRangeLookupBuilder() {
  }

  /**
   * Adds some content for this configuration, for the scales from min to max.
   *
   * @param min      the minimum scale of the range to add content to
   * @param max      the maximum scale of the range to add content to
   * @param what     the value assigned to the range from min to max
   */
  public ScaleRangeLookupBuilder addRange(double min, double max, CrsReference what) {
    return addEntry(MapScale.range(new MapScale(min), new MapScale(max)), what);
  }

  /**
   * Adds some content for this configuration, for the given range of map scales.
   *
   * @param range    the range to add content to
   * @param what     the value assigned to the range
   */
  public ScaleRangeLookupBuilder addEntry(TLcdDimensionInterval<MapScale> range, CrsReference what) {
    // Every mutator checks this first, so a built builder is never changed.
    checkNotBuilt();
    // Any call counts as configuration, including setting the default to the value it already has.
    configured = true;
    entries.add(new KeyValuePair<>(range, what));
    return this;
  }

  /**
   * Sets the value used at any scale for which no content was added. The value may be null.
   */
  public ScaleRangeLookupBuilder setDefaultValue(CrsReference what) {
    checkNotBuilt();
    configured = true;
    this.defaultValue = what;
    return this;
  }

  /**
   * Sets the default value to {@link ScaleRangeLookup#DEFAULT_VALUE}.
   * @see #setDefaultValue
   */
  public ScaleRangeLookupBuilder useEmptyDefault() {
    // With no entries, this passes checkHasContent but build still throws at the DEFAULT_VALUE
    // check.
    return setDefaultValue(ScaleRangeLookup.DEFAULT_VALUE);
  }

  /**
   * Sets the default value to null.
   * @see #setDefaultValue
   */
  public ScaleRangeLookupBuilder clearDefaultValue() {
    return setDefaultValue(null);
  }

  private void checkNotBuilt() {
    if (built) {
      throw new UnsupportedOperationException("Interaction with the builder instance after the build method has been called is not allowed.");
    }
  }

  private void checkHasContent() {
    if (!configured) {
      throw new UnsupportedOperationException("The build method can only be called after you have called at least one of the other methods on this builder one or multiple times.");
    }
  }

  /**
   * Builds the lookup configured through this builder. The builder can not be used
   * any more after this method has been called.
   * @throws UnsupportedOperationException if the builder was already built, if no other method was called
   * before, or if the lookup never defines anything anywhere.
   * @see #useEmptyDefault()
   * @see #setDefaultValue
   */
  public ScaleRangeLookup build() {
    checkNotBuilt();
    checkHasContent();

    // Set before the checks below, so a build that throws still leaves the builder unusable.
    built = true;

    // Identity check. A null default with no entries passes and gives a lookup that returns null
    // everywhere.
    if (defaultValue == ScaleRangeLookup.DEFAULT_VALUE && entries.isEmpty()) {
      throw new UnsupportedOperationException("The TLcdModelQueryConfiguration under creation will never load any data. You need to call the nonDefinedScales or the addContent method if you want to load any data.");
    }

    return new ScaleRangeLookup(this);
  }
}
