package com.luciad.view.opengl.painter;

import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

/**
 * Stand-in for the old OpenGL 3D view module's second paintable painter (not rebuilt: a renderer): a
 * paintable painter that also keeps per-object fill and outline style providers and the decal outline flag.
 */
public class TLcdGLPaintablePainter2 extends TLcdGLPaintablePainter implements ILcdGLFillCapable, ILcdGLOutlineCapable {

  private ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> fFillStyleProvider;
  private ILcdGLObjectStyleProvider<? extends TLcdGLOutlineStyle> fOutlineStyleProvider;
  private boolean fDecalOutlines;
  private boolean fPaintSelection = true;

  /**
   * A painter whose paintable factory is set later.
   */
  public TLcdGLPaintablePainter2() {
    this(null);
  }

  public TLcdGLPaintablePainter2(ILcdGLPaintableFactory aPaintableFactory) {
    super(aPaintableFactory);
  }

  public ILcdGLObjectStyleProvider<? extends TLcdGLFillStyle> getFillStyleProvider() {
    return fFillStyleProvider;
  }

  /**
   * Whether selected objects get the selection styles (else they are painted as the others).
   */
  public void setPaintSelection(boolean aPaintSelection) {
    fPaintSelection = aPaintSelection;
  }

  public boolean isPaintSelection() {
    return fPaintSelection;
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
}
