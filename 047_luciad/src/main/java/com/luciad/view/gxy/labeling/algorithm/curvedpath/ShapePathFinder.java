package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.StyledShapePainter;
import com.luciad.view.gxy.editor.CompositeCurveElement;

import java.util.List;

/**
 * A <code>PathProvider</code> that generates a path
 * from the shape of the given domain object.
 * <p/>
 * The following rules hold:
 * <ul>
 * <li>If the painter of the object can append the path itself, that path is used</li>
 * <li>For {@code MultiShape}s: the path of each part is used</li>
 * <li>For {@code CompoundShape}s for which no path could be appended: the base shape's path is used</li>
 * </ul>
 */
public class ShapePathFinder implements PathProvider {

	/**
	 * Each thread gets its own painter, because setObject changes it and concurrent calls would
	 * otherwise overwrite each other's object.
	 */
	private ThreadLocal<StyledShapePainter> painters = new PainterThreadLocal(this);

	/**
	 * Constructs a new ShapePathFinder.
	 */
	public ShapePathFinder() {
	}

	/**
	 * Returns a path based on the shape of the given object.
	 */
	@Override
	public boolean getPathsSFCT(Object aDomainObject, List<ObjectLocator> aLabelList,
								ILcdGXYContext aLabelContext, List<LabelGeometry> aPathContainer) {
		// An empty label list succeeds without building a path or touching the container.
		if (aLabelList.size() == 0) {
			return true;
		}

		PathBuilder path = new PathBuilder(100, 1.0,
										   -Integer.MAX_VALUE,
										   Integer.MAX_VALUE);
		if (!appendPathOfPainter(aDomainObject, aLabelContext, path)) {
			return false;
		}

		//All labels are associated with the same path.
		for (int i = 0; i < aLabelList.size(); i++) {
			// Every label gets the same path instance. Inserting at i places the entries at
			// positions 0..n-1, ahead of anything already in the container.
			aPathContainer.add(i, path);
		}
		return true;
	}

	private boolean appendPathOfPainter(Object aDomainObject, ILcdGXYContext aLabelContext, LabelGeometry aGeo) {
		Object painter = aLabelContext.getGXYLayer().getGXYPainter(aDomainObject);
		if (painter instanceof CompositeCurveElement) {
			CompositeCurveElement elementPainter = (CompositeCurveElement) painter;
			if (elementPainter.appendAWTPath(aLabelContext, 17, aGeo)) {
				aGeo.beginUpdate();
				return true;
			}
		}
		// If the painter cannot append its own path, the shape itself is used.
		return appendShapePaths(aDomainObject, aLabelContext, aGeo);
	}

	private boolean appendShapePaths(Object aDomainObject, ILcdGXYContext aLabelContext, LabelGeometry aGeo) {
		int anchor = 17;

		// All parts append into the same geometry. The result is true if at least one part
		// succeeded, and false for a multishape with no parts.
		if (aDomainObject instanceof ILcdShapeList) {
			boolean success = false;
			ILcdShapeList shape = (ILcdShapeList) aDomainObject;
			for (int i = 0; i < shape.getShapeCount(); ++i) {
				success |= appendShapePaths(shape.getShape(i), aLabelContext, aGeo);
			}
			return success;
		} else {
			StyledShapePainter painter = painters.get();
			painter.setObject(aDomainObject);
			if (painter.appendAWTPath(aLabelContext, anchor, aGeo)) {
				aGeo.beginUpdate();
				return true;
			} else if (aDomainObject instanceof CompoundShape) {
				CompoundShape shape = (CompoundShape) aDomainObject;
				return appendShapePaths(shape.getBaseShape(), aLabelContext, aGeo);
			} else {
				return false;
			}
		}
	}
}
