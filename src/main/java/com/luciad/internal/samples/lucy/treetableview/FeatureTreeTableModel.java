package com.luciad.internal.samples.lucy.treetableview;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.FeatureCollection;
import com.luciad.util.FeatureDescriptorSource;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Tree table model to display a FeatureCollection in a tree-like structure.
 * Internally used by Lucy.
 */
class FeatureTreeTableModel extends DefaultTreeTableModel {

  public static final ILcdFilter<TLcyDomainObjectContext> domainObjectFilter = new DomainObjectFilter();

  /**
   * Tries a FeatureDescriptorSource on the model descriptor first, then on the model itself.
   * Unless aForceCheckForEmpty is set, it then falls back to the model or its descriptor when
   * either is itself a FeatureModelDescriptor. With the flag set, only a per-feature descriptor
   * counts. Returns null when nothing matches.
   */
  static FeatureModelDescriptor findFeatureAccess(ILcdModel aModel, FeatureCollection aFeature, boolean aForceCheckForEmpty) {
    FeatureModelDescriptor result = null;
    if (aModel.getModelDescriptor() instanceof FeatureDescriptorSource) {
      result = ((FeatureDescriptorSource) aModel.getModelDescriptor()).getDescriptor(aFeature);
    } else if (aModel instanceof FeatureDescriptorSource) {
      result = ((FeatureDescriptorSource) aModel).getDescriptor(aFeature);
    }
    if ((!aForceCheckForEmpty) && (result == null)) {
      if (aModel instanceof FeatureModelDescriptor) {
        result = (FeatureModelDescriptor) aModel;
      } else if (aModel.getModelDescriptor() instanceof FeatureModelDescriptor) {
        result = (FeatureModelDescriptor) aModel.getModelDescriptor();
      }
    }
    return result;
  }

  /**
   * MessageFormat template to display FeatureCollection elements
   */
  final static MessageFormat featureFormat = new MessageFormat(Language.getString("Feature {0}"));

  /**
   * Array of the column names
   */
  private final static String[] columnNames = {
          Language.getString("Feature name"),
          Language.getString("Value")
  };

  /**
   * Entry providing the model and domain object shown by this model
   */
  private TLcyDomainObjectContext lucyModel;

  /**
   * Flag to see if empty nodes should be hidden
   */
  boolean hideEmptyNodes = false;

  public FeatureTreeTableModel(TLcyDomainObjectContext aModelSource, TreeTableCustomizer aCustomizer) {
    // Placeholder root. updateModel overwrites its user object, display name and value class.
    super(new ValueNode("", false, ""));
    lucyModel = aModelSource;

    // Add property change listener to customizer
    if (aCustomizer != null) {
      // Read before the first updateModel so the initial build already honours the customizer's
      // setting.
      hideEmptyNodes = aCustomizer.isHideEmptyNodes();
      aCustomizer.addPropertyChangeListener("hideNullOrEmptyNodes", new HideEmptyListener(this));
    }
    updateModel();

    // Listen to the model for source (feature) model changes
    ILcdModel model = aModelSource.getModel();
    if (model != null) {
      model.addModelListener(new SourcePropertyListener(this));
    }
  }

  /**
   * Rebuilds the tree from the entry's current domain object, reusing existing nodes. The domain
   * object must be a FeatureCollection or null, or the cast throws ClassCastException.
   */
  final void updateModel() {
    new TreeModelBuilder(this, lucyModel.getModel())
            .populate((FeatureCollection) lucyModel.getDomainObject(), (ValueNode) getRoot());
    modelSupport.firePathChanged(new TreePath(getRoot()));
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int aColumn) {
    return columnNames[aColumn];
  }

  public Object getValueAt(Object aNode, int aColumn) {
    return ((ValueNode) aNode).getValueAt(aColumn);
  }

  /**
   * Null has no content. FeatureCollections, Lists and arrays have content only when non-empty.
   * Any other non-null value, including an empty string, counts as content.
   */
  final boolean hasContent(Object o) {
    if (o != null) {
      if (o instanceof FeatureCollection) {
        return ((FeatureCollection) o).getFeatureCount() > 0;
      } else if (o instanceof List) {
        return !((List) o).isEmpty();
      } else if (o.getClass().isArray()) {
        return Array.getLength(o) > 0;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }
}
