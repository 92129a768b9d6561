/*
 * Extends the paint context with a style, a GL state, an optional model-to-world transformation
 * and a caller-supplied list that gathers vertex arrays. Each call to addPaintableArray appends an
 * entry that links back to this context and shares its GL state. When a transformation was
 * supplied, it replaces the one the base context would return.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.internal.view.lightspeed.painter.mesh.TLin3DMeshPainterSupport;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.util.List;

/**
 * A subcontext for painting 3D mesh data through LuciadLightspeed.
 */
public class TLin3DMeshPaintingContext extends TLspContext {

  private ALspStyle style;
  private List<VertexArrayWithTransformation> paintableArrays;
  private ILspGLState glState;
  private ILcdModelXYZWorldTransformation model2WorldTransformation;

  public TLin3DMeshPaintingContext( ILspLayer aLayer, ILspView aView, ALspStyle aStyle, ILspGLState aGLState, List<VertexArrayWithTransformation> aPaintableArrays ) {
    // With no transformation of its own, getModelXYZWorldTransformation falls back to the base
    // context's.
    this( aLayer, aView, aStyle, aGLState, aPaintableArrays, null );
  }

  public TLin3DMeshPaintingContext( ILspLayer aLayer, ILspView aView, ALspStyle aStyle, ILspGLState aGLState, List<VertexArrayWithTransformation> aPaintableArrays, ILcdModelXYZWorldTransformation aModel2World ) {
    super( aLayer, aView );
    style = aStyle;
    glState = aGLState;
    paintableArrays = aPaintableArrays;
    model2WorldTransformation = aModel2World;
  }

  public ALspStyle getStyle() {
    return style;
  }

  public List<VertexArrayWithTransformation> getPaintableArrays() {
    return paintableArrays;
  }

  public void addPaintableArray( double[] aTransformation, TLin3DMeshPainterSupport.PaintableVertexArray aPaintableVertexArray, TLinTextureData aTextureData ) {
    // Appends to the caller's list in place, so that list must accept additions; the stored GL
    // state is passed to every entry.
    paintableArrays.add( new VertexArrayWithTransformation( this, aTransformation, aPaintableVertexArray, aTextureData, glState ) );
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    // A null transformation means none was supplied, so the base context answers.
    return model2WorldTransformation != null ? model2WorldTransformation : super.getModelXYZWorldTransformation();
  }

  /**
   * Bundles a vertex array with its transformation array, texture data, GL state and the context
   * that created it; the fields are stored exactly as given.
   */
  public static class VertexArrayWithTransformation {

    private double[] transformation;
    private TLin3DMeshPainterSupport.PaintableVertexArray vertexArray;
    private final TLinTextureData textureData;
    private ILspGLState glState;
    private TLin3DMeshPaintingContext context;

    public VertexArrayWithTransformation( TLin3DMeshPaintingContext aContext, double[] aTransformation, TLin3DMeshPainterSupport.PaintableVertexArray aVertexArray, TLinTextureData aTextureData, ILspGLState aAGLState ) {
      transformation = aTransformation;
      vertexArray = aVertexArray;
      textureData = aTextureData;
      glState = aAGLState;
      context = aContext;
    }

    public double[] getTransformation() {
      return transformation;
    }

    public TLin3DMeshPainterSupport.PaintableVertexArray getVertexArray() {
      return vertexArray;
    }

    public TLinTextureData getTextureData() {
      return textureData;
    }

    public ILspGLState getaGLState() {
      return glState;
    }

    public TLin3DMeshPaintingContext getContext() {
      return context;
    }
  }


}
