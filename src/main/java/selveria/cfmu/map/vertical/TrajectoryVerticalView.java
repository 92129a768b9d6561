/*
 * Vertical view for a single Trajectory, built on the basic-trajectory base class. setFlight
 * stores the trajectory before passing it to the base class, because the factory methods read
 * fTrajectory. The init task gives every entry the trajectory's single date and records no segment
 * info or route dates. After processing the layers, it passes routeLayers to the
 * TrajectoryTimeManager.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.model.profile.Trajectory;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.vertical.layercontrol.gui.TrajectoryCustomizerPanelProvider;
import selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.TrajectoryMainProfile;
import selveria.cfmu.map.vertical.model.TrajectoryProfilesModel;
import selveria.cfmu.map.vertical.renderer.HighLightProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.MainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.TrajectoryMainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.TrajectoryProfilesRenderer;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaint;

public class TrajectoryVerticalView extends AbstractBasicTrajectoryVerticalView {

	private static final long serialVersionUID = 4427503448485591981L;

	/**
	 * Read by the main profile, the main profile renderer and getEntryDate.
	 */
	private Trajectory fTrajectory;

	public TrajectoryVerticalView(VerticalViewParameterProvider parameterProvider,
			MapInformation mapInformation) {
		super(parameterProvider, mapInformation);
		// gui
		initGUI();
	}

	@Override
	protected MainProfile createMainProfile() {
		return new TrajectoryMainProfile(fTrajectory);
	}

	@Override
	protected MainProfileRenderer createMainProfileRenderer() {
		return new TrajectoryMainProfileRenderer(fTrajectory);
	}

	@Override
	protected TreeNodeCustomizerPanelProvider createTreeNodeCustomizerPanelProvider() {
		return new TrajectoryCustomizerPanelProvider(this);
	}

	@Override
	protected AbstractTimeManager createTimeManager() {
		return new TrajectoryTimeManager(this, getMapInformation().getMapContext());
	}

	@Override
	protected ITask createInitVVTask() {
		return new MyInitBasicTrajectoryVerticalView();
	}

	@Override
	protected ITask createAddAStoVVTask() {
		return new MyAddAStoBasicTrajectoryVerticalView();
	}

	@Override
	public void dispose() {

		super.dispose();

		removeAll();

		fTrajectory = null;
	}

	public void setFlight(Trajectory aTrajectory) {
		// Assigned before the base call so that the factory methods triggered from there see it.
		fTrajectory = aTrajectory;

		super.setFlight(fTrajectory);
	}

	private class MyInitBasicTrajectoryVerticalView extends InitBasicTrajectoryVerticalView {

		public MyInitBasicTrajectoryVerticalView() {
			// do nothing
		}

		@Override
		protected AbstractBasicTrajectoryProfilesModel createBasicTrajectoryProfilesModel() {
			return new TrajectoryProfilesModel();
		}

		@Override
		protected HighLightProfilesRenderer createHighLightProfilesRenderer(
				ProfilePaint aProfilePaint) {
			return new TrajectoryProfilesRenderer(aProfilePaint);
		}

		@Override
		protected void addEntryToSegmentInfo(int aIndex) {
			// do nothing
		}

		@Override
		protected DateTime getEntryDate(int aIndex) {
			// Every index gets the same date, the trajectory's own, whatever aIndex is.
			return fTrajectory.getDate();
		}

		@Override
		protected void addRouteDate(DateTime aRouteDate) {
			// do nothing
		}

		@Override
		protected void processLayers() {
			// Base processing runs first, then the time manager gets routeLayers so later date
			// changes reach each layer's model.
			super.processLayers();

			((TrajectoryTimeManager) getTimeManager()).init(routeLayers);
		}

	}

	/**
	 * Uses the base airspace task unchanged.
	 */
	private class MyAddAStoBasicTrajectoryVerticalView extends AddAStoBasicTrajectoryVerticalView {

		public MyAddAStoBasicTrajectoryVerticalView() {
			// do nothing
		}
	}
}
