/*
 * Builds one of three vertical view kinds (flight, trajectory or route set) and wraps it in a
 * UIPanel for the workspace. Each constructor creates the view, gives it its input, then builds
 * the UIPanel. The UIPanel copies the title and status bar once, so later title changes don't
 * reach getDisplayName. dispose queues a task on the default executor that cancels the view's
 * tasks, spins until canDispose, and then clears both references.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.frame.view.IProtectedComponent;
import selveria.cfmu.frame.view.IStatusComponentProvider;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.Trajectory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.status.StatusBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds a vertical view and the UI panel that wraps it.
 */
public class VerticalViewDelegate  {

	/** Class Logger */
	private static final Logger LOG = new Logger(VerticalViewDelegate.class);

	/**
	 * Workspace wrapper returned by getVerticalViewUI; it becomes null once the dispose task has
	 * run.
	 */
	private UIPanel uiPanel;

	/**
	 * The wrapped view; it becomes null once the dispose task has run.
	 */
	private AbstractVerticalView vvJPanel;

	/**
	 * Vertical view UI for a flight.
	 * 
	 * @param aFlight
	 * @param aParameterProvider
	 * @param aSessionManager
	 */
	public VerticalViewDelegate(FlightTrajectory aFlight,
			VerticalViewParameterProvider aParameterProvider, MapInformation aSessionManager) {

		FlightVerticalView flightVvJPanel = new FlightVerticalView(aParameterProvider,
				aSessionManager);
		flightVvJPanel.setFlight(aFlight);
		vvJPanel = flightVvJPanel;
		uiPanel = new UIPanel(vvJPanel);
	}

	/**
	 * Vertical view UI for a trajectory.
	 * 
	 * @param aTrajectory
	 * @param aParameterProvider
	 * @param aSessionManager
	 */
	public VerticalViewDelegate(Trajectory aTrajectory,
			VerticalViewParameterProvider aParameterProvider, MapInformation aSessionManager) {

		TrajectoryVerticalView trajectoryVvJPanel = new TrajectoryVerticalView(
				aParameterProvider, aSessionManager);
		trajectoryVvJPanel.setFlight(aTrajectory);
		vvJPanel = trajectoryVvJPanel;
		uiPanel = new UIPanel(vvJPanel);
	}

	public VerticalViewDelegate(IRoute[] aRoutes,
			VerticalViewParameterProvider aParameterProvider, MapInformation aSessionManager) {

		RouteVerticalView routeVvJPanel = new RouteVerticalView(aParameterProvider, aSessionManager);
		// setRoutes throws IllegalArgumentException for a null or empty array, so construction
		// fails there.
		routeVvJPanel.setRoutes(aRoutes);
		vvJPanel = routeVvJPanel;
		uiPanel = new UIPanel(vvJPanel);
	}

	public VerticalViewDelegate(IRoute[] aRoutes, IUniqueIdentifier aStartPointId,
			IUniqueIdentifier aEndPointId, VerticalViewParameterProvider aParameterProvider,
			MapInformation aSessionManager) {

		RouteVerticalView routeVvJPanel = new RouteVerticalView(aParameterProvider, aSessionManager);
		routeVvJPanel.setRoutes(aRoutes, aStartPointId, aEndPointId);
		vvJPanel = routeVvJPanel;
		uiPanel = new UIPanel(vvJPanel);
	}

	public String getTitle() {
		return vvJPanel.getTitle();
	}

	public VerticalViewDescription createVerticalViewDescription() {
		// The description carries only the view's main object id.
		return new VerticalViewDescription(vvJPanel.getMainObjectId());
	}

	public void dispose() {

		// debug
		if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
			LOG.debug("dispose");
		}

		// execute a task to dispose the vertical view
		TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {

			// Order matters: cancel tasks, wait, notify the panel, remove its children, dispose.
			// The loop spins without pausing until canDispose returns true.
			@Override
			public void execute() {

				// dispose the vertical view
				if (vvJPanel != null) {
					
					// cancel all tasks
					vvJPanel.cancelTasks();
					
					// Check if it can be disposed.
					while (!vvJPanel.canDispose()) {
						// do nothing
					}
					
					// dispose
					vvJPanel.panelWillClose();
					vvJPanel.removeAll();
					vvJPanel.dispose();
					vvJPanel = null;
				}

				// The wrapper is only emptied and dropped; its own dispose does nothing.
				if (uiPanel != null) {
					uiPanel.removeAll();
					uiPanel = null;
				}
			}

			@Override
			public String getDescription() {
				return "Cleaning vertical view memory";
			}
		});

	}

	/**
	 * Returns null after the dispose task has run.
	 */
	public IWorkspaceComponentClient getVerticalViewUI() {
		return uiPanel;
	}

	public AbstractVerticalView getVerticalView() {
		return vvJPanel;
	}

	// ==================================================================================================

	/**
	 * Workspace panel wrapping the vertical view and exposing its status bar.
	 */
	private static class UIPanel extends JPanel implements IProtectedComponent,
			IStatusComponentProvider, IWorkspaceComponentClient {

		private static final long serialVersionUID = 8143364868583360640L;

		/**
		 * The status bar.
		 */
		private StatusBar statusBar;

		/**
		 * The display name.
		 */
		private String displayName;

		/**
		 * Places the view in the centre at a fixed preferred size of 793 by 400, then copies its
		 * status bar and title.
		 */
		public UIPanel(AbstractVerticalView aVVJPanel) {

			setLayout(new BorderLayout());
			setPreferredSize(new Dimension(793, 400));
			// "Center" is the string form of BorderLayout.CENTER.
			add("Center", aVVJPanel);

			// stash some attributes
			statusBar = aVVJPanel.getStatusBar();
			displayName = aVVJPanel.getTitle();
		}

		// ----------------------------------------------------------------
		// interface selveria.cfmu.frame.view.IWorkspaceComponentClient

		public String getDisplayName() {
			return displayName;
		}

		public JPanel getComponent() {
			return this;
		}

		// ----------------------------------------------------------------
		// interface selveria.cfmu.frame.view.IProtectedComponent

		public boolean canDispose() {
			// Always disposable, and protection is never active; the real cleanup is the
			// delegate's dispose task.
			return true;
		}

		public void dispose() {
			// do nothing
		}

		public JComponent getFirstFocusedComponent() {
			// No focus components are named.
			return null;
		}

		public boolean isProtectionActive() {
			return false;
		}

		public Component getFocusedComponent() {
			return null;
		}

		public Component getCancelReferredComponent() {
			return null;
		}

		public Action getCancelAction() {
			return null;
		}

		// ----------------------------------------------------------------
		// interface selveria.cfmu.frame.view.IStatusComponentProvider

		public JComponent getCustomizableStatusComponent() {
			// The status bar copied from the view in the constructor.
			return statusBar;
		}
	}


}
