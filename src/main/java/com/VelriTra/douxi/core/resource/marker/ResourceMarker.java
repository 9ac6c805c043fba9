package com.VelriTra.douxi.core.resource.marker;

/**
 * 标识接口
 */
public interface ResourceMarker {
}
