/*
 * Shows each error by running an ErrorDialogTask on the event thread and blocking until the dialog
 * closes.
 */
package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;

class ErrorNotifier implements ErrorNotifierApi {
  final AddOnLoader lucy;

  ErrorNotifier( AddOnLoader aLucy ) {
    lucy = aLucy;
  }

  @Override
  public void showError( String error ) {
    TLcdAWTUtil.invokeAndWait( new ErrorDialogTask( this, error ) );
  }
}
