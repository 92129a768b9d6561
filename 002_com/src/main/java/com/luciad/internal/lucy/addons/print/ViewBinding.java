/*
 * Pairs a GXYViewState with the view that a GXYViewProvider showed when the binding was made, so
 * callers can check whether the provider still shows that view.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.GXYViewProvider;
import com.luciad.view.gxy.GXYViewState;

class ViewBinding {
  public GXYViewState view;
  private ILcdView currentView;

  public ViewBinding(GXYViewProvider owner, GXYViewState view) {
    currentView = owner.getGXYView().getView();
    this.view = view;
  }

  public boolean matchesView(GXYViewProvider owner) {
    ILcdGXYView gxyView = owner.getGXYView();
    // False once clear() has dropped the state, or when the provider now shows a different view.
    return view != null && currentView != null && currentView.equals(gxyView.getView());
  }

  public void clear() {
    view = null;
  }

}
