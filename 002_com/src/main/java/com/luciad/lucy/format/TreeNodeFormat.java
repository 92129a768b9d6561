package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TreeNodeLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * <p>Format wrapper that places the layers of the models of the wrapped format under one tree node.</p>
 */
public class TreeNodeFormat extends FormatWrapper {

  private final TreeNodeFormatImpl impl;

  /**
   * Creates a tree node format for the given model format, without a model filter.
   *
   * @param aFormatContext
   *         The model format to wrap.
   */
  public TreeNodeFormat( com.luciad.lucy.format.ALcyFormat aFormatContext ) {
    this( aFormatContext, null );
  }

  /**
   * Creates a tree node format for the given model format and the given model filter.
   *
   * @param aFormatContext
   *         The model format to wrap.
   * @param aModelOfFormatFilter
   *         The filter that accepts only models of the given format.
   */
  public TreeNodeFormat( com.luciad.lucy.format.ALcyFormat aFormatContext, ILcdFilter<ILcdModel> aModelOfFormatFilter ) {
    // The impl exists before this object does, so the owner link is set only after super returns.
    super( new TreeNodeFormatImpl( aFormatContext, aModelOfFormatFilter ) );
    // The cast relies on getFormat() returning the instance handed to super.
    impl = ( TreeNodeFormatImpl ) getFormat();
    // Until this runs, the impl's overrides would throw a NullPointerException on the null owner.
    impl.setOwner( this );
  }

  /**
   * Returns whether the given <code>aLayer</code> is a wrapper layer of this format.
   *
   * @param aLayer
   *         The layer to test.
   *
   * @return <code>true</code> if the <code>aLayer</code> is a wrapper layer of this format.
   */
  public boolean isLayerOfFormat( ILcdGXYLayer aLayer ) {
    // The impl's isWrapperLayerOfFormat routes back here.
    return impl.isWrapperLayer( aLayer );
  }

  /**
   * Returns the top level layer for this format.
   *
   * @return the top level layer of this format.
   */
  public TreeNodeLayer getTreeNodeView() {
    return impl.createDummyLayer();
  }

  /**
   * Returns a model view for the given <code>aModelContext</code>.
   *
   * @param aModelContext
   *         the model to create the view for.
   *
   * @return a model view for the given <code>aModelContext</code>.
   */
  public TreeNodeLayer getModelView( ILcdModel aModelContext ) {
    // The impl's createLayer routes to this method, so overriding it changes the model layers.
    return impl.createLayerForModel( aModelContext );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModelContext ) {
    // Unlike ModelListTreeNodeFormat, a model inside a ModelNodeWrapper is not accepted. Only the
    // default check applies.
    return impl.isModelOfFormatDefault( aModelContext );
  }
}
