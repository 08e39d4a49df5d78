package com.alsavo.commons.config;

/**
 * A module of the home screen.
 */
public class DDModule {
}
