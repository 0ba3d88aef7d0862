/*
 * Static boolean flag, false until some code sets it.
 */
package com.DorvoVo;

public class OverdateFlag {
     public static boolean serviceOverDate = false;
}
