/*
 * Holds the SDK's version as a public static, non-final string.
 */
package com.fenlalio.slavesdk;

class VersionHolder {
    public static String VERSION = "202";
}
