/*
 * Wraps another LayoutManager2 and forwards every layout call to it, except that layoutContainer
 * does nothing while suspended. Size queries keep answering during suspension, so a dialog can be
 * resized from its preferred sizes without its children moving until layout resumes.
 */
package com.luciad.internal.lucy.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

class SuspendableLayoutManager implements LayoutManager2 {

  private final LayoutManager2 delegate;
  /**
   * Starts false; CustomizerFileChooser sets it before a resize and DialogLayoutRefresher clears
   * it.
   */
  private boolean suspended = false;

  public SuspendableLayoutManager( LayoutManager2 aDelegate ) {
    delegate = aDelegate;
  }

  public boolean isSuspended() {
    return suspended;
  }

  public void setSuspended( boolean aSuspended ) {
    suspended = aSuspended;
  }

  @Override
  public void invalidateLayout( Container aTarget ) {
    delegate.invalidateLayout( aTarget );
  }

  @Override
  public void addLayoutComponent( String aName, Component aComp ) {
    delegate.addLayoutComponent( aName, aComp );
  }

  @Override
  public void removeLayoutComponent( Component aComp ) {
    delegate.removeLayoutComponent( aComp );
  }

  @Override
  public void addLayoutComponent( Component aComp, Object aConstraints ) {
    delegate.addLayoutComponent( aComp, aConstraints );
  }

  @Override
  public Dimension preferredLayoutSize( Container aParent ) {
    return delegate.preferredLayoutSize( aParent );
  }

  @Override
  public Dimension minimumLayoutSize( Container aParent ) {
    return delegate.minimumLayoutSize( aParent );
  }

  @Override
  public Dimension maximumLayoutSize( Container aTarget ) {
    return delegate.maximumLayoutSize( aTarget );
  }

  @Override
  public float getLayoutAlignmentX( Container aTarget ) {
    return delegate.getLayoutAlignmentX( aTarget );
  }

  @Override
  public float getLayoutAlignmentY( Container aTarget ) {
    return delegate.getLayoutAlignmentY( aTarget );
  }

  @Override
  public void layoutContainer( Container aParent ) {
    // A skipped layout is not remembered; whoever resumes must call doLayout itself, as
    // DialogLayoutRefresher does.
    if ( !isSuspended() ) {
      delegate.layoutContainer( aParent );
    }
  }
}
