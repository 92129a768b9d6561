package com.luciad.format.svg;

import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * This interface describes ILcdModel's that contain data in the SVG format. It is a
 * combination of the {@link com.luciad.model.ILcdDataModelDescriptor} and an {@link
 * com.luciad.model.ILcdModelDescriptor} interfaces.
 */
public interface ILcdSVGModelDescriptor extends ILcdDataModelDescriptor, ILcdModelDescriptor {

}
