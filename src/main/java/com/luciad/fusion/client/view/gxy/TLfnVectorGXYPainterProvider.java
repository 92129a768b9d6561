package com.luciad.fusion.client.view.gxy;

import com.luciad.internal.fusion.client.view.gxy.VectorGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * A GXY painter provider which can retrieve shape painters for the vector models that fusion
 * services produce. The actual styling is delegated to the {@link ALfnVectorGXYStyleProvider}
 * given at construction.
 *
 * @see ALfnVectorGXYStyleProvider
 */
public class TLfnVectorGXYPainterProvider implements ILcdGXYPainterProvider {

  /**
   * Not final so that clone can replace it with an independent copy.
   */
  private VectorGXYPainterProvider styleProviderPainter;

  /**
   * Creates a new painter provider with the given style provider. The style provider
   * allows one to specify how objects should be styled.
   *
   * @param aStyleProvider a style provider
   */
  public TLfnVectorGXYPainterProvider(ALfnVectorGXYStyleProvider aStyleProvider) {
    styleProviderPainter = new VectorGXYPainterProvider(aStyleProvider);
  }

  /**
   * All paint settings live in the delegate; this class holds no state of its own.
   */
  public void setPaintCache(boolean aEnable) {
    styleProviderPainter.setPaintCache(aEnable);
  }

  public void setPaintOutlines(boolean aEnable) {
    styleProviderPainter.setPaintOutlines(aEnable);
  }

  public void setPaintFills(boolean aEnable) {
    styleProviderPainter.setPaintFills(aEnable);
  }

  public boolean getPaintCache() {
    return styleProviderPainter.getPaintCache();
  }

  public boolean getPaintOutlines() {
    return styleProviderPainter.getPaintOutlines();
  }

  public boolean getPaintFills() {
    return styleProviderPainter.getPaintFills();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return styleProviderPainter.getGXYPainter(aObject);
  }

  @Override
  public TLfnVectorGXYPainterProvider clone() {
    try {
      // super.clone copies only the reference to the delegate. Without the next line, clones would
      // share paint settings.
      TLfnVectorGXYPainterProvider result = (TLfnVectorGXYPainterProvider)super.clone();

      result.styleProviderPainter = styleProviderPainter.copy();
      return result;
    } catch (CloneNotSupportedException e) {
      // Not expected to happen for a cloneable painter provider
      //noinspection ReturnOfNull
      return null;
    }
  }
}
