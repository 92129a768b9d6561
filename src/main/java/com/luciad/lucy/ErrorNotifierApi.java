/*
 * Single-method contract for showing an error message to the user.
 */
package com.luciad.lucy;

interface ErrorNotifierApi {
  void showError( String error );
}
