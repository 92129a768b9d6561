/*
 * Renders the nodes of the aerodrome feature tree as labels. setFeaturedDescriptor must run first:
 * it stores the root descriptor and, for DAFIF aerodrome or heliport descriptors, their
 * communication descriptor. getTreeCellRendererComponent uses both to turn a node's index in its
 * parent into a feature name. The label text is then chosen from the node's object, and the
 * default Swing renderer supplies colours and selection state.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.aerodrome.TLcdFeaturedAerodrome;
import com.luciad.ais.model.aerodrome.type.TLcdAerodromeType;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFAerodromeModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFHeliportModelDescriptor;
import com.luciad.internal.lucy.gui.FeaturedTreeCellRenderer;
import com.luciad.internal.lucy.gui.ObjectTreeModel;
import com.luciad.internal.lucy.gui.TreeNodeHolder;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Display class for the track tree.
 *
 */
class FeatureTreeCellRenderer extends DefaultTreeCellRenderer implements FeaturedTreeCellRenderer {

  /**
   * Static and shared by all renderers, so every leaf label follows the same name-colon-value
   * pattern.
   */
  private static final MessageFormat labelFormat = new MessageFormat("{0}: {1}");

  private ILcdFeaturedDescriptor fRootFeaturedDescriptor;
  /**
   * Stays null unless the root descriptor is a DAFIF aerodrome or heliport descriptor.
   */
  private ILcdFeaturedDescriptor fCommunicationDescriptor = null;

  @Override
  public void setFeaturedDescriptor(ILcdFeaturedDescriptor aRootFeaturedDescriptor) {
    fRootFeaturedDescriptor = aRootFeaturedDescriptor;
    if (fRootFeaturedDescriptor instanceof TLcdDAFIFAerodromeModelDescriptor) {
      fCommunicationDescriptor = ((TLcdDAFIFAerodromeModelDescriptor) fRootFeaturedDescriptor).getCommunicationDescriptor();
    } else if (fRootFeaturedDescriptor instanceof TLcdDAFIFHeliportModelDescriptor) {
      fCommunicationDescriptor = ((TLcdDAFIFHeliportModelDescriptor) fRootFeaturedDescriptor).getCommunicationDescriptor();
    }
  }

  @Override
  public Component getTreeCellRendererComponent(JTree aJTree,
                                                Object aObject,
                                                boolean aIsSelected,
                                                boolean aIsExpanded,
                                                boolean aIsLeaf,
                                                int aRow,
                                                boolean aIsHasFocus) {
    // Every node passed in must be a TreeNodeHolder; any other value throws ClassCastException.
    TreeNodeHolder holder = (TreeNodeHolder) aObject;
    Object object = holder.getObject();
    TreeNodeHolder parent_holder = holder.getParentHolder();
    Object parent = null;
    if (parent_holder != null) {
      parent = parent_holder.getObject();
    }
    String feature_name;
    // Children of an aerodrome take their names from the root descriptor; children of any other
    // featured object use the communication descriptor, which works only when one was found.
    if (parent instanceof TLcdFeaturedAerodrome) {
      feature_name = fRootFeaturedDescriptor.getFeatureName(holder.getParentFeatureIndex());
    } else if (parent instanceof ILcdFeatured && (fCommunicationDescriptor != null)) {
      feature_name = fCommunicationDescriptor.getFeatureName(holder.getParentFeatureIndex());
    } else if (parent instanceof List) {
      feature_name = object.toString();
    } else if (parent == null && object instanceof TLcdFeaturedAerodrome) {
      // Aerodrome itself, its type is shown instead of a feature name
      feature_name = "irrelevant";
    } else {
      feature_name = "";
    }

    String display_string;
    if (object instanceof TLcdFeaturedAerodrome) {
      TLcdFeaturedAerodrome aerodrome = (TLcdFeaturedAerodrome) object;

      TLcdAerodromeType type = aerodrome.getAerodromeType();
      if (type != null) {
        display_string = type.toString();
      } else {
        display_string = "Aerodrome";
      }
    } else if (object instanceof ObjectTreeModel.RootPlaceholder) {
      display_string = "Please select an airport or heliport";
    } else if (object instanceof ILcdFeatured || object instanceof List) {
      display_string = feature_name;
    } else {
      // Leaf values combine name and value; for example, feature "Elevation" with value 120 gives
      // "Elevation: 120", and a null value gives "Elevation: -".
      display_string = labelFormat.format(new Object[]{
          feature_name,
          (object != null) ? object.toString() : "-"
      });
    }

    // The superclass call sets selection colours, icon and font; only the text is replaced
    // afterwards.
    JLabel label = (JLabel) super.getTreeCellRendererComponent(aJTree, aObject, aIsSelected, aIsExpanded, aIsLeaf, aRow, aIsHasFocus);
    label.setText(display_string);
    return label;
  }
}
