package com.luciad.internal.lucy.addons.tea;

/**
 * Status listener wrapper which clears the flag of each status event while passing it to its
 * delegate, and restores the flag afterwards.
 */
class QuietStatusListener implements com.luciad.util.Z {

  private com.luciad.util.Z delegate;

  public QuietStatusListener( com.luciad.util.Z aDelegate ) {
    delegate = aDelegate;
  }

  @Override
  public void statusChanged( com.luciad.util.bg aEvent ) {
    // The flag is restored after delegating, so later receivers of the same event see its original
    // value. If the delegate throws, the flag stays cleared.
    boolean oldFlag = aEvent.fql();
    aEvent.qo(false);
    delegate.statusChanged( aEvent );
    aEvent.qo(oldFlag);
  }
}
