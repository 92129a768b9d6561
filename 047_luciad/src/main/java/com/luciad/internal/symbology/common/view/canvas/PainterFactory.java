package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Creates graphic painters based on their class name. */
public class PainterFactory {
  private static final Logger LOGGER = LoggerFactory.getLogger(PainterFactory.class);

  /** The packages where painters may be defined. */
  private final Set<String> packageNames;

  /** Caches painter constructors to avoid repeated reflective lookup. */
  private final Map<String, Constructor<GraphicPainter>> constructorCache = new ConcurrentHashMap<>();

  /** Creates a painter factory for the given packages */
  public static PainterFactory of(String... packageNames) {
    Objects.requireNonNull(packageNames);
    // Null package names are dropped instead of rejected, and duplicates collapse into one entry.
    Set<String> packages = Stream.of(packageNames).filter(Objects::nonNull).collect(Collectors.toSet());
    return new PainterFactory(packages);
  }

  /** Creates a painter factory for the given packages */
  public PainterFactory(Set<String> packageNames) {
    Objects.requireNonNull(packageNames);
    // The argument is copied into a new set, so later changes to it have no effect here. Null
    // entries are dropped.
    this.packageNames = packageNames.stream().filter(Objects::nonNull).collect(Collectors.toSet());
  }

  /**
   * Creates a painter with the given name.
   * @param name The simple class name of the painter
   * @param target The target for the painter
   * @param properties The properties passed to the painter
   * @return The painter, if it could be found and created.
   */
  public Optional<GraphicPainter> createPainter(String name, ShapeCanvas target, PropertyTree properties) {
    // ConcurrentHashMap stores no mapping when the function returns null, so a name that is not
    // found is searched for again on every call.
    Constructor<GraphicPainter> constructor = constructorCache.computeIfAbsent(name, n -> findPainterConstructor(n).orElse(null));
    if (constructor == null) {
      LOGGER.warn("Could not find painter with name [" + name + "] in packages " + packageNames);
      return Optional.empty();
    }
    try {
      // Exceptions thrown by the painter's own constructor arrive wrapped in
      // InvocationTargetException.
      return Optional.of(constructor.newInstance(target, properties));
    } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
      LOGGER.warn("Failed to create new instance of " + name, ex);
      return Optional.empty();
    }
  }

  /**
   * Set iteration order is unspecified, so if several packages hold a matching class, which one
   * wins is not defined. Only a public (ShapeCanvas, PropertyTree) constructor is found.
   */
  private Optional<Constructor<GraphicPainter>> findPainterConstructor(String name) {
    for (String packageName : packageNames) {
      try {
        Class<?> candidate = Class.forName(packageName + "." + name);
        // A class of that name that is not a GraphicPainter is skipped, and this check is what
        // makes the cast below hold.
        if (!GraphicPainter.class.isAssignableFrom(candidate)) {
          continue;
        }
        return Optional.of((Constructor<GraphicPainter>) candidate.getConstructor(ShapeCanvas.class, PropertyTree.class));
      } catch (ClassNotFoundException | NoSuchMethodException ignore) {
      }
    }
    return Optional.empty();
  }
}
