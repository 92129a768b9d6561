package com.luciad.internal.samples.common.datapaths;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.StringJoiner;
import java.util.function.Predicate;

/**
 * A utility class for working with paths of {@link TLcdDataProperty data properties}.
 */
public class DataPropertyPaths {

  private static final com.luciad.util.logging.ILcdLogger logger = TLcdLoggerFactory.getLogger(DataPropertyPaths.class);

  /**
   * Finds properties that match the given filter.
   *
   * @param aDataType A {@link TLcdDataType data type}.
   * @param aMatcher  A Predicate that returns true for each {@link TLcdDataProperty data property} that should
   *                  be included in the returned list.
   * @param aRecurseCollections Set to {@code true} if properties contained in collections of the given {@code aDataType} should also be checked.
   * If set to {@code false} any properties contained in collections will be ignored.
   * @return A list of {@link TLcdDataProperty data properties} or paths of {@link TLcdDataProperty data properties}
   * that match the filter.
   */
  public static List<TLcdDataProperty[]> findPropertyPaths(TLcdDataType aDataType, Predicate<TLcdDataProperty[]> aMatcher, boolean aRecurseCollections, int aSearchLimit) {
    ArrayList<TLcdDataProperty[]> dataProperties = new ArrayList<>();

    forEachPropertyPath(aDataType, path -> {
      if (aMatcher.test(path)) {
        dataProperties.add(path);
      }
      // Stop searching when we encounter too many properties
      boolean reachedSearchLimit = dataProperties.size() >= aSearchLimit;
      if (reachedSearchLimit) {
        logger.e(() -> aDataType + " has too many properties to search through, limiting the searched properties to " + aSearchLimit);
      }
      return !reachedSearchLimit;
    }, aRecurseCollections);
    return dataProperties;
  }

  /**
   * Traverses all properties found in the given {@code aDataType} and its child {@link TLcdDataProperty#getType() properties},
   * running the given {@code aPropertyConsumer} on each of them until it returns {@code false}.
   *
   * @param aDataType The {@link TLcdDataType} to check.
   * @param aPropertyConsumer the property consumer that will be called with each encountered data property.
   * @param aRecurseCollections Set to {@code true} if the properties contained in collections of the given {@code aDataType} should also be checked.
   * If set to {@code false} any properties contained in collections will be ignored.
   */
  public static void forEachPropertyPath(TLcdDataType aDataType, Predicate<TLcdDataProperty[]> aPropertyConsumer, boolean aRecurseCollections) {
    // A FIFO queue makes the walk breadth-first, so every path of length 1 is tested before any of
    // length 2.
    Queue<TLcdDataProperty[]> toCheck = new ArrayDeque<>();

    TLcdDataProperty[] allProperties = aDataType.getProperties();

    // Initialize with all first level properties
    for (TLcdDataProperty property : allProperties) {
      // When not recursing, collection properties are skipped at the top level here and at deeper
      // levels in the loop below.
      if (property.isCollection() && !aRecurseCollections) {
        // ignore properties in collections
        continue;
      }
      toCheck.add(new TLcdDataProperty[]{property});
    }

    // Iterate over all properties
    while (!toCheck.isEmpty()) {
      // Retrieve the previous path
      TLcdDataProperty[] path = toCheck.remove();

      // Get the datatype of the last property in the path
      TLcdDataType lastType = path[path.length - 1].getType();
      // apply the callback to the path
      boolean continueProcessing = aPropertyConsumer.test(path);
      // Children of the current path are never queued once the consumer returns false, and paths
      // already queued are abandoned.
      if (!continueProcessing) {
        // stop processing if instructed to
        return;
      }
      // iterate over the properties of the last datatype
      for (TLcdDataProperty property : lastType.getProperties()) {
        // Only properties already on this path are excluded, so a type reachable by several routes
        // is visited once per route. The number of paths can grow fast, which the limit in
        // findPropertyPaths bounds.
        if (Arrays.asList(path).contains(property)) {
          // avoid endless paths in case of recursive type definitions
          continue;
        }
        // combine the path to produce a new, longer path
        TLcdDataProperty[] newpath = appendProperty(path, property);
        if (property.isCollection() && !aRecurseCollections) {
          continue;
        }
        // add the new path to the paths that still need to be checked
        toCheck.add(newpath);
      }
    }
  }

  /**
   * Returns a new array and leaves the original untouched, so queued paths never share storage.
   * For example, [a, b] plus c gives [a, b, c].
   */
  private static TLcdDataProperty[] appendProperty(TLcdDataProperty[] aOriginal, TLcdDataProperty aNewItem) {
    TLcdDataProperty[] newpath = new TLcdDataProperty[aOriginal.length + 1];
    System.arraycopy(aOriginal, 0, newpath, 0, aOriginal.length);
    newpath[newpath.length - 1] = aNewItem;
    return newpath;
  }

  /**
   * Joins each property's toString with arrows, for example "a -> b -> c".
   */
  public static String toPathString(TLcdDataProperty[] aPath) {
    StringJoiner sj = new StringJoiner(" -> ");
    for (TLcdDataProperty property : aPath) {
      sj.add(property.toString());
    }
    return sj.toString();
  }

}
