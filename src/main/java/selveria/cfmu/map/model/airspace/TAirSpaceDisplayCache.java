/*
 * Exposes, as a Luciad ALcdShapeList, whatever shape list was last given to
 * setExtrudedPolygonList, tagged with a depth level. setExtrudedPolygonList must be called before
 * getShapeCount or getShape, because the list is null until then. Each new list invalidates the
 * cached bounds, and cloning is refused.
 */
package selveria.cfmu.map.model.airspace;

import com.luciad.shape.ALcdShapeList;
import com.luciad.shape.ILcdShape;

import java.util.List;

public class TAirSpaceDisplayCache extends ALcdShapeList {

	private static final long serialVersionUID = 6543103763636361238L;

	private List airSpaceElementsListAtDepth;

	/**
	 * -1 means no depth level has been assigned yet.
	 */
	private int depthLevel = -1;

	public TAirSpaceDisplayCache() {
		super();
	}

	public int getDepthLevel() {
		return depthLevel;
	}

	public void setDepthLevel(int aDepthLevel) {
		depthLevel = aDepthLevel;
	}

	/**
	 * Does nothing; the grouped blocks are not kept.
	 */
	public void setGroupedAirspaceBlocks(TGroupedSpaceBlock[] aGroupedAirSpaceBlocks) {
	}

	public void setExtrudedPolygonList(List aAirSpaceElementList) {
		airSpaceElementsListAtDepth = aAirSpaceElementList;
		// The bounds inherited from the shape list depend on the contained shapes, so they are
		// invalidated on every replacement.
		invalidateBounds();
	}

	/**
	 * @see com.luciad.shape.ILcdShapeList#getShapeCount()
	 */
	public final int getShapeCount() {
		// Throws NullPointerException if called before setExtrudedPolygonList.
		return airSpaceElementsListAtDepth.size();
	}

	/**
	 * @see com.luciad.shape.ILcdShapeList#getShape(int)
	 */
	public final ILcdShape getShape(int aIndex) throws IndexOutOfBoundsException {
		// Each list element must be an ILcdShape; any other object fails with ClassCastException.
		return (ILcdShape)airSpaceElementsListAtDepth.get(aIndex);
	}

	/**
	 * @see com.luciad.shape.ALcdShape#clone()
	 */
	public Object clone() {
		// Cloning always throws, so callers cannot copy this cache.
		throw new UnsupportedOperationException("Unsupported");
	}

}
