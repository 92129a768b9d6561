/*
 * Draws each node of the map selection tree as a label whose icon and font depend on the node kind
 * and whose text depends on the element it holds. The inherited renderer supplies the label and
 * its default text, and all icons and the font are then reset. The label is then configured by a
 * dispatch on node class and user object type. Root, layered, group and layer nodes are bold;
 * element nodes get type-specific text. Points get their icon from the painter of the nearest
 * enclosing layer.
 */
package selveria.cfmu.map.controller.popup.dialog;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.map.controller.popup.nodes.ElementNode;
import selveria.cfmu.map.controller.popup.nodes.GroupNode;
import selveria.cfmu.map.controller.popup.nodes.LayerNode;
import selveria.cfmu.map.controller.popup.nodes.LayeredNode;
import selveria.cfmu.map.controller.popup.nodes.RootNode;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.atfm.AtfcmMonitorMapObject;
import selveria.cfmu.map.model.atfm.DelayObject;
import selveria.cfmu.map.model.atfm.LoadObject;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.restriction.FlowConditionDCTLimitation;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.IconProvider;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * This is the renderer for the tree of MapSelection.
 */
public class MapSelectionTreeRenderer extends DefaultTreeCellRenderer {

  private static final long serialVersionUID = 2174896166484881215L;

  /**
   * Icons and fonts are created once in the static block and shared by every renderer instance.
   */
  private static Icon mapIcon;
  private static Icon layersIcon;
  private static final Font normalFont;
  private static final Font boldFont;

  static {
    mapIcon = new TLcdSWIcon(new TLcdGUIIcon((short) 22));
    layersIcon = new TLcdSWIcon(new TLcdGUIIcon((short) 63));
    // The normal font is the default font of a fresh JLabel, and the bold font is derived from it
    // so both match in size.
    normalFont = new JLabel().getFont();
    boldFont = normalFont.deriveFont(Font.BOLD);
  }

  /**
   * DefaultTreeCellRenderer returns the same label for every cell, which is why icon and font are
   * reset before each configuration.
   */
  public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) aValue;
    Object userObject = node.getUserObject();

    // Super sets the text from the node's toString and its own leaf or folder icon; the reset
    // below discards that icon for every node.
    JLabel label = (JLabel) super.getTreeCellRendererComponent(aTree, aValue, aSelected, aExpanded, aLeaf, aRow, aHasFocus);
    // Cancel any icon or font that was set in a previous renderer call
    label.setDisabledIcon(null);
    label.setIcon(null);
    label.setFont(normalFont);

    // Element nodes are matched first as ATFCM objects, then as environment objects, then as flow
    // routings or conditions; nodes matching none keep the text from super with no icon.
    if (node instanceof RootNode) {
      configureRootNodeLabel(label);
    } else if ((node instanceof LayeredNode) || (node instanceof GroupNode)) {
      configureLayeredNodeLabel(label);
    } else if (node instanceof LayerNode) {
      configureLayerNodeLabel(label);
    } else if (node instanceof ElementNode && userObject instanceof AtfcmMonitorMapObject) {
      configureAtfcmElementNodeLabel((AtfcmMonitorMapObject) userObject, label);
    } else if (node instanceof ElementNode && userObject instanceof IEnvironmentObject) {
      // Within environment objects, routes are tested before points, restrictions and
      // trajectories, and the first match wins.
      if (userObject instanceof IRoute) {
        configureRouteNodeLabel((IRoute) userObject, label);
      } else if (userObject instanceof IPoint) {
        configurePointOrAerodromeNodeLabel(node, (IPoint) userObject, label);
      } else if (userObject instanceof IRestriction) {
        configureRestrictionNodeLabel((IRestriction) userObject, label);
      } else if (userObject instanceof BasicTrajectory) {
        configureFlightNodeLabel((BasicTrajectory) userObject, label);
      } else {
        configureEnvironmentObjectNodeLabel((IEnvironmentObject) userObject, label);
      }
    } else if (node instanceof ElementNode && userObject instanceof IFlowRouting) {
    	configureFlowRoutingNodeLabel((IFlowRouting) userObject, label);
    }  else if (node instanceof ElementNode && userObject instanceof IFlowCondition) {
     	configureFlowConditionNodeLabel((IFlowCondition) userObject, label);
    }
    return label;
  }

  private static void configureRestrictionNodeLabel(IRestriction elem, JLabel label) {
		// For restrictions whose type equals FlightPlanProcessing.D, the first flow condition is
		// read as a DCT limitation. Its limit divided by 1852.0 is shown together with that
		// condition's type. For example, a limit of 3704.0 gives "R1 (2.0) (T)" when the business
		// id is R1 and the condition type prints as T.
		if (elem.getType().equals(FlightPlanProcessing.D)) {
			label.setText(elem.getBusinessId() + " (" + Double.toString(((FlowConditionDCTLimitation)elem.getFlowCondition(0)).getDCTLimit()/1852.0) + ") (" + elem.getFlowCondition(0).getType() + ")");
		} else {
			label.setText(elem.getBusinessId());
		}
	}

private static void configureFlightNodeLabel(BasicTrajectory flight,JLabel label) {
		label.setText(flight.toString());
	}

private static void configureEnvironmentObjectNodeLabel(IEnvironmentObject environmentObject, JLabel label) {
		label.setText(environmentObject.getBusinessId());
	}

private static void configurePointOrAerodromeNodeLabel(TreeNode node, IPoint point, JLabel label) {
    TreeNode parentLayerNode;
    // The loop body is empty; the header alone climbs the ancestors until it reaches a LayerNode
    // or the root's null parent.
    for (parentLayerNode = node.getParent(); (parentLayerNode != null) && !(parentLayerNode instanceof LayerNode);
         parentLayerNode = parentLayerNode.getParent()) {
    }
    // Without an enclosing layer, or when no suitable icon is found, the point gets text only.
    if (parentLayerNode != null) {
      ILcdGXYLayer layer = ((LayerNode) parentLayerNode).getLayer();
      if (layer != null) {
        // An icon is set only if the layer's painter for this point is an IconProvider and the
        // icon it returns is an IconHolder.
        Object gxy_painter = layer.getGXYPainter(point);
        if (gxy_painter instanceof IconProvider) {
          IconProvider icon_provider = (IconProvider) gxy_painter;
          ILcdIcon icon = icon_provider.getIcon(point, ScaledIconSizes.MEDIUM_SIZE);
          if ((icon != null) && (icon instanceof IconHolder)) {
            label.setIcon(((IconHolder) icon).getIcon());
            // The same icon is used when disabled, so the point icon stays visible while the tree
            // is disabled.
            label.setDisabledIcon(((IconHolder) icon).getIcon());
          }
        }
      }
    }
    label.setText(point.getBusinessId());
    label.setFont(normalFont);
  }

  private static void configureRouteNodeLabel(IRoute route, JLabel label) {
    // SID labels add the first point's id, while STAR and IAP labels add the last point's id. For
    // example, a four-point STAR uses the point at index 3.
    if (route.getType() == RouteType.SID) {
      label.setText(route.getBusinessId() + " " + route.getIPoint(0).getBusinessId());
    } else if ((route.getType() == RouteType.STAR) || (route.getType() == RouteType.IAP)) {
      label.setText(route.getBusinessId() + " " + route.getIPoint(route.getPointCount() - 1).getBusinessId());
    } else {
      label.setText(route.getBusinessId());
    }
  }

  private static void configureAtfcmElementNodeLabel(AtfcmMonitorMapObject atfcmObject, JLabel label) {
    String trafficVolumeName = null;
    // Delay objects use the regulation id and load objects the traffic volume id; either is
    // appended to the object id after a space.
    if (atfcmObject instanceof DelayObject) {
      trafficVolumeName = ((DelayObject) atfcmObject).getRegulationId();
    } else if (atfcmObject instanceof LoadObject) {
      trafficVolumeName = ((LoadObject) atfcmObject).getTvId();
    }
    if (trafficVolumeName != null) {
      label.setText(atfcmObject.getId() + " " + trafficVolumeName);
    } else {
      label.setText(atfcmObject.getId());
    }
  }

  private static void configureFlowRoutingNodeLabel(IFlowRouting flowRouting, JLabel label) {
	  List<String> labels = flowRouting.getLabels();
	  // One label is shown as is; otherwise the first and last are joined by a space, so [A, B, C]
	  // shows "A C".
	  if (labels.size()==1) {
		  label.setText(labels.get(0));
	  } else {
		  label.setText(labels.get(0)+" "+labels.get(labels.size()-1));
	  }
  }

  private void configureFlowConditionNodeLabel(IFlowCondition flowCondition, JLabel label) {
  }
  
  private static void configureLayerNodeLabel(JLabel label) {
    label.setIcon(null);
    label.setDisabledIcon(null);
    label.setFont(boldFont);
  }

  /**
   * Layered and group nodes share the layers icon, also used when disabled, and the bold font.
   */
  private static void configureLayeredNodeLabel(JLabel label) {
      label.setIcon(layersIcon);
      label.setDisabledIcon(layersIcon);
      label.setFont(boldFont);
    }

  /**
   * The root shows the map icon in bold, also when the tree is disabled.
   */
  private static void configureRootNodeLabel(JLabel label) {
    label.setIcon(mapIcon);
    label.setDisabledIcon(mapIcon);
    label.setFont(boldFont);
  }




}
