/*
 * Builds the check-box panel for choosing ASTERIX categories, working on its own category list
 * rather than on the stored settings. The constructor fills that list from the defaults and copies
 * onto it the states held by the environment's SettingsContainer. It then defines one exclusive
 * pair, category 30 and 30 v2.5 ter, and builds and lays out the boxes. Each box's
 * CategoryItemListener edits the working list and calls back into deselectOthersInGroup. Nothing
 * reaches the settings until applyChanges copies the working states back.
 */
package com.luciad.lucy.addons.asterix;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.format.asterix.ASTERIXCategory;
import com.luciad.format.asterix.ASTERIXCategory30;
import com.luciad.format.asterix.ASTERIXCategory30V25Ter;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.Container;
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

class CategorySelectionPanel {
  private List<CategoryItem> categories;
  private Set<List<CategoryItem>> exclusiveGroups;
  private Map<CategoryItem, JCheckBox> checkBoxes;
  private Container panel;
  private ILcyLucyEnv lucyEnv;

  CategorySelectionPanel(ILcyLucyEnv lucyEnv) {
    // Must run first, because findCategory and createCheckBoxes read categories and
    // customizeCategory30TerCheckBox needs checkBoxes, so the order of these steps is fixed.
    initializeCategories(lucyEnv);
    exclusiveGroups = Collections.singleton(Arrays.asList(
            findCategory(ASTERIXCategory30.class),
            findCategory(ASTERIXCategory30V25Ter.class)
    ));
    checkBoxes = createCheckBoxes();
    panel = createPanel(checkBoxes);
    customizeCategory30TerCheckBox();
  }

  private void initializeCategories(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
    // default categories
    categories = AsterixCategories.createCategories();
    // copy states from settings
    SettingsContainer settingsContainer = SettingsContainer.forEnv(lucyEnv);
    copyCategoryStates(categories, settingsContainer.getFilters());
  }

  /**
   * Copies the acceptance state from the given source to the target category list.
   */
  private void copyCategoryStates(List<CategoryItem> target, List<CategoryItem> source) {
    // Round-trips through a new PropertyMap with an empty prefix, so target and source stay
    // separate lists and only the saved states pass between them.
    PropertyMap properties = new PropertyMap();
    String prefix = "";
    AsterixCategories.saveCategories(source, properties, prefix);
    AsterixCategories.loadCategories(target, properties, prefix);
  }

  private CategoryItem findCategory(Class<? extends ASTERIXCategory> category) {
    for (CategoryItem item : categories) {
      // isInstance also matches subclasses, and the first item in list order wins; if no item
      // matches, the method throws.
      if(category.isInstance(item.getAsterixCategory())) {
        return item;
      }
    }
    throw new IllegalArgumentException("Category " + category + " is not supported");
  }

  private Map<CategoryItem, JCheckBox> createCheckBoxes() {
    Map<CategoryItem, JCheckBox> checkBoxes = new LinkedHashMap<>();
    // Each box gets its state before its listener, so building the boxes fires no listener while
    // the checkBoxes field is still unset.
    for (CategoryItem category : categories) {
      // create box
      JCheckBox checkBox = new JCheckBox(category.getDisplayName());
      // initialize state
      checkBox.setSelected(category.isEnabled());
      // add listener
      checkBox.addItemListener(new CategoryItemListener(this, category));
      // register
      checkBoxes.put(category, checkBox);
    }
    return checkBoxes;
  }

  /**
   * Gives the check box of the category 30 v2.5 ter a label and a tooltip that explain the choice.
   */
  private void customizeCategory30TerCheckBox() {
    CategoryItem category30 = findCategory(ASTERIXCategory30V25Ter.class);
    JCheckBox checkBox = checkBoxes.get(category30);
    if (checkBox != null) {
      checkBox.setText(Language.getString("30 v2.5 ter (1997)"));
      checkBox.setToolTipText(Language.getString("<html>Category 30 v2.5 ter (1997) is a version prior to the final category 30 specification (v6.1, 2000).<br/>Data in either that version or the final version can not be automatically distinguished, <br/>you therefore have to select the one you want to use.</html>"));
    }
  }

  private Container createPanel(Map<CategoryItem, JCheckBox> checkBoxes) {
    // layout as "checkbox | glue | checkbox | glue | ..." or "checkbox | glue | checkbox | checkbox | ..."
    FormLayout layout = new FormLayout("fill:d, 4dlu, fill:d, fill:d:grow");
    JPanel panel = new JPanel(layout);

    DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
    builder.opaque(true);

    // Whichever pair member comes first in map order draws both boxes on one row. For category 30,
    // its partner 30 ter is marked as added, so 30 ter is skipped when its own turn comes. A
    // category with no partner is paired with glue to fill the row.
    Set<CategoryItem> alreadyAdded = new HashSet<>();
    for (Map.Entry<CategoryItem, JCheckBox> entry : checkBoxes.entrySet()) {
      CategoryItem partner = findExclusivePartner(entry.getKey());
      Component partnerComponent = checkBoxes.get(partner);
      if (partnerComponent == null){
        partnerComponent = Box.createGlue();
      } else {
        alreadyAdded.add(partner);
      }

      // only add non-duplicate items
      if (!alreadyAdded.contains(entry.getKey())) {
        builder.append(entry.getValue(), partnerComponent);
      }
    }

    return panel;
  }

  private CategoryItem findExclusivePartner(CategoryItem category) {
    for (List<CategoryItem> group : exclusiveGroups) {
      // A row holds one box and at most one partner, so a group of three or more fails this check.
      Preconditions.checkTrue(group.size() <= 2,
              "Group[" + group + "] is too large, maximum supported group size is 2"
      );
      if (group.contains(category)) {
        // return other category
        for (CategoryItem item : group) {
          if (!item.equals(category)) {
            return item;
          }
        }
      }
    }
    // Null means the category has no exclusive partner.
    return null;
  }

  final void deselectOthersInGroup(CategoryItem item) {
    for (List<CategoryItem> group : exclusiveGroups) {
      if (group.contains(item)) {
        for (CategoryItem categoryItem : group) {
          if (!categoryItem.equals(item)) {
            // Every category has a box, so this lookup finds one; clearing it fires that box's
            // listener, which disables its item.
            checkBoxes.get(categoryItem).setSelected(false);
          }
        }
      }
    }
  }

  public Component getComponent() {
    return panel;
  }

  public void applyChanges() {
    // Without this call, changes made in the panel stay only in the working list.
    copyCategoryStates(SettingsContainer.forEnv(lucyEnv).getFilters(), categories);
  }
}
