/*
 * Static registry that maps a style to its StyleParameters through accessors, each installed only
 * once. getStyler chooses an accessor by the style's type and falls back to a shared styler with
 * an empty body for any other style.
 */
package com.luciad.internal.view.style;

import com.luciad.internal.view.placement.IconStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.LineStyle2;

public class StyleParametersFactory {

  /**
   * Each accessor slot can be set only once; a second set call throws IllegalStateException.
   */
  private static StyleAccessor lineStyleAccessor;
  private static StyleAccessor iconStyleAccessor;
  private static StyleAccessor colorStyleAccessor;

  /**
   * Lambda with an empty body, returned for styles that match none of the type checks.
   */
  private static StyleParameters defaultStyler = aStyleProgram -> {
  };
  private static FriendAccessor friendAccessor;

  public static void setLineStyleAccessor(StyleAccessor aLineStyleAccessor) {
    if (lineStyleAccessor == null) {
      lineStyleAccessor = aLineStyleAccessor;
    } else {
      throw new IllegalStateException("Friendly accessor already set.");
    }
  }

  public static void setIconStyleAccessor(StyleAccessor aIconStyleAccessor) {
    if (iconStyleAccessor == null) {
      iconStyleAccessor = aIconStyleAccessor;
    } else {
      throw new IllegalStateException("Friendly accessor already set.");
    }
  }

  public static void setColorStyleAccessor(StyleAccessor aColorStyleAccessor) {
    if (colorStyleAccessor == null) {
      colorStyleAccessor = aColorStyleAccessor;
    } else {
      throw new IllegalStateException("Friendly accessor already set.");
    }
  }

  /**
   * Checks run in the order LineStyle2, IconStyle, ColorStyle, so a style of several of these
   * types uses the first match. The matching accessor must be installed beforehand, because the
   * field is dereferenced without a null check.
   */
  public static StyleParameters getStyler(ALspStyle aStyle) {
    if (aStyle instanceof LineStyle2) {
      return lineStyleAccessor.getAccessor(aStyle);
    }
    if (aStyle instanceof IconStyle) {
      return iconStyleAccessor.getAccessor(aStyle);
    }
    if (aStyle instanceof ColorStyle) {
      return colorStyleAccessor.getAccessor(aStyle);
    }
    return defaultStyler;
  }

  /**
   * Returns null until setFriendAccessor has been called.
   */
  public static FriendAccessor getFriendAccessor() {
    return friendAccessor;
  }

  public static void setFriendAccessor(FriendAccessor aFriendAccessor) {
    if (friendAccessor == null) {
      friendAccessor = aFriendAccessor;
    } else {
      throw new IllegalStateException("Friendly accessor already set.");
    }
  }
}
