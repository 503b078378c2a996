/*
 * Declares an empty public class FindShare with no fields or methods.
 */
package com.elrovo.fashionmii.bean.home;

public class FindShare {

}
