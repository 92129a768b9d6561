/*
 * Records the id of the object a vertical view shows; VerticalViewDelegate fills it from
 * getMainObjectId.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.chmi.model.IUniqueIdentifier;

public class VerticalViewDescription {

	private IUniqueIdentifier mainObjectId;

	public VerticalViewDescription(IUniqueIdentifier aMainObjectId) {
		mainObjectId = aMainObjectId;
	}

	public IUniqueIdentifier getMainObjectId() {
		return mainObjectId;
	}
}
