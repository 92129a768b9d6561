package com.luciad.view.gxy.editor;

import com.luciad.internal.view.paint.style.LineStyleRenderer;
import com.luciad.internal.view.paint.style.PaintableLineStyle;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.connector.CurveConnectorProvider;
import com.luciad.shape.connector.DefaultCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer3;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.MapCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.Style;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Painter and editor for composite curves ({@link GroupShape} objects). The painting and editing
 * of the sub curves is delegated to painters and editors created by the configured providers.</p>
 *
 * <p>The line formed by the sub curves is painted with the line style of this painter. In selected
 * state, the connectors between the sub curves are painted as well. The behavior of the connectors
 * is determined by a {@link com.luciad.shape.connector.CurveConnectorProvider CurveConnectorProvider}.</p>
 *
 * @see CompositeCurveElement
 * @see CompositeCurveTransformer
 * @see CompositeCurveAnchorPainter
 * @see LineStyleRenderer
 * @see com.luciad.shape.connector.CurveConnectorProvider
 */
public class CompositeCurvePainter extends AbstractGXYPainter
        implements MapCloneable, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

    // Anchor point location codes, see setAnchorLocation.
    public static final int ANCHOR_BOUNDS = 0;
    public static final int ANCHOR_FOCUS = 1;
    public static final int ANCHOR_DEFAULT = 2;
    public static final int ANCHOR_FIRST_SUBCURVE = 3;
    public static final int ANCHOR_START = 4;
    public static final int ANCHOR_MIDPOINT = 5;
    public static final int ANCHOR_END = 6;

    private static Logger sLogger = LoggerFactory.getLogger(CompositeCurvePainter.class.getName());

    private transient CompositeCurveAnchorPainter anchorPainter = new CompositeCurveAnchorPainter(this);

    private transient CompositeCurveTransformer transformer = new CompositeCurveTransformer(this, anchorPainter);

    private transient ILcdCompositeCurve compositeCurve;

    // The composite curve line style
    private Style lineStyle;

    // Passed to the transformer while painting
    private PathBuilder renderCache = new PathBuilder();

    /**
     * Creates a painter for a composite curve using a default DefaultCurveConnectorProvider.
     * It is possible to set the painter providers and the object, later on, using the
     * appropriate setter methods.
     */
    public CompositeCurvePainter() {
        setDisplayName("CompositeCurve");
        anchorPainter.setCurveConnectorProvider(new DefaultCurveConnectorProvider());
    }

    /**
     * Creates a painter for a composite curve using a default DefaultCurveConnectorProvider.
     *
     * @param aCurvePainterProvider  the provider for the painters for the sub curves.
     * @param aCurveEditorProvider   a GXYEditorProvider to create the editor for the selected sub curve.
     */
    public CompositeCurvePainter(ILcdGXYPainterProvider<CompositeCurveElement> aCurvePainterProvider, GXYEditorProvider aCurveEditorProvider) {
        setDisplayName("CompositeCurve");
        anchorPainter.setCurveElements(aCurvePainterProvider);
        anchorPainter.setElementHandler(aCurveEditorProvider);
        anchorPainter.setCurveConnectorProvider(new DefaultCurveConnectorProvider());
    }

    /**
     * Creates a painter for a composite curve using the given CurveConnectorProvider.
     *
     * @param aCurvePainterProvider   the provider for the painters for the sub curves.
     * @param aCurveEditorProvider    a GXYEditorProvider to create the editor for the selected sub curve.
     * @param aCurveConnectorProvider a provider that determines the behavior of the anchors.
     */
    public CompositeCurvePainter(ILcdGXYPainterProvider<CompositeCurveElement> aCurvePainterProvider, GXYEditorProvider aCurveEditorProvider, CurveConnectorProvider aCurveConnectorProvider) {
        setDisplayName("CompositeCurve");
        anchorPainter.setCurveElements(aCurvePainterProvider);
        anchorPainter.setElementHandler(aCurveEditorProvider);
        anchorPainter.setCurveConnectorProvider(aCurveConnectorProvider);
    }

    public int getAnchorLocation() {
        return anchorPainter.getAnchorLocation();
    }

    public void setAnchorLocation(int aLocationCode) {
        anchorPainter.setAnchorLocation(aLocationCode);
    }

    /**
     * Paints the composite curve. The sub curves are transformed by the transformer and the
     * resulting line is painted. In selected state, the connectors and the sub curves are
     * painted as well.
     *
     * @param aGraphics   the Graphics to paint into.
     * @param aState      the current painting state.
     * @param aLabelGeometry the <CODE>GXYLabelGeometry</CODE> with <CODE>GXYContext</CODE> and <CODE>ILcdGXYPen</CODE>.
     */
    @Override
    public void paint(Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry) {
        // Copies the field once for the validity check; the transform below reads the field again,
        // so a setObject call in between would check one curve and paint another.
        ILcdCompositeCurve compositeCurve = this.compositeCurve;
        // Bit 0x100 of the state switches off the start/end point check below; with it set, sub
        // curves without a valid start or end point are handed to the transformer unchecked.
        boolean logEnabled = (aState & 0x100) != 0;
        List subCurves = compositeCurve.getCurves();

        // Check for valid composite curves cf. ILcdCompositeCurve
        for (int i = 0; (logEnabled == false) && (i < subCurves.size()); i++) {
            if (((ILcdCurve) subCurves.get(i)).getStartPoint() == null) {
                throw new RuntimeException("Cannot paint sub-curve " + i + " because " + "it does not have a valid start point.");
            }
            if (((ILcdCurve) subCurves.get(i)).getEndPoint() == null) {
                throw new RuntimeException("Cannot paint sub-curve " + i + " because " + "it does not have a valid end point.");
            }
        }

        try {
            // Transform each of the sub curves separately using the transformer.
            int[] segmentIndex = new int[]{0};
            // The transformer fills this array; slot 0 holds the geometry of the whole line and is
            // what both paint branches use.
            LabelGeometry[] result = new LabelGeometry[2];
            ILcdCompositeCurve transformedComposite = (ILcdCompositeCurve) transformer.transform(this.compositeCurve, aGraphics, aState, aLabelGeometry, segmentIndex, renderCache, null, result);
            List transformedCurves = transformedComposite.getCurves();

            // With no transformed sub curves, result[0] is never read, so nothing is painted for
            // the line itself.
            if (!transformedCurves.isEmpty()) {
                // Paint the composite as a whole.
                if (getLineStyle() instanceof PaintableLineStyle) {
                    LineStyleRenderer.render((Graphics2D) aGraphics, result[0], (PaintableLineStyle) getLineStyle(), aState);
                } else {
                    applyLineStyle(transformedComposite, aGraphics, aState, aLabelGeometry);
                    result[0].paintBackground(aGraphics);
                }
            }

            // Bit 2 of the state marks the selected state; only then are connectors and sub curves
            // painted on top.
            if ((aState & 2) != 0) {
                // Paint anchors and connector indicators
                if (transformedCurves.size() > 1 && anchorPainter.hasConnectors()) {
                    anchorPainter.paintConnector(aLabelGeometry, aGraphics, transformedComposite, ((ILcdCurve) transformedCurves.get(0)).getStartPoint(), ((ILcdCurve) transformedCurves.get(0)).getStartTangent2D());
                    for (int i = 0; i < transformedCurves.size() - 1; i++) {
                        // The joint direction is the mean of the incoming end tangent and the
                        // outgoing start tangent, e.g. 80 and 100 give 90. The plain average does
                        // not wrap, so 350 and 10 give 180.
                        anchorPainter.paintConnector(aLabelGeometry, aGraphics, transformedComposite, ((ILcdCurve) transformedCurves.get(i)).getEndPoint(), (((ILcdCurve) transformedCurves.get(i)).getEndTangent2D() + ((ILcdCurve) transformedCurves.get(i + 1)).getStartTangent2D()) * 0.5);
                    }
                    anchorPainter.paintConnector(aLabelGeometry, aGraphics, transformedComposite, ((ILcdCurve) transformedCurves.get(transformedCurves.size() - 1)).getEndPoint(), ((ILcdCurve) transformedCurves.get(transformedCurves.size() - 1)).getEndTangent2D());
                }
                for (int i = 0; i < transformedCurves.size(); i++) {
                    // Each sub curve is painted with state 2 only, so its own painter draws it as
                    // selected whatever other bits the composite state carries.
                    anchorPainter.getCurvePainter(transformedComposite, i).paint(aGraphics, 2, aLabelGeometry);
                }
            }
        }
        catch (Exception e) {
            sLogger.error("paint: " + this.compositeCurve + " in state: " + aState + " ex:" + e);
            sLogger.error(e.getMessage(), e);
        }
    }

    /**
     * Sets the given object on this painter if it differs from the current one.
     *
     * @param aModelObject the model object to edit.
     * @return this GXYEditor
     */
    @Override
    public ILcdGXYEditor getGXYEditor(Object aModelObject) {
        // Compared by identity: an equal but distinct object is still set, and passing the current
        // object again keeps the existing state.
        if (aModelObject != getObject()) {
            setObject(aModelObject);
        }
        return this;
    }

    @Override
    public void setObject(Object aDomainObject) {
        // Null is accepted and clears the painter. Any other non-GroupShape clears both this
        // painter and the anchor painter before throwing, so no stale curve stays behind.
        if (!(aDomainObject == null || aDomainObject instanceof ILcdCompositeCurve)) {
            compositeCurve = null;
            anchorPainter.setObject(null);
            throw new IllegalArgumentException("Composite curve painter can only paint ILcdCompositeCurve objects.");
        }
        compositeCurve = (ILcdCompositeCurve) aDomainObject;
        anchorPainter.setObject(aDomainObject);
    }

    /**
     * Sets the line style that is used for painting the line formed by the
     * sub curves of the composite. Fires a "lineStyle" property change event
     * when the line style changes.
     *
     * @param aLineStyle a line style.
     */
    public void setLineStyle(Style aLineStyle) {
        // Fires only on a real change by equals, including null to non-null and back; setting an
        // equal style again fires nothing.
        if ((lineStyle != null && !lineStyle.equals(aLineStyle)) || (lineStyle == null && aLineStyle != null)) {
            Style oldValue = lineStyle;
            lineStyle = aLineStyle;
            firePropertyChangeEvent(new PropertyChangeEvent(this, "lineStyle", oldValue, lineStyle));
        }
    }

    /**
     * Return the line style that is used for painting the line formed by the
     * sub curves of the composite.
     *
     * @return a line style.
     */
    public Style getLineStyle() {
        return lineStyle;
    }

    /**
     * Sets up the given <code>Graphics</code> object with the line style, if there is one.
     *
     * @param  aShape        the composite curve to paint.
     * @param aGraphics      the Graphics to paint into.
     * @param aState         the current painting state.
     * @param aLabelGeometry the LabelGeometry with GXYContext and ILcdGXYPen.
     */
    protected void applyLineStyle(ILcdCompositeCurve aShape, Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry) {
        if (getLineStyle() != null) {
            getLineStyle().setupGraphics(aGraphics, aShape, aState, aLabelGeometry);
        }
    }

    /**
     * Returns the DomainObject current being painted by this painter.
     *
     * @return the GroupShape being painted.
     */
    @Override
    public Object getObject() {
        // The object is read from the anchor painter, which setObject always keeps in step with
        // compositeCurve.
        return anchorPainter.getObject();
    }

    /**
     * Initializes this painter with a provider to use to create painters for
     * the
     * sub segments of a {@link GroupShape}.
     *
     * @param aCurvePainterProvider a provider that can create GXYPainters.
     */
    public void setCurveElements(ILcdGXYPainterProvider<CompositeCurveElement> aCurvePainterProvider) {
        anchorPainter.setCurveElements(aCurvePainterProvider);
    }

    /**
     * Returns the provider that was used to create painters for the sub
     * curves of the ILcdCompositeCurve.
     *
     * @return the provider for painters
     */
    public ILcdGXYPainterProvider<CompositeCurveElement> getCurveElements() {
        return anchorPainter.getCurveElements();
    }

    /**
     * Sets the <code>GXYEditorProvider</code> used to create editors for
     * the selected sub curves of the <code>GroupShape</code>.
     *
     * @param anElementHandler the <code>GXYEditorProvider</code> for selected sub curves
     */
    public void setElementHandler(GXYEditorProvider anElementHandler) {
        anchorPainter.setElementHandler(anElementHandler);
    }

    /**
     * Returns the <code>GXYEditorProvider</code> for selected
     * sub curves of this composite curve.
     *
     * @return the element handler for selected sub curves
     */
    public GXYEditorProvider getElementHandler() {
        return anchorPainter.getElementHandler();
    }

    /**
     * Sets the CurveConnectorProvider to control the behavior of the
     * anchors that connect the sub curves.
     *
     * @param aCurveConnectorProvider the CurveConnector provider for this painter.
     */
    public void setCurveConnectorProvider(CurveConnectorProvider aCurveConnectorProvider) {
        anchorPainter.setCurveConnectorProvider(aCurveConnectorProvider);
    }

    /**
     * Return the CurveConnectorProvider to control the behavior of the
     * anchors that connect the sub curves.
     *
     * @return the current curveConnectorProvider
     */
    public CurveConnectorProvider getCurveConnectorProvider() {
        return anchorPainter.getCurveConnectorProvider();
    }


    /**
     * Computes the anchor point according to the anchor location code.
     *
     * @param aGraphics     the Graphics to paint into.
     * @param aState        the current painting state.
     * @param aLabelGeometry the LabelGeometry with GXYContext and
     *                      ILcdGXYPen.
     * @param aPoint        the Point to store the anchor point into the result
     * @throws GXYException when the anchor point cannot be computed.
     */
    @Override
    public void anchorPointSFCT(Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry, Point aPoint) throws TLcdNoBoundsException {
        anchorPainter.anchorPointSFCT(aGraphics, aState, aLabelGeometry, aPoint);
    }

    /**
     * Delegates to the anchor painter.
     *
     * @param aGraphics     the Graphics object used to draw on.
     * @param aLabelGeometry the LabelGeometry with GXYContext and
     *                      ILcdGXYPen.
     * @return <CODE>true</CODE> if the object supports snapping; <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelGeometry) {
        return anchorPainter.supportSnap(aGraphics, aLabelGeometry);
    }

    /**
     * Delegates to the anchor painter.
     *
     * @param aGraphics     the Graphics to paint into.
     * @param aLabelGeometry the LabelGeometry with GXYContext and
     *                      ILcdGXYPen.
     * @return an object defining the snap target
     */
    @Override
    public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelGeometry) {
        return anchorPainter.snapTarget(aGraphics, aLabelGeometry);
    }

    @Override
    public void boundsSFCT(Graphics aGraphics,
                           int aState,
                           ILcdGXYContext aLabelGeometry,
                           ILcd2DEditableBounds aBounds2D)
            throws TLcdNoBoundsException {
        anchorPainter.boundsSFCT(aGraphics, aState, aLabelGeometry, aBounds2D);
    }

    @Override
    public Cursor getCursor(Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry) {
        return anchorPainter.getCursor(aGraphics, aState, aLabelGeometry);
    }

    @Override
    public boolean edit(Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry) {
        return anchorPainter.edit(aGraphics, aState, aLabelGeometry);
    }

    @Override
    public int getCreationClickCount() {
        return anchorPainter.getCreationClickCount();
    }

    @Override
    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelGeometry) {
        return anchorPainter.acceptSnapTarget(aGraphics, aLabelGeometry);
    }

    @Override
    public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aLabelGeometry) {
        return anchorPainter.isTouched(aGraphics, aState, aLabelGeometry);
    }

    /**
     * Appends the outline of the composite curve to the given path.
     *
     * @param aLabelGeometry the <code>LabelGeometry</code> with <code>GXYContext</code> and
     *                       <code>ILcdGXYPen</code>
     * @param aState         the current painting state
     * @param aPathBuilder the path in which to append the outline
     * @return the result of the anchor painter
     */
    @Override
    public boolean appendAWTPath(ILcdGXYContext aLabelGeometry, int aState, LabelGeometry aPathBuilder) {
        // The last argument is false in both path methods; both paths are built from the field set
        // by setObject.
        return anchorPainter.appendPath(compositeCurve, aLabelGeometry, aState, aPathBuilder, false);
    }

    /**
     * Appends the outline of the composite curve to the given path container.
     *
     * @param aLabelGeometry        the <code>LabelGeometry</code> with <code>GXYContext</code> and
     *                              <code>ILcdGXYPen</code>
     * @param aState                the current painting state
     * @param aGeneralPathContainer the container in which to append the
     *                              outline
     * @return the result of the anchor painter
     */
    @Override
    public boolean appendGeneralPath(ILcdGXYContext aLabelGeometry, int aState, GXYNavigationState aGeneralPathContainer) {
        return anchorPainter.appendPath(compositeCurve, aLabelGeometry, aState, aGeneralPathContainer, false);
    }

    @Override
    public Object clone(Map aMap) {
        // The map holds painters already cloned in this pass, so a painter reached twice through
        // shared references is cloned only once.
        CompositeCurvePainter result = (CompositeCurvePainter) aMap.get(this);
        if (result == null) {
            result = (CompositeCurvePainter) super.clone();
            // Registered before the parts are cloned, so a cycle that leads back to this painter
            // finds the clone instead of recursing.
            aMap.put(this, result);
            // Only Buffer3 styles are copied; any other style object stays shared between the
            // original and the clone.
            if ((lineStyle instanceof Buffer3)) {
                result.lineStyle = (Style) ((Buffer3) lineStyle).clone();
            }
            result.anchorPainter = (CompositeCurveAnchorPainter) anchorPainter.clone(aMap);
            // The cloned anchor painter still refers to the original painter until it is pointed
            // at the clone here; without this its events would be fired by the original.
            result.anchorPainter.setCompositeCurvePainter(result);
            result.transformer = (CompositeCurveTransformer) transformer.clone();
            // The transformer clone is re-attached to the cloned painter and anchor painter so it
            // does not keep working on the originals.
            result.transformer.attach(result, result.anchorPainter);
            // Each clone gets its own path buffer, so two painters never write into the same cache
            // while painting.
            result.renderCache = new PathBuilder();
        }
        return result;
    }

    @Override
    public Object clone() {
        // Identity map, so objects that are equal but distinct are still cloned separately.
        return clone(new IdentityHashMap());
    }
}
