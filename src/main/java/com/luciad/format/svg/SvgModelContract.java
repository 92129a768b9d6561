package com.luciad.format.svg;

import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * <p>Model descriptor contract for SVG models.</p>
 */
public interface SvgModelContract extends DataModelDescriptor, ILcdModelDescriptor {
}
