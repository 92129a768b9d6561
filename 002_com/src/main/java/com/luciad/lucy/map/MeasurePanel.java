/*
 * Swing panel that shows a ruler controller's measure mode, an optional terrain toggle, and the
 * total distance, last segment distance and last segment azimuth. The constructor registers the
 * panel as a measurement change listener, builds the form, then fills the labels. Every
 * measurement change or format change runs updateLabels again. User choices flow back through
 * MeasureModeListener and TerrainToggleListener, which read the package-visible modeCombo and
 * measurement fields. Rows are appended to a JGoodies FormLayout one at a time, and each helper
 * returns the index of the last row it used.
 */
package com.luciad.lucy.map;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.map.MeasurementChangeListener;
import com.luciad.view.map.RulerController;

import java.awt.Component;
import java.text.Format;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel displaying information about the current measurements.
 */
class MeasurePanel extends JPanel implements MeasurementChangeListener {

  /**
   * Display names for the modes; entry i matches MODE_VALUES[i].
   */
  private static final String[] DISTANCE_MODE_NAMES = {
      Language.getString("Geodesic Distance"),
      Language.getString("Rhumbline Distance"),
      Language.getString("Projection Plane Distance"),
  };
  /**
   * Ruler mode codes in combo-box order, used to map between combo index and RulerController mode.
   */
  final static int[] MODE_VALUES = {
      0,
      1,
      2
  };

  JComboBox modeCombo;
  private JLabel lastDistanceLabel;
  private JLabel totalDistanceLabel;
  private JLabel lastAzimuthLabel;
  private Format distanceFormat;
  private Format azimuthFormat;
  /**
   * Read only while the GUI is built; when false, no terrain row or checkbox is created.
   */
  private boolean useTerrain = false;

  RulerController measurement;

  /**
   * Column 1 is a 3dlu margin, column 2 holds the labels, column 3 is a 9dlu gap and column 4
   * holds the values.
   */
  private static final int COL_LABEL = 2;
  private static final int COL_VALUE = 4;

  private JCheckBox terrainCheckBox;

  /**
   * Constructs a MeasurePanel that shows info on the given ruler controller.
   * @param aMeasurement The ruler controller to show info on.
   */
  public MeasurePanel(RulerController aMeasurement,
                      Format distanceFormat, Format azimuthFormat, boolean useTerrain) {
    this.measurement = aMeasurement;
    this.distanceFormat = distanceFormat;
    this.azimuthFormat = azimuthFormat;
    this.useTerrain = useTerrain;

    measurement.addMeasurementChangeListener(this);

    initGUI();
    // Fills the labels once from the ruler's current state; later refreshes come from
    // measurementChanged and the format setters.
    updateLabels();
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  /**
   * Sets the distance format of this panel
   * @param aDistanceFormat The distance format.
   */
  public void setDistanceFormat(Format aDistanceFormat) {
    distanceFormat = aDistanceFormat;
    updateLabels();
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  /**
   * Sets the azimuth format of this panel
   * @param anAzimuthFormat The azimuth format.
   */
  public void setAzimuthFormat(Format anAzimuthFormat) {
    azimuthFormat = anAzimuthFormat;
    updateLabels();
  }

  /**
   * Linear search for the combo index of a ruler mode, returning -1 when the mode is not in
   * MODE_VALUES; for example, mode 2 gives index 2.
   */
  private int indexOfMode(int aMode) {
    for (int i = 0; i < MODE_VALUES.length; i++) {
      if (MODE_VALUES[i] == aMode) {
        return i;
      }
    }
    return -1;
  }

  private void initGUI() {
    createComponents();

    FormLayout layout = createLayout();
    CellConstraints ccs = new CellConstraints();

    setLayout(layout);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // The row counter starts at 0, and each helper appends rows and returns the index of the last
    // row it appended.
    int row = 0;
    row = addHeader(Language.getString("Measure mode"), layout, ccs, row, this);
    row = addRow(layout, ccs, row, this, new JLabel(Language.getString("Measure mode")), modeCombo);
    if (useTerrain) {
      row = addRow(layout, ccs, row, this, new JLabel(Language.getString("Over terrain")), terrainCheckBox);
    }
    // Two extra 3dlu spacers separate the mode section from the measurements section.
    row = addSpacer(layout, addSpacer(layout, row));

    row = addHeader(Language.getString("Measurements"), layout, ccs, row, this);
    row = addRow(layout, ccs, row, this, new JLabel(Language.getString("Total Distance")), totalDistanceLabel);
    row = addRow(layout, ccs, row, this, new JLabel(Language.getString("Last Distance")), lastDistanceLabel);
    addRow(layout, ccs, row, this, new JLabel(Language.getString("Last Azimuth")), lastAzimuthLabel);
  }

  private void createComponents() {
    modeCombo = new JComboBox<>(DISTANCE_MODE_NAMES);
    modeCombo.setSelectedIndex(indexOfMode(measurement.getMeasureMode()));
    // The listener is added after the initial selection, so setting that selection does not write
    // a mode back to the ruler.
    modeCombo.addActionListener(new MeasureModeListener(this));
    if (useTerrain) {
      terrainCheckBox = new JCheckBox();
      terrainCheckBox.setSelected(TerrainSupport.isTerrainEnabled(measurement));
      terrainCheckBox.addItemListener(new TerrainToggleListener(this));
    }
    totalDistanceLabel = new JLabel();
    lastDistanceLabel = new JLabel();
    lastAzimuthLabel = new JLabel();
  }

  private FormLayout createLayout() {
    return new FormLayout("3dlu, left:pref, 9dlu, fill:pref:grow", "");
  }

  private int addHeader(String aLabel, FormLayout aLayout, CellConstraints aCCS, int aRow, JPanel aPanel) {
    Component cp = LabeledPanels.getInstance().createHeader(aLabel);
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aRow++;
    aCCS.xywh(1, aRow, 4, 1);
    aPanel.add(cp, aCCS);
    return aRow;
  }

  /**
   * Appends a content row and then a 3dlu spacer row, with the label in column 2 and the component
   * in column 4. For example, with aRow 1 it uses row 2 for content, appends a spacer as row 3 and
   * returns 3.
   */
  private int addRow(FormLayout aLayout, CellConstraints aCCS, int aRow, JPanel aPanel, JLabel aLabel1, JComponent aLabel2) {
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aRow++;
    aCCS.xywh(COL_LABEL, aRow, 1, 1);
    if (aLabel1 != null) {
      aPanel.add(aLabel1, aCCS);
    }
    // Only the column of the shared constraints changes, so the value keeps the label's row and
    // its one-by-one span.
    aCCS.gridX = COL_VALUE;
    aPanel.add(aLabel2, aCCS);
    return addSpacer(aLayout, aRow);
  }

  private int addSpacer(FormLayout aLayout, int aRow) {
    aRow++;
    aLayout.appendRow(RowSpec.decode("3dlu"));
    return aRow;
  }

  @Override
  public void measurementChanged(EventObject aEvent) {
    updateLabels();
  }

  private void updateLabels() {
    String distanceStr = "";
    String totalDistanceStr = "";
    String azimuthStr = "";
    // Index of the last segment; it is -1 when nothing has been measured, and then all three
    // labels are cleared.
    int index = measurement.getMeasurementSegmentCount() - 1;

    if (index >= 0) {
      if (distanceFormat != null) {
        double distance = measurement.getMeasurementSegmentDistance(index);
        // A NaN value leaves its label empty instead of showing a NaN string.
        if (!Double.isNaN(distance)) {
          distanceStr = distanceFormat.format(distance);
        }
        distance = measurement.getMeasurementTotalDistance();
        if (!Double.isNaN(distance)) {
          totalDistanceStr = distanceFormat.format(distance);
        }
      }
      if (azimuthFormat != null) {
        double azimuth = measurement.getMeasurementSegmentAzimuth(index);
        if (!Double.isNaN(azimuth)) {
          // The ruler's azimuth is converted from degrees to radians before formatting, so the
          // azimuth format receives radians.
          azimuthStr = azimuthFormat.format(Math.toRadians(azimuth));
        }
      }
    }
    lastDistanceLabel.setText(distanceStr);
    totalDistanceLabel.setText(totalDistanceStr);
    lastAzimuthLabel.setText(azimuthStr);
  }
}
