/*
 * Shows a check box, a level combo box and a three-column table, and keeps them in step with three
 * entries of an ALcyProperties in both directions. User edits write straight into the properties.
 * Property changes reach the widget through a weakly held listener that calls
 * updateFromProperties, which sets the controls with the updating flag raised so the combo box's
 * listener does not write the value back. The table reads the ranges afresh through getScaleRanges
 * on every cell request. When the stored value is missing or has the wrong number of values, it
 * falls back to ranges built from the default scales.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.format.ScaleRanges;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the scale ranges of a multi-level raster layer, stored in three properties:
 * <ul>
 * <li>whether the manual scale ranges are used (a boolean),</li>
 * <li>the index of the single level to show, -1 for all levels (an int),</li>
 * <li>the scale ranges themselves (a {@link ScaleRanges}): level <i>i</i> is shown from scale
 * value <i>i</i> up to scale value <i>i + 1</i>.</li>
 * </ul>
 * The table lists the levels with their scale ranges; the upper bounds can be edited while the
 * manual scale ranges are active. Values that would make the ranges decrease are refused.
 */
public class ScaleRangePropertyWidget extends JPanel implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String manualScalesActivePropertyName;
  private final String lockedIndexPropertyName;
  private final String scaleRangesPropertyName;
  private final double[] defaultScales;
  private final String[] labels;
  private final String[] ids;

  private final JCheckBox manualCheckBox = new JCheckBox(TLcyLang.getString("Use manual scale ranges"));
  private final JComboBox<String> lockedLevelComboBox = new JComboBox<String>();
  private final ScaleTableModel tableModel = new ScaleTableModel();
  private final JTable table = new JTable(tableModel);
  private final WeakPropertyListener propertyListener = new WeakPropertyListener(this);
  /**
   * True only while updateFromProperties sets the controls; the action listeners check it so that
   * programmatic changes are not stored back into the properties.
   */
  private boolean updating = false;

  /**
   * @param aProperties                     the properties that hold the three values
   * @param aManualScalesActivePropertyName the key of the "manual scale ranges active" boolean
   * @param aLockedIndexPropertyName        the key of the index of the only level to show (-1: all)
   * @param aScaleRangesPropertyName        the key of the {@link ScaleRanges}
   * @param aDefaultScales                  the scale values used when the properties hold no ranges,
   *                                        one more than there are levels
   * @param aLabels                         the display names of the levels
   * @param aIds                            the ids of the levels
   * @param aLucyEnv                        the Lucy back-end
   */
  public ScaleRangePropertyWidget(ALcyProperties aProperties, String aManualScalesActivePropertyName,
                                  String aLockedIndexPropertyName, String aScaleRangesPropertyName,
                                  double[] aDefaultScales, String[] aLabels, String[] aIds, ILcyLucyEnv aLucyEnv) {
    super(new BorderLayout());
    properties = aProperties;
    manualScalesActivePropertyName = aManualScalesActivePropertyName;
    lockedIndexPropertyName = aLockedIndexPropertyName;
    scaleRangesPropertyName = aScaleRangesPropertyName;
    // The arrays are copied so that later changes to the caller's arrays do not alter the widget;
    // defaultScales also fixes how many scale values a stored ScaleRanges must have to be used.
    defaultScales = aDefaultScales.clone();
    labels = aLabels.clone();
    ids = aIds.clone();

    // Item 0 stands for all levels, so the combo index is the locked level index plus one: item 2
    // is the level at index 1.
    lockedLevelComboBox.addItem(TLcyLang.getString("All levels"));
    for (String label : labels) {
      lockedLevelComboBox.addItem(label);
    }

    JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
    north.add(manualCheckBox);
    north.add(new JLabel(TLcyLang.getString("Show")));
    north.add(lockedLevelComboBox);
    add(north, BorderLayout.NORTH);
    JScrollPane scrollPane = new JScrollPane(table);
    // The preferred height grows with the level count and is capped at 200 pixels: 5 levels give
    // 24 + 90 = 114, while 10 levels give 204, which is capped to 200.
    scrollPane.setPreferredSize(new Dimension(300, Math.min(200, 24 + 18 * labels.length)));
    add(scrollPane, BorderLayout.CENTER);

    // The controls are filled before the listeners below are attached, so the initial values are
    // not written back into the properties.
    updateFromProperties();

    manualCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!updating) {
          properties.putBoolean(manualScalesActivePropertyName, manualCheckBox.isSelected());
          // The table is refreshed because which cells may be edited follows the check box state.
          tableModel.fireTableDataChanged();
        }
      }
    });
    lockedLevelComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!updating) {
          // Item 0 is stored as -1 and item k as level index k - 1.
          properties.putInt(lockedIndexPropertyName, lockedLevelComboBox.getSelectedIndex() - 1);
        }
      }
    });
    // The same listener serves all three keys; any change re-reads every control.
    properties.addPropertyChangeListener(manualScalesActivePropertyName, propertyListener);
    properties.addPropertyChangeListener(lockedIndexPropertyName, propertyListener);
    properties.addPropertyChangeListener(scaleRangesPropertyName, propertyListener);
  }

  private ScaleRanges getScaleRanges() {
    Object value = properties.get(scaleRangesPropertyName, null);
    // A stored value is used only when it is a ScaleRanges with exactly as many scale values as
    // the defaults. Anything else, including null, gives ranges built from the ids and default
    // scales, and those are not stored until the user edits a value.
    if (value instanceof ScaleRanges && ((ScaleRanges) value).getScaleValues().length == defaultScales.length) {
      return (ScaleRanges) value;
    }
    return new ScaleRanges(ids, defaultScales);
  }

  private void updateFromProperties() {
    updating = true;
    try {
      manualCheckBox.setSelected(properties.getBoolean(manualScalesActivePropertyName, false));
      int lockedIndex = properties.getInt(lockedIndexPropertyName, -1);
      // A stored index outside -1 .. labels.length - 1 selects item 0: with 3 labels, 1 selects
      // item 2 and 7 selects item 0.
      lockedLevelComboBox.setSelectedIndex(lockedIndex >= -1 && lockedIndex < labels.length ? lockedIndex + 1 : 0);
      tableModel.fireTableDataChanged();
    } finally {
      // Reset in finally so that an exception while setting the controls does not leave the widget
      // ignoring user input.
      updating = false;
    }
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    super.setEnabled(aEnabled);
    manualCheckBox.setEnabled(aEnabled);
    lockedLevelComboBox.setEnabled(aEnabled);
    // The table's cells also require the panel itself to be enabled, see isCellEditable.
    table.setEnabled(aEnabled);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getPropertyNames() {
    // All three values are edited here, so there are no additional property names.
    return new String[]{manualScalesActivePropertyName, lockedIndexPropertyName, scaleRangesPropertyName};
  }

  @Override
  public String[] getAllPropertyNames() {
    return getPropertyNames();
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[0];
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * One row per level: its name, the scale value where it starts and the one where it ends.
   */
  private class ScaleTableModel extends AbstractTableModel {
    @Override
    public int getRowCount() {
      return labels.length;
    }

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public String getColumnName(int aColumn) {
      switch (aColumn) {
      case 0:
        return TLcyLang.getString("Level");
      case 1:
        return TLcyLang.getString("From scale");
      default:
        return TLcyLang.getString("To scale");
      }
    }

    @Override
    public Class<?> getColumnClass(int aColumn) {
      // Double for the scale columns makes JTable use its number editor, so edited values normally
      // arrive as numbers in setValueAt.
      return aColumn == 0 ? String.class : Double.class;
    }

    @Override
    public Object getValueAt(int aRow, int aColumn) {
      if (aColumn == 0) {
        return labels[aRow];
      }
      // Row r reads scale value r for From and value r + 1 for To: with values {10, 100, 1000,
      // 10000}, row 1 shows 100 to 1000.
      return getScaleRanges().getScaleValues()[aColumn == 1 ? aRow : aRow + 1];
    }

    /**
     * Editing row r's To value also changes row r + 1's From value, since both read scale value r
     * + 1.
     */
    @Override
    public boolean isCellEditable(int aRow, int aColumn) {
      // The last upper bound is the open end of the ranges.
      return aColumn == 2 && aRow < labels.length - 1 && manualCheckBox.isSelected() && ScaleRangePropertyWidget.this.isEnabled();
    }

    @Override
    public void setValueAt(Object aValue, int aRow, int aColumn) {
      // Anything that is not a number is ignored, and the stored ranges stay as they are.
      if (!(aValue instanceof Number)) {
        return;
      }
      ScaleRanges ranges = getScaleRanges();
      // The edit is made on a copy, so the array returned by the current ranges is left untouched.
      double[] values = ranges.getScaleValues().clone();
      // Row r's upper bound is scale value r + 1; editing row 0's To cell sets values[1].
      values[aRow + 1] = ((Number) aValue).doubleValue();
      try {
        // Stored with the current ids, which come from the defaults when nothing valid was stored
        // before.
        properties.put(scaleRangesPropertyName, new ScaleRanges(ranges.getScaleIds(), values));
      } catch (IllegalArgumentException e) {
        // Decreasing ranges are refused: the table keeps showing the stored ranges.
      }
      // Refreshes the table in both cases: after a refused value the cells show the stored ranges
      // again instead of the typed number.
      fireTableDataChanged();
    }
  }

  /**
   * Holds the widget weakly so that the properties' listener list does not keep a discarded widget
   * alive. Once the widget is collected, the next event removes this listener for that event's
   * property name.
   */
  private static class WeakPropertyListener implements PropertyChangeListener {
    private final WeakReference<ScaleRangePropertyWidget> widgetRef;

    WeakPropertyListener(ScaleRangePropertyWidget aWidget) {
      widgetRef = new WeakReference<ScaleRangePropertyWidget>(aWidget);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ScaleRangePropertyWidget widget = widgetRef.get();
      if (widget == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        widget.updateFromProperties();
      }
    }
  }
}
