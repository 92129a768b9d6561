/*
 * Builds the customizer table for a PIMTrack by stacking table models on the point-list model from
 * the base panel. An over-fly column, a speed column and a waypoint-ID column are each spliced in
 * by an InsertedColumnTableModel, and an outer HiddenColumnTableModel can drop one column. Edits
 * in these columns write straight to the PIMTrack returned by getObject and then fire cell
 * updates, while the segment-type combo and the all-speeds field write track-wide values and flag
 * changes as pending. prepareRefresh adapts the stack to the track's type, installs the over-fly
 * editor again and syncs the toolbar controls with the track. Each wrapper listens to the model it
 * wraps and re-fires its events with column indices converted into its own numbering.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.customizer.PointListTablePanel;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.TLcdLineType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Customizer panel that shows the points of a PIM track in a table.
 */
class PimTrackInfo extends PointListTablePanel {

  /**
   * Debug messages from the over-fly column and from the column index mapping go to this logger.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PimTrackInfo.class.getName() );

  /**
   * Header texts are localized once; createCellEditor and prepareRefresh find the speed and
   * over-fly columns by comparing table headers with these strings, because their positions shift
   * with the track type.
   */
  private static final String overflyTypeName = TLcyLang.getString( "Over-fly type" );
  private static final String speedColumnName = TLcyLang.getString( "Speed" );

  /**
   * The combo items are these localized strings, and the item listener compares the selection
   * against rhumblineItem, so the combo contents and the listener must use the same values.
   */
  static final String greatCircleItem = TLcyLang.getString( "Greatcircle" );
  static final String rhumblineItem = TLcyLang.getString( "Rhumbline" );
  /**
   * The position in this array is the over-fly type number stored in the track: type 0 shows as
   * the first entry and type 1 as the second. Both the over-fly column and its combo editor rely
   * on this order.
   */
  private static final String[] overflyTypes = new String[]{
      TLcyLang.getString( "Fly by" ),
      TLcyLang.getString( "Fly over" )
  };

  final JComboBox<String> segmentTypeCombo = new JComboBox<>();
  /**
   * Acts only on SELECTED events, so one user choice is applied once even though the combo also
   * fires a DESELECTED event for the old item. It updates the panel's line type and the track,
   * then flags unsaved changes; prepareRefresh detaches it while syncing the combo so that a
   * refresh does not count as an edit.
   */
  private final ItemListener segmentTypeListener = new ItemListener() {
    public void itemStateChanged( ItemEvent e ) {
      if ( e.getStateChange() == ItemEvent.SELECTED ) {
        TLcdLineType line_type;
        // A selection starting with the rhumb line text picks RHUMBLINE; any other selection,
        // including the great circle item, picks GREATCIRCLE.
        if ( segmentTypeCombo.getSelectedItem().toString().startsWith( rhumblineItem ) ) {
          line_type = TLcdLineType.RHUMBLINE;
        } else {
          line_type = TLcdLineType.GREATCIRCLE;
        }

        setLineType( line_type );

        PIMTrack domainObject = (PIMTrack) getObject();
        domainObject.setLineType( line_type );
        setChangesPending( true );
      }
    }
  };

  /**
   * Kept so prepareRefresh can show or drop the over-fly column by changing its insert index.
   */
  private OverflyTypeColumn overflyColumnModel;

  /**
   * Kept in a field because a table structure change drops column editors; prepareRefresh
   * installs it again.
   */
  private final DefaultCellEditor overflyCellEditor;

  private final AllSpeedsPanel allSpeedsPanel = new AllSpeedsPanel();

  /**
   * The segment combo lists great circle first, then rhumb line; its listener is attached here and
   * is detached only around the programmatic selection in prepareRefresh.
   */
  public PimTrackInfo( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, false );

    segmentTypeCombo.addItem( greatCircleItem );
    segmentTypeCombo.addItem( rhumblineItem );
    segmentTypeCombo.addItemListener( segmentTypeListener );
    JPanel segment_type_panel = new JPanel( new FlowLayout() );
    segment_type_panel.setOpaque( false );
    JLabel label = new JLabel( TLcyLang.getString( "Segment Type" ) );
    label.setOpaque( false );
    segment_type_panel.add( label );
    segment_type_panel.add( segmentTypeCombo );

    // Both toolbar controls go into the PIM track group of the base panel's toolbar.
    getToolBar().insertComponent( segment_type_panel, TLcyPIMTrackAddOn.PIM_TRACK_GROUP_DESCRIPTOR );

    JComboBox overfly_combo = new JComboBox();
    overfly_combo.setOpaque( false );
    for ( int index = 0; index < overflyTypes.length; index++ ) {
      overfly_combo.addItem( overflyTypes[index] );
    }

    // One combo editor holding the over-fly labels, reused across refreshes; the label it hands
    // back goes to OverflyTypeColumn.setRowValue, which turns it into a type number.
    overflyCellEditor = new DefaultCellEditor( overfly_combo );

    getToolBar().insertComponent( allSpeedsPanel, TLcyPIMTrackAddOn.PIM_TRACK_GROUP_DESCRIPTOR );
  }

  /**
   * Speed cells get a new format editor built from the current speed format, so a change of speed
   * unit takes effect on the next edit. The over-fly column returns the editor already set on its
   * table column, which prepareRefresh installs; any other column falls back to the base editor.
   */
  protected TableCellEditor createCellEditor( int aRow, int aColumn ) {
    if ( speedColumnName.equals( getTable().getColumnName( aColumn ) ) ) {
      return createFormatEditor( getFormatCustomizer().getSpeedFormat() );
    } else if ( overflyTypeName.equals( getTable().getColumnName( aColumn ) ) ) {
      return getTable().getColumnModel().getColumn( aColumn ).getCellEditor();
    }
    return super.createCellEditor( aRow, aColumn );
  }

  /**
   * The over-fly wrapper is kept in a field before being wrapped further, because prepareRefresh
   * later changes its insert index; the other wrappers are reached only through the outer model.
   */
  protected AbstractTableModel createPointTableModel() {
    overflyColumnModel = new OverflyTypeColumn( super.createPointTableModel(), 2 );
    // Resulting order: waypoint ID, base columns 0 and 1, speed, over-fly, then the remaining base
    // columns. Hide index -1 hides nothing until prepareRefresh sets it.
    return new HiddenColumnTableModel( new WayPointIdColumn( new SpeedColumn( overflyColumnModel, 2 ), 0 ), -1 );
  }

  protected void prepareRefresh() {
    super.prepareRefresh();

    // With no object nothing below runs, so the column layout and toolbar controls keep their
    // previous state.
    Object object = getObject();
    if ( object != null ) {
      // Other types keep the over-fly column at index 2 of the base model and hide nothing. For
      // types 2 and 3 the outer model hides its column 2; with the over-fly column gone that is
      // base column 1, so the table shows waypoint ID, base column 0, speed, then base columns
      // from 2 on.
      int type = ( (PIMTrack) object ).getType();
      int hide_column_index = -1;
      int overfly_column = 2;
      // Track types 3 and 2 have no over-fly column and hide column 2.
      if ( type == 3 || type == 2 ) {
        hide_column_index = 2;
        overfly_column = -1;
      }
      ( (HiddenColumnTableModel) getInnerTableModel() ).setHideIndex( hide_column_index );
      overflyColumnModel.setInsertIndex( overfly_column );

      if ( overfly_column >= 0 ) {
        // Since the whole table gets changed,
        // we have to re-install the cell editors,
        // because they got lost in the structure change.
        JTable table = getTable();
        int column_count = table.getColumnCount();
        // The column is found by its header text, so this loop does not depend on where the
        // wrappers have placed it.
        for ( int index = 0; index < column_count; index++ ) {
          if ( overflyTypeName.equals( table.getColumnName( index ) ) ) {
            table.getColumnModel().getColumn( index ).setCellEditor(
                overflyCellEditor );
          }
        }
      }

      // The all-speeds field takes the current speed format along with its present value.
      allSpeedsPanel.setSpeedFormat( getFormatCustomizer().getSpeedFormat() );

      // The listener is detached so that selecting the track's own line type does not write it
      // back or flag changes; the finally block attaches it again even if setSelectedItem throws.
      segmentTypeCombo.removeItemListener( segmentTypeListener );
      try {
        segmentTypeCombo.setSelectedItem( ( (PIMTrack) object ).getLineType() == TLcdLineType.GREATCIRCLE ?
                                              greatCircleItem :
                                              rhumblineItem );
      } finally {
        segmentTypeCombo.addItemListener( segmentTypeListener );
      }
    }
  }

  /**
   * First and last points have no over-fly type in this column: those rows are read-only and show
   * an empty string.
   */
  private class OverflyTypeColumn extends InsertedColumnTableModel {
    public OverflyTypeColumn( TableModel aDelegateTableModel, int aNewColumnIndex ) {
      super( aDelegateTableModel, aNewColumnIndex );
    }

    public String getHeaderName() {
      return overflyTypeName;
    }

    public Class getValueClass() {
      return Object.class;
    }

    private boolean isIntermediateRow( int aRowIndex ) {
      return aRowIndex != 0 && aRowIndex != getRowCount() - 1;
    }

    public boolean isRowEditable( int aRowIndex ) {
      return isIntermediateRow( aRowIndex );
    }

    /**
     * Example: an intermediate row whose track reports type 1 shows the second label of
     * overflyTypes.
     */
    public Object getRowValue( int aRowIndex ) {
      if ( isIntermediateRow( aRowIndex ) ) {
        int overFlyType = ( (PIMTrack) getObject() ).getOverflyType( aRowIndex );
        return overflyTypes[overFlyType];
      }
      return "";
    }

    /**
     * The new value is matched by its label text to a position in overflyTypes, and that position
     * is stored as the type, so choosing the second label stores 1. A value that matches no label
     * changes nothing and fires no update.
     */
    public void setRowValue( Object aNewValue, int aRowIndex, int aColumnIndex ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "setNewColumnValueAt: value[" + aNewValue + "]" );
      }
      String overfly_string = aNewValue.toString();
      for ( int index = 0; index < overflyTypes.length; index++ ) {
        if ( overflyTypes[index].equals( overfly_string ) ) {
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug( "setNewColumnValueAt: value int[" + index + "]" );
          }
          ( (PIMTrack) getObject() ).setOverflyType( aRowIndex, index );
          fireTableCellUpdated( aRowIndex, aColumnIndex );
          return;
        }
      }
    }
  }

  /**
   * Shows each point's speed as text in the current speed format and parses edits back through the
   * format customizer.
   */
  private class SpeedColumn extends InsertedColumnTableModel {
    public SpeedColumn( TableModel aDelegateTableModel, int aNewColumnIndex ) {
      super( aDelegateTableModel, aNewColumnIndex );
    }

    public String getHeaderName() {
      return speedColumnName;
    }

    public Class getValueClass() {
      return Object.class;
    }

    public boolean isRowEditable( int aRowIndex ) {
      return true;
    }

    public Object getRowValue( int aRowIndex ) {
      Float speed = ( (PIMTrack) getObject() ).getSpeed( aRowIndex );
      return getFormatCustomizer().getSpeedFormat().format( speed );
    }

    /**
     * Only speeds above zero are stored; a parse failure, zero or a negative result leaves the
     * track unchanged. The cell update fires in every case, so the table shows the stored value
     * again instead of the typed text.
     */
    public void setRowValue( Object aNewValue, int aRowIndex, int aColumnIndex ) {
      try {
        double speed = getFormatCustomizer().parseSpeed( aNewValue.toString() );
        if ( speed > 0 ) {
          ( (PIMTrack) getObject() ).setSpeed( aRowIndex, (float) speed );
        }
      } catch ( ParseException ignore ) {
        /* no-op */
      }

      fireTableCellUpdated( aRowIndex, aColumnIndex );
    }
  }

  /**
   * Reads and writes point names on the track; edited values are cast to String before they are
   * stored.
   */
  private class WayPointIdColumn extends InsertedColumnTableModel {
    public WayPointIdColumn( TableModel aDelegateTableModel, int aNewColumnIndex ) {
      super( aDelegateTableModel, aNewColumnIndex );
    }

    public String getHeaderName() {
      return TLcyLang.getString( "WayPoint ID" );
    }

    public Class getValueClass() {
      return String.class;
    }

    public boolean isRowEditable( int aRowIndex ) {
      return true;
    }

    public Object getRowValue( int aRowIndex ) {
      return ( (PIMTrack) getObject() ).getPointName( aRowIndex );
    }

    public void setRowValue( Object aNewValue, int aRowIndex, int aColumnIndex ) {
      ( (PIMTrack) getObject() ).setPointName( aRowIndex, (String) aNewValue );
      fireTableCellUpdated( aRowIndex, aColumnIndex );
    }
  }

  /**
   * Shows the delegate model with one extra column at insertColumnIndex, whose cells come from the
   * abstract row methods; a negative index means no extra column, and the delegate's columns pass
   * through unchanged. Rows are not remapped, so row counts and row indices are the delegate's.
   */
  private static abstract class InsertedColumnTableModel extends AbstractTableModel {

    private final TableModel delegateModel;
    private int insertColumnIndex = 0;

    public InsertedColumnTableModel( TableModel aDelegateTableModel, int aNewColumnIndex ) {
      delegateModel = aDelegateTableModel;
      insertColumnIndex = aNewColumnIndex;

      // Delegate events are sent again with this model as source and the column moved into this
      // model's numbering, so listeners higher up see indices that match getValueAt here.
      delegateModel.addTableModelListener( new TableModelListener() {
        public void tableChanged( TableModelEvent e ) {
          fireTableChanged(
              new TableModelEvent(
                  InsertedColumnTableModel.this,
                  e.getFirstRow(),
                  e.getLastRow(),
                  toWrappedColumn( e.getColumn() ),
                  e.getType()
              )
          );
        }
      } );
    }

    public abstract String getHeaderName();

    public abstract Class getValueClass();

    public abstract boolean isRowEditable( int aRowIndex );

    public abstract Object getRowValue( int aRowIndex );

    public abstract void setRowValue( Object aNewValue, int aRowIndex, int aColumnIndex );

    public int getInsertIndex() {
      return insertColumnIndex;
    }

    /**
     * A structure change is fired only when the index really changes, so listeners rebuild their
     * columns no more often than needed.
     */
    public void setInsertIndex( int aNewColumnIndex ) {
      if ( aNewColumnIndex != insertColumnIndex ) {
        insertColumnIndex = aNewColumnIndex;

        fireTableStructureChanged();
      }
    }

    public int getRowCount() {
      return delegateModel.getRowCount();
    }

    public int getColumnCount() {
      if ( insertColumnIndex >= 0 ) {
        return delegateModel.getColumnCount() + 1;
      }
      return delegateModel.getColumnCount();
    }

    /**
     * Maps a column of this model to the delegate: with the extra column at 2, columns 0 and 1
     * stay, column 3 becomes 2 and column 4 becomes 3. The extra column has no delegate column;
     * the accessors handle it before calling this, and reaching that case here only logs and
     * returns the index unchanged.
     */
    private int toDelegateColumn( int aColumnIndex ) {
      if ( insertColumnIndex >= 0 ) {
        if ( aColumnIndex < insertColumnIndex ) {
          return aColumnIndex;
        } else if ( aColumnIndex > insertColumnIndex ) {
          return aColumnIndex - 1;
        }
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug(
              "columnIndexToDelegateColumnIndex: Have to convert index that does not exist in target"
          );
        }
        return aColumnIndex;
      }
      return aColumnIndex;
    }

    /**
     * Reverse mapping for delegate events: with the extra column at 2, delegate column 2 becomes 3
     * while columns 0 and 1 stay. The value -1, which TableModelEvent uses for all columns, is
     * passed through unchanged.
     */
    private int toWrappedColumn( int aColumnIndex ) {
      if ( aColumnIndex != -1 ) {
        if ( insertColumnIndex >= 0 ) {
          if ( aColumnIndex >= insertColumnIndex ) {
            return aColumnIndex + 1;
          }
          return aColumnIndex;
        }
        return aColumnIndex;
      }
      return aColumnIndex;
    }

    /**
     * Each accessor first checks for the extra column and hands it to the subclass; every other
     * column goes to the delegate after index conversion.
     */
    public String getColumnName( int columnIndex ) {
      if ( columnIndex == insertColumnIndex ) {
        return getHeaderName();
      }
      return delegateModel.getColumnName( toDelegateColumn( columnIndex ) );
    }

    public Class getColumnClass( int columnIndex ) {
      if ( columnIndex == insertColumnIndex ) {
        return getValueClass();
      }
      return delegateModel.getColumnClass( toDelegateColumn( columnIndex ) );
    }

    public boolean isCellEditable( int rowIndex, int columnIndex ) {
      if ( columnIndex == insertColumnIndex ) {
        return isRowEditable( rowIndex );
      }
      return delegateModel.isCellEditable( rowIndex, toDelegateColumn( columnIndex ) );
    }

    public Object getValueAt( int rowIndex, int columnIndex ) {
      if ( columnIndex == insertColumnIndex ) {
        return getRowValue( rowIndex );
      }
      return delegateModel.getValueAt( rowIndex, toDelegateColumn( columnIndex ) );
    }

    /**
     * Writes to the extra column reach setRowValue with this model's column index, which the
     * subclass uses when it fires its own cell update.
     */
    public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
      if ( columnIndex == insertColumnIndex ) {
        setRowValue( aValue, rowIndex, columnIndex );
      } else {
        delegateModel.setValueAt( aValue, rowIndex, toDelegateColumn( columnIndex ) );
      }
    }
  }

  /**
   * Shows the delegate model with the column at hideColumnIndex left out; a negative index hides
   * nothing. Rows pass through unchanged.
   */
  private static class HiddenColumnTableModel extends AbstractTableModel {

    private final TableModel delegateModel;
    private int hideColumnIndex = -1;

    public HiddenColumnTableModel( TableModel aDelegateTableModel, int aHideColumnIndex ) {
      delegateModel = aDelegateTableModel;
      hideColumnIndex = aHideColumnIndex;

      delegateModel.addTableModelListener( new TableModelListener() {
        public void tableChanged( TableModelEvent e ) {
          fireTableChanged(
              new TableModelEvent(
                  HiddenColumnTableModel.this,
                  e.getFirstRow(),
                  e.getLastRow(),
                  toWrappedColumn( e.getColumn() ),
                  e.getType()
              )
          );
        }
      } );
    }

    public int getHideIndex() {
      return hideColumnIndex;
    }

    public void setHideIndex( int aIndex ) {
      if ( aIndex != hideColumnIndex ) {
        hideColumnIndex = aIndex;

        fireTableStructureChanged();
      }
    }

    public int getRowCount() {
      return delegateModel.getRowCount();
    }

    public int getColumnCount() {
      if ( hideColumnIndex >= 0 ) {
        return delegateModel.getColumnCount() - 1;
      }
      return delegateModel.getColumnCount();
    }

    /**
     * Columns at or after the hidden one skip over it: with hide index 2, column 2 reads delegate
     * column 3 and column 3 reads delegate column 4, while columns 0 and 1 stay.
     */
    private int toDelegateColumn( int aColumnIndex ) {
      if ( hideColumnIndex >= 0 && aColumnIndex >= hideColumnIndex ) {
        aColumnIndex = aColumnIndex + 1;
      }
      return aColumnIndex;
    }

    /**
     * Delegate events at or after the hide index move down one column to match this model's
     * numbering; -1, meaning all columns, is kept as it is.
     */
    private int toWrappedColumn( int aColumnIndex ) {
      if ( aColumnIndex != -1 && hideColumnIndex >= 0 && aColumnIndex >= hideColumnIndex ) {
        aColumnIndex = aColumnIndex - 1;
      }
      return aColumnIndex;
    }

    public String getColumnName( int columnIndex ) {
      return delegateModel.getColumnName( toDelegateColumn( columnIndex ) );
    }

    public Class getColumnClass( int columnIndex ) {
      return delegateModel.getColumnClass( toDelegateColumn( columnIndex ) );
    }

    public boolean isCellEditable( int rowIndex, int columnIndex ) {
      return delegateModel.isCellEditable( rowIndex, toDelegateColumn( columnIndex ) );
    }

    public Object getValueAt( int rowIndex, int columnIndex ) {
      return delegateModel.getValueAt( rowIndex, toDelegateColumn( columnIndex ) );
    }

    public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
      delegateModel.setValueAt( aValue, rowIndex, toDelegateColumn( columnIndex ) );
    }
  }

  /**
   * Toolbar field whose committed value becomes the speed of every point of the current track.
   */
  private class AllSpeedsPanel extends JPanel implements PropertyChangeListener {

    private final FormattedValueField speedField;

    public AllSpeedsPanel() {
      setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
      setOpaque( false );
      add( new JLabel( TLcyLang.getString( "All Speeds" ) ) );
      add( Box.createHorizontalStrut( 5 ) );
      speedField = new FormattedValueField( new TLcdSpeedFormat(), getLucyEnv() );
      add( speedField );
      // The field is sized once for a wide value, and that size is fixed as minimum, preferred and
      // maximum so the box layout neither stretches nor shrinks it; it then shows its starting
      // value.
      speedField.setValue( 99999.0 );
      Dimension size = speedField.getPreferredSize();
      speedField.setMinimumSize( size );
      speedField.setPreferredSize( size );
      speedField.setMaximumSize( size );
      speedField.setValue( 83.33333333333333 );

      // The listener is added only after the starting values are set, so those setValue calls
      // reach no track.
      speedField.addPropertyChangeListener( this );
    }

    /**
     * Passes the field's current value along with the new format.
     */
    public void setSpeedFormat( Format aSpeedFormat ) {
      speedField.setFormat( aSpeedFormat, speedField.getValue() );
    }

    /**
     * Reacts only to the value property, matched without regard to case. The number is applied as
     * a float to each point, then a data-changed event on the inner table model makes every row
     * reread the track, and changes are flagged as pending.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( "value".equalsIgnoreCase( evt.getPropertyName() ) ) {
        PIMTrack pim = (PIMTrack) getObject();
        float speed = ( (Number) evt.getNewValue() ).floatValue();
        for ( int index = 0; index < pim.getPointCount(); index++ ) {
          pim.setSpeed( index, speed );
        }
        ( (AbstractTableModel) getInnerTableModel() ).fireTableDataChanged();

        setChangesPending( true );
      }

    }
  }

}
