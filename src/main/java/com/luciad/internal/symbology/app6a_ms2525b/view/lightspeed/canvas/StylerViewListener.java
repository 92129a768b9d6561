package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Restyles the objects of one styler when the 2D scale or rotation of its view changes, or when
 * the view gets a new view-to-world transformation. The styler and view are held weakly so this
 * listener keeps neither alive.
 */
class StylerViewListener implements PropertyChangeListener {

    private final WeakReference<ALspStyler> styler;
    // Weak collection of Java objects that need to be restyled when the view changes
    // The objects will disappear from the collection automatically when they are no longer used by the application
    // When the view changes, this collection will be cleared
    private final TLinWeakIdentityHashSet<Object> pendingObjects = new TLinWeakIdentityHashSet();
    private WeakReference<ILspView> view;
    // Last seen scale and rotation of a 2D view: restyling is only needed when one of them changes
    private double lastScale;
    private double lastRotation;

    public StylerViewListener(ALspStyler styler) {
        this.styler = new WeakReference<ALspStyler>(styler);
    }

    public void attach(Object pendingObject, TLspContext context) {
        // Add to weak collection of Java objects that need to be restyled when the view changes
        // Attach view listener when adding the first object to the collection
        synchronized (pendingObjects) {
            pendingObjects.add(pendingObject);
        }
        ILspView mainView = TLinContextUtilities.getMainView(context.getView());
        // The first call binds this listener to the main view and its current transformation, and
        // records the scale and rotation so the first event compares against real values. Any
        // later call with another main view throws, as one styler serves one view only.
        if (view == null) {
            view = new WeakReference<>(mainView);
            mainView.addPropertyChangeListener(this);
            ALspViewXYZWorldTransformation v2w = mainView.getViewXYZWorldTransformation();
            updateTransform(v2w);
            v2w.addPropertyChangeListener(this);
        } else {
            if (view.get() != mainView) {
                throw new IllegalStateException("Styler is used in multiple views: " + view.get() + " and " + mainView);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        ALspStyler currentStyler = styler.get();
        // Once the styler has been collected, the listener removes itself from whichever source
        // fired the event, whether the view or the transformation.
        if (currentStyler == null) {
            if (source instanceof ILspView) {
                ((ILspView) source).removePropertyChangeListener(this);
            } else {
                ((ALspViewXYZWorldTransformation) source).removePropertyChangeListener(this);
            }
        } else if (source instanceof ILspView) {
            // When the view swaps its transformation, the listener moves from the old one to the
            // new one, so events from the replaced transformation stop arriving.
            if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
                ALspViewXYZWorldTransformation oldV2W = (ALspViewXYZWorldTransformation) evt.getOldValue();
                if (oldV2W != null) {
                    oldV2W.removePropertyChangeListener(this);
                }
                ALspViewXYZWorldTransformation v2w = (ALspViewXYZWorldTransformation) evt.getNewValue();
                if (v2w != null) {
                    v2w.addPropertyChangeListener(this);

                    updateTransform(v2w);
                    // A new transformation always flushes, whether or not its scale or rotation
                    // changed.
                    flushChanges(currentStyler);
                }
            }
        } else {
            ALspViewXYZWorldTransformation v2w = (ALspViewXYZWorldTransformation) evt.getSource();
            if (updateTransform(v2w)) {
                flushChanges(currentStyler);
            }
        }
    }

    /**
     * Returns whether pending objects must be restyled. For a 2D transformation, only a change in
     * scale or rotation counts, and the new values become the last seen ones.
     */
    private boolean updateTransform(ALspViewXYZWorldTransformation transform) {
        if (transform instanceof TLspViewXYZWorldTransformation2D) {
            double scale = transform.getScale();
            double rotation = ((TLspViewXYZWorldTransformation2D) transform).getRotation();
            if (scale != lastScale || rotation != lastRotation) {
                lastScale = scale;
                lastRotation = rotation;
                return true;
            }
            return false;
        } else {
            // Other transformations always flush whenever the view transformation is changed
            return true;
        }
    }

    private void flushChanges(ALspStyler targetStyler) {
        ArrayList<Object> objects = null;
        // Invalidate all objects in the weak collection
        synchronized (pendingObjects) {
            if (!pendingObjects.isEmpty()) {
                // Copying and clearing happen under the lock, and the event is fired outside it.
                // Each object is therefore restyled once until attach adds it again.
                objects = new ArrayList<Object>(pendingObjects);
                pendingObjects.clear();
            }
        }

        if (objects != null) {
            targetStyler.fireStyleChangeEvent(null, objects, null);
        }
    }
}
