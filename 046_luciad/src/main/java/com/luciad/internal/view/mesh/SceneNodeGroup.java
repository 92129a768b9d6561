/*
 * Mutable Object3DGroup with a root reference and an ordered child list. The copying constructor
 * takes the source's root and children into a new list, sharing the child objects, so adding or
 * replacing children leaves the source group unchanged.
 */
package com.luciad.internal.view.mesh;

import com.luciad.format.object3d.Object3DElement;
import com.luciad.format.object3d.Object3DGroup;
import com.luciad.format.object3d.Object3DRoot;

import java.util.ArrayList;
import java.util.Collection;

class SceneNodeGroup implements Object3DGroup {
  private Object3DRoot root;
  private ArrayList<Object3DElement> children = new ArrayList<Object3DElement>();

  public SceneNodeGroup( Object3DGroup aGroup ) {
    setRoot( aGroup.getRoot() );
    int n = aGroup.getChildCount();
    for ( int i = 0; i < n; i++ ) {
      addChild( aGroup.getChild( i ) );
    }
  }

  public SceneNodeGroup( Object3DRoot aRoot ) {
    root = aRoot;
  }

  @Override
  public Object3DRoot getRoot() {
    return root;
  }

  public void setRoot( Object3DRoot aRoot ) {
    root = aRoot;
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public Object3DElement getChild( int idx ) {
    // An index outside 0 to getChildCount()-1 throws IndexOutOfBoundsException, and setChild
    // behaves the same way.
    return children.get( idx );
  }

  public void addChild( Object3DElement aChild ) {
    children.add( aChild );
  }

  public void addAllChildren( Collection<? extends Object3DElement> aChildren ) {
    children.addAll( aChildren );
  }

  public void setChild( int aIdx, Object3DElement aChild ) {
    children.set( aIdx, aChild );
  }
}
