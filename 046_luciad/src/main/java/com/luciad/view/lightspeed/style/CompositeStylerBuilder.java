package com.luciad.view.lightspeed.style;

import com.luciad.internal.util.ThreadDumps;
import com.luciad.math.Interval;
import com.luciad.util.TLcdPair;
import com.luciad.view.ViewOrientation;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.composite.StyleBase;
import com.luciad.view.lightspeed.style.styler.StyleGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A builder for a {@link CompositeStyler}.
 * Instantiate this builder using {@link CompositeStylerBuilder#create()}.
 *
 * @see CompositeStyler
 */
public final class CompositeStylerBuilder {

  /**
   * The minimum scale.
   */
  public static final double MIN_SCALE = 0.0;

  /**
   * The maximum scale.
   */
  public static final double MAX_SCALE = Double.MAX_VALUE;

  /**
   * build passes this list itself, but CompositeStyler groups it into new lists at construction.
   * Entries added later therefore never reach a styler that was already built.
   */
  private final List<TLcdPair<Interval<ViewOrientation>, ILspStyler>> entries = new ArrayList<>();

  private CompositeStylerBuilder() {
  }

  /**
   * Creates an empty {@link CompositeStylerBuilder}.
   *
   * @return an empty {@link CompositeStylerBuilder}
   */
  public static CompositeStylerBuilder create() {
    return new CompositeStylerBuilder();
  }

  /**
   * Adds styles that will only be applied when the scale is in the specified range.
   *
   * @param aLower     the lower bound of the range
   * @param aUpper     the upper bound of the range
   * @param aseStyles  the styles to apply; they are wrapped in a {@link StyleGroup}
   * @return this builder, with the styling added
   * @see CompositeStyler
   */
  public CompositeStylerBuilder addRange(ViewOrientation aLower, ViewOrientation aUpper, ALspStyle... aseStyles) {
    // Only the numeric values of the bounds are kept. A null bound throws NullPointerException
    // here.
    return addRange(aLower.getValue(), aUpper.getValue(), aseStyles);
  }

  /**
   * Adds styles that will only be applied when the scale is in the specified range.
   *
   * @param aLower     the lower bound of the range
   * @param aUpper     the upper bound of the range
   * @param aseStyles  the styles to apply; they are wrapped in a {@link StyleGroup}
   * @return this builder, with the styling added
   * @see CompositeStyler
   * @deprecated use {@link #addRange(ViewOrientation, ViewOrientation, ALspStyle...) this}
   */
  @Deprecated
  public CompositeStylerBuilder addRange(double aLower, double aUpper, ALspStyle... aseStyles) {
    // The array and every element are checked before wrapping, so a null style is reported with
    // this message.
    ThreadDumps.requireNotNull(aseStyles, "The styles must not be null");
    for (int i = 0; i < aseStyles.length; i++) {
      ThreadDumps.requireNotNull(aseStyles[i], "The styles must not be null");
    }
    // All given styles share a single range entry as one StyleGroup.
    return addRange(aLower, aUpper, new StyleGroup(aseStyles));
  }

  /**
   * Adds a styler that will only be applied when the scale is in the specified range.
   *
   * @param aOrientationRange the scale range in which the given styler is applied.
   * @param aStyler the styler to apply.
   * @return this builder, with the styling added
   * @see CompositeStyler
   */
  public CompositeStylerBuilder addStyler(Interval<ViewOrientation> aOrientationRange, ILspStyler aStyler) {
    ThreadDumps.requireNotNull(aStyler, "The styler must not be null");
    // Only the styler is null-checked. CompositeStyler merges stylers whose ranges are equal into
    // one list.
    entries.add(new TLcdPair<>(aOrientationRange, aStyler));
    return this;
  }

  /**
   * Adds a styler that will only be applied when the scale is in the specified range.
   *
   * @param aLower lower bound of the scale range
   * @param aUpper upper bound of the scale range
   * @param aStyler the styler to apply
   * @return this builder, with the styling added
   * @deprecated use {@link #addStyler(Interval, ILspStyler) this}
   * @see #addStyler(Interval, ILspStyler)
   */
  @Deprecated
  public CompositeStylerBuilder addRange(double aLower, double aUpper, StyleBase aStyler) {
    // The deprecated double bounds become ViewOrientation values that form the interval.
    return addStyler(ViewOrientation.range(new ViewOrientation(aLower), new ViewOrientation(aUpper)), aStyler);
  }

  /**
   * Creates a styler based on this builder's configuration.
   *
   * @return a new {@link CompositeStyler} based on this builder
   */
  public CompositeStyler build() {
    return new CompositeStyler(entries);
  }

}
