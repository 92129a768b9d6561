/*
 * Paints a point list as an outlined, translucently filled polygon with a symbol drawn on each
 * vertex, and exposes one label per vertex plus one for the whole polygon. setObject stores the
 * list and passes it to the inner point-list painter, which alone answers bounds and hit tests;
 * paint then reuses a single icon painter, moving it from vertex to vertex. Labels are chosen by
 * index: indices below the vertex count go to the point label painter, and the last index goes to
 * the polygon label painter. setLabelIndex must therefore run before any location, bounds or paint
 * call for a label.
 */
package selveria.cfmu.map.view.gxyview.painter.geometry;

import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import selveria.cfmu.map.view.gxyview.painter.PointLabelPainter;
import selveria.cfmu.map.view.gxyview.painter.label.PolygonLabelPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This painter can be used to paint a polygon shape, with each vertex painted
 * with a symbol, and the polygon and all its vertices can be labeled.
 * 
 */
public class PolygonPainter extends ALcdGXYPainter implements
		ILcdGXYLabelPainterProvider, ILcdGXYMultiLabelPainter {

	private static final long serialVersionUID = 1322880110741589708L;

	private ILcdPointList pointList;

	private TLcdGXYPointListPainter polygonPainter;
	private TLcdGXYIconPainter pointPainter;

	private PolygonLabelPainter polygonLabelPainter;
	private PointLabelPainter pointLabelPainter;
	private int labelIndex;
	private int locationIndex;

	/**
	 * The default constructor. Set the polygon painter and the icon painter for
	 * the vertex representation.
	 */
	public PolygonPainter() {
		// OUTLINED_FILLED draws both the outline and the fill styled just below.
		polygonPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.OUTLINED_FILLED);
		polygonPainter.setLineStyle(new TLcdGXYPainterColorStyle(Color.magenta));
		// An alpha of 25 out of 255 keeps the fill mostly transparent, so whatever lies under the
		// polygon stays visible.
		polygonPainter.setFillStyle(new TLcdGXYPainterColorStyle(
				new Color(255, 0, 255, 25)));

		pointPainter = new TLcdGXYIconPainter();
		pointPainter.setIcon(new TLcdSymbol(3, 4,
				Color.magenta));

		polygonLabelPainter = new PolygonLabelPainter();

		// Vertex labels take their icon style from GeometryPointStyle.
		pointLabelPainter = new PointLabelPainter(new GeometryPointStyle());
		pointLabelPainter.setDisplayLatLon(false);
		pointLabelPainter.setPaintAlways(true);
	}

	@Override
	public Object getObject() {
		return pointList;
	}

	@Override
	public void setObject(Object object) {
		// The cast fails for anything that is not an ILcdPointList. pointList must be set before
		// paint or any label call, because those methods dereference it.
		pointList = (ILcdPointList) object;
		polygonPainter.setObject(object);
	}

    @Override
	public void boundsSFCT(Graphics aGraphics, int aValidFlag,
			ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBounds2DSinglePT)
			throws TLcdNoBoundsException {

		// Only the inner polygon painter computes the bounds; the vertex symbols are not added to
		// them.
		polygonPainter.boundsSFCT(aGraphics, aValidFlag, aGXYContext,
				aBounds2DSinglePT);
	}

    @Override
	public boolean isTouched(Graphics aGraphics, int aValidFlag,
			ILcdGXYContext aGXYContext) {
		// Hit testing also goes only to the polygon painter, not to the vertex icons.
		return polygonPainter.isTouched(aGraphics, aValidFlag, aGXYContext);
	}

    @Override
	public void paint(Graphics aGraphics, int aValidFlag,
			ILcdGXYContext aGXYContext) {
		polygonPainter.paint(aGraphics, aValidFlag, aGXYContext);
		// Vertex symbols are drawn after the polygon, so they lie on top of its outline and fill.
		// The one icon painter is pointed at each vertex in turn.
		int pointCount = pointList.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			pointPainter.setObject(pointList.getPoint(i));
			pointPainter.paint(aGraphics, aValidFlag, aGXYContext);
		}
	}

    /**
     * A triangle with three points gives four labels: indices 0 to 2 for its vertices and 3 for
     * the polygon.
     */
    @Override
	public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
		// one label per vertex plus one for the polygon
		return pointList.getPointCount() + 1;
	}

    @Override
	public int getLabelIndex() {
		return labelIndex;
	}

    @Override
	public void setLabelIndex(int aLabelIndex) {
		labelIndex = aLabelIndex;
		// Any index at or above the vertex count selects the polygon label; with 3 vertices, index
		// 3 reaches the polygon label painter.
		if (labelIndex < pointList.getPointCount()) {
			pointLabelPainter.setObject(pointList.getPoint(labelIndex));
		} else {
			polygonLabelPainter.setObject(pointList);
		}
	}

    @Override
	public int getSubLabelCount(int aLabelIndex) {
		// Each label has exactly one sub-label, so the sub-label index is always 0.
		return 1;
	}

    @Override
	public int getSubLabelIndex() {
		return 0;
	}

    @Override
	public void setSubLabelIndex(int aSubLabelIndex) {
		// NO MULTI-LABELS FOR GEOMETRIES
	}

    @Override
	public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
		// This painter acts as its own label painter: it takes the object and returns itself, so
		// labelling shares the pointList used for painting.
		this.setObject(aObject);
		return this;
	}

    @Override
	public int getLocationIndex() {
		return locationIndex;
	}

    @Override
	public void setLocationIndex(int aLocationIndex) {

		locationIndex = aLocationIndex;
		// Routing depends on labelIndex, so setLabelIndex must be called first for the location to
		// reach the right painter.
		if (labelIndex < pointList.getPointCount()) {
			pointLabelPainter.setLocationIndex(locationIndex);
		} else {
			polygonLabelPainter.setLocationIndex(locationIndex);
		}
	}

    @Override
	public int getPossibleLocationCount(Graphics aGraphics) {
		if (labelIndex < pointList.getPointCount()) {
			return pointLabelPainter.getPossibleLocationCount(aGraphics);
		} else {
			return polygonLabelPainter.getPossibleLocationCount(aGraphics);
		}
	}

    @Override
	public double labelBoundsSFCT(Graphics aGraphics, int aValidFlag,
			ILcdGXYContext aGXYContext, Rectangle aSFCTRect)
			throws TLcdNoBoundsException {
		// Bounds and painting follow the same routing that setLabelIndex chose.
		if (labelIndex < pointList.getPointCount()) {
			return pointLabelPainter.labelBoundsSFCT(aGraphics, aValidFlag,
					aGXYContext, aSFCTRect);
		} else {
			return polygonLabelPainter.labelBoundsSFCT(aGraphics, aValidFlag,
					aGXYContext, aSFCTRect);
		}
	}

    @Override
	public void paintLabel(Graphics aGraphics, int aValidFlag,
			ILcdGXYContext aGXYContext) {
		if (labelIndex < pointList.getPointCount()) {
			pointLabelPainter.paintLabel(aGraphics, aValidFlag, aGXYContext);
		} else {
			polygonLabelPainter.paintLabel(aGraphics, aValidFlag, aGXYContext);
		}
	}
}
