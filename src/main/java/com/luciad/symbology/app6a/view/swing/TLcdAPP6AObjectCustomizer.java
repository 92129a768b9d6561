package com.luciad.symbology.app6a.view.swing;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.CustomizerLayoutPanel;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.DateTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.RestrictedTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueCheckBox;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueComboBox;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueEditor;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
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
 * Customizer for ILcdEditableAPP6ACoded objects. It can display both graphic modifiers and
 * text modifiers.
 * <p/>
 * Based on the APP-6A modifier specifications, it displays the graphic and
 * text modifiers. For text modifiers that require a selection from a list of values, it also
 * looks up the possible values and their display names.
 */
public class TLcdAPP6AObjectCustomizer
    extends JPanel
    implements Customizer,
               PropertyChangeListener {

  /**
   * Specifies how the customizable values of the APP-6A code constrain the object's APP-6A code.
   */
  public static enum FilterType {

    /**
     * Default filter type.
     */
    HIERARCHY,

    /**
     * Specifies that the customizable values of the APP-6A code constrain its Symbol Identification
     * Code (SIDC).
     */
    SIDC
  }

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdAPP6AObjectCustomizer.class.getName() );

  /**
   * Stores the object being edited.
   */
  private ILcdEditableAPP6ACoded editableObject = null;

  /**
   * Stores the filter that is passed to the hierarchy customizer.
   */
  private ILcdFilter<String> filter = new AcceptAllFilter();

  /**
   * Stores the filter that is used when the filter type is HIERARCHY.
   */
  private ILcdFilter<String> hierarchyFilter = new AcceptAllFilter();

  /**
   * Stores the filter that is used when the filter type is SIDC.
   */
   private ILcdFilter<String> sidcFilter = new AcceptAllFilter();

  /**
   * Stores the type of filter.
   */
  private FilterType filterType = FilterType.HIERARCHY;

  /**
   * Determines whether the POINT filter is enabled in the hierarchy customizer.
   */
  private boolean enablePointFilter = false;

  /**
   * Stores the string translator of the customizer.
   */
  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();

  /**
   * Stores whether or not the object set on the customizer could be handled correctly.
   */
  private boolean selectionValid = true;

  /**
   * Determines whether text modifier change events are forwarded.
   */
  private boolean textModifiersEnabled = true;

  /**
   * Stores the panel with the graphic modifiers.
   */
  private CustomizerLayoutPanel graphicsPanel;

  /**
   * Stores the panel with the text modifiers.
   *
   * @see TextModifiersPanel
   */
  private TextTabPanel textPanel;

  /**
   * ID constant for the Customizer that specifies the affiliation
   * (friendly, neutral, etc.).
   */
  public static final int AFFILIATION_CUSTOMIZER = 1;

  /**
   * ID constant for the Customizer that specifies the status (present, planned,
   * anticipated, or suspended) of a symbol.
   */
  public static final int STATUS_CUSTOMIZER = 2;

  /**
   * ID constant for that country customizer.
   */
  public static final int COUNTRY_CUSTOMIZER = 3;

  /**
   * ID constant for that order of battle customizer (air, ground, electronic, etc.).
   */
  public static final int ORDEROFBATTLE_CUSTOMIZER = 4;

  /**
   * ID constant for the display option customizer.
   */
  public static final int DISPLAY_OPTION_CUSTOMIZER = 5;

  /**
   * ID constant for the information customizer (feint/dummy, installation, HQ).
   */
  public static final int INFORMATION_CUSTOMIZER = 6;

  /**
   * ID constant for the customizer that shows a preview icon of the resulting APP-6A code.
   */
  public static final int PREVIEW_CUSTOMIZER = 7;

  /**
   * ID constant for the customizer in which to select the echelon.
   */
  public static final int ECHELON_CUSTOMIZER = 8;

  /**
   * ID constant for the customizer in which to set the hierarchy.
   */
  public static final int HIERARCHY_CUSTOMIZER = 9;

  /**
   * ID constant for unique designation text modifier.
   */
  public static final int TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER = 10;

  /**
   * ID constant for higher formation text modifier.
   */
  public static final int TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER = 11;

  /**
   * ID constant for date time group text modifier.
   */
  public static final int TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER = 12;

  /**
   * ID constant for staff comments text modifier.
   */
  public static final int TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER = 13;

  /**
   * ID constant for additional information text modifier.
   */
  public static final int TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER = 14;

  /**
   * ID constant for quantity of equipment text modifier.
   */
  public static final int TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER = 15;

  /**
   * ID constant for reinforced or reduced text modifier.
   */
  public static final int TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER = 16;

  /**
   * ID constant for evaluation rating text modifier.
   */
  public static final int TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER = 17;

  /**
   * ID constant for combat effectiveness text modifier.
   */
  public static final int TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER = 18;

  /**
   * ID constant for signature equipment text modifier.
   */
  public static final int TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER = 19;

  /**
   * ID constant for IFF/SIF text modifier.
   */
  public static final int TEXT_MODIFIER_IFFSIF_CUSTOMIZER = 20;

  /**
   * ID constant for movement direction text modifier.
   */
  public static final int TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER = 21;

  /**
   * ID constant for type of equipment text modifier.
   */
  public static final int TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER = 22;

  /**
   * ID constant for altitude/depth text modifier.
   */
  public static final int TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER = 23;

  /**
   * ID constant for speed text modifier.
   */
  public static final int TEXT_MODIFIER_SPEED_CUSTOMIZER = 24;

  /**
   * ID constant for effective time text modifier.
   */
  public static final int TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER = 25;

  /**
   * Insertion order follows the ID constants. The values are lookup names for
   * ModifierRegistry2.findModifier, not display labels, so two contain spaces while the rest are
   * camel case; they must match the registry's names exactly.
   */
  private static Map<Integer,String> modifierNames = new LinkedHashMap<Integer, String>();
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

  /**
   * Stores the graphic modifier customizers.
   */
  private ArrayList<Customizer> graphicsCustomizers = new ArrayList<Customizer>();

  /**
   * Stores the text modifier customizers.
   */
  private ArrayList<Customizer> textCustomizers = new ArrayList<Customizer>();

  /**
   * Property name used by the selection change listeners.
   */
  public static final String PROPERTY_SELECTION_OK = "selectionOk";

  /**
   * Property name used by the APP-6A code change listeners.
   */
  public static final String PROPERTY_APP6A_CODE_CHANGED = "APP6ACode";

  /**
   * Property name used by the APP-6A hierarchy change listeners.
   */
  public static final String PROPERTY_APP6A_HIERARCHY_CHANGED = "APP6AHierarchy";

  /**
   * Property name used by style change listeners.
   */
  public static final String PROPERTY_APP6A_STYLE_CHANGED = "APP6AStyle";

  /**
   * Property name used by the text modifier change listeners.
   */
  public static final String PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED = "textModifier";

  /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   */
  public TLcdAPP6AObjectCustomizer() {
    // All public constructors end in the private four-argument constructor; null arguments keep
    // the field defaults: accept-all filter, HIERARCHY type and identity translator.
    this( null, null, null );
  }

  /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   *
   * @param aEnablePointFilter <code>true</code> if the POINT filter should be enabled.
   *                           <code>false</code> otherwise.
   */
  public TLcdAPP6AObjectCustomizer( boolean aEnablePointFilter ) {
    this( null, null, aEnablePointFilter, null );
  }

  /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   *
   * @param aFilter a filter to apply to the scheme editor.
   */
  public TLcdAPP6AObjectCustomizer( ILcdFilter aFilter ) {
    this( aFilter, null, null );
  }

  /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   *
   * @param aStringTranslator a string translator for localization.
   */
  public TLcdAPP6AObjectCustomizer( ILcdStringTranslator aStringTranslator ) {
    this( null, null, aStringTranslator );
  }

  /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   *
   * @param aEnablePointFilter <code>true</code> if the POINT filter should be enabled.
   *                           <code>false</code> otherwise.
   * @param aStringTranslator  a string translator for localization.
   */
  public TLcdAPP6AObjectCustomizer( boolean aEnablePointFilter, ILcdStringTranslator aStringTranslator ) {
    this( null, null, aEnablePointFilter, aStringTranslator );
  }

  /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   *
   * @param aFilter           a filter to apply to the scheme editor.
   * @param aFilterType       the type of scheme filter.
   * @param aStringTranslator a string translator for localization.
   */
  public TLcdAPP6AObjectCustomizer( ILcdFilter aFilter, FilterType aFilterType, ILcdStringTranslator aStringTranslator ) {
    this( aFilter, aFilterType, false, aStringTranslator );
  }

    /**
   * Creates an empty ILcdEditableAPP6ACoded object customizer.
   *
   * @param aFilter           a filter to apply to the scheme editor.
   * @param aStringTranslator a string translator for localization.
   */
  public TLcdAPP6AObjectCustomizer( ILcdFilter aFilter, ILcdStringTranslator aStringTranslator ) {
    this( aFilter, FilterType.HIERARCHY, aStringTranslator );
  }

  /**
   * Creates an empty <code>ILcdEditableAPP6ACoded</code> object customizer.
   *
   * @param aFilter            a filter to apply to the scheme editor.
   * @param aFilterType        the type of scheme filter.
   * @param aEnablePointFilter <code>true</code> if the POINT filter should be enabled.
   * @param aStringTranslator  a string translator for localization.
   */
  private TLcdAPP6AObjectCustomizer( ILcdFilter aFilter, FilterType aFilterType, boolean aEnablePointFilter, ILcdStringTranslator aStringTranslator ) {
    if ( aFilterType != null ) {
      filterType = aFilterType;
    }
    if ( aFilter != null ) {
      filter = aFilter;
      // The filter is remembered as SIDC or hierarchy filter only when the type is given
      // explicitly. With a null type, filterType falls back to HIERARCHY but hierarchyFilter keeps
      // its accept-all default, while the hierarchy panel still receives aFilter through the
      // filter field.
      if ( aFilterType == FilterType.SIDC ) {
        sidcFilter = filter;
      } else if ( aFilterType == FilterType.HIERARCHY ) {
        hierarchyFilter = filter;
      }
    }
    //Set the POINT filter properly
    enablePointFilter = aEnablePointFilter;
    if ( aStringTranslator != null ) {
      stringTranslator = aStringTranslator;
    }
    // initialize reads filter, filterType, enablePointFilter and stringTranslator, so all of them
    // must be set before this call.
    initialize();
  }

   /**
   * Enables/disables the GUI.
   *
   * @param aEnabled indicates enabling or disabling of the GUI
   */
  @Override
  public void setEnabled( boolean aEnabled ) {
    super.setEnabled( aEnabled );
    // The casts assume every customizer is a JComponent, which holds for those created here but
    // not necessarily for subclass overrides of createCustomizer.
    for ( int i = 0 ; i < graphicsCustomizers.size() ; i++ ) {
      ( (JComponent) graphicsCustomizers.get( i ) ).setEnabled( aEnabled );
    }

    for ( int i = 0 ; i < textCustomizers.size() ; i++ ) {
      ( (JComponent) textCustomizers.get( i ) ).setEnabled( aEnabled );
    }
  }

  /**
   * Sets the ILcdEditableAPP6ACoded object to be edited.
   *
   * @param aObject the object on which the customizer operates.
   */
  @Override
  public void setObject( Object aObject ) {
    if ( !( aObject instanceof ILcdEditableAPP6ACoded ) ) {
      throw new IllegalArgumentException( "This customizer can only handle ILcdEditableAPP6ACoded objects." );
    } else {
      try {
        editableObject = (ILcdEditableAPP6ACoded) aObject;
        if ( graphicsPanel != null ) {
          // graphicsPanel is null only if insertCustomizers has not run, which happens when a
          // subclass overrides insertCustomizers without assigning it.
          graphicsPanel.setObject( aObject );
        }
        for ( int i = 0 ; i < graphicsCustomizers.size() ; i++ ) {
          ( graphicsCustomizers.get( i ) ).setObject( aObject );
        }
        for ( int i = 0 ; i < textCustomizers.size() ; i++ ) {
          Customizer customizer = textCustomizers.get( i );
          // do not listen to events of text modifier editors during object updates.
          customizer.removePropertyChangeListener( this );
          // set object.
          customizer.setObject( aObject );
          // enable event listening again.
          customizer.addPropertyChangeListener( this );
        }

        selectionValid = true;
        // Listeners are told the selection is valid on every successful setObject, even if a
        // sub-customizer earlier reported it invalid, so an OK button bound to this property is
        // re-enabled for the new object.
        firePropertyChange( PROPERTY_SELECTION_OK, null, selectionValid );
      } catch ( Exception exc ) {
        sLogger.error( exc.getMessage(), exc );
        // On failure the flag is cleared and announced before the exception is thrown, so
        // listeners see the invalid state even if the caller swallows the exception.
        // editableObject stays set to the new object, and sub-customizers before the failing one
        // have already received it.
        selectionValid = false;
        firePropertyChange( PROPERTY_SELECTION_OK, null, selectionValid );
        // aObject is known to be an ILcdEditableAPP6ACoded here because the non-matching case was
        // rejected above, so this cast cannot fail; the message embeds the object's current code
        // so the failing symbol can be identified from the log or the exception alone.
        IllegalArgumentException iae = new IllegalArgumentException( "Invalid ILcdEditableAPP6ACoded object (code = " + ( (ILcdEditableAPP6ACoded) aObject ).getAPP6ACode() + "): " + exc.getMessage() );
        iae.initCause( exc );
        throw iae;
      }
    }
  }

  /**
   * Gets the edited object.
   *
   * @return the edited object.
   */
  public Object getObject() {
    return editableObject;
  }

  /**
   * Gets whether the current selection in this customizer is valid. If
   * this value is false, a listener can disable an OK button.
   *
   * @return whether the object selection in the customizer is valid.
   */
  public boolean isSelectionOk() {
    return selectionValid;
  }

  //------------------------------------------------------------------------------------------------------------------------
  // PropertyChangeListener
  //------------------------------------------------------------------------------------------------------------------------
  @Override
  public void propertyChange( PropertyChangeEvent aEvent ) {

    // ignore events as long as no object has been set.
    if ( editableObject == null ) {
      return;
    }

    String name = aEvent.getPropertyName();
    if ( name.equals( PROPERTY_APP6A_CODE_CHANGED ) ) {
      // While a code change is forwarded, text modifier events raised as a side effect are
      // suppressed, so listeners receive the code change alone. The flag is reset only on normal
      // return; if a listener throws, text modifier events stay blocked.
      textModifiersEnabled = false;
      firePropertyChange( PROPERTY_APP6A_CODE_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
      textModifiersEnabled = true;
    } else if ( name.equals( PROPERTY_APP6A_HIERARCHY_CHANGED ) ) {
      firePropertyChange( PROPERTY_APP6A_HIERARCHY_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
    } else if ( name.equals( PROPERTY_APP6A_STYLE_CHANGED ) ) {
      firePropertyChange( PROPERTY_APP6A_STYLE_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
    } else if ( name.equals( PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED ) && textModifiersEnabled ) {
      firePropertyChange( PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED, aEvent.getOldValue(), aEvent.getNewValue() );
    } else if ( name.equals( PROPERTY_SELECTION_OK ) ) {
      // The sub-customizer's verdict replaces the stored flag, so isSelectionOk reflects the most
      // recent report from any sub-customizer. The unboxing throws if the event's new value is
      // null.
      selectionValid = (Boolean) aEvent.getNewValue();
      firePropertyChange( PROPERTY_SELECTION_OK, aEvent.getOldValue(), aEvent.getNewValue() );
    }
  }

  //------------------------------------------------------------------------------------------------------------------------
  // Initialisation methods
  //------------------------------------------------------------------------------------------------------------------------

  /**
   * Creates the customizers based on the modifier lists.
   */
  private void initialize() {

    // graphic and text modifiers.
    List<Integer> customizer_id_list = new ArrayList<Integer>();
    Customizer customizer;

    // createCustomizer is overridable; a subclass returning null for an ID drops that customizer
    // from the UI entirely.
    customizer = createCustomizer( AFFILIATION_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( AFFILIATION_CUSTOMIZER ) );
    }

    customizer = createCustomizer( STATUS_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( STATUS_CUSTOMIZER ) );
    }

    customizer = createCustomizer( COUNTRY_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( COUNTRY_CUSTOMIZER ) );
    }

    customizer = createCustomizer( ORDEROFBATTLE_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( ORDEROFBATTLE_CUSTOMIZER ) );
    }

    customizer = createCustomizer( DISPLAY_OPTION_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( DISPLAY_OPTION_CUSTOMIZER ) );
    }

    customizer = createCustomizer( INFORMATION_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( INFORMATION_CUSTOMIZER ) );
    }
    
    customizer = createCustomizer( PREVIEW_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( PREVIEW_CUSTOMIZER ) );
    }

    customizer = createCustomizer( ECHELON_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( ECHELON_CUSTOMIZER ) );
    }

    customizer = createCustomizer( HIERARCHY_CUSTOMIZER );
    if ( customizer != null ) {
      graphicsCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( HIERARCHY_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_IFFSIF_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_IFFSIF_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_SPEED_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_SPEED_CUSTOMIZER ) );
    }

    customizer = createCustomizer( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER );
    if ( customizer != null ) {
      textCustomizers.add( customizer );
      customizer_id_list.add( Integer.valueOf( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER ) );
    }


    // Insert all the modifiers.
    int[] id_array = new int[customizer_id_list.size()];
    for ( int i = 0 ; i < customizer_id_list.size() ; i++ ) {
      id_array[ i ] = customizer_id_list.get( i );
    }
    List<Customizer> customizer_list = new ArrayList<Customizer>();
    customizer_list.addAll( graphicsCustomizers );
    customizer_list.addAll( textCustomizers );
    // The customizer array must be built as graphics then text, matching the order IDs were
    // appended above; mixing the order would add a customizer to the wrong panel slot.
    Customizer[] customizer_array = customizer_list.toArray( new Customizer[ customizer_list.size() ] );

    insertCustomizers( id_array, customizer_array );
  }

  /**
   * Creates a ILcdEditableAPP6ACoded customizer instance. The type of customizer is specified
   * using constants from this class.
   *
   * @param aID the customizer type.
   *
   * @return a Customizer instance.
   */
  protected Customizer createCustomizer( int aID ) {
    Customizer customizer = null;

    switch ( aID ) {
      case AFFILIATION_CUSTOMIZER:
        customizer = new AffiliationCustomizer( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
      case STATUS_CUSTOMIZER:
        customizer = new StatusPanel( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
      case COUNTRY_CUSTOMIZER:
        customizer = new CountryPanel( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
      case ORDEROFBATTLE_CUSTOMIZER:
        customizer = new OrderOfBattlePanel( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
      case DISPLAY_OPTION_CUSTOMIZER:
        customizer = new StylePanel( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
      case INFORMATION_CUSTOMIZER:
        customizer = new CodeDisplayPanel( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
    
      case PREVIEW_CUSTOMIZER:
        customizer = new SymbolIconPanel( this );
        customizer.addPropertyChangeListener( this );
        break;
      case ECHELON_CUSTOMIZER:
        customizer = new EchelonTreePanel( this, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
      case HIERARCHY_CUSTOMIZER:
        // The third argument tells the hierarchy panel whether filter applies to hierarchy nodes;
        // for SIDC filtering it receives the same filter with this flag false.
        customizer = new HierarchyCustomizer( this, filter, filterType == FilterType.HIERARCHY, enablePointFilter, stringTranslator );
        customizer.addPropertyChangeListener( this );
        break;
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
        // Text modifier editors get this class as listener inside createTextModifierCustomizer, so
        // no listener is added here.
        customizer = createTextModifierCustomizer( aID );
        break;
      // Unknown IDs yield null, which initialize treats as "no customizer".
      default:
    }

    return customizer;
  }

  private Customizer createTextModifierCustomizer( int aID ) {

    // get the text modifier of interest.
    String modifier = modifierNames.get( aID );

    // get modifier's acronym & metadata
    CommonSymbology symbology = CommonSymbology.fromStandard( ELcdAPP6Standard.APP_6A );
    // Throws a NullPointerException if the modifier name is not registered for APP-6A, and
    // createTextModifierCustomizer also throws if modifierNames has no entry for aID.
    String modifierKey = ModifierRegistry2.findModifierByName( modifier, CommonSymbology.APP6A ).getKey();
    
    ModifierRegistry2.ModifierMetaData modifierMetaData = SymbologyNode.getRoot( symbology ).getModifierWithDefault(
        modifierKey );
    // For text fields the length is the maximum number of characters; for example a length of 3
    // gives a field from 0 to 3 characters.
    int maxValueLength = modifierMetaData.getLength();

    // configure the widget that displays the modifier of interest, based on the modifier's type.
    ModifierRegistry2.ModifierType valueType = modifierMetaData.getType();
    ValueEditor field = null;

    switch ( valueType ) {

        // suitable for String, SIDC or custom enumerated types.
      case STRING_SIDC:
      case STRING_ENUM: {
        Collection<String> possibleValues = modifierMetaData.getPossibleValues();
        String[] values = possibleValues.toArray( new String[ possibleValues.size() ] );
        String[] displayNames = new String[ values.length ];
        for ( int i = 0 ; i < displayNames.length ; i++ ) {
          displayNames[ i ] = modifierMetaData.getDisplayName( values[ i ] );
        }
        // values and displayNames are parallel arrays in the iteration order of getPossibleValues;
        // the last argument selects index 0 as the initial entry.
        field = new ValueComboBox( values, displayNames, 0 );
        break;
      }

      // suitable for Booleans
      case STRING_BOOLEAN: {
        Collection<String> possibleValues = modifierMetaData.getPossibleValues();
        String[] possibleValuesArray = possibleValues.toArray( new String[ possibleValues.size() ] );

        // Index 0 and 1 are taken in collection order, so the metadata must list at least two
        // possible values in a fixed order.
        field = new ValueCheckBox(
            possibleValuesArray[ 0 ],
            possibleValuesArray[ 1 ]
        );

        break;
      }

      // suitable for positive numeric String values.
      case STRING_POSITIVE_INTEGER: {
        field = new RestrictedTextField(
            Integer.valueOf( 0 ),
            Integer.valueOf( maxValueLength ),
            "N",
            "" );

        break;
      }

      // suitable for alpha-numeric String values.
      case STRING_ANY: {
        field = new RestrictedTextField(
            Integer.valueOf( 0 ),
            Integer.valueOf( maxValueLength ),
            "I",
            "" );

        break;
      }

      // suitable for a complex String format.
      case STRING_DATE_TIME: {
        field = new DateTextField();
        break;
      }

    }

    // if the field was not configured, then the modifier type is not supported.
    if ( field == null ) {
      // Thrown for any modifier type not handled above, which aborts construction of the whole
      // customizer.
      throw new IllegalArgumentException( "No text modifier value type" );
    }

    // The editor fires events with this as parent; they come back through propertyChange and are
    // forwarded under PROPERTY_APP6A_TEXT_MODIFIERS_CHANGED.
    Customizer customizer = new TextModifierPanel( modifier, field, this );
    customizer.addPropertyChangeListener( this );
    return customizer;
  }

  /**
   * Graphic customizers go to graphicsPanel keyed by ID; text customizers also get a translated
   * label. Unknown IDs are ignored silently.
   */
  private void addToPanel( int aID, Customizer aCustomizer ) {
    if ( aCustomizer == null ) {
      return;
    }
    switch ( aID ) {
      case AFFILIATION_CUSTOMIZER:
        graphicsPanel.setCustomizer( AFFILIATION_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case STATUS_CUSTOMIZER:
        graphicsPanel.setCustomizer( STATUS_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case COUNTRY_CUSTOMIZER:
        graphicsPanel.setCustomizer( COUNTRY_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case ORDEROFBATTLE_CUSTOMIZER:
        graphicsPanel.setCustomizer( ORDEROFBATTLE_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case DISPLAY_OPTION_CUSTOMIZER:
        graphicsPanel.setCustomizer( DISPLAY_OPTION_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case INFORMATION_CUSTOMIZER:
        graphicsPanel.setCustomizer( INFORMATION_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case PREVIEW_CUSTOMIZER:
        graphicsPanel.setCustomizer( PREVIEW_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case ECHELON_CUSTOMIZER:
        graphicsPanel.setCustomizer( ECHELON_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case HIERARCHY_CUSTOMIZER:
        graphicsPanel.setCustomizer( HIERARCHY_CUSTOMIZER, (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER, stringTranslator.translate( "Name" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER, stringTranslator.translate( "Name of superior" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER, stringTranslator.translate( "Date/time" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER, stringTranslator.translate( "Chief's commentary" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER, stringTranslator.translate( "Complementary information" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_QUANTITY_OF_EQUIPMENT_CUSTOMIZER, stringTranslator.translate( "Number" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER, stringTranslator.translate( "Reinforcement" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER, stringTranslator.translate( "Evaluation rating" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER, stringTranslator.translate( "Combat efficiency" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER, stringTranslator.translate( "Signature" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_IFFSIF_CUSTOMIZER, stringTranslator.translate( "IFF/SIF" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER, stringTranslator.translate( "Movement direction/azimuth" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_TYPE_OF_EQUIPMENT_CUSTOMIZER, stringTranslator.translate( "Type" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER, stringTranslator.translate( "Altitude/depth" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_SPEED_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_SPEED_CUSTOMIZER, stringTranslator.translate( "Speed" ), (JComponent) aCustomizer );
        break;
      case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
        textPanel.addCustomizer( TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER, stringTranslator.translate( "Effective date/time" ), (JComponent) aCustomizer );
        break;
      default:
    }
  }

  /**
   * Inserts the ILcdEditableAPP6ACoded modifier customizers into the customizer panel.
   *
   * @param aID        the list of ILcdEditableAPP6ACoded modifier IDs.
   * @param aCustomizer the associated list of ILcdEditableAPP6ACoded modifier customizers.
   */
  protected void insertCustomizers( int[] aID, Customizer[] aCustomizer ) {
    // These custom panels layout one line for each sub-customizer pair.
    // In addition, the left sub-customizer is a non-expandable label with the
    // title of the property to be changed.

    graphicsPanel = new CustomizerLayoutPanel( ILcdEditableAPP6ACoded.class, ILcdAPP6AStyled.class );
    textPanel = new TextTabPanel();
    // Add each customizers to the correct panel in turn
    for ( int i = 0 ; i < aID.length ; i++ ) {
      addToPanel( aID[ i ], aCustomizer[ i ] );
    }

    // finishLayout must run after all addCustomizer calls, so customizers cannot be added to these
    // panels later.
    graphicsPanel.layoutCustomizers();

    textPanel.layoutCustomizers();

    Container mainComponent = null;
    // Tabs are used only when both panels have content; a single non-empty panel is shown
    // directly, and with none nothing is added.
    if ( graphicsPanel.countCustomizers() > 0 && textPanel.getCustomizerCount() > 0 ) {
      mainComponent = new JTabbedPane();
      mainComponent.add( stringTranslator.translate( "Graphics" ), graphicsPanel );
      mainComponent.add( stringTranslator.translate( "Text" ), textPanel );
    } else if ( graphicsPanel.countCustomizers() > 0 ) {
      mainComponent = graphicsPanel;
    } else if ( textPanel.getCustomizerCount() > 0 ) {
      mainComponent = textPanel;
    }

    if ( mainComponent != null ) {
      // One cell filling all space with 10 pixel margins, so the chosen component grows with this
      // panel.
      setLayout( new GridBagLayout() );
      GridBagConstraints gc = new GridBagConstraints();
      gc.anchor = GridBagConstraints.WEST;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets = new Insets( 10, 10, 10, 10 );
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.weighty = 1.0;
      gc.weightx = 1.0;
      gc.gridx = 0;
      gc.gridy = 0;
      add( mainComponent, gc );
    }
  }

  // Filters available to subclasses

  protected ILcdFilter getHierarchyFilter() {
    return hierarchyFilter;
  }

  protected ILcdFilter getSIDCFilter() {
    return sidcFilter;
  }

  // Default translator and filter implementations

  private static class IdentityStringTranslator implements ILcdStringTranslator {
    @Override
    public String translate( String aElementName ) {
      return aElementName;
    }
  }

  /**
   * Default filter that accepts every code, used when no filter is supplied.
   */
  private static class AcceptAllFilter implements ILcdFilter< String > {
    @Override
    public boolean accept( String aObject ) {
      return true;
    }
  }
}
