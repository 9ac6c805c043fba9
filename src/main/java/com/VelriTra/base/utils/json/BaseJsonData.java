package com.VelriTra.base.utils.json;

/** Marker of the classes that are read from and written to JSON. */
public interface BaseJsonData {
}
