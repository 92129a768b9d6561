/*
 * Records the screen rectangles of labels that can be dragged, grouped by the LabelMovable painter
 * that drew them, in two parallel lists: painters index i belongs to objectLabelInfoLists index i.
 * retrieveLabelOnPoint hit-tests a point and remembers which entry was hit; moveLabel then sends a
 * drag delta for that entry to its painter, so a successful retrieve must come first. As a
 * property listener it drops all rectangles when the view or world origin changes. On a scale
 * change it also asks each painter to forget its moves.
 */
package selveria.cfmu.map.view.gxyview.painter.view.label;

import selveria.cfmu.map.view.gxyview.painter.label.LabelMovable;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MovableLabelRepository implements PropertyChangeListener {

    private List<LabelMovable> painters = new ArrayList<LabelMovable>();
    private List<List<ObjectLabelInfo>> objectLabelInfoLists = new ArrayList<List<ObjectLabelInfo>>();

    /**
     * Both indices are -1 when there is no current hit; moveLabel then fails with
     * IndexOutOfBoundsException from the list lookup.
     */
    private int lastPainterIndex = -1;
    private int lastObjectIndex = -1;

    public void propertyChange(PropertyChangeEvent aEvent) {
        if ("scale".equals(aEvent.getPropertyName())) {
            // Moves are cleared before the repository because clearMovedLabels walks the painters
            // list, which clearRepository empties.
            clearMovedLabels();
            clearRepository();
        } else if ("viewOrigin".equals(aEvent.getPropertyName()) || "worldOrigin".equals(aEvent.getPropertyName())) {
            clearRepository();
        }
    }

    public boolean retrieveLabelOnPoint(Point aPoint) {
        // Searches from the newest painter and rectangle backward, so where rectangles overlap the
        // one added last wins.
        for (int i = painters.size() - 1; i >= 0; i--) {
            List objectLabelInfos = objectLabelInfoLists.get(i);
            for (int j = objectLabelInfos.size() - 1; j >= 0; j--) {
                Rectangle rectangle = ((ObjectLabelInfo) objectLabelInfos.get(j)).getRectangle();
                if (rectangle.contains(aPoint.x, aPoint.y)) {
                    lastPainterIndex = i;
                    lastObjectIndex = j;
                    return true;
                }
            }
        }
        lastPainterIndex = -1;
        lastObjectIndex = -1;
        return false;
    }

    /**
     * Uses the indices from the last successful retrieveLabelOnPoint. They are stale if the
     * repository was cleared or refilled since then.
     */
    public void moveLabel(int aDeltaX, int aDeltaY) {
        LabelMovable painter = painters.get(lastPainterIndex);
        ObjectLabelInfo objectLabelInfo = objectLabelInfoLists.get(lastPainterIndex).get(lastObjectIndex);
        // The position stored with the rectangle goes back to the painter along with the delta.
        painter.moveLabel(objectLabelInfo.getObject(), aDeltaX, aDeltaY, objectLabelInfo.getPosition());
    }

    public void addMovableLabel(LabelMovable aLabelMovable, Object aObject, Rectangle aRectangle, int aPosition) {
        // Painters are grouped by equals. Entries for the same object are not merged, so adding
        // one twice stores two rectangles.
        int index = findLabelMovable(aLabelMovable);
        List<ObjectLabelInfo> objectLabelInfos = null;
        if (index >= 0) {
            objectLabelInfos = objectLabelInfoLists.get(index);
        } else {
            objectLabelInfos = new ArrayList<ObjectLabelInfo>();
            painters.add(aLabelMovable);
            objectLabelInfoLists.add(objectLabelInfos);
        }

        objectLabelInfos.add(new ObjectLabelInfo(aObject, aRectangle, aPosition));
    }

    private int findLabelMovable(LabelMovable aLabelMovable) {
        for (int i = painters.size() - 1; i >= 0; i--) {
            if (aLabelMovable.equals(painters.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void clearMovedLabels() {
        for (Iterator iterator = painters.iterator(); iterator.hasNext();) {
            LabelMovable painter = (LabelMovable) iterator.next();
            painter.clearLabelMoves();
        }
    }

    private void clearRepository() {
        painters.clear();
        objectLabelInfoLists.clear();
    }

    /**
     * A non-static inner class: each instance also keeps a reference to its repository.
     */
    private class ObjectLabelInfo {

        private Object object;
        private Rectangle rectangle;
        private int position;

        public ObjectLabelInfo(Object aObject, Rectangle aRectangle, int aPosition) {
            object = aObject;
            position = aPosition;
            rectangle = aRectangle;
        }

        public Object getObject() {
            return object;
        }

        public int getPosition() {
            return position;
        }

        public Rectangle getRectangle() {
            return rectangle;
        }
    }

}
