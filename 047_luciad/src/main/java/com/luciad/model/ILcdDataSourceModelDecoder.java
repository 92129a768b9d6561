package com.luciad.model;

/**
 * Model decoder that decodes data sources; it adds nothing to {@code ILcdModelDecoder}.
 */
public interface ILcdDataSourceModelDecoder extends ILcdModelDecoder {

}
