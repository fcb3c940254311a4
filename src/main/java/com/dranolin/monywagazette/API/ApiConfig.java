package com.dranolin.monywagazette.API;

/**
 * Where the WordPress site is. Not final, so the start or a test can point it at a server on this
 * machine; the value here is the WordPress stand-in's address on localhost.
 */
public class ApiConfig {
    public static String URL = "http://localhost:8080/";
}
