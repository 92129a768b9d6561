package com.luciad.internal.lucy.undo;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Utility functions and objects only used for undo/redo purposes
 */
public class UndoUtil {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(UndoUtil.class.getName());

  // Message formats for Undoables
  public static final MessageFormat editMessageFormat = new MessageFormat(TLcyLang.getString("Edit {0}"));

  // Utility methods.

  public static com.luciad.internal.samples.common.undo.ModelStateEdit createUndoable(String aDisplayName,
                                                                                com.luciad.internal.samples.common.undo.UndoableState aEditedObject,
                                                                                ILcdLayer aLayer) throws com.luciad.internal.samples.common.undo.UndoStateException {
    // Defaults to firing events.
    return createUndoable(aDisplayName, aEditedObject, aLayer, true);
  }

  public static com.luciad.internal.samples.common.undo.ModelStateEdit createUndoable(String aDisplayName,
                                                                                com.luciad.internal.samples.common.undo.UndoableState aEditedObject,
                                                                                ILcdLayer aLayer,
                                                                                boolean aFireEvents) throws com.luciad.internal.samples.common.undo.UndoStateException {
    // The edited object also serves as the model object, and the layer's current model is used.
    return createUndoable(aDisplayName, aEditedObject, aEditedObject, aLayer.getModel(), aLayer, aFireEvents);
  }

  public static com.luciad.internal.samples.common.undo.ModelStateEdit createUndoable(String aDisplayName,
                                                                                com.luciad.internal.samples.common.undo.UndoableState aEditedObject,
                                                                                Object aModelObject,
                                                                                ILcdModel aModel,
                                                                                ILcdLayer aLayer,
                                                                                boolean aFireEvents) throws com.luciad.internal.samples.common.undo.UndoStateException {
    return new com.luciad.internal.samples.common.undo.ModelStateEdit(aDisplayName, aEditedObject, aModelObject, aModel, aLayer, aFireEvents, TLcyLang.getStringTranslator());
  }

  public static TLcdCompositeUndoable createEmptyCompositeUndoable(String aDisplayName) {
    return new TLcdCompositeUndoable(aDisplayName, TLcyLang.getStringTranslator());
  }

  public static TLcdCompositeUndoable combineUndoables(String aDisplayName, final com.luciad.internal.samples.common.undo.ModelStateEdit... aUndoables) {
    // Sub-undoables are added to the composite and also applied once when the composite finishes.
    TLcdCompositeUndoable compositeUndoable = new TLcdCompositeUndoable(aDisplayName, TLcyLang.getStringTranslator()) {
      @Override
      public void finish() {
        super.finish();
        // Apply all sub-undoables once the composite is finished; a failure is rethrown unchecked.
        for (com.luciad.internal.samples.common.undo.ModelStateEdit undoable : aUndoables) {
          try {
            // Stops at the first failing undoable, so the ones before it stay applied and the rest
            // never run.
            undoable.captureNewState();
          } catch (com.luciad.internal.samples.common.undo.UndoStateException aE) {
            // finish() cannot throw the checked exception, so it is wrapped in a RuntimeException.
            throw new RuntimeException(aE);
          }
        }
      }
    };
    for (com.luciad.internal.samples.common.undo.ModelStateEdit undoable : aUndoables) {
      compositeUndoable.addUndoable(undoable);
    }
    return compositeUndoable;
  }

  /**
   * Removes the Map entries that were not changed.  An entry is effectively changed if it didn't exist before and
   * was added, or if it already existed, but was changed or removed.
   *
   * @param aBeforeChangesMap The map containing the collection of all entries in their state before changes took place
   * @param aAfterChangesMap  The map containing the collection of all entries in their state after changes took place
   */
  public static <T, S> void removeRedundantEntries(Map<T, S> aBeforeChangesMap, Map<T, S> aAfterChangesMap) {
    // Keys found only in one of the two maps are never collected, so pure additions and removals
    // survive.
    List<T> redundant_keys = new ArrayList<>(aAfterChangesMap.size());
    // collecting keys present in both maps with equal values
    for (T key : aBeforeChangesMap.keySet()) {
      // The helper returns true when the values are equal, so these are the unchanged keys that
      // get dropped.
      if (aAfterChangesMap.containsKey(key) && isEntryChanged(key, aBeforeChangesMap, aAfterChangesMap)) {
        redundant_keys.add(key);
      }
    }
    // removing redundant entries
    for (T key : redundant_keys) {
      // Removal happens after iteration so the key set is not changed while it is being walked.
      aBeforeChangesMap.remove(key);
      aAfterChangesMap.remove(key);
    }
  }

  /**
   * Removes the ALcyProperties entries that were not changed.  An entry is effectively changed if it didn't exist before and
   * was added, or if it already existed, but was changed or removed.
   *
   * @param aBeforeChanges The ALcyProperties containing the collection of all entries in its state before changes took place
   * @param aAfterChanges  The ALcyProperties containing the collection of all entries in its state after changes took place
   */
  public static void removeRedundantProperties(ALcyProperties aBeforeChanges, ALcyProperties aAfterChanges) {
    // Same rule as for maps: only keys present in both with equal values are dropped.
    List<String> redundant_keys = new ArrayList<>(aAfterChanges.size());
    // collecting keys present in both properties with equal values
    for (Iterator<String> keys = aBeforeChanges.keys(); keys.hasNext(); ) {
      String key = keys.next();
      // True from the helper means unchanged, despite its name.
      if (aAfterChanges.containsKey(key) && isPropertyChanged(key, aBeforeChanges, aAfterChanges)) {
        redundant_keys.add(key);
      }
    }

    // removing redundant entries
    for (String key : redundant_keys) {
      // Removed after iteration to avoid changing the properties while their keys are being
      // walked.
      aBeforeChanges.remove(key);
      aAfterChanges.remove(key);
    }
  }

  /**
   * Tests if the entry with the given key has the same value in aBeforeChangesMap and aAfterChangesMap.
   *
   * @param aKey              Key value to lookup
   * @param aBeforeChangesMap The map containing the value before the entry changed
   * @param aAfterChangesMap  The map containing the value after the entry changed
   * @return true if the entry was not changed, false otherwise
   */
  private static <T, S> boolean isEntryChanged(T aKey, Map<T, S> aBeforeChangesMap, Map<T, S> aAfterChangesMap) {
    S after = aAfterChangesMap.get(aKey);
    S before = aBeforeChangesMap.get(aKey);

    // Returns true for equal values, meaning the entry is unchanged.
    return valuesEqual(after, before);
  }

  /**
   * Tests if the entry with the given key has the same value in aBeforeChanges and aAfterChanges.
   *
   * @param aKey          Key value to lookup
   * @param aBeforeChanges The ALcyProperties containing the value before the entry changed
   * @param aAfterChanges  The ALcyProperties containing the value after the entry changed
   * @return true if the entry was not changed, false otherwise
   */
  private static boolean isPropertyChanged(String aKey, ALcyProperties aBeforeChanges, ALcyProperties aAfterChanges) {
    // A null default means a key mapped to null and an absent key compare the same way.
    Object after = aAfterChanges.get(aKey, null);
    Object before = aBeforeChanges.get(aKey, null);

    return valuesEqual(after, before);
  }

  private static boolean valuesEqual(Object aAfter, Object aBefore) {
    // Arrays use identity in equals, so content comparison is tried next. For example, two
    // separate int arrays holding 1 and 2 count as equal here.
    return Objects.equals(aAfter, aBefore) ||
           arraysEqual(aBefore, aAfter);
  }

  /**
   * Verifies if both given objects are arrays of the same type with equal contents.
   */
  private static boolean arraysEqual(Object aBefore, Object aAfter) {
    boolean equal_arrays = false;
    // Each element type is compared separately; arrays of different types are never equal.
    if ((aBefore instanceof long[] && aAfter instanceof long[])) {
      equal_arrays = Arrays.equals((long[]) aBefore, (long[]) aAfter);
    }
    else if ((aBefore instanceof int[] && aAfter instanceof int[])) {
      equal_arrays = Arrays.equals((int[]) aBefore, (int[]) aAfter);
    }
    else if ((aBefore instanceof short[] && aAfter instanceof short[])) {
      equal_arrays = Arrays.equals((short[]) aBefore, (short[]) aAfter);
    }
    else if ((aBefore instanceof char[] && aAfter instanceof char[])) {
      equal_arrays = Arrays.equals((char[]) aBefore, (char[]) aAfter);
    }
    else if ((aBefore instanceof byte[] && aAfter instanceof byte[])) {
      equal_arrays = Arrays.equals((byte[]) aBefore, (byte[]) aAfter);
    }
    else if ((aBefore instanceof boolean[] && aAfter instanceof boolean[])) {
      equal_arrays = Arrays.equals((boolean[]) aBefore, (boolean[]) aAfter);
    }
    else if ((aBefore instanceof double[] && aAfter instanceof double[])) {
      equal_arrays = Arrays.equals((double[]) aBefore, (double[]) aAfter);
    }
    else if (aBefore instanceof float[] && aAfter instanceof float[]) {
      equal_arrays = Arrays.equals((float[]) aBefore, (float[]) aAfter);
    }
    else if (aBefore instanceof Object[] && aAfter instanceof Object[]) {
      // Object arrays are compared one level deep only; nested arrays inside them fall back to
      // identity.
      equal_arrays = Arrays.equals((Object[]) aBefore, (Object[]) aAfter);
    }
    return equal_arrays;
  }

  public static com.luciad.internal.samples.common.undo.UnreferencedException layerMissingException() {
    return com.luciad.internal.samples.common.undo.UnreferencedException.unreferencedLayer(TLcyLang.getStringTranslator());
  }

  public static com.luciad.internal.samples.common.undo.UnreferencedException parentMissingException() {
    return com.luciad.internal.samples.common.undo.UnreferencedException.unreferencedView(TLcyLang.getStringTranslator());
  }

  public static com.luciad.internal.samples.common.undo.UnreferencedException modelMissingException() {
    return com.luciad.internal.samples.common.undo.UnreferencedException.unreferencedModel(TLcyLang.getStringTranslator());
  }

  public static com.luciad.internal.samples.common.undo.UnreferencedException elementMissingException() {
    return com.luciad.internal.samples.common.undo.UnreferencedException.unreferencedDomainObject(TLcyLang.getStringTranslator());
  }

}
