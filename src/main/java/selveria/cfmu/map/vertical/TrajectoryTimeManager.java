/*
 * Pushes the map date into the profiles model of each route layer in a trajectory vertical view.
 * init(List) must run first: it stores the layers and then calls the base init. Each layer's model
 * is cast to AirRouteProfilesModel.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;

import java.util.List;

public class TrajectoryTimeManager extends AbstractTimeManager {

	private static final Logger LOG = new Logger(TrajectoryTimeManager.class);

	private List<VvLayer> routeLayers;

	public TrajectoryTimeManager(AbstractVerticalView aVerticalView, MapContext aMapContext) {
		super(aVerticalView, aMapContext);
	}

	@Override
	public void dispose() {
		// -- super-method
		super.dispose();

		// After dispose, updateForDate only logs a failure.
		routeLayers = null;
	}

	public void init(List<VvLayer> aRouteLayers) {
		// -- attribute-initialise
		routeLayers = aRouteLayers;

		// -- super-method
		init();
	}

	@Override
	protected void updateForDate(DateTime aMapDate) {
		// This branch is reached when init(List) was never called or dispose has cleared the list.
		if (routeLayers == null) {
			LOG.fail("Cannot set time for each route as the initialisation is not ok.");
		} else {
			for (int i = 0; i < routeLayers.size(); i++) {
				final VvLayer layer = routeLayers.get(i);
				((AirRouteProfilesModel) layer.getProfilesModel()).setCurrentDate(aMapDate);
			}
		}
	}
}
