package com.luciad.internal.samples.lucy.treetableview;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.tree.TreeModelSupport;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptorProvider;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Tree table model to display a ILcdFeatured in a tree-like structure.
 * Internally used by Lucy.
 */
class FeatureTreeTableModel extends DefaultTreeTableModel {

  public static final ILcdFilter<TLcyDomainObjectContext> domainObjectFilter = new DomainObjectFilter();

  /**
   * Tries a ILcdFeaturedDescriptorProvider on the model descriptor first, then on the model itself.
   * Unless aForceCheckForEmpty is set, it then falls back to the model or its descriptor when
   * either is itself a ILcdFeaturedDescriptor. With the flag set, only a per-feature descriptor
   * counts. Returns null when nothing matches.
   */
  static ILcdFeaturedDescriptor findFeatureAccess(ILcdModel aModel, ILcdFeatured aFeature, boolean aForceCheckForEmpty) {
    ILcdFeaturedDescriptor result = null;
    if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptorProvider) {
      result = ((ILcdFeaturedDescriptorProvider) aModel.getModelDescriptor()).getFeaturedDescriptor(aFeature);
    } else if (aModel instanceof ILcdFeaturedDescriptorProvider) {
      result = ((ILcdFeaturedDescriptorProvider) aModel).getFeaturedDescriptor(aFeature);
    }
    if ((!aForceCheckForEmpty) && (result == null)) {
      if (aModel instanceof ILcdFeaturedDescriptor) {
        result = (ILcdFeaturedDescriptor) aModel;
      } else if (aModel.getModelDescriptor() instanceof ILcdFeaturedDescriptor) {
        result = (ILcdFeaturedDescriptor) aModel.getModelDescriptor();
      }
    }
    return result;
  }

  /**
   * MessageFormat template to display ILcdFeatured elements
   */
  final static MessageFormat featureFormat = new MessageFormat(TLcyLang.getString("Feature {0}"));

  /**
   * Array of the column names
   */
  private final static String[] columnNames = {
          TLcyLang.getString("Feature name"),
          TLcyLang.getString("Value")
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
   * object must be a ILcdFeatured or null, or the cast throws ClassCastException.
   */
  final void updateModel() {
    new TreeModelBuilder(this, lucyModel.getModel())
            .populate((ILcdFeatured) lucyModel.getDomainObject(), (ValueNode) getRoot());
    modelSupport.firePathChanged(new TreePath(getRoot()));
  }

  TreeModelSupport getModelSupport() {
    return modelSupport;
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
      if (o instanceof ILcdFeatured) {
        return ((ILcdFeatured) o).getFeatureCount() > 0;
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
