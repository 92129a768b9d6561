/*
 * Builds a Swing bean customizer for editable MS2525b coded objects by assembling many small
 * sub-customizers, each identified by a numeric id. Every constructor funnels into the private
 * one, which stores the filter, filter type, point-filter flag and translator and then runs
 * initialize(). initialize() asks createCustomizer for each id in a fixed order and hands the
 * aligned id and customizer arrays to insertCustomizers. That method places graphics customizers
 * in a layout panel and text-modifier customizers in a scroll pane, then shows either tabs or a
 * single panel. At run time setObject pushes the edited object to every sub-customizer, and
 * propertyChange re-fires their events under this customizer's own name.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.CustomizerLayoutPanel;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.DateTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.RestrictedTextField;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueCheckBox;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueComboBox;
import com.luciad.internal.symbology.app6a_ms2525b.view.swing.ValueEditor;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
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
 * Customizer that is used for customizing objects implementing the ILcdEditableMS2525bCoded interface.
 * This is done through a set of tabbed panels that modify different modifiers as well as the MS2525bCode.
 *
 * The ILcdStringTranslator and ILcdFilter can be used for internationalization and for display purposes,
 * such as limiting to a specific subset of elements that needs to be displayed.
 *
 */
public class TLcdMS2525bObjectCustomizer extends JPanel implements Customizer, PropertyChangeListener {

  /**
   * Used only on the failure path of setObject, to log the cause before the wrapped exception is
   * thrown.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdMS2525bObjectCustomizer.class.getName());

  /**
   * Which filter to use.
   */
  public static enum FilterType {
    /**
     * Hierarchical filter, applied to all elements in the hierarchy of the symbology.
     * @see #TLcdMS2525bObjectCustomizer(ILcdFilter, FilterType, ILcdStringTranslator)
     */
    HIERARCHY,

    /**
     * SIDC filter, applied to all supported codes such as icons, air fields etc.
     * @see #TLcdMS2525bObjectCustomizer(ILcdFilter, FilterType, boolean, ILcdStringTranslator)
     */
    SIDC,
  }

  /**
   * Last object accepted by setObject. It stays null until then, and propertyChange ignores every
   * event while it is null.
   */
  private ILcdEditableMS2525bCoded fCodedObject = null;
  /**
   * Filter given to the constructor, whatever its type. It is handed to the hierarchy tree
   * customizer, and a constructor given no filter keeps the accept-all default.
   */
  private ILcdFilter<String> fFilter = new AcceptAllFilter();
  /**
   * The constructor replaces this only when the filter type is HIERARCHY. Otherwise it stays
   * accept-all.
   */
  private ILcdFilter<String> fHierarchyFilter = new AcceptAllFilter();
  /**
   * The constructor replaces this only when the filter type is SIDC. Otherwise it stays
   * accept-all.
   */
  private ILcdFilter<String> fSIDCFilter = new AcceptAllFilter();
  /**
   * A null filter type given to the constructor leaves this at HIERARCHY.
   */
  private FilterType fFilterType = FilterType.HIERARCHY;
  /**
   * Passed to the hierarchy tree customizer when it is created. The public constructors that take
   * no boolean pass false.
   */
  private boolean fEnablePointFilter = false;
  /**
   * Translates every label, tab title and enum display name. The default returns its input
   * unchanged.
   */
  private ILcdStringTranslator fStringTranslator = new MyStringTranslator();
  /**
   * Starts true. setObject sets it from its outcome, and selectionOk events forwarded from
   * sub-customizers also set it.
   */
  private boolean fSelectionOk = true;
  /**
   * Normally true. propertyChange sets it to false only while it re-fires a code change, so text
   * modifier events arriving in that window are dropped.
   */
  private boolean fCodeChanging = true;

  /**
   * Created in insertCustomizers and null before then, which is why setObject checks it.
   */
  private CustomizerLayoutPanel fGraphicsPanel;
  /**
   * Created in insertCustomizers alongside the graphics panel. It holds the text modifier
   * customizers with their labels.
   */
  private CustomizerScrollPane fTextPanel;

  /**
   * Graphics customizer ids run from 1 to 9 and text modifier ids from 10 to 25. The switches
   * below group cases by these two ranges.
   */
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
  public static final int TEXT_MODIFIER_QUANTITY_CUSTOMIZER = 15;
  public static final int TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER = 16;
  public static final int TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER = 17;
  public static final int TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER = 18;
  public static final int TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER = 19;
  public static final int TEXT_MODIFIER_IFFSIF_CUSTOMIZER = 20;
  public static final int TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER = 21;
  public static final int TEXT_MODIFIER_TYPE_CUSTOMIZER = 22;
  public static final int TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER = 23;
  public static final int TEXT_MODIFIER_SPEED_CUSTOMIZER = 24;
  public static final int TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER = 25;

  /**
   * Maps each text modifier id to the modifier name that createTextModifierCustomizer looks up in
   * ModifierRegistry2. An id missing here yields a null name there.
   */
  private static final Map<Integer, String> TEXT_MODIFIER_NAMES = new LinkedHashMap<>();

  static {
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER, "UniqueDesignation");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER, "HigherFormation");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER, "DateTimeGroup");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER, "StaffComments");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER, "AdditionalInformation");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_QUANTITY_CUSTOMIZER, "Quantity");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER, "ReinforcedOrReduced");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER, "EvaluationRating");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER, "CombatEffectiveness");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER, "SignatureEquipment");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_IFFSIF_CUSTOMIZER, "IFFSIF");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER, "Movement direction");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_TYPE_CUSTOMIZER, "TypeLabel");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER, "AltitudeDepth");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_SPEED_CUSTOMIZER, "SpeedLabel");
    TEXT_MODIFIER_NAMES.put(TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER, "Effective time");
  }


  /**
   * Graphics sub-customizers in creation order. setEnabled and setObject iterate over them, and
   * setEnabled casts each one to JComponent.
   */
  private final ArrayList<Customizer> fGraphicsCustomizers = new ArrayList<>();
  /**
   * Text modifier sub-customizers in creation order. setObject detaches this customizer as their
   * listener while it loads each one.
   */
  private final ArrayList<Customizer> fTextCustomizers = new ArrayList<>();

  /**
   * These names are both fired by this customizer and matched against incoming sub-customizer
   * events in propertyChange, so renaming one changes both the forwarded and the accepted events.
   */
  public static final String PROPERTY_SELECTION_OK = "selectionOk";
  public static final String PROPERTY_MS2525B_CODE_CHANGED = "MS2525bCode";
  /**
   * The value of this property is the new MS2525b hierarchy configuration.
   */
  public static final String PROPERTY_MS2525B_HIERARCHY_CHANGED = "MS2525bHierarchy";
  /**
   * The value of this property is the new MS2525b style configuration.
   */
  public static final String PROPERTY_MS2525B_STYLE_CHANGED = "MS2525bStyle";
  /**
   * The value of this property is the new MS2525b text modifier configuration.
   */
  public static final String PROPERTY_MS2525B_TEXT_MODIFIERS_CHANGED = "textModifier";

  /**
   * Creates a customizer with default settings.
   */
  public TLcdMS2525bObjectCustomizer() {
    // Null filter, type and translator all fall back to the field defaults, and the point filter
    // stays off.
    this(null, null, null);
  }

  /**
   * Creates a customizer with filtering for 2D/3D.
   * @param aEnablePointFilter true if 2D/3D filters for planar/militarysymbol should be added.
   */
  public TLcdMS2525bObjectCustomizer(boolean aEnablePointFilter) {
    // Leaves the filter accept-all, with the type left at HIERARCHY by the null-type rule.
    this(null, null, aEnablePointFilter, null);
  }

  /**
   * Creates a new customizer with custom filter.
   * @param aFilter   filter that may be used to filter the hierarchy of possible elements (from the complete dictionary of SIDC codes).
   */
  public TLcdMS2525bObjectCustomizer(ILcdFilter aFilter) {
    // Passes a null filter type, so fFilterType stays HIERARCHY while fFilter takes aFilter.
    this(aFilter, null, null);
  }

  /**
   * Creates a new customizer with custom string translator
   * @param aStringTranslator optional string translator to translate the names
   */
  public TLcdMS2525bObjectCustomizer(ILcdStringTranslator aStringTranslator) {
    // Only the translator differs from the defaults.
    this(null, null, aStringTranslator);
  }

  /**
   * Creates a customizer with filtering for 2D/3D and a custom string translator.
   * @param aEnablePointFilter true if 2D/3D filters for planar/military symbol should be added.
   * @param aStringTranslator optional string translator to translate the names
   */
  public TLcdMS2525bObjectCustomizer(boolean aEnablePointFilter, ILcdStringTranslator aStringTranslator) {
    // Combines the point-filter flag with a translator, and keeps the default filter.
    this(null, null, aEnablePointFilter, aStringTranslator);
  }

  /**
   * Created a new customizer with a custom filter.
   * @param aFilter   filter that is applied to the hierarchy or to the SIDC codes, depending on aFilterType.
   * @param aFilterType which type of filter to use, either hierarchical filter, or SIDC-filter that hides/displays
   *                    standalone icons, fields etc.
   *                    <p/>
   *                    Hierarchical filter is applied to all elements in the hierarchy of the symbology
   *                    <p/>
   *                    SIDC filter, applied to all SIDC codes, such as icons, air fields etc.
   * @param aStringTranslator optional string translator to translate the names
   */
  public TLcdMS2525bObjectCustomizer(ILcdFilter aFilter, FilterType aFilterType, ILcdStringTranslator aStringTranslator) {
    // The point filter is always off on this path.
    this(aFilter, aFilterType, false, aStringTranslator);
  }

  /**
   * Creates a new customizer with a custom hierarchy filter.
   * @param aFilter filter that can be used to limit the content of the hierarchy shown
   * @param aStringTranslator optional string translator to translate the names
   */
  public TLcdMS2525bObjectCustomizer(ILcdFilter aFilter, ILcdStringTranslator aStringTranslator) {
    // Fixes the filter type to HIERARCHY, so aFilter also becomes the hierarchy filter.
    this(aFilter, FilterType.HIERARCHY, aStringTranslator);
  }

  /**
   * All fields must be set before initialize() runs, because createCustomizer reads
   * fStringTranslator, fFilter, fFilterType and fEnablePointFilter. A subclass overriding
   * createCustomizer or insertCustomizers runs before the subclass's own field initializers.
   */
  private TLcdMS2525bObjectCustomizer(ILcdFilter aFilter, FilterType aFilterType, boolean aEnablePointFilter, ILcdStringTranslator aStringTranslator) {
    super();

    if (aFilterType != null) {
      fFilterType = aFilterType;
    }

    // A null filter keeps all three filter fields at accept-all.
    if (aFilter != null) {
      fFilter = aFilter;

      // Compares aFilterType itself, not fFilterType. With a null type, fFilter is set but neither
      // typed filter is.
      if (aFilterType == FilterType.SIDC) {
        fSIDCFilter = fFilter;
      } else if (aFilterType == FilterType.HIERARCHY) {
        fHierarchyFilter = fFilter;
      }
    }

    fEnablePointFilter = aEnablePointFilter;

    if (aStringTranslator != null) {
      fStringTranslator = aStringTranslator;
    }

    // Builds and lays out every sub-customizer, so the panel is complete as soon as construction
    // returns.
    initialize();
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Each sub-customizer is cast to JComponent here, so a createCustomizer override must return
    // components.
    super.setEnabled(aEnabled);

    for (int i = 0; i < fGraphicsCustomizers.size(); i++) {
      ((JComponent) fGraphicsCustomizers.get(i)).setEnabled(aEnabled);
    }

    for (int i = 0; i < fTextCustomizers.size(); i++) {
      ((JComponent) fTextCustomizers.get(i)).setEnabled(aEnabled);
    }
  }

  @Override
  public void setObject(Object aObject) {
    // Objects of any other type, including null, go to the else branch and leave all state
    // untouched.
    if (aObject instanceof ILcdEditableMS2525bCoded) {
      try {
        // This is assigned before the object is pushed down, so events that graphics customizers
        // fire while loading it pass the null check in propertyChange and are forwarded.
        fCodedObject = (ILcdEditableMS2525bCoded) aObject;

        // The layout panel also receives the object, in addition to its individual customizers.
        if (fGraphicsPanel != null) {
          fGraphicsPanel.setObject(aObject);
        }

        for (int i = 0; i < fGraphicsCustomizers.size(); i++) {
          fGraphicsCustomizers.get(i).setObject(aObject);
        }

        for (int i = 0; i < fTextCustomizers.size(); i++) {
          Customizer customizer = fTextCustomizers.get(i);
          // Each text customizer is detached while it loads the object and re-attached afterwards.
          // Modifier events it fires during loading are therefore not forwarded, and the listener
          // is registered exactly once again.
          customizer.removePropertyChangeListener(this);
          customizer.setObject(aObject);
          customizer.addPropertyChangeListener(this);
        }

        // The old value is null, so PropertyChangeSupport fires this event even when the flag was
        // already true.
        fSelectionOk = true;
        firePropertyChange(PROPERTY_SELECTION_OK, null, fSelectionOk);
      } catch (Exception exc) {
        // If any sub-customizer throws, the object stays stored in fCodedObject, the flag turns
        // false, and the cause is wrapped with the object's code.
        LOGGER.error(exc.getMessage(), exc);
        fSelectionOk = false;
        firePropertyChange(PROPERTY_SELECTION_OK, null, fSelectionOk);
        throw new IllegalArgumentException("Invalid ILcdEditableMS2525bCoded object (code = " + ((ILcdEditableMS2525bCoded) aObject).getMS2525Code() + "): " + exc.getMessage(), exc);
      }
    } else {
      // Callers must pass an ILcdEditableMS2525bCoded. This check rejects anything else before any
      // field changes.
      throw new IllegalArgumentException("This customizer can only handle ILcdEditableMS2525bCoded objects.");
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Events that arrive before the first successful setObject are ignored.
    if (fCodedObject == null) {
      return;
    }

    String name = aEvent.getPropertyName();
    if (name.equals(PROPERTY_MS2525B_CODE_CHANGED)) {
      // text modifier changes are not forwarded while the code change is being propagated
      fCodeChanging = false;
      // Listeners receive the sub-customizer's old and new values unchanged, now with this
      // customizer as the source.
      firePropertyChange(PROPERTY_MS2525B_CODE_CHANGED, aEvent.getOldValue(), aEvent.getNewValue());
      fCodeChanging = true;
    } else if (name.equals(PROPERTY_MS2525B_HIERARCHY_CHANGED)) { // Forward change of the hierarchy
      firePropertyChange(PROPERTY_MS2525B_HIERARCHY_CHANGED, aEvent.getOldValue(), aEvent.getNewValue());
    } else if (name.equals(PROPERTY_MS2525B_STYLE_CHANGED)) { // Forward change of a style modifier
      firePropertyChange(PROPERTY_MS2525B_STYLE_CHANGED, aEvent.getOldValue(), aEvent.getNewValue());
    } else if (name.equals(PROPERTY_MS2525B_TEXT_MODIFIERS_CHANGED) && fCodeChanging) {
      firePropertyChange(PROPERTY_MS2525B_TEXT_MODIFIERS_CHANGED, aEvent.getOldValue(), aEvent.getNewValue());
    } else if (name.equals(PROPERTY_SELECTION_OK)) {
      // The new value is cast to Boolean and unboxed, so a selectionOk event must carry a non-null
      // Boolean.
      fSelectionOk = (Boolean) aEvent.getNewValue();
      firePropertyChange(PROPERTY_SELECTION_OK, aEvent.getOldValue(), aEvent.getNewValue());
    }
  }

  /**
   * Returns the last object stored by setObject, which may be null.
   */
  public Object getObject() {
    return fCodedObject;
  }

  /**
   * Reflects the outcome of the most recent setObject or forwarded selectionOk event.
   */
  public boolean isSelectionOk() {
    return fSelectionOk;
  }

  private void initialize() {
    // Collects ids in step with the customizers, so that each index in the id list matches the
    // same index in the combined customizer list.
    List<Integer> customizer_id_list = new ArrayList<>();
    Customizer customizer;

    // Graphics customizers are created first, in id order 1 to 9. An id is recorded only when
    // createCustomizer returns non-null.
    customizer = createCustomizer(AFFILIATION_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(AFFILIATION_CUSTOMIZER);
    }

    customizer = createCustomizer(STATUS_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(STATUS_CUSTOMIZER);
    }

    customizer = createCustomizer(COUNTRY_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(COUNTRY_CUSTOMIZER);
    }

    customizer = createCustomizer(ORDEROFBATTLE_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(ORDEROFBATTLE_CUSTOMIZER);
    }

    customizer = createCustomizer(DISPLAY_OPTION_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(DISPLAY_OPTION_CUSTOMIZER);
    }

    customizer = createCustomizer(INFORMATION_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(INFORMATION_CUSTOMIZER);
    }

    customizer = createCustomizer(PREVIEW_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(PREVIEW_CUSTOMIZER);
    }

    customizer = createCustomizer(ECHELON_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(ECHELON_CUSTOMIZER);
    }

    customizer = createCustomizer(HIERARCHY_CUSTOMIZER);
    if (customizer != null) {
      fGraphicsCustomizers.add(customizer);
      customizer_id_list.add(HIERARCHY_CUSTOMIZER);
    }

    // set the TEXT CUSTOMIZER
    customizer = createCustomizer(TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_QUANTITY_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_QUANTITY_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_IFFSIF_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_IFFSIF_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_TYPE_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_TYPE_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_SPEED_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_SPEED_CUSTOMIZER);
    }
    customizer = createCustomizer(TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER);
    if (customizer != null) {
      fTextCustomizers.add(customizer);
      customizer_id_list.add(TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER);
    }

    // The id list is copied into the primitive array that insertCustomizers expects.
    int[] id_array = new int[customizer_id_list.size()];
    for (int i = 0; i < customizer_id_list.size(); i++) {
      id_array[i] = customizer_id_list.get(i);
    }

    // Graphics customizers go before text customizers, matching the order ids were recorded. For
    // example, if createCustomizer returned null for STATUS_CUSTOMIZER, both arrays skip it and
    // COUNTRY_CUSTOMIZER sits at index 1 in each.
    List<Customizer> customizer_list = new ArrayList<>();
    customizer_list.addAll(fGraphicsCustomizers);
    customizer_list.addAll(fTextCustomizers);
    Customizer[] customizer_array = customizer_list.toArray(new Customizer[customizer_list.size()]);
    insertCustomizers(id_array, customizer_array);
  }

  /**
   * Overridable factory. Returning null for an id leaves that part out of both panels, and an
   * unknown id also yields null. Graphics customizers get this customizer as their listener here,
   * and text customizers get it in createTextModifierCustomizer.
   */
  protected Customizer createCustomizer(int aID) {
    Customizer customizer = null;

    switch (aID) {
    case AFFILIATION_CUSTOMIZER:
      customizer = new TLcdMS2525bAffiliationCustomizer(this, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case STATUS_CUSTOMIZER:
      customizer = new StatusCustomizer(this, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case COUNTRY_CUSTOMIZER:
      customizer = new CountryCustomizerPanel(this, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case ORDEROFBATTLE_CUSTOMIZER:
      customizer = new OrderOfBattleCustomizer(this, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case DISPLAY_OPTION_CUSTOMIZER:
      customizer = new SymbolStyleCustomizerPanel(this, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case INFORMATION_CUSTOMIZER:
      customizer = new SymbolCodeDisplay(this);
      customizer.addPropertyChangeListener(this);
      break;
    case PREVIEW_CUSTOMIZER:
      customizer = new PreviewCustomizer(this);
      customizer.addPropertyChangeListener(this);
      break;
    case ECHELON_CUSTOMIZER:
      customizer = new MS2525bTreeCustomizer(this, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case HIERARCHY_CUSTOMIZER:
      // The tree receives the constructor filter together with a flag saying whether that filter
      // is of the hierarchy type.
      customizer = new SymbolTreeCustomizer(this, fFilter, fFilterType == FilterType.HIERARCHY, fEnablePointFilter, fStringTranslator);
      customizer.addPropertyChangeListener(this);
      break;
    case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
      // Every text id goes to one shared builder, which chooses the editor from the modifier's
      // metadata.
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_QUANTITY_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_SPEED_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    case TEXT_MODIFIER_TYPE_CUSTOMIZER:
      return createTextModifierCustomizer(aID);
    }
    return customizer;
  }

  /**
   * Resolves the id to a modifier name, the name to a registry key for MIL-STD-2525b, and the key
   * to metadata on the root symbology node. The metadata's value type decides which editor is
   * created.
   */
  private Customizer createTextModifierCustomizer(int aID) {
    // Ids absent from TEXT_MODIFIER_NAMES give a null name here.
    String modifier = TEXT_MODIFIER_NAMES.get(aID);

    CommonSymbology symbology = CommonSymbology.fromStandard(ELcdMS2525Standard.MIL_STD_2525b);
    String modifiedKey = ModifierRegistry2.findModifierByName(modifier, symbology).getKey();

    // Length and type come from this metadata. The length bounds the free-text and integer fields.
    ModifierRegistry2.ModifierMetaData md = SymbologyNode.getRoot(symbology).getModifierWithDefault(modifiedKey);
    int maxValueLength = md.getLength();
    ModifierRegistry2.ModifierType valueType = md.getType();

    ValueEditor field = null;
    switch (valueType) {
    // Free-text fields accept up to maxValueLength characters.
    case STRING_ANY: {
      field = new RestrictedTextField(0, maxValueLength, "I", "");
      break;
    }
    // Date/time modifiers use a dedicated date field and ignore the length.
    case STRING_DATE_TIME: {
      field = new DateTextField();
      break;
    }
    case STRING_POSITIVE_INTEGER: {
      field = new RestrictedTextField(0, maxValueLength, "N", "");
      break;
    }
    // SIDC and enum modifiers share a combo box. It stores the raw values and shows their
    // translated display names at the same indexes.
    case STRING_SIDC:
    case STRING_ENUM: {
      Collection<String> possibleValues = md.getPossibleValues();
      String[] possibleValuesArray = possibleValues.toArray(new String[possibleValues.size()]);
      String[] displayNames = new String[possibleValuesArray.length];
      for (int i = 0; i < displayNames.length; i++) {
        displayNames[i] = fStringTranslator.translate(md.getDisplayName(possibleValuesArray[i]));
      }
      field = new ValueComboBox(possibleValuesArray, displayNames, 0);
      break;
    }
    // Boolean modifiers need at least two possible values. The first two become the values passed
    // to the check box.
    case STRING_BOOLEAN: {
      Collection<String> possibleValues = md.getPossibleValues();
      String[] possibleValuesArray = possibleValues.toArray(new String[possibleValues.size()]);
      field = new ValueCheckBox(possibleValuesArray[0], possibleValuesArray[1]);
      break;
    }
    }

    Customizer customizer;
    // The field is wrapped with its modifier name. The returned customizer already has this
    // customizer registered as a listener.
    customizer = new TextModifierFieldCustomizer(modifier, field, this);
    customizer.addPropertyChangeListener(this);
    return customizer;
  }

  /**
   * Returns the component a panel holds for an id. Graphics ids are looked up in the layout panel,
   * the text ids listed here in the scroll pane, and any id not listed throws. The panels must
   * already exist, as they do after construction.
   */
  JComponent getCustomizerComponent(int aCustomizerId) {
    switch (aCustomizerId) {
    case AFFILIATION_CUSTOMIZER:
    case STATUS_CUSTOMIZER:
    case COUNTRY_CUSTOMIZER:
    case ORDEROFBATTLE_CUSTOMIZER:
    case DISPLAY_OPTION_CUSTOMIZER:
    case INFORMATION_CUSTOMIZER:
    case PREVIEW_CUSTOMIZER:
    case ECHELON_CUSTOMIZER:
    case HIERARCHY_CUSTOMIZER:
      return fGraphicsPanel.getCustomizer(aCustomizerId);
    case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
    case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
    case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
    case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
    case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
    case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
    case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
    case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
    case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
    case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
    case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
    case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
    case TEXT_MODIFIER_SPEED_CUSTOMIZER:
    case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
      return fTextPanel.getCustomizer(aCustomizerId);
    default:
      throw new IllegalArgumentException("Unknown customizer id: " + aCustomizerId);
    }
  }

  /**
   * Null customizers are skipped. Graphics ids fill fixed slots of the layout panel, and text ids
   * are appended to the scroll pane with a translated label.
   */
  private void addCustomizerToPanel(int aID, Customizer aCustomizer) {
    if (aCustomizer == null) {
      return;
    }

    switch (aID) {
    case AFFILIATION_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(AFFILIATION_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case STATUS_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(STATUS_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case COUNTRY_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(COUNTRY_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case ORDEROFBATTLE_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(ORDEROFBATTLE_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case DISPLAY_OPTION_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(DISPLAY_OPTION_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case INFORMATION_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(INFORMATION_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case PREVIEW_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(PREVIEW_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case ECHELON_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(ECHELON_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case HIERARCHY_CUSTOMIZER:
      fGraphicsPanel.setCustomizer(HIERARCHY_CUSTOMIZER, (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER:
      // Each label is a key passed through fStringTranslator. With the default translator the
      // English text appears as written.
      fTextPanel.addCustomizer(TEXT_MODIFIER_UNIQUE_DESIGNATION_CUSTOMIZER, fStringTranslator.translate("Name"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_HIGHER_FORMATION_CUSTOMIZER, fStringTranslator.translate("Name of superior"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_DATE_TIME_GROUP_CUSTOMIZER, fStringTranslator.translate("Date/time"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_STAFF_COMMENTS_CUSTOMIZER, fStringTranslator.translate("Chief's commentary"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_ADDITIONAL_INFORMATION_CUSTOMIZER, fStringTranslator.translate("Complementary information"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_QUANTITY_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_QUANTITY_CUSTOMIZER, fStringTranslator.translate("Number"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_REINFORCED_OR_REDUCED_CUSTOMIZER, fStringTranslator.translate("Reinforcement"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_EVALUATION_RATING_CUSTOMIZER, fStringTranslator.translate("Evaluation rating"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_COMBAT_EFFECTIVENESS_CUSTOMIZER, fStringTranslator.translate("Combat efficiency"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_SIGNATURE_EQUIPMENT_CUSTOMIZER, fStringTranslator.translate("Signature"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_IFFSIF_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_IFFSIF_CUSTOMIZER, fStringTranslator.translate("IFF/SIF"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_MOVEMENT_DIRECTION_CUSTOMIZER, fStringTranslator.translate("Movement direction/azimuth"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_TYPE_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_TYPE_CUSTOMIZER, fStringTranslator.translate("Type"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_ALTITUDE_DEPTH_CUSTOMIZER, fStringTranslator.translate("Altitude/depth"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_SPEED_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_SPEED_CUSTOMIZER, fStringTranslator.translate("Speed"), (JComponent) aCustomizer);
      break;
    case TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER:
      fTextPanel.addCustomizer(TEXT_MODIFIER_EFFECTIVE_TIME_CUSTOMIZER, fStringTranslator.translate("Effective date/time"), (JComponent) aCustomizer);
      break;
    }
  }

  //Inserts the customizers

  protected void insertCustomizers(int[] aID, Customizer[] aCustomizer) {
    // Both panels are rebuilt on every call. aID and aCustomizer must have equal length with
    // matching indexes, as initialize() guarantees.
    fGraphicsPanel = new CustomizerLayoutPanel(ILcdEditableMS2525bCoded.class, ILcdMS2525bStyled.class);
    fTextPanel = new CustomizerScrollPane();

    for (int i = 0; i < aID.length; i++) {
      addCustomizerToPanel(aID[i], aCustomizer[i]);
    }

    //Lays out the customizers of both panels

    fGraphicsPanel.layoutCustomizers();
    // Layout happens only after every customizer has been added, so both panels arrange their full
    // contents.
    fTextPanel.layoutCustomizers();

    // which is the main component : graphic, text or both ?...

    Container mainComponent = null;

    // With both panels non-empty, a tabbed pane holds them. With only one non-empty, it is shown
    // alone, and with neither, nothing is added and this panel stays empty.
    if (fGraphicsPanel.countCustomizers() > 0 &&
        fTextPanel.getCustomizerCount() > 0) {
      mainComponent = new JTabbedPane();
      // Tab titles also pass through the translator.
      mainComponent.add(fStringTranslator.translate("Graphics"), fGraphicsPanel);
      mainComponent.add(fStringTranslator.translate("Text"), fTextPanel);
    } else {
      if (fGraphicsPanel.countCustomizers() > 0) {
        mainComponent = fGraphicsPanel;
      } else {
        if (fTextPanel.getCustomizerCount() > 0) {
          mainComponent = fTextPanel;
        }
      }
    }

    if (mainComponent != null) {
      // A single GridBag cell with both weights 1 and fill BOTH makes the chosen component take
      // all space inside a 10-pixel margin.
      setLayout(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();
      gc.anchor = GridBagConstraints.WEST;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets = new Insets(10, 10, 10, 10);
      gc.gridwidth = 1;
      gc.gridheight = 1;
      gc.weighty = 1.0;
      gc.weightx = 1.0;
      gc.gridx = 0;
      gc.gridy = 0;
      add(mainComponent, gc);
    }
  }

  /**
   * Accept-all unless a constructor filter of type HIERARCHY was given.
   */
  protected ILcdFilter getHierarchyFilter() {
    return fHierarchyFilter;
  }

  /**
   * Accept-all unless a constructor filter of type SIDC was given.
   */
  protected ILcdFilter getSIDCFilter() {
    return fSIDCFilter;
  }

  /**
   * Default translator that returns each key unchanged, so labels show their built-in English
   * text.
   */
  private static class MyStringTranslator implements ILcdStringTranslator {
    @Override
    public String translate(String aElementName) {
      return aElementName;
    }
  }

  /**
   * Default for every filter field. It accepts each string, so nothing is hidden unless a filter
   * is supplied.
   */
  private static class AcceptAllFilter implements ILcdFilter<String> {
    @Override
    public boolean accept(String aObject) {
      return true;
    }
  }
}
