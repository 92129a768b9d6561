/*
 * Groups the map layers built from one model container's environment models into one layered set.
 * Models already in the container when it connects, and models announced later through its
 * listener, each become an EnvironmentObjectLayer made by the factory. Each layer is added to both
 * the GXY view and an internal TLcdLayeredSupport through the AWT task executor, and is indexed by
 * its model type. Removal mirrors this and resets the view's shared point and label painters.
 * Visibility combines an own flag and a parent flag: a change to either is pushed to the layers
 * only while the other flag is set.
 */
package selveria.cfmu.map.view.gxyview.layered;

import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredSupport;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IModelContainer;
import selveria.cfmu.map.model.IModelContainerListener;
import selveria.cfmu.map.model.ModelContainerEvent;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.gxyview.layer.AsynchronousLayerUtil;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentLayerFactory;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.painter.view.ViewPointPainter;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class Layered implements ILcdLayered {
    private static final long serialVersionUID = 8736992057682195351L;

    public static final int UNKNOWN_TYPE = -1;
    public static final int REFERENCE_TYPE = 0;
    public static final int DOSSIER_TYPE = 1;
    public static final int ATFCM_LOAD_TYPE = 2;
    public static final int ATFCM_DELAY_TYPE = 3;
    public static final int PREVIEW_TYPE = 4;
    public static final int STATIC_TYPE = 5;
    public static final int ATFCM_CIAM_TYPE = 6;
    public static final int ARCHIVE_LOAD_TYPE = 7;
    public static final int ARCHIVE_DELAY_TYPE = 8;
    public static final int PREDICT_LOAD_TYPE = 9;
    public static final int PREDICT_DELAY_TYPE = 10;
    public static final int SIMULATION_LOAD_TYPE = 11;
    public static final int SIMULATION_DELAY_TYPE = 12;
    public static final int AUP_TYPE = 13;
    public static final int DOSSIER_FLIGHTLIST_TYPE = 14;
    public static final int DOSSIER_FLIGHT_TYPE = 15;

    private static final Logger LOG = new Logger(Layered.class);

    private ILcdGXYView gxyView;
    private EnvironmentLayerFactory layerFactory;
    /**
     * Holds this group's own layer order and listeners. The view holds the same layers among
     * others, so adding, removing and moving must update both.
     */
    private TLcdLayeredSupport layeredSupport = new TLcdLayeredSupport(this); //default implementation
    private IModelContainer modelContainer;
    private MyModelContainerListener modelContainerListener = new MyModelContainerListener();
    /**
     * Maps a model type to the layer showing it. It is filled only for layers whose model
     * implements ITyped, and a second layer with the same type replaces the first entry.
     */
    private Hashtable<Enum,ILcdGXYLayer> type2Layer = new Hashtable<Enum,ILcdGXYLayer>(10);
    private String name;

    /**
     * Assigned last in the constructor, so layers created during the initial connection still see
     * UNKNOWN_TYPE if they call getType().
     */
    private int layeredType = UNKNOWN_TYPE;
    /**
     * Visibility set by the enclosing group. It decides, together with visible, whether visibility
     * changes reach the layers.
     */
    private boolean parentVisible = true;
    private boolean visible = true;
    private boolean labeled = true;

    /**
     * Remembers each plain layer's visibility at the moment the group was hidden, so showing the
     * group again can restore it.
     */
    private Hashtable<ILcdGXYLayer,Boolean> visibilityCache = new Hashtable<ILcdGXYLayer,Boolean>(5);
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Order matters here: the view and the factory must be set before setModelContainer, because
     * connecting creates layers, and layer creation is skipped while the view is null. In this
     * constructor gxyView starts as null, so setGXYView removes nothing.
     */
    public Layered(ILcdGXYView aView, IModelContainer aModelContainer, EnvironmentLayerFactory aLayerFactory, boolean aConnectToModelContainerHolder, int aLayeredType) {
        setGXYView(aView);
        layerFactory = aLayerFactory;
        name = aModelContainer.getName();
        setModelContainer(aModelContainer, aConnectToModelContainerHolder);
        layeredType = aLayeredType;
    }


    // Implementations for the ILcdLayered interface.

    public void addLayeredListener(ILcdLayeredListener layeredListener) {
        // A null listener is silently ignored, both here and in removeLayeredListener.
        if (layeredListener != null) {
            LOG.debug("Adding LayeredListener [" + layeredListener + "].");
            layeredSupport.addLayeredListener(layeredListener);
        }
    }

    public void removeLayeredListener(ILcdLayeredListener layeredListener) {
        if (layeredListener != null) {
            LOG.debug("Removing LayeredListener [" + layeredListener + "].");
            layeredSupport.removeLayeredListener(layeredListener);
        }
    }

    public int layerCount() {
        return layeredSupport.layerCount();
    }

    public Enumeration layers() {
        return layeredSupport.layers();
    }

    public Enumeration layersBackwards() {
        return layeredSupport.layersBackwards();
    }

    public ILcdLayer getLayer(int index) throws ArrayIndexOutOfBoundsException {
        return layeredSupport.getLayer(index);
    }

    public ILcdLayer layerOf(ILcdModel model) throws NoSuchElementException {
        return layeredSupport.layerOf(model);
    }

    public int indexOf(ILcdLayer layer) throws NoSuchElementException {
        return layeredSupport.indexOf(layer);
    }

    public void moveLayerAt(int index, ILcdLayer layer) throws NoSuchElementException, ArrayIndexOutOfBoundsException {
        // Shifts the layer in the view by the same amount as in the group. Example: view index 7,
        // group index 2, target 4 gives 7 - 2 + 4 = 9, a move of two places in both. Both old
        // indexes are read before either move.
        int newAbs = gxyView.indexOf(layer) - indexOf(layer) + index;
        gxyView.moveLayerAt(newAbs, layer);
        layeredSupport.moveLayerAt(index, layer);
    }

    public boolean containsLayer(ILcdLayer layer) {
        return layeredSupport.containsLayer(layer);
    }

    public void removeLayer(final ILcdLayer layer) {
        // The work runs through the AWT task executor. Auto-update is switched off for the batch,
        // and the finally block restores its earlier value and resets the shared painters even if
        // a step throws.
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask(){
            public void execute() {
                boolean autoUpdate = gxyView.isAutoUpdate();
                try {
                    gxyView.setAutoUpdate(false);
                    if (layer.getModel() instanceof ITyped) {
                        // The type entry is dropped by the model's type, not by the layer, so it
                        // removes whatever layer is currently registered for that type.
                        type2Layer.remove(((ITyped) layer.getModel()).getType());
                    }
                    LOG.debug("Removing layer [" + layer.getLabel() + "] from view...");
                    gxyView.removeLayer(layer);
                    LOG.debug("Removing layer [" + layer.getLabel() + "] from view...done");
                    LOG.debug("Removing layer [" + layer.getLabel() + "] from support...");
                    layeredSupport.removeLayer(layer);
                    LOG.debug("Removing layer [" + layer.getLabel() + "] from support...done");
                    visibilityCache.remove(layer);
                } finally {
                    ViewPointPainter.getSharedInstance(gxyView).reset();
                    ViewLabelPainter.getSharedInstance(gxyView).reset();
                    gxyView.setAutoUpdate(autoUpdate);
                }
            }
            public String getDescription() {
                return "Removing layer";
            }
        });
    }

    public void removeAllLayers() {
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask(){

            public void execute() {
                boolean autoUpdate = gxyView.isAutoUpdate();
                try {
                  gxyView.setAutoUpdate(false);
                    // Type entries are cleared first. Layers are then taken from the support's
                    // enumeration before the support itself is cleared, because after
                    // removeAllLayers that enumeration would be empty.
                    type2Layer.clear();
                    LOG.debug("Removing all layers from view...");
                    Enumeration layers = layers();
                    while (layers.hasMoreElements()) {
                      ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
                        // Each layer is reported to the factory before it leaves the view. The
                        // support is left untouched inside the loop, so the enumeration being
                        // walked is not changed.
                        layerFactory.layerRemoved(layer);
                        gxyView.removeLayer(layer);
                    }
                  LOG.debug("Removing all layers from view...done");
                    LOG.debug("Removing all layers from support...");
                    layeredSupport.removeAllLayers();
                  LOG.debug("Removing all layers from support...done");
                  visibilityCache.clear();
                } finally {
                    ViewPointPainter.getSharedInstance(gxyView).reset();
                    ViewLabelPainter.getSharedInstance(gxyView).reset();
                    gxyView.setAutoUpdate(autoUpdate);
                }
            }
            public String getDescription() {
                return "Removing all layers";
            }
        });
    }

    public int getType() {
        return layeredType;
    }

    public void setLayersVisible(boolean aVisible, ILcdGXYLayer aLayerToExclude) {
        Enumeration layers = layers();
        while (layers.hasMoreElements()) {
            // Asynchronous wrappers are unwrapped first. The exclusion is then compared by
            // identity with the unwrapped layer, so the caller must pass the synchronous layer for
            // it to match.
            ILcdGXYLayer layer = AsynchronousLayerUtil.getSynchronousLayer((ILcdGXYLayer)layers.nextElement());
            if (layer != aLayerToExclude) {
                setLayerVisible(layer, aVisible);
            }
        }
    }

    /**
     * Layers are changed only while the parent is visible; otherwise only the flag is stored. The
     * event fires only when the value actually changes, as PropertyChangeSupport skips equal old
     * and new values.
     */
    public void setVisible(boolean newVisible) {
        boolean old = visible;
        visible = newVisible;
        if (parentVisible) {
            Enumeration layers = layers();
            while (layers.hasMoreElements()) {
                ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
                Boolean wasVisible = visibilityCache.get(layer);
                // Environment object layers receive the new value as their parent flag and keep
                // their own flag. Only other layers use the visibility cache.
                if (layer instanceof EnvironmentObjectLayer) {
                    ((EnvironmentObjectLayer) layer).setParentVisible(newVisible);
                } else {
                    // the "Tracks" layer keeps its own visibility
                    if (!layer.getLabel().equals("Tracks")) {
                        if (newVisible) {
                            // A layer with no cached entry stays hidden when shown again. Example:
                            // A visible and B hidden; hiding caches A=TRUE and B=FALSE, and
                            // showing again makes only A visible.
                            layer.setVisible((wasVisible != null) && (wasVisible.booleanValue()));
                        } else {
                            // Each hide overwrites the entry, so two hides in a row record the
                            // already-hidden state.
                            visibilityCache.put(layer, layer.isVisible() ? Boolean.TRUE : Boolean.FALSE);
                            layer.setVisible(false);
                        }
                    }
                }
            }
        }
        propertyChangeSupport.firePropertyChange("visible", old, visible);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLabeled(boolean labeled) {
        boolean old = this.labeled;
        this.labeled = labeled;
        // Pushes the flag to every layer in the group, replacing each layer's own labeled setting.
        Enumeration layers = layers();
        while (layers.hasMoreElements()) {
            ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
            layer.setLabeled(labeled);
        }
        propertyChangeSupport.firePropertyChange("labeled", old, this.labeled);
    }

    public boolean isLabeled() {
        return labeled;
    }

    public String getName() {
        return name;
    }

    /**
     * Mirrors setVisible with the two flags swapped: layers change only while this group is
     * visible. Unlike setVisible, no property change event is fired.
     */
    public void setParentVisible(boolean newVisible) {
        parentVisible = newVisible;

        if (visible) {
            Enumeration layers = layers();
            while (layers.hasMoreElements()) {
                ILcdGXYLayer layer = (ILcdGXYLayer)layers.nextElement();
                Boolean wasVisible = visibilityCache.get(layer);
                if (layer instanceof EnvironmentObjectLayer) {
                    ((EnvironmentObjectLayer) layer).setParentVisible(newVisible);
                } else {
                    // the "Tracks" layer keeps its own visibility
                    if (!layer.getLabel().equals("Tracks")) {
                        if (newVisible) {
                            // Restores what setVisible or this method cached at the last hide.
                            // Both methods share the one cache, so a hide by either is undone by a
                            // show from either.
                            layer.setVisible((wasVisible != null) && (wasVisible.booleanValue()));
                        } else {
                            visibilityCache.put(layer, layer.isVisible() ? Boolean.TRUE : Boolean.FALSE);
                            layer.setVisible(false);
                        }
                    }
                }
            }
        }
    }

    public boolean isParentVisible() {
        return parentVisible;
    }

    public int retrieveMinIndexInView() {
        Enumeration layers = layers();
        // A result of 10000 means no layer of the group was found in the view. Negative indexes
        // from the view are skipped. Example: view indexes 3, 5 and -1 give 3.
        int min = 10000;
        int index = 0;
        while (layers.hasMoreElements()) {
            index = gxyView.indexOf((ILcdGXYLayer)layers.nextElement());
            if ((index >= 0) && (index < min)) {
                min = index;
            }
        }
        return min;
    }

    public int retrieveMaxIndexInView() {
        Enumeration layers = layers();
        // A result of -2 means no layer of the group was found in the view. With view indexes 3, 5
        // and -1 the result is 5.
        int max = -2;
        int index = 0;
        while (layers.hasMoreElements()) {
            index = gxyView.indexOf((ILcdGXYLayer)layers.nextElement());
            if ((index >= 0) && (index > max)) {
                max = index;
            }
        }
        return max;
    }

    public ILcdGXYLayer getGXYLayer(Enum type) {
        // Returns null when no typed model of that type has a layer here.
        return type2Layer.get(type);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }
    public void setName(String newName) {
        String old = name;
        name = newName;
        // The event is skipped when the old and new names are equal.
        propertyChangeSupport.firePropertyChange("name", old, name);
    }

    public void connectToModelContainerHolder() {
        IModelContainer container = modelContainer;
        // The listener is registered before the existing models are read, so later models come in
        // through events. Each element of the container must be an IEnvironmentModel, or the cast
        // fails. Initial layers are added without repainting the view.
        container.addModelContainerListener(modelContainerListener);
        Enumeration models = container.elements();
        while (models.hasMoreElements()) {
            IEnvironmentModel model = (IEnvironmentModel) models.nextElement();
            Enum type = model.getType();
            createAndAddLayer(model, type, false);
        }

    }


    private void setModelContainer(IModelContainer newModelContainer, boolean init) {
        // Detaches the listener from the previous container so its events stop creating layers
        // here.
        if (this.modelContainer != null) {
            modelContainer.removeModelContainerListener(modelContainerListener);
        }
        this.modelContainer = newModelContainer;
        if (init) {
            connectToModelContainerHolder();
        }
    }

    private void createAndAddLayer(IEnvironmentModel model, Enum type, boolean repaintView) {
        // Without a view no layer is created at all, and the model is skipped rather than queued.
        if (gxyView == null) {
            return;
        }
        EnvironmentObjectLayer layer = layerFactory.createEnvironmentLayer(model, type, Layered.this);
        // Gives the layer its back reference to this group. The factory call also receives the
        // group.
        layer.setLayered(this);
        addLayer(layer, repaintView);
    }

    private void addLayer(final ILcdGXYLayer aLayer, final boolean aRepaint) {
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            public void execute() {
              boolean autoUpdate = gxyView.isAutoUpdate();
                try {
                    // The layer goes into the view before the support, and its type entry is
                    // registered first. The aRepaint flag is passed on to the view's own add call.
                    gxyView.setAutoUpdate(false);
                    if (aLayer.getModel() instanceof ITyped) {
                        type2Layer.put(((ITyped) aLayer.getModel()).getType(), aLayer);
                    }
                    LOG.debug("Adding layer [" + aLayer.getLabel() + "] to view...");
                    gxyView.addGXYLayer(aLayer, aRepaint);
                    LOG.debug("Adding layer [" + aLayer.getLabel() + "] to view...done");
                    LOG.debug("Adding layer [" + aLayer.getLabel() + "] to support...");
                    layeredSupport.addLayer(aLayer);
                    LOG.debug("Adding layer [" + aLayer.getLabel() + "] to support...done");
                } finally {
                    gxyView.setAutoUpdate(autoUpdate);
                }
            };

            public String getDescription() {
                return "Adding layer";
            }
        });
    }




    private void setGXYView(ILcdGXYView newGxyView) {
        // Layers of a previous view are removed before the new view is taken. This goes through
        // the task executor, which reads gxyView when the task runs.
        if (this.gxyView != null) {
            removeAllLayers();
        }
        this.gxyView = newGxyView;
    }

    private static void setLayerVisible(ILcdGXYLayer aLayer, boolean aVisible) {
        // Environment object layers have their own flag set, apart from their parent flag; other
        // layers are simply shown or hidden.
        if (aLayer instanceof EnvironmentObjectLayer) {
            ((EnvironmentObjectLayer) aLayer).setLayerVisible(aVisible);
        } else {
            aLayer.setVisible(aVisible);
        }
    }

    private class MyModelContainerListener implements IModelContainerListener {
        /**
         * The event types are checked one after another, not as alternatives. Each branch that
         * handles a model throws on a null model before it touches the view.
         */
        public void modelContainerStateChanged(ModelContainerEvent modelContainerEvent) {

            // model received: create a layer for it
            if (modelContainerEvent.getEventType() == 17) {
                IEnvironmentModel model = modelContainerEvent.getModel();
                if (model == null) {
                    throw new NullPointerException("A null model was recieved.");
                }

                LOG.debug("Creating layer for recieved model [" + model + "]");
                LOG.out("...recieved [" + modelContainerEvent.getObjectType() + "] data.");

                // The layer is added with a repaint, unlike the layers created at connection time.
                createAndAddLayer(model, modelContainerEvent.getObjectType(), true);
            }

            // retrieval overwritten: drop the model from the view
            if (modelContainerEvent.getEventType() == 33) {
                IEnvironmentModel model = modelContainerEvent.getModel();
                if (model == null) {
                    throw new NullPointerException("A null model was recieved.");
                }
                // Only the view is asked to drop the model. The support and the type index are
                // left unchanged here.
                gxyView.removeModel(model);
            }

            // model updated: point the layer of this object type at the new model
            if (modelContainerEvent.getEventType() == 1) {
                IEnvironmentModel model = modelContainerEvent.getModel();
                if (model == null) {
                    throw new NullPointerException("A null model was recieved.");
                }
                // When no layer is registered for the type, the lookup returns null, the
                // instanceof test fails and the event is ignored. Layers other than TLcdGXYLayer
                // are ignored too.
                ILcdGXYLayer layer = getGXYLayer(modelContainerEvent.getObjectType());
                if (layer instanceof TLcdGXYLayer) {
                    ((TLcdGXYLayer)layer).setModel(model);
                }
            }

        }
    }

}
