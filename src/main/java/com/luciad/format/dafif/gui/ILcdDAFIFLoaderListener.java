/*
 * Declares the callback through which a DAFIF loader reports each model it loads or unloads.
 */
package com.luciad.format.dafif.gui;

import java.util.EventListener;

/**
 * Is told of the models that a {@link TLcdDAFIFLoader} loads and unloads.
 */
public interface ILcdDAFIFLoaderListener extends EventListener {

  void dafifLoaderChanged(TLcdDAFIFLoaderEvent aDAFIFLoaderEvent);
}
