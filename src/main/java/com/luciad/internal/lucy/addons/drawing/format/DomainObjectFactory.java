package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.shape.ILcdShape;

/**
 * Factory class for creating domain object instances.
 * <p/>
 * The DEFAULT instance is set when TLcySLDDomainObject is initialized.
 */
public abstract class DomainObjectFactory {

  public static DomainObjectFactory DEFAULT;

  /**
   * Returns the shared factory, forcing TLcySLDDomainObject to load first when DEFAULT is still
   * null.
   */
  public static DomainObjectFactory getDefault() {
    if (DEFAULT != null) {
      return DEFAULT;
    }

    // Loading TLcySLDDomainObject runs its static initializers in this thread,
    // which is expected to set DEFAULT.
    try {
      Class.forName(TLcySLDDomainObject.class.getName(), true, TLcySLDDomainObject.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }

    // With assertions off, a class that fails to set DEFAULT makes this return null, and create
    // then fails with a NullPointerException.
    assert DEFAULT != null : "The DEFAULT field must be initialized";
    return DEFAULT;
  }

  protected abstract TLcySLDDomainObject createDomainObject(ILcdShape aShape,
                                                            TLcdSLDFeatureTypeStyle aFeatureTypeStyle,
                                                            Object[] aAttributes, String aFeatureName,
                                                            TLcdDataType aDataType);

  /**
   * Every domain object is built by whichever factory is in DEFAULT at the time of the call.
   */
  public static TLcySLDDomainObject create(ILcdShape aShape, TLcdSLDFeatureTypeStyle aFeatureTypeStyle, Object[] aAttributes, String aFeatureName, TLcdDataType aDataType) {
    return getDefault().createDomainObject(aShape, aFeatureTypeStyle, aAttributes, aFeatureName, aDataType);
  }

}
