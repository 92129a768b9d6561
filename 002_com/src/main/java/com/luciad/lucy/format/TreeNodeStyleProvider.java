/*
 * Style mapper for the tree-node wrapper layers of a format. Only GXY layers that the
 * implementation reports as wrapper layers have an item, and that item is the layer's style
 * source. Attaching replaces the layer delegate's properties with those of a properties style.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.layer.ModelBackedView;
import com.luciad.internal.lucy.layer.PropertiesStyleSource;
import com.luciad.internal.lucy.map.LayerTreeNode;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TreeNodeStyleProvider implements LayerItemMapper {

  final TLcyGXYLayerTreeNodeFormatWrapperImpl impl;

  TreeNodeStyleProvider( TLcyGXYLayerTreeNodeFormatWrapperImpl aImpl ) {
    impl = aImpl;
  }

  @Override
  public ILcyLayerStyle getItem( ILcdLayer aLayer ) {
    // Relies on hasItem, and on every wrapper layer being a LayerTreeNode for the cast to succeed.
    return hasItem( aLayer ) ? ( ( LayerTreeNode ) aLayer ).getStyleSource() : null;
  }

  @Override
  public boolean hasItem( ILcdLayer aLayer ) {
    return ( aLayer instanceof ILcdGXYLayer ) && impl.isWrapperLayerOfFormat( ( ILcdGXYLayer ) aLayer );
  }

  @Override
  public void attachItem( ILcyLayerStyle aStyle, ILcdLayer aLayer ) {
    // Precondition: aStyle must be a PropertiesStyleSource and aLayer a ModelBackedView, otherwise
    // a ClassCastException is thrown.
    ALcyProperties values = ( ( PropertiesStyleSource ) aStyle ).getProperties();
    ALcyProperties ownValues = ( ( ModelBackedView ) aLayer ).getDelegate().getProperties();
    Iterator keys = ownValues.keys();
    // Keys are collected first and removed afterwards, so the key iterator is never advanced while
    // the properties are changing.
    List<String> keysToRemove = new ArrayList<String>();
    while ( keys.hasNext() ) {
      String key = ( String ) keys.next();
      if ( !values.containsKey( key ) ) {
        keysToRemove.add( key );
      }
    }
    for ( String s : keysToRemove ) {
      ownValues.remove( s );
    }

    // Afterwards the own properties hold exactly the style's keys and values. For example, own {a,
    // b} with style {b, c} loses a, then gets b and c from the style.
    ownValues.putAll( values );
  }

  @Override
  public boolean detachItem( ILcyLayerStyle aStyle, ILcdLayer aLayer ) {
    // Changes nothing. It returns true only for a properties style on a wrapper layer of the
    // format.
    return ( ( aStyle instanceof PropertiesStyleSource ) && ( aLayer instanceof ILcdGXYLayer ) &&
           impl.isWrapperLayerOfFormat( ( ILcdGXYLayer ) aLayer ) );

  }
}
