/*
 * Holds label data for one line segment: a minimum and maximum label position, and the position at
 * which each object's label was placed on the segment.
 */
package selveria.cfmu.map.view.gxyview.painter.view.label;

import java.util.HashMap;
import java.util.Map;

public class LineSegmentLabelInfo {

    /**
     * These defaults span the full int range, so the range has no bound until a setter narrows it.
     */
    private int minLabelPosition = Integer.MIN_VALUE;
    private int maxLabelPosition = Integer.MAX_VALUE;
    private Map<Object, Integer> objectLabelPositions = new HashMap<Object, Integer>();

    public int getMaxLabelPosition() {
        return maxLabelPosition;
    }

    public void setMaxLabelPosition(int aMaxDistance) {
        maxLabelPosition = aMaxDistance;
    }

    public int getMinLabelPosition() {
        return minLabelPosition;
    }

    public void setMinLabelPosition(int aMinDistance) {
        minLabelPosition = aMinDistance;
    }

    public boolean hasLabelOnLineSegment(Object aObject) {
        return objectLabelPositions.containsKey(aObject);
    }

    /**
     * Answers Integer.MAX_VALUE when the object has no entry. A stored MAX_VALUE looks the same,
     * so use hasLabelOnLineSegment to tell the two cases apart.
     */
    public int getLabelPosition(Object aObject) {
        if (hasLabelOnLineSegment(aObject)) {
            return objectLabelPositions.get(aObject);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public void setLabelPosition(Object aObject, int aPosition) {
        objectLabelPositions.put(aObject, new Integer(aPosition));
    }
}
