package com.VelriTra.retrofit2.converter;

/** Turns a payload as sent (e.g. encoded text) into the form that is parsed. */
public interface IDataConverter<F, T> {
    T decode(F from);
}
