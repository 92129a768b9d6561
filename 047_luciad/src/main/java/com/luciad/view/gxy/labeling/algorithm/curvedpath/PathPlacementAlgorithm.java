package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.d.offsetlabel.LineLabelIterator;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.labeling.core.CollectedLabel;

import java.util.List;

/**
 * Base object storing the label configuration and the paths along which labels should be placed. This class can iterate
 * along the paths, providing candidate placements for a label. Space along a path can be reserved, excluding
 * those areas from being used for future label placements.
 */
class PathPlacementAlgorithm extends LineLabelIterator {

	/**
	 * Width of the current label, set by prepareForLabel and returned by getWidth.
	 */
	private double fWidth;

	/**
	 * Constructs a placement algorithm directly based on the provided parameters.
	 */
	public PathPlacementAlgorithm(List<PathLabel<LabelGeometry>> aPaths,
							double aTextGap, double aTextTrailingGap, double aTextInterlabelGap,
							boolean aReversedLabels, boolean aRepeatLabels, LabelAlignment aLabelAlignment, double aAlignmentOffset) {
		super(aPaths, aTextGap, aTextTrailingGap, aTextInterlabelGap, aReversedLabels, aRepeatLabels, aLabelAlignment.toInternalAlignment(), aAlignmentOffset);
	}

	/**
	 * Must be called before iterating candidates for each label. It resets the iteration and
	 * replaces the width; without it, the previous label's state would be used.
	 */
	public void prepareForLabel(CollectedLabel aLabel) {
		super.reset();
		fWidth = aLabel.getLabelDimension().getWidth();
	}

	@Override
	protected double getWidth() {
		return fWidth;
	}

	protected ILcdPolygon createPathShape(LabelGeometry aPath, int aPartIndex) {
		// A part index past the end, or a part with fewer than 3 vertices, yields no shape. For
		// example, a two-vertex part gives null.
		if (aPartIndex >= aPath.getStateCount() || aPath.getStateAt(aPartIndex) < 3) {
			return null;
		}
		ILcd2DEditablePoint[] vertices = new ILcd2DEditablePoint[aPath.getStateAt(aPartIndex)];
		for (int vertexIndex = 0; vertexIndex < aPath.getStateAt(aPartIndex); vertexIndex++) {
			vertices[vertexIndex] = new MutablePoint2D(aPath.getRowPosition(aPartIndex, vertexIndex), aPath.getColumnPosition(aPartIndex, vertexIndex));
		}
		VertexList vertexList = new VertexList(vertices, false);
		return new Polygon2D2(vertexList);
	}

	@Override
	protected boolean containsPoint(ILcdPolygon aShape, ILcdPoint aPoint) {
		// A null shape contains no point.
		return aShape != null && aShape.contains2D(aPoint);
	}

	@Override
	protected ILcdPolygon getLabelShape(Object aShape, int aPartIndex) {
		return createPathShape((LabelGeometry) aShape, aPartIndex);
	}
}
