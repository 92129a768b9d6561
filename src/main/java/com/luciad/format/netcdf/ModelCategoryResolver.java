/*
 * Sorts NetCDF variable sources into plain NetCDF, GRIB1 or GRIB2 by their file_format attribute,
 * and builds one NetCdfHeader per source from GRIB-specific attributes. resolveCategory requires
 * all sources to give the same category, and that category is what createMetadata expects as
 * input. Attribute lookups search the variable itself (ignoring case), then its group, then that
 * group's parent. A missing required attribute or an unparseable value surfaces as an IOException.
 */
package com.luciad.format.netcdf;

import ucar.nc2.Attribute;
import ucar.nc2.Group;
import ucar.nc2.Variable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the data category for a given netcdf file.
 */
class ModelCategoryResolver {

  /**
   * Tries to detect the format, based on the file format attribute.
   * It is expected that all files have the same data category.
   */
  public static DataCategory resolveCategory(NetCDFVariableSource[] aFileSources) throws IOException{
    // Stays null when the array is empty, so empty input returns null rather than a category.
    DataCategory current = null;
    for(NetCDFVariableSource source : aFileSources){
      DataCategory other = detectCategory(source);
      if(current == null){
        current = other;
      }else{
        // The first source fixes the category; e.g. sources GRIB2, GRIB2, NetCDF fail at the third
        // with an IOException naming GRIB2 and NetCDF.
        if(other != current){
          throw new IOException("Can not combine models with different data categories: [" + current + "] and [" + other + "]");
        }
      }
    }
    return current;
  }

  /**
   * Both a missing file_format and any value other than GRIB-1 or GRIB-2 (compared ignoring case)
   * map to NetCDF.
   */
  private static DataCategory detectCategory(NetCDFVariableSource aNcSource) {
    Attribute att = findFileFormatAttribute(aNcSource.getVariable());
    if(att == null){
      return DataCategory.NetCDF;
    }else if("GRIB-1".equalsIgnoreCase(att.getStringValue())){
      return DataCategory.GRIB1;
    }else if("GRIB-2".equalsIgnoreCase(att.getStringValue())){
      return DataCategory.GRIB2;
    }else{
      return DataCategory.NetCDF;
    }
  }

  /**
   * Looks at most two levels above the variable, its group and that group's parent, and returns
   * null if none of them carries file_format.
   */
  private static Attribute findFileFormatAttribute(Variable aVar) {
    Attribute att = aVar.findAttributeIgnoreCase("file_format");
    if(att != null){
      return att;
    }
    Group group = aVar.getGroup();
    if(group == null){
      return null;
    }
    Attribute groupAtt = group.findAttributeIgnoreCase("file_format");
    if(groupAtt != null){
      return groupAtt;
    }else{
      Group parentGroup = group.getGroup();
      if(parentGroup == null){
        return null;
      }else{
        return parentGroup.findAttribute("file_format");
      }
    }

  }

  /**
   * Given a list of NetCDFVariableSources and a DataCategory try to extract a NetCdfHeader from each source.
   */
  public static List<NetCdfHeader> createMetadata(NetCDFVariableSource[] aFileSources, DataCategory aCategory)  throws IOException {
    // NetCDF yields an empty list, while GRIB1 and GRIB2 yield one header per source in array
    // order, so list index matches source index.
    if(aCategory == DataCategory.NetCDF){
      // no metadata for netcdf
      return new ArrayList<NetCdfHeader>();
    }else if(aCategory == DataCategory.GRIB1){
      List<NetCdfHeader> toReturn = new ArrayList<NetCdfHeader>(aFileSources.length);
      for(int i = 0; i < aFileSources.length; i++){
        NetCDFVariableSource source = aFileSources[i];
        // These GRIB1 attributes are required and getIntAttribute throws IOException if one is
        // absent; header fields with no GRIB1 counterpart are filled with -1 or "Unknown" below.
        int center = getIntAttribute(source, "Grib1_Center");
        int subcenter = getIntAttribute(source, "Grib1_Subcenter");
        int tableVersion = getIntAttribute(source, "Grib1_TableVersion");
        int gribParameter = getIntAttribute(source, "Grib1_Parameter");
        int levelType = getIntAttribute(source, "Grib1_Level_Type");
        // A null default makes Grib1_Level_Desc required too, because getStringAttributeOrDefault
        // then demands the attribute.
        String levelDesc = getStringAttributeOrDefault(source, "Grib1_Level_Desc", null);
        toReturn.add(new NetCdfHeader(1, center, subcenter, tableVersion, -1, levelType, levelDesc, gribParameter, "Unknown", -1, "Unknown", -1, "Unknown"));
      }
      return toReturn;
    }else if(aCategory == DataCategory.GRIB2){
      List<NetCdfHeader> toReturn = new ArrayList<NetCdfHeader>(aFileSources.length);
      for(int i = 0; i < aFileSources.length; i++){
        NetCDFVariableSource source = aFileSources[i];

        // Grib2_Parameter must hold exactly three numbers, read in order as discipline, category
        // and parameter.
        int[] values = getIntArrayAttribute(source, "Grib2_Parameter", 3);
        int discipline = values[0];
        String disciplineName = getStringAttributeOrDefault(source, "Grib2_Parameter_Discipline", "Unknown");
        int category = values[1];
        String categoryName = getStringAttributeOrDefault(source, "Grib2_Parameter_Category", "Unknown");
        int parameter = values[2];
        String parameterName = getStringAttributeOrDefault(source, "Grib2_Parameter_Name", "Unknown");
        String levelType = getStringAttributeOrDefault(source, "Grib2_Level_Type", "Unknown");
        // The null default makes Grib_Variable_Id required, so parseLevelId always receives a
        // non-null id here.
        String variableId = getStringAttributeOrDefault(source, "Grib_Variable_Id", null);
        int levelId = parseLevelId(variableId);

        // Center, subcenter and both table versions are optional and fall back to -1.
        int genProcess = getIntAttributeOrDefault(source, "GRIB_Center_Id", -1);
        int sourceId = getIntAttributeOrDefault(source, "GRIB_Subcenter_Id", -1);
        int masterTableVersion = getIntAttributeOrDefault(source, "GRIB_table_version_master", -1);
        int localTableVersion = getIntAttributeOrDefault(source, "GRIB_table_version_local", -1);

        toReturn.add(new NetCdfHeader(2, genProcess, sourceId, masterTableVersion, localTableVersion, levelId, levelType, parameter, parameterName, discipline, disciplineName, category, categoryName));
      }
      return toReturn;
    }else{
      throw new IllegalArgumentException("Unknown data category type: " + aCategory);
    }
  }

  /**
   * Splits on underscores and returns the number after the first token that starts with L and
   * parses as an int; e.g. "VAR_0-2-2_L103" yields 103, while tokens such as "L" or "Lx" are
   * skipped. With no such token it throws IOException.
   */
  private static int parseLevelId(String aName) throws IOException {
    String[] split = aName.split("_");
    for(String s : split){
      if(s.startsWith("L")){
        String number = s.substring(1); //strip L to get number
        try{
          return Integer.parseInt(number);
        }catch(NumberFormatException e){
          continue;
        }
      }
    }
    throw new IOException("Could not parse the Grib2 level id from variable id: " + aName);
  }

  private static int getIntAttribute(NetCDFVariableSource aSource, String aName) throws IOException {
    // Requires the attribute and converts its first numeric value with intValue, so a stored 7.9
    // becomes 7.
    return findAttribute(aSource, aName, true).getNumericValue().intValue();
  }

  private static int getIntAttributeOrDefault(NetCDFVariableSource aSource, String aAttributeName, int aDefaultValue) throws IOException {
    Attribute att = findAttribute(aSource, aAttributeName, false);
    if(att == null){
      return aDefaultValue;
    }else{
      return att.getNumericValue().intValue();
    }
  }

  /**
   * Throws IOException when the attribute is missing or its length differs from aSize; otherwise
   * each element is converted with intValue.
   */
  private static int[] getIntArrayAttribute(NetCDFVariableSource aSource, String aAttributeName, int aSize) throws IOException {
    Attribute att = findAttribute(aSource, aAttributeName, true);
    int length = att.getLength();
    if(length != aSize){
      throw new IOException("Expected length 3 for attribute [" + aAttributeName + "] but was " + length);
    }
    int[] toReturn = new int[length];
    for(int i = 0; i < length; i++){
      toReturn[i] = att.getNumericValue(i).intValue();
    }
    return toReturn;
  }

  private static String getStringAttributeOrDefault(NetCDFVariableSource aSource, String aAttributeName, String aDefaultValue) throws IOException {
    // The default doubles as the required flag: a null default means the attribute must exist, a
    // non-null one makes it optional.
    Attribute att = findAttribute(aSource, aAttributeName, aDefaultValue == null);
    if(att == null){
      return aDefaultValue;
    }
    return att.getStringValue();
  }

  /**
   * Only the lookup on the variable ignores case; group and parent-group lookups use the exact
   * name. When aMustBePresent is false a missing attribute yields null.
   */
  private static Attribute findAttribute(NetCDFVariableSource aSource, String aAttributeName, boolean aMustBePresent) throws IOException {
    Variable variable = aSource.getVariable();
    Attribute attribute = variable.findAttributeIgnoreCase(aAttributeName);
    if(attribute != null){
      return attribute;
    }
    Group group = variable.getGroup();
    if(group != null){
      attribute = group.findAttribute(aAttributeName);
      if(attribute != null){
        return attribute;
      }else{
        Group parentGroup = group.getGroup();
        if(parentGroup != null){
          attribute = parentGroup.findAttribute(aAttributeName);
        }
      }
    }
    if(attribute == null && aMustBePresent){
      throw new IOException("Could not find attribute with name: " + aAttributeName);
    }
    return attribute;
  }
}
