package com.luciad.lucy.addons.asterix;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.format.asterix.ALcdASTERIXCategory;
import com.luciad.format.asterix.TLcdASTERIXCategory30;
import com.luciad.format.asterix.TLcdASTERIXCategory30Version2Dot5Ter;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel listing all available categories, and their enabled/disabled state. Supports having two categories that are mutually exclusive.
 */
class AsterixCategoryPanel {

  /**
   * Holds this panel's own copies of the settings; checkbox clicks change only these until
   * applyChanges copies them back into the store.
   */
  private List<CategorySettings> settings;
  private Set<List<CategorySettings>> exclusiveGroups;
  private Map<CategorySettings, JCheckBox> checkBoxes;

  private Container panel;
  private ILcyLucyEnv lucyEnv;

  /**
   * Creates a new category panel, initialized from the category settings registered in the given Lucy environment.
   */
  AsterixCategoryPanel(ILcyLucyEnv aLucyEnv) {
    // Create settings list
    initSettings(aLucyEnv);
    // Indicate categories that are mutually exclusive
    exclusiveGroups = Collections.singleton(Arrays.asList(
        findSettings(TLcdASTERIXCategory30.class),
        findSettings(TLcdASTERIXCategory30Version2Dot5Ter.class)
    ));
    // Create checkboxes for each entry; selecting one deselects its partners
    checkBoxes = createCheckBoxes();
    // Create main panel containing the checkboxes of each entry, checkboxes that are each other's partners are grouped into a row to indicate their relation
    panel = createPanel(checkBoxes);
    // Localize the checkbox of category 30 v2.5 ter (not taking localized text from the category itself)
    localizeCheckBox();
  }

  /**
   * Creates a list of {@link CategorySettings CategorySettings} instances, initialized from the current application state.
   */
  private void initSettings(ILcyLucyEnv aLucyEnv) {
    this.lucyEnv = aLucyEnv;
    // Starts from fresh defaults so the panel edits private copies, never the stored objects
    // themselves.
    this.settings = CategorySettingsIO.createDefaultSettings();
    // Storing settings into the properties and loading them from the properties synchronizes the initial settings
    AsterixSettingsContainer instance = AsterixSettingsContainer.forEnv(aLucyEnv);
    // Copies the stored enabled states onto the new copies by key, so categories missing from the
    // store keep their default state.
    syncSettings(settings, instance.getAltitudeFilters());
  }

  /**
   * Sets up the given <code>aSettingsToUpdate</code> settings to reflect the given <code>aSettingsToMatch</code> settings.
   * Afterwards both lists contain settings that are the same.
   *
   * @param aSettingsToUpdate the settings to update to reflect the other list
   * @param aSettingsToMatch the settings that are matched by the first list
   */
  private void syncSettings(List<CategorySettings> aSettingsToUpdate, List<CategorySettings> aSettingsToMatch) {
    // A throwaway properties object acts only as a go-between: the states are written under
    // category keys and read back, so settings match by key and not by object identity.
    ALcyProperties properties = new TLcyProperties();
    String prefix = "";
    CategorySettingsIO.saveSettings(aSettingsToMatch, properties, prefix);
    // On load, any setting whose key was not written keeps its current enabled value.
    CategorySettingsIO.loadSettings(aSettingsToUpdate, properties, prefix);
  }

  /**
   * Finds the {@link CategorySettings} in the settings list for the requested class.
   */
  private CategorySettings findSettings(Class<? extends ALcdASTERIXCategory> aCategoryClass) {
    for (CategorySettings categorySettings : settings) {
      if (aCategoryClass.isInstance(categorySettings.getCategory())) {
        return categorySettings;
      }
    }
    // Fails only if the requested category is not in the default settings list; the constructor
    // depends on both category 30 entries being present.
    throw new IllegalArgumentException("Category " + aCategoryClass + " is not supported");
  }

  /**
   * Creates a {@link Map} with a {@link CategorySettings} key, and check box value. This map will be used
   * to determine the enabled state of a category, and locate the appropriate settings to update when the user clicks on a checkbox.
   */
  private Map<CategorySettings, JCheckBox> createCheckBoxes() {
    // Insertion order keeps the checkboxes in the same order as the settings list when the panel
    // rows are built.
    Map<CategorySettings, JCheckBox> checkBoxes = new LinkedHashMap<CategorySettings, JCheckBox>();
    for (final CategorySettings categorySettings : settings) {
      JCheckBox cb = new JCheckBox(categorySettings.getDisplayName());
      cb.setSelected(categorySettings.isEnabled());
      cb.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Deselecting a partner from inside this listener fires that partner's own DESELECTED
          // event, which disables its settings; selecting one never selects another, so the calls
          // cannot loop.
          if (e.getStateChange() == ItemEvent.SELECTED) {
            categorySettings.setEnabled(true);
            // Runs after enabling this entry so that at most one member of an exclusive group
            // stays enabled.
            deselectPartners(categorySettings);
          } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            categorySettings.setEnabled(false);
          }
        }
      });
      checkBoxes.put(categorySettings, cb);
    }
    return checkBoxes;
  }

  /**
   * Sets localized text for the check box for category 30 v2.5 ter.
   */
  private void localizeCheckBox() {
    JCheckBox cat_2_5_ter = checkBoxes.get(findSettings(TLcdASTERIXCategory30Version2Dot5Ter.class));
    if (cat_2_5_ter != null) {
      // Overrides the display name set from the raw key.
      cat_2_5_ter.setText(TLcyLang.getString("30 v2.5 ter (1997)"));
      cat_2_5_ter.setToolTipText(TLcyLang.getString(
          "<html>Category 30 v2.5 ter (1997) is a version prior to the final category 30 specification (v6.1, 2000).<br/>" +
          "Data in either that version or the final version can not be automatically distinguished, <br/>" +
          "you therefore have to select the one you want to use.</html>"
      ));
    }
  }

  /**
   * Creates a {@link Container panel} containing all check boxes, of which mutually exclusive ones are adjacent to each other.
   *
   * @param aItem2CheckBox a map containing check boxes by category settings
   */
  private Container createPanel(Map<CategorySettings, JCheckBox> aItem2CheckBox) {
    // Columns: left checkbox, gap, right partner checkbox or glue, and a growing filler.
    FormLayout layout = new FormLayout("fill:d, 4dlu, fill:d, fill:d:grow");
    JPanel panel = new JPanel(layout);
    DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
    builder.opaque(true);

    // Holds entries already placed as the right-hand item of an earlier row, so each exclusive
    // pair shows up as one row.
    Set<CategorySettings> rightHandSideItems = new HashSet<CategorySettings>();
    for (Map.Entry<CategorySettings, JCheckBox> entry : aItem2CheckBox.entrySet()) {
      // Check if this item is a partner for one of the items.
      CategorySettings other = findPartner(entry.getKey());
      Component otherCheckBox = aItem2CheckBox.get(other);

      if (otherCheckBox == null) {
        // Item is not a partner for any of the other items, add glue
        otherCheckBox = Box.createGlue();
      } else {
        // Keep track of the right hand side item of a pair, so we won't add them as a new row.
        rightHandSideItems.add(other);
      }

      // The right-hand item of a pair is marked while its left partner is handled, so this check
      // depends on the left partner coming first in iteration order.
      if (!rightHandSideItems.contains(entry.getKey())) {
        // Should not handle right hand side items any more, will already be part of another row
        builder.append(entry.getValue(), otherCheckBox);
      }
    }
    return panel;
  }

  /**
   * Finds the partner for the given settings in the exclusion groups.
   */
  private CategorySettings findPartner(CategorySettings aItem) {
    for (List<CategorySettings> group : exclusiveGroups) {
      // findPartner returns only one partner, so groups of more than two entries are rejected
      // rather than partly handled.
      TLinCheck.checkTrue(group.size() <= 2, "Group[" + group + "] is too large, maximum supported group size is 2");
      if (group.contains(aItem)) {
        for (CategorySettings member : group) {
          if (!member.equals(aItem)) {
            // We found the paired item, return it
            return member;
          }
        }
      }
    }
    return null;
  }

  /**
   * Finds the partner for the given settings in the exclusion groups, and deselects the partner, if it exists.
   */
  private void deselectPartners(CategorySettings item) {
    for (List<CategorySettings> group : exclusiveGroups) {
      if (group.contains(item)) {
        for (CategorySettings member : group) {
          if (!member.equals(item)) {
            // Assumes every group member has a checkbox; a member that is not a key in the map
            // would throw here.
            checkBoxes.get(member).setSelected(false);
          }
        }
      }
    }
  }

  /**
   * Returns the panel containing the checkboxes.
   */
  public Component getComponent() {
    return panel;
  }

  /**
   * Applies the settings of the panel to the category settings registered in the Lucy environment.
   */
  public void applyChanges() {
    AsterixSettingsContainer instance = AsterixSettingsContainer.forEnv(lucyEnv);
    // Writes the panel's states into the stored settings objects, updating them in place rather
    // than replacing them.
    syncSettings(instance.getAltitudeFilters(), settings);
  }
}
