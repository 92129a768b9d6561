/*
 * Builds a loader from the add-on's root path, loader config file and sub-type filter flag. It
 * stores the loader in slot 0 of the shared array, which createLoader reads after invokeAndWait
 * returns.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.ais.model.AISModelFactory;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.lucy.util.language.Language;

class LoaderCreator implements Runnable {
  final TLcdDAFIFLoader[] loaders;
  final TLcyDAFIFAddOn addOn;

  LoaderCreator(TLcyDAFIFAddOn aAddOn, TLcdDAFIFLoader[] aLoaders) {
    addOn = aAddOn;
    loaders = aLoaders;
  }

  @Override
  public void run() {
    loaders[0] = new TLcdDAFIFLoader(addOn.rootPath, addOn.loaderConfigFile,
                                     new AISModelFactory(), addOn.isSubTypeFiltering(), Language.getStringTranslator());
  }
}
