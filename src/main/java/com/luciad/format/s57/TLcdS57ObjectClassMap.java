package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use this class to get information about the possible S57 feature type objects.
 * This information is stored in a list of {@link TLcdS57ObjectClassDescriptor}
 * instances. The descriptors can be retrieved from an integer S57 object code or
 * the corresponding string acronym. Objects of this class are created through
 * a {@link TLcdS57ObjectClassMapDecoder}.
 */
public class TLcdS57ObjectClassMap implements ILcdS57ObjectClassMap {

  //Size of the descriptorArray. descriptorArray is kept small,
  //largeCodeDescriptors is used for large codes
  private static final int ARRAY_SIZE = 500;

  /**
   * Raw maps: acronymToCode holds String to Integer, and codeToAcronym holds Integer to String.
   * Both are filled only for descriptors that have an acronym.
   */
  private final Map acronymToCode = new HashMap();
  private final Map codeToAcronym = new HashMap();

  // object descriptors for codes from 0 up to 499.
  private TLcdS57ObjectClassDescriptor[] descriptorArray = new TLcdS57ObjectClassDescriptor[ARRAY_SIZE];
  // object descriptors for codes from 500 and up.
  private final Map<Integer, TLcdS57ObjectClassDescriptor> largeCodeDescriptors = new HashMap<Integer, TLcdS57ObjectClassDescriptor>();
  private TLcdDataModel dataModel;
  private ELcdS57ProductType productType;

  /**
   * Constructs an empty map of object class descriptors.
   */
  public TLcdS57ObjectClassMap() {
  }

  void setProductType(ELcdS57ProductType aProductType) {
    this.productType = aProductType;
  }

  public ELcdS57ProductType getProductType() {
    return productType;
  }

  void setDataModel(TLcdDataModel aDataModel) {
    this.dataModel = aDataModel;
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Returns a list of integers with the object class codes.
   *
   * @return a list of integers with the object class codes.
   */
  public List<Integer> getObjectClasses() {
    // Built from codeToAcronym, so a descriptor added without an acronym is stored but not listed.
    // The result is a new sorted list that callers may change.
    List<Integer> objectClasses = new ArrayList<Integer>(codeToAcronym.keySet());
    Collections.sort(objectClasses);
    return objectClasses;
  }

  /**
   * Returns the object class code for the string acronym.
   *
   * @return the object class code for the string acronym. 0 is returned when no object class is found.
   */
  @Override
  public int getObjectClassFromString(String aObjectString) {
    Object id = acronymToCode.get(aObjectString);
    // An unknown acronym yields 0, which callers treat as "not found".
    return id == null ? 0 : ((Integer) id).intValue();
  }

  /**
   * Returns the string acronym for object class code.
   *
   * @return the string acronym for object class code, or <code>null</code> if no object class is found.
   */
  @Override
  public String getStringFromObjectClass(int aObjectClass) {
    return (String) codeToAcronym.get(new Integer(aObjectClass));
  }

  /**
   * Returns the object class descriptor associated with a given object class code.
   *
   * @return the object class descriptor associated with a given object class code, or
   *         <code>null</code> if no object class is found.
   */
  public TLcdS57ObjectClassDescriptor getObjectClassDescriptor(int aObjectClassCode) {
    // Codes below 500 index the array directly, so code 42 reads descriptorArray[42]. Code 20484
    // is read from largeCodeDescriptors.
    return aObjectClassCode < ARRAY_SIZE ? descriptorArray[aObjectClassCode] :
           largeCodeDescriptors.get(new Integer(aObjectClassCode));
  }

  /**
   * A second descriptor with the same code replaces the first in the array or the map, and in
   * codeToAcronym.
   */
  void addDescriptor(TLcdS57ObjectClassDescriptor aDescriptor) {
    Integer code = new Integer(aDescriptor.getCode());
    String acronym = aDescriptor.getAcronym();

    if (acronym != null) {
      acronymToCode.put(acronym, code);
      codeToAcronym.put(code, acronym);
    }
    if (code < ARRAY_SIZE) {
      descriptorArray[code] = aDescriptor;
    } else {
      largeCodeDescriptors.put(code, aDescriptor);
    }
  }

}
