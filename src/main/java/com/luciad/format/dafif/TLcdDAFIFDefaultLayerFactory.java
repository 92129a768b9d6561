package com.luciad.format.dafif;

import com.luciad.ais.view.gxy.TLcdAISDefaultLayerFactory;

/**
 * Makes the GXY layers of DAFIF models, with the looks of an {@link TLcdDAFIFLayerConfiguration}.
 */
public class TLcdDAFIFDefaultLayerFactory extends TLcdAISDefaultLayerFactory {
}
