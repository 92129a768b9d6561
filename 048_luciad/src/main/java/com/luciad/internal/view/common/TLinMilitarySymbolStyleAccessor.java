package com.luciad.internal.view.common;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.ILinAccessor;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;

import java.util.Objects;

/**
 * Static bridge that lets code outside the style's package reach a style's delegate and wrap a
 * delegate back into a style, through accessors registered once per direction.
 */
public final class TLinMilitarySymbolStyleAccessor {

  private static ILinAccessor<TLcdMilitarySymbolStyle, ILinMilitarySymbolStyle> delegateAccessor;

  private TLinMilitarySymbolStyleAccessor() {
  }

  /**
   * Not part of the public API.
   */
  public static void setMilitarySymbolStyleAccessor(ILinAccessor<TLcdMilitarySymbolStyle, ILinMilitarySymbolStyle> aMilitarySymbolStyleAccessor) {
    // Each accessor may be registered only once; a second call fails rather than replacing the
    // first.
    if (delegateAccessor != null) {
      throw new IllegalStateException("Military symbology Style accessor already set");
    }
    delegateAccessor = Objects.requireNonNull(aMilitarySymbolStyleAccessor);
  }

  private static ILinAccessor<TLcdMilitarySymbolStyle, ILinMilitarySymbolStyle> getDelegateAccessor() {
    if (delegateAccessor != null) {
      return delegateAccessor;
    }
    // If the accessor is not yet set, force initialization of the style class so that it sets the accessor.
    try {
      // Loading the style class runs its static initializer, which registers the accessor; if it
      // still has not been set afterwards, the requireNonNull below fails with a
      // NullPointerException.
      Class.forName(TLcdMilitarySymbolStyle.class.getName());
    } catch (ClassNotFoundException aE) {
      throw new RuntimeException(aE);
    }
    return Objects.requireNonNull(delegateAccessor);
  }

  /**
   * Not part of the public API.
   */
  public static ILinMilitarySymbolStyle getMilitarySymbolStyleDelegate(TLcdMilitarySymbolStyle aStyle) {
    // A null style maps to a null delegate without forcing the accessor to load.
    if (aStyle == null) {
      return null;
    }
    return getDelegateAccessor().access(aStyle);
  }

  private static ILinAccessor<ILinMilitarySymbolStyle, TLcdMilitarySymbolStyle> wrapperAccessor;

  /**
   * Not part of the public API.
   */
  public static void setMilitarySymbolStyleWrapperAccessor(ILinAccessor<ILinMilitarySymbolStyle, TLcdMilitarySymbolStyle> aMilitarySymbolStyleWrapperAccessor) {
    if (wrapperAccessor != null) {
      throw new IllegalStateException("Military Symbology Style accessor already set");
    }
    wrapperAccessor = Objects.requireNonNull(aMilitarySymbolStyleWrapperAccessor);
  }

  private static ILinAccessor<ILinMilitarySymbolStyle, TLcdMilitarySymbolStyle> getWrapperAccessor() {
    if (wrapperAccessor != null) {
      return wrapperAccessor;
    }
    // If the accessor is not yet set, force initialization of the style class so that it sets the accessor.
    try {
      // Same lazy registration as for the delegate accessor: initializing the style class is
      // expected to set this field.
      Class.forName(TLcdMilitarySymbolStyle.class.getName());
    } catch (ClassNotFoundException aE) {
      throw new RuntimeException(aE);
    }
    return Objects.requireNonNull(wrapperAccessor);
  }

  /**
   * Not part of the public API.
   */
  public static TLcdMilitarySymbolStyle wrapMilitarySymbolStyle(ILinMilitarySymbolStyle aStyle) {
    // A null delegate maps to a null style without forcing the accessor to load.
    if (aStyle == null) {
      return null;
    }
    return getWrapperAccessor().access(aStyle);
  }
}
