package com.luciad.view.lightspeed.style.imagefilter;

import com.luciad.imaging.operator.util.ALcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdComponentColorLookupTable;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Style type that holds one or multiple {@link ALcdColorLookupTable}s.
 *
 * @see TLspImageProcessingStyle
 */
public class TLspColorLookupTableFilterStyle extends ALspStyle {

  /**
   * Holds the builder's list without a copy; the getter returns it as is, so whoever holds this
   * list can change the style after it was built.
   */
  private final List<ALcdColorLookupTable> lookupTables;

  /**
   * Only the builder calls this; the list passed in becomes the style's state as given.
   */
  private TLspColorLookupTableFilterStyle(List<ALcdColorLookupTable> aLookupTables) {
    super(0);
    lookupTables = aLookupTables;
  }

  /**
   * Constructs a new {@link Builder} instance, which can be used to create immutable instances of {@link TLspColorLookupTableFilterStyle}.
   *
   * @return A new mutable constructor.
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  /**
   * Returns the {@link ALcdColorLookupTable} instances of this style.
   *
   * @return the {@link ALcdColorLookupTable} instances.
   */
  public List<ALcdColorLookupTable> getLookupTables() {
    return lookupTables;
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  @Override
  public Builder<?> asBuilder() {
    // Goes through all(this) so the builder starts from a copy of the tables and adding filters to
    // it leaves this style unchanged.
    return newBuilder().all(this);
  }

  /**
   * A {@code Builder} contains the logic to construct immutable {@link TLspColorLookupTableFilterStyle}s.
   *
   * @param <B> The type of {@code Builder}. Allows a single implementation for all {@code Builder} subclasses.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private ArrayList<ALcdColorLookupTable> lookupTables;

    public Builder() {
      lookupTables = new ArrayList<>();
    }

    /**
     * Adds the given {@link ALcdColorLookupTable} instance to the style.
     * Only {@link TLcdColorLookupTable} and {@link TLcdComponentColorLookupTable} instances are supported.
     *
     * @param aLookupTable a new {@link ALcdColorLookupTable} instance.
     *
     * @return this.
     * @throws IllegalArgumentException if the lookup table type is not supported.
     */
    public B filter(ALcdColorLookupTable aLookupTable) {
      // Anything else, including null, is refused here, so a built style only ever holds these two
      // table types.
      if (!(aLookupTable instanceof TLcdColorLookupTable) &&
          !(aLookupTable instanceof TLcdComponentColorLookupTable)) {
        throw new IllegalArgumentException("Unsupported lookup table: " + aLookupTable);
      }

      lookupTables.add(aLookupTable);
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspColorLookupTableFilterStyle) {
        TLspColorLookupTableFilterStyle style = (TLspColorLookupTableFilterStyle) aStyle;
        // Copies the other style's list so later filter calls on this builder don't reach the
        // source style.
        this.lookupTables = new ArrayList<>(style.getLookupTables());
      }
      return (B) this;
    }

    @Override
    public TLspColorLookupTableFilterStyle build() {
      // Passes the builder's own list along without a copy; another filter call on the same
      // builder after build also changes the built style.
      return new TLspColorLookupTableFilterStyle(lookupTables);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof TLspColorLookupTableFilterStyle)) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    TLspColorLookupTableFilterStyle that = (TLspColorLookupTableFilterStyle) o;

    // Compares by list equality, so the same tables in a different order give unequal styles.
    if (!lookupTables.equals(that.lookupTables)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes in the list hash so it stays consistent with the list comparison in equals.
    result = 31 * result + lookupTables.hashCode();
    return result;
  }
}
