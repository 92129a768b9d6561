package com.luciad.internal.format.s101.nativelib;

import com.luciad.internal.format.s101.model.ADrawingInstructionCollector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the native S-100 library of the S-101 format (lcd_s101_util, lcd_s101_iso8211,
 * lcd_s101_core and lcd_s101_java_binding), which is not shipped and which no registry serves.
 * The native declarations of the S100_*JNI classes hand on to this class. Native objects are the
 * plain Java objects of this package (and lists, maps and optionals for the SWIG containers);
 * a native address is a handle into a table of them. The functions are dispatched on their SWIG
 * names: "C_f_get"/"C_f_set" read and write field f, the vector, map, iterator and optional
 * functions work on {@link NVector}, {@link NMap} and {@link Opt}, any other member calls the
 * method of that name.
 */
public final class S100Library {

  static final String PACKAGE = S100Library.class.getPackageName();
  private static final int RECENT = 4096;

  private static final Map<Long, Object> owned = new HashMap<>();
  private static final Map<Long, WeakReference<Object>> objects = new HashMap<>();
  private static final Map<Object, Long> handles = new WeakHashMap<>();
  private static final ArrayDeque<Object> recent = new ArrayDeque<>();
  private static final Map<Long, ADrawingInstructionCollector> directors = new HashMap<>();
  private static final Set<String> loaded = new HashSet<>();
  private static long next = 1;

  private S100Library() {
  }

  /**
   * Loads one of the native libraries: here their functions are this class, so loading records
   * the name only.
   */
  public static synchronized void load(String aLibraryName) {
    loaded.add(aLibraryName);
  }

  /**
   * The object behind a native address, or null for address 0.
   */
  public static synchronized Object obj(long aHandle) {
    if (aHandle == 0) {
      return null;
    }
    Object owner = owned.get(aHandle);
    if (owner != null) {
      return owner;
    }
    WeakReference<Object> reference = objects.get(aHandle);
    Object object = reference == null ? null : reference.get();
    if (object == null) {
      throw new IllegalStateException("No native object at address " + aHandle);
    }
    return object;
  }

  /**
   * The native address of an object, 0 for null. An object keeps its address while it lives.
   */
  public static synchronized long handle(Object aObject) {
    if (aObject == null) {
      return 0;
    }
    Long handle = handles.get(aObject);
    if (handle == null) {
      handle = next++;
      handles.put(aObject, handle);
      objects.put(handle, new WeakReference<>(aObject));
      if (next % RECENT == 0) {
        objects.values().removeIf(reference -> reference.get() == null);
      }
    }
    // Objects made for one call (iterators, copied vectors) live at least until many later ones.
    recent.addLast(aObject);
    if (recent.size() > RECENT) {
      recent.removeFirst();
    }
    return handle;
  }

  /**
   * Creates a native object (a "new_" function): it stays until its owner deletes it.
   */
  public static synchronized long create(String aClass, Object... aArgs) {
    Object object = construct(aClass, aArgs);
    long handle = handle(object);
    owned.put(handle, object);
    return handle;
  }

  /**
   * Deletes a native object that a "new_" function created; objects that belong to other native
   * objects live as long as those.
   */
  public static synchronized void release(long aHandle) {
    owned.remove(aHandle);
    directors.remove(aHandle);
  }

  /**
   * Connects the Java director of a drawing instruction collector to its native object.
   */
  public static synchronized void director(long aHandle, ADrawingInstructionCollector aDirector) {
    directors.put(aHandle, aDirector);
  }

  static synchronized ADrawingInstructionCollector director(Object aCollector) {
    return directors.get(handle(aCollector));
  }

  public static long asLong(Object aValue) {
    return aValue instanceof Number ? ((Number) aValue).longValue() : handle(aValue);
  }

  public static int asInt(Object aValue) {
    return ((Number) aValue).intValue();
  }

  public static double asDouble(Object aValue) {
    return ((Number) aValue).doubleValue();
  }

  public static float asFloat(Object aValue) {
    return ((Number) aValue).floatValue();
  }

  public static boolean asBoolean(Object aValue) {
    return (Boolean) aValue;
  }

  public static String asString(Object aValue) {
    return (String) aValue;
  }

  /**
   * A function without an object: an enum constant ("E_get"), an instance count, or a static
   * function of a class of this package.
   */
  public static Object callStatic(String aClass, String aMember, Object... aArgs) {
    if (aMember.endsWith("_get") && aArgs.length == 0) {
      return Codes.value(aClass, aMember.substring(0, aMember.length() - 4));
    }
    if (aMember.equals("getInstanceCount")) {
      return instanceCount(aClass);
    }
    return invoke(null, type(aClass), aMember, aArgs);
  }

  /**
   * A function on a native object.
   */
  public static Object call(String aClass, String aMember, Object aSelf, Object... aArgs) {
    if (aSelf == null) {
      throw new IllegalStateException("Call of " + aClass + "_" + aMember + " on a null address");
    }
    if (aMember.endsWith("_get") && aArgs.length == 0) {
      return field(aSelf, aMember.substring(0, aMember.length() - 4)).get();
    }
    if (aMember.endsWith("_set") && aArgs.length == 1) {
      field(aSelf, aMember.substring(0, aMember.length() - 4)).set(aArgs[0]);
      return null;
    }
    if (aSelf instanceof NVector) {
      return ((NVector<?>) aSelf).call(aMember, aArgs);
    }
    if (aSelf instanceof NMap) {
      return ((NMap<?>) aSelf).call(aMember, aArgs);
    }
    if (aSelf instanceof NMap.Cursor) {
      return ((NMap.Cursor) aSelf).call(aMember, aArgs);
    }
    if (aSelf instanceof Opt) {
      return ((Opt) aSelf).call(aMember);
    }
    return invoke(aSelf, aSelf.getClass(), aMember.replaceAll("__SWIG_\\d+$", ""), aArgs);
  }

  private static synchronized int instanceCount(String aClass) {
    Class<?> type = type(aClass);
    int count = 0;
    for (Object object : owned.values()) {
      if (type != null && type.isInstance(object)) {
        count++;
      }
    }
    return count;
  }

  /**
   * The class of this package that stands for a native class: one of the classes that the
   * modules of the library nest ({@link Cell}, {@link FeatureCatalogue}, {@link Portrayal},
   * {@link Exchange}), or a top-level one.
   */
  static Class<?> type(String aClass) {
    for (String holder : new String[]{"Cell$", "FeatureCatalogue$", "Portrayal$", "Exchange$", ""}) {
      try {
        return Class.forName(PACKAGE + "." + holder + aClass);
      } catch (ClassNotFoundException e) {
        // not in this module
      }
    }
    return null;
  }

  private static Object construct(String aClass, Object[] aArgs) {
    Class<?> type = type(aClass);
    if (type == null) {
      // The SWIG containers: vectors, maps and optionals of any element type.
      if (aClass.endsWith("Vector")) {
        return aArgs.length == 0 ? new NVector<>() :
               aArgs.length == 1 ? new NVector<>((List<?>) aArgs[0]) :
               new NVector<>(Collections.nCopies(((Number) aArgs[0]).intValue(), aArgs[1]));
      }
      if (aClass.endsWith("Map")) {
        return aArgs.length == 0 ? new NMap<>() : new NMap<>((NMap<?>) aArgs[0]);
      }
      if (aClass.startsWith("Optional")) {
        return aArgs.length == 0 ? new Opt() : new Opt(aArgs[0]);
      }
      throw new IllegalArgumentException("No native class " + aClass);
    }
    for (Constructor<?> constructor : type.getConstructors()) {
      if (constructor.getParameterCount() == aArgs.length && fits(constructor.getParameterTypes(), aArgs)) {
        try {
          return constructor.newInstance(convert(constructor.getParameterTypes(), aArgs));
        } catch (ReflectiveOperationException e) {
          throw failure(aClass, e);
        }
      }
    }
    throw new IllegalArgumentException("No constructor of " + aClass + " for " + aArgs.length + " arguments");
  }

  private static Object invoke(Object aSelf, Class<?> aType, String aMethod, Object[] aArgs) {
    if (aType != null) {
      for (Method method : aType.getMethods()) {
        if (method.getName().equals(aMethod) && method.getParameterCount() == aArgs.length && fits(method.getParameterTypes(), aArgs)) {
          try {
            return method.invoke(aSelf, convert(method.getParameterTypes(), aArgs));
          } catch (ReflectiveOperationException e) {
            throw failure(aMethod, e);
          }
        }
      }
    }
    throw new IllegalArgumentException("No native function " + aMethod + " of " + (aType == null ? aSelf : aType.getSimpleName()));
  }

  private static RuntimeException failure(String aName, ReflectiveOperationException aException) {
    Throwable cause = aException.getCause() != null ? aException.getCause() : aException;
    return cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(aName, cause);
  }

  private static boolean fits(Class<?>[] aTypes, Object[] aArgs) {
    for (int i = 0; i < aTypes.length; i++) {
      if (aArgs[i] != null && !aTypes[i].isPrimitive() && !aTypes[i].isInstance(aArgs[i])) {
        return false;
      }
    }
    return true;
  }

  private static Object[] convert(Class<?>[] aTypes, Object[] aArgs) {
    Object[] result = new Object[aArgs.length];
    for (int i = 0; i < aArgs.length; i++) {
      result[i] = convert(aTypes[i], aArgs[i]);
    }
    return result;
  }

  static Object convert(Class<?> aType, Object aValue) {
    if (aValue instanceof Number && aType.isPrimitive()) {
      Number number = (Number) aValue;
      if (aType == int.class) {
        return number.intValue();
      } else if (aType == long.class) {
        return number.longValue();
      } else if (aType == double.class) {
        return number.doubleValue();
      } else if (aType == float.class) {
        return number.floatValue();
      }
    }
    return aValue;
  }

  private static Accessor field(Object aSelf, String aName) {
    try {
      Field field = aSelf.getClass().getField(aName);
      return new Accessor(aSelf, field);
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException("No field " + aName + " in native " + aSelf.getClass().getSimpleName(), e);
    }
  }

  private record Accessor(Object self, Field field) {
    Object get() {
      try {
        return field.get(self);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }

    void set(Object aValue) {
      try {
        field.set(self, convert(field.getType(), aValue));
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * A list of the values of a native vector that the callers may keep.
   */
  static <T> List<T> copy(List<T> aList) {
    return new NVector<>(new ArrayList<>(aList));
  }
}
