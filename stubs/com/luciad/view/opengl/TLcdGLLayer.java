package com.luciad.view.opengl;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLLayerPaintListener;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.style.ILcdGLStyle;

/**
 * Stand-in for the old OpenGL 3D view module's layer (not rebuilt: a renderer): keeps its model,
 * label, painter, label painter, path factory, layer style, object filters and flags; it draws nothing itself.
 */
public class TLcdGLLayer extends TLcdLayer implements ILcdGLLayer, ILcdGLLayerPaintListener {

  /**
   * The painter is only stored and handed out; nothing in this stub calls it or the label painter.
   * The real layer paints each of its model's objects with them in an OpenGL view.
   */
  private ILcdGLPainter fPainter;
  private ILcdGLLabelPainter fLabelPainter;
  private boolean fLabeled;
  private boolean fLabeledSupported;
  private boolean fSelectionLabeled;
  private boolean fTransparencyEnabled = true;
  private boolean fDrapingEnabled;
  private ILcdGLPathFactory fPathFactory;
  private ILcdFilter fDrapableObjectFilter;
  private ILcdFilter fTransparentObjectFilter;
  private ILcdGLStyle fLayerStyle;
  private ILcdModelXYZWorldTransformation fModelXYZWorldTransformation = new TLcdDefaultModelXYZWorldTransformation();

  public TLcdGLLayer() {
    super();
  }

  public TLcdGLLayer(ILcdModel aModel) {
    super(aModel, aModel != null && aModel.getModelDescriptor() != null ? aModel.getModelDescriptor().getDisplayName() : null);
  }

  public TLcdGLLayer(ILcdModel aModel, String aLabel) {
    super(aModel, aLabel);
  }

  @Override
  public ILcdGLPainter getPainter() {
    return fPainter;
  }

  public void setPainter(ILcdGLPainter aPainter) {
    fPainter = aPainter;
  }

  @Override
  public ILcdGLLabelPainter getLabelPainter() {
    return fLabelPainter;
  }

  public void setLabelPainter(ILcdGLLabelPainter aLabelPainter) {
    fLabelPainter = aLabelPainter;
  }

  @Override
  public boolean isLabeledSupported() {
    return fLabeledSupported;
  }

  public void setLabeledSupported(boolean aLabeledSupported) {
    fLabeledSupported = aLabeledSupported;
  }

  @Override
  public boolean isLabeled() {
    return fLabeled && fLabeledSupported;
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    fLabeled = aLabeled;
  }

  public boolean isSelectionLabeled() {
    return fSelectionLabeled;
  }

  public void setSelectionLabeled(boolean aSelectionLabeled) {
    fSelectionLabeled = aSelectionLabeled;
  }

  public boolean isTransparencyEnabled() {
    return fTransparencyEnabled;
  }

  public void setTransparencyEnabled(boolean aTransparencyEnabled) {
    fTransparencyEnabled = aTransparencyEnabled;
  }

  public boolean isDrapingEnabled() {
    return fDrapingEnabled;
  }

  public void setDrapingEnabled(boolean aDrapingEnabled) {
    fDrapingEnabled = aDrapingEnabled;
  }

  /**
   * The style set up around the painting of the whole layer.
   */
  public ILcdGLStyle getLayerStyle() {
    return fLayerStyle;
  }

  public void setLayerStyle(ILcdGLStyle aLayerStyle) {
    fLayerStyle = aLayerStyle;
  }

  /**
   * The filter of the objects that are draped on the terrain (when draping is enabled); null for all.
   */
  public ILcdFilter getDrapableObjectFilter() {
    return fDrapableObjectFilter;
  }

  public void setDrapableObjectFilter(ILcdFilter aDrapableObjectFilter) {
    fDrapableObjectFilter = aDrapableObjectFilter;
  }

  /**
   * The filter of the objects that are painted transparently (when transparency is enabled).
   */
  public void setTransparentObjectFilter(ILcdFilter aTransparentObjectFilter) {
    fTransparentObjectFilter = aTransparentObjectFilter;
  }

  public ILcdGLPathFactory getPathFactory() {
    return fPathFactory;
  }

  public void setPathFactory(ILcdGLPathFactory aPathFactory) {
    fPathFactory = aPathFactory;
  }

  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return fModelXYZWorldTransformation;
  }

  public void setModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aModelXYZWorldTransformation) {
    fModelXYZWorldTransformation = aModelXYZWorldTransformation;
  }

  /**
   * Called before the layer's objects are painted; the layer itself has nothing to prepare (subclasses
   * hook in here).
   */
  @Override
  public void preLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // nothing to prepare in the stand-in layer
  }

  /**
   * Called after the layer's objects are painted; the layer itself has nothing to finish (subclasses
   * hook in here).
   */
  @Override
  public void postLayerPaint(ILcdGLDrawable aGLDrawable, ILcdGLLayer aLayer, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // nothing to finish in the stand-in layer
  }

  /**
   * The model's own bounds (no world transformation without a renderer); null for a model without bounds.
   */
  @Override
  public ILcdBounds getBounds(ILcdGLView aGLView) {
    ILcdModel model = getModel();
    if (model instanceof com.luciad.shape.ILcdBounded) {
      return ((com.luciad.shape.ILcdBounded) model).getBounds();
    }
    return null;
  }
}
