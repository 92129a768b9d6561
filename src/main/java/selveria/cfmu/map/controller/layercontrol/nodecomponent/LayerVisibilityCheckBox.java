package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import com.luciad.view.ILcdLayer;

import selveria.cfmu.map.view.gxyview.layer.CountryLayer;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * This class represents a checkBox that is visible for each layer and env layer (country border) in the tree.
 * This label is checked when the layer/countryborder is visible and unchecked when not.  
 */

class LayerVisibilityCheckBox extends JCheckBox implements Cleanable {

	/**
	 * Serialization Id. Increase the number when the visible functionality changes.
	 */
	private static final long serialVersionUID = 9196934462274979494L;

	/** The layer to set or unset the visibility. Can be EnvrionmentObjectLayer or normal ILcdLayer, depending on the type of layer. */
	private ILcdLayer layer;

	/** The propertyChangeListener to the layer. */
	private PropertyChangeListener layerPropertyChangeListener;

	/**
	 * Constructor.
	 * @param aLayer the layer or countryborder to represent the visibility for.
	 * @param backgroundColor The color that the checkBox should get as background.
	 * @param treeColor th background of the tree, to get rid of the selected and unselected color difference. 
	 */
	public LayerVisibilityCheckBox(ILcdLayer aLayer, Color backgroundColor, Color treeColor) {
		layer = aLayer;
		// The state is read from the layer before the listener exists, so the box starts in step
		// with the layer.
		updateCheckBox();

		// Any property change of the layer, from any source, re-reads the visibility, so the box
		// follows changes made outside the tree.
		layerPropertyChangeListener = new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				updateCheckBox();
			}
		};
		// This registration holds the layer to this box; cleanup must be called when the box is
		// discarded or the listener stays on the layer.
		layer.addPropertyChangeListener(layerPropertyChangeListener);

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Each click pushes the new check state to the layer; the layer's property change
				// then calls updateCheckBox, which sets the same value again.
				updateLayer();
			}
		});		
		setBackground(backgroundColor);
		setHorizontalAlignment(SwingConstants.CENTER);
		putClientProperty( "CHMI.preferredColor",treeColor ); //$NON-NLS-1$
	}

	/**
	 * Updates the layer/environment layer to this checkbox, set the visibility.
	 */
	private void updateLayer() {
		// EnvironmentObjectLayer is tested before CountryLayer and the plain layer, so the most
		// specific visibility setter wins; updateCheckBox must read the states in the same order.
		if (layer instanceof EnvironmentObjectLayer) {
			((EnvironmentObjectLayer)layer).setLayerVisible(isSelected());			
		}
		else if (layer instanceof CountryLayer) {
			((CountryLayer)layer).setShowCountryBorder(isSelected());			
		}
		else {
			layer.setVisible(isSelected());
		}
	}

	/**
	 * This method checks the checkBox when the layer/border is visible and unchecks the checkBox when the layer/border is invisible.
	 */
	private void updateCheckBox() {
		// Same order as updateLayer, so the box shows exactly the flag that a click changes.
		boolean selected = false;
		if (layer instanceof EnvironmentObjectLayer) {
			selected = ((EnvironmentObjectLayer)layer).isLayerVisible();
		}
		else if (layer instanceof CountryLayer) {
			selected = ((CountryLayer)layer).isShowCountryBorder();			
		}
		else {
			selected = layer.isVisible();
		}
		setSelected(selected);
	}

	/**
	 * Removes the listener. This listener is added when this component is created.
	 */
	public void cleanup() {
		// Uses the same listener instance that the constructor added, so exactly that registration
		// is removed.
		layer.removePropertyChangeListener(layerPropertyChangeListener);
	}
}
