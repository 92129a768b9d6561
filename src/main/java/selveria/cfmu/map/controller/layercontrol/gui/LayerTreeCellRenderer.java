/*
 * Renders layer tree rows with text, icon and font chosen from the node. The root node is bold
 * with a map icon, control nodes are handled by their numeric type code, and layer nodes use the
 * layer's own label and icon. The values are worked out first and applied after the default
 * renderer has set up the label, so they replace its text and icon.
 */
package selveria.cfmu.map.controller.layercontrol.gui;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.view.ILcdLayer;

import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.controller.layercontrol.tree.SubLayerGroupNode;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class LayerTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -4689681384288200555L;
	
	private static final Icon	mapIcon			= new TLcdSWIcon(new TLcdGUIIcon((short) 22));
	private static final Icon	layersIcon		= new TLcdSWIcon(new TLcdGUIIcon((short) 63));
	private static final Icon	noIcon			= null;

	/**
	 * Read from a fresh JLabel when the class loads, so it follows the look and feel active at
	 * that time.
	 */
	private static final Font	normalFont		= (new JLabel()).getFont();
	private static final Font	boldFont		= normalFont.deriveFont(Font.BOLD);

	/**
	 * Matched by identity against the rendered value to pick the root styling.
	 */
	private DefaultMutableTreeNode rootNode;

	public LayerTreeCellRenderer(DefaultMutableTreeNode aRootNode) {
		super();
		this.rootNode = aRootNode;
	}

	@Override public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		Object obj = ((DefaultMutableTreeNode)value).getUserObject();
		// Fallback for nodes that match no branch: the user object's string form, no icon, normal
		// font.
		String text= String.valueOf(obj);
		Icon icon = noIcon;
		Font font = normalFont;
		// For the root, the text comes from the node's own toString rather than from its user
		// object.
		if (value == rootNode) {
			text= String.valueOf(value);
			icon = mapIcon;
			font = boldFont;
		} else if(obj instanceof LayerControlNode) {
			// Type codes are tested before the instanceof checks, so a layer or group node whose
			// type equals one of these codes gets the fixed text instead of its own label.
			int type = ((LayerControlNode)obj).getType();
			if( type == 17) {
				text = "ATFCM";
				icon = layersIcon;
				font = boldFont;
			}else if( type == 35){
				text = "ARCHIVE";
				icon = layersIcon;
				font = boldFont;
			}else if( type == 46){
				text = "PREDICT";
				icon = layersIcon;
				font = boldFont;
			}else if( type == 57){
				text = "SIMULATION";
				icon = layersIcon;
				font = boldFont;
			}else if( type == 18
					|| type == 36
					|| type == 47
					|| type == 58){
				text = "Load";
				icon = noIcon;
				font = normalFont;
			}else if(type == 23 
					|| type == 41 
					|| type == 52
					|| type == 63 ){
				text = "Delay";
				icon = noIcon;
				font = normalFont;
			}else if(type == 33){
                text = "Availability Allocation";
                icon = noIcon;
                font = normalFont;
            }else if(obj instanceof LayerNode) {
				ILcdLayer layer = (ILcdLayer) ((LayerNode)obj).getLayer();
				text = layer.getLabel();
				icon = (layer.getIcon() != null) ? new TLcdSWIcon(layer.getIcon()) : noIcon;
				font = normalFont;
			}else if(obj instanceof SubLayerGroupNode) {
				// Sub-layer groups of any other type keep the fallback text.
				if( type == 10){
					text = ((SubLayerGroupNode)obj).getLayered().getName();
				}
				icon = noIcon;
				font = normalFont;
			}else if(obj instanceof LayerGroupNode) {
				if( type == 2){
					text = "Dossier";
				}else{
					// Takes the name of the group's first Layered, so the group is expected to
					// hold at least one.
					text = (((LayerGroupNode)obj).getLayereds().get(0)).getName();
				}
				icon = layersIcon;
				font = boldFont;
			}
		}
		
		// The superclass sets selection colours and its default icon. The icon is overwritten
		// afterwards, and null leaves the row with no icon.
		JLabel renderer = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		renderer.setFont(font);
		renderer.setIcon(icon);
		renderer.setText(text);
		return renderer;
	}


}
