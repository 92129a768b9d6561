/*
 * Import callbacks: progress and completion, plus a digest failure reported through its own threw
 * overload.
 */
package com.luciad.fusion.tilestore;

import com.luciad.fusion.util.TLfnProgress;

import java.security.DigestException;

public interface ILfnImportHandler extends ILfnServiceFailureHandler {

  void progress(TLfnProgress aProgress);

  void imported();

  void threw(DigestException aDigestException);
}
