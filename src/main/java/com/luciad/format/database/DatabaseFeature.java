/*
 * Member-less package-private interface.
 */
package com.luciad.format.database;

interface DatabaseFeature {
}
