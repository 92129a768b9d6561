/*
 * Swing panel that lets the user pick a measure mode from a combo box and shows the total and
 * last-segment distances, formatted with a replaceable Format. Subclasses own the actual mode and
 * the distance values through the abstract getters and setter. The panel only pairs display names
 * with modes by array index and compares modes by identity. stateChanged refreshes the labels
 * whenever a source this panel listens to reports a change.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class DistanceRulerPanel<T> extends JPanel implements ILcdChangeListener {
  /**
   * Parallel arrays: modeNames[i] is the combo text for modes[i], and setModes keeps their lengths
   * equal.
   */
  private String[] modeNames;
  private T[] modes;
  private JComboBox modeCombo;
  /**
   * Kept so rebuildModeCombo can detach the old listener before repopulating the combo.
   */
  private ActionListener modeListener;

  private JLabel lastDistanceLabel;
  private JLabel totalDistanceLabel;

  protected Format distanceFormat;

  private static final int GAP_UNITS = 2;
  private static final int SPAN_UNITS = 4;

  public DistanceRulerPanel(Format aDistanceFormat, String[] aModeNames, T[] aModes) {
    distanceFormat = aDistanceFormat;
    modeNames = aModeNames;
    modes = aModes;
  }

  //called by subclasses once their state is set up, since building the GUI calls abstract methods
  protected void initialize() {
    initGUI();
    updateLabels();
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    distanceFormat = aDistanceFormat;
    updateLabels();
  }

  /**
   * Requires initialize() to have run, since it reads the combo's selection. It also needs a
   * non-empty aModes whenever the current mode is absent from it.
   */
  public void setModes(String[] aModeNames, T[] aModes) {
    TLinCheck.checkNotNull(aModeNames, "The new mode names must not be null");
    TLinCheck.checkNotNull(aModes, "The new modes must not be null");
    TLinCheck.checkTrue(aModeNames.length == aModes.length, "There must be as many mode names provided as there are modes");

    int selected_index = modeCombo.getSelectedIndex();
    boolean available = false;
    if (selected_index >= 0 && selected_index < modes.length) {
      T current_mode = modes[selected_index];
      for (T mode : aModes) {
        if (mode == current_mode){
          available = true;
          break;
        }
      }
    }
    // The mode is switched before the arrays are replaced so that rebuildModeCombo, which selects
    // the index of getCurrentMode() in the new modes, finds a match; e.g. going from [A,B] with B
    // current to [C,A] sets the mode to C and selects index 0.
    if (!available) {
      setCurrentMode(aModes[0]);
    }

    modeNames = aModeNames;
    modes = aModes;
    rebuildModeCombo();
  }

  /**
   * Identity search; it returns -1 when the mode isn't in modes, which leaves the combo with no
   * selection.
   */
  private int indexOfMode(T aMeasureMode) {
    for (int index = 0; index < modes.length; index++) {
      T mode = modes[index];
      if (mode == aMeasureMode) {
        return index;
      }
    }
    return -1;
  }

  private void initGUI() {
    createLabels();
    FormLayout layout = createLayout();
    CellConstraints cc = new CellConstraints();
    setLayout(layout);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Each helper appends its own FormLayout rows and returns the last row used, so rows stay in
    // order: the mode title lands on row 1, the combo on row 2, spacers on rows 3 to 5, the
    // measurements title on row 6, total distance on row 7 and last distance on row 9.
    int row = 0;
    row = addSectionTitle(TLcyLang.getString("Measure mode"), layout, cc, row, this);
    row = addLabeledRow(layout, cc, row, this, new JLabel(TLcyLang.getString("Measure mode")), modeCombo);
    row = addSpacing(layout, row);

    row = addSpacing(layout, row);
    row = addSectionTitle(TLcyLang.getString("Measurements"), layout, cc, row, this);
    row = addLabeledRow(layout, cc, row, this, new JLabel(TLcyLang.getString("Total Distance")), totalDistanceLabel);
    addLabeledRow(layout, cc, row, this, new JLabel(TLcyLang.getString("Last Distance")), lastDistanceLabel);
  }

  private void createLabels() {
    rebuildModeCombo();
    totalDistanceLabel = new JLabel();
    lastDistanceLabel = new JLabel();
  }

  private void rebuildModeCombo() {
    // On a rebuild the listener is removed first so that clearing and refilling the items cannot
    // push a transient selection back through setCurrentMode.
    if(modeCombo != null) {
      modeCombo.removeActionListener(modeListener);
      modeCombo.removeAllItems();
    }
    else {
      modeCombo = new JComboBox();
    }
    for (int i = 0; i < modeNames.length; i++) {
      modeCombo.insertItemAt(modeNames[i], i);
    }
    modeCombo.setSelectedIndex(indexOfMode(getCurrentMode()));
    // Attached only after the programmatic selection above, so that selection does not echo back
    // to setCurrentMode; a user pick then sets the mode and refreshes the labels.
    modeListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setCurrentMode(modes[modeCombo.getSelectedIndex()]);
        updateLabels();
      }
    };
    modeCombo.addActionListener(modeListener);
    modeCombo.revalidate();
  }

  protected abstract T getCurrentMode();

  protected abstract void setCurrentMode(T aMeasureMode);

  private FormLayout createLayout() {
    // Four columns: gap, label, gap and a growing component; SPAN_UNITS covers all of them for
    // section separators.
    return new FormLayout("3dlu, left:pref, 9dlu, fill:pref:grow", "");
  }

  private int addSectionTitle(String aTitle, FormLayout aLayout, CellConstraints aCc, int aRow, JPanel aPanel) {
    Component source_separator = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(aTitle);
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aCc.xywh(1, ++aRow, SPAN_UNITS, 1);
    aPanel.add(source_separator, aCc);
    return aRow;
  }

  //Returns the current row
  private int addLabeledRow(FormLayout aLayout, CellConstraints aCc, int aRow, JPanel aPanel, JLabel aLabel, JComponent aComponent) {
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aCc.xywh(2, ++aRow, 1, 1);
    if (aLabel != null) {
      aPanel.add(aLabel, aCc);
    }
    aCc.gridX = 4;
    aPanel.add(aComponent, aCc);

    return addSpacing(aLayout, aRow);
  }

  //Returns the current row
  private int addSpacing(FormLayout aLayout, int aRow) {
    aLayout.appendRow(RowSpec.decode("3dlu"));
    return ++aRow;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    updateLabels();
  }

  private void updateLabels() {
    String last_segment_distance_as_string = "";
    String total_distance_as_string = "";
    // A label stays empty when no format is set or the subclass reports NaN, which distinguishes
    // "no value" from a formatted zero.
    if (distanceFormat != null) {
      double last_segment_distance = getLastSegmentDistance();
      if (!Double.isNaN(last_segment_distance)) {
        last_segment_distance_as_string = distanceFormat.format(last_segment_distance);
      }
      double total_distance = getTotalDistance();
      if (!Double.isNaN(total_distance)) {
        total_distance_as_string = distanceFormat.format(total_distance);
      }
    }
    lastDistanceLabel.setText(last_segment_distance_as_string);
    totalDistanceLabel.setText(total_distance_as_string);
  }

  protected abstract double getTotalDistance();

  protected abstract double getLastSegmentDistance();
}
