/*
 * Holds one load state, SHOW, UPDATE or HIDE, in a public field.
 */
package com.elrovo.fashionmii.base;

public class Load {
    public enum Type {
        SHOW, UPDATE, HIDE
    }

    public Type type;

}
