/*
 * Declares an empty public class with no fields or behavior.
 */
package com.gartetix.api;

public class BaiduLocation {
}
