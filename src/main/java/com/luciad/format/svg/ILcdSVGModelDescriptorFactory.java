package com.luciad.format.svg;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelDescriptorFactory;

import org.xml.sax.Attributes;

/**
 * This interface is an extension of the {@link ILcdModelDescriptorFactory} interface.
 * It contains a method to create an {@link ILcdModelDescriptor} for SVG data.
 *
 * @see ILcdModelDescriptorFactory
 * @see ILcdModelDescriptor
 */
public interface ILcdSVGModelDescriptorFactory extends ILcdModelDescriptorFactory {

  /**
   * Creates an {@link ILcdModelDescriptor} that describes SVG data.
   *
   * @param aTypeName the type name.
   * @param aModelType the model type, e.g. "svg".
   * @param source the data source.
   * @param aModel the {@code ILcdModel}.
   * @param aAttributes the attributes specified.
   * @return the created model descriptor.
   */
  public ILcdModelDescriptor createModelDescriptor( String aTypeName,
                                                    String aModelType,
                                                    String source,
                                                    ILcdModel aModel,
                                                    Attributes aAttributes );
}
