package com.luciad.internal.format.e57.reader2;

/**
 * Represents a namespace declaration: a prefix and the uri it maps to.
 */
class Namespace {
  /**
   * Fields are mutable. Uniqueness is enforced only by ImageFileReader.addNamespace.
   */
  String prefix;
  String uri;

  public Namespace(String prefix, String uri) {
    this.prefix = prefix;
    this.uri = uri;
  }
}
