package com.luciad.internal.lucy.gui.binding;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;

import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * Visual binding for data property selection.
 */
public class DataPropertyBinding extends AbstractTreePropertyPanel {
  /**
   * Element and dataType must both be non-null for the panel to build a tree or touch the
   * properties; every override checks both.
   */
  private ILcdDataModelDescriptor element;
  private ILcdModel model;
  private TLcdDataType dataType;

  /**
   * Creates the panel.
   *
   * @param aEnv           Lucy environment.
   * @param aProperties    properties containing values for binding.
   * @param aKeyPrefix     prefix used to define the relation with the properties.
   * @param aModelContext  model used to find the data type.
   * @param aModelElement  element used to find the data type.
   */
  public DataPropertyBinding(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aKeyPrefix, ILcdModel aModelContext, ILcdDataModelDescriptor aModelElement) {
    super(aEnv, aProperties, aKeyPrefix);
    element = aModelElement;
    model = aModelContext;
    // dataType depends on both context and element; rebind recomputes it the same way.
    dataType = LabelStyles.findLabelType(aModelContext, aModelElement);
  }

  @Override
  protected void onTreeCreated() {
    if (element != null && dataType != null) {
      // Only stored keys that still resolve against dataType are selected, since the
      // DataPropertyNode path constructor cannot take an unresolvable key. Nothing stored gives an
      // empty selection.
      String[] keys = this.getProperties().getStringArray(getStorageKeys()[0], new String[0]);
      getTree().clearSelectedNodes();
      for (String key : keys) {
        if (DataPropertyNode.resolveProperty(dataType, key) != null) {
          getTree().setNodeSelected(new DataPropertyNode(dataType, key), true);
        }
      }
    }
  }

  @Override
  protected void refreshSelection() {
    if (element != null && dataType != null) {
      // Keys follow the tree's selection order; a selected entry that is not a DataPropertyNode
      // leaves a null in the array.
      List points = getTree().getSelectedNodes();
      String[] keys = new String[points.size()];
      for (int i = 0; i < points.size(); i++) {
        if (points.get(i) instanceof DataPropertyNode) {
          keys[i] = ((DataPropertyNode) points.get(i)).path;
        }
      }
      getProperties().putStringArray(getStorageKeys()[0], keys);
    }
  }

  @Override
  protected TreeModel createTreeModel() {
    return element != null && dataType != null ? new DataPropertyTreeModel(element, dataType) : null;
  }

  /**
   * Sets a new model element to bind.
   * The attributes are searched in this model element.
   *
   * @param aModelContext  new model for binding.
   * @param aModelElement new element for binding.
   */
  public void rebind(ILcdModel aModelContext, ILcdDataModelDescriptor aModelElement) {
    // Editing is switched off while the model is swapped and the selection rebuilt; finally
    // restores the earlier setting even when a step throws.
    boolean edits = isEditable();
    try {
      setEditable(false);
      this.element = aModelElement;
      this.model = aModelContext;
      dataType = LabelStyles.findLabelType(aModelContext, aModelElement);
      // createTreeModel gives null when element or dataType is null, so setModel may receive null.
      setModel(createTreeModel());
      onTreeCreated();
    } finally {
      setEditable(edits);
    }
  }
}
