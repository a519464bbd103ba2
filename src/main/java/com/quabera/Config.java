/*
 * Fixed build settings: the language code and the lite-edition flag.
 */
package com.quabera;

public class Config {
    public static final String LANGUAGE = "he";
    public static final boolean IS_LINGO_LITE = true;
}
