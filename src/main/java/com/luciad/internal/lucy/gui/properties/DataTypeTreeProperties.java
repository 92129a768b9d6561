/*
 * Offers a tree of the properties of a model's data type and stores the selected nodes in a string
 * array property, as dotted expressions. The root type comes from
 * LayerPropertyCodecs.findModelDataType. When either the descriptor or that type is null, the tree
 * has no model and both sync methods do nothing. Tree nodes are created anew on each getChild call
 * and compare equal by expression, so a node built from a stored expression matches the node the
 * tree model produced. setDataModel swaps the data type with the shared listeners disabled and
 * then reapplies the stored expressions.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Property editor based on a tree view of the properties of the data type of a model. The selected
 * properties are stored as expressions in a string array property.
 */
public class DataTypeTreeProperties extends AbstractTreeProperties {

  private ILcdDataModelDescriptor dataModelDescriptor;
  private ILcdModel model;
  private TLcdDataType rootDataType;

  public DataTypeTreeProperties(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, ILcdModel aModel, ILcdDataModelDescriptor aDataModelDescriptor) {
    super(aLucyEnv, aProperties, aPropertyName);
    this.dataModelDescriptor = aDataModelDescriptor;
    this.model = aModel;
    this.rootDataType = LayerPropertyCodecs.findModelDataType(aModel, aDataModelDescriptor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void applyPropertiesToTree() {
    if (dataModelDescriptor != null && rootDataType != null) {
      // A missing property is read as an empty array, which leaves the tree with no selection.
      String[] expressions = getProperties().getStringArray(getPropertyNames()[0], new String[0]);
      getTree().clearSelection();
      for (String expression : expressions) {
        // Expressions that no longer resolve against the current root type are skipped, so old
        // values do not select anything.
        if (DataPropertyNode.getProperty(rootDataType, expression) != null) {
          // Selection works by equality, and equality rests only on the expression, so this new
          // node selects the matching node in the tree.
          getTree().setSelected(new DataPropertyNode(rootDataType, expression), true);
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void applyTreeToProperties() {
    if (dataModelDescriptor != null && rootDataType != null) {
      // The array matches the selection size. A selected object that is not a DataPropertyNode
      // leaves its slot null.
      List<Object> selection = getTree().getSelectedObjects();
      String[] expressions = new String[selection.size()];
      for (int i = 0; i < selection.size(); i++) {
        Object object = selection.get(i);
        if (object instanceof DataPropertyNode) {
          DataPropertyNode element = (DataPropertyNode) object;
          expressions[i] = element.fExpression;
        }
      }
      // Writing the property fires a change event, but SelectionSyncListener has turned the
      // properties listener off around this call, so the tree is not rebuilt from it.
      getProperties().putStringArray(getPropertyNames()[0], expressions);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected TreeModel createTreeModel() {
    // A null model is returned when there is no data type to show.
    if (dataModelDescriptor != null && rootDataType != null) {
      return new DataTypeTreeModel(dataModelDescriptor, rootDataType);
    } else {
      return null;
    }
  }

  public void setDataModel(ILcdModel aModel, ILcdDataModelDescriptor aDataModelDescriptor) {
    // transaction
    boolean active = areListenersEnabled();
    try {
      setListenersEnabled(false);
      this.dataModelDescriptor = aDataModelDescriptor;
      this.model = aModel;
      this.rootDataType = LayerPropertyCodecs.findModelDataType(aModel, aDataModelDescriptor);

      // Selection events raised while the model is replaced are not written into the property,
      // because the listeners are disabled. The stored expressions are then reapplied to the new
      // tree. The tree must already exist.
      setTreeModel(createTreeModel());
      applyPropertiesToTree();
    } finally {
      setListenersEnabled(active);
    }
  }

  private static class DataTypeTreeModel implements TreeModel {

    /**
     * A plain sentinel object that is matched by identity. Every other node is a DataPropertyNode.
     */
    private final Object rootNode = new Object();
    private final TLcdDataType rootDataType;

    // *** members for listener support: ***
    private final CopyOnWriteArrayList<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

    private DataTypeTreeModel(ILcdDataModelDescriptor aDataModelDescriptor, TLcdDataType aRootDataType) {
      this.rootDataType = aRootDataType;
    }

    public Object getRoot() {
      return rootNode;
    }

    public Object getChild(Object parent, int index) {
      if (parent == rootNode) {
        if (rootDataType != null) {
          TLcdDataProperty property = rootDataType.getProperties().get(index);
          // Top-level nodes get an empty parent expression, so their expression is just the
          // property name.
          return new DataPropertyNode("", property);
        } else {
          return null;
        }
      } else {
        TLcdDataProperty parentProperty = ((DataPropertyNode) parent).dataProperty;
        TLcdDataProperty childProperty = parentProperty.getType().getProperties().get(index);
        // Children extend the parent's expression. Example: a parent "address" with a child
        // property "city" gives "address.city".
        return new DataPropertyNode(((DataPropertyNode) parent).fExpression, childProperty);
      }
    }

    public int getChildCount(Object parent) {
      if (parent == rootNode) {
        return rootDataType != null ? rootDataType.getProperties().size() : 0;
      } else {
        TLcdDataProperty property = ((DataPropertyNode) parent).dataProperty;
        // Only data-object types have nested properties. Any other type is a leaf with no
        // children.
        return property.getType().isDataObjectType() ? property.getType().getProperties().size() : 0;
      }
    }

    public boolean isLeaf(Object node) {
      if (node == rootNode) {
        return rootDataType == null || rootDataType.getProperties().isEmpty();
      } else {
        return !((DataPropertyNode) node).dataProperty.getType().isDataObjectType();
      }
    }

    /**
     * Messaged when the user has altered the value for the item identified by path to newValue. If
     * newValue signifies a truly new value the model should post a treeNodesChanged event.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
      // The model stores no values. It only tells listeners that the node at this path changed,
      // found through its index under its parent.
      for (TreeModelListener treeModelListener : listeners) {
        treeModelListener.treeNodesChanged(new TreeModelEvent(this,
                                                              path.getParentPath(),
                                                              new int[]{getIndexOfChild(path.getParentPath()
                                                                                            .getLastPathComponent(),
                                                                                        path.getLastPathComponent())},
                                                              new Object[]{path.getLastPathComponent()}));
      }
    }

    public int getIndexOfChild(Object parent, Object child) {
      // The index comes from the property's own index within its type, not from a search of the
      // parent's children.
      return ((DataPropertyNode) child).dataProperty.getIndex();
    }

    public void addTreeModelListener(TreeModelListener l) {
      listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(l);
    }

  }

  /**
   * A datatype property-based node.
   */
  private static class DataPropertyNode {

    private final String fExpression;
    private final String displayName;
    private final TLcdDataProperty dataProperty;

    public DataPropertyNode(String aParentExpression, TLcdDataProperty aProperty) {
      // Both constructors must produce the same expression for the same property, because equals
      // and hashCode rely on it alone.
      fExpression = !aParentExpression.isEmpty() ? aParentExpression + "." + aProperty.getName()
                                                 : aProperty.getName();
      this.displayName = aProperty.getDisplayName();
      this.dataProperty = aProperty;
    }

    // Used for selection
    public DataPropertyNode(TLcdDataType aRootDataType, String aExpression) {
      // The expression must resolve, because property is used without a null check.
      // applyPropertiesToTree checks getProperty before calling this.
      TLcdDataProperty property = getProperty(aRootDataType, aExpression);
      this.fExpression = aExpression;
      this.displayName = property.getDisplayName();
      this.dataProperty = property;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof DataPropertyNode && ((DataPropertyNode) obj).fExpression.equals(fExpression);
    }

    @Override
    public int hashCode() {
      return fExpression.hashCode();
    }

    @Override
    public String toString() {
      return displayName;
    }

    static TLcdDataProperty getProperty(TLcdDataType aRootDataType, String aExpression) {
      try {
        // The last property in the resolved chain is the one the whole expression names. An empty
        // chain, or an expression the language rejects with IllegalArgumentException, gives null.
        TLcdDataProperty[] expressionProperties = TLcdDataObjectExpressionLanguage.getExpressionProperties(aRootDataType, aExpression);
        return expressionProperties.length > 0 ? expressionProperties[expressionProperties.length - 1]
                                               : null;
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
  }
}
