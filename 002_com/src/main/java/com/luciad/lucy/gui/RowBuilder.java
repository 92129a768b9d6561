package com.luciad.lucy.gui;

import java.awt.Component;

import com.luciad.internal.lucy.gui.customizer.FormLayout;
import com.luciad.internal.lucy.util.Preconditions;

/**
 * Helper class which can be used to build a row of a {@link FormBuilder}.
 */
public final class RowBuilder {

  /**
   * The builder for which this row will be created.
   */
  private final FormBuilder builder;

  /**
   * Indicates whether the row must be stretched.
   */
  private boolean stretch = false;

  /**
   * The first column which is used in the row.<br>
   * The first position is the label.<br>
   * The second position represents a component.
   */
  private Component[] firstColumn = null;

  /**
   * The second column which is used in the row.<br>
   * The first position is the label.<br>
   * The second position represents a component.
   */
  private Component[] secondColumn = null;

  /**
   * If the component needs to span the whole width of the row, then this variable is set.
   */
  private Component spanningComponent = null;

  /**
   * Default package visible constructor to create a new row builder for the given {@link FormBuilder}.
   *
   * @param builder The builder to create rows for.
   */
  RowBuilder(FormBuilder builder) {
    this.builder = builder;
  }

  /**
   * Set two components to represent the first column.
   *
   * @param aLabel     The label of the row. Can be null.
   * @param aComponent The component in this column. Can be null.
   *
   * @return The RowBuilder itself.
   */
  public RowBuilder setFirstColumn(Component aLabel, Component aComponent) {
    // Replaces any earlier first column; either entry may be null, but not both.
    firstColumn = new Component[]{aLabel, aComponent};

    // Every setter validates the whole state after storing its value, so a conflict fails at the
    // call creating it, with the new value already kept.
    validate();

    return this;
  }

  /**
   * Set one component which will span the whole first column.
   *
   * @param aComponent The component spanning the whole first column. Can't be null.
   *
   * @return The RowBuilder itself.
   */
  public RowBuilder setFirstColumnSingle(Component aComponent) {
    // A one-element array marks one component spanning the column; it must be non-null.
    firstColumn = new Component[]{aComponent};

    validate();

    return this;
  }

  /**
   * Set two components to represent the second column.
   *
   * @param aLabel     The label of the row.
   * @param aComponent The component in this column
   *
   * @return The RowBuilder itself.
   */
  public RowBuilder setSecondColumn(Component aLabel, Component aComponent) {
    secondColumn = new Component[]{aLabel, aComponent};

    validate();

    return this;
  }

  /**
   * Set one component which will span the whole second column.
   *
   * @param aComponent The component spanning the whole second column. Can't be null.
   *
   * @return The RowBuilder itself.
   */
  public RowBuilder setSecondColumnSingle(Component aComponent) {
    secondColumn = new Component[]{aComponent};

    validate();

    return this;
  }

  /**
   * Set the component used to span the whole width.
   *
   * @param aComponent Component which spans the whole width. Can't be null.
   *
   * @return The RowBuilder itself.
   */
  public RowBuilder setFullWidth(Component aComponent) {
    // Checked here because validate tests the column conflicts only when spanningComponent is
    // non-null.
    Preconditions.checkNotNull(aComponent, "It is not possible to add a null Component to span the whole width");

    spanningComponent = aComponent;

    validate();

    return this;
  }

  /**
   * Sets a value indication whether the row of the builder needs to be stretched.
   *
   * @param aStretch True to stretch, false otherwise.
   *
   * @return The RowBuilder itself.
   */
  public RowBuilder setStretch(boolean aStretch) {
    stretch = aStretch;

    validate();

    return this;
  }

  /**
   * Full width excludes both columns, whatever order the setters were called in.
   */
  private void validate() {
    if (spanningComponent != null) {
      Preconditions.checkTrue(firstColumn == null, "It is not possible to have a component span the whole width, and having components in the first column at the same time.");
      Preconditions.checkTrue(secondColumn == null, "It is not possible to have a component span the whole width, and having components in the second column at the same time.");
    }

    validateColumn(firstColumn);
    validateColumn(secondColumn);
  }

  private void validateColumn(Component[] column) {
    if (column != null) {
      if (column.length == 1) {
        Preconditions.checkNotNull(column[0], "A component spanning the whole width of a column can not be null.");
      } else if (column.length == 2) {
        // In a two-element column a null label or a null component alone is allowed; only both
        // null fails.
        Preconditions.checkFalse(column[0] == null && column[1] == null, "It is not possible to have a label and component which are both null");
      }
    }
  }

  /**
   * Builds the configured row.
   *
   * @return The form builder to create new rows.
   */
  public FormBuilder build() {
    // build may be called more than once; each call adds another row to the form builder.
    validate();

    // Create the necessary row either with or without the spanning component.
    // If there are no components set for row, use null components to get a row with nothing in it.
    if (spanningComponent != null) {
      // Stretching of a full row is decided by FormLayout.isStretched from the component and the
      // flag, not the flag alone.
      builder.addFullRow(spanningComponent, FormLayout.isStretched(spanningComponent, stretch));
    } else {
      if (firstColumn == null) {
        // Nulls are skipped by the form builder, so an unset column adds no cells but the row
        // number still advances.
        firstColumn = new Component[]{null, null};
      }

      if (secondColumn == null) {
        secondColumn = new Component[]{null, null};
      }

      builder.addRow(firstColumn, secondColumn, stretch);
    }

    // Returns the parent builder so the next row() call can be chained.
    return builder;
  }

}
