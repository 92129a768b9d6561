/*
 * Package-private interface that declares no members.
 */
package com.luciad.format.las;

interface LasRecordHolder {
}
