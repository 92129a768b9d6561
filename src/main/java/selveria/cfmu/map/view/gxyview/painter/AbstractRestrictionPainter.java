package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYContext;

import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.TBoundsCalculator;
import selveria.cfmu.map.model.restriction.TRestrictionDisplayCache;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.view.gxyview.painter.style.MultipleIconSize;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;

/**
 * Abstract class that implements the GXY part of the restriction painters.
 * <p>
 * The repainting and bounds calculation is based on all the painters attached to the corresponding<br>
 * {@link selveria.cfmu.map.model.restriction.TRestrictionDisplayCache cache}<br>
 * in the {@link selveria.cfmu.map.model.ADynamicModel ADynamicModel}.
 * </p>
 * <p>
 * All the restriction painters use the multi-label painter capabilities to allow the clients to use
 * the built-in deconfliction of these labels.
 * </p>
 */

public abstract class AbstractRestrictionPainter extends ALcdGXYPainter implements ILcdGXYLabelPainterProvider, ILcdGXYMultiLabelPainter, MultipleIconSize {

    private static final long serialVersionUID = 5367099144294375321L;

    /**
     * Last used context. This is used in fetching the cache at getXXX() methods for multi-label painter.
     */
    private ILcdGXYContext lastUsedContext = new TLcdGXYContext();

    /**
     * Last used graphics object.
     */
    private Graphics lastUsedGraphics;

    /**
     * Ordinal index of label for which painting should be performed; default 0.
     */
    private int labelIndex;

    /**
     * Default location index for the label painting; default 0.
     */
    private int locationIndex;

    public abstract boolean isArrowPainting();
    public abstract void setArrowPainting(boolean aArrowPainting);

    public abstract boolean isIconAndLabelScaleOK();
    public abstract void setIconAndLabelScaleOK(boolean aIconAndLabelScaleOK);

    public abstract void setArrowPaintingScaleOk(boolean aArrowPaintingScaleOk);

    public abstract void setLabelSegments(boolean aLabelSegments);
    public abstract boolean isRouteSignificantPointLabeled();
    public abstract void setRouteSignificantPointLabeled(boolean aRouteSignificantPointLabeled);
    public abstract boolean isRouteSignificantPointWithIcon();
    public abstract void setRouteSignificantPointWithIcon(boolean aRouteSignificantPointWithIcon);

    public abstract boolean isFillLabelBackground();
    public abstract void setFillLabelBackground(boolean aFillLabelBackground);

    public abstract Color getLabelBackgroundColor();
    public abstract void setLabelBackgroundColor(Color aLabelBackgroundColor);

    public abstract void setLabelDeconfliction(boolean aLabelDeconfliction);

    /**
     * Calculates the shape bounds of this domain object for the given GXY-context.
     *
     * @param aGraphics   the graphics to 'paint' on.
     * @param aMode       the painting mode.
     * @param aGXYContext the context to use for painting the object
     * @param aBoundsSFCT the result bounds.
     * @throws com.luciad.util.TLcdNoBoundsException if no bounds were calculated
     */
    public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
        // The cache is looked up by this painter's current object in the layer's model; a null
        // cache means the model is not an ADynamicModel or holds no entry, and no bounds exist.
        TRestrictionDisplayCache cache = retrieveCache(aGXYContext);
        if (cache != null) {
            // update the last used objects and context
            setLastUsedGraphics(aGraphics);
            setLastUsedContext(aGXYContext);
            ILcdGXYPainter painter;
            ILcd2DEditableBounds bounds = null;
            // One scratch bounds is reused for every element; update2DBoundsSFCT folds each result
            // into the running union, so tmpBounds must not be the result itself.
            ILcd2DEditableBounds tmpBounds = aBoundsSFCT.cloneAs2DEditableBounds();
            for (Iterator<ILcdBounded> i = cache.elements().iterator(); i.hasNext();) {
                painter = getGXYPainter(i.next());
                if (painter != null) {
                    painter.boundsSFCT(aGraphics, aMode, aGXYContext, tmpBounds);
                    // bounds stays null until at least one element has a painter, which lets an
                    // empty or painter-less cache fall through to the exception below.
                    bounds = TBoundsCalculator.update2DBoundsSFCT(tmpBounds, bounds);
                }
            }
            if (bounds != null) {
                // The union is copied into the caller's object field by field, because the
                // contract is side-effect on aBoundsSFCT rather than returning a new instance.
                aBoundsSFCT.move2D(bounds.getLocation());
                aBoundsSFCT.setWidth(bounds.getWidth());
                aBoundsSFCT.setHeight(bounds.getHeight());
            } else {
                throw new TLcdNoBoundsException();
            }
        } else {
            throw new TLcdNoBoundsException();
        }
    }

    /**
     * Returns <code>true</code> if painting at the given mouse position affects the shape.
     *
     * @param aGraphics   the graphics to 'paint' on.
     * @param aMode       the painting mode.
     * @param aGXYContext the context to use for painting the object
     * @return <code>true</code> if the object is touched when it is painted at the given position.
     */
    public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        TRestrictionDisplayCache cache = retrieveCache(aGXYContext);
        if (cache != null) {
            // update the last used objects and context
            setLastUsedGraphics(aGraphics);
            setLastUsedContext(aGXYContext);
            ILcdGXYPainter painter;
            // Stops at the first touched element, so later elements are never asked.
            for (Iterator<ILcdBounded> i = cache.elements().iterator(); i.hasNext();) {
                painter = getGXYPainter(i.next());
                if (painter != null && painter.isTouched(aGraphics, aMode, aGXYContext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Paints this domain object on the given graphics in the given GXY-context.
     *
     * @param aGraphics   the graphics to 'paint' on.
     * @param aMode       the painting mode.
     * @param aGXYContext the context to use for painting the object
     */
    public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        TRestrictionDisplayCache cache = retrieveCache(aGXYContext);
        if (cache != null) {
            // update the last used objects and context
            setLastUsedGraphics(aGraphics);
            setLastUsedContext(aGXYContext);
            ILcdBounds b, viewBounds;
            try {
                // A view whose clip cannot be mapped to model coordinates paints nothing rather
                // than failing.
                viewBounds = MapUtil.calculateModelClip(aGXYContext.getGXYView(), aGXYContext, null);
            } catch (TLcdOutOfBoundsException aException) {
                return;
            }
            ILcdGXYPainter painter;
            for (Iterator<ILcdBounded> i = cache.elements().iterator(); i.hasNext();) {
                ILcdBounded object = i.next();
                b = object.getBounds();
                painter = getGXYPainter(object);
                // Elements with no bounds or outside the visible model area are skipped; this
                // filter must match the one in getLabelCount and getGXYLabelPainter, or label
                // indexes would point at the wrong element.
                if (painter != null && b != null && viewBounds.interacts2D(b)) {
                    painter.paint(aGraphics, aMode, aGXYContext);
                }
            }
        }
    }

    public Object clone() {
        // The copy gets the same last used context and graphics so its multi-label getters resolve
        // against the same cache as this painter.
        AbstractRestrictionPainter clone = (AbstractRestrictionPainter) super.clone();
        clone.setLastUsedContext(getLastUsedContext());
        clone.setLastUsedGraphics(getLastUsedGraphics());
        return clone;
    }

    // multi-label painter implementation
    /**
     * Returns the number of objects that are labeled independently from encompassing objects.
     *
     * @param aGraphics
     * @param aGXYContext
     * @return number of objects this painter wants to label separately.
     */
    public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
        TRestrictionDisplayCache cache = retrieveCache(aGXYContext);
        if (cache != null) {
            // update the last used objects and context
            setLastUsedGraphics(aGraphics);
            setLastUsedContext(aGXYContext);
            ILcdBounds viewBounds;
            try {
                viewBounds = MapUtil.calculateModelClip(aGXYContext.getGXYView(), aGXYContext, null);
            } catch (TLcdOutOfBoundsException aException) {
                return 0;
            }
            int labelCount = 0;
            for (Iterator<ILcdBounded> i = cache.elements().iterator(); i.hasNext();) {
                ILcdBounded object = i.next();
                ILcdGXYLabelPainter painter = getGXYLabelPainter(object);
                // Only elements intersecting the current view are counted, keeping the count
                // aligned with how getGXYLabelPainter maps a label index to an element.
                if (painter != null && viewBounds.interacts2D(object.getBounds())) {
                    if (painter instanceof ILcdGXYMultiLabelPainter) {
                        // Nested multi-label painters contribute all their labels; any other label
                        // painter counts as one. Example: counts 3, 1, 2 give 6.
                        labelCount += ((ILcdGXYMultiLabelPainter) painter).getLabelCount(aGraphics, aGXYContext);
                    } else {
                        labelCount++;
                    }
                }
            }
            return labelCount;
        }
        return 0;
    }

    /**
     * Returns the current ordinal index of the label for which painting should be performed.
     *
     * @return current ordinal index of the label for which painting should be performed
     */
    public int getLabelIndex() {
        return labelIndex;
    }

    /**
     * Sets the current ordinal index of the label for which painting should be performed.
     *
     * @param aLabelIndex new ordinal index of the label for which painting should be performed
     */
    public void setLabelIndex(int aLabelIndex) {
        labelIndex = aLabelIndex;
    }

    /**
     * Returns the number of labels this painter can paint for an ordinal index of an object.
     *
     * @param aLabelIndex ordinal index of an object
     * @return number of labels this painter can paint for an ordinal index of an object.
     */
    public int getSubLabelCount(int aLabelIndex) {
        // Each flattened label has exactly one sub-label.
        return 1;
    }

    /**
     * Returns the current ordinal index of the sub-label at which painting should be performed.
     *
     * @return current ordinal index of the sub-label at which painting should be performed
     */
    public int getSubLabelIndex() {
        // Sub-labels are not tracked, so the index is always 0.
        return 0;
    }

    /**
     * Sets the current ordinal index of the sub-label at which painting should be performed.
     *
     * @param aSubLabelIndex new ordinal index of the sub-label at which painting should be performed
     */
    public void setSubLabelIndex(int aSubLabelIndex) {
        //Not implemented.
    }

    /**
     * Returns the number of possible locations at which the label can be painted.
     *
     * @param aGraphics
     * @return number of possible locations at which the label can be painted; default 0
     */
    public int getPossibleLocationCount(Graphics aGraphics) {
        // No context or graphics argument here, so this relies on the state left by the last
        // boundsSFCT, paint, label or count call.
        TRestrictionDisplayCache cache = retrieveCache(getLastUsedContext());
        if (cache != null) {
            ILcdGXYLabelPainter painter = getGXYLabelPainter(cache, aGraphics, getLastUsedContext(), getLabelIndex());
            if (painter != null) {
                return painter.getPossibleLocationCount(aGraphics);
            }
        }
        return 0;
    }

    /**
     * Returns the current index of the possible location for the subsequent label paints.
     *
     * @return current index of the possible location for the subsequent label paints
     */
    public int getLocationIndex() {
        return locationIndex;
    }

    /**
     * Stored locally and forwarded to the label painter that currently owns labelIndex, resolved
     * from the last used context and graphics.
     */
    public void setLocationIndex(int aIndex) {
        locationIndex = aIndex;
        ILcdGXYContext lastUsedContext = getLastUsedContext();
        Graphics lastUsedGraphics = getLastUsedGraphics();
        TRestrictionDisplayCache cache = retrieveCache(lastUsedContext);
        if (cache != null) {
            ILcdGXYLabelPainter painter = getGXYLabelPainter(cache, lastUsedGraphics, lastUsedContext, getLabelIndex());
            if (painter != null) {
                painter.setLocationIndex(locationIndex);
            }
        }
    }

    /**
     * Calculates the bounds of the current label at the current position.
     *
     * @param aGraphics   the graphics to 'paint' on.
     * @param aMode       the painting mode.
     * @param aGXYContext the context to use for painting the object
     * @param aResult     result rectangle.
     * @return the value returned by the label painter of the current label
     * @throws com.luciad.util.TLcdNoBoundsException
     */
    public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aResult) throws TLcdNoBoundsException {
        TRestrictionDisplayCache cache = retrieveCache(aGXYContext);
        if (cache != null) {
            // update the last used objects and context
            setLastUsedGraphics(aGraphics);
            setLastUsedContext(aGXYContext);
            // The label index is resolved against the context given here, after it has also been
            // stored as the last used one.
            ILcdGXYLabelPainter painter = getGXYLabelPainter(cache, aGraphics, aGXYContext, getLabelIndex());
            if (painter != null) {
                return painter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aResult);
            }
        }
        // Thrown both when no cache exists and when the label index lies beyond the labels of
        // visible elements.
        throw new TLcdNoBoundsException();
    }

    /**
     * Paints the current label at the current position.
     *
     * @param aGraphics   the graphics to 'paint' on.
     * @param aMode       the painting mode.
     * @param aGXYContext the context to use for painting the object
     */
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // update the last used objects and context
        setLastUsedGraphics(aGraphics);
        setLastUsedContext(aGXYContext);
        doPaintLabel(aGraphics, aMode, aGXYContext);
    }

    /**
     * Maps a flattened label index to the element painter owning it and sets that painter's local
     * index. Example: counts 3, 1, 2 and index 4 give the third painter with local index 0.
     */
    private ILcdGXYLabelPainter getGXYLabelPainter(TRestrictionDisplayCache aCache, Graphics aGraphics, ILcdGXYContext aGXYContext, int aLabelIndex) {
        ILcdBounds viewBounds;
        try {
            viewBounds = MapUtil.calculateModelClip(aGXYContext.getGXYView(), aGXYContext, null);
        } catch (TLcdOutOfBoundsException aException) {
            return null;
        }
        int potentialPainterLabels, totalLabelCount = 0;
        for (Iterator<ILcdBounded> i = aCache.elements().iterator(); i.hasNext();) {
            ILcdBounded object = i.next();
            ILcdGXYLabelPainter painter = getGXYLabelPainter(object);
            if (painter != null && viewBounds.interacts2D(object.getBounds())) {
                if (painter instanceof ILcdGXYMultiLabelPainter) {
                    potentialPainterLabels = ((ILcdGXYMultiLabelPainter) painter).getLabelCount(aGraphics, aGXYContext);
                } else {
                    potentialPainterLabels = 1;
                }
                // Strict comparison because indexes are zero-based: index equal to the running
                // total belongs to the next painter.
                if (totalLabelCount + potentialPainterLabels > aLabelIndex) {
                    if (painter instanceof ILcdGXYMultiLabelPainter) {
                        ((ILcdGXYMultiLabelPainter) painter).setLabelIndex(aLabelIndex - totalLabelCount);
                    }
                    return painter;
                } else {
                    totalLabelCount += potentialPainterLabels;
                }
            }
        }
        // Null when the index is past the last visible label or the view clip is not available.
        return null;
    }

    protected ILcdGXYContext getLastUsedContext() {
        return lastUsedContext;
    }

    protected void setLastUsedContext(ILcdGXYContext aGXYContext) {
        // The context is only replaced when the layer's model changes, so a new view or layer over
        // the same model keeps the old copy. aGXYContext must not be null here.
        if (lastUsedContext == null || lastUsedContext.getGXYLayer() == null ||
            lastUsedContext.getGXYLayer().getModel() != aGXYContext.getGXYLayer().getModel()) {
            ILcdGXYContext oldGXYContext = lastUsedContext;
            // Stored as a copy so later changes to the caller's context do not alter it.
            lastUsedContext = aGXYContext != null ? new TLcdGXYContext(aGXYContext) : null;
            firePropertyChangeEvent(new PropertyChangeEvent(this, "lastUsedContext", oldGXYContext, lastUsedContext));
        }
    }

    protected Graphics getLastUsedGraphics() {
        return lastUsedGraphics;
    }

    protected void setLastUsedGraphics(Graphics aGraphics) {
        // Fires a property change only when a different graphics instance arrives.
        if (lastUsedGraphics == null || lastUsedGraphics != aGraphics) {
            Graphics oldGraphics = lastUsedGraphics;
            lastUsedGraphics = aGraphics;
            firePropertyChangeEvent(new PropertyChangeEvent(this, "lastUsedGraphics", oldGraphics, lastUsedGraphics));
        }
    }

    protected TRestrictionDisplayCache retrieveCache(ILcdGXYContext aGXYContext) {
        ILcdModel model;
        if (aGXYContext != null && aGXYContext.getGXYLayer() != null && aGXYContext.getGXYLayer().getModel() instanceof ADynamicModel) {
            model = aGXYContext.getGXYLayer().getModel();
            // The model's display cache for the current object is cast to
            // TRestrictionDisplayCache; any other cache type fails with ClassCastException.
            return ((TRestrictionDisplayCache) ((ADynamicModel) model).getDisplayCache(getObject()));
        }
        return null;
    }

    protected void doPaintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        TRestrictionDisplayCache cache = retrieveCache(aGXYContext);
        if (cache != null) {
            // update the last used objects and context
            setLastUsedGraphics(aGraphics);
            setLastUsedContext(aGXYContext);
            ILcdGXYLabelPainter painter = getGXYLabelPainter(cache, aGraphics, aGXYContext, getLabelIndex());
            if (painter != null) {
                painter.paintLabel(aGraphics, aMode, aGXYContext);
            }
        }
    }

}
