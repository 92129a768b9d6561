/*
 * Registers a LightSpeed format add-on whose base format is a vector format limited to models with
 * GML 2, GML 3.1 or GML 3.2 model descriptors. Its prefixes are taken from this class. The two
 * create methods override superclass hooks: createBaseFormat builds the filtered vector format
 * from the add-on's environment, prefixes and preferences, and createFormatWrapper stacks wrappers
 * around that format.
 */
package com.luciad.lucy.addons.gml.lightspeed;

import com.luciad.format.gml2.xml.TLcdGML2ModelDescriptor;
import com.luciad.format.gml31.xml.TLcdGML31ModelDescriptor;
import com.luciad.format.gml32.xml.TLcdGML32ModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * The addon for add GML models as a layer in the Lucy application using LightSpeed.
 */
public class TLcyLspGMLFormatAddOn
    extends ALcyLspFormatAddOn {

  public TLcyLspGMLFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGMLFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspGMLFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    String longPrefix = getLongPrefix();
    String shortPrefix = getShortPrefix();
    ALcyProperties properties = getPreferences();

    // Accepts a model only when its descriptor is an instance of one of the three GML descriptor
    // classes. A null descriptor fails every instanceof test and is rejected.
    ILcdFilter<ILcdModel> justInTimeFilenameFilter = new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return isGmlModel(aObject);
      }

      public boolean isGmlModel(ILcdModel aModel) {
        ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
        return modelDescriptor instanceof TLcdGML2ModelDescriptor ||
               modelDescriptor instanceof TLcdGML31ModelDescriptor ||
               modelDescriptor instanceof TLcdGML32ModelDescriptor;
      }
    };

    return new TLcyLspVectorFormat(lucyEnv, longPrefix, shortPrefix, properties, justInTimeFilenameFilter);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    ALcyLspFormat format = aBaseFormat;
    // The base format is wrapped three times: safeguard, then layer tree node, then safeguard
    // again. The returned object therefore has a safeguard wrapper both outermost and directly
    // around the base format, and the final modifier keeps subclasses from changing this chain.
    format = new TLcyLspSafeGuardFormatWrapper(format);
    format = new TLcyLspLayerTreeNodeFormatWrapper(format);
    format = new TLcyLspSafeGuardFormatWrapper(format);
    return format;
  }
}
