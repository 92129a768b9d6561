/*
 * Swing panel where the user picks a model reference, either grid or geodetic, and can import,
 * copy or rename one. A combo box holds the reference type; choosing a type flips two card
 * layouts, one showing the matching chooser's detail customizer on the right and one showing its
 * list on the left, and moves the filter field's listener onto that list. The panel owns arrays of
 * grid references, geodetic references, datums and ellipsoids. initReferences fills them with
 * defaults when unset and pushes them into both choosers, and the register methods append new
 * entries that are not yet present and push the grown arrays again.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyGeodeticReference;
import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.TLcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdDHDNGermanGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdLambert1972BelgiumGridReference;
import com.luciad.reference.TLcdLambertFrenchGridReference;
import com.luciad.reference.TLcdRD1918DutchGridReference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for choosing a geodetic or grid model reference.
 */
class ReferenceChooserPanel extends JPanel {

  /**
   * Localized name given to the editable custom ellipsoid, datum and references that
   * initReferences builds.
   */
  static final String customName = TLcyLang.getString("Custom");

  /**
   * The constructor hands these arrays to the choosers while they are still null; initReferences
   * then fills them and passes them on through the choosers' setters.
   */
  private ILcdGridReference[] gridReferences;
  private ILcdGeodeticReference[] geodeticReferences;
  private ILcdGeodeticDatum[] geodeticDatums;
  private ILcdEllipsoid[] ellipsoids;

  /**
   * Each chooser supplies two views: its element customizer, which becomes a top card, and its
   * list component, which becomes a bottom card.
   */
  final GeodeticReferenceChooser geodeticPanel;
  final GridReferenceChooser gridPanel;

  /**
   * Holds ReferenceType values. The selected value decides which cards are shown, which list the
   * filter acts on and which chooser getSelectedReference asks. initReferences rebuilds the items,
   * and a type with no references gets no entry.
   */
  final JComboBox<ReferenceType> referenceTypeBox = new JComboBox<>();
  private final JTextField filterField = new JTextField();
  /**
   * At most one of these two listeners is attached to the filter field's document at a time;
   * updateFilter swaps them.
   */
  private final FilterDocumentListener gridFilterListener;
  private final FilterDocumentListener geodeticFilterListener;
  /**
   * Both card layouts key their cards by ReferenceType.name(), so the same constant selects the
   * matching top and bottom card.
   */
  private final CardLayout topCardLayout = new CardLayout();
  private final JPanel topCardPanel = new JPanel(topCardLayout);
  private final ILcyLucyEnv lucyEnv;
  private final CardLayout bottomCardLayout = new CardLayout();
  private final JPanel bottomCardPanel = new JPanel(bottomCardLayout);

  public ReferenceChooserPanel( ILcyLucyEnv aLucyEnv ) {

    this.lucyEnv = aLucyEnv;

    referenceTypeBox.setEditable( false );
    // The reference, datum and ellipsoid arrays are still null here; initReferences supplies the
    // real contents at the end of the constructor.
    gridPanel = new GridReferenceChooser( gridReferences, geodeticDatums, ellipsoids, aLucyEnv );
    referenceTypeBox.addItem( ReferenceType.GRID_TYPE );
    // The customizer is added as a component under the GRID_TYPE key, so updateView can show it
    // with topCardLayout.
    topCardPanel.add( (Component) gridPanel.getElementCustomizer(), ReferenceType.GRID_TYPE.name() );
    // Wraps the chooser's own renderer so that only the cell with index -1 and no value is drawn
    // differently; every other cell still goes to the original renderer.
    gridPanel.setListCellRenderer( new ReferenceListCellRenderer( gridPanel.getListCellRenderer(), gridPanel ) );

    geodeticPanel = new GeodeticReferenceChooser( geodeticReferences, ellipsoids, aLucyEnv );
    referenceTypeBox.addItem( ReferenceType.GEODETIC_TYPE );
    topCardPanel.add( (Component) geodeticPanel.getElementCustomizer(), ReferenceType.GEODETIC_TYPE.name() );
    geodeticPanel.setListCellRenderer( new ReferenceListCellRenderer( geodeticPanel.getListCellRenderer(), geodeticPanel ) );

    // Bottom cards use the same keys as the top cards, so one type name shows a matching list and
    // customizer pair.
    JScrollPane geodetic_reference_chooser_pane = new JScrollPane( geodeticPanel.getListComponent() );
    bottomCardPanel.add( geodetic_reference_chooser_pane, ReferenceType.GEODETIC_TYPE.name() );

    JScrollPane grid_reference_chooser_pane = new JScrollPane( gridPanel.getListComponent() );
    bottomCardPanel.add( grid_reference_chooser_pane, ReferenceType.GRID_TYPE.name() );

    JPanel filter_panel = new JPanel( new BorderLayout( 5, 0 ) );
    filter_panel.add( new JLabel( "Filter:" ), BorderLayout.WEST );
    filter_panel.add( filterField, BorderLayout.CENTER );

    JPanel filter_reference_panel = new JPanel( new BorderLayout( 5, 5 ) );
    filter_reference_panel.add( referenceTypeBox, BorderLayout.NORTH );
    filter_reference_panel.add( filter_panel, BorderLayout.SOUTH );

    // Registering a listener, even an empty one, makes Swing treat Enter in a text field as
    // handled by that field, so Enter in the filter is not passed on to a dialog's default button.
    filterField.addActionListener( new NoOpActionListener() );
    // The listeners are created here but not attached; updateFilter attaches the one that matches
    // the selected type.
    gridFilterListener = new FilterDocumentListener( gridPanel );
    geodeticFilterListener = new FilterDocumentListener( geodeticPanel );

    JPanel file_panel = new JPanel( new GridLayout( 1, 3 ) );
    // TLcdSWAction adapts each ALcdAction so it can drive a Swing button; the three buttons share
    // one row in equal-width cells.
    file_panel.add( new JButton( new TLcdSWAction( new ImportAction() ) ) );
    file_panel.add( new JButton( new TLcdSWAction( new CopyAction() ) ) );
    file_panel.add( new JButton( new TLcdSWAction( new RenameAction() ) ) );

    JPanel choice_reference_panel = new JPanel();
    choice_reference_panel.setLayout( new BorderLayout( 0, 5 ) );
    // Width follows the button row's preferred width; height is fixed at 590 pixels.
    choice_reference_panel.setPreferredSize( new Dimension( file_panel.getPreferredSize().width, 590 ) );
    choice_reference_panel.add( filter_reference_panel, BorderLayout.NORTH );
    choice_reference_panel.add( bottomCardPanel, BorderLayout.CENTER );
    choice_reference_panel.add( file_panel, BorderLayout.SOUTH );

    Component reference_panel = TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Reference"), choice_reference_panel);

    JPanel stretchable_panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0, 0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0,0,0,0), 0, 0);
    // The 0.4 here and the 0.6 for the right column split extra horizontal space 40/60 between the
    // reference list and the details panel.
    gbc.weightx = 0.4;
    gbc.weighty = 0.5;
    // Left: the reference type box, the filter field and the list of references.
    stretchable_panel.add(reference_panel, gbc);
    // Create some blank space to cleanly separate the panels
    gbc.gridx = 1;
    // Zero weights keep the spacer at exactly 5 pixels whatever the panel's size.
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    stretchable_panel.add(Box.createHorizontalStrut(5), gbc);
    // Right: the details of the reference selected on the left.
    gbc.gridx = 2;
    gbc.weightx = 0.6;
    gbc.weighty = 0.5;
    stretchable_panel.add(topCardPanel, gbc);

    // Add all components to this panel.
    setLayout( new BorderLayout( 5, 5 ) );
    add(stretchable_panel, BorderLayout.CENTER);

    // Registered before initReferences, so selection changes caused by rebuilding the type box can
    // also refresh the view.
    referenceTypeBox.addItemListener( new TypeChangeListener() );

    // Needs a selected type: the first addItem above made GRID_TYPE the selection, so the lookup
    // in updateView finds an item.
    updateView();
    initReferences();
  }

  /**
   * Fills any unset reference arrays with defaults, then derives the datum and ellipsoid arrays
   * from all references and gives every array to the choosers. It ends by rebuilding the type box
   * and selecting the first reference of each type. Arrays set through the setters are kept; only
   * null ones are replaced.
   */
  private void initReferences() {

    // Custom ellipsoid and datum shared by the custom references
    EditableEllipsoid custom_ellipsoid = new EditableEllipsoid( new TLcdEllipsoid() );
    // One ellipsoid and one datum object back both custom references, so renaming the custom datum
    // or ellipsoid through either reference changes it for the other too.
    custom_ellipsoid.setName( customName );
    custom_ellipsoid.setEditable( true );
    ModelGeodeticDatum custom_datum = new ModelGeodeticDatum( new TLcdGeodeticDatum( custom_ellipsoid, customName ) );
    custom_datum.setEditable( true );
    // Only an unset array gets defaults, so a grid array given to setGridReferences survives a
    // later setGeodeticReferences call.
    if ( gridReferences == null ) {
      // Equidistant cylindrical is the projection the custom grid reference starts with; the
      // trailing flag and the setEditable call make it editable, unlike the built-in grids.
      TLcyGridReference grid_reference = new TLcyGridReference( custom_datum, new TLcdEquidistantCylindrical(), customName, true );
      grid_reference.setName( customName );
      ModelReferenceUtils.setEditable( grid_reference, true );

      // Four built-in grids converted to the Lcy grid type, followed by the custom one, so the
      // custom entry comes last.
      gridReferences = new ILcdGridReference[]{
              ModelReferenceUtils.toLcyGridReference( new TLcdDHDNGermanGridReference() ),
              ModelReferenceUtils.toLcyGridReference( new TLcdLambert1972BelgiumGridReference() ),
              ModelReferenceUtils.toLcyGridReference( new TLcdLambertFrenchGridReference() ),
              ModelReferenceUtils.toLcyGridReference( new TLcdRD1918DutchGridReference() ),
              grid_reference
      };
    }
    if ( geodeticReferences == null ) {
      TLcyGeodeticReference geodetic_reference = new TLcyGeodeticReference( custom_datum, customName, true );
      ModelReferenceUtils.setEditable( geodetic_reference, true );

      // One default geodetic reference, converted, followed by the editable custom one.
      geodeticReferences = new ILcdGeodeticReference[]{
              ModelReferenceUtils.toLcyGeodeticReference( new TLcdGeodeticReference() ),
              geodetic_reference
      };
    }

    // Index 0 holds the datums and index 1 the ellipsoids. Both are recomputed from scratch on
    // each call, so entries added earlier through addGeodeticDatum or addEllipsoid are replaced.
    Object[] datumsAndEllipsoids = ModelReferenceUtils.collectDatumsAndEllipsoids(geodeticReferences, gridReferences);
    geodeticDatums = ( ILcdGeodeticDatum[] ) datumsAndEllipsoids[ 0 ];
    ellipsoids = ( ILcdEllipsoid[] ) datumsAndEllipsoids[ 1 ];

    gridPanel.setGridReferences( gridReferences );
    gridPanel.setGeodeticDatums( geodeticDatums );
    gridPanel.setEllipsoids( ellipsoids );
    geodeticPanel.setGeodeticReferences( geodeticReferences );
    geodeticPanel.setEllipsoids( ellipsoids );

    // Items are re-added only for types with at least one reference; each chooser gets its first
    // reference selected before its type is offered.
    referenceTypeBox.removeAllItems();
    if ( gridReferences.length > 0 ) {
      gridPanel.setSelectedElement( gridReferences[ 0 ] );
      referenceTypeBox.addItem( ReferenceType.GRID_TYPE );
    }
    if ( geodeticReferences.length > 0 ) {
      geodeticPanel.setSelectedElement( geodeticReferences[ 0 ] );
      referenceTypeBox.addItem( ReferenceType.GEODETIC_TYPE );
    }
  }

  public ILcdGeodeticReference[] getGeodeticReferences() {
    return geodeticReferences;
  }

  /**
   * Passing null makes initReferences rebuild the default geodetic list; the grid list stays as it
   * is because it is already set.
   */
  public void setGeodeticReferences( ILcdGeodeticReference[] aGeodeticReferences ) {
    geodeticReferences = aGeodeticReferences;
    initReferences();
  }

  /**
   * Grows the array by one and appends at the end. Only the field changes; the chooser sees the
   * new entry once setGeodeticReferences is called on it, as registerGeodeticReference does. The
   * new array's runtime type is TLcyGeodeticReference[], so the existing elements and the added
   * one must be TLcyGeodeticReference or Java throws ArrayStoreException.
   */
  public void addGeodeticReference( ILcdGeodeticReference aGeodeticReference ) {

    ILcdGeodeticReference[] temp = new TLcyGeodeticReference[ geodeticReferences.length + 1 ];
    System.arraycopy( geodeticReferences, 0, temp, 0, geodeticReferences.length );
    temp[ geodeticReferences.length ] = aGeodeticReference;
    geodeticReferences = temp;
  }

  public ILcdGridReference[] getGridReferences() {
    return gridReferences;
  }

  public void setGridReferences( ILcdGridReference[] aGridReferences ) {
    gridReferences = aGridReferences;
    initReferences();
  }

  /**
   * Same append as for geodetic references, but for grid references. Because the array is created
   * as TLcyGridReference[], every element must be a TLcyGridReference or the copy or store throws
   * ArrayStoreException. The chooser is not updated here.
   */
  public void addGridReference( ILcdGridReference aGridReference ) {

    ILcdGridReference[] temp = new TLcyGridReference[ gridReferences.length + 1 ];
    System.arraycopy( gridReferences, 0, temp, 0, gridReferences.length );
    temp[ gridReferences.length ] = aGridReference;
    gridReferences = temp;
  }

  /**
   * Appends one datum. The array is created as ModelGeodeticDatum[], so the current datums and the
   * new one must all be ModelGeodeticDatum instances or an ArrayStoreException is thrown.
   */
  public void addGeodeticDatum( ILcdGeodeticDatum aGeodeticDatum ) {

    ILcdGeodeticDatum[] temp = new ModelGeodeticDatum[ geodeticDatums.length + 1 ];
    System.arraycopy( geodeticDatums, 0, temp, 0, geodeticDatums.length );
    temp[ geodeticDatums.length ] = aGeodeticDatum;
    geodeticDatums = temp;

  }

  /**
   * Appends one ellipsoid. The array is created as EditableEllipsoid[], so every current entry and
   * the new one must be EditableEllipsoid instances or an ArrayStoreException is thrown.
   */
  public void addEllipsoid( ILcdEllipsoid aEllipsoid ) {

    ILcdEllipsoid[] temp = new EditableEllipsoid[ ellipsoids.length + 1 ];
    System.arraycopy( ellipsoids, 0, temp, 0, ellipsoids.length );
    temp[ ellipsoids.length ] = aEllipsoid;
    ellipsoids = temp;

  }

  /**
   * Registers the given grid reference together with the ellipsoid and geodetic datum it uses, if not
   * already registered.
   *
   * @param aGridReference The non-null grid reference to register.
   */
  public void registerGridReference( ILcdGridReference aGridReference ) {
    
    // contains relies on equals. The ellipsoid is checked first, then the datum, then the
    // reference, and each array is handed to the grid chooser only when it actually grew.
    if ( !Arrays.asList( ellipsoids ).contains( aGridReference.getGeodeticDatum().getEllipsoid() ) ) {
      addEllipsoid( aGridReference.getGeodeticDatum().getEllipsoid() );
      gridPanel.setEllipsoids( ellipsoids );
    }
    if ( !Arrays.asList( geodeticDatums ).contains( aGridReference.getGeodeticDatum() ) ) {
      addGeodeticDatum( aGridReference.getGeodeticDatum() );
      gridPanel.setGeodeticDatums( geodeticDatums );
    }
    if ( !Arrays.asList( gridReferences ).contains( aGridReference ) ) {
      addGridReference( aGridReference );
      gridPanel.setGridReferences( gridReferences );
    }
  }

  /**
   * Registers the given geodetic reference together with the ellipsoid and geodetic datum it uses, if not
   * already registered.
   *
   * @param aGeodeticReference The non-null geodetic reference to register.
   */
  public void registerGeodeticReference( ILcdGeodeticReference aGeodeticReference ) {
    // The new ellipsoid is pushed only to the geodetic chooser here.
    if ( !Arrays.asList( ellipsoids ).contains( aGeodeticReference.getGeodeticDatum().getEllipsoid() ) ) {
      addEllipsoid( aGeodeticReference.getGeodeticDatum().getEllipsoid() );
      geodeticPanel.setEllipsoids( ellipsoids );
    }
    // The geodetic chooser is given only references and ellipsoids, so a new datum is recorded in
    // the field without being passed on.
    if ( !Arrays.asList( geodeticDatums ).contains( aGeodeticReference.getGeodeticDatum() ) ) {
      addGeodeticDatum( aGeodeticReference.getGeodeticDatum() );
    }
    if ( !Arrays.asList( geodeticReferences ).contains( aGeodeticReference ) ) {
      addGeodeticReference( aGeodeticReference );
      geodeticPanel.setGeodeticReferences( geodeticReferences );
    }
  }

  /**
   * Reads the type from the combo box and returns that chooser's selected element cast to a model
   * reference; the other chooser's selection is ignored.
   */
  public ILcdModelReference getSelectedReference() {
    ReferenceType selectedItem = referenceTypeBox.getItemAt( referenceTypeBox.getSelectedIndex() );
    switch ( selectedItem ) {
      case GEODETIC_TYPE:
        return (ILcdModelReference) geodeticPanel.getSelectedElement();
      case GRID_TYPE:
        return (ILcdModelReference) gridPanel.getSelectedElement();
      default:
        return null;
    }
  }

  void selectGridReference( ILcdGridReference aGridReference ) {
    // Switching the type first lets the item listener show the grid cards, if the type changed,
    // before the element is selected in the grid chooser.
    referenceTypeBox.setSelectedItem( ReferenceType.GRID_TYPE );
    gridPanel.setSelectedElement( aGridReference );
  }

  void selectGeodeticReference( ILcdGeodeticReference aGeodeticReference ) {
    referenceTypeBox.setSelectedItem( ReferenceType.GEODETIC_TYPE );
    geodeticPanel.setSelectedElement( aGeodeticReference );
  }

  /**
   * Brings the visible state in line with the selected type. The filter is rewired and applied
   * first, then both cards switch to the type's name, and finally the shown chooser refreshes its
   * selected element.
   */
  public void updateView() {
    updateFilter();
    ReferenceType selectedItem = referenceTypeBox.getItemAt( referenceTypeBox.getSelectedIndex() );
    topCardLayout.show( topCardPanel, selectedItem.name() );
    bottomCardLayout.show( bottomCardPanel, selectedItem.name() );
    switch ( selectedItem ) {
      case GEODETIC_TYPE:
        geodeticPanel.refreshSelectedElement();
        break;
      case GRID_TYPE:
        gridPanel.refreshSelectedElement();
        break;
      default:
        break;
    }
  }

  /**
   * Removing both listeners before adding one keeps exactly one attached and avoids adding the
   * same listener twice; removing a listener that is not registered has no effect. The current
   * text is applied at once, so after switching type the newly shown list is already filtered:
   * with "lam" typed while grids are shown, the geodetic list is filtered on "lam" as soon as it
   * appears.
   */
  private void updateFilter() {
    filterField.getDocument().removeDocumentListener( geodeticFilterListener );
    filterField.getDocument().removeDocumentListener( gridFilterListener );
    ReferenceType selectedItem = referenceTypeBox.getItemAt( referenceTypeBox.getSelectedIndex() );
    switch ( selectedItem ) {
      case GEODETIC_TYPE:
        filterField.getDocument().addDocumentListener( geodeticFilterListener );
        geodeticFilterListener.filter();
        break;
      case GRID_TYPE:
        filterField.getDocument().addDocumentListener( gridFilterListener );
        gridFilterListener.filter();
        break;
      default:
        break;
    }
  }

  /**
   * Listens to changes of the reference type.
   */
  private class TypeChangeListener implements ItemListener {

    @Override
    public void itemStateChanged( ItemEvent aEvent ) {
      // A combo box change fires DESELECTED for the old item and SELECTED for the new one;
      // reacting only to SELECTED refreshes the view once per change.
      if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
        updateView();
      }
    }
  }

  /**
   * Opens a dialog with one text field per part of the selected reference that can be renamed, and
   * keeps reshowing it until the new names pass the duplicate checks or the user cancels.
   */
  private class RenameAction extends ALcdAction {

    /**
     * Column count for every text field in the rename dialog.
     */
    private static final int FIELD_COLUMNS = 20;

    public RenameAction() {
      super( TLcyLang.getString("Rename") );
      setShortDescription( TLcyLang.getString("Rename the selected reference.") );
      // Enables or disables the action when a chooser's selectedElement property changes, but only
      // for the type now shown and only for TLcy references; any other new value leaves the
      // enabled state unchanged.
      geodeticPanel.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          if ( ReferenceType.GEODETIC_TYPE == referenceTypeBox.getItemAt( referenceTypeBox.getSelectedIndex() )
               && aEvent.getNewValue() instanceof TLcyGeodeticReference
               && "selectedElement".equals( aEvent.getPropertyName() ) ) {
            setEnabled( ( (TLcyGeodeticReference) aEvent.getNewValue() ).isEditable() );
          }
        }
      } );
      gridPanel.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          if ( ReferenceType.GRID_TYPE == referenceTypeBox.getItemAt( referenceTypeBox.getSelectedIndex() )
               && aEvent.getNewValue() instanceof TLcyGridReference
               && "selectedElement".equals( aEvent.getPropertyName() ) ) {
            setEnabled( ( (TLcyGridReference) aEvent.getNewValue() ).isEditable() );
          }
        }
      } );
    }

    @Override
    public void actionPerformed( ActionEvent aActionEvent ) {
      JTextField geo_reference_field;
      ModelGeodeticDatum geodeticdatum;
      JTextField geodeticdatum_field;
      EditableEllipsoid ellipsoid;
      JTextField ellipsoid_field;
      // A null result or a non-geo reference fails the instanceof test below, so the action does
      // nothing.
      ILcdModelReference model_reference = getSelectedReference();
      if ( !( model_reference instanceof ILcdGeoReference ) ) {
        return;
      }
      JPanel rename_panel = new JPanel( new GridBagLayout() );
      rename_panel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );
      // gridy starts at 0, and addLabeledRow increments it before each row, so the first row lands
      // on grid row 1.
      GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
      ILcdGeoReference geo_reference = (ILcdGeoReference) model_reference;
      // Stays null when the reference is neither geodetic nor grid; both name checks then fail
      // their instanceof guards and never read this field.
      geo_reference_field = null;
      if ( geo_reference instanceof TLcdGeodeticReference ) {
        geo_reference_field = new JTextField( ( (TLcdGeodeticReference) geo_reference ).getName(), FIELD_COLUMNS );
        addLabeledRow( rename_panel, TLcyLang.getString("Geodetic Reference"), geo_reference_field, gbc );
      }
      if ( geo_reference instanceof TLcdGridReference ) {
        geo_reference_field = new JTextField( ( (TLcdGridReference) geo_reference ).getName(), FIELD_COLUMNS );
        addLabeledRow( rename_panel, TLcyLang.getString("Grid Reference"), geo_reference_field, gbc );
      }
      geodeticdatum = null;
      geodeticdatum_field = null;
      // A datum row appears only for an editable ModelGeodeticDatum, and an ellipsoid row only for
      // an EditableEllipsoid.
      if ( geo_reference.getGeodeticDatum() instanceof ModelGeodeticDatum ) {
        geodeticdatum = (ModelGeodeticDatum) geo_reference.getGeodeticDatum();
        geodeticdatum_field = new JTextField( geodeticdatum.getName(), FIELD_COLUMNS );
        addLabeledRow( rename_panel, TLcyLang.getString("Geodetic Datum"), geodeticdatum_field, gbc );
      }
      ellipsoid = null;
      ellipsoid_field = null;
      if ( geo_reference.getGeodeticDatum().getEllipsoid() instanceof EditableEllipsoid ) {
        ellipsoid = (EditableEllipsoid) geo_reference.getGeodeticDatum().getEllipsoid();
        ellipsoid_field = new JTextField( ellipsoid.getName(), FIELD_COLUMNS );
        addLabeledRow( rename_panel, TLcyLang.getString("Ellipsoid"), ellipsoid_field, gbc );
      }
      // No renameable part means an empty form, so no dialog is shown.
      if ( rename_panel.getComponentCount() == 0 ) {
        return;
      }
      Frame parent_frame = TLcdAWTUtil.findParentFrame( aActionEvent.getSource() );
      final String dialog_title = TLcyLang.getString("Rename geo reference");
      final String default_option = TLcyLang.getString("OK");
      final String[] dialog_options = {default_option, TLcyLang.getString("Cancel")};
      // OK is option 0. A failed check shows its error and continues, reopening the same panel
      // with the typed text kept. Checks that passed have already renamed their part: if the
      // reference name is accepted but the datum name clashes, the reference keeps its new name,
      // and on the retry its check finds the name unchanged and skips it. Cancel or closing the
      // dialog breaks out without changes.
      while ( true ) {
        int return_value = TLinUserDialog.getSharedInstance( lucyEnv ).showModalDialog( parent_frame, rename_panel, dialog_title, dialog_options, default_option );
        if ( return_value == 0 ) {
          // Check new values
          if ( !checkGeodeticName( parent_frame, geo_reference, geo_reference_field ) ) continue;
          if ( !checkGridName( parent_frame, geo_reference, geo_reference_field ) ) continue;
          if ( !checkDatumName( parent_frame, geodeticdatum, geodeticdatum_field ) ) continue;
          if ( !checkEllipsoidName( parent_frame, ellipsoid, ellipsoid_field ) ) continue;
          updateView();
        }
        break;
      }
    }

    /**
     * Adds two grid rows using the shared constraints: a 2-pixel spacer spanning three columns,
     * then label, 5-pixel gap and editor. Only the editor gets horizontal weight. gridy is
     * advanced on the caller's constraints, so repeated calls stack rows downward.
     */
    private JLabel addLabeledRow( Container aContainer, String aLabel, Component aEditor, GridBagConstraints aGridBagConstraints ) {
      aGridBagConstraints.gridx = 0;
      aGridBagConstraints.gridwidth = 3;
      aGridBagConstraints.gridy++;
      aContainer.add( Box.createVerticalStrut( 2 ), aGridBagConstraints );
      aGridBagConstraints.gridwidth = 1;
      aGridBagConstraints.gridy++;
      aGridBagConstraints.gridx = 0;
      aGridBagConstraints.weightx = 0.0;
      JLabel label = new JLabel( aLabel, SwingConstants.LEFT );
      aContainer.add( label, aGridBagConstraints );
      aGridBagConstraints.gridx++;
      aContainer.add( Box.createHorizontalStrut( 5 ), aGridBagConstraints );
      aGridBagConstraints.gridx++;
      aGridBagConstraints.weightx = 1.0;
      aContainer.add( aEditor, aGridBagConstraints );
      return label;
    }

    /**
     * Acts only when the reference is a TLcdGeodeticReference and the typed name differs from its
     * current name ignoring case, so a case-only change such as "custom" to "Custom" is not
     * applied. Other geodetic references are compared by identity to skip the edited one, and by
     * name ignoring case. A match shows an error and returns false; otherwise the new name is set
     * and true is returned.
     */
    private boolean checkGeodeticName( Frame aParentFrame, ILcdGeoReference aReference, JTextField aTextField ) {
      if ( aReference instanceof TLcdGeodeticReference && !( (TLcdGeodeticReference) aReference ).getName().equalsIgnoreCase( aTextField.getText() ) ) {
        String new_name = aTextField.getText();
        for ( ILcdGeodeticReference reference : geodeticReferences ) {
          if ( aReference != reference && reference instanceof TLcdGeodeticReference
               && new_name.equalsIgnoreCase( ( (TLcdGeodeticReference) reference ).getName() ) ) {
            JOptionPane.showMessageDialog( aParentFrame,
                                           MessageFormat.format( TLcyLang.getString("A geodetic reference with name ''{0}'' already exists."), new_name ),
                                           TLcyLang.getString("Duplicate name found"),
                                           JOptionPane.ERROR_MESSAGE );
            return false;
          }
        }
        ( (TLcdGeodeticReference) aReference ).setName( new_name );
      }
      return true;
    }

    /**
     * The guard and the rename apply only to TLcyGridReference, while the loop compares against
     * any TLcdGridReference in the list. As with geodetic names, the check ignores case and skips
     * the edited reference by identity.
     */
    private boolean checkGridName( Frame aParentFrame, ILcdGeoReference aReference, JTextField aTextField ) {
      if ( aReference instanceof TLcyGridReference && !( (TLcyGridReference) aReference ).getName().equalsIgnoreCase( aTextField.getText() ) ) {
        String new_name = aTextField.getText();
        for ( ILcdGridReference reference : gridReferences ) {
          if ( aReference != reference && reference instanceof TLcdGridReference && new_name.equalsIgnoreCase( ( (TLcdGridReference) reference ).getName() ) ) {
            JOptionPane.showMessageDialog( aParentFrame,
                                           MessageFormat.format( TLcyLang.getString("A grid reference with name ''{0}'' already exists."), new_name ),
                                           TLcyLang.getString("Duplicate name found"),
                                           JOptionPane.ERROR_MESSAGE );
            return false;
          }
        }
        ( (TLcyGridReference) aReference ).setName( new_name );
      }
      return true;
    }

    /**
     * Compares the new name, ignoring case, against every other known datum whatever its type;
     * only a ModelGeodeticDatum gets renamed.
     */
    private boolean checkDatumName( Frame aParentFrame, ILcdGeodeticDatum aGeodeticDatum, JTextField aTextField ) {
      if ( aGeodeticDatum instanceof ModelGeodeticDatum && !aGeodeticDatum.getName().equalsIgnoreCase( aTextField.getText() ) ) {
        String new_name = aTextField.getText();
        for ( ILcdGeodeticDatum geodetic_datum : geodeticDatums ) {
          if ( aGeodeticDatum != geodetic_datum && new_name.equalsIgnoreCase( geodetic_datum.getName() ) ) {
            JOptionPane.showMessageDialog( aParentFrame,
                                           MessageFormat.format( TLcyLang.getString("A geodetic datum with name ''{0}'' already exists."), new_name ),
                                           TLcyLang.getString("Duplicate name found"),
                                           JOptionPane.ERROR_MESSAGE );
            return false;
          }
        }
        ( (ModelGeodeticDatum) aGeodeticDatum ).setName( new_name );
      }
      return true;
    }

    /**
     * Same check as for datums, run against the ellipsoid array; only an EditableEllipsoid gets
     * renamed.
     */
    private boolean checkEllipsoidName( Frame aParentFrame, ILcdEllipsoid aEllipsoid, JTextField aTextField ) {
      if ( aEllipsoid instanceof EditableEllipsoid && !aEllipsoid.getName().equalsIgnoreCase( aTextField.getText() ) ) {
        String new_name = aTextField.getText();
        for ( ILcdEllipsoid ellipsoid : ellipsoids ) {
          if ( aEllipsoid != ellipsoid && new_name.equalsIgnoreCase( ellipsoid.getName() ) ) {
            JOptionPane.showMessageDialog( aParentFrame,
                                           MessageFormat.format( TLcyLang.getString("An ellipsoid with name ''{0}'' already exists."), new_name ),
                                           TLcyLang.getString("Duplicate name found"),
                                           JOptionPane.ERROR_MESSAGE );
            return false;
          }
        }
        ( (EditableEllipsoid) aEllipsoid ).setName( new_name );
      }
      return true;
    }
  }

  private class CopyAction extends ALcdAction {


    public CopyAction() {
      super( TLcyLang.getString("Copy") );
      setShortDescription( TLcyLang.getString("Copy and edit the selected reference.") );
      // "SmallIcon" is the key behind Swing's Action.SMALL_ICON.
      putValue( "SmallIcon", TLcdIconFactory.create( "copy" ) );
    }


    @Override
    public void actionPerformed( ActionEvent aActionEvent ) {
      ILcdModelReference model_reference = getSelectedReference();
      ReferenceType selectedItem = referenceTypeBox.getItemAt( referenceTypeBox.getSelectedIndex() );
      if ( model_reference != null ) {
        switch ( selectedItem ) {
          case GEODETIC_TYPE:
            if ( model_reference instanceof ILcdGeodeticReference ) {
              ILcdGeodeticReference geodetic_reference = TLinModelReferenceChooser.copyAsEditableGeodeticReference( (ILcdGeodeticReference) model_reference );
              registerGeodeticReference( geodetic_reference );
              geodeticPanel.setSelectedElement( geodetic_reference );
            }
            break;
          case GRID_TYPE:
            if ( model_reference instanceof ILcdGridReference ) {
              ILcdGridReference grid_reference = TLinModelReferenceChooser.copyAsEditableGridReference( (ILcdGridReference) model_reference );
              registerGridReference( grid_reference );
              gridPanel.setSelectedElement( grid_reference );
            }
            break;
          default:
            break;
        }
      }
    }
  }

  private class ImportAction extends ALcdAction {

    public ImportAction() {
      super( TLcyLang.getString("Import") );
      setShortDescription( TLcyLang.getString("Import a reference from a .ref file") );
      putValue( "SmallIcon", TLcdIconFactory.create( "open" ) );
    }

    @Override
    public void actionPerformed( ActionEvent aActionEvent ) {
      // Offers files with the ref, prj and epsg extensions.
      TLcyFileTypeDescriptor file_descriptor = new TLcyFileTypeDescriptor( TLcyLang.getString("Model Reference file"),
                                                                           new String[]{"ref", "prj", "epsg"} );
      ALcyFileTypeDescriptorHolder<File> openDialogReturnInfo =
              TLinUserDialog.getSharedInstance( lucyEnv ).showOpenDialogForSingleFile(ReferenceChooserPanel.this, new ALcyFileTypeDescriptor[] {file_descriptor}, getClass().getName());
      // A null holder means the dialog returned nothing, and the action then does nothing.
      File file = openDialogReturnInfo != null ? openDialogReturnInfo.getAssociatedObject() : null;
      if ( file != null ) {
        // Grid is tested before geodetic. A null result fails both instanceof tests and ends in
        // the exception below.
        ILcdModelReference model_reference = ModelReferenceUtils.loadModelReference( file.getPath(), lucyEnv );
        if ( model_reference instanceof ILcdGridReference ) {
          ILcdGridReference grid_reference = ModelReferenceUtils.toLcyGridReference( (ILcdGridReference) model_reference );
          ModelReferenceUtils.setEditable( grid_reference, true );
          // Clearing the filter before registering means the imported reference is not hidden by
          // old filter text when it is selected; the text change itself re-runs the active filter.
          filterField.setText( "" );
          registerGridReference( grid_reference );
          referenceTypeBox.setSelectedItem( ReferenceType.GRID_TYPE );
          gridPanel.setSelectedElement( grid_reference );
        }
        else if ( model_reference instanceof ILcdGeodeticReference ) {
          TLcyGeodeticReference geodetic_reference = ModelReferenceUtils.toLcyGeodeticReference( (ILcdGeodeticReference) model_reference );
          ModelReferenceUtils.setEditable( geodetic_reference, true );
          filterField.setText( "" );
          registerGeodeticReference( geodetic_reference );
          referenceTypeBox.setSelectedItem( ReferenceType.GEODETIC_TYPE );
          geodeticPanel.setSelectedElement( geodetic_reference );
        }
        else {
          throw new IllegalArgumentException( "Illegal .ref file" );
        }
      }
    }
  }

  /**
   * Cells with a real value go to the wrapped renderer. The cell asked for with no value and index
   * -1 instead shows "Read from file:" followed by the chooser's selected element, its toString
   * passed through TLcyLang; it is blank when nothing is selected.
   */
  private static class ReferenceListCellRenderer extends DefaultListCellRenderer {

    private static final MessageFormat readFromFileFormat = new MessageFormat( TLcyLang.getString("Read from file: {0}") );

    private final ListCellRenderer delegateRenderer;
    private final ArrayCustomizer customizer;

    public ReferenceListCellRenderer( ListCellRenderer aDelegateRenderer, ArrayCustomizer aCustomizer ) {
      delegateRenderer = aDelegateRenderer;
      customizer = aCustomizer;
    }

    @Override
    public Component getListCellRendererComponent( JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus ) {
      if ( aValue == null && aIndex == -1 ) {
        JLabel label = new JLabel();
        Object selected = customizer.getSelectedElement();
        if ( selected != null ) {
          label.setText( readFromFileFormat.format( new Object[]{
              TLcyLang.getString(selected.toString())
          } ) );
        }
        return label;
      }
      else {
        return delegateRenderer.getListCellRendererComponent( aList, aValue, aIndex, aIsSelected, aCellHasFocus );
      }
    }
  }

  /**
   * Does nothing; only being registered on the filter field has an effect.
   */
  private static class NoOpActionListener implements ActionListener {

    @Override
    public void actionPerformed( ActionEvent aEvent ) {
    }
  }

  /**
   * Every insert, remove or attribute change in the filter field's document sends the whole
   * current text to one filterable list. The document check ignores events from any other document
   * this listener might be attached to.
   */
  private class FilterDocumentListener implements DocumentListener {

    /**
     * Both reference choosers are passed here, so they serve as the FilterableList.
     */
    FilterableList listCustomizer;

    public FilterDocumentListener( FilterableList aListCustomizer ) {
      listCustomizer = aListCustomizer;
    }

    @Override
    public void insertUpdate( DocumentEvent aEvent ) {
      if ( aEvent.getDocument().equals( filterField.getDocument() ) ) {
        filter();
      }
    }

    @Override
    public void removeUpdate( DocumentEvent aEvent ) {
      if ( aEvent.getDocument().equals( filterField.getDocument() ) ) {
        filter();
      }
    }

    @Override
    public void changedUpdate( DocumentEvent aEvent ) {
      if ( aEvent.getDocument().equals( filterField.getDocument() ) ) {
        filter();
      }
    }

    void filter() {
      listCustomizer.setFilterValue( filterField.getText() );
    }
  }

  /**
   * toString gives the localized label the type box shows, while name() serves as the card key, so
   * card lookup does not depend on the language.
   */
  enum ReferenceType {
    GEODETIC_TYPE( TLcyLang.getString("Geodetic Reference") ),
    GRID_TYPE( TLcyLang.getString("Grid Reference") );
    private final String displayName;

    ReferenceType( String aDisplayName ) {
      displayName = aDisplayName;
    }

    @Override
    public String toString() {
      return displayName;
    }
  }
}
