/*
 * Builds a Swing component tree for a bean's property editors from an XML description of nested
 * panes, tabs and property rows. setGuiDescription records the bean, resolves the XML resource
 * name from the bean descriptor or from the bean's class name, and parses it into descriptionRoot
 * unless the same bean was already parsed. addProperty then registers each property's descriptor,
 * editor and component by property name. buildGui walks the tree under the root <description>
 * element, dispatching each element to a tabbed, titled or plain pane builder, and property tags
 * pull the registered components into the panels. Calls must run in that order, because
 * setGuiDescription replaces the property table and buildGui reads both the parsed tree and the
 * table; most warnings are only logged when trace is enabled.
 */
package com.luciad.beaneditor;

import com.luciad.beanedit.EditorPanelHost;
import com.luciad.gui.SpacingLayout;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.ResourceLocator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds the GUI of a bean from an xml description of its panes and properties.
 *
 * @deprecated This class is deprecated.
 */
@Deprecated
public class XmlBeanGuiBuilder implements EditorPanelHost {
  /**
   * Shared by all instances and replaced by setClassTraceOn and setTraceOn; nearly every warning
   * below is guarded by isTraceEnabled, so with trace off, malformed attributes are silently
   * replaced by defaults.
   */
  private static Logger sLogger = LoggerFactory.getLogger(XmlBeanGuiBuilder.class.getName());

  /**
   * You can set the xml file name in the BeanDescriptor object of the BeanInfo using the value of this key.
   */
  public static final String XML_FILE_NAME_KEY = "XMLFileName";
  /**
   * This extension is appended to the bean class name when the XMLFileName key is not set in the
   * bean descriptor.
   */
  public static final String XML_EXTENSION = ".xml";

  private static final int DEFAULT_CAPACITY = 10;
  private static final int DEFAULT_INDENT = 0;
  /**
   * Fallback for hgap and vgap when the attribute is missing or not an integer.
   */
  private static final int DEFAULT_SPACING = 0;
  /**
   * Fallback margin used by getMargin when neither the specific margin nor allmargin gives a
   * usable integer.
   */
  private static final int DEFAULT_PADDING = 0;
  private static final int DEFAULT_OFFSET = 0;

  /**
   * Element names are compared with equalsIgnoreCase, so <TabbedPane> and <tabbedpane> are treated
   * alike.
   */
  private static final String DESCRIPTION_TAG = "description";
  private static final String TABBED_PANE_TAG = "tabbedpane";
  private static final String TITLED_PANE_TAG = "titledpane";
  private static final String PANE_TAG = "pane";
  private static final String PROPERTY_TAG = "property";
  private static final String PROPERTY_LABEL_TAG = "propertylabel";
  private static final String PROPERTY_COMPONENT_TAG = "propertycomponent";

  /**
   * Attribute names are looked up with getNamedItem, which matches them exactly; only the
   * attribute values are compared ignoring case.
   */
  private static final String TITLE_ATTR = "title";
  private static final String HELP_ID_ATTR = "helpid";
  private static final String TOOLTIP_ATTR = "tooltip";

  /**
   * Non null for all property tags.  Identical to the property name in the property.
   */
  private static final String ID_ATTR = "id";
  /**
   * The displayname attribute in the property tag.  If not specified the displayName in the Property
   * Descriptor will be used.
   */
  private static final String DISPLAY_NAME_ATTR = "displayname";
  /**
   * Values of the layout attribute, mapped to layout managers in createLayout; listlayout yields a
   * SpacingLayout.
   */
  private static final String LAYOUT_ATTR = "layout";
  private static final String BORDER_LAYOUT_VALUE = "borderlayout";
  private static final String GRID_LAYOUT_VALUE = "gridlayout";
  private static final String BOX_LAYOUT_VALUE = "boxlayout";
  private static final String FLOW_LAYOUT_VALUE = "flowlayout";
  private static final String LIST_LAYOUT_VALUE = "listlayout";
  /**
   * Only meaningful for boxlayout and for container panes without a layout; any other value keeps
   * the Y axis default.
   */
  private static final String AXIS_ATTR = "axis";
  private static final String X_AXIS_VALUE = "x_axis";
  private static final String Y_AXIS_VALUE = "y_axis";
  /**
   * Missing or unparseable rows or cols read as -1; cols then falls back to 2, while rows of -1 in
   * a property panel is replaced by a computed row count.
   */
  private static final String ROWS_ATTR = "rows";
  private static final String COLS_ATTR = "cols";
  private static final String HGAP_ATTR = "hgap";
  private static final String VGAP_ATTR = "vgap";

  /**
   * align drives FlowLayout alignment; valign and halign set the alignment of property labels.
   */
  private static final String ALIGN_ATTR = "align";
  private static final String VALIGN_ATTR = "valign";
  private static final String HALIGN_ATTR = "halign";
  private static final String LEFT_VALUE = "left";
  private static final String RIGHT_VALUE = "right";
  private static final String CENTER_VALUE = "center";
  private static final String LEADING_VALUE = "leading";
  private static final String TRAILING_VALUE = "trailing";
  /**
   * Only honored when the parent uses a BorderLayout; for every other layout the attribute is
   * logged and ignored.
   */
  private static final String LAYOUT_CONSTRAINT_ATTR = "layoutconstraint";
  private static final String NORTH_VALUE = "north";
  private static final String SOUTH_VALUE = "south";
  private static final String EAST_VALUE = "east";
  private static final String WEST_VALUE = "west";

  /**
   * Same text as CENTER_VALUE, but used to select the BorderLayout region rather than an
   * alignment.
   */
  private static final String CENTER_POSITION = "center";

  /**
   * Size attributes hold two integers separated by a comma or semicolon; allsize sets min,
   * preferred and max at once and the specific ones then override it.
   */
  private static final String PREF_SIZE_ATTR = "prefsize";
  private static final String MIN_SIZE_ATTR = "minsize";
  private static final String MAX_SIZE_ATTR = "maxsize";
  private static final String ALL_SIZE_ATTR = "allsize";
  /**
   * Read only from the root <description> element, and reset on every build.
   */
  private static final String DEBUG_ATTR = "debug";
  private static final String DEBUG_BORDERS_ATTR = "debugborders";
  private static final String TRUE_VALUE = "true";
  private static final String FALSE_VALUE = "false";
  private static final String EXPAND_ATTR = "expand";

  /**
   * Margins become an empty border; a specific margin wins over allmargin.
   */
  private static final String TOP_MARGIN_ATTR = "topmargin";
  private static final String LEFT_MARGIN_ATTR = "leftmargin";
  private static final String BOTTOM_MARGIN_ATTR = "bottommargin";
  private static final String RIGHT_MARGIN_ATTR = "rightmargin";
  private static final String ALL_MARGIN_ATTR = "allmargin";
  /**
   * Parsed Document of the current description; null means the next setGuiDescription must parse
   * again.
   */
  private Node descriptionRoot;
  /**
   * Created lazily on the first parse and reused for later parses.
   */
  private DocumentBuilder documentBuilder;
  /**
   * Maps property name to its PropertyEntry2; replaced with an empty table at the end of each
   * setGuiDescription.
   */
  private Hashtable propertyEntries;
  private Object bean;
  /**
   * Bean from the previous setGuiDescription call, used to skip reparsing for an equal bean.
   */
  private Object previousBean;
  private String xmlFileName;
  private String helpId;
  /**
   * Result of the last buildGui, returned by getGui.
   */
  private JComponent component;
  /**
   * When true, buildComponent calls reset after building, so the XML is reparsed on the next
   * setGuiDescription even for an equal bean.
   */
  private boolean debugLayout = false;
  /**
   * When true, pane borders get a red line and property components a blue line around their
   * existing borders.
   */
  private boolean debugBorders = false;


  /**
   * Sets trace on for all objects of a class.
   * @param aOn true for on; false for off
   */
  public static void setClassTraceOn(boolean aOn) {
    // The returned logger replaces the static field, so the change affects every instance.
    sLogger = LogConfig.withTraceAll(sLogger, aOn);
  }

  /**
   * Sets trace on for this object.
   * @param aOn true for on; false for off
   */
  public void setTraceOn(boolean aOn) {
    // Even though it targets this object, the result is stored in the static logger shared by all
    // instances.
    sLogger = LogConfig.withTracedObject(sLogger, this, aOn);
  }

  /**
   * Also decides whether the warnings about malformed XML are emitted.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Stores the bean, then takes the file name from the descriptor's XMLFileName value or, failing
   * that, from findXmlFileName. Parse and read failures are logged and rethrown as
   * IllegalArgumentException, and a name that cannot be found at all also throws. Only after a
   * successful parse is the property table replaced with an empty one, so properties added before
   * this call are discarded and addProperty must follow it.
   */
  @Override
  public void setGuiDescription(Object bean, BeanDescriptor beanDescription) {
    setBean(bean);
    xmlFileName = (String) beanDescription.getValue(XML_FILE_NAME_KEY);
    if (xmlFileName == null) {
      xmlFileName = findXmlFileName(bean);
    }
    if (xmlFileName != null) {
      try {
        parseDescription(xmlFileName);
      } catch (SAXException e) {
        sLogger.error(e.getMessage(), e);
        throw new IllegalArgumentException("Failed to parse the xml file[" + xmlFileName + "]", e);
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
        throw new IllegalArgumentException("Failed to find the xml file[" + xmlFileName + "]", e);
      }
    } else {
      throw new IllegalArgumentException("No xml file could be found.  " +
          "Set it in the BeanInfo object of your Bean or give it the name 'BeanClassName.xml'.  " +
          "Make sure it is in the classpath.  Given bean[" + bean + "], " +
          "given beandescriptor[" + beanDescription + "]");
    }
    //List of property descriptors with their editors and components
    propertyEntries = new Hashtable();
  }

  /**
   * Keys the entry by the descriptor's programmatic name, which is what the id attribute of
   * property tags must match; a second property with the same name replaces the first. The table
   * is null until setGuiDescription succeeds, so calling this earlier throws NullPointerException.
   */
  @Override
  public void addProperty(PropertyDescriptor propertyDescription, PropertyEditor editor, Component component) {
    String id = propertyDescription.getName();
    PropertyEntry2 entry = new PropertyEntry2();
    entry.setComponent(component);
    entry.setDescriptor(propertyDescription);
    entry.setEditor(editor);
    propertyEntries.put(id, entry);
  }

  /**
   * Needs a parsed descriptionRoot and the registered properties; each call builds a fresh tree
   * and replaces the previous result.
   */
  @Override
  public void buildGui() {
    component = buildComponent();
  }

  @Override
  public Component getGui() {
    return component;
  }

  /**
   * Taken from the helpid attribute of the root element during buildGui, so it is null before the
   * first build or when the attribute is absent.
   */
  @Override
  public String getGuiHelpId() {
    return helpId;
  }

  /**
   * The user can ask for a reset of the bean.  This does not mean that the bean is different from
   * the last one but should just build the xml description again.
   */
  public void reset() {
    // Clearing the parsed tree alone is enough to make isUnchangedBean false, so the next
    // setGuiDescription reparses even for the same bean.
    descriptionRoot = null;
    previousBean = null;
  }

  /**
   * True only when a previous bean exists, a parsed tree is cached and the beans are equal by
   * equals; the cached tree is then reused even if the resolved file name differs.
   */
  private boolean isUnchangedBean() {
    return getPreviousBean() != null && descriptionRoot != null && getPreviousBean().equals(getBean());
  }

  private Object getBean() {
    return bean;
  }

  private Object getPreviousBean() {
    return previousBean;
  }

  /**
   * Shifts the current bean into previousBean, so isUnchangedBean compares against the bean from
   * the prior setGuiDescription call.
   */
  private void setBean(Object aBean) {
    previousBean = bean;
    bean = aBean;
  }

  /**
   * Returns the name of the xml file, or null when it could not be found.
   *
   * @param aObject any object
   * @return the name of the xml file.
   */
  private String findXmlFileName(Object aObject) {
    String xmlFileName = null;
    ResourceLocator locator = new ResourceLocator();
    InputStream stream = null;
    if (stream == null) {
      xmlFileName = aObject.getClass().getName() + XML_EXTENSION;
      locator.setSourceName(xmlFileName);
      //try to open it
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setGuiDescription: trying to find xml file[" + xmlFileName + "]");
        }
        // An IOException here leaves stream null, so the next candidate name is tried.
        stream = locator.openStream();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setGuiDescription: found xml file[" + xmlFileName + "] for bean[" + aObject + "]");
        }
      } catch (IOException ioException) {
      }

    }
    if (stream == null) {
      // Second candidate turns the package into a path, e.g. a.b.Foo becomes a/b/Foo.xml.
      xmlFileName = aObject.getClass().getName().replace('.', '/') + XML_EXTENSION;
      locator.setSourceName(xmlFileName);
      //try to open it
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setGuiDescription: trying to find xml file[" + xmlFileName + "]");
        }
        stream = locator.openStream();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setGuiDescription: found xml file[" + xmlFileName + "] for bean[" + aObject + "]");
        }
      } catch (IOException ioException) {
      }

    }

    if (stream == null) {
      String clazz = aObject.getClass().getName();
      // For a class in the default package lastIndexOf returns -1, so the substring starts at 0
      // and the whole name is used.
      xmlFileName = clazz.substring(clazz.lastIndexOf(".") + 1) + XML_EXTENSION;
      locator.setSourceName(xmlFileName);
      //try to open it
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setGuiDescription: trying to find xml file[" + xmlFileName + "]");
        }
        stream = locator.openStream();
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setGuiDescription: found xml file[" + xmlFileName + "] for bean[" + aObject + "]");
        }
      } catch (IOException ioException) {
      }
    }


    // A failure to close is ignored; the name is returned only when one of the candidates opened.
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
      }
      return xmlFileName;
    } else {
      return null;
    }
  }

  /**
   * Parses the xml file and sets the root xml node member.
   *
   * @param xmlFileName String
   */
  private void parseDescription(String xmlFileName) throws SAXException, IOException {
    // Parsing is skipped when the bean equals the previous one and a tree is cached, so an
    // unchanged bean keeps its original layout.
    if (!isUnchangedBean()) {
      //Open the description through the resource locator.
      InputStream stream = null;
      try {

        ResourceLocator locator = new ResourceLocator();
        locator.setSourceName(xmlFileName);
        stream = locator.openStream();

        if (documentBuilder == null) {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // Makes the parser reject any document that declares a DOCTYPE, so description files
          // must not contain one.
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          documentBuilder = factory.newDocumentBuilder();
        }

        // The Document becomes the root that buildComponent searches for its first element.
        descriptionRoot = documentBuilder.parse(new InputSource(stream));
      } catch (SAXException e) {
        // Clearing the tree on failure keeps isUnchangedBean false, so a later call retries the
        // parse instead of reusing stale data.
        descriptionRoot = null;
        throw e;
      } catch (IOException e) {
        descriptionRoot = null;
        throw e;
      } catch (ParserConfigurationException e) {
        //ignored
      } finally {
        // Runs on success and failure, so the resource stream is always closed once opened.
        if (stream != null) {
          stream.close();
        }
      }
    }
  }

  /**
   * The leading tag <description> is used for the help id and for the debug settings.
   *
   * @return JComponent
   */
  private JComponent buildComponent() {
    Node rootElement = null;
    //skip unimportant stuff
    for (Node child = descriptionRoot.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        rootElement = child;
        break;
      }
    }

    if (!rootElement.getNodeName().equalsIgnoreCase(DESCRIPTION_TAG)) {
      throw new IllegalArgumentException("The first tag should be '" + DESCRIPTION_TAG + "'");
    }
    //Help id
    helpId = getHelpId(rootElement);
    //debug tag
    Node debugNode = rootElement.getAttributes().getNamedItem(DEBUG_ATTR);
    // Only the value true, ignoring case, enables debugging; any other value or a missing
    // attribute disables it.
    debugLayout = (debugNode != null && debugNode.getNodeValue().equalsIgnoreCase(TRUE_VALUE));
    //debug border tag
    Node debugBordersNode = rootElement.getAttributes().getNamedItem(DEBUG_BORDERS_ATTR);
    debugBorders = (debugBordersNode != null && debugBordersNode.getNodeValue().equalsIgnoreCase(TRUE_VALUE));


    //Parse the whole structure.
    JComponent component = createComponent(skipToElement(rootElement.getFirstChild()));

    //Sanity check -> all id components should be used exactly once.
    if (sLogger.isTraceEnabled()) {
      // Counts come from PropertyEntry2.increment in createPropertyComponent: zero means the
      // registered component never appeared in the XML, more than one means it was placed several
      // times.
      Enumeration enumeration = propertyEntries.elements();
      while (enumeration.hasMoreElements()) {
        PropertyEntry2 propertyEntry = (PropertyEntry2) enumeration.nextElement();
        if (propertyEntry.getCount() == 0) {
          sLogger.trace("The component of the property with id '" + propertyEntry.getDescriptor().getName() +
              "' was never encountered in xml description[" + xmlFileName + "]");
        }
        if (propertyEntry.getCount() > 1) {
          sLogger.trace("The component of the property with id '" + propertyEntry.getDescriptor().getName() +
              "' was used " + propertyEntry.getCount() + " times in description[" + xmlFileName + "]");
        }
      }
    }

    // Clearing the cached tree here makes the next setGuiDescription reread the file, so layout
    // edits show up without changing the bean.
    if (debugLayout) {
      reset();
    }
    return component;
  }

  /**
   * Skips to the next element node.
   *
   * @param node Node
   * @return Node a node that is an ElementNode.  if none is found it returns null.
   */
  private Node skipToElement(Node node) {
    while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
      node = node.getNextSibling();
    }
    return node;
  }

  /**
   * Returns always a String, either the title given in the xml node or a default title.
   *
   * @param node Node
   * @return String the title of the xml node
   */
  private String getTitle(Node node) {
    String value;
    // A missing title attribute yields the placeholder text "No Title" for tabs and titled
    // borders.
    Node title = node.getAttributes().getNamedItem(TITLE_ATTR);
    if (title != null) {
      value = title.getNodeValue();
    } else {
      value = "No Title";
    }
    return value;
  }

  /**
   * Gets the helpid of the node, can be null when not result is found.
   *
   * @param node Node
   * @return String the help id in the node
   */
  private String getHelpId(Node node) {
    String value = null;
    Node helpId = node.getAttributes().getNamedItem(HELP_ID_ATTR);
    if (helpId != null) {
      value = helpId.getNodeValue();
    }
    return value;
  }

  /**
   * Gets the tooltip of the node, can be null when no tooltip is found.
   *
   * @param node Node
   * @return String the tooltip in the node
   */
  private String getTooltip(Node node) {
    String value;
    Node tooltip = node.getAttributes().getNamedItem(TOOLTIP_ATTR);
    if (tooltip != null) {
      value = tooltip.getNodeValue();
    } else {
      value = null;
    }
    return value;
  }

  /**
   * Gets the id of the node.  Because the id is required a sentinel value is returned when
   * it cannot be found.
   *
   * @param node Node
   * @return String the id of the node
   */
  private String getId(Node node) {
    // The placeholder returned for a missing id attribute is then used as a key into
    // propertyEntries like any other id.
    String value = null;
    Node id = node.getAttributes().getNamedItem(ID_ATTR);
    if (id != null) {
      value = id.getNodeValue();
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Id required for " + node.getNodeName() + " in xml[" + xmlFileName + "]");
      }
      value = "No id found";
    }
    return value;
  }

  /**
   * Gets the displayName of the property:
   * 1. if present use the displayname attribute.
   * 2. if present use the displayname of the  Property Descriptor.
   * 3. use the id.
   *
   * @param node Node
   * @return String the displayname.
   */
  private String getDisplayName2(Node node) {
    // PropertyDescriptor.getDisplayName falls back to the programmatic name when none is set, so
    // the bare id is used mainly when no property with that id was registered.
    String displayName;
    String id;
    Node displayNameNode = node.getAttributes().getNamedItem(DISPLAY_NAME_ATTR);
    if (displayNameNode != null) {
      displayName = displayNameNode.getNodeValue();
    } else {
      id = getId(node);
      displayName = id;
      PropertyEntry2 entry = (PropertyEntry2) propertyEntries.get(id);
      if (entry != null) {
        PropertyDescriptor descriptor = entry.getDescriptor();
        String pdDisplayName = descriptor.getDisplayName();
        if (pdDisplayName != null) {
          displayName = pdDisplayName;
        }
      }
    }
    return displayName;
  }

  private int getAxis(Node node) {
    // Defaults to Y_AXIS; an unknown value is logged and the default kept.
    int axis = BoxLayout.Y_AXIS;
    String axisS;
    Node axisNode = node.getAttributes().getNamedItem(AXIS_ATTR);
    if (axisNode != null) {
      axisS = axisNode.getNodeValue();
      if (axisS.equalsIgnoreCase(X_AXIS_VALUE)) {
        axis = BoxLayout.X_AXIS;
      } else if (axisS.equalsIgnoreCase(Y_AXIS_VALUE)) {
        axis = BoxLayout.Y_AXIS;
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("An unknown axis value '" + axisS + "' has been found in xml[" +
                     xmlFileName + "].  Using default.");
      }
    }
    return axis;
  }

  private int getRows2(Node node) {
    // Returns -1 when rows is absent or not an integer, which createPropertyPanel treats as a
    // request to compute the row count.
    return getIntAttribute(node, ROWS_ATTR);
  }

  private int getCols(Node node) {
    // Only the -1 marker falls back to 2, so an explicit cols="0" is passed on to GridLayout
    // unchanged.
    int cols = getIntAttribute(node, COLS_ATTR);
    if (cols == -1) {
      cols = 2;
    }
    return cols;
  }

  private int getVgap(Node node) {
    // Missing or unparseable gaps become DEFAULT_SPACING.
    int vgap = getIntAttribute(node, VGAP_ATTR);
    if (vgap == -1) {
      vgap = DEFAULT_SPACING;
    }
    return vgap;
  }

  private int getHgap(Node node) {
    int hgap = getIntAttribute(node, HGAP_ATTR);
    if (hgap == -1) {
      hgap = DEFAULT_SPACING;
    }
    return hgap;
  }

  /**
   * -1 marks a missing or unparseable value, e.g. rows="abc" gives -1; an explicit value of -1 is
   * therefore indistinguishable from a missing one.
   */
  private int getIntAttribute(Node node, String intAttr) {
    int result = -1;
    Node intAttrNode = node.getAttributes().getNamedItem(intAttr);
    if (intAttrNode != null) {
      try {
        result = Integer.parseInt(intAttrNode.getNodeValue());
      } catch (NumberFormatException e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("Unknown format for numbers encoutered in attribute '" +
                       intAttrNode.getNodeValue() + "' in xml[" + xmlFileName +
                       "].  Using default value");
        }
      }
    }
    return result;
  }

  private int getAlign(Node node) {
    // Defaults to FlowLayout.CENTER; unknown values are logged and ignored.
    int alignment = FlowLayout.CENTER;
    String alignS;
    Node alignNode = node.getAttributes().getNamedItem(ALIGN_ATTR);
    if (alignNode != null) {
      alignS = alignNode.getNodeValue();
      if (alignS.equalsIgnoreCase(CENTER_VALUE)) {
        alignment = FlowLayout.CENTER;
      } else if (alignS.equalsIgnoreCase(LEFT_VALUE)) {
        alignment = FlowLayout.LEFT;
      } else if (alignS.equalsIgnoreCase(RIGHT_VALUE)) {
        alignment = FlowLayout.RIGHT;
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("An unknown value '" + alignS + "' for the tag 'align' found in xml[" +
                     xmlFileName + "].  Tag ignored.");
      }
    }
    return alignment;

  }

  /**
   * Returns -1 for a missing or unknown value; SwingConstants values are non-negative, so -1
   * cannot collide with a real anchor.
   */
  private int getAnchorAttribute(Node node, String attrName) {
    int attr = -1;
    String attrS;
    Node attrNode = node.getAttributes().getNamedItem(attrName);
    if (attrNode != null) {
      attrS = attrNode.getNodeValue();
      if (attrS.equalsIgnoreCase(CENTER_VALUE)) {
        attr = SwingConstants.CENTER;
      } else if (attrS.equalsIgnoreCase(LEFT_VALUE)) {
        attr = SwingConstants.LEFT;
      } else if (attrS.equalsIgnoreCase(RIGHT_VALUE)) {
        attr = SwingConstants.RIGHT;
      } else if (attrS.equalsIgnoreCase(LEADING_VALUE)) {
        attr = SwingConstants.LEADING;
      } else if (attrS.equalsIgnoreCase(TRAILING_VALUE)) {
        attr = SwingConstants.TRAILING;
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("An unknown value '" + attrS + "' for the tag '" + attrName + "' found in xml[" +
                     xmlFileName + "].  Tag ignored.");
      }
    }
    return attr;
  }

  private int getValign(Node node) {
    // Vertical alignment of a property label defaults to CENTER.
    int vAlign = getAnchorAttribute(node, VALIGN_ATTR);
    if (vAlign == -1) {
      vAlign = SwingConstants.CENTER;
    }
    return vAlign;
  }

  private int getHalign(Node node) {
    // Horizontal alignment of a property label defaults to LEFT.
    int hAlign = getAnchorAttribute(node, HALIGN_ATTR);
    if (hAlign == -1) {
      hAlign = SwingConstants.LEFT;
    }
    return hAlign;
  }

  /**
   * Parses "width,height" or "width;height" into a Dimension, e.g. "120,30" gives 120 by 30, and
   * ignores tokens after the second. Tokens are not trimmed, so "120, 30" fails in parseInt on "
   * 30" and the size setting is ignored, returning null.
   */
  private Dimension getDimension(Node node, String dimTag) {
    Dimension result = null;
    String dimS;
    Node dimNode = node.getAttributes().getNamedItem(dimTag);
    if (dimNode != null) {
      dimS = dimNode.getNodeValue();
      try {
        StringTokenizer tokenizer = new StringTokenizer(dimS, ",;");
        int width = Integer.parseInt(tokenizer.nextElement().toString());
        int height = Integer.parseInt(tokenizer.nextElement().toString());
        result = new Dimension(width, height);
      } catch (NumberFormatException e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("Unknown number format for sizes encountered in string '" + dimS +
                       "' in xml[" + xmlFileName + "].  Size setting ignored.");
        }
      }
    }
    return result;
  }

  /**
   * Returns a BorderLayout region name only when the parent uses BorderLayout and the value is
   * known; otherwise it returns null and the child is added without a constraint, which a
   * BorderLayout places in the center.
   */
  private String getLayoutConstraint(Node node, LayoutManager parentLayout) {
    String layoutConstraint = null;
    String constraint;
    Node constraintNode = node.getAttributes().getNamedItem(LAYOUT_CONSTRAINT_ATTR);
    if (constraintNode != null) {
      constraint = constraintNode.getNodeValue();
      if (parentLayout instanceof BorderLayout) {
        if (constraint.equalsIgnoreCase(NORTH_VALUE)) {
          layoutConstraint = BorderLayout.NORTH;
        } else if (constraint.equalsIgnoreCase(SOUTH_VALUE)) {
          layoutConstraint = BorderLayout.SOUTH;
        } else if (constraint.equalsIgnoreCase(EAST_VALUE)) {
          layoutConstraint = BorderLayout.EAST;
        } else if (constraint.equalsIgnoreCase(WEST_VALUE)) {
          layoutConstraint = BorderLayout.WEST;
        } else if (constraint.equalsIgnoreCase(CENTER_POSITION)) {
          layoutConstraint = BorderLayout.CENTER;
        } else if (sLogger.isTraceEnabled()) {
          sLogger.warn("You specified an unknown constraint '" + constraint +
                       "' for borderlayout in xml[" + xmlFileName + "].  Default(center?) will be used.");
        }
      } else if (parentLayout instanceof BoxLayout) {
        //no layout constraints for box layout
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("You specified an unknown constraint '" + constraint +
                       "' for boxlayout in xml[" + xmlFileName + "]");
        }
      } else if (parentLayout instanceof FlowLayout) {
        //no layout constraints for flow layout
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("You specified an unknown constraint '" + constraint +
                       "' for flowlayout in xml[" + xmlFileName + "]");
        }
      } else if (parentLayout instanceof GridLayout) {
        //no layout constraints for grid layout
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("You specified an unknown constraint '" + constraint +
                       "' for gridlayout in xml[" + xmlFileName + "]");
        }
      } else if (parentLayout instanceof SpacingLayout) {
        //no layout constraints for list layout
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("You specified an unknown constraint '" + constraint +
                       "' for listlayout in xml[" + xmlFileName + "]");
        }
      } else {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("The layout constraints of an unknown layout manager are queried.  " +
                       "Manager is " + parentLayout + " xml[" + xmlFileName +
                       "]");
        }
      }
    }
    return layoutConstraint;
  }

  /**
   * Returns null for a missing or unknown layout value so callers can choose their own default.
   * The parent container is needed because BoxLayout must know its target when it is constructed.
   */
  private LayoutManager createLayout(Node node, Container parent) {
    LayoutManager result = null;
    String layout;
    Node layoutNode = node.getAttributes().getNamedItem(LAYOUT_ATTR);
    if (layoutNode != null) {
      layout = layoutNode.getNodeValue();
      if (layout.equalsIgnoreCase(BORDER_LAYOUT_VALUE)) {
        result = new BorderLayout(getHgap(node), getVgap(node));
      } else if (layout.equalsIgnoreCase(BOX_LAYOUT_VALUE)) {
        result = new BoxLayout(parent, getAxis(node));
      } else if (layout.equalsIgnoreCase(GRID_LAYOUT_VALUE)) {
        result = new GridLayout(getRows2(node), getCols(node), getHgap(node), getVgap(node));
      } else if (layout.equalsIgnoreCase(FLOW_LAYOUT_VALUE)) {
        result = new FlowLayout(getAlign(node), getHgap(node), getVgap(node));
      } else if (layout.equalsIgnoreCase(LIST_LAYOUT_VALUE)) {
        result = new SpacingLayout();
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("Unknown layout '" + layout + "' found in xml[" + xmlFileName + "].  It will be ignored.");
      }
    }
    return result;
  }

  /**
   * Only true, ignoring case, enables expansion; false, unknown values and a missing attribute all
   * give false.
   */
  private boolean isExpand(Node node) {
    boolean result = false;
    String expandS;
    Node expandNode = node.getAttributes().getNamedItem(EXPAND_ATTR);
    if (expandNode != null) {
      expandS = expandNode.getNodeValue();
      if (expandS.equalsIgnoreCase(TRUE_VALUE)) {
        result = true;
      } else if (expandS.equalsIgnoreCase(FALSE_VALUE)) {
        result = false;
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("Unknown value '" + expandS + "' for tag 'expand' used in xml[" +
                     xmlFileName + "].  It will be ignored.");
      }
    }
    return result;
  }

  /**
   * Looks up the specific margin first and falls back to allmargin only when the specific
   * attribute is absent. With allmargin="5" and topmargin="10" the top is 10 and the other sides
   * 5, but topmargin="x" gives 0, because allmargin is then not consulted.
   */
  private int getMargin(Node node, String margin) {
    int result = DEFAULT_PADDING;
    Node marginAttr;
    String marginAttrS;
    marginAttr = node.getAttributes().getNamedItem(margin);
    if (marginAttr == null) {
      marginAttr = node.getAttributes().getNamedItem(ALL_MARGIN_ATTR);
    }
    if (marginAttr != null) {
      marginAttrS = marginAttr.getNodeValue();
      try {
        result = Integer.parseInt(marginAttrS);
      } catch (NumberFormatException e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("Unknown number format encountered in tag '" + margin + "' in xml[" +
                       xmlFileName + "].  Using default value.");
        }
      }
    }
    return result;
  }

  /**
   * Order matters: allsize is applied first so the specific sizes can override it. With
   * allsize="100,20" and prefsize="150,20", min and max stay 100 by 20 and preferred becomes 150
   * by 20.
   */
  private void applySizes(Node node, JComponent component) {
    Dimension size = getDimension(node, ALL_SIZE_ATTR);
    if (size != null) {
      component.setMinimumSize(size);
      component.setPreferredSize(size);
      component.setMaximumSize(size);
    }
    size = getDimension(node, PREF_SIZE_ATTR);
    if (size != null) {
      component.setPreferredSize(size);
    }
    size = getDimension(node, MAX_SIZE_ATTR);
    if (size != null) {
      component.setMaximumSize(size);
    }
    size = getDimension(node, MIN_SIZE_ATTR);
    if (size != null) {
      component.setMinimumSize(size);
    }
  }

  /**
   * BorderFactory takes the margins in the order top, left, bottom, right; in debug mode the red
   * line is added outside the margin.
   */
  private Border createBorder(Node node) {
    Border result;
    result = BorderFactory.createEmptyBorder(
        getMargin(node, TOP_MARGIN_ATTR),
        getMargin(node, LEFT_MARGIN_ATTR),
        getMargin(node, BOTTOM_MARGIN_ATTR),
        getMargin(node, RIGHT_MARGIN_ATTR));
    if (debugBorders) {
      result = new CompoundBorder(
          BorderFactory.createLineBorder(Color.red),
          result);
    }
    return result;
  }

  /**
   * Returns null for any other tag, including property tags, and callers skip null results, so
   * misplaced elements simply vanish from the GUI.
   */
  private JComponent createComponent(Node node) {
    JComponent result = null;
    String tag = node.getNodeName();
    if (tag.equalsIgnoreCase(TABBED_PANE_TAG)) {
      result = createTabbedPane(node);
    } else if (tag.equalsIgnoreCase(TITLED_PANE_TAG)) {
      result = createTitledPane(node);
    } else if (tag.equalsIgnoreCase(PANE_TAG)) {
      result = createPane(node);
    } else if (sLogger.isTraceEnabled()) {
      sLogger.warn("Skipping <" + tag + ">.  This tag is unknown or it is used in the wrong place. xml[" +
                   xmlFileName + "]");
    }
    return result;
  }

  /**
   * Each element child becomes a tab titled and tooltipped from its own attributes, and children
   * that yield null are skipped. A layout attribute on the tabbed pane is only checked to log a
   * warning and is never applied.
   */
  private JComponent createTabbedPane(Node node) {
    JComponent result;
    JTabbedPane pane = new JTabbedPane();
    pane.setBorder(createBorder(node));
    result = pane;
    Node child;
    JComponent component;
    for (child = skipToElement(node.getFirstChild());
         child != null; child = skipToElement(child.getNextSibling())) {
      component = createComponent(child);
      if (component != null) {
        pane.addTab(getTitle(child), null, component, getTooltip(child));
      }
    }
    //Check if there is a layout defined.  If so give warning.
    if (sLogger.isTraceEnabled() && createLayout(node, pane) != null) {
      sLogger.warn("You are trying to use a layout with a tabbed pane in xml[" +
                   xmlFileName + "].  This is impossible and will therefore be ignored.");
    }

    return result;
  }

  /**
   * A null node or one without any child nodes gives an empty panel. Otherwise the first element
   * child decides the kind: a property tag makes a property panel, anything else a container
   * panel. Whitespace text counts as a child node, so a pane holding only whitespace gets a null
   * child, an empty tag name and an empty container panel.
   */
  private JComponent createPane(Node node) {
    JComponent result = null;
    Node child;
    if (node == null) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("A pane was created from a null node in xml[" + xmlFileName + "]");
      }
      result = new JPanel();
    } else if (node.getChildNodes().getLength() == 0) {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("An empty pane was created in xml[" + xmlFileName + "].");
      }
      result = new JPanel();
    } else {
      child = skipToElement(node.getFirstChild());
      // The empty string stands in for a missing element child so the tag comparisons below need
      // no null check.
      String tagName = child == null ? "" : child.getNodeName();
      if (tagName.equalsIgnoreCase(PROPERTY_TAG) ||
          tagName.equalsIgnoreCase(PROPERTY_LABEL_TAG) ||
          tagName.equalsIgnoreCase(PROPERTY_COMPONENT_TAG)) {

        result = createPropertyPanel(node);
      } else {
        result = createContainerPanel(node);
      }
    }
    return result;
  }

  /**
   * Works in two passes over the element children. The first counts grid cells, two per property
   * and one per propertylabel or propertycomponent, and enables the automatic scroll-pane grid
   * only when there is no layout attribute and only property tags appear. The second pass builds
   * labels and components into the chosen container, whose border is set last.
   */
  private JComponent createPropertyPanel(Node paneNode) {
    JComponent result;
    String tag;
    Node node;
    int cellCount = 0;
    boolean autoGridlayout;

    result = new JPanel();
    LayoutManager layout = createLayout(paneNode, result);

    if (layout == null) {
      autoGridlayout = true;
    } else {
      autoGridlayout = false;
    }

    for (node = skipToElement(paneNode.getFirstChild());
         node != null; node = skipToElement(node.getNextSibling())) {
      tag = node.getNodeName();
      if (tag.equalsIgnoreCase(PROPERTY_TAG)) {
        //a label and a component
        cellCount += 2;
      } else if (tag.equalsIgnoreCase(PROPERTY_LABEL_TAG) ||
                 tag.equalsIgnoreCase(PROPERTY_COMPONENT_TAG)) {
        if (layout == null) {
          autoGridlayout = false;
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("You are using 'propertylabel' or 'propertycomponent' for id[" +
                          getId(node) + "], " +
                          "autolayout is not used for the panel containing them in xml[" +
                          xmlFileName + "].");
          }
        }
        cellCount++;
      }
    }

    //a grid layout without a row count gets enough rows for two cells per row.
    if (layout != null && (layout instanceof GridLayout) &&
        ((GridLayout) layout).getRows() == -1) {
      // Three property tags and one propertylabel give cellCount 7, so rows is 3 and then 4 for
      // the odd cell; the lines that follow also force hgap to 10 and vgap to 0, overriding any
      // gap attributes.
      int rows = cellCount / 2;
      if (cellCount % 2 != 0) {
        rows++;
      }
      ((GridLayout) layout).setRows(rows);
      ((GridLayout) layout).setHgap(10);
      ((GridLayout) layout).setVgap(0);
    }

    if (layout != null) {
      result.setLayout(layout);
    } else {
      // The PropertyScrollPane replaces the JPanel created above; later code relies on
      // autoGridlayout implying this type when it casts result.
      if (autoGridlayout) {
        //need a scrollpane
        result = new PropertyScrollPane();
      } else {
        // Panes mixing label and component tags without a layout fall back to a FlowLayout using
        // the pane's own align, hgap and vgap.
        result.setLayout(new FlowLayout(
            getAlign(paneNode), getHgap(paneNode), getVgap(paneNode)));
      }
    }

    // Applied after the container may have been replaced, so sizes land on the component actually
    // returned.
    applySizes(paneNode, result);

    Component component;
    JLabel label;
    String constraint;
    for (node = skipToElement(paneNode.getFirstChild());
         node != null; node = skipToElement(node.getNextSibling())) {

      tag = node.getNodeName();
      // Computed against the final container's layout, so only a BorderLayout panel ever gets a
      // non-null constraint.
      constraint = getLayoutConstraint(node, result.getLayout());

      if (tag.equalsIgnoreCase(PROPERTY_TAG)) {
        // The automatic grid receives only the display name text, so the label's halign, valign
        // and size attributes have no effect in this mode.
        if (autoGridlayout) { //add it the scrollpane
          ((PropertyScrollPane) result).addRow(getDisplayName2(node), createPropertyComponent(node));
        } else {
          //expect two components: first the label, then the component
          label = createPropertyLabel(node);
          // The label and the component receive the same constraint and are added in that order.
          component = createPropertyComponent(node);
          if (constraint == null) {
            result.add(label);
            result.add(component);
          } else {
            result.add(label, constraint);
            result.add(component, constraint);
          }
        }
      } else if (tag.equalsIgnoreCase(PROPERTY_LABEL_TAG)) {
        //only the label
        label = createPropertyLabel(node);
        if (constraint == null) {
          result.add(label);
        } else {
          result.add(label, constraint);
        }
      } else if (tag.equalsIgnoreCase(PROPERTY_COMPONENT_TAG)) {
        //only a component
        component = createPropertyComponent(node);
        if (constraint == null) {
          result.add(component);
        } else {
          result.add(component, constraint);
        }
      } else if (sLogger.isTraceEnabled()) {
        sLogger.warn("<property> or <propertylabel> or <propertycomponent> expected, found <" +
                     tag + ">.  Tag was skipped. xml[" + xmlFileName + "]");
      }
    }
    result.setBorder(createBorder(paneNode));
    return result;
  }

  /**
   * Construct a panel with tag <pane>.
   *
   * @param node Node
   * @return JComponent
   */
  private JComponent createContainerPanel(Node node) {
    // Without a usable layout attribute the panel gets a BoxLayout along the axis attribute,
    // defaulting to vertical. Each element child is built recursively and children that produce
    // null, such as misplaced property tags, are skipped.
    Node child;
    JComponent result = new JPanel();
    LayoutManager layout = createLayout(node, result);
    if (layout != null) {
      result.setLayout(layout);
    } else {
      result.setLayout(new BoxLayout(result, getAxis(node)));
    }

    applySizes(node, result);
    for (child = skipToElement(node.getFirstChild());
         child != null; child = skipToElement(child.getNextSibling())) {
      // The constraint is read from the child element but interpreted against this panel's layout.
      String constraint = getLayoutConstraint(child, result.getLayout());
      JComponent childComponent = createComponent(child);
      if (childComponent == null) {
        continue;
      }
      if (constraint == null) {
        result.add(childComponent);
      } else {
        result.add(childComponent, constraint);
      }
    }

    // The border is set after the children are added so createTitledPane can wrap it.
    result.setBorder(createBorder(node));
    return result;
  }

  /**
   * Builds the content as a plain pane and wraps a titled border around its margin border, so the
   * margins sit inside the title frame; the title is padded with a space on each side.
   */
  private JComponent createTitledPane(Node node) {
    JComponent result;
    String title;
    title = getTitle(node);
    result = createPane(node);
    Border existingBorder = result.getBorder();
    result.setBorder(new CompoundBorder(BorderFactory.createTitledBorder(" " + title + " "), existingBorder));
    return result;
  }

  /**
   * The tooltip is the descriptor's short description, which defaults to the display name; unknown
   * ids get no tooltip but still get a label built from their display name.
   */
  private JLabel createPropertyLabel(Node node) {
    String id = getId(node);
    //Get the descriptor from the collection
    PropertyEntry2 entry = (PropertyEntry2) propertyEntries.get(id);
    //construct label
    JLabel result = new JLabel(getDisplayName2(node));

    if (entry != null) {
      result.setToolTipText(entry.getDescriptor().getShortDescription());
    }
    //alignments
    result.setHorizontalAlignment(getHalign(node));
    result.setVerticalAlignment(getValign(node));
    applySizes(node, result);
    return result;
  }

  /**
   * Unknown ids, or entries without a component, yield a placeholder label reading UNKNOWN. With
   * expand="true" the editor's custom editor is used only when the editor is both paintable and
   * supports one; otherwise the registered component is shown.
   */
  private Component createPropertyComponent(Node node) {
    Component result;
    String id = getId(node);
    //Get the component from the collection
    PropertyEntry2 entry = (PropertyEntry2) propertyEntries.get(id);
    if (entry != null && entry.getComponent() != null) {
      if (isExpand(node)) {
        PropertyEditor editor = entry.getEditor();
        if (editor.isPaintable() && editor.supportsCustomEditor()) {
          result = editor.getCustomEditor();
        } else {
          if (sLogger.isTraceEnabled()) {
            sLogger.warn("The component of the property with id '" + id + "' " +
                         "in xml[" + xmlFileName + "] cannot be expanded.  Using nonexpanded view instead.");
          }
          result = entry.getComponent();
        }
      } else {
        result = entry.getComponent();
      }
      // Counted before the JComponent cast so AWT components are still included in the usage check
      // of buildComponent.
      entry.increment();
      try {
        // AWT components fail this cast; they are still returned, but without size attributes or
        // debug borders.
        JComponent component = (JComponent) result;
        applySizes(node, component);
        if (debugBorders) {
          // The blue line wraps outside whatever border the component already has.
          component.setBorder(new CompoundBorder(
              BorderFactory.createLineBorder(Color.blue),
              component.getBorder()));
        }
      } catch (ClassCastException e) {
        if (sLogger.isTraceEnabled()) {
          sLogger.warn("You are using AWT and Swing components together: this can and will mess up things." +
                       "  Try to install another SharedBeanGUIFactory in TLcdBeanGUIFactory. xml[" + xmlFileName +
                       "]");
        }
      }

    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.warn("Unknown component '" + id + "' used in xml[" + xmlFileName + "].");
      }
      result = new JLabel("UNKNOWN");
    }
    return result;
  }

}
