/*
 * Package-private and without members.
 */
package com.luciad.format.pointcloud;

/**
 * Only visible inside com.luciad.format.pointcloud.
 */
interface PointCloudDescriptorMarker {
}
