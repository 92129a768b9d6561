/*
 * Package-private interface with an empty body and no methods.
 */
package com.luciad.lucy.addons.recentfiles;

interface RecentFilesListener {
}
