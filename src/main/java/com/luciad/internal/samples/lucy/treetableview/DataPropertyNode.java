package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Tree node to be used with the tree table view implementations. Internally used by Lucy.
 */
class DataPropertyNode extends BaseTreeNode {

  /**
   * Emits the nullability mismatch and invalid enumeration value warnings from getDisplayValue.
   */
  private final static ILcdLogger logger = TLcdLoggerFactory.getLogger(DataPropertyNode.class);

  private TLcdDataProperty property;
  private TLcdDataProperty secondaryProperty;
  private String displayName;
  private NodeVisibility visibility;
  private TreeNodeKey nodeKey;

  DataPropertyNode(Object aUserObject, TLcdDataProperty aProperty, TLcdDataProperty aSecondaryProperty, String aDisplayName, NodeVisibility aVisibility, TreeNodeKey aTreeNodeKey) {
    super(aUserObject);
    property = aProperty;
    secondaryProperty = aSecondaryProperty;
    displayName = aDisplayName;
    visibility = aVisibility;
    nodeKey = aTreeNodeKey;
  }

  /**
   * {@inheritDoc}
   *
   * <p>Note that this does <em>not</em> necessarily match the class of the values displayed in the
   * table view column: enumeration values get translated to strings for display.</p>
   */
  @Override
  public Class<?> getValueClass() {
    return property.getType().getInstanceClass();
  }

  public Object getValueAt(int column) {
    // Column 1 holds the value. Every other column index gets the display name.
    if (column == 1) {
      // The user object is the value; but, in the case of enumerations, we want to
      // render the associated display name
      return getDisplayValue();
    }

    return displayName;
  }

  /**
   * Returns the raw user object when there is no property or type, when the type is not an
   * enumeration, or when the node is Invisible. Only visible enumeration values are translated to
   * their display name.
   */
  private Object getDisplayValue() {
    if (property == null || property.getType() == null) {
      return getUserObject();
    }
    final TLcdDataType type = property.getType();

    if (!type.isEnumeration() || getVisibility() == NodeVisibility.Invisible) {
      return getUserObject();
    }

    Object value = getUserObject();
    // A null value is still returned as null. The warning only reports that it contradicts the
    // property's nullability.
    if (value == null) {
      if(!property.isNullable()) {
        logger.warn("The value of property ["+ property + "] is null, while TLcdDataProperty#isNullable returns false.");
      }
      return value;
    }

    // the TLcdDataProperty type is responsible for formatting of the value
    try {
      return type.getDisplayName(value);
    } catch (IllegalArgumentException e) {
      logger.warn("Encountered an invalid value in the data model", e);
      return getUserObject();
    }
  }

  NodeVisibility getVisibility() {
    return visibility;
  }

  @Override
  public boolean getAllowsChildren() {
    // A data property node never declares to be a leaf in the tree.
    return true;
  }

  public int getColumnCount() {
    return 1;
  }

  /**
   * Returns the property metadata.
   * @return the property metadata.
   */
  public TLcdDataProperty getProperty() {
    return property;
  }

  /**
   * Sets a new property metadata. This property will define how the UserObject needs to be edited.
   * @param aProperty the property metadata.
   */
  public void setProperty(TLcdDataProperty aProperty) {
    property = aProperty;
  }

  /**
   * Returns the secondary property metadata.
   * @return the secondary property metadata.
   */
  public TLcdDataProperty getSecondaryProperty() {
    return secondaryProperty;
  }

  /**
   * Sets a new secondary property metadata.
   * @param aProperty the secondary property metadata.
   */
  public void setSecondaryProperty(TLcdDataProperty aProperty) {
    secondaryProperty = aProperty;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  public void setVisibility(NodeVisibility aVisible) {
    visibility = aVisible;
  }

  public void clearChildren() {
    // Removes from the highest index down so the remaining indices stay valid during removal.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      remove(i);
    }
  }

  @Override
  public void setUserObject(Object aUserObject) {
    // Convert measures to a TLcdISO19103Measure.
    super.setUserObject(wrapMeasure(aUserObject));
  }

  /**
   * Returns the key identifying this node
   * 
   * @return node key
   */
  TreeNodeKey getNodeKey() {
    return nodeKey;
  }

  void setNodeKey(TreeNodeKey aTreeNodeKey) {
    nodeKey = aTreeNodeKey;
  }

}
