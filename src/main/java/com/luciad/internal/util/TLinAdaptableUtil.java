package com.luciad.internal.util;

/**
 * <p>A utility class for {@link ILinAdaptable} instances.</p>
 */
public class TLinAdaptableUtil {

  /**
   * Adapts the specified object to the given class type.
   *
   * @param aToAdapt     The object that will be adapted. Can be <code>null</code>.
   * @param aTargetClass The target class to adapt to. Cannot be <code>null</code>.
   * @param <T>          The type of the adapted object.
   * @return An instance to the given target class, or <code>null</code> if <code>aToAdapt</code> cannot be adapted to the given class.
   * @throws NullPointerException If <code>aTargetClass</code> is <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  public static <T> T adapt(Object aToAdapt, Class<T> aTargetClass) {
    // The target's own type is checked first, so an adaptable object already of that type is
    // returned unchanged.
    if (aTargetClass.isInstance(aToAdapt)) {
      return aTargetClass.cast(aToAdapt);
    } else {
      if (aToAdapt instanceof ILinAdaptable) {
        // Delegates to the object, which may still return null.
        return ((ILinAdaptable) aToAdapt).adapt(aTargetClass);
      } else {
        return null;
      }
    }
  }
}
