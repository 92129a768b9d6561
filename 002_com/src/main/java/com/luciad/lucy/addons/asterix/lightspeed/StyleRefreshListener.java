package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.b.b_2;
import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Watch the view for changes which require the style to be refreshed.
 */
class StyleRefreshListener implements PropertyChangeListener {

	/**
	 * weak reference so this listener does not keep the style alive
	 */
	private final WeakReference<AsterixTrackStyle> styleOwner;

	/**
	 * weak reference so this listener does not keep the view alive
	 */
	private final WeakReference<ILspView> viewRef;

	/**
	 * when the scale crosses this threshold, refresh style.
	 */
	private final double scaleThreshold;

	/**
	 * last known scale
	 */
	private double lastScale;

	/**
	 * Initialize the refresh listener
	 */
	StyleRefreshListener(AsterixTrackStyle style, ILspView view, double scaleThreshold) {
		styleOwner = new WeakReference<AsterixTrackStyle>(style);
		viewRef = new WeakReference<ILspView>(view);
		this.scaleThreshold = scaleThreshold;

		view.addPropertyChangeListener(this);
		view.getViewXYZWorldTransformation().addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		AsterixTrackStyle style = styleOwner.get();
		ILspView view = viewRef.get();
		// Once the style or view has been collected, the listener removes itself from the event
		// source and the view instead of firing.
		if (style == null || view == null) {
			detach(pce);
			return;
		}
		// Events come from the view itself and from the view's current transformation, which is
		// why both are compared with the source.
		if (pce.getSource() == view) {
			handleTransformChange(pce, style);
		}
		else if (pce.getSource() == view.getViewXYZWorldTransformation() && view.getViewXYZWorldTransformation() instanceof com.luciad.view.lightspeed.b.g) {
			handleScaleChange(view, style);
		}
		else if (pce.getSource() == view.getViewXYZWorldTransformation() && view.getViewXYZWorldTransformation() instanceof com.luciad.view.lightspeed.b.i) {
			handleEyePointChange(pce, style);
		}
		else
		{
			// we're not interested in this event
			return;
		}
	}

	/**
	 * Fires a style change only on the first scale seen after a reset or when the scale crosses
	 * scaleThreshold, so most zoom steps cost nothing.
	 */
	private void handleScaleChange(ILspView view, AsterixTrackStyle style) {
		// lastScale starts at 0.0 and only becomes NaN after a transformation change, so the first
		// branch runs only after such a change.
		double previousScale = lastScale;
		double scale = view.getViewXYZWorldTransformation().getScale();
		
		// trigger a repaint in case we didn't know the former scale
		if (Double.isNaN(previousScale)) {
			lastScale = scale;
			style.fireStyleChangeEvent();
		}

		// the style only changes when the scale crosses the threshold
		if (previousScale > scaleThreshold && scale < scaleThreshold) {
			lastScale = scale;
			style.fireStyleChangeEvent();
		}
		else if (previousScale < scaleThreshold && scale > scaleThreshold) {
			lastScale = scale;
			style.fireStyleChangeEvent();
		}
	}

	private void handleEyePointChange(PropertyChangeEvent pce,
			AsterixTrackStyle style) {
		if ("eyePoint".equals(pce
				.getPropertyName())) {
			style.fireStyleChangeEvent();
		}
	}

	private void handleTransformChange(PropertyChangeEvent pce,
			AsterixTrackStyle style) {
		// The listener moves from the old transformation to the new one, and NaN makes the next
		// scale event fire unconditionally.
		if ("viewXYZWorldTransformation".equals(pce.getPropertyName())) {
			((b_2) pce.getOldValue())
					.removePropertyChangeListener(this);
			((b_2) pce.getNewValue())
					.addPropertyChangeListener(this);
			lastScale = Double.NaN;
			style.fireStyleChangeEvent();
		}
	}

	private void detach(PropertyChangeEvent pce) {
		Object src = pce.getSource();
		if (src instanceof A) {
			((A) src).removePropertyChangeListener(this);
		}
		if (src instanceof b_2) {
			((b_2) src).removePropertyChangeListener(this);
		}

		ILspView view = viewRef.get();
		if (view != null) {
			view.removePropertyChangeListener(this);
			view.getViewXYZWorldTransformation().removePropertyChangeListener(this);
		}
	}
}
