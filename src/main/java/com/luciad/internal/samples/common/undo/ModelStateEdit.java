package com.luciad.internal.samples.common.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * <p>An undoable edit that captures the state of one object before and after a change through an
 * {@link UndoableState}, and restores the matching state on undo/redo.</p>
 *
 * <p>The model, layer, undoable and edited object are only held through {@link SoftReference}s.</p>
 *
 * <p>Use {@link #performThen(Consumer)} after the change to capture the new state and pass the edit on,
 * for example to an undo/redo stack.</p>
 */
public final class ModelStateEdit extends ALcdUndoable {

  /**
   * Default edit title pattern.
   *
   * <p>This pattern expects the name of the edited {@code Object} as parameter.
   *
   * @see #getPresentationName()
   */
  public static final String EDIT_PATTERN = "Edit {0}";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ModelStateEdit.class.getName());

  /**
   * These are held softly, so this edit alone does not keep them from being collected. Once one is
   * cleared, its getter below throws UnreferencedException. The layer is the exception: its getter
   * returns null.
   */
  private final SoftReference<ILcdModel> modelRef;
  private final SoftReference<UndoableState> undoableRef;
  private final SoftReference<Object> objectRef;
  private final SoftReference<ILcdLayer> layerRef;
  /**
   * These maps are filled by the UndoableState. After captureNewState, only keys whose values
   * differ, or that exist in one map only, remain.
   */
  private final Map<Object, Object> oldState = new HashMap<>();
  private final Map<Object, Object> newState = new HashMap<>();
  private final boolean updateLayer;

  private final ILcdStringTranslator translator;

  /**
   * Creates an undoable edit for the given {@code undoable} in the {@code layer}.
   * @param aPresentationName name of the edit that may be presented on the user interface.
   * @param aUndoable object that takes care of storing and restoring the state of the edited object.
   * @param aLayer layer that owns the object to be edited.
   * @throws UndoStateException thrown when the current state of the edited object cannot be determined
   */
  public ModelStateEdit(String aPresentationName, UndoableState aUndoable, ILcdLayer aLayer) throws UndoStateException {
    this(aPresentationName, aUndoable, aLayer, true);
  }

  /**
   * Creates an undoable edit for the given {@code undoable} in the {@code layer}.
   * @param aPresentationName name of the edit that may be presented on the user interface.
   * @param aUndoable object that takes care of storing and restoring the state of the edited object.
   * @param aLayer layer that owns the object to be edited.
   * @param aResetSelection whether on undo/redo the model should be notified, the object should be selected and layer should be made visible again.
   * @throws UndoStateException thrown when the current state of the edited object cannot be determined
   */
  public ModelStateEdit(String aPresentationName, UndoableState aUndoable, ILcdLayer aLayer, boolean aResetSelection) throws UndoStateException {
    // The undoable also serves as the edited object, so it is what is passed to elementChanged and
    // selected. A null aLayer gives a null model, which the full constructor rejects.
    this(aPresentationName, aUndoable, aUndoable, aLayer != null ? aLayer.getModel() : null, aLayer, aResetSelection, TLcdCompositeStringTranslator.createDefault());
  }

  /**
   * Creates an undoable edit.
   *
   * @param aPresentationName the presentation name of this edit, can be displayed in the
   *                          UI, for example on an undo/redo button.
   * @param aUndoable object that takes care of storing and restoring the state of the edited object.
   * @param aEditedObject a domain object that the undoable edits
   * @param aModel a model that contains the edited object
   * @param aLayer the layer that shows the changes to the edited object
   * @param aResetSelection whether on undo/redo the model should be notified, the object should be selected and the layer made visible
   * @param aTranslator a translator to translate strings.
   *
   * @throws UndoStateException when the current state of the provided undoable cannot be read
   */
  public ModelStateEdit(
      String aPresentationName,
      UndoableState aUndoable,
      Object aEditedObject,
      ILcdModel aModel,
      ILcdLayer aLayer,
      boolean aResetSelection,
      ILcdStringTranslator aTranslator
  ) throws UndoStateException {
    super(aPresentationName);

    // aLayer may be null. Undo and redo then skip reselection.
    Objects.requireNonNull(aUndoable, "Undoables can only be created for non-null objects");
    Objects.requireNonNull(aEditedObject, "The model object must not be null");
    Objects.requireNonNull(aModel, "The model must not be null");
    Objects.requireNonNull(aTranslator, "The string translator must not be null");

    translator = aTranslator;
    layerRef = new SoftReference<>(aLayer);
    modelRef = new SoftReference<>(aModel);
    undoableRef = new SoftReference<>(aUndoable);
    objectRef = new SoftReference<>(aEditedObject);
    updateLayer = aResetSelection;
    // The old state is read here, so the edit must be created before the change is made. Created
    // afterwards, both states match and nothing is left to undo.
    aUndoable.storeState(oldState, aModel);
  }

  /**
   * Captures the current state of the edited object as the new state, and drops the entries
   * that did not change since this edit was created.
   */
  public void captureNewState() throws UndoStateException {
    // newState is rebuilt from scratch, while oldState is not read again.
    newState.clear();
    getUndoable().storeState(newState, getModel());
    // Entries equal in both maps are dropped from both. For example, old {x=1, y=2} and new {x=1,
    // y=3} leave only y in each map.
    removeUnchanged(oldState, newState);
  }

  /**
   * Captures the new state and passes this edit to the given {@code consumer} if anything changed.
   * Otherwise this edit is discarded.
   */
  public void performThen(Consumer<ModelStateEdit> aConsumer) {
    try {
      captureNewState();

      // When nothing changed, both maps are empty and canUndo is false. The edit is then killed
      // and the consumer is never called.
      if (canUndo()) {
        aConsumer.accept(this);
      } else {
        die();
      }
    } catch (UndoStateException e) {
      // The checked exception is logged and rethrown unchecked, and aConsumer is not called.
      LOGGER.error(e.getMessage(), e);
      throw new RuntimeException(e);
    }
  }

  @Override
  protected final void undoImpl() throws TLcdCannotUndoRedoException {
    applyState(oldState);
  }

  @Override
  protected final void redoImpl() throws TLcdCannotUndoRedoException {
    applyState(newState);
  }

  private void applyState(Map aState) {
    UndoableState undoable = getUndoable();
    Object editedObject = getObject();
    ILcdModel model = getModel();

    try {
      // Without updateLayer, the state is restored but no elementChanged is sent, no collected
      // changes are fired, and selection and visibility stay as they are.
      if (!updateLayer) {
        undoable.restoreState(aState, model);
      } else {
        // This may be null, because no layer was given or its reference was cleared. The model is
        // still updated, and only reselection is skipped.
        ILcdLayer layer = getLayer();
        // Restore the state and collect the model change; the collected changes are fired once afterwards.
        try (TLcdLockUtil.Lock locked = TLcdLockUtil.writeLock(model)) {
          // Revert the changes
          undoable.restoreState(aState, model);

          // Make sure listeners get notified
          model.elementChanged(editedObject, 1);
        } finally {
          // Fire the collected model changes
          model.fireCollectedModelChanges();
        }

        // Reselect the object and make sure that the layer is shown
        if(layer != null) {
          if (!layer.isVisible()) {
            layer.setVisible(true);
          }
          layer.selectObject(editedObject, true, 0);
        }
      }
    } catch (UndoStateException e) {
      LOGGER.error(e.getMessage(), e);
      // The exception is rewrapped as the only exception undoImpl and redoImpl declare, and its
      // message is kept.
      throw new TLcdCannotUndoRedoException(e.getMessage(), e);
    }
  }

  @Override
  protected void dieImpl() {
    // Clearing the references and both maps makes canUndo and canRedo false from here on.
    layerRef.clear();
    modelRef.clear();
    undoableRef.clear();
    objectRef.clear();

    oldState.clear();
    newState.clear();
  }

  @Override
  protected boolean canUndoImpl() {
    // At least one map must hold something. An edit without changes, or one after dieImpl, can be
    // neither undone nor redone.
    return !oldState.isEmpty() || !newState.isEmpty();
  }

  @Override
  protected boolean canRedoImpl() {
    return !oldState.isEmpty() || !newState.isEmpty();
  }

  private ILcdModel getModel() {
    ILcdModel model = modelRef.get();
    if (model == null) {
      throw UnreferencedException.unreferencedModel(translator);
    }
    return model;
  }

  private ILcdLayer getLayer() {
    // Returns null instead of throwing, because the layer is optional.
    return layerRef != null ? layerRef.get() : null;
  }

  private UndoableState getUndoable() {
    UndoableState undoable = undoableRef.get();
    if (undoable == null) {
      throw UnreferencedException.unreferencedDomainObject(translator);
    }
    return undoable;
  }

  private Object getObject() {
    Object object = objectRef.get();
    if (object == null) {
      throw UnreferencedException.unreferencedDomainObject(translator);
    }
    return object;
  }

  /**
   * Removes the entries whose values are equal in both given maps from both maps.
   */
  private static void removeUnchanged(Map aOldState, Map aNewState) {
    // Keys are collected first and removed afterwards. Removing from aOldState while iterating its
    // keySet would throw ConcurrentModificationException.
    List objectsToNotCheckNextTime = new ArrayList(aNewState.size());

    for (Object key : aOldState.keySet()) {
      // Keys present in only one map are kept, so an added or removed entry still counts as a
      // change.
      if (aNewState.containsKey(key) && isUnchanged(key, aOldState, aNewState)) {
        objectsToNotCheckNextTime.add(key);
      }
    }

    for (Object key : objectsToNotCheckNextTime) {
      aOldState.remove(key);
      aNewState.remove(key);
    }
  }

  /**
   * Returns {@code true} if the values mapped to the given key in the given maps are equal (deep equals -
   * array contents are compared).
   */
  private static boolean isUnchanged(Object aKey, Map aOldState, Map aNewState) {
    Object newValue = aNewState.get(aKey);
    Object oldValue = aOldState.get(aKey);
    return valuesEqual(newValue, oldValue);
  }

  private static boolean valuesEqual(Object aNewValue, Object aOldValue) {
    // Objects.equals handles nulls and equal references. It compares arrays only by identity, so
    // the content check follows.
    return Objects.equals(aNewValue, aOldValue) || deepEquals(aNewValue, aOldValue);
  }

  /**
   * Both values must be arrays of the same component kind, so an int[] and a long[] holding the
   * same numbers count as changed. Object[] elements are compared with equals, so nested arrays
   * compare by identity. double[] and float[] compare by bit pattern: NaN matches NaN, but 0.0
   * differs from -0.0.
   */
  private static boolean deepEquals(Object aNewValue, Object aOldValue) {
    boolean result = false;
    if (aOldValue instanceof long[] && aNewValue instanceof long[]) {
      result = Arrays.equals((long[]) aOldValue, (long[]) aNewValue);
    } else if (aOldValue instanceof int[] && aNewValue instanceof int[]) {
      result = Arrays.equals((int[]) aOldValue, (int[]) aNewValue);
    } else if (aOldValue instanceof short[] && aNewValue instanceof short[]) {
      result = Arrays.equals((short[]) aOldValue, (short[]) aNewValue);
    } else if (aOldValue instanceof char[] && aNewValue instanceof char[]) {
      result = Arrays.equals((char[]) aOldValue, (char[]) aNewValue);
    } else if (aOldValue instanceof byte[] && aNewValue instanceof byte[]) {
      result = Arrays.equals((byte[]) aOldValue, (byte[]) aNewValue);
    } else if (aOldValue instanceof boolean[] && aNewValue instanceof boolean[]) {
      result = Arrays.equals((boolean[]) aOldValue, (boolean[]) aNewValue);
    } else if (aOldValue instanceof double[] && aNewValue instanceof double[]) {
      result = Arrays.equals((double[]) aOldValue, (double[]) aNewValue);
    } else if (aOldValue instanceof float[] && aNewValue instanceof float[]) {
      result = Arrays.equals((float[]) aOldValue, (float[]) aNewValue);
    } else if (aOldValue instanceof Object[] && aNewValue instanceof Object[]) {
      result = Arrays.equals((Object[]) aOldValue, (Object[]) aNewValue);
    }
    return result;
  }
}
