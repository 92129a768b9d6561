/*
 * Tree node format implementation that hands layer creation and format checks back to its owning
 * ModelListTreeNodeFormat and passes true to its superclass. The owner's constructor calls
 * setOwner right after creating it.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TreeNodeLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class ListTreeNodeFormatImpl extends TLcyGXYLayerTreeNodeFormatWrapperImpl {

  private ModelListTreeNodeFormat owner;

  public ListTreeNodeFormatImpl( com.luciad.lucy.format.ALcyFormat aFormatContext, ILcdFilter aAModelOfFormatFilter ) {
    super( aFormatContext, aAModelOfFormatFilter, true );
  }

  /**
   * Must run before createLayer, isWrapperLayerOfFormat or isModelOfFormat, because each of them
   * dereferences owner.
   */
  final void setOwner( ModelListTreeNodeFormat aModelFormat ) {
    owner = aModelFormat;
  }

  @Override
  public TreeNodeLayer createLayer( ILcdModel aModelContext ) {
    return owner.getModelView( aModelContext );
  }

  @Override
  public boolean isWrapperLayerOfFormat( ILcdGXYLayer aLayer ) {
    return owner.isLayerOfFormat( aLayer );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModelContext ) {
    return owner.isModelOfFormat( aModelContext );
  }
}
