/*
 * Lists network connection kinds; isDataFlow is true only for the 2G, 3G and 4G values.
 */
package com.VelriTra.base.utils.network;

/**
 *
 * 网络类型
 *
 */

public enum NetworkType {
    NETWORK_NULL, NETWORK_UNKNOWN, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G;
    public boolean isDataFlow() {
        return this.equals(NETWORK_2G) || this.equals(NETWORK_3G) || this.equals(NETWORK_4G);
    }
}
