/*
 * Draws jet stream paths. Each jet stream object gets its path's focus shape drawn with a marker
 * style. When the object carries a wind symbol list, it also gets icon geometries placed along an
 * outline discretized from that path. The outline depends on the view's scale and transformation,
 * so the styler keeps per-view state in three maps. After the first style call for a view, it
 * listens to that view and its transformation and fires a style change event whenever the value
 * read from the transformation with aJ.Vny changes.
 */
package com.luciad.internal.format.bufr.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.shape.I;
import com.luciad.shape.X;
import com.luciad.shape.b.T;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.al;
import com.luciad.util.a.G;
import com.luciad.util.aM;
import com.luciad.view.aH;
import com.luciad.view.aJ;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.u;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.R;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public final class BufrTrackStyler
extends com.luciad.view.lightspeed.style.styler.ALspStyler {
    /**
     * Last value read from each view's transformation with aJ.Vny; fresh reads are compared
     * against it to decide whether to fire.
     */
    private final Map<ILspView, aH> viewStyles = new G();
    /**
     * The transformation each view's listener is attached to, kept so the listener can be detached
     * when the view switches transformations.
     */
    private final Map<ILspView, com.luciad.view.lightspeed.b.b> listenedTransformations = new G();
    /**
     * The listener attached to the transformation recorded for the same view in
     * listenedTransformations.
     */
    private final Map<ILspView, java.beans.PropertyChangeListener> transformationListeners = new G();
    private final com.luciad.view.lightspeed.k.e arrowStyle;
    private final com.luciad.format.bufr.style.BufrStyle styleSettings;

    public BufrTrackStyler(com.luciad.format.bufr.style.BufrStyle styleSettings) {
        Objects.requireNonNull(styleSettings, "Style settings required");
        this.styleSettings = styleSettings;
        // The highlight color feeds both the marker part and the appearance. getBorderWidth is
        // unboxed with doubleValue, so a null width throws NullPointerException here.
        this.arrowStyle = BufrTrackStyler.createMarkerStyle(styleSettings.getHighlightColor(), BufrTrackStyler.createAppearance(styleSettings.getHighlightColor(), styleSettings.getBorderWidth().doubleValue()));
    }

    private static com.luciad.view.lightspeed.k.a.a createAppearance(Color color, double width) {
        return com.luciad.view.lightspeed.k.a.a.gED().dv(color).sg(width).gEM();
    }

    private static com.luciad.view.lightspeed.k.e createMarkerStyle(Color color, com.luciad.view.lightspeed.k.a.a appearance) {
        // Math.sqrt(40.0) * 2.0 is about 12.65. A first h call gets 1.0 and a separately built
        // appearance in the highlight color; the shared appearance is then passed to both h and i.
        return u.gCm()
                .h(1.0, com.luciad.view.lightspeed.k.a.a.gEL().a(com.luciad.view.lightspeed.k.a.e.WWY).rX(10.0).rY(Math.sqrt(40.0) * 2.0).du(color).wl(true).gEM())
                .h(appearance).i(appearance).gCp();
    }

    @Override
    public void style(Collection<?> collection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector collector, com.luciad.view.lightspeed.TLspContext context) {
        for (Object object : collection) {
            if (!(object instanceof ILcdDataObject)) continue;
            ILcdDataObject dataObject = (ILcdDataObject)object;
            // Skipped unless the type is jetStreamType and jetStreamPathProperty holds an I.
            if (!dataObject.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.jetStreamType) || !dataObject.hasValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty) || !(dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty) instanceof I)) continue;
            I path = (I)dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamPathProperty);
            // Built before the wind-symbol branch because both the outline and the final
            // submission use it.
            X focusShape = ShapeFactory.createFocusShape(path, 0.5, context.getModelReference());
            if (dataObject.hasValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamWindSymbolsProperty) && dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamWindSymbolsProperty) instanceof ArrayList) {
                ArrayList values = (ArrayList)dataObject.getValue(com.luciad.format.bufr.style.SigwxDataModel.jetStreamWindSymbolsProperty);
                T points = new T();
                // Fills points with the kept model points as a side effect; the returned outline
                // is null for one view transformation type.
                I outline = this.buildOutline(context, focusShape, points);
                ArrayList labelShapes = new ArrayList();
                ArrayList labelIcons = new ArrayList();
                // The flag is true when the first path point's Y is below zero. labelShapes and
                // labelIcons are filled as parallel lists, and addGeometries reads both at the
                // same index.
                com.luciad.internal.format.g.b.m.a(values, outline, points, path.getPoint(0).getY() < 0.0, context, labelShapes, labelIcons, this.styleSettings);
                this.addGeometries(labelShapes, labelIcons, collector, object);
            }
            // The path marker is submitted for every jet stream object, with or without wind
            // symbols, after that object's symbol icons.
            collector.object(object).geometry(focusShape).styles(new com.luciad.view.lightspeed.k.e[]{this.arrowStyle}).submit();
        }
        // Runs after the loop, even for an empty collection, so a view is registered the first
        // time it is styled.
        this.registerView(context.getView());
    }

    // Remembers the current transformation state per view and restyles when it changes.
    private void registerView(ILspView view) {
        // Read before the containsKey check but used only on first registration.
        com.luciad.view.lightspeed.b.b transformation = view.dge();
        if (this.viewStyles.containsKey(view)) {
            return;
        }
        // Seeds the comparison value, so the first transformation event fires only if the value
        // differs from this one.
        this.viewStyles.put(view, transformation.a(aJ.Vny));
        this.listenForViewChanges(view, transformation);
        // Any view property change moves the listener to the current transformation, unless it is
        // the transformation last listened to for this view. The equality check skips changes already seen.
        view.addPropertyChangeListener(propertyChangeEvent -> this.listenForViewChanges(view, view.dge()));
    }

    /**
     * put returns the old transformation, whose stored listener is removed before a new listener
     * replaces it in transformationListeners. This keeps at most one transformation listener per
     * view.
     */
    private void listenForViewChanges(ILspView view, com.luciad.view.lightspeed.b.b transformation) {
        com.luciad.view.lightspeed.b.b previous = this.listenedTransformations.put(view, transformation);
        if (previous == transformation) {
            return;
        }
        if (previous != null) {
            previous.removePropertyChangeListener(this.transformationListeners.get(view));
        }
        // Reads the captured transformation, not view.dge(), so it always compares values from the
        // transformation it is attached to.
        java.beans.PropertyChangeListener listener = propertyChangeEvent -> {
            aH current = transformation.a(aJ.Vny);
            // The view's entry exists because registerView stores it before the first listener is
            // attached.
            if (this.viewStyles.get(view).equals(current)) {
                return;
            }
            // Stores the new value before firing, so a repeated event carrying the same value
            // returns early.
            this.viewStyles.put(view, current);
            this.fireStyleChangeEvent();
        };
        this.transformationListeners.put(view, listener);
        transformation.addPropertyChangeListener(listener);
    }

    /**
     * Submits one icon geometry per non-null icon, paired with the shape at the same index; a null
     * icon skips its shape. Each shape is cast to com.luciad.shape.L, which throws if an entry has
     * another type.
     */
    private void addGeometries(ArrayList<com.luciad.internal.shape.p> shapes, ArrayList<com.luciad.gui.ILcdIcon> icons, com.luciad.view.lightspeed.style.styler.ALspStyleCollector collector, Object object) {
        for (int index = 0; index < shapes.size(); ++index) {
            com.luciad.gui.ILcdIcon icon = icons.get(index);
            if (icon == null) continue;
            collector.object(object).geometry((com.luciad.shape.L)shapes.get(index)).style(L.gCP().aj(icon).vY(true).eUw()).submit();
        }
    }

    // Discretizes the shape, fills the given point list with the model points (skipping points closer than 5 to
    // the previous one) and returns the matching outline, or null for the other view transformation type.
    I buildOutline(com.luciad.view.lightspeed.TLspContext context, com.luciad.shape.r shape, T points) {
        com.luciad.transformation.c transformation = context.eNP();
        boolean noOutline = (Object)context.getView().dge() instanceof com.luciad.view.lightspeed.b.i;
        // Scale is the view scale times a context factor. It chooses the discretization value on
        // the next line: below 0.005 gives 500000.0, below 0.1 gives 50000.0, and otherwise
        // 5000.0. For example, a scale of 0.05 uses 50000.0.
        double scale = context.dge().getScale() * com.luciad.internal.view.e.u.g.bf(context);
        com.luciad.view.lightspeed.e.a.h settings = new com.luciad.view.lightspeed.e.a.j().d(com.luciad.format.object3d.l.kfg).a(new com.luciad.view.lightspeed.e.a.g[]{com.luciad.view.lightspeed.e.a.g.WAs}).f(transformation).qM(scale < 0.005 ? 500000.0 : (scale < 0.1 ? 50000.0 : 5000.0)).gxk();
        com.luciad.view.lightspeed.e.a.c primitiveCollector = new PrimitiveCollector();
        // The layer's painter for R.WIP must cast as written, or ClassCastException escapes. A
        // discretization exception is swallowed, and the collector keeps whatever was added before
        // it.
        try {
            ((com.luciad.view.lightspeed.g.e.a)(Object)((com.luciad.view.lightspeed.layer.o)context.getLayer()).getPainter(R.WIP)).feQ().discretizeSFCT(shape, settings, context, primitiveCollector);
        }
        catch (com.luciad.view.lightspeed.e.a.e exception) {
            // empty catch block
        }
        // Only the first primitive is read; if discretization produced none, getPrimitive(0)
        // throws IndexOutOfBoundsException.
        com.luciad.view.lightspeed.e.a.b primitive = primitiveCollector.getPrimitive(0);
        int count = primitive.aIY();
        al outline = !noOutline ? new al() : null;
        aj position = new aj();
        aj previous = new aj();
        for (int index = 0; index < count; ++index) {
            // Positions are looked up through the primitive's vertex index, not the loop index.
            int vertexIndex = primitive.aeb(index);
            com.luciad.shape.b.R modelPoint = new com.luciad.shape.b.R();
            primitiveCollector.getPositionSFCT(vertexIndex, position);
            // Measured from the last kept position, since previous moves only when a point is
            // kept. For example, points 2 apart at 0, 2, 4 and 6 keep only 0 and 6.
            boolean tooClose = index > 0 && com.luciad.c.a.d.D(previous, position) < 5.0;
            if (tooClose) continue;
            if (!noOutline) {
                outline.cL(position.getX(), position.getY());
            }
            try {
                // If the transformation fails, the exception is swallowed and modelPoint keeps its
                // initial coordinates, which are still inserted.
                transformation.d(position, modelPoint);
            }
            catch (aM exception) {
                // empty catch block
            }
            points.insert3DPoint(points.getPointCount(), modelPoint.getX(), modelPoint.getY(), modelPoint.getZ());
            previous.move3D(position.getX(), position.getY(), position.getZ());
        }
        // outline holds the kept view positions and points the matching model positions, one entry
        // each per kept vertex.
        return outline;
    }
}
