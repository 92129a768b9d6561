/*
 * Labels the nodes of the route tree in two passes. The first pass derives a name from the node's
 * position under its parent, using feature names from the route or segment model descriptor set
 * through setRouteModel. The second pass looks at the node's own object. Routes show the
 * descriptor's display name, feature containers and lists keep the positional name, and other
 * values are shown as "name: value".
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.Route;
import com.luciad.ais.model.route.RouteModelDescriptor;
import com.luciad.ais.model.route.RouteSegment;
import com.luciad.internal.lucy.gui.GxyLayerTypeProviderWrapper;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.FeatureContainer;
import com.luciad.util.FeatureModelDescriptor;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class RouteTreeCellRenderer extends DefaultTreeCellRenderer {

  private static final MessageFormat LABEL_FORMAT = new MessageFormat("{0}: {1}");

  /**
   * Set only when the route descriptor is a RouteModelDescriptor. Otherwise it stays null, and
   * children of a segment get an empty positional name.
   */
  private FeatureModelDescriptor routeModel;
  private FeatureModelDescriptor segmentModel = null;


  public void setRouteModel(FeatureModelDescriptor aModel) {
    routeModel = aModel;
    if (routeModel instanceof RouteModelDescriptor) {
      segmentModel = ((RouteModelDescriptor) aModel).getSegmentModelDescriptor();
    }
  }

  @Override
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
    RouteTreeNode node = (RouteTreeNode) aValue;
    Object value = node.getObject();

    RouteTreeNode parentNode = node.getParent();
    Object parent = null;
    if (parentNode != null) {
      parent = parentNode.getObject();
    }
    String displayName;
    if (parent instanceof Route) {
      // Child indices below the route's feature count are features, and higher indices are
      // segments offset by that count. With 3 features, index 4 is segment 1, labelled by its
      // start and end points.
      if (node.getIndex() < ((FeatureContainer) parent).getFeatureCount()) {
        displayName = routeModel.getFeatureName(node.getIndex());
      } else {
        RouteSegment segment = ((Route) parent).getSegment(node.getIndex() - ((Route) parent).getFeatureCount());
        displayName = "Segment " + segment.getStartPoint() + " - " + segment.getEndPoint();
      }
    } else if (parent instanceof RouteSegment && parent instanceof FeatureContainer && segmentModel != null) {
      displayName = segmentModel.getFeatureName(node.getIndex());
    } else if (parent instanceof List) {
      displayName = value.toString();
    } else if (parent == null && value instanceof Route) {
      displayName = "irrelevant";
    } else {
      displayName = "";
    }

    if (value instanceof Route) {
      // Uses the descriptor's display name when it has one, otherwise the fixed text "Route".
      if (routeModel instanceof ILcdModelDescriptor) {
        displayName = ((ILcdModelDescriptor) routeModel).getDisplayName();
      } else {
        displayName = "Route";
      }
    } else if (value instanceof GxyLayerTypeProviderWrapper) {
      displayName = "Please select a route";
    } else if (value instanceof FeatureContainer || value instanceof List) {
      //nothing due to displayName already being set.
    } else {
      // Leaf values are shown as "name: value", with "-" standing in for a null value, for example
      // "Name: -".
      displayName = LABEL_FORMAT.format(new Object[]{displayName, value != null ? value.toString() : "-"});
    }
    JLabel label = (JLabel) super.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    label.setText(displayName);
    return label;

  }

}
