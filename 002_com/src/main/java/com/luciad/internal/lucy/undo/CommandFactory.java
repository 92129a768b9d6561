/*
 * Static helpers for the undo package. The createCommand overloads all end in one EditUndoable
 * constructor that uses the language's string translator, and the group builders use the same
 * translator. The removeCommonEntries routines strip entries that two maps or two property sets
 * share. The lost-reference factories build the exceptions that commands throw when a softly held
 * layer, object, model or element is gone.
 */
package com.luciad.internal.lucy.undo;

import com.luciad.gui.F;
import com.luciad.internal.samples.common.undo.EditUndoable;
import com.luciad.internal.samples.common.undo.EditUndoableException;
import com.luciad.internal.samples.common.undo.EditableState;
import com.luciad.internal.samples.common.undo.ReferenceLostException;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class helps in the creation of undo/redo utilities
 */
public class CommandFactory {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(CommandFactory.class.getName());

  /**
   * Builds an edit name from a single argument; EditCommand hands this format to its superclass.
   */
  public static final MessageFormat editMessageFormat = new MessageFormat(Language.getString("Edit {0}"));

  /**
   * Convenience method to create an EditUndoable with a string translator.
   */
  public static EditUndoable createCommand(String s, EditableState type, ILcdLayer layer) throws EditUndoableException {
    // Records to the selection by default.
    return createCommand(s, type, layer, true);
  }

  /**
   * Convenience method to create an EditUndoable with a string translator.
   */
  public static EditUndoable createCommand(String s, EditableState type, ILcdLayer layer, boolean recordToSelection) throws EditUndoableException {
    // The state doubles as the domain object, and the model is read from the layer, so a null
    // layer fails here with a NullPointerException.
    return createCommand(s, type, type, layer.getModel(), layer, recordToSelection);
  }

  /**
   * Convenience method to create an EditUndoable with a string translator.
   */
  public static EditUndoable createCommand(String s, EditableState type, Object domainObject, ILcdModel model, ILcdLayer layer, boolean recordToSelection) throws EditUndoableException {
    return new EditUndoable(s, type, domainObject, model, layer, recordToSelection, Language.getStringTranslator());
  }

  /**
   * Convenience method to create a com.luciad.gui.F with a string translator.
   */
  public static F createEmptyGroup(String s) {
    return new F(s, Language.getStringTranslator());
  }

  public static F createGroup(String groupName, EditUndoable... undoables) {
    // The array goes to CompositeCommand, whose finish disposes each entry, and each undoable is
    // also added to the group through addUndoable.
    F group = new CompositeCommand(groupName, Language.getStringTranslator(), undoables);
    for (EditUndoable undoable : undoables) {
      group.addUndoable(undoable);
    }
    return group;
  }

  /**
   * Utility method which iterates over two Map instances and removes entries which occur in both maps.
   */
  public static <T, S> void removeCommonEntries(Map<T, S> map1, Map<T, S> map2) {
    // Keys are collected first and removed in a second loop, because removing from map1 while
    // iterating its keySet can throw ConcurrentModificationException; for example, {a=1, b=2} and
    // {a=1, b=3} end as {b=2} and {b=3}.
    List<T> keysToRemove = new ArrayList<T>(map2.size());
    for (T key : map1.keySet()) {
      // The containsKey check keeps a key that maps to null in map1 and is absent from map2 from
      // being treated as shared, since get returns null in both cases.
      if (map2.containsKey(key) && mapValuesEqual(key, map1, map2)) {
        keysToRemove.add(key);
      }
    }
    for (T key : keysToRemove) {
      map1.remove(key);
      map2.remove(key);
    }
  }

  /**
   * Utility method which iterates over two ALcyProperties instances and removes entries which occur in both properties.
   */
  public static void removeCommonEntries(ALcyProperties properties1, ALcyProperties properties2) {
    // Matching keys are gathered before any removal, so properties1 is not changed while its key
    // iterator is still in use.
    List<String> keysToRemove = new ArrayList<String>(properties2.size());
    for (Iterator iter = properties1.keys(); iter.hasNext();) {
      String key = (String) iter.next();
      if (properties2.containsKey(key) && propertyValuesEqual(key, properties1, properties2)) {
        keysToRemove.add(key);
      }
    }
    for (String key : keysToRemove) {
      properties1.remove(key);
      properties2.remove(key);
    }
  }

  private static <T, S> boolean mapValuesEqual(T key, Map<T, S> map1, Map<T, S> map2) {
    Object s1 = map2.get(key);
    Object s2 = map1.get(key);
    return equalValues(s1, s2);
  }

  private static boolean propertyValuesEqual(String key, ALcyProperties properties1, ALcyProperties properties2) {
    // A missing key reads as null here, which is why containsKey is checked before the values are
    // compared.
    Object s1 = properties2.get(key, null);
    Object s2 = properties1.get(key, null);
    return equalValues(s1, s2);
  }

  /**
   * Objects.equals handles nulls and ordinary equality, but arrays only compare by identity under
   * equals, so deepArrayEquals adds an element-by-element comparison.
   */
  private static boolean equalValues(Object s1, Object s2) {
    // We need Objects.equals() here (instead of != or .equals()), because s1 or s2 can be <code>null</code>
    return Objects.equals(s1, s2) || deepArrayEquals(s2, s1);
  }

  /**
   * Returns true only when both values are arrays of the same primitive type, or both are Object
   * arrays, with equal contents; any other mix, including null, gives false. For example,
   * int[]{1,2} against int[]{1,2} gives true, and int[] against long[] gives false. Object arrays
   * are compared one level deep, so nested arrays inside them still compare by identity.
   */
  private static boolean deepArrayEquals(Object s1, Object s2) {
    boolean result = false;
    if (s2 instanceof long[] && s1 instanceof long[]) {
      result = Arrays.equals((long[]) s2, (long[]) s1);
    } else if (s2 instanceof int[] && s1 instanceof int[]) {
      result = Arrays.equals((int[]) s2, (int[]) s1);
    } else if (s2 instanceof short[] && s1 instanceof short[]) {
      result = Arrays.equals((short[]) s2, (short[]) s1);
    } else if (s2 instanceof char[] && s1 instanceof char[]) {
      result = Arrays.equals((char[]) s2, (char[]) s1);
    } else if (s2 instanceof byte[] && s1 instanceof byte[]) {
      result = Arrays.equals((byte[]) s2, (byte[]) s1);
    } else if (s2 instanceof boolean[] && s1 instanceof boolean[]) {
      result = Arrays.equals((boolean[]) s2, (boolean[]) s1);
    } else if (s2 instanceof double[] && s1 instanceof double[]) {
      result = Arrays.equals((double[]) s2, (double[]) s1);
    } else if (s2 instanceof float[] && s1 instanceof float[]) {
      result = Arrays.equals((float[]) s2, (float[]) s1);
    } else if (s2 instanceof Object[] && s1 instanceof Object[]) {
      result = Arrays.equals((Object[]) s2, (Object[]) s1);
    }
    return result;
  }

  /**
   * Each of these builds a ReferenceLostException with the language translator;
   * AbstractLayerCommand, ElementsCommand and LayerAddCommand throw them when a soft reference has
   * been cleared.
   */
  public static ReferenceLostException layerLostError() {
    return ReferenceLostException.layerLost(Language.getStringTranslator());
  }

  public static ReferenceLostException objectLostError() {
    return ReferenceLostException.objectLost(Language.getStringTranslator());
  }

  public static ReferenceLostException modelLostError() {
    return ReferenceLostException.modelLost(Language.getStringTranslator());
  }

  public static ReferenceLostException elementLostError() {
    return ReferenceLostException.elementLost(Language.getStringTranslator());
  }

}
