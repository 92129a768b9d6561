/*
 * Collects rows through RowBuilder objects and lays them out in a GridBagLayout of four grid
 * columns: column one's label and component sit at grid x 0 and 1, column two's at 2 and 3. A
 * RowBuilder is recorded only when build() is called, in call order, and populate turns each entry
 * into one grid row. Components get horizontal weight 1 and labels 0, so the extra width goes to
 * the components; vertical weight goes only to rows marked to grow.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Builds the layout of a customizer panel as rows of two columns, each column holding a label and
 * the component it names. A row can also span both columns, and titled separators divide the rows
 * into groups. For example:
 * <pre>
 *   TLcyTwoColumnLayoutBuilder.newBuilder()
 *                             .addTitledSeparator("Line")
 *                             .row().columnOne(colorLabel, colorField).columnTwo(widthLabel, widthField).build()
 *                             .row().spanBothColumns(previewPanel).growVertically(true).build()
 *                             .populate(panel);
 * </pre>
 * {@link #populate(Container)} lays the rows out in the container, one under the other. The
 * components take the extra width; the rows that grow vertically share the extra height, and when
 * no row does, the rows stay at the top.
 */
public final class TLcyTwoColumnLayoutBuilder {

  /**
   * Gap between a label and its component and before the title's separator; half of it also goes
   * above and below each row.
   */
  private static final int GAP = 5;
  /**
   * Extra left gap in front of the second column.
   */
  private static final int COLUMN_GAP = 10;

  /**
   * Rows in the order build() was called; a RowBuilder that is never built is not laid out, and
   * one built twice appears twice.
   */
  private final List<RowBuilder> rows = new ArrayList<>();

  private TLcyTwoColumnLayoutBuilder() {
  }

  /**
   * @return a builder without rows
   */
  public static TLcyTwoColumnLayoutBuilder newBuilder() {
    return new TLcyTwoColumnLayoutBuilder();
  }

  /**
   * Starts a new row; {@link RowBuilder#build()} adds it to this builder.
   */
  public RowBuilder row() {
    return new RowBuilder(this);
  }

  /**
   * Adds a row with the given title followed by a separator line.
   */
  public TLcyTwoColumnLayoutBuilder addTitledSeparator(String aTitle) {
    // The title keeps its own width while the separator, with weight 1, fills the rest of the row.
    JPanel separatorPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.anchor = GridBagConstraints.WEST;
    separatorPanel.add(new JLabel(aTitle), constraints);
    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, GAP, 0, 0);
    separatorPanel.add(new JSeparator(), constraints);
    // Goes through the regular row path, so the separator keeps its place among the other rows.
    return row().spanBothColumns(separatorPanel).build();
  }

  /**
   * Lays out the rows of this builder in the given container, replacing its layout.
   */
  public void populate(Container aContainer) {
    // Any existing layout is replaced, and every call adds all rows again, so each container
    // should be populated once.
    aContainer.setLayout(new GridBagLayout());
    boolean growsVertically = false;
    int gridY = 0;
    for (RowBuilder row : rows) {
      double weightY = row.growVertically ? 1 : 0;
      growsVertically |= row.growVertically;
      // A spanning component wins: the row's columns are ignored even when they were set.
      if (row.spanningComponent != null) {
        // A grid width of 4 covers the label and component cells of both columns.
        aContainer.add(row.spanningComponent, constraints(0, gridY, 4, 1, weightY, 0));
      } else {
        addColumn(aContainer, row.labelOne, row.componentOne, 0, gridY, weightY, 0);
        addColumn(aContainer, row.labelTwo, row.componentTwo, 2, gridY, weightY, COLUMN_GAP);
      }
      gridY++;
    }
    if (!growsVertically) {
      // Takes the extra height, so the rows stay at the top of the container.
      aContainer.add(Box.createVerticalGlue(), constraints(0, gridY, 4, 0, 1, 0));
    }
  }

  /**
   * Places one column at aGridX for the label and aGridX + 1 for the component; column two uses
   * cells 2 and 3.
   */
  private static void addColumn(Container aContainer, Component aLabel, Component aComponent, int aGridX, int aGridY, double aWeightY, int aLeftGap) {
    if (aLabel != null) {
      // Labels get no horizontal weight and no fill, so they keep their preferred width, though
      // the row's vertical weight still applies.
      GridBagConstraints labelConstraints = constraints(aGridX, aGridY, 1, 0, aWeightY, aLeftGap);
      labelConstraints.fill = GridBagConstraints.NONE;
      labelConstraints.anchor = GridBagConstraints.WEST;
      aContainer.add(aLabel, labelConstraints);
      // A label without a component leaves the component cell empty.
      if (aComponent != null) {
        aContainer.add(aComponent, constraints(aGridX + 1, aGridY, 1, 1, aWeightY, GAP));
      }
    } else if (aComponent != null) {
      // Without a label the component takes the label's place too.
      aContainer.add(aComponent, constraints(aGridX, aGridY, 2, 1, aWeightY, aLeftGap));
    }
  }

  /**
   * A weight x of 1 gives extra width to the cell; when a row has two components, each gets half.
   */
  private static GridBagConstraints constraints(int aGridX, int aGridY, int aGridWidth, double aWeightX, double aWeightY, int aLeftGap) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = aGridX;
    constraints.gridy = aGridY;
    constraints.gridwidth = aGridWidth;
    constraints.weightx = aWeightX;
    constraints.weighty = aWeightY;
    // Cells in growing rows fill both ways; all others fill only horizontally.
    constraints.fill = aWeightY > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    // Integer division: 5 / 2 leaves 2 above and 2 below each row.
    constraints.insets = new Insets(GAP / 2, aLeftGap, GAP / 2, 0);
    return constraints;
  }

  /**
   * One row of a {@link TLcyTwoColumnLayoutBuilder}: a label and component in each of the two
   * columns, or one component that spans both columns.
   */
  public static final class RowBuilder {

    private final TLcyTwoColumnLayoutBuilder builder;
    private Component labelOne;
    private Component componentOne;
    private Component labelTwo;
    private Component componentTwo;
    private Component spanningComponent;
    /**
     * A row stays at its preferred height unless this is set.
     */
    private boolean growVertically = false;

    private RowBuilder(TLcyTwoColumnLayoutBuilder aBuilder) {
      builder = aBuilder;
    }

    /**
     * Puts the component in the first column, taking the place of its label too.
     */
    public RowBuilder columnOne(Component aComponent) {
      return columnOne(null, aComponent);
    }

    /**
     * Puts the label (which may be null) and the component in the first column.
     */
    public RowBuilder columnOne(Component aLabel, Component aComponent) {
      labelOne = aLabel;
      componentOne = aComponent;
      return this;
    }

    /**
     * Puts the component in the second column, taking the place of its label too.
     */
    public RowBuilder columnTwo(Component aComponent) {
      return columnTwo(null, aComponent);
    }

    /**
     * Puts the label (which may be null) and the component in the second column.
     */
    public RowBuilder columnTwo(Component aLabel, Component aComponent) {
      labelTwo = aLabel;
      componentTwo = aComponent;
      return this;
    }

    /**
     * Makes the row hold only the given component, over the width of both columns.
     */
    public RowBuilder spanBothColumns(Component aComponent) {
      spanningComponent = aComponent;
      return this;
    }

    /**
     * Sets whether the row takes a share of the extra height of the container.
     */
    public RowBuilder growVertically(boolean aGrowVertically) {
      growVertically = aGrowVertically;
      return this;
    }

    /**
     * Adds the row to its builder.
     *
     * @return the builder
     */
    public TLcyTwoColumnLayoutBuilder build() {
      // Adds this row object itself, so setters called after build() still change the row until
      // populate runs.
      builder.rows.add(this);
      return builder;
    }
  }
}
