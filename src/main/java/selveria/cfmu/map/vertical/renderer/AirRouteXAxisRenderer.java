package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.vertical.model.AirRouteMainProfile;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Renderer for X Axis on VV and Airroute mode.
 * 
 */
public class AirRouteXAxisRenderer extends TVVMainProfileModelXAxisRenderer {

	/**
	 * Constructor.
	 * 
	 * @param aPointLabelBackgroundColor
	 *            <code>Color</code>, <code>null</code> means no background
	 * @param aPointLabelRotation
	 *            Angle, in degrees, of point label.
	 * @param aPointTypeStyle
	 *            style of the significant points
	 */
	public AirRouteXAxisRenderer(Color aPointLabelBackgroundColor,
			int aPointLabelRotation,
			PointStyle aPointTypeStyle, MainProfile aFlightMainProfileModel,
			TVVStringDrawer aStringDrawer) {
		// The point style and main profile are set after super, so the profile model passes
		// through the null check in this class.
		super(aPointLabelBackgroundColor, aPointLabelRotation, aStringDrawer);
		this.setSignificantPointTypeStyle(aPointTypeStyle);
		this.setMainProfileModel(aFlightMainProfileModel);
	}

	/**
	 * @see selveria.cfmu.map.vertical.renderer.TVVMainProfileModelXAxisRenderer#setMainProfileModel(selveria.cfmu.map.vertical.model.MainProfile)
	 * @throws NullPointerException
	 *             if Main Profile Model is <code>null</code>
	 */
	@Override
	public void setMainProfileModel(MainProfile aMainProfileModel) {
		// Fails early with a null argument rather than later while painting.
		if (aMainProfileModel == null) {
			throw new NullPointerException("Main profile model is null");
		}

		if (!(aMainProfileModel instanceof AirRouteMainProfile)) {

		}

		super.setMainProfileModel(aMainProfileModel);
	}

	/**
	 * @see selveria.cfmu.map.vertical.renderer.TVVMainProfileModelXAxisRenderer#paintOnXAxis(int[],
	 *      int, int, java.awt.Rectangle, java.awt.Graphics,
	 *      com.luciad.view.vertical.TLcdVVJPanel)
	 */
	@Override
	public void paintOnXAxis(int[] aXLabelPositionArray,
			int aStartPointIndex,
			int aLength,
			Rectangle aBounds,
			Graphics aGraphics,
			TLcdVVJPanel aVV) {
		// Widens the clip to the whole panel so labels outside the axis area are not cut off. The
		// old clip is restored afterwards.
		Shape oldClip = aGraphics.getClip();
		aGraphics.setClip(0, 0, aVV.getWidth(), aVV.getHeight());
		super.paintOnXAxis(aXLabelPositionArray,
				aStartPointIndex,
				aLength,
				aBounds,
				aGraphics,
				aVV);
		aGraphics.setClip(oldClip);
	}
}
