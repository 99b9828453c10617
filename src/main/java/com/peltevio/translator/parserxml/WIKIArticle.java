/*
 * Declares an empty class with no fields or methods.
 */
package com.peltevio.translator.parserxml;

public class WIKIArticle {
}
