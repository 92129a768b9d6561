/*
 * Classifies how a change from an old to a new collection of styles must be handled, as one
 * BatchResult: nothing changed, removal, a visual update or a full rediscretization. Each diff
 * method except the private diffObjects first runs diffPresence, which settles every case where
 * either side is null or empty. It then applies checks specific to the style type and returns at
 * the first difference found, so when several properties change, the order of the checks decides
 * the result. The fill style diff compares only the first handle of each collection and ends with
 * diffStyle for properties that all styles share.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ColorStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.ItemsProvider;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyle2;
import com.luciad.view.lightspeed.style.WorldSizedLineStyle;

import java.util.Collection;

/**
 * This class knows how to compare various types of style handles, to decide what to do if the style handles are changed.
 */
public class ChangeDetector {

  /**
   * Compares two collections of fill style handles.
   *
   * @param oldHandles the first collection, or null.
   * @param newHandles the second collection, or null.
   * @return the changes which should be applied to go from oldHandles to newHandles.
   */
  public static BatchResult diffStyleHandles(Collection<TLspFillStyle> oldHandles, Collection<TLspFillStyle> newHandles) {
    // diffPresence returns null only when both collections are nonempty; any other return value is
    // already the final answer.
    BatchResult checkResult = diffPresence(oldHandles, newHandles);
    if (checkResult != null) {
      return checkResult;
    }

    //here we are guaranteed that oldHandles and newHandles are nonempty

    if (RenderBufferUtils.anyObjectDependent(oldHandles) != RenderBufferUtils.anyObjectDependent(newHandles)) {
      return BatchResult.FullRediscretizationNeeded;
    }

    // Past the object-dependence check, only the first handle on each side is compared, so later
    // handles cannot affect the result.
    TLspFillStyle oldHandle = oldHandles.iterator().next();
    TLspFillStyle newHandle = newHandles.iterator().next();

    // Stipple patterns, textures, texture objects and icons are compared by reference, so an equal
    // but distinct instance still counts as a change.
    if (oldHandle.getStipplePattern() != newHandle.getStipplePattern()) {
      return BatchResult.VisualUpdateNeeded;
    }
    if (oldHandle.getTexture() != newHandle.getTexture()) {
      // Adding or removing a texture forces full rediscretization; replacing one texture with
      // another forces it only when the texture coordinates mode also differs, so two non-null
      // textures with the same mode give VisualUpdateNeeded.
      if (oldHandle.getTexture() == null || newHandle.getTexture() == null) {
        return BatchResult.FullRediscretizationNeeded;
      }
      if (oldHandle.getTextureCoordinatesMode() != newHandle.getTextureCoordinatesMode()) {
        return BatchResult.FullRediscretizationNeeded;
      } else {
        return BatchResult.VisualUpdateNeeded;
      }
    }
    if (oldHandle.getTextureObject() != newHandle.getTextureObject()) {
      if (oldHandle.getTextureObject() == null || newHandle.getTextureObject() == null) {
        return BatchResult.FullRediscretizationNeeded;
      }
      if (oldHandle.getTextureCoordinatesMode() != newHandle.getTextureCoordinatesMode()) {
        return BatchResult.FullRediscretizationNeeded;
      } else {
        return BatchResult.VisualUpdateNeeded;
      }
    }
    if (oldHandle.getTextureIcon() != newHandle.getTextureIcon()) {
      if (oldHandle.getTextureIcon() == null || newHandle.getTextureIcon() == null) {
        return BatchResult.FullRediscretizationNeeded;
      }
      if (oldHandle.getTextureCoordinatesMode() != newHandle.getTextureCoordinatesMode()) {
        return BatchResult.FullRediscretizationNeeded;
      } else {
        return BatchResult.VisualUpdateNeeded;
      }
    }
    // Color and effects hints are compared with equals, so equal values held in distinct objects
    // count as unchanged.
    if (!oldHandle.getColor().equals(newHandle.getColor())) {
      return BatchResult.VisualUpdateNeeded;
    }
    if (!oldHandle.getEffectsHints().equals(newHandle.getEffectsHints())) {
      return BatchResult.VisualUpdateNeeded;
    }
    // Reached only when every fill-specific property matched; the shared properties then decide
    // between a visual update and no change.
    return diffStyle(oldHandle, newHandle);
  }

  /**
   * Compares two collections of line style handles.
   *
   * @param oldHandles the first collection, or null.
   * @param newHandles the second collection, or null.
   * @return the changes which should be applied to go from oldHandles to newHandles.
   */
  public static BatchResult diffStyleUnits(Collection<TLspLineStyle> oldHandles, Collection<TLspLineStyle> newHandles) {
    BatchResult checkResult = diffPresence(oldHandles, newHandles);
    if (checkResult != null) {
      return checkResult;
    }

    //check anchored or not.
    if (hasAnchoredUnit(oldHandles) != hasAnchoredUnit(newHandles)) {
      return BatchResult.FullRediscretizationNeeded;
    }

    if (RenderBufferUtils.anyObjectDependent(oldHandles) != RenderBufferUtils.anyObjectDependent(newHandles)) {
      return BatchResult.FullRediscretizationNeeded;
    }

    // Collection equality, in which element order counts for lists, separates an unchanged set
    // from one that only needs repainting.
    if (oldHandles.equals(newHandles)) {
      return BatchResult.NothingChanged;
    } else {
      return BatchResult.VisualUpdateNeeded;
    }
  }

  /**
   * Symbol styles differ from line styles in one way: once presence and object dependence match,
   * any inequality forces full rediscretization instead of a visual update.
   */
  public static BatchResult diffSymbolStyles(Collection<LineStyle2> oldHandles, Collection<LineStyle2> newHandles) {
    BatchResult checkResult = diffPresence(oldHandles, newHandles);
    if (checkResult != null) {
      return checkResult;
    }

    if (RenderBufferUtils.anyObjectDependent(oldHandles) != RenderBufferUtils.anyObjectDependent(newHandles)) {
      return BatchResult.FullRediscretizationNeeded;
    }

    if (oldHandles.equals(newHandles)) {
      return BatchResult.NothingChanged;
    } else {
      return BatchResult.FullRediscretizationNeeded;
    }
  }


  public static BatchResult diffTextStyles(Collection<ColorStyle> oldHandles, Collection<ColorStyle> newHandles) {
    BatchResult checkResult = diffPresence(oldHandles, newHandles);
    if (checkResult != null) {
      return checkResult;
    }

    if (RenderBufferUtils.anyObjectDependent(oldHandles) != RenderBufferUtils.anyObjectDependent(newHandles)) {
      return BatchResult.FullRediscretizationNeeded;
    }

    if (oldHandles.equals(newHandles)) {
      return BatchResult.NothingChanged;
    } else {
      return BatchResult.FullRediscretizationNeeded;
    }
  }


  /**
   * A handle counts as anchored when its dash pattern is non-null and its length is not -1; one
   * anchored handle is enough to return true.
   */
  private static boolean hasAnchoredUnit(Collection<TLspLineStyle> aHandles) {
    for (TLspLineStyle unit : aHandles) {
      if (unit.getDashPattern() != null && unit.getDashPattern().getLength() != -1) {
        return true;
      }

    }
    return false;
  }

  /**
   * Each interface-specific check runs only when both styles implement that interface, while
   * transparency is compared for every style; any difference found here yields only a visual
   * update.
   */
  private static BatchResult diffStyle(ALspStyle style1, ALspStyle style2) {
    if (style1 instanceof ILspWorldElevationStyle && style2 instanceof ILspWorldElevationStyle) {
      if (((ILspWorldElevationStyle) style1).getElevationMode() != ((ILspWorldElevationStyle) style2).getElevationMode()) {
        return BatchResult.VisualUpdateNeeded;
      }
    }
    if (style1 instanceof ItemsProvider && style2 instanceof ItemsProvider) {
      if (!(((ItemsProvider) style1).getItems().equals(((ItemsProvider) style2).getItems()))) {
        return BatchResult.VisualUpdateNeeded;
      }
    }
    if (style1.isTransparent() != style2.isTransparent()) {
      return BatchResult.VisualUpdateNeeded;
    }
    return BatchResult.NothingChanged;
  }

  private static BatchResult diffObjects(Object aA, Object aB) {
    if (aA == null && aB == null) {
      return BatchResult.NothingChanged;
    }
    if (aA == null) {
      //must create from zero.
      return BatchResult.FullRediscretizationNeeded;
    }
    if (aB == null) {
      //must undo
      return BatchResult.RemovalNeeded;
    }
    return null;
  }

  /**
   * Null and empty are treated alike: old empty and new holding one style gives
   * FullRediscretizationNeeded, old holding one and new null gives RemovalNeeded, and both null
   * gives NothingChanged.
   */
  private static BatchResult diffPresence(Collection aOldHandles, Collection aNewHandles) {
    //early exits if nothing changed
    if ((aOldHandles == null || aOldHandles.isEmpty()) && (aNewHandles == null || aNewHandles.isEmpty())) {
      return BatchResult.NothingChanged;
    }
    if (aOldHandles == null || aOldHandles.isEmpty()) {
      //must create from zero.
      return BatchResult.FullRediscretizationNeeded;
    }
    if (aNewHandles == null || aNewHandles.isEmpty()) {
      //must undo
      return BatchResult.RemovalNeeded;
    }
    return null;
  }

  public static BatchResult diffPointStyles(Collection<WorldSizedLineStyle> oldHandles, Collection<WorldSizedLineStyle> newHandles) {
    BatchResult checkResult = diffPresence(oldHandles, newHandles);
    if (checkResult != null) {
      return checkResult;
    }

    // A different maximum line width between the two sets forces full rediscretization, even where
    // the rest would only need a visual update.
    if (RenderBufferUtils.maxLineWidth(newHandles) != RenderBufferUtils.maxLineWidth(oldHandles)) {
      return BatchResult.FullRediscretizationNeeded;
    }

    if (oldHandles.equals(newHandles)) {
      return BatchResult.NothingChanged;
    } else {
      return BatchResult.VisualUpdateNeeded;
    }
  }


  /**
   * Helper method for diff'ing sets of styles.
   */
  public static BatchResult diffStyleSets(Collection<? extends ALspStyle> oldHandles, Collection<? extends ALspStyle> newHandles) {
    BatchResult checkResult = diffPresence(oldHandles, newHandles);
    if (checkResult != null) {
      return checkResult;
    }
    //equal case means nothing has changed
    if (oldHandles.equals(newHandles)) {
      return BatchResult.NothingChanged;
    } else {
      return BatchResult.VisualUpdateNeeded;
    }
  }
}
