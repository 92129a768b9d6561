/*
 * Ties one geometry handle to a HandleRegistry and to the model that holds it. Adding a handle and
 * reporting a change only touch the model. removeHandle also drops the handle from the registry's
 * handle set, target map and pending requests, cancelling a pending request first. It then flags
 * handles and requests as changed and clears both change lists.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;

/**
 * Bridge class between the handle registry and its data model.
 */
class HandleModelAdapter {
  final GeometryHandler handle;
  final HandleRegistry owner;

  HandleModelAdapter(HandleRegistry aHandleRegistry, GeometryHandler aObject) {
    owner = aHandleRegistry;
    handle = aObject;
  }

  boolean notifyChanged( ILcdModel model ) {
    model.elementChanged( handle, 1 );
    return true;
  }


  void removeHandle( ILcdModel model ) {
    model.removeElement( handle, 1);
    owner.handleSet.remove(handle);
    owner.handleTargets.remove(handle);
    HandleRequest handleRequest = owner.pendingRequests.get( handle );
    if (handleRequest != null) {
      owner.cancelRequest(handleRequest);
    }
    owner.pendingRequests.remove( handle );
    owner.handlesChanged = true;
    owner.changedHandles.clear();
    owner.requestsChanged = true;
    owner.changedRequests.clear();
  }

  public boolean addHandle(ILcdModel model) {
    model.addElement(handle, 1);
    return true;
  }
}
