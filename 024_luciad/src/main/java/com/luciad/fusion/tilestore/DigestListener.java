/*
 * Listener that readAsync passes to doReadAsync; digest failures arrive separately through
 * onDigestError.
 */
package com.luciad.fusion.tilestore;

import java.security.DigestException;

public interface DigestListener
extends C {
    public void onEvent(com.luciad.fusion.d.e event);

    public void onFinish();

    public void onDigestError(DigestException exception);
}
