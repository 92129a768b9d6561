/*
 * Supplies one fixed magenta icon for vertices and one yellow icon for selection, whatever point,
 * parent object or scaled sizes are passed; both icons are built once in the constructor and the
 * same instances are returned on every query, together with their matching colours.
 */
package selveria.cfmu.map.view.gxyview.painter.geometry;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;

class GeometryPointStyle implements PointStyle {

	private Color color = Color.magenta;
	private Color selectionColor = Color.yellow;

	private ILcdIcon icon;
	private ILcdIcon selectionIcon;

	/**
	 * Setup the symbols once, so that they are not created on each style query.
	 */
	public GeometryPointStyle() {
		icon = new TLcdSymbol(3, 4, color);
		selectionIcon = new TLcdSymbol(3, 4, selectionColor);
	}

    @Override
	public ILcdIcon getIcon(final IPoint aPoint, final Object aParentObject,
			final ScaledIconSizes aScaledIconSizes) {
		// All arguments are ignored, so every point shares this one icon instance.
		return icon;
	}

    @Override
	public Color getIconColor(final IPoint aPoint, final Object aParentObject) {
		return color;
	}

    @Override
	public ILcdIcon getSelectionIcon(final IPoint aPoint,
			final Object aParentObject, final ScaledIconSizes aScaledIconSizes) {
		return selectionIcon;
	}

    @Override
	public Color getSelectionIconColor(final IPoint aPoint,
			final Object aParentObject) {
		return selectionColor;
	}

}
