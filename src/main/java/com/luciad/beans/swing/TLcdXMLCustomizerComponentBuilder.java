/*
 * Builds a customizer in three calls that share the fields. startBuilding parses the layout and
 * resets the state, buildProperty records the editor component and display name of each property,
 * and stopBuilding lays out a label and editor row for every layout entry that names a recorded
 * property. getCustomizerComponent returns null until stopBuilding has run, and a new
 * startBuilding discards the earlier panel. The calls must come in this order: buildProperty or
 * stopBuilding before any startBuilding throws NullPointerException, since the maps and the layout
 * are not set yet.
 */
package com.luciad.beans.swing;

import com.luciad.beans.ILcdCustomizerComponentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a customizer from an XML layout that lies beside the bean class, as the resource
 * <code>&lt;BeanClass&gt;Customizer.xml</code>:
 * <pre>
 * &lt;customizer helpID="..."&gt;
 *   &lt;property name="propertyName" label="Shown label"/&gt;
 *   ...
 * &lt;/customizer&gt;
 * </pre>
 * The properties appear in the order of the layout, each with its label (the property's display
 * name when the layout gives none); properties the layout does not name are left out. A bean
 * without such a layout makes {@link #startBuilding} throw an <code>IllegalArgumentException</code>,
 * on which a property sheet uses its plain layout.
 */
public class TLcdXMLCustomizerComponentBuilder implements ILcdCustomizerComponentBuilder {

  private static final String LAYOUT_SUFFIX = "Customizer.xml";

  /**
   * Root element of the parsed layout, read again by stopBuilding to find the property entries.
   */
  private Element layout;
  /**
   * Editor component per property name, filled by buildProperty; a second call for the same name
   * replaces the first one.
   */
  private Map<String, Component> components;
  private Map<String, String> displayNames;
  private JPanel customizerPanel;
  private String helpIDString;

  public void startBuilding(Object aBean, BeanDescriptor aBeanDescriptor) {
    // The descriptor's bean class is preferred over the bean's runtime class. If both are null,
    // this throws NullPointerException.
    Class<?> beanClass = aBeanDescriptor != null ? aBeanDescriptor.getBeanClass() : aBean.getClass();
    // The resource name is relative, so it is looked up in the package of the bean class. For
    // com.x.MyBean this is com/x/MyBeanCustomizer.xml.
    String resource = beanClass.getSimpleName() + LAYOUT_SUFFIX;
    try (InputStream input = beanClass.getResourceAsStream(resource)) {
      if (input == null) {
        throw new IllegalArgumentException("No customizer layout [" + resource + "] for " + beanClass.getName());
      }
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
      layout = document.getDocumentElement();
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot read customizer layout [" + resource + "]: " + e.getMessage(), e);
    }
    String helpID = layout.getAttribute("helpID");
    // getAttribute returns an empty string when the attribute is absent, and this maps both a
    // missing helpID and an empty one to null.
    helpIDString = helpID.isEmpty() ? null : helpID;
    components = new HashMap<String, Component>();
    displayNames = new HashMap<String, String>();
    // Cleared so that a builder reused for another bean does not return the previous bean's panel
    // before stopBuilding runs.
    customizerPanel = null;
  }

  public void buildProperty(PropertyDescriptor aPropertyDescriptor, PropertyEditor aPropertyEditor,
                            Component aPropertyComponent) {
    components.put(aPropertyDescriptor.getName(), aPropertyComponent);
    displayNames.put(aPropertyDescriptor.getName(), aPropertyDescriptor.getDisplayName());
  }

  public void stopBuilding() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.anchor = GridBagConstraints.WEST;
    // getElementsByTagName finds the property elements at any depth, in document order, not only
    // the direct children of the root.
    NodeList properties = layout.getElementsByTagName("property");
    int row = 0;
    for (int i = 0; i < properties.getLength(); i++) {
      Element property = (Element) properties.item(i);
      String name = property.getAttribute("name");
      Component component = components.get(name);
      // A layout entry for a property the bean does not offer is skipped.
      if (component == null) {
        continue;
      }
      String label = property.getAttribute("label");
      // The row advances only for entries that were placed, so skipped entries leave no gap in the
      // grid.
      constraints.gridy = row++;
      constraints.gridx = 0;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      // An empty or absent label attribute falls back to the display name that buildProperty
      // recorded.
      panel.add(new JLabel(label.isEmpty() ? displayNames.get(name) : label), constraints);
      constraints.gridx = 1;
      // Only the editor column takes the extra width and stretches with the panel; the label
      // column stays as wide as its widest label.
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(component, constraints);
    }
    customizerPanel = panel;
  }

  public Component getCustomizerComponent() {
    return customizerPanel;
  }

  public String getHelpIDString() {
    return helpIDString;
  }
}
