/*
 * Shows the points of a camera path as an editable table, with one row per point and columns for
 * location, altitude, time and pause duration. A single-row table drops to location and altitude
 * only. The edited object is a CameraPathModel, the copy built by CameraPathCustomizerPanel2, and
 * the table model reads and writes its point list through the format provider. Toolbar insert and
 * remove actions change that list, fire row events and mark changes pending. prepareRefresh
 * compares the last seen point count with the current one to pick the table events to fire, then
 * re-evaluates both actions.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPathPointList;
import com.luciad.internal.lucy.gui.customizer.TableCustomizerPanel;
import com.luciad.internal.lucy.text.ZValueFormat;
import com.luciad.internal.samples.common.parsing.DelegatingFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A customizer panel which shows the points of a path to be edited as a table.
 */
class CameraPathPointTablePanel extends TableCustomizerPanel {

  /**
   * Indices into columnNames and the table model columns; their order must match the order of that
   * array.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CameraPathPointTablePanel.class.getName());
  private static final int COLUMN_LOCATION = 0;
  private static final int COLUMN_ALTITUDE = 1;
  private static final int COLUMN_TIME = 2;
  private static final int COLUMN_PAUSE_DURATION = 3;

  private static String[] columnNames = new String[] {
          TLcyLang.getString("Location"),
          TLcyLang.getString("Altitude"),
          TLcyLang.getString("Time"),
          TLcyLang.getString("Pause duration")
  };

  /**
   * Point count seen at the last refresh with a point list, or -1 before one; prepareRefresh
   * compares it with the current count to decide which table events to fire.
   */
  private int pointCount = -1;
  private InsertPointAction insertAction = new InsertPointAction();
  private RemovePointAction removeAction = new RemovePointAction();
  private ILcyToolBar toolBar = new TLcyToolBar();

  /**
   * Create a new <code>CameraPathPointTablePanel</code>.
   *
   * @param aLucyEnv Lucy env
   */
  public CameraPathPointTablePanel( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, false );

    toolBar.insertAction( insertAction, null );
    toolBar.insertAction( removeAction, null );
    add( toolBar.getComponent(), BorderLayout.NORTH );

    JTable table = getTable();
    table.getColumnModel().addColumnModelListener( new TableColumnModelListener() {
      @Override
      public void columnAdded( TableColumnModelEvent e ) {
      }

      @Override
      public void columnRemoved( TableColumnModelEvent e ) {
      }

      @Override
      public void columnMoved( TableColumnModelEvent e ) {
      }

      @Override
      public void columnMarginChanged( ChangeEvent e ) {
      }

      @Override
      public void columnSelectionChanged( ListSelectionEvent e ) {
      }
    } );
    // Called only for its side effect: building an editor sets the table row height to the
    // editor's preferred height, so rows are sized before any cell is edited.
    getCellEditor( 0, 0 );
  }

  /**
   * Get the tool bar of this panel.
   */
  public ILcyToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Get the data model of this panel.
   */
  public CameraPathModel getPathModel() {
    // Casts the edited object, so whatever is set as the edited object must be a CameraPathModel
    // or null.
    return (CameraPathModel) getObject();
  }

  @Override
  protected TableCellEditor getCellEditor( int row, int column ) {
    DefaultCellEditor celleditor;

    // The editor is chosen by comparing the view's column name with the localized names, so each
    // column gets a field whose format matches what getValueAt shows.
    if ( columnNames[0].equals( getTable().getColumnName( column ) ) ) {
      celleditor = new DefaultCellEditor( new FormattedValueField( getFormatProvider().getLocationFormat(), getLucyEnv() ) );
    } else if ( columnNames[1].equals( getTable().getColumnName( column ) ) ) {
      ZValueFormat format = getFormatProvider().getAltitudeFormat();
      FormattedValueField tf = new FormattedValueField( format, getLucyEnv() );
      ILcd3DEditablePointList editablePointList = getPointList();
      if ( editablePointList != null ) {
        // The altitude format gets a copy of this row's point as its reference, so the value is
        // read relative to that location; without a point list the format keeps its previous
        // reference.
        format.setReferencePoint( editablePointList.getPoint( row ).cloneAs3DEditablePoint() );
      }
      celleditor = new DefaultCellEditor( tf );
    } else if ( columnNames[2].equals( getTable().getColumnName( column ) ) ) {
      celleditor = new DefaultCellEditor( new FormattedValueField( getFormatProvider().getDateTimeFormat(), getLucyEnv() ) );
    } else if ( columnNames[3].equals( getTable().getColumnName( column ) ) ) {
      celleditor = new DefaultCellEditor( new FormattedValueField( getFormatProvider().getDurationFormat(), getLucyEnv() ) );
    } else {
      celleditor = new DefaultCellEditor( new JTextField() );
    }

    //Update the row height
    getTable().setRowHeight( (int) celleditor.getComponent().getPreferredSize().getHeight() );

    return celleditor;
  }

  @Override
  protected void prepareRefresh() {
    super.prepareRefresh();

    ILcd3DEditablePointList point_list = getPointList();
    if ( point_list != null ) {
      AbstractTableModel table_model = (AbstractTableModel) getTableModel();
      int point_count = point_list.getPointCount();
      // Any change to or from a single point switches the column count between 2 and 4, so a
      // structure change is fired; staying at 1 only needs a data change. Otherwise rows are
      // inserted or deleted for the difference: going from 3 to 5 points fires rows 3..4 inserted,
      // going from 5 to 3 fires rows 3..4 deleted, each followed by a full data change.
      if ( pointCount == 1 || point_count == 1 ) {
        // the column count depends on whether there is a single row, so the structure may have changed
        if ( pointCount == point_count ) {
          table_model.fireTableDataChanged();
        } else {
          table_model.fireTableStructureChanged();
        }
      } else if ( pointCount < point_count ) {
        table_model.fireTableRowsInserted( pointCount, point_count - 1 );
        table_model.fireTableDataChanged();
      } else if ( pointCount > point_count ) {
        table_model.fireTableRowsDeleted( point_count, pointCount - 1 );
        table_model.fireTableDataChanged();
      } else {
        table_model.fireTableDataChanged();
      }
      pointCount = point_count;

      // Both actions depend on the point count and editability, so they are re-evaluated after
      // each refresh.
      insertAction.updateEnabledState();
      removeAction.updateEnabledState();
    }
  }

  @Override
  protected TableModel createTableModel() {
    return new PointTableModel();
  }

  private CameraPathPointList getPointList() {
    CameraPathModel camera_path_model_list = getPathModel();
    return camera_path_model_list != null ? camera_path_model_list.getCameraPath() : null;
  }

  private class PointTableModel extends AbstractTableModel {

    public String getColumnName( int column ) {
      return columnNames[column];
    }

    public boolean isCellEditable( int aRowIndex, int aColumnIndex ) {
      // Every cell follows the panel's editable state; no row or column is handled differently.
      return isPanelEditable();
    }

    public int getRowCount() {
      // a single row is shown when there is no point list
      ILcd3DEditablePointList point_list = getPointList();
      if ( point_list == null ) {
        return 1;
      }
      return point_list.getPointCount();
    }

    /**
     * Depends on getRowCount, so a path with a single point, or no point list at all, shows only
     * location and altitude.
     */
    public int getColumnCount() {
      // only the location and altitude columns are shown for a single row
      if ( getRowCount() == 1 ) {
        return 2;
      }
      return 4;
    }

    public Object getValueAt( int aRowIndex, int aColumnIndex ) {
      ILcd3DEditablePointList point_list = getPointList();
      // Without a point list, the single placeholder row shows empty cells.
      if ( point_list == null ) {
        return null;
      }

      if ( aColumnIndex == COLUMN_LOCATION ) {
        return getFormatProvider().formatLocation( point_list.getPoint( aRowIndex ) );
      }
      if ( aColumnIndex == COLUMN_ALTITUDE ) {
        return getFormatProvider().formatAltitude( point_list.getPoint( aRowIndex ) );
      }
      if ( aColumnIndex == COLUMN_TIME ) {
        return getFormatProvider().formatDateTime( getPointList().getTime( aRowIndex ) );
      }
      if ( aColumnIndex == COLUMN_PAUSE_DURATION ) {
        // The pause is kept as seconds and wrapped in a seconds measure so the format provider can
        // format it as a duration.
        Double duration_seconds = getPointList().getPauseDuration( aRowIndex );
        return getFormatProvider().formatDuration( new TLcdISO19103Measure( duration_seconds.doubleValue(), TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
      }
      return null;
    }

    public void setValueAt( Object aValue, int aRowIndex, int aColumnIndex ) {
      ILcd3DEditablePointList point_list = getPointList();
      try {
        // Location edits apply whenever the input parses; the other columns are only written when
        // the format provider has a model reference.
        if ( aColumnIndex == COLUMN_LOCATION ) {
          ILcdPoint point_value = getFormatProvider().parseLocation( aValue.toString() );
          point_list.move2DPoint( aRowIndex, point_value.getX(), point_value.getY() );
        } else if ( getFormatProvider().getModelReference() != null ) {
          if ( aColumnIndex == COLUMN_ALTITUDE ) {
            // The altitude format gets a reference point at this row's current x and y, so the
            // typed altitude is parsed for that location; the point keeps its x and y and takes
            // the parsed value as z.
            TLcdXYZPoint point = new TLcdXYZPoint();
            double x = point_list.getPoint( aRowIndex ).getX();
            double y = point_list.getPoint( aRowIndex ).getY();
            point.move2D( x, y );
            ZValueFormat modelReferenceCorrectedFormat = getFormatProvider().getAltitudeFormat();
            modelReferenceCorrectedFormat.setReferencePoint( point.cloneAs3DEditablePoint() );
            DelegatingFormat altitudeformat = new DelegatingFormat( modelReferenceCorrectedFormat );
            point_list.move3DPoint( aRowIndex, point.getX(), point.getY(), ( (Number) altitudeformat.parseObject( (String) aValue ) ).doubleValue() );
          }
          if ( aColumnIndex == COLUMN_TIME ) {
            Date date = getFormatProvider().parseDateTime( aValue.toString() );
            // propagateTime returns how many point times it changed; any count other than 1, for
            // example 3, sends a warning status message.
            int count = getPointList().propagateTime( aRowIndex, date );
            if ( count != 1 ) {
              TLcdStatusEvent.sendMessage( getLucyEnv(), this, "More than one camera view time has been adjusted.", TLcdStatusEvent.Severity.WARNING );
            }
          } else if ( aColumnIndex == COLUMN_PAUSE_DURATION ) {
            ILcdISO19103Measure duration = getFormatProvider().parseDuration( aValue.toString() );
            // The parsed duration is converted to its unit's standard value before storing;
            // getValueAt reads the stored value back as seconds.
            getPointList().setPauseDuration( aRowIndex, Double.valueOf( duration.getUnitOfMeasure().convertToStandard( duration.getValue() ) ) );
          }
        }
      }
      catch ( ParseException | NumberFormatException e ) {
        // invalid input is ignored
      }
      // Fired even after rejected input, so the cell redisplays the value the point list still
      // holds.
      fireTableDataChanged();
    }
  }

  private class InsertPointAction extends ALcdAction {

    /**
     * The enabled state is set here and recomputed on every table selection change, besides the
     * refresh in prepareRefresh.
     */
    public InsertPointAction() {
      super( TLcyLang.getString( "Insert" ), TLcdIconFactory.create( "add_item" ) );
      setShortDescription( TLcyLang.getString( "Insert a point after the selected point" ) );
      updateEnabledState();
      getTable().getSelectionModel().addListSelectionListener( new ListSelectionListener() {
        @Override
        public void valueChanged( ListSelectionEvent e ) {
          updateEnabledState();
        }
      } );
    }

    private boolean canInsertPoint() {
      ILcd3DEditablePointList point_list = getPointList();

      // At least two points are needed because the new point is placed from an existing segment.
      return isPanelEditable() &&
             point_list != null &&
             getFormatProvider().getModelReference() != null &&
             point_list.getPointCount() >= 2;
    }

    public void updateEnabledState() {
      setEnabled( canInsertPoint() );
    }

    public void actionPerformed( ActionEvent aEvent ) {
      if ( canInsertPoint() ) {
        ILcd3DEditablePointList point_list = getPointList();
        insertPointAfter( point_list );
      } else {
        sLogger.error( "Can't perform action" );
      }
    }

    private void insertPointAfter( ILcd3DEditablePointList aPointList ) {
      int index = getTable().getSelectedRow();
      // With no selection, the point is added after the last row.
      index = index == -1 ? getTable().getRowCount() - 1 : index;

      TLcdXYPoint temp_point = new TLcdXYPoint();
      // For a row with a successor, the new point lies halfway along the geodesic to the next
      // point: with points A, B, C and row 0 selected, it lands midway between A and B at index 1.
      if ( index != getTable().getRowCount() - 1 ) {
        ILcdPoint point1 = aPointList.getPoint( index );
        ILcdPoint point2 = aPointList.getPoint( index + 1 );
        double distance_and_forward_azimuth[] = new double[2];
        TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth( point1, point2, TLcdEllipsoid.DEFAULT, distance_and_forward_azimuth );
        // The azimuth comes back from the distance call in radians and is converted to degrees for
        // geodesicPointSFCT, which writes into temp_point.
        TLcdEllipsoid.DEFAULT.geodesicPointSFCT( point1, distance_and_forward_azimuth[0] / 2, Math.toDegrees( distance_and_forward_azimuth[1] ), temp_point );
      } else { // last index, so index+1 does not exist. Extend the last segment by half its length.
        ILcdPoint point1 = aPointList.getPoint( index - 1 );
        ILcdPoint point2 = aPointList.getPoint( index );
        double distance_and_forward_azimuth[] = new double[2];
        TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth( point1, point2, TLcdEllipsoid.DEFAULT, distance_and_forward_azimuth );
        // Starts at the last point and goes half the last segment's length along the azimuth
        // measured from the previous point; a 10 km last segment gives a point 5 km past the end.
        TLcdEllipsoid.DEFAULT.geodesicPointSFCT( point2, distance_and_forward_azimuth[0] / 2, Math.toDegrees( distance_and_forward_azimuth[1] ), temp_point );
      }
      // Only x and y are given to the list; the table is told of the one new row, and the change
      // is marked pending so it can be applied.
      aPointList.insert2DPoint( index + 1, temp_point.getX(), temp_point.getY() );
      ( (AbstractTableModel) getTableModel() ).fireTableRowsInserted( index + 1, index + 1 );
      setChangesPending( true );
    }

  }

  private class RemovePointAction extends ALcdAction {

    public RemovePointAction() {
      super( TLcyLang.getString( "Remove" ), TLcdIconFactory.create( "remove_item" ) );
      setShortDescription( TLcyLang.getString( "Remove the selected point" ) );
      updateEnabledState();
      getTable().getSelectionModel().addListSelectionListener( new ListSelectionListener() {
        @Override
        public void valueChanged( ListSelectionEvent e ) {
          updateEnabledState();
        }
      } );
    }

    private boolean canRemovePoint() {
      ILcd3DEditablePointList point_list = getPointList();

      // Requires a selected row and at least three points, so a removal leaves the two points that
      // insertion needs.
      return isPanelEditable() &&
             point_list != null &&
             getFormatProvider().getModelReference() != null &&
             getTable().getSelectedRow() != -1 &&
             point_list.getPointCount() >= 3;
    }

    public void updateEnabledState() {
      setEnabled( canRemovePoint() );
    }

    public void actionPerformed( ActionEvent aEvent ) {
      if ( canRemovePoint() ) {
        ILcd3DEditablePointList point_list = getPointList();
        removePoint( point_list, getTable() );
      } else {
        sLogger.error( "Can't perform action" );
      }
    }

    public void removePoint( ILcd3DEditablePointList aPointList, JTable aTable ) {
      int index = aTable.getSelectedRow();
      // Removes the selected row's point; the table is told of that single deleted row, and the
      // change is marked pending.
      aPointList.removePointAt( index );
      ( (AbstractTableModel) getTableModel() ).fireTableRowsDeleted( index, index );
      setChangesPending( true );
    }

  }

}
