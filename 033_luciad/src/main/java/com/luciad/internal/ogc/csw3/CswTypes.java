package com.luciad.internal.ogc.csw3;

import com.luciad.format.xml.bind.schema.TypeDeclaration;

import java.util.HashSet;

/**
 * Provides static access to the type declarations of the namespace.
 */
public final class CswTypes {

  /**
   * Constants only; no instances.
   */
  private CswTypes() {
  }

  /**
   * All types in this type definition set.
   */
  public final static HashSet<TypeDeclaration> schemaTypes = TypeDefinitions.registry;

  /**
   * schemaTypes above is the same set object as TypeDefinitions.registry, not a copy, so changes
   * through either show in both; final fixes only the reference. Static fields initialize in
   * textual order, and the first read of a TypeDefinitions field triggers that class's
   * initialization. Each constant therefore takes the value TypeDefinitions holds after
   * initializing. A field left null there stays null here, and later reassignment there is not
   * seen.
   */
  public static final TypeDeclaration rootType = TypeDefinitions.rootType;

  public static final TypeDeclaration derivedTypeA = TypeDefinitions.derivedTypeA;

  public static final TypeDeclaration derivedTypeB = TypeDefinitions.derivedTypeB;

  public static final TypeDeclaration typeAlpha = TypeDefinitions.typeAlpha;

  public static final TypeDeclaration typeBravo = TypeDefinitions.typeBravo;

  public static final TypeDeclaration derivedTypeC = TypeDefinitions.derivedTypeC;

  public static final TypeDeclaration typeCharlie = TypeDefinitions.typeCharlie;

  public static final TypeDeclaration typeDelta = TypeDefinitions.typeDelta;

  public static final TypeDeclaration typeEcho = TypeDefinitions.typeEcho;

  public static final TypeDeclaration typeFoxtrot = TypeDefinitions.typeFoxtrot;

  public static final TypeDeclaration baseTypeA = TypeDefinitions.baseTypeA;

  public static final TypeDeclaration derivedTypeD = TypeDefinitions.derivedTypeD;

  public static final TypeDeclaration derivedTypeE = TypeDefinitions.derivedTypeE;

  public static final TypeDeclaration typeGolf = TypeDefinitions.typeGolf;

  public static final TypeDeclaration typeHotel = TypeDefinitions.typeHotel;

  public static final TypeDeclaration derivedTypeF = TypeDefinitions.derivedTypeF;

  public static final TypeDeclaration typeIndia = TypeDefinitions.typeIndia;

  public static final TypeDeclaration derivedTypeG = TypeDefinitions.derivedTypeG;

  public static final TypeDeclaration typeJuliet = TypeDefinitions.typeJuliet;

  public static final TypeDeclaration typeKilo = TypeDefinitions.typeKilo;

  public static final TypeDeclaration typeLima = TypeDefinitions.typeLima;

  public static final TypeDeclaration derivedTypeH = TypeDefinitions.derivedTypeH;

  public static final TypeDeclaration typeMike = TypeDefinitions.typeMike;

  public static final TypeDeclaration typeNovember = TypeDefinitions.typeNovember;

  public static final TypeDeclaration typeOscar = TypeDefinitions.typeOscar;

  public static final TypeDeclaration typePapa = TypeDefinitions.typePapa;

  public static final TypeDeclaration typeQuebec = TypeDefinitions.typeQuebec;

  public static final TypeDeclaration typeRomeo = TypeDefinitions.typeRomeo;

  public static final TypeDeclaration baseTypeB = TypeDefinitions.baseTypeB;

  public static final TypeDeclaration derivedTypeI = TypeDefinitions.derivedTypeI;

  public static final TypeDeclaration typeSierra = TypeDefinitions.typeSierra;

  public static final TypeDeclaration derivedTypeJ = TypeDefinitions.derivedTypeJ;

  public static final TypeDeclaration typeTango = TypeDefinitions.typeTango;

  public static final TypeDeclaration typeUniform = TypeDefinitions.typeUniform;

  public static final TypeDeclaration baseTypeC = TypeDefinitions.baseTypeC;

  public static final TypeDeclaration typeVictor = TypeDefinitions.typeVictor;

  public static final TypeDeclaration typeWhiskey = TypeDefinitions.typeWhiskey;

  public static final TypeDeclaration typeXray = TypeDefinitions.typeXray;

  public static final TypeDeclaration derivedTypeK = TypeDefinitions.derivedTypeK;

  public static final TypeDeclaration derivedTypeL = TypeDefinitions.derivedTypeL;

  public static final TypeDeclaration typeYankee = TypeDefinitions.typeYankee;

  public static final TypeDeclaration typeZulu = TypeDefinitions.typeZulu;

  public static final TypeDeclaration typeAmber = TypeDefinitions.typeAmber;

  /**
   * Last constant; a type added to TypeDefinitions needs its own line here to get a constant.
   */
  public static final TypeDeclaration typeBronze = TypeDefinitions.typeBronze;
}
