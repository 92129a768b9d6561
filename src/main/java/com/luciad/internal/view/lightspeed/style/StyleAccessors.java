/*
 * Dispatches a style to one of three providers by its parameterized type (line, icon or fill),
 * each set once through static registration, and hands back the source that provider builds. The
 * providers live in shared static fields, so they must be registered before accessorFor is asked
 * about a style of their kind.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;

public class StyleAccessors {

  private static StyleAccessorProvider lineAccessor;
  private static StyleAccessorProvider iconAccessor;
  private static StyleAccessorProvider fillAccessor;

  /**
   * Styles of no known kind get a source whose layer configuration does nothing.
   */
  private static ParameterizedStyleSource noOpAccessor = aLayer -> {
  };

  /**
   * Each accessor may be registered only once; a second registration throws.
   */
  public static void registerLineAccessor(StyleAccessorProvider aLineAccessor) {
    // A null argument leaves the slot empty, so a later registration still succeeds.
    if (lineAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    lineAccessor = aLineAccessor;
  }

  public static void registerIconAccessor(StyleAccessorProvider aIconAccessor) {
    if (iconAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    iconAccessor = aIconAccessor;
  }

  public static void registerFillAccessor(StyleAccessorProvider aFillAccessor) {
    if (fillAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    fillAccessor = aFillAccessor;
  }

  public static ParameterizedStyleSource accessorFor(ALspStyle aStyle) {
    // The first matching type in the order line, icon, fill decides the provider.
    if (aStyle instanceof TLspParameterizedLineStyle) {
      // Throws a NullPointerException if the matching accessor was never registered.
      return lineAccessor.getAccessor(aStyle);
    }
    if (aStyle instanceof TLspParameterizedIconStyle) {
      return iconAccessor.getAccessor(aStyle);
    }
    if (aStyle instanceof TLspParameterizedFillStyle) {
      return fillAccessor.getAccessor(aStyle);
    }
    // A null style also lands here, since instanceof is false for null.
    return noOpAccessor;
  }

  public interface StyleAccessorProvider {
    /**
     * Receives a style already known to be of the provider's kind.
     */
    ParameterizedStyleSource getAccessor(ALspStyle aStyle);
  }
}
