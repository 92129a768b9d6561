/*
 * Shows a PIM trajectory's points in a table built from stacked column wrappers, with toolbar
 * controls for the segment line type and the speed. createPointTableModel wraps the base point
 * table in TrackTypeColumn, SpeedColumn and WayPointIdColumn and then a HiddenColumnTableModel;
 * refreshRows then chooses which columns show for the trajectory's type, reinstalls the over-fly
 * editor, and syncs the speed editor and the segment combo with the current object. User choices
 * in the segment combo are applied through SegmentTypeItemListener.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.customizer.PointTablePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.LineType;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.FlowLayout;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The panel that shows the points of a PIM trajectory in a table, with the segment type,
 * speed and over-fly type of the waypoints.
 */
class PimSegmentCustomizerPanel extends PointTablePanel {

  /**
   * Also used by ExtraColumnTableModel for its debug message about a column with no delegate
   * counterpart.
   */
  static final Logger LOGGER3 = LoggerFactory.getLogger(PimSegmentCustomizerPanel.class.getName());

  /**
   * These labels double as column and item identifiers: createEditor and refreshRows find columns
   * by comparing names with them, and SegmentTypeItemListener matches the combo selection against
   * RHUMB_LINE_LABEL.
   */
  static final String OVERFLY_TYPE_LABEL = Language.getString("Over-fly type");
  static final String SPEED_LABEL = Language.getString("Speed");
  static final String GREAT_CIRCLE_LABEL = Language.getString("Greatcircle");
  static final String RHUMB_LINE_LABEL = Language.getString("Rhumbline");
  static final String[] FLY_TYPE_OPTIONS = {Language.getString("Fly by"),
                                            Language.getString("Fly over")};

  final JComboBox<String> segmentTypeCombo = new JComboBox<String>();

  /**
   * The same instance is removed and re-added in refreshRows, so it has to stay a single field
   * value.
   */
  private final ItemListener itemListener = new SegmentTypeItemListener(this);

  /**
   * Assigned inside createPointTableModel; refreshRows uses it to move or switch off the inserted
   * column.
   */
  private TrackTypeColumn flyTypeModel;
  private final DefaultCellEditor flyTypeEditor;
  private final SpeedPanel speedCellEditor = new SpeedPanel(this);

  public PimSegmentCustomizerPanel(ILcyLucyEnv aEnv) {
    super(aEnv, false);

    segmentTypeCombo.addItem(GREAT_CIRCLE_LABEL);
    segmentTypeCombo.addItem(RHUMB_LINE_LABEL);
    segmentTypeCombo.addItemListener(itemListener);

    JPanel panel = new JPanel(new FlowLayout());
    panel.setOpaque(false);
    JLabel segmentTypeLabel = new JLabel(Language.getString("Segment Type"));
    segmentTypeLabel.setOpaque(false);
    panel.add(segmentTypeLabel);
    panel.add(segmentTypeCombo);
    // The segment type control goes into the TRACK_GROUP of the panel toolbar.
    getToolBar().insertComponent(panel, TLcyPIMTrackAddOn.TRACK_GROUP);

    // Cell editor for the over-fly type column.
    JComboBox<String> combobox = new JComboBox<>();
    combobox.setOpaque(false);
    for (int i = 0; i < FLY_TYPE_OPTIONS.length; i++) {
      combobox.addItem(FLY_TYPE_OPTIONS[i]);
    }
    // Kept as a field so refreshRows can set it again after column rebuilds, since a structure
    // change can recreate the JTable's columns without their editors.
    flyTypeEditor = new DefaultCellEditor(combobox);
    // speed editor that adapts with the current format
    getToolBar().insertComponent(speedCellEditor, TLcyPIMTrackAddOn.TRACK_GROUP);
  }

  @Override
  protected TableCellEditor createEditor(int aRow, int aColumn) {
    // Columns are matched by name, so the check holds even when hiding or inserting columns shifts
    // their positions.
    if (SPEED_LABEL.equals(getTable().getColumnName(aColumn))) {
      // the speed column gets an editor for the current format
      return createFormatEditor(getSupport().getFormat());
    } else if (OVERFLY_TYPE_LABEL.equals(getTable().getColumnName(aColumn))) {
      // use the editor that is installed on the column.
      return getTable().getColumnModel().getColumn(aColumn).getCellEditor();
    } else {
      return super.createEditor(aRow, aColumn);
    }
  }

  @Override
  protected AbstractTableModel createPointTableModel() {
    // From the inside out: the base point table, TrackTypeColumn at index 2, SpeedColumn at 2,
    // WayPointIdColumn at 0 and finally HiddenColumnTableModel with nothing hidden (-1); each
    // index refers to the columns of the wrapper directly beneath it.
    SpeedColumn speedColumn = new SpeedColumn(this, flyTypeModel = new TrackTypeColumn(this, super.createPointTableModel(), 2), 2);
    WayPointIdColumn wayPointIdColumn = new WayPointIdColumn(this, speedColumn, 0);
    return new HiddenColumnTableModel(wayPointIdColumn, -1);
  }

  @Override
  protected void refreshRows() {
    super.refreshRows();

    Object obj = getObject();
    if (obj != null) {

      // The cast requires the panel's object to be a PimTrajectory.
      PimTrajectory pimTraj = (PimTrajectory) obj;
      int pimTypeColumn = -1;
      // Default case: no column hidden and the fly type column at index 2.
      int flyType = 2;
      if ((pimTraj.getType() == 3) || (pimTraj.getType() == 2)) {
        // Ground and sea surface trajectories hide column 2 and have no extra fly type column.
        pimTypeColumn = 2;
        flyType = -1;
      }

      // Both setters fire a structure change only when their value differs, so refreshing a
      // trajectory of the same type keeps the columns.
      HiddenColumnTableModel model = (HiddenColumnTableModel) getTableModel();
      model.setHiddenColumn(pimTypeColumn);
      flyTypeModel.setExtraColumnIndex(flyType);
      // The over-fly editor is only installed when the fly type column is present.
      if (flyType >= 0) {
        JTable table = getTable();
        int nrColumns = table.getColumnCount();
        for (int col = 0; col < nrColumns; col++) {
          if (OVERFLY_TYPE_LABEL.equals(table.getColumnName(col))) {
            // the column model is indexed by view position, not by model index
            table.getColumnModel().getColumn(col).setCellEditor(flyTypeEditor);
          }
        }
      }
      speedCellEditor.setFormat(getSupport().getFormat());

      // The listener is detached while the combo is set from code, so showing the stored line type
      // is not handled as a user edit that marks changes pending; the finally re-attaches it even
      // if the selection throws.
      segmentTypeCombo.removeItemListener(itemListener);
      try {
        segmentTypeCombo.setSelectedItem( ((PimTrajectory) obj).getLineType() == LineType.GREAT_CIRCLE ?
                                          GREAT_CIRCLE_LABEL : RHUMB_LINE_LABEL);
      } finally {
        segmentTypeCombo.addItemListener(itemListener);
      }
    }
  }
}
