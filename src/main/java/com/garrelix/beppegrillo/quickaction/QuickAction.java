package com.garrelix.beppegrillo.quickaction;

/**
 * The social screen's quick action; it holds nothing yet.
 */
public class QuickAction {
}
