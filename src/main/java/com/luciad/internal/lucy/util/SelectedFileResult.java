/*
 * Pairs one chosen file with the source descriptor of the filter in use, as a single-file open
 * result.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;

import java.io.File;

class SelectedFileResult extends EntryAccessors<File> {
  SelectedFileResult( SourceDescriptor aModel, File aFile ) {
    super( aModel, aFile );
  }
}
