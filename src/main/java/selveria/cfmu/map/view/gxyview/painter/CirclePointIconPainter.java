/*
 * Point icon painter that wraps each icon it is given in a larger square icon. The original icon
 * is drawn offset by a quarter of its width and height, and a yellow ring is drawn around it when
 * drawCircle is on. The default and selection icons each have their own wrapper, which is reused
 * and repointed on every set call. drawCircle is read at paint time, so changing it affects the
 * next repaint without the icons being set again.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

public class CirclePointIconPainter extends PointIconPainter {

    private static final long serialVersionUID = 1454728561165228446L;

    private MyCircleIcon icon = new MyCircleIcon();

    private MyCircleIcon selectionIcon = new MyCircleIcon();

    private boolean drawCircle = false;

    public CirclePointIconPainter(PointStyle aPointStyle) {
	super(aPointStyle);
    }

    public boolean isDrawCircle() {
	return drawCircle;
    }

    public void setDrawCircle(boolean aDrawCircle) {
	drawCircle = aDrawCircle;
    }

    @Override
    public void setIcon(ILcdIcon aIcon) {
	// null clears the icon instead of wrapping it.
	if (aIcon == null)
	    super.setIcon(null);
	else {
	    icon.setIcon(aIcon);
	    super.setIcon(icon);
	}
    }

    @Override
    public void setSelectionIcon(ILcdIcon aIcon) {
	if (aIcon == null)
	    super.setSelectionIcon(null);
	else {
	    selectionIcon.setIcon(aIcon);
	    super.setSelectionIcon(selectionIcon);
	}
    }

    /**
     * Square icon whose side is the wrapped icon's width plus twice a quarter of that width.
     */
    private class MyCircleIcon implements ILcdIcon {

	private static final long serialVersionUID = -6208807319356841425L;

	private ILcdIcon circleIcon;

	private int circleSize;

	private Stroke circleStroke = new BasicStroke(1.5f);

	private int width;

	private int height;

	public void setIcon(ILcdIcon aIcon) {
	    this.circleIcon = aIcon;
	    // For example, a 16x16 icon gives width = height = 4 and circleSize 24, so the icon sits
	    // at (4,4) inside a 24x24 square; integer division makes a 17-wide icon give 4 and 25.
	    width = circleIcon.getIconWidth() / 4;
	    height = circleIcon.getIconHeight() / 4;
	    circleSize = 2 * width + circleIcon.getIconWidth();
	}

	@Override
	public void paintIcon(Component component, Graphics graphics, int aX,
		int aY) {
	    // Paints on a copy of the Graphics that is disposed at the end, so the hint, stroke and
	    // colour changes stay off the caller's Graphics.
	    Graphics2D g = (Graphics2D) graphics.create();
	    circleIcon.paintIcon(component, g, aX + width, aY + height);
	    // Reads the enclosing painter's flag on each paint, not a value captured when the icon was
	    // set.
	    if (isDrawCircle()) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		g.setStroke(circleStroke);
		g.setColor(Color.YELLOW);
		g.drawOval(aX, aY, circleSize, circleSize);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_OFF);
	    }
	    g.dispose();
	}

	@Override
	public int getIconWidth() {
	    return circleSize;
	}

	@Override
	public int getIconHeight() {
	    return circleSize;
	}

	@Override
	public Object clone() {
	    try {
		return super.clone();
	    } catch (CloneNotSupportedException e) {
		throw new RuntimeException(e);
	    }
	}
    }
}
