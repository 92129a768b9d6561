/*
 * A ProgressListener2 that DecompressingCallback also notifies when fetched content differs from
 * its digest.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ProgressListener2;

public interface ContentChangeListener extends ProgressListener2 {

  void onContentChanged();
}
