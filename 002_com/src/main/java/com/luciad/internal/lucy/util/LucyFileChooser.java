/*
 * A customizer file chooser tied to a Lucy environment, which it holds only weakly, and backed by
 * a helper that runs background work on that environment's shared executor. The helper prepares
 * the chooser before each dialog is shown. The result callback, the chosen file and the customizer
 * component are all passed to or read from the helper.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.Callback;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * <p>A Lucy environment parameterized {@link javax.swing.JFileChooser}
 * with an associated file chooser customizer component.
 * </p>
 */
class LucyFileChooser extends CustomizerFileChooser {

  final WeakReference<ILcyLucyEnv> dialogParent;
  private final com.luciad.internal.samples.common.gui.FileChooserHelper chooserHelper;

  LucyFileChooser( ILcyLucyEnv aEnv ) {
    // Weak so that the chooser does not keep the environment alive; the helper reads it in
    // createExecutor.
    dialogParent = new WeakReference<ILcyLucyEnv>( aEnv );
    chooserHelper = new LucyFileChooserHelper( this, this, Language.getStringTranslator() );
  }

  @Override
  public int showDialog( Component parent, String approveButtonText ) throws HeadlessException {
    chooserHelper.prepare( this );
    return super.showDialog( parent, approveButtonText );
  }

  public void setResultCallback( boolean checked, Callback<File> resultCallback ) {
    chooserHelper.setResultCallback( checked, resultCallback );
  }

  public boolean isCustomizerEnabled() {
    return chooserHelper.isCustomizerEnabled();
  }

  public File getChosenFile() {
    return chooserHelper.getChosenFile();
  }

  public Callback<File> getResultCallback() {
    return chooserHelper.getResultCallback();
  }

  JComponent getCustomizerComponent() {
    return chooserHelper.getCustomizerComponent();
  }
}
