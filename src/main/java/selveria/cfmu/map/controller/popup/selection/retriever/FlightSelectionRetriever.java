/*
 * Collects flights for a map popup with a more tolerant hit test than the default retriever. For
 * each object interacting with the view clip it derives a sub-type from ITyped, applies the popup
 * filter to typed objects, and asks the object's painter whether it is touched at the mouse point;
 * on a miss it retries along the border of an 11 by 11 pixel square around that point. The shared
 * context is moved for each probe and put back before the function returns, so the next object
 * starts from the mouse point. Unlike the default retriever, there is no timeline state check.
 */
package selveria.cfmu.map.controller.popup.selection.retriever;

import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.settings.MapProperties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Retriever of flight selections from layers.
 */
public class FlightSelectionRetriever extends LayerSelectionRetriever {

    /**
     * Takes the popup settings directly rather than through a map information object.
     */
    public FlightSelectionRetriever(ILcdGXYView view, MapProperties session) {

        super(view, session);
    }

    //======================================================================
    // Implementations for LayerSelectionRetriever.
    //======================================================================

    protected void doRetrieveSelection(final MouseEvent aMouseEvent,
                                       final Rectangle aViewClip,
                                       final ILcdGXYLayer aGXYLayer,
                                       final Enum aModelType,
                                       final Enum aLayerType,
                                       final TLcdGXYContext aGXYContext,
                                       final LayeredSelection aLayeredSelectionSFCT)
        throws TLcdOutOfBoundsException {

        // One Graphics instance serves all hit tests, including every probe along the square
        // border.
        final Graphics graphics = getGXYView().getGraphics();

        ILcdFunction function = new ILcdFunction() {

            public boolean applyOn(Object aObject) throws IllegalArgumentException {


                // Null for untyped objects, which then skip isInPopup.
                Enum subType = null;

                if (aObject instanceof ITyped) {
                    subType = ((ITyped) aObject).getType();
                }

                if ((subType == null) || isInPopup(subType, aLayeredSelectionSFCT.getType())) {
                    int state = 3;
                    ILcdGXYPainter painter = aGXYLayer.getGXYPainter(aObject);

                    // The exact mouse point is tried first; only a miss leads to the border
                    // probes.
                    if (painter.isTouched(graphics, state, aGXYContext)) {
                        aLayeredSelectionSFCT.addElement(aObject,
                                                         subType,
                                                         aGXYLayer,
                                                         aModelType,
                                                         aLayerType,
                                                         null);
                        // Returning here skips the probes, and since the context was never moved,
                        // nothing needs restoring.
                        return true;
                    }
                    else {

                        // Probe the border of a square around the mouse point; the context
                        // position is restored afterwards.
                        int middleX = aGXYContext.getX();
                        // The mouse position saved here is restored after a hit or after all
                        // probes miss, because the base class passes the same context to every
                        // object.
                        int middleY = aGXYContext.getY();
                        int x = middleX;
                        int y = middleY;


                        // Top edge: for a mouse at (100, 200) this tests x 95 to 105 at y 195, 11
                        // points including both corners.
                        y = middleY - 5;

                        for (x = middleX - 5; x <= middleX + 5; x++) {
                            aGXYContext.setX(x);
                            aGXYContext.setY(y);
                            if (painter.isTouched(graphics, state, aGXYContext)) {
                                aLayeredSelectionSFCT.addElement(aObject,
                                                                 subType,
                                                                 aGXYLayer,
                                                                 aModelType,
                                                                 aLayerType,
                                                                 null);
                                aGXYContext.setX(middleX);
                                aGXYContext.setY(middleY);
                                return true;
                            }

                        }

                        // Bottom edge, again 11 points, at y 205 for a mouse at y 200.
                        y = middleY + 5;

                        for (x = middleX - 5; x <= middleX + 5; x++) {
                            aGXYContext.setX(x);
                            aGXYContext.setY(y);
                            if (painter.isTouched(graphics, state, aGXYContext)) {
                                aLayeredSelectionSFCT.addElement(aObject,
                                                                 subType,
                                                                 aGXYLayer,
                                                                 aModelType,
                                                                 aLayerType,
                                                                 null);
                                aGXYContext.setX(middleX);
                                aGXYContext.setY(middleY);
                                return true;
                            }

                        }

                        // Left edge at x minus 5; y runs only from minus 4 to plus 4 because the
                        // corners were already tested with the rows, giving 9 new points.
                        x = middleX - 5;

                        for (y = middleY - 4; y <= middleY + 4; y++) {
                            aGXYContext.setX(x);
                            aGXYContext.setY(y);
                            if (painter.isTouched(graphics, state, aGXYContext)) {
                                aLayeredSelectionSFCT.addElement(aObject,
                                                                 subType,
                                                                 aGXYLayer,
                                                                 aModelType,
                                                                 aLayerType,
                                                                 null);
                                aGXYContext.setX(middleX);
                                aGXYContext.setY(middleY);
                                return true;
                            }

                        }

                        // Right edge, 9 points; the border holds 40 probe points in total, and the
                        // first touching one adds the object once and stops probing.
                        x = middleX + 5;
                        for (y = middleY - 4; y <= middleY + 4; y++) {
                            aGXYContext.setX(x);
                            aGXYContext.setY(y);
                            if (painter.isTouched(graphics, state, aGXYContext)) {
                                aLayeredSelectionSFCT.addElement(aObject,
                                                                 subType,
                                                                 aGXYLayer,
                                                                 aModelType,
                                                                 aLayerType,
                                                                 null);
                                aGXYContext.setX(middleX);
                                aGXYContext.setY(middleY);
                                return true;
                            }

                        }

                        // Reached when all 40 probes miss, in which case the object is not added.
                        aGXYContext.setX(middleX);
                        aGXYContext.setY(middleY);
                    }
                }


                // Always true, so the layer continues with its remaining objects.
                return true;
            }

        };

        // The view clip the base class computed from the mouse point limits which objects are
        // visited.
        aGXYLayer.applyOnInteract(function, aViewClip, false, getGXYView());
    }

}
