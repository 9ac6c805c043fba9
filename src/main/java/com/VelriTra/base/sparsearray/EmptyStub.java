/*
 * Declares an empty public class with no fields or methods.
 */
package com.VelriTra.base.sparsearray;

public class EmptyStub {
}
