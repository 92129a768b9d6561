/*
 * After setSelectedFile, puts the file's name into the name field of a BasicFileChooserUI; null
 * files and other UIs are left to the superclass.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;

import java.io.File;

import javax.swing.plaf.basic.BasicFileChooserUI;

class NamedFileChooser extends LucyFileChooser {
  NamedFileChooser( ILcyLucyEnv aEnv ) {
    super( aEnv );
  }

  @Override
  public void setSelectedFile( File aFile ) {
    super.setSelectedFile( aFile );
    if ( aFile == null ) {
      return;
    }
    if ( !( getUI() instanceof BasicFileChooserUI ) ) {
      return;
    }

    ( (BasicFileChooserUI) getUI() ).setFileName( aFile.getName() );
  }
}
