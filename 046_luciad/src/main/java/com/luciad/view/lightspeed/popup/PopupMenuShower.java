/*
 * A Runnable for the JavaFX application thread that shows the builder's shared context menu,
 * anchored to the view's FX node, at screen coordinates computed beforehand.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.view.lightspeed.TLspFXView;

/**
 * Contains the logic to show a ContextMenu for the predefined
 * coordinates.
 */
class PopupMenuShower implements Runnable {
  final TLspFXView targetView;
  final int screenX;
  final int screenY;
  final PopupMenuBuilder builder;

  PopupMenuShower(PopupMenuBuilder aBuilder, TLspFXView aTargetView, int aScreenX, int aScreenY) {
    builder = aBuilder;
    targetView = aTargetView;
    screenX = aScreenX;
    screenY = aScreenY;
  }

  @Override
  public void run() {
    // Reads builder.contextMenu when it runs, so it shows the menu as it stands at that moment.
    builder.contextMenu.show(targetView.getFXNode(), screenX, screenY);
  }
}
