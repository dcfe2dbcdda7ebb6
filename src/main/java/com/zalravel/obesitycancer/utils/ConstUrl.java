/*
 * Holds a single base URL constant, ending with a slash, as the network root.
 */
package com.zalravel.obesitycancer.utils;

public class ConstUrl {

    public static final String BASE_URL = "https://api.example/";

}
