/*
 * Adds progress reporting to a generic callback whose result type is R.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.util.ILfnCallback;
import com.luciad.fusion.util.TLfnProgress;

public interface ILfnProgressCallback<R> extends ILfnCallback<R> {

  void progress(TLfnProgress aProgress);

}
