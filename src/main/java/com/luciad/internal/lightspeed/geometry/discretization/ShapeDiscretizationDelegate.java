/*
 * Forwards calls to the non-public features of TLspShapeDiscretizationParameters through an
 * Accessor that is installed once with setAccessor. The accessor is looked up lazily. If none is
 * set yet, getAccessor loads and initializes TLspShapeDiscretizationParameters and expects that
 * initialization to install one, then returns whatever is stored.
 */
package com.luciad.internal.lightspeed.geometry.discretization;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;

public class ShapeDiscretizationDelegate {

  /**
   * Gives access to non-public functionality of {@link TLspShapeDiscretizationParameters}.
   */
  public interface Accessor {

    boolean isSupported(TLspShapeDiscretizationParameters aShapeDiscretizationParameters);

    void configureBuilder(TLspShapeDiscretizationParameters.Builder aBuilder, boolean aRequiresFractions);
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeDiscretizationDelegate.class.getName());

  /**
   * Shared by all callers. It can be set only once.
   */
  private static Accessor accessor;

  public static void setAccessor(Accessor aAccessor) {
    // A second call throws IllegalStateException, so the first accessor stays for the life of the
    // class.
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  public static boolean isSupported(TLspShapeDiscretizationParameters aShapeDiscretizationParameters) {
    return getAccessor().isSupported(aShapeDiscretizationParameters);
  }

  public static void configureBuilder(TLspShapeDiscretizationParameters.Builder aBuilder, boolean aRequiresFractions) {
    getAccessor().configureBuilder(aBuilder, aRequiresFractions);
  }

  private static Accessor getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    try {
      // The true flag forces static initialization even if the class is already loaded but not yet
      // initialized.
      Class.forName(
          TLspShapeDiscretizationParameters.class.getName(), // Full name of the Class type that we want to load
          true, // Force the static initializer
          TLspShapeDiscretizationParameters.class.getClassLoader() // Preferred ClassLoader
      );
    } catch (Exception ex) {
      // Failures are only logged. If no accessor was installed, null is returned and isSupported
      // or configureBuilder then throw a NullPointerException.
      sLogger.error("Initialization of TLspShapeDiscretizationParameters failed.", ex);
    }

    return accessor;
  }
}
