package com.luciad.beans.swing;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class is a JPanel that can be used as part of a bean customizer
 * to display, change and group properties of bean.
 * Create a group of properties by creating a PropertyGroupPanel and adding
 * this panel to the tree of components constituting a bean customizer.
 * Then add the properties to the group.  This class is package private.
 * @see ALcdBeanCustomizerSW
 */
class PropertyGroupPanel extends JPanel {
  ALcdBeanCustomizerSW customizer;
  PropertyListScrollPane currentSection;

  /**
   * flag whether borders should be automatically added to sections
   */
  private boolean addTitledBorders = true;

  /**
   * Constructor
   * @param aCustomizer customizer containing the properties to display
   */
  public PropertyGroupPanel(ALcdBeanCustomizerSW aCustomizer) {
    customizer = aCustomizer;
    // Sections and expanded properties stack top to bottom in the order they are added.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Add a property to this panel
   * @param aPropertyName name of the property
   */
  public void addProperty(String aPropertyName) {
    addProperty(aPropertyName, null, true);
  }

  /**
   * Add a property to this panel
   * @param aPropertyName name of the property
   * @param aDisplayName the name of the property to display
   */
  public void addProperty(String aPropertyName, String aDisplayName) {
    addProperty(aPropertyName, aDisplayName, true);
  }

  /**
   * Add a property to this panel
   * @param aPropertyName name of the property
   * @param aExpandIfPossible whether to get an expandable editor if possible
   */
  public void addProperty(String aPropertyName, boolean aExpandIfPossible) {
    addProperty(aPropertyName, null, aExpandIfPossible);
  }

  /**
   * Add a property to this panel
   * @param aPropertyName name of the property
   * @param aDisplayName the name of the property to display
   * @param aExpandIfPossible whether to get an expandable editor if possible
   */
  public void addProperty(String aPropertyName, String aDisplayName, boolean aExpandIfPossible) {
    // A null display name falls back to the customizer's name for the property.
    String display_name = aDisplayName == null ? customizer.getPropertyDisplayName(aPropertyName) : aDisplayName;
    // Expandable properties are added directly to this panel, outside any section. Later plain
    // properties still go into the existing section, which sits above them.
    if (aExpandIfPossible && customizer.isPropertyExpandable(aPropertyName)) {
      Component component = customizer.getPropertyComponent(aPropertyName, aExpandIfPossible);
      if (isAddTitledBorders()) {
        // Use border titled by the display name of the property
        try {
          // Components that are not JComponents cannot take a border and are added without a
          // title.
          JComponent swing_comp = (JComponent) component;
          swing_comp.setBorder(BorderFactory.createTitledBorder(formatTitle(display_name)));
        }
        catch (ClassCastException e) {
          // components that are not JComponents get no border
        }
      }
      add(component);
    } else {
      // A default section is created only when first needed. Later plain properties keep going
      // into the most recent section.
      if (currentSection == null) {
        startDefaultSection();
      }
      currentSection.addProperty(display_name,
                                 customizer.getPropertyComponent(aPropertyName, aExpandIfPossible));
    }
  }

  /**
   * Add a set of properties to this panel
   * @param aPropertyNames array of property names
   */
  public void addProperties(String[] aPropertyNames) {
    for (int index = 0; index<aPropertyNames.length; index++) {
      addProperty(aPropertyNames[index]);
    }
  }

  /**
   * Set the title of this group of properties
   * @param aTitle title string
   */
  public void setTitle(String aTitle) {
    // A null title leaves the current border, the 5-pixel empty one from the constructor, in
    // place.
    if (aTitle != null) {
      setBorder(BorderFactory.createTitledBorder(formatTitle(aTitle)));
    }
  }

  /**
   * Mark the start of a new untitled section of properties.
   */
  public void startDefaultSection() {
    startSection(null);
  }

  /**
   * Mark the start of a new section of properties.
   * The title is only shown if addTitledBorders is true.
   * @param aTitle The title of the section of properties to come
   */
  public void startSection(String aTitle) {
    // Each call adds a new scroll pane below the existing content and sends later properties to
    // it.
    currentSection = new PropertyListScrollPane();
    add(currentSection);
    if (isAddTitledBorders()) {
      // A null title becomes "No Title". When titled borders are off, the title is ignored.
      aTitle = formatTitle(aTitle);
      currentSection.setBorder(BorderFactory.createTitledBorder(aTitle));
    }
  }

  /**
   * Pads the title with spaces, using a default title for null.
   */
  private String formatTitle(String aTitle) {
    // Example: "Size" becomes " Size ", leaving a gap between the border line and the text. Titles
    // that are already padded stay unchanged.
    if (aTitle == null) {
      aTitle = "No Title";
    }
    if (!aTitle.startsWith(" ")) {
      aTitle = " " + aTitle;
    }
    if (!aTitle.endsWith(" ")) {
      aTitle = aTitle + " ";
    }
    return aTitle;
  }

  public boolean isAddTitledBorders() {
    return addTitledBorders;
  }

  public void setAddTitledBorders(boolean aAddTitledBorders) {
    addTitledBorders = aAddTitledBorders;
  }
}
