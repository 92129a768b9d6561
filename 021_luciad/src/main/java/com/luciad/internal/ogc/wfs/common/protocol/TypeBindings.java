/*
 * Exposes the WFS type bindings held by TypeRegistry as public constants: one shared set and 43
 * numbered bindings. Each constant reads a TypeRegistry field when this class initializes, which
 * initializes TypeRegistry first. ComplexTypeBinding uses the type id of TYPE_BINDING_07 when it
 * registers its Insert unmarshaller.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import com.luciad.format.xml.bind.schema.TypeBinding;

import java.util.HashSet;

/**
 * Static constants for the type bindings of the WFS protocol.
 */
public final class TypeBindings {

  /**
   * Private, so the class cannot be instantiated and only carries constants.
   */
  private TypeBindings() {
  }

  /**
   * The set of type bindings of the WFS protocol.
   */
  public static final HashSet<TypeBinding> TYPE_BINDING_SET = TypeRegistry.registeredTypes;

  /**
   * TYPE_BINDING_SET above is the same HashSet instance as TypeRegistry.registeredTypes, so an
   * addition or removal through either reference is seen through both, and iterating it does not
   * follow the order of these declarations. Each binding below is likewise the very object held by
   * TypeRegistry, and a TypeRegistry field that is null at initialization stays null here.
   */
  public static final TypeBinding TYPE_BINDING_01 = TypeRegistry.registeredType01;
  public static final TypeBinding TYPE_BINDING_02 = TypeRegistry.registeredType02;
  public static final TypeBinding TYPE_BINDING_03 = TypeRegistry.registeredType03;
  public static final TypeBinding TYPE_BINDING_04 = TypeRegistry.registeredType04;
  public static final TypeBinding TYPE_BINDING_05 = TypeRegistry.registeredType05;
  public static final TypeBinding TYPE_BINDING_06 = TypeRegistry.registeredType06;
  /**
   * ComplexTypeBinding's decoder registers the Insert data-object unmarshaller under this
   * binding's type id.
   */
  public static final TypeBinding TYPE_BINDING_07 = TypeRegistry.registeredType07;
  public static final TypeBinding TYPE_BINDING_08 = TypeRegistry.registeredType08;
  public static final TypeBinding TYPE_BINDING_09 = TypeRegistry.registeredType09;
  public static final TypeBinding TYPE_BINDING_10 = TypeRegistry.registeredType10;
  public static final TypeBinding TYPE_BINDING_11 = TypeRegistry.registeredType11;
  public static final TypeBinding TYPE_BINDING_12 = TypeRegistry.registeredType12;
  public static final TypeBinding TYPE_BINDING_13 = TypeRegistry.registeredType13;
  public static final TypeBinding TYPE_BINDING_14 = TypeRegistry.registeredType14;
  public static final TypeBinding TYPE_BINDING_15 = TypeRegistry.registeredType15;
  public static final TypeBinding TYPE_BINDING_16 = TypeRegistry.registeredType16;
  public static final TypeBinding TYPE_BINDING_17 = TypeRegistry.registeredType17;
  public static final TypeBinding TYPE_BINDING_18 = TypeRegistry.registeredType18;
  public static final TypeBinding TYPE_BINDING_19 = TypeRegistry.registeredType19;
  public static final TypeBinding TYPE_BINDING_20 = TypeRegistry.registeredType20;
  public static final TypeBinding TYPE_BINDING_21 = TypeRegistry.registeredType21;
  public static final TypeBinding TYPE_BINDING_22 = TypeRegistry.registeredType22;
  /**
   * The numbers pair one to one with TypeRegistry fields; a mismatched suffix would hand out a
   * different binding, and the compiler would not report it.
   */
  public static final TypeBinding TYPE_BINDING_23 = TypeRegistry.registeredType23;
  public static final TypeBinding TYPE_BINDING_24 = TypeRegistry.registeredType24;
  public static final TypeBinding TYPE_BINDING_25 = TypeRegistry.registeredType25;
  public static final TypeBinding TYPE_BINDING_26 = TypeRegistry.registeredType26;
  public static final TypeBinding TYPE_BINDING_27 = TypeRegistry.registeredType27;
  public static final TypeBinding TYPE_BINDING_28 = TypeRegistry.registeredType28;
  public static final TypeBinding TYPE_BINDING_29 = TypeRegistry.registeredType29;
  public static final TypeBinding TYPE_BINDING_30 = TypeRegistry.registeredType30;
  public static final TypeBinding TYPE_BINDING_31 = TypeRegistry.registeredType31;
  public static final TypeBinding TYPE_BINDING_32 = TypeRegistry.registeredType32;
  public static final TypeBinding TYPE_BINDING_33 = TypeRegistry.registeredType33;
  public static final TypeBinding TYPE_BINDING_34 = TypeRegistry.registeredType34;
  public static final TypeBinding TYPE_BINDING_35 = TypeRegistry.registeredType35;
  public static final TypeBinding TYPE_BINDING_36 = TypeRegistry.registeredType36;
  public static final TypeBinding TYPE_BINDING_37 = TypeRegistry.registeredType37;
  public static final TypeBinding TYPE_BINDING_38 = TypeRegistry.registeredType38;
  public static final TypeBinding TYPE_BINDING_39 = TypeRegistry.registeredType39;
  public static final TypeBinding TYPE_BINDING_40 = TypeRegistry.registeredType40;
  public static final TypeBinding TYPE_BINDING_41 = TypeRegistry.registeredType41;
  public static final TypeBinding TYPE_BINDING_42 = TypeRegistry.registeredType42;
  /**
   * Last of the 43; a new TypeRegistry binding is reachable through this class only after a
   * matching constant is added.
   */
  public static final TypeBinding TYPE_BINDING_43 = TypeRegistry.registeredType43;

}
