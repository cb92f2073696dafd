/*
 * Declares an empty public type with no fields or methods.
 */
package com.telrelia.fishing.api;

public class FishPlaceInfoData {}
