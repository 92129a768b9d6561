/*
 * Adapts a DigestListener to a ResultListener. Progress events are forwarded unchanged, success
 * calls onFinish, and DigestException failures get their own onDigestError route.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.DigestListener;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

import java.security.DigestException;

public class DigestAwareCallback
    extends ErrorRoutingCallback implements ResultListener {
  public DigestAwareCallback( DigestListener handler ) {
    super( handler );
  }

  @Override
  public void onEvent( FusionProgress event ) {
    ((DigestListener) getHandler()).onEvent( event );
  }

  public void handleCompletion( PutResult result ) {
    ((DigestListener) getHandler()).onFinish();
  }

  @Override
  public void onFailure(Throwable e) {
    try {
      // Rethrowing e lets the catch clauses pick the route by runtime type. Every other throwable
      // is handed to the inherited failure handling.
      throw e;
    } catch (DigestException th) {
      ((DigestListener) getHandler()).onDigestError( th );
    } catch (Throwable t) {
      super.onFailure( e );
    }
  }

  @Override
  public void onSuccess(Object result) {
    // onFinish is called whatever the PutResult holds; its result code is not examined.
    handleCompletion((PutResult) result);
  }
}
