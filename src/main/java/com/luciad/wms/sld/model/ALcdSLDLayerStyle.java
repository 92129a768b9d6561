package com.luciad.wms.sld.model;

/**
 * A style of a layer of a styled layer descriptor: a style the server knows by name
 * ({@link TLcdSLDNamedStyle}), or a style defined by the client ({@link TLcdSLDUserStyle}).
 */
public abstract class ALcdSLDLayerStyle {
}
