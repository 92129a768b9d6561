package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

/**
 * Stand-in for the old OpenGL 3D view module's second paintable painter (not rebuilt: a renderer): a
 * paintable painter that also keeps per-object fill and outline style providers, the decal outline flag and
 * whether selected objects get a selection look.
 */
public class TLcdGLPaintablePainter2 extends TLcdGLPaintablePainter implements ILcdGLFillCapable, ILcdGLOutlineCapable {

  private ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> fFillStyleProvider;
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> fOutlineStyleProvider;
  private boolean fDecalOutlines;
  private boolean fPaintSelection = true;

  public TLcdGLPaintablePainter2(ILcdGLPaintableFactory aPaintableFactory) {
    super(aPaintableFactory);
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> getFillStyleProvider() {
    return fFillStyleProvider;
  }

  public void setFillStyleProvider(ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> aFillStyleProvider) {
    fFillStyleProvider = aFillStyleProvider;
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> getOutlineStyleProvider() {
    return fOutlineStyleProvider;
  }

  public void setOutlineStyleProvider(ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> aOutlineStyleProvider) {
    fOutlineStyleProvider = aOutlineStyleProvider;
  }

  public boolean isDecalOutlines() {
    return fDecalOutlines;
  }

  public void setDecalOutlines(boolean aDecalOutlines) {
    fDecalOutlines = aDecalOutlines;
  }

  public boolean isPaintSelection() {
    return fPaintSelection;
  }

  public void setPaintSelection(boolean aPaintSelection) {
    fPaintSelection = aPaintSelection;
  }
}
