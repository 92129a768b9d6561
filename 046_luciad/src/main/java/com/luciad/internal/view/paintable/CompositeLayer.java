package com.luciad.internal.view.paintable;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.vertex.RenderParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Groups renderers whose auxiliary styles share a common prefix. The shared styles are pushed once
 * around all members.
 */
class CompositeLayer extends BaseStyleRenderer {

  private List<ILspGLState> sharedStyles;
  private List<BaseStyleRenderer> members;

  /**
   * Requires aStyled to be non-empty and its first member to have at least aSharedLayers auxiliary
   * styles. The shared prefix is copied from the first member only.
   */
  public CompositeLayer(List<BaseStyleRenderer> aStyled, int aSharedLayers) {
    BaseStyleRenderer styled = aStyled.get(0);
    List<ILspGLState> paintCallbacks = styled.getAuxiliaryStyles();
    sharedStyles = new ArrayList<ILspGLState>(paintCallbacks.subList(0, aSharedLayers));

    // Every member, including the first, gets the shared prefix length as its layer order.
    styled.setLayerOrder(aSharedLayers);
    for (int i = 1; i < aStyled.size(); i++) {
      styled = aStyled.get(i);
      styled.setLayerOrder(aSharedLayers);
    }

    members = aStyled;
  }

  @Override
  protected Collection<ALspStyle> getStyles() {
    // The composite has no style list of its own; this call always throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isOpaque() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isCompatible(TLspPaintPass aLayer) {
    for (int i = 0; i < members.size(); i++) {
      if (members.get(i).isCompatible(aLayer)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates the painters of all members, with the shared styles applied around them.
   *
   * @param aRenderParams the current rendering parameters
   * @param aLayer        the layer to render on
   * @param aViewRef      the view reference this painter will be rendered in.
   * @param aPaintContext the current paint context.
   * @return the merged painter, or null if no member is compatible with the layer.
   */
  @Override
  public TLspPaintProgress createPainter(RenderParams aRenderParams, TLspPaintPass aLayer, boolean aFirst, TLspContext aViewRef, ILcdGLDrawable aPaintContext) {
    if (!isCompatible(aLayer)) {
      return null;
    }
    List<TLspPaintProgress> progresses = new ArrayList<TLspPaintProgress>();
    // Pushes the shared callbacks in order, creates each member's painter, then pops the same
    // number. Pushes and pops must stay balanced.
    for (int i = 0; i < sharedStyles.size(); i++) {
      aRenderParams.pushPaintCallback(aPaintContext, sharedStyles.get(i));
    }
    for (int i = 0; i < members.size(); i++) {
      progresses.add(members.get(i).createPainter(aRenderParams, aLayer, aFirst, aViewRef, aPaintContext));
    }
    for (int i = 0; i < sharedStyles.size(); i++) {
      aRenderParams.popPaintCallback(aPaintContext);
    }
    return TerrainStateUtils.mergeAll(progresses);
  }

  /**
   * Replaces each maximal run of consecutive units sharing leading auxiliary styles with a
   * CompositeLayer. An input of 0 or 1 units is returned as the same list.
   */
  public static List<BaseStyleRenderer> groupByCommonPrefix(List<BaseStyleRenderer> aUnits) {
    if (aUnits.size() == 0) {
      return aUnits;
    }
    if (aUnits.size() == 1) {
      aUnits.get(0).setLayerOrder(0);
      return aUnits;
    }

    // find common prefixes.
    List<BaseStyleRenderer> result = new ArrayList<BaseStyleRenderer>(aUnits.size());

    for (int i = 0; i < aUnits.size(); i++) {
      BaseStyleRenderer styled = aUnits.get(i);
      List<ILspGLState> paintCallbackList = styled.getAuxiliaryStyles();

      // no candidate styles for composite style...
      if (paintCallbackList == null || paintCallbackList.isEmpty()) {
        result.add(styled);
        continue;
      }

      // we have some possible candidates.
      int start = i;
      // amount of common attributes
      int depth = 0;
      int end = aUnits.size() - 1;
      // Each pass checks one more style position across units start+1..end. It stops when this
      // unit's styles run out or the range holds only this unit.
      while (depth < paintCallbackList.size() && start != end) {
        // [start -> end], lower bound and up bound of the search parameters.
        // try to move on.
        int possibleEnd = i;
        // possibleEnd becomes the last unit in the consecutive run that matches at this depth, or
        // stays i if none does.
        for (int j = start + 1; j <= end; j++) {
          BaseStyleRenderer styled2 = aUnits.get(j);
          List<ILspGLState> paintCallbackList2 = styled2.getAuxiliaryStyles();
          if (paintCallbackList2 != null && paintCallbackList2.size() > depth && paintCallbackList.get(depth).equals(paintCallbackList2.get(depth))) {
            possibleEnd = j;
          } else {
            break;
          }
        }

        // if depth == 0: only end could be reduced.
        if (depth == 0) {
          // At depth 0, the range shrinks to the run of units matching the first style. If no unit
          // matches, nothing is grouped.
          if (possibleEnd != start) {
            end = possibleEnd;
            depth = depth + 1;
          } else {
            break;
          }
        } else if (possibleEnd == end) {
          // we could move on, all up to end, match.
          depth = depth + 1;
        } else {
          // keep depth, but can't move end further.
          break;
        }
      }

      // we have found a blob.
      if (end > start && depth > 0) {
        // subList is a view of aUnits. Setting i to end makes the loop continue after the grouped
        // units.
        result.add(new CompositeLayer(aUnits.subList(start, end + 1), depth));
        i = end;
      } else {
        // nope, no luck for this styled object
        styled.setLayerOrder(0);
        result.add(styled);
      }
    }

    return result;
  }
}
