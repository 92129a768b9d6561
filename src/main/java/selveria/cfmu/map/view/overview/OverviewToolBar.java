/*
 * Builds a non-floating toolbar for an overview map view whose toggle buttons switch the view's
 * mouse controller, plus two plain buttons that fit the view to bounds read from MapProperties.
 * The constructor creates a general controller and a pan controller, wraps each with
 * ControllerUtil.wrapWithZoomAndPan, and inserts their toggles at indices 0 and 1 before appending
 * the two resize buttons. addOverviewController then inserts a third toggle at index 2 and
 * installs its controller on the view at once. A shared listener keeps the toggles mutually
 * exclusive.
 */
package selveria.cfmu.map.view.overview;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.view.gxy.TLcdFitGXYLayerInViewClipAction;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.controller.TLcdGXYCompositeController;
import com.luciad.view.gxy.controller.TLcdGXYOverviewController;
import com.luciad.view.gxy.controller.TLcdGXYPanController;
import com.luciad.view.gxy.controller.TLcdGXYZoomController;
import com.luciad.view.map.TLcdAzimuthRangeController;
import com.luciad.view.map.TLcdMapJPanel;

import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.map.controller.mapcontroller.ControllerUtil;
import selveria.cfmu.map.controller.mapcontroller.GeneralController;
import selveria.cfmu.map.settings.MapProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class OverviewToolBar extends JToolBar {
	private static final long serialVersionUID = -8254718531824676474L;

	/**
	 * These sizes are applied as both preferred and maximum size to every button, so each button
	 * stays 25 by 25 pixels.
	 */
	private int buttonWidth = 25;
	private int buttonHeight = 25;

	private TLcdGXYPanController panController;
	private TLcdGXYZoomController zoomController;
	private GeneralController generalController;
	/**
	 * Kept as a field because the two resize actions and addOverviewController act on this view
	 * after construction.
	 */
	private TLcdMapJPanel gxyView;

	private MapProperties mapProperties;

	public OverviewToolBar(TLcdMapJPanel overview, MapProperties properties) {
		this.mapProperties = properties;
		gxyView = overview;
		panController = new TLcdGXYPanController();
		panController.setDrawLineOnPan(true);
		panController.setDragFrameOnPan(true);
		panController.setDragViewOnPan(true);

		ImageIcon panImage = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/arrowpan.gif");
		// getIcon may return null; the controller then keeps its default cursor. The hotspot (1,
		// 1) sits near the image's top-left corner.
		if (panImage != null) {
			Cursor panCursor = Toolkit.getDefaultToolkit().createCustomCursor(panImage.getImage(), new Point(1, 1),
					"Pan");
			panController.setCursor(panCursor);
		}

		// The set-controller action installs this composite, not the bare pan controller.
		TLcdGXYCompositeController panControllerWrapped = ControllerUtil.wrapWithZoomAndPan(panController);

		TLcdGXYSetControllerAction panControllerAction = new TLcdGXYSetControllerAction(gxyView, panControllerWrapped);
		panControllerAction.putValue(ILcdAction.SHORT_DESCRIPTION, "Panning mouse behaviour");

		zoomController = new TLcdGXYZoomController("MIXED");
		zoomController.setDragCentered(false);
		zoomController.setForceToSquare(false);
		zoomController.setGhostColor(Color.gray);

		ImageIcon zoomImage = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/arrowzoom.gif");
		if (zoomImage != null) {
			Cursor zoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(zoomImage.getImage(), new Point(1, 1),
					"Zoom");
			zoomController.setCursor(zoomCursor);
		}

		// The zoom controller configured above is handed to the general controller and is reached
		// only through it.
		generalController = new GeneralController(overview, new TLcdAzimuthRangeController(), zoomController);

		generalController.setPanOnMouseMoveExit(false);
		generalController.setRequestFocusOnMouseEntered(false);

		TLcdGXYCompositeController generalControllerWrapped = ControllerUtil.wrapWithZoomAndPan(generalController);

		TLcdGXYSetControllerAction generalControllerAction = new TLcdGXYSetControllerAction(gxyView,
				generalControllerWrapped);
		generalControllerAction.putValue(ILcdAction.SHORT_DESCRIPTION, "General mouse behaviour");

		this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// After these four calls the toolbar holds four components: general toggle, pan toggle,
		// and the two resize buttons.
		this.addActionOnToggleButton(generalControllerAction, 0);
		this.addActionOnToggleButton(panControllerAction, 1);
		this.addAction(new ResizeInitialRange());
		this.addAction(new ResizeDefaultZoom());

		this.setFloatable(false);
	}

	public void addAction(ILcdAction action) {
		JButton buttonAction = add(new TLcdSWAction(action));
		buttonAction.setFont(new Font(buttonAction.getFont().getName(), buttonAction.getFont().getStyle(), 10));
		buttonAction.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
		buttonAction.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
	}

	public void addOverviewController(TLcdGXYOverviewController overviewController) {
		ImageIcon overviewImage = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/arrowoverview.gif");
		if (overviewImage != null) {
			Cursor overviewCursor = Toolkit.getDefaultToolkit().createCustomCursor(overviewImage.getImage(),
					new Point(1, 1), "overview");
			overviewController.setCursor(overviewCursor);
		}

		TLcdGXYCompositeController overviewControllerWrapped = ControllerUtil.wrapWithZoomAndPan(overviewController);

		TLcdGXYSetControllerAction setOverviewControllerAction = new TLcdGXYSetControllerAction(gxyView,
				overviewControllerWrapped);
		setOverviewControllerAction.putValue(ILcdAction.SHORT_DESCRIPTION, "Overview mouse behaviour");

		// Index 2 puts the overview toggle after the two constructor toggles and before the resize
		// buttons. Each call adds another toggle.
		this.addActionOnToggleButton(setOverviewControllerAction, 2);

		// Activates the overview controller immediately. The toggle's starting selection depends
		// only on the action's NAME check in addActionOnToggleButton.
		gxyView.setGXYController(overviewControllerWrapped);
	}

	private Component addActionOnToggleButton(ILcdAction action, int index) {
		// The action's SMALL_ICON value must be an ILcdIcon, or the cast fails.
		JToggleButton buttonAction = new JToggleButton(new TLcdSWIcon((ILcdIcon) action.getValue(ILcdAction.SMALL_ICON)));
		buttonAction.setToolTipText((String) action.getValue(ALcdAction.SHORT_DESCRIPTION));
		// Only an action whose NAME equals "Overview" starts selected. The action must carry a
		// non-null NAME.
		buttonAction.setSelected(action.getValue(ALcdAction.NAME).equals("Overview"));
		buttonAction.addActionListener(new MyActionListenerForToggle());
		buttonAction.addActionListener(action);
		buttonAction.setFont(new Font(buttonAction.getFont().getName(), buttonAction.getFont().getStyle(), 10));
		buttonAction.setPreferredSize(new Dimension(buttonWidth, buttonHeight));

		buttonAction.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
		add(buttonAction, index);
		return buttonAction;
	}

	/**
	 * Selects the component equal to the event source and deselects every other JToggleButton;
	 * plain JButtons are skipped. Clicking an already selected toggle turns it off in Swing, and
	 * this call selects it again, so a click never leaves all toggles off.
	 */
	private void toggleButton(Object object) {
		for (int i = 0; i < this.getComponentCount(); i++) {
			if (getComponent(i) instanceof JToggleButton) {
				if (!getComponent(i).equals(object)) {
					((JToggleButton) getComponent(i)).setSelected(false);
				} else {
					((JToggleButton) getComponent(i)).setSelected(true);
				}
			}
		}
	}

	class MyActionListenerForToggle implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			toggleButton(e.getSource());

		}
	}

	private class ResizeInitialRange extends ALcdAction {
		private static final long serialVersionUID = 8856720600963549157L;

		ResizeInitialRange() {
			super("Resize(Initial range)");
			this.putValue(ALcdAction.SMALL_ICON, new TLcdImageIcon(MapIcons
					.toLcdIconPath("/selveria/cfmu/chmi/view/icon/reset_initial_zoom.gif")));
			this.putValue(ALcdAction.SHORT_DESCRIPTION, "Reset zoom to initial range");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Fits the grid layer's view to the initial default bounds from MapProperties.
			TLcdFitGXYLayerInViewClipAction.doFit(gxyView.getGridLayer(), gxyView,
					mapProperties.getInitialDefaultBounds());
		}

	}

	private class ResizeDefaultZoom extends ALcdAction {
		private static final long serialVersionUID = 4621507698766223373L;

		ResizeDefaultZoom() {
			super("Resize(Default range)");
			this.putValue(ALcdAction.SMALL_ICON, new TLcdImageIcon(
					MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/reset_default_zoom.gif")));
			this.putValue(ALcdAction.SHORT_DESCRIPTION, "Reset zoom to default range");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Like the initial-range action, but uses the default zoom bounds.
			TLcdFitGXYLayerInViewClipAction.doFit(gxyView.getGridLayer(), gxyView,
					mapProperties.getDefaultZoom());
		}
	}
}
