package com.luciad.format.dafif.gui;

import com.luciad.view.ILcdLayeredListener;

/**
 * Shows the models of a {@link TLcdDAFIFLoader} in a view: it adds layers for the models loaded,
 * removes them for those unloaded, and tells the loader of the layers removed from the view.
 */
public interface ILcdDAFIFLoaderViewAdapter extends ILcdDAFIFLoaderListener, ILcdLayeredListener {
}
