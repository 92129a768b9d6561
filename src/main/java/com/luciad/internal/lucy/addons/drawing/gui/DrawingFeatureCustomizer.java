/*
 * A Lucy customizer panel that edits the ordered list of named, typed fields of a drawing model
 * descriptor in a two-column table, with add, remove, move-up and move-down buttons on its east
 * side. featureMode, derived from DrawingModelDescriptorBuilder.isDataModelEnabled, switches every
 * label between "feature" and "property" wording. updateCustomizerPanelFromObject copies the
 * descriptor's fields into FeatureTableModel, and each table model event marks the panel as having
 * pending changes. applyChangesImpl commits any open cell edit and writes the rows back through a
 * DrawingModelDescriptorBuilder. The name column's editor parses through UniqueNameFormat, which
 * rejects a name already used by another row.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.util.TextFieldCellEditor;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingDataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class DrawingFeatureCustomizer extends ALcyCustomizerPanel {

  // Components
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( DrawingFeatureCustomizer.class.getName() );
  private final String prefix;
  private final ALcyProperties properties3;
  private final String[] columnNames;
  /**
   * Counter behind generated names; it only grows, is shared by all adds and is not reset when a
   * descriptor is loaded.
   */
  private int nextNameIndex = 1;
  private final FeatureTableModel tableModel;
  private final JTable table;
  private final JButton addButton = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "add_item" ) ) );
  private final JButton removeButton = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "remove_item" ) ) );
  private final JButton moveUpButton = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "move_up" ) ) );
  private final JButton moveDownButton = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "move_down" ) ) );
  private final ILcyLucyEnv fLucyEnv;
  private final boolean featureMode;

  /**
   * Creates a panel that lets you edit the feature schema of
   * a shape list.
   * @param aFilter the filter for allowed objects
   * @param aPrefix the prefix for this customizer panel.
   * @param aProperties the properties for this panel.
   * @param aLucyEnv the lucy environment.
   */
  public DrawingFeatureCustomizer( ILcdFilter aFilter, String aPrefix, ALcyProperties aProperties, ILcyLucyEnv aLucyEnv ) {
    super( aFilter );

    prefix = aPrefix;
    properties3 = aProperties;
    fLucyEnv = aLucyEnv;
    // Must be set before getColumnNames and before initButtons, since both read it to choose the
    // feature or property wording.
    featureMode = !DrawingModelDescriptorBuilder.isDataModelEnabled( aPrefix, aProperties );
    columnNames = getColumnNames();

    // columnNames has to exist before the JTable is built, because the table asks the model's
    // getColumnCount and getColumnName to create its columns.
    tableModel = new FeatureTableModel();
    table = new JTable( tableModel );
    setLayout( new BorderLayout() );

    initButtons();
    initTable();

    // Registered after the table is set up, so any later cell edit, added, removed or moved row
    // flags pending changes.
    tableModel.addTableModelListener( new TableModelListener() {
      public void tableChanged( TableModelEvent e ) {
        setChangesPending( true );
      }
    } );
  }

  protected String[] getColumnNames() {
    return featureMode ? new String[]{ TLcyLang.getString( "Feature name" ), TLcyLang.getString( "Feature type" ) } : new String[]{ TLcyLang
        .getString( "Property name" ), TLcyLang.getString( "Property type" ) };
  }

  /**
   * Applies the settings of this customizer to the object
   * being edited.
   * @return whether or not the operation succeeded.
   */
  protected boolean applyChangesImpl() {
    // stop any editing going on
    table.getDefaultEditor( String.class ).stopCellEditing();
    // Rows are saved in their current table order; this method always reports success.
    tableModel.saveDescriptor( getDescriptor() );
    return true;
  }

  /**
   * Updates the contents of this customizer to the object being edited.
   */
  protected void updateCustomizerPanelFromObject() {
    // With no object there is no descriptor to read, and loadDescriptor would fail on a null
    // descriptor.
    if ( getObject() != null ) {
      tableModel.loadDescriptor( getDescriptor() );
    }
  }

  protected TLcyDrawingModelDescriptor getDescriptor() {
    // Throws ClassCastException if the edited object is not a TLcyDrawingModelDescriptor.
    return (TLcyDrawingModelDescriptor) getObject();
  }

  private void initTable() {
    // These five classes are the only types offered in the type column; new rows start as
    // String.class.
    Class[] allowed_feature_types = new Class[]{ String.class, Integer.class, Double.class, Boolean.class, Date.class };
    JComboBox comboBox = new JComboBox( allowed_feature_types );
    comboBox.setRenderer( new ClassNameRenderer() );
    // A heavyweight popup can be shown over heavyweight components, which a lightweight popup
    // cannot.
    comboBox.setLightWeightPopupEnabled( false );
    DefaultCellEditor cell_editor = new DefaultCellEditor( comboBox );
    table.setDefaultEditor( Class.class, cell_editor );
    table.setDefaultRenderer( Class.class, new ClassNameRenderer() );
    // The name column reports String.class, so this editor edits names and runs each entry through
    // UniqueNameFormat.
    table.setDefaultEditor( String.class, new TextFieldCellEditor( new FormattedValueField( new UniqueNameFormat(), fLucyEnv ) ) );
    table.setRowHeight( table.getRowHeight() + 4 );
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    table.setPreferredScrollableViewportSize( new Dimension( 200, 200 ) );
    // Keeps button states in line with the selection: with 3 rows, selecting row 0 enables remove
    // and down but not up, and selecting row 2 enables up but not down.
    table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( ListSelectionEvent aEvent ) {
        ListSelectionModel lsm = (ListSelectionModel) aEvent.getSource();

        if ( lsm.isSelectionEmpty() ) {
          removeButton.setEnabled( false );
          moveDownButton.setEnabled( false );
          moveUpButton.setEnabled( false );
        } else {
          int selectedRow = lsm.getMinSelectionIndex();
          removeButton.setEnabled( true );
          moveUpButton.setEnabled( selectedRow > 0 );
          moveDownButton.setEnabled( selectedRow < table.getRowCount() - 1 );
        }
      }
    } );

    JScrollPane scrollpane = new JScrollPane( table );
    add( scrollpane, BorderLayout.CENTER );
  }

  private void initButtons() {
    JPanel east_panel = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    east_panel.setLayout( gridbag );
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.gridx = 0;
    c.insets = new Insets( 2, 2, 2, 2 );

    // ADD
    addButton.setToolTipText( getAddTooltip() );
    ComponentSizes.makeSquare( addButton );
    addButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Each clash takes the next index and sets i to -1 so the loop restarts at row 0. Example:
        // rows "Feature Name1" and "Feature Name2" with the counter at 1 try 1, then 2, then add
        // "Feature Name3" and leave the counter at 4.
        String name = getNewNamePrefix() + nextNameIndex++;
        for ( int i = 0; i < tableModel.getRowCount(); i++ ) {
          if ( name.equals( tableModel.getValueAt( i, FeatureTableModel.NAME_COLUMN ) ) ) {
            name = getNewNamePrefix() + nextNameIndex++;
            // restart the check from the first row
            i = -1;
          }
        }
        tableModel.addRow( name, String.class );
      }
    } );
    c.gridy = 0;
    east_panel.add( addButton, c );
    // REMOVE
    removeButton.setToolTipText( getRemoveTooltip() );
    ComponentSizes.makeSquare( removeButton );
    removeButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Shows a message instead of acting when no row is selected.
        if ( isRowSelected() ) {
          tableModel.deleteRow( table.getSelectedRow() );
        }
      }
    } );
    removeButton.setEnabled( false );
    c.gridy = 1;
    east_panel.add( removeButton, c );
    // MOVE UP
    moveUpButton.setToolTipText( getMoveUpTooltip() );
    ComponentSizes.makeSquare( moveUpButton );
    moveUpButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // Re-selecting the row at its new index lets repeated clicks keep moving the same row and
        // refreshes the button states through the selection listener.
        if ( isRowSelected() && table.getSelectedRow() >= 1 ) {
          int to_index = table.getSelectedRow() - 1;
          tableModel.moveRow( table.getSelectedRow(), to_index );
          table.setRowSelectionInterval( to_index, to_index );
        }
      }
    } );
    moveUpButton.setEnabled( false );
    c.gridy = 2;
    east_panel.add( moveUpButton, c );
    // MOVE DOWN
    moveDownButton.setToolTipText( getMoveDownTooltip() );
    ComponentSizes.makeSquare( moveDownButton );
    moveDownButton.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        // The row count bound keeps the last row from being moved past the end.
        if ( isRowSelected() && table.getSelectedRow() + 1 < tableModel.getRowCount() ) {
          int to_index = table.getSelectedRow() + 1;
          tableModel.moveRow( table.getSelectedRow(), to_index );
          table.setRowSelectionInterval( to_index, to_index );
        }
      }
    } );
    moveDownButton.setEnabled( false );
    c.gridy = 3;
    east_panel.add( moveDownButton, c );
    // spacer
    JLabel spacer = new JLabel();
    // The spacer takes all spare vertical space (weighty 1), so the buttons stay packed at the
    // top.
    c.gridy = 4;
    c.weighty = 1;
    east_panel.add( spacer, c );

    add( east_panel, BorderLayout.EAST );
  }

  protected String getMoveDownTooltip() {
    return TLcyLang.getString( "Move down" );
  }

  protected String getMoveUpTooltip() {
    return TLcyLang.getString( "Move up" );
  }

  protected String getRemoveTooltip() {

    return featureMode ? TLcyLang.getString( "Remove selected feature" ) : TLcyLang.getString( "Remove selected property" );
  }

  protected String getNewNamePrefix() {
    return featureMode ? TLcyLang.getString( "Feature Name" ) : TLcyLang.getString( "Property Name" );
  }

  protected String getAddTooltip() {
    return featureMode ? TLcyLang.getString( "Add new feature" ) : TLcyLang.getString( "Add new property" );
  }

  private boolean isRowSelected() {
    // -1 means no row is selected.
    if ( table.getSelectedRow() == -1 ) {
      JOptionPane.showMessageDialog(
          this,
          featureMode ? TLcyLang.getString( "A feature must be selected to use this option." ) : TLcyLang
              .getString( "A property must be selected to use this option." ) );
      return false;
    } else {
      return true;
    }
  }

  /**
   * Holds two parallel lists where index i of names pairs with index i of types; every mutator
   * changes both, so they keep the same length.
   */
  private class FeatureTableModel extends AbstractTableModel {

    private static final int NAME_COLUMN = 0;
    private final List < String > names;
    private final List < Class > types;

    public FeatureTableModel() {
      names = new ArrayList< String >();
      types = new ArrayList< Class >();
    }

    public void loadDescriptor( TLcyDrawingModelDescriptor aDescriptor ) {
      names.clear();
      types.clear();
      // Data-model descriptors are read from their data type's properties; other descriptors are
      // read through their feature count, names and classes.
      if ( !( aDescriptor instanceof TLcyDrawingDataModelDescriptor ) ) {
        for ( int i = 0; i < aDescriptor.getFeatureCount(); ++i ) {
          names.add( aDescriptor.getFeatureName( i ) );
          types.add( aDescriptor.getFeatureClass( i ) );
        }
      } else {
        TLcyDrawingDataModelDescriptor dataModelDescriptor = (TLcyDrawingDataModelDescriptor) aDescriptor;
        TLcdDataType dataType = dataModelDescriptor.getDataType();
        List< TLcdDataProperty > dataProperties = dataType.getProperties();
        for ( TLcdDataProperty property : dataProperties ) {
          names.add( property.getName() );
          types.add( property.getType().getInstanceClass() );
        }
      }
      // A structure change makes the JTable rebuild its columns from getColumnCount and
      // getColumnName.
      fireTableStructureChanged();
    }

    public void saveDescriptor( TLcyDrawingModelDescriptor aFeaturedDescriptor ) {
      // A new builder is made on each save; features are added in row order before the model
      // descriptor is created.
      DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder( prefix, properties3 );
      util.setDescriptor( aFeaturedDescriptor );
      for ( int i = 0; i < names.size(); ++i ) {
        String name = names.get( i );
        Class feature = types.get( i );
        util.addFeature( name, feature );
      }
      util.createModelDescriptor();
    }

    public Class getColumnClass( int columnIndex ) {
      // Column 0 reports String.class and any other column Class.class, which selects the editors
      // and renderers set up in initTable.
      return ( columnIndex == NAME_COLUMN ) ? String.class : Class.class;
    }

    public int getRowCount() {
      return names.size();
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public String getColumnName( int aColumn ) {
      return columnNames[aColumn];
    }

    public boolean isCellEditable( int aRow, int aColumn ) {
      return true;
    }

    public Object getValueAt( int aRow, int aColumn ) {
      if ( aColumn == NAME_COLUMN ) {
        return names.get( aRow );
      } else {
        return types.get( aRow );
      }
    }

    public void setValueAt( Object aValue, int aRow, int aColumn ) {
      if ( aColumn == NAME_COLUMN ) {
        // The name editor yields Strings and the type combo box yields Class objects, matching
        // these casts.
        names.set( aRow, (String) aValue );
      } else {
        types.set( aRow, (Class) aValue );
      }
      fireTableCellUpdated( aRow, aColumn );
    }

    public void addRow( String aFeatureName, Class aFeatureClass ) {
      names.add( aFeatureName );
      types.add( aFeatureClass );
      // New rows are always appended at the end.
      fireTableRowsInserted( names.size() - 1, names.size() - 1 );
    }

    public void deleteRow( int aRowIndex ) {
      names.remove( aRowIndex );
      types.remove( aRowIndex );
      fireTableRowsDeleted( aRowIndex, aRowIndex );
    }

    /**
     * Removes, then inserts at aToIndex. Example: names [a, b, c] moved from 0 to 1 becomes [b, a,
     * c]; rows 0 to 1 are reported as updated because the row count does not change.
     */
    public void moveRow( int aFromIndex, int aToIndex ) {
      String feature_name = names.get( aFromIndex );
      Class feature_class = types.get( aFromIndex );
      names.remove( aFromIndex );
      types.remove( aFromIndex );
      names.add( aToIndex, feature_name );
      types.add( aToIndex, feature_class );
      fireTableRowsUpdated( Math.min( aFromIndex, aToIndex ), Math.max( aFromIndex, aToIndex ) );
    }
  }

  /**
   * One label renders both the type combo box list and the type cells, showing short class names.
   */
  private static class ClassNameRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {

    private static final char PACKAGE_SEPARATOR_CHAR = '.';
    private static final char INNER_CLASS_SEPARATOR_CHAR = '$';

    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
      // Anything that is not a Class, including null, is shown as blank text and logged.
      if ( value instanceof Class ) {
        this.setText( getShortClassName( (Class) value ) );
      } else {
        this.setText( "" );
        sLogger.error( "The combobox in TLcyFeaturedDescriptorCustomizer contained elements that were not of type Class." );
      }
      return this;
    }

    public String getShortClassName( Class cls ) {
      if ( cls == null ) {
        throw new IllegalArgumentException( "The class must not be null" );
      }
      return getShortClassName( cls.getName() );
    }

    /**
     * Keeps the text after the last '.' and turns each '$' into '.', so "java.util.Map$Entry"
     * becomes "Map.Entry"; a null, empty or blank name throws IllegalArgumentException.
     */
    public String getShortClassName( String className ) {
      if ( className == null || "".equals( className.trim() ) ) {
        throw new IllegalArgumentException( "The class name must not be empty" );
      }

      char[] chars = className.toCharArray();
      int lastDot = 0;
      for ( int i = 0; i < chars.length; i++ ) {
        if ( chars[i] == PACKAGE_SEPARATOR_CHAR ) {
          lastDot = i + 1;
        } else if ( chars[i] == INNER_CLASS_SEPARATOR_CHAR ) {
          chars[i] = PACKAGE_SEPARATOR_CHAR;
        }
      }
      return new String( chars, lastDot, chars.length - lastDot );
    }

    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
      if ( value instanceof Class ) {
        this.setText( getShortClassName( (Class) value ) );
      } else {
        this.setText( "" );
        sLogger.error( "A tablecell in TLcyFeaturedDescriptorCustomizer contained elements that were not of type Class." );
      }
      return this;
    }
  }

  /**
   * Formats and parses names with a string format from TextFormats, and fails the parse when the
   * name equals another row's value in the column being edited.
   */
  private class UniqueNameFormat extends Format {

    private final Format delegate = TextFormats.createStringFormat( false );

    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {
      return delegate.format( obj, toAppendTo, pos );
    }

    public Object parseObject( String source, ParsePosition pos ) {
      // The start index is kept so that, for a duplicate name, the error index points at the start
      // of the input; returning null with an error index marks the parse as failed under the
      // Format contract.
      int index = pos.getIndex();
      Object result = delegate.parseObject( source, pos );
      if ( result != null && !isUniqueValue( result ) ) {
        pos.setErrorIndex( index );
        return null;
      }
      return result;
    }

    public Object parseObject( String source ) throws ParseException {
      // The exception message uses feature or property wording according to featureMode.
      Object result = super.parseObject( source );
      if ( !isUniqueValue( result ) ) {
        throw new ParseException( ( featureMode ? "No duplicate feature names allowed" : "No duplicate property names allowed" ), 0 );
      } else {
        return result;
      }
    }

    private boolean isUniqueValue( Object aPossibleValue ) {
      // The row being edited is skipped so a row can keep its own name; when no cell is being
      // edited the row is -1 and all rows are compared. A null value or a null cell counts as a
      // duplicate. Example: rows "A" and "B", editing row 1 with "A" matches row 0 and returns
      // false.
      int row = table.getEditingRow();
      int column = table.getEditingColumn();
      TableModel model = table.getModel();
      for ( int i = 0; i < model.getRowCount(); i++ ) {
        if ( i != row ) {
          if ( model.getValueAt( i, column ) == null || ( aPossibleValue == null ) ) {
            return false;
          } else {
            if ( aPossibleValue.equals( model.getValueAt( i, column ) ) ) {
              return false;
            }
          }
        }
      }
      return true;
    }
  }

}
