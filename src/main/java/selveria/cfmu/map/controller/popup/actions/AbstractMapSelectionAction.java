package selveria.cfmu.map.controller.popup.actions;

import com.luciad.view.ILcdLayer;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.util.TIconUtil;
import selveria.cfmu.map.util.TypeUtil;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base for popup actions that enable themselves from the current map selection; subclasses react
 * in selectionChanged after setSelection stores the new state.
 */
public abstract class AbstractMapSelectionAction extends AbstractAction {

	private static final long serialVersionUID = 5165027021893979678L;

	/**
	 * Layered type when nothing is selected.
	 */
	protected static final int NOTHING = 0;

	/**
	 * Layered type of the main layer.
	 */
	protected static final int ROOT = 1;

	/**
	 * Layered type of the layered.
	 */
	protected static final int LAYERED = 2;
	/**
	 * Layered type of the sub-layer.
	 */
	protected static final int LAYER = 3;
	/**
	 * Layered type of a sub type.
	 */
	protected static final int SUB_TYPE = 4;
	/**
	 * Layered type of the leaf, an environment object.
	 */
	protected static final int ELEMENT = 5;

	/**
	 * The type of the element that is currently selected
	 */
	protected int selectedLayeredType;

	/**
	 * The selected element
	 */
	protected Object selectedElement;
	/**
	 * The selected layer.
	 */
	protected ILcdLayer selectedLayer;
	/**
	 * The type of the element.
	 */
	private Enum subType;

	private Icon icon;
	private Icon disabledIcon;

	public AbstractMapSelectionAction(
		String aName,
		Icon aIcon,
		String aTooltip) {
		super(aName, aIcon);
		putValue(SHORT_DESCRIPTION, aTooltip);
		icon = aIcon;
		// Keeps a greyed copy of the icon so setEnabled can swap icons without rebuilding one each
		// time.
		disabledIcon = TIconUtil.createDisabledIcon(icon);
	}

	/**
	 * Swaps the shown icon before enabling or disabling, so a disabled action always shows the
	 * greyed copy.
	 */
	public void setEnabled(boolean aEnabled) {
		if (aEnabled) {
			putValue(Action.SMALL_ICON, icon);
		} else {
			putValue(Action.SMALL_ICON, disabledIcon);
		}
		super.setEnabled(aEnabled);
	}

	public void putValue(String aKey, Object aValue) {
		if (aKey.equals(SMALL_ICON)) {
			// Skips the rebuild when the value is the current icon or its greyed copy, so
			// setEnabled's own swaps never replace the normal icon with the greyed one.
			if(icon != (Icon)aValue && disabledIcon != (Icon)aValue) {
				icon = (Icon)aValue;
				disabledIcon = TIconUtil.createDisabledIcon(icon);
			}
		}
		super.putValue(aKey, aValue);
	}

	/**
	 * Update on selection change.
	 *
	 * @param aSelectedLayeredType The type of the selected layered
	 * @param aSelectedLayer The layer
	 * @param aSelectedElement The object.
	 * @param aSubType The type of the object.
	 */
	public void setSelection(
		int aSelectedLayeredType,
		ILcdLayer aSelectedLayer,
		Object aSelectedElement,
		Enum aSubType) {

		// All four fields are set before selectionChanged runs, so subclasses always see one
		// consistent selection.
		selectedElement = aSelectedElement;
		selectedLayer = aSelectedLayer;
		selectedLayeredType = aSelectedLayeredType;
		subType = aSubType;

		selectionChanged();
	}

	/**
	 * Called if the selection
	 * has changed.
	 * All information can be accessed from this object.
	 */
	public abstract void selectionChanged();

	/**
	 * @return The kind of the current selection (NOTHING, LAYERED, LAYER,
	 * SUB_TYPE or ELEMENT).
	 */
	protected int getTypeSelected() {
		// Checks go from most to least specific: an element wins over a sub type, which wins over
		// a layer; -1 counts as no layered selection.
		if (selectedElement != null) {
			return ELEMENT;
		}
		if (subType != null) {
			return SUB_TYPE;
		}
		if (selectedLayer != null) {
			return LAYER;
		}
		if (selectedLayeredType != -1) {
			return LAYERED;
		}
		return NOTHING;
	}

	/**
	 * Returns the main layer type at the selected element.
	 *
 	 * @return Returns the main layer type at the selected element.
	 */
	protected Enum getMainLayerType() {
		// Returns null when no layer is selected or its model is not ITyped.
		if (selectedLayer != null
			&& selectedLayer.getModel() instanceof ITyped) {
			return TypeUtil.getGroupType(
				((ITyped) selectedLayer.getModel()).getType());
		} else {
			return null;
		}
	}

}
