/*
 * Pairs each supported GeoPackage specification version with two fixed integers, an application id
 * and a user version, for the SQLite file. The package-private getters hand both values to code in
 * this package.
 */
package com.luciad.format.sqlite.geopackage;

/**
 * The version of the GeoPackage specification that a written GeoPackage follows, recorded in the
 * application id and user version of the SQLite file.
 */
public enum GeoPackageVersion {

  VERSION_1_2(0x47504B47, 10200);

  private final int applicationId;
  private final int userVersion;

  GeoPackageVersion(int aApplicationId, int aUserVersion) {
    applicationId = aApplicationId;
    userVersion = aUserVersion;
  }

  int getApplicationId() {
    return applicationId;
  }

  int getUserVersion() {
    return userVersion;
  }
}
