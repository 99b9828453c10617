/*
 * Declares an empty class with no fields or methods.
 */
package com.peltevio.translator.utils;

public class LocationManger {
}
