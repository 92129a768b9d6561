/*
 * Keeps a combo of grid reference actions in step with the projection of a view's world reference.
 * Each added action goes into items and its name into the combo at the same index, so an index
 * links an entry to its action. updateSelection picks the first action whose projection matches
 * the view's, and detaches the item listener around the selection changes it makes so that
 * listener does not see them.
 */
package com.luciad.internal.lucy.map.ruler;

import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdSimpleRectangular;
import com.luciad.view.C;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combobox with gridReferenceActions.
 * This combobox listens to the property changes of its <code>GXYView view</code>
 * and selects the item whose projection matches the projection of the view's world reference.
 */
public class ProjectionComboBox extends JComboBox {

    private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ProjectionComboBox.class.getName());
    /**
     * Listens to selection changes of this combo
     */
    private ComboSelectionListener itemListener = new ComboSelectionListener(this);
    /**
     * React on changes of the world reference of the current GXYView
     */
    WorldReferenceListener propertyListener = new WorldReferenceListener(this);
    /**
     * The grid reference actions shown in this combo.
     */
    private Vector items = new Vector();
    /**
     * The GXYView for which this combo selects a proper worldRef.
     */
    ILcdGXYView gxyView = null;

    /**
     * aGXYView must not be null, since the property listener is registered on it straight away.
     */
    public ProjectionComboBox(ILcdGXYView aGXYView) {
        super();
        gxyView = aGXYView;
        setMaximumRowCount(20);
        addItemListener(itemListener);
        gxyView.addPropertyChangeListener(propertyListener);
    }

    /**
     * The item listener is off during addItem because adding to an empty combo selects that first
     * entry and fires an item event; updateSelection then selects by the view's projection
     * instead.
     */
    public void addProjectionItem(GridReferenceAction aGridReferenceAction) {
        items.add(aGridReferenceAction);
        aGridReferenceAction.setGXYView(gxyView);
        removeItemListener(itemListener);
        addItem("" + aGridReferenceAction.getName());
        addItemListener(itemListener);
        updateSelection();
    }

    public int getProjectionItemCount() {
        return items.size();
    }

    public GridReferenceAction getItem(int aPosition) {
        return (GridReferenceAction) items.get(aPosition);
    }

    /**
     * A world reference of another type throws ClassCastException, and a null world reference
     * throws NullPointerException; both are caught and only logged at debug level.
     */
    final void updateSelection() {
        C worldRef = gxyView.getXYWorldReference();
        try {
            com.luciad.reference.e geoRef = (com.luciad.reference.e) worldRef;
            com.luciad.projection.c projection = geoRef.getProjection();
            int index = 0;
            boolean found = false;
            // The linear scan stops at the first match: with items A, B, C and a view projection
            // matching B, index ends at 1.
            while (!found && (index < getProjectionItemCount())) {
                if (isSameProjection(getItem(index).getProjection(), projection)) {
                    found = true;
                } else {
                    index++;
                }
            }
            if (found) {
                if (getSelectedIndex() != index) {
                    removeItemListener(itemListener);
                    setSelectedIndex(index);
                    addItemListener(itemListener);
                }
            } else {
                // No action matches, so the combo shows no selection.
                setSelectedIndex(-1);
                if (sLogger.isDebugEnabled()) {
                    sLogger.debug("Unknown projection[" + geoRef.getProjection() + "] of class["
                                  + geoRef.getProjection().getClass() + "] encountered in world ref[" + geoRef
                                  + "]");
                }
            }
        } catch (ClassCastException cce) {
            if (sLogger.isDebugEnabled()) {
                sLogger.debug("Exception", cce);
            }
            //silent
        } catch (NullPointerException npe) {
            if (sLogger.isDebugEnabled()) {
                sLogger.debug("Exception", npe);
            }
            //silent
        }
    }

    /**
     * Polar stereographic projections match only when fZv returns equal values. Simple rectangular
     * and equidistant cylindrical match each other in either order, and two nulls match. Otherwise
     * equal classes are enough, so no other projection parameters are compared.
     */
    public static boolean isSameProjection(com.luciad.projection.c p1,
                                           com.luciad.projection.c p2) {
        if (p1 instanceof TLcdPolarStereographic
            && p2 instanceof TLcdPolarStereographic) {
            return ((TLcdPolarStereographic) p1).fZv()
                   == ((TLcdPolarStereographic) p2).fZv();
        }
        if ((p1 instanceof TLcdSimpleRectangular && p2 instanceof TLcdEquidistantCylindrical)
            || (p1 instanceof TLcdEquidistantCylindrical && p2 instanceof TLcdSimpleRectangular)) {
            return true;
        }
        if ((p1 == null) || (p2 == null)) {
            return p1 == p2;
        }
        return p1.getClass().equals(p2.getClass());
    }
}
