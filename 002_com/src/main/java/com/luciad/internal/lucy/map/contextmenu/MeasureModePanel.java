package com.luciad.internal.lucy.map.contextmenu;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdChangeEvent;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides a panel that lets the user choose a measure mode and shows the total and last measured distance.
 */
public abstract class MeasureModePanel<T> extends JPanel implements com.luciad.util.ILcdChangeListener {

  /**
   * modeNames and modes are parallel arrays: combo index i shows modeNames[i] and selects
   * modes[i].
   */
  private String[] modeNames;
  T[] modes;
  JComboBox modeCombo;
  private ActionListener modeListener;
  private JLabel lastDistanceLabel;
  private JLabel totalDistanceLabel;
  protected Format distanceFormat;

  private static final int GAP_SMALL = 2;
  private static final int GAP_LARGE = 4;

  /**
   * Only stores the arguments and builds no UI; subclasses call initialize once their own fields
   * are set.
   */
  public MeasureModePanel(Format aDistanceFormat, String[] aModeNames, T[] aModes) {
    super();
    this.distanceFormat = aDistanceFormat;
    this.modeNames = aModeNames;
    this.modes = aModes;
  }

  /**
   * Initializes the panel.
   * Since this method calls abstract getters that need object instance fields to be initialized, it must be called outside of the constructor,
   * which also holds true for any subclasses.
   */
  protected void initialize() {
    // initGUI creates the labels that updateLabels writes to, so this order is required.
    initGUI();
    updateLabels();
  }


  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat(Format aFormat) {
    // A null format leaves both distance labels empty.
    this.distanceFormat = aFormat;
    updateLabels();
  }

  /**
   * Call only after initialize, since modeCombo is read. Modes are matched by identity, not
   * equals. If the selected mode is not in aModes, aModes[0] is applied, so aModes must not be
   * empty in that case.
   */
  public void setModes(String[] aModeNames, T[] aModes) {
    Preconditions.checkNotNull(aModeNames, "The new mode names must not be null");
    Preconditions.checkNotNull(aModes, "The new modes must not be null");
    Preconditions.checkTrue(aModeNames.length == aModes.length, "There must be as many mode names provided as there are modes");

    // Apply the first new mode if the new modes no longer contain the selected one
    int oldSelect = modeCombo.getSelectedIndex();
    boolean foundMode = false;
    if (oldSelect >= 0 && oldSelect < modes.length) {
      T selectedMode = modes[oldSelect];
      for (T newMode : aModes) {
        if (newMode == selectedMode) {
          foundMode = true;
          break;
        }
      }
    }
    if (!foundMode) {
      applyMode(aModes[0]);
    }

    // The fields are replaced after applyMode, so refreshModeCombo looks up the newly applied mode
    // in the new array.
    this.modeNames = aModeNames;
    this.modes = aModes;
    refreshModeCombo();
  }

  /**
   * Finds the index in {@link #modes} of the given mode. If the mode is not found, then -1 is returned.
   */
  private int indexOfMode(T mode) {
    for (int i = 0; i < modes.length; i++) {
      if (modes[i] == mode) {
        return i;
      }
    }
    return -1;
  }

  private void initGUI() {
    initLabels();
    FormLayout formLayout = createLayout();
    CellConstraints cc = new CellConstraints();
    this.setLayout(formLayout);
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JPanel measureModePanel = this;

    // Rows are 1-based, and each helper returns the number of rows so far: header 1, mode 2,
    // spacers 3 to 5, header 6, total 7, spacer 8, last 9, spacer 10.
    int curRow = 0;
    curRow = addHeaderRow(Language.getString("Measure mode"), formLayout, cc, curRow, measureModePanel);
    curRow = addRow(formLayout, cc, curRow, measureModePanel, new JLabel(Language.getString("Measure mode")), modeCombo);
    curRow = addSpacerRow(formLayout, curRow);
    curRow = addSpacerRow(formLayout, curRow);

    curRow = addHeaderRow(Language.getString("Measurements"), formLayout, cc, curRow, measureModePanel);
    curRow = addRow(formLayout, cc, curRow, measureModePanel, new JLabel(Language.getString("Total Distance")), totalDistanceLabel);
    addRow(formLayout, cc, curRow, measureModePanel, new JLabel(Language.getString("Last Distance")), lastDistanceLabel);
  }

  private void initLabels() {
    //Combo box
    refreshModeCombo();

    //Labels
    totalDistanceLabel = new JLabel();
    lastDistanceLabel = new JLabel();
  }

  /**
   * Initializes or refreshes the mode combo box.
   */
  private void refreshModeCombo() {
    // The listener is detached while items are rebuilt and reselected, so those changes do not
    // call applyMode.
    if (modeCombo != null) {
      modeCombo.removeActionListener(modeListener);
      modeCombo.removeAllItems();
    } else {
      modeCombo = new JComboBox();
    }
    for (int i = 0; i < modeNames.length; i++) {
      modeCombo.insertItemAt(modeNames[i], i);
    }
    // If the current mode is not in modes, index -1 leaves nothing selected.
    modeCombo.setSelectedIndex(indexOfMode(getCurrentMode()));

    modeListener = new ModeSelectionListener(this);
    modeCombo.addActionListener(modeListener);
    modeCombo.revalidate();
  }

  /**
   * Returns the current measure mode.
   */
  protected abstract T getCurrentMode();

  /**
   * Sets the current measure mode.
   */
  protected abstract void applyMode(T aMode);

  /**
   * Creates a panel layout with 4 columns
   *
   * @return The layout
   */
  private FormLayout createLayout() {
    // Column 1 is an indent, 2 holds labels, 3 is a gap, and 4 holds the component, which takes
    // any extra width.
    return new FormLayout("3dlu, left:pref, 9dlu, fill:pref:grow", "");
  }

  /**
   * Adds a header row that spans all layout columns.
   *
   * @return The index of the row that was added.
   */
  private int addHeaderRow(String aTitle, FormLayout aLayout, CellConstraints aCC, int aRow, JPanel aPanel) {
    Component headerLabel = LabeledPanels.getInstance().createHeader(aTitle);
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aRow++;
    // Spans all four columns.
    aCC.xywh(1, aRow, 4, 1);
    aPanel.add(headerLabel, aCC);

    return aRow;
  }

  /**
   * Adds a row with a label and a component, followed by a spacer row.
   *
   * @return The index of the spacer row that was added.
   */
  private int addRow(FormLayout aLayout, CellConstraints cc, int aRow, JPanel mainPanel, JLabel label, JComponent component) {
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aRow++;

    cc.xywh(2, aRow, 1, 1);
    if (label != null) {
      mainPanel.add(label, cc);
    }
    // Keeps the label cell's constraints and only moves to column 4. The component is added even
    // when label is null.
    cc.gridX = 4;
    mainPanel.add(component, cc);

    return addSpacerRow(aLayout, aRow);
  }

  /**
   * Adds a spacer row to the layout.
   *
   * @return The index of the row that was added.
   */
  private int addSpacerRow(FormLayout aLayout, int aRow) {
    aRow++;
    aLayout.appendRow(RowSpec.decode("3dlu"));
    return aRow;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aMeasurement) {
    updateLabels();
  }

  final void updateLabels() {
    String lastDistanceStr = "";
    String totalDistanceStr = "";

    //measuring
    if (distanceFormat != null) {
      double lastDistance = getLastDistance();
      // NaN means there is no value, so the label stays empty instead of showing a formatted NaN.
      if (!Double.isNaN(lastDistance)) {
        lastDistanceStr = distanceFormat.format(lastDistance);
      }
      double totalDistance = getTotalDistance();
      if (!Double.isNaN(totalDistance)) {
        totalDistanceStr = distanceFormat.format(totalDistance);
      }
    }

    // The labels exist only after initialize, so this method must not run before it.
    lastDistanceLabel.setText(lastDistanceStr);
    totalDistanceLabel.setText(totalDistanceStr);
  }

  /**
   * Returns the total distance of the current measurement.
   */
  protected abstract double getTotalDistance();

  /**
   * Returns the last distance of the current measurement.
   */
  protected abstract double getLastDistance();
}
