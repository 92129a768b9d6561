package com.luciad.internal.lucy.util;

import com.luciad.internal.samples.common.gui.FileChooserAccessory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import javax.swing.JComponent;

/**
 * Same as the default {@link javax.swing.JFileChooser} but in addition provides the ability to specify components for the
 * various file type filters which can be added to the {@link javax.swing.JFileChooser}.<br/>
 * The components will be shown in a special viewer area of the {@link javax.swing.JFileChooser} panel.
 *
 */
class FileChooser extends CustomizerFileChooser {
  /**
   * Held weakly so the chooser does not keep the Lucy environment alive. After the environment is
   * collected, getExecutor receives null and gets the executor cached under the null key.
   */
  private final WeakReference<ILcyLucyEnv> envRef;
  private final FileChooserAccessory delegate;

  FileChooser(ILcyLucyEnv aLucyEnv) {
    envRef = new WeakReference<ILcyLucyEnv>(aLucyEnv);
    // The executor is looked up on each call rather than captured, which keeps the environment
    // reference weak.
    delegate = new FileChooserAccessory(this, TLcyLang.getStringTranslator()) {
      @Override
      protected Executor getExecutor() {
        ILcyLucyEnv lucyEnv = envRef.get();
        return BackgroundExecutors.getExecutor(lucyEnv);
      }
    };
  }

  @Override
  public int showDialog(Component aParent, String aApproveButtonText) throws HeadlessException {
    // Must run before super.showDialog, because that call shows a modal dialog and blocks until it
    // closes.
    delegate.onDirectoryChanged(this);
    return super.showDialog(aParent, aApproveButtonText);
  }

  /**
   * Enables or disables directory selection, and sets a filter for directories
   *
   * @param aEnabled   true to enable directory selection in this file chooser, false to disable it
   * @param aFilter the filter for directories that can be selected
   */
  public void setDirectoryMode(boolean aEnabled, ILcdFilter<File> aFilter) {
    delegate.configure(aEnabled, aFilter);
  }

  /**
   * Returns whether directory selection is enabled or disabled in this file chooser
   *
   * @return whether directory selection is enabled or disabled in this file chooser
   */
  public boolean isDirectorySelectionEnabled() {
    return delegate.isDirectoryButtonEnabled();
  }

  /**
   * Returns the selected directory, if directory selection is enabled and one or more directories are selected.
   * If directory selection is disabled, {@code null} is returned.
   *
   * @return The selected directory. May be null
   */
  public File getSelectedDirectory() {
    return delegate.getSelectedFile();
  }

  /**
   * Returns the filter for directories in this file chooser
   *
   * @return The filter for directories
   */
  public ILcdFilter<File> getDirectoryFilter() {
    return delegate.getFilter();
  }

  /**
   * The delegate's component is what subclasses or callers pass to setCustomizers for display
   * below the chooser.
   */
  JComponent getCustomizerComponent() {
    return delegate.getAccessoryPanel();
  }

}
