package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbolModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.DateTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.NumberTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.RestrictedTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueCheckBox;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueComboBox;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueEditor;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A generic APP-6(A) NATO military symbol customizer.
 * This customizer is composed of a set of builtin customizers,
 * each of which can edit a part of the symbol.
 * <p/>
 * To create this customizer use one of the following constructors:
 * <ul>
 * <li>{@link #TLcdAPP6AObjectCustomizer()}</li>
 * <li>{@link #TLcdAPP6AObjectCustomizer(ILcdFilter)}</li>
 * <li>{@link #TLcdAPP6AObjectCustomizer(ILcdFilter, FilterType, ILcdStringTranslator)}</li>
 * <li>{@link #TLcdAPP6AObjectCustomizer(boolean, ILcdStringTranslator)}</li>
 * </ul>
 */
public class TLcdAPP6AObjectCustomizer extends JPanel
        implements Customizer, PropertyChangeListener {
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( TLcdAPP6AObjectCustomizer.class.getName() );

  private ILcdEditableAPP6ACoded editedObject = null;
  private ILcdFilter<String> filter = new AcceptAllStringFilter();
  private ILcdFilter<String> hierarchyFilter = new AcceptAllStringFilter();
  private ILcdFilter<String> sidcFilter = new AcceptAllStringFilter();
  private FilterType filterType = FilterType.HIERARCHY;
  private boolean enablePointFilter = false;
  private ILcdStringTranslator stringTranslator = new MyStringTranslator();
  private boolean selectionValid = true;
  private boolean forwardTextModifiers = true;
  private GraphicsTabPanel graphicsPanel;
  private TextTabPanel textPanel;

  // Predefined customizer ID's
  public static final int AFFILIATION_CUSTOMIZER = 1;
  public static final int STATUS_CUSTOMIZER = 2;
  public static final int COUNTRY_CUSTOMIZER = 3;
  public static final int ORDEROFBATTLE_CUSTOMIZER = 4;
  public static final int DISPLAY_OPTION_CUSTOMIZER = 5;
  public static final int INFORMATION_CUSTOMIZER = 6;
  public static final int PREVIEW_CUSTOMIZER = 7;
  public static final int ECHELON_CUSTOMIZER = 8;
  public static final int HIERARCHY_CUSTOMIZER = 9;
  public static final int TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER = 10;
  public static final int TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER = 11;
  public static final int TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER = 12;
  public static final int TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER = 13;
  public static final int TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER = 14;
  public static final int TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER = 15;
  public static final int TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER = 16;
  public static final int TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER = 17;
  public static final int TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER = 18;
  public static final int TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER = 19;
  public static final int TEXT_MODIFIER_IFFSIF_CUSTOMIZER = 20;
  public static final int TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER = 21;
  public static final int TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER = 22;
  public static final int TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER = 23;
  public static final int TEXT_MODIFIER_SPEED_CUSTOMIZER = 24;
  public static final int TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER = 25;

  private static final Map<Integer, String> modifierNames = new LinkedHashMap<Integer, String>();

  // Initialize the mapping from integer ID to the modifier name.
  static {
    modifierNames.put( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER, "UniqueDesignation" );
    modifierNames.put( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER, "HigherFormation" );
    modifierNames.put( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER, "DateTimeGroup" );
    modifierNames.put( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER, "StaffComments" );
    modifierNames.put( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER, "AdditionalInformation" );
    modifierNames.put( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER, "QuantityOfEquipment" );
    modifierNames.put( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER, "ReinforcedOrReduced" );
    modifierNames.put( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER, "EvaluationRating" );
    modifierNames.put( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER, "CombatEffectiveness" );
    modifierNames.put( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER, "SignatureEquipment" );
    modifierNames.put( TEXT_MODIFIER_IFFSIF_CUSTOMIZER, "IFFSIF" );
    modifierNames.put( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER, "Movement direction" );
    modifierNames.put( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER, "TypeOfEquipment" );
    modifierNames.put( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER, "AltitudeDepth" );
    modifierNames.put( TEXT_MODIFIER_SPEED_CUSTOMIZER, "SpeedLabel" );
    modifierNames.put( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER, "Effective time" );
  }

  // List permanently containing all graphics customizers
  private final ArrayList<Customizer> graphicsCustomizers = new ArrayList<Customizer>();

  // List permanently containing all text modifier customizers
  private final ArrayList<Customizer> textCustomizers = new ArrayList<Customizer>();

  /**
   * Fired when the validity of the current selection is (re)evaluated. The new value
   * of the event is the <code>Boolean</code> selection status.
   */
  public static final String PROPERTY_SELECTION_OK = "selectionOk";

  /**
   * Fired when  the current APP-6(A) code changes, the <code>PropertyChangeEvent</code> will
   * contain the old and new values of the code.
   */
  public static final String PROPERTY_APP6A_CODE_CHANGED = "APP6ACode";

  /**
   * Fired when the current APP-6(A) hierarchy is changed, the <code>PropertyChangeEvent</code>
   * will contain the old and new values of the hierarchy.
   */
  public static final String PROPERTY_APP6A_HIERARCHY_CHANGED = "APP6AHierarchy";

  /**
   * Fired when the current APP-6(A) style is changed, the <code>PropertyChangeEvent</code> will
   * contain the old and new values of the style.
   */
  public static final String PROPERTY_APP6A_STYLE_CHANGED = "APP6AStyle";

  /**
   * Fired when the text modifiers have changed, the <code>PropertyChangeEvent</code> will
   * contain the old and new values of the text modifiers.
   */
  public static final String PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED = "textModifier";


  /**
   * Creates a new, fully configured TLcdAPP6AObjectCustomizer.
   */
  public TLcdAPP6AObjectCustomizer() {
    // Null arguments select the defaults: hierarchy filter type, an accept-all filter and an
    // identity translator.
    this( null, null, null );
  }

  /**
   * Creates an APP-6(A) customizer and optionally include a point filtered hierarchy selector.
   *
   * @param aEnablePointFilter When <code>true</code>, point filters are added to the hierarchy selector panel.
   */
  public TLcdAPP6AObjectCustomizer( boolean aEnablePointFilter ) {
    this( null, null, aEnablePointFilter, null );
  }

  /**
   * Creates an APP-6(A) customizer and optionally include a point filtered hierarchy selector.
   *
   * @param aEnablePointFilter When <code>true</code>, point filters are added to the hierarchy selector panel.
   * @param aStringTranslator  The string translator used to translate the strings. Use <code>null</code> in
   *                           order to leave the strings untranslated.
   */
  public TLcdAPP6AObjectCustomizer( boolean aEnablePointFilter, ILcdStringTranslator aStringTranslator ) {
    this( null, null, aEnablePointFilter, aStringTranslator );
  }

  /**
   * Creates a new TLcdAPP6AObjectCustomizer that only provides the codes
   * that are accepted by the specified filter in the HierarchySelector panel.
   *
   * @param aFilter The filter to be used in the hierarchy selector panel. Use <code>null</code> in
   *                order to allow all entities of the data model.
   */
  public TLcdAPP6AObjectCustomizer( ILcdFilter aFilter ) {
    this( aFilter, null, null );
  }

  /**
   * @param aFilter            The filter to be used in the hierarchy selector panel. Use <code>null</code> in
   *                           order to allow all entities of the data model.
   * @param aStringTranslator  The string translator used to translate the strings. Use <code>null</code> in
   *                           order to leave the strings untranslated.
   */
  public TLcdAPP6AObjectCustomizer( ILcdFilter aFilter, ILcdStringTranslator aStringTranslator ) {
    this( aFilter, FilterType.HIERARCHY, aStringTranslator );
  }

  /**
   * Creates a new customizer.
   *
   * @param aStringTranslator The string translator used to translate the strings. Use <code>null</code> in
   *                          order to leave the strings untranslated.
   */
  public TLcdAPP6AObjectCustomizer( ILcdStringTranslator aStringTranslator ) {
    this( null, null, aStringTranslator );
  }

  /**
   * @param aFilter            The filter to be used. Use <code>null</code> in
   *                           order to allow all entities of the data model.
   * @param aFilterType        The filter type to be used. Use <code>Hierarchy</code>
   *                           as a default filter type. Accepted values are
   *                           <ul>
   *                           <li><code>Hierarchy</code> for a filter on the hierarchy</li>
   *                           <li><code>SIDC</code> for a filter on the SIDC</li>
   *                           </ul>
   * @param aStringTranslator  The string translator used to translate the strings. Use <code>null</code> in
   *                           order to leave the strings untranslated.
   */
  public TLcdAPP6AObjectCustomizer( ILcdFilter aFilter, FilterType aFilterType, ILcdStringTranslator aStringTranslator ) {
    this( aFilter, aFilterType, false, aStringTranslator );
  }

  /**
   * Creates a new TLcdAPP6AObjectCustomizer that only provides the codes that are accepted
   * by the specified <code>aFilter</code>.
   *
   * @param aFilter            The filter to be used. Use <code>null</code> in order to allow
   *                           all entities of the data model.
   * @param aFilterType        The filter type to be used. Accepted values are
   *                           <ul>
   *                           <li><code>Hierarchy</code> for a filter on the hierarchy</li>
   *                           <li><code>SIDC</code> for a filter on the SIDC</li>
   *                           </ul>
   * @param aEnablePointFilter When <code>true</code>, point filters are added to the hierarchy selector panel.
   * @param aStringTranslator  The string translator used to translate the strings. Use <code>null</code> in
   *                           order to leave the strings untranslated.
   */
  private TLcdAPP6AObjectCustomizer( ILcdFilter aFilter, FilterType aFilterType, boolean aEnablePointFilter,
                                     ILcdStringTranslator aStringTranslator ) {
    if ( aFilterType != null ) {
      filterType = aFilterType;
    }

    if ( aFilter != null ) {
      filter = aFilter;
      // With a null filter type, a given filter is kept in filter but neither the SIDC nor the
      // hierarchy filter is replaced, so both getters keep returning accept-all filters.
      if ( aFilterType == FilterType.SIDC ) {
        sidcFilter = filter;
      }
      else if ( aFilterType == FilterType.HIERARCHY ) {
        hierarchyFilter = filter;
      }
    }

    enablePointFilter = aEnablePointFilter;

    if ( aStringTranslator != null ) {
      stringTranslator = aStringTranslator;
    }

    // Everything above must be set first: initialize builds the sub-customizers from the filter,
    // filter type, point-filter flag and translator.
    initialize();
  }

  @Override
  public void setEnabled( boolean aEnabled ) {
    super.setEnabled( aEnabled );

    // Every sub-customizer is cast to JComponent; both this and panel insertion assume each
    // Customizer is also a Swing component.
    for ( int i = 0; i < graphicsCustomizers.size(); i++ ) {
      ( (JComponent) graphicsCustomizers.get( i ) ).setEnabled( aEnabled );
    }

    for ( int i = 0; i < textCustomizers.size(); i++ ) {
      ( (JComponent) textCustomizers.get( i ) ).setEnabled( aEnabled );
    }
  }

  // Implementations of Custom/Java Bean Customizer interface
  @Override
  public void setObject( Object aObject ) {
    // In case of an ILcdEditableAPP6ACoded we pass the object to all customizers to
    // allow them to grab the data they need. Any other object is rejected with an
    // IllegalArgumentException.
    if ( aObject instanceof ILcdEditableAPP6ACoded ) {
      try {
        // The field is assigned before the sub-customizers run, so if one of them fails the edited
        // object is already replaced even though the call throws.
        editedObject = (ILcdEditableAPP6ACoded) aObject;
        if ( graphicsPanel != null ) {
          graphicsPanel.setObject( aObject );
        }
        for ( int i = 0; i < graphicsCustomizers.size(); i++ ) {
          graphicsCustomizers.get( i ).setObject( aObject );
        }
        for ( int i = 0; i < textCustomizers.size(); i++ ) {
          Customizer customizer = textCustomizers.get( i );
          // The listener is detached while the object is pushed in, so change events the text
          // customizer fires during setObject are not echoed to this customizer's listeners as
          // user edits.
          customizer.removePropertyChangeListener( this );
          customizer.setObject( aObject );
          customizer.addPropertyChangeListener( this );
        }
        selectionValid = true;
        firePropertyChange( PROPERTY_SELECTION_OK, null, selectionValid );
      }
      catch ( Exception exc ) {
        logger.error( exc.getMessage(), exc );
        selectionValid = false;
        firePropertyChange( PROPERTY_SELECTION_OK, null, selectionValid );

        // The cast is sound because only ILcdEditableAPP6ACoded objects enter this branch; the
        // selection is marked invalid and announced before throwing, so listeners are not left
        // believing the previous state still holds.
        throw new IllegalArgumentException(
            "Invalid ILcdEditableAPP6ACoded object (code = " + ( (ILcdEditableAPP6ACoded) aObject ).getAPP6ACode() + "): " + exc.getMessage(), exc );
      }
    }
    else {
      throw new IllegalArgumentException( "This customizer can only handle ILcdEditableAPP6ACoded objects." );
    }
  }


  public Object getObject() {
    return editedObject;
  }

  /**
   * Indicates whether the current selection of symbol information
   * is correct for composing a valid APP-6(A) NATO military symbol.
   *
   * @return <code>true</code> if the current selection is correct.
   */
  public boolean isSelectionOk() {
    return selectionValid;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {
    // Before any object has been set there is nothing to describe, so events from sub-customizers,
    // including selection status, are dropped.
    if ( editedObject == null ) {
      return;
    }

    // Determine: what has changed and inform all customizer listeners
    String name = aEvent.getPropertyName();

    if ( name.equals( PROPERTY_APP6A_CODE_CHANGED ) ) {
      // APP-6(A) code has changed; text modifier events are not forwarded meanwhile
      forwardTextModifiers = false;
      firePropertyChange( PROPERTY_APP6A_CODE_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
      forwardTextModifiers = true;
    }
    else if ( name.equals( PROPERTY_APP6A_HIERARCHY_CHANGED ) ) {
      // APP-6(A) hierarchy has changed
      firePropertyChange( PROPERTY_APP6A_HIERARCHY_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
    }
    else if ( name.equals( PROPERTY_APP6A_STYLE_CHANGED ) ) {
      // APP-6(A) style has changed
      firePropertyChange( PROPERTY_APP6A_STYLE_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
    }
    else if ( name.equals( PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED ) && forwardTextModifiers ) {
      // A text modifier has changed
      firePropertyChange( PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
    }
    else if ( name.equals( PROPERTY_SELECTION_OK ) ) {
      // Adopt the selection status reported by a sub-customizer
      selectionValid = ( (Boolean) aEvent.getNewValue() ).booleanValue();
      firePropertyChange( PROPERTY_SELECTION_OK, aEvent.getOldValue(), aEvent.getNewValue() );
    }
  }

  private void initialize() {
    List<Integer> customizer_id_list = new ArrayList<Integer>();

    Customizer customizer;

    customizer = createCustomizer( AFFILIATION_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( AFFILIATION_CUSTOMIZER );
    }

    customizer = createCustomizer( STATUS_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( STATUS_CUSTOMIZER );
    }

    customizer = createCustomizer( COUNTRY_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( COUNTRY_CUSTOMIZER );
    }

    customizer = createCustomizer( ORDEROFBATTLE_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( ORDEROFBATTLE_CUSTOMIZER );
    }

    customizer = createCustomizer( DISPLAY_OPTION_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( DISPLAY_OPTION_CUSTOMIZER );
    }

    customizer = createCustomizer( INFORMATION_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( INFORMATION_CUSTOMIZER );
    }

    customizer = createCustomizer( PREVIEW_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( PREVIEW_CUSTOMIZER );
    }

    customizer = createCustomizer( ECHELON_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( ECHELON_CUSTOMIZER );
    }

    customizer = createCustomizer( HIERARCHY_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( HIERARCHY_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_IFFSIF_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_IFFSIF_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_SPEED_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_SPEED_CUSTOMIZER );
    }

    customizer = createCustomizer( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER );
    }

    // The IDs are copied in the order they were added, graphics ones first, then text ones; the
    // combined customizer array below follows the same order, so index i of both arrays refers to
    // the same customizer.
    int[] id_array = new int[ customizer_id_list.size() ];
    for ( int i = 0; i < customizer_id_list.size(); i++ ) {
      id_array[ i ] = customizer_id_list.get( i );
    }

    // Combine the graphics and text customizers, in the same order as the IDs
    List<Customizer> customizer_list = new ArrayList<Customizer>();
    customizer_list.addAll( graphicsCustomizers );
    customizer_list.addAll( textCustomizers );
    Customizer[] customizer_array = customizer_list.toArray( new Customizer[ customizer_list.size() ] );

    // Insert the customizers
    insertCustomizers( id_array, customizer_array );
  }

  /**
   * Returns null for an unknown ID, and initialize then skips that ID, so an override can drop a
   * customizer by returning null.
   */
  protected Customizer createCustomizer( int aID ) {
    Customizer customizer = null;
    switch ( aID ) {
      case AFFILIATION_CUSTOMIZER:
        customizer = new AffiliationCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case STATUS_CUSTOMIZER:
        customizer = new StatusCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case COUNTRY_CUSTOMIZER:
        customizer = new CountryCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case ORDEROFBATTLE_CUSTOMIZER:
        customizer = new OrderOfBattleCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case DISPLAY_OPTION_CUSTOMIZER:
        customizer = new DisplayOptionCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case INFORMATION_CUSTOMIZER:
        customizer = new InformationCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case PREVIEW_CUSTOMIZER:
        customizer = new PreviewCustomizer( this );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case ECHELON_CUSTOMIZER:
        customizer = new EchelonCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case HIERARCHY_CUSTOMIZER:
        // The filter reaches the hierarchy customizer together with a flag saying whether it
        // applies to the hierarchy (true) or to SIDC codes (false).
        customizer = new HierarchyCustomizer( this, filter, filterType == FilterType.HIERARCHY, enablePointFilter, stringTranslator );
        customizer.addPropertyChangeListener( this );
        return customizer;

      case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
      case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
      case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
      case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
      case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
      case TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER:
      case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
      case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
      case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
      case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
      case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
      case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
      case TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER:
      case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
      case TEXT_MODIFIER_SPEED_CUSTOMIZER:
      case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
        // Text modifier customizers register this as their listener inside
        // createTextModifierCustomizer.
        return createTextModifierCustomizer( aID );
      default:
        return customizer;
    }
  }

  private Customizer createTextModifierCustomizer( int aID ) {
    // The name is looked up in the symbology converter, so it must match the names used there; a
    // few entries contain spaces.
    String modifier = modifierNames.get( aID );

    // Build up the correct editor (UI) for this text modifier
    Symbology symbology = Symbology.forStandard( ELcdAPP6Standard.APP_6A );
    String modifierKey = MilitarySymbolConverter.fromStandard( Symbology.APP6A )
                                                .getModifiers()
                                                .getModifierFromName( modifier )
                                                .getKey();
    SymbolModifier modifierMetaData = (SymbolModifier) SymbologyNode.getRoot( symbology )
                                                                    .getModifiers()
                                                                    .get( modifierKey );
    // Length and value type come from the modifier metadata and choose which editor is built
    // below.
    int maxValueLength = modifierMetaData.getLength();
    SymbolModifier.ValueType valueType = modifierMetaData.getValueType();
    ValueEditor field;

    switch ( valueType ) {
    case STRING_SIDC:
    case STRING_ENUM:
      Collection<String> possibleValues = modifierMetaData.getPossibleValues();
      String[] values = possibleValues.toArray( new String[ possibleValues.size() ] );
      String[] displayNames = new String[values.length];
      for ( int i = 0; i < displayNames.length; i++ ) {
        displayNames[ i ] = stringTranslator.translate( modifierMetaData.getDisplayName( values[ i ] ) );
      }
      // The combo box lists raw values in metadata order with their translated display names side
      // by side and starts at index 0.
      field = new ValueComboBox( values, displayNames, 0 );
      break;
    case STRING_BOOLEAN:
      possibleValues = modifierMetaData.getPossibleValues();
      String[] possibleValuesArray = possibleValues.toArray( new String[ possibleValues.size() ] );
      // A boolean modifier is expected to offer exactly two possible values; fewer would throw an
      // index exception here.
      field = new ValueCheckBox( possibleValuesArray[ 0 ], possibleValuesArray[ 1 ] );
      break;
    case STRING_ANY:
      field = new RestrictedTextField( 0, maxValueLength, "I", "" );
      break;
    case STRING_POSITIVE_INTEGER:
      field = new RestrictedTextField( 0, maxValueLength, "N", "" );
      break;
    case STRING_DOUBLE:
      field = new NumberTextField();
      break;
    case STRING_DATE_TIME:
      field = new DateTextField();
      break;
    default:
      field = null;
    }

    // An unhandled value type produces no editor, so creation fails outright instead of adding a
    // customizer without one.
    if ( field == null ) {
      throw new IllegalArgumentException( "No text modifier value type" );
    }

    // Add a textfield for the chosen text modifier
    Customizer customizer = new TextModifierCustomizer( modifier, field, this );
    customizer.addPropertyChangeListener( this );
    return customizer;
  }

  /**
   * Only valid after insertCustomizers has created both panels; an ID outside the known ranges
   * throws.
   */
  JComponent getCustomizerComponent( int aCustomizerId ) {
    switch ( aCustomizerId ) {
      case AFFILIATION_CUSTOMIZER:
      case STATUS_CUSTOMIZER:
      case COUNTRY_CUSTOMIZER:
      case ORDEROFBATTLE_CUSTOMIZER:
      case DISPLAY_OPTION_CUSTOMIZER:
      case INFORMATION_CUSTOMIZER:
      case PREVIEW_CUSTOMIZER:
      case ECHELON_CUSTOMIZER:
      case HIERARCHY_CUSTOMIZER:
        return graphicsPanel.getCustomizerComponent( aCustomizerId );
      case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
      case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
      case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
      case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
      case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
      case TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER:
      case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
      case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
      case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
      case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
      case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
      case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
      case TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER:
      case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
      case TEXT_MODIFIER_SPEED_CUSTOMIZER:
      case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
        return textPanel.getCustomizerComponent( aCustomizerId );
      default:
        throw new IllegalArgumentException( "Unknown customizer id: " + aCustomizerId );
    }
  }

  private void addCustomizerToPanel( int aID, Customizer aCustomizer ) {
    // A null customizer means it was not created, so no slot is added for it.
    if ( aCustomizer == null ) {
      return;
    }

    // Graphics customizers go to the graphics panel under their ID; text ones go to the text panel
    // with a translated label. An ID not listed here is ignored silently.
    switch ( aID ) {
      case AFFILIATION_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( AFFILIATION_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case STATUS_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( STATUS_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case COUNTRY_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( COUNTRY_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case ORDEROFBATTLE_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( ORDEROFBATTLE_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case DISPLAY_OPTION_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( DISPLAY_OPTION_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case INFORMATION_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( INFORMATION_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case PREVIEW_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( PREVIEW_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case ECHELON_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( ECHELON_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case HIERARCHY_CUSTOMIZER:
        graphicsPanel.addCustomizerToPanel( HIERARCHY_CUSTOMIZER, (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER, stringTranslator.translate( "Name" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER, stringTranslator.translate( "Name of superior" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER, stringTranslator.translate( "Date/time" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER, stringTranslator.translate( "Chief's commentary" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER, stringTranslator.translate( "Complementary information" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER, stringTranslator.translate( "Number" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER, stringTranslator.translate( "Reinforcement" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER, stringTranslator.translate( "Evaluation rating" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER, stringTranslator.translate( "Combat efficiency" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER, stringTranslator.translate( "Signature" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_IFFSIF_CUSTOMIZER, stringTranslator.translate( "IFF/SIF" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER, stringTranslator.translate( "Movement direction/azimuth" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER, stringTranslator.translate( "Type" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER, stringTranslator.translate( "Altitude/depth" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_SPEED_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_SPEED_CUSTOMIZER, stringTranslator.translate( "Speed" ), (JComponent) aCustomizer );
        break;

      case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
        textPanel.addCustomizerToPanel( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER, stringTranslator.translate( "Effective date/time" ), (JComponent) aCustomizer );
        break;
    }
  }


  /**
   * Both panels are rebuilt here, so this must run before any lookup through
   * getCustomizerComponent. aID and aCustomizer must be the same length and in matching order.
   */
  protected void insertCustomizers( int[] aID, Customizer[] aCustomizer ) {
    graphicsPanel = new GraphicsTabPanel();
    textPanel = new TextTabPanel();

    for ( int i = 0; i < aID.length; i++ ) {
      addCustomizerToPanel( aID[ i ], aCustomizer[ i ] );
    }

    // Finish both panels once all customizers have been added
    graphicsPanel.finishLayout();
    textPanel.finishLayout();

    // Create a TabbedPane to put the Graphics & Text tab
    Container mainComponent = null;
    // A tabbed pane is used only when both panels have content; a single non-empty panel is added
    // directly, and if both are empty nothing is added.
    if ( graphicsPanel.getCustomizerCount() > 0 && textPanel.getCustomizerCount() > 0 ) {
      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.add( stringTranslator.translate( "Graphics" ), graphicsPanel );
      tabbedPane.add( stringTranslator.translate( "Text" ), textPanel );
      mainComponent = tabbedPane;
    }
    else if ( graphicsPanel.getCustomizerCount() > 0 ) {
      mainComponent = graphicsPanel;
    }
    else if ( textPanel.getCustomizerCount() > 0 ) {
      mainComponent = textPanel;
    }

    if ( mainComponent != null ) {
      setLayout( new GridBagLayout() );
      GridBagConstraints gc = new GridBagConstraints();
      gc.anchor = GridBagConstraints.WEST;
      gc.fill = GridBagConstraints.BOTH;
      // The content fills the whole panel with a 10-pixel margin on every side.
      gc.insets = new Insets( 10, 10, 10, 10 );
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.weighty = 1.0d;
      gc.weightx = 1.0d;
      gc.gridx = 0;
      gc.gridy = 0;

      add( mainComponent, gc );
    }
  }

  /**
   * Returns the filter of entities that are used in the hierarchy selector to select the
   * right APP-6(A) entity.
   *
   * @return The filter to be used to filter entities.
   */
  protected ILcdFilter getHierarchyFilter() {
    return hierarchyFilter;
  }

  /**
   * Returns the filter on SIDC codes given at construction, or a filter accepting
   * all codes if none was given.
   *
   * @return The filter to be used to filter SIDC codes.
   */
  protected ILcdFilter getSIDCFilter() {
    return sidcFilter;
  }

  // A local string translation utility
  private static class MyStringTranslator implements ILcdStringTranslator {
    @Override
    public String translate( String aElementName ) {
      // Returns the key unchanged, so labels appear exactly as written in code.
      return aElementName;
    }
  }

  // A local filter instance that always accepts objects
  private static class AcceptAllStringFilter implements ILcdFilter<String> {
    @Override
    public boolean accept( String aObject ) {
      return true;
    }
  }

  /**
   * Filter type enumeration to define the kind of filter which should be used.
   */
  public enum FilterType {
    HIERARCHY,
    SIDC
  }
}
