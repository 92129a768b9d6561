/*
 * Reports content type 1 for every model, whichever model is passed and whatever the owning layer
 * type is.
 */
package com.luciad.lucy.addons.tea.viewshed;

class ViewshedContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {
  final ViewshedLayerType owner;

  ViewshedContentTypeProvider( ViewshedLayerType owner ) {
    this.owner = owner;
  }

  @Override
  public int getModelContentType( com.luciad.model.ILcdModel model ) {
    return 1;
  }
}
