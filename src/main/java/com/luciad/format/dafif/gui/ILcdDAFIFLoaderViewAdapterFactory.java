/*
 * Declares a factory that builds, for one loader and one view, the adapter linking their models
 * and layers.
 */
package com.luciad.format.dafif.gui;

import com.luciad.view.gxy.ILcdGXYView;

/**
 * Makes the adapter that shows the models of a DAFIF loader in a view.
 */
public interface ILcdDAFIFLoaderViewAdapterFactory {

  ILcdDAFIFLoaderViewAdapter createDAFIFLoaderViewAdapter(TLcdDAFIFLoader aDAFIFLoader, ILcdGXYView aGXYView);
}
