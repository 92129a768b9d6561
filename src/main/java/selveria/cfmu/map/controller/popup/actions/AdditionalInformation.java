/*
 * Declares one method that returns the current selection's child objects as an untyped list.
 */
package selveria.cfmu.map.controller.popup.actions;

import java.util.List;

public interface AdditionalInformation {
	public List getChildrenForSelection();
}
