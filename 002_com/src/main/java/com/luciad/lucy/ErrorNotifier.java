package com.luciad.lucy;

import com.luciad.gui.EventUtils;

class ErrorNotifier implements ErrorNotifierApi {
  final AddOnLoader lucy;

  ErrorNotifier( AddOnLoader aLucy ) {
    lucy = aLucy;
  }

  @Override
  public void showError( String error ) {
    // The caller waits until the modal dialog has been dismissed.
    EventUtils.invokeAndWait( new ErrorDialogTask( this, error ) );
  }
}
