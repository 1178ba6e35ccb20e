/*
 * Declares an empty class with no fields or methods.
 */
package com.netease.nertc;

public class WritableMap {
}
