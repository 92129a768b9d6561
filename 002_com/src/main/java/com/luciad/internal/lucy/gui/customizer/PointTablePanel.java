package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.format2.ElevationFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.CoordinateType;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * <p>
 * Class which displays the points of a shape vertically, one point per row.
 * </p><p>
 * The location and its altitude are displayed. If the shape contains more than 1 point,
 * the bearing and distance of each segment are displayed as well.
 * </p>
 */
public class PointTablePanel extends PointTableCustomizer<com.luciad.shape.shape3D.ILcd3DEditablePointList> {

  private static final int COLUMN_LOCATION = 0;
  private static final int COLUMN_ALTITUDE = 1;
  /**
   * Bearing is column 2 and distance column 3, matching the order of COLUMN_NAMES and not the
   * order these constants are declared in.
   */
  private static final int COLUMN_DISTANCE = 3;
  private static final int COLUMN_BEARING = 2;
  /**
   * The names of the columns
   */
  final static String[] COLUMN_NAMES = {
      Language.getString("Location"),
      Language.getString("Altitude"),
      Language.getString("Bearing"),
      Language.getString("Distance"),
  };

  /**
   * Creates a new point panel
   *
   * @param env  the lucyenv
   */
  public PointTablePanel(ILcyLucyEnv env, int type, CoordinateType unit, boolean editable) {
    super(env, type, unit, editable);
  }

  public PointTablePanel(ILcyLucyEnv env, boolean editable) {
    this(env, 2, CoordinateType.DEFAULT, editable);



  }

  /**
   * A new editor is built for every request. The altitude editor's elevation format is given this
   * row's point; with no shape, it keeps whatever point it had before.
   */
  protected TableCellEditor createEditor(int row, int col) {
    TableCellEditor editor = null;
    switch (col) {
      case COLUMN_LOCATION:
        editor = createLengthEditor();
        break;
      case COLUMN_ALTITUDE:
        ElevationFormat elevationFormat = getFormatProvider().getElevationFormat();
        com.luciad.shape.shape3D.ILcd3DEditablePointList shape = getShape();
        if (shape != null) {
          elevationFormat.setPoint(shape.getPoint(row).cloneAs3DEditablePoint());
        }

        editor = createFormatEditor(elevationFormat);
        break;
      case COLUMN_BEARING:
        editor = createAzimuthEditor();
        break;
      case COLUMN_DISTANCE:
        editor = createDistanceEditor();
        break;
      // Column indices outside the four known columns get a plain text editor.
      default:
        editor = createTextEditor();
        break;
    }

    return editor;
  }


  @Override
  protected AbstractTableModel createPointTableModel() {
    return new PointTableModel(this);
  }

}
