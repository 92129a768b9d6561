/*
 * Tree node format implementation that hands layer creation and format checks back to its owning
 * TreeNodeFormat and passes false to its superclass. TreeNodeFormat's constructor calls setOwner
 * right after creating it.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TreeNodeLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class TreeNodeFormatImpl extends TLcyGXYLayerTreeNodeFormatWrapperImpl {

  private TreeNodeFormat owner;

  public TreeNodeFormatImpl( com.luciad.lucy.format.ALcyFormat aFormatContext, ILcdFilter aAModelOfFormatFilter ) {
    super( aFormatContext, aAModelOfFormatFilter, false );
  }

  /**
   * Must run before the three overrides below, because each of them dereferences owner.
   */
  final void setOwner( TreeNodeFormat aModelFormat ) {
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
