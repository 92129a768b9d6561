package com.luciad.shape;

/**
 * <p>This is a variant of the {@link ILcdCompositeCurve} interface, which provides support for editable shapes.</p>
 *
 */
public interface ILcdEditableCompositeCurve extends ILcdCompositeCurve {


}
