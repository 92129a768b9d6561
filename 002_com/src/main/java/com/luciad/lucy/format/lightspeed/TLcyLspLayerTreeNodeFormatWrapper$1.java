/*
 * Lightspeed layer factory that turns a ModelTreeNode into a layer tree. It builds a root layer
 * and then adds layers for each child model by calling itself recursively. Models that are not
 * tree nodes, or that the format's model filter rejects, go straight to the delegate factory.
 * Example: a tree model with two plain children gets a root from the delegate, and each child's
 * delegate layers are added under it, giving a single-element list.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.boundedmodel.ModelUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelTreeNode;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Arrays;
import java.util.Collection;

class TLcyLspLayerTreeNodeFormatWrapper$1 implements ILspLayerFactory {

  final ILspLayerFactory delegateFactory;
  final LayerTreeNodeFormat outerFormat;

  TLcyLspLayerTreeNodeFormatWrapper$1( LayerTreeNodeFormat outerFormat, ILspLayerFactory aDelegateFactory ) {
    this.outerFormat = outerFormat;
    delegateFactory = aDelegateFactory;
  }

  @Override
  public boolean canCreateLayers( ILcdModel aModel ) {
    // canCreateLayers asks the outer format and does not consult the delegate factory.
    return outerFormat.canHandleModel( aModel );
  }

  @Override
  public Collection<ILspLayer> createLayers( ILcdModel aModel ) {
    // A null modelFilter accepts every ModelTreeNode.
    if ( aModel instanceof ModelTreeNode && (outerFormat.modelFilter == null || outerFormat.modelFilter.accept( aModel )) ) {
      ILcdLayerTreeNode root;
      // Empty tree models get their root layer from the format itself, without calling the
      // delegate.
      if ( outerFormat.isEmptyModel( aModel ) ) {
        root = outerFormat.createLayerForModel( aModel );
      } else {
        // for other models, first create a base layer using the delegate factory
        Collection<ILspLayer> delegateLayers = delegateFactory.createLayers( aModel );
        // The root must be able to hold children, so the delegate has to return exactly one layer
        // that is an ILcdLayerTreeNode; zero, two or a plain layer all throw.
        if ( !( delegateLayers.size() == 1 && delegateLayers.iterator().next() instanceof ILcdLayerTreeNode ) ) {
          throw new UnsupportedOperationException( "Delegate layer factory should create exactly one ILcdLayerTreeNode" );
        }
        // use the delegate as the root of the tree
        root = (ILcdLayerTreeNode) delegateLayers.iterator().next();
      }
      // create all the children of the node with the same factory
      for ( int i = 0; i < ModelUtils.countChildren( aModel ); i++ ) {
        ILcdModel childModel = ModelUtils.getChildModel( aModel, i );
        // Recursion lets a child that is itself a ModelTreeNode become a nested subtree instead of
        // a flat layer.
        Collection<ILspLayer> childLayers = createLayers( childModel );
        // A null result for a child means no layer was produced, so that child adds nothing to the
        // tree.
        if ( childLayers != null ) {
          for ( ILspLayer childLayer : childLayers ) {
            root.addLayer( childLayer );
          }
        }
      }
      // The whole tree comes back as a one-element fixed-size list that holds only the root.
      return Arrays.asList( (ILspLayer) root );
    } else {
      // With no delegate, models outside the tree path fall through to the null return below.
      if ( delegateFactory != null ) {
        // otherwise fall back to the delegate factory
        return delegateFactory.createLayers( aModel );
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return "LayerTreeNodeWrapper[" + delegateFactory + "]";
  }
}
