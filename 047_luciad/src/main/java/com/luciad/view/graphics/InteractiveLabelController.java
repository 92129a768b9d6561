package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.internal.util.BoundsUtil;
import com.luciad.internal.util.InteractiveOverlay;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.LabelLocation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Adds and removes the interactive label editor to and from the GXY view when labels are interactively edited.
 * Listens to mouse clicks and moves on the view's component to start editing the label under the mouse.
 */
@Deprecated
class InteractiveLabelController extends MouseAdapter implements MouseListener, MouseMotionListener {
    private static final int PAINT_FLAGS = 17;

    static Logger sLogger = LoggerFactory.getLogger(InteractiveLabelController.class.getName());

    // If true, the candidates are recomputed on every mouse event.
    private static boolean alwaysRefresh = true;

    /**
     * The object whose label is being interactively edited or <code>null</code>.
     */
    Object editedObject;

    /**
     * Stores whether the {@link #editedObject} was selected. This is needed to unselect it once the interactive editing has finished.
     */
    private boolean wasSelected;

    /**
     * The GXY view in which this controller is present.
     */
    private ILcdGXYView view;

    /**
     * The layer that contains the painter/label editor combination.
     */
    EditableLabelsLayer layer;

    /**
     * The model of the layer.
     */
    private ILcdModel model;

    /**
     * Listens to layer property changes.
     */
    private final LayerListener layerListener;

    /**
     * Listens to {@link #model} modification events.
     */
    private final ILcdModelListener modelListener;

    /**
     * The interactive label provider which provides the content of the {@link InteractiveOverlay label editor}.
     */
    final LabelTemplate labelProvider;

    private final InteractiveLabelPainter componentHost;

    /**
     * The interactive label's editor.
     */
    private final InteractiveOverlay labelEditor;

    /**
     * Null if no label is edited, otherwise the component where the user can edit the label.
     */
    private Component labelComponent;

    /**
     * The candidate labels in the view.
     */
    private LabelCandidates candidates;

    /**
     * Reused rectangle instance.
     */
    private Rectangle labelBounds = new Rectangle();

    /**
     * Reused context instance.
     */
    private DeltaGXYContext touchContext = new DeltaGXYContext();

    /**
     * Reused label location instance.
     */
    private LabelLocation labelLocation;

    private Point2D pointLocation = new Point2D.Double();

    /**
     * If <code>false</code>, no listeners are attached. If <code>true</code>, listeners are attached as soon as
     * the controller has the layer and the view.
     */
    private boolean active = false;

    private List hitCandidates = new ArrayList();
    private LabelLocationDelegate interactivePainter = new LabelLocationDelegate(null);

    /**
     * If <code>false</code>, the candidates are invalid and need to be recomputed
     * on the next mouse move or click.
     */
    private boolean candidatesValid = false;

    /**
     * Creates a controller that is not yet active.
     *
     * @param labelProvider  the label provider to be used with this object.
     * @param componentHost  the component host for the <code>labelProvider</code>.
     */
    public InteractiveLabelController(LabelTemplate labelProvider,
                                      InteractiveLabelPainter componentHost) {

        this.labelProvider = labelProvider;
        this.componentHost = componentHost;

        layerListener = new LayerListener(this);
        modelListener = new SelectedModelListener(this);

        LabelEditorContext tProvider = new LabelEditorContext(this, componentHost);
        // Instantiate the label editor on which all interaction is performed
        labelEditor = new InteractiveLabelEditor(this, this.labelProvider, tProvider);

        // The escape key cancels the interactive editing of labels.
        labelEditor.registerKeyboardAction(new CancelAction(this), "cancelInteraction", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 1);
    }

    public InteractiveOverlay getLabelEditor() {
        return labelEditor;
    }

    public LabelTemplate getGXYInteractiveLabelProvider() {
        return labelProvider;
    }

    /**
     * Cancels an ongoing interaction with the <code>labelEditor</code>. This calls the
     * {@link LabelTemplate#cancelInteraction} method of the label provider.
     */
    public void cancelInteraction() {
        if (sLogger.isTraceEnabled()) {
            sLogger.trace("Cancelling the interactive label");
        }

        // Without an edit in progress, the provider is not told to cancel.
        if (editedObject == null) return;

        // The provider cancels first. The editor is then removed through an availability that may
        // refuse.
        labelProvider.cancelInteraction();
        cancelEditing(0);
    }

    /**
     * Sets when this controller should be active.
     * <p/>
     * If active, this controller attaches itself to the layer and to the view to receive all
     * events it needs to function. If not active, this controller detaches its listeners
     * from the layer and the view.
     *
     * @param active <code>true</code> if this controller is activated, <code>false</code> otherwise
     */
    public void setActive(boolean active) {
        // Repeating the same value does nothing, so listeners are never attached or detached
        // twice.
        if (active != this.active) {
            this.active = active;

            // Before initialize, only the flag is recorded, and initialize attaches the listeners
            // later.
            if (layer == null && view == null) {
                // Will be active when initialize is invoked.
                return;
            }

            if (this.active) { // Activate listeners.
                attachListeners();
            } else { // Deactivate listeners.
                detachListeners();
            }
        }
    }

    /**
     * Adds all listeners that this class listens to.
     * <p/>
     * {@link #layer} and {@link #view} must not be <code>null</code>.
     */
    private void attachListeners() {
        // add listeners
        setModel(layer.getModel());
        layer.addPropertyChangeListener(layerListener);
        componentHost.getComponentForGXYView(view).addMouseListener(this);
        componentHost.getComponentForGXYView(view).addMouseMotionListener(this);
    }

    /**
     * Removes all listeners that this class listens to.
     * <p/>
     * {@link #layer} and {@link #view} must not be <code>null</code>.
     */
    private void detachListeners() {
        // An ongoing edit must end before the listeners go. It is stopped if the provider allows
        // that, and cancelled otherwise. A provider that allows a stop but then fails it raises
        // IllegalStateException.
        if (editedObject != null) {
            if (canStopInteraction()) {
                if (!stopInteraction()) {
                    throw new IllegalStateException("The interactive label provider indicated it could stop the interactive label when asked with canStopInteraction but then failed to stop when asked with stopInteraction");
                }
            } else {
                cancelInteraction();
            }
        }
        // remove listeners
        componentHost.getComponentForGXYView(view).removeMouseListener(this);
        componentHost.getComponentForGXYView(view).removeMouseMotionListener(this);
        setModel(null);
        layer.removePropertyChangeListener(layerListener);
    }

    /**
     * Starts editing the label of the given object at its current label location.
     *
     * @param obj      the object whose label is to be edited.
     * @param modelX   the label index.
     * @param modelY   the sublabel index.
     */
    public void relocateLabel(Object obj, int modelX, int modelY) {
        // Does nothing before initialize.
        if (layer == null || view == null) return;

        // Only labels whose painter is a GXYLabelEditor2 can be relocated.
        if (layer.getGXYLabelPainter(obj) instanceof GXYLabelEditor2) {
            GXYLabelEditor2 editor = (GXYLabelEditor2) layer.getGXYLabelPainter(obj);
            // labelLocation is the one shared instance and is overwritten here.
            layer.getLabelLocations().getLabelLocationSFCT(
                    obj, modelX, modelY, view, labelLocation); // Reused variable
            editor.setLabelLocation(labelLocation);

            try {
                Graphics graphics = view.getGraphics();
                try {
                    // Reset touchContext
                    resetTouchContext(touchContext);
                    touchContext.reset(layer, view); // Reused variable
                    editor.labelBoundsSFCT(graphics, PAINT_FLAGS, touchContext, labelBounds);
                } finally {
                    // The Graphics is disposed even when labelBoundsSFCT throws.
                    graphics.dispose();
                }
                startEditing(obj, modelX, modelY, labelBounds); // Reused variable
            } catch (TLcdNoBoundsException e) {
            }
        }
    }

    /**
     * Returns the object whose label is being edited.
     *
     * @return the object whose label is being edited
     */
    public Object getEditedObject() {
        return editedObject;
    }

    /**
     * Indicates if a label is currently being edited.
     *
     * @return <code>true</code> if a label is being edited and <code>false</code> otherwise.
     */
    public boolean isEditing() {
        return labelComponent != null;
    }

    /**
     * Moves {@link #modelListener} from the current model to the given model.
     *
     * @param model the model to listen to, or <code>null</code>
     */
    final void setModel(ILcdModel model) {
        // Unregisters from the old model before switching. Passing null only detaches.
        if (this.model != null) {
            this.model.removeModelListener(modelListener);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addModelListener(modelListener);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        handleMouse(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        handleMouse(e);
    }

    /**
     * Ends the current interaction and starts editing the label under the mouse, if any.
     * Does nothing if the layer is invisible or the current interaction can't be stopped.
     *
     * @param evt the incoming mouse event
     */
    private void handleMouse(MouseEvent evt) {
        // Events on an invisible layer are ignored.
        if (!layer.isVisible()) {
            return;
        }

        // If we're already editing and the provider can't stop the interaction, do nothing.
        if (editedObject != null && !canStopInteraction()) {
            return;
        }

        // Any current edit ends on every move or click, before hit testing. A refusal is ignored
        // here.
        endInteraction(0);

        // The whole view is the query area for collecting candidates.
        labelBounds.setBounds(0, 0, view.getWidth(), view.getHeight()); // Reused variable
        if (alwaysRefresh || !candidatesValid) {
            // (re)-compute the candidate labels.
            candidates.getItems().clear();
            touchContext.reset(layer, view); // Reused variable
            layer.applyOnInteract(candidates, labelBounds, false, view); // Reused variable
            candidatesValid = true;
        }
        // Filled again for every event, so no hits from an earlier event remain.
        hitCandidates.clear();
        // Collect the candidates whose bounds contain the mouse location.
        for (Iterator iter = candidates.getItems().iterator(); iter.hasNext(); ) {
            LabelCandidate curCandidate = (LabelCandidate) iter.next();

            // Candidates without an object cannot be edited.
            if (curCandidate.getObject() == null) {
                continue;
            }

            // Set labelBounds
            labelBounds.setBounds(curCandidate.offsetX, curCandidate.offsetY, curCandidate.width, curCandidate.height);

            // Calculate containment
            pointLocation.setLocation(evt.getX(), evt.getY());
            if (BoundsUtil.containsRotatedPoint(pointLocation, curCandidate.scale, labelBounds)) {
                hitCandidates.add(curCandidate);
            }
        }

        // Start editing the first hit candidate whose label is painted by our component host and touched.
        for (Iterator candidateIter = hitCandidates.iterator(); candidateIter.hasNext(); ) {
            LabelCandidate thisCandidate = (LabelCandidate) candidateIter.next();
            Object tagElement = thisCandidate.getObject();
            if (tagElement == null) continue;
            GXYLabelPainter labelPainter = layer.getGXYLabelPainter(tagElement);
            // Identity check: only labels painted by this controller's own host are edited.
            if (labelPainter != componentHost) continue; // The label isn't painted by our component host.

            // reuse this variable: this.labelLocation and the interactive painter.
            interactivePainter.setDelegate(labelPainter);
            layer.getLabelLocations().getLabelLocationSFCT(tagElement, thisCandidate.column, thisCandidate.row, view, labelLocation);
            interactivePainter.setObject(tagElement);
            interactivePainter.setLabelIndex(thisCandidate.column);
            interactivePainter.setSubLabelIndex(thisCandidate.row);
            interactivePainter.setLabelLocation(labelLocation);

            // Set the touch location
            touchContext.setFirstLocationX(evt.getX());
            touchContext.setFirstLocationY(evt.getY());

            Graphics g = view.getGraphics();
            boolean isTouched = false;
            try {
                isTouched = interactivePainter.isLabelTouched(g, PAINT_FLAGS, touchContext);
            } finally {
                // Disposed even when the touch test throws.
                g.dispose();
            }
            if (isTouched) {
                labelBounds.setBounds(thisCandidate.offsetX, thisCandidate.offsetY, thisCandidate.width, thisCandidate.height);
                startEditing(tagElement, thisCandidate.column, thisCandidate.row, labelBounds); // Reused variable
                // The first touched candidate, in candidate order, wins.
                break;
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Do nothing.
    }

    /**
     * Invalidates the candidates maintained by this object.
     */
    void invalidateCache() {
        // candidates is still null before initialize.
        if (candidates != null) {
            candidates.getItems().clear();
        }

        candidatesValid = false;
    }

    /**
     * Returns the GXY view of this controller.
     */
    public ILcdGXYView getGXYView() {
        return view;
    }

    /**
     * Starts editing the label of the given object, unless it is already being edited or the
     * current editing can't be ended.
     *
     * @param paintedObject      the object whose label is to be edited
     * @param startLocationX     the label index.
     * @param startLocationY     the sublabel index.
     * @param labelBounds        the view bounds of the label; the editor is placed at its location
     */
    private void startEditing(Object paintedObject, int startLocationX, int startLocationY, Rectangle labelBounds) {
        // The checks run in this order: room in the view, same object, the current edit ends, then
        // the provider accepts. A failure at any step leaves the current state untouched.
        if (!componentHost.canAddComponentToGXYView(view)) {
            if (sLogger.isTraceEnabled()) {
                sLogger.trace("Another component is already present in the container");
            }
            return;
        }

        // Editing the same object again does nothing, even for a different label index.
        if ((paintedObject == editedObject)) {
            return;
        }

        // Button state 1 is passed if the previous object gets unselected.
        if (!endInteraction(1)) {
            return;
        }

        resetTouchContext(touchContext);

        // See if the provider can offer an editor for the label hit.
        if (!labelProvider.canProvideInteractiveLabel(paintedObject, startLocationX, startLocationY, touchContext)) {
            return;
        }

        if (paintedObject != null) {
            // Select the object; it is unselected again in endEditing if it wasn't selected before.
            wasSelected = layer.isSelected(paintedObject);
            layer.selectObject(paintedObject, true, 1);

            labelEditor.setContent(labelProvider.provideInteractiveLabel(paintedObject, startLocationX, startLocationY, touchContext));

            // labelComponent must be set before setEditorLocation, which dereferences it.
            labelComponent = labelEditor;
            setEditorLocation(labelBounds.x, labelBounds.y);

            componentHost.addComponentToGXYView(view, labelComponent);
        }
        // With a null object, this ends up null and no editor is added.
        editedObject = paintedObject;

        // Selection changes made by selectObject are fired only here.
        layer.fireCollectedSelectionChanges();
    }

    /**
     * Returns whether a label is being edited and the provider can stop the interaction.
     *
     * @return <code>true</code> if the current edit can be stopped, <code>false</code> otherwise.
     */
    public boolean canStopInteraction() {
        return editedObject != null && labelProvider.canStopInteraction();
    }

    /**
     * Stops the editing.
     *
     * @return if the interaction has been stopped.
     */
    public boolean stopInteraction() {
        return endInteraction(0);
    }

    /**
     * Sets all the fields in the given <code>touchContext</code> to zero.
     *
     * @param touchContext the context to reset
     */
    private static void resetTouchContext(DeltaGXYContext touchContext) {
        touchContext.setFirstLocationX(0);
        touchContext.setFirstLocationY(0);
        touchContext.setFirstDeltaX(0);
        touchContext.setFirstDeltaY(0);
    }

    /**
     * Sets the editor component location in the container.
     *
     * @param locationX x view location.
     * @param locationY y view location.
     */
    public void setEditorLocation(int locationX, int locationY) {
        // Throws NullPointerException when no editor is shown.
        labelComponent.setLocation(locationX, locationY);
    }

    /**
     * Ends the editing of the current label and removes the editor from the GXY view.
     *
     * @param theButtonState the mode passed when unselecting the edited object
     * @return <code>false</code> if the editing could not be ended
     */
    public boolean endInteraction(int theButtonState) {
        // The availability object decides whether the editor may be removed. A refusal returns
        // false and leaves the edit in place.
        return endEditing(new EndAvailability(this), theButtonState);
    }

    /**
     * Cancels the editing of the current label and removes the editor from the GXY view.
     *
     * @param theButtonState the mode passed when unselecting the edited object
     */
    public void cancelEditing(int theButtonState) {
        // The result is ignored. A refusal leaves the editor in the view.
        endEditing(new AddAvailability(this), theButtonState);
    }

    /**
     * Removes the {@code labelComponent} from the container of the view, if the given availability allows it,
     * and unselects the edited object if it wasn't selected before.
     *
     * @param endAvailability decides whether the {@code labelComponent} may be removed
     * @param theButtonState  the mode passed when unselecting the edited object
     * @return <code>false</code> if the availability refused, <code>true</code> otherwise.
     */
    private boolean endEditing(Availability endAvailability, int theButtonState) {
        // Before initialize there is nothing to end, so this counts as ended.
        if (layer == null) return true;
        if (editedObject != null) {
            if (labelComponent != null) {
                // On refusal, nothing is changed: the editor, the selection and editedObject stay
                // as they are.
                if (!endAvailability.isAvailable()) return false;

                componentHost.removeComponentFromGXYView(view, labelComponent);

                labelComponent = null;

                view.logLayerInfo(layer, false, this, "Labels edited");
            }

            // Unselects only when startEditing did the selecting.
            if (!wasSelected) {
                layer.selectObject(editedObject, false, theButtonState);
            }

            view.repaint();
            // Cleared last, after the repaint call.
            editedObject = null;
        }

        return true;
    }

    /**
     * Returns the bounds of the editing component.
     *
     * @param bounds the bounds
     * @return the rotation, always zero
     */
    public double getEditorBounds(Rectangle bounds) {
        // Callable only while isEditing() is true. The rotation is always 0.
        if (labelComponent == null) {
            throw new IllegalStateException("Should not be calling this method, the editor is not editing!");
        }
        bounds.setBounds(labelComponent.getX(), labelComponent.getY(), labelComponent.getWidth(), labelComponent.getHeight());
        return 0;
    }

    /**
     * Sets the view and layer of this controller, once, and attaches the listeners if active.
     */
    void initialize(ILcdGXYView theView, EditableLabelsLayer editableLayer) {
        // Runs only once. Later calls are ignored, even with another view or layer.
        if (view != null) return;

        this.view = theView;
        layer = editableLayer;
        // relocateLabel and handleMouse overwrite this single instance.
        labelLocation = layer.getLabelLocations().createLabelLocation(); // Reuse this one location instance for touch detection.

        touchContext.reset(layer, view);

        // The candidates share touchContext, which is already bound to layer and view.
        candidates = new LabelCandidates(this, touchContext);

        // Attaches here the listeners that setActive deferred.
        if (active) {
            attachListeners();
        }
    }

    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    public void setTraceOn(boolean value) {
        // sLogger is static, so this replaces the logger for every controller, not only this one.
        sLogger = LogConfig.withTracedObject(sLogger, this, value);
    }

    public static void setClassTraceOn(boolean value) {
        sLogger = LogConfig.withTraceAll(sLogger, value);
    }
}
