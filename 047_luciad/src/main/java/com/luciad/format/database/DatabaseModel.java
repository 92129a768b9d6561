/*
 * Presents a database table, reached through a CachingModel, as an editable model that holds edits
 * in a ModelChangeTracker until commit writes them to the store. Adding, changing and removing
 * elements first records the change in the tracker. Adding and changing also widen the
 * descriptor's bounds. The model then commits at once when auto-commit is on and finally fires the
 * model event. For reads, retrieveElements passes the stored elements through the tracker, while
 * key and spatial queries go straight to the store. The descriptor holds the bounds and is shared
 * with the store, and setting a new descriptor replaces the tracker, which drops any uncommitted
 * edits.
 */
package com.luciad.format.database;

import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.util.async.guard.LockDebugSupport;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.model.AbstractModel;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelKind;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.CloseableEnumeration;
import com.luciad.util.enumeration.PairEnumeration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

public class DatabaseModel extends AbstractModel implements Bounds2DIndexedModel {
    /**
     * Not final because setClassTraceOn swaps in a logger with tracing forced on or off;
     * isClassTraceOn and isTraceOn both read this one static logger, so the trace setting applies
     * to every instance.
     */
    private static Logger sLogger = LoggerFactory.getLogger(DatabaseModel.class.getName());
    static final boolean CLASS_TRACE = false;
    private CachingModel store;
    private ModelChangeTracker pendingChanges;
    private boolean autoCommit = false;

    /**
     * The store is assigned before setModelDescriptor so the overridden setter can hand the
     * descriptor on to it; the encoder installed here makes saving this model the same as calling
     * commit.
     */
    DatabaseModel(ILcdModelReference reference, DatabaseDescriptor descriptor, CachingModel store) {
        this.store = store;
        this.setModelReference(reference);
        this.setModelDescriptor(descriptor);
        this.setModelMetadataFunction(ModelUtils.createModelFunction("application/octet-stream", ModelKind.VECTOR));
        this.setModelEncoder(new TLcdDatabaseModel$1(this));
    }

    public static void setClassTraceOn(boolean traceOn) {
        sLogger = LogConfig.withTraceAll(sLogger, traceOn);
    }

    public static boolean isClassTraceOn() {
        return sLogger.isTraceEnabled();
    }

    public boolean isTraceOn() {
        return sLogger.isTraceEnabled();
    }

    /**
     * The cast requires a DatabaseDescriptor, and a ClassCastException here comes after the
     * superclass has already stored the value; building a fresh tracker keyed by the descriptor's
     * coordinate type discards every pending change.
     */
    public void setModelDescriptor(ILcdModelDescriptor modelDescriptor) {
        super.setModelDescriptor(modelDescriptor);
        DatabaseDescriptor descriptor = (DatabaseDescriptor)modelDescriptor;
        if (this.store != null) {
            this.store.setModelDescriptor(descriptor);
        }

        this.pendingChanges = new ModelChangeTracker(new PrimaryKeyMorpher(descriptor.getCoordinateType()));
    }

    ModelCacheAccess getStore() {
        return this.store;
    }

    public void setCacheSize(int cacheSize) {
        this.store.setCacheSize(cacheSize);
    }

    public int getCacheSize() {
        return this.store.getCacheSize();
    }

    public String toString() {
        return this.getModelDescriptor().getDisplayName();
    }

    void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public boolean isAutoCommit() {
        return this.autoCommit;
    }

    /**
     * Does nothing unless auto-commit is on; any failure of commit, checked or not, is logged and
     * rethrown as IllegalStateException, so the add, change or remove that called it throws before
     * its model event is fired.
     */
    private void commitIfAutoCommit() throws IllegalStateException {
        try {
            if (this.autoCommit) {
                this.commit();
            }

        } catch (Exception e) {
            if (sLogger.isErrorEnabled()) {
                sLogger.error("Can't commit elements to database", e);
            }

            throw new IllegalStateException("Can't commit elements to database", e);
        }
    }

    public boolean isDirty() {
        return this.pendingChanges.isDirty();
    }

    /**
     * Runs under a write check. When the tracker reports it was cleared, the store's commitCache
     * runs first. An updatable store then receives removals, additions and updates in that order;
     * otherwise each updated element is removed along with the removed ones and re-added along
     * with the added ones. The tracker is cleared only after every store call returns, so an
     * IOException leaves the recorded changes in place.
     */
    public void commit() throws IOException {
        LockDebugSupport.checkWrite(this);
        if (this.pendingChanges.isCleared()) {
            this.store.commitCache();
        }

        if (this.store.isUpdatable()) {
            this.store.removeElements(this.pendingChanges.getRemovedElements());
            this.store.addElements(this.pendingChanges.getAddedElements());
            this.store.updateElements(this.pendingChanges.getUpdatedElements());
        } else {
            // Without update support, updated elements are removed and added again.
            this.store.removeElements(new PairEnumeration(this.pendingChanges.getUpdatedElements(), this.pendingChanges.getRemovedElements()));
            this.store.addElements(new PairEnumeration(this.pendingChanges.getAddedElements(), this.pendingChanges.getUpdatedElements()));
        }

        this.pendingChanges.clear();
    }

    /**
     * Drops the store cache and every uncommitted change, so edits made since the last commit are
     * lost.
     */
    public void resetCaches() {
        LockDebugSupport.checkWrite(this);
        this.store.clearCache();
        this.pendingChanges.clear();
    }

    public void clearCache() {
        LockDebugSupport.checkRead(this);
        this.store.clearCache();
        this.pendingChanges.clear();
    }

    public void refreshUnsupported() {
        throw new UnsupportedOperationException("TLcdDatabaseModel.refresh is not implemented for this database");
    }

    public CloseableEnumeration queryElements(Enumeration elements) throws IOException {
        LockDebugSupport.checkRead(this);
        return this.store.queryElements(elements);
    }

    public boolean canAddElement(Object element) {
        return true;
    }

    public boolean canRemoveElement(Object element) {
        return true;
    }

    /**
     * Only the tracker and the bounds change; with auto-commit off, nothing reaches the store
     * until commit. If auto-commit fails, the add stays recorded and no event fires.
     */
    public void addElement(Object element, int eventMode) throws IllegalStateException {
        this.pendingChanges.recordAdded(element);
        this.updateBounds(element);
        this.commitIfAutoCommit();
        super.elementAdded(element, eventMode);
    }

    public void elementChanged(Object element, int eventMode) throws IllegalStateException {
        this.pendingChanges.recordUpdated(element);
        this.updateBounds(element);
        this.commitIfAutoCommit();
        super.elementChanged(element, eventMode);
    }

    /**
     * Grows the model bounds to cover a bounded element; other elements are ignored, and removals
     * never shrink bounds. No bounds yet gives the descriptor a 3D editable copy of the element's
     * bounds. EditableBounds or ILcd2DEditableBounds are widened in place. Any other bounds are
     * copied, unioned and set on the descriptor. Example: model 0..10 by 0..10 plus element 8..12
     * by -2..5 gives 0..12 by -2..10.
     */
    private void updateBounds(Object element) {
        if (element instanceof ILcdBounded) {
            ILcdBounds modelBounds = this.getBounds();
            ILcdBounds elementBounds = ((ILcdBounded)element).getBounds();
            if (modelBounds == null) {
                ((DatabaseDescriptor)this.getModelDescriptor()).setBounds(elementBounds.cloneAs3DEditableBounds());
            } else if (modelBounds instanceof EditableBounds) {
                ((EditableBounds)modelBounds).unionBounds(elementBounds);
            } else if (modelBounds instanceof ILcd2DEditableBounds) {
                ((ILcd2DEditableBounds)modelBounds).setTo2DUnion(elementBounds);
            } else {
                EditableBounds union = modelBounds.cloneAs3DEditableBounds();
                union.unionBounds(elementBounds);
                ((DatabaseDescriptor)this.getModelDescriptor()).setBounds(union);
            }
        }

    }

    /**
     * Only records the removal; the bounds are left as they are.
     */
    public void removeElement(Object element, int eventMode) throws IllegalStateException {
        this.pendingChanges.recordRemoved(element);
        this.commitIfAutoCommit();
        super.elementRemoved(element, eventMode);
    }

    /**
     * Records the clearing in the tracker only; the store is touched just by commit.
     */
    public void removeAllElements(int eventMode) throws IllegalStateException {
        this.pendingChanges.removeAllElements();
        this.commitIfAutoCommit();
        super.allElementsRemoved(eventMode);
    }

    /**
     * Runs a full store query and returns it after the tracker's applyChanges has processed it;
     * the IOException is turned into IllegalStateException because the callers, elements among
     * them, declare no checked exception.
     */
    public CloseableEnumeration retrieveElements() throws IllegalStateException {
        LockDebugSupport.checkRead(this);

        try {
            CloseableEnumeration storedElements = this.store.queryAll();
            return this.pendingChanges.applyChanges(storedElements);
        } catch (IOException e) {
            if (sLogger.isErrorEnabled()) {
                sLogger.error("Can't retrieve elements from database", e);
            }

            throw new IllegalStateException("Can't retrieve elements from database", e);
        }
    }

    /**
     * Bounds live on the descriptor, so this is null until the descriptor sets them or the first
     * bounded element is added.
     */
    public ILcdBounds getBounds() {
        LockDebugSupport.checkRead(this);
        return ((DatabaseDescriptor)this.getModelDescriptor()).getBounds();
    }

    /**
     * Shorter form passing 0.0 for both minimum sizes and false for includePoints.
     */
    public int applyOnInteract2DBounds(ILcdBounds bounds, boolean strictInteract, ILcdFunction function, double precisionX, double precisionY) throws IllegalStateException {
        return this.applyOnInteract2DBounds(bounds, strictInteract, function, precisionX, precisionY, 0.0, 0.0, false);
    }

    /**
     * Delegates to the store's applyOnBounds without consulting the tracker, returns the store's
     * count, and rethrows IOException as IllegalStateException.
     */
    public int applyOnInteract2DBounds(ILcdBounds bounds, boolean strictInteract, ILcdFunction function, double precisionX, double precisionY, double minSizeX, double minSizeY, boolean includePoints) throws IllegalStateException {
        LockDebugSupport.checkRead(this);

        try {
            return this.store.applyOnBounds(bounds, strictInteract, function, precisionX, precisionY, minSizeX, minSizeY, includePoints);
        } catch (IOException e) {
            if (sLogger.isErrorEnabled()) {
                sLogger.error("Can't retrieve elements from database", e);
            }

            throw new IllegalStateException("Can't retrieve elements from database", e);
        }
    }

    /**
     * Closes the descriptor, which the store shares as well.
     */
    public void dispose() {
        ((DatabaseDescriptor)this.getModelDescriptor()).close();
    }

    /**
     * Same as retrieveElements, with its read check and error wrapping.
     */
    public Enumeration elements() {
        return this.retrieveElements();
    }
}
