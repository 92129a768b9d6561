package com.luciad.internal.ogc.schema.bindings;

import com.luciad.format.xml.bind.schema.ElementDeclaration;

/**
 * Holds one declaration per element path. The fields are assigned only by
 * ElementBindingsInitializer, never here.
 */
class ElementBindings2 {

  static ElementDeclaration elementBinding01;
  static ElementDeclaration elementBinding02;
  static ElementDeclaration elementBinding03;
  static ElementDeclaration elementBinding04;
  static ElementDeclaration elementBinding05;
  static ElementDeclaration elementBinding06;
  static ElementDeclaration elementBinding07;
  static ElementDeclaration elementBinding08;
  static ElementDeclaration elementBinding09;
  static ElementDeclaration elementBinding10;
  static ElementDeclaration elementBinding11;
  static ElementDeclaration elementBinding12;
  static ElementDeclaration elementBinding13;
  static ElementDeclaration elementBinding14;
  static ElementDeclaration elementBinding15;
  static ElementDeclaration elementBinding16;
  static ElementDeclaration elementBinding17;
  static ElementDeclaration elementBinding18;
  static ElementDeclaration elementBinding19;
  static ElementDeclaration elementBinding20;
  static ElementDeclaration elementBinding21;
  static ElementDeclaration elementBinding22;
  static ElementDeclaration elementBinding23;
  static ElementDeclaration elementBinding24;
  static ElementDeclaration elementBinding25;
  static ElementDeclaration elementBinding26;
  static ElementDeclaration elementBinding27;
  static ElementDeclaration elementBinding28;
  static ElementDeclaration elementBinding29;
  static ElementDeclaration elementBinding30;
  static ElementDeclaration elementBinding31;
  static ElementDeclaration elementBinding32;
  static ElementDeclaration elementBinding33;
  static ElementDeclaration elementBinding34;
  static ElementDeclaration elementBinding35;
  static ElementDeclaration elementBinding36;
  static ElementDeclaration elementBinding37;
  static ElementDeclaration elementBinding38;
  static ElementDeclaration elementBinding39;
  static ElementDeclaration elementBinding40;
  static ElementDeclaration elementBinding41;
  static ElementDeclaration elementBinding42;
  static ElementDeclaration elementBinding43;
  static ElementDeclaration elementBinding44;
  static ElementDeclaration elementBinding45;
  static ElementDeclaration elementBinding46;
  static ElementDeclaration elementBinding47;
  static ElementDeclaration elementBinding48;
  static ElementDeclaration elementBinding49;
  static ElementDeclaration elementBinding50;
  static ElementDeclaration elementBinding51;
  static ElementDeclaration elementBinding52;
  static ElementDeclaration elementBinding53;
  static ElementDeclaration elementBinding54;
  static ElementDeclaration elementBinding55;
  static ElementDeclaration elementBinding56;
  static ElementDeclaration elementBinding57;
  static ElementDeclaration elementBinding58;

  static {
    // Each field stays null until this block runs. The first read of any field from another class
    // runs it, under the JVM's class-initialization lock. If
    // ElementBindingsInitializer.initialize() is called directly before this class is initialized,
    // its first field write triggers this block, which fills every field. The outer call then
    // overwrites them all with a second set of instances.
    ElementBindingsInitializer.initialize();
  }
}
