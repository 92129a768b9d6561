/*
 * Gives file formats default file type descriptors built from the format's properties under its
 * property prefix. Every constructor funnels into the five-argument one, and the shorter forms
 * fill in missing prefixes.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Base class for file formats.
 */
public abstract class ALcyFileFormat extends ALcyGeneralFormat {

  /**
   * @param aLucyEnv an ILcyLucyEnv instance 
   * @param aClass the format class 
   * @param aProperties the properties used by the format
   * @deprecated use {@link #ALcyFileFormat(ILcyLucyEnv, String, String, ALcyProperties)} instead
   */
  @Deprecated
  protected ALcyFileFormat(ILcyLucyEnv aLucyEnv, Class aClass, ALcyProperties aProperties) {
    // Both prefixes are derived from the class through ALcyTool before delegating.
    this(aLucyEnv, ALcyTool.getLongPrefix(aClass), ALcyTool.getShortPrefix(aClass), aProperties);
  }
  
  protected ALcyFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    // The short prefix doubles as the property prefix, so descriptor properties are looked up
    // under it.
    this(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix);
  }

  protected ALcyFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aPropertyPrefix);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    // A single decoder descriptor, with null passed for the three remaining arguments.
    return new ALcyFileTypeDescriptor[]{
        ActionBarConfigs.createFileTypeDescriptor(getProperties(), getPropertyPrefix(), null, null, null)
    };
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // A single group row, matching the single decoder descriptor above.
    return new String[][]{
        ActionBarConfigs.getGroupIDsProperty(getProperties(), getPropertyPrefix(), null)
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Reuses the decoder-style descriptor only for exactly one encoder and one decoder; one
    // encoder with two decoders falls through to the superclass.
    if (getModelEncoders().length == getModelDecoders().length && getModelEncoders().length == 1) {
      return new ALcyFileTypeDescriptor[]{
          ActionBarConfigs.createFileTypeDescriptor(getProperties(), getPropertyPrefix(), null, null, null)
      };
    }
    return super.createModelEncoderFileTypeDescriptors();
  }
}
