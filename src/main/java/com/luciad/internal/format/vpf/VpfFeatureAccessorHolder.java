package com.luciad.internal.format.vpf;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFModelDecoder;

/**
 * <p>Holds a pointer to a {@link VpfFeatureAccessor} to be used by
 * the vpf decoder. External modules may have to
 * make use of vpf extension tables, inaccessible from outside this package,
 * to extend the functionality of the {@link com.luciad.format.vpf.TLcdVPFModelDecoder} class.</p>
 * <p>See {@link #setAccessor(VpfFeatureAccessor)} and {@link #getAccessor()} for more information.</p>
 *
 */
public class VpfFeatureAccessorHolder {

  /**
   * A single static slot shared by every decoder in the JVM; the last call to setAccessor wins.
   */
  private static VpfFeatureAccessor accessor;

  /**
   * <p>Tells this extension holder the external extension processor.</p>
   *
   * @param aFeatureClass the fc accessor to use in this module.
   */
  public static void setAccessor(VpfFeatureAccessor aFeatureClass) {
    // Passing null clears the registration, and getAccessor then returns null.
    accessor = aFeatureClass;
  }

  /**
   * <p>Returns the used fc processor. If no processor is used,
   * the return value of this method will be <code>null</code>.
   *
   * @return the feature class processor in use, or <code>null</code> if none have been registered.
   */
  public static VpfFeatureAccessor getAccessor() {
    return accessor;
  }

  /**
   * <p>Extension to provide access to feature attribute values.
   */
  public interface VpfFeatureAccessor {

    /**
     * <p>Provides the data type for the given feature class.</p>
     *
     * @param aFeatureClass the feature class
     * @param aAttributeIndex the model element mode
     * @return the data type
     */
    public TLcdDataType getDataType(TLcdVPFFeatureClass aFeatureClass, TLcdVPFModelDecoder.ModelElementMode aAttributeIndex);

    /**
     * <p>Provides the value of an attribute.</p>
     *
     * @param aFeatureClass the feature class of the attribute
     * @param aPRI the primitive record number to query
     * @param aAttributeIndex the index of the attribute
     * @return the attribute value
     */
    public Object getAttributeValue(TLcdVPFFeatureClass aFeatureClass, int aPRI, int aAttributeIndex);

    /**
     * <p>Provides the number of attributes.</p>
     *
     * @param aFeatureClass the feature class of the attribute
     * @param aPRI the primitive record number to query
     * @return the attribute count
     */
    public int getAttributeCount(TLcdVPFFeatureClass aFeatureClass, int aPRI);

  }

}
