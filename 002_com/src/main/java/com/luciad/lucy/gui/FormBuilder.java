package com.luciad.lucy.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.luciad.internal.lucy.gui.customizer.FormCell;
import com.luciad.internal.lucy.gui.customizer.FormLayout;
import com.luciad.internal.lucy.util.Preconditions;

/**
 * Helper class which can be used to populate a {@link Container} with rows of components.<br><br>
 * Use {@link #create()} to get an instance of a Form Builder.<br>
 * Then use methods like {@link #row()} and
 * {@link #addLabel(String)} to add rows (see also {@link #populate(java.awt.Container)}).
 */
public final class FormBuilder {

  /**
   * Static factory method to create a new instance.
   *
   * @return A new form builder.
   */
  public static FormBuilder create() {
    return new FormBuilder();
  }

  /**
   * The number of the row that is currently being added.
   */
  private int rowCounter = 1;

  /**
   * Cached {@link FormCell} instances.
   */
  private List<FormCell> components = new ArrayList<>();

  /**
   * Indicates whether the instance is already used to populate a {@link Container}, and thus isn't altered anymore.
   */
  private boolean isPopulated = false;

  private FormBuilder() {
  }

  /**
   * Add a single label.
   *
   * @param aLabel The text of the label.
   *
   * @return The current builder.
   */
  public FormBuilder addLabel(String aLabel) {
    checkNotPopulated();

    Component lbl = LabeledPanels.getInstance().createLabel(aLabel);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(lbl, BorderLayout.NORTH);
    panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

    // A label always takes a full-width row of its own and is never stretched.
    addFullRow(panel, false);

    return this;
  }

  /**
   * Checks that the current form builder is not yet used to populate a {@link Container}.
   */
  private void checkNotPopulated() {
    Preconditions.checkFalse(isPopulated, "Once this builder is used to populate a Container, it is no longer possible to add components to it");
  }

  /**
   * Add a row to the form with components for the first and the second column.
   *
   * @param aLabels     The components for the first column.
   * @param aComponents The components for the second column.
   * @param aStretch    Indicates if the cells should be stretched.
   *
   * @return The same builder as used by the add method.
   */
  FormBuilder addRow(Component[] aLabels, Component[] aComponents, boolean aStretch) {
    checkNotPopulated();

    // Labels go to position 1 and components to position 2, both on the current row number.
    addCells(aLabels, 1, aStretch);
    addCells(aComponents, 2, aStretch);

    // Advanced even when every cell was null, which leaves an empty row in the form.
    rowCounter++;

    return this;
  }

  /**
   * Two elements: each non-null one gets its own cell, flagged true for the first. One element: a
   * single cell built with the int 2. Null entries are skipped.
   */
  private void addCells(Component[] components, int position, boolean stretch) {
    Preconditions.checkNotNull(components, "Component array must not be null.");
    // Zero or more than two components fail here, with the array contents in the message.
    Preconditions.checkFalse(components.length > 2 || components.length == 0, "Component array maximum length is 2 and minimum length is 1. The length of [" + Arrays.toString(components) + "] is [" + components.length + "]");

    if (components.length == 2) {
      for (int i = 0; i < components.length; i++) {
        Component co = components[i];
        if (co != null) {
          this.components.add(new FormCell(rowCounter, position, i == 0, co, stretch));
        }
      }
    } else if (components.length == 1) {
      Component c = components[0];
      if (c != null) {
        this.components.add(new FormCell(rowCounter, position, 2, c, stretch));
      }
    }
  }

  /**
   * Adds a full row component, which uses the whole width of the {@link Container} used.
   *
   * @param aComponent The component to add.
   * @param aStretch   Indicates if the cell for this component should be stretched.
   *
   * @return The same builder as used by the add method.
   */
  FormBuilder addFullRow(Component aComponent, boolean aStretch) {
    checkNotPopulated();

    // Full rows always use position 1 with the int 4 and take one row number; label, row, label
    // gives rows 1, 2 and 3.
    components.add(new FormCell(rowCounter, 1, 4, aComponent, aStretch));
    rowCounter++;

    return this;
  }

  /**
   * Populates the given {@link Container} instance with the added rows.<br>
   * This method can only be called once.
   *
   * @param aContainerToBuildOn The {@link Container} to populate.
   */
  public void populate(Container aContainerToBuildOn) {
    // Checked before the null check, so a second call fails even with a null container.
    Preconditions.checkFalse(isPopulated, "The populate method of the builder can only be called once");
    Preconditions.checkNotNull(aContainerToBuildOn, "The container must not be null");

    new FormLayout(components, aContainerToBuildOn);
    // Set only after the layout is built, so a failing FormLayout leaves the builder open for
    // changes.
    isPopulated = true;
  }

  /**
   * Returns a row builder which can be used to add components to the {@link com.luciad.lucy.gui.FormBuilder}.
   *
   * @return A new row builder.
   */
  public RowBuilder row() {
    // Each call starts an independent row; nothing reaches this builder until RowBuilder.build is
    // called.
    return new RowBuilder(this);
  }
}
