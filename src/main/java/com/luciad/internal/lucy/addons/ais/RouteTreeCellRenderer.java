/*
 * Labels the nodes of the route tree in two steps. First it derives a feature name from the parent
 * node's object and the node's index in that parent. Then it picks the display string by the type
 * of the node's own object. The route descriptor and its segment descriptor come from
 * setDescriptor, which RouteTree calls when its model changes.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.ILcdRouteSegment;
import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.internal.lucy.gui.ObjectTreeModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class RouteTreeCellRenderer extends DefaultTreeCellRenderer {

  private static final MessageFormat labelFormat = new MessageFormat("{0}: {1}");

  private ILcdFeaturedDescriptor descriptor;
  /**
   * Stays null until a TLcdATSRouteModelDescriptor is set; a later non-route or null descriptor
   * leaves the previous value in place.
   */
  private ILcdFeaturedDescriptor segmentDescriptor = null;

  public RouteTreeCellRenderer() {
    // do nothing.
  }

  public void setDescriptor(ILcdFeaturedDescriptor aRouteFeaturedDescriptor) {
    descriptor = aRouteFeaturedDescriptor;
    if (aRouteFeaturedDescriptor instanceof TLcdATSRouteModelDescriptor) {
      segmentDescriptor = ((TLcdATSRouteModelDescriptor) descriptor).getRouteSegmentDescriptor();
    }
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {

    String display_string;
    FeatureTreeNode holder = (FeatureTreeNode) value;
    String feature_name;
    Object object = holder.getObject();
    FeatureTreeNode parent_holder = holder.getParent();
    Object parent = null;
    if (parent_holder != null) {
      parent = parent_holder.getObject();
    }

    // get feature name
    if (parent instanceof TLcdFeaturedATSRoute) {
      // Indexes below the route's feature count name plain features, and higher ones address
      // segments; with 3 features, index 4 is segment 1.
      if (holder.getParentFeatureIndex() < ((TLcdFeaturedATSRoute) parent).getFeatureCount()) {
        feature_name = descriptor.getFeatureName(holder.getParentFeatureIndex());
      } else {
        ILcdRouteSegment segment = ((TLcdFeaturedATSRoute) parent).getSegment(holder.getParentFeatureIndex() - ((TLcdFeaturedATSRoute) parent).getFeatureCount());
        feature_name = "Segment " + segment.getBeginPoint() + " - " + segment.getEndPoint();
      }
    } else if (parent instanceof ILcdRouteSegment && parent instanceof ILcdFeatured && segmentDescriptor != null) {
      // Children of a featured segment take their names from the segment descriptor, which must
      // already be set for this branch to apply.
      feature_name = segmentDescriptor.getFeatureName(holder.getParentFeatureIndex());
    } else if (parent instanceof List) {
      // List elements are named after their own text.
      feature_name = object.toString();
    } else if (parent == null && object instanceof TLcdFeaturedATSRoute) {
      // A root route's feature name is never shown, because route objects get the descriptor's
      // display name below.
      feature_name = "irrelevant";
    } else {
      feature_name = "";
    }

    // get text
    if (object instanceof TLcdFeaturedATSRoute) {
      // The route node shows the model's display name when the descriptor is a model descriptor,
      // and otherwise the word Route.
      if (descriptor instanceof ILcdModelDescriptor) {
        display_string = ((ILcdModelDescriptor) descriptor).getDisplayName();
      } else {
        display_string = "Route";
      }
    } else if (object instanceof ObjectTreeModel.RootPlaceholder) {
      display_string = "Please select a route";
    } else if (object instanceof ILcdFeatured || object instanceof List) {
      display_string = feature_name;
    } else {
      // Leaf values print as name: value; a feature named Width holding 5 gives Width: 5, and a
      // null value prints as a dash.
      display_string = labelFormat.format(new Object[]{feature_name, object != null ? object.toString() : "-"});
    }

    // The superclass call sets icons, colours and selection state; only the text is replaced
    // afterwards.
    JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    label.setText(display_string);
    return label;
  }

}
