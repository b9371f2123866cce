/*
 * Declares an empty class with no fields or methods.
 */
package com.zendalia.hjwkapp.mode;

public class FreeGameBean {

}
