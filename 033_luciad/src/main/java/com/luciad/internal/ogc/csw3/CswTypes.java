/*
 * Exposes the type declarations built by TypeDefinitions as public constants, each taken from the
 * TypeDefinitions field of the same name. schemaTypes is the registry set object itself, not a
 * copy. Final fixes only that reference, so adding to or removing from schemaTypes also changes
 * TypeDefinitions.registry. Every constant is read while this class is being initialized, so each
 * keeps the value TypeDefinitions held at that time.
 */
package com.luciad.internal.ogc.csw3;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

/**
 * Provides static access to the type declarations of the namespace.
 */
public final class CswTypes {

  /**
   * The constructor is private and empty, so the class cannot be instantiated from outside and its
   * constants are reached only statically.
   */
  private CswTypes() {
  }

  /**
   * All types in this type definition set.
   */
  public final static HashSet<TLcdXMLSchemaType> schemaTypes = TypeDefinitions.registry;

  /**
   * The schemaTypes line above has already initialized TypeDefinitions, so this line and every
   * later one copy whatever it assigned. A field it left unset gives null here.
   */
  public static final TLcdXMLSchemaType rootType = TypeDefinitions.rootType;

  public static final TLcdXMLSchemaType derivedTypeA = TypeDefinitions.derivedTypeA;

  public static final TLcdXMLSchemaType derivedTypeB = TypeDefinitions.derivedTypeB;

  public static final TLcdXMLSchemaType typeAlpha = TypeDefinitions.typeAlpha;

  public static final TLcdXMLSchemaType typeBravo = TypeDefinitions.typeBravo;

  public static final TLcdXMLSchemaType derivedTypeC = TypeDefinitions.derivedTypeC;

  public static final TLcdXMLSchemaType typeCharlie = TypeDefinitions.typeCharlie;

  public static final TLcdXMLSchemaType typeDelta = TypeDefinitions.typeDelta;

  public static final TLcdXMLSchemaType typeEcho = TypeDefinitions.typeEcho;

  public static final TLcdXMLSchemaType typeFoxtrot = TypeDefinitions.typeFoxtrot;

  public static final TLcdXMLSchemaType baseTypeA = TypeDefinitions.baseTypeA;

  public static final TLcdXMLSchemaType derivedTypeD = TypeDefinitions.derivedTypeD;

  public static final TLcdXMLSchemaType derivedTypeE = TypeDefinitions.derivedTypeE;

  public static final TLcdXMLSchemaType typeGolf = TypeDefinitions.typeGolf;

  public static final TLcdXMLSchemaType typeHotel = TypeDefinitions.typeHotel;

  public static final TLcdXMLSchemaType derivedTypeF = TypeDefinitions.derivedTypeF;

  public static final TLcdXMLSchemaType typeIndia = TypeDefinitions.typeIndia;

  public static final TLcdXMLSchemaType derivedTypeG = TypeDefinitions.derivedTypeG;

  public static final TLcdXMLSchemaType typeJuliet = TypeDefinitions.typeJuliet;

  public static final TLcdXMLSchemaType typeKilo = TypeDefinitions.typeKilo;

  public static final TLcdXMLSchemaType typeLima = TypeDefinitions.typeLima;

  public static final TLcdXMLSchemaType derivedTypeH = TypeDefinitions.derivedTypeH;

  public static final TLcdXMLSchemaType typeMike = TypeDefinitions.typeMike;

  public static final TLcdXMLSchemaType typeNovember = TypeDefinitions.typeNovember;

  public static final TLcdXMLSchemaType typeOscar = TypeDefinitions.typeOscar;

  public static final TLcdXMLSchemaType typePapa = TypeDefinitions.typePapa;

  public static final TLcdXMLSchemaType typeQuebec = TypeDefinitions.typeQuebec;

  public static final TLcdXMLSchemaType typeRomeo = TypeDefinitions.typeRomeo;

  /**
   * Final does not freeze the type object itself. It fixes only this reference, so a later
   * reassignment of TypeDefinitions.baseTypeB is not reflected here.
   */
  public static final TLcdXMLSchemaType baseTypeB = TypeDefinitions.baseTypeB;

  public static final TLcdXMLSchemaType derivedTypeI = TypeDefinitions.derivedTypeI;

  public static final TLcdXMLSchemaType typeSierra = TypeDefinitions.typeSierra;

  public static final TLcdXMLSchemaType derivedTypeJ = TypeDefinitions.derivedTypeJ;

  public static final TLcdXMLSchemaType typeTango = TypeDefinitions.typeTango;

  public static final TLcdXMLSchemaType typeUniform = TypeDefinitions.typeUniform;

  public static final TLcdXMLSchemaType baseTypeC = TypeDefinitions.baseTypeC;

  public static final TLcdXMLSchemaType typeVictor = TypeDefinitions.typeVictor;

  public static final TLcdXMLSchemaType typeWhiskey = TypeDefinitions.typeWhiskey;

  public static final TLcdXMLSchemaType typeXray = TypeDefinitions.typeXray;

  public static final TLcdXMLSchemaType derivedTypeK = TypeDefinitions.derivedTypeK;

  public static final TLcdXMLSchemaType derivedTypeL = TypeDefinitions.derivedTypeL;

  public static final TLcdXMLSchemaType typeYankee = TypeDefinitions.typeYankee;

  public static final TLcdXMLSchemaType typeZulu = TypeDefinitions.typeZulu;

  public static final TLcdXMLSchemaType typeAmber = TypeDefinitions.typeAmber;

  /**
   * This is the last constant. A type added to TypeDefinitions needs its own line here to be
   * reachable through CswTypes.
   */
  public static final TLcdXMLSchemaType typeBronze = TypeDefinitions.typeBronze;
}
