/*
 * Builds the ruler pane's form: a measure-mode combo, an optional over-terrain check box, and
 * read-only labels for total distance, last segment distance and last azimuth. The combo and the
 * check box write the user's choice straight to the ruler controller. The labels are refreshed
 * from the controller on construction and whenever a format is replaced. They are also refreshed
 * on each measurement change while the panel is displayed, because it registers as a measurement
 * listener in addNotify and unregisters in removeNotify. Rows are appended to a FormLayout one at
 * a time, and a running row counter is passed through the helper methods.
 */
package com.luciad.lucy.map;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.luciad.internal.lucy.addons.tea.TerrainRulerController;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.map.TLcdAdvancedMapRulerController;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Application panel used by the ruler application pane.
 */
class RulerPanel extends JPanel implements TLcdAdvancedMapRulerController.MeasurementChangeListener {

  // Measure mode data
  private static final String[] measureModeNames = new String[]{
      TLcyLang.getString("Geodesic Distance"),
      TLcyLang.getString("Rhumbline Distance"),
      TLcyLang.getString("Projection Plane Distance")
  };

  /**
   * Parallel to measureModeNames: combo index i maps to the value at index i here, so both arrays
   * must keep the same length and order.
   */
  private static final int[] measureModeValues = new int[]{
      0,
      1,
      2,
  };

  private JComboBox measureModeCombo;
  private JLabel lastDistanceLabel;
  private JLabel totalDistanceLabel;
  private JLabel lastAzimuthLabel;
  private Format distanceFormat;
  private Format azimuthFormat;
  /**
   * When false, the terrain check box is never created and no terrain row is added, so
   * terrainCheckBox stays null.
   */
  private boolean terrainAvailable = false;
  private TLcdAdvancedMapRulerController rulerController;

  // Panel constants
  private static final int labelColumn = 2;
  /**
   * These columns refer to createLayout: column 2 holds labels and column 4 is the growing
   * component column, while columns 1 and 3 are the 3dlu and 9dlu gaps.
   */
  private static final int componentColumn = 4;
  private JCheckBox terrainCheckBox;

  public RulerPanel(TLcdAdvancedMapRulerController aRulerController,
                    Format aDistanceFormat,
                    Format aAzimuthFormat,
                    boolean aTerrainRulerAvailable) {
    this.rulerController = aRulerController;
    this.distanceFormat = aDistanceFormat;
    this.azimuthFormat = aAzimuthFormat;
    this.terrainAvailable = aTerrainRulerAvailable;
    initGUI();
    updateMeasurementText();
  }

  public Format getDistanceFormat() {
    return distanceFormat;
  }

  public void setDistanceFormat(Format aDistanceFormat) {
    distanceFormat = aDistanceFormat;
    updateMeasurementText();
  }

  public Format getAzimuthFormat() {
    return azimuthFormat;
  }

  public void setAzimuthFormat(Format aAzimuthFormat) {
    azimuthFormat = aAzimuthFormat;
    updateMeasurementText();
  }

  /**
   * Linear search that returns -1 for a mode that is not listed in measureModeValues.
   */
  private int indexOfMeasureMode(int aMeasureMode) {
    for (int index = 0; index < measureModeValues.length; index++) {
      int mode = measureModeValues[index];
      if (mode == aMeasureMode) {
        return index;
      }
    }
    return -1;
  }

  private void initGUI() {
    createControls();

    // Add all controls
    FormLayout layout = createLayout();
    CellConstraints cc = new CellConstraints();
    setLayout(layout);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // FormLayout rows start at 1, and each helper increments the counter before placing anything,
    // so the first title lands in row 1.
    int row = 0;

    // Measure mode
    row = appendTitleRow(TLcyLang.getString("Measure mode"), layout, cc, row, this);
    row = appendFieldRow(layout, cc, row, this,
                         new JLabel(TLcyLang.getString("Measure mode")),
                         measureModeCombo);
    if (terrainAvailable) {
      row = appendFieldRow(layout, cc, row, this,
                           new JLabel(TLcyLang.getString("Over terrain")),
                           terrainCheckBox);
    }

    // These two spacing rows, plus the spacing row that follows the last field, separate the
    // measure-mode section from the measurements.
    row = appendSpacingRow(layout, row);
    row = appendSpacingRow(layout, row);

    // Measurements
    row = appendTitleRow(TLcyLang.getString("Measurements"), layout, cc, row, this);
    row = appendFieldRow(layout, cc, row, this,
                         new JLabel(TLcyLang.getString("Total Distance")),
                         totalDistanceLabel);
    row = appendFieldRow(layout, cc, row, this,
                         new JLabel(TLcyLang.getString("Last Distance")),
                         lastDistanceLabel);
    row = appendFieldRow(layout, cc, row, this,
                         new JLabel(TLcyLang.getString("Last Azimuth")),
                         lastAzimuthLabel);
  }

  private void createControls() {
    // Measure mode
    measureModeCombo = new JComboBox(measureModeNames);
    // If the controller's current mode is not listed, -1 is passed, which leaves the combo with no
    // selection.
    measureModeCombo.setSelectedIndex(indexOfMeasureMode(rulerController.getMeasureMode()));
    // The listener is added after the initial selection, so setting that selection does not call
    // setMeasureMode on the controller.
    measureModeCombo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        rulerController.
            setMeasureMode(measureModeValues[measureModeCombo.getSelectedIndex()]);
      }
    });

    if (terrainAvailable) {
      terrainCheckBox = new JCheckBox();
      // For a controller that is not a TerrainRulerController, the box starts unchecked and
      // toggling it has no effect.
      terrainCheckBox.setSelected(TerrainRulerSupport.isTerrainUsed(rulerController));
      terrainCheckBox.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          TerrainRulerSupport.setTerrainUsage(rulerController, e.getStateChange() == ItemEvent.SELECTED);
        }
      });
    }

    // Measurements
    totalDistanceLabel = new JLabel();
    lastDistanceLabel = new JLabel();
    lastAzimuthLabel = new JLabel();
  }

  private FormLayout createLayout() {
    // The row specification is empty because the helpers append every row at runtime.
    return new FormLayout(
        "3dlu, left:pref, 9dlu, fill:pref:grow", // columns
        "");
  }

  private int appendTitleRow(String aTitle, FormLayout aLayout, CellConstraints aCc, int aRow, JPanel aPanel) {
    Component source_separator = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(aTitle);
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aRow++;
    // The separator starts at column 1 and spans componentColumn columns, so it covers all four
    // columns.
    aCc.xywh(1, aRow, componentColumn, 1);
    aPanel.add(source_separator, aCc);
    return aRow;
  }

  private int appendFieldRow(FormLayout aLayout,
                             CellConstraints aCc,
                             int aRow,
                             JPanel aPanel,
                             JLabel aLabel,
                             JComponent aComponent) {
    // Each field uses two rows: the field row and a 3dlu spacing row. Example: called with row 1,
    // it places the label and component in row 2, appends spacing row 3 and returns 3.
    aLayout.appendRow(RowSpec.decode("fill:pref"));
    aRow++;
    aCc.xywh(labelColumn, aRow, 1, 1);
    // A null label leaves the label cell empty, but the component is still placed.
    if (aLabel != null) {
      aPanel.add(aLabel, aCc);
    }
    // Only gridX changes, so the component keeps the label's row and its one-by-one span.
    aCc.gridX = componentColumn;
    aPanel.add(aComponent, aCc);
    aRow = appendSpacingRow(aLayout, aRow);
    return aRow;
  }

  private int appendSpacingRow(FormLayout aLayout, int aRow) {
    aRow++;
    aLayout.appendRow(RowSpec.decode("3dlu"));
    return aRow;
  }

  public void measurementChanged(EventObject aEventObject) {
    updateMeasurementText();
  }

  @Override
  public void addNotify() {
    super.addNotify();
    // Refreshing after registering picks up measurements made while the panel was not displayed
    // and was not listening.
    rulerController.addMeasurementChangeListener(this);
    updateMeasurementText();
  }

  @Override
  public void removeNotify() {
    rulerController.removeMeasurementChangeListener(this);
    super.removeNotify();
  }

  private void updateMeasurementText() {
    String last_segment_distance_as_string = "";
    String total_distance_as_string = "";
    String azimuth_as_string = "";

    // The result is -1 when there are no segments, in which case all three labels are set to empty
    // strings.
    int last_segment_index = rulerController.getMeasurementSegmentCount()-1;

    if (last_segment_index >= 0 ) {
      // A null format or a NaN value leaves that label empty instead of failing.
      if (distanceFormat != null){
        double last_segment_distance = rulerController.getMeasurementSegmentDistance(last_segment_index);
        if (!Double.isNaN(last_segment_distance)) {
          last_segment_distance_as_string = distanceFormat.format(last_segment_distance);
        }
        double total_distance = rulerController.getMeasurementTotalDistance();
        if (!Double.isNaN(total_distance)) {
          total_distance_as_string = distanceFormat.format(total_distance);
        }
      }

      if (azimuthFormat != null) {
        double azimuth = rulerController.getMeasurementSegmentAzimuth(last_segment_index);
        if (!Double.isNaN(azimuth)) {
          // The controller's azimuth is converted from degrees to radians before formatting, so
          // the azimuth format is given radians; for example, 90 becomes about 1.5708.
          azimuth_as_string = azimuthFormat.format(Math.toRadians(azimuth));
        }
      }
    }

    lastDistanceLabel.setText(last_segment_distance_as_string);
    totalDistanceLabel.setText(total_distance_as_string);
    lastAzimuthLabel.setText(azimuth_as_string);
  }

  /**
   * Helper class to access the terrain settings of ruler controllers that support them.
   */
  private static class TerrainRulerSupport {
    public static void setTerrainUsage(TLcdAdvancedMapRulerController aRulerController, boolean aUseTerrain) {
      // A controller that is not a TerrainRulerController makes the cast throw ClassCastException.
      // The setter then does nothing, and the getter below returns false.
      try {
        ((TerrainRulerController) aRulerController).setUseTerrain(aUseTerrain);
      } catch (ClassCastException e) {
        // ignore
      }
    }

    public static boolean isTerrainUsed(TLcdAdvancedMapRulerController aRulerController) {
      try {
        return ((TerrainRulerController) aRulerController).isUseTerrain();
      } catch (ClassCastException e) {
        return false;
      }
    }
  }
}
